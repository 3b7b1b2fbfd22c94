/*
 * Stand-in for the DLNA SDK's renderer search (no LAN is used): the renderers "on the network" are
 * an in-process list that addRenderer/removeRenderer change; a bound search reports each one, and
 * later changes, on a worker thread until unBind.
 */
package com.jalrevik.dlna.new_sdk.device;

import java.util.ArrayList;

public class DmrDeviceManager {

	public interface OnSearchDmrDeviceListener {
		void onDeviceAdd(DmrDevice device);

		void onDeviceRemove(DmrDevice device);
	}

	static final ArrayList<DmrDevice> network = new ArrayList<DmrDevice>();
	static final ArrayList<DmrDeviceManager> searching = new ArrayList<DmrDeviceManager>();

	final ArrayList<DmrDevice> found = new ArrayList<DmrDevice>();
	volatile OnSearchDmrDeviceListener listener;

	public static void addRenderer(DmrDevice device) {
		synchronized (network) {
			network.add(device);
			for (DmrDeviceManager manager : searching) {
				manager.report(device, true);
			}
		}
	}

	public static void removeRenderer(DmrDevice device) {
		synchronized (network) {
			network.remove(device);
			for (DmrDeviceManager manager : searching) {
				manager.report(device, false);
			}
		}
	}

	public void searchDmrDevices(OnSearchDmrDeviceListener l) {
		synchronized (network) {
			listener = l;
			if (!searching.contains(this)) {
				searching.add(this);
			}
			for (DmrDevice device : network) {
				report(device, true);
			}
		}
	}

	void report(final DmrDevice device, final boolean add) {
		new Thread() {
			@Override
			public void run() {
				synchronized (found) {
					OnSearchDmrDeviceListener l = listener;
					if (add == found.contains(device) || l == null) {
						return;
					}
					if (add) {
						found.add(device);
						l.onDeviceAdd(device);
					} else {
						found.remove(device);
						l.onDeviceRemove(device);
					}
				}
			}
		}.start();
	}

	public void removeAllDevices() {
		synchronized (found) {
			found.clear();
		}
	}

	public void unBind() {
		synchronized (network) {
			searching.remove(this);
			listener = null;
		}
	}
}
