/*
 * Tests SystemPlayer against a generated 60-second MP4 that ShadowMediaPlayer also knows about.
 * Each test starts the player through AppRunner.start, fires its surface callbacks by hand, and
 * then uses buttons and keys. It checks the player's static mSysMp and the result intent. The
 * controller field carries the running activity from play() to closePlayer.
 */
package com.talrolio.android.nil.noplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.TestMedia;
import com.talrolio.android.nil.noplug.library.MediaLibrary;
import com.talrolio.android.nil.noplug.subtitle.OpensubtitleLib;
import com.talrolio.android.nil.sec.ui.activity.StreamUrlTest;

import java.io.File;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.OpenSubtitlesBackend;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SystemPlayerTest {

	/**
	 * play() sets this; every test must call play before closePlayer runs.
	 */
	ActivityController<? extends Activity> controller;

	@After
	public void closePlayer() {
		// Ends the player's lifecycle after each test.
		controller.pause().stop().destroy();
	}

	/** Started by an explicit Intent with a file, as the older main screen starts it, with its surface shown. */
	SystemPlayer play(String name, long startMs) throws Exception {
		File video = TestMedia.mp4(new File(Environment.getExternalStorageDirectory(), "Movies/" + name), 60000);
		// Robolectric's player only plays data sources registered here; this gives the file a
		// 60000 ms duration with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Intent intent = new Intent(AppRunner.app(), SystemPlayer.class)
				.putExtra("EXT_FILE_PATH", video.getPath()).putExtra("EXT_START_TIME", startMs);
		controller = AppRunner.start(intent);
		SystemPlayer player = (SystemPlayer) controller.get();
		SurfaceHolder holder = player.mSysSufView.getHolder();
		// Robolectric never creates a surface, so surfaceCreated is called by hand and the code
		// waiting for the surface runs.
		for (SurfaceHolder.Callback callback : shadowOf(player.mSysSufView).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Runs the preparing and starting that the player posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	@Test
	public void playsPausesSeeksLocksAndReturnsWhereItStopped() throws Exception {
		SystemPlayer player = play("a.mp4", 5000);
		assertTrue(SystemPlayer.mSysMp.isPlaying());
		// Playback starts at EXT_START_TIME, not at 0.
		assertEquals(5000, SystemPlayer.mSysMp.getCurrentPosition());

		player.findViewById(R.id.BtnPlay).performClick();
		assertFalse(SystemPlayer.mSysMp.isPlaying());
		// While paused, the seek button moves 10 seconds forward: 5000 to 15000, within 50 ms.
		player.findViewById(R.id.BtnSeek).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(15000, SystemPlayer.mSysMp.getCurrentPosition(), 50);
		player.findViewById(R.id.BtnPlay).performClick();
		assertTrue(SystemPlayer.mSysMp.isPlaying());

		// Locked, keys only show the lock tips; unlocked, back ends playing with the position reached.
		View lock = player.findViewById(R.id.ivLockIcon);
		lock.performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.flLockPanel).getVisibility());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// While the lock panel shows, back must not end the player.
		player.dispatchKeyEvent(back);
		assertFalse(player.isFinishing());
		lock.performClick();
		player.dispatchKeyEvent(back);
		assertTrue(player.isFinishing());
		Intent result = shadowOf(player).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
		// The result carries the position reached and the file's total length, so the caller can
		// resume playback from that point.
		assertEquals(15000, result.getLongExtra("EXT_START_TIME", 0), 50);
		assertEquals(60000, result.getLongExtra("EXT_TOTAL_TIME", 0));
		assertFalse(result.getBooleanExtra("next", true));
		assertTrue(result.getStringExtra("video_path").endsWith("Movies/a.mp4"));
	}

	@Test
	public void volumeKeysSeekWhenSetToSeek() throws Exception {
		// This setting makes the volume keys seek; the finally restores the setting even if an
		// assertion fails.
		Global.volumeKeySetting = "volume_key_progress";
		try {
			SystemPlayer player = play("b.mp4", 20000);
			// Up moves 10 seconds forward (20000 to 30000), and down moves back to 20000.
			player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(30000, SystemPlayer.mSysMp.getCurrentPosition(), 50);
			player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(20000, SystemPlayer.mSysMp.getCurrentPosition(), 50);
		} finally {
			Global.volumeKeySetting = "volume_key_valume";
		}
	}

	@Test
	public void searchesSubtitlesOnlineAndShowsThePickedOne() throws Exception {
		StubServers.start();
		// The online search needs a Wi-Fi connection and the stub subtitle server.
		StreamUrlTest.network(ConnectivityManager.TYPE_WIFI);
		OpenSubtitlesBackend.add("Night.Walk.eng.srt", "English", 12, "1\n00:00:00,000 --> 00:01:00,000\nGood night\n");
		OpenSubtitlesBackend.add("Night.Walk.fre.srt", "French", 3, "1\n00:00:00,000 --> 00:01:00,000\nBonne nuit\n");
		OpenSubtitlesBackend.add("Day.Trip.eng.srt", "English", 5, "1\n00:00:00,000 --> 00:01:00,000\nGood day\n");
		// The video as the library's scan lists it.
		MediaLibrary.mediaHashMap = new HashMap<String, MediaLibrary.MediaItem>();
		MediaLibrary.mediaHashMap.put(Environment.getExternalStorageDirectory() + "/Movies/Night Walk.mp4", new MediaLibrary.MediaItem());
		try {
			SystemPlayer player = play("Night Walk.mp4", 0);
			player.findViewById(R.id.BtnOptionPannel).performClick();
			player.findViewById(R.id.subtitle_search_online_but).performClick();
			assertTrue(AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
			AlertDialog found = ShadowAlertDialog.getLatestAlertDialog();
			// Only the two Night.Walk subtitles match the video name; Day.Trip is not listed. Each
			// item shows the file name and the language separated by CRLF.
			assertEquals(2, found.getListView().getAdapter().getCount());
			assertEquals("Night.Walk.fre.srt\r\nFrench", found.getListView().getAdapter().getItem(1).toString());
			// Picking the French entry downloads it, and its single cue covers the whole first
			// minute, so the text shows at position 0.
			shadowOf(found).clickOnItem(1);
			assertTrue(AppRunner.waitFor(() -> "Bonne nuit".equals(AppRunner.text(player, R.id.tvSubtitle)), 10000));

			// A search that finds nothing lists nothing.
			OpenSubtitlesBackend.entries.clear();
			player.findViewById(R.id.subtitle_search_online_but).performClick();
			// The search runs on OpensubtitleLib threads. Joining them makes sure the empty search
			// has finished before the dialog check, with up to 10 seconds per thread.
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread instanceof OpensubtitleLib) {
					thread.join(10000);
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			// An empty result opens no new dialog, so the latest one is still the first.
			assertSame(found, ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			// These statics are shared, so they are reset whatever the outcome.
			OpenSubtitlesBackend.entries.clear();
			MediaLibrary.mediaHashMap = null;
		}
	}
}
