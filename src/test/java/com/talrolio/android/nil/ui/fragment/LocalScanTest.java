/*
 * Robolectric tests of how the local tab finds videos on the device storage: which folders the
 * first scan and a pull-to-refresh list, and which the refresh menu's app-cache scan and full scan
 * add. Each test writes media files first, opens the tab through LocalTab, and compares its rows
 * as "name | info" strings.
 */
package com.talrolio.android.nil.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.talrolio.android.nil.TestMedia;
import com.talrolio.android.nil.sec.data.lib.CommonMediaAppScanUtils;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalScanTest {

	@Test
	public void firstVisitAndPullScanTheStorageTwoLevelsDeep() throws Exception {
		LocalTab.video("Movies/a.mp4", 5000);
		LocalTab.video("Movies/b.mp4", 7000);
		LocalTab.video("Download/c.mp4", 3000);
		// This video sits one folder deeper than the first scan reaches, so no Camera row appears
		// below; the full scan in the next test finds it.
		LocalTab.video("DCIM/Camera/d.mp4", 3000);
		File storage = Environment.getExternalStorageDirectory();
		// Not media, under 1 MiB, no duration: none of them is listed.
		TestMedia.text(new File(storage, "Movies/notes.txt"), "not media");
		TestMedia.mp4(new File(storage, "Movies/small.mp4"), 5000, 1000);
		TestMedia.text(new File(storage, "Movies/broken.mp4"), new String(new char[1 << 20]));
		LocalTab tab = LocalTab.open();
		// All media counts 3, for a, b and c only: d lies too deep and the three files above are
		// rejected.
		assertEquals(Arrays.asList("All media | 3 videos", "Download | 1 videos", "Movies | 2 videos"), tab.rows());

		// Created after the first scan, so only the pull below can list it.
		LocalTab.video("Music/e.mp4", 4000);
		tab.pull();
		assertTrue(tab.rows().contains("Music | 1 videos"));
	}

	@Test
	public void menuRefreshOffersTheAppCacheScanAndTheFullScan() throws Exception {
		// A 1 MiB video in the folder named by CommonMediaAppScanUtils.xiGuaCachedPath; once that
		// cache is scanned the folder shows as ttvideo_offline.
		TestMedia.mp4(new File(CommonMediaAppScanUtils.xiGuaCachedPath, "v.mp4"), 2000, 1 << 20);
		LocalTab.video("DCIM/Camera/d.mp4", 3000);
		LocalTab tab = LocalTab.open();
		// Empty: the first scan skips the cache folder and d is too deep.
		assertEquals(Arrays.asList(), tab.rows());

		tab.menu(R.string.local_menu_item_refresh);
		// The auto scan asks which app caches to include; selecting all and confirming starts it.
		LocalTab.dialogClick(R.id.scan_auto_layout);
		LocalTab.dialogClick(R.id.app_cache_select_all);
		LocalTab.dialogClick(R.id.app_cache_ok);
		tab.waitScan();
		assertEquals(Arrays.asList("All media | 1 videos", "ttvideo_offline | 1 videos"), tab.rows());

		tab.menu(R.string.local_menu_item_refresh);
		LocalTab.dialogClick(R.id.scan_full_layout);
		tab.waitScan();
		// Only the full scan goes deep enough to reach DCIM/Camera.
		assertTrue(tab.rows().contains("Camera | 1 videos"));
	}
}
