/*
 * Static helpers for the older player screens: the time text comes from GlobalUtils, and addHeader
 * leaves the frame unchanged.
 */
package com.talrolio.android.nil.noplug;

import android.app.Activity;
import android.widget.FrameLayout;

import com.talrolio.android.nil.sec.utils.GlobalUtils;

/** What the older version's player screens share: the time display and the header of their frame. */
public class CMPlayer {

	public static String playtime2Display(long ms) {
		return GlobalUtils.playtime2Display(ms);
	}

	/** The player's layout already holds its top bar, so its frame gets nothing more here. */
	public static void addHeader(FrameLayout frame, Activity act) {
	}
}
