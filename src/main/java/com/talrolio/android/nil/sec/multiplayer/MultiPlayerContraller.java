/*
 * Shows one tile of a multi-video screen: a title, close and pause buttons, a seek bar and a
 * MoboVideoView that plays dataVideo, sized from its "WxH" resolution and added to parentLayout.
 * Callers set dataVideo, index and parentLayout before calling initMoboVideoView. When the view
 * reports afterChanged, playback starts, resumes from currentPosition and starts a one-second
 * timer whose handler message runs refreshUI for progress, saved play time, finish detection and
 * toolbar auto-hide. hasPrepared and hasSetStoppped let a stop that arrives before preparation
 * take effect once afterChanged runs. playNext reports this tile's index to the owner after
 * preparation or an early failure.
 */
package com.talrolio.android.nil.sec.multiplayer;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;

import java.util.Timer;
import java.util.TimerTask;

public class MultiPlayerContraller {
	Context context;

	RelativeLayout rootLayout;

	FrameLayout multi_player_center_layout;
	LinearLayout multi_player_top_layout, multi_player_bottom_layout;

	TextView multi_player_item_title;
	ImageView multi_player_item_close, multi_player_item_pause;

	SeekBar bottom_progress;

	/**
	 * Must be set before initMoboVideoView; refreshUI writes the last end time back into it every
	 * tick.
	 */
	public DataVideo dataVideo;

	Timer timer;

	/**
	 * Cap on the video height, for example screenHeight 1080 gives 1080*9/16 = 607.
	 */
	final int maxVideoHeight = GlobalUtils.screenHeight * 9 / 16;

	public int state = 2;// 0 播放中 1 暂停 2 停止
	/**
	 * Set by stop(); if still true when afterChanged runs, the new video is stopped right away and
	 * playNext is skipped.
	 */
	public boolean hasSetStoppped = false;
	public boolean isClosed = false;
	/**
	 * stop() only tears the view down while this is true; before preparation it merely records the
	 * request.
	 */
	public boolean hasPrepared = false;

	public LinearLayout parentLayout;

	public MoboVideoView moboVideoView;

	/**
	 * Identifies this tile to the owner in playNext.
	 */
	public int index;

	public ContrallerStateChanged contrallerStateChanged;

	/**
	 * rootLayout is always null at this point, so each instance inflates its own tile; every
	 * clickable view shares one listener that dispatches by view identity.
	 */
	public MultiPlayerContraller(Context context) {
		this.context = context;
		if (rootLayout == null) {
			rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_multi_player_item, null);
			multi_player_center_layout = (FrameLayout) rootLayout.findViewById(R.id.multi_player_center_layout);
			multi_player_top_layout = (LinearLayout) rootLayout.findViewById(R.id.multi_player_top_layout);
			multi_player_bottom_layout = (LinearLayout) rootLayout.findViewById(R.id.multi_player_bottom_layout);

			multi_player_item_title = (TextView) rootLayout.findViewById(R.id.multi_player_item_title);
			multi_player_item_close = (ImageView) rootLayout.findViewById(R.id.multi_player_item_close);
			multi_player_item_pause = (ImageView) rootLayout.findViewById(R.id.multi_player_item_pause);
			bottom_progress = (SeekBar) rootLayout.findViewById(R.id.bottom_progress);

			multi_player_center_layout.setOnClickListener(onClickListener);
			multi_player_item_close.setOnClickListener(onClickListener);
			multi_player_item_pause.setOnClickListener(onClickListener);
			bottom_progress.setOnSeekBarChangeListener(onSeekBarChangeListener);
		}
	}

	public void setVideoViewParentLayout(LinearLayout parentLayout) {
		this.parentLayout = parentLayout;
	}

	public void initMoboVideoView(Context context) {
		if (moboVideoView != null) {
			// Tear down even while the previous video is still preparing.
			hasPrepared = true;
			stop();
		}
		// Fresh flags for the new view, since the stop above leaves hasSetStoppped true.
		hasPrepared = false;
		hasSetStoppped = false;
		moboVideoView = new MoboVideoView(context, null);
		moboVideoView.loadNativeLibs();
		moboVideoView.setHardwareDecodeOnly(true);
		moboVideoView.setVideoPath(dataVideo.filefullpath);
		moboVideoView.setOnVideoStateChangedListener(onVideoStateChangedListener);
		multi_player_center_layout.removeAllViews();
		multi_player_item_title.setText(dataVideo.name);
		moboVideoView.setOnClickListener(onClickListener);
		String resolution = dataVideo.resolution;
		int width = GlobalUtils.local_grid_thumbnail_width, height = GlobalUtils.local_grid_thumbnail_height;
		if (resolution != null) {
			// Requires an "x" that is not the last character; "1920x1080" gives width 1920 and
			// height 1080.
			if (resolution.contains("x") && resolution.indexOf("x") < resolution.length() - 1) {
				width = GlobalUtils.parseInt(resolution.substring(0, resolution.indexOf("x")));
				height = GlobalUtils.parseInt(resolution.substring(resolution.indexOf("x") + 1));
			}
		}

		// Any non-positive part falls back to the thumbnail size, which also keeps the divisions
		// below from dividing by zero.
		if (width > 0 && height > 0) {

		} else {
			width = GlobalUtils.local_grid_thumbnail_width;
			height = GlobalUtils.local_grid_thumbnail_height;
		}

		// Worked case with screenHeight 1080: w = 1015; 1920x1080 gives h = 570, under the 607
		// cap; 640x480 gives h = 761, so vh and h become 607 and vw = 607*640/480 = 809.
		int w = GlobalUtils.screenHeight * 94 / 100;
		int h = w * height / width;
		int vw = w;
		int vh = h;
		int margin_top = GlobalUtils.screenHeight * 3 / 100;
		int margin_bottom = GlobalUtils.screenHeight * 3 / 100;
		if (vh > maxVideoHeight) {
			vh = maxVideoHeight;
			h = maxVideoHeight;
			vw = vh * width / height;
		}
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(vw, vh);
		frameLayoutParams.gravity = Gravity.CENTER;
		multi_player_center_layout.addView(moboVideoView, frameLayoutParams);

		// The tile keeps full width w while the video inside may be narrower, centred by the
		// gravity set above.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
		layoutParams.topMargin = margin_top;
		layoutParams.bottomMargin = margin_bottom;
		parentLayout.addView(rootLayout, layoutParams);
	}

	// 处理视频播放相关的事件
	MoboVideoView.OnVideoStateChangedListener onVideoStateChangedListener = new MoboVideoView.OnVideoStateChangedListener() {
		@Override
		public void onPlayFinished(String path) {

		}

		@Override
		public void playFailed(String path, int type) {
			// flag remembers whether preparation had finished; hasPrepared is forced true so
			// close() really removes the view, and playNext fires only for a failure before
			// preparation.
			boolean flag = hasPrepared;
			hasPrepared = true;
			close();
			if (contrallerStateChanged != null && !flag) {
				contrallerStateChanged.playNext(index);
			}
		}

		@Override
		public void beforeChange(String path) {

		}

		@Override
		public void afterChanged(String path) {
			try {
				start();
				// Resumes only if the saved second is positive and more than three seconds before
				// the end, so a finished video starts over.
				if (currentPosition > 0 && currentPosition < moboVideoView.getDuration() / 1000 - 3) {
					moboVideoView.seekTo(currentPosition);
				}
				bottom_progress.setMax(moboVideoView.getDuration() / 1000);
				startTimer();
				hasPrepared = true;
				// Tells the owner this tile is ready unless a stop was requested while preparing,
				// in which case it is stopped instead.
				if (contrallerStateChanged != null && !hasSetStoppped) {
					contrallerStateChanged.playNext(index);
				}
				if (hasSetStoppped) {
					stop();
				}
			} catch (Exception e) {
			}
		}
	};

	public final int msg_refresh_ui = 111;

	/**
	 * Created on the thread that builds the controller, so refreshUI runs there rather than on the
	 * Timer's background thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case msg_refresh_ui:
				refreshUI();
				break;
			}
		};
	};

	public void pause() {
		if (moboVideoView != null) {
			moboVideoView.pause();
			state = 1;
			// The button shows the play icon while paused, and the pause icon in start().
			multi_player_item_pause.setBackgroundResource(R.drawable.float_window_play);
		}
	}

	public void start() {
		if (moboVideoView != null) {
			moboVideoView.start();
			state = 0;
			multi_player_item_pause.setBackgroundResource(R.drawable.float_window_pause);
		}
	}

	public void stop() {
		// The timer is always cancelled, even when the view is not yet prepared and stays
		// attached.
		cancelTimer();
		if (moboVideoView != null && hasPrepared) {
			moboVideoView.stop();
			multi_player_center_layout.removeView(moboVideoView);
			parentLayout.removeView(rootLayout);
			moboVideoView = null;
			state = 2;
		}
		hasPrepared = false;
		hasSetStoppped = true;
	}

	public void close() {
		stop();
		isClosed = true;
	}

	public void setContrallerStateChanged(ContrallerStateChanged contrallerStateChanged) {
		this.contrallerStateChanged = contrallerStateChanged;
	}

	int toolsBarShowedTime = 0;
	int currentPosition = 0;

	/**
	 * Fires immediately, then every 1000 ms.
	 */
	void startTimer() {
		if (timer != null) {
			cancelTimer();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(msg_refresh_ui);
			}
		}, 0, 1000);
	}

	void refreshUI() {
		if (moboVideoView != null) {
			try {
				currentPosition = moboVideoView.getCurrentPosition() / 1000;
				if (LocalDataManager.getInstance(context).getSetting().isSavePlayTime()) {
					dataVideo.setLastEndTime(currentPosition);
				} else {
					dataVideo.setLastEndTime(0);
				}
				// Treats one second or less remaining as finished, e.g. duration 120 s at position
				// 119 s; currentPosition is reset so a later afterChanged does not seek.
				if (moboVideoView.getDuration() / 1000 - moboVideoView.getCurrentPosition() / 1000 <= 1) {
					// 播放完成
					Toast.makeText(context, String.format(context.getString(R.string.multi_player_play_finished), dataVideo.name), 0).show();
					close();
					currentPosition = 0;
				}
				// Post-increment: the eighth tick after the last click hides shown toolbars by
				// simulating a click, which also resets the counter.
				if (toolsBarShowedTime++ >= 7) {
					if (multi_player_top_layout.isShown()) {
						moboVideoView.performClick();
					}
				}
				bottom_progress.setProgress(moboVideoView.getCurrentPosition() / 1000);
			} catch (Exception e) {
				// Errors in a tick are logged with the file path and state, and the timer keeps
				// running.
				e.printStackTrace();
				Log.e("", "MultiPlayer Error---" + dataVideo.filefullpath + "=== state : " + state);
			}
		}
	}

	void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any click restarts the toolbar auto-hide count.
			toolsBarShowedTime = 0;
			if (v == multi_player_item_pause) {
				// In state 2 the pause button does nothing.
				if (state == 0) {
					pause();
				} else if (state == 1) {
					start();
				}
			} else if (v == multi_player_item_close) {
				close();
			} else if (v == moboVideoView || v == multi_player_center_layout) {
				if (multi_player_top_layout.isShown()) {
					multi_player_top_layout.setVisibility(View.GONE);
					multi_player_bottom_layout.setVisibility(View.GONE);
				} else {
					multi_player_top_layout.setVisibility(View.VISIBLE);
					multi_player_bottom_layout.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks only when the thumb is released, using the seek bar's whole-second progress;
			// skipped while stopped.
			if (moboVideoView != null && state != 2) {
				moboVideoView.seekTo(seekBar.getProgress());
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}
	};

	// 下一个回调
	public static interface ContrallerStateChanged {
		/**
		 * Receives the index of the controller that prepared or failed.
		 */
		public void playNext(int index);
	}
}
