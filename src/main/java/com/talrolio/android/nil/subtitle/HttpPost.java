/*
 * Gives subtitle code a one-argument GET that always passes 0 to the shared two-argument httpGet.
 */
package com.talrolio.android.nil.subtitle;

/** The subtitle search's GET: the shared HttpPost with no type appended to the URL. */
public class HttpPost extends com.talrolio.recommend.util.HttpPost {

	public String httpGet(String url) throws Exception {
		return httpGet(url, 0);
	}
}
