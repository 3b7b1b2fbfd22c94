/*
 * Public string fields only, with no logic.
 */
package com.talrolio.android.nil.sec.mobo_business.statistics;

/** Location reply of the sina lookup. */
public class DataAreaOfSina {
	public String country;
	public String province;
	public String city;
}
