/*
 * Stand-in for the QQ sign-in SDK (not served). It signs nobody in: there is never a valid
 * session, and a sign-in is answered as cancelled.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {

	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken();
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** No sign-in result ever comes back here. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public static void handleResultData(Intent data, IUiListener listener) {
	}

	public boolean isSessionValid() {
		return false;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onCancel();
		return 0;
	}

	public void logout(Context context) {
		token.setOpenId(null);
	}

	/**
	 * Ignores both arguments here, while the QQ SDK stores the access token and its expiry for
	 * later requests.
	 */
	public void setAccessToken(String accessToken, String expiresIn) {
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public String getOpenId() {
		return token.getOpenId();
	}

	public QQToken getQQToken() {
		return token;
	}
}
