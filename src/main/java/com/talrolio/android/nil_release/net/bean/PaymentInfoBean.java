package com.talrolio.android.nil_release.net.bean;

import java.util.ArrayList;

/** Reply of the payment record list: the user's VIP orders. */
public class PaymentInfoBean {
	public int sso;
	public ArrayList<PaymentInfo> data;

	public static class PaymentInfo {
		public String associator_start_time;
		public String remark;
		public String associator_end_time;
	}
}
