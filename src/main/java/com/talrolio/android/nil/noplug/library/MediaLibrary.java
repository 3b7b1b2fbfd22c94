package com.talrolio.android.nil.noplug.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Message;

import com.talrolio.android.nil.noplug.ThumbCreateActivity;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.recommend.lib.DataSaveLib;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The older version's media library: the current MediaLibrary's items and folder search, and the
 * scan ThumbCreateActivity runs with them. The folders found and the media items are kept between
 * runs; progress goes to createThumbHandler as ThumbCreateActivity's messages.
 */
public class MediaLibrary extends com.talrolio.android.nil.library.MediaLibrary {

	/** True from the start of a scan until its result has been shown. */
	public static boolean Is_Run = false;

	/** The folders holding media that the last scan found; empty before any scan. */
	@SuppressWarnings("unchecked")
	public static HashMap<String, Boolean> readFilePathList(Context context) {
		Object data = new DataSaveLib(context, "media", "media_path_list").getData();
		return data instanceof HashMap ? (HashMap<String, Boolean>) data : new HashMap<String, Boolean>();
	}

	/**
	 * Searches the storage for folders with media files (added to mediaPath and kept), then makes
	 * an item for each media file in them, with its duration, size and a thumbnail, into
	 * newMediaHashMap. A file already in mediaHashMap keeps its item.
	 */
	public static void findAllMediaFile(Context context) {
		cancelScanAll(false);
		scanAll(Environment.getExternalStorageDirectory());
		new DataSaveLib(context, "media", "media_path_list").saveData(new HashMap<String, Boolean>(mediaPath));
		sendMsg(ThumbCreateActivity.MSGID_SCAN_FINISH, null, 0, 0);
		ArrayList<String> files = new ArrayList<String>();
		for (String folder : mediaPath.keySet()) {
			File[] children = new File(folder).listFiles();
			if (children != null) {
				for (File child : children) {
					if (child.isFile() && checkIsMedia(child)) {
						files.add(child.getPath());
					}
				}
			}
		}
		newMediaHashMap.clear();
		for (int i = 0; i < files.size(); i++) {
			String path = files.get(i);
			MediaItem item = mediaHashMap != null ? mediaHashMap.get(path) : null;
			if (item == null) {
				item = getItem(path);
				if (item == null) {
					continue;
				}
				readMediaInfo(item);
			}
			newMediaHashMap.put(path, item);
			sendMsg(ThumbCreateActivity.MSGID_CHANGE_THUMB, item, i + 1, files.size());
		}
	}

	/** Duration and resolution from the file, and its first frame as the thumbnail. */
	static void readMediaInfo(MediaItem item) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(item.filefullpath);
			item.videoFullTime = GlobalUtils.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			if (width != null && height != null) {
				item.resolution = width + "x" + height;
			}
			File thumb = new File(getThumbPath(item.filefullpath));
			Bitmap frame = thumb.exists() ? null : retriever.getFrameAtTime();
			if (frame != null) {
				FileOutputStream out = new FileOutputStream(thumb);
				frame.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
		} catch (Exception e) {
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	/** Keeps the items of this scan, and tells how many files came and went since the last one. */
	public static void seliMediaList(Context context) {
		HashMap<String, MediaItem> last = readMediaMapInfo(context);
		int added = 0, deleted = 0;
		for (String path : newMediaHashMap.keySet()) {
			if (!last.containsKey(path)) {
				added++;
			}
		}
		for (String path : last.keySet()) {
			if (!newMediaHashMap.containsKey(path)) {
				deleted++;
			}
		}
		new DataSaveLib(context, "media", "media_list").saveData(new HashMap<String, MediaItem>(newMediaHashMap));
		sendMsg(ThumbCreateActivity.MSGID_FINISH, null, added, deleted);
	}

	/** The media items kept by the last scan; empty before any. */
	@SuppressWarnings("unchecked")
	public static HashMap<String, MediaItem> readMediaMapInfo(Context context) {
		Object data = new DataSaveLib(context, "media", "media_list").getData();
		return data instanceof HashMap ? (HashMap<String, MediaItem>) data : new HashMap<String, MediaItem>();
	}

	static void sendMsg(int what, Object obj, int arg1, int arg2) {
		if (createThumbHandler != null) {
			createThumbHandler.sendMessage(Message.obtain(createThumbHandler, what, arg1, arg2, obj));
		}
	}
}
