/*
 * Thin subclass of the recommend library's DataSaveLib; readData only forwards to its getData and
 * returns whatever that yields.
 */
package com.talrolio.moboplayer.android.nil.library;

import android.content.Context;

/** Saves one object in a file of the app's files folder (Java serialization). */
public class DataSaveLib extends com.talrolio.android.recommend.lib.DataSaveLib {

	public DataSaveLib(Context context, String fileName) {
		super(context, fileName);
	}

	public Object readData() {
		return getData();
	}
}
