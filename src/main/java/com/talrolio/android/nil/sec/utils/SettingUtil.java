/*
 * Wraps one private SharedPreferences file in static read and write helpers for strings, ints and
 * booleans, and names the keys stored there; every write is committed synchronously.
 */
package com.talrolio.android.nil.sec.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingUtil {
	
	/**
	 * Every helper opens this file, so renaming it leaves earlier values unreadable.
	 */
	public static final String SP_NAME = "mobo_user_setting";
	public static final String USERINFOKEY = "USERINFOKEY";
	public static final String VIPCLEARLIVE = "VIPCLEARLIVE";
	public static final String VIPCLEARONLINE = "VIPCLEARONLINE";
	public static final String SUBTITLE_BOTTOM_MARGIN = "SUBTITLE_BOTTOM_MARGIN";
	public static final String SUBTITLE_GRAVITY = "SUBTITLE_GRAVITY";
	public static final String SUBTITLE_FONT_SIZE = "SUBTITLE_FONT_SIZE";
	
	/** 用户登录配置参数 */
	public static final String USER_NAME_KEY = "USER_NAME_KEY";
	public static final String USER_PWD_KEY = "USER_PWD_KEY";
	/** 用户统计规则 */
	public static final String USER_INTEGRAL_RULE_KEY = "USER_INTEGRAL_RULE_KEY";
	public static final String USER_SIGN_KEY = "USER_SIGN_KEY";
	
	public static void writeSetting(Context c, String key,String value){
		SharedPreferences sp = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// commit writes to disk before returning, blocking the calling thread; its success flag is
		// dropped.
		sp.edit().putString(key, value).commit();
	}
	
	public static String  readSettingString(Context c,String key,String defaults){
		SharedPreferences sp = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// defaults is returned when the key is absent; a key stored with another type throws
		// ClassCastException.
		return sp.getString(key, defaults);
	}
	
	public static void writeSettingInt(Context c, String key,int value){
		SharedPreferences sp = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}
	
	public static int readSettingInt(Context c, String key, int defaults){
		SharedPreferences sp = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// SharedPreferences keeps each value's type, so an int stored by writeSettingInt reads
		// back only through this method.
		return sp.getInt(key, defaults);
	}
	
	
	public static void writeSettingBoolean(Context c, String key,boolean value){
		SharedPreferences sp = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}

	public static boolean readSettingBoolean(Context c, String key,boolean defaults){
		SharedPreferences sp = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaults);
	}
}
