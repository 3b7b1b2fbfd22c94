package com.talrolio.android.nil_release.net.bean;

/** Reply of login, oauth login and register. */
public class UserInfoLoginWraper {
	public boolean ret;
	public UserInfoBean data;
}
