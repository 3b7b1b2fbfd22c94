/*
 * Edits local files through the local tab's edit mode: renaming, showing attributes, sharing,
 * deleting and hiding folders. The tests also check that deleting in the tree view removes only
 * the chosen folder. Each action long-presses a row, clicks a button of the edit bar, and answers
 * the dialog through LocalTab; the results are read from the rows, from toasts and from the files
 * on disk.
 */
package com.talrolio.android.nil.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalFileOperationsTest {

	@Test
	public void renameRefusesAnEmptyOrUnchangedNameAndRenamesTheFileOnly() throws Exception {
		File video = LocalTab.video("Movies/Movies.mp4", 5000);
		LocalTab tab = LocalTab.open();
		tab.tap("Movies");
		// Each case is the new name and the toast expected: an empty name is invalid, the current
		// name already exists, and "clip" succeeds, which shows no toast.
		String[][] cases = {{"", "Invalid name"}, {"Movies", "A file with this name already exists"}, {"clip", null}};
		for (String[] c : cases) {
			// The toasts are reset each round, so a null toast text means this rename showed none.
			ShadowToast.reset();
			// The row's first word is the current name, so the second and third rounds find the
			// file under whatever name the rounds before left.
			tab.longPress(tab.rows().get(0).split(" ")[0]);
			tab.click(R.id.rename_btn);
			((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rename_edit)).setText(c[0]);
			LocalTab.dialogClick(R.id.dialog_rename_ok);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			// Cancel leaves edit mode, so each round starts with a new long press.
			tab.click(R.id.cancel);
		}
		// Only the file was renamed; its folder keeps the name Movies.
		assertEquals(Arrays.asList("clip.mp4"), Arrays.asList(video.getParentFile().list()));
		assertTrue(tab.rows().get(0).startsWith("clip |"));
	}

	@Test
	public void editModeShowsAttributesSharesDeletesAndHidesFolders() throws Exception {
		LocalTab.video("Movies/a.mp4", 5000);
		File b = LocalTab.video("Movies/b.mp4", 5000);
		LocalTab.video("Download/c.mp4", 5000);
		LocalTab tab = LocalTab.open();
		tab.tap("Movies");

		tab.longPress("b");
		tab.click(R.id.attribute_btn);
		assertEquals(Arrays.asList("b", "1MB", b.getPath(), "OK"), LocalTab.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		LocalTab.dialogClick(R.id.dialog_attri_ok);

		tab.click(R.id.share_btn);
		Intent send = AppRunner.waitForStartedActivity(1000).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		// The shared stream is the plain path parsed as a Uri, with no file scheme.
		assertEquals(Collections.singletonList(Uri.parse(b.getPath())), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

		tab.click(R.id.delete_btn);
		LocalTab.dialogClick(R.id.dialog_delete_ok);
		// The result of the wait is ignored, so the next line asserts the toast again after at
		// most 2000 ms.
		AppRunner.waitFor(() -> "Deleted(1  videos)".equals(ShadowToast.getTextOfLatestToast()), 2000);
		assertEquals("Deleted(1  videos)", ShadowToast.getTextOfLatestToast());
		assertFalse(b.exists());
		assertEquals(1, tab.rows().size());

		tab.main.onBackPressed();
		tab.longPress("Download");
		// After hiding Download and pulling to refresh, only Movies is left, and the deleted b
		// leaves one video in it.
		tab.click(R.id.hidden_btn);
		tab.pull();
		assertEquals(Arrays.asList("All media | 1 videos", "Movies | 1 videos"), tab.rows());
	}

	@Test
	public void deletingAFolderInTheTreeViewKeepsASiblingThatStartsWithItsName() throws Exception {
		File a = LocalTab.video("Movies/a.mp4", 5000);
		File b = LocalTab.video("Movies2/b.mp4", 5000);
		LocalTab tab = LocalTab.open();
		tab.menu(R.string.local_menu_item_display_type);
		LocalTab.dialogClick(R.id.type_multilevel);
		LocalTab.dialogClick(R.id.ok);
		// Deleting Movies in the tree view removes a.mp4, while b.mp4 in Movies2, whose name
		// starts with Movies, must stay.
		tab.longPress("Movies");
		tab.click(R.id.delete_btn);
		LocalTab.dialogClick(R.id.dialog_delete_ok);
		AppRunner.waitFor(() -> !a.exists(), 2000);
		assertFalse(a.exists());
		assertTrue(b.exists());
	}
}
