/*
 * Serializable holder for one live channel, read and written through getter and setter pairs that
 * keep the feed's underscored field names. Being Serializable lets a channel, or a list of them,
 * travel in an intent or bundle.
 */
package com.talrolio.android.nil.online.entity;

import java.io.Serializable;

/** One live channel of the live list: its tab name, web page, kind of page and channel code. */
public class LiveData implements Serializable {

	private String live_name;
	private String web_url;
	private String type;
	private String live_type;

	public String getLive_name() {
		return live_name;
	}

	public void setLive_name(String live_name) {
		this.live_name = live_name;
	}

	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLive_type() {
		return live_type;
	}

	public void setLive_type(String live_type) {
		this.live_type = live_type;
	}
}
