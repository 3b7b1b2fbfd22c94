package com.talrolio.android.nil_release.net.bean;

/** One user action report. */
public class ActionInfoBean {
	public String user_id;
	public String action_name;
	public String action_time;
	public String phone_os;
	public String phone_version;
	public String phone_model;
	public String time_zone;
	public String os_language;
	public String app_version;
}
