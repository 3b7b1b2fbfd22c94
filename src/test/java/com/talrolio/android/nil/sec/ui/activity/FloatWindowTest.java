/*
 * Checks the floating player. From the more menu or the Home key, the video moves into a window
 * added through the window manager, which keeps playing after the activity stops and has pause,
 * play, full screen and close buttons. Windows are found by scanning the shadow window manager's
 * views for a FrameLayout whose first child is the video view. Buttons are found by their text in
 * the bar that is the window's second child. The overlay permission gates all of this: without it
 * the system settings page opens, and the Home path checks it through a service.
 */
package com.talrolio.android.nil.sec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.ui.fragment.LocalTab;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

	final PlayerTest t = new PlayerTest();

	@After
	public void leave() {
		t.leave();
	}

	/** The float player windows on screen. */
	public static List<FrameLayout> windows() {
		List<FrameLayout> windows = new ArrayList<FrameLayout>();
		WindowManager manager = (WindowManager) AppRunner.app().getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
			// Relies on the window's layout, with the video view as child 0; other windows such as
			// dialogs are skipped.
			if (view instanceof FrameLayout && ((ViewGroup) view).getChildAt(0) instanceof MoboVideoView) {
				windows.add((FrameLayout) view);
			}
		}
		return windows;
	}

	public static MoboVideoView video(FrameLayout window) {
		return (MoboVideoView) window.getChildAt(0);
	}

	/** Taps the window's button with the given text. */
	public static void tap(FrameLayout window, int text) {
		// Every child of the bar is cast to TextView, so a child that is not a TextView would
		// throw ClassCastException.
		ViewGroup bar = (ViewGroup) window.getChildAt(1);
		for (int i = 0; i < bar.getChildCount(); i++) {
			// The label is compared with the string resource, so callers pass resource ids, not
			// literal text.
			if (((TextView) bar.getChildAt(i)).getText().toString().equals(AppRunner.app().getString(text))) {
				bar.getChildAt(i).performClick();
				LocalTab.idle();
				return;
			}
		}
		throw new AssertionError("no button " + AppRunner.app().getString(text));
	}

	void floatButton() {
		t.click(R.id.player_normal_more);
		t.click(R.id.player_more_menu_float_player);
	}

	@Test
	public void floatButtonTurnsTheVideoIntoAWindowThatPlaysOn() throws Exception {
		t.play(0, t.video("a.mp4", 20000), t.video("b.mp4", 20000));
		PlayerTest.advance(4000);
		t.waitForText(R.id.player_normal_time_info, "00:00:04/00:00:20");
		floatButton();
		// Without the overlay permission the system page that grants it opens.
		Intent asked = shadowOf(AppRunner.app()).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
		// No window is added while the permission is missing.
		assertTrue(windows().isEmpty());
		// Grants the permission for the rest of the test.
		ShadowSettings.setCanDrawOverlays(true);

		floatButton();
		// With the permission, the player sends the user to the home screen, and the test then
		// stops the activity as Android would.
		assertEquals(Intent.CATEGORY_HOME, shadowOf(AppRunner.app()).getNextStartedActivity().getCategories().iterator().next());
		t.controller.pause().stop();
		assertEquals(1, windows().size());
		FrameLayout window = windows().get(0);
		PlayerTest.advance(3000);
		// 4 s before floating plus 3 s in the window gives 7 s, so the window goes on from the
		// player's position.
		assertEquals(7, video(window).getCurrentPosition() / 1000);
		tap(window, R.string.player_float_pause);
		PlayerTest.advance(3000);
		// The position is still 7 s after another 3 s because the window was paused.
		assertEquals(7, video(window).getCurrentPosition() / 1000);
		tap(window, R.string.player_float_play);
		PlayerTest.advance(1000);

		// Full screen brings the player back to the front where the window was.
		tap(window, R.string.player_float_full);
		assertEquals(ActivityPlayerNormal.class.getName(), shadowOf(AppRunner.app()).getNextStartedActivity().getComponent().getClassName());
		// Restarting the activity removes the window; 7 s plus the 1 s played after resuming gives
		// 8 s.
		t.controller.restart().resume();
		LocalTab.idle();
		assertTrue(windows().isEmpty());
		assertEquals(8, t.seconds());
		assertTrue(t.p.mMoboVideoView.isPlaying());

		floatButton();
		t.controller.pause().stop();
		window = windows().get(0);
		tap(window, R.string.player_float_close);
		assertTrue(windows().isEmpty());
		// The reference still holds the removed window, so its video view can be checked: close
		// stopped playback.
		assertFalse(video(window).isPlaying());
	}

	@Test
	public void homeKeyMinimizesToTheWindowAndAsksForTheOverlayPermission() throws Exception {
		t.play(0, t.video("a.mp4", 20000));
		// Android tells of the Home key, then stops the player.
		t.p.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		LocalTab.idle();
		t.controller.pause().stop();
		assertEquals(1, windows().size());
		Intent check;
		// Skips other started services until the overlay check, which is then started here. If
		// none is queued, check becomes null and the loop throws.
		do {
			check = shadowOf(AppRunner.app()).getNextStartedService();
		} while (!check.getComponent().getClassName().equals(OverlayPermissionCheckService.class.getName()));
		Robolectric.setupService(OverlayPermissionCheckService.class).onStartCommand(check, 0, 1);
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(AppRunner.app()).getNextStartedActivity().getAction());
		String why = t.p.getString(R.string.player_need_overlay_permission);
		// The toast appears later, so it is polled for.
		assertTrue(AppRunner.waitFor(() -> why.equals(ShadowToast.getTextOfLatestToast()), 3000));
		// Closes the window so it does not outlast the test.
		tap(windows().get(0), R.string.player_float_close);
	}
}
