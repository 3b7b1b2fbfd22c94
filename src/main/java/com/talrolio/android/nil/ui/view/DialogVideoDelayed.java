/*
 * Shows a prompt with two buttons and a checkbox, rebuilding its views each time showDialog runs.
 * showDialog calls initViews to inflate the layout and wire the listeners, then puts the layout in
 * a Dialog, sizes it from GlobalUtils screen metrics and shows it. The checkbox writes a time
 * value into the global settings held by LocalDataManager. Button clicks and cancellation are each
 * reported once to dialogActionListener.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Two-button prompt; both buttons and a cancel are reported to dialogActionListener under dialog
 * id DIALOG_ID_VIDEO_DELAYED.
 */
public class DialogVideoDelayed extends DialogLibBase implements View.OnClickListener {

	RelativeLayout dialogLayout;
	TextView dialog_video_delayed_but1;
	TextView dialog_video_delayed_but2;
	TextView dialog_video_delayed_msg;
	CheckBox dialog_video_delayed_checked;

	/**
	 * Only stores the context; no views exist until showDialog runs initViews.
	 */
	public DialogVideoDelayed(Context con) {
		context = con;
	}

	void initViews() {
		dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_video_delayed, null);
		dialog_video_delayed_but1 = (TextView) dialogLayout
				.findViewById(R.id.dialog_video_delayed_but1);
		dialog_video_delayed_but2 = (TextView) dialogLayout
				.findViewById(R.id.dialog_video_delayed_but2);
		dialog_video_delayed_msg = (TextView) dialogLayout
				.findViewById(R.id.dialog_video_delayed_msg);
		dialog_video_delayed_checked = (CheckBox) dialogLayout
				.findViewById(R.id.dialog_video_delayed_checked);
		
		dialog_video_delayed_but1.setOnClickListener(this);
		dialog_video_delayed_but2.setOnClickListener(this);
		// The box is unchecked before its listener is attached, so this reset writes nothing to
		// the settings.
		dialog_video_delayed_checked.setChecked(false);
		dialog_video_delayed_checked
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking stores the current time in whole seconds cast to int, e.g.
						// 1234567 ms becomes 1234.
						if (isChecked) {
							LocalDataManager
									.getInstance(context)
									.getDataGlobalSetting()
									.setLastVideoDialogShowedTime(
											(int) (System.currentTimeMillis() / 1000));
						} else {
							// Unchecking stores 0 in the same setting.
							LocalDataManager
									.getInstance(context)
									.getDataGlobalSetting()
									.setLastVideoDialogShowedTime(0);
						}
					}
				});
	}

	@Override
	public void showDialog() {
		// Must come first so dialogLayout exists for setContentView; re-inflating also returns the
		// checkbox to unchecked on every show.
		initViews();
		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		// The inherited cancelable flag controls both back-key cancel and touch-outside cancel.
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(onCancelListener);
		// Screens with screenSize 7 or more get the smaller fractions; with screenHeight 1000 the
		// arguments are 700 and 333, otherwise 900 and 600.
		if (GlobalUtils.screenSize >= 7) {
			setDialogSize(GlobalUtils.screenHeight * 7 / 10,
					GlobalUtils.screenHeight / 3);
		} else {
			setDialogSize(GlobalUtils.screenHeight * 9 / 10,
					GlobalUtils.screenHeight * 3 / 5);
		}
		dialog.show();
	}

	/**
	 * Back key or outside touch ends here and reports cancel with no data map.
	 */
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialogActionListener != null)
				dialogActionListener.onAction(
						DIALOG_ID_VIDEO_DELAYED, ACTION_ID_CANCEL ,null);
		}
	};
	
	/**
	 * Map key set to Boolean true when the first button reports its cancel.
	 */
	public static final String button_return_normal_speed_clicked = "button_return_normal_speed_clicked";

	@Override
	public void onClick(View v) {
		// but1 dismisses first, then reports ACTION_ID_CANCEL with the return-normal-speed flag. Cancel reports ACTION_ID_CANCEL
		// with a null map, so listeners must check for the key.
		if (v == dialog_video_delayed_but1) {
			// dismiss does not fire the cancel listener, so the listener receives only this one
			// cancel report.
			dialog.dismiss();
			if(dialogActionListener != null ){
				HashMap<String, Object> retMap = new HashMap<String, Object>();
				retMap.put(button_return_normal_speed_clicked, true);
				dialogActionListener.onAction(
						DIALOG_ID_VIDEO_DELAYED, ACTION_ID_CANCEL,retMap);
			}
		}else if(v == dialog_video_delayed_but2){
			// Unlike the first button, this one notifies before dismissing.
			if(dialogActionListener != null){
				dialogActionListener.onAction(DIALOG_ID_VIDEO_DELAYED, ACTION_ID_OK,null);
			}
			dialog.dismiss();
		}
	}

}
