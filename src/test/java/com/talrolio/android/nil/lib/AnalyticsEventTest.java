/*
 * Opens the main screen the way a user does, switches the header tabs of the local videos page,
 * and checks the analytics events recorded, in order.
 */
package com.talrolio.android.nil.lib;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.ui.activity.MainActivity;
import com.talrolio.moboplayer_release.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventTest {

	@Test
	public void choosingTheLocalPagesReportsTheirEvents() throws Exception {
		MainActivity main = AppRunner.startMain();
		TabLayout pages = (TabLayout) main.getSupportFragmentManager().findFragmentByTag("local_videos").getView()
				.findViewById(R.id.header_tab);
		// Clearing here keeps events reported during startup out of the comparison.
		MobclickAgent.reported.clear();
		// Tab 1 is selected first because selecting an already selected tab reports nothing; each
		// real change then reports exactly one event.
		pages.getTabAt(1).select();
		pages.getTabAt(0).select();
		assertEquals(Arrays.asList("action_playlist_click", "action_folder_click"), MobclickAgent.reported);
	}
}
