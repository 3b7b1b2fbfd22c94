package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

/** Reply of the sign count list: this week's sign-ins (Monday first), today's state, the run of signed days and the points total. */
public class UserSignBeanWraper implements Serializable {
	public boolean[] data;
	public boolean today_sign;
	public int sign_count;
	public int user_integral;
}
