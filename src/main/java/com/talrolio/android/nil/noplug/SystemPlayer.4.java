package com.talrolio.android.nil.noplug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.talrolio.android.nil.noplug.lib.LogData;
import com.talrolio.android.nil.noplug.library.MediaLibrary;
import com.talrolio.android.recommend.lib.MoboShareTo;
import com.talrolio.android.view.PlayerScaleViewLib;

public class SystemPlayer extends BaseActivity implements
		MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
		MediaPlayer.OnVideoSizeChangedListener {
	public static MediaPlayer mSysMp;
	private static String filename = "";
	public static WindowManager mWindowManager = null;
	static Context mContext = null;
	FrameLayout videoLayout = null;
	SurfaceView mSysSufView;
	SurfaceHolder surfaceHolder;
	int mSdkVersion = 0;

	LinearLayout mTopMessagePanel;
	TextView tvFileName;
	TextView tvMessage;
	TextView bottomTitle;
	TextView topTitle;
	View topBg;

	View topValue;
	View bottomBg;
	View bottomValue;
	LinearLayout mPlayContollerPanel;

	ImageButton btnSeekBack;
	ImageButton btnSeek;
	RelativeLayout mbo_right_layout;
	private int videoWidth;
	private int videoHeight;
	int playerState = 2;
	boolean mShownPlayContollerPanel = true;

	boolean isBackKeyPressed = false;

	private int seekIngTime = 0;
	private int seekingPanelTime;

	ImageView switch_audio_track;

	ImageView unLockScreen = null;
	String screenLockSetting = "";
	ImageView batteryBg;
	ImageView batteryValue;
	
	FrameLayout.LayoutParams batteryParams = null;
	TextView batterInfo = null;

	String fileName = "";
	LinearLayout llSlide = null;
	MediaLibrary.MediaItem currentItem = null;
	boolean fromPlaylist = false;

	FrameLayout smallVideoViewLayout = null;
	boolean needMiniVideoWindow = true;
	public boolean needResumeToStart = false;

	LinearLayout downloadLayout = null;
	ImageView screenShot = null;

	boolean isStreaming = false;

	long subtitleLoadDely = 0L;
	LinearLayout subtitleCalibratLayout = null;

	boolean isGotSubtitle = false;
	boolean isRingCame = false;
	boolean shownAd = false;

	LogData mLogData = null;

	PlayerScaleViewLib mPlayerScaleViewLib = null;
	
	int i = 1;
	int bottomBarTime = 0;

	public long SUBTITLE_DEFER_TIME = 500;

	private RelativeLayout flVoice;
	private FrameLayout flLight;

	float currenVolume;
	float currentLight;

	boolean isVisible = true;

	private boolean hasNext = false;
	
	private Subtitle mSubtitle;

	boolean isFromSmallToNormal = false;


	int volumeShowTime = 0;
	int lightShowTime = 0;
	private FrameLayout flSeekPanel;

	// whether the screen is locked
	private boolean mLockScreen = false;
	// ticks left before the lock tips are hidden
	private int mLockTipsHideTime = 0;

	int lastState = -1;
	boolean isHomeKeyPressed;

	public class HideControllPanelThread extends Thread {
		@Override
		public void run() {
			try {
				// Fires once, 8 s after start, and hides the panel only if it is still shown. A
				// new thread starts on every onStart, so several can be pending at once.
				Thread.sleep(8000);
				if (mShownPlayContollerPanel) {
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private BatteryInfo mBatteryInfo;

	int minWidth = Global.windowMiniWidth;

	class SubtitleThread extends Thread {
		Subtitle subtitle = null;
		String subtitlePath = null;

		public SubtitleThread(String path) {
			subtitle = new Subtitle();
			subtitlePath = path;
		}

		@Override
		public void run() {
			if (subtitle.loadSubTitle(subtitlePath)) {
				mSubtitle = subtitle;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MoboShareTo.result_code_share_to) {
			// Returning from sharing must not restart playback from the beginning.
			needResumeToStart = false;
		} else if (requestCode == 9515) {
			if (data != null) {
				String path = data.getStringExtra("subtitlePath");
				if (path != null && !path.equals("")) {
					if (currentItem != null && currentItem.subtitleList != null) {
						MediaLibrary.MediaItem.Subtitle tempSubtitle = new MediaLibrary.MediaItem.Subtitle();
						tempSubtitle.name = path;
						// A type of -1 marks a subtitle the user picked from a file.
						tempSubtitle.type = -1;
						if (currentItem.subtitleList.size() > 0) {
							for (int i = 0; i < currentItem.subtitleList.size(); i++) {
								String subtitleName = currentItem.subtitleList
										.get(i).name + "";
								if (path.equals(subtitleName)) {
									currentItem.subtitleSelectedIndex = i;
									break;
								} else {
									// A new entry is added only after the last existing entry
									// fails to match. The loop then reaches the added entry, which
									// equals path, so index i + 1 selects it and the loop breaks.
									if (i == currentItem.subtitleList.size() - 1) {
										currentItem.subtitleList
												.add(tempSubtitle);
										currentItem.subtitleSelectedIndex = i + 1;
									}

								}
							}
						} else {
							currentItem.subtitleList.add(tempSubtitle);
							currentItem.subtitleSelectedIndex = 0;
						}
						initSubtitle();
					} else {
						// With no media item, the file is parsed on a background thread. mSubtitle
						// is replaced only if loading succeeds.
						new SubtitleThread(path).start();
					}
				}
			}
		}
	}

	void initVideoView() {
		mSysSufView = new SurfaceView(this);
		// Inserted at index 0 so the video sits beneath the overlay panels in the same layout.
		videoLayout.addView(mSysSufView, 0);
		surfaceHolder = mSysSufView.getHolder();
		// Push buffers are required by older platforms. From API 11 the setting is ignored.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);
		sendMessage(1, 0);
	}

	public void changeBattery(int scale, int current) {
		if(batteryBg==null||batteryValue==null){
			return;
		}
		Log.v("tag", "system:changeBattery" + scale + ":" + current);
		// A scale of 0 is treated as 100, so the width calculation below never divides by zero.
		if (scale == 0)
			scale = 100;
		int width = 100, height = 100;
		if (batteryBg.getDrawable() != null) {
			width = batteryBg.getDrawable().getIntrinsicWidth();
			height = batteryBg.getDrawable().getIntrinsicHeight();
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);

		batteryBg.setLayoutParams(params);
		// The fill width is proportional to the charge. For example, 45 of 100 on a 40 px icon
		// gives 18 px.
		int newWidth = (int) (((float) current / scale) * width);
		Log.e("", newWidth + "");
		batteryParams = new FrameLayout.LayoutParams(newWidth, height);
		batteryValue.setLayoutParams(batteryParams);
		batterInfo.setText(current + "%");
	}

	private void progressOnLock(boolean isVible) {

		if ("display_nothing".equals(screenLockSetting)) {
			topBg.setVisibility(View.GONE);
			topValue.setVisibility(View.GONE);
			bottomBg.setVisibility(View.GONE);
			bottomValue.setVisibility(View.GONE);
			topTitle.setVisibility(View.GONE);
			bottomTitle.setVisibility(View.GONE);
		} else if ("display_progress".equals(screenLockSetting)) {
			topBg.setVisibility(View.VISIBLE);
			topValue.setVisibility(View.VISIBLE);
			bottomBg.setVisibility(View.VISIBLE);
			bottomValue.setVisibility(View.VISIBLE);
			topTitle.setVisibility(View.GONE);
			bottomTitle.setVisibility(View.GONE);
		} else {
			topBg.setVisibility(View.VISIBLE);
			topValue.setVisibility(View.VISIBLE);
			bottomBg.setVisibility(View.VISIBLE);
			bottomValue.setVisibility(View.VISIBLE);
			topTitle.setVisibility(View.VISIBLE);
			bottomTitle.setVisibility(View.VISIBLE);
		}

		if (!isVible) {
			topBg.setVisibility(View.GONE);
			topValue.setVisibility(View.GONE);
			bottomBg.setVisibility(View.GONE);
			bottomValue.setVisibility(View.GONE);
			topTitle.setVisibility(View.GONE);
			bottomTitle.setVisibility(View.GONE);

			// unlock icon hide
			if (mLockScreen) {
				unLockScreen.setVisibility(View.GONE);
			}

		} else {
			if (mLockScreen) {
				unLockScreen.setVisibility(View.VISIBLE);
			}
			mbo_right_layout.setVisibility(View.VISIBLE);
			switch_audio_track.setVisibility(View.GONE);
			screenShot.setVisibility(View.GONE);

			if (mShownPlayContollerPanel) {
				switchPlayContollerPanel();
			}
			try {

				int topWight = topBg.getWidth();
				int bottomWidth = bottomBg.getWidth();
				long currentTime = mSysMp.getCurrentPosition();
				long duration = mSysMp.getDuration();

				topTitle.setText(getResources().getString(
						R.string.battery_lock)
						+ mBatteryInfo.getCurrentBattery() + "%");
				bottomTitle.setText(getResources().getString(
						R.string.progress_lock)
						+ CMPlayer.playtime2Display(currentTime));
				if (duration != 0)
					bottomValue.setLayoutParams(new RelativeLayout.LayoutParams(
							(int) (bottomWidth * currentTime / duration),
							bottomBg.getHeight()));
				if (mBatteryInfo.getBatteryScale() != 0)
					topValue.setLayoutParams(new RelativeLayout.LayoutParams(mBatteryInfo.getCurrentBattery() *topWight/ mBatteryInfo.getBatteryScale(),topBg.getHeight()));
			} catch (Exception e) {

			}
		}
	}

	private int mgetCurrentPosition() {
		int time = 0;
		try {
			time = mSysMp.getCurrentPosition();
		} catch (Exception ex) {
			time = 0;
		}
		return time;
	}

	private int mgetDuration() {
		int time = 0;
		try {
			time = mSysMp.getDuration();
		} catch (Exception ex) {
			time = 0;
		}
		return time;
	}

	private void TimerMethod() {
		runOnUiThread(Timer_Tick);
	}

	private void procPanelHide() {

		// Each counter counts down once per tick, and its panel is hidden when the counter reaches
		// 0. A negative lock-tips counter is never decremented, so those tips are never hidden
		// here.
		if (mLockTipsHideTime == 0) {
			hideLockTips();
		} else {
			if (mLockTipsHideTime > 0)
				mLockTipsHideTime--;
		}

		if (lightShowTime <= 0 && flLight.getVisibility() == View.VISIBLE) {
			flLight.setVisibility(View.GONE);
		} else
			lightShowTime--;

		if (volumeShowTime <= 0 && flVoice.getVisibility() == View.VISIBLE) {
			flVoice.setVisibility(View.GONE);
		} else
			volumeShowTime--;

		if (seekingPanelTime <= 0 && flSeekPanel.getVisibility() == View.VISIBLE) {
			flSeekPanel.setVisibility(View.GONE);
			seekIngTime = 0;
			tvFileName.setVisibility(View.VISIBLE);
			tvMessage.setVisibility(View.VISIBLE);
		} else {
			seekingPanelTime--;
		}
	}

	private String lastSubtitleText;
	private TextView tvSubtitle;

	private void procTitle(long currTime) {
		if (mSubtitle != null) {
			// The lookup time is shifted ahead by the fixed defer time plus the user's calibration
			// offset. For example, at 10000 ms with an offset of 0, the line for 10500 ms is
			// shown.
			String text = mSubtitle.getSubtitleText(currTime
					+ SUBTITLE_DEFER_TIME + subtitleLoadDely);
			if (lastSubtitleText != text) {
				subtitleCalibratLayout.setVisibility(View.VISIBLE);
				lastSubtitleText = text;
				if (text != null)
					tvSubtitle.setText(Html.fromHtml(lastSubtitleText));
				else
					tvSubtitle.setText("");
			}
		}
	}

	public void playerSeek(long seekTime) {
		try {
			// Seeks only to a target before the end. Player state errors are caught and printed.
			if (mSysMp.getDuration() > seekTime) {
				mSysMp.seekTo((int) seekTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void switchPlayContollerPanel() {
		mShownPlayContollerPanel = !mShownPlayContollerPanel;

		// The XOR is true only when the system bar's visibility differs from the new panel state,
		// so toggling it keeps both matched. It is skipped while the home key is marked as
		// pressed.
		if (isVisible ^ mShownPlayContollerPanel) {
			if (!isHomeKeyPressed)
				switchSoftKeyBarVisiblity();
		}

		if (mShownPlayContollerPanel) {
			mPlayContollerPanel.setVisibility(View.VISIBLE);
			bottomBarTime = 0;
			if (Setting.bShowBettoryMsg) {
				mTopMessagePanel.setVisibility(View.VISIBLE);
			} else {
				mTopMessagePanel.setVisibility(View.GONE);
			}
			if(isStreaming){
				downloadLayout.setVisibility(View.VISIBLE);
			}
			mbo_right_layout.setVisibility(View.VISIBLE);
			switch_audio_track.setVisibility(View.VISIBLE);
			screenShot.setVisibility(View.VISIBLE);
			unLockScreen.setVisibility(View.VISIBLE);
		} else {
			// The controller slides down by its own height over 500 ms. The right and download
			// panels slide out sideways and are set to GONE when their animations end.
			TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			mHiddenAction.setDuration(500);
			mHiddenAction.setAnimationListener(mAnmHideListener);
			TranslateAnimation rightHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 1.00f, Animation.ABSOLUTE,
							0.0f, Animation.ABSOLUTE, 0.0f);
			rightHideAnimation.setDuration(500);
			rightHideAnimation.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationEnd(Animation animation) {
					mbo_right_layout.setVisibility(View.GONE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			TranslateAnimation downloadAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.00f, Animation.ABSOLUTE,
					0.0f, Animation.ABSOLUTE, 0.0f);
			downloadAnimation.setDuration(500);
			downloadAnimation.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationEnd(Animation animation) {
					downloadLayout.setVisibility(View.GONE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationStart(Animation animation) {
				}
			});

			// Any open scale view is closed when the panel hides.
			if (mPlayerScaleViewLib != null) {
				mPlayerScaleViewLib.dismiss();
				mPlayerScaleViewLib = null;
			}
			downloadLayout.startAnimation(downloadAnimation);
			mbo_right_layout.startAnimation(rightHideAnimation);
			mPlayContollerPanel.startAnimation(mHiddenAction);
		}
	}

	void switchSoftKeyBarVisiblity() {
		if (isVisible) {
			isVisible = false;
			// Below API 11 only the flag flips, and no system bar call is made.
			if (mSdkVersion >= 11 && mSdkVersion < 14) {
				controlSystemBar(1);
			} else if (mSdkVersion >= 14) {
				controlSystemBar(2);
			}
		} else {
			isVisible = true;
			if (mSdkVersion >= 11 && mSdkVersion < 14) {
				controlSystemBar(0);
			} else if (mSdkVersion >= 14) {
				controlSystemBar(0);
			}
		}
	}

	// start player
	public static void startPlayer(Context c, long beginTime, String filePath) {
		// Stored statically and kept as the part after the last '/'. A path without '/' is kept
		// whole.
		filename = filePath.substring(filePath.lastIndexOf("/") + 1);
		Intent i = new Intent(c, SystemPlayer.class);
		i.putExtra("EXT_START_TIME", beginTime);
		i.putExtra("EXT_FILE_PATH", filePath);
		// An exact class match is required, so subclasses of PlayListActivity are not flagged as
		// playlist launches.
		if (c.getClass() == PlayListActivity.class) {
			i.putExtra("EXT_PLAY_LIST", true);
		}
		mContext = c;
		((Activity) c).startActivityForResult(i, 9515);
	}

	@Override
	protected void onStart() {
		super.onStart();
		new HideControllPanelThread().start();
		
		Log.e("CMPlayer", "onStart()");
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			seekOnClickListener.onClick(btnSeekBack);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			seekOnClickListener.onClick(btnSeek);
		} else if (keyCode == KeyEvent.KEYCODE_SPACE) {
			try {
				switchPlayState();
			} catch (Exception ex) {
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the slide panel. Only a second press saves settings and finishes.
			if (llSlide.getVisibility() == View.VISIBLE) {
				llSlide.setVisibility(View.GONE);
			} else {
				isBackKeyPressed = true;
				setPlayerResult(false);
				if (!Setting.CLOSE_GUESTURE) {
					// gesture settings
					if (fileName != null) {
						// -1 marks a level the user never changed, so no setting is saved for it.
						if (currenVolume != -1) {
							Setting.saveSetting(this, fileName + ":vol",
									currenVolume);
							Setting.saveSetting(this, "CMVolume",
									currenVolume);
							Global.defaultVolume = currenVolume;
						}
						if (currentLight != -1) {
							Setting.saveSetting(this, fileName + ":lig",
									currentLight);
							Setting.saveSetting(this, "CMLight",
									currentLight);
							Global.defaultLight = currentLight;
						}
					}
				}
				needMiniVideoWindow = false;
				finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
				|| keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN) {
			if (Global.teleplayList.size() > 1 || fromPlaylist) {
				// The index is advanced before the bounds check. A result with next = true leaves
				// the next item to the caller.
				Global.currentIndex++;
				if (Global.currentIndex >= Global.teleplayList.size()
						&& !fromPlaylist) {
					// already the last episode
					showToast(getResources().getString(R.string.no_next));
				} else {
					setPlayerResult(true);
					needMiniVideoWindow = false;
					finish();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
			seekOnClickListener.onClick(btnSeek);
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
			seekOnClickListener.onClick(btnSeekBack);
		}
		return false;
	}

	Intent setPlayerResult(boolean next) {
		hasNext = next;
		Intent i = new Intent();
		// These wrappers return 0 when the player throws, so a result can always be built.
		long currentTime = mgetCurrentPosition();
		long durationTime = mgetDuration();
		i.putExtra("next", next);
		i.putExtra("video_path", fileName);
		long start_time = currentTime;
		if (mLogData != null && MainActivity.mOperationLog != null) {
			mLogData.setEndTime(MainActivity.formatTime(start_time));
			MainActivity.mOperationLog.addLog(mLogData);
		}
		i.putExtra("EXT_START_TIME", start_time);
		i.putExtra("EXT_TOTAL_TIME", durationTime);
		setResult(RESULT_OK, i);
		return i;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.e("SystemPlayer", "onResume()");
		// Playback is resumed only when it was in state 1 before pausing and is not in state 1
		// now.
		if (lastState == 1 && playerState != 1) {
			switchPlayState();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (shownAd) {
			shownAd = false;
			initVideoView();
		} else if (needMiniVideoWindow && isHomeKeyPressed) {
			isHomeKeyPressed = false;
			if (Global.operation_of_home_key
					.equals("1")
					|| Global.operation_of_home_key
							.equals("4")) {
				// small window mode
				isFromSmallToNormal = true;
				if (mWindowManager != null)
					stopSmallVideo();
				// The player is stopped and released before the surface is resized. Failures are
				// ignored, because the player may already be released.
				try {
					if (mSysMp != null) {
						mSysMp.stop();
						mSysMp.release();
					}
				} catch (Exception e) {
				}
				stopDecodeAudio();
				if (mSysSufView != null) {
					FrameLayout.LayoutParams lp1;
					int width = minWidth;
					// With no known video size, the view defaults to 16:9 at the minimum width.
					// For example, 320 px wide gives 180 px high.
					int height = width * 9 / 16;
					if (videoWidth != 0 && videoHeight != 0) {
						width = videoWidth;
						height = videoHeight;
					}
					lp1 = new FrameLayout.LayoutParams(width, height,
							Gravity.CENTER);
					mSysSufView.setLayoutParams(lp1);
				}
			} else if (Global.operation_of_home_key
					.equals("2")) {
				// stop
				finish();
			} else if (Global.operation_of_home_key
					.equals("3")) {
				// pause playback
			}
		} else {
			if (isGotSubtitle||isRingCame ||mSysMp==null) {
				isGotSubtitle = false;
				needMiniVideoWindow = true;

				// The surface view must be removed from its current parent before addView.
				// Otherwise Android throws an IllegalStateException because the child already has
				// a parent.
				if (mSysSufView.getParent() != null) {
					if (smallVideoViewLayout != null)
						smallVideoViewLayout.removeView(mSysSufView);
					videoLayout.removeView(mSysSufView);
				}
				videoLayout.addView(mSysSufView, 0);
				surfaceHolder = mSysSufView.getHolder();
				surfaceHolder
						.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				surfaceHolder.addCallback(this);

				if (mSysSufView != null) {
					FrameLayout.LayoutParams lp1;
					int width = minWidth;
					int height = width * 9 / 16;
					if (videoWidth != 0 && videoHeight != 0) {
						width = videoWidth;
						height = videoHeight;
					}
					lp1 = new FrameLayout.LayoutParams(width, height,
							Gravity.CENTER);
					mSysSufView.setLayoutParams(lp1);
				}
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent returning the latest launch intent for this single activity.
		setIntent(intent);
	}
}
