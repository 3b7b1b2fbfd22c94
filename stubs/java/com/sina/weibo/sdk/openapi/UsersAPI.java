/*
 * Stand-in for the Weibo sign-in SDK (not served). Nobody is signed in, so there is no user to
 * show and the request fails.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
	}

	/**
	 * Always fails; the Weibo SDK fetches the user from its server.
	 */
	public void show(long uid, RequestListener listener) {
		listener.onWeiboException(new WeiboException("not signed in"));
	}
}
