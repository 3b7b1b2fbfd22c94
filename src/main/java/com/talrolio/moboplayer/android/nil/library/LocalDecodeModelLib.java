/*
 * Keeps a map from lowercase file suffix to decode mode, shared through a lazily made singleton.
 * The map is loaded from its saved file or, on first run, seeded with every MediaLibrary format
 * set to hard. Later edits stay in memory until saveData writes the whole map. The check methods
 * classify paths by suffix, by URL scheme or by the encrypted suffix.
 */
package com.talrolio.moboplayer.android.nil.library;

import android.content.Context;

import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.recommend.lib.DataSaveLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;

import java.util.HashMap;
import java.util.Locale;

/**
 * The media formats the app plays, each with its decode mode (hard, soft, or closed: not played
 * and not scanned). Starts from MediaLibrary's format list; changes are saved by saveData.
 */
public class LocalDecodeModelLib {

	public static final int decode_mode_hard = MoboVideoView.decode_mode_hard;
	public static final int decode_mode_soft = MoboVideoView.decode_mode_soft;
	public static final int decode_mode_closed = -1;

	static final String ENCRYPT_SUFFIX = ".mboept";
	static LocalDecodeModelLib instance;

	HashMap<String, Integer> formatMap;
	DataSaveLib dataSaveLib;

	private LocalDecodeModelLib(Context context) {
		dataSaveLib = new DataSaveLib(context, "data", "decode_model_format_map");
		formatMap = (HashMap<String, Integer>) dataSaveLib.getData();
		if (formatMap == null) {
			formatMap = new HashMap<String, Integer>();
			MediaLibrary.initFormatMap();
			for (String format : MediaLibrary.formatMap.keySet()) {
				formatMap.put(format, decode_mode_hard);
			}
		}
	}

	public static synchronized LocalDecodeModelLib getInstance(Context context) {
		// Only the first caller's Context builds the store, since the instance is kept from then
		// on.
		if (instance == null) {
			instance = new LocalDecodeModelLib(context);
		}
		return instance;
	}

	public HashMap<String, Integer> getFormatMap() {
		return formatMap;
	}

	public void changeDecodeMode(String format, int decodeMode) {
		// Keys are stored lowercase, so "MKV" and "mkv" share one entry; addFormat lowercases the
		// same way but leaves an existing mode alone.
		formatMap.put(format.toLowerCase(Locale.ENGLISH), decodeMode);
	}

	/** A new format is played with hard decoding until changed. */
	public void addFormat(String format) {
		String key = format.toLowerCase(Locale.ENGLISH);
		if (!formatMap.containsKey(key)) {
			formatMap.put(key, decode_mode_hard);
		}
	}

	public void saveData(Context context) {
		dataSaveLib.saveData(formatMap);
	}

	public static boolean checkIsMusic(String path) {
		return MediaLibrary.checkIsMusic(path);
	}

	/** A file whose suffix is a known format that is not closed. */
	public boolean checkIsMedia(String path) {
		if (path == null) {
			return false;
		}
		// The suffix is the text after the last dot, so "/v/a.MKV" gives "mkv"; a path with no dot
		// is looked up whole.
		String suffix = path.substring(path.lastIndexOf(".") + 1).toLowerCase(Locale.ENGLISH);
		Integer mode = formatMap.get(suffix);
		// A format set to closed counts as not media, the same as an unknown one.
		return mode != null && mode != decode_mode_closed;
	}

	public boolean checkIsOnlineVideo(String path) {
		if (path == null) {
			return false;
		}
		String lower = path.toLowerCase(Locale.ENGLISH);
		return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("rtmp://")
				|| lower.startsWith("rtsp://") || lower.startsWith("mms://");
	}

	public boolean isEncryptType(String path) {
		return path != null && path.toLowerCase(Locale.ENGLISH).endsWith(ENCRYPT_SUFFIX);
	}
}
