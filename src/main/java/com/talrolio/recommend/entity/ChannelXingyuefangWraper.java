/*
 * Holds one list of channel videos in data, which is null until set.
 */
package com.talrolio.recommend.entity;

import java.util.ArrayList;

/** A page of the partner channel's videos. */
public class ChannelXingyuefangWraper {

	public ArrayList<ChannelXingyuefang> data;
}
