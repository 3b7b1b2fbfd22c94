package com.talrolio.android.nil_release.net.bean;

/** Reply of sign-in and of a points exchange: data 1 on success, sso 1 while the session is valid. */
public class UserIntegralResponse {
	public int data;
	public int sso;
	public String error;
}
