/*
 * Turns the live row on through the online config value is_show_live, opens the live screen from
 * the network tab, and drives its tab strip and view pager. Each page's WebView is reached through
 * OnlineVideoTest.pageView.
 */
package com.talrolio.android.nil.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.online.OnlineVideoTest;
import com.talrolio.android.nil.ui.activity.BeautyLiveActivity;
import com.talrolio.moboplayer_release.R;
import com.umeng.onlineconfig.OnlineConfigAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The network tab's live row: a tab and a web page per live entry of the server; switching pauses the page left. */
@RunWith(RobolectricTestRunner.class)
public class BeautyLiveTest {

	@Test
	public void eachLiveEntryHasATabAndAPageThatPausesWhenLeft() throws Exception {
		// The config value is set before the main screen starts.
		OnlineConfigAgent.getInstance().putConfigParams("is_show_live", "1");
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		AppRunner.selectTab(AppRunner.startMain(), "network").findViewById(R.id.net_live).performClick();
		BeautyLiveActivity live = AppRunner.startNext(BeautyLiveActivity.class);
		final LinearLayout strip = (LinearLayout) live.findViewById(R.id.mRadioGroup_content);
		// The server's entry that is not a web page ("Radio") has no tab.
		assertTrue(AppRunner.waitFor(() -> strip.getChildCount() == 3, 5000));
		assertEquals("Sports", ((TextView) strip.getChildAt(2)).getText());
		ViewPager pages = (ViewPager) live.findViewById(R.id.mViewPager);
		WebView music = (WebView) OnlineVideoTest.pageView(live, 0).findViewById(R.id.webView1);
		WebView games = (WebView) OnlineVideoTest.pageView(live, 1).findViewById(R.id.webView1);
		// The first page has loaded its url as soon as the tabs appear.
		assertEquals("http://online.example:9002/live/music", shadowOf(music).getLastLoadedUrl());

		// Clicking the second tab selects page 1, loads its url and pauses the first page's
		// WebView, but not its own.
		strip.getChildAt(1).performClick();
		assertEquals(1, pages.getCurrentItem());
		assertEquals("http://online.example:9002/live/games", shadowOf(games).getLastLoadedUrl());
		assertTrue(shadowOf(music).wasOnPauseCalled());
		assertFalse(shadowOf(games).wasOnPauseCalled());
		// Going back to the first tab pauses the games page in turn.
		strip.getChildAt(0).performClick();
		assertTrue(shadowOf(games).wasOnPauseCalled());
	}
}
