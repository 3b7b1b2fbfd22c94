/* Stand-in for the WeChat SDK's log helper (the SDK is not served): writes to the Android log. */
package com.tencent.mm.sdk.platformtools;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
