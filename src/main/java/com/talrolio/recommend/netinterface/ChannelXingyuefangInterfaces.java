/*
 * Fetches one page of a remote video list on a background thread and hands the parsed result to a
 * caller-supplied listener. getVideos stores the listener and loading indicator in static fields,
 * builds a signed URL and starts an XingyuefangTask. The task shows the indicator, downloads the
 * body with HttpPost, then parses it into ChannelXingyuefangWraper with Gson on the UI thread
 * before hiding the indicator.
 */
package com.talrolio.recommend.netinterface;

import android.os.AsyncTask;

import com.talrolio.recommend.entity.ChannelXingyuefangWraper;
import com.talrolio.recommend.fragment.ChannelXingyuefangVideos;
import com.talrolio.recommend.util.HttpPost;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.google.gson.Gson;

public class ChannelXingyuefangInterfaces {

	public static final String PARTNERID="YOUR_PARTNER_ID";
	public static final String GET_HEADER_URL="http://star.kugou.com/open/api/getVideoList.php";
	public static  final String PARTNERKEY="YOUR_PARTNER_KEY";
	static XingyuefangTask task;
	public static boolean DEBUG=true;

	// 产生valid 字段: md5(partnerId + time + md5(key))
	public static String generateValid(long time) {
		// Worked example: with time 1000 the hashed input is PARTNERID, then "1000", then the hash
		// of PARTNERKEY, joined with no separators.
		return GlobalUtils.encrypt32(PARTNERID + time
				+ GlobalUtils.encrypt32(PARTNERKEY));
	}
	static OnJsonSuccessReturnListener onJsonSuccessReturnListener;

	static ChannelXingyuefangVideos.LoadingInterface loading;

	public static void getVideos(int page,int pagesize,OnJsonSuccessReturnListener onJsonSuccessReturnListener,ChannelXingyuefangVideos.LoadingInterface loading) {
		// Whole seconds since the epoch; the same value goes into both the time parameter and the
		// valid hash so the server can recompute the hash.
		long time = System.currentTimeMillis() / 1000;
		ChannelXingyuefangInterfaces.onJsonSuccessReturnListener = onJsonSuccessReturnListener;
		ChannelXingyuefangInterfaces.loading = loading;
		String url = GET_HEADER_URL + "?partnerId="+PARTNERID+"&time=" + time + "&valid=" +generateValid(time);
		// For page 2 and pagesize 10 this appends "&page=2&pagesize=10" after the valid parameter.
		url+="&page="+page+"&pagesize="+pagesize;

		task = new XingyuefangTask();
		// onPreExecute and onPostExecute run on the UI thread, and doInBackground runs off it.
		task.execute(new String[] { url });
	}
	public static class XingyuefangTask extends
			AsyncTask<String, Integer, String> {
		Gson jsonPraser;

		protected void onPreExecute() {
			if(loading!=null)
				loading.show();
		}
		protected String doInBackground(String... params) {
			String result = null;
			try {
				HttpPost httPost = new HttpPost();
				// Passing 0 makes httpGet use the URL unchanged.
				result = httPost.httpGet(params[0], 0);
			} catch (Exception e) {
				e.printStackTrace();

			}
			return result;
		}

		protected void onProgressUpdate(Integer... progresses) {
		}

		protected void onPostExecute(String result) {
			try {
				if (jsonPraser == null) {
					jsonPraser = new Gson();
				}
				// A parse failure, or an exception thrown inside onSuccess itself, is routed to
				// onNetworkFail. The indicator is hidden on both paths.
				Object objDeserialized = jsonPraser.fromJson(result,
						ChannelXingyuefangWraper.class);
				onJsonSuccessReturnListener.onSuccess(objDeserialized);
			} catch (Exception e) {
				onJsonSuccessReturnListener.onNetworkFail(null, "");
			}
			if(loading!=null)
				loading.hide();
		}

		protected void onCancelled() {
			super.onCancelled();

		}

	}

}
