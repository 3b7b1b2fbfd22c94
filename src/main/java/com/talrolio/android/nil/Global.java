/*
 * Static state and helpers shared across the player. The size fields start at 0 and stay so until
 * initSize fills them from GlobalUtils.initVariables and the display. getServerAddress copies the
 * installed version into the network Global before calling back. Bitmap helpers decode a path or a
 * media file's embedded picture, scale it, round its corners and store results in
 * ConcurrentHashMap caches keyed by path. Folder helpers build paths under cutVideoLocalRootPath
 * and create the folders on every call.
 */
package com.talrolio.android.nil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.sec.data.SubtitleStyle;
import com.talrolio.android.nil.sec.utils.GlobalUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * App-wide state of the player: screen sizes, thumbnail caches, save folders, media types and
 * subtitle styles. Sizes, parsing and time formatting are GlobalUtils' own, reached through here.
 */
public class Global {

	/**
	 * Callback of getServerAddress, called synchronously on the caller's thread once the version
	 * fields are set.
	 */
	public static interface OnGetIpFinished {
		public void onGetIP();
	}

	/** Short side of the screen in px, as GlobalUtils.screenHeight. */
	public static int screenHeight = 0;
	public static int realScreenWidth = 0;
	public static int realScreenHeight = 0;
	/**
	 * Grid thumbnail size copied from GlobalUtils by initSize.
	 */
	public static int thumbnailWidth = 0;
	public static int thumbnailHeight = 0;
	/**
	 * Set by initSize from the short side of the screen.
	 */
	public static int dialogWidth = 0;

	/** Bitmaps made from a path, keyed by that path. */
	public static Map<String, Bitmap> imagesMap = new ConcurrentHashMap<String, Bitmap>();
	/**
	 * Rounded results keyed by source path; a later call for the same path at another size
	 * replaces the entry.
	 */
	public static Map<String, Bitmap> roundedCornerimagesMap = new ConcurrentHashMap<String, Bitmap>();
	public static Map<String, Bitmap> topRoundedCornerimagesMap = new ConcurrentHashMap<String, Bitmap>();
	/**
	 * Embedded pictures found by getAlbumArt; files without one are not stored, so they are read
	 * again on each call.
	 */
	public static Map<String, Bitmap> musicAlbumArtMap = new ConcurrentHashMap<String, Bitmap>();

	/** Media suffixes and, at the same index, the play mode that MediaChecker picks for them. */
	public static ArrayList<String> typeArray = new ArrayList<String>();
	public static ArrayList<Integer> typeSelectArray = new ArrayList<Integer>();
	/** Media suffixes to scan; null scans MediaLibrary.fileEndings. */
	public static String[] typeList = null;
	/** Whether scanning skips files under MediaLibrary.limit. */
	public static boolean scanFilter = false;

	/**
	 * Evaluated once at class load, so the storage root is not looked up again later.
	 */
	public static String cutVideoLocalRootPath = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "Mobo" + File.separator;
	/**
	 * Has no trailing separator, unlike cutVideoLocalRootPath.
	 */
	public static String avatarPhotoLocalRootPath = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + ".mobo" + File.separator + "avatar";

	public static String SubtitleSearchUrl = "http://www.videoapp.example/subtitle/search/";
	public static ArrayList<SubtitleStyle> SubtitleStyleList = new ArrayList<SubtitleStyle>();

	/**
	 * The server URLs stay as MoboNetUtil holds them. The request parameters versionCode and
	 * versionName are taken from the installed package, then the caller goes on.
	 */
	public static void getServerAddress(Context context, OnGetIpFinished onGetIpFinished) {
		PlayerInfo playerInfo = PlayerInfo.getPlayerInfo(context);
		com.talrolio.android.nil_release.net.Global.versionCode = playerInfo.versionCode;
		com.talrolio.android.nil_release.net.Global.versionName = playerInfo.versionName;
		// A null callback is allowed; the version fields are set either way.
		if (onGetIpFinished != null) {
			onGetIpFinished.onGetIP();
		}
	}

	/** Fills GlobalUtils' sizes and the sizes here. */
	public static void initSize(Context context) {
		GlobalUtils.initVariables(context);
		// Read after initVariables, so the copies reflect its results.
		screenHeight = GlobalUtils.screenHeight;
		thumbnailWidth = GlobalUtils.local_grid_thumbnail_width;
		thumbnailHeight = GlobalUtils.local_grid_thumbnail_height;
		// Multiplies before dividing to keep integer precision, e.g. 1080 * 28 = 30240, and 30240
		// / 36 = 840.
		dialogWidth = GlobalUtils.screenHeight * 28 / 36;
		// The stored real size is not refreshed on rotation; getRealSize must be called again
		// after one.
		getRealSize(context);
	}

	/**
	 * Each helper asks the window service for the display afresh.
	 */
	static Display getDisplay(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	/** Whole display size in the current orientation, system bars included. */
	public static void getRealSize(Context context) {
		Point real = new Point();
		getDisplay(context).getRealSize(real);
		realScreenWidth = real.x;
		realScreenHeight = real.y;
	}

	public static int getStatusBarHeight(Context context) {
		// Looks up the platform dimension by name; gives 0 when the resource is absent.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Width taken by a navigation bar at the side: real width less the usable width. */
	public static int getScreentWidthChanged(Context context) {
		Point real = new Point();
		Point size = new Point();
		getDisplay(context).getRealSize(real);
		getDisplay(context).getSize(size);
		// e.g. real width 2340 and usable width 2210 give 130; gives 0 with no side bar.
		return real.x - size.x;
	}

	/** Height taken by a navigation bar at the bottom: real height less the usable height. */
	public static int getScreentHeightChanged(Context context) {
		Point real = new Point();
		Point size = new Point();
		getDisplay(context).getRealSize(real);
		getDisplay(context).getSize(size);
		// e.g. real height 2340 and usable height 2210 give 130; gives 0 when no bar sits at the
		// bottom.
		return real.y - size.y;
	}

	public static int dip2px(Context context, float dpValue) {
		return GlobalUtils.dip2px(context, dpValue);
	}

	public static int parseInt(String value) {
		return GlobalUtils.parseInt(value);
	}

	public static long parseLong(String value) {
		return GlobalUtils.parseLong(value);
	}

	public static String playtime2Display(float ms) {
		// ms is truncated to whole milliseconds, e.g. 1500.9f becomes 1500.
		return GlobalUtils.playtime2Display((long) ms);
	}

	public static boolean isZH(Context context) {
		// Matches any language code containing "zh".
		return context.getResources().getConfiguration().locale.getLanguage().contains("zh");
	}

	/** File name without folder and suffix, e.g. "/sdcard/a/movie.mp4" gives "movie". */
	public static String getNameOfAbsPath(String path) {
		// lastIndexOf gives -1 when there is no "/", so index 0 takes the whole path.
		String name = path.substring(path.lastIndexOf("/") + 1);
		int dot = name.lastIndexOf(".");
		// Requiring dot > 0 keeps a leading-dot name whole, e.g. ".nomedia" stays ".nomedia",
		// while "archive.tar.gz" gives "archive.tar".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public static boolean isFileExistedOf(String path) {
		// A null path reads as not existing instead of throwing.
		return path != null && new File(path).exists();
	}

	/** The image file at path, null when it is none. */
	public static Bitmap getBitmap(String path) {
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	/** As getBitmap, kept in imagesMap. */
	public static Bitmap getBitmapByPath(String path) {
		Bitmap bitmap = getBitmap(path);
		if (bitmap != null) {
			// Only successful decodes are cached, replacing any earlier entry for the path.
			imagesMap.put(path, bitmap);
		}
		return bitmap;
	}

	/** The picture embedded in a media file, kept in musicAlbumArtMap; null when it has none. */
	public static Bitmap getAlbumArt(String path) {
		if (path == null) {
			return null;
		}
		// A cached picture skips MediaMetadataRetriever entirely.
		Bitmap bitmap = musicAlbumArtMap.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// Files it cannot open, or files with no picture, yield null because the exception is
			// swallowed.
			retriever.setDataSource(path);
			byte[] picture = retriever.getEmbeddedPicture();
			if (picture != null) {
				bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
			}
		} catch (Exception e) {
		} finally {
			try {
				// Release runs even after a failure, and its own error is ignored.
				retriever.release();
			} catch (Exception e) {
			}
		}
		if (bitmap != null) {
			musicAlbumArtMap.put(path, bitmap);
		}
		return bitmap;
	}

	/** A new, mutable bitmap of width x height showing the whole of bitmap. */
	public static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height) {
		// ARGB_8888 keeps alpha for later corner masking, and FILTER_BITMAP_FLAG smooths the
		// scaling; aspect ratio is not kept, e.g. 400x300 drawn into 100x100 is squashed.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(output).drawBitmap(bitmap, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		return output;
	}

	/** A copy of bitmap with its corners rounded to radius px. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
		return roundCorners(bitmap, radius, false);
	}

	/**
	 * Draws a black rounded rectangle as a mask, then draws the bitmap with SRC_IN so only pixels
	 * inside the mask stay; the corners outside it end up transparent.
	 */
	static Bitmap roundCorners(Bitmap bitmap, int radius, boolean topOnly) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		if (topOnly) {
			// Filling the lower half square again leaves only the top two corners rounded.
			canvas.drawRect(0, height / 2, width, height, paint);
		}
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * 5 dp in px from the system density, e.g. a density of 3.0 gives 15.
	 */
	static int cornerRadius() {
		return (int) (5 * Resources.getSystem().getDisplayMetrics().density);
	}

	/** The image at path, or else the picture inside that media file. */
	static Bitmap getImageOrAlbumArt(String path) {
		Bitmap bitmap = getBitmap(path);
		// Falling back to getAlbumArt also caches the picture in musicAlbumArtMap.
		return bitmap != null ? bitmap : getAlbumArt(path);
	}

	/**
	 * The image at path (or the picture inside that media file) at width x height with rounded
	 * corners, kept in roundedCornerimagesMap; null when there is none.
	 */
	public static Bitmap getRoundedCornerScaledBitmap(String path, int width, int height) {
		Bitmap bitmap = getImageOrAlbumArt(path);
		// A size of zero or less returns null, because createBitmap rejects such sizes.
		if (bitmap == null || width <= 0 || height <= 0) {
			return null;
		}
		// Scales first and rounds after, so the radius is in output pixels and is not shrunk by
		// the scaling.
		bitmap = roundCorners(getScaledBitmap(bitmap, width, height), cornerRadius(), false);
		roundedCornerimagesMap.put(path, bitmap);
		return bitmap;
	}

	/** As getRoundedCornerScaledBitmap with only the top corners rounded. */
	public static Bitmap getTopRoundedCornerScaledBitmap(String path, int width, int height) {
		Bitmap bitmap = getImageOrAlbumArt(path);
		if (bitmap == null || width <= 0 || height <= 0) {
			return null;
		}
		bitmap = roundCorners(getScaledBitmap(bitmap, width, height), cornerRadius(), true);
		topRoundedCornerimagesMap.put(path, bitmap);
		return bitmap;
	}

	/** PNG bytes of the bitmap, recycling it when asked. */
	public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			// Recycled only after compressing; the caller must not use the bitmap afterwards.
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * The result of mkdirs is ignored, so the path is returned even if creating the folder failed.
	 */
	static String makeFolder(String path) {
		new File(path).mkdirs();
		return path;
	}

	/** Screenshot file of a video at a second, e.g. ".../ScreenShot/movie_65.jpg". */
	public static String getScreenShotPathOf(String videoPath, int second) {
		// The ScreenShot folder is created on every call.
		return makeFolder(cutVideoLocalRootPath + "ScreenShot" + File.separator)
				+ getNameOfAbsPath(videoPath) + "_" + second + ".jpg";
	}

	/** Folder of cut videos, ending in a separator. */
	public static String createCutVideoSavePath() {
		return makeFolder(cutVideoLocalRootPath + "VideoCut" + File.separator);
	}

	/** Name ending of a cut video, after the source's name: "_yyyyMMddHHmmss.mp4". */
	public static String createCutVideoFileName() {
		// Resolution is one second, so two cuts made in the same second get the same ending.
		return "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".mp4";
	}

	/** Folder of GIFs made from videos, ending in a separator. */
	public static String getGifSavePath() {
		return makeFolder(cutVideoLocalRootPath + "Gif" + File.separator);
	}

	public static String getAvatarPhotoRootPath() {
		return makeFolder(avatarPhotoLocalRootPath);
	}

	/** The subtitle looks offered in the subtitle dialog, in order. */
	public static void initSubtitleStyleList(Context context) {
		// Cleared first, so a repeat call does not duplicate entries; the order fixes each style's
		// index in the list.
		SubtitleStyleList.clear();
		SubtitleStyleList.add(new SubtitleStyle(Color.WHITE, Color.BLACK, null));
		SubtitleStyleList.add(new SubtitleStyle(Color.YELLOW, Color.BLACK, null));
		SubtitleStyleList.add(new SubtitleStyle(Color.WHITE, Color.BLACK,
				new SubtitleStyle.OuterShadow(2, 2, 2, Color.DKGRAY)));
		SubtitleStyleList.add(new SubtitleStyle(Color.BLACK, Color.WHITE, null));
		SubtitleStyleList.add(new SubtitleStyle(Color.CYAN, Color.BLACK,
				new SubtitleStyle.OuterShadow(2, 2, 2, Color.BLACK)));
	}
}
