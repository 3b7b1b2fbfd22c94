/*
 * One static helper over the resources' display metrics; AiqiyiMovieAdapter divides its result
 * among the grid columns.
 */
package com.talrolio.android.nil.online.util;

import android.content.Context;

/** Screen measures of the online screens. */
public class Global {

	/** Width of the screen in the current orientation, in pixels. */
	public static int getWindowsWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
