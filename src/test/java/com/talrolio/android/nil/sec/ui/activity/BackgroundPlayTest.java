/*
 * Checks that, with background play switched on, leaving the player hands playback to the
 * background audio service and its notification. The notification's buttons go to next, pause,
 * previous, full screen and close. The tests start playback through PlayerTest, stop the activity
 * as Home would, and then feed each service intent Robolectric recorded into the service.
 * Robolectric records started services rather than running them. The notification's big view is
 * inflated to read its title and progress text and to tap its buttons, and each tap is followed by
 * another round of delivery.
 */
package com.talrolio.android.nil.sec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.ui.fragment.LocalTab;
import com.talrolio.android.nil.backgroundplayer.BackgroundPlayerLib;
import com.talrolio.moboplayer_release.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPlayTest {

	final PlayerTest t = new PlayerTest();

	@After
	public void leave() {
		t.leave();
	}

	/** Plays a and b from the local tab, turns background play on at 5 s and leaves the player (Home). */
	void playAndLeave(boolean ab) throws Exception {
		// Both videos last 20 s, so next and previous have somewhere to go.
		t.play(0, t.video("a.mp4", 20000), t.video("b.mp4", 20000));
		PlayerTest.advance(5000);
		t.waitForText(R.id.player_normal_time_info, "00:00:05/00:00:20");
		if (ab) {
			t.click(R.id.player_normal_more);
			// A is set where the loop is turned on, at 5 s, and B two seconds later.
			t.click(R.id.player_more_menu_loop_ab);
			PlayerTest.advance(2000);
			t.click(R.id.player_normal_b_value);
		}
		t.click(R.id.player_normal_more);
		t.click(R.id.player_more_menu_setting);
		t.click(R.id.setting_background_play);
		t.click(R.id.player_more_menu_close);
		// Stopping the activity is what hands playback over; the intents this starts are delivered
		// right after.
		t.controller.pause().stop();
		startedServices();
	}

	/** Hands the intents started for the service (by the player or the notification's buttons) to it, as Android does. */
	static void startedServices() {
		Intent intent;
		// The loop drains the queue, so intents started while earlier ones are handled get
		// delivered too. Every intent is passed flags 0 and start id 1.
		while ((intent = shadowOf(AppRunner.app()).getNextStartedService()) != null) {
			BackgroundPlayerLib.getInstance().getAudioPlayerService().onStartCommand(intent, 0, 1);
		}
		// Lets the main looper run the work the service posted.
		LocalTab.idle();
	}

	static Notification notification() {
		NotificationManager manager = (NotificationManager) AppRunner.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns null once the service has cancelled its notification, which the tests check
		// after full screen and close.
		return shadowOf(manager).getNotification(111);
	}

	/** The notification's big view as the status bar shows it. */
	static View shown() {
		// The RemoteViews are applied to a new parent on every call, so each call inflates a fresh
		// tree showing the latest notification.
		return notification().bigContentView.apply(AppRunner.app(), new FrameLayout(AppRunner.app()));
	}

	static String shownText() {
		View view = shown();
		return ((TextView) view.findViewById(R.id.notify_ap_video_name)).getText() + " "
				+ ((TextView) view.findViewById(R.id.notify_ap_progress)).getText();
	}

	/** Waits for the service's once-a-second refresh to show the text. */
	static void waitForShown(String expected) throws Exception {
		assertTrue(expected + " != " + shownText(), AppRunner.waitFor(() -> expected.equals(shownText()), 5000));
	}

	static void tap(int id) {
		// Clicking the inflated button fires its pending intent, which is recorded as a started
		// service and delivered by startedServices.
		shown().findViewById(id).performClick();
		startedServices();
	}

	@Test
	public void leavingThePlayerKeepsTheAudioGoingWithItsNotification() throws Exception {
		playAndLeave(false);
		// The player lets go of its video view once playback moves to the background.
		assertTrue(t.p.mMoboVideoView == null);
		PlayerTest.advance(3000);
		// 5 s at the hand-off plus 3 s in the background gives 00:00:08.
		waitForShown("a 00:00:08/00:00:20");
		tap(R.id.notify_ap_next_layout);
		PlayerTest.advance(1000);
		waitForShown("b 00:00:01/00:00:20");
		tap(R.id.notify_ap_pause_layout);
		PlayerTest.advance(3000);
		// Waits longer than one refresh with no condition, so the text would have moved on if
		// playback had gone on while paused.
		AppRunner.waitFor(() -> false, 1100);
		assertEquals("b 00:00:01/00:00:20", shownText());
		tap(R.id.notify_ap_pause_layout);
		// After resume and previous, a's kept 8 s plus the 2 s advanced below gives 00:00:10.
		tap(R.id.notify_ap_last_layout);
		PlayerTest.advance(2000);
		// a goes on from where the background player left it.
		waitForShown("a 00:00:10/00:00:20");

		tap(R.id.notify_ap_full_layout);
		Intent full = shadowOf(AppRunner.app()).getNextStartedActivity();
		assertEquals(ActivityPlayerNormal.class.getName(), full.getComponent().getClassName());
		// Full screen cancels the notification before the player is back.
		assertTrue(notification() == null);
		// The player's task comes back to the front.
		t.controller.restart().resume();
		LocalTab.idle();
		assertEquals("a", t.text(R.id.player_normal_video_name));
		assertEquals(10, t.seconds());
		assertTrue(t.p.mMoboVideoView.isPlaying());
	}

	@Test
	public void abLoopGoesOnInTheBackgroundAndCloseEndsIt() throws Exception {
		playAndLeave(true);
		PlayerTest.advance(3000);
		// Without the loop, 3 s past the hand-off at 7 s would show 00:00:10; 00:00:05 shows that
		// playback went back to A.
		waitForShown("a 00:00:05/00:00:20");
		tap(R.id.notify_ap_close_layout);
		assertTrue(notification() == null);
		// Close also takes the service out of the foreground.
		assertTrue(shadowOf(BackgroundPlayerLib.getInstance().getAudioPlayerService()).isForegroundStopped());
	}
}
