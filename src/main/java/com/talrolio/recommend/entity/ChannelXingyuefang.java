/*
 * Plain holder of one channel video's text fields, all public strings that are null until set.
 */
package com.talrolio.recommend.entity;

/** A video of the partner channel: topic, name, publish time, description, SD and HD URLs, picture. */
public class ChannelXingyuefang {

	public String topic;
	public String name;
	public String publish_time;
	public String description;
	public String sd;
	public String hd;
	public String pic;
}
