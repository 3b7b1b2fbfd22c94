/*
 * Checks SearchActivity opened from the local tab's menu: typing part of a name lists the matching
 * videos from every folder, and a tap starts the normal player with that file's path. Of the three
 * videos, Clipper is left out because its capital C does not match clip.
 */
package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.ui.fragment.LocalTab;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void searchFindsVideosByPartOfTheNameAndATapPlaysIt() throws Exception {
		LocalTab.video("Movies/holiday clip.mp4", 5000);
		File clip = LocalTab.video("Download/clip2.mp4", 5000);
		LocalTab.video("Download/Clipper.mp4", 5000);
		LocalTab tab = LocalTab.open();
		tab.menu(R.string.local_menu_item_search);
		SearchActivity search = AppRunner.startNext(SearchActivity.class);
		ListView results = (ListView) search.findViewById(R.id.search_result_listview);
		((EditText) search.findViewById(R.id.search_edit)).setText("clip");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < results.getAdapter().getCount(); i++) {
			// fileName has no extension, so the expected names are clip2 and holiday clip.
			names.add(((DataVideo) results.getAdapter().getItem(i)).fileName);
		}
		// A case-sensitive part of the name, over every folder.
		assertEquals(Arrays.asList("clip2", "holiday clip"), names);

		// The index comes from names, so the tap hits clip2 whatever order the results come in.
		results.performItemClick(null, names.indexOf("clip2"), 0);
		Intent intent = AppRunner.waitForStartedActivity(1000);
		assertEquals(ActivityPlayerNormal.class.getName(), intent.getComponent().getClassName());
		// A single video goes to the player as KEY_VIDEO_PATH, unlike the list extras the playlist
		// screen sends.
		assertEquals(clip.getPath(), intent.getStringExtra("KEY_VIDEO_PATH"));
	}
}
