/*
 * Shows a confirmation dialog with a message and two text buttons, and reports the user's choice
 * to dialogActionListener under dialogId. Callers set the message, the titles and the visibility
 * first. showDialog then inflates the views, applies those settings, sizes the window from the
 * screen metrics and shows it. Back, outside touch or the first button (through cancelDialog) lead
 * to cancellation, while the second button reports ACTION_ID_OK and dismisses.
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

public class DialogDelete extends DialogLibBase implements View.OnClickListener{

	/**
	 * Passed as the dialog id in every onAction callback, so one listener can tell several dialogs
	 * apart; the two-argument constructor replaces the default.
	 */
	public int dialogId = DIALOG_ID_DELETE;
	
	LinearLayout dialogLayout;

	TextView dialog_delete_cancel;
	TextView dialog_delete_ok;
	TextView dialog_delete_message;
	
	String button1Title;
	String button2Title;
	String message;
	
	boolean isButton1Visible = true;
	boolean isButton2Visible = true;
	
	public DialogDelete(Context context){
		this.context = context;
	}
	public DialogDelete(Context context, int id){
		this.context = context;
		this.dialogId = id;
	}
	
	/**
	 * Runs on every showDialog, so setter values take effect only at the next show; a null message
	 * or title keeps the text already in the layout.
	 */
	void initViews(){
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
		
		dialog_delete_cancel = (TextView)dialogLayout.findViewById(R.id.dialog_delete_cancel);
		dialog_delete_ok = (TextView)dialogLayout.findViewById(R.id.dialog_delete_ok);
		dialog_delete_message = (TextView)dialogLayout.findViewById(R.id.dialog_delete_message);
		if(message != null)
			dialog_delete_message.setText(message);
		if(button1Title != null)
			dialog_delete_cancel.setText(button1Title);
		if(button2Title != null)
			dialog_delete_ok.setText(button2Title);
		dialog_delete_cancel.setOnClickListener(this);
		dialog_delete_ok.setOnClickListener(this);
		
		// GONE rather than INVISIBLE, so a hidden button leaves its space to the other.
		if(isButton1Visible){
			dialog_delete_cancel.setVisibility(View.VISIBLE);
		} else 
			dialog_delete_cancel.setVisibility(View.GONE);
		
		if(isButton2Visible){
			dialog_delete_ok.setVisibility(View.VISIBLE);
		} else
			dialog_delete_ok.setVisibility(View.GONE);
	}
	
	public void setButton1Title(String title){
		button1Title = title;
	}
	
	public void setButton1Visible(boolean visible){
		isButton1Visible = visible;
	}
	
	public void setButton2Visible(boolean visible){
		isButton2Visible = visible;
	}
	
	public void setButton2Title(String title){
		button2Title = title;
	}
	
	public void setMessage(String msg){
		message = msg;
	}
	
	@Override
	public void showDialog() {
		initViews();
		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(onCancelListener);
		
		// The integer math multiplies before dividing to keep precision. At screenSize 7 or more,
		// a 1280x800 screen gives 1280*20/64=400 by 800*7/36=155. Below 7, a 720x1280 screen gives
		// 337 by 604.
		if (GlobalUtils.screenSize >= 7) {
			setDialogSize(GlobalUtils.screenWidth * 20 / 64, GlobalUtils.screenHeight * 7 / 36);
		} else
			setDialogSize(GlobalUtils.screenWidth * 30 / 64, GlobalUtils.screenHeight * 17 / 36);
		
		dialog.show();
	}
	/**
	 * Runs on back press or outside touch when cancelable allows them; dismiss in onClick does not
	 * trigger it, so OK reports only ACTION_ID_OK.
	 */
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			if(dialogActionListener != null){
				dialogActionListener.onAction(dialogId, ACTION_ID_CANCEL, null);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		if(v == dialog_delete_cancel){
			cancelDialog();
		} else if(v == dialog_delete_ok){
			if(dialogActionListener != null){
				dialogActionListener.onAction(dialogId, ACTION_ID_OK, null);
			}
			dialog.dismiss();
		}
	}

}
