/*
 * Shows the age_group string array on a wheel, starting at a position derived from the index
 * passed in, and keeps the wheel's latest selection in selectIndex. OK hands that index to the
 * listener and closes the dialog. The cancel button only closes it, while the back key or an
 * outside touch reports ACTION_ID_CANCEL through the cancel listener.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picks one entry of the age_group array on a wheel. OK reports DIALOG_ID_PICKER_AGE with ACTION_ID_OK and "select_index".
 */
public class DialogAgePicker extends DialogLibBase {
	LinearLayout dialogLayout;
	WheelView age_picker;
	TextView dialog_age_picker_cancel, dialog_age_picker_ok;
	/**
	 * Holds the value that OK reports; the value passed in sits one above the wheel position,
	 * except for 9.
	 */
	int selectIndex = 0;
	String[] itemArray = null;

	public DialogAgePicker(Context context, int selectIndex) {
		this.context = context;
		this.selectIndex = selectIndex;
	}

	void initViews() {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_age_picker, null);
		age_picker = (WheelView) dialogLayout.findViewById(R.id.age_picker);
		dialog_age_picker_cancel = (TextView) dialogLayout
				.findViewById(R.id.dialog_age_picker_cancel);
		dialog_age_picker_ok = (TextView) dialogLayout
				.findViewById(R.id.dialog_age_picker_ok);
		// The wheel position is set from selectIndex before the items are given; for example, 3
		// gives position 2 and 9 gives the last entry.
		ArrayList<String> itemList = new ArrayList<String>();
		itemArray = context.getResources().getStringArray(R.array.age_group);
		for (String item : itemArray) {
			itemList.add(item);
		}
		// index 9 stands for the last age group
		if(selectIndex == 9)
			age_picker.setSeletion(itemArray.length-1);
		else
			age_picker.setSeletion(selectIndex-1);
		age_picker.setItems(itemList);
		age_picker.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				// Wheel indices at or past the array length are stored as 9; any other index is
				// kept exactly as the wheel reports it.
				if (selectedIndex >= itemArray.length) {
					selectIndex = 9;
				} else {
					selectIndex = selectedIndex;
				}
			}
		});
		dialog_age_picker_cancel.setOnClickListener(onClickListener);
		dialog_age_picker_ok.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The cancel button dismisses without reporting, since dismiss does not run the cancel
			// listener.
			if (v == dialog_age_picker_cancel) {
				dialog.dismiss();
			} else if (v == dialog_age_picker_ok) {
				HashMap<String, Object> retMap = new HashMap<String, Object>();
				// select_index carries selectIndex as last set by the wheel, or the starting value
				// if the wheel never reported a selection.
				retMap.put("select_index", selectIndex);
				if (dialogActionListener != null) {
					dialogActionListener.onAction(
							DIALOG_ID_PICKER_AGE,
							ACTION_ID_OK, retMap);
				}
				dialog.dismiss();
			}
		}
	};
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialogActionListener != null) {
				dialogActionListener
						.onAction(
								DIALOG_ID_PICKER_AGE,
								ACTION_ID_CANCEL,
								null);
			}
		}
	};

	@Override
	public void showDialog() {
		// Views are built anew on every show.
		initViews();
		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		if (cancelable)
			dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(onCancelListener);
		// The size follows screen height; for example, screenHeight 1080 gives 840 here, and a
		// first argument of 560 on screens with screenSize 7 or more.
		int dialogWidth = GlobalUtils.screenHeight * 28 / 36;
		if (GlobalUtils.screenSize >= 7) {
			setDialogSize(dialogWidth * 2 / 3,
					GlobalUtils.screenWidth * 17 / 64);
		} else {
			setDialogSize(dialogWidth,
					GlobalUtils.screenWidth * 25 / 64);
		}
		dialog.show();
	}

}
