/*
 * Scans three videos in two folders and checks the local tab's rows, first as a flat folder list
 * and then as a tree. It also checks what the player receives when a video is tapped inside a
 * folder. Rows come back from LocalTab as text, so the expected lists spell out names, counts,
 * durations and sizes.
 */
package com.talrolio.android.nil.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalBrowseTest {

	@Test
	public void foldersOpenFlatOrAsATreeAndATapStartsThePlayerOnTheFolder() throws Exception {
		File a = LocalTab.video("Movies/a.mp4", 5000);
		File b = LocalTab.video("Movies/b.mp4", 65000);
		LocalTab.video("DCIM/Camera/c.mp4", 3000);
		LocalTab tab = LocalTab.open();
		// The refresh menu item with the full-scan option starts a scan, and the rows are read
		// only after it ends.
		tab.menu(R.string.local_menu_item_refresh);
		LocalTab.dialogClick(R.id.scan_full_layout);
		tab.waitScan();
		assertEquals(Arrays.asList("All media | 3 videos", "Camera | 1 videos", "Movies | 2 videos"), tab.rows());
		tab.tap("Movies");
		// Durations show as hours, minutes and seconds: 5000 ms becomes 00:00:05 and 65000 ms
		// becomes 00:01:05.
		assertEquals(Arrays.asList("a |null  00:00:05  1MB", "b |null  00:01:05  1MB"), tab.rows());
		tab.tap("b");
		Intent intent = AppRunner.waitForStartedActivity(1000);
		assertEquals(ActivityPlayerNormal.class.getName(), intent.getComponent().getClassName());
		// The player gets every path in the folder, in row order, with index 1 pointing at b.
		assertEquals(Arrays.asList(a.getPath(), b.getPath()), intent.getStringArrayListExtra("KEY_VIDEO_PATH_ARRAYLIST"));
		assertEquals(1, intent.getIntExtra("KEY_VIDEO_LIST_INDEX", -1));
		tab.main.onBackPressed();

		tab.menu(R.string.local_menu_item_display_type);
		LocalTab.dialogClick(R.id.type_multilevel);
		LocalTab.dialogClick(R.id.ok);
		// In the tree view DCIM counts its one subfolder instead of videos.
		assertEquals(Arrays.asList("All media | 3 videos", "DCIM | 1 folders", "Movies | 2 videos"), tab.rows());
		tab.tap("DCIM");
		tab.tap("Camera");
		assertEquals(Arrays.asList("c |null  00:00:03  1MB"), tab.rows());
		tab.main.onBackPressed();
		// Back goes up one level, to DCIM's content.
		assertEquals(Arrays.asList("Camera | 1 videos"), tab.rows());
	}
}
