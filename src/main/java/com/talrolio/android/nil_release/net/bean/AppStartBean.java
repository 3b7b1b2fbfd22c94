package com.talrolio.android.nil_release.net.bean;

/** The app start report. */
public class AppStartBean {
	public String user_id;
	public String phone_os;
	public String phone_version;
	public String phone_model;
	public String start_time;
	public String time_zone;
	public String os_language;
	public String app_version;
}
