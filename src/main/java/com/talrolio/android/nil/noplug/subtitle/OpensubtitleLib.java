package com.talrolio.android.nil.noplug.subtitle;

import android.content.Context;

/**
 * The online subtitle search for a video, on its own thread. The subtitle database it was made
 * for is an outside service whose address the app doesn't hold, so no search is made: a listener
 * is told the search failed.
 */
public class OpensubtitleLib extends Thread {

	Context mContext;
	String subtitlePath;
	String fileName;
	/** 1 a search the user asked for; 2 one made while a subtitle is already loaded. */
	int type;
	OpenSubtitleListener mOpenSubtitleListener;

	public OpensubtitleLib(Context context, String fileName, int type) {
		this(context, null, fileName, type);
	}

	public OpensubtitleLib(Context context, String subtitlePath, String fileName, int type) {
		mContext = context;
		this.subtitlePath = subtitlePath;
		this.fileName = fileName;
		this.type = type;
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
