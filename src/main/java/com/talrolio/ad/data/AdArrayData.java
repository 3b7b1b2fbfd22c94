/*
 * Serializable answer for one position; ad_array starts as an empty list rather than null, so a
 * position with no ads needs no null check.
 */
package com.talrolio.ad.data;

import java.io.Serializable;
import java.util.ArrayList;

/** The ad server's answer for one ad position: the ads to show there, all of one type. */
public class AdArrayData implements Serializable {
	public int ad_position;
	/** AdData.type_image or AdData.type_video. */
	public int ad_type;
	public ArrayList<AdData> ad_array = new ArrayList<AdData>();
}
