/*
 * Builds the account screen: it shows login or profile state, VIP status, daily sign-in progress,
 * points, a grid of mall ads for non-VIP users, and entry points to other activities. onCreateView
 * binds every view to one shared click listener, renders cached user data, then starts network
 * requests for sign-in data and points rules. Their listeners parse JSON with Gson and store the
 * results in fields that loadSignedData and the pay popup read. Child activities return through
 * onActivityResult, which re-reads the stored user info and redraws. The view-updating methods are
 * only meaningful after onCreateView has bound the views.
 */
package com.talrolio.android.nil.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.sec.bbs.ui.BBSActivity;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.android.nil.ui.activity.ContactUsActivity;
import com.talrolio.android.nil.ui.activity.FeedbackActivity;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil.ui.activity.PersonalDataActivity;
import com.talrolio.android.nil.ui.activity.SettingActivity;
import com.talrolio.android.nil.ui.activity.UserIntegralActivity;
import com.talrolio.android.nil.ui.activity.VIPMemberActivity;
import com.talrolio.android.nil.ui.view.CircleImageView;
import com.talrolio.android.nil.ui.view.UserSignView;
import com.talrolio.android.nil.ui.view.VIPSelectPopupWindows;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.UserIntegralResponse;
import com.talrolio.android.nil_release.net.bean.UserSignBeanWraper;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MeFragment extends BaseFragment {
	/**
	 * Keys under which newInstance stores its two strings in the arguments bundle, read back in
	 * onCreate.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private String mParam1;
	private String mParam2;

	/**
	 * Request code for the reward payment screen; the same value is also sent as the pay type
	 * extra.
	 */
	public static final int request_code_reward = 2333;
	
	/**
	 * Puts the parameters into the arguments bundle rather than fields, so the framework restores
	 * them when it re-creates the fragment.
	 */
	public static MeFragment newInstance(String param1, String param2) {
		MeFragment fragment = new MeFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The framework re-creates fragments through a public no-argument constructor, so this must
	 * remain.
	 */
	public MeFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
		// User info and the ad list are cached once here; the ad grid built later uses this ad
		// snapshot and never refetches it.
		mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
		dataAdListResponse = LocalDataLib.getInstance(getActivity())
				.getDataAdListResponse();
		mPageName = "我的";
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * View fields start as null and are bound only in onCreateView, which is why loadDataForViews
	 * guards on one of them.
	 */
	ImageView fragment_me_header_img_vip;
	
	CircleImageView fragment_me_header_img;

	TextView fragment_me_login_button, fragment_me_user_name,
			fragment_me_member_tag, fragment_me_member_vip_endtime,
			fragment_me_pay_for_vip;

	LinearLayout fragment_me_user_info, fragment_me_pc_pd,
			fragment_me_pc_my_member, fragment_me_pc_integral_exchange,
			fragment_me_pc_bbs;

	RelativeLayout fragment_me_sign_layout;

	UserSignView user_integral_signed_layout1;
	LinearLayout fragment_me_integral_layout;
	LinearLayout fragment_me_sign_notify;

	TextView fragment_me_current_integral, fragment_me_sign_record_days;

	Button fragment_me_sign;

	LinearLayout fragment_me_about, fragment_me_connect_us,
			fragment_me_feedback, fragment_me_setting;

	ProgressBar fragment_me_loading;

	LinearLayout fragment_me_pd_layout, fragment_me_reward;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request codes listed here refresh the screen, and they all share one refresh
		// path.
		switch (requestCode) {
		case 1: // Login
		case 11: // PersonalDataActivity
		case 500: // VIPMemberActivity
		case 502: // UserIntegralActivity
		case request_bbs: // BBSActivity
		case 111: // VIPPaySelectActivity
			// Personal data can ask for a fresh login; in that case the login screen is opened
			// with code 1 and nothing else is refreshed now.
			if (requestCode == 11 && data != null&& data.hasExtra(PersonalDataActivity.LOGIN_AGAIN)) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 1);
				break;
			}
			
			// A child screen may return updated sign-in data under "data"; taking it avoids a
			// network round trip.
			if (data != null && data.hasExtra("data")) {
				userSignBeanWraper = (UserSignBeanWraper) data
						.getSerializableExtra("data");
			}
			// Re-read the stored user because the child screen may have logged in, logged out or
			// changed membership.
			mUserInfoBean = GlobalUtils.getUserInfo(getActivity());

			loadDataForViews();
			// Sign-in data is fetched after a login, or after returning from the forum when a user
			// is logged in but no sign-in data is held yet.
			if (requestCode == 1
					|| (request_bbs == requestCode && mUserInfoBean != null && userSignBeanWraper == null)) {
				getSignedData();
			}
			// originalUserInfoBean is the snapshot taken when the member screen opened; if any of
			// the four wipe flags differs from the re-read user info, the host is asked to refresh
			// its bottom tabs.
			if (requestCode == 500 && originalUserInfoBean != null
					&& mUserInfoBean != null) {
				if (originalUserInfoBean.wipe_live != mUserInfoBean.wipe_live
						|| originalUserInfoBean.wipe_online_school != mUserInfoBean.wipe_online_school
						|| originalUserInfoBean.wipe_video != mUserInfoBean.wipe_video
						|| originalUserInfoBean.wipe_tv != mUserInfoBean.wipe_tv  //If there are any modifications, refresh the home page
						) {
					Intent intent=new Intent("ACTION_REFRESH_BOTTOM_TAB");
					mListener.onIntentEvent(intent);
				}
			}
			// Membership may have changed, so the ad grid is rebuilt; initExtraPcLayout shows it
			// only for non-VIP users.
			initExtraPcLayout();
			break;
		}

	}

	/**
	 * One listener serves every fixed view, dispatching on view identity. Actions that need an
	 * account fall back to clicking the login button when hasLogin is false.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == fragment_me_pc_pd) {
				if (hasLogin()) {
					Intent intent = new Intent(getActivity(),
							PersonalDataActivity.class);
					startActivityForResult(intent, 11);
					LocalDataLib
							.getInstance(getActivity())
							.addCustomEvent(
									"event_key_me_personal_data_button",
									1, 0);
				} else {
					// Reuses the login button's branch, which opens LoginActivity with request
					// code 1, so onActivityResult then fetches sign-in data.
					fragment_me_login_button.performClick();
				}
			} else if (v == fragment_me_pc_my_member) {
				if (hasLogin()) {
					// Snapshot of the current user so onActivityResult (code 500) can detect
					// changed wipe flags.
					originalUserInfoBean = mUserInfoBean;
					Intent intent = new Intent(getActivity(),
							VIPMemberActivity.class);
					startActivityForResult(intent, 500);
				} else {
					fragment_me_login_button.performClick();
				}
			} else if (v == fragment_me_pc_integral_exchange) {
				if (hasLogin()) {
					Intent intent = new Intent(getActivity(),
							UserIntegralActivity.class);
					// The current sign-in data, which may be null, is passed on so the points
					// screen can return an updated copy under the same key.
					intent.putExtra("data", userSignBeanWraper);
					startActivityForResult(intent, 502);
					LocalDataLib
							.getInstance(getActivity())
							.addCustomEvent(
									"event_key_me_integral_exchange_button",
									1, 0);
				} else {
					fragment_me_login_button.performClick();
				}
			} else if (v == fragment_me_connect_us) {
				Intent intent = new Intent(getActivity(),
						ContactUsActivity.class);
				startActivity(intent);
			} else if (v == fragment_me_feedback) {
				Intent intent = new Intent(getActivity(), FeedbackActivity.class);
				startActivity(intent);
			} else if (v == fragment_me_setting) {
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);
			}
			// fragment_me_login_button
			else if (v == fragment_me_login_button) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 1);
			}
			// fragment_me_pay_for_vip
			else if (v == fragment_me_pay_for_vip) {
				showPopWindowForPay();
				LocalDataLib.getInstance(getActivity()).addCustomEvent(
						"event_key_me_charge_button", 1, 0);
			}
			// fragment_me_sign
			else if (v == fragment_me_sign) {
				if (hasLogin()) {
					LocalDataLib.getInstance(getActivity()).addCustomEvent(
							"event_key_me_sign_button", 1, 0);
					// The sign result arrives in simpleNetListener. The id string is converted
					// with GlobalUtils.parseInt.
					MoboNetUtil.userSign(getActivity(), GlobalUtils
							.parseInt(mUserInfoBean.id), 1,
							mUserInfoBean.user_accout, mUserInfoBean.token,
							simpleNetListener);
				} else {
					fragment_me_login_button.performClick();
				}

			} else if (v == fragment_me_header_img) {
				// Tapping the avatar behaves exactly like the personal data entry, including its
				// login fallback.
				fragment_me_pc_pd.performClick();
			} else if (v == fragment_me_sign_notify) { //If you haven't signed in, click to get sign data
				// The fetch is started before the spinner is shown because getSignedData skips
				// work while the spinner is visible; showing it afterwards makes repeat taps wait
				// for the pending response.
				getSignedData();
				fragment_me_loading.setVisibility(View.VISIBLE);
			} else if (v == fragment_me_pc_bbs) { // BBS
				Intent intent = new Intent(getActivity(), BBSActivity.class);
				startActivityForResult(intent, request_bbs);
			} else if (v == fragment_me_about) { // About
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				intent.putExtra("intent_key_of_about", true); //Intent jump to about page
				startActivity(intent);
			} else if (v == fragment_me_reward) // reward
			{
				if (!hasLogin()) { // If you are not logged in to your account, click the reward button, go to the login page
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivityForResult(intent, 1);
				} else {
					// A new dialog is built on each tap and stored in rewardDialog, so the inner
					// buttons always dismiss the dialog currently on screen.
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					LinearLayout dialogLayout = (LinearLayout) LayoutInflater
							.from(getActivity()).inflate(
									R.layout.dialog_reward, null);
					final EditText editText = (EditText) dialogLayout
							.findViewById(R.id.reward_money);
					TextView ok = (TextView) dialogLayout
							.findViewById(R.id.ok);
					TextView cancel = (TextView) dialogLayout
							.findViewById(R.id.cancel);
					cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rewardDialog.dismiss();
						}
					});
					ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Editable editable = editText.getText();
							// An empty amount does nothing: no toast and no dismiss.
							if (editable != null && editable.toString() != null
									&& !editable.toString().equals("")) {
								float mount = GlobalUtils.parseFloat(editable
										.toString());
								// Amounts at or below 0.01 only show a toast. For example "0.01"
								// is rejected, while "5" becomes 5.0f and goes on as the order
								// price.
								if (mount <= 0.01) {
									Toast.makeText(
											getActivity(),
											getString(R.string.me_fragment_reward_min_limit),
											Toast.LENGTH_SHORT).show();
								} else {
									// The pay screen is addressed by class name. It receives the
									// reward code as its pay type and the amount as the price.
									Intent intent = new Intent();
									intent.setClassName(getActivity(),
											"com.talrolio.android.nil.ui.activity.VIPPaySelectActivity");
									intent.putExtra("data_key_pay_for_type",
											request_code_reward);
									intent.putExtra("data_key_pay_order_price",
											mount);
									startActivityForResult(intent,
											request_code_reward);
									rewardDialog.dismiss();
									UmengCustomEventStatistics
											.postEvent(
													getActivity(),
													"action_reward_click");
								}
							}
						}
					});
					builder.setView(dialogLayout);
					rewardDialog = builder.create();
					rewardDialog.setCanceledOnTouchOutside(true);
					rewardDialog.show();

				}
			}
		}
	};
	/**
	 * Holds the most recently shown reward dialog for the dismiss calls in its button listeners.
	 */
	AlertDialog rewardDialog = null;
	/**
	 * Set only when the member screen is opened, and read in onActivityResult for request code
	 * 500.
	 */
	UserInfoBean originalUserInfoBean;
	UserInfoBean mUserInfoBean;
	DataAdListResponse dataAdListResponse;
	/**
	 * Request code for the forum screen, handled together with the other refresh codes.
	 */
	final int request_bbs = 1101;

	/**
	 * Public refresh hook that does work only when the view exists and no one is logged in (bean
	 * missing, or login_state null or "0"). It then re-reads the user, redraws, and refetches
	 * sign-in and rules data.
	 */
	public void reloadData() {
		if (getActivity() == null || rootView == null)
			return;
		// Only reload when the user is not logged in
		if (!(mUserInfoBean == null || mUserInfoBean.login_state == null
				|| mUserInfoBean.login_state.equals("0")) || getActivity() == null)
			return;
		// After a login elsewhere, this re-read picks up the new account, and the fetches below
		// then run under it.
		mUserInfoBean = GlobalUtils.getUserInfo(getActivity());

		loadDataForViews();

		getSignedData();
		getIntegralRuleInfo();
	}

	/**
	 * Null until onCreateView; reloadData uses it to tell whether views exist, and the pay popup
	 * anchors to it.
	 */
	FrameLayout rootView = null;

	/**
	 * The binding, listener setup, first render and network fetches all happen here, so a newly
	 * created view always starts from stored user data.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = (FrameLayout) inflater.inflate(R.layout.fragment_me,
				container, false);

		fragment_me_header_img_vip = (ImageView) rootView
				.findViewById(R.id.fragment_me_header_img_vip);
		fragment_me_header_img = (CircleImageView) rootView
				.findViewById(R.id.fragment_me_header_img);
		fragment_me_login_button = (TextView) rootView
				.findViewById(R.id.fragment_me_login_button);
		fragment_me_user_info = (LinearLayout) rootView
				.findViewById(R.id.fragment_me_user_info);

		fragment_me_user_name = (TextView) rootView
				.findViewById(R.id.fragment_me_user_name);

		fragment_me_member_tag = (TextView) rootView
				.findViewById(R.id.fragment_me_member_tag);
		fragment_me_member_vip_endtime = (TextView) rootView
				.findViewById(R.id.fragment_me_member_vip_endtime);
		fragment_me_pay_for_vip = (TextView) rootView
				.findViewById(R.id.fragment_me_pay_for_vip);

		fragment_me_pc_pd = (LinearLayout) rootView
				.findViewById(R.id.fragment_me_pc_pd);
		fragment_me_pc_my_member = (LinearLayout) rootView
				.findViewById(R.id.fragment_me_pc_my_member);

		fragment_me_pc_integral_exchange = (LinearLayout) rootView
				.findViewById(R.id.fragment_me_pc_integral_exchange);

		fragment_me_pc_bbs = (LinearLayout) rootView
				.findViewById(R.id.fragment_me_pc_bbs);

		fragment_me_sign_layout = (RelativeLayout) rootView
				.findViewById(R.id.fragment_me_sign_layout);

		fragment_me_integral_layout = (LinearLayout) rootView
				.findViewById(R.id.fragment_me_integral_layout);

		fragment_me_sign_notify = (LinearLayout) rootView
				.findViewById(R.id.fragment_me_sign_notify);
		// Hidden until loadSignedData decides whether the "no sign-in data" prompt is needed.
		fragment_me_sign_notify.setVisibility(View.GONE);

		user_integral_signed_layout1 = (UserSignView) rootView
				.findViewById(R.id.user_integral_signed_layout1);

		fragment_me_current_integral = (TextView) rootView
				.findViewById(R.id.fragment_me_current_integral);

		fragment_me_sign_record_days = (TextView) rootView
				.findViewById(R.id.fragment_me_sign_record_days);

		fragment_me_sign = (Button) rootView.findViewById(R.id.fragment_me_sign);

		fragment_me_about = (LinearLayout) rootView
				.findViewById(R.id.fragment_me_about);

		fragment_me_connect_us = (LinearLayout) rootView
				.findViewById(R.id.fragment_me_connect_us);
		fragment_me_feedback = (LinearLayout) rootView
				.findViewById(R.id.fragment_me_feedback);
		fragment_me_setting = (LinearLayout) rootView
				.findViewById(R.id.fragment_me_setting);

		fragment_me_loading = (ProgressBar) rootView
				.findViewById(R.id.fragment_me_loading);

		fragment_me_pd_layout = (LinearLayout) rootView
				.findViewById(R.id.fragment_me_pd_layout);

		fragment_me_reward = (LinearLayout) rootView
				.findViewById(R.id.fragment_me_reward);
		// The reward entry exists only when PlayerInfo reports the universal build; otherwise it
		// is hidden.
		if (!PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
			fragment_me_reward.setVisibility(View.GONE);
		}

		// All clickable views share onClickListener; a new clickable view needs both a branch
		// there and a registration here.
		fragment_me_header_img.setOnClickListener(onClickListener);

		fragment_me_pc_pd.setOnClickListener(onClickListener);

		fragment_me_pc_my_member.setOnClickListener(onClickListener);

		fragment_me_pc_integral_exchange.setOnClickListener(onClickListener);

		fragment_me_pc_bbs.setOnClickListener(onClickListener);

		fragment_me_connect_us.setOnClickListener(onClickListener);
		fragment_me_feedback.setOnClickListener(onClickListener);
		fragment_me_setting.setOnClickListener(onClickListener);

		fragment_me_login_button.setOnClickListener(onClickListener);
		fragment_me_pay_for_vip.setOnClickListener(onClickListener);

		fragment_me_sign.setOnClickListener(onClickListener);
		fragment_me_sign_notify.setOnClickListener(onClickListener);

		fragment_me_about.setOnClickListener(onClickListener);

		fragment_me_reward.setOnClickListener(onClickListener);

		// Update view data
		loadDataForViews();

		// Both requests are asynchronous. getSignedData returns immediately when nobody is logged
		// in, while the rules request always runs.
		getSignedData();
		getIntegralRuleInfo();

		// Sizing runs before the ad grid is built. Ad items get their quarter width when they are
		// added, and resizePcLayout adjusts them on later configuration changes.
		resizePcLayout();
		initExtraPcLayout();
		return rootView;
	}

	/**
	 * Ad item views from the last grid build, kept so resizePcLayout can resize them.
	 */
	LinearLayout[] pcItemArray = null;

	/**
	 * Rebuilds the ad grid from scratch, so repeated calls do not duplicate rows. VIP users get an
	 * empty grid.
	 */
	void initExtraPcLayout() {
		fragment_me_pd_layout.removeAllViews();
		if (!GlobalUtils.isVip(getActivity())) {
			// The width basis is GlobalUtils.screenWidth in landscape and GlobalUtils.screenHeight
			// otherwise; each cell takes a quarter of it.
			int screenWidth;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				screenWidth = GlobalUtils.screenWidth;
			} else {
				screenWidth = GlobalUtils.screenHeight;
			}

			if (dataAdListResponse != null && dataAdListResponse.data != null&& dataAdListResponse.data.ad_third_party_mall != null) {
				ArrayList<DataAdListResponse.third_party_mall_ad> ad_third_party_mall=dataAdListResponse.data.ad_third_party_mall;
				LinearLayout childLayout = null;
				pcItemArray = new LinearLayout[ad_third_party_mall.size()];
				for (int i = 0; i < ad_third_party_mall.size(); i++) {
					DataAdListResponse.third_party_mall_ad third_party_mall_ad2 = ad_third_party_mall.get(i);
					// Every fourth ad starts a new horizontal row. For example, 6 ads give one row
					// of 4 and one of 2.
					if (i % 4 == 0) {
						childLayout = new LinearLayout(getActivity());
						childLayout.setOrientation(LinearLayout.HORIZONTAL);
						fragment_me_pd_layout.addView(childLayout);
					}
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							screenWidth / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
					LinearLayout pc_item = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_me_pc_data_item_layout, null);
					ImageView pc_img = (ImageView) pc_item.findViewById(R.id.pc_img);
					TextView pc_title = (TextView) pc_item.findViewById(R.id.pc_title);

					pc_title.setText(third_party_mall_ad2.title);
					GlobalUtils.getImageLoader(getActivity()).displayImage(third_party_mall_ad2.media_url, pc_img,GlobalUtils.getDisplayImageOptions(getActivity(), R.drawable.moboicon));
					childLayout.addView(pc_item, layoutParams);
					// Slot i matches ad index i, so the array is always fully filled.
					pcItemArray[i] = pc_item;
					// The ad object rides on the view tag; the click handler reads it back rather
					// than capturing the loop variable.
					pc_item.setTag(third_party_mall_ad2);
					pc_item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Object obj = v.getTag();
							if (obj != null
									&& obj instanceof DataAdListResponse.third_party_mall_ad) {
								DataAdListResponse.third_party_mall_ad clickedAd = (DataAdListResponse.third_party_mall_ad) obj;
								Intent intent = new Intent(getActivity(),
										BrowserActivity.class);
								intent.putExtra("url", clickedAd.url);
								startActivity(intent);
								// Records the click with the ad id and a value of 1 after opening
								// the ad URL in the in-app browser.
								LocalDataLib.getInstance(getActivity())
										.addAdDisplayOrClickData(
												String.valueOf(clickedAd.id),
												1);
							}
						}
					});

					// A 1dp full-height gray separator follows every item, including the last one
					// in a row.
					LinearLayout.LayoutParams tempL = new LinearLayout.LayoutParams(
							GlobalUtils.dip2px(getActivity(), 1.0f),
							LinearLayout.LayoutParams.MATCH_PARENT);
					View sep_view_v = new View(getActivity());
					sep_view_v.setBackgroundColor(getResources().getColor(
							R.color.base_bg_gray));
					childLayout.addView(sep_view_v, tempL);
				}
			}
		}
	}

	/**
	 * Renders login-dependent parts from mUserInfoBean. When logged in it also renders sign-in
	 * state through loadSignedData; when logged out it hides the sign and user sections and shows
	 * the login button.
	 */
	void loadDataForViews() {
		// Before onCreateView the views are null, so early calls such as setUserVisibleHint do
		// nothing.
		if (fragment_me_sign_layout == null)
			return;
		if (hasLogin()) {
			fragment_me_sign_layout.setVisibility(View.VISIBLE);
			fragment_me_login_button.setVisibility(View.GONE);
			fragment_me_user_info.setVisibility(View.VISIBLE);
			// Members get the VIP badge, end date and renewal text; others get the normal tag and
			// a recharge label.
			if (mUserInfoBean.is_associator) {
				fragment_me_header_img_vip.setVisibility(View.VISIBLE);
				fragment_me_member_vip_endtime.setVisibility(View.VISIBLE);
				fragment_me_member_tag.setText(getString(R.string.vip_mine_yes));
				fragment_me_pay_for_vip
						.setText(getString(R.string.vip_loan_origination_fee));
			} else {
				fragment_me_header_img_vip.setVisibility(View.INVISIBLE);
				fragment_me_member_vip_endtime.setVisibility(View.GONE);
				fragment_me_member_tag
						.setText(getString(R.string.vip_mine_normal));
				fragment_me_pay_for_vip.setText(getString(R.string.vip_recharge));
			}
			fragment_me_user_name.setText(mUserInfoBean.user_name);
			// Only values longer than 10 characters are shown, trimmed to their first 10
			// characters plus a suffix. Shorter values leave the previous text in place.
			if (mUserInfoBean.associator_end_time != null
					&& mUserInfoBean.associator_end_time.length() > 10)
				fragment_me_member_vip_endtime
						.setText(mUserInfoBean.associator_end_time.substring(0,
								10) + getString(R.string.vip_expire));

			if (currentHeaderImageUrl == null
					|| !currentHeaderImageUrl
							.equals(mUserInfoBean.user_avatar_app)) {
				GlobalUtils.getImageLoader(getActivity()).displayImage(
						mUserInfoBean.user_avatar_app,
						fragment_me_header_img,
						GlobalUtils.getDisplayImageOptions(getActivity(),
								R.drawable.information_default_avatar48));
			}
			// Sign-in widgets exist only in the logged-in layout, so they are filled only here.
			loadSignedData();
		} else {

			// The logged-out state keeps no per-user data on screen and swaps in the default
			// avatar.
			fragment_me_sign_layout.setVisibility(View.GONE);
			fragment_me_login_button.setVisibility(View.VISIBLE);
			fragment_me_user_info.setVisibility(View.GONE);
			fragment_me_header_img_vip.setVisibility(View.INVISIBLE);
			fragment_me_header_img
					.setImageResource(R.drawable.person_center_avatar_default_off);
		}
	}

	String currentHeaderImageUrl;
	UserSignBeanWraper userSignBeanWraper;

	/**
	 * Shows either the sign-in block from userSignBeanWraper or, when none is held, the
	 * tap-to-load prompt, and always sets the points text to the held value or 0.
	 */
	void loadSignedData() { // Load sign in data
		if (userSignBeanWraper != null) {
			if (userSignBeanWraper.today_sign) {
				fragment_me_sign.setText(getString(R.string.user_slide_has_signed)); //Today has signed
				fragment_me_sign.setEnabled(false);
				fragment_me_sign
						.setBackgroundResource(R.drawable.person_booked_btn_signed_dis);
			} else {
				fragment_me_sign.setText(getString(R.string.user_slide_sign));
				fragment_me_sign.setEnabled(true);
				fragment_me_sign
						.setBackgroundResource(R.drawable.person_booked_btn_signed_p);
			}

			fragment_me_sign_record_days.setText(String.format(
					getString(R.string.user_integral_sign_record_days),
					userSignBeanWraper.sign_count));

			user_integral_signed_layout1.setSignData(userSignBeanWraper);
			fragment_me_sign_notify.setVisibility(View.GONE);
			fragment_me_integral_layout.setVisibility(View.VISIBLE);
			user_integral_signed_layout1.setVisibility(View.VISIBLE);
			fragment_me_sign.setVisibility(View.VISIBLE);
		} else {
			// Without data the sign button is hidden and disabled, the day count shows 0, and the
			// prompt is shown so a tap can run getSignedData.
			fragment_me_sign_notify.setVisibility(View.VISIBLE);
			fragment_me_integral_layout.setVisibility(View.GONE);
			user_integral_signed_layout1.setVisibility(View.GONE);
			fragment_me_sign.setVisibility(View.GONE);

			fragment_me_sign_record_days.setText(String.format(
					getString(R.string.user_integral_sign_record_days), 0));
			fragment_me_sign.setText(getString(R.string.user_slide_sign));
			fragment_me_sign.setEnabled(false);
			fragment_me_sign
					.setBackgroundResource(R.drawable.person_booked_btn_signed_dis); //Today's signature button is invalid
		}

		// Update gold coin data
		if (userSignBeanWraper != null)
			fragment_me_current_integral.setText(getString(R.string.user_slide_current_integral)
					+ userSignBeanWraper.user_integral);
		else
			fragment_me_current_integral.setText(getString(R.string.user_slide_current_integral) + 0);
	}

	/**
	 * Only login_state "1" counts as logged in; a null bean or any other value does not.
	 */
	boolean hasLogin() {
		return (mUserInfoBean != null && "1".equals(mUserInfoBean.login_state));
	}

	/**
	 * Sets the four fixed entries and any ad items to a quarter of the chosen screen dimension,
	 * using the same orientation rule as initExtraPcLayout.
	 */
	void resizePcLayout() {
		
		int screenWidth;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenWidth = GlobalUtils.screenWidth;
		} else {
			screenWidth = GlobalUtils.screenHeight;
		}
		// One LayoutParams instance is shared by every item, so all of them always get the same
		// width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 4,LinearLayout.LayoutParams.WRAP_CONTENT);

		fragment_me_pc_pd.setLayoutParams(layoutParams);

		fragment_me_pc_my_member.setLayoutParams(layoutParams);

		fragment_me_pc_integral_exchange.setLayoutParams(layoutParams);

		fragment_me_pc_bbs.setLayoutParams(layoutParams);
		// Ad items exist only after initExtraPcLayout has run with ads for a non-VIP user.
		if (pcItemArray != null && pcItemArray.length > 0){
			for (int i = 0; i < pcItemArray.length; i++) {
				pcItemArray[i].setLayoutParams(layoutParams);
			}
		}

	}

	/**
	 * Each time the page becomes visible, the user is re-read and the view redrawn. A null user
	 * skips the redraw and leaves the previous display as it was.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
			if (mUserInfoBean != null) {
				loadDataForViews();
			}
		}
	}

	/**
	 * Width depends on orientation, so rotation resizes the items without rebuilding the grid.
	 */
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		resizePcLayout();
	}

	/**
	 * Handles the sign request. A null result is ignored; parsing errors show the generic failure
	 * toast.
	 */
	SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() { //成功的话，刷新数据
		@Override
		public void onProgressUpdate(float percent) {
		}

		@Override
		public void onPre() {
		};

		@Override
		public void onFinish(String result) {
			if (result != null) {
				try {
					Gson gson = new Gson();
					UserIntegralResponse userIntegralResponse = gson.fromJson(
							result, UserIntegralResponse.class);
					// Success needs both data and sso equal to 1. It then refetches the sign-in
					// data so the day count and points reflect the new sign.
					if (userIntegralResponse.data == 1
							&& userIntegralResponse.sso == 1) {
						Toast.makeText(getActivity(),
								getString(R.string.fragment_me_sign_successfully),Toast.LENGTH_SHORT).show();
						getSignedData();
					} else {
						if (userIntegralResponse.sso == 0) {// Login session expired
							Toast.makeText(getActivity(),"" + getString(R.string.user_login_expired),Toast.LENGTH_SHORT).show();
							// Clears the stored user and opens login with code 1. The failure
							// toast below still follows.
							GlobalUtils.setUserInfo(getActivity(), null);

							Intent intent = new Intent(getActivity(),LoginActivity.class);
							startActivityForResult(intent, 1);
						}
						// A missing error message is replaced by an empty string so the toast
						// shows the prefix alone.
						String errorReason = userIntegralResponse.error;
						if (errorReason == null)
							errorReason = "";
						Toast.makeText(
								getActivity(),
								getString(R.string.fragment_me_sign_failed)
										+ errorReason, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Failed to sign in
					Toast.makeText(getActivity(),getString(R.string.fragment_me_sign_failed), Toast.LENGTH_SHORT)
							.show();
				}
			}

		};
	};

	/**
	 * Skipped when nobody is logged in or the spinner is visible, which marks a pending request;
	 * signedDataListener hides it again.
	 */
	void getSignedData() {
		if (!hasLogin())
			return;
		// isShown also needs the spinner's parents to be visible.
		if (fragment_me_loading.isShown())
			return;
		
		MoboNetUtil.getUserSignCountList(getActivity(), GlobalUtils.parseInt(mUserInfoBean.id),signedDataListener);
	}

	/**
	 * Hides the spinner first, so the next fetch is allowed even when the response fails to parse.
	 */
	SimpleNetAsyncTask.SimpleNetListener signedDataListener = new SimpleNetAsyncTask.SimpleNetListener() {
		@Override
		public void onProgressUpdate(float percent) {
		}

		@Override
		public void onPre() {
		};

		@Override
		public void onFinish(String result) {
			fragment_me_loading.setVisibility(View.GONE);
			if (result != null) {
				try {
					Gson gson = new Gson();
					UserSignBeanWraper userSignBean = new UserSignBeanWraper();
					userSignBean = gson.fromJson(result,
							UserSignBeanWraper.class);
					// Only a parsed, non-null response replaces the held data; failures keep the
					// previous data on screen.
					if (userSignBean != null) {
						userSignBeanWraper = userSignBean;
						loadSignedData();
					}
				} catch (Exception e) {
					// Failed to get sign-in data from the server
				}
			}
		};
	};

	/**
	 * Fetches points rules and order info with a fixed argument of 1; the result is needed by the
	 * pay popup.
	 */
	void getIntegralRuleInfo() {
		MoboNetUtil.getUserGetIntegralRuleAndOrderInfo(getActivity(), 1,getRuleDataListener);
	}

	DataIntegralRuleBean dataIntegralRuleBean;

	SimpleNetAsyncTask.SimpleNetListener getRuleDataListener = new SimpleNetAsyncTask.SimpleNetListener() {
		@Override
		public void onProgressUpdate(float percent) {
		}

		@Override
		public void onPre() {
		};

		@Override
		public void onFinish(String result) {
			if (result != null) {
				try {
					Gson gson = new Gson();
					dataIntegralRuleBean = gson.fromJson(result,DataIntegralRuleBean.class);
					// Also stored through GlobalUtils so other screens can read it. If parsing
					// fails, the previous bean is kept.
					GlobalUtils.setDataIntegralRuleBean(getActivity(),dataIntegralRuleBean);
				} catch (Exception e) {
					// Failed to parse the integral rule data from the server
					e.printStackTrace();
				}
			}
		};
	};

	VIPSelectPopupWindows mBottomSelectPopupWindows;
	/**
	 * A selected option opens the pay screen with its index under request code 111, which
	 * onActivityResult treats as a refresh.
	 */
	VIPSelectPopupWindows.BottomSelectPopWindowListener mBottomSelectPopWindowListener = new VIPSelectPopupWindows.BottomSelectPopWindowListener() {
		@Override
		public void onSelect(int index) {
			Intent intent = new Intent();
			intent.setClassName(getActivity(),
					"com.talrolio.android.nil.ui.activity.VIPPaySelectActivity");
			intent.putExtra("index", index);
			startActivityForResult(intent, 111);
		}
	};

	/**
	 * A new popup is built on each call and receives whatever rules bean has arrived so far, which
	 * is null if the rules request has not finished.
	 */
	void showPopWindowForPay() {
		mBottomSelectPopupWindows = new VIPSelectPopupWindows(getActivity());
		mBottomSelectPopupWindows.setDataIntegralRuleBean(dataIntegralRuleBean);
		mBottomSelectPopupWindows.setPopWindowListener(mBottomSelectPopWindowListener);
		mBottomSelectPopupWindows.showPopWindow(rootView);
		mBottomSelectPopupWindows.setOnDismissListener(new  PopupWindowDismissListener());
		// Dims the window while the popup is open; PopupWindowDismissListener restores full
		// opacity when it closes.
		backgroundAlpha(0.5f);
	}
	
	
	/**
	 * Restores window alpha to 1.0 on any dismissal, so the dimming set in showPopWindowForPay
	 * never outlasts the popup.
	 */
	class PopupWindowDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1.0f);
		}
	}
	
	/** 
	 * set alpha
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Sets the alpha on the hosting activity's window and adds FLAG_DIM_BEHIND, so this needs
		// the fragment to be attached.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; 
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getActivity().getWindow().setAttributes(lp);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the host listener so that onActivityResult's refresh broadcast path is not used
		// after detach.
		mListener = null;
	}

	/**
	 * Callback contract for a host that takes a Uri from this fragment.
	 */
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

}
