/*
 * Shows a two-button confirm dialog. The confirm button sets the public needReset flag, dismisses
 * and reports ACTION_ID_OK; the cancel button cancels and reports ACTION_ID_CANCEL. Both report
 * dialog id 0, and showDialog inflates the views before building and sizing the dialog.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

public class DialogDropSettings extends DialogLibBase implements View.OnClickListener{
	LinearLayout dialogLayout;
	TextView dialog_subtitle_drop,dialog_subtitle_drop_cancel;
	/**
	 * Set true only by the confirm button and never set back here, so callers can read it after
	 * the dialog closes.
	 */
	public boolean needReset=false;
	public DialogDropSettings(Context con){
		context=con;
	}
	
	void initViews(){
		dialogLayout=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_setting_drop_subtitle_setting, null);
		dialog_subtitle_drop_cancel=(TextView) dialogLayout.findViewById(R.id.dialog_subtitle_drop_cancel);
		dialog_subtitle_drop=(TextView) dialogLayout.findViewById(R.id.dialog_subtitle_drop);
		
		dialog_subtitle_drop_cancel.setOnClickListener(this);
		dialog_subtitle_drop.setOnClickListener(this);
		
	}

	@Override
	public void showDialog() {
		initViews();
		dialog=new Dialog(context,R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(cancelable);
		// An outside touch closes the dialog even when cancelable is false, and with no cancel
		// listener set that close reports nothing to the listener.
		dialog.setCanceledOnTouchOutside(true);
		setDialogSize(GlobalUtils.screenWidth*30/64, GlobalUtils.screenHeight*14/36);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if(v==dialog_subtitle_drop_cancel){
			// With no cancel listener set, this call is the only place the cancel action is
			// reported.
			dialog.cancel();
			if(dialogActionListener!=null){
				dialogActionListener.onAction(0, DialogLibBase.ACTION_ID_CANCEL, null);
			}
		}else{
			needReset=true;
			dialog.dismiss();
			if(dialogActionListener!=null){
				dialogActionListener.onAction(0, DialogLibBase.ACTION_ID_OK, null);
			}
		}
	}
	
}
