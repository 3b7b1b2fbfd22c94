package com.talrolio.android.nil.sec.ui.activity;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.jalrevik.dlna.new_sdk.device.DmrDevice;
import com.jalrevik.dlna.new_sdk.dmc.ActionController;
import com.jalrevik.dlna.new_sdk.dmc.MediaInfo;
import com.sivit.utils.SystemPropertiesInvoke;
import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.backgroundplayer.BackgroundPlayerLib;
import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.lib.screenshot.ScreenShotLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.SubtitleStyle;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.lib.LocalVideoProbe;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.adapter.PlayerListAdapter;
import com.talrolio.android.nil.sec.ui.view.AbSeekBar;
import com.talrolio.android.nil.sec.ui.view.DialogAudioChannel;
import com.talrolio.android.nil.sec.ui.view.DialogDLNASelected;
import com.talrolio.android.nil.sec.ui.view.DialogFloatPermission;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.DialogScreenshot;
import com.talrolio.android.nil.sec.ui.view.DialogSubtitle;
import com.talrolio.android.nil.sec.ui.view.DialogVideoCut;
import com.talrolio.android.nil.sec.ui.view.DialogVideoCutProgress;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.ui.view.PlayNextOrPrevPopWindow;
import com.talrolio.android.nil.sec.ui.view.QuickSeekView;
import com.talrolio.android.nil.sec.ui.view.SpeedSeekBar;
import com.talrolio.android.nil.sec.ui.view.VerticalScrollView;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.KeybroadListener;
import com.talrolio.android.nil.sec.utils.SettingUtil;
import com.talrolio.android.nil.subtitle.LrcParseLib;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.android.nil.ui.view.DialogFastForwardTime;
import com.talrolio.android.nil.ui.view.DialogScale;
import com.talrolio.android.nil.ui.view.DialogSetCloseTimed;
import com.talrolio.android.nil.ui.view.DialogVideoDelayed;
import com.talrolio.android.nil.ui.view.KeybroadNotePopWindow;
import com.talrolio.android.nil.ui.view.StrokeTextView;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import com.talrolio.android.view.CutScrollAdapter;
import com.talrolio.android.view.CutScrollView;
import com.talrolio.android.view.RangeSeekBar;
import com.talrolio.android.view.SystemShareDialogLib;
import com.talrolio.moboplayer.android.nil.library.CPUInfo;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.nil.library.LocalVideoData;
import com.talrolio.moboplayer.android.nil.library.MediaButtonBroadcast;
import com.talrolio.moboplayer.android.nil.library.PlayerStateData;
import com.talrolio.moboplayer.android.nil.library.WindowCreateLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer.android.videocut.CommenCommandLibGif;
import com.talrolio.moboplayer.android.videocut.CutListener;
import com.talrolio.moboplayer.android.videocut.VideoCutLib;
import com.talrolio.moboplayer_release.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXFileObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

// Player screen with the on-screen controls and their shared click handler.
/**
 * Normal player screen: long-press shortcuts for skipping and for entering A-B loop, plus handling
 * of the decode mode list.
 *
 * Holds the dialog-driven state of the normal player: cut type and range, close timers, float
 * window and background flags, and the DLNA device.
 *
 * Sets up the normal player screen: initViews binds every control, restores the play speed and
 * sort state, picks which one-time tip to show, and wires the shared click, touch and seek
 * listeners.
 *
 * 播放器
 * 
 * Player screen with the "more" menu, which has a play tab and a setting tab. initMoreMenuView
 * must run before changeMoreMenuView, because the latter uses the view fields that only the former
 * fills in.
 */
public class ActivityPlayerNormal extends ActivityPlayerBase {

	/**
	 * Intent extra key that onCreate reads into playFromOutSide. When it is true, onPause saves
	 * through saveAndExit instead of saveAllData, and changeToFloatPlayer passes the flag on to
	 * the float window so that it knows how playback was started.
	 */
	public static String intent_key_play_from_outside = "intent_key_play_from_outside";
	/**
	 * Request code matched in onActivityResult. A non-empty subtitlePath extra returned with it is
	 * added to the current video's subtitle list and opened as the last entry of that list.
	 */
	public static final int REQUEST_CODE_LOCAL_SUBTITLE = 9751;

	/**
	 * Signed amount that dispatchKeyEvent passes to changeVolume for the volume keys. changeVolume
	 * looks only at the sign and steps the volume by 0.5 in that direction, so the size of this
	 * value has no effect.
	 */
	public static int volumeChangeInterval = 1000;
	public final static int VOLUME_INTERVAL_MODEL = 1000;

	/**
	 * Set when the AudioPlayerService binding completes in serviceConnection, and null until that
	 * callback arrives. changeToNormalPlayer closes background playback through it only when it is
	 * non-null.
	 */
	AudioPlayerService audioPlayerService;
	/**
	 * DLNA renderer picked in the device dialog. The push, play and seek calls are chained on it
	 * in their result callbacks, and the stop button sends stop to it only when it is set.
	 */
	DmrDevice currentDevice;
	/**
	 * Overlay shown after a successful DLNA push. dlnaStop sends stop to the renderer and
	 * dlnaChange reopens the device picker; both hide the overlay afterwards.
	 */
	View dlnaChange, dlnaLayout, dlnaStop;

	/**
	 * player_normal_scale_type names the current scale mode and is hidden by refreshUITimed three
	 * ticks after scaleTitleShowTime was reset. player_normal_decode_mode opens the hard/soft list
	 * on click, but initViews hides it.
	 */
	TextView player_normal_scale_type, player_normal_decode_mode;

	/**
	 * Receives the screen off and user present broadcasts registered in initListener. It acts only
	 * while the play-after-screen-off setting is on: on screen off it keeps playback alive and
	 * restarts it if the player was playing; once the user unlocks it releases that hold.
	 */
	class PhoneScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (dataSetting.isPlayAfterScreenOff()) {
				String action = intent.getAction();
				if (action != null) {
					if (action.equals(Intent.ACTION_SCREEN_OFF)) {
						// Screen-off flag read by initMoboVideoView, which then opens the video as
						// audio only, and by onRestart, which reopens the video and marks the
						// return with isFromScreenOff.
						isScreenOff = true;
						keepAliveWhileScreenOff();
						// Playback is restarted only when lastPlayerState is STATE_PLAY; any other value
						// leaves playback as it is.
						if (lastPlayerState == STATE_PLAY) {
							startPlay();
						}
					} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
						releaseAliveWhileScreenOff();
					}
				}
			}
		}
	}

	/**
	 * Kept as a field so that onDestroy can unregister the same instance that initListener
	 * registered.
	 */
	PhoneScreenReceiver phoneScreenReceiver;

	/**
	 * Custom scale dialog kept as a field so that the system UI listener can tell whether it is
	 * showing and keep the system bars hidden while it is.
	 */
	DialogScale dialogScale;
	/**
	 * Rebuilt on each menu click with the current isClosedAfterCurrentOne and closedTime, so the
	 * dialog reopens showing the choice that is already active.
	 */
	DialogSetCloseTimed dialogSetCloseTimed;
	/**
	 * Explanation dialog shown before the float window opens, on SDK levels below 23 and only
	 * while the setting still asks for it.
	 */
	DialogFloatPermission dialogFloatPermission;
	/**
	 * Progress dialog of the running cut or GIF job. mCutListener creates it on a progress tick
	 * when none is showing, and cancels it and sets it to null when the job finishes.
	 */
	DialogVideoCutProgress dialogVideoCutProgress;
	/**
	 * One-second UI refresh timer. startTimer cancels any existing one before creating a new one,
	 * and cancelTimer sets the field to null, so code can test it for null to know whether ticks
	 * are running.
	 */
	Timer mTimer = null;
	/**
	 * One-shot timer that, after closedTime seconds, removes the float window, asks the background
	 * service to close and finishes the activity. A new close time confirmed in the dialog cancels
	 * and replaces it.
	 */
	Timer closePlayerTimer;
	/**
	 * Ticks every second and posts msg_refresh_ui_closetime so that the countdown label follows
	 * the close timer. onPause cancels it when the activity is finishing.
	 */
	Timer refreshClosePlayerTimer;
	/**
	 * Close delay in seconds from the timed close dialog. A value of zero or less schedules no
	 * timer, and changeMoreMenuView then shows the close-after-this-video title when that option
	 * is set.
	 */
	int closedTime;
	/**
	 * Seconds left on the close countdown, decremented once per refresh tick by refreshCloseTimed
	 * and reset to closedTime whenever a new close time is confirmed.
	 */
	int closedTimeCountdown;

	/**
	 * The five sort header views. The click handler reads each header's sort index from its tag,
	 * and initViews clicks the entry at sortIndex to apply the stored sort on start.
	 */
	TextView[] sortTitleArray = null;
	TextView player_normal_list_sort_filename, player_normal_list_sort_length, player_normal_list_sort_modify_time, player_normal_list_sort_num, player_normal_list_sort_size;

	/**
	 * Created in initListener on SDK 11 and later and attached to the decor view on every
	 * controlSystemBar call. It stays null below SDK 11.
	 */
	View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener = null;

	/**
	 * These show-time fields are counters of one-second ticks rather than durations:
	 * refreshUITimed increments them and hides an element once its counter reaches the threshold,
	 * and resetUIControllerTime sets three of them back to 0 on each interaction.
	 */
	int main_ui_show_time = 5;// 顶部和底部操作区域显示的时间,在滑动条操作的时候保持一直显示，单位秒
	int center_info_show_time = 3;// 中间信息提示显示的时间，一般3-5秒即可
	int unlock_show_time = 5;// 解锁按钮显示的时间，一般5秒即可
	int changeprogress_tip_show_time = 0;// 第一次打开影片时出现的调整进度操作提示,一般3秒即可

	/**
	 * Size last chosen by resizeVideoView after clamping the width to
	 * minVideoWidth..maxVideoWidth; these fields are written there and not read elsewhere in this
	 * class.
	 */
	int videoViewWidth = 0, videoViewHeight = 0;
	int childHeight;//水平滚动view的高度
	int childWidth;//水平滚动view的宽度

	/**
	 * While true, refreshUITimed returns at once, so the periodic position update does not
	 * overwrite a seek in progress. changeProgress and A-B drags set it; touch up, volume key up,
	 * button seeks and the end of an A-B drag clear it.
	 */
	boolean isPlayerSeekBarTracking = false;

	/**
	 * Gets events from the full-screen touch view and from the cut panel. Its MyGestureListener
	 * handles double tap, horizontal seek, vertical volume and brightness drags, and single tap.
	 */
	GestureDetector mGestureDetector;

	/**
	 * Bar for the A-B loop. Its listener writes the A and B points in seconds back into
	 * recyle_partly_start_time and recyle_partly_end_time.
	 */
	AbSeekBar mAbSeekBar;
	/**
	 * Range selector shown in cut mode. Its callbacks report low and high values relative to the
	 * window, which are added to cutStartPoint to get absolute cut times in seconds.
	 */
	RangeSeekBar mRangeSeekBar;

	/**
	 * Running total, in seconds, moved by the current seek gesture. It is zeroed when a button
	 * seek changes direction, on touch up, and when the centre info times out.
	 */
	int currentSeeked = -1;// 当前seek的时间id
	/**
	 * Target second of the current seek. 0 means not yet captured, so touch down and
	 * changeProgress then read the current position before stepping from it.
	 */
	int currentSeekedTo = 0;// 当前seek的时间
	/**
	 * Ticks since the scale name was shown. changeScaleTitle sets it to 0, and refreshUITimed
	 * hides the label once it reaches 3.
	 */
	int scaleTitleShowTime = 0;

	PlayerListAdapter mPlayerListAdapter;//播放列表视图适配器

	/**
	 * True from changeToFloatPlayer until changeToNormalPlayer runs. onStop, onRestart,
	 * playIndexOf and the close timer read it.
	 */
	boolean isFloatWindowMode = false;
	/**
	 * True while AudioPlayerService plays after changeToBackgroundPlay. onResume hands playback
	 * back to this screen when it is set.
	 */
	boolean isBackgroundMode = false;

	ListPopWindow recyleModePopwindow = null;//循环
	/**
	 * Rebuilt on each click of the decode label. invisiblePopWindow dismisses it, together with
	 * the other popups, whenever the controls hide.
	 */
	ListPopWindow decodeModePopwindow = null;//解码

	/**
	 * Remembers whether the thumbnail seek strip was opened, so that exchangeExtraVisible and
	 * changeToAB can restore it in landscape after a rotation or after the A-B loop closes.
	 */
	boolean isQuickSeekViewShowing = false;
	/**
	 * Buttons that open and close the thumbnail seek strip. Both go through
	 * exchangeQuickViewVisible, which keeps the plain seek bar for music and online videos.
	 */
	ImageView player_normal_show_quick_seek, player_normal_invisible_quick_seek;
	LinearLayout player_normal_quick_seek_layout;
	/**
	 * Thumbnail seek strip. Its progress is a percentage of the duration: refreshUITimed writes it
	 * while playing, and mProgressChangedListener converts it back into seconds.
	 */
	QuickSeekView player_normal_quick_seek_view;

	/**
	 * Overlay listing the scale modes. player_scale_mode_space is the area around the list, and
	 * clicking it closes the overlay.
	 */
	View player_scale_mode_view, player_scale_mode_space;
	// scalemode setting
	LinearLayout player_scale_mode_layout;
	/**
	 * Each option sets playerDisplayMode, stores it on the current video and, when the save type
	 * is 1, also as the last scale type.
	 */
	TextView player_scale_16, player_scale_4, player_scale_crop, player_scale_custom, player_scale_full_screen, player_scale_origin, player_scale_stretch;

	HomeKeyBroadCastReceiver mHomeKeyBroadCastReceiver = null;//Home键
	/**
	 * Component registered with AudioManager for wired remote buttons, in initListener and again
	 * on each startPlay; unregisterReceivers removes it.
	 */
	ComponentName mediaButtonComponentName = null;

	/**
	 * Float window host created by changeToFloatPlayer. removeView is called on it when returning
	 * to this screen and when the close timer fires in float mode.
	 */
	WindowCreateLib mWindowCreateLib = null;

	/**
	 * LocalVideoData of the current item handed to the float window. changeToNormalPlayer reads it
	 * back from the float state to restore the position and settings.
	 */
	LocalVideoData currentLocalVideoData = null;

	/**
	 * Snapshot given to the float window. changeToNormalPlayer reads the index, video params,
	 * player state and item list back from it.
	 */
	PlayerStateData mPlayerStateData = null;
	
	/**
	 * Static, so its value stays visible to later instances of this activity; checkIsCutting can
	 * therefore see a cut that an earlier instance started. startCut assigns it, and
	 * checkIsCutting replaces it with a probe object.
	 */
	static VideoCutLib mVideoCutLib ;

	boolean isScreenShoting = false;//是否正在截取图片
	boolean isScreenShotCancel;
	/**
	 * Output path of the last clip, GIF or shared screenshot. Its last path segment keys
	 * notificationMap, and that segment's hashCode is the notification id.
	 */
	String cutVideoSavePath = "";
	/**
	 * Built once by createShareDialog and then reused. Its buttons read cutType, cutVideoSavePath
	 * and cutVideoImageBmp when clicked, not when built, so they always act on the latest output.
	 */
	Dialog shareDialog = null;

	FrameLayout video_cut_seek_layout;
	/**
	 * Cut mode panel. Picking a cut type shows it; cut_back and the Back key hide it.
	 */
	FrameLayout player_video_cut_layout;

	DialogVideoCut selectCutTypeDialog;//选择截取模式的对话框
	DialogVideoCut selectCutParamsDialog;//选择自定义模式具体参数的对话框

	/**
	 * Obtained in initListener. changeVolume obtains it lazily, and also reads maxVolume, if it is
	 * still null.
	 */
	AudioManager audioManager = null;
	/**
	 * Call state listener installed in initListener with LISTEN_CALL_STATE and removed in
	 * onDestroy by listening again with LISTEN_NONE.
	 */
	TelephonyManager mTelephonyManager = null;
	PhoneCommingListener mPhoneCommingListener = null;

	/**
	 * Set when the user asks for hardware decode. afterChanged shows a failure toast if the view
	 * still reports soft decode and then clears the flag; playFailed clears it too.
	 */
	boolean isHardwareDecodeSelected = false;//是否是硬解

	/**
	 * True from onStop until onRestart. While it is true, a setup error in afterChanged does not
	 * skip to the next item, and the Home key receiver ignores broadcasts.
	 */
	boolean isActivityStopped = false;

	/**
	 * The sound track index and subtitle index joined by a newline. It is passed with the path to
	 * setVideoPath and carried through the float window state.
	 */
	String videoParams;
	/**
	 * Subtitle shift in milliseconds, subtracted from the play position in displaySubtitle.
	 * playIndexOf loads it from the video, the subtitle dialog sets it, and Alt+Left and Alt+Right
	 * change it in 500 ms steps.
	 */
	int subtitleTimeDiff = 0;
	/**
	 * Lyrics parsed on a background thread for paths ending in mp3. displaySubtitle appends its
	 * current line to the subtitle text once the field is assigned.
	 */
	LrcParseLib lrcParseLib;

	/**
	 * Set by the float menu button so that the next Home press opens the float window even when
	 * the Home key setting is not 0. The Home receiver clears it after use.
	 */
	boolean hasFloatWindowButtonClicked = false;
	/**
	 * Whether the A-B bar is on screen. Keyboard shortcuts open the loop through the menu item
	 * first when it is false, and the visibility methods restore the bar when it is true.
	 */
	boolean hasABLoopViewVisible = false;

	/**
	 * Seek steps in seconds for the three horizontal gesture levels. initSeekInterval recomputes
	 * them from the duration each time a video is ready.
	 */
	int fastSeekInterval = 3;
	int mediumSeekInterval = 2;//快进的秒数
	int lowSeekInterval = 1;//快进的秒数

	/**
	 * Seconds per button or volume key seek. It holds the user's fast forward time when one is
	 * set, otherwise fastSeekInterval, and the fast forward dialog updates it immediately.
	 */
	int btnSeekInterval = 3;

	/**
	 * Divisor for horizontal scroll seeking: a scroll event calls changeProgress only when the
	 * horizontal distance from the gesture start is a multiple of it. initSeekInterval sets 2 for
	 * videos over an hour, so long videos react to more scroll events.
	 */
	int durationLevel = 10;

	/**
	 * Set when a rotation is asked for under hardware decode. The view is reopened in soft decode,
	 * and afterChanged then rotates once and clears the flag.
	 */
	boolean hasRotate90Clicked = false;

	/**
	 * Makes earphoneReceiver ignore the first broadcast after registration. For a sticky action
	 * such as ACTION_HEADSET_PLUG, that first broadcast reports the current state rather than a
	 * change. onResume sets the flag back to true before registering again.
	 */
	boolean stateFirst = true;

	/**
	 * Lock around the show-time counters written by refreshUITimed and resetUIControllerTime.
	 */
	Object lockObject = new Object();

	/**
	 * Receives the wired remote broadcast and passes its DATA_KEY key code and DATA_KEY_PRESS_TIME
	 * duration to handleMediaButtonAction.
	 */
	BroadcastReceiver mediaButtonReceiver;

	/**
	 * Gets every key event from dispatchKeyEvent and maps key combinations to the callbacks of
	 * actionListener.
	 */
	KeybroadListener keybroadListener;
	KeybroadNotePopWindow keybroadNotePopWindow = null;

	boolean playFromOutSide = false;
	/**
	 * System property values read in registerReceivers when isUniversalForZhiCheLian is true. The
	 * warning layout shows while enable_state is ON and park_state is OFF.
	 */
	String enable_state = null;
	String park_state = null;

	Dialog feedbackDialog = null;
	EditText input_feedback, input_contact;
	Button feedback_ok, feedback_cancel;
	TextView dialog_title, tip_msg;

	String feedback_content = "";

	/**
	 * Current speed multiplier. The plus and minus buttons keep it between 0.25 and 4.0, and
	 * playIndexOf reloads it for each video from the per-video, global or default value.
	 */
	float playSpeed = 1.0f;
	LinearLayout player_speed_minus, player_speed_plus;
	SpeedSeekBar player_speed_seekbar;
	TextView player_speed_seekbar_text, player_speed_value;
	/**
	 * Speed settings row: apply the speed to no video, to all videos or to this one, open the jump
	 * interval dialog, or restore the defaults.
	 */
	TextView speed_apply_to_all_video, speed_apply_to_no_video, speed_apply_to_single_video, speed_jump_interval, speed_restore;
	CheckBox speed_quick_switch;
	LinearLayout speed_quick_switch_ly, setting_speed_jump_interval;

	/**
	 * 0 makes a GIF, 1 cuts a video clip and 2 marks a screenshot share. It is set by the cut type
	 * dialog or the screenshot dialog and read by the share dialog, the cut listener and cut_back.
	 */
	int cutType = 0;
	/**
	 * Option picked in the cut parameter dialog; the value 1 selects the video's original
	 * resolution for the output.
	 */
	int cutParamsIndex = 0;

	CutScrollView cut_scroll;
	TextView cut_total_time, cut_low_time, cut_hight_time, player_normal_video_name, cut_play_curtime, cut_play_totaltime, cut_loading_progres_text, speed_apply_tip;
	/**
	 * Whole-video seek bar in cut mode, in seconds. While the player is paused, each change
	 * recomputes the limits of the range bar.
	 */
	SeekBar cut_seekbar;

	/**
	 * 视频模式(剪切模式)
	 */
	Button cut_go, cut_back, cut_play, cut_scale, player_normal_cut_video, player_normal_cut_video_portrait, player_normal_screenshot, player_normal_scale;

	Button player_normal_screenshot_portrait, player_normal_scale_portrait;

	/**
	 * Playlist toggle buttons for the landscape and portrait rows. Both show or hide
	 * player_normal_list_layout.
	 */
	Button player_normal_play_list_but, player_normal_play_list_but_portrait;
	ListView player_normal_play_list;

	/**
	 * Full-screen layer that receives touches for gestures and pinch zoom, and, while the UI is
	 * locked, for the unlock button.
	 */
	View player_normal_touch_view;
	CutScrollAdapter cut_scroll_adapter;

	RelativeLayout cut_top_layout;
	LinearLayout cut_view_layout, bluetooth_note_layout, zhichelian_warning_layout, check_layout;

	RelativeLayout cut_loading;

	/**
	 * 剪切起始位置
	 */
	float cutStartTime;
	/**
	 * End of the cut range in seconds: the range bar's high value plus cutStartPoint. Cut playback
	 * pauses once the position reaches it.
	 */
	float cutStopTime;
	/**
	 * 剪切范围时间
	 */
	float cutTotalTime;

	ImageView player_normal_back;
	ImageView player_normal_audio_track, player_normal_dlna, player_normal_fast_backward, player_normal_fast_forward, player_normal_more, player_normal_play, player_normal_subtitle;
	/**
	 * One-time hint image. The first open shows the gesture tip; later opens show the settings tip
	 * until its flag is set.
	 */
	ImageView player_normal_center_info_image, player_normal_center_picture, changeprogress_tip;
	// 中间信息显示区域
	LinearLayout player_normal_center_info_layout;
	TextView player_normal_center_info_txt, player_normal_center_info_txt_2;
	LinearLayout player_normal_bottom_button_landscape, player_normal_bottom_button_portrait;
	SeekBar player_normal_seek_bar;// 进度条
	// main ui
	TextView player_normal_seek_info_txt, player_normal_time_info, player_normal_tip_anchor;
	FrameLayout player_normal_video_layout;
	//CutVideo
	LinearLayout parent_layout, mMaskControllerPanel;

	// 播放界面上的控制按钮
	LinearLayout player_ab_seek_layout, player_normal_ab_layout, player_normal_close_ab_loop;
	/**
	 * A, B and range labels of the A-B bar. Tapping A or B moves that point to the current
	 * position.
	 */
	TextView player_normal_a_value, player_normal_b_value, player_normal_ab_time_value;

	ImageView player_more_menu_close;
	LinearLayout player_more_menu_float_player, player_more_menu_image_flip, player_more_menu_loop_ab;
	ImageView player_more_menu_image_flip_icon;
	TextView player_more_menu_image_flip_text;
	ImageView player_more_menu_loop_list, player_more_menu_loop_random, player_more_menu_loop_single, player_more_menu_no_loop, player_more_menu_single_play;
	TextView player_more_menu_loop_title;
	/**
	 * Tabs that switch the menu between the play page and the settings page through
	 * changeMoreMenuView.
	 */
	TextView player_more_menu_play, player_more_menu_setting;
	View player_more_menu_play_bar, player_more_menu_play_layout, player_more_menu_setting_bar, player_more_menu_setting_layout;
	VerticalScrollView player_more_menu_scrollview;
	LinearLayout player_more_menu_soft_play;
	ImageView player_more_menu_soft_play_icon;
	TextView player_more_menu_soft_play_text;
	LinearLayout player_more_menu_surface_rotation, player_more_menu_timed_close, player_more_menu_top;
	/**
	 * Shows the close countdown as hour:minute:second, written each second by refreshCloseTimed
	 * when it is non-null.
	 */
	TextView player_more_menu_timed_close_title;

	/**
	 * Three exclusive choices stored as two flags: play after screen off, background play, or
	 * neither. The click handler sets the pair and changeBackgroundPlaySettingView redraws them.
	 */
	TextView setting_background_play, setting_background_play_after_screen_off, setting_background_play_close, setting_background_play_tip;
	TextView setting_fast_forward_time;
	LinearLayout setting_fast_forward_time_layout;
	/**
	 * Each checkbox writes its setting through onCheckedChangeListener; changeMoreMenuView sets
	 * their checked state from the stored settings.
	 */
	CheckBox setting_forward_rewind_longpress_checkbox, setting_lock_btn_hide_checkbox;
	TextView setting_lock_btn_hide_tip;
	CheckBox setting_operation_bar_auto_hide_checkbox, setting_operation_home_key_float_player_checkbox, setting_play_automatically_checkbox;
	LinearLayout setting_play_background_layout;
	ImageView setting_play_background_sep;
	CheckBox setting_play_btn_longpress_checkbox, setting_play_close_screen_rotation_checkbox;
	LinearLayout setting_play_home_to_float_window_layout;
	ImageView setting_play_home_to_float_window_sep;
	LinearLayout setting_play_long_click_to_prve_layout;
	ImageView setting_play_long_click_to_prve_sep;
	LinearLayout setting_play_play_automatically_layout;
	CheckBox setting_play_save_play_time_checkbox;
	/**
	 * Scale saving: by default stores 0 and by last stores 1. With 1, each display mode chosen in
	 * the scale overlay is also stored as the last scale type.
	 */
	TextView setting_play_save_ratio_by_default, setting_play_save_ratio_by_last;
	LinearLayout setting_play_save_record_layout;
	ImageView setting_play_save_record_sep;
	/**
	 * Where volume and brightness changes are saved: index 0 system, 1 per video, 2 last used.
	 * changeVolume and changeBrightness read the same index.
	 */
	TextView setting_play_save_volume_brightness_last, setting_play_save_volume_brightness_single, setting_play_save_volume_brightness_system;
	/**
	 * Rotation options with indices 0 auto, 1 landscape, 2 portrait and 3 forbidden. onCreate and
	 * the rotation button read the same stored index.
	 */
	ImageView setting_play_screen_rotation_auto, setting_play_screen_rotation_forbidden, setting_play_screen_rotation_landscape, setting_play_screen_rotation_portrait;
	LinearLayout setting_play_soft_decodec_default_layout;
	ImageView setting_play_soft_decodec_default_sep;
	/**
	 * Volume key mode: 0 makes the volume keys change the volume, 1 makes them seek by
	 * btnSeekInterval.
	 */
	TextView setting_play_volume_key_setting_progress, setting_play_volume_key_setting_volume;
	CheckBox setting_soft_default_checkbox;

	/**
	 * Inline percent shown while a hidden clip cut runs on a device where isUniversalForZhiCheLian
	 * is true.
	 */
	LinearLayout cut_loading_progres;
	ProgressBar player_normal_loading;
	/**
	 * Thumbnail of the last clip or GIF, or the shared screenshot. The GIF and image share paths
	 * scale it to 150x150 and recycle the original.
	 */
	Bitmap cutVideoImageBmp;

	/**
	 * True until the controls are toggled while cut mode is on, which already happens when a cut
	 * type is chosen. After that, cut mode entry and configuration changes lay out the cut panel
	 * around the system bars.
	 */
	boolean isCutFirst = true; 

	/**
	 * 进度条是否隐藏了
	 */
	boolean isProgressDialogHiden = false;
	/**
	 * Receives the notification's clear action. When a notice extra is present it cancels the cut
	 * by clicking cut_back.
	 */
	BroadcastReceiver progressReceiver = null;
	/**
	 * Action shared by the notification clear buttons and by progressReceiver's filter, so the two
	 * must stay equal.
	 */
	String CLEAR_CURRENT_CUT_VIDEO_ACTION = "CLEAR_CURRENT_CUT_VIDEO_ACTION";

	/**
	 * 是否播放完当前播放的视频然后关闭应用程序
	 */
	boolean isClosedAfterCurrentOne = false;

	/**
	 * Long press tip popup, shown one second after start on later opens until its flag is set.
	 */
	PlayNextOrPrevPopWindow playNextOrPrevPopWindow = null;
	/**
	 * Flags flipped by registerReceivers and unregisterReceivers, so that lifecycle paths do not
	 * register or unregister the same receivers twice in a row.
	 */
	boolean isUnregisterReceiver = false;
	boolean isRegisterReceiver = false;

	/**
	 * Created on the main thread, so messages that timer threads post through sendMessage are
	 * handled on the thread that owns the views.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// close timer refresh
			case msg_refresh_ui_closetime:
				refreshCloseTimed();
				break;

			// periodic UI refresh
			case msg_refresh_ui_timed:
				refreshUITimed();
				break;
			// A-B repeat time set
			case msg_refresh_ui_ab:
				// An A-B change redraws the label and bar, then seeks to A if A moved.
				initAbSeekBar();
				resetAbSeekBarProgress();
				break;
			}
		}
	};

	/**
	 * Callbacks from MoboVideoView. afterChanged performs all per-video setup once the view
	 * reports the file; playFailed decides between closing the screen and skipping to the next
	 * item.
	 */
	MoboVideoView.OnVideoStateChangedListener mOnVideoStateChangedListener = new MoboVideoView.OnVideoStateChangedListener() {
		@Override
		public void afterChanged(String filePath) {

			try {

				// Reads the frame size into videoWidth and videoHeight, which resizeVideoView uses
				// to compute the zoom percentage.
				videoWidth = mMoboVideoView.getVideoWidth();
				videoHeight = mMoboVideoView.getVideoHeight();
				changeScale(true);

				player_normal_loading.setVisibility(View.GONE);
				exchangeExtraVisible(getResources().getConfiguration().orientation);

				// Reapplies the left and right channel choice on the new view: 1 keeps a channel
				// and 0 mutes it.
				mMoboVideoView.switchChannels(isLeftChannelEnabled ? 1 : 0,
						isRightChannelEnabled ? 1 : 0);
				// playerState becomes STATE_PLAY here; the restart check further down compares
				// lastPlayerState with it.
				startPlay();

				durationTime = mMoboVideoView.getDuration();
				player_normal_seek_bar
						.setMax(mMoboVideoView.getDuration() / 1000);

				// With saved play time on, the stored second is resumed only if at least 5 s
				// remain. For example, a 600 s video stored at 597 starts from 0. Otherwise a
				// positive currentPlayTime in milliseconds is converted to seconds and used.
				if (dataSetting.isSavePlayTime()) {
					if (currentVideoData.getLastEndTime() > 0
							&& durationTime / 1000
									- currentVideoData.getLastEndTime() >= 5) {
						seekTo(currentVideoData.getLastEndTime());

						player_normal_seek_bar
								.setProgress(mMoboVideoView
										.getCurrentPosition() / 1000);
					}
				} else if (currentPlayTime > 0) {
					seekTo((int) (currentPlayTime / 1000));

					player_normal_seek_bar
							.setProgress((int) (currentPlayTime / 1000));
				}

				// 打开默认字幕
				openAllSelectSubtitle();

				// The refresh timer starts only here, after the duration and resume position have
				// been set.
				startTimer();

				player_normal_decode_mode
						.setText(mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft ? getString(R.string.decode_mode_soft)
								: getString(R.string.decode_mode_hard));

				// Mirrors the decode mode on the soft play menu item: the main colour and the on
				// icon while soft decode is active.
				if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
					player_more_menu_soft_play_icon
							.setBackgroundResource(R.drawable.play_more_icon_image_swdec_on);
					player_more_menu_soft_play_text
							.setTextColor(getResources().getColor(
									R.color.main_color));
				} else {
					player_more_menu_soft_play_icon
							.setBackgroundResource(R.drawable.play_more_icon_image_swdec_off);
					player_more_menu_soft_play_text
							.setTextColor(getResources().getColor(
									R.color.white));
				}

				// The thumbnail strip is not fed paths ending in .mboept.
				if (!filePath.endsWith(".mboept")) {
					player_normal_quick_seek_view.setImageOf(filePath,
							mMoboVideoView.getDuration());
				}

				// Playback starts above so setup can run, then pauses here. It restarts only if
				// the earlier state was STATE_PLAY and differs from the current state, or was STATE_STOP.
				pausePlay();

				if ((lastPlayerState == STATE_PLAY && lastPlayerState != playerState)
						|| (lastPlayerState == STATE_STOP)) {
					startPlay();
				}

				// A speed dialog open during loading keeps playback paused.
				if (dialogSpeed != null && dialogSpeed.isShowing()) {
					pausePlay();
				}

				// Stores the mode the view reports, which can differ from the one requested, so
				// the menu and the next open follow the decoder actually in use.
				currentVideoData.setLastDecodeMode(mMoboVideoView
						.getDecodeMode());

				// The seek steps depend on the duration, which is only known at this point.
				initSeekInterval();

				// Progress style 1 opens the thumbnail seek strip by clicking its button.
				if (dataSetting.getProgressStyleIndex() == 1) {
					player_normal_show_quick_seek.performClick();
				}

				if (playSpeed != 1.0f) {
					mMoboVideoView.setPlayMultiplier(playSpeed);
				}

				// The speed label shows 1.00x under hardware decode, whatever playSpeed holds; the
				// click and keyboard paths format the label the same way.
				float tmpPlaySpeed = playSpeed;
				if (playSpeed != 1.0f
						&& mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_hard) {
					tmpPlaySpeed = 1.0f;
				}

				DecimalFormat decimalFormat = new DecimalFormat("0.00");// 格式化小数
				String speedString = decimalFormat.format(tmpPlaySpeed);
				player_speed_value.setText(speedString + "x");

				// The audio track choice is reapplied only under hardware decode, and only when an
				// index above 0 was chosen.
				if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_hard
						&& currentVideoData.soundTrackSelectedIndex > 0)
					mMoboVideoView
							.changeAudioChannel(currentVideoData.soundTrackSelectedIndex);

				// Flip is applied only under soft decode; the flip menu item switches to soft
				// decode when hardware decode is active.
				if (currentVideoData.isFlip()
						&& mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft)
					mMoboVideoView.setHorizontalFlip(currentVideoData.isFlip());

				// When the view reports play state 1 and no flip is set, one more frame is drawn.
				if (mMoboVideoView.getPlayState() == 1) {
					if (!currentVideoData.isFlip())
						mMoboVideoView.displayNextFrame();
				}
				if (hasRotate90Clicked) {
					if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
						hasRotate90Clicked = false;
						rotate90();
					}
				}
				// A hardware decode request that came back as soft decode is reported once with a
				// toast; the flag is then cleared in every case.
				if (isHardwareDecodeSelected) {
					if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {

						Toast.makeText(
								ActivityPlayerNormal.this,
								getString(R.string.player_hardware_decode_failed),
								Toast.LENGTH_SHORT).show();
					}

				}
				isHardwareDecodeSelected = false;

				// For paths ending in mp3, a background thread fetches lyrics into a sibling .lrc
				// file when none exists and parses it. displaySubtitle picks up lrcParseLib once
				// it is assigned.
				if (currentVideoPath.endsWith("mp3")) {
					new Thread() {
						@Override
						public void run() {
							String localLrcPath = currentVideoPath + ".lrc";
							File lrcFile = new File(localLrcPath);
							if (!lrcFile.exists()) {
								mMoboVideoView.getLyric(currentVideoPath,
										localLrcPath);
							}
							String content = GlobalUtils
									.getTextFileContent(lrcFile);
							lrcParseLib = new LrcParseLib();
							lrcParseLib.parseByContent(content);
						}
					}.start();
				}
				// The speed shortcut appears only when that setting is on and checkIsFuYouCourse
				// is false.
				if (dataGlobalSetting.isSpeedShortcutWindowVisible()
						&& !checkIsFuYouCourse()) {
					player_speed_layout.setVisibility(View.VISIBLE);
				} else {
					player_speed_layout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// Any exception during setup skips to the next item, unless the activity is
				// stopped.
				if (!isActivityStopped) {
					playNextOrPre(true);
				}
			}

			// Runs after the try block in both the success and the error case; the probe only acts
			// for encrypted types.
			probeHttpUrl();
		}

		@Override
		public void beforeChange(String filePath) {

		}

		@Override
		public void playFailed(String filePath, int reason) {

			// Clears a pending hardware request, so that a later afterChanged does not report a
			// failure for it.
			isHardwareDecodeSelected = false;
			// Marks this path as failed. Before closing, playFailed checks whether any entry in
			// the map is true, that is, whether anything in the list has played.
			playStateMap.put(currentVideoPath, false);
			Toast.makeText(
					ActivityPlayerNormal.this,
					String.format(getString(R.string.player_play_failed),
							currentVideoPath), Toast.LENGTH_SHORT).show();
			// Close only when no entry has played successfully and either the list has at most one
			// item or the loop mode is LOOP_MODE_LIST, LOOP_MODE_RANDOM or LOOP_MODE_SINGLE. The result
			// code 0 is Activity.RESULT_CANCELED, and the failing path is returned as data.
			if (!playStateMap.containsValue(true)
					&& (playList.size() <= 1
							|| playerLoopMode == LOOP_MODE_LIST
							|| playerLoopMode == LOOP_MODE_RANDOM || playerLoopMode == LOOP_MODE_SINGLE)) {
				stopPlay();
				Intent intent = new Intent();
				intent.setData(Uri.parse(currentVideoPath));
				setResult(0, intent);
				finish();
			} else {
				playNextOrPre(true);
			}
		}

		@Override
		public void onPlayFinished(String filePath) {

		}

	};

	// 硬解失败时停止刷新界面的计时器
	MoboVideoView.HardwareDecodeFailedListener hardwareDecodeFailedListener = new MoboVideoView.HardwareDecodeFailedListener() {

		@Override
		public void onDecodeFailed(String videoPath) {

			// Stops the refresh ticks; the startTimer call in afterChanged starts them again.
			cancelTimer();
		}
	};

	MoboVideoView.VideoDelayedListener videoDelayedListener = new MoboVideoView.VideoDelayedListener() {

		@Override
		public void onVideoDelayed(int delayedTime) {
			// When the setting allows it, playback pauses and a non-cancelable dialog asks what to
			// do about the lag. Its cancel path can reset the speed and then resumes through the
			// common check.
			if (dataGlobalSetting.isNeedShowVideoDelayedDialog()) {

				// Stores the view's own play state as lastPlayerState; the dialog's cancel path
				// compares it with STATE_PLAY.
				lastPlayerState = mMoboVideoView.getPlayState();

				pausePlay();

				DialogVideoDelayed dialogVideoDelayed = new DialogVideoDelayed(
						ActivityPlayerNormal.this);
				dialogVideoDelayed.setCancelable(false);
				dialogVideoDelayed.setDialogActionListener(dialogActionListener);
				dialogVideoDelayed.showDialog();
			}

		}
	};

    /**
     * Counters that keyboard arrows increase before clicking the speed buttons. Each speed click
     * decrements the counter whatever its value, and takes the 0.1 step only when the counter was
     * above zero.
     */
    int arrowUpClickCount = 0;
    int arrowDownClickCount = 0;

    /**
     * Handler shared by almost every control. It first restarts the auto-hide counters, then
     * matches v by identity against each view field, so a view must be assigned before a click on
     * it can be matched.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            resetUIControllerTime();
            // Unlocking only sets uiLockState to 1 and hides the button; the controls come back on
            // the next tap.
            if (v == player_normal_unlock_button) {
                unlockUI();
            } else if (v == dlnaStop) {
                if (currentDevice != null) {
                    currentDevice.stop(new ActionController.ActionResultListener() {
                        @Override
                        public void onResult(boolean success, int errorCode, String errorMsg) {
                        }
                    });
                }
                // The result of the stop request is ignored, and the overlay hides at once.
                dlnaLayout.setVisibility(View.GONE);
            } else if (v == dlnaChange) {
                // Reuses the DLNA button branch by calling this listener with that view, which
                // saves the state, pauses and opens the picker again.
                mOnClickListener.onClick(player_normal_dlna);
                dlnaLayout.setVisibility(View.GONE);
            } else if (v == player_normal_lock_screen) {
                lockUI();
            } else if (v == player_normal_screen_rotation) {
                // Only settings 1 and 2 force an orientation. With 0 or 3 the button changes
                // nothing but the layout refresh below.
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_rotation", 1, 0);
                int currentOrientation = getResources().getConfiguration().orientation;
                if (dataSetting.getScreenRotationSettingIndex() == 1) {
                    isVerticlePlay = false;//force latitudinal
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else if (dataSetting.getScreenRotationSettingIndex() == 2) {
                    isVerticlePlay = true;//force vertical
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                exchangeExtraVisible(getResources().getConfiguration().orientation);
                // resizeLayout is skipped until the controls have been toggled once, because
                // exchangeMainUIVisible is what clears isFirst.
                if (!isFirst) {
                    resizeLayout(isMainUIVisible);
                }
            } else if (v == player_normal_audio_track) {

                // Track choice is offered only for non-music files that have audio info entries,
                // or for which the view reports audio channels; the dialog gets this flag as
                // isShowTrack.
                boolean isShowTrack = false;
                if (!LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
                    if ((currentVideoData.initAudioList() != null && currentVideoData.initAudioList().size() > 0) || (mMoboVideoView != null && mMoboVideoView.getAudioChannelCount() > 0)) {
                        isShowTrack = true;
                    }
                }

                dialogAudioChannel = new DialogAudioChannel(ActivityPlayerNormal.this, currentVideoData, isLeftChannelEnabled, isRightChannelEnabled, isShowTrack);
                dialogAudioChannel.setDialogActionListener(dialogActionListener);
                dialogAudioChannel.showDialog();
            } else if (v == player_normal_subtitle) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_subtitles", 1, 0);
                // The state is saved before pausing so that the dialog's OK or cancel path can
                // resume playback.
                lastPlayerState = playerState;
                pausePlay();
                dialogSubtitle = new DialogSubtitle(ActivityPlayerNormal.this, currentVideoData, subtitleTimeDiff);
                dialogSubtitle.setCancelable(false);
                dialogSubtitle.setDialogActionListener(dialogActionListener);
                dialogSubtitle.showDialog();
            } else if (v == player_normal_dlna) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_screen_cast", 1, 0);
                lastPlayerState = playerState;
                pausePlay();
                dialogDLNA = new DialogDLNASelected(ActivityPlayerNormal.this);
                dialogDLNA.setCancelable(false);
                dialogDLNA.setDialogActionListener(dialogActionListener);
                dialogDLNA.showDialog();
            } else if (v == player_normal_decode_mode) {
                // Index 0 is hard and 1 soft. List id 2 routes the choice to
                // mListPopWindowListener, and the popup width is measured from the first label.
                String[] itemStringArray = new String[2];
                itemStringArray[0] = getString(R.string.decode_mode_hard);
                itemStringArray[1] = getString(R.string.decode_mode_soft);
                decodeModePopwindow = new ListPopWindow(ActivityPlayerNormal.this, itemStringArray);
                decodeModePopwindow.setSingleChoice(true);
                decodeModePopwindow.setSelectIndexOf(currentVideoData.getLastDecodeMode() == MoboVideoView.decode_mode_hard ? 0 : 1, true);
                decodeModePopwindow.setListPopWindowListener(mListPopWindowListener, 2);
                decodeModePopwindow.showPopWindow(v, true, decodeModePopwindow.measureWidth(itemStringArray[0]), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (v == player_normal_play_list_but || v == player_normal_play_list_but_portrait) {

                if (player_normal_list_layout.isShown()) {
                    player_normal_list_layout.setVisibility(View.GONE);
                } else {
                    player_normal_list_layout.setVisibility(View.VISIBLE);
                }

            } else if (v == player_normal_show_quick_seek) {
                exchangeQuickViewVisible(true);
                isQuickSeekViewShowing = true;
            } else if (v == player_normal_invisible_quick_seek) {
                exchangeQuickViewVisible(false);
                isQuickSeekViewShowing = false;
            } else if (v == player_normal_scale || v == player_normal_scale_portrait) {
                // Music files get no scale overlay. For video it hides the controls and fills the
                // screen with the option list, highlighting the current mode.
                if (!LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
                    LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_proportion", 1, 0);
                    exchangeMainUIVisible(false);

                    RelativeLayout.LayoutParams layoutParams;
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    player_scale_mode_view.setLayoutParams(layoutParams);
                    player_scale_mode_view.setVisibility(View.VISIBLE);

                    changeScaleModeView();
                }


            } else if (v == player_normal_play) {
                // A paused player starts and a playing one pauses. Any other state leaves the button
                // inert. The ad is shown only while paused.
                if (playerState == STATE_PAUSE) {
                    // Resuming also closes the ad and pausing shows it; both ad methods are empty
                    // in this class.
                    startPlay();
                    closeAd();
                } else if (playerState == STATE_PLAY) {
                    pausePlay();
                    showAd();
                }

            } else if (v == player_normal_fast_forward) {
                // Button seeks use type 3, whose step is btnSeekInterval. Tracking is cleared
                // right after, since no drag follows to clear it.
                changeProgress(1, 3);
                isPlayerSeekBarTracking = false;
            } else if (v == player_normal_fast_backward) {
                changeProgress(-1, 3);
                isPlayerSeekBarTracking = false;
            } else if (v == player_normal_more) {
                // Opening the menu hides the controls and always starts on the play tab.
                if (player_more_menu_view.isShown()) {
                    player_more_menu_view.setVisibility(View.GONE);
                } else {
                    exchangeMainUIVisible(false);
                    player_more_menu_view.setVisibility(View.VISIBLE);
                    changeMoreMenuView(true);
                }

            } else if (v == player_normal_back) {
                finish();
            } else if (player_normal_screenshot == v || v == player_normal_screenshot_portrait) {
                // Music files get no screenshot; for video, screenShot saves the state and pauses
                // before showing the dialog.
                if (!LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
                    screenShot();
                }
            } else if (player_normal_cut_video == v || v == player_normal_cut_video_portrait) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_clips", 1, 0);
                // For non-music files a cut is refused while one is still running. Otherwise the
                // state is saved, playback pauses if it was playing, and the cut type dialog
                // opens.
                if (!LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
                    if (checkIsCutting())
                        return;
                    lastPlayerState = playerState;
                    if (playerState == STATE_PLAY) {
                        pausePlay();
                    }
                    selectCutTypeDialog = new DialogVideoCut(ActivityPlayerNormal.this, DialogLibBase.DIALOG_ID_VIDEO_CUT_TYPE_SELECT);
                    selectCutTypeDialog.setDialogActionListener(dialogActionListener);
                    selectCutTypeDialog.showDialog();
                }
            } else if (v == player_normal_list_sort_modify_time || v == player_normal_list_sort_filename ||
                    v == player_normal_list_sort_length || v == player_normal_list_sort_size || v == player_normal_list_sort_num) {
                // The header's tag holds its sort index. Clicking the active header flips the
                // direction; any other header starts with isSortDesc false, since true is set and
                // then inverted.
                int index = GlobalUtils.parseInt(v.getTag().toString());

                DataSort sort = new DataSort();
                sort.sortTypeIndex = index;
                if (playListDatasort != null && index == playListDatasort.sortTypeIndex) {
                    sort.isSortDesc = playListDatasort.isSortDesc;
                } else {
                    sort.isSortDesc = true;
                }
                sort.isSortDesc = !sort.isSortDesc;
                playListDatasort = sort;

                // The adapter re-sorts and returns the new index of the current video, which keeps
                // playing. playList is then refilled in the adapter's order so that later index
                // lookups match the list on screen.
                currentVideoIndex = mPlayerListAdapter.setSortIndex(sort.sortTypeIndex, sort.isSortDesc);
                playList.clear();
                playList.addAll(mPlayerListAdapter.getDataList());
                currentVideoData = playList.get(currentVideoIndex);
                currentVideoPath = currentVideoData.filefullpath;
                player_normal_play_list.setSelection(currentVideoIndex);

                player_normal_list_sort_modify_time.setText(getResources().getString(R.string.player_list_sort_modify_time));
                player_normal_list_sort_filename.setText(getResources().getString(R.string.player_list_sort_file_name));
                player_normal_list_sort_length.setText(getResources().getString(R.string.player_list_sort_length));
                player_normal_list_sort_size.setText(getResources().getString(R.string.player_list_sort_size));
                player_normal_list_sort_num.setText(getResources().getString(R.string.player_list_sort_number));

                // A down arrow marks descending and an up arrow ascending. Only the clicked header
                // gets the main colour background; the others turn grey.
                for (TextView textView : sortTitleArray) {
                    if (textView == v) {
                        if (v == player_normal_list_sort_modify_time) {
                            if (sort.isSortDesc) {
                                player_normal_list_sort_modify_time.setText(getResources().getString(R.string.player_list_sort_modify_time) + "↓");
                            } else {
                                player_normal_list_sort_modify_time.setText(getResources().getString(R.string.player_list_sort_modify_time) + "↑");
                            }
                        } else if (v == player_normal_list_sort_filename) {
                            if (sort.isSortDesc) {
                                player_normal_list_sort_filename.setText(getResources().getString(R.string.player_list_sort_file_name) + "↓");
                            } else {
                                player_normal_list_sort_filename.setText(getResources().getString(R.string.player_list_sort_file_name) + "↑");
                            }
                        } else if (v == player_normal_list_sort_length) {
                            if (sort.isSortDesc) {
                                player_normal_list_sort_length.setText(getResources().getString(R.string.player_list_sort_length) + "↓");
                            } else {
                                player_normal_list_sort_length.setText(getResources().getString(R.string.player_list_sort_length) + "↑");
                            }
                        } else if (v == player_normal_list_sort_size) {
                            if (sort.isSortDesc) {
                                player_normal_list_sort_size.setText(getResources().getString(R.string.player_list_sort_size) + "↓");
                            } else {
                                player_normal_list_sort_size.setText(getResources().getString(R.string.player_list_sort_size) + "↑");
                            }
                        } else if (v == player_normal_list_sort_num) {
                            if (sort.isSortDesc) {
                                player_normal_list_sort_num.setText(getResources().getString(R.string.player_list_sort_number) + "↓");
                            } else {
                                player_normal_list_sort_num.setText(getResources().getString(R.string.player_list_sort_number) + "↑");
                            }
                        }
                        textView.setBackgroundColor(getResources().getColor(R.color.main_color));
                    } else {
                        textView.setBackgroundColor(getResources().getColor(R.color.player_list_title_bg_grey));
                    }
                }
            } else if (v == player_normal_close_ab_loop) {
                // Restores the loop mode that was active before A-B, clears both points, persists
                // the restored mode and sets the play icon to match the current state.
                hasABLoopViewVisible = false;
                mAbSeekBar.setPlaying(false);
                mAbSeekBar.setProgress(0);
                changeToAB(false);
                playerLoopMode = lastPlayerLoopMode;
                dataSetting.setPlayerLoopMode(playerLoopMode);
                recyle_partly_start_time = 0;
                recyle_partly_end_time = 0;
                changeLoopModeView();
                // STATE_PLAY gets the pause icon; any other state gets the play
                // icon.
                if (playerState == STATE_PLAY) {
                    player_normal_play.setBackgroundResource(R.drawable.play_btn_pause);
                } else {
                    player_normal_play.setBackgroundResource(R.drawable.play_btn_play);
                }

            } else if (v == changeprogress_tip) {
                // Dismissing the tip persists player_first_open as false, so firstOpen is false on
                // later opens.
                edit.putBoolean("player_first_open", false);
                edit.commit();
                changeprogress_tip.setVisibility(View.GONE);
            } else if (v == player_speed_plus || v == player_speed_minus || v == player_speed_value) {
                // Plus adds the jump interval, or 0.1 for a keyboard press, up to 4.0; minus
                // subtracts down to 0.25; tapping the value resets to 1.0. With the default
                // interval of 0.25, 1.0 becomes 1.25 and then 1.5.
                if (v == player_speed_plus) {
                    if (arrowUpClickCount-- > 0) {
                        playSpeed += 0.1;
                    } else {
                        playSpeed += dataSetting.getSpeedJumpInterval();
                    }
                    if (playSpeed >= 4) {
                        playSpeed = 4.0f;
                    }
                } else if (v == player_speed_minus) {
                    if (arrowDownClickCount-- > 0) {
                        playSpeed -= 0.1;
                    } else {
                        playSpeed -= dataSetting.getSpeedJumpInterval();
                    }
                    if (playSpeed <= 0.25) {
                        playSpeed = 0.25f;
                    }
                } else if (v == player_speed_value) {
                    playSpeed = 1.0f;
                }
                // With the shared speed option on, the value is also stored globally and later
                // videos start with it.
                if (dataGlobalSetting.isUseSameSpeed()) {
                    dataGlobalSetting.setGlobalPlaySpeed(playSpeed);
                }
                currentVideoData.setPlaySpeed(playSpeed);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String tmp = decimalFormat.format(playSpeed);
                player_speed_value.setText(tmp + "x");

                // Under hardware or MediaCodec decode the view is reopened in soft mode instead of
                // changing speed now; afterChanged then applies playSpeed to the new view.
                if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_hard || mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_mediacodec) {
                    currentVideoData.setLastDecodeMode(MoboVideoView.decode_mode_soft);
                    cancelTimer();
                    mMoboVideoView.resetDecodeMode(MoboVideoView.decode_mode_soft);
                } else {
                    mMoboVideoView.setPlayMultiplier(playSpeed);
                }
            } else if (player_more_menu_loop_ab == v) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_AB", 1, 0);
                player_more_menu_view.setVisibility(View.GONE);
                // A-B mode is entered only when both the current position and the duration are
                // positive.
                if (mMoboVideoView != null) {
                    if (mMoboVideoView.getCurrentPosition() <= 0 || mMoboVideoView.getDuration() <= 0) {
                        return;
                    }
                    // LOOP_MODE_AB is set without touching lastPlayerLoopMode, so
                    // closing AB can restore the previous mode.
                    playerLoopMode = LOOP_MODE_AB;
                    lastPlayerState = playerState;
                    pausePlay();
                    caculateAbTime();
                    player_normal_a_value.setTextColor(getResources().getColor(R.color.player_ab_mode_color));
                    player_normal_b_value.setTextColor(getResources().getColor(R.color.player_ab_mode_color));
                    player_normal_a_value.setBackgroundResource(R.drawable.btn_rectangle_orange);
                    player_normal_b_value.setBackgroundResource(R.drawable.btn_rectangle_orange);
                    initAbSeekBar();
                    changeLoopModeView();
                    mAbSeekBar.setPlaying(false);
                    mAbSeekBar.setProgress(recyle_partly_start_time);
                    hasABLoopViewVisible = true;
                    changeToAB(true);
                    // Playback resumes only if it was playing (STATE_PLAY) before and is now paused
                    // (STATE_PAUSE).
                    if (lastPlayerState == STATE_PLAY && playerState == STATE_PAUSE) {
                        startPlay();

                    }
                }
            } else if (player_more_menu_surface_rotation == v) {
                LocalDecodeModelLib.getInstance(ActivityPlayerNormal.this);
                // Hardware decode is reopened as soft with hasRotate90Clicked set, so that
                // afterChanged performs the rotation once the new view is ready.
                if (LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
                    Toast.makeText(ActivityPlayerNormal.this, getString(R.string.player_audio_no_flip), Toast.LENGTH_LONG).show();
                } else {
                    if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
                        rotate90();
                    } else {
                        hasRotate90Clicked = true;
                        cancelTimer();
                        mMoboVideoView.resetDecodeMode(MoboVideoView.decode_mode_soft);
                    }
                }
            } else if (player_more_menu_timed_close == v) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_timing_closure", 1, 0);
                // The state is saved and playback paused before the dialog opens; the dialog's OK
                // path resumes through the common check.
                lastPlayerState = playerState;
                pausePlay();
                player_more_menu_view.setVisibility(View.GONE);

                dialogSetCloseTimed = new DialogSetCloseTimed(ActivityPlayerNormal.this, isClosedAfterCurrentOne, closedTime);
                dialogSetCloseTimed.setDialogActionListener(dialogActionListener);
                dialogSetCloseTimed.showDialog();


            } else if (player_more_menu_float_player == v) {
                // Without overlay permission the permission request is made and nothing more
                // happens. With permission, SDK levels below 23 may show the explanation dialog
                // first, and otherwise simulateHomeKey goes to the launcher and opens the float
                // window.
                player_more_menu_view.setVisibility(View.GONE);

                hasFloatWindowButtonClicked = true;
                if (!GlobalUtils.hasOverlayPermission(ActivityPlayerNormal.this)) {
                    GlobalUtils.requestOverlayPermission(ActivityPlayerNormal.this);
                } else {
                    if (mSdkVersion < 23) {
                        if (dataGlobalSetting.isNeedShowFloatPermissionDialog()) {
                            dialogFloatPermission = new DialogFloatPermission(ActivityPlayerNormal.this);
                            dialogFloatPermission.setDialogActionListener(dialogActionListener);
                            dialogFloatPermission.setCheckBoxChecked(true);
                            dialogFloatPermission.setNeedShowHelpDialog(true);
                            dialogFloatPermission.showDialog();
                        } else {
                            simulateHomeKey();
                        }
                    } else {
                        simulateHomeKey();
                    }
                }
            } else if (player_more_menu_no_loop == v) {
                // Each plain loop button also updates lastPlayerLoopMode, which closing AB
                // restores.
                playerLoopMode = LOOP_MODE_OFF;
                // Each plain loop button sets the mode and its saved copy together, and
                // changeLoopModeView highlights it and persists it.
                lastPlayerLoopMode = playerLoopMode;
                changeLoopModeView();
            } else if (player_more_menu_loop_list == v) {
                playerLoopMode = LOOP_MODE_LIST;
                lastPlayerLoopMode = playerLoopMode;
                changeLoopModeView();
            } else if (player_more_menu_loop_single == v) {
                playerLoopMode = LOOP_MODE_SINGLE;
                lastPlayerLoopMode = playerLoopMode;
                changeLoopModeView();
            } else if (player_more_menu_single_play == v) {
                playerLoopMode = LOOP_MODE_SINGLE_PLAY;
                lastPlayerLoopMode = playerLoopMode;
                changeLoopModeView();
            } else if (player_more_menu_loop_random == v) {
                playerLoopMode = LOOP_MODE_RANDOM;
                lastPlayerLoopMode = playerLoopMode;
                changeLoopModeView();
            } else if (v == player_more_menu_space) {
                player_more_menu_view.setVisibility(View.GONE);
            } else if (v == player_normal_a_value || v == player_normal_b_value) {


                // A takes the current second. If A is not before B, it moves to one second before
                // B, or onto B when B is 0. For example, with B=40, a position of 45 gives A=39.
                if (v == player_normal_a_value) {
                    player_normal_a_value.setTextColor(getResources().getColor(R.color.white));
                    player_normal_a_value.setBackgroundResource(R.drawable.btn_rectangle_solid_orange);
                    if (mMoboVideoView != null) {
                        recyle_partly_start_time = mMoboVideoView.getCurrentPosition() / 1000;
                    }
                    if (recyle_partly_start_time >= recyle_partly_end_time) {
                        if (recyle_partly_end_time >= 1) {
                            recyle_partly_start_time = recyle_partly_end_time - 1;
                        } else {
                            recyle_partly_start_time = recyle_partly_end_time;
                        }
                    }
                } else {
                    // B takes the current second, capped at the duration. If A is not before B, A
                    // moves to B-1; for example, A=50 and a new B of 30 give A=29.
                    player_normal_b_value.setTextColor(getResources().getColor(R.color.white));
                    player_normal_b_value.setBackgroundResource(R.drawable.btn_rectangle_solid_orange);
                    if (mMoboVideoView != null) {
                        recyle_partly_end_time = mMoboVideoView.getCurrentPosition() / 1000;
                    }
                    if (recyle_partly_end_time > mMoboVideoView.getDuration() / 1000) {
                        recyle_partly_end_time = mMoboVideoView.getDuration() / 1000;
                    }
                    if (recyle_partly_start_time >= recyle_partly_end_time) {
                        if (recyle_partly_end_time >= 1) {
                            recyle_partly_start_time = recyle_partly_end_time - 1;
                        } else {
                            recyle_partly_start_time = recyle_partly_end_time;
                        }
                    }
                }
                // The bar is redrawn, then playback seeks to A if A changed since the last seek.
                initAbSeekBar();
                resetAbSeekBarProgress();

            } else if (v == player_more_menu_play) {//播放设置
                changeMoreMenuView(true);
            } else if (v == player_more_menu_setting) {
                changeMoreMenuView(false);
            } else if (v == player_more_menu_close) {
                if (player_more_menu_view.isShown()) {
                    player_more_menu_view.setVisibility(View.GONE);
                }
            } else if (v == player_more_menu_soft_play) {
                // Toggles between soft and hard decode, stores the choice on the video, and
                // reopens the view in that mode. The icon changes at once, and afterChanged
                // corrects it if the view comes up in the other mode.
                if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
                    LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_decode_mode_hard", 1, 0);
                    currentVideoData.setLastDecodeMode(MoboVideoView.decode_mode_hard);
                    isHardwareDecodeSelected = true;
                    player_more_menu_soft_play_icon.setBackgroundResource(R.drawable.play_more_icon_image_swdec_off);
                    player_more_menu_soft_play_text.setTextColor(getResources().getColor(R.color.white));
                } else {
                    LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_decode_mode_soft", 1, 0);
                    currentVideoData.setLastDecodeMode(MoboVideoView.decode_mode_soft);
                    player_more_menu_soft_play_icon.setBackgroundResource(R.drawable.play_more_icon_image_swdec_on);
                    player_more_menu_soft_play_text.setTextColor(getResources().getColor(R.color.main_color));
                }
                cancelTimer();
                mMoboVideoView.resetDecodeMode(currentVideoData.getLastDecodeMode());
            } else if (v == player_more_menu_image_flip) {
                LocalDecodeModelLib.getInstance(ActivityPlayerNormal.this);
                if (LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
                    Toast.makeText(ActivityPlayerNormal.this, getString(R.string.player_audio_no_flip), Toast.LENGTH_LONG).show();
                } else {
                    if (mMoboVideoView != null) {
                        // The video's flip flag toggles first. Soft decode flips in place, while
                        // hardware decode reopens in soft mode and afterChanged applies the flag.
                        currentVideoData.setFlip(!currentVideoData.isFlip());
                        if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
                            mMoboVideoView.setHorizontalFlip(!mMoboVideoView.isHorizontalFlip());
                        } else {
                            cancelTimer();
                            mMoboVideoView.resetDecodeMode(MoboVideoView.decode_mode_soft);
                        }
                        if (currentVideoData.isFlip()) {
                            player_more_menu_image_flip_icon.setBackgroundResource(R.drawable.play_more_icon_image_flip_on);
                            player_more_menu_image_flip_text.setTextColor(getResources().getColor(R.color.main_color));
                        } else {
                            player_more_menu_image_flip_icon.setBackgroundResource(R.drawable.play_more_icon_image_flip_off);
                            player_more_menu_image_flip_text.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                }


            } else if (v == speed_restore) {
                // Restores the speed defaults: speed 1.0, jump interval 0.25, shortcut window
                // hidden and no speed saving. The apply-to-none click stores the last of these,
                // and the view then gets 1.0.
                playSpeed = 1.0f;
                dataSetting.setSpeedJumpInterval(0.25f);
                dataGlobalSetting.setSpeedShortcutWindowVisible(false);
                speed_apply_to_no_video.performClick();
                dataGlobalSetting.setGlobalPlaySpeed(playSpeed);
                player_speed_seekbar.setProgress(playSpeed);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String tmp = decimalFormat.format(playSpeed);
                tmp += "x";
                player_speed_seekbar_text.setText(tmp);
                speed_jump_interval.setText("0.25");
                speed_quick_switch.setChecked(false);
                player_speed_layout.setVisibility(View.GONE);
                resetAbOperateLayout(true);

                currentVideoData.setPlaySpeed(playSpeed);
                mMoboVideoView.setPlayMultiplier(playSpeed);
                checkSpeedSettingIsDefault();
            } else if (v == setting_speed_jump_interval) {
                player_more_menu_view.setVisibility(View.GONE);
                // The same dialog class serves the jump interval and the fast forward time;
                // setSpeedJumpInterval(true) makes it return a float interval under
                // DIALOG_ID_SPEED_INTERVAL.
                fastForwardTime = new DialogFastForwardTime(ActivityPlayerNormal.this);
                fastForwardTime.setTitle(getResources().getString(R.string.setting_speed_jump_interval));
                fastForwardTime.setTip(getResources().getString(R.string.setting_speed_jump_interval_tip));
                fastForwardTime.setSpeedJumpInterval(true);
                fastForwardTime.setInterval(dataSetting.getSpeedJumpInterval());
                fastForwardTime.setDialogActionListener(dialogActionListener);
                fastForwardTime.showDialog();
            } else if (v == speed_quick_switch_ly) {
                // The checkbox and the setting flip together. When the window turns on, its label
                // uses 1.00x under hardware decode, as in afterChanged.
                speed_quick_switch.setChecked(!dataGlobalSetting.isSpeedShortcutWindowVisible());
                dataGlobalSetting.setSpeedShortcutWindowVisible(!dataGlobalSetting.isSpeedShortcutWindowVisible());
                if (dataGlobalSetting.isSpeedShortcutWindowVisible()) {
                    if (!checkIsFuYouCourse()) {
                        player_speed_layout.setVisibility(View.VISIBLE);
                    }
                    float tmp = playSpeed;
                    if (playSpeed != 1.0f && mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_hard) {
                        tmp = 1.0f;
                    }

                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    String tmp1 = decimalFormat.format(tmp);
                    player_speed_value.setText(tmp1 + "x");
                    resetAbOperateLayout(true);
                } else {
                    player_speed_layout.setVisibility(View.GONE);
                    resetAbOperateLayout(true);
                }
                checkSpeedSettingIsDefault();
            } else if (v == speed_apply_to_no_video) {
                // Apply to none clears both speed saving flags, apply to all sets the global flag
                // and stores the current speed globally, and apply to single saves the speed per
                // video. After any of these clicks, at most one of the two flags is true.
                dataGlobalSetting.setUseSameSpeed(false);
                dataSetting.setSavePlaySpeed(false);
                checkSpeedSettingIsDefault();
                changeSpeedSaveSettingView();
            } else if (v == speed_apply_to_all_video) {
                dataGlobalSetting.setUseSameSpeed(true);
                dataSetting.setSavePlaySpeed(false);
                dataGlobalSetting.setGlobalPlaySpeed(playSpeed);
                checkSpeedSettingIsDefault();
                changeSpeedSaveSettingView();
            } else if (v == speed_apply_to_single_video) {
                dataGlobalSetting.setUseSameSpeed(false);
                dataSetting.setSavePlaySpeed(true);
                checkSpeedSettingIsDefault();
                changeSpeedSaveSettingView();
            } else if (v == setting_play_screen_rotation_auto) {
                changeRotationModeView(0);
            } else if (v == setting_play_screen_rotation_landscape) {
                // Besides storing index 1, landscape is forced right away only if the screen is in
                // portrait now.
                changeRotationModeView(1);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    isVerticlePlay = false;//force latitudinal
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    exchangeExtraVisible(getResources().getConfiguration().orientation);
                    if (!isFirst) {
                        resizeLayout(isMainUIVisible);
                    }
                }
            } else if (v == setting_play_screen_rotation_portrait) {
                changeRotationModeView(2);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    isVerticlePlay = true;//force vertical

                    // A screenshot dialog open while turning to portrait is cancelled first;
                    // onConfigurationChanged cancels it in portrait as well.
                    if (dialogScreenshot != null && dialogScreenshot.isShowing()) {
                        dialogScreenshot.cancelDialog();
                    }

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    exchangeExtraVisible(getResources().getConfiguration().orientation);
                    if (!isFirst) {
                        resizeLayout(isMainUIVisible);
                    }
                }
            } else if (v == setting_play_screen_rotation_forbidden) {
                changeRotationModeView(3);
            } else if (v == setting_play_volume_key_setting_volume) {
                changeVolumeKeySettingView(0);
            } else if (v == setting_play_volume_key_setting_progress) {
                changeVolumeKeySettingView(1);
            } else if (v == setting_fast_forward_time_layout) {
                player_more_menu_view.setVisibility(View.GONE);
                // Opens the dialog in fast forward mode with the stored time; its OK path updates
                // btnSeekInterval at once.
                fastForwardTime = new DialogFastForwardTime(ActivityPlayerNormal.this);
                fastForwardTime.setTitle(getResources().getString(R.string.setting_jump_interval));
                fastForwardTime.setTip(getResources().getString(R.string.dialog_fast_forward_time_lable));
                fastForwardTime.setSpeedJumpInterval(false);
                fastForwardTime.setTime(dataSetting.getFastForWardTime());
                fastForwardTime.setDialogActionListener(dialogActionListener);
                fastForwardTime.showDialog();
            } else if (v == setting_play_save_volume_brightness_system) {
                changeVolumeBrightnessSaveSettingView(0);
            } else if (v == setting_play_save_volume_brightness_single) {
                changeVolumeBrightnessSaveSettingView(1);
            } else if (v == setting_play_save_volume_brightness_last) {
                changeVolumeBrightnessSaveSettingView(2);
            } else if (v == setting_background_play_after_screen_off) {
                // The three background buttons write both flags each time, so exactly one of the
                // choices is stored after a click.
                dataSetting.setPlayAfterScreenOff(true);
                dataSetting.setBackgroundPlay(false);
                changeBackgroundPlaySettingView();
            } else if (v == setting_background_play) {
                dataSetting.setPlayAfterScreenOff(false);
                dataSetting.setBackgroundPlay(true);
                changeBackgroundPlaySettingView();
            } else if (v == setting_background_play_close) {
                dataSetting.setPlayAfterScreenOff(false);
                dataSetting.setBackgroundPlay(false);
                changeBackgroundPlaySettingView();
            } else if (v == player_scale_mode_space) {
                player_scale_mode_view.setVisibility(View.GONE);
            } else if (v == player_scale_full_screen) {
                // Each display mode is stored on the video. It is remembered as the last scale only
                // when save type is 1.
                playerDisplayMode = PLAY_DISPLAY_MODE_FULL_SCREEN;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);
                changeScaleModeView();
                changeScale(false);
                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (v == player_scale_origin) {
                playerDisplayMode = PLAY_DISPLAY_MODE_SQUARE;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);
                changeScaleModeView();
                changeScale(false);
                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (v == player_scale_16) {
                playerDisplayMode = PLAY_DISPLAY_MODE_16;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);
                changeScaleModeView();
                changeScale(false);
                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (v == player_scale_4) {
                playerDisplayMode = PLAY_DISPLAY_MODE_4;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);
                changeScaleModeView();
                changeScale(false);
                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (v == player_scale_crop) {
                playerDisplayMode = PLAY_DISPLAY_MODE_CUT;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);
                changeScaleModeView();
                changeScale(false);
                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (v == player_scale_stretch) {
                playerDisplayMode = PLAY_DISPLAY_MODE_STRETCH;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);
                changeScaleModeView();
                changeScale(false);
                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (v == player_scale_custom) {
                playerDisplayMode = PLAY_DISPLAY_MODE_CUSTOM;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);
                changeScaleModeView();
                // Opens the width and height dialog; changeScale runs when the dialog's OK returns
                // the values.
                dialogScale = new DialogScale(ActivityPlayerNormal.this, displayCustomScaleWidth, displayCustomScaleHeight);
                dialogScale.setDialogActionListener(dialogActionListener);
                dialogScale.showDialog();
                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (v == setting_play_save_ratio_by_default) {
                // Selecting a save type updates both buttons' colours in place. initMoreMenuView
                // clicks one of them once to show the stored type.
                dataSetting.setSaveScaleType(0);
                setting_play_save_ratio_by_last.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
                setting_play_save_ratio_by_last.setBackgroundResource(R.color.transparent);
                setting_play_save_ratio_by_default.setTextColor(getResources().getColor(R.color.main_color));
                setting_play_save_ratio_by_default.setBackgroundResource(R.drawable.btn_rectangle_green);
            } else if (v == setting_play_save_ratio_by_last) {
                dataSetting.setSaveScaleType(1);
                setting_play_save_ratio_by_default.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
                setting_play_save_ratio_by_default.setBackgroundResource(R.color.transparent);
                setting_play_save_ratio_by_last.setTextColor(getResources().getColor(R.color.main_color));
                setting_play_save_ratio_by_last.setBackgroundResource(R.drawable.btn_rectangle_green);
            } else if (v == setting_play_play_automatically_layout) {
                // Toggling the checkbox triggers onCheckedChangeListener, which stores the
                // setting.
                setting_play_automatically_checkbox.setChecked(!setting_play_automatically_checkbox.isChecked());
            }

        }
    };

    /**
     * Values cycled by the no-argument changeBrightness and changeSaturation and pushed to the
     * view.
     */
    float brightness = 0, saturation = 1.0f;

    /**
     * 针对长按事件
     */
    View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        // With the forward/rewind long press setting on, a long press on the skip buttons changes
        // to the next or previous item, except when checkIsFuYouCourse is true. Returning true
        // consumes the long press, so no click follows it.
        public boolean onLongClick(View v) {
            if (dataSetting.isOpenForwardAndRewindLongpress()) {
                if (!checkIsFuYouCourse()) {
                    if (v == player_normal_fast_forward) {
                        playNextOrPre(true);
                    } else if (v == player_normal_fast_backward) {
                        playNextOrPre(false);
                    }

                }
            }

            if (v == player_normal_play && dataSetting.isOpenPlayBtnLongpress()) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_AB", 1,0);
                // LOOP_MODE_AB is the A-B partial loop
                if (playerLoopMode != LOOP_MODE_AB && mMoboVideoView != null
                        && mMoboVideoView.getCurrentPosition() > 0 && mMoboVideoView.getDuration() > 0) {
                    // The same steps as the menu's A-B item: A and B come from caculateAbTime, the
                    // bar is shown, and playback resumes if it was playing.
                    playerLoopMode = LOOP_MODE_AB;
                    lastPlayerState = playerState;
                    pausePlay();
                    caculateAbTime();
                    player_normal_a_value.setTextColor(getResources().getColor(R.color.player_ab_mode_color));
                    player_normal_b_value.setTextColor(getResources().getColor(R.color.player_ab_mode_color));

                    player_normal_a_value.setBackgroundResource(R.drawable.btn_rectangle_orange);
                    player_normal_b_value.setBackgroundResource(R.drawable.btn_rectangle_orange);
                    initAbSeekBar();
                    changeLoopModeView();
                    mAbSeekBar.setPlaying(false);
                    mAbSeekBar.setProgress(recyle_partly_start_time);
                    hasABLoopViewVisible = true;
                    changeToAB(true);
                    // Restarts only when the state was STATE_PLAY before the pause and is STATE_PAUSE after it.
                    if (lastPlayerState == STATE_PLAY && playerState == STATE_PAUSE) {
                        startPlay();
                    }
                }
            }
            return true;
        }
    };

    ListPopWindow.ListPopWindowListener mListPopWindowListener = new ListPopWindow.ListPopWindowListener() {

        @Override
        public void onSelect(int listId, int itemId, boolean isChecked) {
            switch (listId) {
                // Only list id 2, the decode mode list, is handled; other list ids do nothing.
                case 2:// decode mode list
                    if (itemId == 0) {// hard
                        LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_decode_mode_hard", 1, 0);
                        currentVideoData.setLastDecodeMode(MoboVideoView.decode_mode_hard);
                        isHardwareDecodeSelected = true;

                    } else {
                        LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_decode_mode_soft", 1, 0);
                        currentVideoData.setLastDecodeMode(MoboVideoView.decode_mode_soft);
                    }
                    // The timer stops before resetDecodeMode; afterChanged starts it again once
                    // the view reopens.
                    cancelTimer();
                    mMoboVideoView.resetDecodeMode(currentVideoData.getLastDecodeMode());
                    break;
            }

        }

        @Override
        public void onClickHeader(int listId) {

        }

        @Override
        public void onClickFoot(int listId) {

        }
    };

    
    /**
     * 缩放大小
     */
    float default_step = 1.0F;
    /**
     * 最小剪切跨度，就是选择剪切片段的最小前后位置,单位为秒
     */
    private int CutScaleMin = 10;//每次剪切视频的时间
    /***
     * 最初选择切割范围的位置，预览窗口的间距位置，时间长度来定，单位为秒
     */
    private int CutScaleMax = 60;//总水平滚动的时间
    /**
     * 是否点击了选择开始点
     */
    boolean isCutSeek = false;
    /**
     * Set from the cut parameter dialog; startCut and startCreateGif then use the video's own
     * width and height instead of the scaled default.
     */
    boolean isOriginResolution = false;//采用原分辨率
    
    /**
     * Dispatches on actionId first (ACTION_ID_OK, ACTION_ID_CANCEL, ACTION_ID_SELECT, and the ids that update subtitle layout) and then on
     * dialogId; only ACTION_ID_OK and ACTION_ID_CANCEL end with the resume check.
     */
    DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {
        @Override
        public void onAction(int dialogId, int actionId, HashMap<String, Object> data) {
            // OK branch: each dialog id reads its keys from data, and the branches that check data
            // for null first can receive no data.
            if(actionId == DialogLibBase.ACTION_ID_OK){
                // audio channels and audio track
                if (dialogId == DialogLibBase.DIALOG_ID_AUDIOCHANNEL_TRACK) {
                    // Channel volumes are 1 for on and 0 for off. A track index, when present, is
                    // stored on the video and switched at once.
                    if (data != null) {
                        if(data.containsKey("DATA_KEY_LEFT_CHANNEL_ENABLED")){
                            isLeftChannelEnabled = GlobalUtils.parseBoolean(data.get("DATA_KEY_LEFT_CHANNEL_ENABLED").toString());
                        }
                        
                        if(data.containsKey("DATA_KEY_RIGHT_CHANNEL_ENABLED")){
                            isRightChannelEnabled = GlobalUtils.parseBoolean(data.get("DATA_KEY_RIGHT_CHANNEL_ENABLED").toString());
                        }
                        
                        mMoboVideoView.switchChannels(isLeftChannelEnabled ? 1.0f : 0.0f, isRightChannelEnabled ? 1.0f : 0.0f);
                        
                        if(data.containsKey("DATA_KEY_AUDIO_TRACK")){
                            currentVideoData.soundTrackSelectedIndex = GlobalUtils.parseInt(data.get("DATA_KEY_AUDIO_TRACK").toString());
                            exchangeAudio(currentVideoData.soundTrackSelectedIndex);
                        }
                    }
                }else if (dialogId == DialogLibBase.DIALOG_ID_SUBTITLE) {
                    // subtitle selection, time axis and style
                    ArrayList<MediaLibrary.MediaItem.Subtitle> subList = new ArrayList<MediaLibrary.MediaItem.Subtitle>();
                    // subList is the subtitle list as it was before the dialog. It is compared
                    // with the edited list on the video so that only entries whose selection
                    // changed are opened or closed.
                    if (data != null) {
                        if(data.containsKey("DATA_KEY_ORIGIN_SUBLIST")){
                        subList = (ArrayList<MediaLibrary.MediaItem.Subtitle>) data.get("DATA_KEY_ORIGIN_SUBLIST");
                      }

                        if(data.containsKey("DATA_KEY_SUB_AXIS")){
                            subtitleTimeDiff = GlobalUtils.parseInt(data.get("DATA_KEY_SUB_AXIS").toString());
                            currentVideoData.setSubtitleTimeDiff(subtitleTimeDiff);
                      }

                        if(data.containsKey("DATA_KEY_SUB_STYLE")){
                            int subtitleStyleIndex = GlobalUtils.parseInt(data.get("DATA_KEY_SUB_STYLE").toString());
                            dataSetting.setSubtitleStyleIndex(subtitleStyleIndex);
                      }
                    }
                    if (subList.size() > 0 || currentVideoData.subtitleList.size() > 0) {
                        // Subtitle changes are skipped in the last 3 s of the video; for example,
                        // a 120000 ms video at 118000 ms skips them.
                        if(currentPlayTime < durationTime-3*1000){
                            int i = 0;
                            
                            // Selected external subtitles whose file no longer exists are closed
                            // first.
                            for(i = 0; i < subList.size(); i++){
                                MediaLibrary.MediaItem.Subtitle subtitle = subList.get(i);
                                File subFile = new File(subtitle.name);
                                if(subtitle.isSelected){
                                    if(!subFile.exists() && !subtitle.isInnerSubtitle){
                                        closeSubtitle(subtitle, i);
                                    }
                                }
                            }
                            
                            if (subList.size() > 0) {
                                // For each current entry, a match by toString with a different
                                // selection opens or closes that entry. An entry with no match in
                                // the old list is opened if selected, using its own index j.
                                for (int j = 0; j < currentVideoData.subtitleList.size(); j++) {
                                    MediaLibrary.MediaItem.Subtitle subtitle = currentVideoData.subtitleList
                                            .get(j);
                                    for (i = 0; i < subList.size(); i++) {
                                        MediaLibrary.MediaItem.Subtitle tmpSub = subList.get(i);
                                        if (subtitle.toString().equals(
                                                tmpSub.toString())) {
                                            if(subtitle.isSelected ^ tmpSub.isSelected){
                                                if(subtitle.isSelected){
                                                    openSubtitle(subtitle,i);
                                                }else{
                                                  closeSubtitle(subtitle, i);
                                                }
                                            }
                                            break;
                                        } else {
                                            if (i == subList.size() - 1) {
                                                if (subtitle.isSelected) {
                                                    openSubtitle(subtitle,j);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                openAllSelectSubtitle();
                            }
                        }
                    }
                    // The label is restyled in every case, since the dialog may have changed the
                    // style index.
                    initSubtitleTextView();
                }else if(dialogId == DialogLibBase.DIALOG_ID_SCREENSHOT){
                    // share an image
                    if(data != null){
                        // The screenshot share reuses the clip sharing path with cutType 2, and
                        // returns before the resume check so that playback stays paused while
                        // sharing.
                        if(data.containsKey("DATA_KEY_SHARE_IMAGE_PATH")){
                            String sharePath = data.get("DATA_KEY_SHARE_IMAGE_PATH").toString();
                            cutVideoSavePath = sharePath;
                            cutVideoImageBmp = BitmapFactory.decodeFile(sharePath);
                            
                            cutType = 2;
                            
                            createShareDialog();
                            return;
                        }
                    }
                }else if(dialogId == DialogLibBase.DIALOG_ID_VIDEO_CUT_TYPE_SELECT){
                    // cut type: 0 creates a gif, 1 cuts the video
                    if(data != null && data.containsKey("DATA_KEY_SELECT_INDEX")){
                        // GIFs allow 1 to 30 seconds and clips 10 to 300. initVideoCutTime passes
                        // these values on to the range bar.
                        cutType = GlobalUtils.parseInt(data.get("DATA_KEY_SELECT_INDEX").toString());
                        if(cutType == 0){
                            CutScaleMin = 1;
                            CutScaleMax = 30;
                            default_step = 1;
                        }else if(cutType == 1){
                            CutScaleMin = 10;
                            CutScaleMax = 300;
                            default_step = 1;
                        }
                        isCut = true;
                        isCutSeek = false;
                        player_normal_bottom_layout.setVisibility(View.GONE);
                        player_normal_lock_screen.setVisibility(View.GONE);
                        player_video_cut_layout.setVisibility(View.VISIBLE);
                        player_scale_mode_view.setVisibility(View.GONE);
                        exchangeMainUIVisible(false);
                        if(!isCutFirst){
                            setVideoCutBottomLayout();
                        }
                        initVideoCutTime();
                        return;
                    }
                }else if(dialogId == DialogLibBase.DIALOG_ID_VIDEO_CUT_PARAM_SELECT){
                    // cut parameters
                    if(data != null){
                        
                        // cutType 0 starts the GIF and anything else starts a clip cut. Every path
                        // returns, so playback stays paused while the job runs.
                        if(data.containsKey("DATA_KEY_SELECT_INDEX")){
                            cutParamsIndex = GlobalUtils.parseInt(data.get("DATA_KEY_SELECT_INDEX").toString());
                            isOriginResolution = cutParamsIndex == 1 ? true : false;
                            if(cutType == 0){
                                startCreateGif();
                                return;
                            }
                            startCut();
                        }
                        return;
                    }
                }else if(dialogId == DialogLibBase.DIALOG_ID_VIDEO_CUT_PROGRESS_VIDEO){
                    // Hiding the progress dialog lets the clip cut continue with a notification
                    // while cut_back leaves cut mode. cut_back skips stopping the cut because
                    // isProgressDialogHiden is now true.
                    isProgressDialogHiden = true;
                    cut_back.performClick();
                    return;
                }else if(dialogId == DialogLibBase.DIALOG_ID_CUSTOM_SCALE){
                    // custom display scale
                    LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_proportion_custom", 1, 0);
                    // The width and height are stored on the video so that later opens of the same
                    // file keep the custom scale.
                    displayCustomScaleWidth = GlobalUtils.parseInt(data.get("DATA_KEY_CUSTOM_SCALE_WIDTH").toString());
                    displayCustomScaleHeight = GlobalUtils.parseInt(data.get("DATA_KEY_CUSTOM_SCALE_HEIGHT").toString());
                    
                    currentVideoData.setDisplayCustomScaleWidth(displayCustomScaleWidth);
                    currentVideoData.setDisplayCustomScaleHeight(displayCustomScaleHeight);
                    
                    changeScale(true);
                }else if(dialogId == DialogLibBase.DIALOG_ID_FLOAT_PERMISSION){
                    // The never-show-again flag from the float permission dialog is stored as the
                    // setting for whether the dialog is needed.
                    if(data.containsKey("DATA_KEY_NEVER_SHOW_AGAIN")){
                        boolean needShow = GlobalUtils.parseBoolean(data.get("DATA_KEY_NEVER_SHOW_AGAIN").toString());
                        dataGlobalSetting.setNeedShowFloatPermissionDialog(needShow);
                    }
                }else if(dialogId == DialogLibBase.DIALOG_ID_SET_CLOSED_TIME){
                    // close the player after a delay
                    if(data != null){
                        // closedTime is in seconds. A positive value replaces any earlier close
                        // timer and countdown; for example, 600 schedules the close after 600000
                        // ms.
                        if(data.containsKey("DATA_KEY_IS_CLOSE_AFTER_CURRENT")){
                            isClosedAfterCurrentOne = GlobalUtils.parseBoolean(data.get("DATA_KEY_IS_CLOSE_AFTER_CURRENT").toString());
                        }
                        
                        if(data.containsKey("DATA_KEY_CLOSED_TIME")){
                            closedTime = GlobalUtils.parseInt(data.get("DATA_KEY_CLOSED_TIME").toString());
                        }
                        
                        if(closedTime > 0){
                            if (closePlayerTimer != null) {
                                closePlayerTimer.cancel();
                                closePlayerTimer = null;
                            }

                            closePlayerTimer = new Timer();
                            closePlayerTimer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    // Runs on the Timer's thread. It removes the float window,
                                    // asks the service to close in background mode, and finishes
                                    // unless the activity is already finishing.
                                    if(isFloatWindowMode){
                                        if(mWindowCreateLib != null){
                                            mWindowCreateLib.removeView();
                                            isFloatWindowMode = false;
                                        }
                                    }
                                    
                                    if(isBackgroundMode){
                                        Intent intent = new Intent(ActivityPlayerNormal.this, AudioPlayerService.class);
                                        intent.putExtra(AudioPlayerService.DATA_KEY_ACTION, AudioPlayerService.ACTION_CLOSE);
                                        startService(intent);
                                    }
                                    if(!isFinishing()){
                                        finish();
                                    }
                                }
                            }, closedTime * 1000);
                            
                            if(refreshClosePlayerTimer != null){
                                refreshClosePlayerTimer.cancel();
                                refreshClosePlayerTimer = null;
                            }
                            
                            // The countdown restarts from closedTime; the refresh timer fires at
                            // once and then every 1000 ms, each tick posting msg_refresh_ui_closetime.
                            closedTimeCountdown = closedTime;
                            refreshClosePlayerTimer = new Timer();
                            refreshClosePlayerTimer.schedule(new TimerTask() {
                                
                                @Override
                                public void run() {
                                    sendMessage(msg_refresh_ui_closetime, 0, 0, null);
                                }
                            }, 0, 1000);
                        }
                    }
                }else if(dialogId == DialogLibBase.DIALOG_ID_FAST_FORWARD){
                    // fast forward time
                    dataSetting.setFastForWardTime((Integer)data.get("DATA_KEY_TIME"));
                    // Stores the new button seek step and applies it at once, without waiting for
                    // the next video.
                    btnSeekInterval = dataSetting.getFastForWardTime();
                }else if(dialogId == DialogLibBase.DIALOG_ID_SPEED_INTERVAL){
                    // speed jump interval
                    dataSetting.setSpeedJumpInterval((Float) data.get("DATA_KEY_INTERVAL"));
                }
                
                // Playback restarts only when lastPlayerState is STATE_PLAY and playerState is STATE_PAUSE; branches
                // that return early never reach this check.
                if(lastPlayerState == STATE_PLAY && playerState == STATE_PAUSE){
                    startPlay();
                }
            }else if(actionId == DialogLibBase.ACTION_ID_CANCEL){
                // Cancel on a progress dialog leaves cut mode only when the dialog reports the cut
                // as stopped; this path returns without resuming.
                if (dialogId == DialogLibBase.DIALOG_ID_VIDEO_CUT_PROGRESS_VIDEO || dialogId == DialogLibBase.DIALOG_ID_VIDEO_CUT_PROGRESS_GIF) {
                    if(data != null && data.containsKey("DIALOG_CUT_HAS_STOPPED_CUT")){
                        if(GlobalUtils.parseBoolean(data.get("DIALOG_CUT_HAS_STOPPED_CUT").toString())){
                            cut_back.performClick();
                        }
                    }
                    return;
                }else if(dialogId == DialogLibBase.DIALOG_ID_SUBTITLE){
                    // Cancel still closes selected external subtitles whose file is gone.
                    ArrayList<MediaLibrary.MediaItem.Subtitle> subList = new ArrayList<MediaLibrary.MediaItem.Subtitle>();
                    if(data != null && data.containsKey("DATA_KEY_ORIGIN_SUBLIST")){
                        subList = (ArrayList<MediaLibrary.MediaItem.Subtitle>) data.get("DATA_KEY_ORIGIN_SUBLIST");
                    }
                    if (subList.size() > 0) {
                        if(currentPlayTime < durationTime-3*1000){
                            for(int i = 0; i < subList.size(); i++){
                                MediaLibrary.MediaItem.Subtitle subtitle = subList.get(i);
                                File subFile = new File(subtitle.name);
                                if(subtitle.isSelected){
                                    if(!subFile.exists() && !subtitle.isInnerSubtitle){
                                        closeSubtitle(subtitle, i);
                                    }
                                }
                            }
                        }
                    }
                }else if(dialogId == DialogLibBase.DIALOG_ID_FLOAT_PERMISSION){
                    // Cancel still stores the choice and goes on to the float window.
                    if(data.containsKey("DATA_KEY_NEVER_SHOW_AGAIN")){
                        boolean needShow = GlobalUtils.parseBoolean(data.get("DATA_KEY_NEVER_SHOW_AGAIN").toString());
                        dataGlobalSetting.setNeedShowFloatPermissionDialog(needShow);
                    }
                    hasFloatWindowButtonClicked = true;
                    simulateHomeKey();
                }else if(dialogId == DialogLibBase.DIALOG_ID_VIDEO_DELAYED){
                    // The return-to-normal-speed button resets the speed by clicking the speed
                    // value, which may reopen the view in soft decode.
                    if(data != null && data.containsKey("button_return_normal_speed_clicked")){
                        if(GlobalUtils.parseBoolean(data.get("button_return_normal_speed_clicked").toString())){
                            player_speed_value.performClick();
                        }
                    }
                }else if(dialogId == DialogLibBase.DIALOG_ID_VIDEO_CUT_PARAM_SELECT){
                    // Cancelling the parameter dialog returns without resuming, so cut mode stays
                    // paused.
                    return;
                }else if(dialogId == DialogLibBase.DIALOG_ID_AUDIOCHANNEL_TRACK){
                    // Cancel applies the channel and track values in the data as well, then
                    // resumes through the common check.
                    if(data != null){
                        if(data.containsKey("DATA_KEY_LEFT_CHANNEL_ENABLED")){
                            isLeftChannelEnabled = GlobalUtils.parseBoolean(data.get("DATA_KEY_LEFT_CHANNEL_ENABLED").toString());
                        }
                        if(data.containsKey("DATA_KEY_RIGHT_CHANNEL_ENABLED")){
                            isRightChannelEnabled = GlobalUtils.parseBoolean(data.get("DATA_KEY_RIGHT_CHANNEL_ENABLED").toString());
                        }
                        
                        mMoboVideoView.switchChannels(isLeftChannelEnabled ? 1.0f : 0.0f, isRightChannelEnabled ? 1.0f : 0.0f);
                        
                        if(data.containsKey("DATA_KEY_AUDIO_TRACK")){
                            currentVideoData.soundTrackSelectedIndex = GlobalUtils.parseInt(data.get("DATA_KEY_AUDIO_TRACK").toString());
                            exchangeAudio(currentVideoData.soundTrackSelectedIndex);
                        }
                    }
                }
                if(lastPlayerState == STATE_PLAY && playerState == STATE_PAUSE){
                    startPlay();
                }
            }else if(actionId == DialogLibBase.ACTION_ID_SELECT){
                // push the current media to a DLNA device
                if(dialogId == DialogLibBase.DIALOG_ID_SELECT_DLNA){
                    // The media is described by URL for online paths, otherwise as a local audio
                    // or video file with its size in bytes. Push, play and a seek to the current
                    // position are chained in their result callbacks.
                    currentDevice = (DmrDevice) data.get("DATA_KEY_DEVICE");
                    System.out.println("devicepush "+currentVideoPath);
                    MediaInfo mediaInfo;
                    File file = new File(currentVideoPath);
                    if(LocalDecodeModelLib.getInstance(ActivityPlayerNormal.this).checkIsOnlineVideo(currentVideoPath)){
                        mediaInfo =  MediaInfo.createFromUrl(currentVideoPath);
                    }else {
                        if(LocalDecodeModelLib.checkIsMusic(currentVideoPath)){
                            mediaInfo = MediaInfo.createFromLocal(
                                    file.getAbsolutePath(),// path
                                    currentVideoData.fileName,// title
                                    file.length(), // 文件大小, 单位Byte
                                    MediaInfo.MediaMIMEType.AUDIO);	// MIME Type
                        }else {
                            mediaInfo = MediaInfo.createFromLocal(
                                    file.getAbsolutePath(),// path
                                    currentVideoData.fileName,// title
                                    file.length(), // 文件大小, 单位Byte
                                    MediaInfo.MediaMIMEType.VIDEO);	// MIME Type
                        }
                    }
                    
                    player_normal_loading.setVisibility(View.VISIBLE);
                    
                    currentDevice.push(mediaInfo, new ActionController.ActionResultListener() {
                        
                        @Override
                        public void onResult(boolean success, int errorCode, String errorMsg) {
                            // View changes in these callbacks go through runOnUiThread, so they
                            // run on the UI thread whichever thread delivers the result.
                            runOnUiThread(new Runnable() {
                                
                                @Override
                                public void run() {
                                    player_normal_loading.setVisibility(View.GONE);
                                }
                            });
                            if(success){
                                runOnUiThread(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        dlnaLayout.setVisibility(View.VISIBLE);
                                    }
                                });
                                currentDevice.play(new ActionController.ActionResultListener() {
                                    
                                    @Override
                                    public void onResult(boolean success, int errorCode, String errorMsg) {
                                        if(success){
                                            Log.e("currentDevice.seekto", currentPlayTime+"");
                                            // Seeks the renderer to currentPlayTime as held
                                            // locally; the result is only logged.
                                            currentDevice.seek(currentPlayTime, new ActionController.ActionResultListener() {
                                                
                                                @Override
                                                public void onResult(boolean success, int errorCode, String errorMsg) {
                                                    Log.e("currentDevice.seek", success+" "+errorCode+" "+errorMsg);
                                                }
                                            });
                                        }else {
                                            runOnUiThread(new Runnable() {
                                                
                                                @Override
                                                public void run() {
                                                    player_normal_loading.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    }
                                });
                            }else {
                                runOnUiThread(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        // A failed push resumes local playback if the player was
                                        // playing before the picker opened.
                                        if(lastPlayerState == STATE_PLAY && playerState == STATE_PAUSE){
                                            startPlay();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }else if(actionId == DialogLibBase.DIALOG_ID_SUBTITLE_GRAVITY){
                // These ids arrive as actionId, not dialogId, and apply subtitle layout changes
                // live: gravity, the margin while dragging (with the guide line) and after, and
                // the font size while dragging and after.
                updateSubtitle(SettingUtil.readSettingInt(ActivityPlayerNormal.this, "SUBTITLE_GRAVITY", 0));
            }else if(actionId == DialogLibBase.DIALOG_ID_SUBTITLE_BOTTOM_MARGIN_SCROLL_END){
                updateSubtitleMargin(SettingUtil.readSettingInt(ActivityPlayerNormal.this, "SUBTITLE_BOTTOM_MARGIN", 10), false);
            }else if(actionId == DialogLibBase.DIALOG_ID_SUBTITLE_BOTTOM_MARGIN_SCROLL){
                int subMargin = (Integer) data.get("DATA_KEY_SUB_MARGIN");
                updateSubtitleMargin(subMargin, true);
            }else if(actionId == DialogLibBase.DIALOG_ID_SUBTITLE_FONT_SIZE_SCROLL_END){
                player_normal_subtitle_label.setTextSize(SettingUtil.readSettingInt(ActivityPlayerNormal.this, "SUBTITLE_FONT_SIZE", 15));
            }else if(actionId == DialogLibBase.DIALOG_ID_SUBTITLE_FONT_SIZE_SCROLL){
                int fontsize = (Integer) data.get("DATA_KEY_SUB_FONT_SIZE");
                player_normal_subtitle_label.setTextSize(fontsize);
            }
        }
    };

	/**
	 * Touch handler for the full-screen touch view. Under lock it only toggles the unlock button
	 * and hides the overlays; otherwise it tracks drag and pinch zoom and passes events on to the
	 * gesture detector.
	 */
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		static final int DRAG = 1;
		static final int NONE = 0;
		static final int ZOOM = 2;
		int action_mode = NONE;
		float oldDist = 1.0F;
		float newDist = 1.0F;
		final int scaleBase;
		int flag;

		{
			scaleBase = 30;
			flag = 0;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mMoboVideoView != null) {
				resetUIControllerTime();
				if (player_normal_touch_view == v) {
					if (uiLockState == 2) {
						// locked UI: a touch only toggles the unlock button
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							// The first tap under lock shows the unlock button unless the setting
							// hides it; a tap while it is visible hides it together with the
							// system bars.
							if (!player_normal_unlock_button.isShown()) {
								if (!dataSetting.isHideLockButton()) {
									player_normal_unlock_button.setVisibility(View.VISIBLE);
								} else {
									controlSystemBar(false);
									player_normal_unlock_button.setVisibility(View.GONE);
								}
							} else {
								controlSystemBar(false);
								player_normal_unlock_button.setVisibility(View.GONE);
							}
						}
						if (player_normal_center_info_layout.isShown()) {
							player_normal_center_info_layout.setVisibility(View.GONE);
						}
						if (player_normal_seek_info_layout.isShown()) {
							player_normal_seek_info_layout.setVisibility(View.GONE);
						}
					} else {
						int action = event.getAction();
						switch (action & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN:
							action_mode = DRAG;
							// On touch down the seek start is captured from the current position,
							// once per gesture, unless the view reports play state 2.
							if (currentSeekedTo == 0
									&& mMoboVideoView.getPlayState() != 2) {
								currentSeekedTo = mMoboVideoView.getCurrentPosition() / 1000;
								Log.e("", "changeProgress ACTION_DOWN currentSeekedTo = "
										+ currentSeekedTo);
							}
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_POINTER_UP: {
							// On release, the seek totals reset and both overlays hide after one
							// second.
							isPlayerSeekBarTracking = false;
							currentSeeked = 0;
							currentSeekedTo = 0;
							action_mode = NONE;
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									player_normal_center_info_layout.setVisibility(View.GONE);
								}
							}, 1000L);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									player_normal_seek_info_layout.setVisibility(View.GONE);
								}
							}, 1000L);
							break;
						}
						case MotionEvent.ACTION_MOVE:
							if (action_mode == ZOOM) {
								// pinch: grow or shrink the video a little per move
								newDist = spacing(event);
								// Moves under 1.2 px are ignored. Each larger move scales the view
								// by 1% and becomes the new reference distance.
								if (Math.abs(newDist - oldDist) > 1.2) {
									if (newDist - oldDist > 0.0F) {
										resizeVideoView(1.01F);
									} else if (oldDist - newDist > 0.0F) {
										resizeVideoView(0.99F);
									}
									oldDist = newDist;
								}
								return true;
							}
							break;
						case MotionEvent.ACTION_POINTER_DOWN:
							// A second finger starts zoom only when the two fingers are more than
							// 30 px apart.
							oldDist = spacing(event);
							if (oldDist > 30.0F) {
								action_mode = ZOOM;
							}
							break;
						default:
							break;
						}
					}
					// Zoom moves return before this line, so a pinch does not also feed scroll
					// seeking through the detector.
					mGestureDetector.onTouchEvent(event);
				}
			}
			return true;
		}

		// distance between the first two pointers
		private float spacing(MotionEvent event) {
			float f = 0.0F;
			// Returns 0 with fewer than two pointers, which keeps zoom from starting.
			if (event.getPointerCount() >= 2) {
				try {
					float x = event.getX(0) - event.getX(1);
					float y = event.getY(0) - event.getY(1);
					f = (float) Math.sqrt(x * x + y * y);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return f;
		}
	};

	/**
	 * Width limits in pixels for pinch and keyboard zoom; resizeVideoView keeps the aspect ratio
	 * when it clamps.
	 */
	int minVideoWidth = 240;
	int maxVideoWidth = 2160;
	/**
	 * Direction of the previous changeProgress call, used to restart the running seek total when a
	 * button seek changes direction.
	 */
	int tempDisx = 0;

	SystemShareDialogLib.OnSystemShareDismissListener mOnSystemShareDismissListener = new SystemShareDialogLib.OnSystemShareDismissListener() {

		@Override
		public void onDismiss() {
			// Closing the system share chooser returns to this screen's share dialog.
			createShareDialog();
		}

		@Override
		public void onCancel() {
			// Resumes playback only outside cut mode, and only when lastPlayerState is STATE_PLAY and
			// playerState is STATE_PAUSE.
			if (!isCut && lastPlayerState == STATE_PLAY && playerState == STATE_PAUSE) {
				// Cancelling the chooser resumes under the same rule as the share dialog.
				startPlay();
			}
		}
	};

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping another entry plays it from a clean state: both channels on, and
			// lastPlayerState set to STATE_PLAY so that afterChanged starts it. Taps are ignored
			// while the loading spinner shows.
			if (currentVideoIndex != position) {
				isLeftChannelEnabled = true;
				isRightChannelEnabled = true;
				lastPlayerState = STATE_PLAY;
				if (!player_normal_loading.isShown()) {
					playIndexOf(position);
				}
			}
		}
	};

	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Scrolling the list counts as an interaction and keeps the controls visible.
			resetUIControllerTime();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			resetUIControllerTime();
		}
	};

	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Progress is in seconds, and the seek happens only when the drag ends.
			seekTo(seekBar.getProgress());
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Each change stores the time in milliseconds in cutCurrTime, which initVideoCutTime
			// uses as the start of the cut window.
			cutCurrTime = progress * 1000;
		}
	};

	protected QuickSeekView.ProgressChangedListener mProgressChangedListener = new QuickSeekView.ProgressChangedListener() {

		@Override
		public void onChanged(int progress) {
			resetUIControllerTime();
			int max = player_normal_seek_bar.getMax();
			// progress is a percentage of the seek bar range
			int currentTime = (int) ((progress < 0 ? 0 : progress) / 100.0F * max);
			// Example: with a max of 3600 and a progress of 25, the seek goes to 900 s. Negative
			// progress counts as 0.
			seekTo(currentTime);
			// LOOP_MODE_AB hides the seek overlay instead of showing it.
			if (playerLoopMode == LOOP_MODE_AB) {
				player_normal_seek_info_layout.setVisibility(View.GONE);
			} else {
				player_normal_seek_info_layout.setVisibility(View.VISIBLE);
			}
			player_normal_seek_info_txt.setText(GlobalUtils.playtime2Display(currentTime * 1000) + "/"
					+ GlobalUtils.playtime2Display(durationTime));
		}
	};

	/**
	 * Second at the left edge of the range bar's window. The thumbnail strip moves it, and the
	 * bar's values are added to it.
	 */
	float cutStartPoint = 0;
	/**
	 * 是否切割模式播放
	 */
	boolean isCutPlay = false;
	/**
	 * Cleared while a cut or GIF job runs; startCut and startCreateGif start only when it is true,
	 * and onFinished and stopCutVideo set it again.
	 */
	boolean isCutFinish = true;//切割完成
	/**
	 * 是否要取消截取视频
	 */
	boolean cutCancel = false;//取消切割

	/**
	 * Callbacks of a cut or GIF job, shared by startCut and startCreateGif. onFinished clears the
	 * running flags and shows the result or the error; onProgressChanged drives the progress
	 * dialog, the inline text or a notification.
	 */
	CutListener mCutListener = new CutListener() {

		@Override
		public void onFinished(int resultCode) {
			isCutFinish = true;
			isProgressDialogHiden = false;
			if (dialogVideoCutProgress != null) {
				dialogVideoCutProgress.cancelDialog();
				dialogVideoCutProgress = null;
			}
			// A cancelled job, or an activity that is finishing, skips the result UI.
			if (cutCancel) {
				return;
			}

			if (isFinishing()) {
				return;
			}
			cut_loading.setVisibility(View.GONE);
			cut_loading_progres.setVisibility(View.GONE);
			cut_loading_progres_text.setText("0%");
			if (resultCode == 0) {
				// Uses a cached thumbnail when one exists. Otherwise it starts a ScreenShotLib
				// task whose type 2 result fills cutVideoImageBmp later; the share dialog opens
				// without waiting for it.
				cutVideoImageBmp = Global.imagesMap.get(MediaLibrary
						.getThumbPath(cutVideoSavePath));
				if (cutVideoImageBmp == null) {
					ScreenShotLib mScreenShotLib = new ScreenShotLib(
							ActivityPlayerNormal.this,
							cutVideoSavePath, (int) cutTotalTime,
							Global.thumbnailWidth, Global.thumbnailHeight,
							2, 0);
					mScreenShotLib
							.setScreenShotListener(new ScreenShotLib.ScreenShotListener() {

								@Override
								public void onFinished(int result, int type,
										Bitmap bitmap) {
									if (type == 2) {
										cutVideoImageBmp = bitmap;
									}
								}

								@Override
								public void onFinished(int result, String path,
										Bitmap bitmap) {

								}

								@Override
								public void onFinished(int result,
										ScreenShotBean mScreenShotData,
										Bitmap bitmap) {

								}

								@Override
								public void onFinished(int result, int type,
										Bitmap bitmap, ImageView imageview) {

								}

							});
					// executeOnExecutor exists from API 11; lower levels fall back to execute.
					if (Build.VERSION.SDK_INT >= 11) {
						mScreenShotLib.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, 0);
					} else {
						mScreenShotLib.execute(0);
					}
				}
				createShareDialog();
			} else {
				// -111001: too many cuts running at once
				if (-111001 == resultCode) {
					Toast.makeText(
							ActivityPlayerNormal.this,
							getResources().getString(
									R.string.cut_failed_and_wait),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ActivityPlayerNormal.this,
							getResources().getString(R.string.cut_failed),
							Toast.LENGTH_LONG).show();
				}
				// A failed clip cut also stops the job and removes the notification through
				// stopCutVideo, which gets the file name.
				if (cutType == 1) {
					stopCutVideo(cutVideoSavePath.substring(cutVideoSavePath
							.lastIndexOf("/") + 1));
				}
			}
		}

		@Override
		public void onProgressChanged(int progress, int cutTotalTimeInt) {
			// For example, progress 45 of 180 gives 25. A total of 0 keeps the percent at 0.
			int percent = 0;
			if (cutTotalTimeInt != 0) {
				percent = progress * 100 / cutTotalTimeInt;
			}
			Log.e("", "progress=" + progress + "cutTotalTime="
					+ cutTotalTimeInt);
			if (cutType == 0 || cutType == 1) {
				// The inline percent shows only for hidden clip cuts on a device where
				// isUniversalForZhiCheLian is true.
				if (cutType == 1
						&& PlayerInfo.getPlayerInfo(ActivityPlayerNormal.this)
								.isUniversalForZhiCheLian()
						&& isProgressDialogHiden) {
					if (cut_loading_progres.getVisibility() == View.GONE) {
						cut_loading_progres.setVisibility(View.VISIBLE);
					}
					cut_loading_progres_text.setText(percent + "%");
				}

				// The dialog is recreated whenever none is showing: for GIFs in every case, and
				// for clips only while the dialog has not been hidden.
				if ((!isProgressDialogHiden || cutType == 0)
						&& (dialogVideoCutProgress == null || !dialogVideoCutProgress
								.isShowing()) && !isFinishing()) {
					dialogVideoCutProgress = new DialogVideoCutProgress(
							ActivityPlayerNormal.this,
							cutType == 0 ? DialogLibBase.DIALOG_ID_VIDEO_CUT_PROGRESS_GIF : DialogLibBase.DIALOG_ID_VIDEO_CUT_PROGRESS_VIDEO);
					dialogVideoCutProgress
							.setDialogActionListener(dialogActionListener);
					dialogVideoCutProgress.showDialog();
					if (cutType == 0) {
						dialogVideoCutProgress.setTextNotifyVisible(false);
					} else {
						dialogVideoCutProgress.setTextNotifyVisible(true);
					}
				}

				if (dialogVideoCutProgress != null) {
					dialogVideoCutProgress.setMax(cutTotalTimeInt);
					dialogVideoCutProgress.setProgress(progress);
				}

				// background cut: show progress as a notification keyed by file name
				if (isProgressDialogHiden && cutType == 1) {
					// One notification per output file name; the id is that name's hashCode, which
					// removeNotification cancels with the same key. A new entry is created only
					// below 100%.
					if (notificationMap.containsKey(cutVideoSavePath
							.substring(cutVideoSavePath.lastIndexOf("/") + 1))) {
						refreshNotification(
								notificationMap.get(cutVideoSavePath
										.substring(cutVideoSavePath
												.lastIndexOf("/") + 1)),
								percent);
					} else {
						if (percent < 100) {
							Notification notification = getNotification();
							notificationMap.put(cutVideoSavePath
									.substring(cutVideoSavePath
											.lastIndexOf("/") + 1),
									notification);
							manager.notify(cutVideoSavePath.substring(
									cutVideoSavePath.lastIndexOf("/") + 1)
									.hashCode(), notification);

						}

					}
				}
			}
		}
	};

	/**
	 * GIF job. cut_back calls stopCreate on it, and the Back key checks hasStopped before leaving
	 * through cut_back.
	 */
	CommenCommandLibGif mCommenCommandLibGif = null;


	/**
	 * Notifications of hidden clip cuts by output file name, so that progress updates reuse the
	 * same Notification object.
	 */
	HashMap<String, Notification> notificationMap = new HashMap<String, Notification>();
	NotificationManager manager = null;

	/**
	 * All three callbacks turn the bar's relative low and high into absolute seconds by adding
	 * cutStartPoint. For example, a start point of 120 with low 5 and high 35 gives 125 to 155 and
	 * a 30 s total.
	 */
	public RangeSeekBar.RangeSeekBarListener mRangeSeekBarListener = new RangeSeekBar.RangeSeekBarListener() {

		@Override
		public void onCreate(RangeSeekBar rangeSeekBar, float low, float high,
				float totalCutTime, int lowLeft, int highLeft) {
			cutStartTime = cutStartPoint + low;
			cutStopTime = cutStartPoint + high;
			cutTotalTime = totalCutTime;
			cut_total_time.setText(Global.playtime2Display(1000.0F * totalCutTime));
			setStartTime();
		}

		@Override
		public void onSeek(RangeSeekBar rangeSeekBar, float low, float high,
				float totalCutTime, int lowLeft, int highLeft) {
			cutStartTime = cutStartPoint + low;
			cutStopTime = cutStartPoint + high;
			cutTotalTime = totalCutTime;
			cut_total_time.setText(Global.playtime2Display(1000.0F * totalCutTime));
			setStartTime();
		}

		@Override
		public void onSeekStart(RangeSeekBar rangeSeekBar, String lowStr,
				String hightStr, int lowLeft, int highLeft) {
		}

		@Override
		public void onSeekStop(RangeSeekBar rangeSeekBar, float low, float high,
				float totalCutTime) {
			// A finished drag marks the range as chosen by hand, so cut_seekbar changes keep its
			// length from then on.
			isCutSeek = true;
			cutStartTime = cutStartPoint + low;
			cutStopTime = cutStartPoint + high;
			cutTotalTime = totalCutTime;
			cut_total_time.setText(Global.playtime2Display(1000.0F * totalCutTime));
			setStartTime();
		}

	};
	public CutScrollView.CutOnScrollListener cutOnScrollListener = new CutScrollView.CutOnScrollListener() {

		@Override
		public void onScrolled(int scrollX, int difference) {
			// max is the duration minus CutScaleMax, at least 0. The new start point is scrollX *
			// max / difference, capped at max; for example, a 600 s video with CutScaleMax 30
			// scrolled 200 of 1000 gives 114.
			long cutTotalStartTime = mMoboVideoView.getDuration() / 1000;
			long max = cutTotalStartTime - CutScaleMax;
			if (max < 0) {
				max = 0;
			}

			// shift the selected range along with the new start point
			cutStartTime = cutStartTime - cutStartPoint;
			// The selection is made relative before the start point moves and absolute again
			// after, so it keeps its offset inside the window.
			cutStopTime = cutStopTime - cutStartPoint;

			cutStartPoint = (scrollX) * max / (difference);
			if (cutStartPoint > max) {
				cutStartPoint = max;
			}
			cutStartTime = cutStartTime + cutStartPoint;
			cutStopTime = cutStopTime + cutStartPoint;
			setStartTime();
		}
	};

	public CutScrollAdapter.CutLoadImageListener cutLoadImageListener = new CutScrollAdapter.CutLoadImageListener() {

		@Override
		public void onLoadImage(ImageView image, long mills) {
		}
	};
	/**
	 * Position in milliseconds from the main seek bar. initVideoCutTime reads it as the start of
	 * the cut window.
	 */
	int cutCurrTime = 0;
	/**
	 * Prevents earphoneReceiver from being registered or unregistered twice across onResume and
	 * onPause.
	 */
	boolean hasRegistedEarphoneReceiver = false;

	// ///////////耳机插入、拔出监听事件/////////////////
	/**
	 * 广播接收者，接收耳机插入拔出的广播消息
	 */
	BroadcastReceiver earphoneReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// 忽略第一次收到的广播
			if (stateFirst) {
				// The skipped broadcast is the first one after registration; onResume sets
				// stateFirst again before registering.
				stateFirst = false;
				return;
			}

			// state表示插入状态，0表示未插入
			if (null != intent.getAction()
					&& "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"
							.equals(intent.getAction())) {// 蓝牙耳机连接状态变化

				// 根据蓝牙耳机的连接状态切换提示
				try {
					// The connection state of profile 1 picks the connected or disconnected
					// message. Errors, such as a missing adapter, are caught and ignored.
					BluetoothAdapter adapter = BluetoothAdapter
							.getDefaultAdapter();

					if (adapter.getProfileConnectionState(1) == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED) {
						exchangeCenterInfo(false);

					} else if (android.bluetooth.BluetoothProfile.STATE_CONNECTED == adapter
							.getProfileConnectionState(1)) {
						exchangeCenterInfo(true);
					}
				} catch (Exception e) {
				}
			} else {
				if (intent.getIntExtra("state", 0) == 1) {
					exchangeCenterInfo(true);
				} else if (intent.getIntExtra("state", 0) == 0) {
					exchangeCenterInfo(false);
				}
			}
		}

		// Plugging in resumes playback and unplugging pauses it, with a centre message either way;
		// the second text line is hidden.
		void exchangeCenterInfo(boolean stateInsert) {
			if (stateInsert) {
				player_normal_center_info_image
						.setBackgroundResource(R.drawable.play_btn_earphone_on);
				player_normal_center_info_txt
						.setText(getString(R.string.player_insert_earphone));
				startPlay();
			} else {
				player_normal_center_info_image
						.setBackgroundResource(R.drawable.play_btn_earphone_off);
				player_normal_center_info_txt
						.setText(getString(R.string.player_dial_out_earphone));
				pausePlay();
			}
			player_normal_center_info_txt_2.setVisibility(View.GONE);
			player_normal_center_info_layout.setVisibility(View.VISIBLE);
			player_normal_center_info_image.setVisibility(View.VISIBLE);
		}

	};

	AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			// Regaining focus resumes only if lastPlayerState is STATE_PLAY and the player is
			// paused; losing focus pauses a playing player; transient losses are ignored.
			case AudioManager.AUDIOFOCUS_GAIN:
				// 获得audio focus
				if (playerState == STATE_PAUSE
						&& lastPlayerState == STATE_PLAY) {
					startPlay();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				// 音频焦点失去，比如电话过来
				if (playerState == STATE_PLAY) {
					pausePlay();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				// 比如其他播放器
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				// 比如消息声音
				break;
			}
		}
	};
	/**
	 * 停车熄火广播接收者
	 */
	BroadcastReceiver parkingBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rereads park_state from the broadcast and shows the warning while enable_state is ON
			// and park_state is OFF.
			park_state = intent.getStringExtra("state");
			if (enable_state != null && park_state != null) {
				if (enable_state.equals("ON") && park_state.equals("OFF")) {
					zhichelian_warning_layout.setVisibility(View.VISIBLE);
				} else {
					zhichelian_warning_layout.setVisibility(View.GONE);
				}
			}
		}
	};
	/**
	 * A point of the last seek. resetAbSeekBarProgress seeks only when A differs from it, so
	 * redrawing the bar does not repeat the same seek.
	 */
	int last_recyle_partly_start_time = 0;
	/**
	 * Dragging writes both points, updates the label and reseeks. Tracking stays on during the
	 * drag, so refreshUITimed does not move the bar meanwhile.
	 */
	AbSeekBar.ABSeekBarListener mABSeekBarListener = new AbSeekBar.ABSeekBarListener() {

				@Override
				public void onSeek(float aPointTime, float bPointTime) {
					resetUIControllerTime();
					recyle_partly_start_time = (int) aPointTime;
					recyle_partly_end_time = (int) bPointTime;
					String abTime = GlobalUtils
							.playtime2Display(recyle_partly_start_time * 1000)
							+ "~"
							+ GlobalUtils
									.playtime2Display(recyle_partly_end_time * 1000);
					player_normal_ab_time_value.setText(abTime);
					resetAbSeekBarProgress();

				}

				@Override
				public void onSeekStart(float aPointTime, float bPointTime) {
					isPlayerSeekBarTracking = true;
				}

				@Override
				public void onSeekStop(float aPointTime, float bPointTime) {
					isPlayerSeekBarTracking = false;
					resetUIControllerTime();
					recyle_partly_start_time = (int) aPointTime;
					recyle_partly_end_time = (int) bPointTime;
					String abTime = GlobalUtils
							.playtime2Display(recyle_partly_start_time * 1000)
							+ "~"
							+ GlobalUtils
									.playtime2Display(recyle_partly_end_time * 1000);
					player_normal_ab_time_value.setText(abTime);
					resetAbSeekBarProgress();
				}
			};
	ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder comes from AudioPlayerService in this process, so it can be cast and the
			// service used directly.
			AudioPlayerService.AudioPlayerServiceBinder audioPlayerServiceBinder = (AudioPlayerService.AudioPlayerServiceBinder) service;
			audioPlayerService = audioPlayerServiceBinder.getService();
		}

	};

	VerticalScrollView.ScrollListener mScrollListener = new VerticalScrollView.ScrollListener() {
		@Override
		public void onScrolled(int l, int t, int oldl, int oldt) {
			// Scrolling the more menu counts as an interaction and keeps the controls visible.
			resetUIControllerTime();
		}
	};

	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each checkbox writes its setting directly, so programmatic setChecked calls from
			// changeMoreMenuView also store the value they set.
			if (buttonView == setting_play_close_screen_rotation_checkbox) {
				dataSetting.setLockScreenOrientation(isChecked);
			} else if (buttonView == setting_forward_rewind_longpress_checkbox) {
				dataSetting.setOpenForwardAndRewindLongpress(isChecked);
			} else if (buttonView == setting_play_btn_longpress_checkbox) {
				dataSetting.setOpenPlayBtnLongpress(isChecked);
			} else if (buttonView == setting_operation_bar_auto_hide_checkbox) {
				dataSetting.setAutoHideOperationBar(isChecked);
			} else if (buttonView == setting_play_save_play_time_checkbox) {
				// 关闭时清除所有已保存的播放时间
				if (!isChecked) {
					// Unchecking save play time also wipes every stored play position.
					LocalDataManager.getInstance(ActivityPlayerNormal.this)
							.cleanAllPlayTime(ActivityPlayerNormal.this);
				}
				dataSetting.setSavePlayTime(isChecked);
			} else if (buttonView == setting_soft_default_checkbox) {
				dataSetting.setSoftDecodeDefault(isChecked);
			} else if (buttonView == setting_operation_home_key_float_player_checkbox) {
				// Checked means Home key setting 0, which the Home key receiver treats as going to
				// the float window.
				dataSetting.setHomeKeySettingIndex(isChecked ? 0 : 1);
			} else if (buttonView == setting_lock_btn_hide_checkbox) {
				// Hiding the lock button takes effect at once while the UI is locked, and a tip
				// explains how to unlock.
				dataSetting.setHideLockButton(isChecked);
				if (isChecked) {
					if (uiLockState == 2) {
						player_normal_unlock_button.setVisibility(View.GONE);
					}
					setting_lock_btn_hide_tip.setVisibility(View.VISIBLE);
				} else {
					setting_lock_btn_hide_tip.setVisibility(View.GONE);
					if (uiLockState == 2) {
						player_normal_unlock_button.setVisibility(View.VISIBLE);
					}
				}
			} else if (buttonView == setting_play_automatically_checkbox) {
				dataSetting.setPlayAutomatically(isChecked);
			}
		}
	};

	SpeedSeekBar.OnSeekBarChangeListener mSpeedSeekBarChangeListener = new SpeedSeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch() {
			// do nothing
		}

		@Override
		public void onStartTrackingTouch() {
			// do nothing
		}

		@Override
		public void onProgressChanged(float progress) {

			if (mMoboVideoView != null) {
				resetUIControllerTime();
				// 变速播放需要软解
				if (mMoboVideoView.getDecodeMode() != MoboVideoView.decode_mode_soft) {
					// A speed change from the bar reopens any other decoder in soft mode first.
					// Moving the bar also turns the shortcut window on if it is off.
					currentVideoData
							.setLastDecodeMode(MoboVideoView.decode_mode_soft);
					cancelTimer();
					mMoboVideoView.resetDecodeMode(currentVideoData
							.getLastDecodeMode());
				}
				player_speed_seekbar_text
						.setTextColor(getResources().getColor(
								R.color.main_color));
				playSpeed = progress;
				String detail = playSpeed + "x";
				player_speed_seekbar_text.setText(detail);
				if (dataGlobalSetting.isUseSameSpeed()) {
					dataGlobalSetting.setGlobalPlaySpeed(playSpeed);
				}
				currentVideoData.setPlaySpeed(playSpeed);
				mMoboVideoView.setPlayMultiplier(playSpeed);

				DecimalFormat df = new DecimalFormat("0.00");
				String speedString = df.format(playSpeed);
				player_speed_value.setText(speedString + "x");
				if (!dataGlobalSetting.isSpeedShortcutWindowVisible()) {
					speed_quick_switch_ly.performClick();
				}
				checkSpeedSettingIsDefault();
			}
		}
	};
	/**
	 * Pending keyboard brightness presses; while above zero, changeBrightness steps by 0.1 instead
	 * of 0.03.
	 */
	int keybroadChangeVolumeCount = 0;
	/**
	 * Alt+number toggle state: whether subtitles are currently on, and the selection of each
	 * subtitle saved so that they can be restored.
	 */
	boolean hasSubtitleOpened = true;
	ArrayList<Boolean> subtitleStatusList = new ArrayList<Boolean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// With no currentVideoPath, onCreate returns right after the base call and skips all
		// setup; onPause, onStop and onDestroy also skip their work for a null path.
		super.onCreate(savedInstanceState);
		boolean restore_from_background_ignore_this_new_task=getIntent().getBooleanExtra("restore_from_background_ignore_this_new_task", false);
		if(currentVideoPath==null){
			// The invalid path toast is suppressed when the intent carries
			// restore_from_background_ignore_this_new_task.
			if(!restore_from_background_ignore_this_new_task){
				Toast.makeText(ActivityPlayerNormal.this, getString(R.string.player_invalid_path),
						Toast.LENGTH_SHORT).show();
			}
			
			return;
		}
		
		
		// Rotation setting 0 follows the sensor, 1 sensor landscape, 2 portrait, and 3 locks the
		// current orientation.
		if(dataSetting.getScreenRotationSettingIndex()==0){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}else if (dataSetting.getScreenRotationSettingIndex()==1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else if(dataSetting.getScreenRotationSettingIndex()==2){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if (dataSetting.getScreenRotationSettingIndex()==3) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		}
		
		
		
		playFromOutSide=getIntent().getBooleanExtra(intent_key_play_from_outside, false);
		
		initViews();
		initListener();
		
		if (BackgroundPlayerLib.getInstance().getAudioPlayerService() != null) {
			
			// take over the position of the video the background player was playing
			DataVideo dataVideo=BackgroundPlayerLib.getInstance().getCurrent();
			// When the background service is running, this screen takes over the position for the
			// same file, then closes the service and clears its notification before playing.
			if(dataVideo!=null){
				if(dataVideo.filefullpath.equals(currentVideoData.filefullpath)){
					currentVideoData.setLastEndTime(dataVideo.getLastEndTime());
				}
			}
			
			BackgroundPlayerLib.getInstance().getAudioPlayerService().handleAction(AudioPlayerService.ACTION_CLOSE);
			Intent i=new Intent(ActivityPlayerNormal.this,AudioPlayerService.class);
			i.putExtra(AudioPlayerService.DATA_KEY_ACTION, AudioPlayerService.ACTION_CLEAR_NOTIFICATION);
			startService(i);
			
		}
		
		playIndexOf(currentVideoIndex);
		// When no path list came in, one is built from playList so that it can be stored as the
		// last played list.
		if (pathList == null) {
			if (playList != null && playList.size() > 0) {
				pathList = LocalDataManager.getInstance(this)
						.getPathListOf(playList);
			}
		}
		
		if(!checkIsFuYouCourse())
		{
			dataGlobalSetting.setLastPlayedVideoPathList(pathList);
		}
		
		// Broadcast paired with ACTION_FINISH_PLAYING sent from onDestroy.
		Intent send_intent=new Intent();
		send_intent.setAction("ACTION_START_PLAYING");
		sendBroadcast(send_intent);
	}
	
		/**
		 * Keyboard shortcuts mapped by keybroadListener. Most reuse the on-screen controls through
		 * performClick, so they follow the same rules as the click handler.
		 */
		KeybroadListener.ActionListener actionListener=new KeybroadListener.ActionListener() {
			
			@Override
			public void onPressSpace() {
				if(playerState==STATE_PAUSE){
					startPlay();
				}else if (playerState==STATE_PLAY) {
					pausePlay();
				}
			}
			
			@Override
			public void onPressRightSquareBrackets() {
				// The bracket keys open the A-B loop first if hidden, then set B (or A) to the
				// current position.
				if(!hasABLoopViewVisible){
					player_more_menu_loop_ab.performClick();
				}
				player_normal_b_value.performClick();
			}
			
			@Override
			public void onPressRightArrow() {
				player_normal_fast_forward.performClick();
				
			}
			
			@Override
			public void onPressN() {
				player_speed_value.performClick();
			}
			
			@Override
			public void onPressLeftSquareBrackets() {
				if(!hasABLoopViewVisible){
					player_more_menu_loop_ab.performClick();
				}
				player_normal_a_value.performClick();
			}
			
			@Override
			public void onPressLeftArrow() {
				player_normal_fast_backward.performClick();
				
			}
			
			@Override
			public void onPressEsc() {
				// Esc does nothing here
			}
			
			@Override
			public void onPressEnter() {
				if(player_normal_list_layout.isShown()){
					// Enter plays the highlighted playlist entry by simulating an item click.
					player_normal_play_list.performItemClick(null, mPlayerListAdapter.getSelectIndex(), 0);
				}
				
			}
			
			@Override
			public void onPressDownArrow() {
				// With the list showing, the selection moves down and wraps to the top; otherwise
				// the minus button is clicked for a 0.1 speed step.
				if(player_normal_play_list.isShown()){
					int selectIndex=mPlayerListAdapter.getSelectIndex();
					selectIndex++;
					if(selectIndex>=mPlayerListAdapter.getCount()){
						selectIndex=0;
					}
					mPlayerListAdapter.setSelectIndex(selectIndex);
				}else{
					arrowDownClickCount++;
					player_speed_minus.performClick();
				}
				
			}
			
			@Override
			public void onPressCtrlAndW() {
				finish();
			}
			
			@Override
			public void onPressCtrlAndUpArrow() {
				// The count is raised before the call, so this press steps brightness by 0.1.
				keybroadChangeVolumeCount++;
				changeBrightness(1.0f);
			}
			
			@Override
			public void onPressCtrlAndRightSquareBrackets() {
				// Ctrl+] moves B one second earlier while B is above 1; Alt+] moves it later while
				// B is below the duration minus 1.
				if(!hasABLoopViewVisible){
					player_more_menu_loop_ab.performClick();
				}
				if(recyle_partly_end_time>1){
					recyle_partly_end_time--;
				}
				

				initAbSeekBar();
			}
			
			@Override
			public void onPressAltAndRightSquareBrackets() {
				if(!hasABLoopViewVisible){
					player_more_menu_loop_ab.performClick();
				}
				if(recyle_partly_end_time<mMoboVideoView.getDuration()/1000-1){
					recyle_partly_end_time++;
				}
				initAbSeekBar();
			}
			
			@Override
			public void onPressCtrlAndRightArrow() {
				// Jumps to the start of the next subtitle. Only positive times seek, converted
				// from milliseconds to seconds.
				int start_time=mSubtitleLib.getNextOrPrevSubtitleStartTime((int)currentPlayTime, 1);
				if(start_time>0){
					seekTo(start_time/1000);
				}
			}
			
			@Override
			public void onPressCtrlAndPlus() {
				// Ctrl+Plus and Ctrl+Minus zoom by 10% within the width limits of resizeVideoView.
				resizeVideoView(1.1f);
			}
			
			@Override
			public void onPressCtrlAndMinus() {
				resizeVideoView(0.9f);
			}
			
			@Override
			public void onPressCtrlAndLeftSquareBrackets() {
				if(!hasABLoopViewVisible){
					player_more_menu_loop_ab.performClick();
				}
				// Ctrl+[ moves A one second earlier while A is above 1; Alt+[ moves it later while
				// A is below the duration minus 1.
				if(recyle_partly_start_time>1){
					recyle_partly_start_time--;
				}
				initAbSeekBar();
			}
			
			@Override
			public void onPressAltAndLeftSquareBrackets() {
				if(!hasABLoopViewVisible){
					player_more_menu_loop_ab.performClick();
				}
				if(recyle_partly_start_time<mMoboVideoView.getDuration()/1000-1){
					recyle_partly_start_time++;
				}
				initAbSeekBar();
			}
			
			@Override
			public void onPressCtrlAndLeftArrow() {
				int start_time=mSubtitleLib.getNextOrPrevSubtitleStartTime((int)currentPlayTime, 0);
				if(start_time>0){
					seekTo(start_time/1000);
				}
			}
			
			@Override
			public void onPressCtrlAndDownArrow() {
				keybroadChangeVolumeCount++;
				changeBrightness(-1.0f);
				
			}
			
			@Override
			public void onPressCtrlAndAltAndA() {
				player_normal_screenshot.performClick();
			}
			
			@Override
			public void onPressBackslash() {
				player_normal_close_ab_loop.performClick();
			}
			
			@Override
			public void onPressAltAndUpArrow() {
				if(currentVideoData.subtitleList.size()>0){
					// Grows the subtitle text by 2 dp while it is below 50 dp, working in pixels.
					float former_size=player_normal_subtitle_label.getTextSize();
					int step=GlobalUtils.dip2px(ActivityPlayerNormal.this, 2);
					int max_size=GlobalUtils.dip2px(ActivityPlayerNormal.this, 50);
					if(former_size<max_size){
						former_size+=step;
		    		}
					player_normal_subtitle_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)former_size);
				}
			}
			
			@Override
			public void onPressAltAndT() {
				if(currentVideoData.subtitleList.size()>1){
					// Cycles to the next subtitle, wrapping to the first. Only the new one stays
					// selected after the others are closed.
					int selectedIndex=0;
					for(int i=0;i<currentVideoData.subtitleList.size();i++){
						if(currentVideoData.subtitleList.get(i).isSelected){
							selectedIndex=i;
							break;
						}
					}
					closeAllSubtitleAndResetData();
					selectedIndex++;
					if(selectedIndex>=currentVideoData.subtitleList.size()){
						selectedIndex=0;
					}
					currentVideoData.subtitleList.get(selectedIndex).isSelected=true;
					openSubtitle(currentVideoData.subtitleList.get(selectedIndex), selectedIndex);
				}
			}
			
			@Override
			public void onPressAltAndSubIndex(int index) {
				// The index arrives 1-based, so 0 becomes -1. subtitleStatusList is rebuilt from
				// the current selection whenever its size no longer matches the list.
				index=index-1;
				if(currentVideoData.subtitleList.size()>1){
					if(index<currentVideoData.subtitleList.size()){
						if(subtitleStatusList.size()!=currentVideoData.subtitleList.size()){
							subtitleStatusList.clear();
							for(int i=0;i<currentVideoData.subtitleList.size();i++){
								subtitleStatusList.add(currentVideoData.subtitleList.get(i).isSelected);
							}
						}
						// index -1 toggles all subtitles off and back on
						if(index==-1){
							// Turning subtitles back on restores the saved selection, but only if
							// the saved list still has the same size.
							if(hasSubtitleOpened==true){
								hasSubtitleOpened=false;
								closeAllSubtitleAndResetData();
							}else{
								hasSubtitleOpened=true;
								if(subtitleStatusList.size()==currentVideoData.subtitleList.size()){
									for(int i=0;i<subtitleStatusList.size();i++){
										currentVideoData.subtitleList.get(i).isSelected=(subtitleStatusList.get(i));
										if(subtitleStatusList.get(i)==true){
											openSubtitle(currentVideoData.subtitleList.get(i), i);
										}
									}
								}
								
								
							}
						}else if (index>=0) {
							// Any other index toggles that one subtitle and records the change in
							// subtitleStatusList.
							if(currentVideoData.subtitleList.get(index).isSelected){
								currentVideoData.subtitleList.get(index).isSelected=false;
								subtitleStatusList.set(index, false);
								closeSubtitle(currentVideoData.subtitleList.get(index), index);
							}else{
								currentVideoData.subtitleList.get(index).isSelected=true;
								subtitleStatusList.set(index, true);
								openSubtitle(currentVideoData.subtitleList.get(index), index);
							}
						}
						
					}
					
				}
			}
			
			@Override
			public void onPressAltAndRightArrow() {
				if(currentVideoData.subtitleList.size()>0){
					// The shift is subtracted from the position, so a positive value makes
					// subtitles appear later.
					subtitleTimeDiff+=500;
					currentVideoData.setSubtitleTimeDiff(subtitleTimeDiff);
	    		}
			}
			
			@Override
			public void onPressAltAndLeftArrow() {
				if(currentVideoData.subtitleList.size()>0){
					subtitleTimeDiff-=500;
					currentVideoData.setSubtitleTimeDiff(subtitleTimeDiff);
	    		}
			}
			
			@Override
			public void onPressAltAndDownArrow() {
				if(currentVideoData.subtitleList.size()>0){
					// Shrinks the subtitle text by 2 dp while it is above 10 dp.
					float former_size=player_normal_subtitle_label.getTextSize();
					int step=GlobalUtils.dip2px(ActivityPlayerNormal.this, 2);
					int min_size=GlobalUtils.dip2px(ActivityPlayerNormal.this, 10);
					if(former_size>min_size){
						former_size-=step;
		    		}
					player_normal_subtitle_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)former_size);
	    		}
			}
			
			@Override
			public void onPressAltAndCtrlAnd1() {
				if(currentVideoData.subtitleList.size()>1){
					// Selects only the first subtitle and saves that as the selection to restore.
					closeAllSubtitleAndResetData();
					currentVideoData.subtitleList.get(0).isSelected=true;
					openSubtitle(currentVideoData.subtitleList.get(0), 0);
					
					subtitleStatusList.clear();
					for(int i=0;i<currentVideoData.subtitleList.size();i++){
						subtitleStatusList.add(currentVideoData.subtitleList.get(i).isSelected);
					}
				}
				
			}
			
			@Override
			public void onPressA() {
				// Cycles through the audio tracks, wrapping to 0, when the video has more than
				// one.
				if(currentVideoData.audioInfoList.size()>1){
					currentVideoData.soundTrackSelectedIndex++;
					if(currentVideoData.soundTrackSelectedIndex>=currentVideoData.audioInfoList.size()){
						currentVideoData.soundTrackSelectedIndex=0;
					}
					exchangeAudio(currentVideoData.soundTrackSelectedIndex);
				}
			}
			
			@Override
			public void onPressU() {
				// cycles stereo -> left only -> right only -> stereo
				if(isLeftChannelEnabled&&isRightChannelEnabled){
					// The three channel states rotate in this order; a state with both channels
					// off is left unchanged.
					isRightChannelEnabled=false;
					mMoboVideoView.switchChannels(1, 0);
				}else if (isLeftChannelEnabled&&!isRightChannelEnabled) {
					isLeftChannelEnabled=false;
					isRightChannelEnabled=true;
					mMoboVideoView.switchChannels(0, 1);
				}else if (!isLeftChannelEnabled&&isRightChannelEnabled) {
					isLeftChannelEnabled=true;
					isRightChannelEnabled=true;
					mMoboVideoView.switchChannels(1, 1);
				}
			}
			
			@Override
			public void onPressShiftAndUpArrow() {
				// The Shift arrows click the speed buttons directly, stepping by the jump interval
				// unless a keyboard count is pending.
				player_speed_plus.performClick();
			}
			
			@Override
			public void onPressShiftAndDownArrow() {
				player_speed_minus.performClick();
			}
			
			@Override
			public void onPressM() {
				player_more_menu_image_flip.performClick();
			}
			
			@Override
			public void onPressR() {
				player_more_menu_surface_rotation.performClick();
			}
			
			@Override
			public void onPressF() {
				player_more_menu_float_player.performClick();
			}
			
			@Override
			public void onPressO() {
				// The letter keys reuse the playlist, more menu, flip, rotation and float window
				// buttons.
				player_normal_play_list_but.performClick();
			}
			
			@Override
			public void onPressUpArrow() {
				if(player_normal_play_list.isShown()){
					int selectIndex=mPlayerListAdapter.getSelectIndex();
					selectIndex--;
					if(selectIndex<0){
						selectIndex=mPlayerListAdapter.getCount()-1;
					}
					mPlayerListAdapter.setSelectIndex(selectIndex);
				}else{
					arrowUpClickCount++;
					player_speed_plus.performClick();
				}
			}
			
			@Override
			public void onPressTab() {
				player_normal_more.performClick();
			}
			
			@Override
			public void onPressH() {
				// Shows a help page in a WebView inside a dialog, choosing the page by whether the
				// locale's language contains zh; the padding is a tenth of the screen height.
				Intent intent=new Intent(
						ActivityPlayerNormal.this,
						BrowserActivity.class);
				
				String url="";
				if(Locale.getDefault().getLanguage().contains("zh")){
					url="http://www.vendor.example/help_new/bluetoothhelp_ch.html";
				}else {
					url="http://www.vendor.example/help_new/bluetoothhelp_en.html";
				}
				
				
				
				LinearLayout layout=new LinearLayout(ActivityPlayerNormal.this);
				
				WebView webView=new WebView(ActivityPlayerNormal.this);
				layout.setPadding(GlobalUtils.screenHeight/10, 0, GlobalUtils.screenHeight/10, 0);
				layout.addView(webView);
				layout.setBackgroundColor(Color.WHITE);
				webView.loadUrl(url);
				
				 AlertDialog.Builder builder = new AlertDialog.Builder(
				 ActivityPlayerNormal.this,AlertDialog.THEME_HOLO_LIGHT);

				 builder.setView(layout);

				 final AlertDialog aboutDialog = builder.create();
				 aboutDialog.setCancelable(true);
				 aboutDialog.setCanceledOnTouchOutside(true);
				 aboutDialog.show();
			}
		};

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onPause() {
        // Pauses and saves on every pause, then restarts playback for the cases that keep playing:
        // screen off with the setting on, and split screen. Background play hands off to the
        // service instead.
        super.onPause();

        if(currentVideoPath!=null){
            Log.e("", "Player paused....................");

            PowerManager powermanager=(PowerManager) getSystemService(Context.POWER_SERVICE);

            // Captured before pausePlay so the checks below, and onResume, see the state from
            // before the pause. STATE_PLAY is the one in which playback gets restarted.
            lastPlayerState  = playerState;

           // lastPlayerState is captured first so that the checks below and onResume see the state
           // from before this pause.
           pausePlay();

            // isScreenOn being false means the pause came from the screen turning off. In the
            // other case the headset listener is dropped until onResume registers it again.
            if(dataSetting.isPlayAfterScreenOff()&&!powermanager.isScreenOn() &&lastPlayerState ==STATE_PLAY){
                startPlay();//锁屏情况下保持播放
            }else{
                unregisterHeadsetListener();
            }
            if(dataSetting.isBackgroundPlay() && lastPlayerState ==STATE_PLAY && !checkIsFuYouCourse()){
                changeToBackgroundPlay();
            }

            //分屏情况下保持播放
          if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.N && isInMultiWindowMode() ){
                // In split screen the activity pauses while still visible, so playback continues
                // if it was playing.
                if( lastPlayerState ==STATE_PLAY){
                    startPlay();
                }

            }

            // Paths that checkIsFuYouCourse matches are not saved.
            if(!checkIsFuYouCourse()){
                if (playFromOutSide) {
                    LocalDataManager.getInstance(ActivityPlayerNormal.this).saveAndExit(ActivityPlayerNormal.this);
                } else {
                    LocalDataManager.getInstance(ActivityPlayerNormal.this).saveAllData(ActivityPlayerNormal.this);
                }
            }


            Log.e("", "Player paused after saveAllData....................");

            // A finishing activity drops its receivers and the countdown here, since onStop may
            // skip them.
            if (isFinishing()) {
                if (!isUnregisterReceiver) {
                    unregisterReceivers();
                }
                if (refreshClosePlayerTimer != null) {
                    refreshClosePlayerTimer.cancel();
                    refreshClosePlayerTimer = null;
                }
            }

        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Resumes only if the player was in STATE_PLAY at pause and the state changed since, the view
        // is prepared, and cut mode is off, so a cut session is never interrupted.
        if(lastPlayerState ==STATE_PLAY && lastPlayerState != playerState && mMoboVideoView!=null && mMoboVideoView.isPrepared() && !isCut){
            // The resume check needs a prepared view, so a view still loading is left to
            // afterChanged.
            startPlay();
        }

        // Returning from background play hands playback back to this screen through
        // changeToNormalPlayer.
        if (isBackgroundMode) {
            changeToNormalPlayer();
        }

        // stateFirst is set before registering so that the first, current-state headset broadcast
        // is skipped.
        stateFirst = true;
        registerHeadsetListener();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        isActivityStopped = false;
        // Reopens the video when play-after-screen-off and background play are both off, or when
        // float mode, the screen-off path or hardware decode applies. From the float window it
        // goes through changeToNormalPlayer instead.
        if (!dataSetting.isPlayAfterScreenOff() && !isBackgroundMode || isFloatWindowMode || isScreenOff || ((mMoboVideoView != null && mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_hard))) {
            if (isScreenOff) {
                isScreenOff = false;
                isFromScreenOff = true;
            }
            if (isFloatWindowMode) {
                changeToNormalPlayer();
            } else {
                // needRestoreSpeed makes playIndexOf reload the video's own speed.
                needRestoreSpeed = true;
                playIndexOf(currentVideoIndex);
            }
            if (!isRegisterReceiver) {
                registerReceivers();
            }
        }

        exchangeMainUIVisible(false);
    }


    @Override
    public void onStop() {
        super.onStop();
        if (currentVideoPath != null) {
            isActivityStopped = true;
            // The view stops fully unless only play-after-screen-off is on; float and background
            // modes stop here in every case.
            if (!dataSetting.isPlayAfterScreenOff() || isFloatWindowMode || isBackgroundMode) {
                Log.e("", "Player_test=== onStop()->stopPlay()");
                stopPlay();
                if (!isUnregisterReceiver) {
                    unregisterReceivers();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currentVideoPath != null) {
            // Releases what initListener set up: the service binding, the screen receiver and the
            // call listener.
            stopPlay();
            unbindService(serviceConnection);
            unregisterReceiver(phoneScreenReceiver);
            if (mTelephonyManager != null && mPhoneCommingListener != null) {
                mTelephonyManager.listen(mPhoneCommingListener, PhoneStateListener.LISTEN_NONE);
            }
            Intent receiverIntent = new Intent();
            receiverIntent.setAction("ACTION_FINISH_PLAYING");
            sendBroadcast(receiverIntent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOCAL_SUBTITLE
                && data != null) {
            // The picked file is added to the list and opened as its last entry.
            String subPath = data.getStringExtra("subtitlePath");
            if (subPath != null && !"".equals(subPath)) {
                currentVideoData.addSubtitle(currentVideoData.initSubtitle(subPath, true));
                openSubtitle(subPath, 0, currentVideoData.subtitleList.size() - 1);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Recomputes the scale unless the player is stopped and relays out the controls. The cut
        // panel is placed by whether the system bars show: a visibility of 0, or only the layout
        // flags, means they are visible.
        exchangeExtraVisible(newConfig.orientation);

        // Scale is not recomputed while the player is in STATE_STOP.
        if (mMoboVideoView != null && playerState != STATE_STOP) {
            changeScale(true);


        }
        if (isMainUIVisible && !isFirst) {
            resizeLayout(true);
        }

        if (mSdkVersion >= 11 && !isCutFirst) {
            if (getWindow().getDecorView().getSystemUiVisibility() == 0
                    || getWindow().getDecorView().getSystemUiVisibility() == (View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)) {//可以显示虚拟按键
                setVideoCutBottomLayout();
            } else {
                setVideoCutBottomLayoutFull();
            }

        }

        // Open subtitle and audio dialogs are resized for the new orientation.
        if (dialogSubtitle != null && dialogSubtitle.isShowing()) {
            dialogSubtitle.setDialogSize();
        }

        if (dialogAudioChannel != null && dialogAudioChannel.isShowing()) {
            dialogAudioChannel.setDialogSize();
        }

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (dialogScreenshot != null && dialogScreenshot.isShowing()) {
                dialogScreenshot.cancelDialog();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();

        // Every key reaches keybroadListener first, before the cases below decide whether the
        // default handling runs.
        keybroadListener.onKeyEvent(keyCode, action);

        boolean result = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // The volume keys are consumed in every case: setting 0 changes the volume by 0.5
                // steps, and otherwise they seek by btnSeekInterval.
                if (action == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        if (dataSetting.getVolumeKeySettingIndex() == 0) {
                            changeVolume(-volumeChangeInterval);
                        } else {
                            changeProgress(-1, 3);
                        }
                    } else {
                        if (dataSetting.getVolumeKeySettingIndex() == 0) {
                            changeVolume(volumeChangeInterval);
                        } else {
                            changeProgress(1, 3);
                        }
                    }
                } else if (action == KeyEvent.ACTION_UP) {
                    isPlayerSeekBarTracking = false;
                }
                break;

            case KeyEvent.KEYCODE_ESCAPE:

                // Escape closes the playlist or the menu before any default handling.
                if (player_normal_list_layout.isShown() || player_more_menu_view.isShown()) {
                    if (player_normal_list_layout.isShown()) {
                        player_normal_list_layout.setVisibility(View.GONE);
                    } else if (player_more_menu_view.isShown()) {
                        player_more_menu_view.setVisibility(View.GONE);
                    }
                } else {
                    result = super.dispatchKeyEvent(event);
                }
                break;
            default:
                result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back under lock clicks unlock only when the lock button is hidden, and is
                // consumed either way.
                if (uiLockState == 2) {
                    if (dataSetting.isHideLockButton()) {
                        player_normal_unlock_button.performClick();
                    }
                    return result;
                }

                // In cut mode, Back leaves cut mode and resumes if the player was playing. A job
                // still running is stopped through cut_back.
                if (isCut) {

                    if (lastPlayerState == STATE_PLAY && playerState != STATE_PLAY) {
                        startPlay();
                    }
                    isCut = false;
                    isCutSeek = false;
                    isCutPlay = false;
                    mRangeSeekBar.isPlaying = false;
                    cut_scroll.isCanScroll = true;
                    cut_loading.setVisibility(View.GONE);
                    cut_loading_progres.setVisibility(View.GONE);
                    cut_loading_progres_text.setText("0%");

                    exchangeMainUIVisible(true);

                    player_video_cut_layout.setVisibility(View.GONE);
                    player_scale_mode_view.setVisibility(View.GONE);
                    if (!isCutFinish) {
                        if (cutType == 0 && mCommenCommandLibGif != null && !mCommenCommandLibGif.hasStopped()) {//Mp4转Gif 停止剪辑
                            cut_back.performClick();
                            return result;
                        }
                        if (cutType == 1 && mVideoCutLib != null) { //音频剪辑 停止剪辑
                            cut_back.performClick();
                            return result;
                        }
                    }

                    return result;

                }
                // Back closes the more menu or the scale overlay before it finishes the activity.
                if (player_more_menu_view.isShown()) {
                    player_more_menu_view.setVisibility(View.GONE);
                    return result;
                }
                if (player_scale_mode_view.isShown()) {
                    player_scale_mode_view.setVisibility(View.GONE);
                    return result;
                }
                finish();
                // falls through to the default handling
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    void initViews() {
        // Binds every view of the player layout. It must run before playIndexOf, because
        // afterChanged and exchangeExtraVisible use these fields.
        setContentView(R.layout.activity_player_normal);
        player_normal_video_layout = (FrameLayout) findViewById(R.id.player_normal_video_layout);
        player_normal_unlock_button = (ImageView) findViewById(R.id.player_normal_unlock_button);


        player_normal_touch_view = findViewById(R.id.player_normal_touch_view);

        player_normal_top_layout = (LinearLayout) findViewById(R.id.player_normal_top_layout);
        player_normal_video_name = (TextView) findViewById(R.id.player_normal_video_name);
        player_normal_lock_screen = (ImageView) findViewById(R.id.player_normal_lock_screen);
        player_normal_screen_rotation = (ImageView) findViewById(R.id.player_normal_screen_rotation);
        player_normal_audio_track = (ImageView) findViewById(R.id.player_normal_audio_track);
        player_normal_subtitle = (ImageView) findViewById(R.id.player_normal_subtitle);
        player_normal_dlna = (ImageView) findViewById(R.id.player_normal_dlna);
        player_normal_decode_mode = (TextView) findViewById(R.id.player_normal_decode_mode);
        player_normal_play_list_but = (Button) findViewById(R.id.player_normal_play_list_but);


        player_normal_center_info_layout = (LinearLayout) findViewById(R.id.player_normal_center_info_layout);
        player_normal_center_info_image = (ImageView) findViewById(R.id.player_normal_center_info_image);
        player_normal_center_info_txt = (TextView) findViewById(R.id.player_normal_center_info_txt);
        player_normal_center_info_txt_2 = (TextView) findViewById(R.id.player_normal_center_info_txt_2);
        player_normal_center_picture = (ImageView) findViewById(R.id.player_normal_center_picture);
        player_normal_seek_info_layout = (RelativeLayout) findViewById(R.id.player_normal_seek_info_layout);
        player_normal_seek_info_txt = (TextView) findViewById(R.id.player_normal_seek_info_txt);
        bluetooth_note_layout = (LinearLayout) findViewById(R.id.bluetooth_note_layout);
        bluetooth_note_layout.setVisibility(View.GONE);

        player_normal_center_picture.setVisibility(View.GONE);
        player_normal_center_info_layout.setVisibility(View.GONE);
        player_normal_seek_info_layout.setVisibility(View.GONE);

        player_normal_bottom_layout = (LinearLayout) findViewById(R.id.player_normal_bottom_layout);
        player_normal_close_ab_loop = (LinearLayout) findViewById(R.id.player_normal_close_ab_loop);
        player_normal_time_info = (TextView) findViewById(R.id.player_normal_time_info);
        player_normal_seek_layout = (LinearLayout) findViewById(R.id.player_normal_seek_layout);
        player_normal_seek_bar = (SeekBar) findViewById(R.id.player_normal_seek_bar);
        player_normal_show_quick_seek = (ImageView) findViewById(R.id.player_normal_show_quick_seek);

        player_normal_quick_seek_layout = (LinearLayout) findViewById(R.id.player_normal_quick_seek_layout);
        player_normal_invisible_quick_seek = (ImageView) findViewById(R.id.player_normal_invisible_quick_seek);
        player_normal_quick_seek_view = (QuickSeekView) findViewById(R.id.player_normal_quick_seek_view);
        player_normal_bottom_button_landscape = (LinearLayout) findViewById(R.id.player_normal_bottom_button_landscape);
        player_normal_bottom_button_portrait = (LinearLayout) findViewById(R.id.player_normal_bottom_button_portrait);
        player_normal_scale = (Button) findViewById(R.id.player_normal_scale);
        player_normal_screenshot = (Button) findViewById(R.id.player_normal_screenshot);
        player_normal_cut_video = (Button) findViewById(R.id.player_normal_cut_video);

        player_normal_scale_portrait = (Button) findViewById(R.id.player_normal_scale_portrait);
        player_normal_screenshot_portrait = (Button) findViewById(R.id.player_normal_screenshot_portrait);
        player_normal_cut_video_portrait = (Button) findViewById(R.id.player_normal_cut_video_portrait);
        player_normal_play_list_but_portrait = (Button) findViewById(R.id.player_normal_play_list_but_portrait);

        player_normal_play = (ImageView) findViewById(R.id.player_normal_play);
        player_normal_fast_forward = (ImageView) findViewById(R.id.player_normal_fast_forward);
        player_normal_fast_backward = (ImageView) findViewById(R.id.player_normal_fast_backward);
        player_normal_more = (ImageView) findViewById(R.id.player_normal_more);
        player_normal_back = (ImageView) findViewById(R.id.player_normal_back);

        player_normal_subtitle_label = (StrokeTextView) findViewById(R.id.player_normal_subtitle_label);
        player_normal_subtitle_line = findViewById(R.id.player_normal_subtitle_line);
        player_normal_subtitle_label.setText("");
        player_normal_loading = (ProgressBar) findViewById(R.id.player_normal_loading);
        player_normal_play_list = (ListView) findViewById(R.id.player_normal_play_list);
        player_normal_list_layout = (LinearLayout) findViewById(R.id.player_normal_list_layout);

        player_normal_list_sort_modify_time = (TextView) findViewById(R.id.player_normal_list_sort_modify_time);
        player_normal_list_sort_filename = (TextView) findViewById(R.id.player_normal_list_sort_filename);
        player_normal_list_sort_length = (TextView) findViewById(R.id.player_normal_list_sort_length);
        player_normal_list_sort_size = (TextView) findViewById(R.id.player_normal_list_sort_size);
        player_normal_list_sort_num = (TextView) findViewById(R.id.player_normal_list_sort_num);

        // Header order here must match sortIndex, because the click below picks the header by that
        // index.
        sortTitleArray = new TextView[]{player_normal_list_sort_modify_time, player_normal_list_sort_filename,
                player_normal_list_sort_length, player_normal_list_sort_size, player_normal_list_sort_num};

        // The playlist panel takes half the screen width on the right.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GlobalUtils.screenWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        player_normal_list_layout.setLayoutParams(params);

        player_normal_unlock_button.setVisibility(View.GONE);
        player_normal_scale_type = (TextView) findViewById(R.id.player_normal_scale_type);
        initScaleModeView();

        changeprogress_tip = (ImageView) findViewById(R.id.changeprogress_tip);

        player_speed_layout = (LinearLayout) findViewById(R.id.player_speed_layout);
        player_speed_plus = (LinearLayout) findViewById(R.id.player_speed_plus);
        player_speed_minus = (LinearLayout) findViewById(R.id.player_speed_minus);
        player_speed_value = (TextView) findViewById(R.id.player_speed_value);
        player_normal_tip_anchor = (TextView) findViewById(R.id.player_normal_tip_anchor);

        // The speed shortcut follows the setting, except when checkIsFuYouCourse is true.
        if (dataGlobalSetting.isSpeedShortcutWindowVisible() && !checkIsFuYouCourse()) {
            player_speed_layout.setVisibility(View.VISIBLE);
        } else {
            player_speed_layout.setVisibility(View.GONE);
        }
        player_more_menu_view = findViewById(R.id.player_more_menu_view);
        // The more menu takes two thirds of the screen width on the right, with a 20 dp left
        // margin.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(GlobalUtils.screenWidth * 2 / 3, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.leftMargin = GlobalUtils.dip2px(this, 20);
        player_more_menu_view.setLayoutParams(lp);
        initMoreMenuView();
        player_more_menu_view.setVisibility(View.GONE);
        zhichelian_warning_layout = (LinearLayout) findViewById(R.id.zhichelian_warning_layout);
        // Starting speed: the video's saved speed when per-video saving is on, then the global
        // speed when shared, and otherwise 1.0.
        if (dataSetting != null) {
            if (dataSetting.isSavePlaySpeed()) {
                playSpeed = currentVideoData.getPlaySpeed();
            } else {
                if (dataGlobalSetting.isUseSameSpeed()) {
                    playSpeed = dataGlobalSetting.getGlobalPlaySpeed();
                } else {
                    playSpeed = 1f;
                }
            }
        } else {
            playSpeed = 1f;
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String speedString = decimalFormat.format(playSpeed);
        player_speed_value.setText(speedString + "x");
        // The first open shows the gesture tip in the locale's language. Later opens show the
        // settings tip while its flag is unset, otherwise the long press tip once, one second
        // after start. The settings flag is set on every run, including the first open.
        if (firstOpen) {
            changeprogress_tip.setVisibility(View.VISIBLE);
            if (!Locale.getDefault().getLanguage().contains("zh")) {
                changeprogress_tip.setBackgroundResource(R.drawable.changeprogress_tip_en);
            } else {
                changeprogress_tip.setBackgroundResource(R.drawable.changeprogress_tip_ch);
            }
        } else {
            changeprogress_tip.setVisibility(View.GONE);
            if (!dataGlobalSetting.isHasShowPlayerSettingTip()) {
                changeprogress_tip.setVisibility(View.VISIBLE);
                if (!Locale.getDefault().getLanguage().contains("zh")) {
                    changeprogress_tip.setBackgroundResource(R.drawable.tip_play_more_set_en);
                } else {
                    changeprogress_tip.setBackgroundResource(R.drawable.tip_play_more_set_ch);
                }
            } else {
                if (!dataGlobalSetting.isHasShowLongPressPlayNextTip()) {
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        playNextOrPrevPopWindow = new PlayNextOrPrevPopWindow(ActivityPlayerNormal.this);
                                        if (mSdkVersion >= Build.VERSION_CODES.N) {
                                            //适配7.0+
                                            playNextOrPrevPopWindow.showPopWindow(player_normal_tip_anchor, -player_normal_fast_forward.getHeight());
                                        } else {
                                            playNextOrPrevPopWindow.showPopWindow(player_normal_tip_anchor, player_normal_fast_forward.getHeight());
                                        }
                                        dataGlobalSetting.setHasShowLongPressPlayNextTip(true);
                                    }
                                }
                            });
                        }
                    }, 1000);
                }
            }
        }
        dataGlobalSetting.setHasShowPlayerSettingTip(true);

        player_normal_unlock_button.setOnClickListener(mOnClickListener);
        player_normal_lock_screen.setOnClickListener(mOnClickListener);
        player_normal_screen_rotation.setOnClickListener(mOnClickListener);
        player_normal_audio_track.setOnClickListener(mOnClickListener);
        player_normal_subtitle.setOnClickListener(mOnClickListener);
        player_normal_dlna.setOnClickListener(mOnClickListener);
        player_normal_decode_mode.setOnClickListener(mOnClickListener);
        player_normal_play_list_but.setOnClickListener(mOnClickListener);
        player_normal_show_quick_seek.setOnClickListener(mOnClickListener);
        player_normal_invisible_quick_seek.setOnClickListener(mOnClickListener);
        player_normal_scale.setOnClickListener(mOnClickListener);
        player_normal_screenshot.setOnClickListener(mOnClickListener);
        player_normal_cut_video.setOnClickListener(mOnClickListener);
        player_normal_scale_portrait.setOnClickListener(mOnClickListener);
        player_normal_screenshot_portrait.setOnClickListener(mOnClickListener);
        player_normal_cut_video_portrait.setOnClickListener(mOnClickListener);
        player_normal_play_list_but_portrait.setOnClickListener(mOnClickListener);
        player_normal_play.setOnClickListener(mOnClickListener);
        player_normal_play.setOnLongClickListener(onLongClickListener);
        player_normal_fast_forward.setOnClickListener(mOnClickListener);
        player_normal_fast_backward.setOnClickListener(mOnClickListener);
        player_normal_fast_forward.setOnLongClickListener(onLongClickListener);
        player_normal_fast_backward.setOnLongClickListener(onLongClickListener);

        player_normal_more.setOnClickListener(mOnClickListener);
        player_normal_back.setOnClickListener(mOnClickListener);


        player_normal_list_sort_modify_time.setOnClickListener(mOnClickListener);
        player_normal_list_sort_filename.setOnClickListener(mOnClickListener);
        player_normal_list_sort_length.setOnClickListener(mOnClickListener);
        player_normal_list_sort_size.setOnClickListener(mOnClickListener);
        player_normal_close_ab_loop.setOnClickListener(mOnClickListener);
        player_normal_list_sort_num.setOnClickListener(mOnClickListener);

        changeprogress_tip.setOnClickListener(mOnClickListener);
        player_speed_plus.setOnClickListener(mOnClickListener);
        player_speed_minus.setOnClickListener(mOnClickListener);
        player_speed_value.setOnClickListener(mOnClickListener);
        player_normal_touch_view.setOnTouchListener(mOnTouchListener);
        player_normal_seek_bar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        player_normal_quick_seek_view.setProgressChangedListener(mProgressChangedListener);

        player_normal_quick_seek_view.setBigThumbnail(player_normal_center_picture);
        player_normal_play_list.setOnScrollListener(mOnScrollListener);

        player_speed_layout.setOnClickListener(mOnClickListener);

        mGestureDetector = new GestureDetector(this, new MyGestureListener());
        mPlayerListAdapter = new PlayerListAdapter(this);
        player_normal_play_list.setAdapter(mPlayerListAdapter);
        player_normal_play_list.setOnItemClickListener(mOnItemClickListener);
        player_normal_play_list.scrollTo(0, 0);
        if (playList.size() > 0) {
            mPlayerListAdapter.setData(playList);
            mPlayerListAdapter.setSelectIndex(currentVideoIndex);
        }
        player_normal_list_layout.setVisibility(View.GONE);

        initVideoCutLayout();
        initAbSeekBarView();

        // A stored sort is copied with its direction inverted, because the header click below
        // flips the direction again when the indices match.
        if (lastDatasort != null) {
            playListDatasort = new DataSort();
            playListDatasort.sortTypeIndex = lastDatasort.sortTypeIndex;
            playListDatasort.isSortDesc = !lastDatasort.isSortDesc;
        }
        sortTitleArray[sortIndex].performClick();
        // The decode label stays hidden; decoding is switched from the more menu.
        player_normal_decode_mode.setVisibility(View.GONE);
        exchangeExtraVisible(getResources().getConfiguration().orientation);
        initSubtitleTextView();

        dlnaLayout = findViewById(R.id.dlna_layout);
        dlnaStop = findViewById(R.id.dlna_stop);
        dlnaChange = findViewById(R.id.dlna_change);
        dlnaStop.setOnClickListener(mOnClickListener);
        dlnaChange.setOnClickListener(mOnClickListener);
        dlnaLayout.setOnClickListener(mOnClickListener);
        // Consume touches so they do not reach the player below
        dlnaLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        changeLoopModeView();
        // Tracks whether the visible frame starts at the left edge. A change of that state after
        // the first toggle triggers resizeLayout.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                boolean temp = true;
                Rect visibleFrame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                if (visibleFrame.left > 0) {
                    temp = false;
                }
                if (!isFirst && isRightOfContent != temp) {
                    isRightOfContent = temp;
                    resizeLayout(isMainUIVisible);
                }
                isRightOfContent = temp;
            }
        });

        // The keyboard shortcut note shows when checkBluetoothKeyBroad finds a matching bonded
        // device.
        if (checkBluetoothKeyBroad()) {
            bluetooth_note_layout.setVisibility(View.VISIBLE);
        }
    }

    void updateSubtitleMargin(int bottomMargin, boolean isShowLine) {
        // The guide line shows only while the margin is being dragged.
        if (isShowLine) {
            player_normal_subtitle_line.setVisibility(View.VISIBLE);
        } else {
            player_normal_subtitle_line.setVisibility(View.GONE);
        }
        // The margin in dp sets both the 3 dp guide line's position and the label's bottom padding
        // plus 10 dp; for example, 20 gives 30 dp of padding.
        bottomMargin = Global.dip2px(ActivityPlayerNormal.this, bottomMargin);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Global.dip2px(ActivityPlayerNormal.this, 3));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = bottomMargin;
        player_normal_subtitle_line.setLayoutParams(lp);
        int baseP = Global.dip2px(ActivityPlayerNormal.this, 10);
        bottomMargin += baseP;
        player_normal_subtitle_label.setPadding(baseP, baseP, baseP, bottomMargin);
    }

    // gravity: 0 = center, 1 = left, 2 = right
    void updateSubtitle(int gravity) {
        // Any other gravity value leaves the label's gravity as it was.
        if (gravity == 0) {
            player_normal_subtitle_label.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (gravity == 2) {
            player_normal_subtitle_label.setGravity(Gravity.RIGHT);
        } else if (gravity == 1) {
            player_normal_subtitle_label.setGravity(Gravity.LEFT);
        }
    }

	void initSubtitleTextView() {
		// Applies the stored subtitle margin, gravity, size, weight and style.
		updateSubtitleMargin(SettingUtil.readSettingInt(this, "SUBTITLE_BOTTOM_MARGIN", 0), false);
		updateSubtitle(SettingUtil.readSettingInt(this, "SUBTITLE_GRAVITY", 0));
		int theSize = SettingUtil.readSettingInt(this, "SUBTITLE_FONT_SIZE", getResources().getInteger(
				R.integer.subtitle_default_size));
		player_normal_subtitle_label.setTextSize(theSize);

		if (LocalDataManager.getInstance(this).getSetting().isBold()) {
			player_normal_subtitle_label.setTypeface(null, Typeface.BOLD);
		} else {
			player_normal_subtitle_label.setTypeface(null, Typeface.NORMAL);
		}

		// The style list is built lazily on first use.
		if (Global.SubtitleStyleList == null || Global.SubtitleStyleList.size() == 0) {
			Global.initSubtitleStyleList(this);
		}
		// The stroke width is 4, 6 above size 20 and 8 above size 25. The style's shadow radius
		// becomes 3 or 4 at the same sizes, and its positive offsets become 2 or 3.
		float strockSize = 4;
		if (theSize > 25) {
			strockSize = 8;
		} else if (theSize > 20) {
			strockSize = 6;
		}

		SubtitleStyle style = Global.SubtitleStyleList.get(dataSetting.getSubtitleStyleIndex());
		player_normal_subtitle_label.setCustomTextColor(style.getTextColor());
		player_normal_subtitle_label.setStroke(strockSize, style.getStrokeColor());
		if (style.getOuterShadow() != null) {

			float shadowR = style.getOuterShadow().r;
			float shadowDx = style.getOuterShadow().dx;
			float shadowDy = style.getOuterShadow().dy;
			if (theSize > 25) {
				shadowR = 4;
				if (shadowDx > 0)
					shadowDx = 3;
				if (shadowDy > 0)
					shadowDy = 3;
			} else if (theSize > 20) {
				shadowR = 3;
				if (shadowDx > 0)
					shadowDx = 2;
				if (shadowDy > 0)
					shadowDy = 2;
			}
			player_normal_subtitle_label.setShadow(shadowR, shadowDx, shadowDy, style.getOuterShadow().color);
		}
	}

	void registerHeadsetListener() {
		// 注册获取手机连接耳机的状态广播接收器

		if (!hasRegistedEarphoneReceiver) {
			// Listens for both Bluetooth headset connection changes and wired plug events.
			hasRegistedEarphoneReceiver = true;
			IntentFilter intentFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
			intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
			registerReceiver(earphoneReceiver, intentFilter);
		}
	}

	void unregisterHeadsetListener() {
		// Unregistering only when registered avoids the exception that unregisterReceiver throws
		// for a receiver that is not registered.
		if (hasRegistedEarphoneReceiver) {
			unregisterReceiver(earphoneReceiver);
			hasRegistedEarphoneReceiver = false;
		}
	}

	void initListener() {

		// One-time setup from onCreate. unregisterReceivers undoes the receivers plus the media
		// button and audio focus; the service, the call listener and the screen receiver are
		// released in onDestroy.
		if (!isRegisterReceiver) {
			registerReceivers();
		}

		if (mSdkVersion >= 11) {
			mOnSystemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener() {

				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
						Log.e("", "PlayerNormal--->onSystemUiVisibilityChange is visible");
						resetUIControllerTime();
						Log.e("", "PlayerNormal--->onSystemUiVisibilityChange main_ui_show_time = " + main_ui_show_time);
						// 2: everything is locked
						if (uiLockState == 2) {
							// Bars reappearing count as an interaction: under lock the unlock
							// button returns, in cut mode the panel moves clear of the bars, with
							// the scale dialog up the bars are hidden again, and otherwise the
							// controls show.
							if (!dataSetting.isHideLockButton())
								player_normal_unlock_button.setVisibility(View.VISIBLE);
							resizeLayout(true);
						} else if (isCut) {
							setVideoCutBottomLayout();
						} else if (dialogScale != null && dialogScale.isShowing()) {
							controlSystemBar(false);
						} else {
							exchangeMainUIVisible(true);
							resizeLayout(true);
						}
					} else {

						// When the bars hide, the cut panel takes the full screen, or the layout
						// grows unless the scale dialog is showing.
						if (isCut) {
							setVideoCutBottomLayoutFull();
						} else if (dialogScale == null || !dialogScale.isShowing()) {

							resizeLayout(false);

							Log.e("", "PlayerNormal--->onSystemUiVisibilityChange is gone");
						}
					}

				}
			};
		}

		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 为了接收线控
		mediaButtonComponentName = new ComponentName(getPackageName(), MediaButtonBroadcast.class.getName());
		// Registers for remote buttons and requests focus on the music stream with
		// AUDIOFOCUS_GAIN; startPlay repeats both on every start.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.registerMediaButtonEventReceiver(mediaButtonComponentName);
		audioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);

		mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mPhoneCommingListener = new PhoneCommingListener();
		mTelephonyManager.listen(mPhoneCommingListener, PhoneStateListener.LISTEN_CALL_STATE);

		Intent startService = new Intent(getApplicationContext(), AudioPlayerService.class);
		bindService(startService, serviceConnection, Context.BIND_AUTO_CREATE);

		// Screen off and user present drive PhoneScreenReceiver for play-after-screen-off.
		phoneScreenReceiver = new PhoneScreenReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(phoneScreenReceiver, filter);

		keybroadListener = new KeybroadListener();
		keybroadListener.setActionListener(actionListener);
	}

	void registerReceivers() {
		// Registers the receivers that onStop and finishing drop: the Home key, the notification
		// clear action, the media button broadcast at priority 999, and the parking receiver when
		// it applies.
		isRegisterReceiver = true;
		isUnregisterReceiver = false;
		mHomeKeyBroadCastReceiver = new HomeKeyBroadCastReceiver();
		registerReceiver(mHomeKeyBroadCastReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		progressReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action != null && action.equals(CLEAR_CURRENT_CUT_VIDEO_ACTION)) {
					String warning = intent.getStringExtra("notice");
					if (warning != null) {
						cut_back.performClick();
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter(CLEAR_CURRENT_CUT_VIDEO_ACTION);
		registerReceiver(progressReceiver, intentFilter);

		mediaButtonReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int keyCode = intent.getIntExtra("DATA_KEY", -1);
				long time = intent.getLongExtra("DATA_KEY_PRESS_TIME", 0l);
				handleMediaButtonAction(keyCode, time);

			}
		};
		IntentFilter filter_media = new IntentFilter("com.media.button.recev");

		filter_media.setPriority(999);
		registerReceiver(mediaButtonReceiver, filter_media);
		// Reads the system properties through SystemPropertiesInvoke, with OFF as the default
		// value.
		if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
			enable_state = SystemPropertiesInvoke.getString("persist.sys.parking.enable", "OFF");
			park_state = SystemPropertiesInvoke.getString("persist.sys.parking.state", "OFF");
			if (enable_state.equals("ON")) {
				IntentFilter intentFilter1 = new IntentFilter("com.sivit.parking");
				registerReceiver(parkingBroadcast, intentFilter1);
			}
			if (enable_state.equals("ON") && park_state.equals("OFF")) {
				zhichelian_warning_layout.setVisibility(View.VISIBLE);
			} else {
				zhichelian_warning_layout.setVisibility(View.GONE);
			}
		}

	}

	void unregisterReceivers() {
		// Mirrors registerReceivers. The parking receiver is removed under the same enable_state
		// test that decided whether it was registered.
		isUnregisterReceiver = true;
		isRegisterReceiver = false;
		unregisterReceiver(mHomeKeyBroadCastReceiver);
		unregisterReceiver(progressReceiver);
		unregisterReceiver(mediaButtonReceiver);
		audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponentName);
		audioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
		if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
			if (enable_state.equals("ON")) {
				unregisterReceiver(parkingBroadcast);
			}
		}

	}

	void exchangeExtraVisible(int orientation) {

		// Decides which buttons show for the orientation and media type. Split screen hides the
		// extras and returns early.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			if (isInMultiWindowMode()) {
				player_normal_subtitle.setVisibility(View.GONE);
				player_normal_audio_track.setVisibility(View.GONE);
				player_normal_dlna.setVisibility(View.GONE);
				player_normal_more.setVisibility(View.GONE);
				player_normal_bottom_button_landscape.setVisibility(View.GONE);
				player_normal_bottom_button_portrait.setVisibility(View.GONE);
				return;
			}
		}

		// In portrait, video uses the portrait button row and music the landscape row with the
		// video-only buttons hidden; the screenshot button is hidden in the portrait row.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			player_normal_subtitle.setVisibility(View.VISIBLE);

			player_normal_audio_track.setVisibility(View.VISIBLE);
			player_normal_dlna.setVisibility(View.VISIBLE);
			player_normal_more.setVisibility(View.VISIBLE);
			if (LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
				player_normal_bottom_button_landscape.setVisibility(View.VISIBLE);
				player_normal_bottom_button_portrait.setVisibility(View.GONE);
				player_normal_scale.setVisibility(View.GONE);
				player_normal_screenshot.setVisibility(View.GONE);
				player_normal_cut_video.setVisibility(View.GONE);
				player_normal_play_list_but.setVisibility(View.VISIBLE);
			} else {
				player_normal_bottom_button_landscape.setVisibility(View.GONE);
				player_normal_bottom_button_portrait.setVisibility(View.VISIBLE);
				player_normal_screenshot_portrait.setVisibility(View.GONE);
			}

			player_normal_show_quick_seek.setVisibility(View.GONE);

			// The A-B bar is restored if it was open; otherwise the plain seek bar shows in
			// portrait.
			if (hasABLoopViewVisible) {
				changeToAB(true);
			} else {
				changeToAB(false);
				exchangeQuickViewVisible(false);
			}

			cut_scale.setVisibility(View.GONE);
		}

		else {
			player_normal_subtitle.setVisibility(View.VISIBLE);
			player_normal_audio_track.setVisibility(View.VISIBLE);
			player_normal_dlna.setVisibility(View.VISIBLE);
			player_normal_more.setVisibility(View.VISIBLE);
			player_normal_bottom_button_landscape.setVisibility(View.VISIBLE);
			player_normal_bottom_button_portrait.setVisibility(View.GONE);

			// In landscape, scale, screenshot and cut show only for video, and the playlist button
			// shows in both cases.
			player_normal_scale.setVisibility(View.INVISIBLE);
			player_normal_screenshot.setVisibility(View.INVISIBLE);
			player_normal_cut_video.setVisibility(View.INVISIBLE);
			player_normal_play_list_but.setVisibility(View.INVISIBLE);

			if (LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
				player_normal_play_list_but.setVisibility(View.VISIBLE);
				player_normal_show_quick_seek.setVisibility(View.GONE);
			} else {
				player_normal_scale.setVisibility(View.VISIBLE);
				player_normal_screenshot.setVisibility(View.VISIBLE);
				player_normal_cut_video.setVisibility(View.VISIBLE);
				player_normal_play_list_but.setVisibility(View.VISIBLE);
				player_normal_show_quick_seek.setVisibility(View.VISIBLE);
			}

			if (hasABLoopViewVisible) {
				changeToAB(true);
			} else {

				changeToAB(false);
				if (isQuickSeekViewShowing) {
					exchangeQuickViewVisible(true);
				} else {
					// Without A-B and with the strip closed, the strip button shows only for local
					// video.
					if (!LocalDecodeModelLib.checkIsMusic(currentVideoPath)
							&& !LocalDecodeModelLib.getInstance(this).checkIsOnlineVideo(currentVideoPath)) {
						player_normal_show_quick_seek.setVisibility(View.VISIBLE);
					}
				}
			}

			cut_scale.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void playIndexOf(int position) {

		// Entry point for playing a list index. It stops the old view, resets the seek state, lets
		// the base class pick the item, restores speed and title, records history, then builds a
		// new view. A pending close-after-current request finishes the activity instead.
		if (player_scale_mode_view != null && player_scale_mode_view.isShown()) {
			player_scale_mode_view.setVisibility(View.GONE);
		}
		if (isClosedAfterCurrentOne) {
			finish();
		} else {
			Log.e("", "playIndexOf index = " + position);
			if (mMoboVideoView != null) {
				stopPlay();

			}
			currentSeeked = 0;
			currentSeekedTo = 0;
			currentPlayTime = 0;
			super.playIndexOf(position);

			subtitleTimeDiff = currentVideoData.getSubtitleTimeDiff();

			// Returning from float, background or onRestart takes the video's stored speed,
			// replaced by the global one only when per-video saving is off and sharing is on. A
			// normal start uses the per-video, global or default 1.0 value in that order.
			if (isFloatWindowMode || isBackgroundMode || needRestoreSpeed) {
				needRestoreSpeed = false;
				playSpeed = currentVideoData.getPlaySpeed();
				if (!dataSetting.isSavePlaySpeed()) {
					if (dataGlobalSetting.isUseSameSpeed()) {
						playSpeed = dataGlobalSetting.getGlobalPlaySpeed();
					}
				}
			} else if (dataSetting.isSavePlaySpeed()) {
				playSpeed = currentVideoData.getPlaySpeed();

			} else {
				if (dataGlobalSetting.isUseSameSpeed()) {
					playSpeed = dataGlobalSetting.getGlobalPlaySpeed();
				} else {
					playSpeed = 1;
				}

			}

			currentVideoData.setPlaySpeed(playSpeed);
			DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
			String sp = df.format(playSpeed);

			player_speed_value.setText(sp + "x");

			// LOOP_MODE_AB: A-B loop of the current video
			if (playerLoopMode == LOOP_MODE_AB) {

				// A new item leaves A-B mode, except when coming back from float, background or
				// screen off, where the loop is kept.
				if (!isFloatWindowMode && !isBackgroundMode && !isFromScreenOff)
					player_normal_close_ab_loop.performClick();
			}
			isFromScreenOff = false;

			// Encrypted files show their original name only when the encrypt data has one and the
			// show-original-name option is on.
			if (LocalDecodeModelLib.getInstance(this).isEncryptType(currentVideoPath)) {
				DataEncrypt.EncryptFileBean encryptFileBean = LocalDataManager.getInstance(this).getEncryptOf(currentVideoPath);
				DataEncrypt dataEncrypt = LocalDataManager.getInstance(this).getDataEncrypt();
				if (encryptFileBean != null && encryptFileBean.origin_name != null && dataEncrypt != null
						&& dataEncrypt.show_original_file_name) {
					player_normal_video_name.setText(encryptFileBean.origin_name);
				} else {
					player_normal_video_name.setText(currentVideoData.fileName);
				}
			} else {
				player_normal_video_name.setText(currentVideoData.fileName);
			}

			// Local files, except those that checkIsFuYouCourse matches, are recorded as the last
			// played, and under the playlist or folder key depending on isFromPlayList.
			if (!checkIsFuYouCourse() && !LocalDecodeModelLib.getInstance(this).checkIsOnlineVideo(currentVideoPath)) {
				dataGlobalSetting.setLastPlayedVideoPath(currentVideoData.filefullpath);
				if (isFromPlayList) {
					LocalDataManager.getInstance(this).setLastClickedPlayListVideoPath(currentVideoData.filefullpath);
				} else {
					LocalDataManager.getInstance(this).setLastClickedPath(currentVideoData.filefullpath);
				}
			}

			mPlayerListAdapter.setSelectIndex(position);
			exchangeExtraVisible(getResources().getConfiguration().orientation);

			try {
				// Holds the UI thread for 150 ms before the new view is built.
				Thread.sleep(150);
			} catch (Exception e) {
				e.printStackTrace();
			}
			initMoboVideoView();
		}
	}

	void initMoboVideoView() {
		// Builds a fresh view for currentVideoPath. Soft decode is forced when soft is the default
		// or a shared speed is on, except for paths that checkIsFuYouCourse matches.
		int decode_mode = currentVideoData.getLastDecodeMode();
		boolean isForceSwDecode = false;
		if (dataSetting.isSoftDecodeDefault() || dataGlobalSetting.isUseSameSpeed()) {// 软解
			isForceSwDecode = true && !checkIsFuYouCourse();
		} else {
			isForceSwDecode = false;
		}
		if (isForceSwDecode) {
			decode_mode = MoboVideoView.decode_mode_soft;
		}
		mMoboVideoView = new MoboVideoView(this, null, decode_mode);
		mMoboVideoView.loadNativeLibs();
		videoParams = currentVideoData.soundTrackSelectedIndex + "\n" + currentVideoData.subtitleSelectedIndex;
		// Thread count is 4, or the CPU count for widths of 720 and more on at least 2 cores; for
		// example, a 1920x1080 resolution on 8 cores uses 8.
		int cpuCount = 4;
		if (currentVideoData != null && currentVideoData.resolution != null && currentVideoData.resolution.contains("x")) {
			if (GlobalUtils.parseInt(currentVideoData.resolution.substring(0, currentVideoData.resolution.indexOf("x"))) >= 720) {
				if (CPUInfo.cpuCount >= 2) {
					cpuCount = CPUInfo.cpuCount;
				}
			}
		}
		mMoboVideoView.setCpuCount(cpuCount);
		mMoboVideoView.setIsScreenOff(isScreenOff);
		// Music and screen-off playback run audio only.
		if (LocalDecodeModelLib.checkIsMusic(currentVideoPath) || isScreenOff) {
			mMoboVideoView.setAudioOnly(true);// 听歌不用关心影片显示
		} else {
			mMoboVideoView.setAudioOnly(false);
		}
		if (checkIsFuYouCourse()) {
			mMoboVideoView.setBufferStreaming(false);
		}
		mMoboVideoView.setVideoPath(currentVideoPath, videoParams);
		mMoboVideoView.setOnVideoStateChangedListener(mOnVideoStateChangedListener);
		mMoboVideoView.setHardwareDecodeFailedListener(hardwareDecodeFailedListener);
		mMoboVideoView.setVideoDelayedListener(videoDelayedListener);
		// The old view is removed first, so the layout holds only the new view and, for music, its
		// poster.
		player_normal_video_layout.removeAllViews();
		player_normal_video_layout.addView(mMoboVideoView);
		if (LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {// 如果是音频，显示海报
			ImageView poster_imageview = new ImageView(this);
			Bitmap bitmap = Global.getAlbumArt(currentVideoPath);
			poster_imageview.setScaleType(ScaleType.FIT_CENTER);
			if (bitmap != null && !bitmap.isRecycled()) {
				poster_imageview.setImageBitmap(bitmap);
			} else {
				poster_imageview.setImageResource(R.drawable.player_music_bg);
			}
			// The poster fills the layout, and is centred by FIT_CENTER.
			FrameLayout.LayoutParams poster_img_params = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
			player_normal_video_layout.addView(poster_imageview, poster_img_params);
		}
	}

	public void startPlay() {
		// Starts the view, sets both play icons and claims the media buttons and audio focus
		// again. With no view it does nothing, and playerState keeps its old value.
		if (mMoboVideoView != null) {
			mMoboVideoView.start();
			// 改变播放暂停图标状态
			if (playerLoopMode == LOOP_MODE_AB) {
				mAbSeekBar.setPlaying(true);
				player_normal_play.setBackgroundResource(R.drawable.play_ab_btn_pause);
			} else {
				player_normal_play.setBackgroundResource(R.drawable.play_btn_pause);
			}
			cut_play.setBackgroundResource(R.drawable.btn_pause);
			// playerState is STATE_PLAY while playing, STATE_PAUSE when paused and STATE_STOP after stopPlay.
			playerState = STATE_PLAY;
			audioManager.registerMediaButtonEventReceiver(mediaButtonComponentName);
			audioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
	}

	public void pausePlay() {
		// Pauses the view and sets both play icons; with no view, playerState keeps its old value.
		if (mMoboVideoView != null) {
			mMoboVideoView.pause();
			// 改变播放暂停图标状态
			if (playerLoopMode == LOOP_MODE_AB) {
				mAbSeekBar.setPlaying(false);
				player_normal_play.setBackgroundResource(R.drawable.play_ab_btn_play);
			} else {
				player_normal_play.setBackgroundResource(R.drawable.play_btn_play);
			}
			cut_play.setBackgroundResource(R.drawable.btn_play);
			playerState = STATE_PAUSE;
		}
	}

	@Override
	public void stopPlay() {
		// Cancels ticks, closes subtitles, resets thumbnails and sets STATE_STOP before stopping
		// and dropping the view. Code running after this must check mMoboVideoView for null.
		cancelTimer();
		closeAllSubtitle();
		player_normal_quick_seek_view.reSet();
		playerState = STATE_STOP;
		if (mMoboVideoView != null) {
			mMoboVideoView.stop();
		}
		mMoboVideoView = null;
	}

	public void seekTo(int ms) {
		// Nothing happens until a duration is known. Negative targets clamp to 0, in LOOP_MODE_AB
		// targets outside the A-B range are ignored, and otherwise a target at or past the end
		// plays the next item instead of seeking.
		if (durationTime > 0 && mMoboVideoView != null) {
			// Despite its name, ms holds seconds: it is compared with the A-B seconds and
			// multiplied by 1000 against durationTime. For example, 300 on a 290000 ms video plays
			// the next item.
			if (ms >= 0) {
			} else {
				ms = 0;// 到头
			}
			if (playerLoopMode == LOOP_MODE_AB) {
				if (ms < recyle_partly_start_time || ms > recyle_partly_end_time) {
					// seek不在ab点之间
				} else {
					mMoboVideoView.seekTo(ms);
				}
			} else {
				if (ms * 1000L >= durationTime) {// 到尾
					playNextOrPre(true);
				} else {
					mMoboVideoView.seekTo(ms);
				}
			}
		}
	}

	void startTimer() {
		// Ticks at once and then every 1000 ms; each tick posts msg_refresh_ui_timed to mHandler.
		if (mTimer != null) {
			cancelTimer();
		}
		mTimer = new Timer();
		mTimer.schedule(
			new TimerTask() {
				@Override
				public void run() {
					sendMessage(msg_refresh_ui_timed, 0, 0, null);
				}
			}, 0, 1000);
	}

	void cancelTimer() {
		// The null check lets this run safely before any timer exists.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = null;
	}

	void sendMessage(int what, int arg1, int arg2, Object obj) {
		// Builds a plain Message and hands it to mHandler, the path every timer thread uses to
		// reach the UI.
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	void refreshUITimed() {
		// Runs once per second on the main thread. It advances the show-time counters, reads the
		// position, enforces the A-B loop or the end-of-video skip, ends cut playback at the cut
		// end, then updates the labels, bars, saved position and subtitles.
		if (isPlayerSeekBarTracking || mMoboVideoView == null) {
			return;
		}
		synchronized (lockObject) {
			// With auto-hide on, the controls hide on the sixth tick after an interaction, because
			// the counter is tested before it increments. In cut mode with the controls hidden,
			// the bars are hidden again.
			if (main_ui_show_time++ >= 5) {
				if (isMainUIVisible) {
					Log.e("", "PlayerNormal--->refreshUITimed---main_ui_show_time=" + main_ui_show_time);
					if (dataSetting.isAutoHideOperationBar()) {
						exchangeMainUIVisible(!isMainUIVisible);
					}
				} else {
					if (isCut && getWindow().getDecorView().isShown()) {
						controlSystemBar(false);
					}
				}
			}
			// The centre info hiding also ends the running seek total.
			if (center_info_show_time++ >= 3) {
				currentSeeked = 0;
				currentSeekedTo = 0;
				player_normal_center_info_layout.setVisibility(View.GONE);
				player_normal_seek_info_layout.setVisibility(View.GONE);
			}
			if (uiLockState == 2) {
				if (unlock_show_time++ >= 5) {
					player_normal_unlock_button.setVisibility(View.GONE);
					controlSystemBar(false);
				}
			}
			if (scaleTitleShowTime++ >= 3) {
				player_normal_scale_type.setVisibility(View.GONE);
			}
			if (changeprogress_tip_show_time++ >= 3) {// 3秒
				if (firstOpen) {
					edit.putBoolean("player_first_open", false);
					edit.commit();
					changeprogress_tip.setVisibility(View.GONE);
				}
			}
		}
		currentPlayTime = mMoboVideoView.getCurrentPosition();
		durationTime = mMoboVideoView.getDuration();
		// Hardware decode that reports no duration uses the video's stored length in seconds.
		if (durationTime == 0 && currentVideoData != null) {
			if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_hard) {// 硬解获取不到时长时
				durationTime = currentVideoData.videoFullTime * 1000L;
			}
		}
		if (!isCut) {
			// In A-B mode a position outside [A, B) jumps back to A; for example, with A=30 and
			// B=60, position 60 seeks to 30.
			if (playerLoopMode == LOOP_MODE_AB) {
				if (currentPlayTime / 1000 < recyle_partly_start_time || currentPlayTime / 1000 >= recyle_partly_end_time) {
					seekTo(recyle_partly_start_time);
					mAbSeekBar.setProgress(recyle_partly_start_time);
				}
			} else if (durationTime > 0 && durationTime - currentPlayTime < 1000 || durationTime == 0 && !LocalDecodeModelLib.getInstance(this).checkIsOnlineVideo(currentVideoPath)) {// 快播放完了
				currentVideoData.setPlayFinished(true);
				playNextOrPre(true);
			}
		}
		if (isCutPlay && playerState == STATE_PLAY) {
			// Cut preview playback pauses at the cut end and rewinds the cut bar to the start.
			if (mMoboVideoView.getCurrentPosition() / 1000 >= cutStopTime) {
				pausePlay();
				cut_seekbar.setProgress((int) (cutStartTime));
				isCutPlay = false;
				mRangeSeekBar.isPlaying = false;
				mRangeSeekBar.setProgress(0);
				cut_scroll.isCanScroll = true;
			}
		}
		if (mMoboVideoView != null && mMoboVideoView.isPlaying()) {
			player_normal_time_info.setText(GlobalUtils.playtime2Display(currentPlayTime) + "/" + GlobalUtils.playtime2Display(durationTime));
			player_normal_seek_bar.setMax((int) (durationTime / 1000));
			player_normal_seek_bar.setProgress((int) (currentPlayTime / 1000));
			if (playerLoopMode == LOOP_MODE_AB) {
				if (mAbSeekBar.isPlaying()) {
					mAbSeekBar.setProgress((int) (currentPlayTime / 1000));
				}
			}
			if (isCut && isCutPlay) {
				mRangeSeekBar.setProgress((int) (currentPlayTime / 1000 - cutStartPoint));
				cut_seekbar.setProgress(((int) currentPlayTime) / 1000);
			}
			if (durationTime > 0 && player_normal_quick_seek_view.isShown()) {
				player_normal_quick_seek_view.setProgress((int) (currentPlayTime * 100 / durationTime));
			}
			// The saved position follows the setting; with saving off it is reset to 0 on every
			// tick.
			if (dataSetting.isSavePlayTime()) {
				currentVideoData.setLastEndTime((int) (currentPlayTime / 1000));// 保存播放进度
			} else {
				currentVideoData.setLastEndTime(0);
			}
			displaySubtitle((int) currentPlayTime);
		}
	}

	void displaySubtitle(int current) {
		// Looks up the text at the position minus subtitleTimeDiff and appends any lyric line.
		// Newlines are rendered as <br> through Html.fromHtml, and a null result leaves the
		// previous text on screen.
		int subtitle_time = current - subtitleTimeDiff;
		String text = mSubtitleLib.getTextSubtitle(subtitle_time);
		if (lrcParseLib != null) {
			String currentLyric = lrcParseLib.getSubtitleText(subtitle_time);
			if (currentLyric != null) {
				if (text == null) {
					text = "";
				}
				text += currentLyric;
			}
		}
		if (text != null) {
			if (text.equals("")) {
				player_normal_subtitle_label.setText("");
			} else {
				text = text.replace("\n", "<br>");
				player_normal_subtitle_label.setText(Html.fromHtml(text));
			}
		}
	}

	void exchangeMainUIVisible(boolean enable) {
		// Shows or hides the control overlay. It clears isFirst (and isCutFirst in cut mode), and
		// syncs the system bars and layout to the new state in both directions.
		isFirst = false;
		if (isCut) {
			isCutFirst = false;
		}
		isMainUIVisible = enable;
		Log.e("", "PlayerNormal--->exchangeMainUIVisible=" + enable);
		if (enable) {
			player_normal_bottom_layout.setVisibility(View.VISIBLE);
			player_normal_lock_screen.setVisibility(View.VISIBLE);
			player_normal_top_layout.setVisibility(View.VISIBLE);
			if (checkBluetoothKeyBroad()) {
				bluetooth_note_layout.setVisibility(View.VISIBLE);// 显示蓝牙热键
			}
			if (dataGlobalSetting.isSpeedShortcutWindowVisible() && !checkIsFuYouCourse() && mMoboVideoView != null) {
				player_speed_layout.setVisibility(View.VISIBLE);
			}
			if (Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode()) {
				player_normal_subtitle.setVisibility(View.GONE);
				player_normal_audio_track.setVisibility(View.GONE);
				player_normal_dlna.setVisibility(View.GONE);
				player_normal_more.setVisibility(View.GONE);
				player_normal_bottom_button_landscape.setVisibility(View.GONE);
				player_normal_bottom_button_portrait.setVisibility(View.GONE);
			} else {
				if (hasABLoopViewVisible) {
					changeToAB(hasABLoopViewVisible);
				}
			}
		} else {
			if (hasABLoopViewVisible) {
				changeToAB(false);
			}
			player_normal_bottom_layout.setVisibility(View.GONE);
			player_normal_lock_screen.setVisibility(View.GONE);
			player_normal_top_layout.setVisibility(View.GONE);
			player_normal_list_layout.setVisibility(View.GONE);
			player_speed_layout.setVisibility(View.GONE);
			bluetooth_note_layout.setVisibility(View.GONE);// 隐藏蓝牙热键
			invisiblePopWindow();
		}
		controlSystemBar(enable);
		resizeLayout(enable);
	}

	/**
	 * Builds the flags by SDK level and sets them through reflection, ignoring any exception.
	 * Hiding on SDK 14 and later adds the fullscreen, hide navigation and immersive flags.
	 */
	@SuppressLint("InlinedApi")
	void controlSystemBar(boolean enable) {
		Log.e("", "PlayerNormal--->controlSystemBar visible is " + enable);
		try {
			int uiOptions;
			if (enable) {
				if (mSdkVersion >= 11 && mSdkVersion < 14) {
					uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				} else if (mSdkVersion >= 14) {
					uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				} else {
					uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
				}
			} else {
				if (mSdkVersion >= 11 && mSdkVersion < 14) {
					uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
				} else if (mSdkVersion >= 14) {
					uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE;
				} else {
					uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
				}
			}
			View v = getWindow().getDecorView();
			if (mSdkVersion >= 11) {
				v.setOnSystemUiVisibilityChangeListener(mOnSystemUiVisibilityChangeListener);
			}
			Method setSystemUiVisibilityMethod = v.getClass().getMethod("setSystemUiVisibility", int.class);
			setSystemUiVisibilityMethod.invoke(v, uiOptions);
		} catch (Exception e) {
		}
	}

	void invisiblePopWindow() {
		// Dismisses every popup that exists; each field is null until its popup is first created.
		if (recyleModePopwindow != null)
			recyleModePopwindow.dismissPopWindow();
		if (decodeModePopwindow != null)
			decodeModePopwindow.dismissPopWindow();
		if (playNextOrPrevPopWindow != null)
			playNextOrPrevPopWindow.dismissPopWindow();
		if (keybroadNotePopWindow != null)
			keybroadNotePopWindow.dismissPopWindow();
	}

	void changeBrightness() {
		// Cycles brightness 0.3, 0.6, 0.9 and back to 0.3.
		brightness += 0.3;
		if (brightness >= 1) {
			brightness = 0.3f;
		}
		mMoboVideoView.setBrightness(brightness);
	}

	void changeSaturation() {
		// Adds 0.5 per call, wrapping to 0 at 3; from 1.0 it goes 1.5, 2.0, 2.5, then 0.
		saturation += 0.5;
		if (saturation >= 3) {
			saturation = 0;
		}
		mMoboVideoView.setSaturation(saturation);
	}

	void changeScale(boolean isOnconfigureChanged) {
		// The base class computes playerWidth and playerHeight for the display mode. They are
		// swapped when both the file angle and the view rotation are 90 or 270, and a 1x1 size is
		// used when either is 0.
		changePlayerScale(playerDisplayMode);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(playerWidth, playerHeight, Gravity.CENTER);
		if ((mMoboVideoView.getAngle(currentVideoPath).equals("90") || mMoboVideoView.getAngle(currentVideoPath).equals("270"))
				&& (mMoboVideoView.getRotateAngle() == 90 || mMoboVideoView.getRotateAngle() == 270)) {
			params = new FrameLayout.LayoutParams(playerHeight, playerWidth, Gravity.CENTER);
		}
		if (playerWidth == 0 || playerHeight == 0) {
			params = new FrameLayout.LayoutParams(1, 1, Gravity.CENTER);
		}
		mMoboVideoView.setLayoutParams(params);
		if ((mMoboVideoView.getAngle(currentVideoPath).equals("90") || mMoboVideoView.getAngle(currentVideoPath).equals("270"))
				&& (mMoboVideoView.getRotateAngle() == 90 || mMoboVideoView.getRotateAngle() == 270)) {
			mMoboVideoView.getHolder().setFixedSize(playerHeight, playerWidth);
		}
	}

	void changeScaleTitle(boolean isOnconfigureChanged) {
		// Only the custom mode opens the size dialog, and not after a configuration change.
		scaleTitleShowTime = 0;
		switch (playerDisplayMode) {
		case PLAY_DISPLAY_MODE_FULL_SCREEN:
			player_normal_scale_type.setText(getString(R.string.player_scale_full_screen));
			break;
		case PLAY_DISPLAY_MODE_STRETCH:
			player_normal_scale_type.setText(getString(R.string.player_scale_stretch));
			break;
		case PLAY_DISPLAY_MODE_CUT:
			player_normal_scale_type.setText(getString(R.string.player_scale_crop));
			break;
		case PLAY_DISPLAY_MODE_SQUARE:
			player_normal_scale_type.setText(getString(R.string.player_scale_origin));
			break;
		case PLAY_DISPLAY_MODE_CUSTOM:
			player_normal_scale_type.setText(getString(R.string.player_scale_custom));
			break;
		default:
			break;
		}
		if (playerDisplayMode == PLAY_DISPLAY_MODE_CUSTOM && !isOnconfigureChanged) {
			DialogScale dialogScale = new DialogScale(this, displayCustomScaleWidth, displayCustomScaleHeight);
			dialogScale.setDialogActionListener(dialogActionListener);
			dialogScale.showDialog();
		}
	}

	// 锁定UI
	void lockUI() {
		// 2 means locked and 1 unlocked; the touch, Back key and system UI code test the same
		// values.
		uiLockState = 2;
		if (isMainUIVisible) {
			exchangeMainUIVisible(!isMainUIVisible);
		}
		resetUIControllerTime();
		if (!dataSetting.isHideLockButton()) {
			player_normal_unlock_button.setVisibility(View.VISIBLE);
		}
		LocalDataLib.getInstance(this).addCustomEvent("event_key_button_lock_screen", 1, 0);
	}

	void unlockUI() {
		uiLockState = 1;
		player_normal_unlock_button.setVisibility(View.GONE);
	}

	void resizeVideoView(float scale) {
		// Scales the view by the factor, clamping the width to 240..2160 px with the aspect kept,
		// and shows the width as a percentage of the video width. For example, a 1000 px view of a
		// 1920 px video at 1.1 becomes 1100 px, shown as 57%.
		try {
			if (videoHeight > 0 && videoWidth > 0) {
				int videoViewWidth = mMoboVideoView.getWidth();
				int videoViewHeight = mMoboVideoView.getHeight();
				if (videoViewWidth != 0 && videoViewHeight != 0) {
					videoViewWidth *= scale;
					videoViewHeight *= scale;
					if (videoViewWidth < minVideoWidth) {
						videoViewWidth = minVideoWidth;
						videoViewHeight = videoViewWidth * mMoboVideoView.getHeight() / mMoboVideoView.getWidth();
					} else if (videoViewWidth > maxVideoWidth) {
						videoViewWidth = maxVideoWidth;
						videoViewHeight = videoViewWidth * mMoboVideoView.getHeight() / mMoboVideoView.getWidth();
					}
					this.videoViewWidth = videoViewWidth;
					this.videoViewHeight = videoViewHeight;
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(this.videoViewWidth, this.videoViewHeight, Gravity.CENTER);
					mMoboVideoView.setLayoutParams(lp);
					int scale_text = (int) (100 * ((float)this.videoViewWidth / (float)videoWidth));
					// Setting the counter to 3 makes the next tick hide the percentage.
					center_info_show_time = 3;
					player_normal_center_info_txt.setVisibility(View.VISIBLE);
					player_normal_center_info_txt_2.setVisibility(View.GONE);
					player_normal_center_info_layout.setVisibility(View.VISIBLE);
					player_normal_center_info_image.setVisibility(View.GONE);
					String scale_txt = scale_text + "%";
					player_normal_center_info_txt.setText(scale_txt);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void changeVolume(float disy) {
		// Reads the system volume only when currentVolume is 0, scaled by the view's multiplier,
		// then steps by 0.5 and lets exchangeVolume limit it. For example, a volume of 9 with a
		// maximum of 15 shows 60%.
		center_info_show_time = 0;
		player_normal_center_info_layout.setVisibility(View.VISIBLE);
		player_normal_center_info_image.setVisibility(View.VISIBLE);
		player_normal_center_info_image.setBackgroundResource(R.drawable.play_btn_sound);

		if (audioManager == null) {
			audioManager = ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE));
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
		if (currentVolume == 0) {
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			try {
				currentVolume *= mMoboVideoView.getVolumeMultiplier();
			} catch (Exception e) {
			}
		}
		currentVolume += disy > 0 ? 0.5f : -0.5f;
		// The save index decides where the new volume is stored: 1 on the video, 2 as the last
		// volume.
		if (dataSetting.getBrightnessSaveSettingIndex() == 1) {
			currentVideoData.setCurrentVolume(currentVolume);
		} else if (dataSetting.getBrightnessSaveSettingIndex() == 2) {
			dataSetting.setLastVolume(currentVolume);
		}
		currentVolume = super.exchangeVolume(currentVolume);
		player_normal_center_info_txt.setText((int) (currentVolume * 100 / maxVolume) + "%");
		player_normal_center_info_txt_2.setVisibility(View.GONE);
		if (currentVolume == 0) {
			player_normal_center_info_image.setBackgroundResource(R.drawable.play_btn_sound0);
		}
	}

	public int getScreenBrightness() {
		// System brightness in the range 0..255, or 0 if it cannot be read.
		int nowBrightnessValue = 0;
		ContentResolver resolver = getContentResolver();
		try {
			nowBrightnessValue = Settings.System.getInt(resolver, "screen_brightness");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	void changeBrightness(float disy) {
		center_info_show_time = 0;
		if (lp == null) {
			lp = getWindow().getAttributes();
		}
		// A negative window brightness means none is set, so the system value is scaled from
		// 0..255; for example, 153 gives 0.6.
		currentBrightness = lp.screenBrightness;
		if (currentBrightness < 0) {
			int brightness = getScreenBrightness();
			currentBrightness = ((float) brightness) / 255f;
		}
		// Steps are 0.03, or 0.1 while keyboard presses are pending.
		float changeUnit = 0.03f;
		if (keybroadChangeVolumeCount-- > 0) {
			changeUnit = 0.1f;
		}
		currentBrightness += disy > 0 ? changeUnit : -changeUnit;
		currentBrightness = super.exchangeBrightness(currentBrightness);
		if (dataSetting.getBrightnessSaveSettingIndex() == 1) {
			currentVideoData.setCurrentBrightness(currentBrightness);
		} else if (dataSetting.getBrightnessSaveSettingIndex() == 2) {
			dataSetting.setLastBrightness(currentBrightness);
		}
		player_normal_center_info_txt.setText((int) (currentBrightness * 100) + "%");
		player_normal_center_info_txt_2.setVisibility(View.GONE);
		player_normal_center_info_layout.setVisibility(View.VISIBLE);
		player_normal_center_info_image.setVisibility(View.VISIBLE);
		player_normal_center_info_image.setBackgroundResource(R.drawable.play_btn_light);
	}

	void changeProgress(int disX, int seekType) {
		// Moves the seek target by the step for seekType: 0 low, 1 medium, 2 fast, 3 button.
		// Forward stops at the duration. Backward types 0 to 2 step only while the target exceeds
		// the step, and type 3 stops at 0; for example, a target of 10 with a 20 s step goes to 0.
		if (seekType == 3 && ((disX > 0 && tempDisx < 0) || (disX < 0 && tempDisx > 0))) {//转向时
			currentSeeked = 0;//进行累计
		}

		tempDisx = disX;

		center_info_show_time = 0;
		isPlayerSeekBarTracking = true;
		if (currentSeekedTo == 0 && mMoboVideoView != null && mMoboVideoView.getPlayState() != 2) {
			currentSeekedTo = mMoboVideoView.getCurrentPosition() / 1000;
			Log.e("", "changeProgress ACTION_DOWN currentSeekedTo = " + currentSeekedTo);
		}
		if (disX > 0) {
			if (seekType == 0) {
				currentSeeked += lowSeekInterval;
				currentSeekedTo += lowSeekInterval;
			} else if (seekType == 1) {
				currentSeeked += mediumSeekInterval;
				currentSeekedTo += mediumSeekInterval;
			} else if (seekType == 2) {
				currentSeeked += fastSeekInterval;
				currentSeekedTo += fastSeekInterval;
			} else if (seekType == 3) {
				currentSeeked += btnSeekInterval;
				currentSeekedTo += btnSeekInterval;
			}
			if (currentSeekedTo > durationTime / 1000) {
				currentSeekedTo = (int) durationTime / 1000;
			}
		} else {
			if (seekType == 0 && currentSeekedTo > lowSeekInterval) {
				currentSeeked -= lowSeekInterval;
				currentSeekedTo -= lowSeekInterval;
			} else if (seekType == 1 && currentSeekedTo > mediumSeekInterval) {
				currentSeeked -= mediumSeekInterval;
				currentSeekedTo -= mediumSeekInterval;
			} else if (seekType == 2 && currentSeekedTo > fastSeekInterval) {
				currentSeeked -= fastSeekInterval;
				currentSeekedTo -= fastSeekInterval;
			} else if (seekType == 3) {
				if (currentSeekedTo <= btnSeekInterval) {
					currentSeeked -= currentSeekedTo;
					currentSeekedTo = 0;
				} else {
					currentSeeked -= btnSeekInterval;
					currentSeekedTo -= btnSeekInterval;
				}
			}
			if (currentSeekedTo < 0) {
				currentSeekedTo = 0;
			}
		}
		Log.e("", "changeProgress currentSeeked=" + currentSeeked);

		// Each call seeks immediately; the overlay shows the direction label and target over
		// duration, hidden in A-B mode.
		seekTo(currentSeekedTo);

		int minute = 0, second = 0;
		minute = currentSeeked / 60;
		second = currentSeeked % 60;
		String seekTxt = "";
		if (seekType == 0) {
			if (disX > 0) {
				seekTxt += getString(R.string.player_slow_forward);
			} else {
				seekTxt += getString(R.string.player_slow_rewind);
			}
		} else if (seekType == 1) {
			if (disX > 0) {
				seekTxt += getString(R.string.player_medium_forward);
			} else {
				seekTxt += getString(R.string.player_medium_rewind);
			}
		} else if (seekType == 2) {
			if (disX > 0) {
				seekTxt += getString(R.string.player_fast_forward);
			} else {
				seekTxt += getString(R.string.player_fast_rewind);
			}
		} else if (seekType == 3) {
			if (disX > 0) {
				seekTxt += getString(R.string.player_forward);
			} else {
				seekTxt += getString(R.string.player_rewind);
			}
		}

		String durTxt = GlobalUtils.playtime2Display(currentSeekedTo * 1000) + "/" + GlobalUtils.playtime2Display(durationTime);
		seekTxt = seekTxt + "  " + durTxt;
		if (playerLoopMode == LOOP_MODE_AB) {
			player_normal_seek_info_layout.setVisibility(View.GONE);
		} else {
			player_normal_seek_info_layout.setVisibility(View.VISIBLE);
		}
		player_normal_seek_info_txt.setText(seekTxt);
	}

	void initSeekInterval() {
		// Step table by duration: over an hour 20/10/5 s, over 1500 s 10/5/3, over 1000 s 7/5/3,
		// over 30 s 5/3/1, and otherwise 3/2/1. For example, a 1200000 ms video gets 7/5/3 with
		// durationLevel 5.
		durationTime = mMoboVideoView.getDuration();
		if (durationTime > 3600000) {
			fastSeekInterval = 20;
			mediumSeekInterval = 10;
			lowSeekInterval = 5;
			durationLevel = 2;
		} else if (durationTime > 1500000) {
			fastSeekInterval = 10;
			mediumSeekInterval = 5;
			lowSeekInterval = 3;
			durationLevel = 3;
		} else if (durationTime > 1000000) {
			fastSeekInterval = 7;
			mediumSeekInterval = 5;
			lowSeekInterval = 3;
			durationLevel = 5;
		} else if (durationTime > 30000) {
			fastSeekInterval = 5;
			mediumSeekInterval = 3;
			lowSeekInterval = 1;
			durationLevel = 7;
		} else {
			fastSeekInterval = 3;
			mediumSeekInterval = 2;
			lowSeekInterval = 1;
			durationLevel = 6;
		}
		// A stored fast forward time replaces the table's fast step for the buttons.
		if (dataSetting.getFastForWardTime() != 0) {
			btnSeekInterval = dataSetting.getFastForWardTime();
		} else {
			btnSeekInterval = fastSeekInterval;
		}
	}

	/**
	 * 视频截图相关
	 */
	void screenShot() {
		// The state is saved before pausing, so the share dialog can resume afterwards.
		lastPlayerState = playerState;
		if (playerState != STATE_PAUSE) {
			pausePlay();
		}
		if (mMoboVideoView != null) {
			dialogScreenshot = new DialogScreenshot(ActivityPlayerNormal.this, currentVideoPath, mMoboVideoView);
			dialogScreenshot.setDialogActionListener(dialogActionListener);
			dialogScreenshot.showDialog();
		}
	}

	void exchangeQuickViewVisible(boolean isQuickwindowShown) {
		// Music and online videos get the plain seek bar in every case. Otherwise the strip
		// replaces the bar when shown, and when it is hidden the open button appears only in
		// landscape.
		if (LocalDecodeModelLib.checkIsMusic(currentVideoPath)
				|| LocalDecodeModelLib.getInstance(this).checkIsOnlineVideo(currentVideoPath)) {
			player_normal_quick_seek_layout.setVisibility(View.GONE);
			player_normal_show_quick_seek.setVisibility(View.GONE);// 音频不显示快速收索按钮
			player_normal_seek_layout.setVisibility(View.VISIBLE);
			player_normal_seek_bar.setVisibility(View.VISIBLE);
			return;
		}
		if (isQuickwindowShown) {
			player_normal_quick_seek_layout.setVisibility(View.VISIBLE);
			player_normal_seek_layout.setVisibility(View.GONE);
		} else {
			if (player_normal_center_picture.isShown()) {
				player_normal_center_picture.setVisibility(View.GONE);
			}
			player_normal_quick_seek_layout.setVisibility(View.GONE);
			player_normal_seek_layout.setVisibility(View.VISIBLE);
			player_normal_seek_bar.setVisibility(View.VISIBLE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				player_normal_show_quick_seek.setVisibility(View.VISIBLE);
			} else {
				player_normal_show_quick_seek.setVisibility(View.GONE);
			}
		}
	}

	protected void changeToBackgroundPlay() {
		// Runs once per entry into background mode. It stops the view and starts
		// AudioPlayerService with the index, A-B bounds and close flag; the list itself goes
		// through BackgroundPlayerLib.
		if (isBackgroundMode) {
			return;
		}
		isBackgroundMode = true;
		stopPlay();
		Intent mServiceIntent = new Intent(ActivityPlayerNormal.this, AudioPlayerService.class);
		mServiceIntent.putExtra("DATA_KEY_PLAY_INDEX", currentVideoIndex);
		ArrayList list = new ArrayList();
		BackgroundPlayerLib.getInstance().setPlayList(playList);
		mServiceIntent.putExtra("DATA_KEY_PLAY_LIST", list);
		mServiceIntent.putExtra(AudioPlayerService.DATA_KEY_ACTION, AudioPlayerService.ACTION_INIT);

		mServiceIntent.putExtra("DATA_KEY_LOOP_AB_START_TIME", recyle_partly_start_time);
		mServiceIntent.putExtra("DATA_KEY_LOOP_AB_END_TIME", recyle_partly_end_time);
		mServiceIntent.putExtra("DATA_KEY_IS_CLOSED_AFTER_THIS_ONE", isClosedAfterCurrentOne);
		startService(mServiceIntent);
	}

	private void createShareDialog() {
		// Builds the dialog on first use only; later calls show the same one. Messages go through
		// the WX SDK classes: GIFs as emoji, clips as files and screenshots as images.
		if (shareDialog == null) {
			shareDialog = new Dialog(this, R.style.NoShadowDialogTheme);

			LayoutInflater mInflater = LayoutInflater.from(ActivityPlayerNormal.this);
			LinearLayout mLayout = (LinearLayout) mInflater.inflate(R.layout.dialog_online_share, null);
			TextView share_weixin = (TextView) mLayout.findViewById(R.id.share_weixin);
			TextView space = (TextView) mLayout.findViewById(R.id.share_weixin_line);
			TextView share_system = (TextView) mLayout.findViewById(R.id.share_system);
			Button dialog_ok = (Button) mLayout.findViewById(R.id.dialog_ok);
			share_weixin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
						if (cutType == 0) {
							if (cutVideoImageBmp != null) {
								WXEmojiObject emoji = new WXEmojiObject();
								emoji.emojiPath = cutVideoSavePath;

								WXMediaMessage msg = new WXMediaMessage(emoji);
								msg.title = cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1);

								// The bitmap is scaled to a 150x150 thumbnail and the original
								// recycled, so a second share of the same output needs a new
								// bitmap.
								Bitmap thumbBmp = Bitmap.createScaledBitmap(cutVideoImageBmp, 150, 150, true);
								cutVideoImageBmp.recycle();
								msg.thumbData = Global.bmpToByteArray(thumbBmp, true);

								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction("emoji");
								req.message = msg;
								req.scene = 0;
								if (!emoji.checkArgs()) {
									Toast.makeText(ActivityPlayerNormal.this, R.string.share_gif_failed,
											Toast.LENGTH_SHORT).show();
								}
								wxApi.sendReq(req);
							}
						} else if (cutType == 1) {
							WXFileObject mWXFileObject = new WXFileObject();
							mWXFileObject.filePath = cutVideoSavePath;
							WXMediaMessage msg = new WXMediaMessage();
							msg.mediaObject = mWXFileObject;
							msg.title = cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1);
							if (cutVideoImageBmp != null) {
								msg.setThumbImage(cutVideoImageBmp);
							}

							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("text");
							req.message = msg;
							req.scene = 0;
							if (!mWXFileObject.checkArgs()) {
								Toast.makeText(ActivityPlayerNormal.this, R.string.share_video_failed,
										Toast.LENGTH_SHORT).show();
							}
							wxApi.sendReq(req);
						} else if (cutType == 2) {
							if (cutVideoImageBmp != null) {
								WXImageObject imgObj = new WXImageObject(cutVideoImageBmp);
								imgObj.imagePath = cutVideoSavePath;

								WXMediaMessage msg = new WXMediaMessage();
								msg.mediaObject = imgObj;
								msg.title = cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1);

								Bitmap thumbBmp = Bitmap.createScaledBitmap(cutVideoImageBmp, 150, 150, true);
								cutVideoImageBmp.recycle();
								msg.thumbData = Global.bmpToByteArray(thumbBmp, true);

								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction("img");
								req.message = msg;
								req.scene = 0;
								if (!imgObj.checkArgs()) {
									Toast.makeText(ActivityPlayerNormal.this, R.string.share_gif_failed,
											Toast.LENGTH_SHORT).show();
								}
								wxApi.sendReq(req);
							}
						}
					} else {
						Toast.makeText(ActivityPlayerNormal.this, R.string.weixin_uninstall_tip, Toast.LENGTH_SHORT)
								.show();
					}
					shareDialog.dismiss();
				}
			});
			share_system.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The MIME type is image for GIFs and screenshots and video for clips.
					String type = "image/*";
					if (cutType == 0 || cutType == 2) {
						type = "image/*";
					} else if (cutType == 1) {
						type = "video/*";
					}
					shareDialog.dismiss();
					SystemShareDialogLib mSystemShareDialogLib = new SystemShareDialogLib(ActivityPlayerNormal.this,
							cutVideoSavePath, cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1), type);
					mSystemShareDialogLib.showDialog(mOnSystemShareDismissListener);
				}
			});
			dialog_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Resuming follows the same rule as cancelling: not in cut mode, was playing
					// and is now paused.
					shareDialog.dismiss();
					// Playback resumes only when the player was in STATE_PLAY when the screenshot
					// began and is in STATE_PAUSE now, and no cut is in progress.
					if (!isCut) {
						if (lastPlayerState == STATE_PLAY && playerState == STATE_PAUSE) {
							startPlay();
						}
					}
				}
			});
			shareDialog.setContentView(mLayout);
			shareDialog.setCanceledOnTouchOutside(true);
			shareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					if (!isCut) {
						if (lastPlayerState == STATE_PLAY && playerState == STATE_PAUSE) {
							startPlay();
						}
					}
				}
			});

			Window win = shareDialog.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			// The dialog width comes from Global.dialogWidth.
			lp.width = Global.dialogWidth;
			win.setAttributes(lp);
		}

		shareDialog.show();
	}

	private String buildTransaction(String type) {
		// Transaction id: the type followed by the current time in milliseconds, or only the time
		// when type is null.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

    /**
     * 转到浮窗播放
     */
    protected void changeToFloatPlayer() {
        // Hands playback to the float window. It captures the play state and decode mode, stops
        // this view, converts the list to LocalVideoData with the current position in seconds, and
        // packs speed, loop, screen-off and close settings into PlayerStateData.
        LocalDataLib.getInstance(this).addCustomEvent("event_key_button_floating_window", 1, 0);
        isFloatWindowMode = true;
        int lastDecodeMode = MoboVideoView.decode_mode_hard;
        if (mMoboVideoView != null) {
            lastPlayerState = mMoboVideoView.getPlayState();
            lastDecodeMode = mMoboVideoView.getDecodeMode();
        } else if (currentLocalVideoData != null) {
            lastDecodeMode = currentLocalVideoData.lastDecodeMode;
        }
        stopPlay();
        ArrayList<LocalVideoData> videoDataList = new ArrayList<LocalVideoData>();
        for (DataVideo dataVideo : playList) {
            LocalVideoData localVideoData = dataVideo.getLocalVideoData();
            videoDataList.add(localVideoData);
        }
        currentLocalVideoData = videoDataList.get(currentVideoIndex);
        videoDataList.set(currentVideoIndex, currentLocalVideoData);
        currentLocalVideoData.lastDecodeMode = lastDecodeMode;
        currentLocalVideoData.lastEndTime = (int) (currentPlayTime / 1000);

        mPlayerStateData = new PlayerStateData(videoDataList, currentVideoPath, currentVideoIndex,
                lastPlayerState, videoParams, 0, false, false);
        mPlayerStateData.setSpeed(playSpeed, dataGlobalSetting.isUseSameSpeed());
        mPlayerStateData.setPlayAfterScreenOff(dataSetting.isPlayAfterScreenOff());
        // Background play also counts as play-after-screen-off for the float window.
        if (dataSetting.isBackgroundPlay()) {
            mPlayerStateData.setPlayAfterScreenOff(true);
        }
        mPlayerStateData.setPlayerLoopMode(playerLoopMode, recyle_partly_start_time, recyle_partly_end_time);
        mPlayerStateData.setIsSaveSize(true);
        mPlayerStateData.setClosedAfterCurrentOne(isClosedAfterCurrentOne);

        mWindowCreateLib = new WindowCreateLib(this, mPlayerStateData, false, false);
        mWindowCreateLib.setPlayFromOutside(playFromOutSide);
        mWindowCreateLib.addVideoView(0);
    }

    protected void changeToNormalPlayer() {
        // Takes playback back from background or float mode and replays currentVideoIndex. From
        // background, an index of -1 finishes instead, and positions are copied to matching list
        // items only when saving play time is on.
        if (isBackgroundMode) {
            if (audioPlayerService != null) {
                audioPlayerService.handleAction(AudioPlayerService.ACTION_CLOSE);
            }
            BackgroundPlayerLib backgroundPlayerLib = BackgroundPlayerLib.getInstance();
            ArrayList<DataVideo> dataVideoArrayList = backgroundPlayerLib.getPlayList();
            if (dataVideoArrayList != null && dataVideoArrayList.size() > 0) {
                if (backgroundPlayerLib.getIndex() == -1) {
                    finish();
                    return;
                }
                currentVideoIndex = backgroundPlayerLib.getIndex();
                for (DataVideo dataVideo : dataVideoArrayList) {
                    for (DataVideo originDataVideo : playList) {
                        if (originDataVideo.equals(dataVideo)) {
                            if (!dataSetting.isSavePlayTime()) {
                                originDataVideo.setLastEndTime(0);
                            } else {
                                originDataVideo.setLastEndTime(dataVideo.getLastEndTime());
                            }
                        }
                    }
                }
            }
        } else {
            if (isFloatWindowMode) {
                if (mWindowCreateLib != null) {
                    mWindowCreateLib.removeView();
                    videoParams = mPlayerStateData.params;
                    currentVideoIndex = mPlayerStateData.currentIndex;
                    currentLocalVideoData = mPlayerStateData.dataList.get(currentVideoIndex);
                    // The position and the video's settings are taken from the float window's data
                    // for the same index.
                    currentPlayTime = currentLocalVideoData.lastEndTime * 1000;
                    if (currentVideoIndex != mPlayerStateData.currentIndex) {
                        currentVideoIndex = mPlayerStateData.currentIndex;
                    }
                    currentVideoData = playList.get(currentVideoIndex);
                    currentVideoData.saveData(currentLocalVideoData);
                    lastPlayerState = mPlayerStateData.playerState;

                    // A volume changed in the float window is kept when volume saving is set to
                    // last used.
                    if (dataSetting.getBrightnessSaveSettingIndex() == 2 && mWindowCreateLib.currentVolume >= 0) {
                        dataSetting.setLastVolume(mWindowCreateLib.currentVolume);
                        exchangeVolume(mWindowCreateLib.currentVolume);
                    }
                }
            }
        }

        playIndexOf(currentVideoIndex);
        isFloatWindowMode = false;
        isBackgroundMode = false;
    }

    /**
     * 重置ui显示时间
     */
    void resetUIControllerTime() {
        // Called at the start of most interactions; it leaves scaleTitleShowTime and the tip
        // counter alone.
        synchronized (lockObject) {
            main_ui_show_time = 0;
            center_info_show_time = 0;
            unlock_show_time = 0;
        }
    }

    void showFeedbackDialog() {
    }

    /**
     * 初始化视频剪切界面
     */
    void initVideoCutLayout() {
        // Music files hide the cut button; every cut control is bound here, once, from initViews.
        if (MediaLibrary.checkIsMusic(currentVideoPath)) {
            player_normal_cut_video.setVisibility(View.GONE);
        }else{
            player_normal_cut_video.setVisibility(View.VISIBLE);
        }
        player_video_cut_layout = (FrameLayout) findViewById(R.id.player_video_cut_layout);
        player_video_cut_layout.setVisibility(View.GONE);

        video_cut_seek_layout = (FrameLayout) findViewById(R.id.video_cut_seek_layout);
        cut_top_layout = (RelativeLayout) findViewById(R.id.cut_top);
        mMaskControllerPanel = (LinearLayout) findViewById(R.id.Mask_ControllerPanel);

        cut_view_layout = (LinearLayout) findViewById(R.id.cut_view);
        parent_layout = (LinearLayout) findViewById(R.id.parent_layout);
        cut_back = (Button) findViewById(R.id.cut_back);
        cut_go = (Button) findViewById(R.id.cut_go);
        cut_play = (Button) findViewById(R.id.cut_play);
        cut_scale = (Button) findViewById(R.id.cut_scale);
        // Touches on the cut panel go to the gesture detector, which reacts only to single taps in
        // cut mode.
        player_video_cut_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
        cut_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the player, then starts or ends cut preview from the new state.
                if (playerState == STATE_PAUSE) {
                    startPlay();
                } else if (playerState == STATE_PLAY) {
                    pausePlay();
                }
                // This reads playerState after the toggle above, so it relies on startPlay() and
                // pausePlay() having updated it by now. When it is STATE_PLAY, playback of the cut section
                // starts at cutStartTime and the strip cannot scroll.
                if (playerState == STATE_PLAY) {
                    // Preview starts at cutStartTime with the strip locked; refreshUITimed stops
                    // it at cutStopTime.
                    isCutPlay = true;
                    mRangeSeekBar.isPlaying = true;
                    cut_scroll.isCanScroll = false;
                    mRangeSeekBar.setProgress((int) (cutStartTime - cutStartPoint));
                    cut_seekbar.setProgress((int) cutStartTime);
                    seekTo((int) cutStartTime);
                } else {
                    isCutPlay = false;
                    mRangeSeekBar.isPlaying = false;
                    mRangeSeekBar.setProgress(0);
                    cut_scroll.isCanScroll = true;
                }

            }
        });
        cut_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a GIF, the job is stopped and its file deleted if unfinished. For a clip,
                // only a visible unfinished cut is stopped.
                if (cutType == 0) {
                    boolean isCut = (!isCutFinish);
                    if (mCommenCommandLibGif != null) {
                        mCommenCommandLibGif.stopCreate();
                    }

                    if (isCut) {
                        File file = new File(cutVideoSavePath);
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    }

                    cutCancel = true;
                    isCutFinish = true;
                } else if (cutType == 1) {
                    // As for a GIF, only an unfinished cut is stopped and its partial file deleted.
                    if (!isProgressDialogHiden && !isCutFinish) {
                        stopCutVideo(cutVideoSavePath);
                    }
                }
                // Playback resumes only when lastPlayerState is STATE_PLAY and the player is not already in
                // STATE_PLAY.
                if (lastPlayerState == STATE_PLAY) {
                    // Resumes when the player was playing before cut mode, then resets every cut
                    // view.
                    if (playerState != STATE_PLAY) {
                        startPlay();
                    }
                }
                isCut = false;
                isCutSeek = false;
                isCutPlay = false;
                mRangeSeekBar.isPlaying = false;
                cut_scroll.isCanScroll = true;
                cut_loading.setVisibility(View.GONE);
                cut_loading_progres.setVisibility(View.GONE);
                cut_loading_progres_text.setText("0%");
                exchangeMainUIVisible(true);
                player_video_cut_layout.setVisibility(View.GONE);
                if (player_scale_mode_view.isShown()) {
                    player_scale_mode_view.setVisibility(View.GONE);
                }
                if (cut_scroll_adapter != null) {
                    cut_scroll_adapter.reSet();
                }
            }
        });
        cut_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parameter dialog opens only when checkIsCutting reports no running cut.
                if (!checkIsCutting()) {
                    if (player_scale_mode_view.isShown()) {
                        player_scale_mode_view.setVisibility(View.GONE);
                    }
                    selectCutParamsDialog = new DialogVideoCut(ActivityPlayerNormal.this, DialogLibBase.DIALOG_ID_VIDEO_CUT_PARAM_SELECT);
                    selectCutParamsDialog.setDialogActionListener(dialogActionListener);
                    selectCutParamsDialog.showDialog();
                }
            }
        });

        cut_scale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scale overlay opens inset by 80, 18, 80 and 78 dp so that the cut controls
                // stay visible.
                if (!player_scale_mode_view.isShown()) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.setMargins(Global.dip2px(ActivityPlayerNormal.this, 80),
                            Global.dip2px(ActivityPlayerNormal.this, 18),
                            Global.dip2px(ActivityPlayerNormal.this, 80),
                            Global.dip2px(ActivityPlayerNormal.this, 78));
                    player_scale_mode_view.setLayoutParams(params);
                    player_scale_mode_view.setVisibility(View.VISIBLE);
                    LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_proportion", 1, 0);
                    changeScaleModeView();
                } else {
                    player_scale_mode_view.setVisibility(View.GONE);
                }
            }
        });
        cut_scroll = (CutScrollView) this.findViewById(R.id.cut_scroll);
        cut_scroll_adapter = new CutScrollAdapter(this);
        cut_scroll.setmListener(cutOnScrollListener);
        cut_scroll_adapter.setmListener(cutLoadImageListener);
        cut_seekbar = (SeekBar) findViewById(R.id.cut_seek);

        cut_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Seeks only when the drag ends, and only outside preview playback.
            private int currentprogress = 0;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!isCutPlay) {
                    seekTo(currentprogress);
                    currentprogress = 0;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isCutPlay) {
                    currentprogress = progress;

                    String currText = GlobalUtils.playtime2Display(progress * 1000);
                    cut_play_curtime.setText(currText);
                    // The default window is CutScaleMax seconds from the chosen second. A GIF from
                    // a video shorter than the maximum uses the whole video and backs the start
                    // off to leave CutScaleMin. Clips use the whole video with a 60 s default
                    // selection; for example, a 200 s video at 180 s starts at 140.
                    float scaleRangeMaxTime = CutScaleMax + currentprogress;
                    float scaleRangeMinTime = currentprogress;
                    float cutLowStartPosition = currentprogress;

                    float cutScaleLast = 60;

                    // The local durationTime is in seconds and hides the field of the same name.
                    int durationTime = (int) (ActivityPlayerNormal.this.durationTime / 1000);
                    if (durationTime == 0) {
                        durationTime = mMoboVideoView.getDuration() / 1000;
                    }
                    // The range bar is only recalculated when playerState is STATE_PAUSE. In other states
                    // only the current-time label changes.
                    if (playerState == STATE_PAUSE) {
                        // The limits are recomputed only while paused; in other states only the
                        // time label changes.
                        if (cutType == 0) {
                            if (durationTime < CutScaleMax) {
                                //如果所有时间长度小于切割的最大值，那么就是固定
                                scaleRangeMaxTime = durationTime;
                                scaleRangeMinTime = 0;
                                if (durationTime - currentprogress < CutScaleMin) {
                                    cutLowStartPosition = durationTime - CutScaleMin;
                                }
                                cutScaleLast = CutScaleMax;
                            } else {

                                if (durationTime - currentprogress < CutScaleMax) {
                                    scaleRangeMaxTime = durationTime;
                                    scaleRangeMinTime = durationTime - CutScaleMax;
                                }
                                cutScaleLast = CutScaleMax;
                                if (durationTime - currentprogress < CutScaleMax) {
                                    cutLowStartPosition = durationTime - CutScaleMax;
                                }
                            }
                        } else if (cutType == 1) {
                            scaleRangeMaxTime = durationTime;
                            scaleRangeMinTime = 0;
                            if (durationTime < cutScaleLast) {
                                cutScaleLast = durationTime;
                                cutLowStartPosition = 0;
                            } else {

                                if (durationTime - currentprogress < cutScaleLast) {
                                    cutLowStartPosition = durationTime - cutScaleLast;
                                }
                            }

                        }
                        // After a manual range drag, the chosen length is kept and the start backs
                        // off to fit.
                        if (isCutSeek) {
                            cutScaleLast = cutTotalTime;
                            if (durationTime - currentprogress < cutTotalTime) {
                                cutLowStartPosition = durationTime - cutTotalTime;
                            } else {
                                cutLowStartPosition = currentprogress;
                            }
                        }
                        mRangeSeekBar.setScaleStep(default_step);

                        mRangeSeekBar.setScaleRangeMaxPosition(scaleRangeMaxTime);

                        mRangeSeekBar.setCutScaleMin(CutScaleMin);

                        mRangeSeekBar.setCutScaleMax(CutScaleMax);

                        mRangeSeekBar.setCutScaleLast(cutScaleLast);

                        mRangeSeekBar.setCutLowStartPosition(cutLowStartPosition);

                        mRangeSeekBar.setScaleRangeMinPosition(scaleRangeMinTime);
                    }
                }

            }
        });

        // 设置滚动条上的点及缩放比例
        mRangeSeekBar = (RangeSeekBar) findViewById(R.id.trimmaskview);
        // The range listener keeps cutStartTime, cutStopTime and cutTotalTime in step with the
        // bar.
        mRangeSeekBar.setListener(mRangeSeekBarListener);

        cut_play_curtime = (TextView) findViewById(R.id.cut_play_curtime);
        cut_play_totaltime = (TextView) findViewById(R.id.cut_play_totaltime);
        cut_low_time = (TextView) findViewById(R.id.cut_low_time);
        cut_hight_time = (TextView) findViewById(R.id.cut_hight_time);
        cut_total_time = (TextView) findViewById(R.id.cut_total_time);
        cut_loading = (RelativeLayout) findViewById(R.id.cut_loading);
        cut_loading.setVisibility(View.GONE);

        cut_loading_progres = (LinearLayout) findViewById(R.id.cut_loading_progres);
        cut_loading_progres.setVisibility(View.GONE);

        cut_loading_progres_text = (TextView) findViewById(R.id.cut_loading_progres_text);
        cut_loading_progres_text.setText("0%");


    }

    void startCut() {
        // Starts a clip cut only when no job is running. The output is 640 wide scaled to the
        // player's aspect, so a 1280x720 player gives 640*360; original resolution uses the video
        // size.
        if (isCutFinish) {
            isCutFinish = false;
            cutCancel = false;
            cut_loading.setVisibility(View.GONE);
            String inputFilePath = currentVideoPath;
            String outputDirectory = Global.createCutVideoSavePath();
            String outputFilePath = outputDirectory + currentVideoData.
                    fileName + Global.
                    createCutVideoFileName();
            cutVideoSavePath = outputFilePath;

            int audio_sample_rate = 0;
            if (currentVideoData != null) {
                if (currentVideoData.audioInfoList.size() > 0) {
                    // The first audio entry's sample rate is passed to the cutter, or 0 when there
                    // is none.
                    audio_sample_rate = Global.parseInt(currentVideoData.audioInfoList.get(0).sampleRate);
                }
            }
            int resolution_width = 640;
            int resolution_height = 360;

            if (isOriginResolution) {
                resolution_width = videoWidth;
                resolution_height = videoHeight;
            } else {
                if (playerWidth > 0 && playerHeight > 0) {
                    if (playerWidth > playerHeight) {
                        resolution_height = resolution_width * playerHeight / playerWidth;
                    } else {
                        resolution_width = resolution_height * playerWidth / playerHeight;
                    }
                }
            }
            String resolution = "" + resolution_width + "*" + resolution_height;
            mVideoCutLib = new VideoCutLib(inputFilePath, outputFilePath,
                    resolution,
                    GlobalUtils.playtime2Display((int) (cutStartTime * 1000)),
                    Global.playtime2Display(cutTotalTime * 1000),
                    audio_sample_rate);
            // The FFmpeg library name is stripped of lib and .so to get the name that
            // loadNativeLibs takes.
            mVideoCutLib.loadNativeLibs(CPUInfo.getFFmpegName().replace("lib", "").replace(".so", ""), "mobo_command");
            mVideoCutLib.setHflip(currentVideoData.isFlip());
            int audioTrackIndex = 0;
            if (currentVideoData != null) {
                audioTrackIndex = currentVideoData.soundTrackSelectedIndex;
            }
            // A track chosen above index 0 is kept in the clip.
            if (audioTrackIndex > 0) {
                mVideoCutLib.setAudioIndex(audioTrackIndex);//切割默认选中音轨
            }

            mVideoCutLib.cutAsynchronous(mCutListener);
            // A first progress call at 0 of 100 shows the progress dialog at once.
            mCutListener.onProgressChanged(0, 100);
        }
    }

    void startCreateGif() {
        // Same flow for a GIF at 5 fps, 480 wide by default; for example, a 1920x1080 player gives
        // 480x270. The angle comes from the video record or the view and is stored back.
        if (isCutFinish) {
            isCutFinish = false;
            cutCancel = false;
            cut_loading.setVisibility(View.GONE);
            String inputFilePath = currentVideoPath;
            String outputDirectory = Global.getGifSavePath();
            String videoName = inputFilePath.substring(inputFilePath.lastIndexOf("/") + 1, inputFilePath.lastIndexOf("."));
            String outputFilePath = outputDirectory + videoName + "_" + System.currentTimeMillis() + ".gif";
            cutVideoSavePath = outputFilePath;

            mCommenCommandLibGif = new CommenCommandLibGif();
            mCommenCommandLibGif.loadNativeLibs(CPUInfo.getFFmpegName().replace("lib", "").replace(".so", ""), "mobo_command");

            int resolution_width = 480;
            int resolution_height = 270;

            if (isOriginResolution) {
                resolution_width = videoWidth;
                resolution_height = videoHeight;
            } else {
                if (playerWidth > 0 && playerHeight > 0) {
                    if (playerWidth > playerHeight) {
                        resolution_height = resolution_width * playerHeight / playerWidth;
                    } else {
                        resolution_width = resolution_height * playerWidth / playerHeight;
                    }
                }
            }
            int angle = 0;
            if (currentVideoData != null && currentVideoData.getAngle() != -1) {
                angle = currentVideoData.getAngle();
            } else {
                angle = Global.parseInt(mMoboVideoView.getAngle(currentVideoPath));
            }
            if (currentVideoData != null) {
                currentVideoData.setAngle(angle);
            }
            mCommenCommandLibGif.setDuration(GlobalUtils.playtime2Display((int) (cutTotalTime * 1000)))
                    .setFps("5")
                    .setGifPath(outputFilePath)
                    .setStartTime(GlobalUtils.playtime2Display((int) (cutStartTime * 1000)))
                    .setVideoPath(inputFilePath)
                    .setWidth("" + resolution_width)
                    .setHeight("" + resolution_height)
                    .setAngle(angle)
                    .startCreateAsynchronous(false, mCutListener);
            mCutListener.onProgressChanged(0, 100);

        }
    }

    /**
     * @param filePath 如果此时取消了切割
     *                 需要删除 防止用户误以为已经切割成功
     */
    public void stopCutVideo(String filePath) {
        // Marks the job cancelled and finished before stopping, so onFinished shows no result.
        cutCancel = true;
        isCutFinish = true;
        if (mVideoCutLib != null)
            mVideoCutLib.stopCut();
        removeNotification(filePath.substring(filePath.lastIndexOf("/") + 1));
        File file = new File(filePath);
        if (null != file && file.exists()) {
            file.delete();
        }
    }


    private Notification getNotification() {
        // Builds the progress notification at 0%, with a clear button that sends
        // CLEAR_CURRENT_CUT_VIDEO_ACTION with the output path, and a content intent that reopens
        // this activity.
        Notification notification;
        notification = new Notification(R.drawable.download_ing_icon,
                "MoboPlayer", System.currentTimeMillis());
        notification.contentView = new RemoteViews(getApplication()
                .getPackageName(), R.layout.mbo_cutvideo_notification);

        notification.contentView.setTextViewText(R.id.mbo_notification_title, cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1));
        notification.contentView.setProgressBar(R.id.mbo_notification_progress, 100, 0, false);
        notification.contentView.setTextViewText(R.id.mbo_notification_progress_text, 0 + "%");
        notification.contentView.setTextViewText(R.id.mbo_notification_clear, "清除");

        Intent mIntent = new Intent(CLEAR_CURRENT_CUT_VIDEO_ACTION);
        mIntent.putExtra("notice", cutVideoSavePath);
        mIntent.putExtra("currentClass", "CM");
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, 0, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentView.setOnClickPendingIntent(R.id.mbo_notification_clear, mPendingIntent);

        try {
            Intent notificationIntent = new Intent(this, getClass());
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            notification.contentIntent = contentIntent;
        } catch (Exception e) {
        }
        return notification;
    }

    public void removeNotification(String fileName) {
        // The id is the file name's hashCode, matching the notify calls.
        if (null != fileName && null != manager) {
            manager.cancel(fileName.hashCode());
        }
    }

    private void refreshNotification(final Notification no, final int restOfRate) {
        // The RemoteViews are rebuilt on a separate thread with the new percentage.
        no.contentView.setTextViewText(R.id.mbo_notification_title, cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1));
        new NotifiyThread(no, restOfRate).start();
    }

    private boolean checkIsCutting() {
        // Returns true, with a toast, while a cut is running, which isCutFinished() reports as 0.
        // With no cut object, a probe object asks the native side and is dropped if the cutter is
        // idle.
        if (mVideoCutLib != null && mVideoCutLib.isCutFinished() == 0) {
            Toast.makeText(ActivityPlayerNormal.this, getResources().getString(R.string.cut_failed_and_wait), Toast.LENGTH_LONG).show();
        } else {
            mVideoCutLib = new VideoCutLib("");
            mVideoCutLib.loadNativeLibs(CPUInfo.getFFmpegName().replace("lib", "").replace(".so", ""), "mobo_command");
            if (mVideoCutLib.isCutFinished() == 0) {
                Toast.makeText(ActivityPlayerNormal.this, getResources().getString(R.string.cut_failed_and_wait), Toast.LENGTH_LONG).show();
            } else {
                mVideoCutLib = null;
                return false;
            }
        }
        return true;
    }

    void setStartTime() {
        // Shows the cut start and end as times from their second values.
        cut_low_time.setText(
                Global.playtime2Display(cutStartTime * 1000));
        cut_hight_time.setText(Global.playtime2Display(cutStopTime * 1000));
    }

    /**
     * 获取视频长度和当前位置
     */
    void initVideoCutTime() {
        // Lays out the thumbnail strip and the range bar around cutCurrTime. Thumbnails are 16:9
        // at the dimen height. A video shorter than CutScaleMax fills one screen with its window
        // at 0; otherwise the strip widens by duration over CutScaleMax and its offset is placed
        // for the current time.
        childHeight = getResources().getDimensionPixelOffset(R.dimen.video_cut_imageHeight);
        childWidth = childHeight * 16 / 9;
        int width_view = GlobalUtils.screenWidth - getResources().getDimensionPixelOffset(R.dimen.video_cut_stepWidth) * 2;
        int countOneScreen = width_view / childWidth + 2;
        long currentTimt = cutCurrTime;
        long cutDurationTime = mMoboVideoView.getDuration();
        float cutScaleEndTime = CutScaleMax + currentTimt / 1000;
        int tmp_width_view = width_view;
        int cutSoureWidth = 0;
        int cutScrollCount;
        int cutPosition;
        float cutStartPosition;
        float scaleRangeMaxPosition;
        float cutScaleMax = CutScaleMax;
        float scaleRangeMinPosition;

        cut_play_curtime.setText(GlobalUtils.
                playtime2Display(currentTimt));
        cut_play_totaltime.setText(GlobalUtils.
                playtime2Display(cutDurationTime));
        cut_seekbar.setMax((int) cutDurationTime / 1000);
        cut_seekbar.setProgress((int) currentTimt / 1000);
        cutStartPosition = currentTimt / 1000;
        cutPosition = 0;
        if (cutDurationTime / 1000 < CutScaleMax) {
            scaleRangeMaxPosition = cutDurationTime / 1000;
            scaleRangeMinPosition = 0;
            cutScrollCount = tmp_width_view / childWidth;
            if (tmp_width_view % childWidth > 0) {
                cutScrollCount++;
            }
            cutSoureWidth = childWidth * cutScrollCount - tmp_width_view;
            if (mMoboVideoView.getDuration() / 1000 - cutStartPosition < CutScaleMin) {//防止底部滚动条左移.即防止开始截取时间左移
                cutStartPosition = mMoboVideoView.getDuration() / 1000 - CutScaleMin;
            }
            cutStartPoint = 0;
        } else {
            tmp_width_view = (int) (tmp_width_view * cutDurationTime / 1000 / CutScaleMax);
            cutScrollCount = tmp_width_view / childWidth;
            if (tmp_width_view % childWidth > 0) {
                cutScrollCount++;
            }
            scaleRangeMaxPosition = CutScaleMax;//滑动条总时间
            scaleRangeMinPosition = 0;
            cutSoureWidth = childWidth * cutScrollCount - width_view;
            long temp_width = 0;
            long cutendttemptime = currentTimt / 1000;//窗口滑动总时间
            if (currentTimt / 1000 > cutDurationTime / 1000 - CutScaleMax) {//滚动到了尾部
                cutendttemptime = cutDurationTime / 1000 - CutScaleMax;
                temp_width = currentTimt / 1000 - cutendttemptime;
            }
            long cutMaxtime = (cutDurationTime / 1000 - CutScaleMax);//窗口左右移动时间 超过 CutScaleMax 取余
            long cut_start_width = (int) (cutSoureWidth * cutendttemptime);
            if (cutMaxtime > 0) {
                cut_start_width = (int) (cutSoureWidth * cutendttemptime / cutMaxtime);
            }
            cutPosition = (int) cut_start_width / childWidth;
            cutStartPosition = cut_start_width % childWidth * cutMaxtime / cutSoureWidth + temp_width;//开始截取的时间位置
            Log.e("cut_scroll", cutStartPosition + " ");
            cutStartPoint = cutendttemptime - cutStartPosition + temp_width;//中线点的时间数
            if (CutScaleMax - cutStartPosition < CutScaleMin) {//防止底部滚动条左移.即防止开始截取时间左移
                cutStartPosition = CutScaleMax - CutScaleMin;
            }
        }

        cut_scroll_adapter.setImageSize(childWidth, childHeight);
        cut_scroll_adapter.setVideoParam(currentVideoPath, mMoboVideoView.getDuration());
        initCutScrollAdapterData(cutScrollCount, cutDurationTime / 1000);
        cut_scroll.
                initDatas(cut_scroll_adapter
                        , childWidth
                        , childHeight
                        , countOneScreen
                        , cutSoureWidth,
                        cutPosition);
        mRangeSeekBar.setScaleStep(default_step);
        mRangeSeekBar.setScaleRangeMaxPosition(scaleRangeMaxPosition);
        mRangeSeekBar.setCutScaleMin(CutScaleMin);
        mRangeSeekBar.setCutScaleMax(CutScaleMax);
        mRangeSeekBar.setCutLowStartPosition(cutStartPosition);
        mRangeSeekBar.setCutScaleLast(cutScaleMax);
        mRangeSeekBar.setScaleRangeMinPosition(scaleRangeMinPosition);
    }

    void initCutScrollAdapterData(int cutScrollCount, long cutDurationTime) {
        // Thumbnail times are evenly spaced; for example, 600 s over 12 thumbnails gives 0, 50, up
        // to 550.
        long stepTime = cutDurationTime / cutScrollCount;
        List<Long> mDatas = new ArrayList<>();
        for (int i = 0; i < cutScrollCount; i++) {
            mDatas.add(i * stepTime);
        }
        cut_scroll_adapter.setmDatas(mDatas);
    }

    void setVideoCutBottomLayout() {
        // Margins keep the cut panel clear of the status bar and navigation area: on the
        // isUniversalForZhiCheLian build the changed width goes left, otherwise right, with the
        // changed height at the bottom.
        int heightScreen = Global.getScreentHeightChanged(this);
        FrameLayout.LayoutParams topmParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int StatusBHeight = Global.getStatusBarHeight(this);
        if (PlayerInfo.getPlayerInfo(ActivityPlayerNormal.this).isUniversalForZhiCheLian()) {
            topmParams.topMargin = StatusBHeight;
            topmParams.leftMargin = Global.getScreentWidthChanged(this);
            topmParams.bottomMargin = 0;
        } else {
            topmParams.topMargin = StatusBHeight;
            topmParams.rightMargin = Global.getScreentWidthChanged(this);
            topmParams.bottomMargin = heightScreen;
        }
        parent_layout.setLayoutParams(topmParams);
    }

    void setVideoCutBottomLayoutFull() {
        // With the bars hidden, the panel uses the full screen.
        Global.getScreentHeightChanged(this);
        FrameLayout.LayoutParams topmParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        Global.getStatusBarHeight(this);
        if (PlayerInfo.getPlayerInfo(ActivityPlayerNormal.this).isUniversalForZhiCheLian()) {
            topmParams.topMargin = 0;
            topmParams.leftMargin = 0;
            topmParams.bottomMargin = 0;
        } else {
            topmParams.topMargin = 0;
            topmParams.rightMargin = 0;
            topmParams.bottomMargin = 0;
        }
        parent_layout.setLayoutParams(topmParams);
    }

    void changeLoopModeView() {
        // Every icon is reset first, so only the mode in lastPlayerLoopMode ends up highlighted.
        player_more_menu_no_loop.setImageResource(R.drawable.play_more_btn_list_listplay_n);
        player_more_menu_loop_list.setImageResource(R.drawable.play_more_btn_list_loop_n);
        player_more_menu_loop_single.setImageResource(R.drawable.play_more_btn_list_loop_single_n);
        player_more_menu_single_play.setImageResource(R.drawable.play_more_btn_list_play_single_n);
        player_more_menu_loop_random.setImageResource(R.drawable.play_more_btn_list_loop_stochastic_n);
        // A mode without a case below leaves every icon unselected.
        switch (lastPlayerLoopMode) {
            case LOOP_MODE_OFF:
                player_more_menu_loop_title.setText(getResources().getString(R.string.dialog_loop_mode_default));
                player_more_menu_no_loop.setImageResource(R.drawable.play_more_btn_list_listplay_p);
                break;

            case LOOP_MODE_LIST:
                player_more_menu_loop_title.setText(getResources().getString(R.string.dialog_loop_mode_list));
                player_more_menu_loop_list.setImageResource(R.drawable.play_more_btn_list_loop_p);
                break;

            case LOOP_MODE_RANDOM:
                player_more_menu_loop_title.setText(getResources().getString(R.string.dialog_loop_mode_random));
                player_more_menu_loop_random.setImageResource(R.drawable.play_more_btn_list_loop_stochastic_p);
                break;

            case LOOP_MODE_SINGLE:
                player_more_menu_loop_title.setText(getResources().getString(R.string.dialog_loop_mode_single));
                player_more_menu_loop_single.setImageResource(R.drawable.play_more_btn_list_loop_single_p);
                break;

            case LOOP_MODE_SINGLE_PLAY:
                player_more_menu_loop_title.setText(getResources().getString(R.string.dialog_loop_mode_single_play));
                player_more_menu_single_play.setImageResource(R.drawable.play_more_btn_list_play_single_p);
                break;
        }
        // LOOP_MODE_AB is never persisted. The saved value is playerLoopMode, while the highlight
        // follows lastPlayerLoopMode.
        if (playerLoopMode != LOOP_MODE_AB) {
            //更新播放循环模式
            dataSetting.setPlayerLoopMode(playerLoopMode);
        }
    }

    void changeRotationModeView(int rotationIndex) {
        // Highlights index 0 auto, 1 landscape, 2 portrait or 3 forbidden and stores it; onCreate
        // reads the same index.
        setting_play_screen_rotation_auto.setImageResource(R.drawable.play_more_set_btn_rotation_auto_n);
        setting_play_screen_rotation_portrait.setImageResource(R.drawable.play_more_set_btn_rotation_vertical_n);
        setting_play_screen_rotation_landscape.setImageResource(R.drawable.play_more_set_btn_rotation_infeed_n);
        setting_play_screen_rotation_forbidden.setImageResource(R.drawable.play_more_set_btn_rotation_prohibit_n);
        switch (rotationIndex) {
            case 0:
                setting_play_screen_rotation_auto.setImageResource(R.drawable.play_more_set_btn_rotation_auto_p);
                break;
            case 1:
                setting_play_screen_rotation_landscape.setImageResource(R.drawable.play_more_set_btn_rotation_infeed_p);
                break;
            case 2:
                setting_play_screen_rotation_portrait.setImageResource(R.drawable.play_more_set_btn_rotation_vertical_p);
                break;
            case 3:
                setting_play_screen_rotation_forbidden.setImageResource(R.drawable.play_more_set_btn_rotation_prohibit_p);
                break;
        }
        //更新一下数据
        dataSetting.setScreenRotationSettingIndex(rotationIndex);
    }

    void changeVolumeKeySettingView(int keyIndex) {
        // Highlights volume (0) or progress (1) for the volume keys and stores the choice.
        setting_play_volume_key_setting_volume.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
        setting_play_volume_key_setting_volume.setBackgroundResource(R.color.transparent);
        setting_play_volume_key_setting_progress.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
        setting_play_volume_key_setting_progress.setBackgroundResource(R.color.transparent);
        switch (keyIndex) {
            case 0:
                setting_play_volume_key_setting_volume.setTextColor(getResources().getColor(R.color.main_color));
                setting_play_volume_key_setting_volume.setBackgroundResource(R.drawable.btn_rectangle_green);
                break;
            case 1:
                setting_play_volume_key_setting_progress.setTextColor(getResources().getColor(R.color.main_color));
                setting_play_volume_key_setting_progress.setBackgroundResource(R.drawable.btn_rectangle_green);
                break;
        }
        //更新一下数据
        dataSetting.setVolumeKeySettingIndex(keyIndex);
    }

    void changeHomeKeySettingView(int homeKey) {
        // Stores the Home key index; nothing is drawn for it here.
        dataSetting.setHomeKeySettingIndex(homeKey);
    }

    void changeVolumeBrightnessSaveSettingView(int setIndex) {
        // Highlights system (0), per video (1) or last used (2) and stores the index.
        setting_play_save_volume_brightness_system.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
        setting_play_save_volume_brightness_system.setBackgroundResource(R.color.transparent);

        setting_play_save_volume_brightness_single.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
        setting_play_save_volume_brightness_single.setBackgroundResource(R.color.transparent);

        setting_play_save_volume_brightness_last.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
        setting_play_save_volume_brightness_last.setBackgroundResource(R.color.transparent);

        switch (setIndex) {
            case 0:
                setting_play_save_volume_brightness_system.setTextColor(getResources().getColor(R.color.main_color));
                setting_play_save_volume_brightness_system.setBackgroundResource(R.drawable.btn_rectangle_green);
                break;

            case 1:
                setting_play_save_volume_brightness_single.setTextColor(getResources().getColor(R.color.main_color));
                setting_play_save_volume_brightness_single.setBackgroundResource(R.drawable.btn_rectangle_green);

                break;

            case 2:
                setting_play_save_volume_brightness_last.setTextColor(getResources().getColor(R.color.main_color));
                setting_play_save_volume_brightness_last.setBackgroundResource(R.drawable.btn_rectangle_green);
                break;
        }
        dataSetting.setBrightnessSaveSettingIndex(setIndex);
    }

	void changeSpeedSaveSettingView() {
		// When both are set, per-video saving takes the highlight and tip over the global option.
		speed_apply_to_no_video.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		speed_apply_to_no_video.setBackgroundResource(R.color.transparent);
		speed_apply_to_all_video.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		speed_apply_to_all_video.setBackgroundResource(R.color.transparent);
		speed_apply_to_single_video.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		speed_apply_to_single_video.setBackgroundResource(R.color.transparent);

		speed_apply_tip.setText("");
		if (!dataSetting.isSavePlaySpeed() && !dataGlobalSetting.isUseSameSpeed()) {
			speed_apply_to_no_video.setTextColor(getResources().getColor(R.color.main_color));
			speed_apply_to_no_video.setBackgroundResource(R.drawable.btn_rectangle_green);
			speed_apply_tip.setText(getResources().getString(R.string.dialog_speed_apply_to_no_video_tip));
		} else {

			if (dataGlobalSetting.isUseSameSpeed() && !dataSetting.isSavePlaySpeed()) {
				speed_apply_to_all_video.setTextColor(getResources().getColor(R.color.main_color));
				speed_apply_to_all_video.setBackgroundResource(R.drawable.btn_rectangle_green);
				speed_apply_tip.setText(getResources().getString(R.string.dialog_speed_apply_to_all_video_tip));
			}

			if (dataSetting.isSavePlaySpeed()) {
				speed_apply_to_single_video.setTextColor(getResources().getColor(R.color.main_color));
				speed_apply_to_single_video.setBackgroundResource(R.drawable.btn_rectangle_green);
				speed_apply_tip.setText(getResources().getString(R.string.dialog_speed_apply_to_single_video_tip));
			}

		}
	}

	void changeBackgroundPlaySettingView() {
		// update setting view
		setting_background_play_after_screen_off.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		// When both flags are set, the background tip replaces the screen-off tip.
		setting_background_play_after_screen_off.setBackgroundResource(R.color.transparent);
		setting_background_play.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		setting_background_play.setBackgroundResource(R.color.transparent);
		setting_background_play_close.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		setting_background_play_close.setBackgroundResource(R.color.transparent);
		setting_background_play_tip.setText("");
		if (!dataSetting.isPlayAfterScreenOff() && !dataSetting.isBackgroundPlay()) {
			setting_background_play_close.setTextColor(getResources().getColor(R.color.main_color));
			setting_background_play_close.setBackgroundResource(R.drawable.btn_rectangle_green);
			setting_background_play_tip.setVisibility(View.GONE);
		} else {
			if (dataSetting.isPlayAfterScreenOff()) {
				setting_background_play_after_screen_off.setTextColor(getResources().getColor(R.color.main_color));
				setting_background_play_after_screen_off.setBackgroundResource(R.drawable.btn_rectangle_green);
				setting_background_play_tip.setVisibility(View.VISIBLE);
				setting_background_play_tip.setText(getResources().getString(R.string.setting_background_play_after_screen_off_tip));
			}

			if (dataSetting.isBackgroundPlay()) {
				setting_background_play.setTextColor(getResources().getColor(R.color.main_color));
				setting_background_play.setBackgroundResource(R.drawable.btn_rectangle_green);
				setting_background_play_tip.setVisibility(View.VISIBLE);
				setting_background_play_tip.setText(getResources().getString(R.string.setting_background_play_tip));
			}
		}
	}

	/**
	 * 首页键浮窗调用处理
	 */
	void simulateHomeKey() {
		// Goes to the launcher, then opens the float window unless it is already open.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
		if (!isFloatWindowMode) {
			LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_floating_window_bybtn", 1, 0);
			changeToFloatPlayer();
		}
	}

	/**
	 * For the hook, play, pause and play/pause keys, playerState STATE_PAUSE leads to startPlay and
	 * STATE_PLAY to pausePlay; any other state is left as is.
	 */
	public void handleMediaButtonAction(int keyCode, long keyDownTime) {
		// Hook presses shorter than 1500 count as short; next, previous, stop and fast forward map
		// to the matching actions.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HEADSETHOOK:
			// a short press toggles play/pause, a long press skips to the next item
			if (keyDownTime < 1500) {
				if (playerState == STATE_PAUSE) {
					startPlay();
				} else if (playerState == STATE_PLAY) {
					pausePlay();
				}
			} else {
				playNextOrPre(true);
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			playNextOrPre(true);
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			playNextOrPre(false);
			break;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			if (playerState == STATE_PLAY) {
				pausePlay();
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			if (playerState == STATE_PAUSE) {
				startPlay();
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			if (playerState == STATE_PLAY) {
				pausePlay();
			} else if (playerState == STATE_PAUSE) {
				startPlay();
			}

			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			stopPlay();
			break;
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			player_normal_fast_forward.performClick();
			break;

		default:

			break;
		}
	}

	/**
	 * ab function
	 */

	void initAbSeekBarView() {
		// Binds the A-B views; the labels start in the unset style until a point is tapped.
		player_normal_ab_loop_layout = (RelativeLayout) findViewById(R.id.player_normal_ab_loop_layout);
		player_normal_ab_layout = (LinearLayout) findViewById(R.id.player_normal_ab_layout);
		player_ab_seek_layout = (LinearLayout) findViewById(R.id.player_ab_seek_layout);

		player_normal_ab_time_value = (TextView) findViewById(R.id.player_normal_ab_time_value);
		player_normal_a_value = (TextView) findViewById(R.id.player_normal_a_value);
		player_normal_b_value = (TextView) findViewById(R.id.player_normal_b_value);

		player_normal_a_value.setTextColor(getResources().getColor(R.color.player_ab_mode_color));
		player_normal_b_value.setTextColor(getResources().getColor(R.color.player_ab_mode_color));

		player_normal_a_value.setBackgroundResource(R.drawable.btn_rectangle_orange);
		player_normal_b_value.setBackgroundResource(R.drawable.btn_rectangle_orange);

		mAbSeekBar = (AbSeekBar) findViewById(R.id.abmaskview);
		mAbSeekBar.setListener(mABSeekBarListener);

		player_ab_seek_layout.setOnClickListener(mOnClickListener);
		player_normal_ab_layout.setOnClickListener(mOnClickListener);
		player_normal_a_value.setOnClickListener(mOnClickListener);
		player_normal_b_value.setOnClickListener(mOnClickListener);

	}

	void initAbSeekBar() {
		// Writes the A~B label and passes the duration and both points, in seconds, to the bar,
		// reading the duration from the view when it is not known yet.
		String abTime = GlobalUtils.playtime2Display(recyle_partly_start_time * 1000) + "~" + GlobalUtils.playtime2Display(recyle_partly_end_time * 1000);
		player_normal_ab_time_value.setText(abTime);

		if (durationTime <= 0) {
			durationTime = mMoboVideoView.getDuration();
		}
		mAbSeekBar.setDuration(durationTime / 1000);
		mAbSeekBar.setAPointTime(recyle_partly_start_time);
		mAbSeekBar.setBPointTime(recyle_partly_end_time);
	}

	/**
	 * according to the current timeline,calculate the ab start and end time
	 */
	void caculateAbTime() {
		// A is the current second. B is the end for videos under 2 min, otherwise A+60 s up to 5
		// min and A+300 s beyond, or the end when less remains. For example, a 10 min video at 100
		// s gives B=400, and at 400 s gives B=600.
		recyle_partly_start_time = mMoboVideoView.getCurrentPosition() / 1000;
		if ((mMoboVideoView.getDuration() / 1000) < 2 * 60) {
			recyle_partly_end_time = (mMoboVideoView.getDuration()) / 1000;
		} else if (((mMoboVideoView.getDuration() / 1000) >= 2 * 60) && ((mMoboVideoView.getDuration() / 1000) <= 5 * 60)) {
			if (mMoboVideoView.getDuration() - mMoboVideoView.getCurrentPosition() < 1 * 60 * 1000) {
				recyle_partly_end_time = (mMoboVideoView.getDuration()) / 1000;
			} else {
				recyle_partly_end_time = (mMoboVideoView.getCurrentPosition()) / 1000 + 1 * 60;
			}
		} else if (((mMoboVideoView.getDuration() / 1000) > 5 * 60)) {
			if (mMoboVideoView.getDuration() - mMoboVideoView.getCurrentPosition() < 5 * 60 * 1000) {
				recyle_partly_end_time = (mMoboVideoView.getDuration()) / 1000;
			} else {
				recyle_partly_end_time = (mMoboVideoView.getCurrentPosition()) / 1000 + 5 * 60;
			}
		}
	}

	void changeToAB(boolean isAB) {
		// Swaps the A-B bar for the seek bar. Closing restores the strip only in landscape.
		if (isAB) {

			player_normal_ab_loop_layout.setVisibility(View.VISIBLE);
			player_ab_seek_layout.setVisibility(View.VISIBLE);
			player_normal_seek_info_layout.setVisibility(View.GONE);
			player_normal_quick_seek_layout.setVisibility(View.GONE);
			player_normal_seek_layout.setVisibility(View.GONE);

		} else {
			player_normal_ab_loop_layout.setVisibility(View.GONE);
			player_ab_seek_layout.setVisibility(View.GONE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				exchangeQuickViewVisible(false);
			} else {
				exchangeQuickViewVisible(isQuickSeekViewShowing);

			}

		}
	}

	void resetAbSeekBarProgress() {
		// Seeks to A when A changed since the last call. If playing at or past B, it seeks to B,
		// and refreshUITimed then loops back to A.
		if (mMoboVideoView != null && last_recyle_partly_start_time != recyle_partly_start_time) {
			last_recyle_partly_start_time = recyle_partly_start_time;
			seekTo(recyle_partly_start_time);

			mAbSeekBar.setProgress(recyle_partly_start_time);
		}
		if (mMoboVideoView != null && mMoboVideoView.isPlaying() && (mMoboVideoView.getCurrentPosition() / 1000 >= recyle_partly_end_time)) {
			seekTo(recyle_partly_end_time);
			mAbSeekBar.setProgress(recyle_partly_end_time);
		}
	}

	/**
	 * mode
	 */

	void initScaleModeView() {
		// Binds the scale options; the overlay starts hidden.
		player_scale_mode_view = findViewById(R.id.player_scale_mode_view);
		player_scale_mode_space = findViewById(R.id.player_scale_mode_space);
		player_scale_mode_layout = (LinearLayout) findViewById(R.id.player_scale_mode_layout);
		player_scale_full_screen = (TextView) findViewById(R.id.player_scale_full_screen);
		player_scale_origin = (TextView) findViewById(R.id.player_scale_origin);
		player_scale_16 = (TextView) findViewById(R.id.player_scale_16);
		player_scale_4 = (TextView) findViewById(R.id.player_scale_4);
		player_scale_crop = (TextView) findViewById(R.id.player_scale_crop);
		player_scale_stretch = (TextView) findViewById(R.id.player_scale_stretch);
		player_scale_custom = (TextView) findViewById(R.id.player_scale_custom);

		player_scale_mode_space.setOnClickListener(mOnClickListener);
		player_scale_mode_layout.setOnClickListener(mOnClickListener);
		player_scale_full_screen.setOnClickListener(mOnClickListener);
		player_scale_origin.setOnClickListener(mOnClickListener);
		player_scale_16.setOnClickListener(mOnClickListener);
		player_scale_4.setOnClickListener(mOnClickListener);
		player_scale_crop.setOnClickListener(mOnClickListener);
		player_scale_stretch.setOnClickListener(mOnClickListener);
		player_scale_custom.setOnClickListener(mOnClickListener);
		player_scale_mode_view.setVisibility(View.GONE);

	}

	/**
	 * Resets every option to white on transparent, then highlights the one for playerDisplayMode.
	 * Any other value leaves none highlighted.
	 */
	void changeScaleModeView() {
		// Every option is reset first, so only the current mode ends up highlighted.
		player_scale_full_screen.setTextColor(getResources().getColor(R.color.white));
		player_scale_full_screen.setBackgroundResource(R.color.transparent);
		player_scale_origin.setTextColor(getResources().getColor(R.color.white));
		player_scale_origin.setBackgroundResource(R.color.transparent);
		player_scale_16.setTextColor(getResources().getColor(R.color.white));
		player_scale_16.setBackgroundResource(R.color.transparent);
		player_scale_4.setTextColor(getResources().getColor(R.color.white));
		player_scale_4.setBackgroundResource(R.color.transparent);
		player_scale_crop.setTextColor(getResources().getColor(R.color.white));
		player_scale_crop.setBackgroundResource(R.color.transparent);
		player_scale_stretch.setTextColor(getResources().getColor(R.color.white));
		player_scale_stretch.setBackgroundResource(R.color.transparent);
		player_scale_custom.setTextColor(getResources().getColor(R.color.white));
		player_scale_custom.setBackgroundResource(R.color.transparent);

		switch (playerDisplayMode) {
		case PLAY_DISPLAY_MODE_FULL_SCREEN: {
			player_scale_full_screen.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_full_screen.setBackgroundResource(R.drawable.btn_rectangle_green);
		}
			break;
		case PLAY_DISPLAY_MODE_STRETCH: {
			player_scale_stretch.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_stretch.setBackgroundResource(R.drawable.btn_rectangle_green);

		}
			break;
		case PLAY_DISPLAY_MODE_CUT: {
			player_scale_crop.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_crop.setBackgroundResource(R.drawable.btn_rectangle_green);

		}
			break;
		case PLAY_DISPLAY_MODE_SQUARE: {
			player_scale_origin.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_origin.setBackgroundResource(R.drawable.btn_rectangle_green);
		}
			break;
		case PLAY_DISPLAY_MODE_CUSTOM: {
			player_scale_custom.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_custom.setBackgroundResource(R.drawable.btn_rectangle_green);
		}
			break;
		case PLAY_DISPLAY_MODE_16: {
			player_scale_16.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_16.setBackgroundResource(R.drawable.btn_rectangle_green);
		}
			break;
		case PLAY_DISPLAY_MODE_4: {
			player_scale_4.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_4.setBackgroundResource(R.drawable.btn_rectangle_green);
		}
			break;
		default:
			break;
		}
	}

    void initMoreMenuView() {
        // Binds the menu views and their listeners. It must run before changeMoreMenuView, which
        // uses these fields.
        player_more_menu_space = findViewById(R.id.player_more_menu_space);
        player_more_menu_top = (LinearLayout) findViewById(R.id.player_more_menu_top);
        player_more_menu_play = (TextView) findViewById(R.id.player_more_menu_play);
        player_more_menu_setting = (TextView) findViewById(R.id.player_more_menu_setting);
        player_more_menu_play_bar = findViewById(R.id.player_more_menu_play_bar);
        player_more_menu_setting_bar = findViewById(R.id.player_more_menu_setting_bar);
        player_more_menu_close = (ImageView) findViewById(R.id.player_more_menu_close);
        player_more_menu_scrollview = (VerticalScrollView) findViewById(R.id.player_more_menu_scrollview);

        player_more_menu_play_layout = findViewById(R.id.player_more_menu_play_layout);
        player_more_menu_setting_layout = findViewById(R.id.player_more_menu_setting_layout);

        player_more_menu_soft_play = (LinearLayout) findViewById(R.id.player_more_menu_soft_play);
        player_more_menu_image_flip = (LinearLayout) findViewById(R.id.player_more_menu_image_flip);
        player_more_menu_soft_play_icon = (ImageView) findViewById(R.id.player_more_menu_soft_play_icon);
        player_more_menu_image_flip_icon = (ImageView) findViewById(R.id.player_more_menu_image_flip_icon);
        player_more_menu_soft_play_text = (TextView) findViewById(R.id.player_more_menu_soft_play_text);
        player_more_menu_image_flip_text = (TextView) findViewById(R.id.player_more_menu_image_flip_text);
        player_more_menu_loop_ab = (LinearLayout) findViewById(R.id.player_more_menu_loop_ab);

        player_more_menu_timed_close = (LinearLayout) findViewById(R.id.player_more_menu_timed_close);
        player_more_menu_timed_close_title = (TextView) findViewById(R.id.player_more_menu_timed_close_title);
        player_more_menu_surface_rotation = (LinearLayout) findViewById(R.id.player_more_menu_surface_rotation);
        player_more_menu_float_player = (LinearLayout) findViewById(R.id.player_more_menu_float_player);

        player_speed_seekbar_text = (TextView) findViewById(R.id.player_speed_seekbar_text);
        player_speed_seekbar = (SpeedSeekBar) findViewById(R.id.player_speed_seekbar);
        // The speed bar runs up to 8.0 and starts at playSpeed.
        player_speed_seekbar.setProgressMax(8.0f);
        player_speed_seekbar.setProgress(playSpeed);
        player_speed_seekbar.setOnSeekBarChangeListener(mSpeedSeekBarChangeListener);
        // Keep the scroll view from stealing touches while the seek bar is being dragged
        player_speed_seekbar.setOnTouchListener(new View.OnTouchListener() {
            // The scroll view is kept from taking touches while the speed bar is dragged.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    player_more_menu_scrollview.requestDisallowInterceptTouchEvent(false);
                } else {
                    player_more_menu_scrollview.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        speed_restore = (TextView) findViewById(R.id.speed_restore);
        setting_speed_jump_interval = (LinearLayout) findViewById(R.id.setting_speed_jump_interval);
        speed_jump_interval = (TextView) findViewById(R.id.speed_jump_interval);
        speed_quick_switch_ly = (LinearLayout) findViewById(R.id.speed_quick_switch_ly);
        speed_quick_switch = (CheckBox) findViewById(R.id.speed_quick_switch);

        speed_apply_to_no_video = (TextView) findViewById(R.id.speed_apply_to_no_video);
        speed_apply_to_all_video = (TextView) findViewById(R.id.speed_apply_to_all_video);
        speed_apply_to_single_video = (TextView) findViewById(R.id.speed_apply_to_single_video);
        speed_apply_tip = (TextView) findViewById(R.id.speed_apply_tip);

        player_more_menu_loop_title = (TextView) findViewById(R.id.player_more_menu_loop_title);
        player_more_menu_no_loop = (ImageView) findViewById(R.id.player_more_menu_no_loop);
        player_more_menu_loop_list = (ImageView) findViewById(R.id.player_more_menu_loop_list);
        player_more_menu_loop_single = (ImageView) findViewById(R.id.player_more_menu_loop_single);
        player_more_menu_single_play = (ImageView) findViewById(R.id.player_more_menu_single_play);
        player_more_menu_loop_random = (ImageView) findViewById(R.id.player_more_menu_loop_random);

        setting_play_screen_rotation_auto = (ImageView) findViewById(R.id.setting_play_screen_rotation_auto);
        setting_play_screen_rotation_portrait = (ImageView) findViewById(R.id.setting_play_screen_rotation_portrait);
        setting_play_screen_rotation_landscape = (ImageView) findViewById(R.id.setting_play_screen_rotation_landscape);
        setting_play_screen_rotation_forbidden = (ImageView) findViewById(R.id.setting_play_screen_rotation_forbidden);

        setting_play_volume_key_setting_volume = (TextView) findViewById(R.id.setting_play_volume_key_setting_volume);
        setting_play_volume_key_setting_progress = (TextView) findViewById(R.id.setting_play_volume_key_setting_progress);

        setting_fast_forward_time_layout = (LinearLayout) findViewById(R.id.setting_fast_forward_time_layout);
        setting_fast_forward_time = (TextView) findViewById(R.id.setting_fast_forward_time);

        setting_background_play_after_screen_off = (TextView) findViewById(R.id.setting_background_play_after_screen_off);
        setting_background_play = (TextView) findViewById(R.id.setting_background_play);
        setting_background_play_close = (TextView) findViewById(R.id.setting_background_play_close);
        setting_background_play_tip = (TextView) findViewById(R.id.setting_background_play_tip);

        setting_play_close_screen_rotation_checkbox = (CheckBox) findViewById(R.id.setting_play_close_screen_rotation_checkbox);

        setting_forward_rewind_longpress_checkbox = (CheckBox) findViewById(R.id.setting_forward_rewind_longpress_checkbox);
        setting_play_btn_longpress_checkbox = (CheckBox) findViewById(R.id.setting_play_btn_longpress_checkbox);
        setting_operation_bar_auto_hide_checkbox = (CheckBox) findViewById(R.id.setting_operation_bar_auto_hide_checkbox);
        setting_lock_btn_hide_checkbox = (CheckBox) findViewById(R.id.setting_lock_btn_hide_checkbox);
        setting_lock_btn_hide_tip = (TextView) findViewById(R.id.setting_lock_btn_hide_tip);
        setting_operation_home_key_float_player_checkbox = (CheckBox) findViewById(R.id.setting_operation_home_key_float_player_checkbox);

        setting_play_save_volume_brightness_system = (TextView) findViewById(R.id.setting_play_save_volume_brightness_system);
        setting_play_save_volume_brightness_single = (TextView) findViewById(R.id.setting_play_save_volume_brightness_single);
        setting_play_save_volume_brightness_last = (TextView) findViewById(R.id.setting_play_save_volume_brightness_last);


        setting_play_save_play_time_checkbox = (CheckBox) findViewById(R.id.setting_play_save_play_time_checkbox);
        setting_soft_default_checkbox = (CheckBox) findViewById(R.id.setting_soft_default_checkbox);
        setting_play_automatically_checkbox = (CheckBox) findViewById(R.id.setting_play_automatically_checkbox);

        setting_play_automatically_checkbox.setChecked(dataSetting.isPlayAutomatically());

        setting_play_background_layout = (LinearLayout) findViewById(R.id.setting_play_background_layout);
        setting_play_home_to_float_window_layout = (LinearLayout) findViewById(R.id.setting_play_home_to_float_window_layout);

        setting_play_soft_decodec_default_layout = (LinearLayout) findViewById(R.id.setting_play_soft_decodec_default_layout);

        setting_play_save_record_layout = (LinearLayout) findViewById(R.id.setting_play_save_record_layout);

        setting_play_play_automatically_layout = (LinearLayout) findViewById(R.id.setting_play_play_automatically_layout);

        setting_play_background_sep = (ImageView) findViewById(R.id.setting_play_background_sep);
        setting_play_home_to_float_window_sep = (ImageView) findViewById(R.id.setting_play_home_to_float_window_sep);
        setting_play_soft_decodec_default_sep = (ImageView) findViewById(R.id.setting_play_soft_decodec_default_sep);
        setting_play_save_record_sep = (ImageView) findViewById(R.id.setting_play_save_record_sep);


        setting_play_long_click_to_prve_layout = (LinearLayout) findViewById(R.id.setting_play_long_click_to_prve_layout);
        setting_play_long_click_to_prve_sep = (ImageView) findViewById(R.id.setting_play_long_click_to_prve_sep);

        setting_play_save_ratio_by_default = (TextView) findViewById(R.id.setting_play_save_ratio_by_default);
        setting_play_save_ratio_by_last = (TextView) findViewById(R.id.setting_play_save_ratio_by_last);
        // Clicking the matching ratio button shows the stored type and writes it back.
        if (dataSetting.getSaveScaleType() == 0) {
            setting_play_save_ratio_by_default.performClick();
        } else {
            setting_play_save_ratio_by_last.performClick();
        }

        player_more_menu_space.setOnClickListener(mOnClickListener);
        player_more_menu_top.setOnClickListener(mOnClickListener);
        player_more_menu_scrollview.setScrollListener(mScrollListener);
        player_more_menu_play.setOnClickListener(mOnClickListener);
        player_more_menu_setting.setOnClickListener(mOnClickListener);
        player_more_menu_close.setOnClickListener(mOnClickListener);

        player_more_menu_soft_play.setOnClickListener(mOnClickListener);
        player_more_menu_image_flip.setOnClickListener(mOnClickListener);
        player_more_menu_loop_ab.setOnClickListener(mOnClickListener);

        player_more_menu_timed_close.setOnClickListener(mOnClickListener);
        player_more_menu_surface_rotation.setOnClickListener(mOnClickListener);
        player_more_menu_float_player.setOnClickListener(mOnClickListener);

        player_speed_seekbar = (SpeedSeekBar) findViewById(R.id.player_speed_seekbar);


        speed_restore.setOnClickListener(mOnClickListener);
        setting_speed_jump_interval.setOnClickListener(mOnClickListener);
        speed_quick_switch_ly.setOnClickListener(mOnClickListener);
        speed_apply_to_no_video.setOnClickListener(mOnClickListener);
        speed_apply_to_all_video.setOnClickListener(mOnClickListener);
        speed_apply_to_single_video.setOnClickListener(mOnClickListener);


        player_more_menu_no_loop.setOnClickListener(mOnClickListener);
        player_more_menu_loop_list.setOnClickListener(mOnClickListener);
        player_more_menu_loop_single.setOnClickListener(mOnClickListener);
        player_more_menu_single_play.setOnClickListener(mOnClickListener);
        player_more_menu_loop_random.setOnClickListener(mOnClickListener);

        setting_play_screen_rotation_auto.setOnClickListener(mOnClickListener);
        setting_play_screen_rotation_portrait.setOnClickListener(mOnClickListener);
        setting_play_screen_rotation_landscape.setOnClickListener(mOnClickListener);
        setting_play_screen_rotation_forbidden.setOnClickListener(mOnClickListener);

        setting_play_volume_key_setting_volume.setOnClickListener(mOnClickListener);
        setting_play_volume_key_setting_progress.setOnClickListener(mOnClickListener);

        setting_fast_forward_time_layout.setOnClickListener(mOnClickListener);

        setting_background_play_after_screen_off.setOnClickListener(mOnClickListener);
        setting_background_play.setOnClickListener(mOnClickListener);
        setting_background_play_close.setOnClickListener(mOnClickListener);

        setting_play_close_screen_rotation_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);

        setting_forward_rewind_longpress_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
        setting_play_btn_longpress_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
        setting_operation_bar_auto_hide_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
        setting_lock_btn_hide_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);

        setting_play_save_volume_brightness_system.setOnClickListener(mOnClickListener);
        setting_play_save_volume_brightness_single.setOnClickListener(mOnClickListener);
        setting_play_save_volume_brightness_last.setOnClickListener(mOnClickListener);


        setting_play_save_play_time_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
        setting_soft_default_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
        setting_play_automatically_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
        setting_operation_home_key_float_player_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);

        setting_play_save_ratio_by_default.setOnClickListener(mOnClickListener);
        setting_play_save_ratio_by_last.setOnClickListener(mOnClickListener);
        setting_play_play_automatically_layout.setOnClickListener(mOnClickListener);
    }

    void changeMoreMenuView(boolean isPlay) {
        // Selects a tab, then refreshes every menu widget from the stored settings and the current
        // video.
        player_more_menu_setting.setVisibility(View.VISIBLE);
        player_more_menu_setting_bar.setVisibility(View.VISIBLE);
        player_more_menu_play.setVisibility(View.VISIBLE);
        player_more_menu_play_bar.setVisibility(View.VISIBLE);
        if (isPlay) {
            player_more_menu_play.setTextColor(getResources().getColor(R.color.main_color));
            player_more_menu_play_bar.setBackgroundColor(getResources().getColor(R.color.main_color));
            player_more_menu_setting.setTextColor(getResources().getColor(R.color.white));
            player_more_menu_setting_bar.setBackgroundColor(getResources().getColor(R.color.transparent));
            player_more_menu_play_layout.setVisibility(View.VISIBLE);
            player_more_menu_setting_layout.setVisibility(View.GONE);
        } else {
            player_more_menu_setting.setTextColor(getResources().getColor(R.color.main_color));
            player_more_menu_setting_bar.setBackgroundColor(getResources().getColor(R.color.main_color));
            player_more_menu_play.setTextColor(getResources().getColor(R.color.white));
            player_more_menu_play_bar.setBackgroundColor(getResources().getColor(R.color.transparent));
            player_more_menu_play_layout.setVisibility(View.GONE);
            player_more_menu_setting_layout.setVisibility(View.VISIBLE);
        }

        if (currentVideoData.getLastDecodeMode() == MoboVideoView.decode_mode_soft) {
            player_more_menu_soft_play_icon.setBackgroundResource(R.drawable.play_more_icon_image_swdec_on);
            player_more_menu_soft_play_text.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            player_more_menu_soft_play_icon.setBackgroundResource(R.drawable.play_more_icon_image_swdec_off);
            player_more_menu_soft_play_text.setTextColor(getResources().getColor(R.color.white));
        }

        if (currentVideoData.isFlip()) {
            player_more_menu_image_flip_icon.setBackgroundResource(R.drawable.play_more_icon_image_flip_on);
            player_more_menu_image_flip_text.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            player_more_menu_image_flip_icon.setBackgroundResource(R.drawable.play_more_icon_image_flip_off);
            player_more_menu_image_flip_text.setTextColor(getResources().getColor(R.color.white));
        }

        // The title shows the after-this-video text only when no timed close is running.
        if (isClosedAfterCurrentOne && closedTime <= 0) {
            player_more_menu_timed_close_title.setText(getResources().getString(R.string.dialog_time_closed_after_this_video));
        }

        // The bar and label show playSpeed even under hardware decode.
        player_speed_seekbar.setProgress(playSpeed);
        DecimalFormat df = new DecimalFormat("0.00");
        String s = df.format(playSpeed);
        String str = s + "x";
        player_speed_seekbar_text.setText(str);
        player_speed_seekbar_text.setTextColor(getResources().getColor(R.color.white));

        //change speed setting view
        speed_jump_interval.setText("" + dataSetting.getSpeedJumpInterval());
        speed_quick_switch.setChecked(dataGlobalSetting.isSpeedShortcutWindowVisible());
        changeSpeedSaveSettingView();
        //end change speed setting view

        changeRotationModeView(dataSetting.getScreenRotationSettingIndex());
        changeVolumeKeySettingView(dataSetting.getVolumeKeySettingIndex());

        setting_fast_forward_time.setText("" + dataSetting.getFastForWardTime());
        changeHomeKeySettingView(dataSetting.getHomeKeySettingIndex());
        changeVolumeBrightnessSaveSettingView(dataSetting.getBrightnessSaveSettingIndex());

        setting_play_close_screen_rotation_checkbox.setChecked(dataSetting.isLockScreenOrientation());
        changeBackgroundPlaySettingView();
        setting_forward_rewind_longpress_checkbox.setChecked(dataSetting.isOpenForwardAndRewindLongpress());
        setting_play_btn_longpress_checkbox.setChecked(dataSetting.isOpenPlayBtnLongpress());
        setting_operation_bar_auto_hide_checkbox.setChecked(dataSetting.isAutoHideOperationBar());
        setting_lock_btn_hide_checkbox.setChecked(dataSetting.isHideLockButton());
        if (dataSetting.isHideLockButton()) {
            setting_lock_btn_hide_tip.setVisibility(View.VISIBLE);
        } else {
            setting_lock_btn_hide_tip.setVisibility(View.GONE);
        }
        setting_play_save_play_time_checkbox.setChecked(dataSetting.isSavePlayTime());
        setting_soft_default_checkbox.setChecked(dataSetting.isSoftDecodeDefault());

        setting_operation_home_key_float_player_checkbox.setChecked(dataSetting.getHomeKeySettingIndex() == 0);

        checkSpeedSettingIsDefault();
    }

	void checkSpeedSettingIsDefault() {
		// The restore button is disabled only when every speed setting is at its default: speed
		// 1.0, no shortcut, no shared or saved speed, and an interval of 0.25.
		if (playSpeed == 1.0f
				&& !dataGlobalSetting.isSpeedShortcutWindowVisible()
				&& !dataGlobalSetting.isUseSameSpeed()
				&& dataSetting.getSpeedJumpInterval() == 0.25f
				&& !dataSetting.isSavePlaySpeed()) {
			speed_restore.setTextColor(getResources().getColor(
					R.color.player_dialog_text_color));
			speed_restore.setBackgroundResource(R.drawable.btn_rectangle_dark);
			speed_restore.setClickable(false);
		} else {
			speed_restore.setTextColor(getResources().getColor(R.color.white));
			speed_restore
					.setBackgroundResource(R.drawable.btn_rectangle_white);
			speed_restore.setClickable(true);
		}
	}

	void refreshCloseTimed() {
		// Each tick decrements first, so the label starts one second below closedTime; for
		// example, 3600 shows 0:59:59. Fields are not zero-padded.
		if (closedTimeCountdown-- >= 0) {
			int hour = closedTimeCountdown / 3600;
			int minute = (closedTimeCountdown % 3600) / 60;
			int second = (closedTimeCountdown % 3600) % 60;
			if (player_more_menu_timed_close_title != null)
				player_more_menu_timed_close_title.setText(hour + ":" + minute
						+ ":" + second);
		}
	}

	void rotate90() {
		// Rotates the view and recomputes the scale, which swaps width and height for 90 and 270.
		mMoboVideoView.rotateCounterClockwise90();
		changeScale(false);
	}

	void probeHttpUrl() {
		// Runs LocalVideoProbe on a background thread for encrypted types, ignoring any error.
		new Thread() {
			public void run() {
				try {
					if (LocalDecodeModelLib.getInstance(
							ActivityPlayerNormal.this).isEncryptType(
							currentVideoPath)) {

						LocalVideoProbe videoProbe = new LocalVideoProbe(
								mMoboVideoView);
						videoProbe.probe(currentVideoData);
					}
				} catch (Exception e) {
				}
			};
		}.start();
	}

	boolean checkIsFuYouCourse() {
		// True when currentVideoPath starts with a fixed URL prefix. Such paths skip history and
		// the speed shortcut, are not forced to soft decode, and Home closes them.
		if (currentVideoPath == null) {
			return false;
		}
		return currentVideoPath.startsWith("http://courses.example");
	}

	@RequiresApi(api = Build.VERSION_CODES.N)
	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		// Entering split screen leaves the float window, closes open dialogs and popups, and turns
		// the A-B loop off.
		super.onMultiWindowModeChanged(isInMultiWindowMode);
		if (isInMultiWindowMode) {
			if (Build.VERSION.SDK_INT >= 24
					&& isInMultiWindowMode() && isFloatWindowMode) {
				changeToNormalPlayer();
			}
			if (dialogSubtitle != null && dialogSubtitle.isShowing()) {
				dialogSubtitle.cancelDialog();
			}
			if (dialogAudioChannel != null && dialogAudioChannel.isShowing()) {
				dialogAudioChannel.cancelDialog();
			}
			if (dialogScreenshot != null && dialogScreenshot.isShowing()) {
				dialogScreenshot.cancelDialog();
			}
			if (dialogDLNA != null && dialogDLNA.isShowing()) {
				dialogDLNA.cancelDialog();
			}
			if (hasABLoopViewVisible) {
				player_normal_close_ab_loop.performClick();
			}
			invisiblePopWindow();
		}
	}

	/**
	 * 检测是否有已配对的蓝牙键盘（名称不含shutter）
	 */
	boolean checkBluetoothKeyBroad() {
		// True when a bonded device has class 0x0540 and a name without shutter, compared in lower
		// case.
		boolean hasShutter = false;
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			return false;
		}
		// 通过该方法获取配对的设备
		Set<BluetoothDevice> devicelist = bluetoothAdapter.getBondedDevices();
		if (devicelist != null && devicelist.size() > 0) {
			Iterator<BluetoothDevice> iterator = devicelist.iterator();
			while (iterator.hasNext()) {
				BluetoothDevice bluetoothDevice = iterator
						.next();
				String name = bluetoothDevice.getName();
				if (bluetoothDevice.getBluetoothClass().getDeviceClass() == 0x0540
						&& !name.toLowerCase().contains("shutter")) {
					hasShutter = true;
				}
			}
		}
		return hasShutter;
	}

	void showAd() {

	}

	void closeAd() {

	}

	/**
	 * Rebuilds the notification's RemoteViews off the UI thread: a progress layout with a clear
	 * button below 100%, and a finished layout that auto-cancels and reopens this activity at
	 * 100%. The id is the file name's hashCode, as in the other notification calls.
	 */
	class NotifiyThread extends Thread {
		Notification notification;

		String name = null;

		int progress = 0;

		public NotifiyThread(Notification notification, int progress) {
			this.notification = notification;
			name = cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/")
					+ 1);
			this.progress = progress;
		}

		public void run() {
			if (progress < 100) {
				notification.contentView = new RemoteViews(getApplication()
						.getPackageName(), R.layout.mbo_cutvideo_notification);
				notification.contentView.setTextViewText(
						R.id.mbo_notification_title, name + "");
				notification.contentView.setProgressBar(
						R.id.mbo_notification_progress, 100, progress, false);
				notification.contentView.setTextViewText(
						R.id.mbo_notification_progress_text, progress + "%");

				// 点击清除按钮时发送清除当前剪辑的广播
				Intent clickIntent = new Intent(CLEAR_CURRENT_CUT_VIDEO_ACTION);
				clickIntent.putExtra("notice", cutVideoSavePath);
				clickIntent.putExtra("currentClass", "CM");
				PendingIntent clickPending = PendingIntent.getBroadcast(
						ActivityPlayerNormal.this, 0, clickIntent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				notification.contentView.setOnClickPendingIntent(
						R.id.mbo_notification_clear, clickPending);

			} else {
				notification.contentView = new RemoteViews(getApplication()
						.getPackageName(),
						R.layout.mbo_cutvideo_finished_notification);
				notification.contentView.setTextViewText(
						R.id.mbo_notification_title,
						String.format(getString(R.string.mbo_cutvideo_finished),
								name));
				// 重定向Intent
				try {
					Intent notificationIntent = new Intent(
							ActivityPlayerNormal.this,
							ActivityPlayerNormal.class);
					// A time-based action keeps this PendingIntent distinct from earlier ones,
					// since PendingIntent matching compares actions.
					notificationIntent
							.setAction(String.valueOf(System.currentTimeMillis()));
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					PendingIntent contentIntent = PendingIntent.getActivity(
							ActivityPlayerNormal.this, 0, notificationIntent,
							0);

					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					// 这里获取PendingIntent指定为getActivity来打开一个activity，PendingIntent还可指定为getBroadcast来发送一个广播。
					notification.contentIntent = contentIntent;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				manager.notify(name.hashCode(), notification);
			} catch (Exception e) {
			}
		}

	}

	class PhoneCommingListener extends PhoneStateListener {
		public void onCallStateChanged(int state, String incomingNumber) {
			// Playback resumes after a call only if lastPlayerState is STATE_PLAY and the player is
			// currently paused.
			switch (state) {
			// Idle resumes the player when lastPlayerState is STATE_PLAY and it is paused.
			case TelephonyManager.CALL_STATE_IDLE:
				Log.e("", "TelephonyManager CALL_STATE_IDLE......");
				if (lastPlayerState == STATE_PLAY
						&& playerState == STATE_PAUSE) {
					startPlay();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// Off-hook pauses a playing player without touching lastPlayerState, so the state
				// from before the call is kept. When already paused, lastPlayerState becomes
				// STATE_PAUSE so that idle does not resume.
				if (playerState == STATE_PLAY) {
					pausePlay();
				} else if (playerState == STATE_PAUSE) {
					lastPlayerState = playerState;
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// Ringing records a paused state the same way; a ringing phone does not pause
				// playback here.
				if (playerState == STATE_PAUSE) {
					lastPlayerState = playerState;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Treats ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey as the Home key; it ignores the
	 * broadcast while the activity is stopped.
	 */
	private class HomeKeyBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				// Paths that checkIsFuYouCourse matches finish. Home setting 0, or an earlier
				// float button press, opens the float window after starting the overlay permission
				// service if permission is missing; split screen skips it.
				if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
					String reason = intent.getStringExtra(SYSTEM_REASON);
					if (reason != null && !isActivityStopped) {
						if (reason.equals(SYSTEM_HOME_KEY)) {
							Intent receiverIntent = new Intent();
							receiverIntent
									.setAction("ACTION_HOME_KEY_PRESSED");
							sendBroadcast(receiverIntent);
							if (checkIsFuYouCourse()) {
								// 课程视频直接关闭
								finish();
							} else if (dataSetting.getHomeKeySettingIndex() == 0
									|| hasFloatWindowButtonClicked) {
								if (!GlobalUtils
										.hasOverlayPermission(ActivityPlayerNormal.this)) {
									Intent intent2 = new Intent(
											ActivityPlayerNormal.this,
											OverlayPermissionCheckService.class);
									intent2.putExtra(
											"command_show_over_permission_ui",
											true);
									startService(intent2);
								}
								if (!isFloatWindowMode) {
									if (Build.VERSION.SDK_INT >= 24
											&& isInMultiWindowMode()) {
										return;
									} else {
										LocalDataLib.getInstance(
												ActivityPlayerNormal.this)
												.addCustomEvent(
														"event_key_button_floating_window_by_home",
														1, 0);
										changeToFloatPlayer();
									}
								}
								if (hasFloatWindowButtonClicked) {
									hasFloatWindowButtonClicked = false;
								}
							} else if (dataSetting.getHomeKeySettingIndex() == 1
									|| dataSetting.getHomeKeySettingIndex() == 2) {
							} else if (dataSetting.getHomeKeySettingIndex() == 3) {

							}
						} else if (reason.equals(SYSTEM_RECENT_APPS)) {
							// 按下多任务键
						}
					}
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Splits gestures. Steep drags (slope above 1) change brightness on the left quarter and
	 * volume on the right quarter, on every third event; flatter drags seek with a step level
	 * picked by the height band.
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		int scrolledXTimes;
		int scrolledYTimes;
		int progressAdjustLevel;

		int maxLevel0_y;
		int maxLevel1_y;
		int maxLevel2_y;

		int lastOrientation = -1;

		int h, w;
		int adjustHeight = 0;

		int lastX = 0;
		int lastY = 0;

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			// Outside cut mode and lock, a double tap resumes a paused player and pauses any
			// other.
			if (!isCut && uiLockState != 2) {
				if (playerState == STATE_PAUSE) {
					startPlay();
				} else {
					pausePlay();
				}
				return super.onDoubleTap(e);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				// e1表示滑动的开始点的MotionEvent对象
				// e2表示当前的MotionEvent对象
				// distanceX和distanceY是自上次onScroll以来滑动的距离。
				float distanceX, float distanceY) {
			// Cut mode ignores scrolls.
			if (isCut) {
			} else {
				int y = (int) e2.getY();
				int x = (int) e2.getX();
				int disx = (int) (e2.getX() - e1.getX());
				int disy = (int) (e2.getY() - e1.getY());

				Log.e("", e1.getX() + "---" + e2.getX() + "---" + distanceX);

				// For example, a move of 20 px across and 60 px down gives a slope of 3, a
				// vertical drag.
				float slop = Math.abs((e1.getY() - e2.getY())
						/ (e1.getX() - e2.getX()));

				// 判断屏幕方向
				if (lastOrientation != getResources().getConfiguration().orientation) {
					// The bands are recomputed only when the orientation changes: the height
					// between the top and bottom layouts is split into thirds below the top
					// layout.
					lastOrientation = getResources().getConfiguration().orientation;
					if (lastOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						h = GlobalUtils.screenHeight;
						w = GlobalUtils.screenWidth;
					} else {
						// 竖屏
						h = GlobalUtils.screenWidth;
						w = GlobalUtils.screenHeight;
					}

					int topLayout = player_normal_top_layout.getHeight();
					int bottomLayout = player_normal_bottom_layout.getHeight();

					adjustHeight = h
							- Global.getScreentHeightChanged(ActivityPlayerNormal.this)
							- Global.getStatusBarHeight(ActivityPlayerNormal.this)
							- topLayout - bottomLayout;
					maxLevel0_y = Global.getStatusBarHeight(ActivityPlayerNormal.this)
							+ topLayout;
					maxLevel1_y = maxLevel0_y + adjustHeight / 3;
					maxLevel2_y = maxLevel0_y + (adjustHeight * 2) / 3;
				}

				int maxXScroll = w;

				float a = w * 3 / 4;

				if (slop > 1) { // 上下滑动改变音量或亮度
					if (e2.getX() < maxXScroll / 4) {
						// 左侧上下滑动改变亮度
						if (scrolledYTimes % 3 == 0
								&& uiLockState == 1
								&& lastY != 0) {
							// Both vertical drags need the UI unlocked and a previous y, so the
							// first event of a gesture only records it.
							changeBrightness(lastY - y);
						}
					} else if (e2.getX() > a) {
						// 右侧上下滑动改变音量
						if (scrolledYTimes % 3 == 0
								&& uiLockState == 1
								&& lastY != 0) {
							changeVolume(lastY - y);
						}
					}

					lastY = y;
					scrolledYTimes++;
					if (scrolledYTimes >= 10000) {
						scrolledYTimes = 0;
					}
				} else {
					// 左右滑动改变进度
					if (y > maxLevel0_y && y < maxLevel1_y) {
						// The height band picks the seek step: the top third is slow, the middle
						// medium and the bottom fast.
						progressAdjustLevel = 0;
					} else if (y > maxLevel1_y && y < maxLevel2_y) {
						progressAdjustLevel = 1;
					} else if (y > maxLevel2_y) {
						progressAdjustLevel = 2;
					}
					// A step runs only when the horizontal distance is a multiple of durationLevel
					// and the UI is unlocked; the delta since the last event gives the direction.
					if (disx % durationLevel == 0
							&& uiLockState == 1) {
						changeProgress(x - lastX, progressAdjustLevel);
					}

					lastX = x;
					scrolledXTimes++;
				}
				return super.onFling(e1, e2, distanceX, distanceY);
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// In cut mode a tap hides the bars and widens the panel. Otherwise it closes the more
			// menu or toggles the controls, unless the UI is locked.
			if (isCut) {

				if (getWindow().getDecorView().isShown()) {
					controlSystemBar(false);
					setVideoCutBottomLayoutFull();
				}
			} else {
				if (uiLockState != 2) {
					if (player_more_menu_view.isShown()) {
						player_more_menu_view.setVisibility(View.GONE);
					} else {
						exchangeMainUIVisible(!isMainUIVisible);
					}
				}
			}
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (!isCut) {
				if (uiLockState == 2) {
				}
			}
		}
	}
}
