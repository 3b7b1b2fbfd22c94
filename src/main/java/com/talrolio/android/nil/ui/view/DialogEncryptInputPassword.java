/*
 * Asks for an existing password, checks it against dataEncrypt.encrypt_password and reports
 * success to dialogActionListener, attaching the folder if one was given. showDialog builds the
 * views through initViews, which also uses passwordWrongTimes and lastTryTime to decide whether
 * input is still locked. onClick then checks each attempt and counts failures; it vibrates from
 * the third failure and locks input at the tenth. Both counters live in the instance, so showing
 * the same dialog again keeps the lock. The title link opens the reset-password screen.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.lib.MD5CheckLib;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil.ui.activity.ResetPasswordActivity;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

public class DialogEncryptInputPassword extends DialogLibBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	LinearLayout dialogLayout;
	
	EditText password_edittext_1;
	CheckBox password_hide_1;
	TextView password_wrong_notify;
	ImageView password_delete_1;
	RelativeLayout password_input_layout;
	
	TextView cancel;
	TextView title_forget_password;
	TextView ok;
	
	/**
	 * Failures since the last success or since an expired lock; only entries of valid length are
	 * counted.
	 */
	int passwordWrongTimes = 0;
	/**
	 * Seconds since the epoch of the last valid-length attempt; it is 0 before any attempt, which
	 * makes the lock check treat the lock as expired.
	 */
	long lastTryTime;
	DataEncrypt dataEncrypt;
	DataFolder dataFolder;
	Vibrator vibrator;
	
	public DialogEncryptInputPassword(Context context, DataEncrypt dataEncrypt) {
		this.context = context;
		this.dataEncrypt = dataEncrypt;
	}
	public DialogEncryptInputPassword(Context context, DataEncrypt dataEncrypt, DataFolder dataFolder) {
		this.context = context;
		this.dataEncrypt = dataEncrypt;
		this.dataFolder = dataFolder;
	}
	
	void initViews() {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_encrypt_input_password, null);
		
		password_input_layout = (RelativeLayout) dialogLayout.findViewById(R.id.password_input_layout);
		title_forget_password = (TextView) dialogLayout.findViewById(R.id.title_forget_password);
		
		password_edittext_1 = (EditText) dialogLayout.findViewById(R.id.password_edittext_1);
		password_hide_1 = (CheckBox)dialogLayout.findViewById(R.id.password_hide_1);
		password_delete_1 = (ImageView)dialogLayout.findViewById(R.id.password_delete_1);
		
		password_wrong_notify = (TextView) dialogLayout.findViewById(R.id.password_wrong_notify);
		password_wrong_notify.setVisibility(View.GONE);
		
		cancel = (TextView) dialogLayout.findViewById(R.id.cancel);
		ok = (TextView)dialogLayout.findViewById(R.id.ok);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		password_delete_1.setOnClickListener(this);
		title_forget_password.setOnClickListener(this);
		password_hide_1.setOnCheckedChangeListener(this);
		
		// The hide and clear controls appear only while the field holds text.
		password_edittext_1.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				if(s==null || "".equals(s.toString())){
					password_hide_1.setVisibility(View.GONE);
					password_delete_1.setVisibility(View.GONE);
				}else{
					password_hide_1.setVisibility(View.VISIBLE);
					password_delete_1.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// input stays locked for 30 minutes after 10 wrong attempts
		long timeDelay = System.currentTimeMillis()/1000-lastTryTime;
		// Both values are in seconds. If the tenth failure was 600 s ago, 600 < 1800 keeps the
		// input hidden and OK disabled. At 1800 s or more, the count resets to 0 and normal entry
		// returns.
		if(passwordWrongTimes>=10&& timeDelay< 30*60l){
			password_wrong_notify.setVisibility(View.VISIBLE);
			password_input_layout.setVisibility(View.GONE);
			ok.setEnabled(false);
			title_forget_password.setText(Html.fromHtml(context.getString(R.string.encrypt_input_dialog_title2_remind)));
			title_forget_password.setBackgroundResource(R.drawable.btn_rectangle_solid_dark_red);
		}else{
			passwordWrongTimes = 0;
			title_forget_password.setText(Html.fromHtml(context
					.getString(R.string.encrypt_input_dialog_title2)));
			title_forget_password.setBackgroundResource(0);
		}
	}
	
	
	
	@Override
	public void showDialog() {
		// Without a stored password there is nothing to compare against, so the dialog is not
		// shown at all.
		if(dataEncrypt ==null|| dataEncrypt.encrypt_password ==null){
			return;
		}
		// Fetched before the dialog is shown because both the failure path and the cancel listener
		// use it.
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		initViews();
		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		if (cancelable)
			dialog.setCancelable(true);
		// Cancelling by outside touch is switched on whatever cancelable holds.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(onCancelListener);
		setDialogSize(
				GlobalUtils.dip2px(context, 280), 
				GlobalUtils.dip2px(context, 190));
		
		dialog.show();
	}
	
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			// Stops any vibration still running from a failed attempt.
			vibrator.cancel();
			if(dialogActionListener != null){
				dialogActionListener.onAction(DIALOG_ID_ENCRYPT_INPUT_PASSWORD, ACTION_ID_CANCEL, null);
			}
		}
	};
	
	public void onClick(View v) {
	    if (v == cancel) {
	        cancelDialog();
	    } else if (v == ok) {
	        Editable pass1 = password_edittext_1.getText();
	        if (pass1 == null) {
	            Toast.makeText(context,
	                    context.getString(R.string.encrypt_set_dialog_invalid_password),
	                    Toast.LENGTH_SHORT).show();
	        } else {
	            String password1 = pass1.toString();
	            // Entries shorter than 4 or longer than 12 characters only get the
	            // invalid-password toast. They neither count as failures nor update lastTryTime;
	            // for example, a 3-character entry leaves passwordWrongTimes unchanged.
	            if (password1 != null && !password1.equals("") && password1.length()>=4 && password1.length()<=12) {
	                lastTryTime = System.currentTimeMillis()/1000;
	                // The string from MD5CheckLib.getMD5String for the typed text must equal
	                // encrypt_password exactly; String.equals compares case-sensitively.
	                if(!MD5CheckLib.getMD5String(password1).equals(dataEncrypt.encrypt_password)){
	                    Toast.makeText(context, context.getString(R.string.encrypt_input_dialog_wrong_password), Toast.LENGTH_SHORT).show();
	                    long currentTime = System.currentTimeMillis();
	                    passwordWrongTimes ++;
	                    // From the third failure on, the title shows the reminder text and each
	                    // failure vibrates for 50 ms. The tenth failure also hides the input and
	                    // disables OK, matching the lock that initViews applies on later shows.
	                    if(passwordWrongTimes>=3){
	                        title_forget_password.setText(Html.fromHtml(context.getString(R.string.encrypt_input_dialog_title2_remind)));
	                        vibrator.vibrate(50);
	                    }
	                    
	                    if(passwordWrongTimes>=10){
	                        password_wrong_notify.setVisibility(View.VISIBLE);
	                        password_input_layout.setVisibility(View.GONE);
	                        ok.setEnabled(false);
	                    }
	                    
	                }else{
	                    passwordWrongTimes=0;
	                    HashMap<String, Object> retMap = new HashMap<String, Object>();
	                    // The listener finds the folder under the key dataFolder only when the
	                    // three-argument constructor supplied one.
	                    if(dataFolder!=null){
	                        retMap.put("dataFolder", dataFolder);
	                    }
	                    if (dialogActionListener != null) {
	                        dialogActionListener
	                                .onAction(
	                                        DIALOG_ID_ENCRYPT_INPUT_PASSWORD,
	                                        ACTION_ID_OK, retMap);
	                    }
	                    dialog.dismiss();
	                }
	            } else
	                Toast.makeText(context,
	                        context.getString(R.string.encrypt_set_dialog_invalid_password),
	                        Toast.LENGTH_SHORT).show();
	        }
	    } else if(v == password_delete_1){
	        password_edittext_1.setText("");
	    } 
	    else if(v == title_forget_password){
	        // The cast requires context to be an Activity. The reset result goes to that
	        // Activity's onActivityResult under LoginActivity.REQUEST_RESETPASSWORD, and this
	        // dialog stays open.
	        Intent intent = new Intent(context, ResetPasswordActivity.class);
	        intent.putExtra(ResetPasswordActivity.RESET_TYPE, 1);
	        ((Activity)context).startActivityForResult(intent,LoginActivity.REQUEST_RESETPASSWORD);
	    }
	}
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView == password_hide_1){
			// Checked shows the text in plain form; unchecked masks it again.
			if (isChecked) {
				password_edittext_1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				
			} else {
				password_edittext_1.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		} 
	}

}
