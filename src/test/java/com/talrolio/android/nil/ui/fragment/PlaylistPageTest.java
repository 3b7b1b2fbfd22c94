/*
 * Tests the playlist page of the local tab: the built-in lists and the user's M3U lists with their
 * counts, adding, playing, renaming, removing and deleting, and how the page copes with missing
 * storage, an ad row and an encrypted video. The user's lists are plain files written by list()
 * into the app's playlist folder, and checks read them back through PlayListManager.openM3U,
 * comparing them as lists of paths made by paths(). Rows of the page are compared as text, each a
 * name and its count joined by " |". The @After method empties the stub's ad and media maps that
 * one test fills, so the other tests see no ad row.
 */
package com.talrolio.android.nil.ui.fragment;

import static com.talrolio.android.nil.AppRunner.app;
import static com.talrolio.android.nil.sec.mobo_business.AdStarts.MEDIA;
import static com.talrolio.android.nil.sec.mobo_business.AdStarts.ad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.TestMedia;
import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;
import com.talrolio.android.nil.entrance.PlayListManager;
import com.talrolio.android.nil.lib.MD5CheckLib;
import com.talrolio.android.nil.sec.mobo_business.AdStarts;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.multiplayer.MultiPlayerNotifyActivity;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.ui.activity.LocalVideoListActivity;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountBackend;
import stubserver.StatsBackend;

@RunWith(RobolectricTestRunner.class)
public class PlaylistPageTest {

	@After
	public void noAds() {
		StatsBackend.ads.clear();
		StatsBackend.media.clear();
	}

	/** A list of the user's, in the app's playlist folder. */
	public static File m3u(String name) {
		return new File(Environment.getExternalStorageDirectory(), ".mobo/playlist/" + name);
	}

	public static File list(String name, File... videos) throws Exception {
		// The header line comes first; with no videos the list holds only it, which the page
		// counts as 0 videos.
		StringBuilder text = new StringBuilder("#EXTM3U\n");
		for (File video : videos) {
			// File.toString gives the path as built, so each entry is one line holding the video's
			// path.
			text.append(video).append('\n');
		}
		return TestMedia.text(m3u(name), text.toString());
	}

	static List<String> paths(File... files) {
		// openM3U returns path strings, so files are turned into paths to compare with it.
		String[] paths = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			paths[i] = files[i].getPath();
		}
		return Arrays.asList(paths);
	}

	@Test
	public void pageShowsTheBuiltInListsAndTheUsersListsWithTheirCounts() throws Exception {
		File a = LocalTab.video("Movies/a.mp4", 5000);
		LocalTab.video("Movies/b.mp4", 5000);
		LocalTab.video("Music/s.mp3", 5000);
		LocalTab.video("Mobo/VideoCut/a_cut.mp4", 2000);
		// A path to a file that is not there is not counted, so fav shows 1 video though it has
		// two entries.
		list("fav.m3u", a, new File("/gone.mp4"));
		list("new.m3u");
		LocalTab lists = LocalTab.open().playlists();
		// The built-in rows come first, then the user's lists, here new before fav.
		assertEquals(Arrays.asList("All videos |2  videos", "All audio |1  audio", "Private folder |Private folder",
				"new |0  videos", "fav |1  videos"), lists.rows());

		// the cut videos' folder lies deeper than the first scan goes
		lists.menu(R.string.local_menu_item_refresh);
		LocalTab.dialogClick(R.id.scan_full_layout);
		lists.waitScan();
		assertEquals("VideoCut |1  videos", lists.rows().get(2));
		// and a later scan runs too
		LocalTab.video("Mobo/VideoCut/b_cut.mp4", 2000);
		lists.menu(R.string.local_menu_item_refresh);
		LocalTab.dialogClick(R.id.scan_full_layout);
		lists.waitScan();
		assertEquals("VideoCut |2  videos", lists.rows().get(2));
	}

	@Test
	public void withoutStorageThePageSaysSoAndStopsLoading() throws Exception {
		LocalTab tab = LocalTab.open();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tab.playlists();
		assertEquals(app().getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
	}

	/** Adds the checked rows to a new list of that name, or else to the existing one picked by name. */
	static void add(LocalTab tab, String newName, String existing) {
		tab.click(R.id.playlist_btn);
		// An empty name still goes through this branch, which is how the invalid-name case is
		// tested.
		if (newName != null) {
			((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_add_edit)).setText(newName);
		} else {
			ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_add_exist_list);
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				// Every row whose texts contain the name is clicked, so a name matching more than
				// one row picks them all.
				if (LocalTab.texts(rows.getAdapter().getView(i, null, rows)).contains(existing)) {
					rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
				}
			}
		}
		LocalTab.dialogClick(R.id.dialog_add_ok);
	}

	@Test
	public void addVideosAndFoldersToANewListOrAnExistingOne() throws Exception {
		File a = LocalTab.video("Movies/a.mp4", 5000);
		File b = LocalTab.video("Movies/b.mp4", 5000);
		File c = LocalTab.video("Download/c.mp4", 5000);
		File d = LocalTab.video("Download/d.mp4", 5000);
		LocalTab tab = LocalTab.open();
		tab.tap("Movies");
		tab.longPress("a");
		add(tab, "", null);
		assertEquals("Invalid name", ShadowToast.getTextOfLatestToast());
		LocalTab.dialogClick(R.id.dialog_add_edit);
		add(tab, "fav", null);
		File fav = m3u("fav.m3u");
		assertEquals(paths(a), PlayListManager.openM3U(fav.getPath()));
		assertTrue(tab.playlists().rows().contains("fav |1  videos"));

		tab.local.header_tab.getTabAt(0).select();
		tab.main.onBackPressed();
		// A long press on a folder adds all its videos, c and d, after the a already in fav.
		tab.longPress("Download");
		add(tab, null, "fav.m3u");
		tab.local.header_tab.getTabAt(0).select();
		tab.tap("Movies");
		tab.longPress("b");
		// a taken name adds to that list
		add(tab, "fav", null);
		// New entries go to the end of the existing list, in the order they were added: a, then c
		// and d, then b.
		assertEquals(paths(a, c, d, b), PlayListManager.openM3U(fav.getPath()));
		assertTrue(tab.playlists().rows().contains("fav |4  videos"));
	}

	@Test
	public void aTapPlaysTheListFromThatVideoAndLastPlayedPlaysItAgain() throws Exception {
		File a = LocalTab.video("Movies/a.mp4", 5000);
		File b = LocalTab.video("Movies/b.mp4", 5000);
		// The file lists b before a, yet the intent below carries a then b with index 1, the
		// position of b in that order.
		list("fav.m3u", b, a);
		LocalTab lists = LocalTab.open().playlists();
		lists.click(R.id.local_last_played);
		assertEquals("Nothing has been played yet", ShadowToast.getTextOfLatestToast());

		lists.tap("fav");
		lists.tap("b");
		Intent play = AppRunner.waitForStartedActivity(1000);
		assertEquals(ActivityPlayerNormal.class.getName(), play.getComponent().getClassName());
		assertEquals(paths(a, b), play.getStringArrayListExtra("KEY_VIDEO_PATH_ARRAYLIST"));
		assertEquals(1, play.getIntExtra("KEY_VIDEO_LIST_INDEX", -1));
		assertTrue(play.getBooleanExtra("KEY_VIDEO_PLAY_FROM_PLAYLIST", false));
		Activity player = AppRunner.start(play).get();
		player.finish();
		AppRunner.finished(player, lists.main);

		// Last played starts b again with the same list and the flag that it came from a playlist.
		lists.click(R.id.local_last_played);
		Intent again = AppRunner.waitForStartedActivity(1000);
		assertEquals(b.getPath(), again.getStringExtra("KEY_VIDEO_PATH"));
		assertEquals(paths(a, b), again.getStringArrayListExtra("KEY_VIDEO_PATH_ARRAYLIST"));
		assertTrue(again.getBooleanExtra("KEY_VIDEO_PLAY_FROM_PLAYLIST", false));
	}

	@Test
	public void renameDeleteListsRemoveVideosAndDeleteTheirFilesAfterAsking() throws Exception {
		File a = LocalTab.video("Movies/a.mp4", 5000);
		File b = LocalTab.video("Movies/b.mp4", 5000);
		list("fav.m3u", a, b);
		list("old.m3u", a);
		LocalTab lists = LocalTab.open().playlists();
		lists.longPress("fav");
		lists.click(R.id.rename_btn);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rename_edit)).setText("best");
		LocalTab.dialogClick(R.id.dialog_rename_ok);
		// Renaming moves the file, so the old name is gone from the folder.
		assertFalse(m3u("fav.m3u").exists());

		lists.tap("best");
		lists.longPress("a");
		lists.click(R.id.remove_btn);
		assertEquals(paths(b), PlayListManager.openM3U(m3u("best.m3u").getPath()));
		// Removing a video from a list leaves its file on disk.
		assertTrue(a.exists());
		lists.longPress("b");
		lists.click(R.id.delete_btn);
		// Delete asks first: the file stays until the dialog is confirmed.
		assertTrue(b.exists());
		LocalTab.dialogClick(R.id.dialog_delete_ok);
		assertFalse(b.exists());
		assertEquals(Arrays.asList(), lists.rows());

		lists.main.onBackPressed();
		// A long press on old starts a selection and the tap on best adds to it, so one delete
		// removes both lists.
		lists.longPress("old");
		lists.tap("best");
		lists.click(R.id.delete_btn);
		LocalTab.dialogClick(R.id.dialog_delete_ok);
		assertFalse(m3u("old.m3u").exists());
		assertFalse(m3u("best.m3u").exists());
		assertEquals(Arrays.asList("All videos |2  videos", "Private folder |Private folder"), lists.rows());
	}

	@Test
	public void aTapOnTheAdRowLeavesTheListsOpenable() throws Exception {
		list("fav.m3u", LocalTab.video("Movies/a.mp4", 5000));
		AdStarts.registered();
		AdStarts.picture("list.png");
		StatsBackend.ads.put("ad_native", Arrays.asList(ad(10, "ad_type", "folder_list_ad", "media_url", MEDIA + "list.png")));
		// The page is opened only once the ad response has been loaded, so the ad row is there at
		// its first showing.
		LocalTab lists = LocalTab.of(AdStarts.start(() -> LocalDataLib.getInstance(app()).getDataAdListResponse() != null)).playlists();
		assertEquals("(ad)", lists.rows().get(0));
		LocalTab.row(lists.list, 0).performClick();
		lists.tap("fav");
		assertTrue(lists.rows().get(1).startsWith("a |"));
	}

	@Test
	public void aListHoldingAPrivateVideoStillLoads() throws Exception {
		AccountBackend.reset();
		// The private folder's password is stored as an MD5 of the PIN that password() types
		// later.
		MeTab.register("13800000060", "secret").folderPassword = MD5CheckLib.getMD5String("1234");
		LocalTab.video("Movies/a.mp4", 5000);
		LocalTab tab = PrivateFolderTest.loggedIn("13800000060");
		tab.tap("Movies");
		tab.longPress("a");
		tab.click(R.id.encrypt_btn);
		// Once encrypted, the video leaves the Movies folder's list.
		assertTrue(AppRunner.waitFor(() -> tab.rows().isEmpty(), 5000));
		tab.main.onBackPressed();
		tab.menu(R.string.local_menu_item_encrypt_folder);
		PrivateFolderTest.password("1234");
		LocalVideoListActivity folder = AppRunner.startNextOver(tab.main, LocalVideoListActivity.class);
		// The folder opens a notice activity on top of itself; it is finished here so the folder's
		// list can be used.
		AppRunner.startNext(MultiPlayerNotifyActivity.class).finish();
		PrivateFolderTest.pick(folder, 1);
		GridView grid = ((PullToRefreshHeaderGridView) folder.findViewById(R.id.media_video_list)).getRefreshableView();
		// The last item of the grid is the encrypted video that is selected for the new list.
		grid.performItemClick(grid, grid.getAdapter().getCount() - 1, 0);
		folder.findViewById(R.id.add_to_btn).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_add_edit)).setText("private");
		LocalTab.dialogClick(R.id.dialog_add_ok);
		// the new list holds the encrypted file, whose folder the library doesn't know
		assertTrue(PlayListManager.openM3U(m3u("private.m3u").getPath()).get(0).endsWith(".mboept"));
		folder.findViewById(R.id.back).performClick();
		AppRunner.finished(folder, tab.main);
		// The new list shows 0 videos though its one entry exists, because the encrypted file is
		// not among the library's videos.
		assertEquals(Arrays.asList("Private folder |Private folder", "private |0  videos"), tab.playlists().rows());
	}
}
