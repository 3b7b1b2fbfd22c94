package com.talrolio.android.nil_release.net;

import android.content.Context;

import com.talrolio.android.nil.sec.utils.GlobalNetUtils;

/**
 * Network state and the app version sent with requests. nil.Global.getServerAddress sets the
 * version at start.
 */
public class Global {

	public static int versionCode;
	public static String versionName;

	public static boolean isNetworkAvailable(Context context) {
		return GlobalNetUtils.isNetworkEnable(context);
	}
}
