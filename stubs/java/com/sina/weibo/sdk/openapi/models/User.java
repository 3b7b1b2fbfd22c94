/*
 * Stand-in for the Weibo sign-in SDK (not served): a user read from the JSON an open API request
 * answers, or null when the text is no such JSON.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONObject;

public class User {

	public String name;
	public String avatar_large;
	public String remark;

	/**
	 * Fills three fields; the Weibo SDK User reads many more.
	 */
	public static User parse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			User user = new User();
			user.name = object.optString("name");
			user.avatar_large = object.optString("avatar_large");
			user.remark = object.optString("remark");
			return user;
		} catch (Exception e) {
			return null;
		}
	}
}
