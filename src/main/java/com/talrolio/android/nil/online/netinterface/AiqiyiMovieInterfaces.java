/*
 * Each public method builds an http URL on the given portal domain and starts a JsonTask with the
 * class to parse into. The task downloads the text in the background, parses it with Gson on the
 * UI thread and calls exactly one listener method. onSuccess receives an instance of the class
 * that the calling method named.
 */
package com.talrolio.android.nil.online.netinterface;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.talrolio.android.nil.online.entity.AiqiyiDataWraper;
import com.talrolio.android.nil.online.entity.AiqiyiHomePageWraper;
import com.talrolio.recommend.util.HttpPost;

/**
 * Requests to a video portal, whose address is the category's web_domain (host and path, without
 * the scheme). Each call runs in the background and reports on the UI thread.
 */
public class AiqiyiMovieInterfaces {

	/** The home page: carousel, hot albums, columns and categories. */
	public static void getHomeVideos(String web_domain, OnJsonSuccessReturnListener listener) {
		new JsonTask(AiqiyiHomePageWraper.class, listener).execute("http://" + web_domain + "/home");
	}

	/** A page of the hottest albums of a category ("" for all categories). */
	public static void getHotVideos(String web_domain, String categoryId, String pageSize, String pageNo,
			OnJsonSuccessReturnListener listener) {
		new JsonTask(AiqiyiDataWraper.class, listener).execute(pageUrl(web_domain, "/hots", categoryId, pageSize, pageNo));
	}

	/** A page of all albums of a category ("" for all categories). */
	public static void getAVideos(String webdomain, String categoryID, String pageSize, String pageNo,
			OnJsonSuccessReturnListener listener) {
		new JsonTask(AiqiyiDataWraper.class, listener).execute(pageUrl(webdomain, "/albums", categoryID, pageSize, pageNo));
	}

	static String pageUrl(String web_domain, String path, String categoryId, String pageSize, String pageNo) {
		// Only categoryId is encoded; pageSize and pageNo go in as given. For example, categoryId
		// "", pageSize "20" and pageNo "1" give ?categoryId=&pageSize=20&pageNo=1 after the domain
		// and path.
		return "http://" + web_domain + path + "?categoryId=" + Uri.encode(categoryId) + "&pageSize=" + pageSize
				+ "&pageNo=" + pageNo;
	}

	static class JsonTask extends AsyncTask<String, Integer, String> {
		final Class<?> type;
		final OnJsonSuccessReturnListener listener;

		JsonTask(Class<?> type, OnJsonSuccessReturnListener listener) {
			this.type = type;
			this.listener = listener;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Any download error becomes a null result, which is reported as a failure once
				// the task finishes.
				return new HttpPost().httpGet(params[0], 0);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			Object obj = null;
			Throwable error = null;
			try {
				// Gson returns null for null or empty text, so a failed download ends in
				// onNetworkFail with error null. Malformed JSON throws and is passed on as error,
				// along with the raw text.
				obj = new Gson().fromJson(result, type);
			} catch (Exception e) {
				error = e;
			}
			if (obj == null) {
				listener.onNetworkFail(error, result);
			} else {
				listener.onSuccess(obj);
			}
		}
	}
}
