/*
 * Drives a three-step reset for either the account password or the encrypted-folder password,
 * chosen by the RESET_TYPE extra read in onCreate. The user first requests a code by email or
 * phone. The code field is checked against the server once it holds four or more characters, and
 * only a right answer opens the new-password field and lets submit turn on. Network listeners
 * report back either directly or by posting what-codes to mHandler, which toggles enabled state
 * and icons; isCodeRight is the shared flag that gates submit, the countdown's final label and the
 * exit prompt. A successful account reset returns RESULT_OK with INTENT_KEY_RESET_SUCCESS set, and
 * a successful folder reset stores the updated DataEncrypt locally and finishes.
 */
package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.lib.MD5CheckLib;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.android.nil.ui.view.WheelView;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.android.nil_release.net.bean.DataEncryptBaseBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.UserInfoLoginWraper;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 重置用户密码或加密文件夹密码
 */
public class ResetPasswordActivity extends BaseActivity{
	// region
	ImageView back;
	/**
	 * Looked up in initView only to be hidden there together with its title and separator views.
	 */
	WheelView age_picker;
	/**
	 * Holds the logged-in user from initData, or an empty bean when there is none. It is reused as
	 * the request body for every user call, so fields such as code, flog and user_accout set by
	 * one step are still present in the next.
	 */
	UserInfoBean mUserInfoBean;
	/**
	 * Locally stored encrypted-folder record. Its encrypt_password is overwritten on submit, and
	 * the whole object is saved back only when the server confirms the folder reset.
	 */
	DataEncrypt dataEncrypt;
	/**
	 * Account the code was sent to, captured when get-code is pressed. The verify and reset calls
	 * send this value rather than re-reading the account field, which is disabled by then.
	 */
	String resetAccount = "";
	TextView title;
	EditText user_account_edittext, verification_code_edittext,register_password_edittext;
	TextView get_code_button,verification_code_tip,submit_button;
	ImageView verification_code_icon,register_password_delete;
	CheckBox register_password_hide;
	/**
	 * Set to true only by msg_code_verify_right and back to false only in resetView. It decides
	 * whether submit may turn on, the countdown's final label, and whether leaving asks for
	 * confirmation.
	 */
	boolean isCodeRight = false;
	/**
	 * Stays at reset_type_user_password (0) when the intent carries no RESET_TYPE extra.
	 */
	int passwordResetType = 0;
	//endregion
	
	//region Handler
	public static final int msg_get_code_return = 100;
	public static final int msg_password_text_change = 101;
	public static final int msg_code_verify_right = 102;
	public static final int msg_code_verify_wrong = 103;
	/**
	 * Values accepted in the RESET_TYPE extra; any other value makes submit send no request.
	 */
	public static final int reset_type_user_password = 0;
	public static final int reset_type_encrypt_folder_password = 1;
	/**
	 * Extra set to true on the returned intent after a successful account password reset.
	 */
	public static String INTENT_KEY_RESET_SUCCESS = "INTENT_KEY_RESET_SUCCESS";
	public static String RESET_TYPE = "RESET_TYPE";

	/**
	 * Created without a Looper argument while the activity is being constructed, so it runs
	 * messages on the main thread and its cases may touch views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msg_password_text_change:
				// Empty or whitespace-only text hides the clear and show/hide controls and greys
				// out submit. Non-empty text enables submit only if the code was already accepted,
				// so typing before verification leaves submit disabled.
				if(!register_password_edittext.getText().toString().trim().equals("")){
					register_password_delete.setVisibility(View.VISIBLE);
					register_password_hide.setVisibility(View.VISIBLE);
					if(isCodeRight){
						submit_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
						submit_button.setEnabled(true);
					}
				}else{
					register_password_delete.setVisibility(View.GONE);
					register_password_hide.setVisibility(View.GONE);
					submit_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
					submit_button.setEnabled(false);
				}
				break;
			case msg_get_code_return:
				// Once a code is sent the account field is locked, so later requests match
				// resetAccount, and the code field opens for input.
				user_account_edittext.setEnabled(false);
				verification_code_edittext.setEnabled(true);
				break;
			case msg_code_verify_right:{
				isCodeRight = true;
				// Locking the code field stops further edits from sending more verify requests.
				verification_code_edittext.setEnabled(false);
				register_password_edittext.setEnabled(true);
				verification_code_tip.setVisibility(View.GONE);
				verification_code_icon.setVisibility(View.VISIBLE);
				verification_code_icon.setBackgroundResource(R.drawable.register_form_icon_right);
			}
			break;
			case msg_code_verify_wrong:{
				// A wrong code leaves the field editable. Each further edit that keeps four or
				// more characters triggers another check.
				verification_code_tip.setVisibility(View.VISIBLE);
				verification_code_icon.setVisibility(View.VISIBLE);
				verification_code_tip.setText(getResources().getString(R.string.user_verify_code_wrong));
				verification_code_icon.setBackgroundResource(R.drawable.register_form_icon_wrong);
			}
			break;
			}
		};
	};
	//endregion
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Leaving after the code was accepted but before any new password is typed asks for
			// confirmation first; onKeyDown applies the same rule to the back key.
			if (back == v) {
				if(isCodeRight && !checkHasSetNewPassword()){
					showExitDialog();
				}else{
					finish();
				}
			}else if(v == get_code_button){
				String user_account = user_account_edittext.getEditableText().toString().trim();
				// A stored phone number overrides whatever is in the account field, which initView
				// disabled in that case.
				if(mUserInfoBean != null && mUserInfoBean.user_tel != null){
					user_account = mUserInfoBean.user_tel;
				}
				if(user_account == null || user_account.equals("")){
					Toast.makeText(ResetPasswordActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
				}else{
					// The button is disabled before the request goes out, and startTimer keeps it
					// disabled through the 60-second countdown.
					get_code_button.setEnabled(false);
					get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
					resetAccount = user_account;
					mUserInfoBean.user_accout = user_account;
					startTimer();
					// 获取验证码
					mUserInfoBean.flog = "2";
					// GlobalUtils.isEmail picks the email endpoint; every other account is sent to
					// the phone endpoint.
					if(GlobalUtils.isEmail(resetAccount)){
						MoboNetUtil.userGetCodeByEmail(ResetPasswordActivity.this, mUserInfoBean, mGetCodeListener);
					}else{
						MoboNetUtil.userGetCodeByPhone(ResetPasswordActivity.this, mUserInfoBean, mGetCodeListener);
					}
				}
			}else if(v == submit_button){
				String password = register_password_edittext.getEditableText().toString().trim();
				// After trimming, 6 to 20 characters pass. For example "abc12" (5 characters)
				// shows the too-short tip and nothing is sent.
				if(password == null || password.equals("")){
					Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.user_password_null_tip), Toast.LENGTH_SHORT).show();
				}else{
					if(password.length() < 6){
						Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.user_password_less_tip), Toast.LENGTH_SHORT).show();
					}else if(password.length() > 20){
						Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.user_password_max_tip), Toast.LENGTH_SHORT).show();
					}else{
						// Only the MD5 digest of the password is sent. For an account reset it
						// goes in user_newpassword together with the saved account. For a folder
						// reset it is stored in dataEncrypt and also passed with resetAccount and
						// the constant 1.
						if(passwordResetType == reset_type_user_password){
							mUserInfoBean.user_newpassword = MD5CheckLib.getMD5String(password);
							mUserInfoBean.user_accout = resetAccount;
							MoboNetUtil.userResetPassword(ResetPasswordActivity.this, mUserInfoBean, mResetPasswordListener);
						}else if(passwordResetType == reset_type_encrypt_folder_password){
							dataEncrypt.encrypt_password = MD5CheckLib.getMD5String(password);
							MoboNetUtil.resetPassword(ResetPasswordActivity.this, MD5CheckLib.getMD5String(password), resetAccount, 1, mResetEncryptFolderPasswordListener);
						}
					}
				}
			}else if(v == register_password_delete){
				// Clearing the text fires the password watcher, which then hides this button and
				// disables submit.
				register_password_edittext.setText("");
			}
		};
	};
	//region Listeners

	SimpleNetAsyncTask.SimpleNetListener mGetCodeListener = new SimpleNetAsyncTask.SimpleNetListener() {

		@Override
		public void onPre() {
			
		}

		@Override
		public void onProgressUpdate(float schedule) {
			
		}

		@Override
		public void onFinish(String result) {
			try{
				Gson jsonPraser = new Gson();
				Object objDeserialized = jsonPraser.fromJson(result,UserInfoLoginWraper.class);
				if(objDeserialized != null){
					UserInfoLoginWraper info = (UserInfoLoginWraper)objDeserialized;
					if(info.ret){
						Message msg = new Message();
						msg.what = msg_get_code_return;
						mHandler.sendMessage(msg);
					}else{
						get_code_button.setEnabled(true);
						get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
						Toast.makeText(ResetPasswordActivity.this, info.error, Toast.LENGTH_SHORT).show();
					}
				}else{
					get_code_button.setEnabled(true);
					get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
					Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.user_get_verify_code_fail), Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				get_code_button.setEnabled(true);
				get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
				Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.user_get_verify_code_fail), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
		
	};
	
	SimpleNetAsyncTask.SimpleNetListener mVerifyCodeListener = new SimpleNetAsyncTask.SimpleNetListener() {

		@Override
		public void onPre() {
			
		}

		@Override
		public void onProgressUpdate(float schedule) {
		}

		@Override
		public void onFinish(String result) {
			try{
				Gson jsonPraser = new Gson();
				Object objDeserialized = jsonPraser.fromJson(result,UserInfoLoginWraper.class);
				if(objDeserialized != null){
					UserInfoLoginWraper info = (UserInfoLoginWraper)objDeserialized;
					if(info.ret){
						Message msg = new Message();
						msg.what = msg_code_verify_right;
						mHandler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.what = msg_code_verify_wrong;
						mHandler.sendMessage(msg);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(ResetPasswordActivity.this, "", Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	
	SimpleNetAsyncTask.SimpleNetListener mResetPasswordListener = new SimpleNetAsyncTask.SimpleNetListener() {

		@Override
		public void onPre() {
			
		}

		@Override
		public void onProgressUpdate(float schedule) {
			
		}

		@Override
		public void onFinish(String result) {
			try{
				Gson jsonPraser = new Gson();
				Object objDeserialized = jsonPraser.fromJson(result,UserInfoLoginWraper.class);
				if(objDeserialized != null){
					UserInfoLoginWraper info = (UserInfoLoginWraper)objDeserialized;
					if(info.ret){
						Intent intent = getIntent();
						intent.putExtra(INTENT_KEY_RESET_SUCCESS, true);
						setResult(RESULT_OK,intent);
						finish();
					}else{
						Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.user_modify_password_failed), Toast.LENGTH_LONG).show();
						resetView();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.user_modify_password_failed), Toast.LENGTH_LONG).show();
			}
		}
		
	};
	
	SimpleNetAsyncTask.SimpleNetListener mResetEncryptFolderPasswordListener = new SimpleNetAsyncTask.SimpleNetListener() {

		@Override
		public void onFinish(String result) {
			if(result != null){
				Gson gson = new Gson();
				DataEncryptBaseBean dataEncryptBaseBean = gson.fromJson(result, DataEncryptBaseBean.class);
				if(dataEncryptBaseBean != null && dataEncryptBaseBean.ret){
					LocalDataManager.getInstance(ResetPasswordActivity.this).setDataEncrypt(dataEncrypt);
					Toast.makeText(ResetPasswordActivity.this, getString(R.string.encrypt_toast_reset_password_successful), Toast.LENGTH_SHORT).show();
					ResetPasswordActivity.this.finish();
				}else{
					Toast.makeText(ResetPasswordActivity.this, getString(R.string.encrypt_toast_reset_password_failed), Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onPre() {
		}

		@Override
		public void onProgressUpdate(float schedule) {
		}
	};
	
	//endregion
	
	//region override
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before initView runs setContentView, the order Android requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Read before initData, which finishes the activity when a folder reset has no stored
		// DataEncrypt.
		passwordResetType = getIntent().getIntExtra(RESET_TYPE, 0);
		initData();
		initView();
	}
	
	// init data
	void initData() {
		mUserInfoBean = GlobalUtils.getUserInfo(this);
		if(mUserInfoBean == null){
			mUserInfoBean = new UserInfoBean();
		}
		dataEncrypt = LocalDataManager.getInstance(ResetPasswordActivity.this).getDataEncrypt();
		if (passwordResetType == reset_type_encrypt_folder_password && dataEncrypt == null) {
			// finish() only schedules the close, so onCreate still goes on to run initView.
			finish();
		}
	}
	
	void initView() {
		setContentView(R.layout.activity_reset_password);
		findViewById(R.id.search).setVisibility(View.GONE);
		findViewById(R.id.menu).setVisibility(View.GONE);
		findViewById(R.id.questionnaire).setVisibility(View.GONE);
		
		title = (TextView)findViewById(R.id.title);
		back = (ImageView)findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.user_reset_password));
		user_account_edittext = (EditText)findViewById(R.id.user_account_edittext);
		verification_code_edittext = (EditText)findViewById(R.id.verification_code_edittext);
		register_password_edittext = (EditText)findViewById(R.id.register_password_edittext);
		get_code_button = (TextView)findViewById(R.id.get_code_button);
		verification_code_tip = (TextView)findViewById(R.id.verification_code_tip);
		verification_code_icon = (ImageView)findViewById(R.id.verification_code_icon);
		register_password_hide = (CheckBox)findViewById(R.id.register_password_hide);
		register_password_delete = (ImageView)findViewById(R.id.register_password_delete);
		submit_button = (TextView)findViewById(R.id.submit_button);
		age_picker = (WheelView)findViewById(R.id.age_picker);
		
		findViewById(R.id.age_picker_title).setVisibility(View.GONE);
		findViewById(R.id.age_picker_title_sep).setVisibility(View.GONE);
		age_picker.setVisibility(View.GONE);
		
		// With a known phone number the field only shows it as a hint and stays disabled, and the
		// get-code handler uses user_tel directly.
		if(mUserInfoBean != null && mUserInfoBean.user_tel != null){
			user_account_edittext.setHint(mUserInfoBean.user_tel);
			user_account_edittext.setEnabled(false);
		}else{
			user_account_edittext.setHint(getResources().getString(R.string.user_phone_number));
			user_account_edittext.setEnabled(true);
		}
		register_password_edittext.setHint(getResources().getString(R.string.user_set_new_password));
		// The password starts out visible; the hide checkbox switches between plain and masked
		// text.
		register_password_edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		
		// Start state: only the account field and get-code button are usable, and mHandler unlocks
		// the later steps.
		verification_code_edittext.setEnabled(false);
		register_password_edittext.setEnabled(false);
		submit_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
		submit_button.setEnabled(false);
		
		register_password_hide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					register_password_edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					register_password_edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		verification_code_edittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String code = verification_code_edittext.getEditableText().toString().trim();
				// Sends a verify request on every change while the trimmed code has four or more
				// characters, so typing a fifth character sends a second request.
				if(code.trim().length() >= 4){
					// 验证验证码
					mUserInfoBean.code = code;
					mUserInfoBean.user_accout = resetAccount;
					MoboNetUtil.userCheckResetPasswordCode(ResetPasswordActivity.this, mUserInfoBean, mVerifyCodeListener);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		register_password_edittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Posting rather than updating directly routes all submit-button state through
				// mHandler's msg_password_text_change case.
				Message msg = new Message();
				msg.what = msg_password_text_change;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		back.setOnClickListener(onClickListener);
		get_code_button.setOnClickListener(onClickListener);
		register_password_delete.setOnClickListener(onClickListener);
		submit_button.setOnClickListener(onClickListener);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Consumes the back key itself by returning true, so the default back handling never runs;
	 * other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isCodeRight && !checkHasSetNewPassword()){
				showExitDialog();
			}else{
				finish();
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	//endregion
	
	//region function
	CountDownTimer countDownTimer = null;
	
	void startTimer(){
		// Any running countdown is cancelled first, so only one timer updates the button.
		if(countDownTimer != null){
			cancelTimer();
		}
		// Counts 60 seconds in one-second ticks, and each tick writes the remaining whole seconds
		// into the label. For example, 59000 ms remaining formats as 59.
		countDownTimer = new CountDownTimer(60 * 1000,1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				get_code_button.setEnabled(false);
				get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
				String tip = String.format(getResources().getString(R.string.user_get_verify_code_countdown), (millisUntilFinished/1000));
				get_code_button.setText(tip);
			}
			
			@Override
			public void onFinish() {
				// At the end the button stays disabled if the code was accepted; otherwise it
				// reopens with the try-again text.
				if(isCodeRight){
					get_code_button.setEnabled(false);
					get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
					get_code_button.setText(getResources().getString(R.string.user_get_verify_code));
				}else{
					get_code_button.setEnabled(true);
					get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
					get_code_button.setText(getResources().getString(R.string.user_get_verify_code_again));
				}
			}
		};
		countDownTimer.start();
	}
	
	void cancelTimer(){
		// Works when no timer exists and always clears the reference.
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
		countDownTimer = null;
	}
	
	void showExitDialog(){
	    DialogDelete dialogExit = new DialogDelete(this);
	    dialogExit.setMessage(getString(R.string.forgot_pwd_has_not_set_new_pwd));
	    dialogExit.setDialogActionListener(new DialogLibBase.DialogActionListener() {
	        
	        @Override
	        public void onAction(int dialogId, int actionId, HashMap<String, Object> data) {
	          // Only the OK action finishes; any other action leaves the activity open.
	          if(actionId == DialogLibBase.ACTION_ID_OK){
	        	  finish();
	          }
	        }
	      });
	      dialogExit.showDialog();
	}
	
	/**
	 * 新密码输入框是否已有内容
	 */
	boolean checkHasSetNewPassword(){
		// Checks the untrimmed text, so a password of only spaces counts as set here, while the
		// text watcher treats it as empty.
		Editable psd = register_password_edittext.getText();
		if (psd != null && psd.toString() != null
				&& !"".equals(psd.toString())) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns to the get-code step. Clearing the code text fires its watcher, but an empty code
	 * sends no verify request. The typed password text is kept, the account field stays locked and
	 * any running countdown keeps going.
	 */
	void resetView(){
		isCodeRight = false;
		get_code_button.setEnabled(true);
		get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
		
		verification_code_edittext.setHint(getResources().getString(R.string.user_verify_code));
		verification_code_edittext.setText("");
		verification_code_edittext.setEnabled(false);
		
		register_password_edittext.setHint(getResources().getString(R.string.user_set_new_password));
		register_password_edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		register_password_edittext.setEnabled(false);
		
	}
	//endregion
	
	
}
