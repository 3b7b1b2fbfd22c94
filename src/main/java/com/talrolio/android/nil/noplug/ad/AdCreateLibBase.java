package com.talrolio.android.nil.noplug.ad;

import android.view.View;

/**
 * Common interface for ad platform implementations. To connect another ad
 * platform, implement this interface.
 * 
 * @see AdmobCreateLib
 * 
 */
public interface AdCreateLibBase {

	public View getAdView();

	/**
	 * Requests a fresh ad; an implementation may replace its view, so fetch it again afterwards.
	 */
	public void loadNewer();

	public void closeAd();
	
	public void setOnAdLoadedListener(AdCreateLib.OnAdLoadedListener listener);
}
