package com.talrolio.android.nil.sec.ui.activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.sec.data.SubtitleStyle;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.adapter.PlayerListAdapter;
import com.talrolio.android.nil.sec.utils.KeybroadListener;
import com.talrolio.android.nil.sec.utils.SettingUtil;
import com.talrolio.android.nil.ui.view.DialogScale;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.nil.library.MediaButtonBroadcast;
import com.talrolio.moboplayer_release.R;
import com.sivit.utils.SystemPropertiesInvoke;
import java.text.DecimalFormat;

public class ActivityPlayerNormal extends ActivityPlayerBase {
	TextView player_normal_video_name;
	PlayerListAdapter mPlayerListAdapter;
	LinearLayout player_normal_close_ab_loop;
	View player_scale_mode_view;
	int main_ui_show_time = 5;
	LinearLayout player_normal_bottom_button_landscape;
	LinearLayout player_normal_bottom_button_portrait;
	ImageView player_normal_show_quick_seek;
	Button player_normal_screenshot;
	Button player_normal_screenshot_portrait;
	ImageView player_normal_subtitle, player_normal_audio_track;
	ImageView player_normal_more;
	Button player_normal_play_list_but;
	Button player_normal_scale;
	int currentSeeked = -1;
	int currentSeekedTo = 0;
	boolean isFloatWindowMode = false;
	boolean isBackgroundMode = false;
	boolean isQuickSeekViewShowing = false;
	ImageView player_normal_dlna;
	Button player_normal_cut_video;
	HomeKeyBroadCastReceiver mHomeKeyBroadCastReceiver = null;
	int subtitleTimeDiff = 0;
	AudioManager audioManager = null;
	TelephonyManager mTelephonyManager = null;
	boolean hasABLoopViewVisible = false;

	KeybroadListener keybroadListener;
	String enable_state = null;
	String park_state = null;
	LinearLayout zhichelian_warning_layout;
	float playSpeed = 1.0f;
	TextView player_speed_value;
	BroadcastReceiver progressReceiver = null;
	Button cut_back;
	Button cut_scale;
	DialogScale dialogScale;
	ComponentName mediaButtonComponentName;
	View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener = null;
	String CLEAR_CURRENT_CUT_VIDEO_ACTION = "CLEAR_CURRENT_CUT_VIDEO_ACTION";
	boolean isClosedAfterCurrentOne = false;
	boolean isUnregisterReceiver = false;
	boolean isRegisterReceiver = false;

	NotificationManager manager = null;

	boolean hasRegistedEarphoneReceiver = false;

	void initSubtitleTextView() {
		updateSubtitleMargin(SettingUtil.readSettingInt(this, "SUBTITLE_BOTTOM_MARGIN", 0), false);
		updateSubtitle(SettingUtil.readSettingInt(this, "SUBTITLE_GRAVITY", 0));
		int theSize = SettingUtil.readSettingInt(this, "SUBTITLE_FONT_SIZE", getResources().getInteger(
				R.integer.subtitle_default_size));
		player_normal_subtitle_label.setTextSize(theSize);

		if (LocalDataManager.getInstance(this).getSetting().isBold()) {
			player_normal_subtitle_label.setTypeface(null, Typeface.BOLD);
		} else {
			player_normal_subtitle_label.setTypeface(null, Typeface.NORMAL);
		}

		// The style list is filled on first use so the lookup below has entries. The stored style
		// index must still be within the list size, or get() throws.
		if (Global.SubtitleStyleList == null || Global.SubtitleStyleList.size() == 0) {
			Global.initSubtitleStyleList(this);
		}
		// Stroke width grows with font size: above 25 it is 8, from 21 to 25 it is 6, otherwise 4.
		// A size of 22 gets a stroke of 6.
		float strockSize = 4;
		if (theSize > 25) {
			strockSize = 8;
		} else if (theSize > 20) {
			strockSize = 6;
		}

		SubtitleStyle style = Global.SubtitleStyleList.get(dataSetting.getSubtitleStyleIndex());
		player_normal_subtitle_label.setCustomTextColor(style.getTextColor());
		player_normal_subtitle_label.setStroke(strockSize, style.getStrokeColor());
		if (style.getOuterShadow() != null) {

			float shadowR = style.getOuterShadow().r;
			float shadowDx = style.getOuterShadow().dx;
			float shadowDy = style.getOuterShadow().dy;
			// For large fonts the shadow radius is replaced, and only positive offsets are
			// clamped. Zero or negative offsets are kept. At size 30 a shadow with dx 5, dy -2
			// becomes r 4, dx 3, dy -2.
			if (theSize > 25) {
				shadowR = 4;
				if (shadowDx > 0)
					shadowDx = 3;
				if (shadowDy > 0)
					shadowDy = 3;
			} else if (theSize > 20) {
				shadowR = 3;
				if (shadowDx > 0)
					shadowDx = 2;
				if (shadowDy > 0)
					shadowDy = 2;
			}
			player_normal_subtitle_label.setShadow(shadowR, shadowDx, shadowDy, style.getOuterShadow().color);
		}
	}

	class PhoneScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unless play-after-screen-off is enabled, this receiver ignores every broadcast.
			if (dataSetting.isPlayAfterScreenOff()) {
				String action = intent.getAction();
				if (action != null) {

					if (action.equals(Intent.ACTION_SCREEN_OFF)) {
						isScreenOff = true;
						keepAliveWhileScreenOff();
						// Playback is restarted on screen off only when lastPlayerState is 0.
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

	PhoneScreenReceiver phoneScreenReceiver;

	void registerHeadsetListener() {
		// 注册获取手机连接耳机的状态广播接收器

		if (!hasRegistedEarphoneReceiver) {
			hasRegistedEarphoneReceiver = true;
			IntentFilter intentFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
			intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
			registerReceiver(earphoneReceiver, intentFilter);
		}
	}

	void unregisterHeadsetListener() {
		if (hasRegistedEarphoneReceiver) {
			unregisterReceiver(earphoneReceiver);
			hasRegistedEarphoneReceiver = false;
		}
	}

	void initListener() {

		// registerReceivers is skipped while its receivers are still registered, so a second call
		// does not register duplicates.
		if (!isRegisterReceiver) {
			registerReceivers();
		}

		// OnSystemUiVisibilityChangeListener exists from API 11 only.
		if (mSdkVersion >= 11) {
			mOnSystemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener() {

				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// Branch order matters. A full lock takes precedence over cut mode, and cut
					// mode over an open scale dialog. Only when none applies is the main UI shown
					// again.
					if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
						Log.e("", "PlayerNormal--->onSystemUiVisibilityChange is visible");
						resetUIControllerTime();
						Log.e("", "PlayerNormal--->onSystemUiVisibilityChange main_ui_show_time = " + main_ui_show_time);
						// 2: everything is locked
						if (uiLockState == 2) {
							if (!dataSetting.isHideLockButton())
								player_normal_unlock_button.setVisibility(View.VISIBLE);
							resizeLayout(true);
						} else if (isCut) {
							setVideoCutBottomLayout();
						} else if (dialogScale != null && dialogScale.isShowing()) {
							controlSystemBar(false);
						} else {
							exchangeMainUIVisible(true);
							resizeLayout(true);
						}
					} else {

						if (isCut) {
							setVideoCutBottomLayoutFull();
						} else if (dialogScale == null || !dialogScale.isShowing()) {

							resizeLayout(false);

							Log.e("", "PlayerNormal--->onSystemUiVisibilityChange is gone");
						}
					}

				}
			};
		}

		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 为了接收线控
		mediaButtonComponentName = new ComponentName(getPackageName(), MediaButtonBroadcast.class.getName());
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The media-button registration and the audio focus request are undone in
		// unregisterReceivers. Each registration here must stay paired with its release there.
		audioManager.registerMediaButtonEventReceiver(mediaButtonComponentName);
		audioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);

		mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mTelephonyManager.listen(new PhoneCommingListener(), PhoneStateListener.LISTEN_CALL_STATE);

		Intent startService = new Intent(getApplicationContext(), AudioPlayerService.class);
		bindService(startService, serviceConnection, Context.BIND_AUTO_CREATE);

		phoneScreenReceiver = new PhoneScreenReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(phoneScreenReceiver, filter);

		keybroadListener = new KeybroadListener();
		keybroadListener.setActionListener(actionListener);
	}

	BroadcastReceiver mediaButtonReceiver;

	void registerReceivers() {
		// Both flags are flipped together, so exactly one of them is true after either method
		// runs.
		isRegisterReceiver = true;
		isUnregisterReceiver = false;
		mHomeKeyBroadCastReceiver = new HomeKeyBroadCastReceiver();
		registerReceiver(mHomeKeyBroadCastReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		progressReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action != null && action.equals(CLEAR_CURRENT_CUT_VIDEO_ACTION)) {
					String warning = intent.getStringExtra("notice");
					// The cut view is closed only when the broadcast carries a "notice" extra.
					if (warning != null) {
						cut_back.performClick();
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter(CLEAR_CURRENT_CUT_VIDEO_ACTION);
		registerReceiver(progressReceiver, intentFilter);

		mediaButtonReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing key code arrives as -1 and a missing press time as 0. Both are passed
				// on unchanged.
				int keyCode = intent.getIntExtra("DATA_KEY", -1);
				long time = intent.getLongExtra("DATA_KEY_PRESS_TIME", 0l);
				handleMediaButtonAction(keyCode, time);

			}
		};
		IntentFilter filter_media = new IntentFilter("com.media.button.recev");

		// The priority only affects delivery order for ordered broadcasts.
		filter_media.setPriority(999);
		registerReceiver(mediaButtonReceiver, filter_media);
		if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
			enable_state = SystemPropertiesInvoke.getString("persist.sys.parking.enable", "OFF");
			park_state = SystemPropertiesInvoke.getString("persist.sys.parking.state", "OFF");
			// The parking receiver is registered only when enable_state is "ON".
			// unregisterReceivers repeats the same check on the stored enable_state, so that field
			// must not change in between.
			if (enable_state.equals("ON")) {
				IntentFilter intentFilter1 = new IntentFilter("com.sivit.parking");
				registerReceiver(parkingBroadcast, intentFilter1);
			}
			// The warning is shown only while parking is enabled and the parking state reads
			// "OFF".
			if (enable_state.equals("ON") && park_state.equals("OFF")) {
				zhichelian_warning_layout.setVisibility(View.VISIBLE);
			} else {
				zhichelian_warning_layout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * This must only run after registerReceivers, because each receiver here is unregistered
	 * without a check.
	 */
	void unregisterReceivers() {
		isUnregisterReceiver = true;
		isRegisterReceiver = false;
		unregisterReceiver(mHomeKeyBroadCastReceiver);
		unregisterReceiver(progressReceiver);
		unregisterReceiver(mediaButtonReceiver);
		audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponentName);
		audioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
		if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
			if (enable_state.equals("ON")) {
				unregisterReceiver(parkingBroadcast);
			}
		}

	}

	void exchangeExtraVisible(int orientation) {

		// In multi-window mode (API 24+) all extra controls are hidden and the orientation layout
		// below is skipped.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			if (isInMultiWindowMode()) {
				player_normal_subtitle.setVisibility(View.GONE);
				player_normal_audio_track.setVisibility(View.GONE);
				player_normal_dlna.setVisibility(View.GONE);
				player_normal_more.setVisibility(View.GONE);
				player_normal_bottom_button_landscape.setVisibility(View.GONE);
				player_normal_bottom_button_portrait.setVisibility(View.GONE);
				return;
			}
		}

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			player_normal_subtitle.setVisibility(View.VISIBLE);

			player_normal_audio_track.setVisibility(View.VISIBLE);
			player_normal_dlna.setVisibility(View.VISIBLE);
			player_normal_more.setVisibility(View.VISIBLE);
			// Music in portrait uses the landscape bar with only the play-list button shown.
			if (LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
				player_normal_bottom_button_landscape.setVisibility(View.VISIBLE);
				player_normal_bottom_button_portrait.setVisibility(View.GONE);
				player_normal_scale.setVisibility(View.GONE);
				player_normal_screenshot.setVisibility(View.GONE);
				player_normal_cut_video.setVisibility(View.GONE);
				player_normal_play_list_but.setVisibility(View.VISIBLE);
			} else {
				player_normal_bottom_button_landscape.setVisibility(View.GONE);
				player_normal_bottom_button_portrait.setVisibility(View.VISIBLE);
				player_normal_screenshot_portrait.setVisibility(View.GONE);
			}

			player_normal_show_quick_seek.setVisibility(View.GONE);

			if (hasABLoopViewVisible) {
				changeToAB(true);
			} else {
				changeToAB(false);
				exchangeQuickViewVisible(false);
			}

			cut_scale.setVisibility(View.GONE);
		}

		else {
			player_normal_subtitle.setVisibility(View.VISIBLE);
			player_normal_audio_track.setVisibility(View.VISIBLE);
			player_normal_dlna.setVisibility(View.VISIBLE);
			player_normal_more.setVisibility(View.VISIBLE);
			player_normal_bottom_button_landscape.setVisibility(View.VISIBLE);
			player_normal_bottom_button_portrait.setVisibility(View.GONE);

			// These are reset to INVISIBLE so they keep their space, then shown again below
			// depending on whether the file is music.
			player_normal_scale.setVisibility(View.INVISIBLE);
			player_normal_screenshot.setVisibility(View.INVISIBLE);
			player_normal_cut_video.setVisibility(View.INVISIBLE);
			player_normal_play_list_but.setVisibility(View.INVISIBLE);

			if (LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
				player_normal_play_list_but.setVisibility(View.VISIBLE);
				player_normal_show_quick_seek.setVisibility(View.GONE);
			} else {
				player_normal_scale.setVisibility(View.VISIBLE);
				player_normal_screenshot.setVisibility(View.VISIBLE);
				player_normal_cut_video.setVisibility(View.VISIBLE);
				player_normal_play_list_but.setVisibility(View.VISIBLE);
				player_normal_show_quick_seek.setVisibility(View.VISIBLE);
			}

			if (hasABLoopViewVisible) {
				changeToAB(true);
			} else {

				changeToAB(false);
				if (isQuickSeekViewShowing) {
					exchangeQuickViewVisible(true);
				} else {
					// The quick-seek button is offered only for local files that are not music.
					if (!LocalDecodeModelLib.checkIsMusic(currentVideoPath)
							&& !LocalDecodeModelLib.getInstance(this).checkIsOnlineVideo(currentVideoPath)) {
						player_normal_show_quick_seek.setVisibility(View.VISIBLE);
					}
				}
			}

			cut_scale.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void playIndexOf(int position) {

		if (player_scale_mode_view != null && player_scale_mode_view.isShown()) {
			player_scale_mode_view.setVisibility(View.GONE);
		}
		// When playback is set to close after the current item, the activity finishes instead of
		// starting the next one.
		if (isClosedAfterCurrentOne) {
			finish();
		} else {
			Log.e("", "playIndexOf index = " + position);
			if (mMoboVideoView != null) {
				stopPlay();

			}
			// Positions are cleared before super.playIndexOf so the new item does not inherit the
			// previous seek state.
			currentSeeked = 0;
			currentSeekedTo = 0;
			currentPlayTime = 0;
			super.playIndexOf(position);

			// These per-video values are read from currentVideoData after super.playIndexOf has
			// run.
			subtitleTimeDiff = currentVideoData.getSubtitleTimeDiff();

			// Speed precedence in float, background or restore mode: the video's saved speed is
			// used, replaced by the global speed when per-video saving is off and a shared speed
			// is on. Otherwise the saved speed applies if saving is on, else the global speed,
			// else 1.
			if (isFloatWindowMode || isBackgroundMode || needRestoreSpeed) {
				needRestoreSpeed = false;
				playSpeed = currentVideoData.getPlaySpeed();
				if (!dataSetting.isSavePlaySpeed()) {
					if (dataGlobalSetting.isUseSameSpeed()) {
						playSpeed = dataGlobalSetting.getGlobalPlaySpeed();
					}
				}
			} else if (dataSetting.isSavePlaySpeed()) {
				playSpeed = currentVideoData.getPlaySpeed();

			} else {
				if (dataGlobalSetting.isUseSameSpeed()) {
					playSpeed = dataGlobalSetting.getGlobalPlaySpeed();
				} else {
					playSpeed = 1;
				}

			}

			// The chosen speed is written back to the video data.
			currentVideoData.setPlaySpeed(playSpeed);
			// A speed of 1.5 is shown as "1.50x".
			DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
			String sp = df.format(playSpeed);

			player_speed_value.setText(sp + "x");

			// 4: A-B loop of the current video
			if (playerLoopMode == 4) {

				// An A-B loop is closed when a new item starts, except when returning from float
				// window, background or screen off. isFromScreenOff only suppresses this once,
				// because it is cleared right after.
				if (!isFloatWindowMode && !isBackgroundMode && !isFromScreenOff)
					player_normal_close_ab_loop.performClick();
			}
			isFromScreenOff = false;

			// For encrypted files the original name is shown only if the entry, its name and the
			// show-name flag are all present. Otherwise the stored file name is shown.
			if (LocalDecodeModelLib.getInstance(this).isEncryptType(currentVideoPath)) {
				DataEncrypt.EncryptFileBean encryptFileBean = LocalDataManager.getInstance(this).getEncryptOf(currentVideoPath);
				DataEncrypt dataEncrypt = LocalDataManager.getInstance(this).getDataEncrypt();
				if (encryptFileBean != null && encryptFileBean.origin_name != null && dataEncrypt != null
						&& dataEncrypt.show_original_file_name) {
					player_normal_video_name.setText(encryptFileBean.origin_name);
				} else {
					player_normal_video_name.setText(currentVideoData.fileName);
				}
			} else {
				player_normal_video_name.setText(currentVideoData.fileName);
			}

			// The last-played path is recorded only for local files, and not when
			// checkIsFuYouCourse() is true.
			if (!checkIsFuYouCourse() && !LocalDecodeModelLib.getInstance(this).checkIsOnlineVideo(currentVideoPath)) {
				dataGlobalSetting.setLastPlayedVideoPath(currentVideoData.filefullpath);
				if (isFromPlayList) {
					LocalDataManager.getInstance(this).setLastClickedPlayListVideoPath(currentVideoData.filefullpath);
				} else {
					LocalDataManager.getInstance(this).setLastClickedPath(currentVideoData.filefullpath);
				}
			}

			mPlayerListAdapter.setSelectIndex(position);
			// Visibility is refreshed for the current orientation because the new item may switch
			// between music and video.
			exchangeExtraVisible(getResources().getConfiguration().orientation);

			try {
				// This pauses the calling thread for 150 ms before the video view is set up. An
				// interruption is only logged.
				Thread.sleep(150);
			} catch (Exception e) {
				e.printStackTrace();
			}
			initMoboVideoView();
		}
	}
}
