/*
 * Shows the member's VIP page and lets a VIP hide the live, online video, online school and TV
 * sections through four check boxes. onCreate loads the stored user info and copies its four wipe
 * flags as a baseline, then builds the toolbar and views, and setData fills the profile and the
 * VIP or non-VIP labels. Each check box change is written to the stored user info at once, and
 * onStop sends the four flags to the server only when they differ from that baseline. The pay
 * buttons open a dimming popup whose selection starts the payment screen for result, and
 * onActivityResult reloads the user and calls setData again.
 */
package com.talrolio.android.nil.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.CircleImageView;
import com.talrolio.android.nil.ui.view.VIPSelectPopupWindows;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;

public class VIPMemberActivity extends BaseAppCompatActivity {

	/**
	 * Both request codes make onActivityResult reload the stored user and redraw the page, or
	 * close it if the user is gone.
	 */
	public static final int requestCodePayForVip = 111;

	public static final int requestCodePersonalData = 112;

	Toolbar toolbar;

	TextView vip_pay;

	CheckBox clearLive;

	CheckBox clearOnline;

	CheckBox clearTv;

	CheckBox clearonline_school;

	CircleImageView user_portrait;

	TextView user_name;

	TextView user_signature;

	TextView vip_member_end_time;

	LinearLayout build_exclusive_player_layout;

	UserInfoBean mUserInfoBean;

	TextView vip_member_pay_for_vip;

	LinearLayout vip_member_vip_notify_layout;

	DataIntegralRuleBean dataIntegralRuleBean;

	VIPSelectPopupWindows mBottomSelectPopupWindows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUserInfoBean = GlobalUtils.getUserInfo(this);
		dataIntegralRuleBean = GlobalUtils.getDataIntegralRuleBean(this);
		// With no stored user nothing is inflated and the views stay null, so the page closes
		// before any view work.
		if (mUserInfoBean == null) {
			finish();
			return;
		}

		// Baseline taken only here; hasSettingChanged compares the live flags against it, and
		// onRestart does not take it again.
		isInvisibleLive = mUserInfoBean.wipe_live;
		isInvisibleOnlineVideo = mUserInfoBean.wipe_video;
		isInvisibleOnlineSchool = mUserInfoBean.wipe_online_school;

		isInvisibleTv = mUserInfoBean.wipe_tv;

		setContentView(R.layout.activity_vip_member);

		initToobar();

		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The bean is replaced by a fresh read of stored user info, which already holds any flags
		// the check boxes saved.
		mUserInfoBean = GlobalUtils.getUserInfo(this);
		if (mUserInfoBean == null)
			finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes are ignored, and the result code is not checked, so a cancelled
		// payment still refreshes the page.
		if (requestCode == requestCodePayForVip || requestCode == requestCodePersonalData) {
			mUserInfoBean = GlobalUtils.getUserInfo(this);
			if (mUserInfoBean != null) {
				setData();
			} else {
				finish();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only the flag values are sent; the null listener means the server reply is not handled.
		// When the page closed for lack of a user, hasSettingChanged returns false, so nothing is
		// sent.
		if (hasSettingChanged()) {
			MoboNetUtil.postLiveAndOnlineVideoVisible(VIPMemberActivity.this, mUserInfoBean.id,
					mUserInfoBean.wipe_live, mUserInfoBean.wipe_online_school, mUserInfoBean.wipe_tv,
					mUserInfoBean.wipe_video, mUserInfoBean.token, null);
		}
	}

	boolean isInvisibleLive = false;

	boolean isInvisibleOnlineVideo = false;

	boolean isInvisibleOnlineSchool = false;

	boolean isInvisibleTv = false;

	/**
	 * True when any of the four wipe flags differs from the value copied in onCreate, and false
	 * when there is no user. For example, a baseline wipe_live of false and a box since checked
	 * gives true.
	 */
	boolean hasSettingChanged() {
		if (mUserInfoBean != null) {
			if (isInvisibleLive != mUserInfoBean.wipe_live || isInvisibleOnlineVideo != mUserInfoBean.wipe_video
					|| isInvisibleOnlineSchool != mUserInfoBean.wipe_online_school
					|| isInvisibleTv != mUserInfoBean.wipe_tv)
				return true;
		}
		return false;
	}

	void initView() {
		vip_member_vip_notify_layout = (LinearLayout) findViewById(R.id.vip_member_vip_notify_layout);
		vip_member_end_time = (TextView) findViewById(R.id.vip_member_end_time);
		user_name = (TextView) findViewById(R.id.user_name);
		user_signature = (TextView) findViewById(R.id.user_signature);

		vip_pay = (TextView) findViewById(R.id.vip_pay);

		user_portrait = (CircleImageView) findViewById(R.id.user_portrait);

		// Both layouts are hidden here, so setData and the listeners below never show them.
		findViewById(R.id.user_info_layout).setVisibility(View.GONE);

		build_exclusive_player_layout = (LinearLayout) findViewById(R.id.build_exclusive_player_layout);
		build_exclusive_player_layout.setVisibility(View.GONE);
		vip_member_pay_for_vip = (TextView) findViewById(R.id.vip_member_pay_for_vip);

		// Runs before the check boxes are found, since setData only touches the text views,
		// layouts and the portrait.
		setData();

		vip_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPopWindowForPay();
			}
		});

		clearLive = (CheckBox) findViewById(R.id.clearlive);
		clearOnline = (CheckBox) findViewById(R.id.clearonline);
		clearonline_school = (CheckBox) findViewById(R.id.clearonline_school);

		clearTv = (CheckBox) findViewById(R.id.cleartv);

		// All four box listeners share this pattern: a VIP's choice sets RESULT_OK for the caller
		// and is saved to the stored user info at once; a non-VIP gets a toast and the box is
		// forced back to unchecked.
		clearLive.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (GlobalUtils.isVip(VIPMemberActivity.this)) {
					setResult(Activity.RESULT_OK);
					mUserInfoBean.wipe_live = isChecked;
					GlobalUtils.setUserInfo(getApplicationContext(), mUserInfoBean);
				} else {
					Toast.makeText(VIPMemberActivity.this, getString(R.string.vip_no_authority), Toast.LENGTH_SHORT)
							.show();
					buttonView.setChecked(false);
				}
			}
		});
		clearOnline.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (GlobalUtils.isVip(VIPMemberActivity.this)) {
					setResult(Activity.RESULT_OK);
					mUserInfoBean.wipe_video = isChecked;
					GlobalUtils.setUserInfo(getApplicationContext(), mUserInfoBean);
				} else {
					Toast.makeText(VIPMemberActivity.this, getString(R.string.vip_no_authority), Toast.LENGTH_SHORT)
							.show();
					buttonView.setChecked(false);
				}
			}
		});

		clearonline_school.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (GlobalUtils.isVip(VIPMemberActivity.this)) {
					setResult(Activity.RESULT_OK);
					mUserInfoBean.wipe_online_school = isChecked;
					GlobalUtils.setUserInfo(getApplicationContext(), mUserInfoBean);
				} else {
					Toast.makeText(VIPMemberActivity.this, getString(R.string.vip_no_authority), Toast.LENGTH_SHORT)
							.show();
					buttonView.setChecked(false);
				}
			}
		});
		clearTv.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (GlobalUtils.isVip(VIPMemberActivity.this)) {
					setResult(Activity.RESULT_OK);
					mUserInfoBean.wipe_tv = isChecked;
					GlobalUtils.setUserInfo(getApplicationContext(), mUserInfoBean);
				} else {
					Toast.makeText(VIPMemberActivity.this, getString(R.string.vip_no_authority), Toast.LENGTH_SHORT)
							.show();
					buttonView.setChecked(false);
				}
			}
		});

		// The listeners are attached first, so a box that starts checked fires its listener: for a
		// VIP this saves the same state, and for a non-VIP it shows the toast and unchecks the
		// box. A box set to false stays unchecked and fires nothing, because CompoundButton only
		// notifies on a change.
		clearLive.setChecked(!GlobalUtils.isShowLive(this));
		clearOnline.setChecked(!GlobalUtils.isShowOnline(this));

		clearonline_school.setChecked(!GlobalUtils.isShowOnlineSchool(this));

		clearTv.setChecked(!GlobalUtils.isShowTv(this));

		// The profile screen is started for result, so edits made there show here through
		// onActivityResult.
		user_portrait.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(VIPMemberActivity.this, PersonalDataActivity.class);
				startActivityForResult(i, requestCodePersonalData);
			}
		});

		build_exclusive_player_layout.setOnClickListener(onClickListener);
		vip_member_pay_for_vip.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Shared by the pay text and the exclusive player layout. Only the pay text logs a
			// custom event with a count of 1 before opening the same popup as vip_pay.
			if (arg0 == vip_member_pay_for_vip) {
				LocalDataLib.getInstance(VIPMemberActivity.this).addCustomEvent("event_key_me_charge_button", 1, 0);
				showPopWindowForPay();
			} else if (arg0 == build_exclusive_player_layout) {
			}
		}
	};

	void showPopWindowForPay() {
		// A new popup is built on each call and handed the rule bean read in onCreate.
		mBottomSelectPopupWindows = new VIPSelectPopupWindows(VIPMemberActivity.this);
		mBottomSelectPopupWindows.setDataIntegralRuleBean(dataIntegralRuleBean);
		mBottomSelectPopupWindows.setPopWindowListener(mBottomSelectPopWindowListener);
		mBottomSelectPopupWindows.showPopWindow(findViewById(R.id.rootLayout));
		mBottomSelectPopupWindows.setOnDismissListener(new PopupWindowDismissListener());
		// Dims this window to half opacity; PopupWindowDismissListener sets it back to 1.0 when
		// the popup closes.
		backgroundAlpha(0.5f);
	}

	VIPSelectPopupWindows.BottomSelectPopWindowListener mBottomSelectPopWindowListener = new VIPSelectPopupWindows.BottomSelectPopWindowListener() {
		@Override
		public void onSelect(int index) {
			Intent intent = new Intent();
			// The payment screen is named by a class string and given the chosen row index. Its
			// result comes back as requestCodePayForVip.
			intent.setClassName(VIPMemberActivity.this, "com.talrolio.android.nil.ui.activity.VIPPaySelectActivity");
			intent.putExtra("index", index);
			startActivityForResult(intent, requestCodePayForVip);
		}
	};

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		// FLAG_DIM_BEHIND is added on every call, including the reset to 1.0, so only the alpha
		// value changes between dimmed and normal.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}

	class PopupWindowDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1.0f);
		}
	}

	/**
	 * Also called from onActivityResult, so it sets the labels and notify layout for both VIP and
	 * non-VIP states.
	 */
	void setData() {
		if (mUserInfoBean != null) {
			user_name.setText(mUserInfoBean.user_name);

			if (GlobalUtils.isVip(VIPMemberActivity.this)) {
				// The signature shows only the first 10 characters plus the vip_expire text. A
				// 19-character end time gives its first 10 characters and then that suffix. A null
				// end time, or one of 10 characters or fewer, leaves the signature unchanged.
				if (mUserInfoBean.associator_end_time == null || mUserInfoBean.associator_end_time.length() <= 10) {

				} else {
					user_signature.setText(
							mUserInfoBean.associator_end_time.substring(0, 10) + getString(R.string.vip_expire));
				}
				vip_pay.setText(R.string.vip_loan_origination_fee);
				vip_member_pay_for_vip.setText(R.string.vip_loan_origination_fee);
				vip_member_vip_notify_layout.setVisibility(View.VISIBLE);

				// The notify row shows the full end time, unlike the 10-character signature.
				vip_member_end_time.setText(mUserInfoBean.associator_end_time);
			} else {
				user_signature.setText(R.string.vip_mine_no);
				vip_pay.setText(R.string.vip_recharge);
				vip_member_pay_for_vip.setText(R.string.vip_recharge);

				vip_member_vip_notify_layout.setVisibility(View.GONE);
			}

			Log.e("mUser", " ddd " + mUserInfoBean.user_avatar_app);

			// The default avatar drawable is given to the display options for when the avatar URL
			// is missing or cannot be loaded.
			GlobalUtils.getImageLoader(VIPMemberActivity.this).displayImage(mUserInfoBean.user_avatar_app, user_portrait,
					GlobalUtils.getDisplayImageOptions(VIPMemberActivity.this,
							R.drawable.information_default_avatar48));

		}
	}

	void initToobar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		toolbar.setNavigationIcon(R.drawable.list_meun_btn_back);

		toolbar.setTitle(getString(R.string.vip_mine));
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		// The icon, title and color are set on the toolbar before it becomes the action bar.
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_vip, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.order_history) {
			Intent intent = new Intent(VIPMemberActivity.this, VIPPayHistoryActivity.class);
			startActivity(intent);
		}
		// True is returned for every item, including those that are not handled.
		return true;
	}
}
