/*
 * Plays several videos side by side on one screen and hands them to floating windows when the Home
 * key is pressed. When the user comes back, it restores their positions if it can. The launching
 * Intent gives either DataVideo objects or file paths, and each video gets one
 * MultiPlayerContraller. Playback starts at index 0 and moves one index at a time through
 * controller and window callbacks, and stops moving once max_num_of_window players are counted.
 * isFloatWindowMode, isStoppped and currentIndex are shared by the lifecycle methods, the Home-key
 * receiver and these callbacks.
 */
package com.talrolio.android.nil.sec.multiplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.DataGlobalSetting;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.view.DialogFloatPermission;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.moboplayer.android.nil.library.LocalVideoData;
import com.talrolio.moboplayer.android.nil.library.MultiWindowlib;
import com.talrolio.moboplayer.android.nil.library.PlayerStateData;
import com.talrolio.moboplayer.android.nil.library.WindowCreateLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiPlayerActivity extends BaseActivity {
	public static final String data_key_list = "data_key_list";
	public static final int max_num_of_window = 5;
	ArrayList<DataVideo> videoList = new ArrayList<DataVideo>();
	LinearLayout multi_player_video_layout;
	ArrayList<MultiPlayerContraller> videoContrallerList = new ArrayList<MultiPlayerContraller>();
	/**
	 * The index started most recently, inline or as a floating window; the window callbacks add
	 * one to it to choose the next video.
	 */
	int currentIndex = 0;
	// 是否是小窗口模式
	boolean isFloatWindowMode = false;
	/**
	 * onStop sets this and onRestart clears it at its end. While it is true the Home-key receiver
	 * ignores broadcasts, and onRestart uses it to decide whether to start playback again.
	 */
	boolean isStoppped = false;
	MultiWindowlib multiWindowlib = null;

	HomeKeyBroadCastReceiver mHomeKeyBroadCastReceiver = null;
	DataGlobalSetting dataGlobalSetting = null;
	DialogFloatPermission dialogFloatPermission;

	MultiPlayerContraller.ContrallerStateChanged contrallerStateChanged = new MultiPlayerContraller.ContrallerStateChanged() {

		// Chains playback: when controller i calls playNext, the activity tries index i+1, so the
		// videos start one after another.
		public void playNext(int index) {
			MultiPlayerActivity.this.playIndexOf(index + 1);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoList = (ArrayList<DataVideo>) getIntent().getSerializableExtra(
				data_key_list);
		ArrayList<String> pathList = (ArrayList<String>) getIntent()
				.getSerializableExtra("KEY_VIDEO_PATH_ARRAYLIST");
		// A non-empty path list replaces the DataVideo extra. The check below runs after this, so
		// an empty lookup still closes the activity.
		if (pathList != null && pathList.size() > 0)
			videoList = LocalDataManager.getInstance(this)
					.getDataVideoListOf(this, pathList);
		if (videoList == null || videoList.size() == 0) {
			finish();
			return;
		}

		dataGlobalSetting = LocalDataManager.getInstance(this)
				.getDataGlobalSetting();

		setContentView(R.layout.activity_multi_player);
		multi_player_video_layout = (LinearLayout) findViewById(R.id.multi_player_video_layout);
		findViewById(R.id.back).setOnClickListener(onClickListener);
		((TextView) findViewById(R.id.title))
				.setText(getString(R.string.multi_player_title));
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.search).setVisibility(View.GONE);
		findViewById(R.id.menu).setVisibility(View.GONE);
		// Each controller's index equals its list position, which keeps videoContrallerList and
		// videoList aligned. playIndexOf, startWindowPlayerOf and onRestart all rely on that.
		for (int i = 0; i < videoList.size(); i++) {

			MultiPlayerContraller contraller = new MultiPlayerContraller(this);
			contraller.index = i;
			contraller.dataVideo = videoList.get(i);
			contraller.setVideoViewParentLayout(multi_player_video_layout);
			contraller.setContrallerStateChanged(contrallerStateChanged);
			videoContrallerList.add(contraller);
		}
		// Playback and the Home-key receiver start only here or from the dialog's OK action.
		// Cancelling finishes the activity without starting either.
		if (dataGlobalSetting.isHasShowHardwareDecodeNote()) {
			startPlay();
		} else {
			dialogFloatPermission = new DialogFloatPermission(this);
			dialogFloatPermission.setMessage(getString(R.string.multi_player_note)+getString(R.string.multi_player_note_2));
			dialogFloatPermission.setOKButtonText(getString(R.string.ok));
			dialogFloatPermission.setCancelButtonText(getString(R.string.cancel));
			dialogFloatPermission.setCheckBoxChecked(dataGlobalSetting
					.isHasShowHardwareDecodeNote());
			dialogFloatPermission.setNeedShowHelpDialog(false);
			dialogFloatPermission.setDialogActionListener(dialogActionListener);
			dialogFloatPermission.showDialog();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		isStoppped = true;
		stopAll();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver exists only if startPlay ran, so it is unregistered only in that case.
		if (mHomeKeyBroadCastReceiver != null)
			unregisterReceiver(mHomeKeyBroadCastReceiver);
		closeAll();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		if (isFloatWindowMode) {
			isFloatWindowMode = false;
			ArrayList<PlayerStateData> list = multiWindowlib
					.getPlayerStateDataList();
			// Positions are copied only when every controller has a window. With 6 videos the
			// window list holds at most 5 entries, so nothing is copied; a window closed after an
			// error also shortens the list. Each state was built with one LocalVideoData, so entry
			// 0 holds lastEndTime.
			if (list != null && list.size() == videoContrallerList.size()) {
				for (int i = 0; i < list.size(); i++) {
					PlayerStateData data = list.get(i);
					videoContrallerList.get(i).currentPosition = data.dataList
							.get(0).lastEndTime;
				}
			}
			multiWindowlib.closeAllWindow();
		}
		if (isStoppped) {
			restartAll();
		}
		isStoppped = false;
	}

	void startPlay() {
		playIndexOf(0);
		// 注册receiver，监听home键和最近任务键
		mHomeKeyBroadCastReceiver = new HomeKeyBroadCastReceiver();
		registerReceiver(mHomeKeyBroadCastReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	void stopAll() {
		for (int i = 0; i < videoContrallerList.size(); i++) {
			MultiPlayerContraller contraller = videoContrallerList.get(i);
			contraller.stop();
		}
	}

	void closeAll() {
		for (int i = 0; i < videoContrallerList.size(); i++) {
			MultiPlayerContraller contraller = videoContrallerList.get(i);
			contraller.close();
		}
	}

	void restartAll() {
		// Starts again from index 0 and relies on the playNext chain to bring back the others.
		playIndexOf(0);
	}

	/**
	 * Counts players that are open and already prepared. A controller that is still preparing is
	 * not counted against max_num_of_window.
	 */
	int getValidFullPlayWindowCount() {
		int count = 0;
		for (MultiPlayerContraller contraller : videoContrallerList)
			if (contraller.isClosed == false && contraller.hasPrepared == true)
				count++;
		return count;
	}

	void playIndexOf(int index) {
		// An index out of range ends the chain; for example, playNext from the last controller
		// asks for videoList.size(). Once 5 players are counted, any further index is refused.
		if (index >= videoList.size())
			return;
		if (getValidFullPlayWindowCount() >= max_num_of_window) {
			return;
		}
		currentIndex = index;
		MultiPlayerContraller contraller = videoContrallerList.get(index);
		contraller.initMoboVideoView(this);
	}

	private class HomeKeyBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				// Only the "homekey" reason switches to floating windows. "recentapps", unknown
				// reasons and broadcasts after onStop leave playback as it is.
				if (reason != null && !isStoppped) {
					if (reason.equals(SYSTEM_HOME_KEY)) {
						changeToFloatPlayer();
					} else if (reason.equals(SYSTEM_RECENT_APPS)) {
						// do nothing
					}
				}
			}
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (view.getId() == R.id.back) {
				finish();
			}
		}
	};

	protected void changeToFloatPlayer() {
		isFloatWindowMode = true;
		multiWindowlib = new MultiWindowlib();
		multiWindowlib.setPlayerWindowListener(playerWindowListener);
		startWindowPlayerOf(0);
	}

	void startWindowPlayerOf(int index) {
		if (index >= videoContrallerList.size())
			return;
		if (isFloatWindowMode == false)
			return;
		if (multiWindowlib.getPlayerStateDataList().size() >= max_num_of_window) {
			return;
		}
		currentIndex = index;
		MultiPlayerContraller contraller = videoContrallerList.get(index);
		int decode_mode = MoboVideoView.decode_mode_hard;
		ArrayList<LocalVideoData> list = new ArrayList<LocalVideoData>();
		LocalVideoData data = videoList.get(index).getLocalVideoData();
		list.add(data);
		PlayerStateData mPlayerStateData = new PlayerStateData(list,
				videoList.get(index).filefullpath, 0,0, null);
		mPlayerStateData.setIsHardwareDecodeOnly(true);
		WindowCreateLib mWindowCreateLib = multiWindowlib.createNewWindow(this,
				mPlayerStateData, false, false, true);
		mWindowCreateLib.addVideoView(0);
	}

	WindowCreateLib.PlayerWindowListener playerWindowListener = new WindowCreateLib.PlayerWindowListener() {

		// A window that fails is closed and the chain skips past it, so one bad file does not stop
		// later videos from opening.
		public void onError() {
			multiWindowlib.closeLastWindow();
			startWindowPlayerOf(currentIndex + 1);
		}

		public void onClosed(WindowCreateLib player, String filepath) {
		}

		public void onAdded() {
		}

		// Each prepared window starts the next one, so windows open one at a time from index 0
		// until the list ends or the limit is reached.
		public void onPrepared(int position) {
			startWindowPlayerOf(currentIndex + 1);
		}
	};

	DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {

		public void onAction(int dialogID, int id, HashMap<String, Object> hashMap) {
			// Only DIALOG_ID_FLOAT_PERMISSION is handled. When there is no map, isCheck stays true.
			if (dialogID == DialogLibBase.DIALOG_ID_FLOAT_PERMISSION) {

				boolean isCheck = true;
				if (hashMap != null)
					isCheck = GlobalUtils.parseBoolean(hashMap.get(
							"DATA_KEY_NEVER_SHOW_AGAIN")
							.toString());
				dataGlobalSetting.setHasShowHardwareDecodeNote(!isCheck);
				// The stored flag is the inverse of the map's checkbox value. Button id 1 starts
				// playback and id 2 closes the activity; any other id does neither.
				if (id == 1) {
					startPlay();
				} else if (id == 2) {
					finish();
				}
			}
		}
	};

}
