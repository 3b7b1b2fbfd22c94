/*
 * Wraps one ad backend behind AdCreateLibBase. It creates the backend and its view lazily, caches
 * the view, and rebuilds the backend after closeAd or a failed load. The backend reports load
 * results by setting adLoadFailed and calling the OnAdLoadedListener stored here. That listener
 * must come from setOnAdLoadedListener, because init runs during construction while the field is
 * still null.
 */
package com.talrolio.android.nil.noplug.ad;

import android.content.Context;
import android.view.View;

/**
 * 管理不同广告平台的广告的库
 */
public class AdCreateLib {

	public static final int type_of_banner = 1;
	public static final int type_of_square = 2;
	/**
	 * Static, so it applies to every instance at once.
	 */
	public static int ad_type = type_of_banner;
	private boolean isClosed = false;

	int type = type_of_banner;
	Context mContext = null;
	String language = null;
	AdCreateLibBase mAdCreateLibBase = null;
	View adView = null;
	public boolean adLoadFailed = false;
	String ad_id = null;

	public AdCreateLib(Context con, String ad_id) {
		this.ad_id = ad_id;
		mContext = con;
		init(type);
	}

	public AdCreateLib(Context con, int type, String ad_id) {
		this.ad_id = ad_id;
		mContext = con;
		this.type = type;
		init(type);
	}

	/**
	 * Every branch builds an AdmobCreateLib, so ad_type and adLoadFailed do not change the backend
	 * chosen here; the stored listener is handed on, so a rebuilt backend keeps reporting.
	 */
	private void init(int type) {
		if (ad_type == AdCreateLib.type_of_banner) {
			if (adLoadFailed) {
				mAdCreateLibBase = new AdmobCreateLib(mContext, type, this,
						ad_id);
			} else {
				mAdCreateLibBase = new AdmobCreateLib(mContext, type, this,
						ad_id);
			}
		} else {
			if (adLoadFailed) {
				mAdCreateLibBase = new AdmobCreateLib(mContext, type, this,
						ad_id);
			} else {
				mAdCreateLibBase = new AdmobCreateLib(mContext, type, this,
						ad_id);
			}
		}
		mAdCreateLibBase.setOnAdLoadedListener(mOnAdLoadedListener);
	}

	/**
	 * The view is fetched once and cached; after closeAd both it and the backend are null, so the
	 * next call rebuilds them.
	 */
	public View getAdView() {
		if (adView == null) {
			if (mAdCreateLibBase == null) {
				init(type);
			}
			adView = mAdCreateLibBase.getAdView();
			isClosed = false;
		}
		return adView;
	}

	/**
	 * 重新加载广告
	 */
	public View getNewer() {
		// The backend is rebuilt after a failed load or once closeAd has dropped it; otherwise the current one reloads.
		if (adLoadFailed || mAdCreateLibBase == null) {
			init(type);
		}
		mAdCreateLibBase.loadNewer();
		return mAdCreateLibBase.getAdView();
	}

	/**
	 * Does nothing if getAdView was never called or the ad is already closed.
	 */
	public void closeAd() {
		if (adView == null) {
		} else {
			if (!isClosed) {
				mAdCreateLibBase.closeAd();
				mAdCreateLibBase = null;
				isClosed = true;
				adView = null;
			}
		}
	}

	public boolean isClosed() {
		return isClosed;
	}

	public int getAdWidth() {
		if (mAdCreateLibBase != null) {
			// The cast holds because init only ever creates AdmobCreateLib; with no backend, as
			// after closeAd, the size reads 0.
			return ((AdmobCreateLib) mAdCreateLibBase).getAdWidth();
		}
		return 0;
	}

	public int getAdHeight() {
		if (mAdCreateLibBase != null) {
			return ((AdmobCreateLib) mAdCreateLibBase).getAdHeight();
		}
		return 0;
	}

	OnAdLoadedListener mOnAdLoadedListener = null;

	public interface OnAdLoadedListener {
		public void onLoaded(AdCreateLibBase base, AdCreateLib lib);

		public void onLoadedFailed(AdCreateLibBase base, AdCreateLib lib);
	}

	public void setOnAdLoadedListener(OnAdLoadedListener mOnAdLoadedListener) {
		this.mOnAdLoadedListener = mOnAdLoadedListener;
		if (mAdCreateLibBase != null)
			mAdCreateLibBase
					.setOnAdLoadedListener(this.mOnAdLoadedListener);
	}
}
