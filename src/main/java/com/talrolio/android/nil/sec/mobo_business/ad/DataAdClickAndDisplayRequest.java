/*
 * Request that reports a click or display for one ad, keeping the ad id and count as string
 * parameters of the base request.
 */
package com.talrolio.android.nil.sec.mobo_business.ad;

import com.talrolio.android.nil.sec.mobo_business.BaseRequest;
import com.talrolio.android.nil.sec.utils.GlobalUtils;

public class DataAdClickAndDisplayRequest extends BaseRequest {

	public static final int action_type_click = 1;
	public static final int action_type_display = 2;

	public static final String PARAMS_KEY_IMEI_ID = "IMEI_id";
	public static final String PARAMS_KEY_AD_ID = "ad_id";
	public static final String PARAMS_KEY_COUNT = "count";

	/**
	 * 1 is click, 2 is display
	 */
	public int actionType = action_type_display;

	public String getAdId() {
		return getValueOf(PARAMS_KEY_AD_ID);
	}

	public int getCount() {
		return GlobalUtils.parseInt(getValueOf(PARAMS_KEY_COUNT));
	}

	/**
	 * Parses the stored count, adds one and writes it back as text, so a stored 4 becomes "5".
	 */
	public void countPP() {
		int count = getCount();

		count++;

		setCommenParams(PARAMS_KEY_COUNT, String.valueOf(count));
	}

}
