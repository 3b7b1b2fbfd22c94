/*
 * Stand-in for a DLNA media renderer (the DLNA SDK is not served and no LAN is used): an in-process
 * renderer that fetches the pushed URL to check it, then keeps the play state and position it is
 * told. Every action answers on a worker thread, as over the network.
 */
package com.jalrevik.dlna.new_sdk.device;

import com.jalrevik.dlna.new_sdk.dmc.ActionController.ActionResultListener;
import com.jalrevik.dlna.new_sdk.dmc.MediaInfo;

import java.net.HttpURLConnection;
import java.net.URL;

public class DmrDevice {

	final String name;
	volatile String url;
	volatile boolean playing;
	volatile long positionMs;

	public DmrDevice(String name) {
		this.name = name;
	}

	public boolean isPlaying() {
		return playing;
	}

	public long getPositionMs() {
		return positionMs;
	}

	interface Action {
		String run() throws Exception;
	}

	void answer(final ActionResultListener listener, final Action action) {
		new Thread() {
			@Override
			public void run() {
				String error;
				try {
					error = action.run();
				} catch (Exception e) {
					error = e.toString();
				}
				if (listener != null) {
					listener.onResult(error == null, error == null ? 0 : 701, error);
				}
			}
		}.start();
	}

	public void push(final MediaInfo media, ActionResultListener listener) {
		answer(listener, new Action() {
			@Override
			public String run() throws Exception {
				if (media == null || media.url == null) {
					return "no media";
				}
				HttpURLConnection connection = (HttpURLConnection) new URL(media.url).openConnection();
				connection.setConnectTimeout(3000);
				connection.setReadTimeout(3000);
				int code = connection.getResponseCode();
				connection.getInputStream().close();
				if (code != 200) {
					return "HTTP " + code;
				}
				url = media.url;
				playing = false;
				positionMs = 0;
				return null;
			}
		});
	}

	public void play(ActionResultListener listener) {
		answer(listener, new Action() {
			@Override
			public String run() {
				if (url == null) {
					return "nothing pushed";
				}
				playing = true;
				return null;
			}
		});
	}

	public void seek(final long ms, ActionResultListener listener) {
		answer(listener, new Action() {
			@Override
			public String run() {
				if (url == null) {
					return "nothing pushed";
				}
				positionMs = Math.max(0, ms);
				return null;
			}
		});
	}

	public void stop(ActionResultListener listener) {
		answer(listener, new Action() {
			@Override
			public String run() {
				playing = false;
				positionMs = 0;
				return null;
			}
		});
	}

	@Override
	public String toString() {
		return name;
	}
}
