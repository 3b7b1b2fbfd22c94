/*
 * Implements AdCreateLibBase with a com.smaato.soma BannerView, which is built on the first
 * getAdView and rebuilt by loadNewer. The constructor maps the ad id to an adspace id, and init
 * configures the banner, starts loading it and sets its size. The listener passes each received
 * ad's error state to the owning AdCreateLib's adLoadFailed flag and OnAdLoadedListener.
 */
package com.talrolio.android.nil.noplug.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.talrolio.android.nil.noplug.Global;
import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.AdType;
import com.smaato.soma.BannerView;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.exception.AdReceiveFailed;

public class AdmobCreateLib implements AdCreateLibBase {

	public static final String key_0 = "welcome_ad_id";
	public static final String key_1 = "a15264cfabc41c1";// 默认

	public static final String key_2 = "a15264c45bc0a10";
	public static final String key_3 = "a15264c4edb8507";
	public static final String key_4 = "a15264c54d35067";

	public static final int key_unit_id_0 = 65858859;
	public static final int key_unit_id_1 = 65857789;

	public static final int key_unit_id_2 = 65858770;
	public static final int key_unit_id_3 = 65858857;
	public static final int key_unit_id_4 = 65858858;

	
	final String key = "YOUR_PUBLISHER_KEY";
	int publish_id = 923885407;
	String ad_id = key_1;

	int unit_id = key_unit_id_1;
	Context mContext = null;
	int type = 0;
	/**
	 * Set only by init, so both read 0 until the banner is first built.
	 */
	int adWidth;
	int adHeight;
	AdCreateLib mAdCreateLib = null;

	public AdmobCreateLib(Context con, int type, AdCreateLib adCreateLib,
			String ad_id) {
		this.ad_id = ad_id;
		mContext = con;
		this.type = type;
		mAdCreateLib = adCreateLib;
		// Each of key_1 to key_4 picks its matching unit id, and any other id falls back to
		// key_unit_id_0; ad_id must be non-null because equals is called on it.
		if (ad_id.equals(key_1)) {
			unit_id = key_unit_id_1;
		} else if (ad_id.equals(key_2)) {
			unit_id = key_unit_id_2;
		} else if (ad_id.equals(key_3)) {
			unit_id = key_unit_id_3;
		} else if(ad_id.equals(key_4)){
			unit_id = key_unit_id_4;
		}else{
			unit_id = key_unit_id_0;
		}
	}

	private BannerView adView;

	private void init() {
		AdDimension format = AdDimension.DEFAULT;

		adView = new BannerView(mContext);
		adView.getAdSettings().setPublisherId(publish_id);
		adView.getAdSettings().setAdDimension(format);
		adView.getAdSettings().setAdspaceId(unit_id);
		adView.getAdSettings().setAdType(AdType.IMAGE);
		// The banner reloads itself at the given frequency until loadNewer turns this off.
		adView.setAutoReloadEnabled(true);
		adView.setAutoReloadFrequency(150);
		adView.addAdListener(mAdListenerInterface);
		// Fully transparent, so the host layout shows through around the ad.
		adView.setBackgroundColor(Color.parseColor("#00000000"));
		adView.asyncLoadNewBanner();
		// Square ads are half the screen height on each side, so a height of 720 gives 360 by 360.
		// Banners take the screen height as width and an eighth of it as height, so 1280 gives
		// 1280 by 160; a tablet with key_3 uses half the screen width instead.
		if (type == AdCreateLib.type_of_square) {
			adWidth = Global.screenHeight / 2;
			adHeight = Global.screenHeight / 2;
			adView.getAdSettings().setBannerWidth(adWidth);
			adView.getAdSettings().setBannerHeight(adHeight);
			adView.getAdSettings().setDimensionStrict(true);
		} else {
			adWidth = Global.screenHeight;
			if (Global.isPad && ad_id.equals(key_3)) {
				adWidth = Global.screenWidth / 2;
			}
			adHeight = adWidth / 8;
			adView.getAdSettings().setBannerHeight(adHeight);
			adView.getAdSettings().setBannerWidth(adWidth);
			adView.getAdSettings().setDimensionStrict(true);
		}
	}

	AdCreateLib.OnAdLoadedListener mOnAdLoadedListener = null;

	@Override
	public void setOnAdLoadedListener(AdCreateLib.OnAdLoadedListener l) {
		mOnAdLoadedListener = l;
	}

	@Override
	public void loadNewer() {
		if (adView != null) {
			// The old banner is stopped and its listener removed before it is dropped, so it
			// cannot reload or report results for the ad that replaces it.
			adView.setAutoReloadEnabled(false);
			adView.removeAdListener(mAdListenerInterface);
			closeAd();
		}
		init();
	}

	@Override
	public View getAdView() {
		if (adView == null) {
			init();
		}
		return adView;
	}

	@Override
	public void closeAd() {
		if (adView != null) {
			// Clears the banner's children and drops the reference; the next getAdView builds a
			// new banner.
			adView.removeAllViews();
			adView = null;
		}
	}

	public int getAdWidth() {
		return adWidth;
	}

	public int getAdHeight() {
		return adHeight;
	}

	AdListenerInterface mAdListenerInterface = new AdListenerInterface() {

		@Override
		public void onReceiveAd(AdDownloaderInterface arg0, ReceivedBannerInterface ad)
				throws AdReceiveFailed {
			// Any error code other than NO_ERROR counts as a failure, which makes
			// AdCreateLib.getNewer rebuild the backend.
			ErrorCode error = ad.getErrorCode();
			if (!(error == ErrorCode.NO_ERROR)) {
				mAdCreateLib.adLoadFailed = true;
				if (mOnAdLoadedListener != null) {
					mOnAdLoadedListener.onLoadedFailed(AdmobCreateLib.this, mAdCreateLib);
				}
			} else {
				mAdCreateLib.adLoadFailed = false;
				if (mOnAdLoadedListener != null) {
					mOnAdLoadedListener.onLoaded(AdmobCreateLib.this, mAdCreateLib);
				}
			}
		}
	}; 
}
