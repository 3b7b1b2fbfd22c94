/*
 * Covers the about page and the update check against a stub backend whose offered version is a
 * static field. Tests set UpdateBackend.appVersion to 2 to make a newer version available, and it
 * goes back to 1 after each test so the static value does not leak into later tests. offer() waits
 * for and returns the new-version dialog. putOff() chooses remind-later and cancels. openAbout()
 * reaches SettingActivity from the main screen.
 */
package com.talrolio.android.nil.ui.activity;

import static com.talrolio.android.nil.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.moboplayer_release.R;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.UpdateBackend;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@After
	public void putBackTheRelease() {
		UpdateBackend.appVersion = 1;
	}

	static SettingActivity openAbout(MainActivity main) throws Exception {
		main.findViewById(R.id.fragment_me_about).performClick();
		return AppRunner.startNext(SettingActivity.class);
	}

	/** Waits for the new-version dialog to show; null when it does not. */
	static Dialog offer(long ms) throws Exception {
		// The result of waitFor is ignored and the same condition is checked again afterwards. A
		// timeout therefore returns null instead of failing, which lets callers assert that no
		// dialog came.
		AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_new_version_ok) != null, ms);
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_new_version_ok) != null ? dialog : null;
	}

	/** "Remind me later", then cancel. */
	static void putOff(Dialog dialog) {
		dialog.findViewById(R.id.dialog_new_version_later_layout).performClick();
		dialog.findViewById(R.id.dialog_new_version_cancel).performClick();
		// Idling the main looper lets work posted by the two clicks finish before callers read the
		// settings.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aboutShowsTheVersionAndChecksForANewOne() throws Exception {
		SettingActivity about = openAbout(AppRunner.startMain());
		assertEquals(View.VISIBLE, about.findViewById(R.id.setting_about).getVisibility());
		// The shown version is 1.0 while the backend offers version 1, so the first check finds
		// nothing newer.
		assertEquals("1.0", text(about, R.id.setting_about_current_version_code));
		assertEquals(new PlayerInfo(about).publishTime, text(about, R.id.setting_about_update_time));

		about.findViewById(R.id.setting_about_check_new_version_layout).performClick();
		String current = about.getString(R.string.setting_about_is_newest);
		assertTrue(AppRunner.waitFor(() -> current.equals(text(about, R.id.setting_about_check_new_version)), 5000));
		// offer(0) checks at once that no dialog came up.
		assertNull(offer(0));

		UpdateBackend.appVersion = 2;
		about.findViewById(R.id.setting_about_check_new_version_layout).performClick();
		Dialog dialog = offer(5000);
		assertEquals(about.getString(R.string.setting_about_got_new_version), text(about, R.id.setting_about_check_new_version));
		putOff(dialog);
		// Remind-later stores a time at hour 0 of the next day, so its day of year must equal
		// tomorrow's.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		Calendar remind = Calendar.getInstance();
		remind.setTimeInMillis(LocalDataManager.getInstance(about).getSetting().getLastUpdateTime());
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), remind.get(Calendar.DAY_OF_YEAR));
		assertEquals(0, remind.get(Calendar.HOUR_OF_DAY));

		// The version found is kept: the next tap opens its download at once.
		about.findViewById(R.id.setting_about_check_new_version_layout).performClick();
		Intent download = shadowOf(AppRunner.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.updates.example/download/2/app.apk", download.getDataString());
	}

	@Test
	public void theMainScreenOffersANewVersionOnItsOwnUnlessPutOffOrNotOnWifi() throws Exception {
		UpdateBackend.appVersion = 2;
		MainActivity main = AppRunner.startMain();
		// No offer appears within 500 ms until the checkbox on the about page has been clicked,
		// even though version 2 is available.
		assertNull(offer(500));
		SettingActivity about = openAbout(main);
		about.findViewById(R.id.setting_about_check_new_setting_checkbox).performClick();
		SettingsTest.back(about);
		// Exits so that the next startMain runs its check afresh.
		AppRunner.exit(main);

		main = AppRunner.startMain();
		Dialog dialog = offer(5000);
		// OK closes the dialog and opens the download URL with a VIEW intent.
		dialog.findViewById(R.id.dialog_new_version_ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("http://www.updates.example/download/2/app.apk", shadowOf(AppRunner.app()).getNextStartedActivity().getDataString());
		AppRunner.exit(main);

		main = AppRunner.startMain();
		dialog = offer(5000);
		putOff(dialog);
		// After putting off, a new main screen shows no offer within 500 ms because the remind
		// time is tomorrow.
		AppRunner.exit(main);
		AppRunner.startMain();
		assertNull(offer(500));
	}

	@Test
	public void helpChangelogAndShareOpenTheirPages() throws Exception {
		MainActivity main = AppRunner.startMain();
		main.findViewById(R.id.help).performClick();
		FAQNewActivity help = AppRunner.startNext(FAQNewActivity.class);
		assertEquals("http://www.vendor.example/help_new/faq_en.html", shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl());

		SettingActivity about = openAbout(main);
		about.findViewById(R.id.setting_about_changelog_layout).performClick();
		FAQNewActivity changelog = AppRunner.startNext(FAQNewActivity.class);
		assertEquals("http://vendor.example/index.php?m=soft&a=update", shadowOf((WebView) changelog.findViewById(R.id.webView1)).getLastLoadedUrl());

		about.findViewById(R.id.setting_about_share_app_layout).performClick();
		// The started intent carries the share intent inside EXTRA_INTENT, and that inner intent
		// holds the download page as its text.
		Intent share = shadowOf(AppRunner.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://www.vendor.example/index.php?m=soft&a=download", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
