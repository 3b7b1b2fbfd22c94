/*
 * Public fields only; the fixed serialVersionUID keeps stored copies readable while the fields
 * stay compatible.
 */
package com.talrolio.android.nil.sec.data;

import java.io.Serializable;

/** The update file's answer: the newest version code, its changelog and two download addresses. */
public class DataUpdate implements Serializable {
	private static final long serialVersionUID = 1L;

	/** -1 until an update file has been read. */
	public int appVersion = -1;
	public String appChangeLog;
	public String downloadUrl1;
	public String downloadUrl2;
}
