/*
 * Turns system media-button intents into an app-internal broadcast that carries the key code and
 * how long the key was pressed.
 */
package com.talrolio.moboplayer.android.nil.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Receives the headset and media buttons (registered with the AudioManager) and passes each
 * released key on to the player as the app broadcast "com.media.button.recev", with the key code
 * (DATA_KEY) and how long it was held in ms (DATA_KEY_PRESS_TIME).
 */
public class MediaButtonBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			return;
		}
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// Only the release is forwarded, so each press gives one broadcast, and its held time,
		// event time minus down time, is known by then.
		if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
			return;
		}
		Intent button = new Intent("com.media.button.recev");
		// Setting the package limits delivery to receivers inside this app.
		button.setPackage(context.getPackageName());
		button.putExtra("DATA_KEY", event.getKeyCode());
		button.putExtra("DATA_KEY_PRESS_TIME", event.getEventTime() - event.getDownTime());
		context.sendBroadcast(button);
	}
}
