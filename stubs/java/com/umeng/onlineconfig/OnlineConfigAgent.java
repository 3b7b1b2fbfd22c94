/*
 * Stand-in for the analytics SDK's online configuration (not served): the parameters the app
 * would fetch from the SDK's server. Nothing is fetched; every parameter is "" until one is put.
 */
package com.umeng.onlineconfig;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class OnlineConfigAgent {

	private static final OnlineConfigAgent instance = new OnlineConfigAgent();
	private final Map<String, String> params = new HashMap<String, String>();

	public static OnlineConfigAgent getInstance() {
		return instance;
	}

	public void updateOnlineConfig(Context context) {
	}

	public String getConfigParams(Context context, String key) {
		synchronized (params) {
			String value = params.get(key);
			return value == null ? "" : value;
		}
	}

	/** Sets a parameter, as the SDK's server would. */
	public void putConfigParams(String key, String value) {
		synchronized (params) {
			params.put(key, value);
		}
	}
}
