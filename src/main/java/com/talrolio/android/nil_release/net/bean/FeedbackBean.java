package com.talrolio.android.nil_release.net.bean;

/** A feedback message with the sender's app and phone. */
public class FeedbackBean {
	public String send_time;
	public String feedback_content;
	public String contact;
	public String user_id;
	public String app_name;
	public String app_version;
	public String phone_os;
	public String phone_version;
	public String phone_model;
	public String time_zone;
}
