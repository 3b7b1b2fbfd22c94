package com.talrolio.android.nil.sec.ui.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.view.AbSeekBar;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.ui.view.PlayNextOrPrevPopWindow;
import com.talrolio.android.nil.sec.ui.view.QuickSeekView;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.subtitle.LrcParseLib;
import com.talrolio.android.nil.ui.view.DialogScale;
import com.talrolio.android.nil.ui.view.KeybroadNotePopWindow;
import com.talrolio.android.view.CutScrollView;
import com.talrolio.android.view.RangeSeekBar;
import com.talrolio.moboplayer.android.nil.library.CPUInfo;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityPlayerNormal extends ActivityPlayerBase {
	Timer mTimer = null;
	View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener = null;

	// main ui
	TextView player_normal_time_info;// 播放进度

	SeekBar player_normal_seek_bar;// 进度条
	QuickSeekView player_normal_quick_seek_view;
	ImageView player_normal_play;// 播放、暂停
	TextView player_normal_scale_type;// 缩放方式
	ImageView player_normal_subtitle;// 字幕
	ImageView player_normal_audio_track;// 音轨
	ImageView player_normal_dlna;
	ImageView player_normal_more;// 更多
	LinearLayout player_normal_bottom_button_portrait;// 竖屏功能按钮区域
	LinearLayout player_normal_bottom_button_landscape;// 横屏功能按钮区域
	LinearLayout bluetooth_note_layout;
	FrameLayout player_normal_video_layout;

	// 中间信息显示区域
	LinearLayout player_normal_center_info_layout;
	ImageView player_normal_center_info_image;// 中间信息显示一个图片
	TextView player_normal_center_info_txt;// 中间信息文字
	TextView player_normal_center_info_txt_2;

	ImageView changeprogress_tip;// 第一次打开影片时出现的调整进度操作提示

	AbSeekBar mAbSeekBar;
	RangeSeekBar mRangeSeekBar;
	Button cut_play;
	CutScrollView cut_scroll;
	SeekBar cut_seekbar;
	float cutStartTime;
	float cutStopTime;
	LrcParseLib lrcParseLib;
	ComponentName mediaButtonComponentName;
	String videoParams;

	int main_ui_show_time = 5;// 顶部和底部操作区域显示的时间,在滑动条操作的时候保持一直显示，单位秒
	int center_info_show_time = 3;// 中间信息提示显示的时间，一般3-5秒即可
	int unlock_show_time = 5;// 解锁按钮显示的时间，一般5秒即可
	int changeprogress_tip_show_time = 0;// 第一次打开影片时出现的调整进度操作提示,一般3秒即可
	int videoViewWidth = 0;
	int videoViewHeight = 0;
	boolean isPlayerSeekBarTracking = false;
	int currentSeeked = -1;// 当前seek的时间id
	int currentSeekedTo = 0;// 当前seek的时间

	int scaleTitleShowTime = 0;

	ListPopWindow recyleModePopwindow = null;
	ListPopWindow decodeModePopwindow = null;
	PlayNextOrPrevPopWindow playNextOrPrevPopWindow = null;
	KeybroadNotePopWindow keybroadNotePopWindow = null;
	DialogScale dialogScale;

	int subtitleTimeDiff = 0;

	Object lockObject = new Object();

	AudioManager audioManager = null;

	boolean hasABLoopViewVisible = false;
	boolean isCutFirst = true;

	// 硬解失败时停止刷新界面的计时器
	MoboVideoView.HardwareDecodeFailedListener hardwareDecodeFailedListener = new MoboVideoView.HardwareDecodeFailedListener() {
		@Override
		public void onDecodeFailed(String error) {
			// Stops the one-second refresh ticks once hardware decoding has failed.
			ActivityPlayerNormal.this.cancelTimer();
		}
	};

	void initMoboVideoView() {
		int decode_mode = currentVideoData.getLastDecodeMode();
		boolean isForceSwDecode = false;
		// Software decoding is forced by either setting, but never for a FuYou course.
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
		// The selected sound track and subtitle indexes are passed as one newline-separated
		// string.
		videoParams = currentVideoData.soundTrackSelectedIndex + "\n" + currentVideoData.subtitleSelectedIndex;
		int cpuCount = 4;
		// Decoder threads stay at 4 unless the width before "x" is at least 720 (e.g. "1280x720")
		// and the device reports two or more cores, in which case the core count is used.
		if (currentVideoData != null && currentVideoData.resolution != null && currentVideoData.resolution.contains("x")) {
			if (GlobalUtils.parseInt(currentVideoData.resolution.substring(0, currentVideoData.resolution.indexOf("x"))) >= 720) {
				if (CPUInfo.cpuCount >= 2) {
					cpuCount = CPUInfo.cpuCount;
				}
			}
		}
		mMoboVideoView.setCpuCount(cpuCount);
		mMoboVideoView.setIsScreenOff(isScreenOff);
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
		// Clears the previous video view and any poster before adding the new ones.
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
			// -1 is MATCH_PARENT, so the poster fills the video area.
			FrameLayout.LayoutParams poster_img_params = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
			player_normal_video_layout.addView(poster_imageview, poster_img_params);
		}
	}

	public void startPlay() {
		if (mMoboVideoView != null) {
			mMoboVideoView.start();
			// 改变播放暂停图标状态
			if (playerLoopMode == 4) {
				mAbSeekBar.setPlaying(true);
				player_normal_play.setBackgroundResource(R.drawable.play_ab_btn_pause);
			} else {
				player_normal_play.setBackgroundResource(R.drawable.play_btn_pause);
			}
			cut_play.setBackgroundResource(R.drawable.btn_pause);
			// playerState is 0 while playing, 1 when paused and 2 after stopPlay.
			playerState = 0;
			audioManager.registerMediaButtonEventReceiver(mediaButtonComponentName);
			audioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
	}

	public void pausePlay() {
		if (mMoboVideoView != null) {
			mMoboVideoView.pause();
			// 改变播放暂停图标状态
			if (playerLoopMode == 4) {
				mAbSeekBar.setPlaying(false);
				player_normal_play.setBackgroundResource(R.drawable.play_ab_btn_play);
			} else {
				player_normal_play.setBackgroundResource(R.drawable.play_btn_play);
			}
			cut_play.setBackgroundResource(R.drawable.btn_play);
			playerState = 1;
		}
	}

	@Override
	public void stopPlay() {
		// The timer is cancelled before the view is stopped and nulled; refreshUITimed also
		// returns early once mMoboVideoView is null.
		cancelTimer();
		closeAllSubtitle();
		player_normal_quick_seek_view.reSet();
		playerState = 2;
		if (mMoboVideoView != null) {
			mMoboVideoView.stop();
		}
		mMoboVideoView = null;
	}

	public void seekTo(int ms) {
		// Nothing happens until a duration is known. Negative targets clamp to 0, in mode 4
		// targets outside the A-B range are ignored, and otherwise a target at or past the end
		// plays the next item instead of seeking.
		if (durationTime > 0 && mMoboVideoView != null) {
			if (ms >= 0) {
			} else {
				ms = 0;// 到头
			}
			if (playerLoopMode == 4) {
				if (ms < recyle_partly_start_time || ms > recyle_partly_end_time) {
					// seek不在ab点之间
				} else {
					mMoboVideoView.seekTo(ms);
				}
			} else {
				if (ms >= durationTime) {// 到尾
					playNextOrPre(true);
				} else {
					mMoboVideoView.seekTo(ms);
				}
			}
		}
	}

	void startTimer() {
		// Only one timer may run; the old one is cancelled before it is replaced.
		if (mTimer != null) {
			cancelTimer();
		}
		mTimer = new Timer();
		// The first tick runs at once and then every 1000 ms on the timer's own thread, so work is
		// posted to mHandler instead of touching views here.
		mTimer.schedule(
			new TimerTask() {
				@Override
				public void run() {
					sendMessage(111001, 0, 0, null);
				}
			}, 0, 1000);
	}

	void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		// A cancelled Timer cannot be rescheduled, so the field is cleared and startTimer builds a
		// new one.
		mTimer = null;
	}

	void sendMessage(int what, int arg1, int arg2, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	void refreshUITimed() {
		if (isPlayerSeekBarTracking || mMoboVideoView == null) {
			return;
		}
		synchronized (lockObject) {
			// Each counter is compared before it is incremented, once per refresh.
			// main_ui_show_time starts at 5, so the first refresh already hides the bars; after a
			// reset to 0 they hide on the sixth refresh (values 0 to 5).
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
			// The progress tip hides on the fourth refresh, and the first-open flag is written
			// only then, so it shows again if playback ends sooner.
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
		// Hardware decoding can report a duration of 0; videoFullTime is in seconds and is scaled
		// to ms here, e.g. 95 becomes 95000.
		if (durationTime == 0 && currentVideoData != null) {
			if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_hard) {// 硬解获取不到时长时
				durationTime = currentVideoData.videoFullTime * 1000L;
			}
		}
		if (!isCut) {
			if (playerLoopMode == 4) {
				if (currentPlayTime / 1000 < recyle_partly_start_time || currentPlayTime / 1000 >= recyle_partly_end_time) {
					seekTo(recyle_partly_start_time);
					mAbSeekBar.setProgress(recyle_partly_start_time);
				}
			} else if (durationTime > 0 && durationTime - currentPlayTime < 1000 || durationTime == 0 && !LocalDecodeModelLib.getInstance(this).checkIsOnlineVideo(currentVideoPath)) {// 快播放完了
				currentVideoData.setPlayFinished(true);
				playNextOrPre(true);
			}
		}
		// Cut preview stops at cutStopTime (seconds) and rewinds the cut bars to the start.
		if (isCutPlay && playerState == 0) {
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
			if (playerLoopMode == 4) {
				if (mAbSeekBar.isPlaying()) {
					mAbSeekBar.setProgress((int) (currentPlayTime / 1000));
				}
			}
			if (isCut && isCutPlay) {
				// The range bar counts from cutStartPoint, so the position is made relative to it.
				mRangeSeekBar.setProgress((int) (currentPlayTime / 1000 - cutStartPoint));
				cut_seekbar.setProgress((int) (((int) currentPlayTime) / 1000));
			}
			if (durationTime > 0 && player_normal_quick_seek_view.isShown()) {
				// Percentage for the quick seek view, e.g. 30000 ms of 120000 ms gives 25; the
				// durationTime > 0 check above keeps this from dividing by zero.
				player_normal_quick_seek_view.setProgress((int) (currentPlayTime * 100 / durationTime));
			}
			if (dataSetting.isSavePlayTime()) {
				currentVideoData.setLastEndTime((int) (currentPlayTime / 1000));// 保存播放进度
			} else {
				currentVideoData.setLastEndTime(0);
			}
			displaySubtitle((int) currentPlayTime);
		}
	}

	void displaySubtitle(int current) {
		// The subtitle delay is subtracted first, e.g. 10000 ms with a 500 ms delay looks up 9500.
		int subtitle_time = (int) (current - subtitleTimeDiff);
		String text = mSubtitleLib.getTextSubtitle(subtitle_time);
		if (lrcParseLib != null) {
			String currentLyric = lrcParseLib.getSubtitleText(subtitle_time);
			if (currentLyric != null) {
				// A lyric line is appended to any text subtitle; a null subtitle becomes "" so the
				// lyric still shows.
				if (text == null) {
					text = "";
				}
				text += currentLyric;
			}
		}
		// A null result leaves the label unchanged; only "" clears it.
		if (text != null) {
			if (text.equals("")) {
				player_normal_subtitle_label.setText("");
			} else {
				// Html.fromHtml does not keep plain newlines, so they become <br>.
				text = text.replace("\n", "<br>");
				player_normal_subtitle_label.setText(Html.fromHtml(text));
			}
		}
	}

	void exchangeMainUIVisible(boolean enable) {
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
			// isInMultiWindowMode needs API 24; in multi-window mode the extra buttons stay
			// hidden.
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
				// Only the view is hidden; hasABLoopViewVisible is kept so the A-B bar returns
				// when the UI is shown again.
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
			// setSystemUiVisibility is reached by reflection; any failure is swallowed, which
			// leaves the bars as they were.
			Method setSystemUiVisibilityMethod = v.getClass().getMethod("setSystemUiVisibility", int.class);
			setSystemUiVisibilityMethod.invoke(v, uiOptions);
		} catch (Exception e) {
		}
	}

	void invisiblePopWindow() {
		if (recyleModePopwindow != null)
			recyleModePopwindow.dismissPopWindow();
		if (decodeModePopwindow != null)
			decodeModePopwindow.dismissPopWindow();
		if (playNextOrPrevPopWindow != null)
			playNextOrPrevPopWindow.dismissPopWindow();
		if (keybroadNotePopWindow != null)
			keybroadNotePopWindow.dismissPopWindow();
	}

	float brightness = 0;
	float saturation = 1;
	int minVideoWidth = 240, maxVideoWidth = 2160;
	float cutStartPoint = 0;
	boolean isCutPlay = false;

	void changeBrightness() {
		// Cycles roughly 0.3, 0.6, 0.9; the next step gives 1.2, which wraps back to 0.3.
		brightness += 0.3;
		if (brightness >= 1) {
			brightness = 0.3f;
		}
		mMoboVideoView.setBrightness(brightness);
	}

	void changeSaturation() {
		// Cycles 1.5, 2, 2.5, then 3 wraps to 0 and continues in steps of 0.5.
		saturation += 0.5;
		if (saturation >= 3) {
			saturation = 0;
		}
		mMoboVideoView.setSaturation(saturation);
	}

	void changeScale(boolean isOnconfigureChanged) {
		changePlayerScale(playerDisplayMode);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(playerWidth, playerHeight, Gravity.CENTER);
		// The width and height are swapped only when both the file's angle and the applied
		// rotation are 90 or 270.
		if ((mMoboVideoView.getAngle(currentVideoPath).equals("90") || mMoboVideoView.getAngle(currentVideoPath).equals("270"))
				&& (mMoboVideoView.getRotateAngle() == 90 || mMoboVideoView.getRotateAngle() == 270)) {
			params = new FrameLayout.LayoutParams(playerHeight, playerWidth, Gravity.CENTER);
		}
		// A zero width or height is replaced by a 1x1 layout rather than passed through.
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
		scaleTitleShowTime = 0;
		switch (playerDisplayMode) {
		case 0:
			player_normal_scale_type.setText(getString(R.string.player_scale_full_screen));
			break;
		case 1:
			player_normal_scale_type.setText(getString(R.string.player_scale_stretch));
			break;
		case 2:
			player_normal_scale_type.setText(getString(R.string.player_scale_crop));
			break;
		case 3:
			player_normal_scale_type.setText(getString(R.string.player_scale_origin));
			break;
		case 4:
			player_normal_scale_type.setText(getString(R.string.player_scale_custom));
			break;
		default:
			break;
		}
		// The custom-size dialog opens only on a user change, not when a configuration change
		// reapplies the mode.
		if (playerDisplayMode == 4 && !isOnconfigureChanged) {
			DialogScale dialogScale = new DialogScale(this, displayCustomScaleWidth, displayCustomScaleHeight);
			dialogScale.setDialogActionListener(dialogActionListener);
			dialogScale.showDialog();
		}
	}

	// 锁定UI
	void lockUI() {
		// uiLockState 2 means locked and 1 unlocked; refreshUITimed hides the unlock button after
		// its own counter runs out.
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
		try {
			if (videoHeight > 0 && videoWidth > 0) {
				int videoViewWidth = mMoboVideoView.getWidth();
				int videoViewHeight = mMoboVideoView.getHeight();
				if (videoViewWidth != 0 && videoViewHeight != 0) {
					// Compound assignment casts the float product back to int, so fractions are
					// truncated.
					videoViewWidth *= scale;
					videoViewHeight *= scale;
					if (videoViewWidth < minVideoWidth) {
						videoViewWidth = minVideoWidth;
						// The width is clamped to 240..2160 and the height is recomputed from the
						// view's current aspect, e.g. 1000x500 scaled by 0.2 gives 200, raised to
						// 240, so the height becomes 240*500/1000 = 120.
						videoViewHeight = videoViewWidth * mMoboVideoView.getHeight() / mMoboVideoView.getWidth();
					} else if (videoViewWidth > maxVideoWidth) {
						videoViewWidth = maxVideoWidth;
						videoViewHeight = videoViewWidth * mMoboVideoView.getHeight() / mMoboVideoView.getWidth();
					}
					this.videoViewWidth = (int) videoViewWidth;
					this.videoViewHeight = (int) videoViewHeight;
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(this.videoViewWidth, this.videoViewHeight, Gravity.CENTER);
					mMoboVideoView.setLayoutParams(lp);
					// The percentage is relative to the decoded video width, not the previous view
					// size, e.g. a 1920 px view of a 1280 px video shows 150%.
					int scale_text = (int) (100 * ((float)this.videoViewWidth / (float)videoWidth));
					// Setting 3 rather than 0 means the next refresh already finds 3 >= 3 and
					// hides the scale percentage.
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
}
