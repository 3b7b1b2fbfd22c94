/*
 * The constructor sets a tap handler that opens ad_click_url in a viewer activity, then starts
 * playback of the first media address if there is one; stop ends playback.
 */
package com.talrolio.ad.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.talrolio.ad.data.AdData;

/** A video ad: plays the ad's first video; a tap opens its click address. */
public class VideoAd extends VideoView {

	AdData mAdData;

	public VideoAd(final Activity act, AdData data, int position) {
		super(act);
		mAdData = data;
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no click address, a tap does nothing.
				if (mAdData.ad_click_url != null) {
					act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mAdData.ad_click_url)));
				}
			}
		});
		if (data.ad_url != null && data.ad_url.length > 0) {
			setVideoURI(Uri.parse(data.ad_url[0].url));
			start();
		}
	}

	public void stop() {
		stopPlayback();
	}
}
