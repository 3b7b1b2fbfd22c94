/*
 * Stand-in for the iFlytek native ad SDK (not served): a native ad request that loads no ad. Each
 * loadAd reports onAdFailed to the listener on the main thread, as the SDK reports an empty fill.
 */
package com.iflytek.voiceads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IFLYNativeAd {

	private final IFLYNativeListener listener;

	/**
	 * The context and ad unit id are ignored, so no request is ever made, unlike the SDK, which
	 * requests an ad for that unit.
	 */
	public IFLYNativeAd(Context context, String adUnitId, IFLYNativeListener listener) {
		this.listener = listener;
	}

	/** The touch positions the SDK would report with a click; no ad, nothing to report. */
	public void setParameter(String key, String value) {
	}

	public void loadAd(int count) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed(new AdError("no ad"));
			}
		});
	}
}
