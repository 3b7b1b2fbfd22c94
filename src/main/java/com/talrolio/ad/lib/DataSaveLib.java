/*
 * Ad-package name for the recommend library's DataSaveLib; it adds nothing and passes context and
 * file name straight to it.
 */
package com.talrolio.ad.lib;

import android.content.Context;

/** Keeps the last ad answer of each position, in a file of the app's files folder. */
public class DataSaveLib extends com.talrolio.android.recommend.lib.DataSaveLib {

	public DataSaveLib(Context context, String fileName) {
		super(context, fileName);
	}
}
