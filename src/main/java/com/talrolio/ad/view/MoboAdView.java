/*
 * Thin view wrapper: the AdAddLib it creates with itself as host does the fetching and closing,
 * and showAd and closeAd only forward to it.
 */
package com.talrolio.ad.view;

import android.app.Activity;
import android.widget.LinearLayout;

/** The own ad of one position: showAd fetches it through AdAddLib and shows it inside this view. */
public class MoboAdView extends LinearLayout {

	AdAddLib mAdAddLib;

	public MoboAdView(Activity act, int position) {
		super(act);
		mAdAddLib = new AdAddLib(act, this, position);
	}

	public void showAd() {
		mAdAddLib.startDownloadAdView();
	}

	public void closeAd() {
		mAdAddLib.closeAdView();
	}
}
