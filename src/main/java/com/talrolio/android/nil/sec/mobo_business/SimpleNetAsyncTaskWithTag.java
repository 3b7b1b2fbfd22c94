/*
 * Extends the async request with an action code and key, so the shared RemoteDataLib listener can
 * tell which stored record a reply belongs to.
 */
package com.talrolio.android.nil.sec.mobo_business;

import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;

public class SimpleNetAsyncTaskWithTag extends SimpleNetAsyncTask{

	/**
	 * 行为码（用于提交检索）
	 * */
	int action;
	/**
	 * 行为级别码（用于提交检索）
	 * */
	String actionId;
	public SimpleNetAsyncTaskWithTag(String method, String url, String params ,int action , String actionId) {
		super(method, url, params);
		this.action = action;
		this.actionId = actionId;
	}
	public void setSimpleNetWithTagListener(RemoteDataLib.SimpleNetWithTagListener simpleNetWithTagListener){
		this.simpleNetWithTagListener = simpleNetWithTagListener;
	}
	RemoteDataLib.SimpleNetWithTagListener simpleNetWithTagListener;
	
	/**
	 * Replaces the parent's completion handling without calling super, and forwards even a null
	 * result along with the tags.
	 */
	@Override
	protected void onPostExecute(String result) {
		if(simpleNetWithTagListener!=null)
			simpleNetWithTagListener.setResponse(result , action , actionId);
	}
	
}
