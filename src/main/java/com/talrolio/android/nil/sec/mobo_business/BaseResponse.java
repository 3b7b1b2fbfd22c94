package com.talrolio.android.nil.sec.mobo_business;

import java.io.Serializable;

/** The fields every reply of the statistics and ad server carries. */
public class BaseResponse implements Serializable {
	public String ret;
	public String error;
}
