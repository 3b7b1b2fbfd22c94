/*
 * Static helpers over SettingUtil's preferences file, usable before init only through saveSetting.
 */
package com.talrolio.moboplayer.android.nil.library;

import android.content.Context;

import com.talrolio.android.nil.sec.utils.SettingUtil;

/**
 * Key/value settings kept in SettingUtil's preferences. init(Context) at start lets getByKey,
 * which takes no Context, read them; appContext serves other code that has no Context.
 */
public class SharedPreverenceLib {

	public static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static Object getByKey(String key, Object def) {
		if (appContext == null) {
			return def;
		}
		// Reading through getAll returns the value in the type it was stored as, so a non-Boolean
		// written by saveSetting comes back as a String.
		Object value = appContext.getSharedPreferences(SettingUtil.SP_NAME, Context.MODE_PRIVATE).getAll().get(key);
		return value == null ? def : value;
	}

	public static void saveSetting(Context context, String key, Object value) {
		if (value instanceof Boolean) {
			SettingUtil.writeSettingBoolean(context, key, (Boolean) value);
		} else {
			// Everything but a Boolean is stored as its String.valueOf text, so 5 becomes "5".
			SettingUtil.writeSetting(context, key, String.valueOf(value));
		}
	}
}
