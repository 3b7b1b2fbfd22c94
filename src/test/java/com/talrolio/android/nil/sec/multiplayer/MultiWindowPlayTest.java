/*
 * Drives multi-window play end to end. Six videos in one folder are chosen in the local tab, but
 * the play button allows at most five. The multi-player plays the five side by side, a home press
 * moves each running video into its own float window, and a return to the app takes them back with
 * their positions kept. The main looper is idled between steps so posted work runs before each
 * check.
 */
package com.talrolio.android.nil.sec.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.sec.ui.activity.FloatWindowTest;
import com.talrolio.android.nil.ui.fragment.LocalTab;
import com.talrolio.moboplayer_release.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MultiWindowPlayTest {

	@Test
	public void checkedVideosOfAFolderPlayTogetherAndMoveToWindowsOnHome() throws Exception {
		for (String name : new String[]{"a", "b", "c", "d", "e", "f"}) {
			LocalTab.video("Movies/" + name + ".mp4", 20000);
		}
		LocalTab tab = LocalTab.open();
		tab.tap("Movies");
		// The long press starts choosing with a; the taps below add b to f, six in all.
		tab.longPress("a");
		for (String name : new String[]{"b", "c", "d", "e", "f"}) {
			tab.tap(name);
		}
		// More than five videos can't play at once.
		assertFalse(tab.root.findViewById(R.id.multi_btn).isEnabled());
		// Tapping f again unchecks it, leaving five.
		tab.tap("f");
		assertTrue(tab.root.findViewById(R.id.multi_btn).isEnabled());
		tab.click(R.id.multi_btn);
		@SuppressWarnings("unchecked")
		ActivityController<MultiPlayerActivity> controller = (ActivityController<MultiPlayerActivity>) AppRunner.start(AppRunner.waitForStartedActivity(2000));
		MultiPlayerActivity multi = controller.get();
		// The hardware decoding note comes first.
		LocalTab.dialogClick(R.id.dialog_full_refresh_ok);
		LinearLayout players = (LinearLayout) multi.findViewById(R.id.multi_player_video_layout);
		assertEquals(5, players.getChildCount());
		for (MultiPlayerContraller player : multi.videoContrallerList) {
			assertTrue(player.moboVideoView.isPlaying());
		}
		multi.videoContrallerList.get(1).multi_player_item_close.performClick();
		assertEquals(4, players.getChildCount());

		// Home: the videos go on in float windows, one per video.
		multi.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		LocalTab.idle();
		controller.pause().stop();
		LocalTab.idle();
		List<FrameLayout> windows = FloatWindowTest.windows();
		assertEquals(5, windows.size());
		for (FrameLayout window : windows) {
			assertTrue(FloatWindowTest.video(window).isPlaying());
		}
		// Advances the main looper's clock by 3000 ms while the windows play. The check below
		// divides each position by 1000, so any position from 3000 to 3999 ms passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

		// Back in the app each video plays on in the page where its window was.
		controller.restart().start().resume();
		LocalTab.idle();
		assertTrue(FloatWindowTest.windows().isEmpty());
		assertEquals(5, players.getChildCount());
		for (MultiPlayerContraller player : multi.videoContrallerList) {
			assertEquals(3, player.moboVideoView.getCurrentPosition() / 1000);
		}
	}
}
