/*
 * Tests cutting a playing video into an MP4 clip or a GIF through the player's cut screen. Each
 * test plays a generated 60 s video through a PlayerTest helper. cut() then opens the cut dialog
 * and picks a kind. drag() moves a RangeSeekBar handle by turning seconds on the bar's scale into
 * pixel positions. start() runs the cut and returns its progress dialog once the share dialog has
 * appeared. The helper's leave() runs after each test.
 */
package com.talrolio.android.nil.sec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.ui.fragment.LocalTab;
import com.talrolio.android.view.RangeSeekBar;
import com.talrolio.moboplayer_release.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoCutTest {

	final PlayerTest t = new PlayerTest();

	@After
	public void leave() {
		t.leave();
	}

	/** The cut button, then the kind (first row: GIF, second: video) on the dialog. */
	void cut(int kind) {
		t.click(R.id.player_normal_cut_video);
		LocalTab.dialogClick(kind);
		LocalTab.dialogClick(R.id.dialog_video_cut_ok);
	}

	/** Drags a handle of the cut bar from one second to another of the bar's scale (0..max s). */
	void drag(float from, float to, float max) {
		RangeSeekBar bar = (RangeSeekBar) t.p.findViewById(R.id.trimmaskview);
		float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		// Maps seconds onto the bar's inner width. For example, on a 60 s scale with a 600 px
		// inner width and 10 px left padding, 20 s lands at 10 + 20/60*600 = 210 px.
		float x0 = bar.getPaddingLeft() + from / max * width, x1 = bar.getPaddingLeft() + to / max * width;
		long time = SystemClock.uptimeMillis();
		// Down, move and up at 0, 20 and 40 ms share one downTime and a y of 5, so they form a
		// single drag gesture.
		bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x1, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, x1, 5, 0));
		// Runs pending work so the shown times are updated before the test asserts them.
		LocalTab.idle();
	}

	/** Starts the cut with the default size; returns the progress dialog once the cut has ended and the share dialog shows. */
	Dialog start() throws Exception {
		t.click(R.id.cut_go);
		LocalTab.dialogClick(R.id.dialog_video_cut_ok);
		// The share dialog, recognised by its share_system view, marks the end of the cut. The
		// wait lasts at most 5000 ms.
		assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.share_system) != null, 5000));
		// The progress dialog is no longer the latest one, so it is looked up among all shown
		// dialogs. By this point it must have been dismissed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(R.id.dialog_cut_progress_value) != null) {
				assertFalse(dialog.isShowing());
				return dialog;
			}
		}
		throw new AssertionError("no progress shown");
	}

	@Test
	public void cutMakesAClipThatTheCutVideoListShows() throws Exception {
		File a = t.video("a.mp4", 60000);
		t.play(0, a);
		cut(R.id.dialog_select_layout2);
		drag(0, 20, 60);
		// A clip is 10 s at least.
		drag(60, 25, 60);
		assertEquals("00:00:20", t.text(R.id.cut_low_time));
		assertEquals("00:00:30", t.text(R.id.cut_hight_time));
		Dialog progress = start();
		assertEquals("100%", ((TextView) progress.findViewById(R.id.dialog_cut_progress_value)).getText().toString());
		File[] clips = new File(Global.createCutVideoSavePath()).listFiles();
		assertEquals(1, clips.length);
		// The clip name is the source base name, an underscore and 14 digits.
		assertTrue(clips[0].getName().matches("a_\\d{14}\\.mp4"));
		assertEquals(a.length(), clips[0].length());
		// The share dialog offers the clip; back to the player keeps it.
		LocalTab.dialogClick(R.id.dialog_ok);
		t.click(R.id.cut_back);
		assertTrue(clips[0].exists());

		// Closes the player before switching to the local lists, then drops the controller
		// reference.
		t.controller.pause().stop().destroy();
		t.controller = null;
		LocalTab lists = t.tab.playlists();
		lists.menu(R.string.local_menu_item_refresh);
		LocalTab.dialogClick(R.id.scan_full_layout);
		lists.waitScan();
		// After a full scan, the cut folder shows up as a row with one video. The whole row list
		// is the failure message.
		assertTrue(lists.rows().toString(), lists.rows().contains("VideoCut |1  videos"));
	}

	@Test
	public void gifOfTheChosenSpan() throws Exception {
		t.play(0, t.video("a.mp4", 60000));
		cut(R.id.dialog_select_layout1);
		// A GIF spans 1 to 30 s: the bar shows 30 s.
		drag(0, 10, 30);
		// The upper handle, dragged from 30 s toward 2 s, stops at 11 s, one second above the
		// lower handle at 10 s.
		drag(30, 2, 30);
		assertEquals("00:00:10", t.text(R.id.cut_low_time));
		assertEquals("00:00:11", t.text(R.id.cut_hight_time));
		start();
		File[] gifs = new File(Global.getGifSavePath()).listFiles();
		assertEquals(1, gifs.length);
		assertTrue(gifs[0].getName().matches("a_\\d+\\.gif"));
		// Decodes the GIF and checks that its width is 480 px.
		assertEquals(480, BitmapFactory.decodeFile(gifs[0].getPath()).getWidth());
	}
}
