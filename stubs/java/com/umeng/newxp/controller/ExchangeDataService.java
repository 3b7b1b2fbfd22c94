/*
 * Stand-in for the Umeng app-exchange SDK (not served): the request for one ad slot, kept as set.
 */
package com.umeng.newxp.controller;

public class ExchangeDataService {

	public final String slotId;
	public String keywords;
	public int autofill = 1;

	public ExchangeDataService(String slotId) {
		this.slotId = slotId;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
}
