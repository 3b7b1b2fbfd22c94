package com.talrolio.android.nil_release.net.bean;

/** A subtitle sent to the subtitle server. */
public class PostSubtitleBean {
	public String phone_os;
	public String phone_version;
	public String phone_model;
}
