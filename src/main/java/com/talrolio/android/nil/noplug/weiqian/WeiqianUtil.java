package com.talrolio.android.nil.noplug.weiqian;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Where the older version keeps the pictures and videos it downloads for its screens (welcome
 * images, recommendations), and the language suffix of their names ("_en" outside Chinese, as
 * the welcome images have).
 */
public class WeiqianUtil {

	public static String languageSuffix = "";

	public static String getPath(Context context) {
		return Environment.getExternalStorageDirectory().getPath() + File.separator + ".mobo" + File.separator + "images";
	}

	/** Picks the suffix of the recommendation files for the device's language. */
	public static void formatURl(Context context) {
		languageSuffix = Locale.getDefault().getLanguage().contains("zh") ? "" : "_en";
	}

	/** The file of a recommendation, e.g. ".../images/weiqian_3_en.png". */
	public static String getFileOf(Context context, int flag, String suffix) {
		return getPath(context) + File.separator + "weiqian_" + flag + languageSuffix + suffix;
	}
}
