/*
 * Exercises the media format settings and their effect on the local scan. The test opens the
 * screen from settings, switches every format through the menu popup, switches one format through
 * a single-choice dialog, adds a format through a name dialog, then writes three files and checks
 * that a refresh of the local tab keeps only the ones whose format is not off. position and mode
 * read the list's adapter items by formatName. endProcess clears LocalDecodeModelLib's static
 * instance by reflection, so the next test loads the formats again instead of seeing these
 * changes.
 */
package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.TestMedia;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.ui.adapter.MediaFormatAdapter;
import com.talrolio.android.nil.ui.fragment.LocalFolderAndVideoFragment;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MediaFormatTest {

	/** Drops the media formats in memory as the end of the app's process does. */
	@After
	public void endProcess() throws Exception {
		Field formats = LocalDecodeModelLib.class.getDeclaredField("instance");
		formats.setAccessible(true);
		formats.set(null, null);
	}

	/**
	 * Walks the adapter's items and returns the first index whose formatName equals format
	 * exactly, case included, or -1 when none does.
	 */
	static int position(MediaFormatActivity screen, String format) {
		ListView list = (ListView) screen.findViewById(R.id.media_format_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((MediaFormatAdapter.DataMediaFormat) list.getAdapter().getItem(i)).formatName.equals(format)) {
				return i;
			}
		}
		return -1;
	}

	/** A format's decode mode as the list shows it. */
	static String mode(MediaFormatActivity screen, String format) {
		ListView list = (ListView) screen.findViewById(R.id.media_format_list);
		// statusText is the label the row shows, which the test compares with the setting_mf_type
		// strings.
		return ((MediaFormatAdapter.DataMediaFormat) list.getAdapter().getItem(position(screen, format))).statusText;
	}

	@Test
	public void formatsAreListedChangedAddedAndTheScanFollowsThem() throws Exception {
		MainActivity main = AppRunner.startMain();
		SettingActivity settings = SettingsTest.openSettings(main);
		settings.findViewById(R.id.setting_media_format_layout).performClick();
		MediaFormatActivity screen = AppRunner.startNext(MediaFormatActivity.class);
		String hard = screen.getString(R.string.setting_mf_type_hard);
		assertEquals(hard, mode(screen, "mkv"));

		// Set all, from the menu.
		screen.findViewById(R.id.menu).performClick();
		LinearLayout popup = (LinearLayout) shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView();
		// The popup's first child is the options list, which has three entries.
		ListView options = (ListView) popup.getChildAt(0);
		assertEquals(3, options.getAdapter().getCount());
		// Option 1 sets every format to soft, as the next two assertions show for mkv and mp4.
		options.performItemClick(null, 1, 1);
		assertEquals(screen.getString(R.string.setting_mf_type_soft), mode(screen, "mkv"));
		assertEquals(screen.getString(R.string.setting_mf_type_soft), mode(screen, "mp4"));

		// One format.
		ListView list = (ListView) screen.findViewById(R.id.media_format_list);
		list.performItemClick(null, position(screen, "mkv"), 0);
		ListView modes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_single_choice_list);
		// Choice 2 in the dialog turns mkv off.
		modes.performItemClick(null, 2, 2);
		assertEquals(screen.getString(R.string.setting_mf_type_close), mode(screen, "mkv"));

		// Add one: an empty name is refused.
		screen.findViewById(R.id.add).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		// OK with an empty name shows the invalid-name toast and leaves the dialog open.
		add.findViewById(R.id.dialog_rename_ok).performClick();
		assertEquals(screen.getString(R.string.dialog_rename_invalid_name), ShadowToast.getTextOfLatestToast());
		assertTrue(add.isShowing());
		((EditText) add.findViewById(R.id.dialog_rename_edit)).setText("XYZ");
		add.findViewById(R.id.dialog_rename_ok).performClick();
		// The typed XYZ is listed as xyz and starts in hard mode.
		assertEquals(hard, mode(screen, "xyz"));

		screen.findViewById(R.id.back).performClick();
		assertTrue(screen.isFinishing());

		// The scan takes the formats that are on.
		File folder = new File(Environment.getExternalStorageDirectory(), "Movies");
		TestMedia.mp4(new File(folder, "a.mp4"), 3000);
		TestMedia.mp4(new File(folder, "b.mkv"), 3000);
		TestMedia.mp4(new File(folder, "c.xyz"), 3000);
		((CheckBox) settings.findViewById(R.id.setting_fo_not_scan_less_than_1m_checkbox)).performClick();
		SettingsTest.back(settings);
		// The local tab's pull to refresh.
		final LocalFolderAndVideoFragment local = SettingsTest.localFolders(main);
		// refrush is called directly, as the pull gesture would call it, and the test then waits
		// for the spinner to stop.
		local.refrush(114, null, false);
		final SwipeRefreshLayout refresh = (SwipeRefreshLayout) local.getView().findViewById(R.id.local_list_refresh);
		assertTrue(AppRunner.waitFor(() -> !refresh.isRefreshing(), 5000));
		List<String> found = new ArrayList<>();
		for (DataVideo video : LocalDataManager.getInstance(main).getDataFolder(folder.getPath()).getVideoList()) {
			found.add(new File(video.filefullpath).getName());
		}
		// The names are sorted so that scan order does not matter; b.mkv is missing because mkv is
		// off.
		Collections.sort(found);
		assertEquals(Arrays.asList("a.mp4", "c.xyz"), found);
	}
}
