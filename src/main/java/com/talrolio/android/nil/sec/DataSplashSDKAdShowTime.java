/*
 * A plain holder with one public int field and no behaviour of its own.
 */
package com.talrolio.android.nil.sec;

/** Seconds each SDK splash ad stays on screen (online config). */
public class DataSplashSDKAdShowTime {
	public int ad_of_tengxun;
}
