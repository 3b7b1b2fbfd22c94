package com.talrolio.android.nil.noplug.subtitle;

import android.content.Context;

/**
 * The online subtitle search for a video, on its own thread. The subtitle database it was made
 * for is an outside service whose address the app doesn't hold, so no search is made: a listener
 * is told the search failed.
 */
public class OpensubtitleLib extends Thread {

	OpenSubtitleListener mOpenSubtitleListener;

	public OpensubtitleLib(Context context, String fileName, int type) {
	}

	public OpensubtitleLib(Context context, String subtitlePath, String fileName, int type) {
	}

	public void setOpenSubtitleListener(OpenSubtitleListener listener) {
		mOpenSubtitleListener = listener;
	}

	@Override
	public void run() {
		if (mOpenSubtitleListener != null) {
			mOpenSubtitleListener.onError("subtitle_search_failed");
		}
	}
}
