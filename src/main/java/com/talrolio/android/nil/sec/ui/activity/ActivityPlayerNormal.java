package com.talrolio.android.nil.sec.ui.activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.sec.ui.adapter.PlayerListAdapter;
import com.talrolio.android.nil.sec.ui.view.AbSeekBar;
import com.talrolio.android.nil.sec.ui.view.DialogFloatPermission;
import com.talrolio.android.nil.sec.ui.view.DialogVideoCut;
import com.talrolio.android.nil.sec.ui.view.DialogVideoCutProgress;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.ui.view.PlayNextOrPrevPopWindow;
import com.talrolio.android.nil.sec.ui.view.QuickSeekView;
import com.talrolio.android.nil.sec.ui.view.SpeedSeekBar;
import com.talrolio.android.nil.sec.ui.view.VerticalScrollView;
import com.talrolio.android.nil.sec.utils.KeybroadListener;
import com.talrolio.android.nil.subtitle.LrcParseLib;
import com.talrolio.android.nil.ui.view.DialogScale;
import com.talrolio.android.nil.ui.view.DialogSetCloseTimed;
import com.talrolio.android.nil.ui.view.KeybroadNotePopWindow;
import com.talrolio.android.view.CutScrollAdapter;
import com.talrolio.android.view.CutScrollView;
import com.talrolio.android.view.RangeSeekBar;
import com.talrolio.moboplayer.android.nil.library.LocalVideoData;
import com.talrolio.moboplayer.android.nil.library.PlayerStateData;
import com.talrolio.moboplayer.android.nil.library.WindowCreateLib;
import com.talrolio.moboplayer.android.videocut.VideoCutLib;
import com.jalrevik.dlna.new_sdk.device.DmrDevice;
import java.util.Timer;

public class ActivityPlayerNormal extends ActivityPlayerBase {

	public static String intent_key_play_from_outside = "intent_key_play_from_outside";
	/**
	 * Must stay distinct from every other request or result code this activity checks, or the
	 * results would be confused.
	 */
	public static final int RESULT_CODE_LOCAL_SUBTITLE = 9751;

	/**
	 * Static and mutable, so a value set by one instance is seen by every later instance; it
	 * starts equal to VOLUME_INTERVAL_MODEL.
	 */
	public static int volumeChangeInterval = 1000;
	public final static int VOLUME_INTERVAL_MODEL = 1000;

	AudioPlayerService audioPlayerService;
	DmrDevice currentDevice;
	View dlnaChange, dlnaLayout, dlnaStop;

	TextView player_normal_scale_type, player_normal_decode_mode;

	/**
	 * Inner (non-static) receiver: it reads and writes this activity's fields directly, so it must
	 * be unregistered before the activity goes away.
	 */
	class PhoneScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The setting is checked on every broadcast, so turning it on or off takes effect
			// without registering the receiver again; while it is off, both actions are ignored.
			if (dataSetting.isPlayAfterScreenOff()) {
				String action = intent.getAction();
				// getAction() may return null, so the action is checked before equals() is called
				// on it.
				if (action != null) {
					if (action.equals(Intent.ACTION_SCREEN_OFF)) {
						isScreenOff = true;
						// The keep-alive is taken before any restart of playback, so it is already
						// held when startPlay() runs.
						keepAliveWhileScreenOff();
						// Playback is restarted only when lastPlayerState is 0; any other value
						// leaves playback as it is.
						if (lastPlayerState == 0) {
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
	 * ACTION_SCREEN_OFF is only delivered to receivers registered at runtime, never to ones
	 * declared in the manifest, so this instance has to be registered in code.
	 */
	PhoneScreenReceiver phoneScreenReceiver;

	DialogScale dialogScale;
	DialogSetCloseTimed dialogSetCloseTimed;
	DialogFloatPermission dialogFloatPermission;
	DialogVideoCutProgress dialogVideoCutProgress;
	/**
	 * Each java.util.Timer runs its own background thread until cancel() is called, so every timer
	 * here must be cancelled once it is no longer needed.
	 */
	Timer mTimer = null;
	Timer closePlayerTimer;
	Timer refreshClosePlayerTimer;
	int closedTime;
	int closedTimeCountdown;

	TextView[] sortTitleArray = null;
	TextView player_normal_list_sort_filename, player_normal_list_sort_length, player_normal_list_sort_modify_time, player_normal_list_sort_num, player_normal_list_sort_size;

	View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener = null;

	int main_ui_show_time = 5;
	int center_info_show_time = 3;
	int unlock_show_time = 5;
	int changeprogress_tip_show_time = 0;

	int videoViewWidth = 0, videoViewHeight = 0;
	int childHeight;
	int childWidth;

	boolean isPlayerSeekBarTracking = false;

	GestureDetector mGestureDetector;

	AbSeekBar mAbSeekBar;
	RangeSeekBar mRangeSeekBar;

	int currentSeeked = -1;
	int currentSeekedTo = 0;
	int scaleTitleShowTime = 0;

	PlayerListAdapter mPlayerListAdapter;//播放列表视图适配器

	boolean isFloatWindowMode = false;
	boolean isBackgroundMode = false;

	ListPopWindow recyleModePopwindow = null;//循环
	ListPopWindow decodeModePopwindow = null;//解码

	boolean isQuickSeekViewShowing = false;
	ImageView player_normal_show_quick_seek, player_normal_invisible_quick_seek;
	LinearLayout player_normal_quick_seek_layout;
	QuickSeekView player_normal_quick_seek_view;

	View player_scale_mode_view, player_scale_mode_space;
	LinearLayout player_scale_mode_layout;
	TextView player_scale_16, player_scale_4, player_scale_crop, player_scale_custom, player_scale_full_screen, player_scale_origin, player_scale_stretch;

	HomeKeyBroadCastReceiver mHomeKeyBroadCastReceiver = null;//Home键
	ComponentName mediaButtonComponentName = null;

	WindowCreateLib mWindowCreateLib = null;

	LocalVideoData currentLocalVideoData = null;

	PlayerStateData mPlayerStateData = null;
	
	/**
	 * Static, so one instance is shared by every ActivityPlayerNormal and outlives activity
	 * recreation; whatever it references stays reachable for the life of the process.
	 */
	static VideoCutLib mVideoCutLib ;

	boolean isScreenShoting = false;//是否正在截取图片
	boolean isScreenShotCancel;
	String cutVideoSavePath = "";
	Dialog shareDialog = null;

	FrameLayout video_cut_seek_layout;
	FrameLayout player_video_cut_layout;

	DialogVideoCut selectCutTypeDialog;//选择截取模式的对话框
	DialogVideoCut selectCutParamsDialog;//选择自定义模式具体参数的对话框

	AudioManager audioManager = null;
	TelephonyManager mTelephonyManager = null;

	boolean isHardwareDecodeSelected = false;//是否是硬解

	boolean isActivityStopped = false;

	String videoParams;
	int subtitleTimeDiff = 0;
	LrcParseLib lrcParseLib;

	boolean hasFloatWindowButtonClicked = false;
	boolean hasABLoopViewVisible = false;

	int fastSeekInterval = 3;
	int mediumSeekInterval = 2;//快进的秒数
	int lowSeekInterval = 1;//快进的秒数

	/**
	 * Starts equal to fastSeekInterval, the largest of the three tiers below.
	 */
	int btnSeekInterval = 3;

	int durationLevel = 10;

	boolean hasRotate90Clicked = false;

	boolean stateFirst = true;

	/**
	 * Threads that share state through this monitor must all synchronize on the same object, so
	 * this field must not be reassigned.
	 */
	Object lockObject = new Object();

	BroadcastReceiver mediaButtonReceiver;

	KeybroadListener keybroadListener;
	KeybroadNotePopWindow keybroadNotePopWindow;

	boolean playFromOutSide = false;
	String enable_state = null;
	String park_state = null;

	Dialog feedbackDialog = null;
	EditText input_feedback, input_contact;
	Button feedback_ok, feedback_cancel;
	TextView dialog_title, tip_msg;

	String feedback_content = "";

	/**
	 * Playback rate multiplier; 1.0f leaves the rate unchanged.
	 */
	float playSpeed = 1.0f;
	LinearLayout player_speed_minus, player_speed_plus;
	SpeedSeekBar player_speed_seekbar;
	TextView player_speed_seekbar_text, player_speed_value;
	TextView speed_apply_to_all_video, speed_apply_to_no_video, speed_apply_to_single_video, speed_jump_interval, speed_restore;
	CheckBox speed_quick_switch;
	LinearLayout speed_quick_switch_ly, setting_speed_jump_interval;

	int cutType = 0;
	int cutParamsIndex = 0;

	CutScrollView cut_scroll;
	TextView cut_total_time, cut_low_time, cut_hight_time, player_normal_video_name, cut_play_curtime, cut_play_totaltime, cut_loading_progres_text, speed_apply_tip;
	SeekBar cut_seekbar;

	Button cut_go, cut_back, cut_play, cut_scale, player_normal_cut_video, player_normal_cut_video_portrait, player_normal_screenshot, player_normal_scale;

	Button player_normal_screenshot_portrait, player_normal_scale_portrait;

	Button player_normal_play_list_but, player_normal_play_list_but_portrait;
	ListView player_normal_play_list;

	View player_normal_touch_view;
	CutScrollAdapter cut_scroll_adapter;

	RelativeLayout cut_top_layout;
	LinearLayout cut_view_layout, bluetooth_note_layout, zhichelian_warning_layout, check_layout;

	RelativeLayout cut_loading;

	float cutStartTime;
	float cutStopTime;
	float cutTotalTime;

	ImageView player_normal_back;
	ImageView player_normal_audio_track, player_normal_dlna, player_normal_fast_backward, player_normal_fast_forward, player_normal_more, player_normal_play, player_normal_subtitle;
	ImageView player_normal_center_info_image, player_normal_center_picture, changeprogress_tip;
	LinearLayout player_normal_center_info_layout;
	TextView player_normal_center_info_txt, player_normal_center_info_txt_2;
	LinearLayout player_normal_bottom_button_landscape, player_normal_bottom_button_portrait;
	SeekBar player_normal_seek_bar;
	TextView player_normal_seek_info_txt, player_normal_time_info, player_normal_tip_anchor;
	FrameLayout player_normal_video_layout;
	LinearLayout parent_layout, mMaskControllerPanel;

	LinearLayout player_ab_seek_layout, player_normal_ab_layout, player_normal_close_ab_loop;
	TextView player_normal_a_value, player_normal_b_value, player_normal_ab_time_value;

	ImageView player_more_menu_close;
	LinearLayout player_more_menu_float_player, player_more_menu_image_flip, player_more_menu_loop_ab;
	ImageView player_more_menu_image_flip_icon;
	TextView player_more_menu_image_flip_text;
	ImageView player_more_menu_loop_list, player_more_menu_loop_random, player_more_menu_loop_single, player_more_menu_no_loop, player_more_menu_single_play;
	TextView player_more_menu_loop_title;
	TextView player_more_menu_play, player_more_menu_setting;
	View player_more_menu_play_bar, player_more_menu_play_layout, player_more_menu_setting_bar, player_more_menu_setting_layout;
	VerticalScrollView player_more_menu_scrollview;
	LinearLayout player_more_menu_soft_play;
	ImageView player_more_menu_soft_play_icon;
	TextView player_more_menu_soft_play_text;
	LinearLayout player_more_menu_surface_rotation, player_more_menu_timed_close, player_more_menu_top;
	TextView player_more_menu_timed_close_title;

	TextView setting_background_play, setting_background_play_after_screen_off, setting_background_play_close, setting_background_play_tip;
	TextView setting_fast_forward_time;
	LinearLayout setting_fast_forward_time_layout;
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
	TextView setting_play_save_ratio_by_default, setting_play_save_ratio_by_last;
	LinearLayout setting_play_save_record_layout;
	ImageView setting_play_save_record_sep;
	TextView setting_play_save_volume_brightness_last, setting_play_save_volume_brightness_single, setting_play_save_volume_brightness_system;
	ImageView setting_play_screen_rotation_auto, setting_play_screen_rotation_forbidden, setting_play_screen_rotation_landscape, setting_play_screen_rotation_portrait;
	LinearLayout setting_play_soft_decodec_default_layout;
	ImageView setting_play_soft_decodec_default_sep;
	TextView setting_play_volume_key_setting_progress, setting_play_volume_key_setting_volume;
	CheckBox setting_soft_default_checkbox;

	LinearLayout cut_loading_progres;
	ProgressBar player_normal_loading;
	Bitmap cutVideoImageBmp;

	boolean isCutFirst = true; 

	boolean isProgressDialogHiden = false;
	BroadcastReceiver progressReceiver = null;
	/**
	 * The broadcast sender and this activity's receiver must use exactly this action string, or
	 * the broadcast is not matched.
	 */
	String CLEAR_CURRENT_CUT_VIDEO_ACTION = "CLEAR_CURRENT_CUT_VIDEO_ACTION";

	boolean isClosedAfterCurrentOne = false;

	PlayNextOrPrevPopWindow playNextOrPrevPopWindow;
	/**
	 * unregisterReceiver() throws IllegalArgumentException for a receiver that is not registered,
	 * so any registration flag must match the real registration state.
	 */
	boolean isUnregisterReceiver = false;
	boolean isRegisterReceiver = false;
}
