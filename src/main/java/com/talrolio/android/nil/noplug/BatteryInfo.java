/*
 * Wraps a battery broadcast receiver registered on the player activity. initBatteryInfo starts the
 * updates. Each broadcast stores level and scale and hands them to the player as (scale, level).
 * uninitBatteryInfo throws if no registration came before it.
 */
package com.talrolio.android.nil.noplug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** Follows the battery for the player: its level and scale, handed to the player as they change. */
public class BatteryInfo {

	SystemPlayer player;
	int current = 0;
	int scale = 100;

	BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Level defaults to 0 and scale to 100 when a broadcast lacks them.
			current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			player.changeBattery(scale, current);
		}
	};

	public BatteryInfo(SystemPlayer player) {
		this.player = player;
	}

	public void initBatteryInfo() {
		// The battery broadcast is sticky, so registering delivers the current state at once.
		player.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public void uninitBatteryInfo() {
		player.unregisterReceiver(batteryReceiver);
	}

	public int getCurrentBattery() {
		return current;
	}

	public int getBatteryScale() {
		return scale;
	}
}
