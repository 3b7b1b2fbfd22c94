/*
 * Adds two strings to the library's entity: type behind a getter and setter, and web_domain as a
 * public field. Everything else comes from the parent.
 */
package com.talrolio.android.nil.online.entity;

/** One entry of the online catalog: a category (tab), with its kind and portal address, or a movie. */
public class RecommendData extends com.talrolio.recommend.entity.RecommendData {

	private String type;
	public String web_domain;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
