/*
 * Shows a message dialog with OK and cancel buttons and a toggleable checkbox row, built on the
 * full refresh layout. The setters only store text and state in fields that initViews applies over
 * its defaults, so they take effect only when called before showDialog. OK and cancel both report
 * DIALOG_ID_FLOAT_PERMISSION with DATA_KEY_NEVER_SHOW_AGAIN set to the inverse of the checkbox. OK
 * dismisses and may then open FAQNewActivity; cancel goes through cancelDialog to the cancel
 * listener, the same path as a back press.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.FAQNewActivity;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

public class DialogFloatPermission extends DialogLibBase implements View.OnClickListener{
	TextView dialog_float_permission_msg;
	LinearLayout dialog_float_permission_layout;
	CheckBox dialog_float_permission_check;
	TextView dialog_float_permission_text;
	TextView dialog_float_permission_ok;
	TextView dialog_float_permission_cancel;
	
	
	LinearLayout dialogLayout;
	
	/**
	 * Null keeps the default text set in initViews; a non-null value replaces it.
	 */
	String messageText=null;
	String okButtonText=null;
	String cancelButtonText=null;
	String checkBoxText=null;
	
	/**
	 * When true, OK also starts FAQNewActivity after the listener has been called.
	 */
	boolean needShowHelpDialog=false;
	/**
	 * Initial checkbox state; left at true, the reported DATA_KEY_NEVER_SHOW_AGAIN value is false
	 * unless the user unchecks the box.
	 */
	boolean isChecked=true;
	
	public static final String DATA_KEY_NEVER_SHOW_AGAIN="DATA_KEY_NEVER_SHOW_AGAIN";
	
	public DialogFloatPermission(Context context){
		this.context = context;
		
	}
	
	void initViews(){
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_full_refresh, null);
		
		dialog_float_permission_msg = (TextView) dialogLayout.findViewById(R.id.dialog_full_refresh_msg);
		dialog_float_permission_layout = (LinearLayout) dialogLayout.findViewById(R.id.dialog_full_refresh_never_show_me_layout);
		dialog_float_permission_check = (CheckBox) dialogLayout.findViewById(R.id.dialog_full_refresh_never_show_me);
		dialog_float_permission_text = (TextView) dialogLayout.findViewById(R.id.dialog_full_refresh_never_show_me_text);
		dialog_float_permission_ok = (TextView) dialogLayout.findViewById(R.id.dialog_full_refresh_ok);
		dialog_float_permission_cancel = (TextView) dialogLayout.findViewById(R.id.dialog_full_refresh_cancel);
		dialog_float_permission_cancel.setText(context.getString(R.string.go_ahead));
		dialog_float_permission_layout.setOnClickListener(this);
		dialog_float_permission_ok.setOnClickListener(this);
		dialog_float_permission_cancel.setOnClickListener(this);
		
		dialog_float_permission_msg.setText(context.getString(R.string.player_dialog_msg_nneed_float_permission));
		dialog_float_permission_ok.setText(context.getString(R.string.player_dialog_goto_help));
		
		// The overrides run after the defaults above, so any text passed to a setter wins.
		if(messageText!=null){
			dialog_float_permission_msg.setText(messageText);
		}
		if(cancelButtonText!=null){
			dialog_float_permission_cancel.setText(cancelButtonText);
		}
		if(okButtonText!=null){
			dialog_float_permission_ok.setText(okButtonText);
		}
		if(checkBoxText!=null){
			dialog_float_permission_text.setText(checkBoxText);
		}
		// Only the checked state is applied here; the text colour changes only when the row is
		// toggled.
		dialog_float_permission_check.setChecked(isChecked);
		
	}
	
	public void setMessage(String msg){
		messageText=msg;
	}
	
	public void setCheckboxText(String text){
		checkBoxText=text;
	}
	
	public void setCancelButtonText(String title){
		cancelButtonText=title;
	}
	
	public void setOKButtonText(String title){
		okButtonText=title;
	}
	
	public void setCheckBoxChecked(boolean checked){
		isChecked=checked;
	}
	
	public void setNeedShowHelpDialog(boolean show) {
		needShowHelpDialog=show;
	}
	
	@Override
	public void showDialog() {
		initViews();
		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(onCancelListener);
		// For screenWidth 1920 and screenHeight 1080 this gives 600x210 pixels at screenSize 7 or
		// more, otherwise 900x510.
		if (GlobalUtils.screenSize >= 7) {
			setDialogSize(GlobalUtils.screenWidth * 20 / 64,
					GlobalUtils.screenHeight * 7 / 36);
		} else {
			setDialogSize(GlobalUtils.screenWidth * 30 / 64,
					GlobalUtils.screenHeight * 17 / 36);
		}
		dialog.show();
	}

	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialogInterface) {
			if (dialogActionListener != null) {
				HashMap<String, Object> retMap = new HashMap<String, Object>();
				// The value is the inverse of the checkbox: an unchecked box gives true.
				retMap.put(DATA_KEY_NEVER_SHOW_AGAIN,
						!dialog_float_permission_check.isChecked());
				dialogActionListener.onAction(DIALOG_ID_FLOAT_PERMISSION, ACTION_ID_CANCEL,
						retMap);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		if(dialog_float_permission_layout == v){
			// A tap anywhere on the row flips the checkbox, and the text colour follows the new
			// state.
			dialog_float_permission_check.setChecked(dialog_float_permission_check.isChecked()?false:true);
			if(dialog_float_permission_check.isChecked()){
				dialog_float_permission_text.setTextColor(context.getResources().getColor(R.color.main_color));
			}else{
				dialog_float_permission_text.setTextColor(context.getResources().getColor(R.color.dialog_attri_text_color_gray));
			}
		}else if(v==dialog_float_permission_ok) {
			// Closed with dismiss so the cancel listener does not also report ACTION_ID_CANCEL.
			dialog.dismiss();
			if (dialogActionListener != null) {
				HashMap<String, Object> retMap = new HashMap<String, Object>();
				retMap.put(DATA_KEY_NEVER_SHOW_AGAIN,
						!dialog_float_permission_check.isChecked());
				dialogActionListener.onAction(DIALOG_ID_FLOAT_PERMISSION, ACTION_ID_OK, retMap);
			}
			if(needShowHelpDialog) {
				Intent intent=new Intent(context,FAQNewActivity.class);
				context.startActivity(intent);
			}
		}else if(v==dialog_float_permission_cancel) {
			// cancelDialog calls Dialog.cancel, which runs onCancelListener, so this button
			// reports the same map as a back press.
			cancelDialog();
		}
		
	}

}
