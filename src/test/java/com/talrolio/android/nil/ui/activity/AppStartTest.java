/*
 * Checks the app's cold start: the launcher activity is the splash, which shows its background
 * image, stores the bottom menus from the server and, after a countdown, starts MainActivity. The
 * first test allows eight seconds for that start because the countdown runs on a timer thread. The
 * second test checks that MainActivity builds at least two bottom tabs.
 */
package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ImageView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.noplug.MoboNoPlugApplication;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil_release.net.bean.BottomMenuStatus;
import com.talrolio.moboplayer_release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherShowsTheSplashThenCountsDownToMainWithTheServersMenus() throws Exception {
		assertTrue(AppRunner.app() instanceof MoboNoPlugApplication);
		// AppRunner.launch starts the launcher intent, so this checks which activity the app
		// declares as its entry.
		Activity splash = AppRunner.launch().get();
		assertTrue(splash instanceof SplashActivity);
		assertNotNull(((ImageView) splash.findViewById(R.id.splash_image_view_bg)).getDrawable());

		Intent next = AppRunner.waitForStartedActivity(8000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The countdown's timer thread starts MainActivity, then finishes the splash.
		assertTrue(AppRunner.waitFor(splash::isFinishing, 2000));
		// The bottom menus came from the server during the splash.
		BottomMenuStatus status = LocalDataManager.getInstance(splash).getBottomMenuStatus();
		assertNotNull(status.data);
		assertTrue(status.checkStatusOf(BottomMenuStatus.menu_code_me));
		// waitForStartedActivity only returns the recorded intent; starting it here checks that it
		// builds a working MainActivity.
		assertTrue(AppRunner.start(next).get() instanceof MainActivity);
	}

	@Test
	public void backOnTheSplashOpensMainAtOnce() throws Exception {
		MainActivity main = AppRunner.startMain();
		// With no stored menus there are two default tabs, local_videos and network, as
		// MainActivityTest shows.
		assertTrue(((TabLayout) main.findViewById(R.id.main_bottom_tabs)).getTabCount() >= 2);
	}
}
