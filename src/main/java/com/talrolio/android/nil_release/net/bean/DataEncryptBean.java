package com.talrolio.android.nil_release.net.bean;

/** Reply of the encrypt data request. */
public class DataEncryptBean {
	public boolean ret;
	public int sso;
	public boolean enable;
	public DataEncrypt data;
}
