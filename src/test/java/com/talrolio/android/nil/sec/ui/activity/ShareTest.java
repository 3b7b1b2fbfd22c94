/*
 * Runs a whole screenshot-share flow under Robolectric. A fake gallery activity is registered with
 * the shadow package manager, and a generated video plays for three seconds before the screenshot
 * button is pressed. Video creation, playback and clicks all go through a PlayerTest instance, and
 * its leave() runs after each test to tear that player down. The test checks the toast for an
 * uninstalled share target. It then checks that the system share list holds only the registered
 * gallery and that picking it launches a VIEW intent for the screenshot file.
 */
package com.talrolio.android.nil.sec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.Global;
import com.talrolio.moboplayer_release.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * A new ShareTest is built for each test method, so each test gets a fresh helper whose video,
	 * play, click and leave methods it delegates to.
	 */
	final PlayerTest t = new PlayerTest();

	@After
	public void leave() {
		t.leave();
	}

	@Test
	public void screenshotGoesToAnAppThatTakesImages() throws Exception {
		// A gallery app that opens images.
		ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.View");
		shadowOf(AppRunner.app().getPackageManager()).addActivityIfNotPresent(gallery).nonLocalizedLabel = "Gallery";
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("file");
		filter.addDataType("image/*");
		shadowOf(AppRunner.app().getPackageManager()).addIntentFilterForActivity(gallery, filter);

		File a = t.video("a.mp4", 20000);
		t.play(0, a);
		PlayerTest.advance(3000);
		t.click(R.id.player_normal_screenshot);
		Dialog shot = ShadowDialog.getLatestDialog();
		// Waits up to 3000 ms for the share button to become enabled before clicking it; clicking
		// it earlier would not open the share dialog.
		assertTrue(AppRunner.waitFor(() -> shot.findViewById(R.id.dialog_screenshot_share_to).isEnabled(), 3000));
		shot.findViewById(R.id.dialog_screenshot_share_to).performClick();
		Dialog share = ShadowDialog.getLatestDialog();

		// WeChat is not on the phone.
		share.findViewById(R.id.share_weixin).performClick();
		assertEquals(t.p.getString(R.string.weixin_uninstall_tip), ShadowToast.getTextOfLatestToast());
		// Shows the share dialog again so the system option can be clicked after the first
		// option's toast.
		share.show();
		share.findViewById(R.id.share_system).performClick();
		GridView apps = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_list);
		// Only the one registered activity matches, so the list has exactly one entry.
		assertEquals(1, apps.getAdapter().getCount());
		assertEquals("Gallery", ((TextView) apps.getAdapter().getView(0, null, apps).findViewById(R.id.share_item_name)).getText().toString());
		apps.performItemClick(null, 0, 0);
		Intent sent = shadowOf(AppRunner.app()).getNextStartedActivity();
		assertEquals(gallery, sent.getComponent());
		// The expected file comes from the video path and the value 3, which matches the 3000 ms
		// advance before the screenshot.
		assertEquals(Uri.fromFile(new File(Global.getScreenShotPathOf(a.getPath(), 3))), sent.getData());
		assertEquals("image/*", sent.getType());
	}
}
