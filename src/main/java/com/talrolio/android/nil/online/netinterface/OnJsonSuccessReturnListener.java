/*
 * Subclasses must implement onSuccess. onNetworkFail only logs a warning unless overridden, so a
 * screen that must react to failures has to override it.
 */
package com.talrolio.android.nil.online.netinterface;

import android.util.Log;

/** Receives, on the UI thread, the parsed reply of a request, or its failure. */
public abstract class OnJsonSuccessReturnListener {

	public abstract void onSuccess(Object objDeserialized);

	/** error is null when the reply came but could not be read; content is the reply text. */
	public void onNetworkFail(Throwable error, String content) {
		Log.w("OnJsonSuccessReturn", "request failed: " + content, error);
	}
}
