/*
 * Tests MainActivity's tab choice from the stored BottomMenuStatus and its reactions to intents
 * sent by its fragments. getTabCodes is called directly: with no stored status it gives
 * local_videos and network, and with a server list it gives lower-case codes in its own order
 * rather than the server's. The second test sends edit-mode, show-tabs and drawer intents through
 * onIntentEvent, then checks that back closes an open drawer first, and that on the closed shell
 * only a second back press finishes.
 */
package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.google.gson.Gson;
import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil_release.net.bean.BottomMenuStatus;
import com.talrolio.moboplayer_release.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void tabsFollowTheBottomMenuStatus() {
		LocalDataManager manager = LocalDataManager.getInstance(AppRunner.app());
		// Storing null clears any menus a previous run left, so the defaults apply.
		manager.setBottomMenuStatus(null);
		assertEquals(Arrays.asList("local_videos", "network"), MainActivity.getTabCodes(AppRunner.app()));
		// Gson reads this lenient JSON with unquoted names and single quotes; the server sent me,
		// LIVE, local_videos, and the tabs come back as local_videos, live, me.
		manager.setBottomMenuStatus(new Gson().fromJson(
				"{ret:true,data:[{code:'me'},{code:'LIVE'},{code:'local_videos'}]}", BottomMenuStatus.class));
		assertEquals(Arrays.asList("local_videos", "live", "me"), MainActivity.getTabCodes(AppRunner.app()));
	}

	@Test
	public void fragmentActionsDriveTheShellAndBackTwiceExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View tabs = main.findViewById(R.id.main_bottom_tabs);
		// KEY_IS_EDIT_MODE true hides the bottom tabs, and ACTION_DISPLAY_BOTTOM_TAB shows them
		// again.
		main.onIntentEvent(new Intent("ACTION_MAIN_LOCAL_EDIT").putExtra("KEY_IS_EDIT_MODE", true));
		assertEquals(View.GONE, tabs.getVisibility());
		main.onIntentEvent(new Intent("ACTION_DISPLAY_BOTTOM_TAB"));
		assertEquals(View.VISIBLE, tabs.getVisibility());
		main.onIntentEvent(new Intent("ACTION_LEFT_DRAWER"));
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main_drawer_layout);
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		// With the drawer open, back only closes it and the activity keeps running.
		main.onBackPressed();
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));

		// The first back press on the shell does not finish the activity; the second does.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** Lets the drawer's slide animation run to its end. */
	static void settle(DrawerLayout drawer) {
		// Advancing the main looper's clock by a second runs the posted animation steps,
		// computeScroll applies the drawer's scroller position, and the last idle runs what that
		// posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
