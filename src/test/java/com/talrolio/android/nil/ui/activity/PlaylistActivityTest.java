/*
 * Tests PlaylistActivity over m3u files made by PlaylistPageTest.list. The playlist list shows
 * each playlist with its video count; a long press and confirm deletes the file; a tap fills the
 * video list. In the video list, a long press removes one entry from the m3u and a tap starts the
 * normal player with the remaining paths. rows and tap build each row's view from the adapter and
 * read its texts, so they work without a laid-out list.
 */
package com.talrolio.android.nil.ui.activity;

import static com.talrolio.android.nil.ui.fragment.PlaylistPageTest.list;
import static com.talrolio.android.nil.ui.fragment.PlaylistPageTest.m3u;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.entrance.PlayListManager;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.ui.fragment.LocalTab;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistActivityTest {

	/** The texts of each row, sorted (the lists come in the folder's order). */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(String.join(" ", LocalTab.texts(list.getAdapter().getView(i, null, list))).trim());
		}
		Collections.sort(rows);
		return rows;
	}

	/** Taps or long-presses the row that shows the text. */
	static void tap(ListView list, String text, boolean longPress) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (LocalTab.texts(row).contains(text)) {
				if (longPress) {
					// The long-click listener is called directly, with both position and id set to
					// the row index.
					list.getOnItemLongClickListener().onItemLongClick(list, row, i, i);
				} else {
					list.performItemClick(row, i, i);
				}
				return;
			}
		}
		// When no row shows the text, the error lists every row's text to make the failure
		// readable.
		throw new AssertionError(text + " not in " + rows(list));
	}

	@Test
	public void listsThenTheirVideosALongPressDeletesATapPlays() throws Exception {
		File a = LocalTab.video("Movies/a.mp4", 5000);
		File b = LocalTab.video("Movies/b.mp4", 5000);
		list("fav.m3u", a, b);
		list("old.m3u", a);
		MainActivity main = LocalTab.open().main;
		// the menus that open this screen offer it in no folder of this build: started as they start it
		PlaylistActivity screen = (PlaylistActivity) AppRunner.start(new Intent(main, PlaylistActivity.class)).get();
		ListView lists = (ListView) screen.findViewById(R.id.play_list_m3u_list);
		ListView videos = (ListView) screen.findViewById(R.id.play_list_vodeo_list);
		assertEquals(Arrays.asList("fav 2  videos", "old 1  videos"), rows(lists));

		tap(lists, "old", true);
		LocalTab.dialogClick(R.id.dialog_delete_ok);
		// Deleting a playlist removes its file from disk, not just the row.
		assertFalse(m3u("old.m3u").exists());
		assertEquals(Arrays.asList("fav 2  videos"), rows(lists));

		tap(lists, "fav", false);
		// Five-second videos show as 00:00:05 and 1MB.
		assertEquals(Arrays.asList("a 00:00:05  1MB", "b 00:00:05  1MB"), rows(videos));
		tap(videos, "a", true);
		LocalTab.dialogClick(R.id.dialog_delete_ok);
		// openM3U reads the file again, so this proves a was removed from disk; the playlist row's
		// count also drops to 1.
		assertEquals(Arrays.asList(b.getPath()), PlayListManager.openM3U(m3u("fav.m3u").getPath()));
		assertEquals(Arrays.asList("fav 1  videos"), rows(lists));

		tap(videos, "b", false);
		Intent play = AppRunner.waitForStartedActivity(1000);
		assertEquals(ActivityPlayerNormal.class.getName(), play.getComponent().getClassName());
		// The player gets the playlist's remaining paths, and index 0 is b's place in that list.
		assertEquals(Arrays.asList(b.getPath()), play.getStringArrayListExtra("KEY_VIDEO_PATH_ARRAYLIST"));
		assertEquals(0, play.getIntExtra("KEY_VIDEO_LIST_INDEX", -1));
	}
}
