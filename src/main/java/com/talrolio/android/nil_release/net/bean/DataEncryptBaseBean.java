package com.talrolio.android.nil_release.net.bean;

/** Reply of the private-folder requests that return no data; sso 0 means the login has expired. */
public class DataEncryptBaseBean {
	public boolean ret;
	public int sso;
}
