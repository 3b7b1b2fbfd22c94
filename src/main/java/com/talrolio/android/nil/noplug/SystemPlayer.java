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

public class SystemPlayer extends BaseActivity implements MediaPlayer.OnPreparedListener,
		SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener {

	public static MediaPlayer mSysMp;

	/**
	 * Only 1 and 2 count as software decoding in progress, and only those make switching back to
	 * hardware stop it. The initial -1 counts as idle.
	 */
	public static int decode_audio_state = -1;

	SurfaceView mSysSufView;

	Button subtitleAfter;

	Button subtitlePrev;

	LinearLayout searchSubtitleOnline;

	LinearLayout searchSubtitleLocal;

	LinearLayout switchSubtitle;

	ImageView switch_audio_track;

	Button localSubtitleBut;

	Button onLineSubtitleBut;

	Button switchSubtitleBut;

	ImageView image_ad_close;

	LinearLayout image_ad_layout;

	SeekBar playerSeekBar;

	ImageView player_back;

	/**
	 * 1 is treated as playing and 0 as paused. The initial 2 is neither, so a first toggle takes
	 * the start branch.
	 */
	int playerState = 2;
	private long mStartTime = 0;
	String fileName = "";
	MediaLibrary.MediaItem currentItem = null;

	public static WindowManager mWindowManager = null;

	WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	public RelativeLayout smallVideoView = null;

	LinearLayout bottomBar = null;

	boolean needMiniVideoWindow = true;

	boolean showingVideoWindow = false;

	public boolean needResumeToStart = false;

	ImageView smallLogo = null;

	ImageView screenShot = null;

	/**
	 * Subtitle offset in milliseconds. The prev and after buttons move it in 500 ms steps, and
	 * calibration resets it to 0.
	 */
	long subtitleLoadDely = 0;

	private Subtitle mSubtitle;

	TextView subtitleCalibration = null;

	ProgressBar searchProgress = null;

	boolean isGotSubtitle = false;

	int i = 1;

	int rightToolsBarTime = 0;

	private TextView tvCurrTime;
	private TextView tvDtime;

	private boolean mLockScreen = false;

	LinearLayout toolsBar = null;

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
			// Restarts the auto-hide count, so the bars stay up for another three handler ticks
			// after any touch.
			times = 0;
			if (toolsBar.getVisibility() == View.GONE) {
				toolsBar.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
			}
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				action_mode = NONE;
				// hasDoubleClicked is cleared on every down, so the play/pause toggle fires once,
				// on the up that ends a double tap.
				if (hasDoubleClicked) {
					if (playerState == 1)
						pauseSmallVideo();
					else {
						startSmallVideo();
					}
				}
				break;
			case MotionEvent.ACTION_DOWN:
				// Keeps the finger's offset inside the window while dragging. For a touch at raw x
				// 300 on a window at x 250, disX is 50, and moving to 400 places the window at
				// 350.
				disX = endX - wmParams.x;
				disY = endY - wmParams.y;
				action_mode = DRAG;
				hasDoubleClicked = false;
				// The first tap stores the window position and time, and the second tap is judged
				// against them. Both times are cleared after every second tap, so a slow pair is
				// simply dropped and the next tap starts a new pair.
				if (firstClickTime == 0) {
					startPointX = wmParams.x;
					startPointY = wmParams.y;
					firstClickTime = System.currentTimeMillis();
				} else if (secondClickTime == 0) {
					// a second tap within 900 ms and 20 px of the first counts as a double click
					int disX = wmParams.x - startPointX;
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
				updateViewPosition(wmParams.x, wmParams.y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (action_mode == DRAG) {
					updateViewPosition((int) (endX - disX), (int) (endY - disY));
				} else {
					newDist = spacing(event);
					// The spacing is always compared with the spacing at pointer-down, since
					// oldDist is not updated here. A change of more than 10 px therefore keeps
					// scaling by 7% on every third qualifying move event.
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
				// A second finger within 30 px leaves the mode at DRAG, so further moves keep
				// dragging instead of zooming.
				if (oldDist > 30f) {
					action_mode = ZOOM;
				}
				break;
			}
			// Touches on smallLogo are not consumed, so its click listener still receives the tap
			// that restores the window.
			if (smallLogo != v) {
				returnValue = true;
			}
			return returnValue;
		}
	};

	View.OnClickListener small_click_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (smallLogo == v) {
				lastState = playerState;
				restoreWindow();
			} else {
				switch (v.getId()) {
				case R.id.ivLockIcon:
					if (mLockScreen) {
						if (Global.screen_ratation) {
							setRequestedOrientation(2);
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
				case R.id.mobo_logo:
					// The position is saved before minimizing so playback can resume from it.
					if (mSysMp.isPlaying()) {
						mStartTime = mSysMp.getCurrentPosition();
					}
					minimizeWindow();
					break;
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
				case R.id.close:
					// The fields are nulled after removal, so a second close press does nothing.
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

	 AudioTrackDialogLib.DecodeChangedListener mDecodeChangedListener = new AudioTrackDialogLib.DecodeChangedListener() {

		@Override
		public void onOk(int index, boolean select) {
			// The choice is stored on the item so it travels with currentItem.
			decodeAudioBySoft = select;
			if (currentItem != null) {
				currentItem.soundTrackSelectedIndex = index;
				currentItem.decodeAudioBySoft = select;
			}
			if (decodeAudioBySoft) {
				AudioDecoderThread thread = new AudioDecoderThread(index);
				thread.start();
			} else {
				// Stopping and restoring the player's volume happen only while decoding is active.
				// Otherwise the system player keeps its current volume.
				if (decode_audio_state == 1 || decode_audio_state == 2) {
					stopDecodeAudio();
					mSysMp.setVolume(1, 1);
				}
			}
		}
	};

	class AudioDecoderThread extends Thread {
		/**
		 * The track index is written to the outer field on the calling thread, before run starts.
		 */
		public AudioDecoderThread(int index) {
			index_of_audio_track = index;
		}

		@Override
		public void run() {
			// Any earlier decode is stopped before reopening, so only one decode runs. The seek
			// lines the decoded sound up with the video, and a paused player pauses it again.
			stopDecodeAudio();
			decodeAudioBySoft = true;
			nativeOpen(mCurrentPath,
					NativeLibrary.getSDKVersionNumber(),
					index_of_audio_track + "\n" + 0 + "\n"
							+ 1 + "\n" + "false");
			startDecodeAudio();
			seekAudio(mgetCurrentPosition());
			if (playerState == 0) {
				pauseDecodeAudio();
			}
			// the system player is muted while the audio is decoded in software
			mSysMp.setVolume(0, 0);
		}
	}

	boolean decodeAudioBySoft = false;
	int index_of_audio_track = 0;

	SeekBar.OnSeekBarChangeListener smallSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			try {
				// Progress is read as a percentage of the duration in milliseconds. A duration of
				// 600000 at progress 25 seeks to 150000. Any exception, for example with no
				// player, is swallowed.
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

	int lastState = -1;

	int times = 0;

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			times++;
			int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			int screenHeigh = getWindowManager().getDefaultDisplay()
					.getHeight();
			switch (msg.what) {
			case 0:
				if (mSysSufView.getWidth() > screenWidth) {
					rescaleVideoView(1f);
				}
				if (toolsBar != null) {
					// times counts every handler message since the last touch, so the bars hide on
					// the third one.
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

	final int dialog_msg_no_wifi = 1;

	final int dialog_msg_network_changed = 2;

	final int dialog_msg_change_subtitle = 3;

	AdCreateLib mAdCreateLib = null;

	View adView = null;

	AdCreateLib.OnAdLoadedListener mOnAdLoadedListener = new AdCreateLib.OnAdLoadedListener() {

		@Override
		public void onLoadedFailed(AdCreateLibBase adLib,
				AdCreateLib adCreateLib) {
			// Only the ad view and close button go. The ad layout keeps its current visibility.
			image_ad_layout.removeView(adView);
			image_ad_close.setVisibility(View.GONE);
		}

		@Override
		public void onLoaded(AdCreateLibBase adLib, AdCreateLib adCreateLib) {
			image_ad_layout.setVisibility(View.VISIBLE);
			image_ad_close.setVisibility(View.VISIBLE);
			if (adView != null) {
				// A BannerView is sized to the width and height the ad library reports.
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
				// With background data off, nothing is checked and lastNetworkState is left
				// unchanged.
				if (objConMan.getBackgroundDataSetting()) {
					int networkState = aciveNetwork.getType();
					// Reacts only to a change of network type, and only when wifi is unavailable
					// and mobile data is available. The new type is stored even when no dialog is
					// shown.
					if (lastNetworkState != networkState) {
						if (!wifiNetwork.isAvailable()) {
							if (mobileNetwork.isAvailable()) {
								showDialogs(dialog_msg_network_changed);
								try {
									if (mSysMp.isPlaying()) {
										// switchPlayState is reached only while playing, so here
										// it pauses.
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
					lastNetworkState = networkState;
				}
			}

		}
	};

	private final int msg_show_ad = 1;
	private final int msg_hide_ad = 2;
	private final int msg_refrsh_seek = 3;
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
			case msg_refrsh_seek:
				long mDuration = mgetDuration();
				tvCurrTime.setText(CMPlayer.playtime2Display(msg.arg1));
				tvDtime.setText(CMPlayer.playtime2Display(mDuration));
				// The bar works in whole seconds. A duration of 125400 ms gives a max of 125, and
				// a position of 62700 gives 62.
				playerSeekBar.setMax((int) mDuration / 1000);
				playerSeekBar.setProgress(msg.arg1 / 1000);
				break;
			}
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (player_back == v) {
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			} else if (v == screenShot) {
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

				needResumeToStart = true;
			} else {
				if (v == searchSubtitleLocal || v == localSubtitleBut) {
					isGotSubtitle = true;
					// The result returns under request code 9515.
					needMiniVideoWindow = false;
					Intent i = new Intent(SystemPlayer.this,
							ActivitySDCardFileExplorer.class);
					i.putExtra("from_activity", 0);
					startActivityForResult(i, 9515);
				} else if (v == searchSubtitleOnline || v == onLineSubtitleBut) {
					// Both online-search controls are disabled while a search runs, which keeps a
					// second search from starting.
					searchSubtitleOnline.setEnabled(false);
					onLineSubtitleBut.setEnabled(false);

					searchProgress.setVisibility(View.VISIBLE);
					OpensubtitleLib opensubtitle = new OpensubtitleLib(
							SystemPlayer.this, fileName, 1);
					opensubtitle.setOpenSubtitleListener(openSubtitleListener);
					opensubtitle.start();
				} else if (v == subtitlePrev) {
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
				// Negative offsets already carry their minus sign. Others get a "+", so -1500
				// shows "-1.5" and 500 shows "+0.5".
				String delyStr = subtitleLoadDely < 0 ? String
						.valueOf((subtitleLoadDely) / 1000f) : "+"
						+ (subtitleLoadDely) / 1000f;
				subtitleCalibration.setText(
						String.format(
								getString(R.string.subtitle_calibration), delyStr));
			}
		}
	};

	ArrayList<OpenSubtitleData> subtitleList = new ArrayList<OpenSubtitleData>();

	OpenSubtitleListener openSubtitleListener = new OpenSubtitleListener() {

		@Override
		public void onSearchFinished(ArrayList<OpenSubtitleData> list) {
			// A null or empty result keeps the previous list and posts nothing.
			if (list != null) {
				if (list.size() > 0) {
					subtitleList.clear();
					subtitleList.addAll(list);
					runOnUiThread(new OpensubtitleRunnable(2));
				}
			}
		}

		@Override
		public void onDecompressFinished(String filePath) {
			Subtitle subtitle = new Subtitle();
			if (subtitle.loadSubTitle(filePath)) {
				mSubtitle = subtitle;
				MediaLibrary.MediaItem.Subtitle s = new MediaLibrary.MediaItem.Subtitle();
				s.name = filePath;
				s.type = -1;
				// The index is taken before the add so it points at the entry being appended. A
				// list of 3 gives index 3. This needs a non-null currentItem.
				currentItem.subtitleSelectedIndex = currentItem.subtitleList
						.size();
				currentItem.subtitleList.add(s);
			}
			// Runs whether or not the subtitle loaded, so the UI is restored on both paths.
			runOnUiThread(new OpensubtitleRunnable(1));
		}

		@Override
		public void onError(String messageId) {
			runOnUiThread(new OpensubtitleRunnable(1));
		}

	};

	DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which indexes subtitleList directly, so the dialog's items must be in the list's
			// order.
			OpenSubtitleData data = subtitleList.get(which);
			SubtitleDownloadThread downloadThread = new SubtitleDownloadThread(
					data.SubDownloadLink, fileName, data.SubFileName);
			downloadThread.setOpenSubtitleListener(openSubtitleListener);
			downloadThread.start();
			dialog.cancel();
		}
	};

	boolean isHomeKeyPressed = false;

	public AudioTrack mAudio = null;

}
