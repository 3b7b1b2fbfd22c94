/*
 * Checks that after a version change the main screen shows the changelog dialog and then the
 * payment notice, and that a later start shows neither. skipSplash launches the app, sends back to
 * the splash and takes the main activity started next, so each test decides for itself what to
 * check on the main screen.
 */
package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.sec.utils.SettingUtil;
import com.talrolio.moboplayer_release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpgradeNoticeTest {

	/** The start up to the main screen, leaving what it shows to the test. */
	static MainActivity skipSplash() throws Exception {
		Activity splash = AppRunner.launch().get();
		// The back key on the splash moves the app on, and the main activity it starts is picked
		// up by startNext.
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return AppRunner.startNext(MainActivity.class);
	}

	@Test
	public void afterAnUpgradeMainShowsWhatsNewAndThePaymentNoticeOnce() throws Exception {
		// Storing 0 as the last version code makes the running build count as an upgrade when main
		// starts.
		SettingUtil.writeSettingInt(AppRunner.app(), MainActivity.KEY_LAST_VERSION_CODE, 0);
		MainActivity main = skipSplash();

		Dialog whatsNew = ShadowDialog.getLatestDialog();
		assertTrue(whatsNew.isShowing());
		String[] lines = main.getString(R.string.new_update_content).split("\n");
		// The dialog holds one row per line of the changelog string, split on newlines.
		assertEquals(lines.length, ((LinearLayout) whatsNew.findViewById(R.id.dialog_changelog_layout)).getChildCount());
		whatsNew.findViewById(R.id.dialog_new_update_content_ok).performClick();
		assertFalse(whatsNew.isShowing());

		// Closing the dialog leads to the notice activity, and tapping its image finishes it.
		TransparentActivity notice = AppRunner.startNext(TransparentActivity.class);
		notice.findViewById(R.id.payment_notify_img).performClick();
		assertTrue(notice.isFinishing());

		// On the second start no dialog is showing and no activity is started, so the notices
		// appear only once.
		AppRunner.exit(main);
		skipSplash();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(AppRunner.app()).getNextStartedActivity());
	}
}
