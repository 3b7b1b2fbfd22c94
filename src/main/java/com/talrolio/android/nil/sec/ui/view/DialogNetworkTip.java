/*
 * Shows a network warning with a message, a decline button, a continue button and an optional
 * "don't show again" checkbox. The setters store text and checkbox visibility in fields that
 * initViews reads when showDialog builds the layout, so they must be called before showDialog.
 * Continue sends ACTION_ID_OK with the checkbox state, and a cancel sends ACTION_ID_CANCEL with no
 * data.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * 网络提示对话框.
 */
public class DialogNetworkTip extends DialogLibBase implements android.view.View.OnClickListener {
	TextView       dialog_message,dialog_no,dialog_continue;
	CheckBox dialog_not_show;
	LinearLayout   dialogLayout;
	String message;
	String button1Title=null;
	String button2Title=null;
	boolean show_check_box=false;
	/**
	 * 快捷构造函数.
	 */
	public DialogNetworkTip(Context con) {
		this.context = con;
	}


	/**
	 * 初始化对话框中的View.
	 */
	void initViews() {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_network_tip, null);
		dialog_no = (TextView) dialogLayout
				.findViewById(R.id.dialog_no);
		dialog_continue = (TextView) dialogLayout
				.findViewById(R.id.dialog_continue);
		dialog_message = (TextView) dialogLayout
				.findViewById(R.id.dialog_message);
		dialog_not_show = (CheckBox) dialogLayout
				.findViewById(R.id.dialog_not_show);
		// The checkbox is hidden unless setCheckBoxVisible(true) was called before showing.
		if(show_check_box){
			dialog_not_show.setVisibility(View.VISIBLE);
		}else{
			dialog_not_show.setVisibility(View.GONE);
		}
		// A null message or button title keeps the text already defined in the layout.
		if (message != null) {
			dialog_message.setText(message);
		}
		if(button1Title!=null){
			dialog_no.setText(button1Title);
		}
		if(button2Title!=null){
			dialog_continue.setText(button2Title);
		}
		dialog_no.setOnClickListener(this);
		dialog_continue.setOnClickListener(this);
	}

	public void setMessage(String msg) {
		message = msg;
	}

	
	public void setButton1Title(String button1Title) {
		this.button1Title = button1Title;
	}


	public void setButton2Title(String button2Title) {
		this.button2Title = button2Title;
	}
	public void setCheckBoxVisible(boolean visible){
		show_check_box=visible;
	}
	/**
	 * 显示对话框.
	 */
	@Override
	public void showDialog() {
		initViews();
		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		if (cancelable) {
			dialog.setCancelable(true);
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(onCancelListener);
		// The dialog is sized in proportion to the screen, with the smaller fractions used when
		// screenSize is 7 or more, e.g. a 1280 px width gives 400 px instead of 600 px.
		if (GlobalUtils.screenSize >= 7) {
			setDialogSize(GlobalUtils.screenWidth * 20 / 64,
					GlobalUtils.screenHeight * 7 / 36);
		} else {

			setDialogSize(GlobalUtils.screenWidth * 30/64,
					GlobalUtils.screenHeight * 19/36);
		}
		dialog.show();
	}

	/**
	 * 当前对话框被取消.
	 */
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialogActionListener != null) {
				// DIALOG_ID_NETWORK_TIP with ACTION_ID_CANCEL reports a cancel with a null map; ACTION_ID_OK is sent on continue.
				dialogActionListener.onAction(
						DIALOG_ID_NETWORK_TIP,
						ACTION_ID_CANCEL, null);
			}
		}
	};



	@Override
	public void onClick(View v) {
		if (v == dialog_no) {
			cancelDialog();
		} else if (v == dialog_continue) {
				HashMap<String, Object> retMap = new HashMap<String, Object>();
				// "is_select" holds the checkbox state and is read even when the checkbox was
				// hidden.
				retMap.put("is_select", dialog_not_show.isChecked());
				if (dialogActionListener != null) {
					dialogActionListener.onAction(
							DIALOG_ID_NETWORK_TIP,
							ACTION_ID_OK, retMap);
				}
				// dismiss does not invoke the cancel listener, so continuing produces only the
				// ACTION_ID_OK action.
				dialog.dismiss();
		}
	
		
	}
}
