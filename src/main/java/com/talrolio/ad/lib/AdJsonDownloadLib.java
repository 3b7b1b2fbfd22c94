/*
 * Background job that fetches one ad position's JSON from the server, turns it into an AdArrayData
 * with Gson and stores it locally. run picks POST or GET from the inherited http_type. Both paths
 * pass the raw text to sendMessage with code 1, and parseAdData passes the parsed object with code
 * 2 before saving it through DataSaveLib. Request values such as ad_position, imei and params, and
 * the helpers getString and sendMessage, come from AdHttpLib.
 */
package com.talrolio.ad.lib;

import android.content.Context;

import com.talrolio.ad.data.AdArrayData;
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
*获取广告数据，解析并保存
**/
public class AdJsonDownloadLib extends AdHttpLib {

	Context mContext = null;//上下文对象

	private String url = null;//访问地址
	private String encoding = null;//访问的广告编码

	/**
	 * The context goes to the superclass and is also kept here because parseAdData needs it for
	 * DataSaveLib.
	 */
	public AdJsonDownloadLib(Context con, int position, int version, String url, String encoding, int type) {
		super(con, position, version, type);
		this.mContext = con;
		this.url = url;
		this.encoding = encoding;
	}

	@Override
	public void run() {
		try {
			String content = null;
			// 1 means POST and 2 means GET. Any other value leaves content null, and parseAdData
			// still runs on it.
			switch (http_type) {
				case 1://post
					content = sendPost();
					break;
				case 2://get
					content = sendGet();
					break;
				default:
					break;
			}
			parseAdData(content);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//通过Post方式获取广告
	private String sendPost() {
		String contentStr = null;
		HttpParams httpParameters = new BasicHttpParams();  
		// 设置连接超时时间  
		int timeoutConnection = 5000; 
		// Both limits are in milliseconds, so connecting and each read may wait up to five
		// seconds.
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);  
		// 设置读取超时时间  
		int timeoutSocket = 5000;  
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);  
		
		ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		paramsList.add(new BasicNameValuePair("method", "ad"));
		paramsList.add(new BasicNameValuePair("func", "show"));
		paramsList.add(new BasicNameValuePair("ad_position", ad_position + ""));
		paramsList.add(new BasicNameValuePair("player_version", mobo_version + ""));
		paramsList.add(new BasicNameValuePair("phone_name", phone_name));
		paramsList.add(new BasicNameValuePair("imei", imei));

		HttpPost request = new HttpPost(url);
		HttpClient mHttpClient = new DefaultHttpClient();
		try {

			// The form fields are encoded as UTF-8. The body is read only on status 200; any other
			// status returns null and sends no message.
			request.setEntity(new UrlEncodedFormEntity(paramsList, "UTF-8"));
			HttpResponse response = mHttpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				InputStream  is = response.getEntity().getContent();
				contentStr = getString(is, encoding);
				sendMessage(1,0,0,contentStr);
			}

		} catch (Exception e) {
			e.printStackTrace();
			contentStr = null;
		}
		return contentStr;
	}

	private String sendGet() {
		String contentStr = null;
		try {
			
			// The GET query is the inherited params string plus the same fixed method and func
			// pairs that POST sends.
			url += "?" + params + "&method=ad&func=show";
			
			URL mURL = new URL(url);
			HttpURLConnection mHttpURLConnection = (HttpURLConnection) mURL.openConnection();
			
			mHttpURLConnection.setConnectTimeout(5000);
			mHttpURLConnection.setReadTimeout(5000);
			InputStream is = mHttpURLConnection.getInputStream();
			contentStr = getString(is, encoding);
			
			sendMessage(1,0,0,contentStr);
			
			is.close();
			mHttpURLConnection.disconnect();
			
		} catch (Exception e) {
			e.printStackTrace();
			contentStr = null;
		}
		return contentStr;
	}

	//解析广告数据JSON数据
	private void parseAdData(String content) {
		//解析JSON成对象
		AdArrayData data_temp = new AdArrayData();
		Gson gson = new Gson();
		AdArrayData data = gson.fromJson(content, data_temp.getClass());
		
		sendMessage(2,0,0,data);
		
		// The saved copy is keyed by the ad_position read from the response, not by the position
		// this job was created with.
		DataSaveLib mDataSaveLib = new DataSaveLib(mContext, data.ad_position + "");
		mDataSaveLib.saveData(data);
		
	}

}
