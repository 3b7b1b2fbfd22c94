/*
 * Classifies the vendor system by matching fixed words in the lower-cased Build.MANUFACTURER,
 * checked in order; an unknown or missing manufacturer gives OTHER.
 */
package com.talrolio.android.nil.common.util;

import android.os.Build;

/** Tells which vendor system the phone runs. */
public class OSUtils {

	public enum ROM_TYPE {
		EMUI, MIUI, FLYME, OTHER
	}

	public static ROM_TYPE getRomType() {
		// A null manufacturer becomes empty, so the contains checks still run.
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
		if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
			return ROM_TYPE.EMUI;
		}
		if (manufacturer.contains("xiaomi")) {
			return ROM_TYPE.MIUI;
		}
		if (manufacturer.contains("meizu")) {
			return ROM_TYPE.FLYME;
		}
		return ROM_TYPE.OTHER;
	}
}
