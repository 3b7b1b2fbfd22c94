/*
 * Stand-in for a small outside helper (not served): reads an Android system property, or the
 * default when it is unset or can't be read.
 */
package com.sivit.utils;

import java.lang.reflect.Method;

public class SystemPropertiesInvoke {

	public static String getString(String key, String def) {
		try {
			Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
			return (String) get.invoke(null, key, def);
		} catch (Exception e) {
			return def;
		}
	}
}
