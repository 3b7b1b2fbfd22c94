package com.talrolio.android.nil_release.net.bean;

/** Reply of login, oauth login and register. */
public class UserInfoLoginWraper {
	public boolean ret;
	public String error;
	/** 1 while the session is valid, 0 when it has expired. */
	public int sso;
	public UserInfoBean data;
}
