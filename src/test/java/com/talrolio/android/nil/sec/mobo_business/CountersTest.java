/*
 * Checks that ad displays, ad clicks and custom events recorded during one run stay in the app's
 * local records at exit. They are posted to StatsBackend on the next start and then removed
 * locally.
 */
package com.talrolio.android.nil.sec.mobo_business;

import static com.talrolio.android.nil.AppRunner.app;
import static com.talrolio.android.nil.sec.mobo_business.AdStarts.MEDIA;
import static com.talrolio.android.nil.sec.mobo_business.AdStarts.ad;
import static com.talrolio.android.nil.sec.mobo_business.AdStarts.local;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.ui.activity.MainActivity;
import com.talrolio.android.recommend.lib.DataSaveLib;
import com.talrolio.moboplayer_release.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StatsBackend;

@RunWith(RobolectricTestRunner.class)
public class CountersTest {

	@After
	public void putBack() {
		StatsBackend.ads.clear();
		StatsBackend.media.clear();
	}

	@Test
	public void displaysClicksAndEventsAreSavedAtExitPostedAtTheNextStartThenForgotten() throws Exception {
		AdStarts.registered();
		AdStarts.picture("float.png");
		StatsBackend.ads.put("ad_float", Arrays.asList(ad(8, "media_url", MEDIA + "float.png")));
		MainActivity main = AdStarts.start(() -> local().getDataAdListResponse() != null);
		// Waits for ad 8's record of kind 2, the kind FloatAdTest finds once the ad is shown,
		// before the ad is clicked.
		assertTrue(AppRunner.waitFor(() -> local().getDataAdClickAndDisplayRequest("8", 2) != null, 5000));
		FloatAdLib.getInstance(app()).ad_layout.performClick();
		// Opening the online school row adds the one custom event counted below.
		AppRunner.selectTab(main, "network").findViewById(R.id.net_online_school).performClick();
		AppRunner.exit(main);
		// Emptied before the second start so StatsBackend serves it no ads, and the counts checked
		// there belong to this run.
		StatsBackend.ads.clear();
		assertEquals(1, ((List<?>) new DataSaveLib(app(), "data",
				LocalDataLib.data_custom_event_list).getData()).size());

		// Waits for three posts in total across events, clicks and displays; the asserts below
		// then require exactly one of each.
		AdStarts.start(() -> StatsBackend.events.size() + StatsBackend.clicks.size() + StatsBackend.displays.size() == 3);
		assertEquals(1, (int) StatsBackend.displays.get("8"));
		assertEquals(1, (int) StatsBackend.clicks.get("8"));
		assertEquals(1, (int) StatsBackend.events.get("event_key_online_teaching"));
		// After that start the three local request lists must all be emptied within 3000 ms.
		assertTrue(AppRunner.waitFor(() -> local().getAdDisplayRequestList().isEmpty() && local().getAdClickRequestList().isEmpty()
				&& local().getCustomEventRequestsList().isEmpty(), 3000));
	}
}
