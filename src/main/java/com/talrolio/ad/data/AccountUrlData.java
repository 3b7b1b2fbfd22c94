/*
 * Serializable pair of tracking addresses; getUrlByAction picks one by event type, so types 0 and
 * 2 both give show_url.
 */
package com.talrolio.ad.data;

import java.io.Serializable;

/** The tracking addresses of an ad: one told of each display, one of each click. */
public class AccountUrlData implements Serializable {
	public String show_url;
	public String click_url;

	/** type 1 is a click; any other type a display. */
	public String getUrlByAction(int type) {
		return type == 1 ? click_url : show_url;
	}
}
