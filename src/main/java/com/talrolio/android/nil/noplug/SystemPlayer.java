/*
 * Plays one file or stream full screen through the platform MediaPlayer drawn on a SurfaceView,
 * with gesture control of brightness, volume and position, subtitles, a lock screen and ads. Each
 * time a surface is created, surfaceCreated builds a fresh MediaPlayer and prepares it
 * synchronously; onPrepared then starts playback and seeks to mStartTime. A Timer posts Timer_Tick
 * to the UI thread once a second to draw subtitles, move the time display and count down the panel
 * time-outs. When the activity stops after the home key, onStop can release the player and rebuild
 * the surface inside a floating window added through WindowManager, and onRestart moves it back.
 * The lifecycle methods, phone and screen receivers and dialogs share playerState, lastState,
 * mStartTime, needMiniVideoWindow and showingVideoWindow.
 */
package com.talrolio.android.nil.noplug;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.talrolio.android.nil.noplug.ad.AdCreateLib;
import com.talrolio.android.nil.noplug.ad.AdCreateLibBase;
import com.talrolio.android.nil.noplug.library.MediaLibrary;
import com.talrolio.android.nil.noplug.library.NativeLibrary;
import com.talrolio.android.nil.noplug.subtitle.OpenSubtitleData;
import com.talrolio.android.nil.noplug.subtitle.OpenSubtitleListener;
import com.talrolio.android.nil.noplug.subtitle.OpensubtitleLib;
import com.talrolio.android.nil.noplug.subtitle.SubtitleDownloadThread;
import com.talrolio.android.recommend.lib.MoboShareTo;
import com.talrolio.android.view.AudioTrackDialogLib;
import com.smaato.soma.BannerView;
import java.util.ArrayList;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;
import java.lang.reflect.Method;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.OrientationEventListener;
import android.view.Window;
import com.talrolio.android.nil.noplug.ad.TableScreenAdData;
import com.talrolio.android.nil.noplug.lib.DownloadData;
import com.talrolio.android.nil.noplug.lib.DownloadService;
import com.talrolio.android.nil.noplug.weiqian.RecordLib;
import com.talrolio.android.nil.noplug.weiqian.WeiqianImageView;
import com.talrolio.android.nil.noplug.weiqian.WeiqianUtil;
import com.talrolio.android.nil.noplug.weiqian.WeiqianVideoViewLib;
import com.talrolio.android.recommend.lib.DataSaveLib;
import com.talrolio.android.recommend.lib.RecommendAdData;
import java.util.Timer;
import java.util.TimerTask;
import android.app.Activity;
import android.text.Html;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import com.talrolio.android.nil.noplug.lib.LogData;
import com.talrolio.android.view.PlayerScaleViewLib;
import android.net.Uri;
import android.os.PowerManager;
import java.io.File;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.database.DataSetObserver;
import android.media.AudioFormat;
import android.view.ViewGroup;
import com.talrolio.ad.view.MoboAdView;
import com.talrolio.android.nil.noplug.entrance.WelcomeActivity;

/**
 * 系统自带的播放器
 * <p>
 * Full-screen activity playing one file through Android's MediaPlayer on a SurfaceHolder. It
 * restores per-file volume, brightness, proportion and subtitle delay from Setting.
 * <p>
 * Plays one file through the platform MediaPlayer on a SurfaceView. When the activity stops after
 * the home key, it can move the video into a floating window added through mWindowManager.
 */
public class SystemPlayer extends BaseActivity implements MediaPlayer.OnPreparedListener,
		SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener {

	/**
	 * Native audio decoding state, kept in step by the decode helpers near the end of the class:
	 * -1 before any decoding, 1 playing, 2 paused, 3 closed. It is static, so every instance of
	 * the activity sees the same value, and onSeekComplete and switchPlayState read it to keep
	 * native audio aligned with the video.
	 */
	public static int decode_audio_state = -1;

	SurfaceView mSysSufView;

	Button subtitleAfter;

	Button subtitlePrev;

	LinearLayout searchSubtitleOnline;

	LinearLayout searchSubtitleLocal;

	ImageView switch_audio_track;

	Button localSubtitleBut;

	Button switchSubtitleBut;

	ImageView image_ad_close;

	LinearLayout image_ad_layout;

	SeekBar playerSeekBar;

	ImageView player_back;

	/**
	 * 2 until onCreate finishes its set-up and sets it to 1; after that 1 means playing and 0
	 * paused. onConfigurationChanged skips all rescaling while it is still 2.
	 */
	int playerState = 2;
	/**
	 * Playback position in milliseconds to resume from. It starts from the EXT_START_TIME extra
	 * and is refreshed whenever the player is paused, collapsed, stopped or moved to the floating
	 * window; onPrepared seeks to it when it is above 0.
	 */
	private long mStartTime = 0;
	String fileName = "";
	MediaLibrary.MediaItem currentItem = null;

	/**
	 * Non-null only while the floating window exists: initSmallViewLayout sets it, and the close
	 * button and stopSmallVideo clear it. Being static, it is shared across instances.
	 */
	public static WindowManager mWindowManager = null;

	/**
	 * Layout of the floating window; x and y are its top-left position on screen, changed by drags
	 * and copied into Global.lastX and Global.lastY.
	 */
	WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	public RelativeLayout smallVideoView = null;

	LinearLayout bottomBar = null;

	/**
	 * True by default. onStop reads it to choose between moving into the floating window (or
	 * stopping the player) and reporting a result and finishing; every path that finishes on
	 * purpose sets it false first so onStop finishes rather than minimizing.
	 */
	boolean needMiniVideoWindow = true;

	/**
	 * True while the floating window is attached. Receivers, dialogs and the error listener choose
	 * between pauseSmallVideo/startSmallVideo and switchPlayState based on it.
	 */
	boolean showingVideoWindow = false;

	/**
	 * Set when the share chooser opens. The next onStop after a home key press skips creating the
	 * floating window once and clears it; a share result also clears it in onActivityResult.
	 */
	public boolean needResumeToStart = false;

	ImageView smallLogo = null;

	ImageView screenShot = null;

	/**
	 * Subtitle offset in milliseconds, added to the playback position when looking up subtitle
	 * text. The calibration buttons move it by 500 ms steps, and release saves it per file under
	 * the key "<path>:subtitle_dely".
	 */
	long subtitleLoadDely = 0;

	private Subtitle mSubtitle;

	TextView subtitleCalibration = null;

	ProgressBar searchProgress = null;

	/**
	 * True while the file explorer is open to pick a subtitle. onStop then stops the player
	 * instead of finishing, and onRestart and onPrepared rebuild the surface and restore the
	 * paused or playing state.
	 */
	boolean isGotSubtitle = false;

	int i = 1;

	/**
	 * Timer_Tick ticks since the side bar was last used; the bar hides once this passes 5. The
	 * subtitle calibration buttons reset it so the bar stays open while adjusting.
	 */
	int rightToolsBarTime = 0;

	/**
	 * Top bar of the floating window. Any touch shows it, and myHandler hides it together with
	 * bottomBar after three of its messages without a touch.
	 */
	LinearLayout toolsBar = null;

	/**
	 * Touch handling for the floating window: one finger drags the window, a second finger placed
	 * more than 30 px away starts a pinch that rescales it, and two quick taps without moving the
	 * window toggle play and pause on the second tap's release.
	 */
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		float endX;
		float endY;
		float disX;
		float disY = 0;
		long firstClickTime = 0;
		long secondClickTime = 0;
		boolean hasDoubleClicked = false;
		int startPointX;
		int startPointY;
		final static int NONE = 0;
		final static int DRAG = 1;
		final static int ZOOM = 2;
		final int scaleBase = 30;
		int action_mode = NONE;
		float oldDist = 1f;
		float newDist = 1f;
		int flag = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean returnValue = false;
			endX = event.getRawX();
			endY = event.getRawY();
			// Restarts the count myHandler uses to hide the floating window's bars, so the bars
			// stay up while the user keeps touching.
			times = 0;
			if (toolsBar.getVisibility() == View.GONE) {
				toolsBar.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
			}
			// Masking removes the pointer index bits, so the second finger's down and up events
			// match ACTION_POINTER_DOWN and ACTION_POINTER_UP.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				action_mode = NONE;
				// The toggle runs on release, after ACTION_DOWN of the second tap has decided
				// whether the pair counts as a double tap.
				if (hasDoubleClicked) {
					if (playerState == 1)
						pauseSmallVideo();
					else {
						startSmallVideo();
					}
				}
				break;
			case MotionEvent.ACTION_DOWN:
				// Offset between the finger's raw screen position and the window origin, kept so
				// the window follows the finger without jumping. Finger at 300,200 with the window
				// at 250,150 gives 50,50; moving the finger to 400,260 places the window at
				// 350,210.
				disX = endX - wmParams.x;
				disY = endY - wmParams.y;
				action_mode = DRAG;
				hasDoubleClicked = false;
				// A firstClickTime of 0 means no tap is pending. The second tap compares against
				// the first, and both times reset afterwards, so a third tap begins a new pair.
				if (firstClickTime == 0) {
					startPointX = wmParams.x;
					startPointY = wmParams.y;
					firstClickTime = System.currentTimeMillis();
				} else if (secondClickTime == 0) {
					// a second tap within 900 ms and 20 px of the first counts as a double click
					int disX = wmParams.x - startPointX;
					// The distance is taken between the window origin recorded at the first tap
					// and the current origin, so dragging the window between taps cancels the
					// double tap. A move of 12 px right and 16 px down gives exactly 20, which is
					// not below 20 and so does not count.
					int disY = wmParams.y - startPointY;
					double distance = Math.sqrt(disX * disX + disY * disY);
					secondClickTime = System.currentTimeMillis();
					if ((secondClickTime - firstClickTime) < 900
							&& distance < 20) {
						hasDoubleClicked = true;
					}
					firstClickTime = 0;
					secondClickTime = 0;
				}
				// Re-applies the current position, which also records it in Global.lastX and
				// Global.lastY.
				updateViewPosition(wmParams.x, wmParams.y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (action_mode == DRAG) {
					// DRAG is only set on ACTION_DOWN; once a second finger switches the mode to
					// ZOOM, moves rescale the window until all fingers lift.
					updateViewPosition((int) (endX - disX), (int) (endY - disY));
				} else {
					newDist = spacing(event);
					// The spread is compared with oldDist from the pointer-down, not with the
					// previous move, and flag only increments when the change passes 10 px, so
					// only every third such move rescales by 7 percent. From oldDist 100, a spread
					// of 115 grows the window by 1.07 on the first, fourth, seventh such move.
					if (Math.abs(newDist - oldDist) > 10 && flag++ % 3 == 0) {
						if (newDist - oldDist > 10) {
							rescaleVideoView(1.07f);
						} else if (oldDist - newDist > 10) {
							rescaleVideoView(0.93f);
						}
					}
					break;
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// With the fingers 30 px or closer, the gesture stays a drag.
				if (oldDist > 30f) {
					action_mode = ZOOM;
				}
				break;
			}
			// Every view except smallLogo reports the touch as consumed; returning false for the
			// logo lets its click listener still receive the click that restores the window.
			if (smallLogo != v) {
				returnValue = true;
			}
			return returnValue;
		}
	};

	/**
	 * Clicks from the floating window's buttons and from the lock and audio track icons on the
	 * full screen.
	 */
	View.OnClickListener small_click_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (smallLogo == v) {
				// Remembers play or pause before the window is rebuilt, so onPrepared of the new
				// player can restore it.
				lastState = playerState;
				restoreWindow();
			} else {
				switch (v.getId()) {
				case R.id.ivLockIcon:
					// Unlocking gives orientation back to the user when rotation is enabled, and
					// the lock screen overlay and icon are switched by unlockPanel or lockPanel.
					if (mLockScreen) {
						if (Global.screen_ratation) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
						}
						if (Global.screenTips) {
							showToast(getResources().getString(
									R.string.unlock_screen));
						}
						unlockPanel();
					} else {
						lockPanel();
						if (Global.screenTips) {
							showToast(getResources().getString(
									R.string.lock_screen));
						}
					}
					break;
				case R.id.small_video_view_contraller:
					startSmallVideo();
					break;
				// Collapses the floating window to its logo; the position is kept first because
				// minimizeWindow stops and releases the player.
				case R.id.mobo_logo:
					if (mSysMp.isPlaying()) {
						mStartTime = mSysMp.getCurrentPosition();
					}
					minimizeWindow();
					break;
				// Brings the activity back to the front with a launcher-style intent on the
				// application context, which requires FLAG_ACTIVITY_NEW_TASK; onRestart then moves
				// the video back into the full screen.
				case R.id.mobo_open:
					lastState = playerState;
					if (mSysMp.isPlaying()) {
						mStartTime = mSysMp.getCurrentPosition();
					}
					try {
						Intent i = new Intent(SystemPlayer.this,
								SystemPlayer.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						i.setAction(Intent.ACTION_MAIN);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addCategory(Intent.CATEGORY_LAUNCHER);
						SystemPlayer.this.getApplicationContext().startActivity(
								i);
					} catch (Exception e) {

					}
					break;
				case R.id.smaller:
					rescaleVideoView(0.77f);
					break;
				case R.id.bigger:
					rescaleVideoView(1.3f);
					break;
				// Finishes the activity and removes the floating view; clearing the fields makes
				// later code treat the floating window as gone.
				case R.id.close:
					if (mWindowManager != null && smallVideoView != null) {
						finish();
						mWindowManager.removeView(smallVideoView);
						mWindowManager = null;
						smallVideoView = null;
						showingVideoWindow = false;
					}
					break;
				case R.id.bottom_play:
					if (playerState == 1)
						pauseSmallVideo();
					else {
						startSmallVideo();
					}
					break;
				// Opens the audio track chooser; the choice comes back through
				// mDecodeChangedListener.
				case R.id.switch_audio_track:
					AudioTrackDialogLib audioTrackDialogLib = new AudioTrackDialogLib();
					audioTrackDialogLib.showDialog(currentItem, SystemPlayer.this,
							mDecodeChangedListener, decodeAudioBySoft);
					break;
				default:
					break;
				}
			}
		}
	};

	 /**
	  * Receives the chosen audio track and whether it should be decoded natively. Both are stored
	  * on the media item so onSeekComplete can start native decoding again for the same track.
	  */
	 AudioTrackDialogLib.DecodeChangedListener mDecodeChangedListener = new AudioTrackDialogLib.DecodeChangedListener() {

		@Override
		public void onOk(int index, boolean select) {
			decodeAudioBySoft = select;
			if (currentItem != null) {
				currentItem.soundTrackSelectedIndex = index;
				currentItem.decodeAudioBySoft = select;
			}
			// Native decoding runs on AudioDecoderThread, which mutes the MediaPlayer. Switching
			// it off only closes a native session that is playing or paused (state 1 or 2) and
			// then restores the MediaPlayer to full volume.
			if (decodeAudioBySoft) {
				AudioDecoderThread thread = new AudioDecoderThread(index);
				thread.start();
			} else {
				if (decode_audio_state == 1 || decode_audio_state == 2) {
					stopDecodeAudio();
					mSysMp.setVolume(1, 1);
				}
			}
		}
	};

	boolean decodeAudioBySoft = false;
	int index_of_audio_track = 0;

	/**
	 * Seek bar of the floating window, whose range is 0 to 100 percent (set in
	 * initSmallViewLayout). Releasing at 25 on a 120000 ms file seeks to 30000 ms.
	 */
	SeekBar.OnSeekBarChangeListener smallSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			try {
				long current = (long) ((mSysMp.getDuration() * seekBar.getProgress()) / 100);
				playerSeek(current);
			} catch (Exception e) {
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}
	};

	int times = 0;

	/**
	 * Handler for the floating window: message 0 shrinks an oversized surface back to screen width
	 * and, after three messages without a touch, hides the top and bottom bars.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			times++;
			int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			int screenHeigh = getWindowManager().getDefaultDisplay()
					.getHeight();
			switch (msg.what) {
			case 0:
				// Rescaling by 1 only re-applies the size limits, bringing the surface back within
				// the display width.
				if (mSysSufView.getWidth() > screenWidth) {
					rescaleVideoView(1f);
				}
				if (toolsBar != null) {
					if (toolsBar.getVisibility() == View.VISIBLE && times >= 3) {
						toolsBar.setVisibility(View.GONE);
						bottomBar.setVisibility(View.GONE);
						times = 0;
					}
				}
				break;
			}
		}
	};

	/**
	 * Dialog ids accepted by showDialogs; the first two share one dialog and differ only in what
	 * OK does.
	 */
	final int dialog_msg_no_wifi = 1;

	final int dialog_msg_network_changed = 2;

	final int dialog_msg_change_subtitle = 3;

	AdCreateLib mAdCreateLib = null;

	View adView = null;

	/**
	 * Shows the close button and the banner once an ad loads, and removes the ad view again if
	 * loading fails.
	 */
	AdCreateLib.OnAdLoadedListener mOnAdLoadedListener = new AdCreateLib.OnAdLoadedListener() {

		@Override
		public void onLoadedFailed(AdCreateLibBase adLib,
				AdCreateLib adCreateLib) {
			image_ad_layout.removeView(adView);
			image_ad_close.setVisibility(View.GONE);
		}

		@Override
		public void onLoaded(AdCreateLibBase adLib, AdCreateLib adCreateLib) {
			image_ad_layout.setVisibility(View.VISIBLE);
			image_ad_close.setVisibility(View.VISIBLE);
			if (adView != null) {
				// Only this banner view type is resized, to the size the ad library reports.
				if (adView instanceof BannerView) {
					int width = mAdCreateLib.getAdWidth();
					int height = mAdCreateLib.getAdHeight();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
							height);
					adView.setLayoutParams(params);
				}
			}
		}
	};

	/**
	 * Watches connectivity changes and, when the active network type changes while wifi is
	 * unavailable and mobile data is available, pauses playback and shows the network-changed
	 * dialog.
	 */
	BroadcastReceiver networkListener = new BroadcastReceiver() {
		int lastNetworkState = -1;

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager objConMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo aciveNetwork = objConMan.getActiveNetworkInfo();
			NetworkInfo mobileNetwork = objConMan
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetwork = objConMan
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (aciveNetwork != null) {
				// Nothing happens while background data is switched off.
				if (objConMan.getBackgroundDataSetting()) {
					int networkState = aciveNetwork.getType();
					if (lastNetworkState != networkState) {
						if (!wifiNetwork.isAvailable()) {
							if (mobileNetwork.isAvailable()) {
								showDialogs(dialog_msg_network_changed);
								try {
									if (mSysMp.isPlaying()) {
										if (showingVideoWindow)
											pauseSmallVideo();
										else
											switchPlayState();
									}
								} catch (Exception e) {
								}
							}
						}
					}
					// Updated after the check, so the first broadcast, compared against the
					// initial -1, always counts as a change.
					lastNetworkState = networkState;
				}
			}

		}
	};

	private final int msg_show_ad = 1;
	private final int msg_hide_ad = 2;
	private final int msg_refrsh_seek = 3;
	/**
	 * UI-thread handler for ad messages and the time display; sendMessage fills what and arg1.
	 * initVideoView sends (1,0) for the opening video ad, the play button sends (1,1) before
	 * pausing for the pause ad, onPrepared sends (2,0) and a resume sends (2,1) to hide them.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msg_show_ad:
				showAd(msg.arg1);
				break;
			case msg_hide_ad:
				hideAd(msg.arg1);
				break;
			// arg1 carries the position in milliseconds while the seek bar works in seconds. A
			// 5400000 ms file gives a maximum of 5400, and a position of 61500 ms gives progress
			// 61.
			case msg_refrsh_seek:
				long mDuration = mgetDuration();
				tvCurrTime.setText(CMPlayer.playtime2Display(msg.arg1));
				tvDtime.setText(CMPlayer.playtime2Display(mDuration));
				playerSeekBar.setMax((int) mDuration / 1000);
				playerSeekBar.setProgress(msg.arg1 / 1000);
				break;
			}
		}
	};

	/**
	 * Clicks on the back button, the share button and the subtitle controls of the side bar.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (player_back == v) {
				// Reuses the back key path, so volume and brightness are saved the same way as
				// with the hardware key.
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			} else if (v == screenShot) {
				// The share text uses the media item's display name when the file is in the
				// library, otherwise the full path.
				String sharedName;
				if (currentItem != null)
					sharedName = currentItem.fileName;
				else
					sharedName = fileName;
				MoboShareTo to = new MoboShareTo(SystemPlayer.this);
				to.sharedTo(
						MediaLibrary.getThumbPath(fileName),
						"MoboPlayer",
						String.format(getString(R.string.share_content),
								sharedName,
								"https://play.google.com/store/apps/details?id=com.talrolio.android.nil"));

				// Keeps the next onStop from opening the floating window while the share chooser
				// covers the player.
				needResumeToStart = true;
			} else {
				// needMiniVideoWindow is cleared so onStop stops the player instead of minimizing;
				// the picked path returns to onActivityResult with request code 9515.
				if (v == searchSubtitleLocal || v == localSubtitleBut) {
					isGotSubtitle = true;
					needMiniVideoWindow = false;
					Intent i = new Intent(SystemPlayer.this,
							ActivitySDCardFileExplorer.class);
					i.putExtra("from_activity", 0);
					startActivityForResult(i, 9515);
				} else if (v == searchSubtitleOnline || v == onLineSubtitleBut) {
					// Both search controls stay disabled until OpensubtitleRunnable enables them
					// again after the search ends.
					searchSubtitleOnline.setEnabled(false);
					onLineSubtitleBut.setEnabled(false);

					searchProgress.setVisibility(View.VISIBLE);
					OpensubtitleLib opensubtitle = new OpensubtitleLib(
							SystemPlayer.this, fileName, 1);
					opensubtitle.setOpenSubtitleListener(openSubtitleListener);
					opensubtitle.start();
				} else if (v == subtitlePrev) {
					// Shows subtitles 500 ms earlier per tap; resetting rightToolsBarTime keeps
					// the side bar open while adjusting.
					rightToolsBarTime = 0;
					subtitleLoadDely -= 500;
				} else if (v == subtitleAfter) {
					rightToolsBarTime = 0;
					subtitleLoadDely += 500;
				} else if (v == subtitleCalibration) {
					subtitleLoadDely = 0;
				} else if (v == switchSubtitle || v == switchSubtitleBut) {
					showDialogs(dialog_msg_change_subtitle);
				}
				// The label shows the delay in seconds with a sign: -1500 ms shows as -1.5 and 500
				// ms as +0.5. It is refreshed after every click in this branch, including the
				// search buttons.
				String delyStr = subtitleLoadDely < 0 ? String
						.valueOf((subtitleLoadDely) / 1000f) : "+"
						+ (subtitleLoadDely) / 1000f;
				subtitleCalibration.setText(
						String.format(
								getString(R.string.subtitle_calibration), delyStr));
			}
		}
	};

	/**
	 * The seek buttons (and the keys that stand for them) jump 10 s forward or back; a tap on the
	 * seek panel's time or its OK button closes the panel.
	 */
	View.OnClickListener seekOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			bottomBarTime = 0;
			if (v == btnSeek) {
				// playerSeek ignores a target at or beyond the duration, so a forward jump near
				// the end does nothing.
				playerSeek(mgetCurrentPosition() + 10000);
			} else if (v == btnSeekBack) {
				// Backward jumps are clamped at the start of the file.
				playerSeek(Math.max(0, mgetCurrentPosition() - 10000));
			} else {
				flSeekPanel.setVisibility(View.GONE);
				seekIngTime = 0;
				tvFileName.setVisibility(View.VISIBLE);
				tvMessage.setVisibility(View.VISIBLE);
			}
		}
	};

	/** Each tap moves the picture to the next display mode. */
	View.OnClickListener mFullScreenOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			changeScale();
		}
	};

	/** Touches on the picture go to the gesture detector: taps, double taps and drags. */
	View.OnTouchListener mGestureTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mGestureDetector.onTouchEvent(event);
			return true;
		}
	};

	/** A tap on the battery or message shows the battery level. */
	View.OnClickListener batteryInfoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showToast(getString(R.string.battery_lock) + mBatteryInfo.getCurrentBattery() + "%");
		}
	};

	/**
	 * Runs each second on the UI thread: the subtitle line, the time-outs of the panels and the
	 * time display. The controller panel and the side bar hide after 5 s without use.
	 */
	Runnable Timer_Tick = new Runnable() {
		@Override
		public void run() {
			int current = mgetCurrentPosition();
			procTitle(current);
			procPanelHide();
			// While the user drags the seek bar, the time refresh and the panel time-out pause, so
			// the dragged label is not overwritten.
			if (!isPlayerSeekBarTracking) {
				sendMessage(msg_refrsh_seek, current);
				// Any interaction resets bottomBarTime; it is incremented before the comparison,
				// so the panel hides on the sixth tick after the last reset.
				if (mShownPlayContollerPanel && ++bottomBarTime > 5) {
					switchPlayContollerPanel();
				}
			}
			if (llSlide.getVisibility() == View.VISIBLE && ++rightToolsBarTime > 5) {
				llSlide.setVisibility(View.GONE);
			}
		}
	};

	/** The controller panel and the top bar go once their hiding animation ends. */
	Animation.AnimationListener mAnmHideListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			mPlayContollerPanel.setVisibility(View.GONE);
			mTopMessagePanel.setVisibility(View.GONE);
		}
	};

	/**
	 * Results of the last online subtitle search. The chooser dialog, onClickListener and
	 * SubtitleAdapter all index into this list.
	 */
	ArrayList<OpenSubtitleData> subtitleList = new ArrayList<OpenSubtitleData>();

	OpenSubtitleListener openSubtitleListener = new OpenSubtitleListener() {

		@Override
		public void onSearchFinished(ArrayList<OpenSubtitleData> list) {
			// A null or empty result keeps the previous list and only restores the search controls.
			if (list != null && list.size() > 0) {
				subtitleList.clear();
				subtitleList.addAll(list);
				// These callbacks arrive off the UI thread, so the dialog is shown through
				// runOnUiThread; flag 2 shows the chooser, flag 1 only restores the controls.
				runOnUiThread(new OpensubtitleRunnable(2));
			} else {
				runOnUiThread(new OpensubtitleRunnable(1));
			}
		}

		@Override
		public void onDecompressFinished(String filePath) {
			// Loads the downloaded file; only a file that parses becomes the current subtitle, and
			// the controls are restored either way.
			Subtitle subtitle = new Subtitle();
			if (subtitle.loadSubTitle(filePath)) {
				mSubtitle = subtitle;
				MediaLibrary.MediaItem.Subtitle s = new MediaLibrary.MediaItem.Subtitle();
				s.name = filePath;
				s.type = -1;
				// The index is taken before the add so it points at the entry being appended. A
				// list of 3 gives index 3. Without a media item only mSubtitle is set.
				if (currentItem != null) {
					// The new entry goes into the media item list so the switch dialog can offer
					// it later.
					currentItem.subtitleSelectedIndex = currentItem.subtitleList
							.size();
					currentItem.subtitleList.add(s);
				}
			}
			runOnUiThread(new OpensubtitleRunnable(1));
		}

		@Override
		public void onError(String messageId) {
			runOnUiThread(new OpensubtitleRunnable(1));
		}

	};

	/**
	 * Starts downloading the chosen result; which indexes subtitleList in the same order the
	 * chooser's items were built.
	 */
	DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			OpenSubtitleData data = subtitleList.get(which);
			SubtitleDownloadThread downloadThread = new SubtitleDownloadThread(
					data.SubDownloadLink, fileName, data.SubFileName);
			downloadThread.setOpenSubtitleListener(openSubtitleListener);
			downloadThread.start();
			dialog.cancel();
		}
	};

	/**
	 * Set by HomeKeyBroadCastReceiver. onStop and onRestart read it to handle the floating window,
	 * and while it is set the soft key bar is left alone.
	 */
	boolean isHomeKeyPressed = false;

	public AudioTrack mAudio = null;


    /**
     * Music stream volume in fractional steps so small swipes add up. -1 means unchanged, in which
     * case nothing is saved on exit.
     */
    float currenVolume = -1;
    AudioManager audioManager;
    Toast toast = null;
    private TextView tvLight;
    private FrameLayout flLight;
    private RelativeLayout flVoice;
    int lastVideoWidth = 0;
    int lastVideoHeight = 0;

    int mSdkVersion = 0;

    int lastInterval = -1;

    /**
     * Display mode 0 to 6: 0 video's own size, 1 fit keeping the ratio, 2 fill the screen, 3 16:9,
     * 4 4:3, 5 32:9, 6 custom ratio. changeScale increments before applying, so code that wants to
     * re-apply the current mode decrements first.
     */
    int displayMode = 1;

    int displayCustomScaleWidth = 0;
    int displayCustomScaleHeight = 0;

    /**
     * Width limits in pixels for resizeVideoView; the height follows the current aspect ratio.
     */
    int minVideoWidth = 240;
    int maxVideoWidth = 2160;

    /**
     * Last angle from the orientation sensor, in degrees. initInterval, setOrientation and
     * changeOrientation bucket it.
     */
    int angulation = 0;

    /**
     * Cleared on API levels 11 to 13, where the orientation code treats the natural orientation as
     * landscape and swaps the mappings.
     */
    boolean isVerticleDefault = true;

    int bottomBarTime = 0;

    int volume = 0;

    /**
     * Ticks the brightness and zoom popup stays visible; procPanelHide counts it down.
     */
    int lightShowTime = 0;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Skipped until onCreate sets playerState. Clearing w and h makes onScroll read the new
        // screen size. Decrementing then calling changeScale re-applies the current mode to the
        // new screen: mode 3 becomes 2 and then 3 again, while mode 0 becomes -1, is raised to 0
        // and ends as 1.
        if (playerState != 2) {
            w = 0;
            h = 0;
            if (SystemPlayer.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The seek buttons only show in landscape, and never when internal_type is 1.
                btnSeek.setVisibility(View.VISIBLE);
                btnSeekBack.setVisibility(View.VISIBLE);
                if (Global.internal_type == 1)
                    btnSeekBack.setVisibility(View.GONE);
                if (Global.internal_type == 1)
                    btnSeek.setVisibility(View.GONE);
                displayMode--;
                if (displayMode == -1)
                    displayMode = 0;
                changeScale();
            } else if (SystemPlayer.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                btnSeek.setVisibility(View.GONE);
                btnSeekBack.setVisibility(View.GONE);
                displayMode--;
                if (displayMode == -1)
                    displayMode = 0;
                changeScale();
            }
        }

    }

    /**
     * One Toast is reused so a new message replaces the last; its view is rebuilt each time with
     * shadowed text.
     */
    private void showToast(String content) {
        if (toast == null)
            toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        LinearLayout layout = new LinearLayout(SystemPlayer.this);
        TextView textview = new TextView(SystemPlayer.this);
        textview.setText(content);
        textview.setShadowLayer(1, 1, 1, Color.BLACK);
        layout.addView(textview);
        toast.setView(layout);
        toast.show();
    }

    View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener = null;

    /**
     * Shows or hides the system bars by calling setSystemUiVisibility through reflection on the
     * decor view. It acts only on API levels 11 to 13 or on devices that report no permanent menu
     * key, and any reflection failure is ignored.
     */
    void controlSystemBar(final int visiblity) {
        try {
            View v = this.getWindow().getDecorView();
            if (mSdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                v.setOnSystemUiVisibilityChangeListener(mOnSystemUiVisibilityChangeListener);
            }
            if ((mSdkVersion >= Build.VERSION_CODES.HONEYCOMB && mSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    || (!hasPermanentMenuKey())) {
                Method setSystemUiVisideMethod = v.getClass().getMethod(
                        "setSystemUiVisibility", int.class);
                setSystemUiVisideMethod.invoke(v, visiblity);

                // Hiding the navigation bar changes the layout area, so the last computed surface
                // size is applied again.
                if (visiblity == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                    if (lastVideoWidth != 0 && lastVideoHeight != 0) {
                        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
                                lastVideoWidth, lastVideoHeight, Gravity.CENTER);
                        mSysSufView.setLayoutParams(lp1);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Asks ViewConfiguration through reflection whether the device has a hardware menu key. When
     * the method is missing or the call fails it answers true, which makes controlSystemBar skip
     * its second condition.
     */
    boolean hasPermanentMenuKey() {
        ViewConfiguration configuration = ViewConfiguration.get(this);
        try {
            Method hasPermanentMethod = configuration.getClass().getMethod("hasPermanentMenuKey");
            Object v = hasPermanentMethod.invoke(configuration);
            if (v != null) {
                if (v instanceof Boolean)
                    return Boolean.parseBoolean(v.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Reads the API level from the Build.VERSION.SDK string; a parse failure leaves 0.
     */
    void setIsVerticleDefault() {
        try {
            mSdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            mSdkVersion = 0;
        }
        if (mSdkVersion > 10 && mSdkVersion < 14) {
            isVerticleDefault = false;
        }
    }

    /**
     * Locks the screen to the orientation matching the current angle, used when the menu key locks
     * the panel. For a portrait-natural device, 45 to 135 degrees gives reverse landscape, 136 to
     * 224 reverse portrait, 225 to 315 landscape, and anything else portrait; 90 degrees gives
     * reverse landscape.
     */
    void setOrientation() {
        if (angulation >= 45 && angulation <= 315) {
            if (angulation >= 45
                    && angulation <= 135) {
                if (isVerticleDefault)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (angulation > 135
                    && angulation < 225) {
                if (isVerticleDefault)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else if (angulation >= 225
                    && angulation <= 315) {
                if (isVerticleDefault)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
        } else {
            if (isVerticleDefault)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Buckets the angle into 1 to 4: 45 to 135 is 2, 136 to 224 is 3, 225 to 315 is 4, anything
     * else 1. An angle of 100 gives 2 and 200 gives 3. The orientation listener only acts when the
     * bucket changes.
     */
    public void initInterval() {
        if (angulation >= 45 && angulation <= 315) {
            if (angulation >= 45
                    && angulation <= 135) {
                interval = 2;
            } else if (angulation > 135
                    && angulation < 225) {
                interval = 3;
            } else if (angulation >= 225
                    && angulation <= 315) {
                interval = 4;
            }
        } else {
            interval = 1;
        }
        if (lastInterval == -1) {
            lastInterval = interval;// 第一次进入时设置last时间间隔
        }
    }

    /**
     * Only ever requests a landscape orientation, so with auto-rotation off the picture flips
     * between the two landscape sides and never turns to portrait; buckets with no matching branch
     * leave the orientation as it is.
     */
    void changeOrientation() {
        if (angulation >= 45 && angulation <= 315) {
            if (angulation >= 45
                    && angulation <= 135) {
                if (isVerticleDefault)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else if (angulation > 135
                    && angulation < 225) {
                if (!isVerticleDefault)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else if (angulation >= 225
                    && angulation <= 315) {
                if (isVerticleDefault)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (!isVerticleDefault) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();

        // The menu key toggles the lock; locking also fixes the orientation when rotation is
        // enabled. The key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU && action == KeyEvent.ACTION_DOWN) {
            if (mLockScreen) {
                if (Global.screen_ratation)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                if (Global.screenTips)
                    showToast(getResources().getString(R.string.unlock_screen));
                unlockPanel();
            } else {
                if (Global.screen_ratation)
                    setOrientation();
                if (Global.screenTips)
                    showToast(getResources().getString(R.string.lock_screen));
                lockPanel();
            }
            return true;
        }

        // Created lazily; volume holds the stream maximum that changeVolumeView clamps against.
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            if ("volume_key_valume".equals(Global.volumeKeySetting)) {

                // The system level is read only when the popup is hidden, so repeated presses
                // build on this activity's own fractional value.
                if (flVoice.getVisibility() == View.GONE) {
                    flVoice.setVisibility(View.VISIBLE);
                    currenVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                // Both the down and up events reach here; only down changes the value, but the
                // popup refreshes for both. Returning true keeps the system volume UI from
                // showing.
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && action == KeyEvent.ACTION_DOWN) {
                    currenVolume += 1;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && action == KeyEvent.ACTION_DOWN) {
                    currenVolume -= 1;
                }
                changeVolumeView();
            } else if ("volume_key_progress".equals(Global.volumeKeySetting)) {
                // In this mode volume up seeks 10 s forward and volume down 10 s back, through the
                // same listener as the buttons.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        seekOnClickListener.onClick(btnSeek);
                    } else {
                        seekOnClickListener.onClick(btnSeekBack);
                    }
                }
            }

            return true;
        } else {
            // While locked, every other key only shows the lock tips and is consumed.
            if (mLockScreen) {
                showLockTips();
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }
    }

    /**
     * Always answers true whatever the path.
     */
    public static boolean checkPlayerSystemMode(String path) {
        boolean result = true;// 支持系统解码
        return result;
    }

    void changeScale() {
        // The ratio of the video's own size, used only by mode 1.
        float videoScale = (float) videoWidth / (float) videoHeight;
        this.displayMode++;
        Log.e("SystemPlayer", "mFullScreenOnClickListener-->displayMode=" + displayMode);
        bottomBarTime = 0;
        // Wraps from 6 back to 0.
        if (displayMode > 6) {
            displayMode = 0;
        }

        int dstWidth = 0;
        int dstHeight = 0;
        // Sizes are computed against the real screen size.
        Global.getRealSize(this);
        int h = Global.realScreenHeight;
        int w = Global.realScreenWidth;
        // Custom ratio fitted to the screen. On 1920 by 1080 with a 2:1 ratio, the screen ratio
        // 1.78 is below 2, so the target is 1920 by 960. While either custom value is 0 the target
        // stays 0 by 0.
        if (displayMode == 6) {
            if (displayCustomScaleWidth != 0 && displayCustomScaleHeight != 0) {
                float screenProportion = (float) w / (float) h;
                float tempProportion = (float) displayCustomScaleWidth / (float) displayCustomScaleHeight;
                if (screenProportion > tempProportion) {
                    dstWidth = h * displayCustomScaleWidth / displayCustomScaleHeight;
                    dstHeight = h;
                } else {
                    dstWidth = w;
                    dstHeight = w * displayCustomScaleHeight / displayCustomScaleWidth;
                }
            }
        } else if (displayMode == 0) {
            dstWidth = videoWidth;
            dstHeight = videoHeight;
        } else if (displayMode == 1) {
            // Fits the video inside the screen: a 640 by 480 video on 1920 by 1080 has ratio 1.33,
            // 1080 times 1.33 is 1440, below 1920, so it becomes 1440 by 1080.
            if (w > (int) (h * videoScale)) {
                w = (int) (h * videoScale);
            } else {
                h = (int) (w / videoScale);
            }
            dstWidth = w;
            dstHeight = h;
        } else if (displayMode == 2) {
            dstWidth = w;
            dstHeight = h;
        } else if (displayMode == 3) {
            // On a 1920 by 1080 screen the ratio is not below 16:9, so this gives 1920 by 1080;
            // mode 4 gives 1440 by 1080 and mode 5 gives 1920 by 540.
            if ((float) w / h < 1.7777778F) {
                dstWidth = w;
                dstHeight = 9 * w / 16;
            } else {
                dstWidth = 16 * h / 9;
                dstHeight = h;
            }
        } else if (displayMode == 4) {
            if ((float) w / h < 1.3333334F) {
                dstWidth = w;
                dstHeight = 3 * w / 4;
            } else {
                dstWidth = 4 * h / 3;
                dstHeight = h;
            }
        } else if (displayMode == 5) {
            if ((float) w / h > 3.5555556F) {
                dstWidth = 32 * h / 9;
                dstHeight = h;
            } else {
                dstWidth = w;
                dstHeight = 9 * w / 32;
            }
        }

        // Arguments go in height, width order as setSurfaceVideoSize declares them.
        setSurfaceVideoSize(dstHeight, dstWidth);
    }

    /**
     * Scales the surface's current size by rate, clamps the width to minVideoWidth and
     * maxVideoWidth keeping the current aspect, and shows the result as a percentage of the
     * video's own width. A 960 by 540 surface at rate 0.2 gives 192, raised to 240 by 135; for a
     * 1280-wide video the popup shows 18%.
     */
    void resizeVideoView(float rate) {
        try {
            if (videoHeight > 0 && videoWidth > 0) {
                int width = mSysSufView.getWidth();
                int height = mSysSufView.getHeight();
                if (width != 0 && height != 0) {
                    int nextWidth = (int) (width * rate);
                    int nextHeight = (int) (height * rate);
                    if (nextWidth < minVideoWidth) {
                        nextWidth = minVideoWidth;
                        nextHeight = nextWidth * height / width;
                    } else if (nextWidth > maxVideoWidth) {
                        nextWidth = maxVideoWidth;
                        nextHeight = nextWidth * height / width;
                    }
                    lastVideoWidth = nextWidth;
                    lastVideoHeight = nextHeight;
                    FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(nextWidth,
                            nextHeight, Gravity.CENTER);
                    mSysSufView.getHolder().setFixedSize(nextWidth, nextHeight);
                    mSysSufView.setLayoutParams(lp1);
                    videoLayout.updateViewLayout(mSysSufView, lp1);
                    int value = (int) ((float) nextWidth / (float) videoWidth * 100);
                    lightShowTime = 3;
                    flLight.setVisibility(View.VISIBLE);
                    tvLight.setText(value + "%");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for a custom width:height ratio with the current values as hints. Every way out of the
     * dialog resumes playback if lastState is 1, by setting playerState to 0 so switchPlayState
     * takes its start branch.
     */
    void showScaleDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(SystemPlayer.this);
        dialog.setTitle(R.string.app_name);

        dialog.setMessage(getString(R.string.player_scale_custom));

        final EditText scale1 = new EditText(SystemPlayer.this);
        scale1.setInputType(InputType.TYPE_CLASS_NUMBER);
        scale1.setHint(String.valueOf(displayCustomScaleWidth));

        final android.widget.EditText scale2 = new EditText(SystemPlayer.this);
        scale2.setHint(String.valueOf(displayCustomScaleHeight));
        scale2.setInputType(InputType.TYPE_CLASS_NUMBER);

        TextView tv = new TextView(SystemPlayer.this);
        tv.setText(" : ");
        LinearLayout.LayoutParams pamras = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        pamras.leftMargin = 15;
        pamras.rightMargin = 15;
        pamras.topMargin = 10;
        pamras.bottomMargin = 10;
        pamras.weight = 1f;

        LinearLayout ll = new LinearLayout(SystemPlayer.this);
        ll.addView(scale1, pamras);
        ll.addView(tv);
        ll.addView(scale2, pamras);

        dialog.setView(ll);

        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String custom_width = null;
                String custom_height = null;

                Editable editable = scale1.getEditableText();

                // An empty field falls back to its hint, the previous value.
                if (editable != null && !"".equals(editable.toString())) {
                    custom_width = editable.toString();
                } else if (scale1.getHint() != null) {
                    custom_width = scale1.getHint().toString();
                }

                editable = scale2.getEditableText();

                if (editable != null && !"".equals(editable.toString())) {
                    custom_height = editable.toString();
                } else if (scale2.getHint() != null) {
                    custom_height = scale2.getHint().toString();
                }

                // A value that does not parse leaves the previous one in place; a value of 0 or
                // less is then rejected below.
                try {
                    displayCustomScaleWidth = Integer.parseInt(custom_width);
                    displayCustomScaleHeight = Integer.parseInt(custom_height);
                } catch (Exception e) {

                }

                if (displayCustomScaleWidth <= 0) {
                    showToast(getString(R.string.player_invalid_width));
                    if (lastState == 1) {
                        playerState = 0;
                        switchPlayState();
                    }
                } else if (displayCustomScaleHeight <= 0) {
                    showToast(getString(R.string.player_invalid_height));

                    if (lastState == 1) {
                        playerState = 0;
                        switchPlayState();
                    }
                } else {
                    // Re-applies the current display mode with the new ratio.
                    displayMode--;
                    changeScale();

                    if (lastState == 1) {
                        playerState = 0;
                        switchPlayState();
                    }

                    // Saved both per file and as the last-used ratio, which onCreate uses for
                    // files without their own.
                    Global.lastCustomProportionHeight = displayCustomScaleHeight;
                    Global.lastCustomProportionWidth = displayCustomScaleWidth;

                    Setting.saveSetting(SystemPlayer.this, fileName
                            + ":custom_proportion_width", displayCustomScaleWidth);
                    Setting.saveSetting(SystemPlayer.this, fileName
                            + ":custom_proportion_height", displayCustomScaleHeight);
                    Setting.saveSetting(SystemPlayer.this,
                            "player_last_proportion_height",
                            Global.lastCustomProportionHeight);
                    Setting.saveSetting(SystemPlayer.this,
                            "player_last_proportion_width", Global.lastCustomProportionWidth);

                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (lastState == 1) {
                    playerState = 0;
                    switchPlayState();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (lastState == 1) {
                    playerState = 0;
                    switchPlayState();
                }
            }
        });
        dialog.show();
    }
	/**
	 * Last path segment of the file, set by startPlayer and playMiniVideo; used as the download
	 * name and in the log, while fileName holds the full path.
	 */
	private static String filename = "";
	/**
	 * Orientation bucket from initInterval, 1 to 4.
	 */
	int interval = -1;
	ImageButton btnSeekBack, btnSeek, btnFullScreen, btnPlay, btnOption,
			btnInfo;
	private TextView tvCurrTime, tvDtime, tvInfo, tvFps, tvMidCurrentTime, tvSubtitle;

	// 主画面
	FrameLayout videoLayout = null;
	private ImageView musicLogo = null;
	Timer mTimer;

	boolean isPlayerSeekBarTracking = false;
	// 手势
	GestureDetector mGestureDetector;
	LinearLayout playerLayout = null;// 手势动作所在
	private FrameLayout flMain, flSeekPanel;
	private LinearLayout llMid;

	/**
	 * Starts true; only switchPlayContollerPanel flips it.
	 */
	boolean mShownPlayContollerPanel = true;
	WindowManager.LayoutParams lp;
	float currentLight;

	/**
	 * seekIngTime is the drag offset in seconds; seekStartPosition is the position in milliseconds
	 * when the finger went down.
	 */
	private int seekIngTime = 0;
	private int seekStartPosition = 0;
	private Button btnSeekingOk, btnSeekingCancel;
	private TextView tvSeekingTime;
	// 锁屏
	ImageView unLockScreen = null;
	String screenLockSetting = "";
	private RelativeLayout flLockPanel; // 锁屏岑布局
	private BatteryInfo mBatteryInfo;
	TextView batterInfo = null;
	LinearLayout batteryInfoLayout = null;
	ImageView batteryBg, batteryValue, batteryCharging;
	// 侧边滑动栏
	LinearLayout llSlide = null;
	LinearLayout llSlideBarLeft;
	FrameLayout llSlideBarRight;
	TextView tv_path, tv_info, tv_play_next;
	boolean fromPlaylist = false;
	OrientationEventListener mOrientationEventListener = null;
	boolean hasChecked = false;

	RelativeLayout mbo_right_layout;
	PhoneScreenReceiver mPhoneScreenReceiver = null;
	TelephonyManager mTelephonyManager = null;
	PhoneCommingListener mPhoneCommingListener = null;

	// 下载Layout
	LinearLayout downloadLayout = null;
	ImageView downloadImage = null;
	boolean isStreaming = false;

	WeiqianImageView mWeiqianImageView = null; // 圆形广告

	RecommendAdData mRecommendAdData = null; // 开屏推荐广告
	TableScreenAdData pauseStopAdData = null; // 暂停时弹出
	LinearLayout weiqianVideoLayout = null;
	WeiqianVideoViewLib mWeiqianVideoViewLib = null;

	RecordLib mRecordLib = null;// 统计录入数据集合
	public int lastType = 0; // 最近一次展示的图片类型
	HomeKeyBroadCastReceiver mHomeKeyBroadCastReceiver = null;
	boolean isVisible = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A previous player instance is released first and this thread sleeps 300 ms before this
		// one registers itself. release clears Global.mSystemPlayer, so the old instance's
		// onDestroy does not run it again.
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

		// The home key arrives as ACTION_CLOSE_SYSTEM_DIALOGS with a reason extra, which the
		// receiver checks.
		mHomeKeyBroadCastReceiver = new HomeKeyBroadCastReceiver();
		registerReceiver(mHomeKeyBroadCastReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		WeiqianUtil.formatURl(this);
		// Screen-off and unlock broadcasts pause and resume playback, and call state changes are
		// followed through the telephony listener.
		mPhoneScreenReceiver = new PhoneScreenReceiver();
		IntentFilter stringcallFilter = new IntentFilter();
		stringcallFilter.addAction(Intent.ACTION_SCREEN_OFF);
		stringcallFilter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(mPhoneScreenReceiver, stringcallFilter);
		mTelephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		mPhoneCommingListener = new PhoneCommingListener();
		mTelephonyManager.listen(mPhoneCommingListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		setIsVerticleDefault();
		mOrientationEventListener = new OrientationEventListener(this,
				SensorManager.SENSOR_DELAY_UI) {
			@Override
			public void onOrientationChanged(int orientation) {
				// Acts only while auto-rotation is off and the screen is not locked, and only when
				// the angle crosses into another bucket.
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
		// With rotation off the screen starts in landscape; initInterval then records the first
		// bucket in lastInterval, and changeOrientation picks the landscape side.
		if (!Global.screen_ratation)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			initInterval();
			changeOrientation();
		} else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
		// surfaceCreated builds its own player unless this one is already playing.
		mSysMp = new MediaPlayer();

		Intent in = getIntent();
		fromPlaylist = in.getBooleanExtra("EXT_PLAY_LIST", false);
		fileName = in.getStringExtra("EXT_FILE_PATH");
		// Without a path the activity finishes at once, and the cleared flag keeps onStop from
		// minimizing.
		if (fileName == null) {
			needMiniVideoWindow = false;
			finish();
		} else {
			// The library entry supplies the subtitle list, audio track choice and file details
			// when the path is known.
			if (MediaLibrary.mediaHashMap != null)
				currentItem = MediaLibrary.mediaHashMap.get(fileName);
			if (currentItem != null) {
				decodeAudioBySoft = currentItem.decodeAudioBySoft;
			}
			try {
				subtitleLoadDely = Global.parseLong(Setting.getByKey(
						fileName + ":subtitle_dely", 0L).toString());
			} catch (Exception e) {
			}
			if (lp == null) {
				lp = getWindow().getAttributes();
			}
			// Per-file volume and brightness are restored from "<path>:vol" and "<path>:lig", with
			// -1 meaning nothing saved. Without a saved volume the global default is applied when
			// set; without a saved brightness the global default is used when above 0, otherwise
			// 0.4.
			if (Global.save_brightness_volume) {
				if (audioManager == null) {
					audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					volume = audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				}
				try {
					Object tempVolumeObject = null;
					tempVolumeObject = Setting.getByKey(fileName + ":vol", -1f);
					// The -1f default makes getByKey return a Float here, so the cast holds when
					// nothing is saved.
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
				// currentLight starts from the brightness actually applied, so brightness swipes
				// continue from it.
				getWindow().setAttributes(lp);
				currentLight = lp.screenBrightness;
			} else {
				lp.screenBrightness = 0.4f;
				getWindow().setAttributes(lp);
			}
			Object tempCustomProportionWidth = Setting.getByKey(fileName
					+ ":custom_proportion_width", -1);
			// A saved custom ratio is used only if stored as an Integer; -1 means none, so the
			// last ratio used on any file applies.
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
			// The per-file display mode is restored only when the automatic proportion setting is
			// on; -1 falls back to the last mode used.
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

			// The on-screen back button is hidden only on devices with a back key and no smart
			// bar.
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

				// Subtitle size is read as a string, defaulting to 14; a value that does not parse
				// also gives 14. A color that does not parse gives white.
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

			// Looks for a subtitle file matching the video. When found, its path is selected in
			// the media item's list, or appended and selected if absent: with two non-matching
			// entries it is added at index 2. With an empty list the loop does not run and nothing
			// is added.
			if (Setting.bShowSubtitleOrNot) {
				Subtitle sub = new Subtitle();
				if (sub.loadSubTitleByVideo(fileName) == true) {
					initInnerSubtitleCount();
					mSubtitle = sub;
					tvSubtitle.setVisibility(View.VISIBLE);

					String subtitlePath = sub.subtitlePath;

					// 在线搜索字幕
					if (checkWifi()) {
						// With wifi connected, a background search also starts, with mode argument
						// 2 where the user-started search passes 1.
						new OpensubtitleLib(this, subtitlePath, fileName,
								2).start();
					}

					if (subtitlePath != null && !subtitlePath.equals("")
							&& currentItem != null
							&& currentItem.subtitleList != null) {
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
			btnSeekingOk.setOnClickListener(seekOnClickListener);
			tvSeekingTime.setOnClickListener(seekOnClickListener);
			btnSeekingCancel = (Button) findViewById(R.id.btnSeekingCancel);
			// The drag has already seeked while moving, so cancel only hides the panel and resets
			// the offset.
			btnSeekingCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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
			// While locked, the overlay swallows all touches and only shows the lock tips.
			flLockPanel.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					showLockTips();
					return true;
				}
			});
			// Closes the player without asking for the next item.
			btnInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPlayerResult(false);
					needMiniVideoWindow = false;
					finish();
				}
			});
			Intent intent = getIntent();
			// mCurrentPath is what surfaceCreated and playMiniVideo give the MediaPlayer.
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

			// The image ad type rotates 1, 2, 3, 1 with each launch: a saved 3 becomes 4 and wraps
			// to 1. release saves it.
			Object obj = Setting.getByKey("lastType", 1);
			if (obj != null && !"".equals(obj.toString())) {
				lastType = Integer.parseInt(obj.toString());
			}

			lastType++;
			if (lastType > 3)
				lastType = 1;

			mWeiqianImageView.setLib(mRecordLib);
			mWeiqianVideoViewLib.setLib(mRecordLib);

			// initVideoView creates the surface whose callback starts playback; isStreaming sets
			// the flag that shows the download button.
			initVideoView();
			isStreaming(fileName);
			mPlayContollerPanel = (LinearLayout) findViewById(R.id.LLControllerPanel);
			btnPlay = (ImageButton) findViewById(R.id.BtnPlay);
			btnPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// When pausing, the pause ad is requested before the state flips.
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
			// The main seek bar works in seconds. Moving it only updates the labels; the seek
			// happens when the finger lifts.
			playerSeekBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						private int currentprogress = 0;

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
			// The timer runs on its own thread, starting after 500 ms and then every second;
			// TimerMethod passes each tick to the UI thread.
			mTimer = new Timer();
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
			// Seek buttons show in landscape or whenever rotation is off, except when
			// internal_type is 1; portrait hides them.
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
			// Marks set-up as done, which lets onConfigurationChanged rescale.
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

			// With at most one episode and no playlist, the next button acts as stop.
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
						// The index is advanced before the check, so it also moves past the end
						// when the no-next message shows.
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
					if (filename.contains(".")) {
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
			// The download button only shows for network streams.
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

			flMain.setOnTouchListener(mGestureTouchListener);
			// Online subtitle search needs connected wifi.
			if (!checkWifi()) {
				onLineSubtitleBut.setVisibility(View.GONE);
			}
			if (mSubtitle == null)
				subtitleCalibratLayout.setVisibility(View.GONE);
			String dely;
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

			// The switch button shows only when the media item lists more subtitles than inner
			// ones.
			if (currentItem != null
					&& currentItem.subtitleList != null
					&& currentItem.subtitleList.size() > innerSubtitleCount) {
				switchSubtitle.setVisibility(View.VISIBLE);
			} else {
				switchSubtitle.setVisibility(View.GONE);
			}
			System.currentTimeMillis();
			// When the system bars reappear, the panel timers reset and the panel or the lock icon
			// comes back; when they hide, isVisible is cleared.
			if (mSdkVersion >= 11) {
				mOnSystemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
							bottomBarTime = 0;
							mLockTipsHideTime = 7;
							if (mLockScreen) {
								if (!unLockScreen.isShown())
									unLockScreen.setVisibility(View.VISIBLE);
								// Puts isVisible back in step with the bars now shown, unless the
								// home key caused the change.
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
	static Context mContext = null;
	SurfaceHolder surfaceHolder;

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

	boolean isBackKeyPressed = false;
	private int seekingPanelTime;
	
	FrameLayout.LayoutParams batteryParams = null;

	FrameLayout smallVideoViewLayout = null;
	LinearLayout subtitleCalibratLayout = null;
	boolean shownAd = false;

	LogData mLogData = null;

	PlayerScaleViewLib mPlayerScaleViewLib = null;

	public long SUBTITLE_DEFER_TIME = 500;

	private boolean hasNext = false;

	boolean isFromSmallToNormal = false;


	int volumeShowTime = 0;

	// whether the screen is locked
	private boolean mLockScreen = false;
	// ticks left before the lock tips are hidden
	private int mLockTipsHideTime = 0;

	int minWidth = Global.windowMiniWidth;

	/**
	 * Share results clear needResumeToStart. A subtitle picked in the file explorer is selected in
	 * the media item's list, appended if absent, and loaded; without a media item it is loaded
	 * directly on a background thread.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MoboShareTo.result_code_share_to) {
			needResumeToStart = false;
		} else if (requestCode == 9515) {
			if (data != null) {
				String path = data.getStringExtra("subtitlePath");
				if (path != null && !path.equals("")) {
					if (currentItem != null && currentItem.subtitleList != null) {
						MediaLibrary.MediaItem.Subtitle tempSubtitle = new MediaLibrary.MediaItem.Subtitle();
						tempSubtitle.name = path;
						tempSubtitle.type = -1;
						if (currentItem.subtitleList.size() > 0) {
							// Same select-or-append rule as in onCreate; an empty list gets the
							// path at index 0.
							for (int i = 0; i < currentItem.subtitleList.size(); i++) {
								String subtitleName = currentItem.subtitleList
										.get(i).name + "";
								if (path.equals(subtitleName)) {
									currentItem.subtitleSelectedIndex = i;
									break;
								} else {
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
						new SubtitleThread(path).start();
					}
				}
			}
		}
	}

	/**
	 * Adds a new surface beneath the overlay views; its creation callback builds and prepares the
	 * player. Also asks for the opening video ad.
	 */
	void initVideoView() {
		mSysSufView = new SurfaceView(this);
		videoLayout.addView(mSysSufView, 0);
		surfaceHolder = mSysSufView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);
		sendMessage(1, 0);
	}

	public void changeBattery(int scale, int current) {
		// Nothing happens before the battery views exist. A scale of 0 counts as 100, and the fill
		// is the frame width times current over scale: 37 of 100 on a 60 px frame gives 22 px.
		if(batteryBg==null||batteryValue==null){
			return;
		}
		Log.v("tag", "system:changeBattery" + scale + ":" + current);
		if (scale == 0)
			scale = 100;
		int width = 100, height = 100;
		if (batteryBg.getDrawable() != null) {
			width = batteryBg.getDrawable().getIntrinsicWidth();
			height = batteryBg.getDrawable().getIntrinsicHeight();
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);

		batteryBg.setLayoutParams(params);
		int newWidth = (int) (((float) current / scale) * width);
		Log.e("", newWidth + "");
		batteryParams = new FrameLayout.LayoutParams(newWidth, height);
		batteryValue.setLayoutParams(batteryParams);
		batterInfo.setText(current + "%");
	}

	/**
	 * The lock screen setting picks which overlays appear: nothing, the bars only, or the bars
	 * with their titles. false hides all of them and the unlock icon.
	 */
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
			// While the lock tips show, the audio track and share buttons hide and the controller
			// panel is closed.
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
				// The progress fill uses long arithmetic: a 400 px bar at 30 of 60 minutes gives
				// 200 px.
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

	/**
	 * Returns 0 instead of failing when the player is null or in a state that cannot report a
	 * position.
	 */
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

	/**
	 * Counts down the overlay timers once per tick. Lock tips hide when their counter reaches 0;
	 * the brightness, volume and seek popups hide once theirs are 0 or below, and their counters
	 * keep falling while hidden until something sets them again.
	 */
	private void procPanelHide() {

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

	/**
	 * Looks up the line for position plus 500 ms plus the user delay: at 10000 ms with a delay of
	 * -1500 it asks for 9000 ms. The text is compared by reference, so any new string object
	 * counts as a change; the text is rendered as HTML.
	 */
	private void procTitle(long currTime) {
		if (mSubtitle != null) {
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

	/**
	 * Seeks only when the target is before the duration; anything at or beyond it is ignored.
	 */
	public void playerSeek(long seekTime) {
		try {
			if (mSysMp.getDuration() > seekTime) {
				mSysMp.seekTo((int) seekTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the controller panel at once or hides it with 500 ms slide animations that set the
	 * views to GONE when they end. Hiding also dismisses the scale view.
	 */
	void switchPlayContollerPanel() {
		mShownPlayContollerPanel = !mShownPlayContollerPanel;

		// The system bars are toggled only when their state differs from the panel's new state.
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

			if (mPlayerScaleViewLib != null) {
				mPlayerScaleViewLib.dismiss();
				mPlayerScaleViewLib = null;
			}
			downloadLayout.startAnimation(downloadAnimation);
			mbo_right_layout.startAnimation(rightHideAnimation);
			mPlayContollerPanel.startAnimation(mHiddenAction);
		}
	}

	/**
	 * Hiding uses flag 1 on API levels 11 to 13 and 2 from 14 on; showing always passes 0.
	 */
	void switchSoftKeyBarVisiblity() {
		if (isVisible) {
			isVisible = false;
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
		// The caller must be an Activity; the result comes back to it with request code 9515, and
		// a PlayListActivity caller marks the launch as coming from a playlist.
		filename = filePath.substring(filePath.lastIndexOf("/") + 1);
		Intent i = new Intent(c, SystemPlayer.class);
		i.putExtra("EXT_START_TIME", beginTime);
		i.putExtra("EXT_FILE_PATH", filePath);
		if (c.getClass() == PlayListActivity.class) {
			i.putExtra("EXT_PLAY_LIST", true);
		}
		mContext = c;
		((Activity) c).startActivityForResult(i, 9515);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start schedules the panel to hide after 8 seconds if it is still shown then.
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
			// The first back press only closes the side bar.
			if (llSlide.getVisibility() == View.VISIBLE) {
				llSlide.setVisibility(View.GONE);
			} else {
				isBackKeyPressed = true;
				setPlayerResult(false);
				// Volume and brightness are saved per file and as defaults unless gestures are
				// disabled; -1 means unchanged and is skipped.
				if (!Setting.CLOSE_GUESTURE) {
					// gesture settings
					if (fileName != null) {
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
			// Next-track keys act only when there is an episode list or a playlist; past the last
			// episode they only show a message.
			if (Global.teleplayList.size() > 1 || fromPlaylist) {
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

	/**
	 * Builds the result with the next flag, the path, the position and the duration, and closes
	 * the log entry. onStop reuses the returned intent for its broadcast.
	 */
	Intent setPlayerResult(boolean next) {
		hasNext = next;
		Intent i = new Intent();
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
		// Resumes only if playback was running when onPause stored lastState.
		if (lastState == 1 && playerState != 1) {
			switchPlayState();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// After an ad, a new surface restarts playback.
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
					// Without a known video size the surface is minWidth wide at 16:9: a width of
					// 320 gives 180.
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
			// After a subtitle pick, a call, or a player stopped in onStop, the surface is
			// reattached so surfaceCreated starts playback again.
			if (isGotSubtitle||isRingCame ||mSysMp==null) {
				isGotSubtitle = false;
				needMiniVideoWindow = true;

				// The surface is removed from whichever layout holds it before being added to the
				// full screen layout.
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
		setIntent(intent);
	}
	private ImageView iviewHeavy;
	private ImageView iviewLight;
	boolean decodeError = false;
	IntentFilter filter = null;
	boolean isDestroied = false;
	PowerManager.WakeLock mWakeLock = null;
	boolean isScrrenOn = false;
	/**
	 * With needMiniVideoWindow set, a home key press moves the video into the floating window
	 * (home setting 1 or 4) or reports and finishes (setting 2); without the home key the player
	 * is only stopped. With it cleared, the result is broadcast and the activity finishes, except
	 * after a subtitle pick or a call, which only stop the player.
	 */
	@Override
	protected void onStop() {
		try {
			if(needMiniVideoWindow){
				if(isHomeKeyPressed){
					isFromSmallToNormal = false;
					try {
						if((mSysMp.isPlaying())){
							mStartTime = mSysMp.getCurrentPosition();
						}
					} catch (Exception e) {
						mStartTime = 0;
					}
					if(needResumeToStart){
						needResumeToStart = false;
					}else{
						if(Global.operation_of_home_key.equals("1")||Global.operation_of_home_key.equals("4")){
							initSmallViewLayout();
							// The floating window is minWidth wide with the video's ratio: 320
							// wide for a 1280 by 720 video gives 180. A size saved from an earlier
							// floating window overrides it.
							int w = minWidth;
							int h = minHeight;
							if(videoWidth == 0 || videoHeight == 0){
								h = w*9/16;
							}else{
								h = w*videoHeight/videoWidth;
							}
							if(Global.lastMiniVideoWidth == 0){
								wmParams.width = w;
							}else{
								wmParams.width = Global.lastMiniVideoWidth;
							}
							if(Global.lastMiniVideoHeight == 0){
								wmParams.height = h;
							}else{
								wmParams.height = Global.lastMiniVideoHeight;
							}
							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h, Gravity.CENTER);
							videoLayout.removeView(mSysSufView);
							// The old player is released and a new surface is placed in the
							// floating layout; its creation callback builds a new player that
							// resumes at mStartTime.
							mSysMp.stop();
							mSysMp.release();
							mSysSufView = new SurfaceView(this);
							surfaceHolder = mSysSufView.getHolder();
							surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
							surfaceHolder.addCallback(this);
							smallVideoViewLayout.addView(mSysSufView, 0);
							mSysSufView.setLayoutParams(lp);
							mWindowManager.addView(smallVideoView, wmParams);
							showingVideoWindow = true;
						}else if(Global.operation_of_home_key.equals("2")){
							// The broadcast carries the same extras as the activity result plus
							// the result code and request code 9515.
							Intent intent = setPlayerResult(false);
							intent.setAction("PLAY_NEXT_ACTION");
							intent.putExtra("result", RESULT_OK);
							intent.putExtra("requestCode", 9515);
							sendBroadcast(intent);
							finish();
						}
					}
				}else{
					stopPlayer();
				}
			}else{
				if(!isGotSubtitle && !isRingCame){					
					Intent intent = setPlayerResult(hasNext);
					intent.setAction("PLAY_NEXT_ACTION");
					intent.putExtra("result", RESULT_OK);
					intent.putExtra("requestCode", 9515);
					// A decoding failure is reported with extra flags and the file path.
					if(decodeError){
						intent.putExtra("hard_decode_failed", true);
						intent.putExtra("file_name", fileName);
						intent.putExtra("video_path", fileName);
					}
					sendBroadcast(intent);
					finish();				
				}else if(isGotSubtitle ||isRingCame){
					stopPlayer();
				}
			}
		} catch (Exception e) {
		}
		super.onStop();
	}
	/**
	 * Stops and releases the player but keeps the activity; the null player makes onRestart
	 * rebuild the surface.
	 */
	void stopPlayer(){
		try {
			mStartTime = mSysMp.getCurrentPosition();
		} catch (Exception e) {
			mStartTime = 0;
		}
		videoLayout.removeView(mSysSufView);
		mSysMp.stop();
		mSysMp.release();
		mSysMp = null;
	}
	/**
	 * Counts error toasts; being static, the toast shows at most once while the class stays
	 * loaded.
	 */
	static int flag = 0;
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		Log.e("tag", String.format("surfaceChanged width = %d,height=%d", width,height));
	}
	
	/**
	 * Called for every new surface. If a player is already playing, it keeps running; otherwise a
	 * new player is configured and prepared synchronously, and onPrepared starts playback. Any
	 * failure marks a decode error and finishes the activity.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		try{
			if(mSysMp != null && mSysMp.isPlaying()){
				return;
			}
		}catch(Exception e){}
		try {
			decodeError = false;
			mSysMp=new MediaPlayer();
			mSysMp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				public void onSeekComplete(MediaPlayer mp) {
					// After a seek, a running native decoder is moved to the same position; if the
					// media item wants native audio and none is running, a decoder thread starts.
					if(decode_audio_state == 1){
						seekAudio(mp.getCurrentPosition());
					}else{
						if(currentItem != null && currentItem.decodeAudioBySoft){
							AudioDecoderThread adt = new AudioDecoderThread(currentItem.soundTrackSelectedIndex);
							adt.start();
						}
					}
				}
			});
			mSysMp.setScreenOnWhilePlaying(true);
			mSysMp.setAudioStreamType(AudioManager.STREAM_MUSIC); 
			mSysMp.setDisplay(surfaceHolder);	
			mSysMp.setOnErrorListener(new MediaPlayer.OnErrorListener(){

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Errors after a back press are ignored. In the floating window with a next
					// episode or playlist, the next item plays in place; otherwise the activity
					// finishes with a decode error. Returning true tells MediaPlayer the error is
					// handled, so the completion listener is not called.
					if(!isBackKeyPressed){
						if(showingVideoWindow&&((Global.teleplayList.size()>1 && (Global.currentIndex<Global.teleplayList.size()-1))||fromPlaylist)){
							Global.currentIndex++;
							// If the index passes the end of the list, as can happen from a
							// playlist, the current path is kept and played again.
							if(Global.currentIndex<=Global.teleplayList.size()-1){
								mCurrentPath = Global.teleplayList.get(Global.currentIndex);
							}
							playMiniVideo(mCurrentPath);
						} else{
							decodeError = true;
							needMiniVideoWindow = false;
							finish();
							if(showingVideoWindow){
								stopSmallVideo();
							}else{
								if(flag++<1){
									Toast.makeText(SystemPlayer.this, getResources().getString(R.string.select_cmplayer), Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
					
					return true;
				}
				
			});
			
			// At the end of the file, advances to the next episode if there is one, sets the
			// result, removes the floating window and finishes.
			mSysMp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.e("System", "Has finished()");
					if((Global.teleplayList.size() >1 &&(Global.currentIndex>=0&&Global.currentIndex<Global.teleplayList.size()-1))||fromPlaylist){
						Global.currentIndex++;
						setPlayerResult(true);
					}else{
						setPlayerResult(false);
					}
					if(showingVideoWindow && mWindowManager != null && smallVideoView != null){
						mWindowManager.removeView(smallVideoView);
					}
					needMiniVideoWindow = false;
					finish();
				}
				
			});

			mSysMp.setOnPreparedListener(this);
			mSysMp.setOnVideoSizeChangedListener(this);
			if(mCurrentPath.startsWith("content://")){
				mSysMp.setDataSource(this,Uri.parse(mCurrentPath));
			}else{
				mSysMp.setDataSource(mCurrentPath);
			}
			mSysMp.prepare();

		} catch (Exception e) {
			decodeError = true;
			needMiniVideoWindow = false;
			finish();
		}
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Hides the opening video ad.
		sendMessage(2,0);
		try {
			if(Global.checkIsMusic(fileName)){
				musicLogo.setVisibility(View.VISIBLE);
			}
			// Playback starts before the seek to the saved position.
			if(mStartTime > 0){
				if(!mSysMp.isPlaying()){
					playerState = 1;
					mSysMp.start();
				}
				playerSeek(mStartTime);
			}else{
				playerState = 1;
				mSysMp.start();
			}
			btnPlay.setBackgroundResource(R.drawable.video_player_control_pause_h);
			enableScreenOnSetting();
			// After a call or a subtitle pick, a paused state is restored by setting playerState
			// to 1 and toggling, which takes the pause branch.
			if(isRingCame || isGotSubtitle){
				isRingCame = false;
				if(lastState == 0){
					playerState = 1;
					switchPlayState();
				}
			}else{
				// lastState 0 pauses again, in full screen when coming back from the floating
				// window and in the floating window otherwise; lastState 1 resumes the same way.
				// The initial -1 leaves playback running.
				if(lastState == 0){
					if(isFromSmallToNormal){
						playerState = 1;
						switchPlayState();
					}else{
						pauseSmallVideo();
					}
					btnPlay.setBackgroundResource(R.drawable.video_player_control_play_h);
					playerSeek(mStartTime);
				}else if(lastState == 1){
					if(isFromSmallToNormal){
						playerState = 0;
						switchPlayState();
					}else{
						startSmallVideo();
					}
				}
			}
			// The log entry is created once per activity; without a library entry the size comes
			// from the file on disk.
			if(mLogData == null){
				mLogData = new LogData();
				mLogData.setMoviePath(fileName);
				mLogData.setMovieName(filename);
				mLogData.setOperationTime(Global.getCurrentTime());
				mLogData.setStartTime(MainActivity.formatTime(mStartTime));
				if(currentItem != null){
					mLogData.setSize(MainActivity.formatFileSize(currentItem.fileSize));
					mLogData.setDuration(MainActivity.formatTime(currentItem.videoFullTime));
				}else{
					File f = new File(fileName);
					if(f.exists()){
						mLogData.setSize(MainActivity.formatFileSize(f.length()));
					}else{
						mLogData.setSize("0MB");
					}
					mLogData.setDuration("0");
				}
			}
		} catch (Exception e) {
		}
	}

	// Fits the requested size into the real screen, keeping the video's aspect ratio.
	void setSurfaceVideoSize(int height,int width){
		// Acts only once the video size is known. A request larger than the screen in either
		// dimension is replaced by the largest size that fits at the video's ratio: 2000 by 1500
		// for a 4:3 video on 1920 by 1080 becomes 1440 by 1080.
		if(videoWidth >=1 && videoHeight >=1){
			float ratio = 1.0f * videoWidth/videoHeight;
			Global.getRealSize(this);
			int realHeight = Global.realScreenHeight;
			int realWidth = Global.realScreenWidth;
			if(height > realHeight || width >realWidth){
				if(realWidth  > (int)(realHeight*ratio)){
					realWidth = (int)(realHeight*ratio);
				}else{
					realHeight = (int) (realWidth / ratio);
				}
				width = realWidth;
				height = realHeight;
			}
			lastVideoWidth = width;
			lastVideoHeight = height;
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height,Gravity.CENTER);
			mSysSufView.setLayoutParams(lp);
		}
	}
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.e("SystemPlayer", "onVideoSizeChanged()-->width="+width+";height="+height);
		// The video size is stored, fixed on the surface buffer and applied to the layout.
		videoHeight=height;
		videoWidth=width;
		surfaceHolder.setFixedSize(width, height);
		if(mSysSufView!= null){
			setSurfaceVideoSize(videoHeight, videoWidth);
		}
		// Setting mode 1 and then calling changeScale makes it 2, filling the screen; otherwise
		// the current mode is applied again.
		if(MainActivity.full_screen_play){
			displayMode = 1;
			changeScale();
		}else{
			displayMode--;
			changeScale();
		}

		// In the floating window the size limits are re-applied and the last saved position
		// restored.
		if(needMiniVideoWindow && smallVideoView != null && mSysSufView != null && smallVideoViewLayout != null){
			rescaleVideoView(1);
			updateViewPosition(Global.lastX, Global.lastY);
		}
	}

	public void onPause() {
		super.onPause();
		// Unless playback should continue with the screen off, the state is stored for onResume
		// and playback pauses.
		if(!Global.playWhileScreenOff){
			lastState = playerState;
			try {
				if(playerState == 1){
					switchPlayState();
				}
			} catch (Exception e) {
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if(!isDestroied){
			release();
		}
	}
	/**
	 * Runs once: it clears Global.mSystemPlayer and sets isDestroied, so onDestroy or a newer
	 * instance does not repeat it. It saves ad type, display mode, volume, brightness and subtitle
	 * delay, unregisters listeners, stops the timer and releases the player.
	 */
	void release(){
		if(Global.mSystemPlayer != null){
			Global.mSystemPlayer = null;
			isDestroied = true;
			if(mWeiqianImageView != null){
				mWeiqianImageView.release();
			}
			Setting.saveSetting(this, "lastType", lastType);
			if(Global.saveProportionAuto){
				Setting.saveSetting(this, fileName+":proportion", displayMode);
				Global.lastProportion = displayMode;
			}
			if(mRecordLib!= null){
				mRecordLib.write();
			}
			if(filter != null){
				try {
					unregisterReceiver(networkListener);
				} catch (Exception e) {
				}
			}
			unregisterReceiver(mPhoneScreenReceiver);
			if (mTelephonyManager != null && mPhoneCommingListener != null) {
				mTelephonyManager.listen(mPhoneCommingListener, PhoneStateListener.LISTEN_NONE);
			}
			try {
				mOrientationEventListener.disable();
			} catch (Exception e) {
			}
			try {
				if (mSysMp.isPlaying()) {
					mSysMp.stop();
				}
			} catch (Exception e) {
			}
			try {
				releaseScreenOnSetting();
			} catch (Exception e) {
			}
			release(mSysMp);
			mSysMp = null;
			try {
				if (mTimer != null) {
					mTimer.cancel();
				}
			} catch (Exception e) {
			}
			if(!Setting.CLOSE_GUESTURE &&fileName != null){
				if(currenVolume != -1){
					Setting.saveSetting(this, fileName+":vol", currenVolume);
					Setting.saveSetting(this, "CMVolume", currenVolume);
					Global.defaultVolume = currenVolume;
				}
				if(currentLight != -1){
					Setting.saveSetting(this, fileName+":lig", currentLight);
					Setting.saveSetting(this, "CMLight", currentLight);
					Global.defaultLight = currentLight;
				}
			}
			try {
				mBatteryInfo.uninitBatteryInfo();
			} catch (Exception e) {
			}
			Setting.saveSetting(this, fileName+":subtitle_dely", subtitleLoadDely);
			if(mHomeKeyBroadCastReceiver != null){
				unregisterReceiver(mHomeKeyBroadCastReceiver);
			}
			// Native audio is closed unless it never started (-1) or is already closed (3).
			if(decode_audio_state != -1 && decode_audio_state != 3){
				stopDecodeAudio();
			}
		}
	}
	void switchPlayState(){
		// Play and pause are ignored while shownAd is set.
		if(shownAd){
			return;
		}
		bottomBarTime = 0;
		try {
			// Starting keeps the screen on, resumes paused native audio and hides the pause ad;
			// pausing stores the position and pauses native audio if it is playing.
			if(playerState != 1){
				enableScreenOnSetting();
				mSysMp.start();
				if(decode_audio_state == 2){
					startDecodeAudio();
				}
				playerState = 1;
				btnPlay.setBackgroundResource(R.drawable.video_player_control_pause_h);
				sendMessage(2,1);
			}else{
				releaseScreenOnSetting();
				mStartTime = mSysMp.getCurrentPosition();
				mSysMp.pause();
				if(decode_audio_state == 1){
					pauseDecodeAudio();
				}
				playerState = 0;
				btnPlay.setBackgroundResource(R.drawable.video_player_control_play_h);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Adds the keep-screen-on window flag and, if not already held, a wake lock, which also
	 * applies when the activity window is not showing; isScrrenOn keeps it from being acquired
	 * twice.
	 */
	void enableScreenOnSetting(){
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(!isScrrenOn){
			enableScreenOnSettingWhileFloat();
		}
	}
	void releaseScreenOnSetting(){
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(isScrrenOn){
			releaseScreenOnSettingWhileFloat();
		}
	}
	void enableScreenOnSettingWhileFloat(){
		isScrrenOn = true;
		mWakeLock = ((PowerManager)getSystemService(android.content.Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MoboPlayer");
		mWakeLock.acquire();
	}
	void releaseScreenOnSettingWhileFloat(){
		isScrrenOn = false;
		if(mWakeLock != null){
			mWakeLock.release();
			mWakeLock = null;
		}
	}
	/**
	 * Turns a horizontal drag into a seek from the position at touch down. The drag distance is
	 * converted to seconds by the sensitivity setting: with the middle setting 250 px gives 5 s,
	 * so a start of 60000 ms seeks to 65000. The target is clamped to the file, and the label
	 * shows time, percent and signed offset.
	 */
	private void changeTime(int distanceX,int startY,int w,int h){
		if(Global.internal_type ==1){
		}else{
			if(flSeekPanel.getVisibility()==View.GONE){
				flSeekPanel.setVisibility(View.VISIBLE);
			}
			tvFileName.setVisibility(View.GONE);
			tvMessage.setVisibility(View.GONE);
			seekingPanelTime = 5;
			int currentTime = seekStartPosition;
			int durationTime = mgetDuration();
			int destTime = 0;
			if(durationTime >0){
				if(Setting.volumeChangeInterval == Setting.VOLUME_INTERVAL_HIGH){
					seekIngTime += distanceX/5;
				}else if(Setting.volumeChangeInterval == Setting.VOLUME_INTERVAL_MODEL){
					seekIngTime += distanceX/50;
				}else if(Setting.volumeChangeInterval == Setting.VOLUME_INTERVAL_LOW){
					seekIngTime += distanceX/500;
				}
				destTime = currentTime + seekIngTime*1000;
				if(destTime>durationTime){
					destTime = durationTime;
					// Clamped at the end: starting at 98000 ms of 100000, +5 s gives 100000 with
					// an offset of +2.
					seekIngTime = (durationTime-currentTime)/1000;
				}
				if(destTime <0){
					destTime = 0;
					seekIngTime = currentTime *-1/1000;
				}
				String text = String.format(getResources().getString(R.string.seekto),new Object[]{CMPlayer.playtime2Display(destTime),destTime*100/durationTime,(seekIngTime>0?"+":""),seekIngTime});
				tvSeekingTime.setText(text);
				flSeekPanel.setVisibility(View.VISIBLE);
				currentTime = destTime;
				// The offset is reset each call, so every drag step seeks relative to the
				// position at drag start.
				seekIngTime = 0;
				playerSeek(currentTime);
			}
		}
	}
	/**
	 * Swipes change the volume by distance over the sensitivity setting; the system level is read
	 * again only when the popup was hidden.
	 */
	private void changeVolume(float disy){
		if(audioManager == null){
			audioManager = (AudioManager)this.getSystemService(android.content.Context.AUDIO_SERVICE);
			volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
		if(flVoice.getVisibility()==View.GONE){
			flVoice.setVisibility(View.VISIBLE);
			currenVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		currenVolume+=disy/Setting.volumeChangeInterval;
		changeVolumeView();
	}

	/**
	 * Clamps the fractional volume to 0 through the stream maximum, draws the fill in proportion
	 * and applies the whole part to the stream: 7.5 of 15 on a 200 px icon fills 100 px and sets
	 * level 7.
	 */
	private void changeVolumeView(){
		volumeShowTime = 3;
		int h = iviewLight.getDrawable().getIntrinsicHeight();
		int w = iviewLight.getDrawable().getIntrinsicWidth();
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w,h);
		iviewLight.setLayoutParams(p);
		if(currenVolume> volume){
			currenVolume = volume; 
		}
		if(currenVolume<0){
			currenVolume = 0;
		}

		w = (int) (currenVolume/volume * w);
		p = new RelativeLayout.LayoutParams(w,h);
		iviewHeavy.setLayoutParams(p);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)currenVolume, 16);
	}
	

	/**
	 * Displays video width size
	 */
	private int videoWidth;
	
	/**
	 * Displays video height size
	 */
	private int videoHeight;

	/**
	 * Adds distance over the sensitivity setting to the window's current brightness, clamped to
	 * 0.03 through 1, and shows it as a percentage.
	 */
	private void changeLight(float disy)
	{
		if(flLight.getVisibility() == View.GONE){
			flLight.setVisibility(View.VISIBLE);
		}
		lightShowTime = 3;		
		
		if(lp == null){
			lp = getWindow().getAttributes();
		};
		currentLight = lp.screenBrightness;
		currentLight += disy/Setting.lightChangeInterval ;
		if (currentLight > 1) {
			currentLight = 1;
		}
		if(currentLight <=0.03){
			currentLight = 0.03f;
		}
		lp.screenBrightness = currentLight;
		getWindow().setAttributes(lp);
		tvLight.setText(String.format(getResources().getString(R.string.light),(int) (lp.screenBrightness * 100)));		
	}

	/**
	 * Locking shows the overlay that swallows touches; unlocking hides it and the progress
	 * overlays.
	 */
	private void lockPanel()
	{
		mLockScreen = true;
		progressOnLock(true);
		flLockPanel.setVisibility(RelativeLayout.VISIBLE);
		unLockScreen.setImageResource(R.drawable.player_lock_screen);
	}

	private void unlockPanel()
	{
		mLockScreen = false;
		progressOnLock(false);
		flLockPanel.setVisibility(RelativeLayout.GONE);
		unLockScreen.setImageResource(R.drawable.player_unlock_screen);
	}

	private void showLockTips()
	{
		// Tips stay for three ticks; procPanelHide hides them when the counter reaches 0.
		mLockTipsHideTime = 3;
		int count = flLockPanel.getChildCount();
		for (int i = 0; i < count; i++)
		{
			flLockPanel.getChildAt(i).setVisibility(View.VISIBLE);
		}
		progressOnLock(true);
	}

	private void hideLockTips()
	{
		int count = flLockPanel.getChildCount();
		for (int i = 0; i < count; i++)
		{
			flLockPanel.getChildAt(i).setVisibility(View.GONE);
		}
		progressOnLock(false);
	}
	ImageView small_video_window_contraller = null, smallVideoMusic = null;
	ImageView small_close, small_increase, small_enterance, small_decrease,
			small_logo, smallPlay;
	SeekBar smallSeek = null;
	/**
	 * Static cache of the music artwork for the floating window, built once and shared by later
	 * windows.
	 */
	public static Bitmap musicBitmap = null;

	/**
	 * Inflates the floating window and wires its buttons to small_click_listener and its touches
	 * to mOnTouchListener. The window params place it at the top-left, 50 px down, without key
	 * focus and with the screen kept on.
	 */
	void initSmallViewLayout()
	{
	mWindowManager = (WindowManager) getApplicationContext().getSystemService(
	    Context.WINDOW_SERVICE);
    smallVideoView=  (RelativeLayout) LayoutInflater.from(this).inflate(
        R.layout.layout_small_videoview, null);
    smallLogo = (ImageView) smallVideoView.findViewById(R.id.small_video_restore_entrance);
    smallLogo.setOnClickListener(small_click_listener);
    smallLogo.setVisibility(View.GONE);
    small_enterance = (ImageView) smallVideoView
        .findViewById(R.id.mobo_open);
    small_decrease = (ImageView) smallVideoView.findViewById(R.id.smaller);
    small_increase = (ImageView) smallVideoView.findViewById(R.id.bigger);
    small_close = (ImageView) smallVideoView.findViewById(R.id.close);
    small_logo = (ImageView) smallVideoView.findViewById(R.id.mobo_logo);
    smallVideoViewLayout = (FrameLayout) smallVideoView
        .findViewById(R.id.small_video_view_layout);
    toolsBar = (LinearLayout) smallVideoView.findViewById(R.id.top_bar);
    small_video_window_contraller = (ImageView) smallVideoView
        .findViewById(R.id.small_video_view_contraller);
    smallVideoMusic = (ImageView) smallVideoView
        .findViewById(R.id.small_video_view_music);
    smallPlay = (ImageView) smallVideoView.findViewById(R.id.bottom_play);
    smallSeek = (SeekBar) smallVideoView.findViewById(R.id.seek_progress);
    bottomBar = (LinearLayout) smallVideoView.findViewById(R.id.bottom_bar);
    smallSeek.setMax(100);
    smallSeek.setOnSeekBarChangeListener(smallSeekBarChangeListener);
    small_video_window_contraller.setOnClickListener(small_click_listener);
    small_video_window_contraller.setVisibility(View.GONE);
    // Fits the artwork to a 16:9 box minWidth wide: with minWidth 320, a 480 px image becomes 320
    // by 180. minHeight is reset to 0 afterwards so rescaleVideoView computes it from the video.
    if (musicBitmap == null) {
      Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(),
          R.drawable.player_music_bg);
      int imgWidth = tempBitmap.getWidth();
      int imgHeight = tempBitmap.getHeight();
      int needWidth = 240;
      int needHeight = 135 - topBarHeight;
      if (!(imgWidth == 0 || imgHeight == 0)) {
        minHeight = minWidth * 9 / 16;
        if (imgWidth > minWidth) {
          needWidth = minWidth;
          needHeight = needWidth * 9 / 16;
          if (needHeight > minHeight) {
            needHeight = minHeight;
            needWidth = minHeight * 16 / 9;
          }
        } else if (imgHeight > minHeight) {
          needHeight = minHeight;
          needWidth = minHeight * 16 / 9;
        }
      }
      minHeight = 0;
      musicBitmap = Bitmap.createScaledBitmap(tempBitmap, needWidth, needHeight, false);
    }
    // Music files get the artwork and no zoom buttons.
    if (Global.checkIsMusic(fileName)) {
      small_decrease.setVisibility(View.GONE);
      small_increase.setVisibility(View.GONE);
      smallVideoMusic.setImageBitmap(musicBitmap);
      smallVideoMusic.setVisibility(ImageView.VISIBLE);
    }
    small_logo.setOnClickListener(small_click_listener);
    small_close.setOnClickListener(small_click_listener);
    small_enterance.setOnClickListener(small_click_listener);
    small_increase.setOnClickListener(small_click_listener);
    small_decrease.setOnClickListener(small_click_listener);
    smallPlay.setOnClickListener(small_click_listener);
    smallVideoView.setOnTouchListener(mOnTouchListener);
    smallLogo.setOnTouchListener(mOnTouchListener);
    wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    wmParams.gravity = Gravity.LEFT | Gravity.TOP; 
    wmParams.x = 0;
    wmParams.y = 50;    
}
	
	int topBarHeight = 0;
	int minHeight = 0, maxWidth = 0, maxHeight = 0;
	int miniVideoWidth = 0, miniVideoHeight = 0;
	float videoScale = 0;
	
	/**
	 * Resizes the floating window by a factor. Home setting 4 uses size 0; music, or a surface
	 * without size, uses minWidth at 16:9. Otherwise the first call sets minHeight and the ratio
	 * from the surface and starts from the last window width; growing is capped at the display
	 * less the top bar, and shrinking never goes below the minimum. With minWidth 320 and a 1280
	 * by 720 surface, 1.3 turns 320 by 180 into 416 by 234.
	 */
	void rescaleVideoView(float times)
	{
		try {
			if(mSysSufView!=null)
			{
				// These locals are the surface's current size and hide the video size fields
				// within this method.
				int videoWidth = mSysSufView.getWidth();
				int videoHeight = mSysSufView.getHeight();
				if(Global.operation_of_home_key.equals("4")){
					miniVideoWidth = 0;
					miniVideoHeight = 0;
				}else if(Global.checkIsMusic(fileName)||videoWidth==0||videoHeight==0)
				{
					miniVideoWidth = minWidth;
					miniVideoHeight = miniVideoWidth*9/16;
				}else{
					if(minHeight==0)
					{
						minHeight = (int) ((float)videoHeight*minWidth/videoWidth);
						videoScale = (float)videoWidth/(float)videoHeight;
						if(wmParams.width!=0)
						{
							miniVideoWidth = wmParams.width;
							miniVideoHeight = (int)(miniVideoWidth/videoScale);
						}else
						{
							miniVideoWidth = minWidth;
							miniVideoHeight = minHeight;
						}						
					}
					
					miniVideoWidth = (int)(miniVideoWidth*times);
					miniVideoHeight = (int)(miniVideoHeight*times);
					if(times>=1)
					{
						maxWidth = getWindowManager().getDefaultDisplay().getWidth();
						maxHeight = getWindowManager().getDefaultDisplay().getHeight();
						if(miniVideoWidth>=maxWidth)
						{
							miniVideoWidth = maxWidth;
							miniVideoHeight = (int)(maxWidth/videoScale);
							if(miniVideoHeight>=maxHeight-topBarHeight)
							{
								miniVideoHeight = maxHeight-topBarHeight;
								miniVideoWidth = (int)(miniVideoHeight*videoScale);
							}
						}else if(miniVideoHeight>=maxHeight-topBarHeight)
						{
							miniVideoHeight = maxHeight-topBarHeight;
							miniVideoWidth = (int)(miniVideoHeight*videoScale);
						}							
					}else if(times<1)
					{
						if(miniVideoWidth<minWidth||miniVideoHeight<minHeight){
							miniVideoWidth = minWidth;
							miniVideoHeight = minHeight;
						}
					}
				}
				
				// The result is saved in Global so the next floating window opens at the same
				// size.
				wmParams.width = miniVideoWidth;
				wmParams.height = miniVideoHeight + topBarHeight;
				Global.lastMiniVideoWidth = wmParams.width;
				Global.lastMiniVideoHeight = wmParams.height;	
				FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(miniVideoWidth,miniVideoHeight,Gravity.CENTER);
				mSysSufView.setLayoutParams(lp);
				mSysSufView.measure(View.MeasureSpec.makeMeasureSpec(miniVideoWidth, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(miniVideoHeight, View.MeasureSpec.EXACTLY));
				smallVideoViewLayout.measure(View.MeasureSpec.makeMeasureSpec(miniVideoWidth, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(miniVideoHeight, View.MeasureSpec.EXACTLY));
				smallVideoView.layout(wmParams.x, wmParams.y,wmParams.x + wmParams.width,wmParams.y + wmParams.height);
				mWindowManager.updateViewLayout(smallVideoView, wmParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Also saves the position in Global so the next floating window opens where this one was.
	 */
	private void updateViewPosition(int x,int y)
	{
		Global.lastX = x;
		Global.lastY = y;
		wmParams.x = x;
		wmParams.y = y;
		try {
			mWindowManager.updateViewLayout(smallVideoView, wmParams);
		} catch (Exception e) {
		}
	}

	/**
	 * Reuses the player for the next file: stop, reset, set the source and prepare again, so
	 * onPrepared runs anew from position 0.
	 */
	private void playMiniVideo(String curPath)
	{
		mStartTime = 0;
		mSysMp.stop();
		mSysMp.reset();
		try
		{
			if (mCurrentPath.startsWith("content://"))
			{
				mSysMp.setDataSource(this, Uri.parse(mCurrentPath));
			}
			else
			{
				mSysMp.setDataSource(mCurrentPath);
			}
			mSysMp.prepare();
			filename = mCurrentPath.substring(mCurrentPath.lastIndexOf("/") + 1) + "";
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Pauses and stores the position, shows the large play overlay, and lets the screen turn off.
	 */
	private void pauseSmallVideo()
	{
		if (mSysMp != null)
		{
			try
			{
				mSysMp.pause();
				mStartTime = mSysMp.getCurrentPosition();
			}
			catch (Exception e)
			{
			}
		}
		playerState = 0;
		if (small_video_window_contraller != null)
		{
			small_video_window_contraller.setVisibility(View.VISIBLE);
		}
		if (smallPlay != null)
		{
			smallPlay.setBackgroundResource(R.drawable.videoplayer_control_play);
		}
		releaseScreenOnSetting();
	}

	/**
	 * Hides the play overlay and starts the player.
	 */
	private void startSmallVideo()
	{

		if (small_video_window_contraller != null)
		{
			small_video_window_contraller.setVisibility(View.GONE);
		}
		if (smallPlay != null)
		{
			smallPlay.setBackgroundResource(R.drawable.videoplayer_control_pause);
		}
		if (mSysMp != null)
		{
			try
			{
				mSysMp.start();
			}
			catch (Exception e)
			{
			}
		}
		playerState = 1;
	}

	/**
	 * Collapses the floating window to its logo: the player is stopped and released and the video
	 * parts are removed. Restoring rebuilds the surface, so a new player resumes at mStartTime.
	 */
	private void minimizeWindow()
	{
			try
			{
				smallVideoViewLayout.removeView(mSysSufView);
				mSysMp.stop();
				mSysMp.release();
				toolsBar.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				smallVideoViewLayout.setVisibility(View.GONE);
				smallLogo.setVisibility(View.VISIBLE);
				smallVideoView.removeView(smallVideoViewLayout);
				smallVideoView.removeView(toolsBar);
				smallVideoView.removeView(bottomBar);
				updateViewPosition(wmParams.x, wmParams.y);			
				
			}
			catch (Exception e)
			{
				mStartTime = 0;					
			}	
		}

		/**
		 * A new surface goes in first, then the bars are put back and the window is repositioned.
		 */
		private void restoreWindow()
		{
			initSmallVideoView();
			toolsBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			smallVideoViewLayout.setVisibility(View.VISIBLE);		
			smallLogo.setVisibility(View.GONE);
			smallVideoView.addView(smallVideoViewLayout);
			smallVideoView.addView(toolsBar);
			smallVideoView.addView(bottomBar);
			updateViewPosition(wmParams.x, wmParams.y);
		}

		private void initSmallVideoView()
		{
			FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(miniVideoWidth,
					miniVideoHeight, Gravity.CENTER);
			mSysSufView = new SurfaceView(this);
			surfaceHolder = mSysSufView.getHolder();
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			surfaceHolder.addCallback(this);				
			smallVideoViewLayout.addView(mSysSufView, 0);
			mSysSufView.setLayoutParams(lp);
		}
		
		/**
		 * Pauses unless collapsed, moves the surface back to the full screen layout and removes
		 * the floating window.
		 */
		private void stopSmallVideo()
		{
			if(!smallLogo.isShown())
				mSysMp.pause();
			smallVideoViewLayout.removeView(mSysSufView);
			videoLayout.addView(mSysSufView, 0);
			if (mWindowManager != null && smallVideoView != null)
			{
				try
				{
					mWindowManager.removeView(smallVideoView);
				}
				catch (Exception e)
				{
				}
				mWindowManager = null;				
				smallVideoView = null;
				showingVideoWindow = false;				
			}
		}

		/**
		 * Distance between the first two fingers, or 0 with one finger: a difference of 30 and 40
		 * gives 50.
		 */
		private float spacing(MotionEvent event)
		{
			if (event.getPointerCount() >= 2)
			{
				try
				{
					float x = event.getX(0) - event.getX(1);
					float y = event.getY(0) - event.getY(1);
					return FloatMath.sqrt(x * x + y * y);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			return 0;
		}

    	/**
    	 * These wrappers keep decode_audio_state in step with each native call.
    	 */
    	void startDecodeAudio()
    	{
	        nativePlay();
     	    decode_audio_state = 1;
     	    
    	}
    	void pauseDecodeAudio()
    	{
    		nativePause();
     	    decode_audio_state = 2;
    	}
    	
    	void stopDecodeAudio()
    	{   
    		nativeClose();
     	    decode_audio_state = 3;
    	}
    	void seekAudio(long position)
    	{
    		nativeSeek(position);
    	}
    	
	


		/**
		 * True only when the wifi network reports CONNECTED.
		 */
		public  boolean checkWifi(){   
			  ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);   
			  NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null) {
				NetworkInfo.State state = networkInfo.getState();
				if(state!=null)
				{
					return state.equals(NetworkInfo.State.CONNECTED);
				}
			}
			return false;
		 }  
		  
		  public  boolean checkMobile(){   
			  ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);   
			  NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkInfo != null) {
				NetworkInfo.State state = networkInfo.getState();
				if(state!=null)
				{
					return state.equals(NetworkInfo.State.CONNECTED);
				}
			}
			return false;
		 }  
		  
	    public void showDialogs(final int id)
	    {
	        switch(id)
	        {
	            // dialog_msg_no_wifi and dialog_msg_network_changed share one network-changed dialog
	            // and differ only in what OK does.
	            case dialog_msg_no_wifi:
	            case dialog_msg_network_changed:
	                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
	                builder2.setTitle(R.string.app_name);
	                builder2.setMessage(R.string.network_changed);
	                builder2.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
	                {
	                    public void onClick(DialogInterface dialog, int which)
	                    {
	                    	// For dialog_msg_network_changed, OK resumes playback in whichever window is
	                    	// active, but only if it is not already playing.
	                    	if(dialog_msg_network_changed==id)
	                    	{								
								try {
									if(mSysMp!=null&&!mSysMp.isPlaying())
									{									
										if(showingVideoWindow)
											startSmallVideo();
										else
											switchPlayState();							
									}
								} catch (Exception e) {								
								}
	                    	}
	                    	else if(dialog_msg_no_wifi==id)
	                    	{
	                    		initVideoView();
	                    	}
	                    }
	                });
                    // Cancel or back on the network dialog closes the player.
                    builder2.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener()
                    {					
						public void onClick(DialogInterface arg0, int arg1) {
						needMiniVideoWindow = false;
						finish();
						}
					});
	                builder2.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						public void onCancel(DialogInterface arg0) {
						needMiniVideoWindow = false;
						finish();
						}
					});
	                builder2.show();                

	                break;                

	            case dialog_msg_change_subtitle:
	                // Only existing files that parse as subtitles are listed; the rest count as
	                // inner subtitles, and the choice is mapped back by that offset. With [inner,
	                // inner, a.srt, b.srt] and index 3 selected, the dialog marks item 1, and
	                // picking item 0 selects index 2. The mapping holds when inner entries come
	                // first.
	                if(null==currentItem||null==currentItem.subtitleList)
	                    return;
	                int subtitleCount = currentItem.subtitleList.size();
	                if(subtitleCount>0)
	                {
	                	innerSubtitleCount = 0;
	                    ArrayList<String> subtitleList = new ArrayList<String>();
	                    for(int i=0;i<subtitleCount;i++)
	                    {
	                        String subtitleName = currentItem.subtitleList.get(i).name;
	                        Subtitle subtitle = new Subtitle();
	                        File file = new File(subtitleName);
	                        if(file.exists()&&subtitle.isMatchSubtitle(subtitleName, subtitleName))
	                        {                            
	                            subtitleList.add(subtitleName);
	                        }
	                        else
	                        {
	                        	innerSubtitleCount++;	                        	
	                        }
	                    }

	                    if(subtitleList.size()>0)
	                    {
	                        CharSequence[] subtitles = new CharSequence[subtitleList.size()];
	                        for(int j=0;j<subtitleList.size();j++)
	                        {
	                            subtitles[j] = subtitleList.get(j);
	                        }

	                        int selectIndex = 0;
	                        if(currentItem.subtitleSelectedIndex<innerSubtitleCount)
	                        	selectIndex = 0;
	                        else
	                        	selectIndex = currentItem.subtitleSelectedIndex-innerSubtitleCount;	                    

	                        AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
	                        builder3.setTitle(R.string.app_name);
	                        builder3.setSingleChoiceItems(subtitles, selectIndex, new DialogInterface.OnClickListener()
	                        {
	                            public void onClick(DialogInterface dialog, int whichButton)
	                            {
	                                currentItem.subtitleSelectedIndex = innerSubtitleCount+whichButton;
	                                initSubtitle();
	                                dialog.cancel();
	                            }
	                        });
	                        builder3.show();
	                    }
	                }
	                break;                		            
	        }
	    }
	    /**
	     * Loads the selected entry on a background thread, unless it is an inner subtitle or out
	     * of range, and updates the switch button.
	     */
	    void initSubtitle() {
			if(null!=currentItem&&null!=currentItem.subtitleList)
			{
				if(currentItem.subtitleSelectedIndex<innerSubtitleCount||currentItem.subtitleSelectedIndex>=currentItem.subtitleList.size())
				{
					
				}
				else
				{				
					SubtitleThread subtitleThread = new SubtitleThread(currentItem.subtitleList.get(currentItem.subtitleSelectedIndex).name);
					subtitleThread.start();
				}
				
				if(null!=switchSubtitle)
				{
					if(currentItem.subtitleList.size()>innerSubtitleCount)
						switchSubtitle.setVisibility(View.VISIBLE);
					else
						switchSubtitle.setVisibility(View.GONE);
				}
			}
		}
	    /**
	     * Adds to the existing count without resetting it.
	     */
	    void initInnerSubtitleCount() {
			if(null!=currentItem&&null!=currentItem.subtitleList)
			{
				for(int i=0;i<currentItem.subtitleList.size();i++)
				{
					String subtitleName = currentItem.subtitleList.get(i).name;
					Subtitle subtitle = new Subtitle();
					File file = new File(subtitleName);
					if(file.exists()&&subtitle.isMatchSubtitle(subtitleName, subtitleName))
					{						
					}
					else
					{
						innerSubtitleCount++;
					}
				}				
			}
    	}
		
		/**
		 * Only http, rtsp and mms addresses count as streams; the result is also stored in
		 * isStreaming.
		 */
		boolean isStreaming(String mCurrentPath) {
			if(mCurrentPath!=null&&(mCurrentPath.startsWith("http://")||mCurrentPath.startsWith("rtsp://")||mCurrentPath.startsWith("mms://")))
				return isStreaming = true;
			else
				return isStreaming = false;
		}
	private String mCurrentPath = null; // 当前播放视频的位置或url

	/**
	 * Static, so all instances share one player; it is replaced whenever a surface is created.
	 */
	public static MediaPlayer mSysMp = null;// 声明SystemPlayer类中的MediaPlayer实例，用于播放视频文件。

	/** 屏幕宽高 */
	int h;
	/**
	 * Cached screen size for gestures, cleared on rotation so onScroll reads it again.
	 */
	int w;

	/** 在线字幕搜索按钮 */
	Button onLineSubtitleBut;
	/**内置字幕选择按钮*/
	LinearLayout switchSubtitle;
	/**
	 * 切换控制面板的显示
	 */
	Handler handler = new Handler() {
		// Message 0 comes from HideControllPanelThread and toggles the panel.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				switchPlayContollerPanel();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Type 0 is the opening video ad, type 1 the pause ad. A recommended ad takes precedence;
	 * otherwise a pause banner replaces any earlier one, from the ad library or the built-in ad
	 * view depending on the ad configuration.
	 */
	private void showAd(final int type) {
		if (mRecommendAdData != null
				&& mRecommendAdData.needShowAd(checkWifi(),
						checkMobile(), isStreaming, type)) {
			if (type == 0) {
				mWeiqianVideoViewLib.initAdd(mRecommendAdData.ad_flag);
			} else {
				mWeiqianImageView.initAddView(mRecommendAdData.weiqian_flag,
						mRecommendAdData.ad_flag);
			}
		} else if (type == 1 && pauseStopAdData != null
				&& pauseStopAdData.checkNeedShow(checkWifi(), checkMobile(), this)) {
			
			image_ad_layout.removeView(adView);
			if (mAdCreateLib != null && !mAdCreateLib.isClosed()) {
				mAdCreateLib.closeAd();
			}
			if(adView!=null&&adView instanceof MoboAdView){
				((MoboAdView)adView).closeAd();
			}

			if (WelcomeActivity.mAdViewConfig.player_ad == 1) {
				mAdCreateLib = new AdCreateLib(this, 2,
						"YOUR_AD_UNIT_ID");
				mAdCreateLib.setOnAdLoadedListener(mOnAdLoadedListener);
				adView = mAdCreateLib.getAdView();
			} else{
				image_ad_layout.setVisibility(View.VISIBLE);
				
				adView = new MoboAdView(this,5);
				((MoboAdView)adView).showAd();
			}
			if (adView != null) {
				image_ad_layout.addView(adView, 0);
			}

		}

	}
	/**
	 * Mirrors showAd: it closes whichever ad the same conditions would have shown and removes the
	 * banner layout for type 1.
	 */
	private void hideAd(final int type) {
		if (mRecommendAdData != null
				&& mRecommendAdData.needShowAd(checkWifi(),
						checkMobile(), isStreaming, type)) {
			if (type == 0) {
				mWeiqianVideoViewLib.close();
			} else {
				mWeiqianImageView.setVisibility(View.GONE);
				mWeiqianImageView.close();
			}
		} else if (type == 1) {

			if (WelcomeActivity.mAdViewConfig.player_ad == 1) {
				if(mAdCreateLib!=null && adView!=null && adView.getClass().getName().contains("AdView") && adView.getMeasuredHeight()==0){
					//广告加载管理器创造了AdView但未显示
					mAdCreateLib.closeAd();
				}
			}else if(WelcomeActivity.mAdViewConfig.player_ad == -1){
				if(adView!=null&&adView instanceof MoboAdView){
					((MoboAdView)adView).closeAd();
				}
			}
			image_ad_layout.removeView(adView);
			
			image_ad_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts to mHandler with what and arg1 filled.
	 */
	void sendMessage(int what, int data) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = data;
		mHandler.sendMessage(msg);
	}

	/** 控制栏的自动隐藏 */
	public class HideControllPanelThread extends Thread {
		@Override
		public void run() {
			try {
				// The flag is read after the sleep, so a panel hidden and shown again within the 8
				// seconds still hides.
				Thread.sleep(8000L);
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

	/**
	 * Stops and releases a player, ignoring errors from an invalid state.
	 */
	void release(MediaPlayer mMediaPlayer) {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
				mMediaPlayer.release();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Replaces any existing track with a 16-bit streaming track; channel 1 means mono, anything
	 * else stereo. The buffer size is taken from the platform minimum, and on failure a 44100 Hz
	 * track is tried; null is returned if both fail.
	 */
	public AudioTrack newAudioTrack(int sampleRate, int channel,int bufferSize) {
		try {
			if (mAudio != null) {
				mAudio.stop();
				mAudio.release();
				mAudio = null;
			}

			if (channel == 1) {
				channel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			} else {
				channel = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			}

			bufferSize = AudioTrack.getMinBufferSize(sampleRate, channel,
					AudioFormat.ENCODING_PCM_16BIT);
			mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
					channel, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
					AudioTrack.MODE_STREAM);
		} catch (Exception e) {// 创建失败时改用44100采样率
			try {
				mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
						channel, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
						AudioTrack.MODE_STREAM);
			} catch (Exception e2) {
			}
		}
		return mAudio;
	}
	
	private native void nativeSeek(long seekTo);

	public native int nativeOpen(String path, int SdkVersionNumber,
			String index_of_audio_options);
	public native void nativeClose();
	public native void nativePlay();
	public native void nativePause();
	public native String nativeGetPlayInfo();
	
	class AudioDecoderThread extends Thread {
		/**
		 * The track index goes into a shared field that run reads.
		 */
		public AudioDecoderThread(int track_index) {
			index_of_audio_track = track_index;
		}

		@Override
		public void run() {
			// Closes any running native session, opens the file with the chosen track in an option
			// string such as "2\n0\n1\nfalse" for track 2, starts at the video's position, pauses
			// if playback is paused, and mutes the MediaPlayer so only native audio is heard.
			stopDecodeAudio();
			decodeAudioBySoft = true;
			String options = String.valueOf(index_of_audio_track) + "\n" + 0 + "\n" + 1
					+ "\n" + "false";
			nativeOpen(mCurrentPath, NativeLibrary.getSDKVersionNumber(),
					options);

			startDecodeAudio();
			seekAudio(mgetCurrentPosition());
			if (playerState == 0) {
				pauseDecodeAudio();
			}

			mSysMp.setVolume(0, 0);// 由软解播放声音，系统播放器静音
		}
	}


	/**
	 * 是否有来电
	 */
	boolean isRingCame = false;

	public class HomeKeyBroadCastReceiver extends BroadcastReceiver {

		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";// home key
		static final String SYSTEM_RECENT_APPS = "recentapps";// long press home key
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only a home key press sets the flag; the recent apps reason is ignored.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					if (reason.equals(SYSTEM_HOME_KEY)) {
						isHomeKeyPressed = true;
					} else if (reason.equals(SYSTEM_RECENT_APPS)) {
					}
				}
			}
		}
	}

	/** 手势处理：双击切换播放状态，单击切换控制面板，滑动调节亮度、音量和进度 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * A double tap toggles play and shows the panel if hidden.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			try {
				switchPlayState();
			} catch (Exception e1) {
			}
			if (!mShownPlayContollerPanel) {
				switchPlayContollerPanel();
			}
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return super.onDoubleTapEvent(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Each touch records the start position for drag seeking.
			seekStartPosition = mgetCurrentPosition();
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			bottomBarTime = 0;
			int y = (int) e1.getY();
			int x = (int) e1.getX();
			int disx = (int) (e2.getX() - e1.getX());
			float disy = -distanceY;
			// Vertical drags (slope above 1) on the left quarter change brightness and on the
			// right quarter change volume; horizontal drags in the middle half seek. With a width
			// of 1920 the quarters end at 480 and begin at 1440. A purely vertical move divides by
			// zero and counts as vertical.
			float slop = Math.abs((e1.getY() - e2.getY()) / (e1.getX() - e2.getX()));
			if (h == 0 || w == 0) {
				Global.getRealSize(SystemPlayer.this);
				h = Global.realScreenHeight;
				w = Global.realScreenWidth;
			}
			if (slop > 1.0F) {// 竖直滑动：左侧调亮度，右侧调音量
				if (e2.getX() <= w / 4) {
					if (!Setting.CLOSE_GUESTURE) {
						// distanceY is positive when the finger moves up, so moving up raises
						// brightness and volume.
						changeLight(-disy);
					}
				} else if (e2.getX() > w * 3 / 4.0F && !Setting.CLOSE_GUESTURE) {
					changeVolume(-disy);
				}
			} else if (e2.getX() > w / 4 && e2.getX() < w * 3 / 4.0F) {// 水平滑动：调节进度
				changeTime(disx, y, w, h);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A confirmed single tap toggles the panel.
			bottomBarTime = 0;
			switchPlayContollerPanel();
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
	}

	/** 收到广播时暂停小窗播放或切换播放状态 */
	class PhoneStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Pauses the floating window if it is playing, or toggles full screen playback.
			String action = intent.getAction();
			if (action == null)
				return;
			if (mSysMp != null) {
				try {
					if (showingVideoWindow && small_video_window_contraller!=null
							&& small_video_window_contraller.getVisibility() == View.GONE) {
						pauseSmallVideo();// 暂停播放
					} else if (!showingVideoWindow) {
						switchPlayState();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/** 接收 Phone 状态的电话状态广播 */
	class PhoneCommingListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			try {
				// Any error from the player here stops the handler before the state switch.
				if (mSysMp != null && mSysMp.isLooping()) {
					mSysMp.getCurrentPosition();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:// 0
				if(showingVideoWindow&& small_video_window_contraller!=null && small_video_window_contraller.getVisibility()!=View.VISIBLE){
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:// 1
				// Ringing pauses and collapses the floating window; in full screen it marks the
				// call so onStop stops the player and onRestart and onPrepared restore it
				// afterwards.
				if (showingVideoWindow && small_video_window_contraller!=null && small_video_window_contraller.getVisibility() == View.GONE) {
					pauseSmallVideo();// 暂停播放
					minimizeWindow();
				} else if (!showingVideoWindow) {// 本地播放时
					needMiniVideoWindow = false;
					isRingCame = true;// 此时，检测到电话进来了
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:// 2
				// Answering a call pauses playback.
				if (showingVideoWindow && small_video_window_contraller!=null && small_video_window_contraller.getVisibility() == View.GONE) {
					pauseSmallVideo();// 暂停播放
				} else if (!showingVideoWindow && playerState==1) {
					switchPlayState();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 锁屏前的播放状态，解锁后据此恢复播放
	 */
	int lastState = -1;

	class PhoneScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Nothing happens when playback should continue with the screen off.
			if (!Global.playWhileScreenOff) {
				if (mSysMp == null)
					return;
				String action = intent.getAction();
				if (action == null)
					return;
				// Screen off pauses playback, saving the state first only in the floating window;
				// unlocking resumes if lastState is 1.
				if (action.equals(Intent.ACTION_SCREEN_OFF)) {
					// Do something for lock screen
					if (showingVideoWindow) {
						lastState = playerState;
						if (small_video_window_contraller!=null && small_video_window_contraller.getVisibility() == View.GONE) {
							pauseSmallVideo();
						}
					} else if (!showingVideoWindow && playerState==1) {
						switchPlayState();
					}
				} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
					// unlock and light on screen
					if (showingVideoWindow) {
						if (small_video_window_contraller!=null&&lastState == 1) {
							startSmallVideo();
						}
					} else if (!showingVideoWindow && lastState==1 && playerState!=1) {
						switchPlayState();
					}
				}
			}
		}
	}

	/**
	 * List adapter over the online search results: each row shows name, download count and
	 * language, and rows are not selectable.
	 */
	class SubtitleAdapter implements android.widget.ListAdapter{
		// 文字的标题
		String  titleDownloads = null;
		String  titleLanguage = null;
		//创建Layout需要的LayoutInflater
		LayoutInflater inflater = null;
		public SubtitleAdapter() {
			//创建Layout需要的LayoutInflater
			inflater = LayoutInflater.from(SystemPlayer.this);
			titleDownloads = SystemPlayer.this.getString(R.string.subtitle_downloads);
			titleLanguage = SystemPlayer.this.getString(R.string.subtitle_language);
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			int count = 0;
			if(subtitleList != null){
				count = subtitleList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OpenSubtitleData tempData = subtitleList.get(position);
			convertView = inflater.inflate(R.layout.adapter_download_subtitle,null);
			RelativeLayout subtitle_layout = (RelativeLayout)convertView;
			TextView subTitle = (TextView)subtitle_layout.findViewById(R.id.subtitle_name);
			TextView subDownloadCount = (TextView)subtitle_layout.findViewById(R.id.subtitle_download_count);
			TextView subLanuage = (TextView)subtitle_layout.findViewById(R.id.subtitle_lanuage);
			subTitle.setText(new StringBuilder(String.valueOf(tempData.SubFileName)).toString());
			subDownloadCount.setText(new StringBuilder(String.valueOf(titleDownloads)).append(tempData.SubDownloadsCnt).toString());
			subLanuage.setText(titleLanguage+tempData.LanguageName);
			convertView.setTag(tempData);
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			
		}
		
	}
	
	/**内置字幕数量*/
	int innerSubtitleCount = 0;
	class OpensubtitleRunnable implements Runnable{
		int flag = 0;

		public OpensubtitleRunnable(int flag_) {
			flag = flag_;
		}

		@Override
		public void run() {
			// Any flag other than 1 shows the search results as "name\r\nlanguage" choices handled
			// by onClickListener; flag 1 only re-enables the search controls and shows the switch
			// button when there are switchable subtitles.
			if(flag != 1){
				searchSubtitleOnline.setEnabled(true);
				onLineSubtitleBut.setEnabled(true);
				searchProgress.setVisibility(View.GONE);
				String []subtitleArray = new String[subtitleList.size()];
				for (int i = 0; i < subtitleList.size(); i++) {
					OpenSubtitleData tempData  = subtitleList.get(i);
					subtitleArray[i]= new StringBuilder(String.valueOf(tempData.SubFileName)).append("\r\n").append(tempData.LanguageName).toString();
				}
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(SystemPlayer.this);
					builder.setTitle(getString(R.string.app_name));
					builder.setSingleChoiceItems(subtitleArray, -1, onClickListener);
					builder.show();

				} catch (Exception e) {
				}

			}else{//内置字幕
				searchSubtitleOnline.setEnabled(true);
				onLineSubtitleBut.setEnabled(true);
				searchProgress.setVisibility(View.GONE);
				if(currentItem != null && (currentItem.subtitleList != null&& 
						currentItem.subtitleList.size()>innerSubtitleCount)){
					//显示
					switchSubtitle.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/** 后台加载字幕文件，成功后设为当前字幕 */
	class SubtitleThread extends Thread {
		/**
		 * Parses the file off the UI thread; only a successful load replaces the current subtitle,
		 * which procTitle then uses on its next tick.
		 */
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

}
