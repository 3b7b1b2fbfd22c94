/*
 * Performs a blocking HTTP GET through Apache HttpClient with fixed timeouts. It returns the UTF-8
 * body on status 200 and a text message carrying the status code on any other status. It returns
 * null when the request fails with an IOException.
 */
package com.talrolio.recommend.util;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpPost {	
	public String httpGet(String url, int movietypes) throws Exception{
		String result=null;
		if(movietypes!=0){
			url+="?"+movietypes;
		}
		Log.i("HttpPostUtil","HttpPostUtil~~~~~~~~~~~~~~"+url);
		// The connection must open within 3 seconds, and each socket read waits at most 5 seconds.
		int timeOutConnection=3000;
		int timeOutSocket=5000;
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeOutConnection);
		HttpConnectionParams.setSoTimeout(params, timeOutSocket);
		HttpClient httpClient = new DefaultHttpClient(params);
		HttpGet httpGet=new HttpGet(url);
		HttpResponse httpResponse;
		try {
			httpResponse=httpClient.execute(httpGet);
			int statusCode  = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				Log.i("HttpPostUtil","HttpPostUtil return: success");
				result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");				
			}else {
				// Callers receive this non-JSON text in place of a body, so a JSON parser fed this
				// value fails.
				result = "返回码:"+statusCode ;
				Log.i("HttpPostUtil","HttpPostUtil return: "+result);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
