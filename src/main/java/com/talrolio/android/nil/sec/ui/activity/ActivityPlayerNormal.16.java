package com.talrolio.android.nil.sec.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.view.AbSeekBar;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

/**
 * 播放器
 * 
 */
public class ActivityPlayerNormal extends ActivityPlayerBase {

	// 播放界面上的控制按钮
	LinearLayout player_normal_ab_layout;
	LinearLayout player_normal_quick_seek_layout;
	LinearLayout player_ab_seek_layout;

	ImageView player_normal_fast_forward;
	TextView player_normal_ab_time_value;
	TextView player_normal_a_value;
	TextView player_normal_b_value;
	AbSeekBar mAbSeekBar;
	TextView setting_background_play;
	TextView setting_background_play_after_screen_off;
	TextView setting_background_play_close;
	TextView setting_background_play_tip;
	TextView speed_apply_to_all_video;
	TextView speed_apply_to_single_video;
	TextView speed_apply_to_no_video;
	TextView speed_apply_tip;

	// scalemode setting
	LinearLayout player_scale_mode_layout;
	TextView player_scale_full_screen;
	TextView player_scale_origin;
	TextView player_scale_crop;
	TextView player_scale_stretch;
	TextView player_scale_16;
	TextView player_scale_4;
	TextView player_scale_custom;
	View player_scale_mode_space;
	View player_scale_mode_view;

	boolean isFloatWindowMode = false;
	boolean isQuickSeekViewShowing = false;
	int last_recyle_partly_start_time = 0;

	/**
	 * Clears all three options first, then highlights one. The per-video choice wins: "all videos"
	 * is highlighted only when the per-video save is off, and the tip always matches the
	 * highlighted option.
	 */
	void changeSpeedSaveSettingView() {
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

	/**
	 * The two play options are not exclusive. When both flags are set, both are highlighted and
	 * the tip ends with the background-play text, which is written last. "Close" is highlighted
	 * only when both are off, and then the tip is hidden.
	 */
	void changeBackgroundPlaySettingView() {
		// update setting view
		setting_background_play_after_screen_off.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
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
		// Brings up the home screen first. The float player starts only when not already in float
		// window mode, so a press while floating neither logs the event nor switches again.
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
	 * For the hook, play, pause and play/pause keys, playerState 1 leads to startPlay and 0 to
	 * pausePlay; any other state is left as is.
	 */
	public void handleMediaButtonAction(int keyCode, long keyDownTime) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_HEADSETHOOK:
			// a short press toggles play/pause, a long press skips to the next item
			if (keyDownTime < 1500) {
				if (playerState == 1) {
					startPlay();
				} else if (playerState == 0) {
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
			if (playerState == 0) {
				pausePlay();
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			if (playerState == 1) {
				startPlay();
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			if (playerState == 0) {
				pausePlay();
			} else if (playerState == 1) {
				startPlay();
			}

			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			stopPlay();
			break;
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			// Goes through the on-screen button's click so the key behaves exactly like a tap on
			// it.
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
		player_normal_ab_loop_layout = (RelativeLayout) findViewById(R.id.player_normal_ab_loop_layout);
		player_normal_ab_layout = (LinearLayout) findViewById(R.id.player_normal_ab_layout);
		player_ab_seek_layout = (LinearLayout) findViewById(R.id.player_ab_seek_layout);

		player_normal_ab_time_value = (TextView) findViewById(R.id.player_normal_ab_time_value);
		player_normal_a_value = (TextView) findViewById(R.id.player_normal_a_value);
		player_normal_b_value = (TextView) findViewById(R.id.player_normal_b_value);

		// The A and B labels get the AB mode colour and orange frame as soon as the views are
		// bound.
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
		// Loop points are in seconds and are multiplied by 1000 for the display helper. The seek
		// bar below also takes its duration in seconds.
		String abTime = GlobalUtils.playtime2Display(recyle_partly_start_time * 1000) + "~" + GlobalUtils.playtime2Display(recyle_partly_end_time * 1000);
		player_normal_ab_time_value.setText(abTime);

		// A duration of zero or less is treated as not yet known and is read from the video view.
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
		// Start and end are kept in whole seconds while the view reports milliseconds, so each
		// value is divided by 1000 and any fraction is dropped.
		recyle_partly_start_time = mMoboVideoView.getCurrentPosition() / 1000;
		// Clips shorter than two minutes loop from the current position to the end. For example, a
		// 90 s clip at 30 s gives 30~90.
		if ((mMoboVideoView.getDuration() / 1000) < 2 * 60) {
			recyle_partly_end_time = (mMoboVideoView.getDuration()) / 1000;
		} else if (((mMoboVideoView.getDuration() / 1000) >= 2 * 60) && ((mMoboVideoView.getDuration() / 1000) <= 5 * 60)) {
			// From 2 to 5 minutes inclusive, the loop is one minute long unless less than a minute
			// remains. For example, a 180 s clip at 60 s gives 60~120, and at 150 s gives 150~180.
			if (mMoboVideoView.getDuration() - mMoboVideoView.getCurrentPosition() < 1 * 60 * 1000) {
				recyle_partly_end_time = (mMoboVideoView.getDuration()) / 1000;
			} else {
				recyle_partly_end_time = (mMoboVideoView.getCurrentPosition()) / 1000 + 1 * 60;
			}
		} else if (((mMoboVideoView.getDuration() / 1000) > 5 * 60)) {
			// Longer than 5 minutes, the loop is five minutes long and is cut at the end when less
			// remains. For example, a 600 s clip at 100 s gives 100~400, and at 400 s gives
			// 400~600.
			if (mMoboVideoView.getDuration() - mMoboVideoView.getCurrentPosition() < 5 * 60 * 1000) {
				recyle_partly_end_time = (mMoboVideoView.getDuration()) / 1000;
			} else {
				recyle_partly_end_time = (mMoboVideoView.getCurrentPosition()) / 1000 + 5 * 60;
			}
		}
	}

	void changeToAB(boolean isAB) {
		if (isAB) {

			// AB mode hides the normal seek info, the quick seek view and the seek bar, so only
			// the loop controls show.
			player_normal_ab_loop_layout.setVisibility(View.VISIBLE);
			player_ab_seek_layout.setVisibility(View.VISIBLE);
			player_normal_seek_info_layout.setVisibility(View.GONE);
			player_normal_quick_seek_layout.setVisibility(View.GONE);
			player_normal_seek_layout.setVisibility(View.GONE);

		} else {
			player_normal_ab_loop_layout.setVisibility(View.GONE);
			player_ab_seek_layout.setVisibility(View.GONE);
			// Portrait always hides the quick seek view; landscape restores whatever
			// isQuickSeekViewShowing records.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				exchangeQuickViewVisible(false);
			} else {
				exchangeQuickViewVisible(isQuickSeekViewShowing);

			}

		}
	}

	void resetAbSeekBarProgress() {
		// Seeks only when the start point differs from the one last applied, so repeated calls do
		// not keep jumping back. A start of 0 equals the initial value, so it causes no seek on
		// its own.
		if (mMoboVideoView != null && last_recyle_partly_start_time != recyle_partly_start_time) {
			last_recyle_partly_start_time = recyle_partly_start_time;
			seekTo(recyle_partly_start_time);

			mAbSeekBar.setProgress(recyle_partly_start_time);
		}
		// While playing, reaching or passing B moves playback to B itself.
		if (mMoboVideoView != null && mMoboVideoView.isPlaying() && (mMoboVideoView.getCurrentPosition() / 1000 >= recyle_partly_end_time)) {
			seekTo(recyle_partly_end_time);
			mAbSeekBar.setProgress(recyle_partly_end_time);
		}
	}

	/**
	 * mode
	 */

	void initScaleModeView() {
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
		// The scale mode panel starts hidden.
		player_scale_mode_view.setVisibility(View.GONE);

	}

	/**
	 * Resets every option to white on transparent, then highlights the one for playerDisplayMode:
	 * 0 full screen, 1 stretch, 2 crop, 3 origin, 4 custom, 5 player_scale_16, 6 player_scale_4.
	 * Any other value leaves none highlighted.
	 */
	void changeScaleModeView() {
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
		case 0: {
			player_scale_full_screen.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_full_screen.setBackgroundResource(R.drawable.btn_rectangle_green);
		}
			break;
		case 1: {
			player_scale_stretch.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_stretch.setBackgroundResource(R.drawable.btn_rectangle_green);

		}
			break;
		case 2: {
			player_scale_crop.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_crop.setBackgroundResource(R.drawable.btn_rectangle_green);

		}
			break;
		case 3: {
			player_scale_origin.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_origin.setBackgroundResource(R.drawable.btn_rectangle_green);
		}
			break;
		case 4: {
			player_scale_custom.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_custom.setBackgroundResource(R.drawable.btn_rectangle_green);
		}
			break;
		case 5: {
			player_scale_16.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_16.setBackgroundResource(R.drawable.btn_rectangle_green);
		}
			break;
		case 6: {
			player_scale_4.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_4.setBackgroundResource(R.drawable.btn_rectangle_green);
		}
			break;
		default:
			break;
		}
	}

}
