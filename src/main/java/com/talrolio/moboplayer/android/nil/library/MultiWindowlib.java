/*
 * Creates float player windows and keeps the open ones in a list. Each window takes its slot from
 * the list size at creation. It also gets a wrapping listener that forwards every event to the
 * outer listener and drops the window from the list when it closes itself.
 */
package com.talrolio.moboplayer.android.nil.library;

import android.content.Context;

import java.util.ArrayList;

/** Several float windows at once, one below the other; the listener hears of each. */
public class MultiWindowlib {

	final ArrayList<WindowCreateLib> windows = new ArrayList<WindowCreateLib>();
	WindowCreateLib.PlayerWindowListener listener;

	public void setPlayerWindowListener(WindowCreateLib.PlayerWindowListener listener) {
		this.listener = listener;
	}

	public WindowCreateLib createNewWindow(Context context, PlayerStateData data, boolean unused, boolean unused2,
			boolean unused3) {
		WindowCreateLib window = new WindowCreateLib(context, data, unused, unused2);
		window.slot = windows.size();
		window.setPlayerWindowListener(new WindowCreateLib.PlayerWindowListener() {
			@Override
			public void onError() {
				if (listener != null) {
					listener.onError();
				}
			}

			@Override
			public void onClosed(WindowCreateLib player, String filepath) {
				windows.remove(player);
				if (listener != null) {
					listener.onClosed(player, filepath);
				}
			}

			@Override
			public void onAdded() {
				if (listener != null) {
					listener.onAdded();
				}
			}

			@Override
			public void onPrepared(int position) {
				if (listener != null) {
					listener.onPrepared(position);
				}
			}
		});
		windows.add(window);
		return window;
	}

	public ArrayList<PlayerStateData> getPlayerStateDataList() {
		ArrayList<PlayerStateData> list = new ArrayList<PlayerStateData>();
		for (WindowCreateLib window : windows) {
			// Each window first writes its current item, position and play state into its data, so
			// the returned list is current.
			window.saveState();
			list.add(window.data);
		}
		return list;
	}

	public void closeAllWindow() {
		// The loop walks a copy, and the list is cleared once all windows are removed.
		for (WindowCreateLib window : new ArrayList<WindowCreateLib>(windows)) {
			window.removeView();
		}
		windows.clear();
	}

	public void closeLastWindow() {
		if (windows.size() > 0) {
			// removeView does not fire onClosed, so the entry is dropped here and the outer
			// listener is not told.
			windows.remove(windows.size() - 1).removeView();
		}
	}
}
