/*
 * Stand-in for the Smaato SOMA banner SDK (not served): a banner view that shows no ads. Each
 * request is answered on the main thread with NO_AD_AVAILABLE to every listener.
 */
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class BannerView extends FrameLayout implements AdDownloaderInterface {

	private final AdSettings adSettings = new AdSettings();
	private final ArrayList<AdListenerInterface> listeners = new ArrayList<AdListenerInterface>();

	public BannerView(Context context) {
		super(context);
	}

	public AdSettings getAdSettings() {
		return adSettings;
	}

	/**
	 * Ignored; SOMA reloads banners on a timer when enabled.
	 */
	public void setAutoReloadEnabled(boolean enabled) {
	}

	public void setAutoReloadFrequency(int seconds) {
	}

	public void addAdListener(AdListenerInterface listener) {
		listeners.add(listener);
	}

	public void removeAdListener(AdListenerInterface listener) {
		listeners.remove(listener);
	}

	/**
	 * Never fetches: always NO_AD_AVAILABLE, where SOMA loads a banner.
	 */
	public void asyncLoadNewBanner() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ReceivedBannerInterface noAd = new ReceivedBannerInterface() {
					@Override
					public ErrorCode getErrorCode() {
						return ErrorCode.NO_AD_AVAILABLE;
					}
				};
				for (AdListenerInterface listener : new ArrayList<AdListenerInterface>(listeners)) {
					try {
						listener.onReceiveAd(BannerView.this, noAd);
					} catch (Exception e) {
					}
				}
			}
		});
	}
}
