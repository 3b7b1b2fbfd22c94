/*
 * Request that holds start and exit records under the action keys "start" and "exit", with
 * parameter names for start time, end time and duration.
 */
package com.talrolio.android.nil.sec.mobo_business.statistics;

import com.talrolio.android.nil.sec.mobo_business.BaseRequest;

public class DataStartAndExitRequest extends BaseRequest {
	public static final String PARAMS_KEY_END_TIME = "end_time";
	public static final String PARAMS_KEY_START_TIME = "start_time";
	public static final String PARAMS_KEY_DURATION = "duration";
	
	public static final String ACTION_TYPE_START = "start";
	public static final String ACTION_TYPE_EXIT = "exit";
	
	/**
	 * 启动时间
	 */
	public int startTime = 0;
	/**
	 * 结束时间
	 */
	public int endTime = 0;	
	
	public boolean hasStartData(){
		String data = getValueOf(ACTION_TYPE_START);
		// Null and empty both count as no data. The lookup uses the action-type key "start", not
		// "start_time".
		if(data== null|| "".equals(data)){
			return false;
		}else{
			return true;
		}
	}
	
	public boolean hasExitData(){
		String data = getValueOf(ACTION_TYPE_EXIT);
		if(data== null|| "".equals(data)){
			return false;
		}else{
			return true;
		}
	}

}
