package com.talrolio.android.nil.sec.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.talrolio.android.nil.sec.ui.view.QuickSeekView;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.subtitle.LrcParseLib;
import com.talrolio.android.nil.ui.view.DialogVideoDelayed;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.text.DecimalFormat;

public class ActivityPlayerNormal extends ActivityPlayerBase {

	ProgressBar player_normal_loading;
	ImageView player_normal_show_quick_seek;
	QuickSeekView player_normal_quick_seek_view;
	SeekBar player_normal_seek_bar;
	TextView player_speed_value;
	boolean isHardwareDecodeSelected = false;
	float playSpeed = 1.0f;
	TextView player_normal_decode_mode;
	ImageView player_more_menu_soft_play_icon;
	TextView player_more_menu_soft_play_text;
	boolean isActivityStopped = false;
	boolean hasRotate90Clicked = false;
	LrcParseLib lrcParseLib;

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// close timer refresh
			case 111004:
				refreshCloseTimed();
				break;

			// periodic UI refresh
			case 111001:
				refreshUITimed();
				break;
			// A-B repeat time set
			case 111003:
				initAbSeekBar();
				resetAbSeekBarProgress();
				break;
			}
		}
	};

	MoboVideoView.OnVideoStateChangedListener mOnVideoStateChangedListener = new MoboVideoView.OnVideoStateChangedListener() {
		@Override
		public void afterChanged(String filePath) {

			try {

				videoWidth = mMoboVideoView.getVideoWidth();
				videoHeight = mMoboVideoView.getVideoHeight();
				changeScale(true);

				player_normal_loading.setVisibility(View.GONE);
				exchangeExtraVisible(getResources().getConfiguration().orientation);

				mMoboVideoView.switchChannels(isLeftChannelEnabled ? 1 : 0,
						isRightChannelEnabled ? 1 : 0);
				startPlay();

				durationTime = mMoboVideoView.getDuration();
				// The seek bar counts whole seconds, so 95500 ms gives a max of 95.
				player_normal_seek_bar
						.setMax(mMoboVideoView.getDuration() / 1000);

				if (dataSetting.isSavePlayTime()) {
					// Resume from the saved position only when it is positive and at least 5
					// seconds remain. durationTime is in milliseconds and the saved time in
					// seconds: 120000 ms with 116 saved leaves 4, so playback starts from the
					// beginning; 110 saved leaves 10, so it seeks.
					if (currentVideoData.getLastEndTime() > 0
							&& durationTime / 1000
									- currentVideoData.getLastEndTime() >= 5) {
						seekTo(currentVideoData.getLastEndTime());

						player_normal_seek_bar
								.setProgress(mMoboVideoView
										.getCurrentPosition() / 1000);
					}
				} else if (currentPlayTime > 0) {
					// currentPlayTime is in milliseconds; seekTo and the seek bar take whole
					// seconds.
					seekTo((int) (currentPlayTime / 1000));

					player_normal_seek_bar
							.setProgress((int) (currentPlayTime / 1000));
				}

				// 打开默认字幕
				openAllSelectSubtitle();

				startTimer();

				player_normal_decode_mode
						.setText(mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft ? getString(R.string.decode_mode_soft)
								: getString(R.string.decode_mode_hard));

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

				// No quick-seek thumbnails are built for .mboept files.
				if (!filePath.endsWith(".mboept")) {
					player_normal_quick_seek_view.setImageOf(filePath,
							mMoboVideoView.getDuration());
				}

				// Playback starts above so setup can run, then pauses here. It restarts only if
				// the earlier state was 0 and differs from the current state, or was 2.
				pausePlay();

				if ((lastPlayerState == 0 && lastPlayerState != playerState)
						|| (lastPlayerState == 2)) {
					startPlay();
				}

				// An open speed dialog keeps the video paused.
				if (dialogSpeed != null && dialogSpeed.isShowing()) {
					pausePlay();
				}

				currentVideoData.setLastDecodeMode(mMoboVideoView
						.getDecodeMode());

				initSeekInterval();

				if (dataSetting.getProgressStyleIndex() == 1) {
					player_normal_show_quick_seek.performClick();
				}

				if (playSpeed != 1.0f) {
					mMoboVideoView.setPlayMultiplier(playSpeed);
				}

				// Under hard decoding the label shows 1.00x, while playSpeed itself is kept.
				float tmpPlaySpeed = playSpeed;
				if (playSpeed != 1.0f
						&& mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_hard) {
					tmpPlaySpeed = 1.0f;
				}

				// For example, 1.5 is shown as "1.50x".
				DecimalFormat decimalFormat = new DecimalFormat("0.00");// 格式化小数
				String speedString = decimalFormat.format(tmpPlaySpeed);
				player_speed_value.setText(speedString + "x");

				// A saved sound track is restored only under hard decoding and only when its index
				// is above 0.
				if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_hard
						&& currentVideoData.soundTrackSelectedIndex > 0)
					mMoboVideoView
							.changeAudioChannel(currentVideoData.soundTrackSelectedIndex);

				if (currentVideoData.isFlip()
						&& mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft)
					mMoboVideoView.setHorizontalFlip(currentVideoData.isFlip());

				if (mMoboVideoView.getPlayState() == 1) {
					if (!currentVideoData.isFlip())
						mMoboVideoView.displayNextFrame();
				}
				// A pending 90-degree rotation is applied only under soft decoding. Otherwise the
				// flag stays set for a later load.
				if (hasRotate90Clicked) {
					if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
						hasRotate90Clicked = false;
						rotate90();
					}
				}
				// Hard decoding was requested but the video opened in soft mode. The flag is
				// cleared after every load.
				if (isHardwareDecodeSelected) {
					if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {

						Toast.makeText(
								ActivityPlayerNormal.this,
								getString(R.string.player_hardware_decode_failed),
								Toast.LENGTH_SHORT).show();
					}

				}
				isHardwareDecodeSelected = false;

				if (currentVideoPath.endsWith("mp3")) {
					new Thread() {
						@Override
						public void start() {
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
				if (dataGlobalSetting.isSpeedShortcutWindowVisible()
						&& !checkIsFuYouCourse()) {
					player_speed_layout.setVisibility(View.VISIBLE);
				} else {
					player_speed_layout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				if (!isActivityStopped) {
					playNextOrPre(true);
				}
			}

			probeHttpUrl();
		}

		@Override
		public void beforeChange(String filePath) {

		}

		@Override
		public void playFailed(String filePath, int reason) {

			isHardwareDecodeSelected = false;
			playStateMap.put(currentVideoPath, false);
			Toast.makeText(
					ActivityPlayerNormal.this,
					String.format(getString(R.string.player_play_failed),
							currentVideoPath), Toast.LENGTH_SHORT).show();
			// Close only when no entry has played successfully and either the list has at most one
			// item or the loop mode is 1, 2 or 3. The result code 0 is Activity.RESULT_CANCELED,
			// and the failing path is returned as data.
			if (!playStateMap.containsValue(true)
					&& (playList.size() <= 1
							|| playerLoopMode == 1
							|| playerLoopMode == 2 || playerLoopMode == 3)) {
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

	MoboVideoView.HardwareDecodeFailedListener hardwareDecodeFailedListener = new MoboVideoView.HardwareDecodeFailedListener() {

		@Override
		public void onDecodeFailed(String videoPath) {

			// A hardware decode failure stops the refresh timer.
			cancelTimer();
		}
	};

	MoboVideoView.VideoDelayedListener videoDelayedListener = new MoboVideoView.VideoDelayedListener() {

		@Override
		public void onVideoDelayed(int delayedTime) {
			if (dataGlobalSetting.isNeedShowVideoDelayedDialog()) {

				// The state is recorded before pausing so that afterChanged can decide whether to
				// resume.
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
}
