/*
 * Tests of the private folder of a logged-in user: encrypting a video with a folder password,
 * opening the folder with that password, renaming it and decrypting the video, and the refusal
 * once the free trial is over for a non-VIP. Accounts live on the stub account server; tests
 * register through MeTab, sign in with loggedIn(), then compare the app's files and screens with
 * the server's record of the user.
 */
package com.talrolio.android.nil.ui.fragment;

import static com.talrolio.android.nil.ui.fragment.MeTab.tap;
import static com.talrolio.android.nil.ui.fragment.MeTab.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.talrolio.android.nil.AppRunner;
import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;
import com.talrolio.android.nil.lib.MD5CheckLib;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.multiplayer.MultiPlayerNotifyActivity;
import com.talrolio.android.nil.ui.activity.LocalVideoListActivity;
import com.talrolio.android.nil.ui.activity.MainActivity;
import com.talrolio.android.nil_release.net.bean.BottomMenuStatus;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountBackend;

@RunWith(RobolectricTestRunner.class)
public class PrivateFolderTest {

	@After
	public void clockBack() {
		// Resets the stub account server after each test, including clockDays set by the trial
		// test.
		AccountBackend.reset();
	}

	/** The local tab of a logged-in user, scanned. */
	static LocalTab loggedIn(String phone) throws Exception {
		MainActivity main = MeTab.startMain();
		MeTab.login(main, phone, "secret");
		AppRunner.selectTab(main, BottomMenuStatus.menu_code_local);
		LocalTab tab = new LocalTab(main);
		tab.waitScan();
		return tab;
	}

	static void password(String password) {
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		type(dialog, R.id.password_edittext_1, password);
		// Dialogs that set a password have a second field for repeating it; dialogs that ask for
		// it have only the first.
		if (dialog.findViewById(R.id.password_edittext_2) != null) {
			type(dialog, R.id.password_edittext_2, password);
		}
		tap(dialog.findViewById(R.id.ok));
	}

	@Test
	public void encryptVideosIntoThePrivateFolderOpenItWithItsPasswordAndDecrypt() throws Exception {
		AccountBackend.reset();
		AccountBackend.User user = MeTab.register("13800000050", "secret");
		File a = LocalTab.video("Movies/a.mp4", 5000);
		LocalTab.video("Movies/b.mp4", 5000);
		LocalTab tab = loggedIn("13800000050");
		tab.tap("Movies");
		tab.longPress("a");
		tab.click(R.id.encrypt_btn);
		((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.encrypt_file_name)).setChecked(true);
		password("1234");
		// Both the server's record and the app's local data must hold the password within 5 s.
		assertTrue(AppRunner.waitFor(() -> user.folderPassword != null
				&& LocalDataManager.getInstance(tab.main).getDataEncrypt().encrypt_password != null, 5000));
		assertTrue(user.encryptFileName);
		// With the password set, a second tap encrypts the checked video.
		tab.click(R.id.encrypt_btn);
		// The video leaves the folder, and the folder list.
		assertTrue(AppRunner.waitFor(() -> tab.rows().size() == 1, 5000));
		assertFalse(a.exists());
		tab.main.onBackPressed();
		assertEquals(Arrays.asList("All media | 1 videos", "Movies | 1 videos"), tab.rows());

		tab.menu(R.string.local_menu_item_encrypt_folder);
		password("9999");
		// A wrong password is refused with a toast.
		assertEquals(tab.main.getString(R.string.encrypt_input_dialog_wrong_password), ShadowToast.getTextOfLatestToast());
		password("1234");
		LocalVideoListActivity folder = AppRunner.startNextOver(tab.main, LocalVideoListActivity.class);
		// Opening the folder also starts MultiPlayerNotifyActivity, which is closed here.
		AppRunner.startNext(MultiPlayerNotifyActivity.class).finish();
		GridView grid = ((PullToRefreshHeaderGridView) folder.findViewById(R.id.media_video_list)).getRefreshableView();
		assertEquals(1, videos(grid).size());
		// The encrypted file's path comes from the grid's only video.
		File encrypted = new File(videos(grid).get(0).filefullpath);
		assertTrue(encrypted.exists());

		// Its settings: a name of its own.
		pick(folder, 0);
		type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.encrypt_folder_name, "Mine");
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		assertTrue(AppRunner.waitFor(() -> "Mine".equals(user.folderName), 5000));

		// Decrypt: the video is back in Movies.
		pick(folder, 1);
		grid.performItemClick(grid, grid.getAdapter().getCount() - 1, 0);
		tap(folder.findViewById(R.id.decrypt_btn));
		// Waits for a to be back and the grid to be empty.
		assertTrue(AppRunner.waitFor(() -> a.exists() && videos(grid).isEmpty(), 5000));
		assertFalse(encrypted.exists());
		// The server's list of the folder's files is empty as well.
		assertTrue(user.folder.isEmpty());
	}

	@Test
	public void afterTheFreeTrialANonVipEncryptsNothing() throws Exception {
		AccountBackend.reset();
		AccountBackend.User user = MeTab.register("13800000051", "secret");
		user.folderPassword = MD5CheckLib.getMD5String("1234");
		// Moves the stub server's clock to the trial's length, so the app is told 0 days remain.
		AccountBackend.clockDays = AccountBackend.TRIAL_DAYS;
		File a = LocalTab.video("Movies/a.mp4", 5000);
		LocalTab tab = loggedIn("13800000051");
		assertTrue(AppRunner.waitFor(() -> LocalDataManager.getInstance(tab.main).getDataEncrypt() != null, 5000));
		assertEquals(0, LocalDataManager.getInstance(tab.main).getDataEncrypt().remainder_days);
		tab.tap("Movies");
		tab.longPress("a");
		tab.click(R.id.encrypt_btn);
		// Instead of encrypting, a dialog shows the out-of-date VIP message, and a stays in place.
		assertEquals(tab.main.getString(R.string.encrypt_notify_vip_out_of_date),
				AppRunner.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_delete_message));
		assertTrue(a.exists());
	}

	/** The videos a grid of LocalVideoListActivity shows (its header rows hold no video). */
	static List<DataVideo> videos(GridView grid) {
		List<DataVideo> videos = new ArrayList<DataVideo>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (grid.getAdapter().getItem(i) instanceof DataVideo) {
				videos.add((DataVideo) grid.getAdapter().getItem(i));
			}
		}
		return videos;
	}

	/** Picks an entry of the private folder's title menu. */
	static void pick(LocalVideoListActivity folder, int index) {
		tap(folder.findViewById(R.id.menu));
		// The title menu is the latest popup window, with its entries in a ListView as first
		// child.
		ListView items = (ListView) ((ViewGroup) shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView()).getChildAt(0);
		items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
		// Runs the main looper so the dialog or selection mode the entry opens is ready.
		LocalTab.idle();
	}
}
