/*
 * Loads the ad for one position and inserts it into a host view. startDownloadAdView launches a
 * fresh AdJsonDownloadLib wired to mJSONDownloadParseListener. When the parsed AdArrayData
 * arrives, the first ad's needShow decides whether an ImageAd or a VideoAd is built and attached
 * to parent. getAdView and needShow report the result, and closeAdView stops the ad and empties
 * the parent.
 */
package com.talrolio.ad.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.talrolio.ad.data.AdArrayData;
import com.talrolio.ad.data.AdData;
import com.talrolio.ad.lib.AdHttpLib;
import com.talrolio.ad.lib.AdJsonDownloadLib;
import com.talrolio.ad.lib.AdLib;
import com.talrolio.ad.lib.DataSaveLib;

import java.io.Serializable;
import java.util.ArrayList;

public class AdAddLib {

	ImageAd mImageAd = null;//图片广告
	VideoAd mVideoAd = null;//视频广告
	Activity act;//Activity对象
	AdJsonDownloadLib mAdJsonDownloadLib = null;//数据下载及解析线程
	int adId;//广告对应的位置，用于查找广告数据
	boolean needShow = true;
	DataSaveLib mDataSaveLib = null;//广告本地缓存
	View parent;

	public AdAddLib(Activity act, View parent, int adId) {
		this.act = act;
		this.parent = parent;
		this.adId = adId;
	}

	/**
	 * Any previous job is detached from the listener before a new one is built from the global
	 * AdLib settings.
	 */
	private void initDownloadLib() {
		if (mAdJsonDownloadLib != null) {
			mAdJsonDownloadLib.setJSONDownloadParseListener(null);
		}
		mAdJsonDownloadLib = new AdJsonDownloadLib(act, this.adId, AdLib.moboSoftVersion, AdLib.requestUrl, AdLib.jsonFileEncoder, AdLib.accountHttpMethod);
		mAdJsonDownloadLib.setJSONDownloadParseListener(mJSONDownloadParseListener);

	}

	AdHttpLib.JSONDownloadParseListener mJSONDownloadParseListener = new AdHttpLib.JSONDownloadParseListener() {

		@Override
		public void onParsed(Serializable object) {
			if (object != null && object instanceof AdArrayData) {
				AdArrayData result = (AdArrayData) object;
				//由第一个广告决定是否显示
				if (result.ad_array.size() > 0) {
					needShow = result.ad_array.get(0).needShow(act);
				}

				if (needShow) {//当决定需要显示时，加载显示广告
					if (result.ad_type == AdData.type_image) {
						mImageAd = new ImageAd(act, null, adId);
						mImageAd.setData(result.ad_array);
						// Among list views, only a ListView takes the image, as a header. Other
						// AbsListView parents get nothing, and plain ViewGroups get it at index 0
						// so it sits first.
						if (parent instanceof AbsListView) {
							if (parent instanceof ListView) {
								((ListView) parent).addHeaderView(mImageAd);
							}
						} else if(parent instanceof ViewGroup) {
							((ViewGroup) parent).addView(mImageAd,0);
						}
					} else if (result.ad_array.size() > 0) {
						// Every non-image ad_type takes this branch, and only the first ad is
						// used.
						mVideoAd = new VideoAd(act, result.ad_array.get(0), result.ad_position);
						if(parent instanceof ViewGroup) {
							((ViewGroup) parent).addView(mVideoAd);
						}
					}
				}

			}
		}

		@Override
		public void onParsed(ArrayList<Serializable> mArray) {

		}

		@Override
		public void onDownloaded(String contenStr) {

		}

	};

	public View getAdView() {
		return mImageAd != null ? mImageAd : mVideoAd != null ? mVideoAd : null;
	}

	public boolean needShow() {
		return needShow && getAdView() != null;
	}

	//开始下载广告
	public void startDownloadAdView() {
		initDownloadLib();
		if (mAdJsonDownloadLib != null) {
			mAdJsonDownloadLib.start();
		}
	}

	public void closeAdView() {
		if (mImageAd != null) {
			mImageAd.closeAd();
		}
		if (mVideoAd != null) {
			mVideoAd.stop();
		}
		// This removes every child of parent, not just the ad view.
		if(this.parent instanceof ViewGroup) {
			((ViewGroup) this.parent).removeAllViews();
		}
	}

}
