/*
 * Stand-in for the Weibo sign-in SDK (not served): the app key, redirect address and scope of a
 * sign-in, which the SsoHandler stand-in never uses.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	/**
	 * Keeps nothing, unlike the Weibo SDK.
	 */
	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
