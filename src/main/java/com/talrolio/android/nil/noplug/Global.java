/*
 * Extends the current Global, so its static fields and helpers can be reached through this class.
 * It adds the older player's settings as mutable statics that keep their defaults until assigned.
 * The string helpers here take names and suffixes from paths or addresses. getPathOf builds
 * folders under the hidden .mobo root.
 */
package com.talrolio.android.nil.noplug;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.utils.GlobalUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The older version's app-wide state: the player's settings, the screen and mini-window sizes and
 * the list being played. Real screen sizes, parsing and bitmaps are the current Global's.
 */
public class Global extends com.talrolio.android.nil.Global {

	/** Long side of the screen in px; screenHeight is the short side. */
	public static int screenWidth = 0;
	public static boolean isPad = false;
	/** Width of the floating mini window. */
	public static int windowMiniWidth = 320;

	/** The one player screen open at a time. */
	public static SystemPlayer mSystemPlayer = null;
	/** Paths played one after another, and the index of the one playing. */
	public static ArrayList<String> teleplayList = new ArrayList<String>();
	public static int currentIndex = 0;

	/** Last volume and brightness the player kept, -1 for none. */
	public static float defaultVolume = -1;
	public static float defaultLight = -1;
	/** 1 hides the seek buttons and turns off seeking by dragging. */
	public static int internal_type = 0;
	public static int lastProportion = 1;
	public static int lastCustomProportionWidth = 0;
	public static int lastCustomProportionHeight = 0;
	public static int lastMiniVideoWidth = 0;
	public static int lastMiniVideoHeight = 0;
	public static int lastX = 0;
	public static int lastY = 50;
	/** What Home does while playing: "1" or "4" floating window, "2" stop, "3" pause. */
	public static String operation_of_home_key = "1";
	public static boolean playWhileScreenOff = false;
	public static boolean saveProportionAuto = true;
	public static boolean save_brightness_volume = true;
	public static boolean screenTips = true;
	/** true lets the system rotate the player; false turns it by the sensor, landscape only. */
	public static boolean screen_ratation = false;
	/** "volume_key_valume" volume keys change the volume, "volume_key_progress" they seek. */
	public static String volumeKeySetting = "volume_key_valume";
	/** Set only by a purchase of ad removal. */
	public static boolean hasRemovedAd = false;
	public static int backgroundColor = Color.rgb(0x22, 0x22, 0x22);

	public static float parseFloat(String value) {
		return GlobalUtils.parseFloat(value);
	}

	public static String getCurrentTime() {
		// Local time with a zero-padded 24-hour clock, always 19 characters.
		return GlobalUtils.getFormatedTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
	}

	public static boolean checkIsMusic(String path) {
		return MediaLibrary.checkIsMusic(path);
	}

	/** Name of a file or address without folder and suffix. */
	public static String getNameOf(String url) {
		// Uses the same rule as getNameOfAbsPath, so an address query stays in, e.g. "x/v.mp4?t=1"
		// gives "v".
		return getNameOfAbsPath(url);
	}

	/** Suffix of a file or address without the dot, "" when it has none. */
	public static String getFormatOf(String url) {
		// Only the last "/" segment is searched, so a dot in a folder name is ignored, e.g.
		// "a.b/movie" gives "".
		String name = url.substring(url.lastIndexOf("/") + 1);
		int dot = name.lastIndexOf(".");
		// dot >= 0 makes ".nomedia" give "nomedia"; "x/v.mp4?t=1" gives "mp4?t=1".
		return dot >= 0 ? name.substring(dot + 1) : "";
	}

	/** A folder of the app's on the storage, e.g. "/yindao_ad/image/", made if missing; ends with "/". */
	public static String getPathOf(String folder) {
		// folder is appended straight after ".mobo", so it must start with a separator.
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + ".mobo" + folder);
		dir.mkdirs();
		// File.getPath drops a trailing separator, so one is added back.
		return dir.getPath() + File.separator;
	}

	public static boolean hasBackKey() {
		return KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
	}

	/** A smart bar (a bottom bar taking the place of keys) has ActionBar.setTabsShowAtBottom. */
	public static boolean hasSmartBar() {
		try {
			// Reflection finds the method only where the system adds it to ActionBar; any failure,
			// including a missing class, gives false.
			Class.forName("android.app.ActionBar").getMethod("setTabsShowAtBottom", boolean.class);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean hasInstalledGooglePlay(Context con) {
		try {
			// An uninstalled package throws NameNotFoundException, which is read as false.
			con.getPackageManager().getPackageInfo("com.android.vending", 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
