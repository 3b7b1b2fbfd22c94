/*
 * A single public string field and no logic.
 */
package com.talrolio.android.nil.sec.mobo_business.statistics;

/** Location reply of the sohu lookup. */
public class DataAreaOfSohu {
	public String cname;
}
