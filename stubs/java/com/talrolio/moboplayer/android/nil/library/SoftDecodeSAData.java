/*
 * Stand-in for the native engine's record of one opened subtitle stream (see SoftDecodeSAManager).
 */
package com.talrolio.moboplayer.android.nil.library;

public class SoftDecodeSAData {
	public int beanIndex;
	public int subtitleType;
	String path;
	int type, index, subIndex;
}
