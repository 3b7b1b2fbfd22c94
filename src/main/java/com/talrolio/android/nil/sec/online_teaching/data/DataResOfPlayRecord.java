/*
 * A single boolean field; an unset value reads as false, the same as a refusal.
 */
package com.talrolio.android.nil.sec.online_teaching.data;

/** Reply to the play record upload: true when the server kept them. */
public class DataResOfPlayRecord {
	public boolean data;
}
