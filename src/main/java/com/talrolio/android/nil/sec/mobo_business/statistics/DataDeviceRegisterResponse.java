/*
 * Adds a payload under data to the shared ret field. Data is an inner, non-static class, so each
 * Data holds a reference to its enclosing response.
 */
package com.talrolio.android.nil.sec.mobo_business.statistics;

import com.talrolio.android.nil.sec.mobo_business.BaseResponse;

import java.io.Serializable;

/** The device registration reply: the ids the server gave this device and its district. */
public class DataDeviceRegisterResponse extends BaseResponse {

	public Data data;

	public class Data implements Serializable {
		public String d_v_id;
		public String IMEI_id;
		public int country_id;
		public int province_id;
		public int city_id;
	}
}
