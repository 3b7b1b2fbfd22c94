/*
 * Walks the file browser's library folders. Hiding a scanned folder moves it to the hidden page
 * and hiding it there brings it back, while remove drops it. The add page browses the storage,
 * searches folder names and adds a ticked folder. Back asks whether to keep the changes;
 * confirming finishes the browser, its result goes to the local tab, and a rescan shows the new
 * folder set. Rows are read as text through LocalTab, cut down to "name | info", and tap clicks
 * the first row whose text starts with the name.
 */
package com.talrolio.android.nil.sec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.ui.fragment.LocalTab;
import com.talrolio.moboplayer_release.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

	@Test
	public void libraryFoldersHideUnhideRemoveAddAndLeavingAsksToKeepTheChange() throws Exception {
		LocalTab.video("Movies/a.mp4", 5000);
		LocalTab.video("Download/b.mp4", 5000);
		LocalTab.video("DCIM/Camera/c.mp4", 5000);
		LocalTab tab = LocalTab.open();
		tab.menu(R.string.local_menu_item_file_browser);
		Intent started = AppRunner.waitForStartedActivity(1000);
		ActivityFileBrowser browser = (ActivityFileBrowser) AppRunner.start(started).get();
		// Page 0 holds the scanned folders and page 1 the hidden ones.
		View scanned = browser.fragmentList.get(0).getView(), hidden = browser.fragmentList.get(1).getView();
		assertEquals(Arrays.asList("Download |1 videos", "Movies |1 videos"), rows(scanned));

		tap(scanned, "Download");
		// Tapping a row selects it, and the hide button acts on that selection.
		scanned.findViewById(R.id.fb_scanned_hide).performClick();
		// The pager must reach page 1 before the hidden rows can be read.
		page(browser, 1);
		assertEquals(Arrays.asList("Download |1 videos"), rows(hidden));
		tap(hidden, "Download");
		hidden.findViewById(R.id.fb_scanned_hide).performClick();
		page(browser, 0);
		tap(scanned, "Movies");
		scanned.findViewById(R.id.fb_scanned_remove).performClick();
		// Only Download is left: it came back from the hidden page, and Movies is gone.
		assertEquals(Arrays.asList("Download |1 videos"), rows(scanned));

		// "+": browse the storage, search a name, tick a folder to add it.
		shadowOf(browser).clickMenuItem(R.id.menu_add);
		LocalTab.idle();
		View all = browser.allFileFragment.getView();
		// .mobo and Mobo hold the app's playlist and cut-video folders, made when the playlist page loads
		assertEquals(Arrays.asList(".mobo |1", "DCIM |1", "Download |1", "Mobo |1", "Movies |1"), rows(all));
		tap(all, "Download");
		ImageView thumbnail = (ImageView) LocalTab.row(list(all), 0).findViewById(R.id.fb_adp_thumbnail);
		// Thumbnails load in the background, so this polls until the first row's bitmap exists.
		assertTrue(AppRunner.waitFor(() -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap() != null, 5000));
		all.findViewById(R.id.fb_all_back).performClick();
		tap(all, "DCIM");
		all.findViewById(R.id.search).performClick();
		((EditText) all.findViewById(R.id.search_edit)).setText("cam");
		// The search "cam" finds Camera, so matching ignores case here.
		assertEquals(Arrays.asList("Camera |1"), LocalTab.rows((RecyclerView) all.findViewById(R.id.search_result_listview)));
		// The first OK closes the search; the second, after the first row is ticked, adds the
		// ticked folder.
		all.findViewById(R.id.ok).performClick();
		((CheckBox) LocalTab.row(list(all), 0).findViewById(R.id.fb_adp_select)).setChecked(true);
		all.findViewById(R.id.ok).performClick();
		LocalTab.idle();
		// The new folder has no video count yet.
		assertEquals(Arrays.asList("Camera |", "Download |1 videos"), rows(scanned));

		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back does not finish at once while there are unsaved changes; a dialog asks first.
		assertFalse(browser.isFinishing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LocalTab.idle();
		assertTrue(browser.isFinishing());
		// Robolectric does not pass results between activities, so the browser's result code and
		// intent are handed to the main activity here.
		shadowOf(tab.main).receiveResult(started, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		tab.waitScan();
		// Camera now counts, so All media sums 2 videos; Movies, which was removed, is not listed.
		assertEquals(Arrays.asList("All media | 2 videos", "Camera | 1 videos", "Download | 1 videos"), tab.rows());
	}

	/** Selects a tab and lets the pager's scroll run to its end. */
	static void page(ActivityFileBrowser browser, int index) {
		// Selecting the tab starts a smooth scroll. Idling 1 s runs its timed work, and the
		// computeScroll calls let the pager settle on the page before the rows are read.
		browser.mTabLayout.getTabAt(index).select();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		browser.file_browser_viewpager.computeScroll();
		browser.file_browser_viewpager.computeScroll();
		LocalTab.idle();
	}

	static RecyclerView list(View page) {
		RecyclerView list = (RecyclerView) page.findViewById(R.id.fb_scanned_list);
		// The scanned pages and the add page use different list ids, and the scanned one is tried
		// first.
		return list != null ? list : (RecyclerView) page.findViewById(R.id.fb_all_list);
	}

	/** The rows by folder name: "name | info". */
	static List<String> rows(View page) {
		List<String> names = new ArrayList<String>();
		for (String row : LocalTab.rows(list(page))) {
			// Keeps the text after the last "> ", trimmed. A row without "> " is kept whole, since
			// lastIndexOf gives -1 and -1 + 1 is 0.
			names.add(row.substring(row.lastIndexOf("> ") + 1).trim());
		}
		return names;
	}

	static void tap(View page, String name) {
		List<String> rows = rows(page);
		for (int i = 0; i < rows.size(); i++) {
			// The match needs the name followed by " |", so tapping "Mobo" hits "Mobo |1" and not
			// ".mobo" or "Movies".
			if (rows.get(i).startsWith(name + " |")) {
				LocalTab.row(list(page), i).performClick();
				return;
			}
		}
		// The failure lists the rows found, to show what was there.
		throw new AssertionError(name + " not in " + rows);
	}
}
