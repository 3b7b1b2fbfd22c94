/*
 * A static toolbox whose only shared state is the screen fields. initVariables fills the screen
 * size, grid and dialog dimensions, and initQuickSeekImageSize calls it first when nothing is set
 * yet. The parse helpers and DateToLong catch every exception and return 0, and the hash helpers
 * return null, building on toHex and close. The download-cache helpers all work in one folder
 * under primary storage and name files by the MD5 of their URL. User state comes through
 * ObjectSaveReadUtil and SettingUtil, and the isShow checks all read the stored user.
 */
package com.talrolio.android.nil.sec.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: screen metrics, tolerant parsing and formatting, the stored user, cached
 * downloads and images.
 */
public class GlobalUtils {

	public static final String questionnaire_url = "http://www.videoapp.example/questionnaire/";

	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String SINA_APP_ID = "YOUR_SINA_APP_ID";
	public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
	/** Broadcast that carries the user of a WeChat login back to LoginActivity. */
	public static final String ACTION_WECHAT_LOGIN = "com.talrolio.android.nil.ACTION_WECHAT_LOGIN";
	public static final String WECHAT_LOGIN_USER_INFO = "WECHAT_LOGIN_USER_INFO";

	/** Long side of the screen in px. */
	public static int screenWidth = 0;
	/** Short side of the screen in px. */
	public static int screenHeight = 0;
	/** Screen diagonal in inches. */
	public static double screenSize = 0;

	/**
	 * Dialog and thumbnail sizes in px, all 0 until initVariables runs; the _p pair takes its
	 * width from the short side and its height from the long one.
	 */
	public static int player_normal_dialog_width = 0;
	public static int player_normal_dialog_height = 0;
	public static int player_normal_dialog_width_p = 0;
	public static int player_normal_dialog_height_p = 0;
	public static int media_path_list_img_width = 0;
	public static int media_path_list_img_height = 0;
	public static int local_grid_thumbnail_width = 0;
	public static int local_grid_thumbnail_height = 0;
	public static int player_img_width = 0;
	public static int player_img_height = 0;
	/**
	 * Column counts before initVariables; it raises them to 3 and 4 on screens of 7 inches or
	 * more.
	 */
	public static int gridColumns = 2;
	public static int gridColumnsHorizonial = 3;

	public static void initVariables(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Long and short sides are taken whatever the current orientation, so the values don't
		// change when the device turns.
		screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
		screenHeight = Math.min(dm.widthPixels, dm.heightPixels);
		// Each side in pixels divided by its dpi gives inches, and the diagonal follows by
		// Pythagoras: sides of 3 and 4 inches give 5.
		screenSize = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
		if (screenSize >= 7) {
			gridColumns = 3;
			gridColumnsHorizonial = 4;
		} else {
			gridColumns = 2;
			gridColumnsHorizonial = 3;
		}
		// Example for a 1920x1080 screen: the dialog is 1200x900 and the _p dialog 1020x900.
		player_normal_dialog_width = screenWidth * 40 / 64;
		player_normal_dialog_height = screenHeight * 30 / 36;
		player_normal_dialog_width_p = screenHeight * 34 / 36;
		player_normal_dialog_height_p = screenWidth * 30 / 64;
		// 99 dp at density 3 is 297 px, with a 16:9 height of 167.
		media_path_list_img_width = dip2px(context, 99);
		media_path_list_img_height = media_path_list_img_width * 9 / 16;
		// The short side minus 4 dp gaps before, between and after the columns, split among them:
		// 1080 px at density 3 with 2 columns gives (1080 - 12 * 3) / 2 = 522, with a height of
		// 293.
		local_grid_thumbnail_width = (screenHeight - dip2px(context, 4) * (gridColumns + 1)) / gridColumns;
		local_grid_thumbnail_height = local_grid_thumbnail_width * 9 / 16;
	}

	/** Ten quick-seek thumbnails fit across the long side. */
	public static void initQuickSeekImageSize(Context context) {
		// Fills the screen fields on first use, so this works even if initVariables was never
		// called.
		if (screenWidth == 0) {
			initVariables(context);
		}
		// A 1920 px side gives thumbnails 160 px wide and 90 high.
		player_img_width = screenWidth / 12;
		player_img_height = player_img_width * 9 / 16;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 0 for null or text that is not a whole number. */
	public static int parseInt(String value) {
		try {
			// trim lets " 42 " parse to 42; an overflow such as "9999999999" also gives 0.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Same rules as parseInt: the text is trimmed, and null, bad text or overflow give 0.
	 */
	public static long parseLong(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Same rules again; Float.parseFloat also accepts forms such as "1e3".
	 */
	public static float parseFloat(String value) {
		try {
			return Float.parseFloat(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** True only for "true" in any case. */
	public static boolean parseBoolean(String value) {
		return value != null && Boolean.parseBoolean(value.trim());
	}

	/** Milliseconds as "HH:mm:ss", e.g. 3723000 gives "01:02:03". */
	public static String playtime2Display(long ms) {
		// Negative times show as 00:00:00, and hours don't wrap: 360000000 ms gives "100:00:00".
		long seconds = Math.max(ms, 0) / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** Whole B, KB or MB as the file lists show them, e.g. 1536 gives "1KB". */
	public static String formatFileSize(long fileSize) {
		// Each unit truncates: 1048575 gives "1023KB", and sizes past a gigabyte stay in MB, so 3
		// GB gives "3072MB".
		if (fileSize < 1024) {
			return fileSize + "B";
		} else if (fileSize < 1024 * 1024) {
			return fileSize / 1024 + "KB";
		}
		return fileSize / (1024 * 1024) + "MB";
	}

	public static String getFormatedTime(long ms, String pattern) {
		// A new formatter per call, so no instance is shared between threads; it uses the default
		// locale and time zone.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
	}

	/** Milliseconds since the epoch, 0 when the text doesn't match the pattern. */
	public static long DateToLong(String date, String pattern) {
		try {
			// A null date or pattern, or a failed parse, lands in the catch and gives 0;
			// DateFormat.parse reads from the start, so text after a match is ignored.
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Seconds since the epoch, 0 when the text doesn't match the pattern. */
	public static int DateToInt(String date, String pattern) {
		return (int) (DateToLong(date, pattern) / 1000);
	}

	public static boolean isEmail(String text) {
		return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhone(String text) {
		return text != null && text.matches("1\\d{10}");
	}

	/** 32 lower-case hex digits of the MD5 of the UTF-8 text. */
	public static String encrypt32(String text) {
		try {
			// Null text or a missing digest throws inside the try and gives null.
			return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	/** Lower-case hex digest of a file, e.g. with "SHA1"; null when it can't be read. */
	public static String getHash(String path, String algorithm) {
		InputStream in = null;
		try {
			// Unknown algorithm names and unreadable files both give null.
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			in = new FileInputStream(path);
			// Reads in 8 KB chunks, so a large file is never held in memory whole.
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				digest.update(buf, 0, len);
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			return null;
		} finally {
			close(in);
		}
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// & 0xff gives the unsigned value, so byte -1 becomes "ff"; %02x pads 10 to "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Closes quietly: null is skipped and a failing close is swallowed, so finally blocks can call
	 * it without a nested try.
	 */
	static void close(java.io.Closeable c) {
		try {
			if (c != null) c.close();
		} catch (Exception e) {
		}
	}

	/** UTF-8 text of the file, null when it can't be read. */
	public static String getTextFileContent(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			// Decodes once at the end, so a multi-byte UTF-8 character split across two reads
			// stays whole.
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			close(in);
		}
	}

	/** The image at path, sampled down so its long side is at most 800 px (for uploads). */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until the long side fits: 3000x2000 tries 3000, 1500 and 750,
		// stopping at a sample of 4 and decoding about 750x500.
		while (Math.max(options.outWidth, options.outHeight) / sample > 800) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Writes PNG for a ".png" path and JPEG otherwise, creating the folder. */
	public static void saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			// Creates missing folders first; the extension test ignores case, so ".PNG" also
			// writes PNG.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			if (path.toLowerCase(Locale.US).endsWith(".png")) {
				// PNG is lossless, so the quality value 100 has no effect; JPEG is written at 95.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			}
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	static String getDownloadMediaFolder() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator + ".mobo"
				+ File.separator + "download";
	}

	/** The cache file of a downloaded medium: the MD5 of its URL plus the given suffix. */
	public static String getDownloadMediaPath(String url, String suffix) {
		File folder = new File(getDownloadMediaFolder());
		folder.mkdirs();
		// The same URL always maps to the same file, so a repeat download can be found by its
		// path; the folder is created if missing.
		return folder.getPath() + File.separator + encrypt32(url) + suffix;
	}

	/** Deletes every cached download whose path is not in keepPaths. */
	public static void clearDownloadMediaPath(ArrayList<String> keepPaths) {
		File[] files = new File(getDownloadMediaFolder()).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Paths compare as exact strings, so keepPaths must hold paths in the form
			// getDownloadMediaPath returns; a missing folder deletes nothing.
			if (!keepPaths.contains(file.getPath())) {
				file.delete();
			}
		}
	}

	public static ImageLoader getImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Initialises the shared loader once, with the application context so the singleton holds
		// no Activity; later calls reuse it.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return imageLoader;
	}

	/** Shows defaultResId while loading, for no URL and on failure; caches in memory and on disk. */
	public static DisplayImageOptions getDisplayImageOptions(Context context, int defaultResId) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/** The stored user whatever its login_state; null after setUserInfo(context, null). */
	public static UserInfoBean getUserInfo(Context context) {
		return new ObjectSaveReadUtil<UserInfoBean>().readObject(context, SettingUtil.USERINFOKEY);
	}

	/** null clears the stored user. */
	public static void setUserInfo(Context context, UserInfoBean userInfoBean) {
		new ObjectSaveReadUtil<UserInfoBean>().saveObject(context, userInfoBean, SettingUtil.USERINFOKEY);
	}

	/** Account and MD5 password of the last password login; nulls clear them. */
	public static void setLoginInfo(Context context, String account, String md5Password) {
		SettingUtil.writeSetting(context, SettingUtil.USER_NAME_KEY, account);
		SettingUtil.writeSetting(context, SettingUtil.USER_PWD_KEY, md5Password);
	}

	public static String getUName(Context context) {
		// null when no account has been stored.
		return SettingUtil.readSettingString(context, SettingUtil.USER_NAME_KEY, null);
	}

	public static String getUPWD(Context context) {
		return SettingUtil.readSettingString(context, SettingUtil.USER_PWD_KEY, null);
	}

	public static DataIntegralRuleBean getDataIntegralRuleBean(Context context) {
		// Stored through ObjectSaveReadUtil under its own key, like the user.
		return new ObjectSaveReadUtil<DataIntegralRuleBean>().readObject(context, SettingUtil.USER_INTEGRAL_RULE_KEY);
	}

	public static void setDataIntegralRuleBean(Context context, DataIntegralRuleBean bean) {
		new ObjectSaveReadUtil<DataIntegralRuleBean>().saveObject(context, bean, SettingUtil.USER_INTEGRAL_RULE_KEY);
	}

	/** A stored user the server marked as member. */
	public static boolean isVip(Context context) {
		UserInfoBean userInfoBean = getUserInfo(context);
		// No stored user counts as not a member.
		return userInfoBean != null && userInfoBean.is_associator;
	}

	/** The live entry is hidden only for a member who chose to hide it; likewise below. */
	public static boolean isShowLive(Context context) {
		UserInfoBean userInfoBean = getUserInfo(context);
		return !(userInfoBean != null && userInfoBean.is_associator && userInfoBean.wipe_live);
	}

	public static boolean isShowOnline(Context context) {
		UserInfoBean userInfoBean = getUserInfo(context);
		return !(userInfoBean != null && userInfoBean.is_associator && userInfoBean.wipe_video);
	}

	public static boolean isShowOnlineSchool(Context context) {
		UserInfoBean userInfoBean = getUserInfo(context);
		return !(userInfoBean != null && userInfoBean.is_associator && userInfoBean.wipe_online_school);
	}

	public static boolean isShowTv(Context context) {
		UserInfoBean userInfoBean = getUserInfo(context);
		return !(userInfoBean != null && userInfoBean.is_associator && userInfoBean.wipe_tv);
	}

	public static boolean hasOverlayPermission(Context context) {
		// Below API level M this is always true.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
	}

	/** Opens the system page where the user grants drawing over other apps. */
	public static void requestOverlayPermission(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + context.getPackageName()));
			// NEW_TASK lets a context that is not an Activity start the page; below M nothing
			// happens.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** Whether the app of the named sign-in service ("QQ" or "sina") is installed. */
	public static boolean isThirdClientAvailable(Context context, String client) {
		String packageName = null;
		// Names compare ignoring case; any other name gives false without a lookup.
		if ("QQ".equalsIgnoreCase(client)) {
			packageName = "com.tencent.mobileqq";
		} else if ("sina".equalsIgnoreCase(client)) {
			packageName = "com.sina.weibo";
		}
		if (packageName == null) {
			return false;
		}
		try {
			// Looking up the package info is enough: NameNotFoundException means it is not
			// installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
