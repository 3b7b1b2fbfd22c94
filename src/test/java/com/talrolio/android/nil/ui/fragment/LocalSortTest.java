/*
 * Tests that each choice in the sort dialog reorders the rows of an opened folder. Three videos
 * are made so that every key gives a different order, then each case picks a sort id, confirms,
 * and compares the names cut from the rows.
 */
package com.talrolio.android.nil.ui.fragment;

import static org.junit.Assert.assertEquals;

import com.talrolio.android.nil.TestMedia;
import com.talrolio.moboplayer_release.R;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalSortTest {

	@Test
	public void sortDialogOrdersTheFolderByTimeNameLengthSizeOrEpisode() throws Exception {
		// name, length s, size MiB, modified: each order differs
		video("a10", 9, 2, 2000);
		video("m7", 3, 1, 3000);
		video("x2", 5, 3, 1000);
		LocalTab tab = LocalTab.open();
		tab.tap("Movies");
		// Expected orders from the values above, e.g. length ascending is m7 (3 s), x2 (5 s), a10
		// (9 s); number ascending compares 2, 7, 10 within the names, where name ascending puts
		// a10 first.
		Object[][] cases = {{R.id.sort_by_modify_time_asc, "x2 a10 m7"}, {R.id.sort_by_modify_time_desc, "m7 a10 x2"},
				{R.id.sort_by_name_asc, "a10 m7 x2"}, {R.id.sort_by_name_desc, "x2 m7 a10"},
				{R.id.sort_by_length_asc, "m7 x2 a10"}, {R.id.sort_by_size_asc, "m7 a10 x2"},
				{R.id.sort_by_size_desc, "x2 a10 m7"}, {R.id.sort_by_number_asc, "x2 m7 a10"}};
		for (Object[] c : cases) {
			tab.menu(R.string.local_menu_item_sort);
			LocalTab.dialogClick((Integer) c[0]);
			LocalTab.dialogClick(R.id.dialog_sort_ok);
			List<String> names = new ArrayList<String>();
			for (String row : tab.rows()) {
				// Each row reads "name | info"; the part before " |" is the name.
				names.add(row.substring(0, row.indexOf(" |")));
			}
			assertEquals(c[1], String.join(" ", names));
		}
	}

	static void video(String name, int seconds, int mib, long modified) throws Exception {
		// Length in ms and size in bytes: 3 MiB is 3 << 20 = 3145728.
		File file = TestMedia.mp4(new File(Environment.getExternalStorageDirectory(), "Movies/" + name + ".mp4"), seconds * 1000, mib << 20);
		// Only the relative order matters: 1000, 2000 and 3000 become 1e9, 2e9 and 3e9 ms.
		file.setLastModified(modified * 1000000);
	}
}
