package com.talrolio.android.nil.noplug;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.talrolio.android.nil.noplug.ad.TableScreenAdData;
import com.talrolio.android.nil.noplug.lib.DownloadData;
import com.talrolio.android.nil.noplug.lib.DownloadService;
import com.talrolio.android.nil.noplug.library.MediaLibrary;
import com.talrolio.android.nil.noplug.subtitle.OpenSubtitleData;
import com.talrolio.android.nil.noplug.subtitle.OpensubtitleLib;
import com.talrolio.android.nil.noplug.weiqian.RecordLib;
import com.talrolio.android.nil.noplug.weiqian.WeiqianImageView;
import com.talrolio.android.nil.noplug.weiqian.WeiqianUtil;
import com.talrolio.android.nil.noplug.weiqian.WeiqianVideoViewLib;
import com.talrolio.android.recommend.lib.DataSaveLib;
import com.talrolio.android.recommend.lib.RecommendAdData;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Full-screen activity playing one file through Android's MediaPlayer on a SurfaceHolder. It
 * restores per-file volume, brightness, proportion and subtitle delay from Setting.
 */
public class SystemPlayer
		extends
			BaseActivity
		implements
			MediaPlayer.OnPreparedListener,
			SurfaceHolder.Callback,
			MediaPlayer.OnVideoSizeChangedListener {
	public static MediaPlayer mSysMp;
	private static String filename = "";
	AudioManager audioManager;
	View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener = null;
	int mSdkVersion = 0;
	/**
	 * Both start at -1, so the first interval computed by the orientation listener always differs
	 * and triggers changeOrientation.
	 */
	int interval = -1;
	int lastInterval = -1;
	ImageButton btnSeekBack, btnSeek, btnFullScreen, btnPlay, btnOption,
			btnInfo;
	ImageView player_back;
	SeekBar playerSeekBar;
	private TextView tvCurrTime, tvDtime, tvInfo, tvFps, tvMidCurrentTime, tvSubtitle;
	TextView tvMessage, tvFileName;
	Button switchSubtitleBut;

	// 主画面
	FrameLayout videoLayout = null;
	private ImageView musicLogo = null;
	private String mCurrentPath;// 当前正在播放的视频
	Timer mTimer;

	boolean isPlayerSeekBarTracking = false;

	int playerState = 2;
	private long mStartTime; // 上次保存的播放时间
	// 手势
	GestureDetector mGestureDetector;
	LinearLayout playerLayout = null;// 手势动作所在
	LinearLayout mPlayContollerPanel, mTopMessagePanel;
	private FrameLayout flMain, flSeekPanel;
	private LinearLayout llMid;
	private RelativeLayout flVoice;
	private FrameLayout flLight;
	private ImageView iviewLight, iviewHeavy;
	private TextView tvLight;
	private Subtitle mSubtitle; // 字幕

	boolean mShownPlayContollerPanel = true;
	int displayMode = 1;
	int displayCustomScaleWidth = 0;
	int displayCustomScaleHeight = 0;
	WindowManager.LayoutParams lp;
	float currenVolume;
	float currentLight;
	int volume = 0;
	String fileName = "";

	private int seekIngTime = 0;
	private Button btnSeekingOk, btnSeekingCancel;
	private TextView tvSeekingTime;
	// 锁屏
	ImageView unLockScreen = null;
	String screenLockSetting = "";
	private RelativeLayout flLockPanel; // 锁屏岑布局
	private boolean mLockScreen = false;
	private int mLockTipsHideTime = 0;
	View topBg, topValue, bottomBg, bottomValue;
	ImageView switch_audio_track;
	private BatteryInfo mBatteryInfo;
	TextView batterInfo = null;
	LinearLayout batteryInfoLayout = null;
	ImageView batteryBg, batteryValue, batteryCharging;
	// 侧边滑动栏
	LinearLayout llSlide = null;
	LinearLayout llSlideBarLeft;
	FrameLayout llSlideBarRight;
	TextView tv_path, tv_info, tv_play_next;
	TextView topTitle, bottomTitle;
	MediaLibrary.MediaItem currentItem = null;
	boolean fromPlaylist = false;
	OrientationEventListener mOrientationEventListener = null;
	int angulation = 0;
	boolean hasChecked = false;

	boolean needMiniVideoWindow = true;

	RelativeLayout mbo_right_layout;
	PhoneScreenReceiver mPhoneScreenReceiver = null;
	TelephonyManager mTelephonyManager = null;

	// 下载Layout
	LinearLayout downloadLayout = null;
	ImageView downloadImage = null;
	ImageView screenShot = null;
	boolean isStreaming = false;

	// 字幕调整
	LinearLayout searchSubtitleOnline, searchSubtitleLocal, subtitleCalibratLayout;
	LinearLayout switchSubtitle;
	TextView subtitleCalibration;
	Button localSubtitleBut, onLineSubtitleBut;
	/**
	 * Subtitle delay in milliseconds. Negative values are shown with their own minus sign.
	 */
	long subtitleLoadDely = 0;
	Button subtitlePrev, subtitleAfter;
	ProgressBar searchProgress = null;

	int innerSubtitleCount = 0;

	WeiqianImageView mWeiqianImageView = null; // 圆形广告

	RecommendAdData mRecommendAdData = null; // 开屏推荐广告
	TableScreenAdData pauseStopAdData = null; // 暂停时弹出
	LinearLayout weiqianVideoLayout = null;
	WeiqianVideoViewLib mWeiqianVideoViewLib = null;
	LinearLayout image_ad_layout;
	ImageView image_ad_close;

	RecordLib mRecordLib = null;// 统计录入数据集合
	public int lastType = 0; // 最近一次展示的图片类型
	HomeKeyBroadCastReceiver mHomeKeyBroadCastReceiver = null;

	int i = 1;
	int bottomBarTime = 0;
	int rightToolsBarTime = 0;
	boolean isVisible = true;
	boolean decodeAudioBySoft = false;
	View.OnClickListener mOnClickListener;
	ArrayList<OpenSubtitleData> subtitleList;
	boolean isHomeKeyPressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only one player activity is tracked at a time. A previous instance is released and the
		// UI thread then blocks for 300 ms before this one takes its place in
		// Global.mSystemPlayer.
		if (Global.mSystemPlayer != null) {
			// 等待上一个播放器释放
			Global.mSystemPlayer.release();
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		System.currentTimeMillis();
		Log.e("SystemPlayer", "onCreate() start......");
		Global.mSystemPlayer = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mHomeKeyBroadCastReceiver = new HomeKeyBroadCastReceiver();
		// ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs are dismissed, for example
		// when Home is pressed.
		registerReceiver(mHomeKeyBroadCastReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		WeiqianUtil.formatURl(this);
		mPhoneScreenReceiver = new PhoneScreenReceiver();
		IntentFilter stringcallFilter = new IntentFilter();
		stringcallFilter.addAction(Intent.ACTION_SCREEN_OFF);
		stringcallFilter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(mPhoneScreenReceiver, stringcallFilter);
		mTelephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyManager.listen(new PhoneCommingListener(),
				PhoneStateListener.LISTEN_CALL_STATE);
		setIsVerticleDefault();
		// Acts only when rotation is not left to the system and the screen is not locked.
		// changeOrientation runs only when the recomputed interval differs from the last one, so
		// repeated sensor events within the same interval do not re-rotate.
		mOrientationEventListener = new OrientationEventListener(this,
				SensorManager.SENSOR_DELAY_UI) {
			@Override
			public void onOrientationChanged(int orientation) {
				angulation = orientation;
				if (!hasChecked) {
					hasChecked = !hasChecked;
				}
				if (!Global.screen_ratation && !mLockScreen) {
					initInterval();
					if (lastInterval != interval) {
						lastInterval = interval;
						changeOrientation();
					}
				}
			}
		};
		mOrientationEventListener.enable();

		// 设置窗口为全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		screenLockSetting = Setting.getByKey("setting_key_screen_lock",
				"display_progress").toString();
		if (!Global.screen_ratation)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			initInterval();
			changeOrientation();
		} else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
		// mSysMp is static, so this replaces the player referenced by any other code through
		// SystemPlayer.mSysMp.
		mSysMp = new MediaPlayer();

		Intent in = getIntent();
		fromPlaylist = in.getBooleanExtra("EXT_PLAY_LIST", false);
		fileName = in.getStringExtra("EXT_FILE_PATH");
		// Without a file path the activity finishes without the mini window, and all view setup
		// below is skipped.
		if (fileName == null) {
			needMiniVideoWindow = false;
			finish();
		} else {
			if (MediaLibrary.mediaHashMap != null)
				currentItem = MediaLibrary.mediaHashMap.get(fileName);
			if (currentItem != null) {
				decodeAudioBySoft = currentItem.decodeAudioBySoft;
			}
			// Per-file subtitle delay in milliseconds. Any parse failure leaves it at 0.
			try {
				subtitleLoadDely = Global.parseLong(Setting.getByKey(
						fileName + ":subtitle_dely", 0L).toString());
			} catch (Exception e) {
			}
			if (lp == null) {
				lp = getWindow().getAttributes();
			}
			if (Global.save_brightness_volume) {
				if (audioManager == null) {
					audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					volume = audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				}
				// A stored value of -1 means no per-file volume, so Global.defaultVolume is
				// applied unless it is also -1. The cast to Float throws if the setting holds
				// another type. The catch then leaves the stream volume unchanged.
				try {
					Object tempVolumeObject = null;
					tempVolumeObject = Setting.getByKey(fileName + ":vol", -1f);
					if (((Float) tempVolumeObject).floatValue() == -1) {
						if (Global.defaultVolume != -1) {
							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC,
									(int) Global.defaultVolume,
									AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
							currenVolume = Global.defaultVolume;
						}
					} else {
						currenVolume = Global.parseFloat(tempVolumeObject
								.toString());
						audioManager.setStreamVolume(
								AudioManager.STREAM_MUSIC,
								(int) currenVolume,
								AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					}
				} catch (Exception e) {
				}
				// A stored value of -1 means no per-file brightness. The fallback is
				// Global.defaultLight if positive, else 0.4. A stored value of 0 or below is also
				// replaced by 0.4.
				try {
					Object tempLight = null;
					tempLight = Setting.getByKey(fileName + ":lig", -1f);
					if (((Float) tempLight).floatValue() == -1) {
						if (Global.defaultLight > 0) {
							lp.screenBrightness = Global.defaultLight;
						} else// 恢复到默认屏幕亮度
						{
							lp.screenBrightness = 0.4f;
						}
					} else {
						currentLight = Global.parseFloat(tempLight
								.toString());
						if (currentLight <= 0)
							currentLight = 0.4f;
						lp.screenBrightness = currentLight;
					}
				} catch (Exception e) {
				}
				getWindow().setAttributes(lp);
				// currentLight mirrors what was actually applied, including the 0.4 fallbacks.
				currentLight = lp.screenBrightness;
			} else {
				// Without saved settings, brightness is always forced to 0.4.
				lp.screenBrightness = 0.4f;
				getWindow().setAttributes(lp);
			}
			// A per-file value of -1 means none stored, so the last global custom proportion is
			// used. Non-Integer values are ignored, leaving 0.
			Object tempCustomProportionWidth = Setting.getByKey(fileName
					+ ":custom_proportion_width", -1);
			if (tempCustomProportionWidth != null
					&& tempCustomProportionWidth instanceof Integer) {
				displayCustomScaleWidth = Global.parseInt(tempCustomProportionWidth.toString());
				if (displayCustomScaleWidth == -1)
					displayCustomScaleWidth = Global.lastCustomProportionWidth;
			}
			Object tempCustomProportionHeight = Setting.getByKey(fileName
					+ ":custom_proportion_height", -1);
			if (tempCustomProportionHeight != null
					&& tempCustomProportionHeight instanceof Integer) {
				displayCustomScaleHeight = Global.parseInt(tempCustomProportionHeight.toString());
				if (displayCustomScaleHeight == -1)
					displayCustomScaleHeight = Global.lastCustomProportionHeight;
			}
			// displayMode keeps its default of 1 unless per-file proportions are enabled. Within
			// that, -1 falls back to the last global proportion.
			if (Global.saveProportionAuto) {
				Object tempProportionObject = Setting.getByKey(fileName
						+ ":proportion", -1);
				if (tempProportionObject != null
						&& tempProportionObject instanceof Integer) {
					displayMode = Global.parseInt(tempProportionObject.toString());
					if (displayMode == -1)
						displayMode = Global.lastProportion;
				}
			}
			setContentView(R.layout.systemplayer);
			tvCurrTime = (TextView) findViewById(R.id.tvCurrTime);
			player_back = (ImageView) findViewById(R.id.player_back);

			// The on-screen back button is hidden only when there is no smart bar and a hardware
			// back key exists.
			if (!Global.hasSmartBar() && Global.hasBackKey()) {
				player_back.setVisibility(View.GONE);
			} else {
				player_back.setVisibility(View.VISIBLE);
			}

			player_back.setOnClickListener(mOnClickListener);
			tvDtime = (TextView) findViewById(R.id.tvDTime);
			tvInfo = (TextView) findViewById(R.id.tvInfo);
			tvFps = (TextView) findViewById(R.id.tvFps);
			btnInfo = (ImageButton) findViewById(R.id.BtnInfo);
			flMain = (FrameLayout) findViewById(R.id.FLMain);
			llMid = (LinearLayout) findViewById(R.id.llMid);
			llMid.setVisibility(View.GONE);
			tvMidCurrentTime = (TextView) findViewById(R.id.tvMidCurrentTime);
			tvSubtitle = (TextView) findViewById(R.id.tvSubtitle);
			tvSubtitle.setVisibility(View.VISIBLE);
			try {

				// The setting holds the subtitle text size as a string. Any missing or non-numeric
				// value falls back to 14.
				Object o = Setting
						.getByKey(
								getResources().getString(
										R.string.setting_key_subtitle_textsize),
								"14");
				String color = o.toString();
				float size = Float.valueOf(color).floatValue();
				tvSubtitle.setTextSize(size);
			} catch (Exception ex) {
				tvSubtitle.setTextSize(14);
			}
			try {

				// Color.parseColor throws on an unrecognised string, which falls back to white.
				Object o = Setting
						.getByKey(
								getResources().getString(
										R.string.setting_key_fontcolor_test),
								"#FFFFFF");
				String color = o.toString();
				tvSubtitle.setTextColor(Color.parseColor(color));
			} catch (Exception ex) {
				tvSubtitle.setTextColor(Color.WHITE);
			}
			tvMessage = (TextView) findViewById(R.id.tvMessage);
			tvFileName = (TextView) findViewById(R.id.tvfilename);
			mTopMessagePanel = (LinearLayout) findViewById(R.id.llTopMid);
			mBatteryInfo = new BatteryInfo(this);
			mBatteryInfo.initBatteryInfo(); // 初始化电池信息

			tvSubtitle.setText("");

			if (Setting.bShowSubtitleOrNot) {
				Subtitle sub = new Subtitle();
				if (sub.loadSubTitleByVideo(fileName) == true) {
					initInnerSubtitleCount();
					mSubtitle = sub;
					tvSubtitle.setVisibility(View.VISIBLE);

					String subtitlePath = sub.subtitlePath;

					// 在线搜索字幕
					if (checkWifi()) {
						new OpensubtitleLib(this, subtitlePath, fileName,
								2).start();
					}

					if (subtitlePath != null && !subtitlePath.equals("")
							&& currentItem != null
							&& currentItem.subtitleList != null) {
						// Selects the loaded subtitle in the item's list, appending it with type
						// -1 if absent. For example, with two non-matching entries, i=1 appends at
						// index 2 and selects it. The next pass (i=2) matches the new entry and
						// breaks, so the loop ends. An empty list runs no pass and appends
						// nothing.
						for (int i = 0; i < currentItem.subtitleList.size(); i++) {
							String name = currentItem.subtitleList.get(i).name
									+ "";
							if (subtitlePath.equals(name)) {
								currentItem.subtitleSelectedIndex = i;
								break;
							}
							if (i == currentItem.subtitleList.size() - 1) {
								MediaLibrary.MediaItem.Subtitle tempSubitle = new MediaLibrary.MediaItem.Subtitle();
								tempSubitle.name = subtitlePath;
								tempSubitle.type = -1;
								currentItem.subtitleList.add(tempSubitle);
								currentItem.subtitleSelectedIndex = i + 1;
							}
						}
					}
				} else
					initSubtitle();
			} else
				tvSubtitle.setVisibility(View.GONE);

			flSeekPanel = (FrameLayout) findViewById(R.id.llSeekPanel);
			tvSeekingTime = (TextView) findViewById(R.id.tvSeekingTime);
			btnSeekingOk = (Button) findViewById(R.id.btnSeekingOK);
			tvSeekingTime.setOnClickListener(seekOnClickListener);
			btnSeekingCancel = (Button) findViewById(R.id.btnSeekingCancel);
			btnSeekingCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancelling discards the pending seek time and restores the views the seek
					// panel hid.
					flSeekPanel.setVisibility(View.GONE);
					seekIngTime = 0;
					tvFileName.setVisibility(View.VISIBLE);
					tvMessage.setVisibility(View.VISIBLE);
				}
			});
			mGestureDetector = new GestureDetector(this,
					new MyGestureListener());
			playerLayout = (LinearLayout) findViewById(R.id.player_layout);
			flVoice = (RelativeLayout) findViewById(R.id.flvolume);
			flLight = (FrameLayout) findViewById(R.id.fllight);
			iviewLight = (ImageView) findViewById(R.id.iviewlight);
			iviewHeavy = (ImageView) findViewById(R.id.iviewheavy);
			tvLight = (TextView) findViewById(R.id.tvlight);
			flLockPanel = (RelativeLayout) findViewById(R.id.flLockPanel);
			// Returning true consumes every touch on the lock panel, so views beneath get nothing
			// while it is shown.
			flLockPanel.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					showLockTips();
					return true;
				}
			});
			btnInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPlayerResult(false);
					needMiniVideoWindow = false;
					finish();
				}
			});
			Intent intent = getIntent();
			mStartTime = intent.getLongExtra("EXT_START_TIME", 0L);
			mCurrentPath = intent.getStringExtra("EXT_FILE_PATH");
			videoLayout = (FrameLayout) findViewById(R.id.player_video_layout);
			musicLogo = (ImageView) findViewById(R.id.music_logo);
			mWeiqianImageView = (WeiqianImageView) findViewById(R.id.mobo_weiqian_add);
			weiqianVideoLayout = (LinearLayout) findViewById(R.id.weiqian_video_layout);
			//默认先把圆形广图隐藏
			mWeiqianImageView.setVisibility(View.GONE);
			mWeiqianVideoViewLib = new WeiqianVideoViewLib(this,
					weiqianVideoLayout);
			image_ad_layout = (LinearLayout) findViewById(R.id.image_ad_layout);
			image_ad_close = (ImageView) findViewById(R.id.image_ad_close);
			image_ad_close.setVisibility(View.GONE);
			image_ad_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hideAd(1);
				}
			});
			//开屏等推荐广告
			mRecommendAdData = (RecommendAdData) new DataSaveLib(this, "",
					"recommend_ad_setting.tmp").getData();
			//停止暂停广告
			pauseStopAdData = (TableScreenAdData) new DataSaveLib(this, "",
					"duomeng_banner_ad_setting.tmp").getData();
			mRecordLib = new RecordLib();
			mRecordLib.read();

			Object obj = Setting.getByKey("lastType", 1);
			if (obj != null && !"".equals(obj.toString())) {
				lastType = Integer.parseInt(obj.toString());
			}

			// lastType cycles through 1, 2, 3. A stored 3 becomes 1, and a stored 1 becomes 2.
			lastType++;
			if (lastType > 3)
				lastType = 1;

			mWeiqianImageView.setLib(mRecordLib);
			mWeiqianVideoViewLib.setLib(mRecordLib);

			initVideoView();
			isStreaming(fileName);
			mPlayContollerPanel = (LinearLayout) findViewById(R.id.LLControllerPanel);
			btnPlay = (ImageButton) findViewById(R.id.BtnPlay);
			btnPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// If playback is running, message 1 is sent before the state is toggled.
						// Any exception is swallowed.
						if (mSysMp.isPlaying())
							sendMessage(1, 1);
						switchPlayState();
					} catch (Exception e) {

					}
				}
			});
			btnSeek = (ImageButton) findViewById(R.id.BtnSeek);
			btnSeek.setOnClickListener(seekOnClickListener);

			playerSeekBar = (SeekBar) findViewById(R.id.seek);
			playerSeekBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						private int currentprogress = 0;

						// Progress is in seconds, and the player position is in milliseconds. For
						// example, progress 90 gives 90000 ms. The seek happens only once, when
						// the thumb is released, not on every progress change.
						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							currentprogress = progress;
							String currText = CMPlayer
									.playtime2Display(progress * 1000);
							tvCurrTime.setText(currText);
							tvMidCurrentTime.setText(currText);
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
							// Resetting the counter keeps the bottom bar from timing out while the
							// user drags.
							bottomBarTime = 0;
							isPlayerSeekBarTracking = true;
							llMid.setVisibility(View.VISIBLE);
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							isPlayerSeekBarTracking = false;
							playerSeek(currentprogress * 1000);
							currentprogress = 0;
							llMid.setVisibility(View.GONE);
						}
					});
			btnSeekBack = (ImageButton) findViewById(R.id.BtnSeekBack);
			btnSeekBack.setOnClickListener(seekOnClickListener);

			btnFullScreen = (ImageButton) findViewById(R.id.BtnFullScreen);
			btnFullScreen.setOnClickListener(mFullScreenOnClickListener);
			mTimer = new Timer();
			// TimerMethod first runs after 500 ms, then every 1000 ms, on the Timer's background
			// thread, not the UI thread.
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					TimerMethod();
				}
			}, 500, 1000);
			CMPlayer.addHeader(flMain, this);

			// 锁屏部分的控件
			topBg = findViewById(R.id.viewLockTopBackgrand);
			topValue = findViewById(R.id.viewLockTopValue);
			bottomBg = findViewById(R.id.viewLockBottomBackgrand);
			bottomValue = findViewById(R.id.viewLockBottomValue);
			mbo_right_layout = (RelativeLayout) findViewById(R.id.mbo_right_layout);
			unLockScreen = (ImageView) findViewById(R.id.ivLockIcon);
			switch_audio_track = (ImageView) findViewById(R.id.switch_audio_track);
			unLockScreen.setOnClickListener(small_click_listener);
			switch_audio_track.setOnClickListener(small_click_listener);
			topTitle = (TextView) findViewById(R.id.top_title);
			bottomTitle = (TextView) findViewById(R.id.bottom_title);
			// Seek buttons show in landscape or when rotation is fixed, except when
			// Global.internal_type is 1. In portrait with rotation enabled they are hidden.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					|| !Global.screen_ratation) {
				btnSeek.setVisibility(View.VISIBLE);
				btnSeekBack.setVisibility(View.VISIBLE);
				if (Global.internal_type == 1)
					btnSeekBack.setVisibility(View.GONE);
				if (Global.internal_type == 1)
					btnSeek.setVisibility(View.GONE);
			} else
			// 竖屏时，快进快退消失了
			{
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					btnSeek.setVisibility(View.GONE);
					btnSeekBack.setVisibility(View.GONE);
				}
			}

			batteryBg = (ImageView) findViewById(R.id.battery_change_bg); // 电池外框
			batteryValue = (ImageView) findViewById(R.id.battery_change_value); // 电池当前电量
			batteryCharging = (ImageView) findViewById(R.id.battery_charging); // 电池充电标示
			batterInfo = (TextView) findViewById(R.id.battery_info); // 电池信息
			batteryCharging.setVisibility(View.GONE); // 设置充电图标不可见
			tvMessage.setText("");
			batterInfo.setText("");
			batteryInfoLayout = (LinearLayout) findViewById(R.id.battery_info_layout);
			batteryInfoLayout.setOnClickListener(batteryInfoListener);
			tvMessage.setOnClickListener(batteryInfoListener);
			batteryBg.setOnClickListener(batteryInfoListener);
			// playerState starts at 2 and becomes 1 only once the views are set up.
			playerState = 1;
			if (!Setting.bShowBettoryMsg) // 是否显示顶部信息
			{
				mTopMessagePanel.setVisibility(View.GONE);
			}
			enableScreenOnSetting();

			llSlideBarRight = (FrameLayout) findViewById(R.id.llSiderBarRight);
			llSlideBarLeft = (LinearLayout) findViewById(R.id.llSiderBarLeft);
			llSlideBarLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					llSlide.setVisibility(View.GONE);
				}
			});

			llSlide = (LinearLayout) findViewById(R.id.LLSider);

			llSlide.setVisibility(View.GONE);
			llSlide.setOnClickListener(null);

			tv_path = (TextView) findViewById(R.id.slide_video_name);
			tv_info = (TextView) findViewById(R.id.slide_video_info);

			tv_play_next = (TextView) findViewById(R.id.slide_play_next);

			// With at most one episode and no playlist, the button just closes the player.
			// Otherwise currentIndex is advanced first and then checked against the list size.
			// From a playlist it always finishes with a "next" result.
			if (Global.teleplayList.size() <= 1 && !fromPlaylist) // 没有下一集
			{
				tv_play_next.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setPlayerResult(false);
						needMiniVideoWindow = false;
						finish();
					}
				});
				tv_play_next.setText(R.string.sto_play);
			} else
				tv_play_next.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Global.currentIndex++;
						if (Global.currentIndex >= Global.teleplayList.size()
								&& !fromPlaylist) {
							showToast(getResources().getString(
									R.string.no_next));
						} else {
							setPlayerResult(true);
							needMiniVideoWindow = false;
							finish();
						}
					}
				});

			if (Global.teleplayList.size() > 1
					&& (Global.currentIndex >= 0 && Global.currentIndex < Global.teleplayList
							.size() - 1)) {
				tv_play_next.setClickable(true);
			}

			if (currentItem != null) {
				String resolution = currentItem.resolution;
				if (resolution == null)
					resolution = " ";
				tv_path.setText(currentItem.fileName);
				tv_info.setText(MainActivity
						.formatFileSize(currentItem.fileSize) + " "
						+ MainActivity.formatTime(currentItem.videoFullTime)
						+ " " + resolution);
			}
			btnOption = (ImageButton) findViewById(R.id.BtnOptionPannel);
			btnOption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					llSlide.setVisibility(View.VISIBLE);
					rightToolsBarTime = 0;
					switchPlayContollerPanel();
				}
			});

			// 下载
			downloadLayout = (LinearLayout) findViewById(R.id.mbo_download_layout);
			downloadImage = (ImageView) findViewById(R.id.mbo_download_img);
			downloadImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(SystemPlayer.this,
							DownloadService.class);
					DownloadData data = new DownloadData();
					data.fileName = filename;
					if (fileName.contains(".")) {
						data.format = filename.substring(filename.indexOf(".") + 1);
					} else {
						data.format = "";
					}
					data.downloadUrl = fileName;
					intent.putExtra("msg_download_data", data);
					intent.putExtra("msg_download_key", 1);
					startService(intent);
				}
			});

			screenShot = (ImageView) findViewById(R.id.screen_shot);
			screenShot.setOnClickListener(mOnClickListener);
			screenShot.setVisibility(View.VISIBLE);
			// Relies on the isStreaming flag, read here after isStreaming(fileName) has run.
			if (!isStreaming) {
				downloadLayout.setVisibility(View.GONE);
			}

			// 字幕调整
			searchSubtitleOnline = (LinearLayout) findViewById(R.id.subtitle_search_online);
			searchSubtitleLocal = (LinearLayout) findViewById(R.id.subtitle_search_local);
			switchSubtitle = (LinearLayout) findViewById(R.id.subtitle_switch);
			localSubtitleBut = (Button) findViewById(R.id.subtitle_search_local_but);
			onLineSubtitleBut = (Button) findViewById(R.id.subtitle_search_online_but);
			switchSubtitleBut = (Button) findViewById(R.id.subtitle_switch_but);
			subtitlePrev = (Button) findViewById(R.id.subtitle_calibrat_prev);
			subtitleAfter = (Button) findViewById(R.id.subtitle_calibrat_after);
			subtitleCalibration = (TextView) findViewById(R.id.subtitle_calibration);
			subtitleCalibratLayout = (LinearLayout) findViewById(R.id.subtitle_calibrat_layout);
			searchProgress = (ProgressBar) findViewById(R.id.search_progres);
			searchProgress.setVisibility(View.GONE);

			flMain.setOnTouchListener(mOnTouchListener_2);
			if (!checkWifi()) {
				onLineSubtitleBut.setVisibility(View.GONE);
			}
			// Calibration controls are only useful when a subtitle is loaded.
			if (mSubtitle == null)
				subtitleCalibratLayout.setVisibility(View.GONE);
			String dely;
			// The delay is shown in seconds with an explicit sign. For example, -1500 gives
			// "-1.5", 2000 gives "+2.0" and 0 gives "+0.0".
			if (subtitleLoadDely < 0) {
				dely = String.valueOf(subtitleLoadDely / 1000f);
			} else {
				dely = "+" + subtitleLoadDely / 1000f;
			}

			subtitleCalibration.setText(String.format(
					getString(R.string.subtitle_calibration), dely));
			localSubtitleBut.setOnClickListener(mOnClickListener);
			onLineSubtitleBut.setOnClickListener(mOnClickListener);
			switchSubtitleBut.setOnClickListener(mOnClickListener);
			searchSubtitleLocal.setOnClickListener(mOnClickListener);
			searchSubtitleOnline.setOnClickListener(mOnClickListener);
			switchSubtitle.setOnClickListener(mOnClickListener);
			subtitlePrev.setOnClickListener(mOnClickListener);
			subtitleAfter.setOnClickListener(mOnClickListener);
			subtitleCalibration.setOnClickListener(mOnClickListener);

			// The switch entry appears only when the item lists more subtitles than the embedded
			// count. innerSubtitleCount stays 0 unless a subtitle was loaded.
			if (currentItem != null
					&& currentItem.subtitleList != null
					&& currentItem.subtitleList.size() > innerSubtitleCount) {
				switchSubtitle.setVisibility(View.VISIBLE);
			} else {
				switchSubtitle.setVisibility(View.GONE);
			}
			System.currentTimeMillis();
			if (mSdkVersion >= 11) {
				mOnSystemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// When system UI reappears, the panel and lock-tip counters restart. When
						// locked, the unlock icon is shown. The soft key bar is toggled only if
						// Home was not pressed.
						if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
							bottomBarTime = 0;
							mLockTipsHideTime = 7;
							if (mLockScreen) {
								if (!unLockScreen.isShown())
									unLockScreen.setVisibility(View.VISIBLE);
								if (!isHomeKeyPressed) {
									if (!isVisible)
									{
										switchSoftKeyBarVisiblity();
									}
								}
							} else
							{
								if (!mShownPlayContollerPanel) {
									switchPlayContollerPanel();
								}

							}
						} else {
							isVisible = false;
							if (mLockScreen) {
								if (unLockScreen.isShown())
									unLockScreen.setVisibility(View.GONE);
							}
						}
					}
				};
			}
		}
	}
}
