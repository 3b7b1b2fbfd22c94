package com.talrolio.android.nil.sec.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.lib.screenshot.ScreenShotLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.ui.view.DialogVideoCutProgress;
import com.talrolio.android.nil.sec.ui.view.QuickSeekView;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import com.talrolio.android.view.CutScrollAdapter;
import com.talrolio.android.view.CutScrollView;
import com.talrolio.android.view.RangeSeekBar;
import com.talrolio.android.view.SystemShareDialogLib;
import com.talrolio.moboplayer.android.videocut.CommenCommandLibGif;
import com.talrolio.moboplayer.android.videocut.CutListener;
import com.talrolio.moboplayer_release.R;
import java.util.HashMap;

public class ActivityPlayerNormal extends ActivityPlayerBase {
	float cutStartTime;
	float cutStopTime;
	float cutTotalTime;
	Bitmap cutVideoImageBmp;
	RelativeLayout cut_loading;
	LinearLayout cut_loading_progres;
	TextView cut_loading_progres_text;
	TextView cut_total_time;

	DialogVideoCutProgress dialogVideoCutProgress;
	GestureDetector mGestureDetector;

	LinearLayout player_normal_center_info_layout;
	ProgressBar player_normal_loading;
	SeekBar player_normal_seek_bar;
	TextView player_normal_seek_info_txt;
	View player_normal_touch_view;

	boolean isPlayerSeekBarTracking = false;
	int currentSeeked = -1;
	int currentSeekedTo = 0;
	String cutVideoSavePath = "";
	int cutType = 0;
	boolean isProgressDialogHiden = false;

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
							if (!player_normal_unlock_button.isShown()) {
								// With the lock button set to hidden, a tap hides the system bar
								// instead of showing the button.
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
							if (currentSeekedTo == 0
									&& mMoboVideoView.getPlayState() != 2) {
								// Records the position in seconds once, at the start of a gesture.
								// This happens only when none is held yet and the play state is
								// not 2.
								currentSeekedTo = mMoboVideoView.getCurrentPosition() / 1000;
								Log.e("", "changeProgress ACTION_DOWN currentSeekedTo = "
										+ currentSeekedTo);
							}
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_POINTER_UP: {
							// Ends the gesture. The seek overlays stay visible for one more second
							// before they are hidden.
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
								// Ignores changes of 1.2 px or less, so finger jitter does not
								// resize. oldDist moves only when a 1% step is applied.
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
							oldDist = spacing(event);
							// Zoom starts only when the two pointers are more than 30 px apart.
							// Because spacing returns 0 with one pointer, a single finger never
							// enters ZOOM.
							if (oldDist > 30.0F) {
								action_mode = ZOOM;
							}
							break;
						default:
							break;
						}
					}
					// The gesture detector sees every event on the touch view, including those
					// made while the UI is locked.
					mGestureDetector.onTouchEvent(event);
				}
			}
			// Always consumes the touch, even when there is no video view.
			return true;
		}

		// distance between the first two pointers
		private float spacing(MotionEvent event) {
			float f = 0.0F;
			// Reads pointers 0 and 1 only when at least two exist. Otherwise it returns 0.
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

	int minVideoWidth = 240;
	int maxVideoWidth = 2160;
	int tempDisx = 0;

	SystemShareDialogLib.OnSystemShareDismissListener mOnSystemShareDismissListener = new SystemShareDialogLib.OnSystemShareDismissListener() {

		@Override
		public void onDismiss() {
			createShareDialog();
		}

		@Override
		public void onCancel() {
			// Resumes playback only outside cut mode, and only when lastPlayerState is 0 and
			// playerState is 1.
			if (!isCut && lastPlayerState == 0 && playerState == 1) {
				startPlay();
			}
		}
	};

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A tap on the current item does nothing. A tap on another item re-enables both audio
			// channels, and it is ignored while loading is shown.
			if (currentVideoIndex != position) {
				isLeftChannelEnabled = true;
				isRightChannelEnabled = true;
				lastPlayerState = 0;
				if (!player_normal_loading.isShown()) {
					playIndexOf(position);
				}
			}
		}
	};

	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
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
			seekTo(seekBar.getProgress());
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Seek bar units are seconds, while cutCurrTime is held in milliseconds.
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
			seekTo(currentTime);
			// Loop mode 4 hides the seek overlay instead of showing it.
			if (playerLoopMode == 4) {
				player_normal_seek_info_layout.setVisibility(View.GONE);
			} else {
				player_normal_seek_info_layout.setVisibility(View.VISIBLE);
			}
			player_normal_seek_info_txt.setText(GlobalUtils.playtime2Display(currentTime * 1000) + "/"
					+ GlobalUtils.playtime2Display(durationTime));
		}
	};

	float default_step = 1.0F;
	private int CutScaleMin = 10;
	private int CutScaleMax = 60;

	float cutStartPoint = 0;
	boolean isCutSeek = false;
	boolean isCutPlay = false;

	boolean isOriginResolution = false;
	boolean isCutFinish = true;
	boolean cutCancel = false;

	CutListener mCutListener = new CutListener() {

		@Override
		public void onFinished(int resultCode) {
			isCutFinish = true;
			isProgressDialogHiden = false;
			if (dialogVideoCutProgress != null) {
				dialogVideoCutProgress.cancelDialog();
				dialogVideoCutProgress = null;
			}
			// The dialog and flags are reset before this check, so a cancelled cut still leaves
			// them cleared.
			if (cutCancel) {
				return;
			}

			// No views are touched once the activity is finishing.
			if (isFinishing()) {
				return;
			}
			cut_loading.setVisibility(View.GONE);
			cut_loading_progres.setVisibility(View.GONE);
			cut_loading_progres_text.setText("0%");
			if (resultCode == 0) {
				// Looks for a cached thumbnail first. If there is none, it generates one in the
				// background and keeps only a type 2 result. The share dialog opens without
				// waiting, so cutVideoImageBmp may still be null there.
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
					// From API 11 on, the thread pool executor is used so that this task runs in
					// parallel with other AsyncTasks.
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
				if (cutType == 1) {
					// Passes only the file name, which is the part after the last "/". A path
					// without "/" passes the whole string.
					stopCutVideo(cutVideoSavePath.substring(cutVideoSavePath
							.lastIndexOf("/") + 1));
				}
			}
		}

		@Override
		public void onProgressChanged(int progress, int cutTotalTimeInt) {
			int percent = 0;
			// Guards against a zero total. For example, progress 30 of 120 gives 25.
			if (cutTotalTimeInt != 0) {
				percent = progress * 100 / cutTotalTimeInt;
			}
			Log.e("", "progress=" + progress + "cutTotalTime="
					+ cutTotalTimeInt);
			if (cutType == 0 || cutType == 1) {
				if (cutType == 1
						&& PlayerInfo.getPlayerInfo(ActivityPlayerNormal.this)
								.isUniversalForZhiCheLian()
						&& isProgressDialogHiden) {
					if (cut_loading_progres.getVisibility() == View.GONE) {
						cut_loading_progres.setVisibility(View.VISIBLE);
					}
					cut_loading_progres_text.setText(percent + "%");
				}

				// A new dialog is built only when none is showing. For cutType 0 it is shown even
				// when the dialog was hidden.
				if ((!isProgressDialogHiden || cutType == 0)
						&& (dialogVideoCutProgress == null || !dialogVideoCutProgress
								.isShowing()) && !isFinishing()) {
					dialogVideoCutProgress = new DialogVideoCutProgress(
							ActivityPlayerNormal.this,
							cutType == 0 ? 1110 : 1109);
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
					if (notificationMap.containsKey(cutVideoSavePath
							.substring(cutVideoSavePath.lastIndexOf("/") + 1))) {
						refreshNotification(
								notificationMap.get(cutVideoSavePath
										.substring(cutVideoSavePath
												.lastIndexOf("/") + 1)),
								percent);
					} else {
						// A new notification is only created below 100%, so a cut that first
						// reports completion never posts one.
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

	CommenCommandLibGif mCommenCommandLibGif = null;


	HashMap<String, Notification> notificationMap = new HashMap<String, Notification>();
	NotificationManager manager = null;

	public RangeSeekBar.RangeSeekBarListener mRangeSeekBarListener = new RangeSeekBar.RangeSeekBarListener() {

		@Override
		public void onCreate(RangeSeekBar rangeSeekBar, float low, float high,
				float totalCutTime, int lowLeft, int highLeft) {
			// Range bar values are relative to the scrolled window. With cutStartPoint 135, low 5
			// and high 20, the cut runs from 140 to 155 s.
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
			// Only a finished drag sets isCutSeek. Create and in-progress seek events update the
			// range without setting it.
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
			// Duration is in milliseconds, so this is seconds. The window is CutScaleMax (60)
			// seconds wide, so a shorter video gives max 0 and the start point stays at 0.
			long cutTotalStartTime = mMoboVideoView.getDuration() / 1000;
			long max = cutTotalStartTime - CutScaleMax;
			if (max < 0) {
				max = 0;
			}

			// shift the selected range along with the new start point
			cutStartTime = cutStartTime - cutStartPoint;
			cutStopTime = cutStopTime - cutStartPoint;

			// Maps the scroll offset onto 0..max seconds. With a 600 s video, max is 540, and
			// scrollX 250 of difference 1000 gives 135. The clamp keeps a scroll past the end from
			// starting the window after max.
			cutStartPoint = (long) ((scrollX) * max / (difference));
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
	int cutCurrTime = 0;
	boolean hasRegistedEarphoneReceiver = false;
}
