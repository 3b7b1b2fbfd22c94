/*
 * Stand-in for the native video player view (its decoder and renderer are native libraries that
 * can't be had here). It draws nothing; it tells its listener whether the file it is given can be
 * opened, as the real view does before playing.
 */
package com.talrolio.moboplayer.android.rtmp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.io.File;

public class MoboVideoView extends SurfaceView {

	public static final int decode_mode_soft = 0;
	public static final int decode_mode_hard = 1;

	public interface OnVideoStateChangedListener {
		void playFailed(String url, int errCode);

		void onPlayFinished(String url);

		void beforeChange(String url);

		void afterChanged(String url);
	}

	OnVideoStateChangedListener onVideoStateChangedListener;
	String videoPath;
	boolean playing;

	public MoboVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadNativeLibs() {
	}

	public void setOnVideoStateChangedListener(OnVideoStateChangedListener listener) {
		onVideoStateChangedListener = listener;
	}

	public void setVideoPath(String path) {
		videoPath = path;
		if (onVideoStateChangedListener == null) {
			return;
		}
		if (path == null || !new File(path).canRead()) {
			onVideoStateChangedListener.playFailed(path, -1);
			return;
		}
		onVideoStateChangedListener.beforeChange(path);
		onVideoStateChangedListener.afterChanged(path);
	}

	public void start() {
		playing = true;
	}

	public void pause() {
		playing = false;
	}

	public void stop() {
		playing = false;
	}
}
