package com.talrolio.android.nil.sec.ui.activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.view.AbSeekBar;
import com.talrolio.android.nil.sec.ui.view.SpeedSeekBar;
import com.talrolio.android.nil.sec.ui.view.VerticalScrollView;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ActivityPlayerNormal extends ActivityPlayerBase {
	TextView player_normal_ab_time_value;
	ImageView player_normal_center_info_image;
	LinearLayout player_normal_center_info_layout;
	TextView player_normal_center_info_txt;
	TextView player_normal_center_info_txt_2;
	TextView player_speed_seekbar_text;
	TextView player_speed_value;
	CheckBox setting_forward_rewind_longpress_checkbox;
	CheckBox setting_lock_btn_hide_checkbox;
	TextView setting_lock_btn_hide_tip;
	CheckBox setting_operation_bar_auto_hide_checkbox;
	CheckBox setting_operation_home_key_float_player_checkbox;
	CheckBox setting_play_automatically_checkbox;
	CheckBox setting_play_btn_longpress_checkbox;
	CheckBox setting_play_close_screen_rotation_checkbox;
	CheckBox setting_play_save_play_time_checkbox;
	CheckBox setting_soft_default_checkbox;
	LinearLayout speed_quick_switch_ly;
	LinearLayout zhichelian_warning_layout;
	boolean isPlayerSeekBarTracking = false;
	boolean stateFirst = true;
	String enable_state = null;
	String park_state = null;
	float playSpeed = 1.0f;

	// ///////////耳机插入、拔出监听事件/////////////////
	/**
	 * 广播接收者，接收耳机插入拔出的广播消息
	 */
	BroadcastReceiver earphoneReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// 忽略第一次收到的广播
			if (stateFirst) {
				stateFirst = false;
				return;
			}

			// state表示插入状态，0表示未插入
			if (null != intent.getAction()
					&& "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"
							.equals(intent.getAction())) {// 蓝牙耳机连接状态变化

				// 根据蓝牙耳机的连接状态切换提示
				try {
					BluetoothAdapter adapter = BluetoothAdapter
							.getDefaultAdapter();

					if (adapter.getProfileConnectionState(1) == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED) {
						exchangeCenterInfo(false);

					} else if (android.bluetooth.BluetoothProfile.STATE_CONNECTED == adapter
							.getProfileConnectionState(1)) {
						exchangeCenterInfo(true);
					}
				} catch (Exception e) {
				}
			} else {
				// A missing "state" extra reads as 0 and is treated as unplugged, which pauses
				// playback. Any value other than 0 or 1 is ignored.
				if (intent.getIntExtra("state", 0) == 1) {
					exchangeCenterInfo(true);
				} else if (intent.getIntExtra("state", 0) == 0) {
					exchangeCenterInfo(false);
				}
			}
		}

		// This changes playback as well as the UI. Plugging in resumes play and unplugging pauses
		// it.
		void exchangeCenterInfo(boolean stateInsert) {
			if (stateInsert) {
				player_normal_center_info_image
						.setBackgroundResource(R.drawable.play_btn_earphone_on);
				player_normal_center_info_txt
						.setText(getString(R.string.player_insert_earphone));
				startPlay();
			} else {
				player_normal_center_info_image
						.setBackgroundResource(R.drawable.play_btn_earphone_off);
				player_normal_center_info_txt
						.setText(getString(R.string.player_dial_out_earphone));
				pausePlay();
			}
			player_normal_center_info_txt_2.setVisibility(View.GONE);
			player_normal_center_info_layout.setVisibility(View.VISIBLE);
			player_normal_center_info_image.setVisibility(View.VISIBLE);
		}

	};

	AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				// 获得audio focus
				if (playerState == 1
						&& lastPlayerState == 0) {
					startPlay();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				// 音频焦点失去，比如电话过来
				if (playerState == 0) {
					pausePlay();
				}
				break;
			// Transient focus losses are deliberately ignored, so playback continues.
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				// 比如其他播放器
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				// 比如消息声音
				break;
			}
		}
	};
	/**
	 * 停车熄火广播接收者
	 */
	BroadcastReceiver parkingBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			park_state = intent.getStringExtra("state");
			// Nothing changes until both strings are known. The comparison is case-sensitive, and
			// the warning shows only for enable "ON" with park "OFF".
			if (enable_state != null && park_state != null) {
				if (enable_state.equals("ON") && park_state.equals("OFF")) {
					zhichelian_warning_layout.setVisibility(View.VISIBLE);
				} else {
					zhichelian_warning_layout.setVisibility(View.GONE);
				}
			}
		}
	};
	int last_recyle_partly_start_time = 0;
	AbSeekBar.ABSeekBarListener mABSeekBarListener = new AbSeekBar.ABSeekBarListener() {

				@Override
				public void onSeek(float aPointTime, float bPointTime) {
					resetUIControllerTime();
					// The A and B points are truncated to whole units and multiplied by 1000 for
					// display. For example, 12.7 becomes 12 and then 12000.
					recyle_partly_start_time = (int) aPointTime;
					recyle_partly_end_time = (int) bPointTime;
					String abTime = GlobalUtils
							.playtime2Display(recyle_partly_start_time * 1000)
							+ "~"
							+ GlobalUtils
									.playtime2Display(recyle_partly_end_time * 1000);
					player_normal_ab_time_value.setText(abTime);
					resetAbSeekBarProgress();

				}

				@Override
				public void onSeekStart(float aPointTime, float bPointTime) {
					isPlayerSeekBarTracking = true;
				}

				@Override
				public void onSeekStop(float aPointTime, float bPointTime) {
					// This matches onSeek, but also clears the tracking flag set in onSeekStart.
					isPlayerSeekBarTracking = false;
					resetUIControllerTime();
					recyle_partly_start_time = (int) aPointTime;
					recyle_partly_end_time = (int) bPointTime;
					String abTime = GlobalUtils
							.playtime2Display(recyle_partly_start_time * 1000)
							+ "~"
							+ GlobalUtils
									.playtime2Display(recyle_partly_end_time * 1000);
					player_normal_ab_time_value.setText(abTime);
					resetAbSeekBarProgress();
				}
			};
	AudioPlayerService audioPlayerService;
	ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			AudioPlayerService.AudioPlayerServiceBinder audioPlayerServiceBinder = (AudioPlayerService.AudioPlayerServiceBinder) service;
			// The service reference is kept after a disconnect, because onServiceDisconnected does
			// nothing.
			audioPlayerService = audioPlayerServiceBinder.getService();
		}

	};

	VerticalScrollView.ScrollListener mScrollListener = new VerticalScrollView.ScrollListener() {
		@Override
		public void onScrolled(int l, int t, int oldl, int oldt) {
			// Scrolling counts as user activity and restarts the controller hide timer.
			resetUIControllerTime();
		}
	};

	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView == setting_play_close_screen_rotation_checkbox) {
				dataSetting.setLockScreenOrientation(isChecked);
			} else if (buttonView == setting_forward_rewind_longpress_checkbox) {
				dataSetting.setOpenForwardAndRewindLongpress(isChecked);
			} else if (buttonView == setting_play_btn_longpress_checkbox) {
				dataSetting.setOpenPlayBtnLongpress(isChecked);
			} else if (buttonView == setting_operation_bar_auto_hide_checkbox) {
				dataSetting.setAutoHideOperationBar(isChecked);
			} else if (buttonView == setting_play_save_play_time_checkbox) {
				// 关闭时清除所有已保存的播放时间
				if (!isChecked) {
					LocalDataManager.getInstance(ActivityPlayerNormal.this)
							.cleanAllPlayTime(ActivityPlayerNormal.this);
				}
				dataSetting.setSavePlayTime(isChecked);
			} else if (buttonView == setting_soft_default_checkbox) {
				dataSetting.setSoftDecodeDefault(isChecked);
			} else if (buttonView == setting_operation_home_key_float_player_checkbox) {
				// The index is inverted, so checked stores 0 and unchecked stores 1.
				dataSetting.setHomeKeySettingIndex(isChecked ? 0 : 1);
			} else if (buttonView == setting_lock_btn_hide_checkbox) {
				dataSetting.setHideLockButton(isChecked);
				if (isChecked) {
					// The unlock button is shown or hidden only while uiLockState is 2. The tip
					// follows the checkbox in every state.
					if (uiLockState == 2) {
						player_normal_unlock_button.setVisibility(View.GONE);
					}
					setting_lock_btn_hide_tip.setVisibility(View.VISIBLE);
				} else {
					setting_lock_btn_hide_tip.setVisibility(View.GONE);
					if (uiLockState == 2) {
						player_normal_unlock_button.setVisibility(View.VISIBLE);
					}
				}
			} else if (buttonView == setting_play_automatically_checkbox) {
				dataSetting.setPlayAutomatically(isChecked);
			}
		}
	};

	SpeedSeekBar.OnSeekBarChangeListener mSpeedSeekBarChangeListener = new SpeedSeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch() {
			// do nothing
		}

		@Override
		public void onStartTrackingTouch() {
			// do nothing
		}

		@Override
		public void onProgressChanged(float progress) {

			// Speed changes are ignored until a video view exists.
			if (mMoboVideoView != null) {
				resetUIControllerTime();
				// 变速播放需要软解
				if (mMoboVideoView.getDecodeMode() != MoboVideoView.decode_mode_soft) {
					// Soft decoding is stored on the video data first, because resetDecodeMode
					// reads the mode back from it.
					currentVideoData
							.setLastDecodeMode(MoboVideoView.decode_mode_soft);
					mMoboVideoView.resetDecodeMode(currentVideoData
							.getLastDecodeMode());
				}
				player_speed_seekbar_text
						.setTextColor(getResources().getColor(
								R.color.main_color));
				String detail = playSpeed + "x";
				player_speed_seekbar_text.setText(detail);
				playSpeed = progress;
				// The global speed is overwritten only when the same-speed option is on. Otherwise
				// the speed stays with this video.
				if (dataGlobalSetting.isUseSameSpeed()) {
					dataGlobalSetting.setGlobalPlaySpeed(playSpeed);
				}
				currentVideoData.setPlaySpeed(playSpeed);
				mMoboVideoView.setPlayMultiplier(playSpeed);

				// The speed always shows two decimals. For example, 1.5 is displayed as "1.50x".
				DecimalFormat df = new DecimalFormat("0.00");
				String speedString = df.format(playSpeed);
				player_speed_value.setText(speedString + "x");
				// Moving the speed bar opens the speed shortcut window if it is hidden, by
				// simulating a click on its toggle.
				if (!dataGlobalSetting.isSpeedShortcutWindowVisible()) {
					speed_quick_switch_ly.performClick();
				}
				checkSpeedSettingIsDefault();
			}
		}
	};

	int arrowUpClickCount = 0;
	int arrowDownClickCount = 0;
	int keybroadChangeVolumeCount = 0;
	boolean hasSubtitleOpened = true;
	ArrayList<Boolean> subtitleStatusList = new ArrayList<Boolean>();

}
