/*
 * Drives the settings screen from the main screen's settings row and checks what each change
 * leaves behind: the saved JSON setting record, the result intent handed back to the caller, the
 * local data store, and, for the language, a restart of the main screen. Each test opens settings,
 * changes something through a row or its dialog, and then presses back; back has to come last
 * because it asserts the activity is finishing and returns the result that activity set. Process
 * killing is shadowed to throw, so the language test can see where the app would end its process
 * and still keep checking afterwards.
 */
package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.TestMedia;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataSetting;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.JsonDataSaveLib;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.activity.ActivityFileBrowser;
import com.talrolio.android.nil.ui.fragment.LocalFolderAndVideoFragment;
import com.talrolio.android.nil.ui.fragment.LocalFragment;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The shadow is declared on the class, so it is active in every test here: any call to
 * Process.killProcess throws instead of returning.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsTest.ShadowKilledProcess.class)
public class SettingsTest {

	/** Ends the code path where Android would end the process (before its System.exit). */
	@Implements(android.os.Process.class)
	public static class ShadowKilledProcess extends ShadowProcess {
		@Implementation
		protected static void killProcess(int pid) {
			// Throwing unwinds the app's code at the kill call, so nothing after it runs; the
			// language test catches the exception and matches it by this exact message.
			throw new IllegalStateException("process killed");
		}
	}

	/**
	 * The main activity must already be started; the click on the me tab's settings row starts
	 * SettingActivity, and AppRunner.startNext returns that started activity.
	 */
	static SettingActivity openSettings(MainActivity main) throws Exception {
		main.findViewById(R.id.fragment_me_setting).performClick();
		return AppRunner.startNext(SettingActivity.class);
	}

	/** Opens a single-choice row's dialog and picks an entry, by its row or by its checkbox. */
	static void choose(Activity settings, int row, int index, boolean byCheckbox) {
		// The row click shows the dialog, so it must come before getLatestDialog, which would
		// otherwise return an older dialog or none.
		settings.findViewById(row).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_single_choice_list);
		if (byCheckbox) {
			// A fresh row view is built from the adapter with a null convertView and its checkbox
			// is clicked, so the checkbox's own listener is exercised rather than the list's item
			// click.
			list.getAdapter().getView(index, null, list).findViewById(R.id.adp_dsc_single_choice).performClick();
		} else {
			// The index is passed as both position and id, with no view; this goes through the
			// list's item-click listener.
			list.performItemClick(null, index, index);
		}
	}

	static DataSetting savedSetting() {
		// Reads the record straight from the JSON store under "data" and "data_setting", so the
		// assertions check what was persisted rather than what the screen shows.
		return (DataSetting) new JsonDataSaveLib(AppRunner.app(), "data", "data_setting").getData(DataSetting.class);
	}

	static Intent back(Activity activity) {
		// Both the back key event and onBackPressed are sent; the assertion fails unless the
		// activity ends up finishing, and the intent it set as its result is returned.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getResultIntent();
	}

	@Test
	public void choicesAreSavedAndInForceAfterARestart() throws Exception {
		MainActivity main = AppRunner.startMain();
		SettingActivity settings = openSettings(main);
		CheckBox hidden = (CheckBox) settings.findViewById(R.id.setting_fo_show_hidden_checkbox);
		// The expected value is the opposite of the current box state, so the test holds whether
		// the stored default is on or off.
		boolean showHidden = !hidden.isChecked();
		hidden.performClick();
		// Entry 2 of the scan-type dialog, picked through its checkbox, must show the audio title
		// as the row's summary.
		choose(settings, R.id.setting_fo_scan_type_layout, 2, true);
		assertEquals(settings.getString(R.string.setting_title_scan_type_audio),
				((TextView) settings.findViewById(R.id.setting_fo_scan_type_summary)).getText().toString());
		Intent result = back(settings);
		// Changing the scan type reports the media format as changed; nothing was cleaned, so the
		// cleaned flag has to be false even though the default passed to the read is true.
		assertTrue(result.getBooleanExtra(SettingActivity.key_of_media_format_changed, false));
		assertFalse(result.getBooleanExtra(SettingActivity.key_of_data_cleaned, true));
		assertEquals(showHidden, savedSetting().isShowHidenFile());
		assertEquals(2, savedSetting().getScanTypeSettingIndex());

		// After the app exits and a new main starts, both the checkbox and the summary must come
		// back from storage with the values chosen before.
		AppRunner.exit(main);
		settings = openSettings(AppRunner.startMain());
		assertEquals(showHidden, ((CheckBox) settings.findViewById(R.id.setting_fo_show_hidden_checkbox)).isChecked());
		assertEquals(settings.getString(R.string.setting_title_scan_type_audio),
				((TextView) settings.findViewById(R.id.setting_fo_scan_type_summary)).getText().toString());
	}

	@Test
	public void clearingAsksFirstAndTheResultMakesTheLocalTabClearAndRescan() throws Exception {
		MainActivity main = AppRunner.startMain();
		LocalDataManager data = LocalDataManager.getInstance(main);
		// Sets up one folder holding one 3000 ms video last stopped at 1000 ms, marks it as last
		// played and creates its thumbnail file, so each clearing step has something to remove.
		String folder = Environment.getExternalStorageDirectory() + "/Movies";
		DataVideo video = new DataVideo();
		video.filefullpath = TestMedia.mp4(new File(folder, "a.mp4"), 3000).getPath();
		video.setLastEndTime(1000);
		DataFolder dataFolder = new DataFolder(folder);
		dataFolder.insertVideo(video);
		data.setFolder(dataFolder);
		data.getDataGlobalSetting().setLastPlayedVideoPath(video.filefullpath);
		File thumb = TestMedia.text(new File(MediaLibrary.getThumbPath(video.filefullpath)), "png");
		SettingActivity settings = openSettings(main);

		settings.findViewById(R.id.setting_clear_play_record).performClick();
		// Cancelling the confirmation leaves the record as it was, with the end time still 1000.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_cancel).performClick();
		assertEquals(1000, data.getDataFolder(folder).getVideoList().get(0).getLastEndTime());
		// The clears go from narrowest to widest: the play record resets the end time to 0 and the
		// last-played path to "", media empties the folder's video list, media path drops the
		// folder list, and only the all option deletes the thumbnail.
		clear(settings, R.id.setting_clear_play_record);
		assertEquals(0, data.getDataFolder(folder).getVideoList().get(0).getLastEndTime());
		assertEquals("", data.getDataGlobalSetting().getLastPlayedVideoPath());
		clear(settings, R.id.setting_clear_media);
		assertEquals(0, data.getDataFolder(folder).getVideoList().size());
		clear(settings, R.id.setting_clear_media_path);
		assertEquals(0, data.getFolderList().size());
		assertTrue(thumb.exists());
		clear(settings, R.id.setting_clear_media_all);
		assertFalse(thumb.exists());
		// After all four clears, the result reports both that data was cleaned and that media data
		// changed.
		Intent result = back(settings);
		assertTrue(result.getBooleanExtra(SettingActivity.key_of_data_cleaned, false));
		assertTrue(result.getBooleanExtra(SettingActivity.key_of_media_data_changed, false));

		// The local folders page, which starts Settings for this result, clears its list and rescans.
		LocalFolderAndVideoFragment local = localFolders(main);
		// The result is delivered by hand with request code 101 and RESULT_OK; a running
		// swipe-refresh spinner shows that the page began a rescan.
		local.onActivityResult(101, Activity.RESULT_OK, result);
		assertTrue(((SwipeRefreshLayout) local.getView().findViewById(R.id.local_list_refresh)).isRefreshing());
	}

	/**
	 * Walks main's fragments to a LocalFragment and then its child fragments to the folder page;
	 * when none is found it returns null, which the caller would hit as a NullPointerException.
	 */
	static LocalFolderAndVideoFragment localFolders(MainActivity main) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof LocalFragment) {
				for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
					if (page instanceof LocalFolderAndVideoFragment) {
						return (LocalFolderAndVideoFragment) page;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Clicks the row, confirms its delete dialog and requires the success toast; every clearing
	 * step in the tests goes through here.
	 */
	static void clear(Activity settings, int row) {
		settings.findViewById(row).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok).performClick();
		assertEquals(settings.getString(R.string.setting_media_clear_successful), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theScanPathIsChosenInTheFileBrowserAndReported() throws Exception {
		SettingActivity settings = openSettings(AppRunner.startMain());
		settings.findViewById(R.id.setting_select_path_layout).performClick();
		// The path row must start the file browser for a result; the test checks the target class
		// and then feeds back RESULT_OK with INTENT_KEY_DATA_CHANGED set to true.
		Intent browser = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(ActivityFileBrowser.class.getName(), browser.getComponent().getClassName());
		shadowOf(settings).receiveResult(browser, Activity.RESULT_OK, new Intent().putExtra("INTENT_KEY_DATA_CHANGED", true));
		// The data-changed flag from the browser reaches the caller as key_of_media_data_changed
		// when settings closes.
		assertTrue(back(settings).getBooleanExtra(SettingActivity.key_of_media_data_changed, false));
	}

	@Test
	public void choosingALanguageSavesItAndRestartsMainInIt() throws Exception {
		SettingActivity settings = openSettings(AppRunner.startMain());
		try {
			// Entry 9 is picked by item click; the app saves it, starts main and kills the
			// process, which the shadow turns into IllegalStateException, so reaching the next
			// line means no kill happened.
			choose(settings, R.id.setting_fo_language_key_setting_layout, 9, false);
			throw new AssertionError("the process goes on");
		} catch (IllegalStateException killed) {
			assertEquals("process killed", killed.getMessage());
		}
		// The index was already saved before the kill interrupted the app.
		assertEquals(9, savedSetting().getLanguageKeySettingIndex());
		Intent restart = shadowOf(AppRunner.app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		// The restart intent must carry exactly the new-task and clear-task flags and no others.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());

		// The new process applies the saved language at its start.
		Configuration config = AppRunner.app().getResources().getConfiguration();
		// The locale is forced to US first, so only the application's onCreate can produce the
		// Germany locale expected after it, read from saved index 9.
		config.locale = Locale.US;
		AppRunner.app().getResources().updateConfiguration(config, null);
		AppRunner.app().onCreate();
		assertEquals(Locale.GERMANY, AppRunner.app().getResources().getConfiguration().locale);
		// Sets the language index back to 0 through the data manager once the checks are done.
		LocalDataManager.getInstance(AppRunner.app()).getSetting().setLanguageKeySettingIndex(0);
	}
}
