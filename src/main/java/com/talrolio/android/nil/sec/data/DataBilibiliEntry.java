/*
 * A single public field read from that JSON file, with no logic.
 */
package com.talrolio.android.nil.sec.data;

/** The entry.json that a video app writes beside each cached video: the video's title. */
public class DataBilibiliEntry {
	public String title;
}
