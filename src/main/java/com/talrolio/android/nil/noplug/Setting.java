package com.talrolio.android.nil.noplug;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrolio.android.nil.sec.utils.SettingUtil;
import com.talrolio.moboplayer.android.nil.library.SharedPreverenceLib;

/**
 * The older version's settings, in SharedPreverenceLib's preferences. Values keep their type
 * (float, int, long, boolean, else text), as the player reads them back by type.
 */
public class Setting extends SharedPreverenceLib {

	public static boolean bShowSubtitleOrNot = true;
	/** Whether the player shows its top bar with battery and time. */
	public static boolean bShowBettoryMsg = true;
	/** Turns off brightness and volume by dragging. */
	public static boolean CLOSE_GUESTURE = false;

	/** Pixels of dragging per volume step; also picks the seek speed. */
	public static final int VOLUME_INTERVAL_HIGH = 10;
	public static final int VOLUME_INTERVAL_MODEL = 30;
	public static final int VOLUME_INTERVAL_LOW = 60;
	public static int volumeChangeInterval = VOLUME_INTERVAL_MODEL;
	/** Pixels of dragging from darkest to brightest. */
	public static int lightChangeInterval = 500;

	public static void saveSetting(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SettingUtil.SP_NAME, Context.MODE_PRIVATE).edit();
		if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}
}
