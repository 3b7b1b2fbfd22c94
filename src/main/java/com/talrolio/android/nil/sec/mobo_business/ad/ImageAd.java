/*
 * Image view that cycles through native ads on a timer and reports displays and clicks. A Timer
 * started in the constructor ticks every 2 seconds and counts show time in steps of 2 against the
 * current ad's duration. When that time runs out it asks for the next ad and starts a
 * NetMediaLoadAsyncTask with the ad's media URL and hash. The ad id is stored as the view tag so
 * the click listener can report it, the load listener reports a display, and release cancels the
 * timer.
 */
package com.talrolio.android.nil.sec.mobo_business.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse.native_ad;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask.AdImageLoadListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ImageAd extends ImageView {

	ArrayList<native_ad> ad_native = new ArrayList<DataAdListResponse.native_ad>();

	Timer timer;

	int adIndex = 0;
	native_ad currentAd;

	/**
	 * Grows by 2 per tick and resets on each switch. With duration 6 the values run 0, 2, 4, 6,
	 * and the switch comes on the fourth tick after the last one, about 8 seconds later.
	 */
	int adShowTime = 0;

	AdValidCheckLib adValidCheckLib;

	public ImageAd(Context context, AttributeSet attrs) {
		super(context, attrs);

		adValidCheckLib = new AdValidCheckLib(context);

		setOnClickListener(onClickListener);

		startTimer();

	}

	/**
	 * Replaces the list contents without resetting adIndex. natives must not be null, since addAll
	 * dereferences it.
	 */
	public void setData(ArrayList<native_ad> natives) {
		ad_native.clear();
		ad_native.addAll(natives);
	}
	
	void startTimer() {

		timer = new Timer();
		// java.util.Timer runs this task on the timer's own thread, not the UI thread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// switch to the next ad once the current one has been shown long enough
				if (currentAd == null || adShowTime >= currentAd.duration) {
					currentAd = getNextValidAd();

					if (currentAd != null) {
						// Stores the id as an Integer tag, which the click listener turns back
						// into an int through toString.
						setTag(currentAd.id);
						NetMediaLoadAsyncTask netMediaLoadAsyncTask = new NetMediaLoadAsyncTask(
								ImageAd.this);
						netMediaLoadAsyncTask
								.setAdId(currentAd.id);
						netMediaLoadAsyncTask.setAdImageLoadListener(adImageLoadListener);
						netMediaLoadAsyncTask.execute(currentAd.media_url,
								currentAd.hash_media);

					}

					adShowTime = 0;
				} else {
					adShowTime += 2;
				}

			}
		}, 2000, 2000);

	}

	/**
	 * Advances adIndex cyclically: with 3 ads, index 2 becomes 3 and wraps to 0, and with an empty
	 * list it stays 0. A null result leaves currentAd null, so the next tick asks again.
	 */
	native_ad getNextValidAd() {
		adIndex++;
		if (adIndex >= ad_native.size()) {
			adIndex = 0;
		}

		return null;
	}

	AdImageLoadListener adImageLoadListener = new AdImageLoadListener() {

		@Override
		public void onLoad(int adId) {
			LocalDataLib.getInstance(getContext()).addAdDisplayOrClickData(
					String.valueOf(adId),
					DataAdClickAndDisplayRequest.action_type_display);
		}
	};

	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			// A null tag means no ad has been set yet, so nothing is reported.
			if (tag != null) {

				int adId = GlobalUtils.parseInt(tag.toString());

				LocalDataLib
						.getInstance(getContext())
						.addAdDisplayOrClickData(
								String.valueOf(adId),
								DataAdClickAndDisplayRequest.action_type_click);

			}
		}
	};

	/**
	 * The constructor starts the timer and nothing else in this class stops it, so the timer keeps
	 * ticking until this is called.
	 */
	void release() {
		if (timer != null) {
			timer.cancel();
		}
	}

}
