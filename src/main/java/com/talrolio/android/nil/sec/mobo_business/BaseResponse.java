/*
 * A single public field shared by this server's replies; subclasses such as
 * DataDeviceRegisterResponse add their payload beside it.
 */
package com.talrolio.android.nil.sec.mobo_business;

import java.io.Serializable;

/** The result every reply of the statistics and ad server carries. */
public class BaseResponse implements Serializable {
	public String ret;
}
