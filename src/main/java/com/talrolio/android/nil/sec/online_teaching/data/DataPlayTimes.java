/*
 * Public fields only, Serializable so pending counts can be stored until they are sent.
 */
package com.talrolio.android.nil.sec.online_teaching.data;

import java.io.Serializable;

/** How many times a course was played since the last upload. */
public class DataPlayTimes implements Serializable {
	public String courseID;
	public int playTimes;
}
