/*
 * Runs one overlay player window. addVideoView builds the window and its three-button bar, adds it
 * through WindowManager, plays the data's current item and starts a 500 ms A-B check loop. play
 * swaps in a new MoboVideoView for each item, and playNext picks the following item when one
 * finishes. saveState copies the position and play state into the shared PlayerStateData.
 * removeView saves, stops the loop and player, and takes the window away, and the added flag
 * guards against adding or removing twice.
 */
package com.talrolio.moboplayer.android.nil.library;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;

import java.util.Random;

/**
 * The float window player: an overlay window (dragged by touch) that plays the PlayerStateData's
 * list from its current item and position, with play/pause, back-to-full-screen and close. It
 * follows the data's loop mode, A-B points, speed and close-after-this-one, and writes the current
 * item, position (s) and play state back into the data.
 */
public class WindowCreateLib {

	public interface PlayerWindowListener {
		void onError();

		void onClosed(WindowCreateLib player, String filepath);

		void onAdded();

		void onPrepared(int position);
	}

	/** The window's volume, -1 while it was not changed there. */
	public float currentVolume = -1;

	final Context context;
	final PlayerStateData data;
	final Handler handler = new Handler(Looper.getMainLooper());
	WindowManager windowManager;
	WindowManager.LayoutParams params;
	FrameLayout root;
	TextView playButton;
	MoboVideoView videoView;
	PlayerWindowListener listener;
	/**
	 * added is true from the window's addition until removeView; the check loop and dragging both
	 * test it.
	 */
	boolean playFromOutside, added;
	int slot;

	final Runnable abCheck = new Runnable() {
		@Override
		public void run() {
			// With loop mode 4 and abEnd above abStart, a position in whole seconds (ms divided by
			// 1000) at or past abEnd seeks back, passing abStart as stored.
			if (added && videoView != null && data.loopMode == 4 && data.abEnd > data.abStart
					&& videoView.getCurrentPosition() / 1000 >= data.abEnd) {
				videoView.seekTo(data.abStart);
			}
			// The check reposts itself only while the window is added, so removeView's
			// removeCallbacks ends the loop.
			if (added) {
				handler.postDelayed(this, 500);
			}
		}
	};

	public WindowCreateLib(Context context, PlayerStateData data, boolean unused, boolean unused2) {
		this.context = context;
		this.data = data;
	}

	public void setPlayFromOutside(boolean fromOutside) {
		playFromOutside = fromOutside;
	}

	void setPlayerWindowListener(PlayerWindowListener listener) {
		this.listener = listener;
	}

	/** Opens the window, offset by its slot (and the given extra slots) so windows don't cover each other. */
	public void addVideoView(int extraSlot) {
		if (added) {
			return;
		}
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The window is half the screen width at 16:9: a 1080 px wide screen gives 540 by 303 px,
		// and slot 1 sits at y 311, which is 303 plus an 8 px gap.
		int width = context.getResources().getDisplayMetrics().widthPixels / 2;
		// From API 26 only TYPE_APPLICATION_OVERLAY is allowed for app overlays; not focusable
		// lets key input go to whatever is behind the window.
		params = new WindowManager.LayoutParams(width, width * 9 / 16,
				Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.y = (slot + extraSlot) * (width * 9 / 16 + 8);
		root = new FrameLayout(context);
		root.setBackgroundColor(0xFF000000);
		LinearLayout bar = new LinearLayout(context);
		playButton = button(bar, R.string.player_float_pause);
		button(bar, R.string.player_float_full);
		button(bar, R.string.player_float_close);
		root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.setOnTouchListener(new View.OnTouchListener() {
			float downX, downY;
			int startX, startY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A drag moves the window by the finger's raw-screen movement since down, added to
				// where the window was at that moment.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getRawX();
					downY = event.getRawY();
					startX = params.x;
					startY = params.y;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE && added) {
					params.x = startX + (int) (event.getRawX() - downX);
					params.y = startY + (int) (event.getRawY() - downY);
					windowManager.updateViewLayout(root, params);
				}
				return true;
			}
		});
		windowManager.addView(root, params);
		added = true;
		if (listener != null) {
			listener.onAdded();
		}
		play(data.currentIndex);
		handler.postDelayed(abCheck, 500);
	}

	TextView button(LinearLayout bar, final int text) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextColor(0xFFFFFFFF);
		button.setBackgroundColor(0x80000000);
		button.setPadding(16, 8, 16, 8);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The buttons are told apart by their text resource; the third toggles play and
				// pause and records 1 for pause and 0 for play in data.
				if (text == R.string.player_float_close) {
					close();
				} else if (text == R.string.player_float_full) {
					backToFullScreen();
				} else if (videoView != null && videoView.isPlaying()) {
					videoView.pause();
					data.playerState = 1;
					playButton.setText(R.string.player_float_play);
				} else if (videoView != null) {
					videoView.start();
					data.playerState = 0;
					playButton.setText(R.string.player_float_pause);
				}
			}
		});
		// Weight 1 on a zero width splits the bar evenly among the three buttons.
		bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	void play(int index) {
		if (videoView != null) {
			// The previous item's view is stopped and dropped, and a fresh view is made for each
			// item.
			videoView.stop();
			root.removeView(videoView);
		}
		data.currentIndex = index;
		final LocalVideoData item = data.dataList.get(index);
		data.path = item.absPath;
		int mode = data.hardwareDecodeOnly ? MoboVideoView.decode_mode_hard : item.lastDecodeMode;
		videoView = new MoboVideoView(context, null, mode);
		videoView.loadNativeLibs();
		videoView.setHardwareDecodeOnly(data.hardwareDecodeOnly);
		videoView.setOnVideoStateChangedListener(new MoboVideoView.OnVideoStateChangedListener() {
			@Override
			public void playFailed(String url, int errCode) {
				// With a listener the failure is only reported and closing is left to it; without
				// one the window closes itself.
				if (listener != null) {
					listener.onError();
				} else {
					close();
				}
			}

			@Override
			public void onPlayFinished(String url) {
				// Resetting the end time makes a later replay of this item start from the
				// beginning.
				item.lastEndTime = 0;
				playNext();
			}

			@Override
			public void beforeChange(String url) {
			}

			@Override
			public void afterChanged(String url) {
				// Playback resumes at the saved second only if it lies inside the duration, then a
				// speed other than normal is applied, and the view starts unless the state says
				// paused.
				if (item.lastEndTime > 0 && item.lastEndTime < videoView.getDuration() / 1000) {
					videoView.seekTo(item.lastEndTime);
				}
				if (data.speed != 1f) {
					videoView.setPlayMultiplier(data.speed);
				}
				if (data.playerState != 1) {
					videoView.start();
				}
				playButton.setText(data.playerState != 1 ? R.string.player_float_pause : R.string.player_float_play);
				if (listener != null) {
					listener.onPrepared(data.currentIndex);
				}
			}
		});
		videoView.setVideoPath(item.absPath, data.params);
		root.addView(videoView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** After the end of an item: the next one as the loop mode says, or the window closes. */
	void playNext() {
		int size = data.dataList.size(), next = data.currentIndex;
		// Modes 0 and 1 step forward, 0 closing after the last item and 1 wrapping: with 3 items
		// at index 2, mode 1 plays index 0. Mode 2 picks any index, the current one included, and
		// other modes replay the same index.
		if (data.closedAfterCurrentOne || data.loopMode == 5) {
			close();
			return;
		} else if (data.loopMode == 0 || data.loopMode == 1) {
			next++;
			if (next >= size) {
				if (data.loopMode == 0) {
					close();
					return;
				}
				next = 0;
			}
		} else if (data.loopMode == 2) {
			next = new Random().nextInt(size);
		}
		data.playerState = 0;
		play(next);
	}

	void saveState() {
		// Nothing is saved before the player is prepared, so early calls keep the data's old
		// values.
		if (videoView != null && videoView.isPrepared()) {
			data.dataList.get(data.currentIndex).lastEndTime = videoView.getCurrentPosition() / 1000;
			data.playerState = videoView.getPlayState() == 0 ? 0 : 1;
		}
	}

	/** Back to the screen that opened the window; it takes the state back and removes the window. */
	void backToFullScreen() {
		saveState();
		// An intent for the context's own class with REORDER_TO_FRONT brings an existing instance
		// forward; NEW_TASK lets a context that is not an activity start it.
		Intent intent = new Intent(context, context.getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	void close() {
		String path = data.path;
		removeView();
		if (listener != null) {
			listener.onClosed(this, path);
		}
	}

	/** Stops playing, keeps the state in the data and takes the window away. */
	public void removeView() {
		if (!added) {
			return;
		}
		// The state is saved before the player stops, so the position reached is kept.
		saveState();
		added = false;
		handler.removeCallbacks(abCheck);
		if (videoView != null) {
			videoView.stop();
		}
		windowManager.removeView(root);
	}
}
