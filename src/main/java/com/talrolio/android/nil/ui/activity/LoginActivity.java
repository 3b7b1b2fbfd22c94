/*
 * Runs one screen that switches between an account-and-password login form and a multi-step
 * registration form, with QQ, WeChat and Weibo sign-in beside them. Text watchers and focus
 * listeners post codes to mHandler, which enables or greys the submit buttons. All clicks go
 * through the single onClickListener, which validates input and calls MoboNetUtil with one of the
 * SimpleNetListener fields. Registration has a fixed order: account check, code request, code
 * verification (which unlocks the password), then submit with an age choice. The shared
 * mUserInfoBean holds the request being built and is replaced by server data on success;
 * sendSuccessData then returns it to the caller and finishes.
 */
package com.talrolio.android.nil.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.lib.MD5CheckLib;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataDeviceRegisterResponse;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.AccessTokenKeeper;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.DialogUserAccountUsed;
import com.talrolio.android.nil.ui.view.RegisterEmailAddPopwindow;
import com.talrolio.android.nil.ui.view.WheelView;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.android.nil_release.net.bean.DataEncryptBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.UserInfoLoginWraper;
import com.talrolio.android.recommend.lib.DataSaveLib;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录注册
 *
 */
public class LoginActivity extends BaseAppCompatActivity {
	ImageView back;
	/**
	 * Set only by the msg_code_verify_right message and reset by changeView. It gates the submit
	 * button in the msg_password_text_change case and decides whether the countdown ends with the
	 * get-code button enabled or left grey.
	 */
	boolean isCodeRight = false;// 是否验证码正确
	/**
	 * Chooses phone or email validation and tip texts in the account check. changeView always
	 * resets it to true, and only the email_register_button click sets it to false.
	 */
	boolean isByPhoneRegister = true;// 是手机注册，而不是邮箱注册

	/**
	 * Request code passed to startActivityForResult for ResetPasswordActivity and matched again in
	 * onActivityResult.
	 */
	public static int REQUEST_RESETPASSWORD = 1;
	/**
	 * Extra read by broadcastReceiver; only the int value 1 is treated as a successful WeChat
	 * login, and any other value or a missing extra counts as failure.
	 */
	public static String INTENT_KEY_WECHAT_LOGIN = "INTENT_KEY_WECHAT_LOGIN";
	/**
	 * Always put as true by sendSuccessData, next to the "INTENT_KEY_USER" extra that carries the
	 * bean.
	 */
	public static String INTENT_KEY_REGISTER_SUCCESSED = "INTENT_KEY_REGISTER_SUCCESSED";

	// 顶部图片操作
	ImageView top_image;
	TextView title;

	/**
	 * Written into mUserInfoBean.oauth_type by the third-party paths before msg_user_oauth sends
	 * the bean to the server; mOathListener carries that value onto the bean the server returns.
	 */
	final public static String oauth_type_qq = "qq";
	final public static String oauth_type_weibo = "sina";
	final public static String oauth_type_weixin = "wechat";

	/**
	 * Codes handled by mHandler. Watchers, focus listeners, network listeners and SDK callbacks
	 * post these codes instead of touching views directly.
	 */
	final public static int msg_user_oauth = 1000;
	final public static int msg_top_image_open = 1001;
	final public static int msg_top_image_close = 1002;
	final public static int msg_login_username_text_change = 1003;
	final public static int msg_login_password_text_change = 1004;
	final public static int msg_account_check_text_change = 1005;
	final public static int msg_password_text_change = 1006;
	final public static int msg_get_code_return = 1007;
	final public static int msg_code_verify_right = 1008;
	final public static int msg_code_verify_wrong = 1009;

	/**
	 * At most one countdown is live at a time: startTimer cancels any earlier one before creating
	 * a new one, and onDestroy cancels the last so its ticks stop updating views.
	 */
	CountDownTimer countDownTimer = null;
	/**
	 * Set true when the account check finds the account taken, and read by dialogActionListener to
	 * decide whether to copy savedUserName into the login username field.
	 */
	boolean doesUserRegistered = false;

	/**
	 * Account for the current flow. changeView clears it to "", the login click and the account
	 * check fill it, and the get-code click refuses to send while it is still empty.
	 */
	String userAccount;
	/**
	 * Trimmed plain-text password, kept only in this field; requests carry
	 * MD5CheckLib.getMD5String of it, and mLoginListener hashes it again when storing login info.
	 */
	private String userPasswd;
	String savedUserName;
	/**
	 * Bean for the request being built. changeView, initData and the WeChat broadcast replace it,
	 * and successful login, register, age-update and OAuth responses overwrite it with server
	 * data.
	 */
	UserInfoBean mUserInfoBean;
	/**
	 * Suggestion popup for email domains; it is rebuilt whenever none is showing, and
	 * dismissEmailPopupWindow nulls it.
	 */
	RegisterEmailAddPopwindow registerEmailAddPopwindow;

	/**
	 * Keeps the bean and sets RESULT_OK with the user extras only when login_state is "1". In
	 * every case the activity finishes, so without "1" the caller gets no result intent.
	 */
	public void sendSuccessData(UserInfoBean userInfoBean, String login_state) {
		mUserInfoBean = userInfoBean;

		Intent intent = new Intent();
		intent.putExtra("INTENT_KEY_USER", userInfoBean);
		intent.putExtra(INTENT_KEY_REGISTER_SUCCESSED, true);
		if (login_state.equals("1")) {
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * 上一条发送的是不是微信登录操作
	 */
	boolean isWechatClick = false;

	/**
	 * Created by the field initializer on the thread that builds the activity, so every case below
	 * runs on that thread's looper. This lets network and SDK callbacks change views by posting a
	 * code here.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case msg_user_oauth:
				// Third-party sign-in has no local password, so null account and password are
				// passed to GlobalUtils.setLoginInfo before the OAuth request is sent.
				GlobalUtils.setLoginInfo(LoginActivity.this, null,
						null);

				// The device id is copied from the cached registration response only when every
				// level is non-null; otherwise the bean keeps whatever d_v_id it already had. The
				// same guard appears before login and register.
				if (dataDeviceRegisterResponse != null
						&& dataDeviceRegisterResponse.data != null
						&& dataDeviceRegisterResponse.data.d_v_id != null)
					mUserInfoBean.d_v_id = dataDeviceRegisterResponse.data.d_v_id;
				MoboNetUtil.userOauth(LoginActivity.this, mUserInfoBean,
						mOathListener);

				break;
			case msg_top_image_open:
				top_image
						.setImageResource(R.drawable.register_title_bgimg_open);
				break;
			case msg_top_image_close:
				top_image
						.setImageResource(R.drawable.register_title_bgimg_close);
				break;
			// The login button turns green only when both trimmed fields are non-empty, and
			// clearing either one greys it. Typing "a" while the password holds "   " leaves it
			// disabled, because the inner check fails and nothing is changed.
			case msg_login_username_text_change:
				login_username_tip.setText("");
				if (!login_username_edittext.getText().toString().trim()
						.equals("")) {
					login_username_delete.setVisibility(View.VISIBLE);
					if (login_password_edittext.getText() != null
							&& !login_password_edittext.getText().toString()
									.trim().equals("")) {
						login_submit_button
								.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
						login_submit_button.setEnabled(true);
					}
				} else {
					login_username_delete.setVisibility(View.GONE);
					login_submit_button
							.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
					login_submit_button.setEnabled(false);
				}
				break;
			case msg_login_password_text_change:
				// Any edit clears the password tip, then applies the same both-fields rule as the
				// username case, also showing or hiding the delete and show-password controls.
				login_password_tip.setText("");
				if (!login_password_edittext.getText().toString().trim()
						.equals("")) {
					login_password_delete.setVisibility(View.VISIBLE);
					login_password_hide.setVisibility(View.VISIBLE);
					if (login_username_edittext.getText() != null
							&& !login_username_edittext.getText().toString()
									.trim().equals("")) {
						login_submit_button
								.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
						login_submit_button.setEnabled(true);
					}
				} else {
					login_password_delete.setVisibility(View.GONE);
					login_password_hide.setVisibility(View.GONE);
					login_submit_button
							.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
					login_submit_button.setEnabled(false);
				}
				break;
			// The account-check button needs non-blank text and a ticked agreement box. The
			// checkbox listener in initView applies the same rule when the box changes instead of
			// the text.
			case msg_account_check_text_change:
				if (!account_check_edittext.getText().toString().trim()
						.equals("")) {
					account_check_delete.setVisibility(View.VISIBLE);
					if (checkArgument.isChecked()) {
						account_check_button
								.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
						account_check_button.setEnabled(true);
					} else {
						account_check_button
								.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
						account_check_button.setEnabled(false);
					}
				} else {
					account_check_delete.setVisibility(View.GONE);
					account_check_button
							.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
					account_check_button.setEnabled(false);
				}
				break;
			// Submit is enabled only after the code has been verified; age and password length are
			// checked on click, not here.
			case msg_password_text_change:
				if (!register_password_edittext.getText().toString().trim()
						.equals("")) {
					register_password_delete.setVisibility(View.VISIBLE);
					register_password_hide.setVisibility(View.VISIBLE);

					if (isCodeRight) {
						submit_button
								.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
						submit_button.setEnabled(true);
					}
				} else {
					register_password_delete.setVisibility(View.GONE);
					register_password_hide.setVisibility(View.GONE);
					submit_button
							.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
					submit_button.setEnabled(false);
				}
				break;
			// The code request succeeded, so the code field becomes editable; initRegisterView
			// keeps it disabled until then.
			case msg_get_code_return:
				verification_code_edittext.setEnabled(true);
				break;
			// The code field is locked so its watcher stops sending verify requests, and the
			// password field is unlocked for the last step.
			case msg_code_verify_right:
				isCodeRight = true;
				verification_code_edittext.setEnabled(false);
				register_password_edittext.setEnabled(true);
				verification_code_tip.setVisibility(View.GONE);
				verification_code_icon.setVisibility(View.VISIBLE);
				verification_code_icon
						.setBackgroundResource(R.drawable.register_form_icon_right);
				break;
			// A wrong code leaves the code field enabled so the user can retype it, and each new
			// edit of four or more characters triggers another check.
			case msg_code_verify_wrong:
				verification_code_tip.setVisibility(View.VISIBLE);
				verification_code_icon.setVisibility(View.VISIBLE);
				verification_code_tip.setText(getResources().getString(
						R.string.user_verify_code_wrong));
				verification_code_icon
						.setBackgroundResource(R.drawable.register_form_icon_wrong);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Loaded from DataSaveLib in initData and possibly null, so every use checks the chain down to
	 * d_v_id.
	 */
	DataDeviceRegisterResponse dataDeviceRegisterResponse;
	/**
	 * view ids
	 */
	CheckBox checkArgument;
	View login_layout;
	View register_layout;
	/**
	 * login_section
	 */
	EditText login_username_edittext;
	EditText login_password_edittext;

	ImageView login_username_delete;
	ImageView login_password_delete;
	CheckBox login_password_hide;

	TextView login_username_tip;
	TextView login_password_tip;

	TextView login_forget_password;
	TextView login_button;
	TextView register_button;
	TextView login_submit_button;

	/**
	 * register_login
	 */

	LinearLayout account_check_layout;
	View info_input_layout;
	TextView account_check_button;
	EditText account_check_edittext;
	EditText user_account_edittext;
	ImageView account_check_delete;
	TextView submit_button;
	TextView get_code_button;
	EditText verification_code_edittext;
	EditText register_password_edittext;

	TextView verification_code_tip;
	ImageView verification_code_icon;
	TextView register_password_tip;
	ImageView register_password_delete;
	CheckBox register_password_hide;

	TextView account_check_tip;
	TextView email_register_button;

	WheelView age_picker;
	/**
	 * Value 9 (defaultSelectIndex) works as "no age chosen": the submit click refuses to register
	 * while selectIndex equals it, and onSelected maps any index past the array back to it.
	 */
	int selectIndex = 9;
	final int defaultSelectIndex = 9;
	String[] itemArray = null;
	RelativeLayout user_login_third;
	RelativeLayout user_login_third_foreign;
	TextView user_login_third_qq;
	TextView user_login_third_weibo;
	TextView user_login_third_wechat;
	TextView user_login_third_facebook;
	TextView user_login_third_twitter;
	TextView user_login_third_google;

	ProgressBar loading;

	/**
	 * Loads the cached device-registration response, starts a fresh bean, registers the WeChat API
	 * and registers broadcastReceiver for the WeChat login action. onDestroy unregisters that
	 * receiver, so the two calls must stay paired.
	 */
	void initData() {
		DataSaveLib dataSaveLib = new DataSaveLib(LoginActivity.this, "data",
				"data_register_state");
		dataDeviceRegisterResponse = (DataDeviceRegisterResponse) dataSaveLib
				.getData();
		mUserInfoBean = new UserInfoBean();
		initWechat();
		// 微信登录回调注册
		IntentFilter mCloseFilter = new IntentFilter(
				GlobalUtils.ACTION_WECHAT_LOGIN);
		registerReceiver(broadcastReceiver, mCloseFilter);

	}

	/**
	 * Binds every view, installs listeners and then shows the login form. Views must be bound
	 * before changeView runs because changeView writes to them.
	 */
	void initView() {
		checkArgument = (CheckBox) findViewById(R.id.checkArgument);
		checkArgument
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton,
							boolean b) {
						// Mirrors the msg_account_check_text_change rule: the button is enabled
						// only when the box is ticked and the account text is not blank.
						if (b
								&& !account_check_edittext.getText().toString()
										.trim().equals("")) {
							account_check_button
									.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
							account_check_button.setEnabled(true);
						} else {
							account_check_button
									.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
							account_check_button.setEnabled(false);
						}
					}
				});

		TextView argumentLable = (TextView) findViewById(R.id.argumentLable);
		// The label string is parsed as HTML, and a click opens FAQNewActivity with the bundled
		// agreement asset under the "data_url_key" extra.
		argumentLable.setText(Html.fromHtml(getString(R.string.argument_label)));
		argumentLable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this,
						FAQNewActivity.class);
				intent.putExtra("data_url_key",
						"file:///android_asset/agreement.html");
				startActivity(intent);
			}
		});

		back = (ImageView) findViewById(R.id.back);
		top_image = (ImageView) findViewById(R.id.top_image);
		title = (TextView) findViewById(R.id.title);

		login_layout = findViewById(R.id.login_layout);

		login_username_edittext = (EditText) findViewById(R.id.login_username_edittext);
		login_password_edittext = (EditText) findViewById(R.id.login_password_edittext);

		login_username_delete = (ImageView) findViewById(R.id.login_username_delete);
		login_password_delete = (ImageView) findViewById(R.id.login_password_delete);
		login_password_hide = (CheckBox) findViewById(R.id.login_password_hide);

		login_username_tip = (TextView) findViewById(R.id.login_username_tip);
		login_password_tip = (TextView) findViewById(R.id.login_password_tip);
		login_submit_button = (TextView) findViewById(R.id.login_submit_button);
		loading = (ProgressBar) findViewById(R.id.loading);

		register_layout = findViewById(R.id.register_layout);

		account_check_layout = (LinearLayout) findViewById(R.id.account_check_layout);
		info_input_layout = findViewById(R.id.info_input_layout);

		account_check_edittext = (EditText) findViewById(R.id.account_check_edittext);
		user_account_edittext = (EditText) findViewById(R.id.user_account_edittext);
		verification_code_edittext = (EditText) findViewById(R.id.verification_code_edittext);
		register_password_edittext = (EditText) findViewById(R.id.register_password_edittext);

		verification_code_tip = (TextView) findViewById(R.id.verification_code_tip);
		verification_code_icon = (ImageView) findViewById(R.id.verification_code_icon);
		register_password_tip = (TextView) findViewById(R.id.register_password_tip);
		register_password_delete = (ImageView) findViewById(R.id.register_password_delete);
		register_password_hide = (CheckBox) findViewById(R.id.register_password_hide);

		account_check_tip = (TextView) findViewById(R.id.account_check_tip);

		get_code_button = (TextView) findViewById(R.id.get_code_button);
		account_check_delete = (ImageView) findViewById(R.id.account_check_delete);
		account_check_button = (TextView) findViewById(R.id.account_check_button);
		submit_button = (TextView) findViewById(R.id.submit_button);

		age_picker = (WheelView) findViewById(R.id.age_picker);

		// Copies the age_group array into a list for WheelView; the wheel starts on its last item.
		ArrayList<String> itemList = new ArrayList<String>();
		itemArray = getResources().getStringArray(R.array.age_group);
		for (String item : itemArray) {
			itemList.add(item);
		}
		age_picker.setItems(itemList);
		age_picker.setSeletion(itemList.size() - 1);
		age_picker.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// An index beyond the array falls back to the sentinel, so an out-of-range pick
				// counts as no choice.
				if (selectedIndex >= itemArray.length)
					selectIndex = defaultSelectIndex;
				else
					selectIndex = selectedIndex;
			}
		});

		login_forget_password = (TextView) findViewById(R.id.login_forget_password);
		register_button = (TextView) findViewById(R.id.register_button);
		login_button = (TextView) findViewById(R.id.login_button);
		email_register_button = (TextView) findViewById(R.id.email_register_button);
		email_register_button.setVisibility(View.GONE);

		user_login_third_qq = (TextView) findViewById(R.id.user_login_third_qq);
		user_login_third_wechat = (TextView) findViewById(R.id.user_login_third_wechat);
		user_login_third_weibo = (TextView) findViewById(R.id.user_login_third_weibo);
		user_login_third = (RelativeLayout) findViewById(R.id.user_login_third);
		user_login_third_foreign = (RelativeLayout) findViewById(R.id.user_login_third_foreign);
		user_login_third_facebook = (TextView) findViewById(R.id.user_login_third_facebook);
		user_login_third_twitter = (TextView) findViewById(R.id.user_login_third_twitter);
		user_login_third_google = (TextView) findViewById(R.id.user_login_third_google);

		// region open and hide password listener

		login_password_hide
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// When ticked, the password is shown as plain text; when unticked, it is
						// masked again. The register field below follows the same rule.
						if (isChecked) {
							login_password_edittext
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							login_password_edittext
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
					}
				});

		register_password_hide
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							register_password_edittext
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							register_password_edittext
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
					}
				});


		// endregion

		changeView(0);

		login_username_edittext.requestFocus();
		login_username_tip.setVisibility(View.GONE);

		// The watcher only posts a message; mHandler's case then decides the button state from
		// both fields.
		login_username_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Message msg = new Message();
				msg.what = msg_login_username_text_change;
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

		login_password_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Message msg = new Message();
				msg.what = msg_login_password_text_change;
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

		account_check_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Message msg = new Message();
				msg.what = msg_account_check_text_change;
				mHandler.sendMessage(msg);
				// Once the text contains "@", a domain popup is shown if none is visible, and it
				// is filtered by the text after the first "@". For example, "bob@gm" filters by
				// "gm", while "bob@" ends with "@" and sets no filter.
				if (s != null) {
					String content = s.toString();
					if (content.contains("@")) {
						if (registerEmailAddPopwindow == null
								|| !registerEmailAddPopwindow.isShowing()) {
							registerEmailAddPopwindow = new RegisterEmailAddPopwindow(
									LoginActivity.this);
							registerEmailAddPopwindow
									.setOnEmailAddressSelect(onEmailAddressSelect);
							registerEmailAddPopwindow.showPopWindow(
									account_check_edittext);
						}
						if (!content.endsWith("@"))
							registerEmailAddPopwindow
									.setFilterContent(content
											.substring(content
													.indexOf("@") + 1));
					}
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

		// Sends a verify request on every change whose trimmed text is at least 4 characters long.
		// Typing "12345" therefore sends one request at "1234" and another at "12345", until
		// msg_code_verify_right disables the field.
		verification_code_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String code = verification_code_edittext.getEditableText()
						.toString().trim();
				if (code.length() >= 4) {
					mUserInfoBean.code = code;
					mUserInfoBean.user_accout = userAccount;
					MoboNetUtil.userCheckResetPasswordCode(LoginActivity.this,
							mUserInfoBean, mVerifyCodeListener);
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

		// Password edits go through mHandler so the submit button also takes isCodeRight into
		// account.
		register_password_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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


		// region open and close
		login_submit_button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Message msg = new Message();
				msg.what = msg_top_image_open;
				mHandler.sendMessage(msg);
			}
		});
		// Both login fields share one listener, which swaps the top image according to which field
		// gains focus.
		login_username_edittext.setOnFocusChangeListener(onFocusChangeListener);
		login_password_edittext.setOnFocusChangeListener(onFocusChangeListener);

		// endregion

		// region onClick

		back.setOnClickListener(onClickListener);
		login_submit_button.setOnClickListener(onClickListener);
		account_check_button.setOnClickListener(onClickListener);
		submit_button.setOnClickListener(onClickListener);
		login_forget_password.setOnClickListener(onClickListener);
		register_button.setOnClickListener(onClickListener);
		login_button.setOnClickListener(onClickListener);
		email_register_button.setOnClickListener(onClickListener);
		user_login_third_qq.setOnClickListener(onClickListener);
		user_login_third_wechat.setOnClickListener(onClickListener);
		user_login_third_weibo.setOnClickListener(onClickListener);
		user_login_third_facebook.setOnClickListener(onClickListener);
		user_login_third_twitter.setOnClickListener(onClickListener);
		user_login_third_google.setOnClickListener(onClickListener);
		login_username_delete.setOnClickListener(onClickListener);
		login_password_delete.setOnClickListener(onClickListener);
		account_check_delete.setOnClickListener(onClickListener);
		register_password_delete.setOnClickListener(onClickListener);
		get_code_button.setOnClickListener(onClickListener);

		// endregion

		if (PlayerInfo.getPlayerInfo(LoginActivity.this).isNoplug()
				|| PlayerInfo.getPlayerInfo(LoginActivity.this).isNoad()) {
			user_login_third.setVisibility(View.GONE);
			user_login_third_foreign.setVisibility(View.GONE);
		} else {
			user_login_third.setVisibility(View.GONE);
			user_login_third_foreign.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets the shared form state (account, password, bean, code flag, phone mode), then shows
	 * the login form for type 0 or the registration form for type 1. Any other value only resets
	 * the state.
	 */
	void changeView(int type) {
		userAccount = "";
		userPasswd = "";
		mUserInfoBean = new UserInfoBean();

		isCodeRight = false;
		isByPhoneRegister = true;

		if (type == 0) {
			login_layout.setVisibility(View.VISIBLE);
			top_image.setVisibility(View.VISIBLE);
			register_layout.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
			login_username_edittext.setText("");
			login_password_edittext.setText("");
			login_submit_button
					.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
			login_submit_button.setEnabled(false);
		} else if (type == 1) {
			login_layout.setVisibility(View.GONE);
			top_image.setVisibility(View.GONE);
			register_layout.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);

			initRegisterView();
			account_check_edittext.setHint(getResources().getString(
					R.string.user_phone_number));

			email_register_button.setVisibility(View.VISIBLE);
			email_register_button.setVisibility(View.GONE);
		}
	}

	/**
	 * Puts the registration form back at step one: only the account-check block is visible, the
	 * code and password fields are disabled, and the get-code button is enabled.
	 */
	void initRegisterView() {
		account_check_layout.setVisibility(View.VISIBLE);
		info_input_layout.setVisibility(View.GONE);
		account_check_edittext.setText("");
		user_account_edittext.setText("");
		user_account_edittext.setEnabled(false);
		verification_code_edittext.setText("");
		register_password_edittext.setText("");
		verification_code_tip.setVisibility(View.GONE);
		verification_code_icon.setVisibility(View.GONE);
		register_password_delete.setVisibility(View.GONE);
		register_password_hide.setVisibility(View.GONE);
		account_check_button
				.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
		account_check_button.setEnabled(false);
		verification_code_edittext.setEnabled(false);
		register_password_edittext.setEnabled(false);
		get_code_button.setEnabled(true);
		get_code_button
				.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
		submit_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
		submit_button.setEnabled(false);
	}

	/**
	 * Counts down 60 seconds in 1-second ticks and greys the get-code button while it runs. Each
	 * tick shows the whole seconds left, so 59500 ms shows 59. At the end the button stays grey if
	 * the code was already verified; otherwise it is offered again.
	 */
	void startTimer() {
		if (countDownTimer != null)
			cancelTimer();
		countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				get_code_button.setEnabled(false);
				get_code_button
						.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
				String tip = String.format(getResources().getString(
						R.string.user_get_verify_code_countdown),
						millisUntilFinished / 1000);
				get_code_button.setText(tip);
			}

			@Override
			public void onFinish() {
				if (isCodeRight) {
					get_code_button.setEnabled(false);
					get_code_button
							.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
					get_code_button.setText(getResources().getString(
							R.string.user_get_verify_code));
				} else {
					get_code_button.setEnabled(true);
					get_code_button
							.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
					get_code_button.setText(getResources().getString(
							R.string.user_get_verify_code_again));
				}
			}
		};
		countDownTimer.start();
	}

	/**
	 * Cancels the timer and nulls the field even when no timer was running, so startTimer and
	 * onDestroy can call it at any time.
	 */
	void cancelTimer() {
		if (countDownTimer != null)
			countDownTimer.cancel();
		countDownTimer = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		initData();

		initView();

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



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every result is passed to the QQ SDK with loginListener, then to the Weibo SsoHandler if one
	 * was created, and then checked against the reset-password request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Tencent.onActivityResultData(requestCode, resultCode, data,
				loginListener);

		// For request code 10100 with RESULT_OK, the data is also passed to
		// Tencent.handleResultData.
		if (requestCode == 10100) {
			if (resultCode == RESULT_OK) {
				Tencent.handleResultData(data, loginListener);
			}
		}

		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		// After a successful reset, a success toast is shown and the login form is restored
		// through changeView(0), which clears both fields.
		if (requestCode == REQUEST_RESETPASSWORD) {
			if (data != null
					&& data.hasExtra(ResetPasswordActivity.INTENT_KEY_RESET_SUCCESS)) {
				if (data.getBooleanExtra(
						ResetPasswordActivity.INTENT_KEY_RESET_SUCCESS, false)) {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.user_modify_password_success),
							Toast.LENGTH_LONG).show();
					changeView(0);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(broadcastReceiver);

		cancelTimer();
	}

	/**
	 * Nulls the popup so the next "@" typed in the account field builds a fresh one.
	 */
	void dismissEmailPopupWindow() {
		if (registerEmailAddPopwindow != null) {
			registerEmailAddPopwindow.dismiss();
		}
		registerEmailAddPopwindow = null;
	}

	// region define callback viewonclicklistener
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (back == v) {
				finish();
			} else if (v == login_submit_button) {
				// The network check comes before any field is read, so offline clicks only show
				// the no-net toast.
				if (!GlobalNetUtils.isNetworkEnable(LoginActivity.this)) {
					Toast.makeText(LoginActivity.this,
							getString(R.string.no_net), Toast.LENGTH_SHORT)
							.show();
				} else {
					userAccount = login_username_edittext.getText().toString()
							.trim();
					userPasswd = login_password_edittext.getText().toString()
							.trim();
					// Fields are checked in order, username then password. The request carries the
					// MD5 of the password, while the plain text stays in userPasswd for
					// mLoginListener.
					if (userAccount == ""
							|| userAccount.equals("")) {
						Toast.makeText(
								LoginActivity.this,
								getResources().getString(
										R.string.user_name_null_tip),
								Toast.LENGTH_SHORT).show();
					} else if (userPasswd == ""
							|| userPasswd.equals("")) {
						Toast.makeText(
								LoginActivity.this,
								getResources().getString(
										R.string.user_password_null_tip),
								Toast.LENGTH_SHORT).show();
					} else {

						mUserInfoBean.user_accout = userAccount;
						mUserInfoBean.user_password = MD5CheckLib
								.getMD5String(userPasswd);

						if (dataDeviceRegisterResponse != null
								&& dataDeviceRegisterResponse.data != null
								&& dataDeviceRegisterResponse.data.d_v_id != null)
							mUserInfoBean.d_v_id = dataDeviceRegisterResponse.data.d_v_id;
						// The progress bar is hidden again at the start of
						// mLoginListener.onFinish.
						loading.setVisibility(View.VISIBLE);

						MoboNetUtil.userLogin(LoginActivity.this,
								mUserInfoBean, mLoginListener);
					}
				}
			} else if (v == account_check_button) {
				if (!GlobalNetUtils.isNetworkEnable(LoginActivity.this)) {
					Toast.makeText(LoginActivity.this,
							getString(R.string.no_net), Toast.LENGTH_SHORT)
							.show();
				} else {
					// Checks run in order: empty text, then email format in email mode, then phone
					// format in phone mode. Only input that passes all three reaches the server.
					String account = account_check_edittext.getText()
							.toString().trim();
					if (account == ""
							|| account.equals("")) {
						if (isByPhoneRegister)
							Toast.makeText(
									LoginActivity.this,
									getResources().getString(
											R.string.user_phone_num_null_tip),
									Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(
									LoginActivity.this,
									getResources().getString(
											R.string.user_email_null_tip),
									Toast.LENGTH_SHORT).show();
					} else if (!isByPhoneRegister && !GlobalUtils.isEmail(account)) {
						Toast.makeText(
								LoginActivity.this,
								getResources().getString(
										R.string.user_email_format_error_tip),
								Toast.LENGTH_SHORT).show();
					} else if (isByPhoneRegister && !GlobalUtils.isPhone(account)) {
						Toast.makeText(
								LoginActivity.this,
								getResources().getString(
										R.string.user_phone_format_error_tip),
								Toast.LENGTH_SHORT).show();
					} else {
						// A fresh bean carries only the telephone or only the email, with the
						// other set to "". userAccount is stored so the later code and register
						// steps reuse it.
						doesUserRegistered = false;
						userAccount = account;
						UserInfoBean userInfoBean = new UserInfoBean();
						if (isByPhoneRegister) {
							userInfoBean.user_email = "";
							userInfoBean.user_tel = userAccount;
						} else {
							userInfoBean.user_email = userAccount;
							userInfoBean.user_tel = "";
						}

						MoboNetUtil.userCheck(LoginActivity.this, userInfoBean,
								mUserCheckListener);
					}
				}
			} else if (v == get_code_button) {
				// Requires userAccount from a successful account check. The countdown starts
				// before the request, and the account form (email or phone) picks which code
				// endpoint is called, both with flog "1".
				if (userAccount == null
						|| userAccount.equals(""))
					Toast.makeText(LoginActivity.this, "不能为空",
							Toast.LENGTH_SHORT).show();
				else {
					// 获取验证码按钮置灰色
					startTimer();

					mUserInfoBean.user_accout = userAccount;
					mUserInfoBean.flog = "1";
					if (GlobalUtils.isEmail(userAccount)) {

						MoboNetUtil.userGetCodeByEmail(LoginActivity.this,
								mUserInfoBean, mGetCodeListener);
					} else {
						mUserInfoBean.flog = "1";
						MoboNetUtil.userGetCodeByPhone(LoginActivity.this,
								mUserInfoBean, mGetCodeListener);
					}
				}
			} else if (v == submit_button) {
				if (!GlobalNetUtils.isNetworkEnable(LoginActivity.this)) {
					Toast.makeText(LoginActivity.this,
							getString(R.string.no_net), Toast.LENGTH_SHORT)
							.show();
				} else {
					// The age choice is checked first, then the trimmed password length must be
					// from 6 to 20. For example, "abc12" (5 characters) is rejected with the
					// too-short tip.
					if (selectIndex == defaultSelectIndex) {
						Toast.makeText(
								LoginActivity.this,
								getString(R.string.user_register_not_select_age),
								Toast.LENGTH_SHORT).show();
					} else {
						Log.i("注册==", "注册");
						userPasswd = register_password_edittext.getText().toString().trim();
						if (userPasswd == "" || userPasswd.equals("")) {
							register_password_tip.setText(getResources()
									.getString(R.string.user_password_null_tip));
							Toast.makeText(
									LoginActivity.this,
									getResources()
											.getString(
													R.string.user_password_null_tip),
									Toast.LENGTH_SHORT).show();
						} else if (userPasswd.length() < 6) {
							register_password_tip.setText(getResources()
									.getString(R.string.user_password_less_tip));
							Toast.makeText(
									LoginActivity.this,
									getResources()
											.getString(
													R.string.user_password_less_tip),
									Toast.LENGTH_SHORT).show();
						} else if (userPasswd.length() > 20) {
							register_password_tip.setText(getResources()
									.getString(R.string.user_password_max_tip));
							Toast.makeText(
									LoginActivity.this,
									getResources().getString(
											R.string.user_password_max_tip),
									Toast.LENGTH_SHORT).show();
						} else {
							// The code is cleared before registering, and flog becomes "1" for an
							// email account or "2" for a phone account.
							mUserInfoBean.code = null;
							mUserInfoBean.user_password = MD5CheckLib
									.getMD5String(userPasswd);
							mUserInfoBean.user_accout = userAccount;
							if (GlobalUtils.isEmail(userAccount))
								mUserInfoBean.flog = "1";
							else
								mUserInfoBean.flog = "2";

							if (dataDeviceRegisterResponse != null
									&& dataDeviceRegisterResponse.data != null
									&& dataDeviceRegisterResponse.data.d_v_id != null)
								mUserInfoBean.d_v_id = dataDeviceRegisterResponse.data.d_v_id;
							MoboNetUtil.userRegister(LoginActivity.this,
									mUserInfoBean, mRegisterListener);

						}
					}
				}
			} else if (v == login_forget_password) {
				Intent intent = new Intent(LoginActivity.this,
						ResetPasswordActivity.class);
				startActivityForResult(intent, REQUEST_RESETPASSWORD);
			} else if (v == register_button) {
				// The register and login buttons only switch forms; changeView also throws away
				// anything typed in the form being left.
				changeView(1);
			} else if (v == login_button) {
				changeView(0);
			} else if (v == email_register_button) {
				// Switches to email mode and resets step one. initRegisterView does not touch
				// isByPhoneRegister, so the false value set here survives the reset.
				isByPhoneRegister = false;
				initRegisterView();
				email_register_button.setVisibility(View.GONE);
				account_check_edittext.setHint(getResources().getString(
						R.string.user_email));
			} else if (v == login_username_delete) {
				login_username_edittext.setText("");
			} else if (v == login_password_delete) {
				login_password_edittext.setText("");
			} else if (v == account_check_delete) {
				account_check_edittext.setText("");
			} else if (v == register_password_delete) {
				register_password_edittext.setText("");
			} else if (user_login_third_qq == v) {
				if (!GlobalUtils.isThirdClientAvailable(LoginActivity.this,
						"QQ")) {
					Toast.makeText(LoginActivity.this,
							getResources().getString(R.string.user_qq_uninstall), Toast.LENGTH_SHORT).show();
				} else {
					mTencent = Tencent.createInstance(GlobalUtils.QQ_APP_ID,
							getApplicationContext());
					loginQQ();
				}
			} else if (user_login_third_wechat == v) {
				if (!wxApi.isWXAppInstalled()) {
					Toast.makeText(LoginActivity.this,
							getResources().getString(R.string.user_wechat_uninstall), Toast.LENGTH_SHORT)
							.show();
				} else {
					// The auth request is sent only once until the broadcast reports failure; the
					// result comes back through broadcastReceiver, not through this method.
					if (!isWechatClick) {
						isWechatClick = true;

						SendAuth.Req req = new SendAuth.Req();
						req.scope = "snsapi_userinfo";
						req.state = "mobo_wx_login";
						wxApi.sendReq(req);
					}
				}
			} else if (user_login_third_weibo == v) {
				if (!GlobalUtils.isThirdClientAvailable(LoginActivity.this,
						"sina")) {
					Toast.makeText(LoginActivity.this,
							getResources().getString(R.string.user_weibo_uninstall), Toast.LENGTH_SHORT)
							.show();
				} else {
					// A new SsoHandler is built for each click. onActivityResult forwards results
					// to it, and it reports to AuthListener.
					mAuthInfo = new AuthInfo(LoginActivity.this,
							GlobalUtils.SINA_APP_ID,
							"https://api.weibo.com/oauth2/default.html",
							"");
					mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
					mSsoHandler.authorize(AuthListener);
				}
			}
		}
	};

	/**
	 * Turns the verify response into msg_code_verify_right or msg_code_verify_wrong. A null parse
	 * result posts nothing, so the form stays as it was.
	 */
	SimpleNetAsyncTask.SimpleNetListener mVerifyCodeListener = new SimpleNetAsyncTask.SimpleNetListener() {

		@Override
		public void onPre() {
		}

		@Override
		public void onProgressUpdate(float progress) {
		}

		@Override
		public void onFinish(String result) {
			try {
				Gson jsonPraser = new Gson();
				Object objDeserialized = jsonPraser.fromJson(result,
						UserInfoLoginWraper.class);
				if (objDeserialized != null) {
					UserInfoLoginWraper info = (UserInfoLoginWraper) objDeserialized;
					if (info.ret) {
						Message msg = new Message();
						msg.what = msg_code_verify_right;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = msg_code_verify_wrong;
						mHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(LoginActivity.this, "", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * On success the code field is unlocked through mHandler. On a server refusal or parse
	 * failure, the get-code button is re-enabled here and a toast shows the server error or the
	 * fail text.
	 */
	SimpleNetAsyncTask.SimpleNetListener mGetCodeListener = new SimpleNetAsyncTask.SimpleNetListener() {

		@Override
		public void onPre() {
		}

		@Override
		public void onProgressUpdate(float progress) {
		}

		@Override
		public void onFinish(String result) {
			try {
				Gson jsonPraser = new Gson();
				Object objDeserialized = jsonPraser.fromJson(result,
						UserInfoLoginWraper.class);
				if (objDeserialized != null) {
					UserInfoLoginWraper info = (UserInfoLoginWraper) objDeserialized;
					if (info.ret) {
						Message msg = new Message();
						msg.what = msg_get_code_return;
						mHandler.sendMessage(msg);
					} else {
						get_code_button.setEnabled(true);
						get_code_button
								.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
						Toast.makeText(LoginActivity.this, info.error,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					get_code_button.setEnabled(true);
					get_code_button
							.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
					Toast.makeText(
							LoginActivity.this,
							getResources().getString(
									R.string.user_get_verify_code_fail),
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				get_code_button.setEnabled(true);
				get_code_button
						.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
				Toast.makeText(
						LoginActivity.this,
						getResources().getString(
								R.string.user_get_verify_code_fail),
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	};

	/**
	 * A ret of true means the account is free. The form moves to step two, shows the account as
	 * the hint of the disabled account field, and clicks get-code at once so the code request
	 * follows without user action.
	 */
	SimpleNetAsyncTask.SimpleNetListener mUserCheckListener = new SimpleNetAsyncTask.SimpleNetListener() {

		@Override
		public void onPre() {
		}

		@Override
		public void onProgressUpdate(float progress) {
		}

		@Override
		public void onFinish(String result) {
			try {
				Gson jsonPraser = new Gson();
				Object objDeserialized = jsonPraser.fromJson(result,
						UserInfoLoginWraper.class);
				if (objDeserialized != null) {
					UserInfoLoginWraper info = (UserInfoLoginWraper) objDeserialized;
					if (info.ret) {
						account_check_layout.setVisibility(View.GONE);
						info_input_layout.setVisibility(View.VISIBLE);
						user_account_edittext.setHint(userAccount);

						get_code_button.performClick();
					} else {
						// The account is taken, so the name is kept for the login form and the
						// dialog names the phone number or the email depending on the mode.
						doesUserRegistered = true;
						savedUserName = userAccount;
						DialogUserAccountUsed dialogUserAccountUsed = new DialogUserAccountUsed(
								LoginActivity.this);
						String message = String
								.format(getString(R.string.user_account_used_tip),
										getResources().getString(
												R.string.user_email));
						if (isByPhoneRegister)
							message = String
									.format(getString(R.string.user_account_used_tip),
											getResources().getString(
													R.string.user_phone_number));
						dialogUserAccountUsed.setMessage(message);
						dialogUserAccountUsed
								.setDialogActionListener(dialogActionListener);

						dialogUserAccountUsed.showDialog();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(
						LoginActivity.this,
						getResources().getString(
								R.string.user_connect_error_tip),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Hides the progress bar before parsing, so it disappears on every result that reaches
	 * onFinish, including errors.
	 */
	SimpleNetAsyncTask.SimpleNetListener mLoginListener = new SimpleNetAsyncTask.SimpleNetListener() {

		@Override
		public void onPre() {
		}

		@Override
		public void onProgressUpdate(float progress) {
		}

		@Override
		public void onFinish(String result) {
			try {
				loading.setVisibility(View.GONE);
				Gson jsonPraser = new Gson();
				Object objDeserialized = jsonPraser.fromJson(result,
						UserInfoLoginWraper.class);
				if (objDeserialized != null) {
					UserInfoLoginWraper info = (UserInfoLoginWraper) objDeserialized;
					if (info.ret) {
						if (info.data != null) {
							// Stores the account with the password hash, then replaces the bean
							// with the server data and puts the account and hash back on it,
							// because later code reads them from the bean.
							GlobalUtils.setLoginInfo(LoginActivity.this,
									userAccount,
									MD5CheckLib.getMD5String(userPasswd));
							mUserInfoBean = info.data;

							mUserInfoBean.user_accout = userAccount;
							mUserInfoBean.user_password = MD5CheckLib
									.getMD5String(userPasswd);
						}
						mUserInfoBean.login_state = "1";
						// 登录成功保存帐号信息
						GlobalUtils.setUserInfo(getApplicationContext(),
								mUserInfoBean);
						Toast.makeText(
								LoginActivity.this,
								getResources().getString(
										R.string.user_login_success_tip),
								Toast.LENGTH_SHORT).show();
						// sendSuccessData calls finish, but this method goes on to request
						// encryption settings; encryptListener receives that reply later.
						sendSuccessData(mUserInfoBean,
								mUserInfoBean.login_state);

						// 获取数据加密
						MoboNetUtil.getEncryptData(LoginActivity.this,
								mUserInfoBean.id, ""
										+ LocalDataLib
												.getInstance(LoginActivity.this)
												.getD_v_id(), encryptListener);
					} else {
						// On refusal the bean stays as built and the server's error text is shown.
						mUserInfoBean.login_state = "0";
						Toast.makeText(LoginActivity.this, info.error,
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(
						LoginActivity.this,
						getResources().getString(
								R.string.user_connect_error_tip),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * A null result is skipped before parsing. On success the stored login uses the bean's account
	 * and the hash set in the submit click, read before the bean is replaced by server data.
	 */
	SimpleNetAsyncTask.SimpleNetListener mRegisterListener = new SimpleNetAsyncTask.SimpleNetListener() {

		@Override
		public void onPre() {
		}

		@Override
		public void onProgressUpdate(float progress) {
		}

		@Override
		public void onFinish(String result) {
			try {
				Gson jsonPraser = new Gson();
				if (result != null) {
					Object objDeserialized = jsonPraser.fromJson(result,
							UserInfoLoginWraper.class);
					if (objDeserialized != null) {
						UserInfoLoginWraper info = (UserInfoLoginWraper) objDeserialized;
						if (info.ret) {
							if (info.data != null) {
								GlobalUtils.setLoginInfo(LoginActivity.this,
										mUserInfoBean.user_accout,
										mUserInfoBean.user_password);
								mUserInfoBean = info.data;
							}
							mUserInfoBean.login_state = "1";
							GlobalUtils.setUserInfo(getApplicationContext(),
									mUserInfoBean);

							Toast.makeText(
									LoginActivity.this,
									getResources().getString(
											R.string.user_register_success_tip),
									Toast.LENGTH_SHORT).show();
							sendSuccessData(mUserInfoBean,
									mUserInfoBean.login_state);

							MoboNetUtil.getEncryptData(LoginActivity.this,
									mUserInfoBean.id,
									""
											+ LocalDataLib.getInstance(
													LoginActivity.this)
													.getD_v_id(),
									encryptListener);

							// The age choice goes out in a second request using the new id and
							// token. Its reply replaces and saves the bean again, but only when it
							// carries data.
							MoboNetUtil.userUpdateUserAge(LoginActivity.this,
									GlobalUtils.parseInt(mUserInfoBean.id),
									selectIndex, mUserInfoBean.token,
									new SimpleNetAsyncTask.SimpleNetListener() {
										@Override
										public void onPre() {

										}

										@Override
										public void onProgressUpdate(float progress) {

										}

										@Override
										public void onFinish(String result) {
											Gson jsonPraser = new Gson();
											Object objDeserialized = jsonPraser
													.fromJson(result,
															UserInfoLoginWraper.class);
											if (objDeserialized != null) {
												UserInfoLoginWraper info = (UserInfoLoginWraper) objDeserialized;
												if (info.ret) {

													if (info.data != null) {
														mUserInfoBean = info.data;
														mUserInfoBean.login_state = "1";
														GlobalUtils.setUserInfo(getApplicationContext(),
																mUserInfoBean);
													}
												}
											}

										}
									});

						} else {
							mUserInfoBean.login_state = "0";
							Toast.makeText(LoginActivity.this, info.error,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(
						LoginActivity.this,
						getResources().getString(
								R.string.user_connect_error_tip),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Saves the server's encryption settings. When ret is true but no data came back while enable
	 * is set, an empty DataEncrypt is stored instead.
	 */
	SimpleNetAsyncTask.SimpleNetListener encryptListener = new SimpleNetAsyncTask.SimpleNetListener() {

		@Override
		public void onPre() {

		}

		@Override
		public void onProgressUpdate(float progress) {

		}

		@Override
		public void onFinish(String result) {
			if (result != null) {
				DataEncryptBean dataEncryptBean = new Gson().fromJson(result,
						DataEncryptBean.class);
				if (dataEncryptBean != null && dataEncryptBean.ret) {
					if (dataEncryptBean.data != null) {
						DataEncrypt dataEncrypt = dataEncryptBean.data;
						LocalDataManager.getInstance(LoginActivity.this)
								.setDataEncrypt(dataEncrypt);
					} else {
						if (dataEncryptBean.enable) {
							DataEncrypt dataEncrypt = new DataEncrypt();
							LocalDataManager.getInstance(LoginActivity.this)
									.setDataEncrypt(dataEncrypt);
						}
					}
				}
			}
		}
	};

	/**
	 * Sends the final result of every third-party login. The locally set oauth_type is copied onto
	 * the bean the server returns before it is saved and returned.
	 */
	SimpleNetAsyncTask.SimpleNetListener mOathListener = new SimpleNetAsyncTask.SimpleNetListener() {

		@Override
		public void onPre() {
		}

		@Override
		public void onProgressUpdate(float progress) {
		}

		@Override
		public void onFinish(String result) {
			try {
				Gson jsonPraser = new Gson();
				Object objDeserialized = jsonPraser.fromJson(result,
						UserInfoLoginWraper.class);
				if (objDeserialized != null) {
					UserInfoLoginWraper info = (UserInfoLoginWraper) objDeserialized;
					if (info.ret) {
						if (info.data != null) {
							String oauth_type = mUserInfoBean.oauth_type;
							mUserInfoBean = info.data;
							mUserInfoBean.login_state = "1";
							mUserInfoBean.oauth_type = oauth_type;
						}
						GlobalUtils.setUserInfo(getApplicationContext(),
								mUserInfoBean);
						sendSuccessData(mUserInfoBean,
								mUserInfoBean.login_state);
					} else {
						mUserInfoBean.login_state = "0";
						Toast.makeText(LoginActivity.this, info.error,
								Toast.LENGTH_SHORT).show();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(
						LoginActivity.this,
						getResources().getString(
								R.string.user_connect_error_tip),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Cancel on the account-used dialog clears the account field. Any other action switches to the
	 * login form first, because that click runs changeView(0), which would otherwise blank the
	 * username written afterwards.
	 */
	DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {
		@Override
		public void onAction(int dialogId, int actionId,
				HashMap<String, Object> data) {
			// DIALOG_ID_USER_ACCOUNT_USED: 帐号已被使用的对话框
			if (actionId == DialogLibBase.ACTION_ID_CANCEL) {
				if (dialogId == DialogLibBase.DIALOG_ID_USER_ACCOUNT_USED) {
					doesUserRegistered = false;
					account_check_edittext.setText("");
				}

			} else if (dialogId == DialogLibBase.DIALOG_ID_USER_ACCOUNT_USED) {
				login_button.performClick();

				if (doesUserRegistered && savedUserName != null) {
					login_username_edittext.setText(savedUserName);
					doesUserRegistered = false;
					savedUserName = null;
				}

			}
		}
	};

	RegisterEmailAddPopwindow.OnEmailAddressSelect onEmailAddressSelect = new RegisterEmailAddPopwindow.OnEmailAddressSelect() {
		@Override
		public void onEmailSelect(String emailAddress) {
			Editable content = account_check_edittext.getText();
			if (content != null) {
				String str = content.toString();
				str = str.substring(0, str.indexOf("@") + 1) + emailAddress;
				account_check_edittext.setText(str);
				account_check_edittext.clearFocus();
				account_check_edittext.requestFocus();
			}
			// The setText above runs the account watcher while the popup is still showing, so no
			// second popup is built before this dismissal.
			dismissEmailPopupWindow();
		}
	};

	/**
	 * Only focus gains count: the username field opens the top image and the password field closes
	 * it.
	 */
	View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				if (v == login_username_edittext) {
					Message msg = new Message();
					msg.what = msg_top_image_open;
					mHandler.sendMessage(msg);
				} else if (v == login_password_edittext) {
					Message msg = new Message();
					msg.what = msg_top_image_close;
					mHandler.sendMessage(msg);
				}
			}
		}
	};

	/**
	 * Only the WeChat login action is handled. Extra value 1 takes the bean from the intent and
	 * starts the server OAuth step; any other value shows the fail toast and allows a new WeChat
	 * click.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals(GlobalUtils.ACTION_WECHAT_LOGIN)) {
					if (intent.getIntExtra(INTENT_KEY_WECHAT_LOGIN, 0) == 1) {// 登陆成功
						mUserInfoBean = (UserInfoBean) intent
								.getSerializableExtra(GlobalUtils.WECHAT_LOGIN_USER_INFO);
						Log.i("", "获取用户广播" + mUserInfoBean.login_state);
						if (mUserInfoBean != null) {
							Message msg = new Message();
							msg.what = msg_user_oauth;
							mHandler.sendMessage(msg);
						}
					} else {
						Toast.makeText(
								LoginActivity.this,
								getResources().getString(
										R.string.user_login_fail_tip),
								Toast.LENGTH_SHORT).show();
						isWechatClick = false;
					}
				}
			}
		}
	};

	// endregion

	// region 微信登录注册

	IWXAPI wxApi;

	/**
	 * Called from initData so wxApi exists before the WeChat button can be clicked.
	 */
	void initWechat() {
		wxApi = WXAPIFactory.createWXAPI(this, GlobalUtils.WECHAT_APP_ID);
		wxApi.registerApp(GlobalUtils.WECHAT_APP_ID);

	}

	// endregion

	// region 腾讯qq登录注册
	static Tencent mTencent;

	/**
	 * A still-valid session is logged out first, so every click goes through a fresh QQ
	 * authorization.
	 */
	public void loginQQ() {
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", loginListener);
		} else {
			mTencent.logout(LoginActivity.this);
			mTencent.login(LoginActivity.this, "all", loginListener);
		}
	}

	/**
	 * Applies the token only when all three values are non-empty. A missing key throws
	 * JSONException, which is swallowed, leaving mTencent unchanged.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!(TextUtils.isEmpty(token) || TextUtils.isEmpty(expires) || TextUtils
					.isEmpty(openId))) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Rejects a null or empty JSON response with the fail toast. Only a non-empty object reaches
	 * doComplete, which subclasses override.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Toast.makeText(
						LoginActivity.this,
						getResources().getString(R.string.user_login_fail_tip),
						0).show();
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Toast.makeText(
						LoginActivity.this,
						getResources().getString(R.string.user_login_fail_tip),
						0).show();
				return;
			}
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
			Log.e("", "QQ login doComplete..");
		}

		@Override
		public void onError(UiError e) {
			Log.e("", "QQ login onError..");
		}

		@Override
		public void onCancel() {
			Log.e("", "QQ login onCancel..");
		}
	}

	/**
	 * Sets the QQ token and open id first, since updateUserInfo requires a valid session.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			initOpenidAndToken(values);
			updateUserInfo();
		}
	};

	/**
	 * Fetches the QQ profile. Only a response containing "nickname" fills the bean and posts
	 * msg_user_oauth, so a profile without it ends the flow silently.
	 */
	private void updateUserInfo() {
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
					Toast.makeText(
							LoginActivity.this,
							getResources().getString(
									R.string.user_get_trid_error_tip), 0).show();
				}

				@Override
				public void onComplete(final Object response) {

					JSONObject res = (JSONObject) response;
					if (res.has("nickname")) {
						try {
							mUserInfoBean.openid = mTencent.getOpenId();
							mUserInfoBean.oauth_type = oauth_type_qq;
							mUserInfoBean.user_name = res.getString("nickname");
							mUserInfoBean.user_avatar_app = res
									.getString("figureurl_qq_2");

							mUserInfoBean.login_state = "1";
							Message msg = new Message();
							msg.what = msg_user_oauth;
							mHandler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}

				@Override
				public void onCancel() {
					Toast.makeText(
							LoginActivity.this,
							getResources().getString(
									R.string.user_get_trid_error_tip), 0).show();
				}
			};
			UserInfo mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}

	// endregion



	// region 新浪微薄登录注册

	public AuthInfo mAuthInfo;
	/**
	 * Created per Weibo click and used by onActivityResult to deliver the SSO result.
	 */
	public SsoHandler mSsoHandler;
	public Oauth2AccessToken mAccessToken;
	/**
	 * Parses the token, saves it with AccessTokenKeeper when the session is valid, then loads the
	 * profile by uid on a new thread so the network call stays off the calling thread.
	 */
	WeiboAuthListener AuthListener = new WeiboAuthListener() {
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// 从这里获取用户输入的 电话号码信息
			mAccessToken.getPhoneNum();
			if (mAccessToken.isSessionValid()) {
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss");
				Date date = new Date(mAccessToken.getExpiresTime());
				String format = df.format(date);

				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(LoginActivity.this,
						mAccessToken);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					UsersAPI userApi = new UsersAPI(LoginActivity.this,
							GlobalUtils.SINA_APP_ID, mAccessToken);
					long uid = Long.parseLong(mAccessToken.getUid());
					userApi.show(uid, sinaRequestListener);
				}
			}).start();
		}

		@Override
		public void onCancel() {
			Log.e("", "weibo onCancel");
		}

		@Override
		public void onWeiboException(WeiboException exception) {
			Log.e("", "weibo onWeiboException");
		}
	};

	/**
	 * 微博 OpenAPI 回调接口。
	 */
	RequestListener sinaRequestListener = new RequestListener() {
		@Override
		public void onComplete(final String idstr) {
			try {
				User user = User.parse(idstr);
				if (user != null) {
					mUserInfoBean.openid = mAccessToken.getUid();
					mUserInfoBean.oauth_type = oauth_type_weibo;
					mUserInfoBean.user_name = user.name;
					mUserInfoBean.user_avatar_app = user.avatar_large;
					mUserInfoBean.login_state = "1";
					Message msg = new Message();
					msg.what = msg_user_oauth;
					mHandler.sendMessage(msg);
				}
				Log.i("", "微博idstr===" + idstr);
				Log.i("", "微博name===" + user.name);
				Log.i("", "微博avatar_hd===" + user.avatar_large);
				Log.i("", "微博remark===" + user.remark);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	};
	// endregion
}
