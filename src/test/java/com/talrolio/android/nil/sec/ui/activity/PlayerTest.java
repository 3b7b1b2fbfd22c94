/*
 * Robolectric tests that drive the video player through its real screens, from the local tab's tap
 * on a video down to the controls, gestures, keys, menus, dialogs and subtitles. Each test builds
 * its own MP4 files in the Movies folder and opens the player with play(), which stores the
 * activity and its controller in fields that every helper and the @After method then use. Time
 * passes only when advance() idles the main looper, so checks of playback position come after an
 * explicit advance, and checks of what the once-a-second refresh shows poll through waitForText.
 * Playback is read back as whole seconds of the video view's position.
 */
package com.talrolio.android.nil.sec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.talrolio.android.nil.ui.fragment.LocalTab.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.TestMedia;
import com.talrolio.android.nil.sec.ui.view.SpeedSeekBar;
import com.talrolio.android.nil.ui.view.ImageEditView;
import com.talrolio.android.nil.ui.fragment.LocalTab;
import com.talrolio.android.nil.ui.view.StrokeTextView;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.SubtitleBackend;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * Every video, subtitle and downloaded file in these tests lives here, next to each other, so
	 * the player can find a subtitle by the video's folder.
	 */
	final File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
	/**
	 * Set by play() and read by every helper; null until a test starts the player.
	 */
	ActivityPlayerNormal p;
	LocalTab tab;
	/**
	 * Kept so leave() can end the activity's lifecycle and the subtitle test can pause, stop and
	 * restart it around the file browser.
	 */
	ActivityController<ActivityPlayerNormal> controller;

	/** Leaves the player, which closes what it opened (its subtitles among them). */
	@After
	public void leave() {
		// A test that fails before play() reaches AppRunner.start leaves the controller null, so
		// there is nothing to close.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** From the app's start: the local tab's folder of the videos, a tap on the one at index starts the player. */
	@SuppressWarnings("unchecked")
	ActivityPlayerNormal play(int index, File... videos) throws Exception {
		tab = LocalTab.open();
		tab.tap(videos[0].getParentFile().getName());
		// The regex strips only the last extension, so "a.mp4" is tapped as "a", the name the list
		// shows.
		tab.tap(videos[index].getName().replaceFirst("\\.[^.]*$", ""));
		// The cast is unchecked because AppRunner.start returns a controller for whatever activity
		// the intent names; the 2000 waits for the tab's tap to start the player.
		controller = (ActivityController<ActivityPlayerNormal>) AppRunner.start(AppRunner.waitForStartedActivity(2000));
		p = controller.get();
		// The device turns to the landscape the player asks for.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, p.getRequestedOrientation());
		// Setting the qualifier alone does not reach the running activity; the configuration
		// change below makes it lay itself out again in landscape.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(p.getResources().getConfiguration());
		idle();
		return p;
	}

	File video(String name, int ms) throws Exception {
		// The 640 is the width the screenshot test later reads back from the saved image.
		return TestMedia.mp4(new File(movies, name), ms, 1 << 20, 640, 360);
	}

	/** Lets playback run for ms of the device's time. */
	static void advance(long ms) {
		// Only the main looper's clock moves, so playback, the refresh of labels and timers all
		// advance together by exactly ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void click(int id) {
		p.findViewById(id).performClick();
		idle();
	}

	String text(int id) {
		return ((TextView) p.findViewById(id)).getText().toString().trim();
	}

	int seconds() {
		// Integer division truncates, so 2999 ms reads as 2 and a check of 5 holds anywhere from
		// 5000 to 5999 ms.
		return p.mMoboVideoView.getCurrentPosition() / 1000;
	}

	/** Waits for the player's once-a-second refresh to show the text. */
	void waitForText(int id, String expected) throws Exception {
		assertTrue(expected + " != " + text(id), AppRunner.waitFor(() -> text(id).equals(expected), 3000));
	}

	/** A finger drag over the video from (x0, y0) by (dx, dy) in steps. */
	void drag(float x0, float y0, float dx, float dy, int steps) {
		View touch = p.findViewById(R.id.player_normal_touch_view);
		// All events share this down time; each move is 20 ms after the last so the view sees a
		// real drag, not a tap.
		long t = SystemClock.uptimeMillis();
		touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= steps; i++) {
			// Positions step evenly toward the end point: drag(150, 250, 84, 0, 2) moves to x 192
			// then 234 at t+20 and t+40, and lets go at 234 at t+60.
			touch.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + dx * i / steps, y0 + dy * i / steps, 0));
		}
		touch.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 20 + 20, MotionEvent.ACTION_UP, x0 + dx, y0 + dy, 0));
		idle();
	}

	@Test
	public void playsPausesSeeksAndMovesThroughTheList() throws Exception {
		play(0, video("a.mp4", 20000), video("b.mp4", 20000));
		assertEquals("a", text(R.id.player_normal_video_name));
		advance(2000);
		waitForText(R.id.player_normal_time_info, "00:00:02/00:00:20");

		click(R.id.player_normal_play);
		// While paused, three seconds of device time leave the position at 2.
		advance(3000);
		assertEquals(2, seconds());
		click(R.id.player_normal_play);
		assertTrue(p.mMoboVideoView.isPlaying());

		slide((SeekBar) p.findViewById(R.id.player_normal_seek_bar), 10);
		assertEquals(10, seconds());
		// A horizontal drag of 84 pixels over the video seeks forward from the 10 s the slide set.
		drag(150, 250, 84, 0, 2);
		assertTrue(seconds() > 10);

		// A long press on fast forward moves to the next video in the list, b, rather than
		// seeking.
		p.findViewById(R.id.player_normal_fast_forward).performLongClick();
		idle();
		assertEquals("b", text(R.id.player_normal_video_name));
		click(R.id.player_normal_play_list_but);
		ListView list = (ListView) p.findViewById(R.id.player_normal_play_list);
		list.performItemClick(null, 0, 0);
		idle();
		assertEquals("a", text(R.id.player_normal_video_name));

		// Loop off: the end of a plays b, the end of the last one closes the player.
		advance(19500);
		waitForText(R.id.player_normal_video_name, "b");
		advance(19500);
		assertTrue(AppRunner.waitFor(() -> p.isFinishing(), 3000));
	}

	@Test
	public void speedScaleRotateAndDecoder() throws Exception {
		play(0, video("a.mp4", 200000));
		click(R.id.player_normal_scale);
		click(R.id.player_scale_4);
		// The scale buttons set the video view's layout size, so the ratio of its width to height
		// shows which one took effect, within 0.01.
		assertEquals(4 / 3f, (float) p.mMoboVideoView.getLayoutParams().width / p.mMoboVideoView.getLayoutParams().height, 0.01);
		click(R.id.player_scale_16);
		assertEquals(16 / 9f, (float) p.mMoboVideoView.getLayoutParams().width / p.mMoboVideoView.getLayoutParams().height, 0.01);
		click(R.id.player_normal_more);
		SpeedSeekBar speedBar = (SpeedSeekBar) p.findViewById(R.id.player_speed_seekbar);
		// The tap lands three quarters of the way along the bar's track, the bar's width less the
		// width of its thumb drawable.
		float x = (speedBar.getWidth() - p.getResources().getDrawable(R.drawable.play_ab_btn_a).getIntrinsicWidth()) * 3 / 4f;
		long t = SystemClock.uptimeMillis();
		speedBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		speedBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 10, 0));
		idle();
		float speed = speedBar.getProgress();
		assertTrue(speed > 2);
		assertEquals(speed + "x", text(R.id.player_speed_seekbar_text));
		int before = seconds();
		advance(2000);
		// Playback at the chosen speed moves the position by about twice the speed over 2 s, for
		// example 6 s at 3x, with one second of slack for truncation.
		assertEquals(before + (int) (2 * speed), seconds(), 1);
		assertEquals(MoboVideoView.decode_mode_soft, p.mMoboVideoView.getDecodeMode());
		// a screenshot in soft decoding: the frame and the buttons under it fit in the dialog
		click(R.id.player_normal_screenshot);
		Dialog shot = ShadowDialog.getLatestDialog();
		ImageEditView image = (ImageEditView) shot.findViewById(R.id.dialog_screenshot_image);
		assertTrue(AppRunner.waitFor(() -> image.getEditBitmap() != null, 3000));
		assertTrue(image.getEditBitmap().getHeight() + shot.findViewById(R.id.dialog_screenshot_bottom_ly).getHeight()
				<= shot.getWindow().getAttributes().height);
		shot.cancel();
		idle();

		click(R.id.player_more_menu_surface_rotation);
		// One press of the rotation item turns the picture by 90 degrees.
		assertEquals(90, p.mMoboVideoView.getRotateAngle());
		click(R.id.player_more_menu_soft_play);
		// The soft play item toggles the decoder away from the soft mode checked above.
		assertEquals(MoboVideoView.decode_mode_hard, p.mMoboVideoView.getDecodeMode());
		click(R.id.player_more_menu_setting);
		// Choosing portrait in the settings is what makes the rotation button ask for portrait in
		// the check below.
		click(R.id.setting_play_screen_rotation_portrait);
		click(R.id.player_more_menu_close);
		click(R.id.player_normal_screen_rotation);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
	}

	@Test
	public void gesturesLockAndKeys() throws Exception {
		play(0, video("a.mp4", 200000));
		AudioManager audio = (AudioManager) p.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Vertical drags on the right side (x 400) change the music stream's volume; those near
		// the left edge (x 20) change the window's brightness.
		drag(400, 250, 0, -150, 12);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
		// This first drag up sets a brightness on the window, so the drag down that follows has a
		// set value to fall from.
		drag(20, 250, 0, -150, 12);
		float brightness = p.getWindow().getAttributes().screenBrightness;
		drag(20, 100, 0, 150, 12);
		assertTrue(p.getWindow().getAttributes().screenBrightness < brightness);

		int at = seconds();
		click(R.id.player_normal_lock_screen);
		// While locked, the same drag that seeks elsewhere leaves the position unchanged.
		drag(150, 250, 84, 0, 2);
		assertEquals(at, seconds());
		click(R.id.player_normal_unlock_button);
		drag(150, 250, 84, 0, 2);
		assertTrue(seconds() > at);

		key(KeyEvent.KEYCODE_SPACE);
		assertFalse(p.mMoboVideoView.isPlaying());
		key(KeyEvent.KEYCODE_SPACE);
		assertTrue(p.mMoboVideoView.isPlaying());
		at = seconds();
		// The right arrow seeks forward by 5 s.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(at + 5, seconds());
		click(R.id.player_normal_more);
		click(R.id.player_more_menu_setting);
		// With this setting the volume keys seek instead of changing the volume: up adds 5 s and
		// down takes 5 s off.
		click(R.id.setting_play_volume_key_setting_progress);
		click(R.id.player_more_menu_close);
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(at + 10, seconds());
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(at + 5, seconds());
		// Ctrl held with W closes the player.
		key(KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_W);
		assertTrue(p.isFinishing());
	}

	/** Presses the keys together, as on a keyboard. */
	void key(int... codes) {
		// All keys go down before any goes up, so a modifier such as Ctrl is still held when the
		// second key arrives.
		for (int code : codes) {
			p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		}
		for (int code : codes) {
			p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		idle();
	}

	@Test
	public void abLoopSkipStepAndTimedClose() throws Exception {
		play(0, video("a.mp4", 20000), video("b.mp4", 20000));
		advance(5000);
		click(R.id.player_normal_more);
		// The A point is taken at 5 s when the AB loop starts; the B button two seconds later
		// gives the 5 to 7 s range shown below.
		click(R.id.player_more_menu_loop_ab);
		advance(2000);
		click(R.id.player_normal_b_value);
		assertEquals("00:00:05~00:00:07", text(R.id.player_normal_ab_time_value));
		advance(2500);
		// 2.5 s after B was set the position has passed 7 s, so the loop must have jumped back to
		// A at 5 s.
		assertTrue(AppRunner.waitFor(() -> seconds() == 5, 3000));
		click(R.id.player_normal_close_ab_loop);

		click(R.id.player_normal_more);
		click(R.id.player_more_menu_setting);
		click(R.id.setting_fast_forward_time_layout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_seconds_edit)).setText("7");
		dialog.findViewById(R.id.dialog_ok).performClick();
		int at = seconds();
		click(R.id.player_normal_fast_forward);
		assertEquals(at + 7, seconds());

		click(R.id.player_normal_more);
		click(R.id.player_more_menu_timed_close);
		dialog = ShadowDialog.getLatestDialog();
		NumberPicker minutes = (NumberPicker) dialog.findViewById(R.id.close_time_minute);
		minutes.setValue(1);
		((NumberPicker.OnValueChangeListener) ReflectionHelpers.getField(minutes, "mOnValueChangeListener")).onValueChange(minutes, 0, 1);
		// Closing after the current video, together with the one minute, is what makes the player
		// finish at the end of a instead of going on to b.
		dialog.findViewById(R.id.dialog_close_after_this_one_layout).performClick();
		dialog.findViewById(R.id.dialog_close_time_ok).performClick();
		assertTrue(p.mMoboVideoView.isPlaying());
		assertTrue(AppRunner.waitFor(() -> text(R.id.player_more_menu_timed_close_title).startsWith("0:0:5"), 3000));
		advance(20000);
		assertTrue(AppRunner.waitFor(() -> p.isFinishing(), 3000));
		// The name still reads a, so b never started before the player closed.
		assertEquals("a", text(R.id.player_normal_video_name));
	}

	@Test
	public void subtitlesFollowPlaybackWithDelayStyleSizeAndPosition() throws Exception {
		File a = video("a.mp4", 20000);
		// Two cues: Hello from 1 to 3 s and World from 4 to 6 s.
		TestMedia.text(new File(movies, "a.srt"), "1\n00:00:01,000 --> 00:00:03,000\nHello\n\n2\n00:00:04,000 --> 00:00:06,000\nWorld\n");
		play(0, a);
		advance(1500);
		waitForText(R.id.player_normal_subtitle_label, "Hello");
		// Ctrl with the right arrow jumps to the start of the next cue, 4 s here, and Ctrl with
		// the left arrow back to the previous one at 1 s.
		key(KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(4, seconds());
		waitForText(R.id.player_normal_subtitle_label, "World");
		key(KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(1, seconds());

		TestMedia.text(new File(movies, "x.ass"), "[Events]\nFormat: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n"
				+ "Dialogue: 0,0:00:08.00,0:00:12.00,Default,,0,0,0,,{\\b1}Picked\n");
		click(R.id.player_normal_subtitle);
		ShadowDialog.getLatestDialog().findViewById(R.id.subtitle_browser).performClick();
		// Choosing the browser starts another activity, so the player is taken through pause and
		// stop as the system would, then restarted once the file is picked.
		controller.pause().stop();
		ActivitySDCardFileBrowser browser = AppRunner.startNext(ActivitySDCardFileBrowser.class);
		RecyclerView files = (RecyclerView) browser.findViewById(R.id.fb_all_list);
		// The row at index 1 of the browser's list is taken as the picked subtitle file.
		files.getChildAt(1).performClick();
		controller.restart();
		AppRunner.finished(browser, p);
		controller.resume();
		// Back from the browser the player reopens the video where it was (4 s), paused as the dialog left it.
		click(R.id.player_normal_play);
		// From the 4 s it stopped at, 5 s more gives 9 s, inside the picked cue.
		advance(5000);
		waitForText(R.id.player_normal_subtitle_label, "Picked");

		click(R.id.player_normal_subtitle);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.subtitle_adjust_title).performClick();
		for (int i = 0; i < 5; i++) {
			dialog.findViewById(R.id.subtitle_adjust_increase).performClick();
		}
		// A sign alone is no offset: the box shows the offset again.
		EditText diff = (EditText) dialog.findViewById(R.id.subtitle_adjust_diff);
		String offset = diff.getText().toString();
		diff.setText("-");
		// Confirming a lone minus sign is rejected, and the box goes back to the offset the five
		// presses gave.
		diff.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(offset, diff.getText().toString());
		((Spinner) dialog.findViewById(R.id.subtitle_style_spinner)).setSelection(1);
		idle();
		slide((SeekBar) dialog.findViewById(R.id.subtitle_font_size_seek_bar), 100);
		slide((SeekBar) dialog.findViewById(R.id.subtitle_seek_bar), 50);
		dialog.findViewById(R.id.subtitle_ok).performClick();
		idle();
		StrokeTextView label = (StrokeTextView) p.findViewById(R.id.player_normal_subtitle_label);
		assertEquals(Color.YELLOW, label.getCurrentTextColor());
		// A font size of 100 on the bar gives 34 scaled pixels, within 0.5.
		assertEquals(34, label.getTextSize() / p.getResources().getDisplayMetrics().scaledDensity, 0.5);
		assertTrue(label.getPaddingBottom() > Global.dip2px(p, 50));
		// From about 9 s, 4 s more gives 13 s, past the cue's end unless the delay is applied.
		advance(4000);
		// 13 s less the 1.5 s delay still shows the picked line.
		waitForText(R.id.player_normal_subtitle_label, "Picked");
	}

	/** Drags a seek bar to progress and lets go. */
	static void slide(SeekBar bar, int progress) {
		// setProgress alone does not report a finished drag, so the listener's onStopTrackingTouch
		// is called to make the player act; the tests treat progress as seconds, so 10 seeks to 10
		// s.
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void onlineSubtitleSearchAndDownload() throws Exception {
		// The archive holds the subtitle and a second file; only the subtitle is expected beside
		// the video after the download.
		SubtitleBackend.add("Moon 1969 English", "moon.en.zip", "moon.en.srt", "1\n00:00:00,500 --> 00:00:09,000\nOnline line\n", "read.txt", "-");
		SubtitleBackend.add("Sun", "sun.srt", "sun.srt", "1\n00:00:00,500 --> 00:00:09,000\nSun\n");
		try {
			play(0, video("Moon.mp4", 20000));
			click(R.id.player_normal_subtitle);
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(R.id.subtitle_download_title).performClick();
			dialog.findViewById(R.id.subtitle_search_button).performClick();
			ListView results = (ListView) dialog.findViewById(R.id.subtitle_search_list);
			assertTrue(AppRunner.waitFor(() -> results.isShown(), 5000));
			// The search is by the video's name, Moon, so of the two entries only the matching one
			// is listed.
			assertEquals(1, results.getAdapter().getCount());
			results.performItemClick(null, 0, 0);
			dialog.findViewById(R.id.subtitle_download_notify_text).performClick();
			assertTrue(AppRunner.waitFor(() -> !dialog.isShowing(), 5000));
			assertTrue(new File(movies, "moon.en.srt").isFile());
			advance(1000);
			waitForText(R.id.player_normal_subtitle_label, "Online line");
		} finally {
			// The stub's catalogue is shared, so it is emptied even when an assert fails.
			SubtitleBackend.catalogue.clear();
		}
	}

	@Test
	public void screenshotSavesAnImageAndOffersShare() throws Exception {
		File a = video("a.mp4", 20000);
		play(0, a);
		advance(3000);
		p.findViewById(R.id.player_normal_screenshot).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Enter saves, but not before the frame is there
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Enter pressed before the frame arrives does not save or close the dialog.
		assertTrue(dialog.isShowing());
		idle();
		// The player stays paused while the screenshot dialog is open.
		assertFalse(p.mMoboVideoView.isPlaying());
		View share = dialog.findViewById(R.id.dialog_screenshot_share_to);
		assertTrue(AppRunner.waitFor(share::isEnabled, 3000));
		// The saved file is named by the video's path and the 3 s the frame was taken at, and its
		// width matches the video's 640.
		File shot = new File(Global.getScreenShotPathOf(a.getPath(), 3));
		assertEquals(640, BitmapFactory.decodeFile(shot.getPath()).getWidth());
		share.performClick();
		idle();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing() && offer.findViewById(R.id.share_system).isShown());
		offer.findViewById(R.id.dialog_ok).performClick();
		// Confirming the share offer resumes playback.
		assertTrue(p.mMoboVideoView.isPlaying());
	}

	@Test
	public void loopModesDecideWhatFollowsTheEnd() throws Exception {
		// Index 1 starts the player on b, the last of the list.
		play(1, video("a.mp4", 5000), video("b.mp4", 5000));
		loop(R.id.player_more_menu_loop_list);
		advance(4500);
		// With list looping, the end of the last video wraps to the first, a.
		waitForText(R.id.player_normal_video_name, "a");
		loop(R.id.player_more_menu_loop_single);
		advance(4500);
		// Single loop restarts the same video at 0 instead of moving on.
		assertTrue(AppRunner.waitFor(() -> seconds() == 0, 3000));
		assertEquals("a", text(R.id.player_normal_video_name));
		loop(R.id.player_more_menu_single_play);
		advance(4500);
		assertTrue(AppRunner.waitFor(() -> p.isFinishing(), 3000));
	}

	void loop(int mode) {
		click(R.id.player_normal_more);
		click(mode);
		click(R.id.player_more_menu_close);
	}

	@Test
	public void speedAndSeekStayInBounds() throws Exception {
		play(0, video("a.mp4", 20000), video("b.mp4", 20000));
		click(R.id.player_normal_more);
		click(R.id.speed_quick_switch_ly);
		click(R.id.player_more_menu_close);
		assertTrue(p.findViewById(R.id.player_speed_plus).isShown());
		// 14 presses up and then 16 down are used to reach the ends; the asserts pin them at 4.00x
		// and 0.25x.
		for (int i = 0; i < 14; i++) {
			click(R.id.player_speed_plus);
		}
		assertEquals("4.00x", text(R.id.player_speed_value));
		for (int i = 0; i < 16; i++) {
			click(R.id.player_speed_minus);
		}
		assertEquals("0.25x", text(R.id.player_speed_value));
		// Tapping the value resets the speed to 1.00x.
		click(R.id.player_speed_value);
		assertEquals("1.00x", text(R.id.player_speed_value));

		advance(2000);
		click(R.id.player_normal_fast_backward);
		// Fast backward from 2 s stops at 0 rather than going negative.
		assertEquals(0, seconds());
		slide((SeekBar) p.findViewById(R.id.player_normal_seek_bar), 19);
		// Fast forward from 19 s of a 20 s video goes past the end and moves on to b.
		click(R.id.player_normal_fast_forward);
		assertEquals("b", text(R.id.player_normal_video_name));
	}
}
