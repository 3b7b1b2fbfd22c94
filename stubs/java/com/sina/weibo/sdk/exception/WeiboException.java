/*
 * Stand-in for the Weibo sign-in SDK (not served): the error a request reports.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
