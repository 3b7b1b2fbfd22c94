/*
 * Posts one string body to a URL on a background thread through NetUtil.doPost, then hands a
 * non-null reply to an optional listener on completion.
 */
package com.talrolio.android.nil.sec.mobo_business;

import android.os.AsyncTask;
import android.util.Log;

import com.talrolio.android.nil_release.net.NetUtil;

public class SimpleDataPostAsyncTask extends AsyncTask<String, Void, String>{

	String url;
	String postData;
	public SimpleDataPostAsyncTask(String url , String postData) {
		this.url = url;
		this.postData = postData;
	}
	
	RemoteDataLib.SimpleDataPostListener simpleDataPostListener;
	public void setSimpleDataPostListener(RemoteDataLib.SimpleDataPostListener simpleDataPostListener)
	{
		this.simpleDataPostListener = simpleDataPostListener;
	}
	
	/**
	 * Ignores the execute arguments; the URL and body come from the constructor.
	 */
	@Override
	protected String doInBackground(String... params) {
		return NetUtil.doPost(url,postData);
	}
	
	/**
	 * A null reply is dropped without calling the listener.
	 */
	@Override
	protected void onPostExecute(String result) {
		if(result!=null){
			Log.e("",result);
			if(simpleDataPostListener!=null){
				simpleDataPostListener.getData(result);
			}
		}
	}
}
