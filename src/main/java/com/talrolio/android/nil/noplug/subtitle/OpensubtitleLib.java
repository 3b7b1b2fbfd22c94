package com.talrolio.android.nil.noplug.subtitle;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Searches the online subtitle database (its REST search, which answers a JSON array of the
 * subtitles found) for a video by its file name, on its own thread, and hands them to the
 * listener. The automatic search made after a subtitle beside the video loaded (type 2) has no
 * listener to hand them to, so it searches nothing; the service also asks for no search without
 * the user's action.
 */
public class OpensubtitleLib extends Thread {

	public static String searchUrl = "https://rest.opensubtitles.org/search/query-";

	String fileName;
	OpenSubtitleListener mOpenSubtitleListener;

	public OpensubtitleLib(Context context, String fileName, int type) {
		this.fileName = fileName;
	}

	public OpensubtitleLib(Context context, String subtitlePath, String fileName, int type) {
		this(context, fileName, type);
	}

	public void setOpenSubtitleListener(OpenSubtitleListener listener) {
		mOpenSubtitleListener = listener;
	}

	@Override
	public void run() {
		if (mOpenSubtitleListener == null) {
			return;
		}
		try {
			// The file name without its folder and extension, in lower case, a part of the address's path.
			String name = new File(fileName).getName();
			if (name.lastIndexOf(".") > 0) {
				name = name.substring(0, name.lastIndexOf("."));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(searchUrl
					+ URLEncoder.encode(name.toLowerCase(), "UTF-8").replace("+", "%20")).openConnection();
			conn.setRequestProperty("X-User-Agent", "Player v1.0");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			OpenSubtitleData[] found = new Gson().fromJson(new InputStreamReader(conn.getInputStream(), "UTF-8"),
					OpenSubtitleData[].class);
			conn.disconnect();
			mOpenSubtitleListener.onSearchFinished(new ArrayList<OpenSubtitleData>(Arrays.asList(found)));
		} catch (Exception e) {
			mOpenSubtitleListener.onError("subtitle_search_failed");
		}
	}
}
