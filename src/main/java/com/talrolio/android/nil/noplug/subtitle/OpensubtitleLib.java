package com.talrolio.android.nil.noplug.subtitle;

import android.content.Context;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Searches the online subtitle database for a video by its file name, on its own thread, and
 * hands the subtitles found to the listener. Without a listener nothing is searched.
 */
public class OpensubtitleLib extends Thread {

	public static String searchUrl = "https://rest.opensubtitles.org/search/query-";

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
		OpenSubtitleListener listener = mOpenSubtitleListener;
		if (listener == null || fileName == null) {
			return;
		}
		String name = fileName.substring(fileName.lastIndexOf("/") + 1);
		if (name.lastIndexOf(".") > 0) {
			name = name.substring(0, name.lastIndexOf("."));
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(searchUrl
					+ URLEncoder.encode(name.toLowerCase(), "UTF-8")).openConnection();
			conn.setRequestProperty("X-User-Agent", "MoboPlayer");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			OpenSubtitleData[] found = new Gson().fromJson(new InputStreamReader(conn.getInputStream(), "UTF-8"),
					OpenSubtitleData[].class);
			conn.disconnect();
			listener.onSearchFinished(found == null ? new ArrayList<OpenSubtitleData>()
					: new ArrayList<OpenSubtitleData>(Arrays.asList(found)));
		} catch (Exception e) {
			listener.onError("subtitle_search_failed");
		}
	}
}
