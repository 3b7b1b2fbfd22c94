/*
 * Robolectric tests that start the welcome screen against stub ad servers and check what its ad
 * slot shows. Before each test the stub servers start and the ad exchange entry of the online
 * config is set. After each test the activity finishes, and the stub backend's types, ads and
 * images and the config entry are cleared. welcomeAd starts the screen, waits for the ad view to
 * appear and returns it for the checks.
 */
package com.talrolio.ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.noplug.R;
import com.talrolio.android.nil.noplug.entrance.WelcomeActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.OldAdBackend;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class AdAddLibTest {

	Activity welcome;

	@Before
	public void ownAdsOnTheWelcomeScreen() {
		StubServers.start();
		OnlineConfigAgent.getInstance().putConfigParams("mobo1_ad_exchange_info", "{\"welcome_ad\":-1}");
	}

	@After
	public void putBack() {
		OldAdBackend.types.clear();
		// Every test sets welcome, so finishing it here closes the screen that test opened.
		welcome.finish();
		OnlineConfigAgent.getInstance().putConfigParams("mobo1_ad_exchange_info", "");
		OldAdBackend.ads.clear();
		OldAdBackend.images.clear();
	}

	/** The ad view the welcome screen puts up once the ad server's answer is in; the screen then stays. */
	ImageAd welcomeAd() throws Exception {
		welcome = AppRunner.start(new Intent(AppRunner.app(), WelcomeActivity.class)).get();
		ViewGroup layout = (ViewGroup) welcome.findViewById(R.id.welcome_ad_layout);
		// Waits up to 5 s for the layout's first child to hold a view, which is the ImageAd
		// returned.
		assertTrue(AppRunner.waitFor(() -> layout.getChildCount() > 0
				&& ((ViewGroup) layout.getChildAt(0)).getChildCount() > 0, 5000));
		return (ImageAd) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void withNoAdsOnTheServerTheWelcomeAdShowsNothing() throws Exception {
		ImageAd ad = welcomeAd();
		assertNull(ad.getDrawable());
		// A tap on it does nothing.
		ad.performClick();
	}

	@Test
	public void aVideoAdPositionWithNoAdsShowsNothing() throws Exception {
		OldAdBackend.types.put(1, 2);
		welcome = AppRunner.start(new Intent(AppRunner.app(), WelcomeActivity.class)).get();
		ViewGroup layout = (ViewGroup) welcome.findViewById(R.id.welcome_ad_layout);
		assertTrue(AppRunner.waitFor(() -> layout.getChildCount() > 0, 5000));
		// the ad server's answer comes in meanwhile
		AppRunner.waitFor(() -> false, 1500);
		assertEquals(0, ((ViewGroup) layout.getChildAt(0)).getChildCount());
	}

	@Test
	public void anAdOnTheServerShowsItsImageAndCountsTheDisplay() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 40 by 20 PNG is served under a.png, the name the ad's image URL ends in.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		OldAdBackend.images.put("a.png", png.toByteArray());
		Map<String, Object> ad = new LinkedHashMap<>();
		ad.put("id", "7");
		ad.put("ad_url", Arrays.asList(Collections.singletonMap("url", "http://ads.example/ad/image/a.png")));
		ad.put("ad_style", 1);
		ad.put("ad_show_language", 3);
		ad.put("ad_show_net", 3);
		OldAdBackend.ads.put(1, Arrays.asList(ad));

		ImageAd imageAd = welcomeAd();
		assertTrue(AppRunner.waitFor(() -> imageAd.getDrawable() != null, 5000));
		// The display counts as reported when MobclickAgent's recorded events include
		// welcome_ad_show.
		assertTrue(MobclickAgent.reported.contains("welcome_ad_show"));
	}
}
