/*
 * Drives the online video screens through the app's own UI under Robolectric, against stub catalog
 * and partner servers. open() taps the network tab's row and returns the started screen. tabsOf()
 * polls until the channel strip has an exact number of children. page() and pageView() fetch a
 * pager fragment and advance the main looper until it has a view. These static helpers are also
 * used by KoolearnEducationTest, so their waits and looper steps matter beyond this class. The
 * catalog gives four channels unless a test inserts one, and each test follows the screens a tap
 * leads to.
 */
package com.talrolio.android.nil.online;

import static com.talrolio.android.nil.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.TestMedia;
import com.talrolio.android.nil.online.entity.AiqiyiData;
import com.talrolio.android.nil.online.fragment.AiqiyiFragment;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.ui.activity.MainActivity;
import com.talrolio.android.nil.ui.fragment.MeTab;
import com.talrolio.android.nil_release.net.bean.BottomMenuStatus;
import com.talrolio.moboplayer_release.R;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.OnlineCatalogBackend;
import stubserver.PartnerVideoBackend;

/** The network tab's online video row: channel tabs from the catalog server, the portal page, its album lists. */
@RunWith(RobolectricTestRunner.class)
public class OnlineVideoTest {

	@Before
	public void showTheRow() {
		// Runs before every test so the flag is in the config before any screen starts;
		// KoolearnEducationTest sets the same key itself, since this method does not run there.
		OnlineConfigAgent.getInstance().putConfigParams("is_show_online_aggregation", "1");
	}

	/** Taps the network tab's online video row. */
	public static NewOnlineAggregationActivity open(MainActivity main) throws Exception {
		// Touch mode is set before the tap, as a real finger would leave the device.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		AppRunner.selectTab(main, "network").findViewById(R.id.net_online).performClick();
		// startNext returns the running activity the click asked for, so callers get the screen
		// itself, not just its intent.
		return AppRunner.startNext(NewOnlineAggregationActivity.class);
	}

	/** The channel tabs of a screen or a bottom tab's page (an activity or a view). */
	public static LinearLayout tabsOf(Object online, int count) throws Exception {
		// find accepts an activity or a view, which is why the parameter is an Object; the same
		// strip id is used on the aggregation screen and on the bottom tab's page.
		final LinearLayout strip = (LinearLayout) AppRunner.find(online, R.id.mRadioGroup_content);
		// The strip fills only after the catalog answers, so its count is polled for up to five
		// seconds; the offline test passes 0 to check that nothing was shown.
		assertTrue(AppRunner.waitFor(() -> strip.getChildCount() == count, 5000));
		return strip;
	}

	public static Fragment page(Object root, int position) {
		// getItem is read from the pager's adapter, and the callers rely on it giving the fragment
		// the pager shows, so getView() turns non-null once the pager has built that page.
		return ((FragmentPagerAdapter) ((ViewPager) AppRunner.find(root, R.id.mViewPager)).getAdapter()).getItem(position);
	}

	/** The view of a page of the channel pager, once the pager has made it (on a frame: time goes on). */
	public static View pageView(final Object root, final int position) throws Exception {
		assertTrue(AppRunner.waitFor(() -> {
			// Each poll advances the main looper by 20 ms so the pager's frame callbacks and
			// posted work run; otherwise the fragment would never get a view while the test thread
			// waits.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return page(root, position).getView() != null;
		}, 5000));
		// Read again after the wait, because the lambda only reports a boolean.
		return page(root, position).getView();
	}

	@Test
	public void portalShowsCarouselShortcutsAndGridsThatPageAndOpen() throws Exception {
		MainActivity main = AppRunner.startMain();
		NewOnlineAggregationActivity online = open(main);
		assertEquals("Stars", ((TextView) tabsOf(online, 4).getChildAt(3)).getText());
		final View portal = pageView(online, 0);
		// The title gets text only once the portal data is bound, so a non-empty title is the sign
		// that the page is ready.
		assertTrue(AppRunner.waitFor(() -> text(portal, R.id.title).length() > 0, 5000));
		// Carousel of the five most played albums, four shortcuts, then the hot grid and one grid per category.
		assertEquals(5, ((ViewPager) portal.findViewById(R.id.my_viewpager)).getAdapter().getCount());
		assertEquals("Film", text(portal, R.id.c1));
		assertEquals("Variety shows", text(portal, R.id.c4title));
		LinearLayout grids = (LinearLayout) portal.findViewById(R.id.hot_movie);
		// Six children: the hot grid first, then one per category, which makes index 1 the films
		// grid.
		assertEquals(6, grids.getChildCount());
		final View films = grids.getChildAt(1);
		assertEquals("Films", text(films, R.id.textView1));
		// Kept so the change button's effect shows up as a different first name.
		final String first = text(films.findViewById(R.id.item1), R.id.movie_name);

		films.findViewById(R.id.change1).performClick();
		assertTrue(AppRunner.waitFor(() -> !first.equals(text(films.findViewById(R.id.item1), R.id.movie_name)), 5000));
		String next = text(films.findViewById(R.id.item1), R.id.movie_name);
		// The stub names albums by category and a number, so every films album starts with "Films
		// ".
		assertTrue(next.startsWith("Films "));
		films.findViewById(R.id.item1).performClick();
		Html5PlayActivity play = AppRunner.startNext(Html5PlayActivity.class);
		assertEquals(next, ((TextView) play.findViewById(R.id.title)).getText().toString());
		// The play screen gets its address only through the html5PlayUrl extra, which points at
		// the portal's play path.
		assertTrue(play.getIntent().getStringExtra("html5PlayUrl").startsWith("http://www.player.example/portal/play/"));

		films.findViewById(R.id.more1).performClick();
		AlbumListActivity albums = AppRunner.startNext(AlbumListActivity.class);
		PullToRefreshGridView list = (PullToRefreshGridView) albums.findViewById(R.id.movie_gridview);
		final GridView grid = list.getRefreshableView();
		// Half a second of looper time lets the list post its first request before polling; 24 is
		// the size of the first page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(AppRunner.waitFor(() -> grid.getCount() == 24, 5000));
		assertEquals("Films 1", ((AiqiyiData) grid.getItemAtPosition(0)).title);
		// Scrolled to its end, the grid adds the next page: the category's last 16 albums.
		grid.setSelection(23);
		// Runs the layout for the new selection before the scroll listener looks at the visible
		// range.
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing flings under Robolectric, so the idle scroll state is reported by hand; that is
		// what makes the pull-to-refresh grid notice it sits at its end.
		list.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 24 + 16 = 40 once the second page is appended, so position 24 (0-based) is Films 25.
		assertTrue(AppRunner.waitFor(() -> grid.getCount() == 40, 5000));
		assertEquals("Films 25", ((AiqiyiData) grid.getItemAtPosition(24)).title);
	}

	@Test
	public void onlineTabsFirstPortalPageSearchesThePortal() throws Exception {
		// The same channel strip, reached through the bottom tab, lives in a view rather than an
		// activity, which is why tabsOf and find take an Object.
		View online = AppRunner.selectTab(MeTab.startMain(), BottomMenuStatus.menu_code_index);
		tabsOf(online, 4);
		online.findViewById(R.id.search).performClick();
		SearchActivity search = AppRunner.startNext(SearchActivity.class);
		((EditText) search.findViewById(R.id.search_text)).setText("documentaries 4");
		search.findViewById(R.id.search_go).performClick();
		// Search results open as a web page in Html5PlayActivity's WebView.
		WebView page = (WebView) AppRunner.startNext(Html5PlayActivity.class).findViewById(R.id.webView1);
		// What the page shows: the portal's albums whose titles hold the words.
		String found = new String(new URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		// The WebView loads nothing here, so the last URL it was given is fetched from the stub
		// directly. Documentaries 39 holds the first word but not "4", so its absence shows that
		// every word must match, with case ignored.
		assertTrue(found.contains(">Documentaries 40<"));
		assertFalse(found.contains(">Documentaries 39<"));
	}

	@Test
	public void partnerChannelsSdTapPlaysItsUrl() throws Exception {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		View online = AppRunner.selectTab(MeTab.startMain(), BottomMenuStatus.menu_code_index);
		// The fourth tab (index 3) is the partner channel; tapping it moves the pager there so
		// page 3 gets a view.
		tabsOf(online, 4).getChildAt(3).performClick();
		ListView list = ((PullToRefreshListView) pageView(online, 3).findViewById(R.id.mobo_channel_videos_list)).getRefreshableView();
		assertTrue(AppRunner.waitFor(() -> list.getAdapter() != null, 5000));
		// The row is built through the adapter at the first position after the headers, and its SD
		// button is tapped without any layout.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.channel_play_sd_bottom).performClick();
		// The player's intent is caught within two seconds without the player being launched.
		Intent player = AppRunner.waitForStartedActivity(2000);
		assertEquals(ActivityPlayerNormal.class.getName(), player.getComponent().getClassName());
		// The SD address is the partner URL with the title's spaces made underscores ("Star video
		// 1" becomes Star_video_1), then /sd.
		assertEquals("http://star.kugou.com/video/Star_video_1/sd", player.getStringExtra("KEY_VIDEO_PATH"));
		// Media is registered under the title only after the URL is checked, so the player's fetch
		// gets a 60-second mp4 from the partner backend.
		PartnerVideoBackend.media.put("Star video 1", TestMedia.mp4(new File(online.getContext().getCacheDir(), "star1.mp4"), 60000));
		try {
			ActivityPlayerNormal play = (ActivityPlayerNormal) AppRunner.start(player).get();
			assertTrue(AppRunner.waitFor(() -> play.mMoboVideoView.isPlaying(), 5000));
		} finally {
			// Cleared in finally so later tests start with an empty, shared media map.
			PartnerVideoBackend.media.clear();
		}
	}

	@Test
	public void eachTabShowsItsOwnPageAfterAnActionTab() throws Exception {
		// Inserting a fifth channel at index 0 shifts the others by one; the test then checks that
		// tab 1 shows page 1 and that search stays visible.
		OnlineCatalogBackend.categories.add(0, new String[]{"Music", "kugou", ""});
		try {
			NewOnlineAggregationActivity online = open(AppRunner.startMain());
			LinearLayout strip = tabsOf(online, 5);
			strip.getChildAt(1).performClick();
			ViewPager pages = (ViewPager) online.findViewById(R.id.mViewPager);
			assertEquals(1, pages.getCurrentItem());
			assertTrue(page(online, 1) instanceof AiqiyiFragment);
			assertEquals(View.VISIBLE, online.findViewById(R.id.search).getVisibility());
		} finally {
			// Removed in finally because the categories list is static and shared across tests.
			OnlineCatalogBackend.categories.remove(0);
		}
	}

	@Test
	public void offlineShowsTheCachedChannels() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) AppRunner.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so it can be restored partway through.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity main = AppRunner.startMain();
		NewOnlineAggregationActivity online = open(main);
		// No network and no cache yet: the strip stays empty.
		tabsOf(online, 0);
		// The cached list loads in the background; an empty one shows the toast.
		assertTrue(AppRunner.waitFor(() -> "网络未连接".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// Finished so the next open() starts a fresh screen.
		online.finish();

		shadowOf(connectivity).setActiveNetworkInfo(network);
		online = open(main);
		// Online this time, which fills the cache that the last offline open reads.
		tabsOf(online, 4);
		online.finish();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		online = open(main);
		// Offline again, the four channels come from that cache; index 2 is Courses.
		assertEquals("Courses", ((TextView) tabsOf(online, 4).getChildAt(2)).getText());
	}
}
