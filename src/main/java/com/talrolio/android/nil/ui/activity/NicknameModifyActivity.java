/*
 * Lets a logged-in user edit their nickname and sends the change to the server through
 * MoboNetUtil. The screen needs both a stored user and a "nick_name" extra, otherwise it closes at
 * once; the extra prefills the field. Save sends a new UserInfoBean with id, token and new name,
 * and mUpdateInfoListener handles the reply: on success it stores the returned name and hands it
 * back as the activity result; on an expired session it clears the stored user and opens
 * LoginActivity, and onActivityResult closes the screen if login still left no user.
 */
package com.talrolio.android.nil.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.UserInfoLoginWraper;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

public class NicknameModifyActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout nickname_modify_layout;
	UserInfoBean mUserInfoBean;
	EditText nickname_modify_edit;
	ImageView nickname_modify_delete;
	String userName="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Supplies id and token for the request and is updated in place on success.
		mUserInfoBean = GlobalUtils.getUserInfo(this);
		userName=this.getIntent().getStringExtra("nick_name");
		// Closing here skips setContentView, so the view fields stay null; finish takes effect
		// only after onCreate returns.
		if (mUserInfoBean == null||userName==null) {
			finish();
		} else {
			setContentView(R.layout.activity_nickname_modify);

			findViewById(R.id.back).setVisibility(View.VISIBLE);
			findViewById(R.id.save).setVisibility(View.VISIBLE);
			findViewById(R.id.menu).setVisibility(View.GONE);
			findViewById(R.id.search).setVisibility(View.GONE);
			findViewById(R.id.back).setOnClickListener(this);

			nickname_modify_layout = (LinearLayout) findViewById(R.id.nickname_modify_layout);
			nickname_modify_edit = (EditText) findViewById(R.id.nickname_modify_edit);
			nickname_modify_delete = (ImageView) findViewById(R.id.nickname_modify_delete);

			nickname_modify_layout.setOnClickListener(this);
			nickname_modify_delete.setOnClickListener(this);

			findViewById(R.id.save).setOnClickListener(this);

			nickname_modify_edit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// The clear button is shown only while the field has text.
					if (s.length() == 0) {
						nickname_modify_delete.setVisibility(View.GONE);
					} else {
						nickname_modify_delete.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			nickname_modify_edit
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView arg0, int arg1,
								KeyEvent arg2) {
							// IME_NULL is the action id for the enter key; it hides the keyboard
							// and runs the same path as tapping save. Returning false lets default
							// handling continue.
							if (arg1 == EditorInfo.IME_NULL) {
								
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);

								findViewById(R.id.save).performClick();

							}
							return false;
						}
					});
			if(userName!=null){
				nickname_modify_edit.setText(userName);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 6) { // LoginActivity
			mUserInfoBean = GlobalUtils.getUserInfo(this);
			if (mUserInfoBean == null){
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (nickname_modify_layout == v) {
			nickname_modify_edit.requestFocus();
		} else if (nickname_modify_delete == v) {
			nickname_modify_edit.setText("");
		} else if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.save) {
			
			if (nickname_modify_edit.getText() != null) {
				Editable editable = nickname_modify_edit.getText();
				String newName = editable.toString();
				// Only empty text is rejected; the name is not trimmed, so spaces are sent as
				// typed.
				if (newName == null || "".equals(newName)) {
					Toast.makeText(this, getString(R.string.modify_nickname_invalid_nickname), Toast.LENGTH_SHORT).show();
				} else if (!newName.equals(mUserInfoBean.user_name)) {
					// A fresh bean with only id, name and token set, so the stored user is left
					// untouched until the server confirms.
					UserInfoBean userInfoBean = new UserInfoBean();
					userInfoBean.id = mUserInfoBean.id;
					userInfoBean.user_name = newName;
					userInfoBean.token = mUserInfoBean.token;
					
					updateUserInfoName(userInfoBean);
				} else {
					Toast.makeText(this, getString(R.string.modify_nickname_input_new_nickname), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	SimpleNetAsyncTask.SimpleNetListener mUpdateInfoListener = new SimpleNetAsyncTask.SimpleNetListener() {

		@Override
		public void onProgressUpdate(float v) {
		}

		@Override
		public void onPre() {

		}

		@Override
		public void onFinish(String result) {
			try {
				Gson jsonPraser = new Gson();
				// Any parse error throws and is swallowed by the empty catch, leaving the screen
				// open with no message.
				Object objDeserialized = jsonPraser.fromJson(result, UserInfoLoginWraper.class);
				if (objDeserialized != null) {
					UserInfoLoginWraper info = (UserInfoLoginWraper) objDeserialized;

					// Success needs ret true and sso 1; the name saved is the one the server
					// returns, not the typed one.
					if (info.ret == true && info.sso == 1) {
						if (info.data != null && info.data.user_name != null) {
							mUserInfoBean.user_name=info.data.user_name;
							GlobalUtils.setUserInfo(getApplicationContext(), mUserInfoBean);
							Toast.makeText(NicknameModifyActivity.this, getString(R.string.modify_nickname_success), Toast.LENGTH_SHORT).show();
							Intent intent=new Intent();
							intent.putExtra("nick_name", mUserInfoBean.user_name);
							NicknameModifyActivity.this.setResult(RESULT_OK,intent);
							finish();
						}
					}else if(info.sso==0){
						Toast.makeText(NicknameModifyActivity.this, getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
						GlobalUtils.setUserInfo(NicknameModifyActivity.this, null);
						Intent intent=new Intent(NicknameModifyActivity.this,LoginActivity.class);
						// Request code 6 routes the login result to onActivityResult.
						startActivityForResult(intent, 6);
					}else {
						// Any other reply shows the server's error text.
						Toast.makeText(NicknameModifyActivity.this,info.error,Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * update name
	 */
	public void updateUserInfoName(UserInfoBean userInfoBean) {
		// Without a network nothing is sent and only a message is shown.
		if(!GlobalNetUtils.isNetworkEnable(this)){
			Toast.makeText(this, getString(R.string.no_net), Toast.LENGTH_SHORT).show();
		}else {
			if (userInfoBean != null ) {
				MoboNetUtil.userUpdateInfoName(this, userInfoBean, mUpdateInfoListener);
			}
		}
	}
}
