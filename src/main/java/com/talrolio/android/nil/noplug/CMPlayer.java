package com.talrolio.android.nil.noplug;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talrolio.android.nil.noplug.ad.AdCreateLib;
import com.talrolio.android.nil.noplug.ad.AdmobCreateLib;
import com.talrolio.android.nil.noplug.entrance.WelcomeActivity;
import com.talrolio.android.nil.sec.utils.GlobalUtils;

/** What the older version's player screens share: the time display and the banner at their top. */
public class CMPlayer {

	public static String playtime2Display(long ms) {
		return GlobalUtils.playtime2Display(ms);
	}

	/**
	 * Puts the player's banner ad (the AdmobCreateLib place key_3, over the subtitle button) at
	 * the top of the player's frame, when player ads are on and ads have not been removed.
	 */
	public static void addHeader(FrameLayout frame, Activity act) {
		if (WelcomeActivity.mAdViewConfig.player_ad != 1 || Global.hasRemovedAd) {
			return;
		}
		View banner = new AdCreateLib(act, AdmobCreateLib.key_3).getAdView();
		if (banner != null) {
			frame.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		}
	}
}
