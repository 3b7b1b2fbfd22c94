/*
 * Tests the streaming-URL screen: typing a URL, checking it, a network check and a history list.
 * Static helpers open an ActivityStreaming, type and submit a URL, read the history rows from the
 * adapter, set the clipboard and fake the active network through the ConnectivityManager shadow.
 * assertPlayerStarted consumes the next activity started for result. Each play that should launch
 * the player therefore needs exactly one matching call, or leftover intents spill into later
 * checks. The history outlives the activity instance, as rows(open()) shows, and the newest entry
 * comes first.
 */
package com.talrolio.android.nil.sec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil_release.net.bean.BottomMenuStatus;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StreamUrlTest {

	/**
	 * A and B use different schemes and both are accepted. The order they are played in shows up
	 * in the history as newest-first.
	 */
	static final String A = "rtsp://video.videoapp.example/live/a";
	static final String B = "http://video.videoapp.example/b.mp4";

	@Test
	public void netTabStreamingPlaysTheTypedUrlAndAddsItToTheHistory() throws Exception {
		// Reaches the screen the way a user does, through the streaming button on the network tab.
		AppRunner.selectTab(AppRunner.startMain(), BottomMenuStatus.menu_code_network).findViewById(R.id.net_streaming).performClick();
		ActivityStreaming streaming = AppRunner.startNext(ActivityStreaming.class);
		// Wi-Fi is set before playing so that no mobile-data prompt comes up.
		network(ConnectivityManager.TYPE_WIFI);
		play(streaming, A);
		assertPlayerStarted(streaming, A);
		assertEquals(Arrays.asList(A), rows(streaming));
	}

	@Test
	public void urlIsCheckedThenTheNetworkDecides() throws Exception {
		// A URL on the clipboard pre-fills the input when the screen opens. Plain text leaves the
		// input empty.
		clip("mms://video.videoapp.example/c");
		assertEquals("mms://video.videoapp.example/c", open().streaming_input.getText().toString());
		clip("some text");
		ActivityStreaming streaming = open();
		assertEquals("", streaming.streaming_input.getText().toString());
		// An empty string and text with a space but no scheme are both refused with the
		// invalid-URL toast. The assertNull after the no-network attempt also shows these refusals
		// started nothing.
		for (String refused : new String[]{"", "my video"}) {
			play(streaming, refused);
			assertEquals(streaming.getString(R.string.streaming_invalid_url), ShadowToast.getTextOfLatestToast());
		}
		// With null there is no active network, so the no-net toast shows and nothing starts.
		network(null);
		play(streaming, A);
		assertEquals(streaming.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(streaming).getNextStartedActivity());
		// Mobile data asks first; continuing plays.
		network(ConnectivityManager.TYPE_MOBILE);
		// On mobile data nothing starts until the confirmation dialog's continue button is
		// pressed.
		play(streaming, B);
		assertNull(shadowOf(streaming).getNextStartedActivity());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_continue).performClick();
		assertPlayerStarted(streaming, B);
		// B was played last, so it comes before A.
		assertEquals(Arrays.asList(B, A), rows(streaming));
	}

	@Test
	public void historyNewestFirstTapReplaysFailedUrlDroppedClearLasts() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		ActivityStreaming streaming = open();
		play(streaming, A);
		play(streaming, B);
		// Discards the two player intents so that the replay below is the next intent read.
		shadowOf(streaming).clearNextStartedActivities();
		streaming = open();
		assertEquals(Arrays.asList(B, A), rows(streaming));
		ListView list = streaming.streaming_history_list;
		// Row 1 holds A because the newest URL, B, is row 0.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		ShadowActivity.IntentForResult replay = assertPlayerStarted(streaming, A);
		// The player gives the URL back with result 0 when it could not play it.
		shadowOf(streaming).receiveResult(replay.intent, 0, new Intent().setData(android.net.Uri.parse(A)));
		// Result code 0 with the URL as data removes that URL from the history, which leaves only
		// B.
		assertEquals(Arrays.asList(B), rows(streaming));
		streaming.streaming_history_clear.performClick();
		assertEquals(Arrays.asList(), rows(streaming));
		// A fresh activity also shows an empty list, so the clear is stored and not only shown in
		// the adapter.
		assertEquals(Arrays.asList(), rows(open()));
	}

	static ActivityStreaming open() {
		return Robolectric.buildActivity(ActivityStreaming.class).setup().get();
	}

	static void play(ActivityStreaming streaming, String url) {
		streaming.streaming_input.setText(url);
		streaming.streaming_play.performClick();
	}

	/**
	 * Checks that the next activity started for result is ActivityPlayerNormal, with the URL in
	 * the KEY_VIDEO_PATH extra and request code 111. Returns it so a result can be fed back to the
	 * screen.
	 */
	static ShadowActivity.IntentForResult assertPlayerStarted(ActivityStreaming streaming, String url) {
		ShadowActivity.IntentForResult started = shadowOf(streaming).getNextStartedActivityForResult();
		assertEquals(ActivityPlayerNormal.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(url, started.intent.getStringExtra("KEY_VIDEO_PATH"));
		assertEquals(111, started.requestCode);
		return started;
	}

	static List<String> rows(ActivityStreaming streaming) {
		List<String> rows = new ArrayList<String>();
		ListView list = streaming.streaming_history_list;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds each row view straight from the adapter, so the shown text is read without
			// the list being laid out.
			TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.adp_streaming_history_text);
			rows.add(row.getText().toString());
		}
		return rows;
	}

	static void clip(String text) {
		((ClipboardManager) AppRunner.app().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
	}

	/** Makes the given network type the active one (null: no network). */
	public static void network(Integer type) {
		ConnectivityManager manager = (ConnectivityManager) AppRunner.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// For a type, a connected NetworkInfo of that type becomes the active one. For null, the
		// active info is cleared.
		shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		if (type == null) {
			// The Wi-Fi of a device is known while off.
			shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		}
	}
}
