/*
 * Checks casting from the player. The cast button opens a picker of the renderers known to
 * DmrDeviceManager, and picking one pushes the video there at the phone's position while local
 * playback pauses. Change moves playback to another renderer, and stop ends it. The renderers
 * added in a test are removed after it, along with the player, so none are left registered for
 * later tests.
 */
package com.talrolio.android.nil.sec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevik.dlna.new_sdk.device.DmrDevice;
import com.jalrevik.dlna.new_sdk.device.DmrDeviceManager;
import com.talrolio.android.nil.AppRunner;
import com.talrolio.moboplayer_release.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DlnaCastTest {

	final PlayerTest t = new PlayerTest();
	/**
	 * Rows are matched by each renderer's toString, which must equal the label the picker shows.
	 */
	final DmrDevice tv = new DmrDevice("Living room TV"), bedroom = new DmrDevice("Bedroom");

	@After
	public void leave() {
		t.leave();
		DmrDeviceManager.removeRenderer(tv);
		DmrDeviceManager.removeRenderer(bedroom);
	}

	/** Opens the picker from the cast button and waits for it to list the renderers. */
	ListView picker(int count) throws Exception {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		// The list fills later, so this polls for up to 3 s until it holds exactly count rows.
		assertTrue(AppRunner.waitFor(() -> list.getAdapter().getCount() == count, 3000));
		return list;
	}

	void pick(ListView list, DmrDevice device) throws Exception {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built from the adapter rather than taken from the ListView's children,
			// so rows not laid out are still found.
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.textView1)).getText().equals(device.toString())) {
				list.performItemClick(row, i, i);
				// Pushed, played and sought to where the phone was.
				assertTrue(AppRunner.waitFor(() -> device.isPlaying() && device.getPositionMs() / 1000 == 6, 5000));
				return;
			}
		}
		throw new AssertionError(device + " not listed");
	}

	@Test
	public void castPushesTheVideoToThePickedRendererAtTheCurrentTime() throws Exception {
		File a = t.video("a.mp4", 20000);
		DmrDeviceManager.addRenderer(tv);
		t.play(0, a);
		PlayerTest.advance(6000);
		t.waitForText(R.id.player_normal_time_info, "00:00:06/00:00:20");
		t.click(R.id.player_normal_dlna);
		ListView list = picker(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The title tells the renderer picker apart from other dialogs.
		assertEquals(t.p.getString(R.string.dialog_dlna_selected), ((TextView) dialog.findViewById(R.id.dialog_title)).getText());
		// A renderer that comes up while the picker is open is listed too.
		DmrDeviceManager.addRenderer(bedroom);
		picker(2);
		pick(list, tv);
		// The phone pauses and shows the cast panel while the renderer plays.
		assertFalse(t.p.mMoboVideoView.isPlaying());
		assertTrue(t.p.findViewById(R.id.dlna_layout).isShown());

		t.click(R.id.dlna_change);
		// Change reopens the picker with both renderers, and the phone's position is still 6 s
		// because it stayed paused.
		pick(picker(2), bedroom);
		t.click(R.id.dlna_stop);
		assertTrue(AppRunner.waitFor(() -> !bedroom.isPlaying(), 3000));
		assertFalse(t.p.findViewById(R.id.dlna_layout).isShown());
	}
}
