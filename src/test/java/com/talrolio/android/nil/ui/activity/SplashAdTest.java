/*
 * Runs the splash screen against a stub statistics backend whose ad lists and media are filled by
 * each test and emptied after it. Ads are built with AdStarts.ad from an id and key-value pairs,
 * and pictures are published with AdStarts.picture under MEDIA. Displays and clicks are read from
 * the app's local ad store: type 2 gives the display record and type 1 the click record. Every
 * test registers first and then launches the app, waiting on the local store or the stub's
 * sessions before it asserts.
 */
package com.talrolio.android.nil.ui.activity;

import static com.talrolio.android.nil.AppRunner.app;
import static com.talrolio.android.nil.sec.mobo_business.AdStarts.MEDIA;
import static com.talrolio.android.nil.sec.mobo_business.AdStarts.ad;
import static com.talrolio.android.nil.sec.mobo_business.AdStarts.local;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.sec.mobo_business.AdStarts;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StatsBackend;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

	/**
	 * The stub's ad lists and media are static, so they are cleared here to keep one test's
	 * entries out of the next.
	 */
	@After
	public void putBack() {
		StatsBackend.ads.clear();
		StatsBackend.media.clear();
	}

	@Test
	public void theValidBootAdShowsItsPictureCountsADisplayAndAClickOpensItsPage() throws Exception {
		AdStarts.registered();
		byte[] png = AdStarts.picture("boot.png");
		String url = MEDIA + "boot.png";
		// Both boot ads share one picture: ad 6 carries an end time long past, and ad 7 carries
		// the picture's SHA-1 as 40 zero-padded hex digits and a page to open.
		StatsBackend.ads.put("ad_boot_page", Arrays.asList(
				ad(6, "media_url", url, "valid_time_end", "2001-01-01 00:00:00"),
				ad(7, "media_url", url, "hash_media", String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA1").digest(png))), "url", "https://www.player.example/offer")));
		// A stale copy in the download cache fails the hash check and is fetched again.
		Files.write(new File(GlobalUtils.getDownloadMediaPath(url, "")).toPath(), new byte[]{1});

		Activity splash = AppRunner.launch().get();
		// Waits up to 8000 ms for ad 7's display record; only then are the image and the cache
		// file checked, and the cache file must now match the served picture byte for byte.
		assertTrue(AppRunner.waitFor(() -> local().getDataAdClickAndDisplayRequest("7", 2) != null, 8000));
		ImageView content = (ImageView) splash.findViewById(R.id.splash_image_view_content);
		assertNotNull(content.getDrawable());
		assertArrayEquals(png, Files.readAllBytes(new File(GlobalUtils.getDownloadMediaPath(url, "")).toPath()));
		// The expired ad gets no display record.
		assertNull(local().getDataAdClickAndDisplayRequest("6", 2));

		// The click on the picture starts both the ad's page, with its url extra, and the main
		// screen.
		content.performClick();
		// The main screen opens, and the ad's page over it.
		Intent page = shadowOf(app()).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://www.player.example/offer", page.getStringExtra("url"));
		assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		// Exactly one click is recorded for ad 7.
		assertEquals(1, local().getDataAdClickAndDisplayRequest("7", 1).getCount());
	}

	@Test
	public void withNoAdOrAFailedDownloadTheSplashShowsTheWelcomeImageAndCountsNothing() throws Exception {
		AdStarts.registered();
		Activity splash = AppRunner.launch().get();
		// Waits until an ad list response is stored; with no boot ad the content view is gone and
		// the background is the welcome drawable.
		assertTrue(AppRunner.waitFor(() -> local().getDataAdListResponse() != null, 8000));
		assertEquals(View.GONE, splash.findViewById(R.id.splash_image_view_content).getVisibility());
		ImageView welcome = (ImageView) splash.findViewById(R.id.splash_image_view_bg);
		assertEquals(R.drawable.mobo_welcome_bg_en, shadowOf(welcome.getDrawable()).getCreatedFromResId());

		// The ad's picture is not on the server: no display is counted.
		StatsBackend.ads.put("ad_boot_page", Arrays.asList(ad(7, "media_url", MEDIA + "gone.png")));
		// The second launch offers an ad whose picture the server lacks; the wait with a condition
		// that never holds just lets 1500 ms pass, after which there is neither a picture nor a
		// display.
		splash = AppRunner.launch().get();
		AppRunner.waitFor(() -> false, 1500);
		assertNull(((ImageView) splash.findViewById(R.id.splash_image_view_content)).getDrawable());
		assertNull(local().getDataAdClickAndDisplayRequest("7", 2));
	}

	@Test
	public void vipUsersAndTheNoadBuildGetNoAdList() throws Exception {
		AdStarts.registered();
		StatsBackend.ads.put("ad_boot_page", Arrays.asList(ad(7, "media_url", MEDIA + "boot.png")));
		AdStarts.picture("boot.png");
		UserInfoBean vip = new UserInfoBean();
		vip.is_associator = true;
		GlobalUtils.setUserInfo(app(), vip);
		// The VIP start waits for the first recorded session and then exits; the user info is
		// cleared before the next start.
		AppRunner.exit(AdStarts.start(() -> StatsBackend.sessions.size() == 1));
		GlobalUtils.setUserInfo(app(), null);
		// The second start runs as the noad build; the finally block restores the universal name
		// even if that start fails.
		PlayerInfo.getPlayerInfo(app()).playerVersionName = PlayerInfo.PLAYER_VERSION_NAME_NOAD;
		try {
			AdStarts.start(() -> StatsBackend.sessions.size() == 2);
		} finally {
			PlayerInfo.getPlayerInfo(app()).playerVersionName = PlayerInfo.PLAYER_VERSION_NAME_UNIVERSAL;
		}
		// After another second, the app has stored no ad list and the stub counted no display for
		// ad 7.
		AppRunner.waitFor(() -> false, 1000);
		assertNull(local().getDataAdListResponse());
		assertEquals(0, (int) StatsBackend.displays.getOrDefault("7", 0));
	}
}
