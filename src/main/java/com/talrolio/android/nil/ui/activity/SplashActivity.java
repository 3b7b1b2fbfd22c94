/*
 * Shows a launch screen for a fixed countdown and then opens the main screen. Meanwhile it
 * resolves the server address, fetches per-ROM ad state and bottom-menu status, refreshes online
 * config and the login session, and picks a boot-page ad to show. A Timer lowers remainTime once a
 * second, posts to handler to redraw the skip label and calls startNext when the count reaches
 * zero; the back key, skip taps and ad clicks also lead to startMain, whose hasEnteredMain flag
 * stops the main screen opening twice. Server ads go into the image views or a video view, and a
 * reflective third-party splash ad is tried when none is valid. Fields such as bootPageAd,
 * mUserInfoBean and remainTime are written by network callbacks and read by click and timer code.
 */
package com.talrolio.android.nil.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.Global.OnGetIpFinished;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.common.util.OSUtils;
import com.talrolio.android.nil.sec.DataSplashSDKAdShowTime;
import com.talrolio.android.nil.sec.data.DataQuestionnaire;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.RemoteDataLib;
import com.talrolio.android.nil.sec.mobo_business.RemoteDataLib.OnAdSettingDownloadListener;
import com.talrolio.android.nil.sec.mobo_business.ad.AdValidCheckLib;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataDeviceRegisterResponse;
import com.talrolio.android.nil.sec.online_teaching.data.DataResOfPlayRecord;
import com.talrolio.android.nil.sec.online_teaching.util.DataManager;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask.AdImageLoadListener;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask.OnNetMediaDownloadedListener;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask.SimpleNetListener;
import com.talrolio.android.nil_release.net.bean.BottomMenuStatus;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.android.nil_release.net.bean.DataEncryptBean;
import com.talrolio.android.nil_release.net.bean.PhoneAdStateBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.UserInfoLoginWraper;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView.OnVideoStateChangedListener;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {

	/**
	 * Callbacks passed by reflection to the extra class's initGDTSplashAd; the implementation
	 * built in initGDTAD reacts to click, no-ad and present events.
	 */
	public static interface GDTAdListener {
		public void onADDismissed();

		public void onADTick(long mills);

		public void onADClicked();

		public void onNoAD(int eCode);

		public void onADPresent();
	}

	/**
	 * Countdown length in seconds that onCreate passes to finishTimed.
	 */
	int defaultEntranceTime = 4;

	/**
	 * Seconds left before leaving; showAd may raise it while the timer runs, and the countdown
	 * continues from the new value, e.g. set to 6 with 2 left gives six more ticks.
	 */
	int remainTime = defaultEntranceTime;
	/**
	 * Message code for redrawing the skip label; it is final so it can serve as a switch case
	 * label.
	 */
	final int refresh_skip = 1;
	TextView skip;
	RelativeLayout splash_bottom_layout;
	RelativeLayout splash_video_layout;
	TextView splash_skip;
	MoboVideoView splash_video_view;
	ImageView splash_image_view_bg;
	ImageView splash_image_view_content;
	FrameLayout splash_container;

	int currentAdType = 0;

	/**
	 * Filled only when the chosen boot-page ad has media type image.
	 */
	String mediaUrl = null;
	String mediaBgUrl = null;

	/**
	 * Built as a field of an activity created on the main thread, so handleMessage runs there and
	 * can touch views the timer thread must not. The shown count is clamped at 0 because the timer
	 * keeps ticking below zero until onDestroy cancels it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case refresh_skip:
				if (remainTime >= 0) {
					splash_skip.setText(getString(R.string.splash_skip) + "("
							+ remainTime + "s)");
				} else {
					splash_skip.setText(getString(R.string.splash_skip) + "("
							+ 0 + "s)");
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Guards against opening MainActivity or the guide more than once when timer, key and click
	 * paths race.
	 */
	boolean hasEnteredMain = false;
	boolean hasEnteredGuide = false;

	/**
	 * The open_manager preferences; first_open is read in onCreate and written false by
	 * startHelpActivity.
	 */
	SharedPreferences sp = null;
	SharedPreferences.Editor edit = null;
	boolean firstOpen = false;

	/**
	 * Handles into the optional extra class, resolved by initHTXD or initGDTAD; onDestroy invokes
	 * splashActivityCloseAd only if it was resolved.
	 */
	Class<?> splashActivityExtraClass = null;
	Method splashActivityExtraInitAd = null;
	Method splashActivityCloseAd = null;
	Object classInstance;
	/**
	 * Taken from the intent extra, default true; when false, startMain just finishes instead of
	 * launching MainActivity.
	 */
	boolean needOpenMain = true;

	/**
	 * Starts as an empty bean so initAdSetting never sees null, even if the state response fails
	 * to parse.
	 */
	PhoneAdStateBean phoneAdStateBean = new PhoneAdStateBean();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// requestWindowFeature must run before initViews calls setContentView or it throws;
			// any failure here is swallowed so the splash still appears.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// 隐藏标题栏
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 隐藏状态栏
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Exception e) {
		}
		sp = getSharedPreferences("open_manager", MODE_PRIVATE);
		edit = sp.edit();
		firstOpen = sp.getBoolean("first_open", true);
		needOpenMain = this.getIntent().getBooleanExtra("needOpenMain", true);
		// Views must exist before any network callback or timer tick touches them.
		initViews();
		// The bottom-menu request is posted through runOnUiThread, while the ad-state request is
		// issued straight from this callback.
		Global.getServerAddress(this, new OnGetIpFinished() {

			@Override
			public void onGetIP() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						initMainBottomMenuStatus();
					}
				});
				MoboNetUtil.getPhoneAdState(SplashActivity.this,
						new SimpleNetListener() {

							@Override
							public void onPre() {
							}

							@Override
							public void onProgressUpdate(float progress) {
							}

							@Override
							public void onFinish(String result) {
								// A parse failure falls back to an empty bean, so initAdSetting
								// runs after every ad-state response.
								try {
									phoneAdStateBean = new Gson().fromJson(
											result, PhoneAdStateBean.class);
								} catch (Exception e) {
									phoneAdStateBean = new PhoneAdStateBean();
								}
								initAdSetting();
							}
						});

			}
		});
		// The countdown starts at once and does not wait for the network, so the splash leaves
		// after 4 seconds unless an ad changes remainTime.
		finishTimed(defaultEntranceTime);

		// checkExist runs on its own thread so the local data check does not block onCreate.
		new Thread() {
			public void run() {
				LocalDataManager.getInstance(SplashActivity.this)
						.checkExist();

			};
		}.start();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops any splash video once the activity is hidden, e.g. after MainActivity or the
		// browser covers it.
		stopPlayer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further ticks from calling startNext on a destroyed activity.
		if (finishTimer != null) {
			finishTimer.cancel();
		}
		LocalDataLib.getInstance(SplashActivity.this).saveAllData();
		// Only the initHTXD path sets the close method; initGDTAD leaves it untouched.
		if (splashActivityCloseAd != null) {
			try {
				splashActivityCloseAd.invoke(classInstance);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// When returning to a splash that has a video view but no content background, hides the
		// bottom bar and restores the locale's welcome image.
		if (splash_video_view != null && splash_image_view_content.getBackground() == null) {
			splash_bottom_layout.setVisibility(View.GONE);
			if (Locale.getDefault().getLanguage().contains("zh")) {
				splash_image_view_bg
						.setImageResource(R.drawable.mobo_welcome_bg);
			} else {
				splash_image_view_bg
						.setImageResource(R.drawable.mobo_welcome_bg_en);
			}
		}
	}

	/**
	 * Assigned from LocalDataLib partway through initAdSetting, so the login branch above that
	 * assignment sees the value from an earlier call, or null on the first call.
	 */
	DataDeviceRegisterResponse dataDeviceRegisterResponse;
	DataAdListResponse dataAdListResponse;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent arg1) {
		boolean b = false;
		// Back is consumed and routed through the skip button, so it leads to startNext rather
		// than just closing the splash.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			splash_skip.performClick();
			b = true;

		} else {
			b = super.onKeyDown(keyCode, arg1);
		}
		return b;
	}

	void initViews() {
		setContentView(com.talrolio.moboplayer_release.R.layout.activity_splash);
		splash_video_layout = (RelativeLayout) findViewById(com.talrolio.moboplayer_release.R.id.splash_video_layout);
		splash_image_view_bg = (ImageView) findViewById(com.talrolio.moboplayer_release.R.id.splash_image_view_bg);
		splash_image_view_content = (ImageView) findViewById(com.talrolio.moboplayer_release.R.id.splash_image_view_content);
		splash_container = (FrameLayout) findViewById(com.talrolio.moboplayer_release.R.id.splash_container);
		skip = (TextView) findViewById(R.id.skip);
		splash_bottom_layout = (RelativeLayout) findViewById(com.talrolio.moboplayer_release.R.id.splash_bottom_layout);
		splash_skip = (TextView) findViewById(com.talrolio.moboplayer_release.R.id.splash_skip);
		splash_bottom_layout.setVisibility(View.GONE);
		splash_skip.setOnClickListener(onClickListener);
		splash_image_view_bg.setOnClickListener(onClickListener);
		splash_image_view_content.setOnClickListener(onClickListener);

		// Landscape always uses the horizontal English image; portrait picks Chinese or English by
		// the default locale's language.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			splash_image_view_bg
					.setImageResource(R.drawable.mobo_welcome_bg_h_en);
		} else {
			if (Locale.getDefault().getLanguage().contains("zh")) {
				splash_image_view_bg
						.setImageResource(R.drawable.mobo_welcome_bg);
			} else {
				splash_image_view_bg
						.setImageResource(R.drawable.mobo_welcome_bg_en);
			}
		}

	}

	UserInfoBean mUserInfoBean;

	/**
	 * Runs after the ad-state response, and only then does the ad flow begin.
	 */
	void initAdSetting() {

		OnlineConfigAgent.getInstance().updateOnlineConfig(this);

		String mobo_business_base_url = OnlineConfigAgent.getInstance()
				.getConfigParams(this, "mobo_business_base_url");
		String questionnaireData = OnlineConfigAgent.getInstance()
				.getConfigParams(this, "questionnaire");
		// A questionnaire is stored only if it parses with a URL; has_new is set when none was
		// stored or its version is higher, e.g. stored 3 and new 4 sets it, while 4 against 4
		// leaves it as parsed.
		if (questionnaireData != null && !"".equals(questionnaireData)) {
			DataQuestionnaire originalData = LocalDataManager.getInstance(this)
					.getDataGlobalSetting().getDataQuestionnaire();
			DataQuestionnaire dataQuestionnaire = new Gson().fromJson(
					questionnaireData, DataQuestionnaire.class);
			if (dataQuestionnaire != null && dataQuestionnaire.url != null) {

				if (originalData == null
						|| (dataQuestionnaire.version_code > originalData.version_code)) {
					dataQuestionnaire.has_new = true;
				}

				LocalDataManager
						.getInstance(this)
						.getDataGlobalSetting()
						.setDataQuestionnaire(
								dataQuestionnaire);
			}
		}

		mUserInfoBean = GlobalUtils.getUserInfo(this);
		if (mobo_business_base_url != null)
			RemoteDataLib.getInstance(this).initURL(mobo_business_base_url);

		// Seconds since the epoch; 25200 is 7 hours. Registration counts as fresh only if
		// registered, same player version code and at most 7 hours old, e.g. registered at T,
		// still fresh at T+25200, re-registered at T+25201.
		int currentTime = (int) (System.currentTimeMillis() / 1000);
		if (LocalDataLib.getInstance(this).checkHasRegistered(this)
				&& PlayerInfo.getPlayerInfo(this).versionCode == LocalDataLib
						.getInstance(this).getRegisterPlayerVersionCode()
				&& currentTime <= (LocalDataLib.getInstance(this)
						.getLastRegisterTime() + 25200)) {// 7*3600
			RemoteDataLib.getInstance(this).postAllData(this);
			// 检测是否处于登录状态，如果是，则更新UserInfoBean

			if (mUserInfoBean != null
					&& com.talrolio.android.nil_release.net.Global
							.isNetworkAvailable(this)) {
				// Stored credentials are copied in before login is chosen; account and password
				// login wins over the OAuth path.
				mUserInfoBean.user_accout = GlobalUtils.getUName(this);
				mUserInfoBean.user_password = GlobalUtils.getUPWD(this);
				if (dataDeviceRegisterResponse != null
						&& dataDeviceRegisterResponse.data != null
						&& dataDeviceRegisterResponse.data.d_v_id != null) {
					mUserInfoBean.d_v_id = dataDeviceRegisterResponse.data.d_v_id;
				}

				// Password login needs both values; otherwise OAuth runs only for one of the three
				// listed oauth_type values, and other states send no request.
				if (mUserInfoBean.user_accout != null
						&& mUserInfoBean.user_password != null) {
					MoboNetUtil.userLogin(SplashActivity.this, mUserInfoBean,
							loginNetListener);
				} else if (mUserInfoBean.oauth_type != null
						&& (mUserInfoBean.oauth_type.equals("qq")
								|| mUserInfoBean.oauth_type.equals("sina") || mUserInfoBean.oauth_type
								.equals("wechat"))) {
					MoboNetUtil.userOauth(SplashActivity.this, mUserInfoBean,
							mOathListener);
				}
			}
			// Play records are uploaded only in the universal build when any exist;
			// simpleNetListener clears them if the server confirms.
			if (PlayerInfo.getPlayerInfo(this).isUniversal()
					&& DataManager.getInstance(this).getDataSize() > 0) {
				// 保存线上播放记录
				MoboNetUtil.ot_postPlayRecord(SplashActivity.this, DataManager
						.getInstance(this).getJson(), simpleNetListener);
			}
			dataDeviceRegisterResponse = LocalDataLib.getInstance(this)
					.getDataDeviceRegisterResponse();
			// No ad list is requested for no-ad builds or VIP users, leaving the default countdown
			// and welcome image.
			if (!PlayerInfo.getPlayerInfo(this).isNoad()
					&& !GlobalUtils.isVip(this)) {
				// Shown by default; only the three listed ROM types consult their own key in the
				// ad-state bean.
				boolean adVisible = true;
				if (phoneAdStateBean != null) {
					if (OSUtils.getRomType().equals(OSUtils.ROM_TYPE.EMUI)) {
						adVisible = phoneAdStateBean.checkAdStateOf("huawei");
					} else if (OSUtils.getRomType().equals(
							OSUtils.ROM_TYPE.MIUI)) {
						adVisible = phoneAdStateBean.checkAdStateOf("xiaomi");
					} else if (OSUtils.getRomType().equals(
							OSUtils.ROM_TYPE.FLYME)) {
						adVisible = phoneAdStateBean.checkAdStateOf("meizu");
					}
				}
				if (adVisible) {
					// The list arrives through onAdSettingDownloadListener, which calls showAd.
					RemoteDataLib.getInstance(this).getDataAdListResponse(
							dataDeviceRegisterResponse.data.IMEI_id,
							dataDeviceRegisterResponse.data.d_v_id,
							onAdSettingDownloadListener);
				}
			}

		} else {
			// A stale or missing registration only registers the device, so no login, upload or ad
			// request happens on this launch.
			RemoteDataLib.getInstance(this).registerDevice(this);
		}

	}

	/**
	 * Reads the cached ad list; when its data is null nothing changes and the default countdown
	 * and image remain.
	 */
	void showAd() {
		dataAdListResponse = LocalDataLib.getInstance(this)
				.getDataAdListResponse();
		String mobo_3x_splash_time = OnlineConfigAgent.getInstance()
				.getConfigParams(this, "mobo_3x_splash_time");

		if (dataAdListResponse.data != null) {

			AdValidCheckLib adValidCheckLib = new AdValidCheckLib(this);
			if (dataAdListResponse.data.ad_boot_page != null
					&& dataAdListResponse.data.ad_boot_page.size() > 0) {

				// Only ads that pass checkSplashAd are candidates.
				ArrayList<DataAdListResponse.boot_page_ad> validDataAdListResponseList = new ArrayList<DataAdListResponse.boot_page_ad>();
				for (int i = 0; i < dataAdListResponse.data.ad_boot_page
						.size(); i++) {
					DataAdListResponse.boot_page_ad bDataAdListResponse = dataAdListResponse.data.ad_boot_page
							.get(i);
					if (adValidCheckLib.checkSplashAd(bDataAdListResponse)) {
						validDataAdListResponseList.add(bDataAdListResponse);
					}
				}
				int selectIndex = 0;
				// Rotates by the current second: 3 valid ads at second 1000 gives index 1; fewer
				// than two gives index 0.
				if (validDataAdListResponseList.size() >= 2) {
					selectIndex = (int) (System.currentTimeMillis() / 1000)
							% validDataAdListResponseList.size();
				}
				Log.e("",
						"onPostExecute--selectIndex--" + selectIndex
								+ "---validSize="
								+ validDataAdListResponseList.size());
				// Collects local paths for every valid ad's background and media, then hands them
				// to clearDownloadMediaPath below.
				ArrayList<String> validImagePaths = new ArrayList<String>();
				for (int i = 0; i < validDataAdListResponseList.size(); i++) {
					validImagePaths.add(GlobalUtils.getDownloadMediaPath(
							validDataAdListResponseList.get(i).bg_img_url, ""));
					validImagePaths
							.add(GlobalUtils.getDownloadMediaPath(
									validDataAdListResponseList.get(i).media_url,
									""));
					if (selectIndex == i) {
						bootPageAd = validDataAdListResponseList.get(i);
						// A positive duration replaces the remaining countdown; zero or less keeps
						// it.
						if (bootPageAd.duration > 0) {
							remainTime = bootPageAd.duration;
						}
						// Video and gif are downloaded only on Wi-Fi and shown once
						// onNetMediaDownloadedListener fires; without Wi-Fi no media is shown for
						// this ad.
						if (bootPageAd.media_tpye.toLowerCase().equals("video")
								|| bootPageAd.media_tpye.toLowerCase().equals(
										"gif")) {

							if (GlobalNetUtils.isWifiEnable(this)) {
								Log.e("",
										"onPostExecute--video--" + bootPageAd.media_url);
								downloadVidoeOrGif(bootPageAd.media_url,
										bootPageAd.hash_media);
							}
						} else if (bootPageAd.media_tpye.toLowerCase().equals(
								"image")) {

							mediaUrl = bootPageAd.media_url;
							mediaBgUrl = bootPageAd.bg_img_url;
							Log.e("",
									"onPostExecute--image--" + mediaUrl);
							// Only one of the two image tasks carries the ad id: the content image
							// when it has an http URL, otherwise the background.
							boolean hasRecordedData = false;
							if (bootPageAd.media_url != null
									&& bootPageAd.media_url.startsWith("http")) {
								NetMediaLoadAsyncTask netImageLoadAsyncTask = new NetMediaLoadAsyncTask(
										splash_image_view_content);
								netImageLoadAsyncTask.setAdId(bootPageAd.id);
								netImageLoadAsyncTask
										.setAdImageLoadListener(adImageLoadListener);
								// On API 11 and above, plain execute runs tasks one at a time, so
								// the thread pool lets content and background load together.
								if (Build.VERSION.SDK_INT >= 11) {
									netImageLoadAsyncTask.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											bootPageAd.media_url,
											bootPageAd.hash_media);
								} else {
									netImageLoadAsyncTask.execute(
											bootPageAd.media_url,
											bootPageAd.hash_media);
								}
								hasRecordedData = true;
							}
							if (bootPageAd.bg_img_url != null
									&& bootPageAd.bg_img_url.startsWith("http")) {
								NetMediaLoadAsyncTask netImageLoadAsyncTask_bg = new NetMediaLoadAsyncTask(
										splash_image_view_bg);
								if (!hasRecordedData)
									netImageLoadAsyncTask_bg.setAdId(bootPageAd.id);
								netImageLoadAsyncTask_bg
										.setAdImageLoadListener(adImageLoadListener);
								if (Build.VERSION.SDK_INT >= 11) {
									netImageLoadAsyncTask_bg
											.executeOnExecutor(
													AsyncTask.THREAD_POOL_EXECUTOR,
													bootPageAd.bg_img_url,
													bootPageAd.hash_bg);
								} else {
									netImageLoadAsyncTask_bg.execute(
											bootPageAd.bg_img_url,
											bootPageAd.hash_bg);
								}
							}
						}

					}
				}
				// Any valid server ad ends here, skipping the third-party fallback even when no
				// media was loaded.
				if (validDataAdListResponseList.size() > 0) {
					GlobalUtils.clearDownloadMediaPath(validImagePaths);
					return;
				}
			}
			// 没有服务器广告时 启动第三方
			DataSplashSDKAdShowTime dataSplashSDKAdShowTime = new DataSplashSDKAdShowTime();
			if (mobo_3x_splash_time != null
					&& !"".equals(mobo_3x_splash_time)) {
				dataSplashSDKAdShowTime = new Gson().fromJson(
						mobo_3x_splash_time, DataSplashSDKAdShowTime.class);
				if (dataSplashSDKAdShowTime == null) {
					dataSplashSDKAdShowTime = new DataSplashSDKAdShowTime();
				}
			}

			if (dataAdListResponse.data.ad_state != null
					&& dataAdListResponse.data.ad_state.currentAdType != null) {
				if (dataAdListResponse.data.ad_state.currentAdType.ad_boot_page != null
						&& dataAdListResponse.data.ad_state.currentAdType.ad_boot_page.length > 0) {
					int length = dataAdListResponse.data.ad_state.currentAdType.ad_boot_page.length;

					int selectIndex;
					// Picks a tag by the current second, e.g. 2 tags at second 1001 gives index 1.
					selectIndex = (int) (System.currentTimeMillis() / 1000)
							% length;
					String selectTag = dataAdListResponse.data.ad_state.currentAdType.ad_boot_page[selectIndex];

					// Only these two tags start the reflective ad, and only in the universal
					// build; a positive configured time replaces the countdown.
					if (selectTag.equals("ad_of_tengxun")
									|| selectTag.equals("ke_da_xun_fei")) {
						if (PlayerInfo
								.getPlayerInfo(SplashActivity.this)
								.isUniversal()) {
							if (dataSplashSDKAdShowTime.ad_of_tengxun > 0) {
								remainTime = dataSplashSDKAdShowTime.ad_of_tengxun;
							}
							initGDTAD();
						}
					}
				}
			}
			// Restores the welcome image and hides the ad bar and content image while the fallback
			// runs.
			if (Locale.getDefault().getLanguage().contains("zh")) {
				splash_image_view_bg
						.setImageResource(R.drawable.mobo_welcome_bg);
			} else {
				splash_image_view_bg
						.setImageResource(R.drawable.mobo_welcome_bg_en);
			}
			splash_bottom_layout.setVisibility(View.GONE);
			splash_image_view_content.setVisibility(View.GONE);
		}

	}

	/**
	 * Parses and stores the menu status; if tv or index is enabled, broadcasts INIT_TV_DATA with
	 * the device id to a receiver class found by name. Any failure, such as a missing class or a
	 * null parsed bean, is swallowed.
	 */
	void initMainBottomMenuStatus() {
		MoboNetUtil.getMainBottomMenuStatus(this, new SimpleNetListener() {

			@Override
			public void onPre() {
			}

			@Override
			public void onProgressUpdate(float progress) {
			}

			@Override
			public void onFinish(String result) {
				if (result != null) {
					try {
						BottomMenuStatus bottomMenuStatus = new Gson()
								.fromJson(result, BottomMenuStatus.class);
						LocalDataManager.getInstance(SplashActivity.this)
								.setBottomMenuStatus(bottomMenuStatus);

						if (bottomMenuStatus.checkStatusOf("tv")
								|| bottomMenuStatus.checkStatusOf("index")) {
							Intent intent = new Intent(
									SplashActivity.this,
									Class.forName("com.mobo.ui.TvBroadcastReceiver"));
							intent.setAction("INIT_TV_DATA");
							intent.putExtra("dvid", ""
									+ LocalDataLib.getInstance(
											SplashActivity.this).getD_v_id());
							sendBroadcast(intent);
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * The chosen server ad, read by click handling, the video listener and the image listener.
	 */
	DataAdListResponse.boot_page_ad bootPageAd;

	/**
	 * The task has no target view; the downloaded file path comes back through
	 * onNetMediaDownloadedListener.
	 */
	void downloadVidoeOrGif(String url, String hashCode) {
		NetMediaLoadAsyncTask netMediaLoadAsyncTask = new NetMediaLoadAsyncTask(
				null);
		netMediaLoadAsyncTask
				.setOnNetMediaDownloadedListener(onNetMediaDownloadedListener);
		netMediaLoadAsyncTask.execute(url, hashCode);
	}

	/**
	 * Called only after a download finishes; native libraries load before the path is set, then
	 * the video replaces both image views and the skip bar appears.
	 */
	void playVideoOrGif(String path) {
		splash_video_view = new MoboVideoView(SplashActivity.this, null);
		// 加载so
		splash_video_view.loadNativeLibs();
		splash_video_view
				.setOnVideoStateChangedListener(onVideoStateChangedListener);
		splash_video_view.setOnClickListener(onClickListener);
		splash_video_view.setVideoPath(path);
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		splash_video_layout.addView(splash_video_view, layoutParams);
		splash_bottom_layout.setVisibility(View.VISIBLE);
		splash_image_view_bg.setVisibility(View.GONE);
		splash_image_view_content.setVisibility(View.GONE);

	}

	OnVideoStateChangedListener onVideoStateChangedListener = new OnVideoStateChangedListener() {

		@Override
		public void playFailed(String url, int errCode) {
			// A playback failure removes the video and brings back the image views.
			splash_video_view.stop();
			splash_video_layout.removeView(splash_video_view);
			splash_bottom_layout.setVisibility(View.GONE);
			splash_image_view_bg.setVisibility(View.VISIBLE);
			splash_image_view_content.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPlayFinished(String url) {

		}

		@Override
		public void beforeChange(String url) {

		}

		@Override
		public void afterChanged(String url) {
			// Playback starts once the path is applied, and that start is recorded as a display,
			// type 2.
			splash_video_view.start();
			LocalDataLib.getInstance(SplashActivity.this)
					.addAdDisplayOrClickData(bootPageAd.id + "", 2);

		}
	};

	OnNetMediaDownloadedListener onNetMediaDownloadedListener = new OnNetMediaDownloadedListener() {

		@Override
		public void onDownload(String path) {
			playVideoOrGif(path);
		}
	};

	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Skip leads to startNext; ad views act only when the chosen ad has a URL.
			if (v == splash_skip) {

				startNext();
			} else if (v == splash_image_view_bg
					|| v == splash_image_view_content
					|| splash_video_view == v) {
				if (bootPageAd != null && bootPageAd.url != null) {
					// A self_page URL opens MainActivity with that URL and sets hasEnteredMain so
					// the timer cannot open a second one; needOpenMain is not checked here.
					if (bootPageAd.url.toLowerCase().startsWith("self_page")) {
						hasEnteredMain = true;
						Intent intent = new Intent(SplashActivity.this,
								MainActivity.class);
						intent.putExtra("intent_key_open_self_interface",
								bootPageAd.url);
						startActivity(intent);
						finish();
					} else {
						// Other URLs leave through startMain first, then open the browser on top.
						startMain();
						try {
							Intent intent = new Intent(SplashActivity.this,
									BrowserActivity.class);
							intent.putExtra("url", bootPageAd.url);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Each ad click is recorded as type 1.
					LocalDataLib.getInstance(SplashActivity.this)
							.addAdDisplayOrClickData(bootPageAd.id + "", 1);
				}

			}
		}
	};

	AdImageLoadListener adImageLoadListener = new AdImageLoadListener() {

		@Override
		public void onLoad(int adId) {
			// Clears the background drawable; an is_splish value of true keeps the skip bar
			// hidden, and the load is recorded as a display, type 2.
			splash_image_view_bg.setBackgroundResource(0);
			if(bootPageAd!=null && bootPageAd.is_splish!=null &&"true".equals(bootPageAd.is_splish.toLowerCase()))
				splash_bottom_layout.setVisibility(View.GONE);
			else
				splash_bottom_layout.setVisibility(View.VISIBLE);
			LocalDataLib.getInstance(SplashActivity.this)
					.addAdDisplayOrClickData(adId + "", 2);
		}
	};

	Timer finishTimer;

	/**
	 * The first tick comes after 1 s. Each tick shows the value before decrementing, so time 4
	 * shows 4, 3, 2, 1 and calls startNext on the fourth tick. The task runs on the Timer thread,
	 * so startNext is called off the main thread.
	 */
	void finishTimed(int time) {
		remainTime = time;
		finishTimer = new Timer();
		finishTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(refresh_skip);
				remainTime--;
				if (remainTime == 0) {
					startNext();
				}
			}
		}, 1000, 1000);

	}

	void startMain() {
		// Only the first call starts MainActivity; later calls from the timer or clicks do
		// nothing.
		if (needOpenMain) {
			if (!hasEnteredMain) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
				hasEnteredMain = true;
			}
		} else {
			finish();
		}
	}

	void startHelpActivity() {
		if (!hasEnteredGuide) {
			// first_open is committed before the guide opens, so a later launch reads false.
			edit.putBoolean("first_open", false);
			edit.commit();
			Intent intent = new Intent(this, UserGuideActivity.class);
			startActivity(intent);
			finish();
			hasEnteredGuide = true;
		}
	}

	/**
	 * The timer, skip button and back key all leave through here.
	 */
	void startNext() {
		startMain();
	}

	void stopPlayer() {
		if (splash_video_view != null) {
			// Does nothing if no video was ever created.
			splash_video_view.pause();
			splash_video_view.stop();
		}
	}

	SimpleNetAsyncTask.SimpleNetListener loginNetListener = new SimpleNetListener() {

		@Override
		public void onPre() {
		}

		@Override
		public void onProgressUpdate(float progress) {
		}

		@Override
		public void onFinish(String result) {
			// A null result marks the login state 0, and parsing null yields null, which sets 0
			// again. On success the server bean replaces the local one, is marked 1, saved, and
			// encrypt data is requested; the bean is saved in every case at the end.
			try {
				if (result == null) {
					mUserInfoBean.login_state = "0";
				}
				Gson jsonPraser = new Gson();
				Object objDeserialized = jsonPraser.fromJson(result,
						UserInfoLoginWraper.class);
				if (objDeserialized != null) {
					UserInfoLoginWraper info = (UserInfoLoginWraper) objDeserialized;
					if (info.ret) {
						if (info.data != null) {
							mUserInfoBean = info.data;
						}
						mUserInfoBean.login_state = "1";
						GlobalUtils.setUserInfo(getApplicationContext(),
								mUserInfoBean);
						MoboNetUtil.getEncryptData(SplashActivity.this,
								mUserInfoBean.id, LocalDataLib.getInstance(
										SplashActivity.this).getD_v_id() + "",
								encryptListener);
					} else {
						mUserInfoBean.login_state = "0";
						mUserInfoBean.is_associator = false;
					}
				} else {
					mUserInfoBean.login_state = "0";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			GlobalUtils.setUserInfo(getApplicationContext(), mUserInfoBean);
		}
	};

	SimpleNetAsyncTask.SimpleNetListener encryptListener = new SimpleNetListener() {

		@Override
		public void onPre() {
		}

		@Override
		public void onProgressUpdate(float progress) {
		}

		@Override
		public void onFinish(String result) {
			// Server data is stored and saved; if only the enable flag is set, an empty
			// DataEncrypt is stored but not saved.
			if (result != null) {
				Gson gson = new Gson();
				DataEncryptBean dataEncryptBean = gson.fromJson(result,
						DataEncryptBean.class);
				if (dataEncryptBean != null && dataEncryptBean.ret) {
					if (dataEncryptBean.data != null) {
						DataEncrypt dataEncrypt = dataEncryptBean.data;
						LocalDataManager.getInstance(SplashActivity.this)
								.setDataEncrypt(dataEncrypt);
						LocalDataManager.getInstance(SplashActivity.this)
								.saveDataEncrypt(SplashActivity.this);
					} else if (dataEncryptBean.enable) {
						DataEncrypt dataEncrypt = new DataEncrypt();
						LocalDataManager.getInstance(SplashActivity.this)
								.setDataEncrypt(dataEncrypt);
					}
				}
			}
		}
	};

	SimpleNetAsyncTask.SimpleNetListener mOathListener = new SimpleNetListener() {

		@Override
		public void onPre() {
		}

		@Override
		public void onProgressUpdate(float progress) {
		}

		@Override
		public void onFinish(String result) {
			try {
				if (result == null) {
					mUserInfoBean.login_state = "0";
				}
				Gson jsonPraser = new Gson();
				Object objDeserialized = jsonPraser.fromJson(result,
						UserInfoLoginWraper.class);
				if (objDeserialized != null) {
					UserInfoLoginWraper info = (UserInfoLoginWraper) objDeserialized;
					if (info.ret) {
						if (info.data != null) {
							// The server bean replaces the local one, so oauth_type is copied
							// across to keep it; ret true with null data leaves the login state as
							// it was.
							String oauthType = mUserInfoBean.oauth_type;
							mUserInfoBean = info.data;
							mUserInfoBean.login_state = "1";
							mUserInfoBean.oauth_type = oauthType;
						}
					} else {
						mUserInfoBean.login_state = "0";
						mUserInfoBean.is_associator = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			GlobalUtils.setUserInfo(getApplicationContext(), mUserInfoBean);
		}
	};

	SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetListener() {

		@Override
		public void onPre() {
		}

		@Override
		public void onProgressUpdate(float progress) {
		}

		@Override
		public void onFinish(String result) {
			// Local play records are cleared only when the response's data flag is true; parse
			// errors are ignored.
			if (result != null) {
				try {
					Gson gson = new Gson();
					DataResOfPlayRecord dataResOfPlayRecord = gson.fromJson(
							result, DataResOfPlayRecord.class);
					if (dataResOfPlayRecord.data) {
						DataManager.getInstance(SplashActivity.this)
								.cleanRecord();
					}
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * Loads the extra class by name, keeps its close method for onDestroy and starts its banner in
	 * the splash container; any reflective failure is only logged.
	 */
	void initHTXD() {
		try {
			/* 需要使用反射需要参数包Class */
			splashActivityExtraClass = Class
					.forName("com.talrolio.android.nil.extra.SplashActivityExtra");
			/* 需要调用初始化广告的反射调用函数 */
			splashActivityExtraInitAd = splashActivityExtraClass.getMethod(
					"initHTXDBanner", Activity.class, ViewGroup.class,
					TextView.class, RelativeLayout.class);
			splashActivityCloseAd = splashActivityExtraClass
					.getMethod("closeHTXDBanner");
			/* 生成反射对象 然后进行方法调用 */
			classInstance = splashActivityExtraClass.newInstance();
			splashActivityExtraInitAd.invoke(classInstance, this,
					splash_container, skip, splash_bottom_layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	GDTAdListener mGDTAdListener;

	/**
	 * Passes this listener and a zero int to initGDTSplashAd; a click leaves through startMain, no
	 * ad restores the welcome image, and a presented ad clears the background and shows the bar.
	 */
	void initGDTAD() {
		mGDTAdListener = new GDTAdListener() {

			@Override
			public void onADDismissed() {
			}

			@Override
			public void onADTick(long mills) {
			}

			@Override
			public void onADClicked() {
				startMain();
			}

			@Override
			public void onNoAD(int eCode) {
				if (Locale.getDefault().getLanguage().contains("zh")) {
					splash_image_view_bg
							.setImageResource(R.drawable.mobo_welcome_bg);
				} else {
					splash_image_view_bg
							.setImageResource(R.drawable.mobo_welcome_bg_en);
				}
			}

			@Override
			public void onADPresent() {
				splash_image_view_bg.setBackgroundResource(0);
				splash_bottom_layout.setVisibility(View.VISIBLE);
			}
		};
		try {
			/* 需要使用反射需要参数包Class */
			splashActivityExtraClass = Class
					.forName("com.talrolio.android.nil.extra.SplashActivityExtra");
			/* 需要调用初始化广告的反射调用函数 */
			splashActivityExtraInitAd = splashActivityExtraClass
					.getMethod("initGDTSplashAd", Activity.class,
							ViewGroup.class, TextView.class, int.class,
							GDTAdListener.class);
			/* 生成反射对象 然后进行方法调用 */
			classInstance = splashActivityExtraClass.newInstance();
			splashActivityExtraInitAd.invoke(classInstance, this,
					splash_container, skip, 0, mGDTAdListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	OnAdSettingDownloadListener onAdSettingDownloadListener = new OnAdSettingDownloadListener() {

		@Override
		public void onFinished() {
			// Ignores a late ad list once the splash is finishing, so showAd does not change a
			// screen that is closing.
			if (!isFinishing())
				showAd();
		}
	};
}
