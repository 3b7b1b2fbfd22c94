/*
 * Runs a video player screen: it builds a playlist from intent extras, restores brightness and
 * volume, follows the orientation sensor, sizes the video surface and positions overlay controls.
 * onCreate calls initData to resolve the playlist, current index and path. Only when a path
 * survives does it call initSettings, which loads settings, calls initExtras to start the sensor
 * listener and then setIsVerticleDefault. Entries ending in ".mboept" are decrypted temporarily in
 * initData and re-encrypted in onDestroy, with playStateMap keyed by path. resizeLayout and
 * changePlayerScale dereference the view fields, so those fields must be assigned before either
 * runs.
 */
package com.talrolio.android.nil.sec.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.lib.SubtitleLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataGlobalSetting;
import com.talrolio.android.nil.sec.data.DataSetting;
import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.lib.LocalVideoScanLib;
import com.talrolio.android.nil.sec.ui.view.DialogAudioChannel;
import com.talrolio.android.nil.sec.ui.view.DialogDLNASelected;
import com.talrolio.android.nil.sec.ui.view.DialogLoopMode;
import com.talrolio.android.nil.sec.ui.view.DialogScreenshot;
import com.talrolio.android.nil.sec.ui.view.DialogSpeed;
import com.talrolio.android.nil.sec.ui.view.DialogSubtitle;
import com.talrolio.android.nil.sec.utils.ExtraFileLib;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.ui.view.DialogFastForwardTime;
import com.talrolio.android.nil.ui.view.StrokeTextView;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityPlayerBase extends BaseActivity{

	private boolean isHorizontal = true;
	LinearLayout player_normal_top_layout;
	LinearLayout player_normal_bottom_layout;
	LinearLayout player_speed_layout;
	LinearLayout player_normal_seek_layout;
	LinearLayout player_normal_list_layout;
	ImageView player_normal_screen_rotation;
	ImageView player_normal_unlock_button;
	RelativeLayout player_normal_ab_loop_layout;
	/**
	 * Output of changePlayerScale in pixels; it keeps its old value when that method returns early
	 * because the video size is unknown.
	 */
	public int playerWidth = 0;
	public int playerHeight = 0;
	/**
	 * Ratio used by PLAY_DISPLAY_MODE_CUSTOM; it starts at 16:9 and playIndexOf overwrites it with
	 * the current video's saved ratio.
	 */
	int displayCustomScaleWidth = 16;
	int displayCustomScaleHeight = 9;

	StrokeTextView player_normal_subtitle_label;
	View player_normal_subtitle_line;

	DialogFastForwardTime fastForwardTime;

	DialogLoopMode dialogLoopMode;

	/**
	 * Set from SDK_INT in initExtras, then overwritten by setIsVerticleDefault from the string SDK
	 * field.
	 */
	int mSdkVersion = 0;
	/**
	 * Decides the orientation every changeOrientation request picks: portrait when true, sensor
	 * landscape when false. setIsVerticleDefault recomputes it from settings.
	 */
	boolean isVerticleDefault = true;//默认是竖屏

	/**
	 * When true, changeOrientation does nothing, so the sensor bands never request an orientation.
	 */
	boolean isVerticlePlay = false;

	public int recyle_partly_start_time = 0;
	public int recyle_partly_end_time = 0;

	//音量/亮度 处理
	int maxVolume = 0;
	/**
	 * Last volume applied by exchangeVolume. Outside the ZhiCheLian variant it may lie between
	 * maxVolume and twice maxVolume, and the excess then drives the view's volume multiplier.
	 */
	float currentVolume;
	/**
	 * Last window brightness applied, always within 0.01 to 1.0 after exchangeBrightness.
	 */
	float currentBrightness;

	/**
	 * One of STATE_PLAY, STATE_PAUSE or STATE_STOP; playNextOrPre sets lastPlayerState to
	 * STATE_PLAY before switching videos.
	 */
	public int playerState = STATE_STOP;
	public int lastPlayerState = playerState;
	/**
	 * One of the PLAY_DISPLAY_MODE constants; changePlayerScale stores the requested mode here
	 * even when it cannot compute a size.
	 */
	public int playerDisplayMode = PLAY_DISPLAY_MODE_FULL_SCREEN;
	/**
	 * One of the LOOP_MODE constants, read from settings in initData. lastPlayerLoopMode holds the
	 * mode to return to, and it is never AB.
	 */
	public int playerLoopMode = LOOP_MODE_OFF;
	public int lastPlayerLoopMode = LOOP_MODE_OFF;
	/**
	 * Zero until changePlayerScale reads them from mMoboVideoView; once nonzero they are reused on
	 * later calls without another read.
	 */
	public int videoWidth = 0, videoHeight = 0;

	public long currentPlayTime = 0;
	public long durationTime = 0;
	public int audioIndex;

	public DataVideo currentVideoData;
	public String currentVideoPath;
	public int currentVideoIndex;
	RelativeLayout player_normal_seek_info_layout;
	/**
	 * Replaced in initData by the resolved list; the current index always points into it once
	 * initData finishes without calling finish.
	 */
	public ArrayList<DataVideo> playList = new ArrayList<DataVideo>();
	public ArrayList<String> pathList = new ArrayList<String>();
	/**
	 * Maps each playlist path to true; it is rebuilt in initData and filled again in onDestroy.
	 */
	public HashMap<String, Boolean> playStateMap = new HashMap<String, Boolean>();

	public boolean isScreenOff = false;
	public boolean isFromScreenOff = false;
	public boolean isFromPlayList = false;
	/**
	 * 代表当前处于播放状态
	 */
	public static final int STATE_PLAY = 0;
	/**
	 * 代表当前处于暂停状态
	 */
	public static final int STATE_PAUSE = STATE_PLAY + 1;
	/**
	 * 代表当前处于停止状态
	 */
	public static final int STATE_STOP = STATE_PLAY + 2;
	/** 正常比例 填满全屏  */
	public static final int PLAY_DISPLAY_MODE_FULL_SCREEN = 0;
	/** 拉伸填充 填满全屏  */
	public static final int PLAY_DISPLAY_MODE_STRETCH = 1;
	/** 裁剪 填满全屏  */
	public static final int PLAY_DISPLAY_MODE_CUT = 2;
	/** 原始比例  */
	public static final int PLAY_DISPLAY_MODE_SQUARE = 3;
	/** 自定义显示比例  */
	public static final int PLAY_DISPLAY_MODE_CUSTOM = 4;
	/** 16:9  */
	public static final int PLAY_DISPLAY_MODE_16 = 5;
	/** 4:3  */
	public static final int PLAY_DISPLAY_MODE_4 = 6;

	/**
	 * 列表循环
	 */
	public static final int LOOP_MODE_LIST = 1;
	/**
	 * 无循环
	 */
	public static final int LOOP_MODE_OFF = LOOP_MODE_LIST - 1;
	/**
	 * 随机播放
	 */
	public static final int LOOP_MODE_RANDOM = LOOP_MODE_LIST + 1;
	/**
	 * 单曲循环
	 */
	public static final int LOOP_MODE_SINGLE = LOOP_MODE_LIST + 2;
	/**
	 * AB循环
	 */
	public static final int LOOP_MODE_AB = LOOP_MODE_LIST + 3;
	/**
	 * Shares the value 5 with LOOP_MODE_SINGLE_PLAY, so the switch in playNextOrPre treats the two
	 * alike.
	 */
	public static final int LOOP_MODE_NULL = LOOP_MODE_LIST + 4;
	int sortIndex = 0;


	/**
	 * 单曲播放完不按BACK就关闭播放，其他模式有不同策略
	 */
	public static final int LOOP_MODE_SINGLE_PLAY = LOOP_MODE_LIST + 4;
	/**
	 * Null until assigned. exchangeVolume and exchangeAudio check for null, but changePlayerScale
	 * dereferences it directly.
	 */
	public MoboVideoView mMoboVideoView = null;

	/**
	 * Created in onCreate when a path was resolved, or lazily by checkAndLoadSubtitle; the close
	 * methods assume it exists.
	 */
	public SubtitleLib mSubtitleLib = null;

	/**
	 * Both are set back to true by playNextOrPre before the next video starts.
	 */
	boolean isLeftChannelEnabled = true;
	boolean isRightChannelEnabled = true;

	DialogSubtitle dialogSubtitle;
	DialogAudioChannel dialogAudioChannel;
	DialogSpeed dialogSpeed;
	DialogDLNASelected dialogDLNA;
	DialogScreenshot dialogScreenshot;
	/**
	 * Sort settings read in initData; when none is stored, one is built from the global sort index
	 * and direction and saved back.
	 */
	DataSort lastDatasort;
	DataSort playListDatasort;

	/**
	 * Intent extra keys read by initData; which list extra is present picks the branch that builds
	 * the playlist.
	 */
	public static final String KEY_VIDEO_PLAY_FROM_PLAYLIST = "KEY_VIDEO_PLAY_FROM_PLAYLIST";
	public static final String KEY_VIDEO_PLAY_FROM_START = "KEY_VIDEO_PLAY_FROM_START";
	public static final String KEY_VIDEO_PLAY_BY_SAVED_SPEED = "KEY_VIDEO_PLAY_BY_SAVED_SPEED";

	public static final String KEY_VIDEO_PATH = "KEY_VIDEO_PATH";
	public static final String KEY_VIDEO_PATH_ARRAYLIST = "KEY_VIDEO_PATH_ARRAYLIST";
	public static final String KEY_VIDEO_FOLDER_LIST = "KEY_VIDEO_FOLDER_LIST";
	public static final String KEY_VIDEO_LIST_INDEX = "KEY_VIDEO_LIST_INDEX";
	public static final String KEY_VIDEO_ARRAYLIST = "KEY_VIDEO_ARRAYLIST";
	public static final String KEY_VIDEO_SORT_TYPE = "KEY_VIDEO_SORT_TYPE";

	DataSetting dataSetting;
	DataGlobalSetting dataGlobalSetting;

	/**
	 * Message codes for a handler; they are not used in this class.
	 */
	public static final int msg_refresh_ui_timed = 111001;
	public static final int msg_send_danmu = 111002;
	public static final int msg_refresh_ui_ab = 111003;
	public static final int msg_refresh_ui_closetime = 111004;
	AudioManager audioManager;
	/**
	 * Window attributes fetched once and reused, so each brightness change edits and re-applies
	 * the same object.
	 */
	WindowManager.LayoutParams lp;
	IWXAPI wxApi;

	/**
	 * While true, the default rotation mode does not switch the activity back to free sensor
	 * orientation.
	 */
	boolean isCut = false;
	/**
	 * Preferences file "open_manager"; initSettings reads the "player_first_open" flag into
	 * firstOpen.
	 */
	SharedPreferences sp = null;
	SharedPreferences.Editor edit = null;
	boolean firstOpen = false;
	boolean playFromStart = false;

	/**
	 * On API N and above, true puts the side inset on the right of the controls and false puts it
	 * on the left.
	 */
	boolean isRightOfContent = true;
	boolean needRestoreSpeed = false;// 根据条件确认是否需要恢复播放速度

	/**
	 * Passed to resizeLayout by changeOrientation as the status bar visibility.
	 */
	boolean isMainUIVisible = true;

	protected final int UI_STATE_UNLOCKED = 1;
	protected final int UI_STATE_LOCKED = UI_STATE_UNLOCKED + 1;
	/**
	 * While locked, resizeLayout positions only the unlock button, and the sensor listener may
	 * lock the orientation.
	 */
	int uiLockState = UI_STATE_UNLOCKED;

	View player_more_menu_view;
	View player_more_menu_space;

	ImageView player_normal_lock_screen;

	/**
	 * While true, changeOrientation requests an orientation but skips resizeLayout.
	 */
	boolean isFirst = true;

	//保持活动
	PowerManager.WakeLock mWakeLock = null;

	/**
	 * Created and enabled in initExtras, disabled in releaseExtras during onDestroy.
	 */
	OrientationEventListener mOrientationEventListener = null;

	/**
	 * Quadrant from 1 to 4 computed by initInterval. lastInterval holds the previous quadrant, and
	 * -1 forces the next quadrant to count as a change.
	 */
	int interval = -1;
	int lastInterval = -1;
	/**
	 * Latest sensor angle in degrees, or -1 when the device reports no orientation, such as when
	 * it lies flat.
	 */
	int angulation = 0;

	/**
	 * Status bar height and side and bottom insets, refreshed at the start of each resizeLayout
	 * call.
	 */
	int statusBarHeight = 0;
	int rightMargin = 0;
	int bottomMargin = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData may call finish and clear currentVideoPath; finish does not stop onCreate, so
		// the null check keeps settings and the subtitle library from being set up for a screen
		// that is closing.
		initData();
		if (currentVideoPath != null) {
			initSettings();
			mSubtitleLib = new SubtitleLib();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Mirrors the decrypt loop at the end of initData. Each ".mboept" entry that still has a
		// temporarily decrypted copy is encrypted again before the screen goes away.
		for (int i = 0; i < playList.size(); i++) {
			String filePath = playList.get(i).filefullpath;
			playStateMap.put(filePath, true);
			if (filePath.endsWith(".mboept") && LocalDataManager.getInstance(this).hasTemporaryDecrypted(filePath)) {
				LocalDataManager.getInstance(this).encryptTemporary(filePath);
			}
		}
		// Clears the keep-screen-on flag and stops the orientation listener.
		releaseExtras();
	}

	protected void initData() {
		currentVideoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
		isFromPlayList = getIntent().getBooleanExtra(KEY_VIDEO_PLAY_FROM_PLAYLIST, false);
		if (currentVideoPath != null && currentVideoPath.startsWith("https")) {
			currentVideoPath = currentVideoPath.replace("https", "http");
		}
		playList = (ArrayList<DataVideo>) getIntent().getSerializableExtra(KEY_VIDEO_ARRAYLIST);
		// Remembers whether the DataVideo list came from the intent. The normalisation loop below
		// then keeps those objects as given instead of swapping in folder copies.
		boolean getDataVideoListFromIntent = false;
		if (playList != null) {
			getDataVideoListFromIntent = true;
		}
		pathList = (ArrayList<String>) getIntent().getSerializableExtra(KEY_VIDEO_PATH_ARRAYLIST);
		ArrayList<String> folderList = (ArrayList<String>) getIntent().getSerializableExtra(KEY_VIDEO_FOLDER_LIST);
		currentVideoIndex = getIntent().getIntExtra(KEY_VIDEO_LIST_INDEX, 0);
		playFromStart = getIntent().getBooleanExtra(KEY_VIDEO_PLAY_FROM_START, false);
		needRestoreSpeed = getIntent().getBooleanExtra(KEY_VIDEO_PLAY_BY_SAVED_SPEED, false);
		lastDatasort = LocalDataManager.getInstance(this).getDataGlobalSetting().getDataSort();
		if (lastDatasort == null) {
			lastDatasort = new DataSort();
			lastDatasort.sortTypeIndex = LocalDataManager.getInstance(this).getDataGlobalSetting().getSortTypeIndex();
			lastDatasort.isSortDesc = LocalDataManager.getInstance(this).getDataGlobalSetting().isSortDesc();
			LocalDataManager.getInstance(this).getDataGlobalSetting().setDataSort(lastDatasort);
		}
		// The sort index is kept even though no branch below reorders the list with it.
		sortIndex = lastDatasort.sortTypeIndex;
		playerLoopMode = LocalDataManager.getInstance(this).getSetting().getPlayerLoopMode();
		// AB loop is not carried over as the previous mode.
		if (playerLoopMode == LOOP_MODE_AB) {
			lastPlayerLoopMode = LOOP_MODE_OFF;
		} else {
			lastPlayerLoopMode = playerLoopMode;
		}
		//有可能是文件夹页进入的，通过文件夹获取播放列表
		if (folderList != null && folderList.size() > 0) {
			for (int i = 0; i < folderList.size(); i++) {
				String playVideoOfFolder = folderList.get(i);
				File videoFolder = new File(playVideoOfFolder);
				// A folder counts when it exists on disk or is one of the two virtual names. The
				// playlist is recreated on each matching folder, so the last match wins. An index
				// past its end leaves the current video unchanged until the clamp at the end of
				// the method.
				if (playVideoOfFolder != null && (videoFolder.exists() || (playVideoOfFolder.equals("/AllFolder") || playVideoOfFolder.equals("/Encrypt")))) {
					DataFolder dataFolder = LocalDataManager.getInstance(this).getDataFolder(playVideoOfFolder);
					playList = new ArrayList<DataVideo>();
					if (dataFolder != null) {
						playList.addAll(dataFolder.getVideoList());
					}

					if (playList != null && playList.size() > currentVideoIndex) {
						currentVideoData = playList.get(currentVideoIndex);
						currentVideoPath = currentVideoData.filefullpath;
					}
				}
			}
		} else if (playList != null && playList.size() != 0) {
			currentVideoData = playList.get(currentVideoIndex);
			if (currentVideoPath == null) {
				currentVideoPath = currentVideoData.filefullpath;
			}
		} else {
			playList = new ArrayList<DataVideo>();
			if (pathList != null) {
				playList = LocalDataManager.getInstance(this).getDataVideoListOf(this, pathList);
				// Without an explicit index, the playlist position of the last played path is
				// used, and the last match wins on duplicates. When the path is absent the index
				// stays at the default 0.
				if (!getIntent().hasExtra(KEY_VIDEO_LIST_INDEX)) {
					String lastPath = LocalDataManager.getInstance(this).getDataGlobalSetting().getLastPlayedVideoPath();
					if (playList.size() > 0 && lastPath != null) {
						for (int i = 0; i < playList.size(); i++) {
							if (lastPath.equals(playList.get(i).filefullpath)) {
								currentVideoIndex = i;
							}
						}
					}
				}
				if (playList.size() > 0 && currentVideoIndex < playList.size()) {
					currentVideoData = playList.get(currentVideoIndex);
					if (currentVideoPath == null) {
						currentVideoPath = currentVideoData.filefullpath;
					}
				}
			} else {
				// Single-path case: a file URI loses its scheme, and a content URI is resolved to
				// a file path, falling back to the raw extra when resolution fails.
				if (currentVideoPath != null && currentVideoPath.startsWith("file://")) {
					currentVideoPath = currentVideoPath.replace("file://", "");
				} else if (currentVideoPath != null && currentVideoPath.startsWith("content://")) {
					currentVideoPath = ExtraFileLib.getPath(this, Uri.parse(currentVideoPath));
					if (currentVideoPath == null) {
						currentVideoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
					}
				}
				if (currentVideoPath == null) {
					// finish does not end this method, so the explicit return keeps the null path
					// from reaching the string handling below.
					finish();
					return;
				}
				if (LocalDecodeModelLib.getInstance(this).checkIsOnlineVideo(currentVideoPath)) {
					currentVideoData = new DataVideo();
					currentVideoData.filefullpath = currentVideoPath;
					if (!currentVideoPath.endsWith(("/"))) {
						currentVideoData.name = currentVideoPath.substring(currentVideoPath.lastIndexOf("/") + 1);
					} else {
						currentVideoData.name = currentVideoPath;
					}
					currentVideoData.fileName = currentVideoData.name.contains(".") ? currentVideoData.name.substring(0, currentVideoData.name.lastIndexOf(".")) : currentVideoData.name;
				} else {
					currentVideoData = LocalVideoScanLib.getItem(currentVideoPath);
					if (currentVideoData == null) {
						currentVideoData = new DataVideo();
						currentVideoData.filefullpath = currentVideoPath;
						currentVideoData.name = currentVideoPath.substring(currentVideoPath.lastIndexOf("/") + 1);
						int index1 = currentVideoPath.lastIndexOf("/") + 1;
						int index2 = currentVideoPath.lastIndexOf(".");
						// The dot must come after the last slash to count as an extension.
						// "/sdcard/.hidden" has index1 8 and index2 8, so fileName falls back to
						// ".hidden". "/a.b/video" keeps "video".
						if (index2 > index1) {
							currentVideoData.fileName = currentVideoPath.substring(index1, index2);
						} else {
							currentVideoData.fileName = currentVideoData.name;
						}
					} else {
						// A scanned entry carries a saved resume position; clearing it makes
						// playback start at zero when the caller asked for that.
						if (playFromStart) {
							currentVideoData.setLastEndTime(0);
						}
					}
				}
				// pathList is null in this branch, so the resolved video becomes the single
				// playlist entry.
				if (pathList == null) {
					playList.add(currentVideoData);
				}
			}
		}
		for (int i = 0; i < playList.size(); i++) {
			DataVideo video = playList.get(i);
			if (video != null && video.filefullpath != null) {
				// Online entries are left as they are. Local entries are marked not new, and when
				// the list was not passed in, they are swapped for the folder's cached object so
				// later changes land on the shared copy.
				if (LocalDecodeModelLib.getInstance(this).checkIsOnlineVideo(video.filefullpath)) {
					playList.set(i, video);
				} else {
					File file = new File(video.filefullpath);
					if (file != null) {
						if (getDataVideoListFromIntent) {
							video.setNew(false);
						} else {
							String path = file.getParent();
							DataFolder folder = LocalDataManager.getInstance(this).getDataFolder(path);
							if (folder != null) {
								DataVideo tmpDataVideo = folder.getDataVideo(video.filefullpath);
								if (tmpDataVideo != null) {
									tmpDataVideo.setNew(false);
									playList.set(i, tmpDataVideo);
								}
							}
						}
					}
				}
			}
		}
		//判断哪些需要加密哪些需要解密
		if (playStateMap != null && playStateMap.size() > 0) {
			// Resets the map so paths from an earlier intent do not survive; it is filled fresh
			// from the current playlist.
			playStateMap.clear();
			playStateMap = new HashMap<String, Boolean>();
		}
		for (int i = 0; i < playList.size(); i++) {
			String filePath = playList.get(i).filefullpath;
			playStateMap.put(filePath, true);
			// Each encrypted entry with a temporarily encrypted copy is decrypted for playback;
			// onDestroy performs the reverse step.
			if (filePath.endsWith(".mboept") && LocalDataManager.getInstance(this).hasTemporaryEncrypted(filePath)) {
				LocalDataManager.getInstance(this).decryptTemporary(filePath);
			}
		}

		if (playList != null && playList.size() != 0) {
			// An out-of-range index falls back to 0. For example, index 5 with a three-entry list
			// plays entry 0. An empty list clears the path so onCreate skips setup, then closes
			// the screen.
			if (currentVideoIndex >= playList.size()) {
				currentVideoIndex = 0;
			}
			currentVideoData = playList.get(currentVideoIndex);
		} else {
			currentVideoPath = null;
			finish();
		}
	}

	protected void initSettings() {
		// Registers the share API under the app id before any share call can use wxApi.
		wxApi = WXAPIFactory.createWXAPI(this, GlobalUtils.WECHAT_APP_ID);
		wxApi.registerApp(GlobalUtils.WECHAT_APP_ID);
		dataSetting = LocalDataManager.getInstance(this).getSetting();
		dataGlobalSetting = LocalDataManager.getInstance(this).getDataGlobalSetting();

		// Brightness and volume restore mode: 1 uses the values saved on the video, 2 uses the
		// last global values, and a negative value means nothing was saved. Other modes keep the
		// current system levels.
		if (dataSetting.getBrightnessSaveSettingIndex() == 1) {
			if (currentVideoData.getCurrentBrightness() >= 0) {
				exchangeBrightness(currentVideoData.getCurrentBrightness());
			}
			if (currentVideoData.getCurrentVolume() >= 0) {
				exchangeVolume(currentVideoData.getCurrentVolume());
			}
		} else if (dataSetting.getBrightnessSaveSettingIndex() == 2) {
			if (dataSetting.getLastBrightness() >= 0) {
				exchangeBrightness(dataSetting.getLastBrightness());
			}
			if (dataSetting.getLastVolume() >= 0) {
				exchangeVolume(dataSetting.getLastVolume());
			}
		}
		sp = getSharedPreferences("open_manager", MODE_PRIVATE);
		edit = sp.edit();
		firstOpen = sp.getBoolean("player_first_open", true);
		// initExtras must run after dataSetting is loaded, because the sensor callback reads it on
		// every tick.
		initExtras();

		setIsVerticleDefault();

	}

	protected void initExtras() {
		mSdkVersion = android.os.Build.VERSION.SDK_INT;
		enableScreenOnSetting();

		mOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {

			@Override
			public void onOrientationChanged(int orientation) {
				// Every sensor tick stores the angle. A locked UI with the lock-orientation
				// setting pins the current orientation before any rotation setting is considered.
				angulation = orientation;
				if (uiLockState == UI_STATE_LOCKED && dataSetting.isLockScreenOrientation()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
				} else {
					// Rotation modes 1 and 2 react only when the quadrant changes, so
					// changeOrientation is not called on every small sensor movement.
					if ((dataSetting.getScreenRotationSettingIndex() == 1 || dataSetting.getScreenRotationSettingIndex() == 2)) {
						initInterval();
						if (lastInterval != interval) {
							lastInterval = interval;
							changeOrientation();
						}
					} else if (dataSetting.getScreenRotationSettingIndex() == 3) {
						// Mode 3 pins the orientation and resets lastInterval, so switching back
						// to mode 1 or 2 reacts on the next tick.
						lastInterval = -1;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
					} else {
						// In the default mode, free sensor rotation is restored only while no
						// player dialog is showing and isCut is false, so an open dialog keeps its
						// orientation.
						if ((dialogSubtitle == null || !dialogSubtitle.isShowing()) && (dialogAudioChannel == null || !dialogAudioChannel.isShowing()) && (dialogSpeed == null || !dialogSpeed.isShowing()) && (dialogLoopMode == null || !dialogLoopMode.isShowing()) && (dialogScreenshot == null || !dialogScreenshot.isShowing()) && !isCut && (dialogDLNA == null || !dialogDLNA.isShowing())) {
							lastInterval = -1;
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}
					}
				}
			}
		};
		mOrientationEventListener.enable();
	}

	protected void releaseExtras() {
		releaseScreenOnSetting();
		if (mOrientationEventListener != null) {
			mOrientationEventListener.disable();
		}
	}

	protected void playIndexOf(int index) {
		currentVideoIndex = index;
		currentVideoData = playList.get(index);
		currentVideoPath = currentVideoData.filefullpath;
		// Scale mode 1 reuses the last global display mode; otherwise the mode saved on the video
		// is used. dataSetting must already be loaded, and an out-of-range index throws.
		if (dataSetting.getSaveScaleType() == 1) {
			playerDisplayMode = dataSetting.getLastScaleType();
		} else {
			playerDisplayMode = currentVideoData.getPlayerDisplayMode();
		}
		displayCustomScaleWidth = currentVideoData.getDisplayCustomScaleWidth();
		displayCustomScaleHeight = currentVideoData.getDisplayCustomScaleHeight();
		// Same brightness and volume restore rules as initSettings, skipped entirely for the
		// ZhiCheLian variant.
		if (!PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
			if (dataSetting.getBrightnessSaveSettingIndex() == 1) {
				if (currentVideoData.getCurrentBrightness() >= 0) {
					exchangeBrightness(currentVideoData.getCurrentBrightness());
				}
				if (currentVideoData.getCurrentVolume() >= 0) {
					exchangeVolume(currentVideoData.getCurrentVolume());
				}
			} else if (dataSetting.getBrightnessSaveSettingIndex() == 2) {
				if (dataSetting.getLastBrightness() >= 0) {
					exchangeBrightness(dataSetting.getLastBrightness());
				}
				if (dataSetting.getLastVolume() >= 0) {
					exchangeVolume(dataSetting.getLastVolume());
				}
			}
		}
	}

	protected void enableScreenOnSetting() {
		//让屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	protected void releaseScreenOnSetting() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	protected void keepAliveWhileScreenOff() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while the screen is off;
		// releaseAliveWhileScreenOff ends it.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MoboPlayer");
		mWakeLock.acquire();
	}

	protected void releaseAliveWhileScreenOff() {
		if (mWakeLock != null) {
			mWakeLock.release();
			// Clearing the field makes a second release call do nothing.
			mWakeLock = null;
		}
	}

	protected void changePlayerScale(int displayMode) {
		playerDisplayMode = displayMode;
		// The video size is read from the view only when it is not cached yet. If the decoder
		// still reports zero, the method returns with only playerDisplayMode updated.
		if (videoHeight == 0 || videoWidth == 0) {
			videoWidth = mMoboVideoView.getVideoWidth();
			videoHeight = mMoboVideoView.getVideoHeight();
			if (videoHeight == 0 || videoWidth == 0) {
				return;
			}
		}
		int rotateAngle = mMoboVideoView.getRotateAngle();
		// Width over height as a float. For example, 1920x1080 gives 1.777.
		float videoAspect = 1 * videoWidth / (videoHeight * 1.0f);
		float scaleRatio = videoAspect;
		int dstWidth = 0;
		int dstHeight = 0;
		// Refreshes the real screen size, including any virtual key area, before the size is
		// computed.
		Global.getRealSize(this);
		int screenHeight = Global.realScreenHeight;//some devices maybe contain virtual keys
		int screenWidth = Global.realScreenWidth;//some devices maybe contain virtual keys
		if (displayMode == PLAY_DISPLAY_MODE_CUSTOM) {
			if (displayCustomScaleWidth != 0 && displayCustomScaleHeight != 0) {
				scaleRatio = displayCustomScaleWidth / (displayCustomScaleHeight * 1.0f);
				float screenAspect = 1.0f * screenWidth / screenHeight;
				// Fits the custom ratio inside the screen. For example, a 2340x1080 screen (2.17)
				// with a 4:3 ratio (1.33) is wider, so the result is 1440x1080.
				if (screenAspect > 1.0f * displayCustomScaleWidth / displayCustomScaleHeight) {
					dstWidth = displayCustomScaleWidth * screenHeight / displayCustomScaleHeight;
					dstHeight = screenHeight;
				} else {
					dstWidth = screenWidth;
					dstHeight = displayCustomScaleHeight * screenWidth / displayCustomScaleWidth;
				}
			}
		} else if (displayMode == PLAY_DISPLAY_MODE_FULL_SCREEN) {
			//修正错误旋转角度
			if (screenHeight > screenWidth && (rotateAngle == 90 || rotateAngle == 270)) {
				scaleRatio = 1.0f * screenHeight / screenWidth;
			} else {
				scaleRatio = 1.0f * screenWidth / screenHeight;
			}
			if (screenWidth > (int) (screenHeight * videoAspect)) {
				screenWidth = (int) (screenHeight * videoAspect);
			} else {
				screenHeight = (int) (screenWidth / videoAspect);
			}
			dstWidth = screenWidth;
			dstHeight = screenHeight;
		} else if (displayMode == PLAY_DISPLAY_MODE_STRETCH) {
			dstWidth = screenWidth;
			dstHeight = screenHeight;
		} else if (displayMode == PLAY_DISPLAY_MODE_CUT) {
			float screenAspect = 1.0f * screenWidth / screenHeight;
			// Cut mode covers the screen and overflows one side. A 90 or 270 degree rotation
			// inverts the aspect first. For example, a portrait 1080x2340 screen (0.46) with a
			// 1.777 video widens to about 4160x2340. When the aspects are equal, both branches run
			// and the size stays the same.
			if (rotateAngle == 90 || rotateAngle == 270) {
				videoAspect = 1 / videoAspect;
			}
			if (!(screenAspect > videoAspect)) {
				screenWidth = (int) (screenHeight * videoAspect);
			}
			if (!(screenAspect < videoAspect)) {
				screenHeight = (int) (screenWidth / videoAspect);
			}
			dstWidth = screenWidth;
			dstHeight = screenHeight;
		} else if (displayMode == PLAY_DISPLAY_MODE_SQUARE) {
			// Original mode uses the native video pixel size, unrelated to the screen size.
			dstWidth = videoWidth;
			dstHeight = videoHeight;
		} else if (displayMode == PLAY_DISPLAY_MODE_16) {
			scaleRatio = 16.0f / 9;
			// Letterboxes a 16:9 box. For example, a 2340x1080 screen (2.17) gives 1920x1080, and
			// a 1080x2340 screen gives 1080x607.
			if (screenWidth * 1.0f / screenHeight > 16.0f / 9) {
				dstWidth = screenHeight * 16 / 9;
				dstHeight = screenHeight;
			} else {
				dstWidth = screenWidth;
				dstHeight = screenWidth * 9 / 16;
			}
		} else if (displayMode == PLAY_DISPLAY_MODE_4) {
			scaleRatio = 4.0f / 3;
			if (screenWidth * 1.0f / screenHeight > scaleRatio) {
				dstWidth = screenHeight * 4 / 3;
				dstHeight = screenHeight;
			} else {
				dstWidth = screenWidth;
				dstHeight = screenWidth * 3 / 4;
			}
		}
		// When rotated, stretch and cut keep their size and original mode swaps width and height.
		// The ratio modes take their height from width times scaleRatio, clamped to the screen.
		// For example, full screen on 2340x1080 with a 1920x1080 video gives a height of 4160,
		// which clamps to 1080 with a width of 498.
		if (rotateAngle == 90 || rotateAngle == 270) {
			if (displayMode == PLAY_DISPLAY_MODE_STRETCH || displayMode == PLAY_DISPLAY_MODE_CUT) {
				playerWidth = dstWidth;
				playerHeight = dstHeight;
			} else if (displayMode != PLAY_DISPLAY_MODE_16 && displayMode != PLAY_DISPLAY_MODE_4 && displayMode != PLAY_DISPLAY_MODE_CUSTOM && displayMode != PLAY_DISPLAY_MODE_FULL_SCREEN) {
				playerWidth = dstHeight;
				playerHeight = dstWidth;
			} else {
				playerWidth = dstWidth;
				playerHeight = (int) (dstWidth * scaleRatio);
				if (playerWidth > Global.realScreenWidth) {
					playerWidth = Global.realScreenWidth;
					playerHeight = (int) (Global.realScreenWidth * scaleRatio);
				}
				if (playerHeight > Global.realScreenHeight) {
					playerHeight = Global.realScreenHeight;
					playerWidth = (int) (Global.realScreenHeight / scaleRatio);
				}
			}
		} else {
			playerWidth = dstWidth;
			playerHeight = dstHeight;
		}
	}

	protected float exchangeVolume(float currentVolume) {
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
		// The ZhiCheLian variant only caps at the system maximum. Otherwise values up to twice the
		// maximum are allowed, and the excess above the maximum becomes a software multiplier on
		// the view.
		if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
			if (currentVolume > maxVolume) {
				currentVolume = maxVolume;
			}
		} else {
			if (currentVolume > maxVolume) {
				if (currentVolume > maxVolume * 2) {
					currentVolume = maxVolume * 2;
				} else if (mMoboVideoView != null && ((((currentVolume - maxVolume) * 10) % 10) == 0.0f)) {
					mMoboVideoView.setVolumeMultiplier(currentVolume / maxVolume);
				}
			} else {
				if (currentVolume < 0) {
					// Below the maximum, a negative value is raised to 0 and any boost is reset to
					// a multiplier of 1.
					currentVolume = 0;
				}
				if (mMoboVideoView != null) {
					mMoboVideoView.setVolumeMultiplier(1.0f);
				}
			}
		}
		this.currentVolume = currentVolume;
		// The stream index is the value truncated to int; the returned value is the clamped float,
		// so callers can track fractional steps.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) this.currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		return currentVolume;
	}

	protected float exchangeBrightness(float currentBrightness) {
		if (lp == null) {
			lp = getWindow().getAttributes();
		}

		// Brightness is clamped to 0.01..1.0, so 0 or a negative input becomes 0.01. It applies to
		// this window only, not to the system setting.
		if (currentBrightness >= 1.0f) {
			currentBrightness = 1.0f;
		}

		if (currentBrightness <= 0.01) {
			currentBrightness = 0.01f;
		}
		lp.screenBrightness = currentBrightness;
		this.currentBrightness = currentBrightness;
		getWindow().setAttributes(lp);
		return currentBrightness;
	}

	/**
	 * Empty here; playNextOrPre calls it before finishing or replaying, and subclasses can
	 * override it.
	 */
	public void stopPlay() {
	}

	public void playNextOrPre(boolean isNext) {
		lastPlayerState = STATE_PLAY;
		switch (playerLoopMode) {
		// No loop: stepping past either end stops playback and closes the screen instead of
		// wrapping.
		case LOOP_MODE_OFF:
			if (isNext) {
				currentVideoIndex++;
			} else {
				currentVideoIndex--;
			}

			if (currentVideoIndex < 0 || (playList != null && currentVideoIndex >= playList.size())) {
				stopPlay();
				finish();
				return;
			}
			break;
		case LOOP_MODE_LIST:
			if (isNext) {
				currentVideoIndex++;
			} else {
				currentVideoIndex--;
			}

			// List loop wraps around. With three entries, next from 2 goes to 0, and previous from
			// 0 goes to 2.
			if (playList != null && currentVideoIndex >= playList.size()) {
				currentVideoIndex = 0;
			} else if (playList != null && currentVideoIndex < 0) {
				currentVideoIndex = playList.size() - 1;
			}
			break;
		case LOOP_MODE_RANDOM:
			if (playList != null && playList.size() == 1) {
				currentVideoIndex = 0;
			} else {
				// Picks 0..99 and reduces it modulo the size, which may pick the current entry
				// again. For example, 0.537 gives 53, and 53 % 5 gives 3.
				currentVideoIndex = (int) (Math.random() * 100);
				currentVideoIndex = currentVideoIndex % playList.size();
			}
			break;
		case LOOP_MODE_SINGLE:
			stopPlay();
			// Single loop keeps the same index and clears the resume position, so playIndexOf
			// restarts the video.
			currentVideoData.setLastEndTime(0);//重新从头开始播放
			break;
		case LOOP_MODE_SINGLE_PLAY:
			//播完跳转界面
			stopPlay();
			finish();
			return;
		}
		// Both audio channels are re-enabled so a channel choice does not carry over to the next
		// video.
		isLeftChannelEnabled = true;
		isRightChannelEnabled = true;
		playIndexOf(currentVideoIndex);
	}

	protected void exchangeAudio(final int index) {
		// The channel switch runs on a new thread so the caller does not block. The lock covers
		// only starting the thread, not the switch itself.
		synchronized (this) {
			new Thread() {
				public void run() {
					if (mMoboVideoView != null) {
						mMoboVideoView.changeAudioChannel(index);
					}
				}
			}.start();
		}
	}

	//使用该方法时，需要先确保currentVideoData不为空
	protected void checkAndLoadSubtitle() {
		if (mSubtitleLib == null) {
			mSubtitleLib = new SubtitleLib();
		}
		// Each external subtitle found for the video is attached to it, with the first found path
		// passed true and the rest false.
		if (mSubtitleLib.loadSubTitleByVideo(currentVideoData.filefullpath)) {
			for (int i = 0; i < mSubtitleLib.subtitlePathList.size(); i++) {
				String subtitlePath = mSubtitleLib.subtitlePathList.get(i);
				if (i == 0) {
					currentVideoData.addSubtitle(currentVideoData.initSubtitle(subtitlePath, true));
				} else {
					currentVideoData.addSubtitle(currentVideoData.initSubtitle(subtitlePath, false));
				}
			}
		}
	}


	//打开列表中选中的所有字幕
	protected void openAllSelectSubtitle() {
		if (currentVideoData != null) {
			checkAndLoadSubtitle();
		}
		// Opens each subtitle in list order; unselected ones are skipped inside openSubtitle.
		if (currentVideoData != null && currentVideoData.subtitleList.size() > 0) {
			for (int i = 0; i < currentVideoData.subtitleList.size(); i++) {
				MediaLibrary.MediaItem.Subtitle subtitle = currentVideoData.subtitleList.get(i);
				openSubtitle(subtitle, i);
			}
		}
	}

	protected void openSubtitle(MediaLibrary.MediaItem.Subtitle subtitle, int arrayIndex) {
		if (subtitle.isSelected) {
			String subPath = "";
			// Embedded subtitles are read from the video file, with the list position as the
			// stream index. External ones use the path stored in name with stream 0. For example,
			// embedded at position 2 gives (video path, 2, 2), and external at 1 gives (name, 0,
			// 1).
			if (subtitle.isInnerSubtitle) {
				subPath = currentVideoData.filefullpath;
			} else {
				subPath = subtitle.name;
			}
			openSubtitle(subPath, subtitle.isInnerSubtitle ? arrayIndex : 0, arrayIndex);
		}
	}

	protected void openSubtitle(final String subPath, final int stream_index, final int sub_index) {
		new Thread() {
			@Override
			public void run() {
				// The library takes the subtitle slot before the stream index, which is the
				// reverse of this method's parameter order. Opening runs on a background thread.
				mSubtitleLib.openSubtitleFile(subPath, sub_index, stream_index);
			}
		}.start();
	}

	protected void closeSubtitle(MediaLibrary.MediaItem.Subtitle subtitle, int arrayIndex) {
		String subPath = "";
		// Uses the same path and index mapping as openSubtitle, but the close below runs on the
		// calling thread.
		if (subtitle.isInnerSubtitle) {
			subPath = currentVideoData.filefullpath;
		} else {
			subPath = subtitle.name;
		}
		closeSubtitle(subPath, subtitle.isInnerSubtitle ? arrayIndex : 0, arrayIndex);
	}

	protected void closeSubtitle(String subPath, int stream_index, int sub_index) {
		mSubtitleLib.closeSubtitle(subPath, sub_index, stream_index);
	}

	protected void closeAllSubtitle() {
		mSubtitleLib.closeAllSubtitle();
	}

	protected void closeAllSubtitleAndResetData() {
		// Does nothing when the video has no subtitles. Otherwise it closes them all and clears
		// every selection, so a later openAllSelectSubtitle opens none.
		if (currentVideoData != null && currentVideoData.subtitleList.size() > 0) {
			closeAllSubtitle();
			for (int i = 0; i < currentVideoData.subtitleList.size(); i++) {
				currentVideoData.subtitleList.get(i).isSelected = false;
			}
		}
	}

	public void initInterval() {
		// Maps the angle to quadrants: 45..135 gives 2, 136..224 gives 3, and 225..315 gives 4.
		// Anything else, including -1 when the device lies flat, gives 1.
		if (angulation >= 45 && angulation <= 315) {
			if (angulation >= 45 && angulation <= 135) {
				interval = 2;
			} else if (angulation > 135 && angulation < 225) {
				interval = 3;
			} else if (angulation >= 225 && angulation <= 315) {
				interval = 4;
			}
		} else {
			interval = 1;
		}
	}

	void changeOrientation() {
		if (!isVerticlePlay) {
			// Requests happen only in bands narrower than the quadrants, so angles such as 30 or
			// 140 change nothing. Every band picks the same result: portrait when
			// isVerticleDefault is true, sensor landscape otherwise. A showing screenshot dialog
			// is dismissed before portrait is requested.
			if (angulation >= 25 && angulation <= 335) {
				if (angulation >= 65 && angulation <= 115) {
					if (isVerticleDefault) {
						if (dialogScreenshot != null && dialogScreenshot.isShowing()) {
							dialogScreenshot.cancelDialog();
						}
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}
				} else if (angulation > 155 && angulation < 205) {
					if (!isVerticleDefault) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					} else {
						if (dialogScreenshot != null && dialogScreenshot.isShowing()) {
							dialogScreenshot.cancelDialog();
						}
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				} else if (angulation >= 245 && angulation <= 295) {
					if (isVerticleDefault) {
						if (dialogScreenshot != null && dialogScreenshot.isShowing()) {
							dialogScreenshot.cancelDialog();
						}
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}
				}
			} else {
				if (!isVerticleDefault) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				} else {
					if (dialogScreenshot != null && dialogScreenshot.isShowing()) {
						dialogScreenshot.cancelDialog();
					}
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
			// The layout is redone even when the angle fell between bands and no orientation was
			// requested.
			if (!isFirst) {
				resizeLayout(isMainUIVisible);
			}
		}
	}

	void setIsVerticleDefault() {
		try {
			// Parses the legacy string SDK field; if it cannot be parsed, the version becomes 0
			// and the API range check below does not apply.
			mSdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			mSdkVersion = 0;
		}
		if (dataSetting.getScreenRotationSettingIndex() == 2) {
			isVerticleDefault = true;
		} else {
			isVerticleDefault = false;
		}

		// API levels 11 to 13 always default to landscape, whatever the rotation setting says.
		if (mSdkVersion > 10 && mSdkVersion < 14) {
			isVerticleDefault = false;
		}
	}

	void resizeLayout(boolean isStatusBarVisible) {
		statusBarHeight = Global.getStatusBarHeight(this);
		rightMargin = Global.getScreentWidthChanged(this);
		bottomMargin = Global.getScreentHeightChanged(this);
		// Screen dimensions are initialised on demand, because the more-menu width below depends
		// on them.
		if (GlobalUtils.screenWidth == 0 || GlobalUtils.screenHeight == 0) {
			GlobalUtils.initVariables(this);
		}
		if(uiLockState == UI_STATE_UNLOCKED ){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// With the status bar visible, the top bar drops below it. Before API N (and not
			// ZhiCheLian) the side inset always goes on the right; from N it goes right or left
			// according to isRightOfContent. When the bar is hidden, only portrait keeps the top
			// margin.
			if (isStatusBarVisible) {
				layoutParams.topMargin = statusBarHeight;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
					layoutParams.rightMargin = rightMargin;
				} else {
					if (isRightOfContent && !PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
						layoutParams.rightMargin = rightMargin;
					} else {
						layoutParams.leftMargin = rightMargin;
					}
				}
			} else {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					layoutParams.topMargin = statusBarHeight;
				}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// In multi-window mode no screen inset touches this window, so the side margins
				// are cleared.
				if (isInMultiWindowMode()) {
					layoutParams.rightMargin = 0;
					layoutParams.leftMargin = 0;
				}
			}
			player_normal_top_layout.setLayoutParams(layoutParams);

			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (isStatusBarVisible) {
				// The bottom bar sits above the bottom inset, except on ZhiCheLian, where it sits
				// flush.
				if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
					layoutParams.bottomMargin = 0;
				} else {
					layoutParams.bottomMargin = bottomMargin;
				}
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
					layoutParams.rightMargin = rightMargin;
				} else {
					if (isRightOfContent && !PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
						layoutParams.rightMargin = rightMargin;
					} else {
						layoutParams.leftMargin = rightMargin;
					}
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					if (isInMultiWindowMode()) {
						layoutParams.bottomMargin = 0;
						layoutParams.rightMargin = 0;
						layoutParams.leftMargin = 0;
					}
				}
			}
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			player_normal_bottom_layout.setLayoutParams(layoutParams);

			LinearLayout.LayoutParams seekLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			seekLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			player_normal_seek_layout.setLayoutParams(seekLayoutParams);

			RelativeLayout.LayoutParams subtitleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (isStatusBarVisible) {
				// The subtitle label takes the bottom inset only on ZhiCheLian; otherwise it sits
				// at the bottom edge.
				if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
					subtitleLayoutParams.bottomMargin = bottomMargin;
				} else {
					subtitleLayoutParams.bottomMargin = 0;
				}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				if (isInMultiWindowMode()) {
					layoutParams.bottomMargin = 0;
				}
			}
			subtitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			player_normal_subtitle_label.setLayoutParams(subtitleLayoutParams);

			// Reuses the list panel's existing params and only adds right alignment and margins,
			// so values set elsewhere are kept.
			layoutParams = (RelativeLayout.LayoutParams) player_normal_list_layout.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//指定父容器内部对齐的视图组件
			if (isStatusBarVisible) {
				if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
					layoutParams.rightMargin = 0;
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						if (isRightOfContent) {
							layoutParams.rightMargin = rightMargin;
						} else {
							layoutParams.rightMargin = 0;
						}
					} else {
						layoutParams.rightMargin = rightMargin;
					}
				}
				layoutParams.topMargin = statusBarHeight;
				if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
					subtitleLayoutParams.bottomMargin = bottomMargin;
				} else {
					subtitleLayoutParams.bottomMargin = 0;
				}
			}
			player_normal_list_layout.setLayoutParams(layoutParams);

			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The lock button sits 10dp from the left, plus the side inset when that inset is on
			// the left.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
				layoutParams.leftMargin = Global.dip2px(this, 10);
			} else {
				if (isRightOfContent && !PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
					layoutParams.leftMargin = Global.dip2px(this, 10);
				} else {
					layoutParams.leftMargin = rightMargin + Global.dip2px(this, 10);
				}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				if (isInMultiWindowMode()) {
					layoutParams.leftMargin = Global.dip2px(this, 10);
				}
			}
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			player_normal_lock_screen.setLayoutParams(layoutParams);

			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
				layoutParams.leftMargin = Global.dip2px(this, 10);
			} else {
				if (isRightOfContent && !PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
					layoutParams.leftMargin = Global.dip2px(this, 10);
				} else {
					layoutParams.leftMargin = rightMargin + Global.dip2px(this, 10);
				}
			}

			// The rotation button is placed 30dp below the lock button, using the same left margin
			// rule.
			layoutParams.addRule(RelativeLayout.BELOW, R.id.player_normal_lock_screen);
			layoutParams.topMargin = Global.dip2px(this, 30);
			player_normal_screen_rotation.setLayoutParams(layoutParams);

			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if (isStatusBarVisible) {
				if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
					layoutParams.rightMargin = Global.dip2px(this, 22);
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						if (isRightOfContent) {
							layoutParams.rightMargin = rightMargin + Global.dip2px(this, 22);
						} else {
							layoutParams.rightMargin = Global.dip2px(this, 22);
						}
					} else {
						layoutParams.rightMargin = rightMargin + Global.dip2px(this, 22);
					}
				}
				// Placed 15dp below the top bar. getHeight returns 0 until the bar has been laid
				// out once, so the first pass may sit higher.
				layoutParams.topMargin = statusBarHeight + player_normal_top_layout.getHeight() + Global.dip2px(this, 15);
			} else {
				layoutParams.topMargin = Global.dip2px(this, 15);
				layoutParams.rightMargin = Global.dip2px(this, 22);
			}
			player_normal_seek_info_layout.setLayoutParams(layoutParams);

			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			if (isStatusBarVisible) {
				if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
					layoutParams.rightMargin = Global.dip2px(this, 10);
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						if (isRightOfContent) {
							layoutParams.rightMargin = rightMargin + Global.dip2px(this, 10);
						} else {
							layoutParams.rightMargin = Global.dip2px(this, 10);
						}
					} else {
						layoutParams.rightMargin = rightMargin + Global.dip2px(this, 10);
					}
				}
			} else {
				layoutParams.rightMargin = Global.dip2px(this, 10);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				if (isInMultiWindowMode()) {
					layoutParams.rightMargin = Global.dip2px(this, 10);
				}
			}
			player_speed_layout.setLayoutParams(layoutParams);

			// The AB loop controls are placed to the left of the speed layout, so the speed
			// layout's params are set first.
			resetAbOperateLayout(isStatusBarVisible);

			// The more menu takes two thirds of the stored screen width, aligned to the right
			// edge.
			layoutParams = new RelativeLayout.LayoutParams(GlobalUtils.screenWidth * 2 / 3, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if (isStatusBarVisible) {
				if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
					layoutParams.rightMargin = Global.dip2px(this, 10);
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						if (isRightOfContent) {
							layoutParams.rightMargin = rightMargin;
						} else {
							layoutParams.rightMargin = 0;
						}
					} else {
						layoutParams.rightMargin = rightMargin;
					}
				}
				layoutParams.topMargin = statusBarHeight;
				layoutParams.bottomMargin = bottomMargin;
			}
			layoutParams.leftMargin = Global.dip2px(this, 20);
			player_more_menu_view.setLayoutParams(layoutParams);
		}else{
			// While locked, only the unlock button is placed, centred on the left edge; every
			// other control keeps its previous params.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.leftMargin = Global.dip2px(this, 10);
			player_normal_unlock_button.setLayoutParams(layoutParams);
		}
		
	}

	public void resetAbOperateLayout(boolean isStatusBarVisible) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Aligned to the left of the speed layout and centred vertically in portrait only.
		layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.player_speed_layout);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		}
		if (isStatusBarVisible) {
			if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
				layoutParams.rightMargin = Global.dip2px(this, 10);
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					if (isRightOfContent) {
						// When the speed layout is shown it already carries the side inset, so
						// 10dp is enough. When it is hidden, the AB controls add the inset
						// themselves. isShown also checks ancestor visibility.
						if (player_speed_layout.isShown()) {
							layoutParams.rightMargin = Global.dip2px(this, 10);
						} else {
							layoutParams.rightMargin = rightMargin + Global.dip2px(this, 10);
						}
					} else {
						layoutParams.rightMargin = Global.dip2px(this, 10);
					}
				} else {
					if (player_speed_layout.isShown()) {
						layoutParams.rightMargin = Global.dip2px(this, 10);
					} else {
						layoutParams.rightMargin = rightMargin + Global.dip2px(this, 10);
					}
				}
			}
			// Placed 15dp below the top bar, which depends on the bar having been laid out.
			layoutParams.topMargin = statusBarHeight + player_normal_top_layout.getHeight() + Global.dip2px(this, 15);
		} else {
			layoutParams.topMargin = Global.dip2px(this, 10);
			layoutParams.rightMargin = Global.dip2px(this, 10);
		}
		player_normal_ab_loop_layout.setLayoutParams(layoutParams);
	}
}
