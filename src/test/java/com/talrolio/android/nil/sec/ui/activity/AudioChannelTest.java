/*
 * Checks the player's audio track and channel dialog. Picking a track or a channel changes the
 * track index and the left and right volumes held by the video view. OK keeps the choice, and
 * Cancel brings back the state the dialog opened with. A PlayerTest instance starts the player and
 * clicks its buttons, and its leave tears the player down after the test.
 */
package com.talrolio.android.nil.sec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.TestMedia;
import com.talrolio.moboplayer_release.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioChannelTest {

	/**
	 * Only PlayerTest's helpers and state are used here, not its own tests; leave must run after
	 * each test so the player activity is destroyed.
	 */
	final PlayerTest t = new PlayerTest();

	@After
	public void leave() {
		t.leave();
	}

	/** What the stand-in player plays: "track left right". */
	String heard() {
		// The fields are read by reflection, so renaming audioTrack, leftVolume or rightVolume
		// breaks this string. For example, track 1 at full volume on both sides reads "1 1.0 1.0".
		Object view = t.p.mMoboVideoView;
		return ReflectionHelpers.getField(view, "audioTrack") + " " + ReflectionHelpers.getField(view, "leftVolume") + " "
				+ ReflectionHelpers.getField(view, "rightVolume");
	}

	@Test
	public void trackAndChannelChoicesChangeWhatPlaysAndCancelTakesThemBack() throws Exception {
		t.play(0, TestMedia.mp4(new File(t.movies, "a.mp4"), 20000, 1 << 20, 640, 360, 2));
		t.click(R.id.player_normal_audio_track);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView tracks = (ListView) dialog.findViewById(R.id.track_select_list);
		// The dialog must offer exactly two tracks for the picks of index 1 and 0 below.
		assertEquals(2, tracks.getAdapter().getCount());
		tracks.performItemClick(null, 1, 1);
		// The track switch is polled for, because it does not show up at once after the click.
		assertTrue(AppRunner.waitFor(() -> heard().equals("1 1.0 1.0"), 2000));
		dialog.findViewById(R.id.audio_channel_title).performClick();
		// Right only mutes the left side, giving volumes 0.0 and 1.0 while track 1 stays.
		dialog.findViewById(R.id.audio_channel_right_only).performClick();
		assertEquals("1 0.0 1.0", heard());
		dialog.findViewById(R.id.audio_channel_ok).performClick();

		// Cancel puts back what the dialog opened with.
		t.click(R.id.player_normal_audio_track);
		dialog = ShadowDialog.getLatestDialog();
		((ListView) dialog.findViewById(R.id.track_select_list)).performItemClick(null, 0, 0);
		assertTrue(AppRunner.waitFor(() -> heard().startsWith("0 "), 2000));
		dialog.findViewById(R.id.audio_channel_title).performClick();
		dialog.findViewById(R.id.audio_channel_left_only).performClick();
		dialog.findViewById(R.id.audio_channel_cancel).performClick();
		// Track 0 and left only were picked in this dialog, yet after Cancel the choice confirmed
		// earlier, track 1 right only, is back.
		assertTrue(AppRunner.waitFor(() -> heard().equals("1 0.0 1.0"), 2000));
	}
}
