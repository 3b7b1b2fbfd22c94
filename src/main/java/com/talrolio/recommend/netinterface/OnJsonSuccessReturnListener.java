package com.talrolio.recommend.netinterface;

/** Receives, on the UI thread, the parsed reply of a request, or its failure. */
public abstract class OnJsonSuccessReturnListener
		extends com.talrolio.android.nil.online.netinterface.OnJsonSuccessReturnListener {
}
