/*
 * Collects a new password twice. When both entries match and are 4 to 12 characters long, it hands
 * the string from MD5CheckLib.getMD5String and a filename-encryption flag to dialogActionListener.
 * showDialog requires dataEncrypt; initViews then wires the two fields, their hide and clear
 * controls and the hidden filename checkbox, and picks a VIP or non-VIP title using
 * GlobalUtils.isVip. onClick validates the entries on OK and reports under
 * DIALOG_ID_ENCRYPT_SET_PASSWORD, while either title opens the membership screen.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.lib.MD5CheckLib;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.VIPMemberActivity;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

public class DialogEncryptSetPassword extends DialogLibBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	/**
	 * Keys of the map sent with ACTION_ID_OK: the password string from MD5CheckLib and the Boolean
	 * from the filename checkbox.
	 */
	public static final String data_key_password = "data_key_password";
	public static final String data_key_encrypt_file_name = "data_key_encrypt_file_name";
	
	LinearLayout dialogLayout;
	
	EditText password_edittext_1;
	TextView password_tip_1;
	CheckBox password_hide_1;
	ImageView password_delete_1;

	EditText password_edittext_2;
	TextView password_tip_2;
	CheckBox password_hide_2;
	ImageView password_delete_2;
	
	CheckBox encrypt_file_name;
	
	TextView cancel;
	TextView ok;
	TextView title_not_vip;
	TextView title_vip;
	
	DataEncrypt dataEncrypt;
	
	public DialogEncryptSetPassword(Context context, DataEncrypt dataEncrypt) {
		this.context = context;
		this.dataEncrypt = dataEncrypt;
	}
	
	void initViews() {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_encrypt_set_password, null);
		
		title_not_vip = (TextView) dialogLayout.findViewById(R.id.title_not_vip);
		title_vip = (TextView) dialogLayout.findViewById(R.id.title_vip);
		
		password_edittext_1 = (EditText) dialogLayout.findViewById(R.id.password_edittext_1);
		password_tip_1 = (TextView)dialogLayout.findViewById(R.id.password_tip_1);
		password_hide_1 = (CheckBox)dialogLayout.findViewById(R.id.password_hide_1);
		password_delete_1 = (ImageView)dialogLayout.findViewById(R.id.password_delete_1);

		password_edittext_2 = (EditText) dialogLayout.findViewById(R.id.password_edittext_2);
		password_tip_2 = (TextView)dialogLayout.findViewById(R.id.password_tip_2);
		password_hide_2 = (CheckBox)dialogLayout.findViewById(R.id.password_hide_2);
		password_delete_2 = (ImageView)dialogLayout.findViewById(R.id.password_delete_2);
		
		encrypt_file_name = (CheckBox) dialogLayout.findViewById(R.id.encrypt_file_name);
		// The checkbox is hidden, but its checked state is still set below from
		// dataEncrypt.encrypt_filename and returned on OK, so the stored setting passes through
		// unchanged.
		encrypt_file_name.setVisibility(View.GONE);
		
		cancel = (TextView) dialogLayout.findViewById(R.id.cancel);
		ok = (TextView)dialogLayout.findViewById(R.id.ok);
		

		password_hide_1.setOnCheckedChangeListener(this);
		password_hide_2.setOnCheckedChangeListener(this);
		encrypt_file_name.setOnCheckedChangeListener(this);
		
		password_delete_1.setOnClickListener(this);
		password_delete_2.setOnClickListener(this);
		
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		title_not_vip.setOnClickListener(this);
		title_vip.setOnClickListener(this);
		
		// Only one of the two titles is visible. The non-VIP one formats
		// dataEncrypt.remainder_days into its string resource before Html.fromHtml renders it.
		if(GlobalUtils.isVip(context)){
			title_not_vip.setVisibility(View.GONE);
			title_vip.setVisibility(View.VISIBLE);
			title_vip.setText(Html.fromHtml(context.getString(R.string.encrypt_set_dialog_title2_2)));
		}else{
			title_not_vip.setText(Html.fromHtml(String.format(context.getString(R.string.encrypt_set_dialog_title2), dataEncrypt.remainder_days)));
			title_not_vip.setVisibility(View.VISIBLE);
			title_vip.setVisibility(View.GONE);
		}
		encrypt_file_name.setChecked(dataEncrypt.encrypt_filename);
		
		// Each field shows its own hide and clear controls only while it holds text.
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
		
		password_edittext_2.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				if(s==null || "".equals(s.toString())){
					password_hide_2.setVisibility(View.GONE);
					password_delete_2.setVisibility(View.GONE);
				}else{
					password_hide_2.setVisibility(View.VISIBLE);
					password_delete_2.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	
	
	@Override
	public void showDialog() {
		// Both the title text and the checkbox state read dataEncrypt, so without it nothing is
		// shown.
		if(dataEncrypt ==null){
			return;
		}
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
				GlobalUtils.dip2px(context, 314));
		
		dialog.show();
	}
	
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			if(dialogActionListener != null){
				dialogActionListener.onAction(DIALOG_ID_ENCRYPT_SET_PASSWORD, ACTION_ID_CANCEL, null);
			}
		}
	};
	
	public void onClick(View v) {
		if (v == cancel) {
			cancelDialog();
		} else if (v == ok) {
			Editable pass1 = password_edittext_1.getText();
			Editable pass2 = password_edittext_2.getText();
			if(pass1==null || pass2==null){
				Toast.makeText(context, context.getString(R.string.encrypt_set_dialog_invalid_password), Toast.LENGTH_SHORT).show();
			}else{
				String password1 = pass1.toString();
				String password2 = pass2.toString();
				// Both entries must be 4 to 12 characters long and equal. For example, abcd and
				// abcd pass, while abcd and abcde fail, and so does a matching 13-character pair.
				// Every failure shows the same toast and keeps the dialog open.
				if (password1 != null && password2 != null 
						&& !password1.equals("") && !password2.equals("") 
						&& password1.length() >= 4 && password1.length() <=12
						&& password2.length() >= 4 && password2.length() <=12
						&& password1.equals(password2)) {
					
					HashMap<String, Object> retMap = new HashMap<String, Object>();
					retMap.put(data_key_encrypt_file_name, encrypt_file_name.isChecked());
					// Only the result of MD5CheckLib.getMD5String goes into the map, never the
					// typed text; the checkbox value is autoboxed to a Boolean.
					retMap.put(data_key_password, MD5CheckLib.getMD5String(password1));
					if(dialogActionListener != null){
						dialogActionListener.onAction(DIALOG_ID_ENCRYPT_SET_PASSWORD, ACTION_ID_OK, retMap);
					}
					// Dismiss does not fire onCancelListener, so on this path the listener
					// receives only ACTION_ID_OK.
					dialog.dismiss();
				} else
					Toast.makeText(context, context.getString(R.string.encrypt_set_dialog_invalid_password), Toast.LENGTH_SHORT).show();
			}
		} else if(v == password_delete_1){
			password_edittext_1.setText("");
		} else if(v == password_delete_2){
			password_edittext_2.setText("");
		} else if(v == title_not_vip){
			// Both titles open VIPMemberActivity through a plain startActivity, so any Context
			// works here and no result is awaited; the dialog stays open.
			Intent intent = new Intent(context, VIPMemberActivity.class);
			context.startActivity(intent);
		} else if(v == title_vip){
			Intent intent = new Intent(context, VIPMemberActivity.class);
			context.startActivity(intent);
		}
	}
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each hide box switches only its own field between plain and masked text.
		if(buttonView == password_hide_1){
			if (isChecked) {
				password_edittext_1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				
			} else {
				password_edittext_1.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		} else if(buttonView == password_hide_2){
			if (isChecked) {
				password_edittext_2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				password_edittext_2.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		} else if(buttonView == encrypt_file_name){
			
		}
	}

}
