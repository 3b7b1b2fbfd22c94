/*
 * Static helpers that build the update-check address and report the state of the active network,
 * looking up player or system services on every call.
 */
package com.talrolio.android.nil.sec.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talrolio.android.nil.common.PlayerInfo;

public class GlobalNetUtils {

	public static String getCheckNewVersionUrl(Context context) {
		// The %s placeholder takes a suffix chosen from the PlayerInfo flags.
		String updateUrl = "http://www.updates.example/update/update%s.json";

		String result = null;
		// When isUniversal holds, the suffix is empty; otherwise when isNoplug holds, it is
		// "_no_plug". With neither flag set the result is null, which callers must handle.
		if (PlayerInfo.getPlayerInfo(context).isUniversal()) {
			result = String.format(updateUrl, "");
		} else if (PlayerInfo.getPlayerInfo(context).isNoplug()) {
			result = String.format(updateUrl, "_no_plug");
		}
		return result;
	}

	/**
	 * Returns false for a null context or when no network is active; otherwise returns the active
	 * network's isAvailable value.
	 */
	public static boolean isNetworkEnable(Context context) {
		boolean result = false;

		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			{
				NetworkInfo activeNetInfo = connectivityManager
						.getActiveNetworkInfo();

				if (activeNetInfo != null) {
					result = connectivityManager.getActiveNetworkInfo()
							.isAvailable();
				}
			}
		}
		return result;
	}

	/**
	 * True only when the active network is Wi-Fi and available; only the active network is
	 * checked, so it is false whenever another type is active.
	 */
	public static boolean isWifiEnable(Context context) {
		boolean result = false;

		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			{
				NetworkInfo activeNetInfo = connectivityManager
						.getActiveNetworkInfo();

				if (activeNetInfo != null) {
					int netType = activeNetInfo.getType();

					if (ConnectivityManager.TYPE_WIFI == netType) {
						result = connectivityManager.getActiveNetworkInfo()
								.isAvailable();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Same check as isWifiEnable, but for TYPE_MOBILE.
	 */
	public static boolean isMobileEnable(Context context) {
		boolean result = false;

		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			{
				NetworkInfo activeNetInfo = connectivityManager
						.getActiveNetworkInfo();

				if (activeNetInfo != null) {
					int netType = activeNetInfo.getType();

					if (netType == ConnectivityManager.TYPE_MOBILE) {
						result = connectivityManager.getActiveNetworkInfo()
								.isAvailable();
					}
				}
			}
		}
		return result;
	}
}
