package com.talrolio.android.nil.sec.ui.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.backgroundplayer.BackgroundPlayerLib;
import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.sec.ui.view.DialogScreenshot;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.view.SystemShareDialogLib;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXFileObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import java.util.ArrayList;

public class ActivityPlayerNormal extends ActivityPlayerBase {

	Bitmap cutVideoImageBmp;
	ImageView player_normal_center_info_image;
	LinearLayout player_normal_center_info_layout;
	TextView player_normal_center_info_txt;
	TextView player_normal_center_info_txt_2;
	ImageView player_normal_center_picture;
	LinearLayout player_normal_quick_seek_layout;
	SeekBar player_normal_seek_bar;
	TextView player_normal_seek_info_txt;
	ImageView player_normal_show_quick_seek;

	int center_info_show_time = 3;

	boolean isPlayerSeekBarTracking = false;
	int currentSeeked = -1;
	int currentSeekedTo = 0;

	boolean isBackgroundMode = false;
	String cutVideoSavePath = "";
	Dialog shareDialog = null;
	AudioManager audioManager = null;

	/**
	 * Each call moves the volume half a step up or down. A stored volume of 0 is treated as unread
	 * and is reloaded from the music stream, scaled by the player's multiplier when available.
	 */
	void changeVolume(float disy) {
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
		// Setting 1 stores the volume on the current video, setting 2 stores it as the last global
		// value, and any other setting stores nothing. The value is saved before exchangeVolume is
		// applied.
		if (dataSetting.getBrightnessSaveSettingIndex() == 1) {
			currentVideoData.setCurrentVolume(currentVolume);
		} else if (dataSetting.getBrightnessSaveSettingIndex() == 2) {
			dataSetting.setLastVolume(currentVolume);
		}
		currentVolume = super.exchangeVolume(currentVolume);
		// Example: volume 7.5 with a maximum of 15 shows "50%".
		player_normal_center_info_txt.setText((int) (currentVolume * 100 / maxVolume) + "%");
		player_normal_center_info_txt_2.setVisibility(View.GONE);
		if (currentVolume == 0) {
			player_normal_center_info_image.setBackgroundResource(R.drawable.play_btn_sound0);
		}
	}

	/**
	 * Returns 0 when the system setting cannot be read.
	 */
	public int getScreenBrightness() {
		int nowBrightnessValue = 0;
		ContentResolver resolver = getContentResolver();
		try {
			nowBrightnessValue = Settings.System.getInt(resolver, "screen_brightness");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	int keybroadChangeVolumeCount = 0;

	/**
	 * A negative window brightness means the window follows the system setting. In that case the
	 * system value (0–255) is scaled to 0–1, so 128 gives about 0.50.
	 */
	void changeBrightness(float disy) {
		center_info_show_time = 0;
		if (lp == null) {
			lp = getWindow().getAttributes();
		}
		currentBrightness = lp.screenBrightness;
		if (currentBrightness < 0) {
			int brightness = getScreenBrightness();
			currentBrightness = ((float) brightness) / 255f;
		}
		float changeUnit = 0.03f;
		// Each call uses up one count. While the count was still positive before this call, the
		// step is 0.1 instead of 0.03.
		if (keybroadChangeVolumeCount-- > 0) {
			changeUnit = 0.1f;
		}
		currentBrightness += disy > 0 ? changeUnit : -changeUnit;
		currentBrightness = super.exchangeBrightness(currentBrightness);
		// Unlike volume, brightness is saved after exchangeBrightness is applied.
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

	int tempDisx = 0;

	/**
	 * seekType 0, 1 and 2 are the slow, medium and fast gesture steps and 3 is the button step.
	 * currentSeeked is the offset shown for this seek and currentSeekedTo is the absolute target
	 * in seconds.
	 */
	void changeProgress(int disX, int seekType) {
		// Reversing direction with the button restarts the offset count, so the text shows the
		// travel since the turn rather than the net sum.
		if (seekType == 3 && ((disX > 0 && tempDisx < 0) || (disX < 0 && tempDisx > 0))) {//转向时
			currentSeeked = 0;//进行累计
		}

		tempDisx = disX;

		center_info_show_time = 0;
		isPlayerSeekBarTracking = true;
		// A target of 0 means not yet started, so it is read from the player, which reports
		// milliseconds. At position 0 it is read again on every call.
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
			// durationTime is in milliseconds. For example, 125000 ms caps the target at 125 s.
			if (currentSeekedTo > durationTime / 1000) {
				currentSeekedTo = (int) durationTime / 1000;
			}
		} else {
			// A gesture step backwards is skipped entirely when the target is not above the step.
			// The button step instead stops at 0 and takes off only the distance it actually
			// moved.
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
					// For example, at 2 s with a 3 s button step the offset drops by 2 and the
					// target becomes 0.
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

		// The target is converted back to milliseconds so both parts use the same display format.
		String durTxt = GlobalUtils.playtime2Display(currentSeekedTo * 1000) + "/" + GlobalUtils.playtime2Display(durationTime);
		seekTxt = seekTxt + "  " + durTxt;
		if (playerLoopMode == 4) {
			player_normal_seek_info_layout.setVisibility(View.GONE);
		} else {
			player_normal_seek_info_layout.setVisibility(View.VISIBLE);
		}
		player_normal_seek_info_txt.setText(seekTxt);
	}

	int fastSeekInterval = 3;
	int mediumSeekInterval = 2;
	int lowSeekInterval = 1;
	int btnSeekInterval = 3;
	int durationLevel = 10;

	/**
	 * Picks step sizes in seconds from the duration in milliseconds. Example: 2400000 ms (40 min)
	 * is over 1500000, giving 10/5/3 and level 3.
	 */
	void initSeekInterval() {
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
		// A nonzero button step from settings wins; 0 means fall back to the fast gesture step.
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
		// The state is recorded before pausing so the share dialog can later tell whether it
		// should resume playback.
		lastPlayerState = playerState;
		if (playerState != 1) {
			pausePlay();
		}
		if (mMoboVideoView != null) {
			dialogScreenshot = new DialogScreenshot(ActivityPlayerNormal.this, currentVideoPath, mMoboVideoView);
			dialogScreenshot.setDialogActionListener(dialogActionListener);
			dialogScreenshot.showDialog();
		}
	}

	int cutType = 0;
	boolean isClosedAfterCurrentOne = false;

	/**
	 * Music and online sources never show the quick seek controls and always keep the normal seek
	 * bar. Otherwise, the button to open quick seek appears only in landscape.
	 */
	void exchangeQuickViewVisible(boolean isQuickwindowShown) {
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

	float brightness = 0f;

	/**
	 * Runs only once until isBackgroundMode is cleared. Local playback stops before the service
	 * starts.
	 */
	protected void changeToBackgroundPlay() {
		if (isBackgroundMode) {
			return;
		}
		isBackgroundMode = true;
		stopPlay();
		Intent mServiceIntent = new Intent(ActivityPlayerNormal.this, AudioPlayerService.class);
		mServiceIntent.putExtra("DATA_KEY_PLAY_INDEX", currentVideoIndex);
		ArrayList list = new ArrayList();
		// The play list reaches the service through the BackgroundPlayerLib singleton; the list
		// extra carries an empty list.
		BackgroundPlayerLib.getInstance().setPlayList(playList);
		mServiceIntent.putExtra("DATA_KEY_PLAY_LIST", list);
		mServiceIntent.putExtra("DATA_KEY_ACTION", 1);

		mServiceIntent.putExtra("DATA_KEY_LOOP_AB_START_TIME", recyle_partly_start_time);
		mServiceIntent.putExtra("DATA_KEY_LOOP_AB_END_TIME", recyle_partly_end_time);
		mServiceIntent.putExtra("DATA_KEY_IS_CLOSED_AFTER_THIS_ONE", isClosedAfterCurrentOne);
		startService(mServiceIntent);
	}

	/**
	 * The dialog is built once and then reused. The listeners read cutType and cutVideoSavePath at
	 * click time, so a later cut is shared correctly. cutType 0 is sent as an emoji, 1 as a file
	 * and 2 as an image.
	 */
	private void createShareDialog() {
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
								// The title is the part after the last "/". A path without "/" is
								// used whole.
								msg.title = cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1);

								// WeChat thumbnails are sent as a scaled 150x150 copy.
								Bitmap thumbBmp = Bitmap.createScaledBitmap(cutVideoImageBmp, 150, 150, true);
								cutVideoImageBmp.recycle();
								msg.thumbData = Global.bmpToByteArray(thumbBmp, true);

								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction("emoji");
								req.message = msg;
								// Scene 0 is the chat session scene.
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
					shareDialog.dismiss();
					// Playback resumes only when the player was in state 0 when the screenshot
					// began and is in state 1 now, and no cut is in progress.
					if (!isCut) {
						if (lastPlayerState == 0 && playerState == 1) {
							startPlay();
						}
					}
				}
			});
			shareDialog.setContentView(mLayout);
			shareDialog.setCanceledOnTouchOutside(true);
			// Cancelling by touching outside follows the same resume rule as the OK button.
			shareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					if (!isCut) {
						if (lastPlayerState == 0 && playerState == 1) {
							startPlay();
						}
					}
				}
			});

			Window win = shareDialog.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			// Only the width is overridden; the other window attributes are kept.
			lp.width = Global.dialogWidth;
			win.setAttributes(lp);
		}

		shareDialog.show();
	}

	/**
	 * The transaction id is the type followed by the current time in milliseconds, for example
	 * "img" plus the millis. A null type yields the millis alone.
	 */
	private String buildTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

}
