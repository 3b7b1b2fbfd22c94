package com.talrolio.android.nil.sec.ui.activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.sec.data.lib.LocalVideoProbe;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;
import java.util.Iterator;
import java.util.Set;

public class ActivityPlayerNormal extends ActivityPlayerBase {

	boolean isFloatWindowMode = false;

	String cutVideoSavePath = "";

	int durationLevel = 10;

	TextView speed_restore;

	boolean isActivityStopped = false;

	boolean hasFloatWindowButtonClicked = false;

	boolean hasABLoopViewVisible = false;

	LinearLayout player_normal_close_ab_loop;

	TextView player_more_menu_timed_close_title;
	int closedTimeCountdown;

	float playSpeed = 1.0f;

	void checkSpeedSettingIsDefault() {
		// The restore button is dimmed and unclickable only while every speed option is at its
		// default value.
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
		// The comparison uses the old value, and the display uses the value after the decrement.
		// Example: 3725 shows "1:2:4". Fields are not zero padded.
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
		mMoboVideoView.rotateCounterClockwise90();
		changeScale(false);
	}

	void probeHttpUrl() {
		new Thread() {
			public void run() {
				// Runs off the UI thread and probes only encrypted sources. Any exception is
				// dropped.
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
		// A null path yields false.
		if (currentVideoPath == null) {
			return false;
		}
		return currentVideoPath.startsWith("http://courses.example");
	}

	@RequiresApi(api = Build.VERSION_CODES.N)
	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		super.onMultiWindowModeChanged(isInMultiWindowMode);
		// Only entering multi-window mode does anything. The float player returns to normal and
		// open dialogs and popups are closed.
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
				// performClick runs the A-B loop close button's own handler, so that view is torn
				// down the same way as a user tap.
				player_normal_close_ab_loop.performClick();
			}
			invisiblePopWindow();
		}
	}

	/**
	 * 检测是否有已配对的蓝牙键盘（名称不含shutter）
	 */
	boolean checkBluetoothKeyBroad() {
		boolean hasShutter = false;
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		// 通过该方法获取配对的设备
		Set<BluetoothDevice> devicelist = bluetoothAdapter.getBondedDevices();
		if (devicelist != null && devicelist.size() > 0) {
			Iterator<BluetoothDevice> iterator = devicelist.iterator();
			while (iterator.hasNext()) {
				BluetoothDevice bluetoothDevice = (BluetoothDevice) iterator
						.next();
				String name = bluetoothDevice.getName();
				// 0x0540 is BluetoothClass.Device.PERIPHERAL_KEYBOARD. The result is true if any
				// bonded keyboard's name lacks "shutter".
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

	NotificationManager manager = null;

	class PhoneScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only acts when play-after-screen-off is enabled. Screen off resumes playback if
			// lastPlayerState is 0.
			if (dataSetting.isPlayAfterScreenOff()) {
				String action = intent.getAction();
				if (action != null) {
					if (action.equals(Intent.ACTION_SCREEN_OFF)) {
						isScreenOff = true;
						keepAliveWhileScreenOff();

						if (lastPlayerState == 0) {
							startPlay();
						}
					} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
						releaseAliveWhileScreenOff();
					}
				}
			}
		}
	};

	String CLEAR_CURRENT_CUT_VIDEO_ACTION = "CLEAR_CURRENT_CUT_VIDEO_ACTION";

	class NotifiyThread extends Thread {
		Notification notification;

		String name = null;

		int progress = 0;

		public NotifiyThread(Notification notification, int progress) {
			this.notification = notification;
			// lastIndexOf returns -1 when there is no "/", so the whole path becomes the name.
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
				// Request code 0 with FLAG_CANCEL_CURRENT replaces the previous clear intent, so
				// its extras always carry the current cutVideoSavePath.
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
					// A unique action makes each intent distinct, so getActivity with flags 0 does
					// not hand back an older PendingIntent.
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
				// The id comes from the file name, so progress updates and the finished notice
				// replace one entry per file.
				manager.notify(name.hashCode(), notification);
			} catch (Exception e) {
			}
		}

	}

	class PhoneCommingListener extends PhoneStateListener {
		public void onCallStateChanged(int state, String incomingNumber) {
			// playerState 0 is treated as playing and 1 as paused. Playback resumes after a call
			// only if lastPlayerState is 0 and the player is currently paused.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.e("", "TelephonyManager CALL_STATE_IDLE......");
				if (lastPlayerState == 0
						&& playerState == 1) {
					startPlay();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (playerState == 0) {
					pausePlay();
				} else if (playerState == 1) {
					lastPlayerState = playerState;
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				if (playerState == 1) {
					lastPlayerState = playerState;
				}
				break;
			default:
				break;
			}
		}
	};

	private class HomeKeyBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				// This broadcast's "reason" extra tells the Home key apart from the recent-apps
				// key. Presses are ignored once the activity is stopped.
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
								// The permission screen is only requested here. The switch to the
								// float player below still runs.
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
										// Returning here leaves hasFloatWindowButtonClicked set
										// for the next Home press.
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

			// Toggling is ignored while cutting or when uiLockState is 2.
			if (!isCut && uiLockState != 2) {
				if (playerState == 1) {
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
			if (isCut) {
			} else {
				int y = (int) e2.getY();
				int x = (int) e2.getX();
				int disx = (int) (e2.getX() - e1.getX());
				int disy = (int) (e2.getY() - e1.getY());

				Log.e("", e1.getX() + "---" + e2.getX() + "---" + distanceX);

				// slop is |dy/dx| from the gesture start. A purely vertical drag (dx 0, dy not 0)
				// gives Infinity and counts as vertical. No movement at all gives NaN, which fails
				// "slop > 1" and falls to the seek branch.
				float slop = Math.abs((e1.getY() - e2.getY())
						/ (e1.getX() - e2.getX()));

				// 判断屏幕方向
				if (lastOrientation != getResources().getConfiguration().orientation) {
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

					// Example: h 1080, height change 0, status bar 60, top 120, bottom 150 gives
					// adjustHeight 750. The bands then start at y 180, 430 and 680.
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

				// w * 3 / 4 is integer division before the float conversion.
				float a = w * 3 / 4;

				if (slop > 1) { // 上下滑动改变音量或亮度
					if (e2.getX() < maxXScroll / 4) {
						// 左侧上下滑动改变亮度
						if (scrolledYTimes % 3 == 0
								&& uiLockState == 1
								&& lastY != 0) {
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
					// The wrap keeps the counter from overflowing during long sessions.
					if (scrolledYTimes >= 10000) {
						scrolledYTimes = 0;
					}
				} else {
					// 左右滑动改变进度
					if (y > maxLevel0_y && y < maxLevel1_y) {
						progressAdjustLevel = 0;
					} else if (y > maxLevel1_y && y < maxLevel2_y) {
						progressAdjustLevel = 1;
					} else if (y > maxLevel2_y) {
						progressAdjustLevel = 2;
					}
					// Seeks only when the total horizontal distance from the start is a multiple
					// of durationLevel (10 px by default).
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
			if (isCut) {

				// In cut mode a tap hides the system bars. Otherwise it closes the more menu if
				// shown, else toggles the main UI.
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
