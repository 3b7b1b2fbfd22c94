/*
 * Stand-in for the analytics SDK (not served): records the events the app reports, in memory,
 * instead of sending them. Online parameters come from the OnlineConfigAgent stand-in.
 */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

	/** Event ids in the order reported. */
	public static final List<String> reported = new ArrayList<String>();

	public static void onEvent(Context context, String eventId) {
		synchronized (reported) {
			reported.add(eventId);
		}
	}

	/**
	 * Records nothing here, unlike the analytics SDK, which tracks page and session durations
	 * through these calls.
	 */
	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
		OnlineConfigAgent.getInstance().updateOnlineConfig(context);
	}

	public static String getConfigParams(Context context, String key) {
		return OnlineConfigAgent.getInstance().getConfigParams(context, key);
	}
}
