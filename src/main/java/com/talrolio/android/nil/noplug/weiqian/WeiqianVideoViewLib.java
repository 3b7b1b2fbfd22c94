/*
 * Plays the video stored for a flag in the host layout. initAdd first tears down any current
 * player through close. Then, only if the file for that flag exists, it adds a fresh VideoView,
 * starts it and records one "<flag>_show" entry when a RecordLib has been given through setLib.
 * close stops playback and detaches the view, so the layout holds at most one player from this
 * object.
 */
package com.talrolio.android.nil.noplug.weiqian;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.VideoView;

import java.io.File;

/**
 * Plays a recommendation's video (WeiqianUtil.getFileOf the flag, ".mp4") in the given layout when
 * it has been downloaded, and counts its displays in the RecordLib.
 */
public class WeiqianVideoViewLib {

	Context mContext;
	LinearLayout layout;
	RecordLib mRecordLib;
	VideoView videoView;

	public WeiqianVideoViewLib(Context context, LinearLayout layout) {
		mContext = context;
		this.layout = layout;
	}

	public void setLib(RecordLib lib) {
		mRecordLib = lib;
	}

	public void initAdd(int adFlag) {
		// Called first so that repeated calls replace the player rather than stack them;
		// initAdd(3) after initAdd(2) leaves only flag 3's view in the layout.
		close();
		String path = WeiqianUtil.getFileOf(mContext, adFlag, ".mp4");
		if (new File(path).exists()) {
			videoView = new VideoView(mContext);
			layout.addView(videoView);
			videoView.setVideoPath(path);
			videoView.start();
			if (mRecordLib != null) {
				mRecordLib.add(adFlag + "_show");
			}
		}
	}

	public void close() {
		if (videoView != null) {
			videoView.stopPlayback();
			layout.removeView(videoView);
			videoView = null;
		}
	}
}
