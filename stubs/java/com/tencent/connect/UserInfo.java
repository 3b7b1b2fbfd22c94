/*
 * Stand-in for the QQ sign-in SDK (not served). With nobody signed in there is no user to
 * describe, so the request is answered as cancelled.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		// This cancels at once, while the SDK instead fetches the user's profile.
		listener.onCancel();
	}
}
