/*
 * Writes the token's uid, token text and expiry time into a private preference file; a null
 * context or token writes nothing.
 */
package com.talrolio.android.nil.sec.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** Keeps the Weibo sign-in token in the app's preferences. */
public class AccessTokenKeeper {

	static final String PREFERENCES_NAME = "weibo_access_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		editor.putLong("expires_in", token.getExpiresTime());
		// apply saves in the background, so the call returns before the write reaches disk.
		editor.apply();
	}
}
