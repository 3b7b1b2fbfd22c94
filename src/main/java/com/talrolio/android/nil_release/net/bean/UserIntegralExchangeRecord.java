package com.talrolio.android.nil_release.net.bean;

import java.util.ArrayList;

/** One page of the user's points exchanges. */
public class UserIntegralExchangeRecord {
	public boolean ret;
	public int sso;
	public ArrayList<ExchangeRecord> data;

	public static class ExchangeRecord {
		public String change_time;
		public String goods;
		public String integral;
	}
}
