/*
 * Stand-in for the Weibo sign-in SDK (not served). It signs nobody in: a sign-in is answered as
 * cancelled and no result ever comes back.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	/**
	 * Calls onCancel at once; the Weibo SDK opens a sign-in.
	 */
	public void authorize(WeiboAuthListener listener) {
		listener.onCancel();
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
