package com.talrolio.android.nil_release.net;

/** GET for SimpleNetAsyncTask, through recommend.util.HttpPost: the body, or null on failure. */
public class HttpPost extends com.talrolio.recommend.util.HttpPost {

	public static String httpGet(String url) {
		try {
			return new HttpPost().httpGet(url, 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
