/*
 * Public string fields only, coordinates included, so latitude and longitude need parsing before
 * any arithmetic.
 */
package com.talrolio.android.nil.sec.mobo_business.statistics;

import java.io.Serializable;

/** Location reply of the geoplugin lookup. */
public class DataAreaOfGeoplugin implements Serializable {
	public String geoplugin_countryName;
	public String geoplugin_region;
	public String geoplugin_city;
	public String geoplugin_latitude;
	public String geoplugin_longitude;
}
