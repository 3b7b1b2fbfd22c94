/*
 * Stand-in for the QQ sign-in SDK (not served): the open id of a session.
 */
package com.tencent.connect.auth;

public class QQToken {

	private String openId;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
