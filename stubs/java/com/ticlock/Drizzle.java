/*
 * Stand-in for an outside SDK (not served) that the Application starts. It has nothing to do here.
 */
package com.ticlock;

import android.content.Context;

public class Drizzle {

	public static void start(Context context) {
	}
}
