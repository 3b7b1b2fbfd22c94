package com.talrolio.android.nil.noplug.subtitle;

import java.util.ArrayList;

/** Told the outcome of an online subtitle search or download, on the worker thread. */
public interface OpenSubtitleListener {
	void onSearchFinished(ArrayList<OpenSubtitleData> list);

	/** The downloaded subtitle has been unpacked to filePath. */
	void onDecompressFinished(String filePath);

	void onError(String messageId);
}
