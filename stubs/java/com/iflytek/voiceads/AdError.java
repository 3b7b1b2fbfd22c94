/*
 * Stand-in for the iFlytek native ad SDK (not served): why no ad was loaded.
 */
package com.iflytek.voiceads;

public class AdError {

	final String description;

	public AdError(String description) {
		this.description = description;
	}
}
