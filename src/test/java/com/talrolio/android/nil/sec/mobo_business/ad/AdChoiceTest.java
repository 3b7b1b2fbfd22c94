/*
 * Checks how AdValidCheckLib chooses ads from the list stored after a start. A splash ad counts
 * only inside its time window, and only when its district list is empty or names one of the
 * device's places. The valid splash ads take turns with the clock second. Native ad kinds fall
 * back to the edition's ad_state when no own ad serves a list.
 */
package com.talrolio.android.nil.sec.mobo_business.ad;

import static com.talrolio.android.nil.AppRunner.app;
import static com.talrolio.android.nil.sec.mobo_business.AdStarts.ad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talrolio.android.nil.sec.mobo_business.AdStarts;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StatsBackend;

@RunWith(RobolectricTestRunner.class)
public class AdChoiceTest {

	@After
	public void putBack() {
		StatsBackend.ads.clear();
		StatsBackend.location.clear();
	}

	/**
	 * Wall-clock time in whole seconds since the epoch, narrowed to int.
	 */
	static int second() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	@Test
	public void anAdIsValidInItsTimeWindowAndDistrictAndTheValidOnesTakeTurnsBySecond() throws Exception {
		// The stand-in numbers the device's country, province and city 1, 2 and 3.
		StatsBackend.location.put("countryName", "France");
		StatsBackend.location.put("region", "Ile-de-France");
		StatsBackend.location.put("city", "Paris");
		AdStarts.registered();
		// Ad 1 has ended and ad 2 hasn't started. Ad 3's districts 7 and 8 match none of the
		// device's places, ad 4 matches 3, and ad 5's empty list matches everywhere, so only 4 and
		// 5 stay valid.
		StatsBackend.ads.put("ad_boot_page", Arrays.asList(ad(1, "valid_time_end", "2001-01-01 00:00:00"),
				ad(2, "valid_time_start", "2036-01-01 00:00:00"), ad(3, "district_ids", "7,8"),
				ad(4, "district_ids", "7,3"), ad(5, "district_ids", "")));
		StatsBackend.ads.put("ad_native", Collections.singletonList(ad(6, "ad_type", "video_list_ad")));
		StatsBackend.ads.put("ad_state", Collections.singletonMap("universal",
				Collections.singletonMap("ad_native", new String[]{"ad_of_admob"})));
		AdStarts.start(() -> LocalDataLib.getInstance(app()).getDataAdListResponse() != null);

		DataAdListResponse.AdData data = LocalDataLib.getInstance(app()).getDataAdListResponse().data;
		AdValidCheckLib check = new AdValidCheckLib(app());
		List<DataAdListResponse.boot_page_ad> valid = new ArrayList<>();
		for (DataAdListResponse.boot_page_ad ad : data.ad_boot_page) {
			if (check.checkSplashAd(ad)) {
				valid.add(ad);
			}
		}
		assertEquals(Arrays.asList(4, 5), Arrays.asList(valid.get(0).id, valid.get(1).id));
		int second;
		DataAdListResponse.boot_page_ad picked;
		// Repeats until the pick happened within a single second, so the second read before it is
		// the one the pick used. An even second must then give ad 4 and an odd one ad 5.
		do {
			second = second();
			picked = check.getRandomBootAd(data.ad_boot_page);
		} while (second != second());
		assertSame(valid.get(second % 2), picked);

		// An own native ad serves only its list; other lists fall back to the edition's ad kinds.
		assertEquals("ad_of_mobo", check.getRandomNativeAdType(data, "video_list_ad"));
		assertEquals("ad_of_admob", check.getRandomNativeAdType(data, "folder_list_ad"));
		assertTrue(check.checkNativeAd(data.ad_native.get(0), "video_list_ad"));
		assertFalse(check.checkNativeAd(data.ad_native.get(0), "folder_list_ad"));
	}
}
