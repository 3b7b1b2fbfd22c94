/*
 * Plain holder that AdAccountLib reads to build and send one tracking report.
 */
package com.talrolio.ad.data;

/** One display or click to report to a tracking address. */
public class AccountDataLib {
	public String adId;
	public String adName;
	/** 1 for a click, any other value for a display. */
	public int type;
	public String url;
}
