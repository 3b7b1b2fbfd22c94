/*
 * Builds up the parameters of one custom event in the base request: a click count stored as text
 * and a comma-separated list of durations.
 */
package com.talrolio.android.nil.sec.mobo_business.statistics;

import com.talrolio.android.nil.sec.mobo_business.BaseRequest;
import com.talrolio.android.nil.sec.utils.GlobalUtils;

public class DataCustomEventRequest extends BaseRequest {
	public static final String PARAMS_KEY_COUNT = "count";
	public static final String PARAMS_KEY_DURATION = "duration";
	public static final String PARAMS_KEY_EVENT_KEY = "event_key";
	
	public int getCount(){
		return GlobalUtils.parseInt(getValueOf(PARAMS_KEY_COUNT));
	}
	
	public void countPP(){
		// Reads the stored count, adds one and writes it back as a string.
		int count = getCount();
		setCommenParams(PARAMS_KEY_COUNT,String.valueOf(count+1));
	}
		
	/**
	 * 每次计时累加，需要加到已有的数据"1,2,3,4,5"里面
	 */
	public void addDuration(int duration){
		String params= getValueOf(PARAMS_KEY_DURATION);
		if(params == null){
			params = String.valueOf(duration);
		}else{
			// Each call appends, so "1,2" plus 3 becomes "1,2,3"; a null value starts the list
			// without a leading comma.
			params += ","+String.valueOf(duration);
		}
			
		setCommenParams(PARAMS_KEY_DURATION, params);
	}
}
