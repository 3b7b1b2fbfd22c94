/*
 * Shows native list ads in the local folder list, the playlists and the network tab, and checks
 * that a tap opens the ad's page. The stub backend supplies two ads sharing one picture and page.
 * Displays are awaited in the app's local ad store, and clicks are checked at the stub after a
 * restart, because they are posted only then. The stub's static ad lists and media are emptied
 * after the test.
 */
package com.talrolio.android.nil.ui.fragment;

import static com.talrolio.android.nil.AppRunner.app;
import static com.talrolio.android.nil.sec.mobo_business.AdStarts.MEDIA;
import static com.talrolio.android.nil.sec.mobo_business.AdStarts.ad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.sec.mobo_business.AdStarts;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.fragment.NetFragment;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.android.nil.ui.activity.MainActivity;
import com.talrolio.moboplayer_release.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StatsBackend;

@RunWith(RobolectricTestRunner.class)
public class ListAdTest {

	@After
	public void putBack() {
		StatsBackend.ads.clear();
		StatsBackend.media.clear();
	}

	static boolean displayed(int id) {
		// The id is turned into the string key the store uses; type 2 is the display record.
		return LocalDataLib.getInstance(app()).getDataAdClickAndDisplayRequest("" + id, 2) != null;
	}

	static final String PAGE = "https://www.player.example/ad";

	/** Taps an ad's picture: the ad's page opens. */
	static void tapOpensThePage(View adImage) {
		// Each tap must start the browser activity with PAGE as its url extra.
		adImage.performClick();
		Intent page = shadowOf(app()).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(PAGE, page.getStringExtra("url"));
	}

	@Test
	public void theFolderListPlaylistsAndNetworkTabShowTheirListAdsAndATapOpensItsPage() throws Exception {
		// A movie of 1 MiB (smaller files are not listed by default).
		LocalTab.video("Movies/a.mp4", 3000);
		AdStarts.registered();
		AdStarts.picture("list.png");
		// Ad 10 is the folder-list ad and ad 11 the video-list ad; both use the same picture and
		// page.
		StatsBackend.ads.put("ad_native", Arrays.asList(
				ad(10, "ad_type", "folder_list_ad", "media_url", MEDIA + "list.png", "url", PAGE),
				ad(11, "ad_type", "video_list_ad", "media_url", MEDIA + "list.png", "url", PAGE)));
		// Start returns the main activity once an ad list response is stored.
		MainActivity main = AdStarts.start(() -> LocalDataLib.getInstance(app()).getDataAdListResponse() != null);

		// The folder page is reached through the local fragment tagged "local_videos".
		LocalFolderAndVideoFragment folders = ((LocalFragment) main.getSupportFragmentManager().findFragmentByTag("local_videos")).localFolderAndVideoFragment;
		assertTrue(AppRunner.waitFor(() -> displayed(10), 8000));
		// With ad 10 shown, its close button is visible and the folder list carries a header, so
		// it holds at least the header and the one folder.
		assertEquals(View.VISIBLE, folders.adClose.getVisibility());
		assertTrue(folders.localFolderAndVideoAdapter.hasHeader());
		assertTrue(folders.localFolderAndVideoAdapter.getItemCount() >= 2);

		assertTrue(AppRunner.waitFor(() -> displayed(11), 8000));
		NetFragment net = (NetFragment) main.getSupportFragmentManager().findFragmentByTag("network");
		LinearLayout netAds = (LinearLayout) net.getView().findViewById(R.id.net_ad_layout);
		// Ad 11 has been displayed, and the network tab's ad layout holds exactly one ad view.
		assertEquals(1, netAds.getChildCount());

		tapOpensThePage(folders.adImage);
		tapOpensThePage(netAds.findViewById(R.id.list_ad_image));
		// The playlists page shows ad 10 too, so this tap is ad 10's second click.
		tapOpensThePage(LocalTab.of(main).playlists().local.playListFragment.adImage);
		// The clicks are saved as the user leaves and posted at the next start.
		AppRunner.exit(main);
		// The next start waits until the stub has two clicks for ad 10 and some for ad 11; ad 11,
		// tapped only on the network tab, must have exactly one.
		AdStarts.start(() -> StatsBackend.clicks.getOrDefault("10", 0) == 2 && StatsBackend.clicks.containsKey("11"));
		assertEquals(1, (int) StatsBackend.clicks.get("11"));
	}
}
