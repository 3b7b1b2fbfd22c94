/*
 * Checks the two float ads on the main screen, the picture ad (id 8) and the web-code ad (id 9).
 * Each test registers a fresh device, lets StatsBackend serve the ads and starts the app until the
 * ad list is stored. It then taps the ad and checks the page opened and the stored display and
 * click records. For the picture ad it also checks that closing the ad keeps it away after a pause
 * and resume.
 */
package com.talrolio.android.nil.sec.mobo_business;

import static com.talrolio.android.nil.AppRunner.app;
import static com.talrolio.android.nil.sec.mobo_business.AdStarts.MEDIA;
import static com.talrolio.android.nil.sec.mobo_business.AdStarts.ad;
import static com.talrolio.android.nil.sec.mobo_business.AdStarts.local;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.android.nil.ui.activity.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StatsBackend;

@RunWith(RobolectricTestRunner.class)
public class FloatAdTest {

	@After
	public void putBack() {
		StatsBackend.ads.clear();
		StatsBackend.media.clear();
	}

	@Test
	public void thePictureFloatAdFloatsOverMainUntilTheUserClosesIt() throws Exception {
		AdStarts.registered();
		AdStarts.picture("float.png");
		StatsBackend.ads.put("ad_float", Arrays.asList(ad(8, "media_url", MEDIA + "float.png", "url", "https://www.player.example/f")));
		StatsBackend.ads.put("float_js_ad", Arrays.asList(ad(9, "js_code", "<p>ad</p>")));
		// Emptied so the reported list holds only this test's events, which are checked in order
		// after the click.
		MobclickAgent.reported.clear();
		MainActivity main = AdStarts.start(() -> local().getDataAdListResponse() != null);
		FloatAdLib floatAd = FloatAdLib.getInstance(app());
		assertNotNull(floatAd.adLayout.getParent());
		assertTrue(AppRunner.waitFor(() -> local().getDataAdClickAndDisplayRequest("8", 2) != null, 5000));
		assertNotNull(floatAd.ad_img.getDrawable());
		// The web-code ad is served too, but while the picture ad shows, the web-code ad's layout
		// stays unbuilt.
		assertNull(FloatJsAdLib.getInstance(app()).layout_float_js_ad);

		floatAd.ad_layout.performClick();
		Intent page = shadowOf(app()).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://www.player.example/f", page.getStringExtra("url"));
		// Kind 1 is ad 8's click record, counted once; the kind-2 display record was awaited
		// above.
		assertEquals(1, local().getDataAdClickAndDisplayRequest("8", 1).getCount());
		assertEquals(Arrays.asList("ad_float_display", "ad_float_click"), MobclickAgent.reported);

		floatAd.ad_close.performClick();
		assertTrue(MainActivity.hasFloatAdClosed);
		assertNull(floatAd.adLayout);
		// The closed ad stays gone across a pause and resume of main while hasFloatAdClosed is
		// set.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		assertNull(floatAd.adLayout);
	}

	@Test
	public void theWebFloatAdShowsItsCodeAndAnyLinkOpensItsPage() throws Exception {
		AdStarts.registered();
		StatsBackend.ads.put("float_js_ad", Arrays.asList(ad(9, "js_code", "<a href='x'>ad</a>", "url", "https://www.player.example/j")));
		AdStarts.start(() -> local().getDataAdListResponse() != null);
		FloatJsAdLib jsAd = FloatJsAdLib.getInstance(app());
		assertEquals("<a href='x'>ad</a>", shadowOf(jsAd.ad_content).getLastLoadDataWithBaseURL().data);
		assertEquals(1, local().getDataAdClickAndDisplayRequest("9", 2).getCount());

		// Any link, here one to another host, is taken over by the ad's client, which opens the
		// ad's own url rather than the link's.
		assertTrue(shadowOf(jsAd.ad_content).getWebViewClient().shouldOverrideUrlLoading(jsAd.ad_content, "https://elsewhere.example/"));
		assertEquals("https://www.player.example/j", shadowOf(app()).getNextStartedActivity().getStringExtra("url"));
		assertEquals(1, local().getDataAdClickAndDisplayRequest("9", 1).getCount());
	}
}
