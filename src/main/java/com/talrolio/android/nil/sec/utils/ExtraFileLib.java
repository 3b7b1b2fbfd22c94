/*
 * Decides whether a path, or any file in a list, lies on a removable volume under /storage, and
 * turns such a path into a document URI under the stored tree. The list checks fall back to the
 * single-path test, and getExternalStorageDocumentUri needs both that test and a stored tree URI.
 * getPath goes the other way, from a file or content URI to a file path.
 */
package com.talrolio.android.nil.sec.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;

import java.util.ArrayList;

/**
 * Files on a removable card (a storage volume other than the primary one), which the app changes
 * through the document tree the user granted (DataGlobalSetting.getExternalSDCardUri()).
 */
public class ExtraFileLib {

	public static boolean isExternalStorageDocument(String path) {
		// Only /storage/<volume>/ paths count, minus the primary storage path and the emulated and
		// self aliases, so "/storage/card/a.mp4" counts and "/storage/emulated/0/a.mp4" does not.
		if (path == null || !path.startsWith("/storage/")) {
			return false;
		}
		String primary = Environment.getExternalStorageDirectory().getPath();
		return !path.startsWith(primary) && !path.startsWith("/storage/emulated/") && !path.startsWith("/storage/self/");
	}

	public static boolean isExternalStorageDocument(ArrayList<DataVideo> videoList) {
		if (videoList != null) {
			for (DataVideo dataVideo : videoList) {
				// True as soon as one video is on the card; null or empty lists give false.
				if (isExternalStorageDocument(dataVideo.filefullpath)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isExternalStorageFolder(ArrayList<DataFolder> folderList) {
		if (folderList != null) {
			for (DataFolder dataFolder : folderList) {
				// Checks each folder's videos the same way and stops at the first hit.
				if (isExternalStorageDocument(dataFolder.getVideoList())) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean hasExternalSDCardPermission(Context context) {
		String treeUri = LocalDataManager.getInstance(context).getDataGlobalSetting().getExternalSDCardUri();
		// True whenever a non-empty tree URI is stored.
		return treeUri != null && !"".equals(treeUri);
	}

	/** The document URI of a file on the card under the granted tree, or null without a grant. */
	public static String getExternalStorageDocumentUri(Context context, String path) {
		if (!isExternalStorageDocument(path) || !hasExternalSDCardPermission(context)) {
			return null;
		}
		Uri treeUri = Uri.parse(LocalDataManager.getInstance(context).getDataGlobalSetting().getExternalSDCardUri());
		// "/storage/<volume id>/<relative path>" is the document "<volume id>:<relative path>".
		String rest = path.substring("/storage/".length());
		int slash = rest.indexOf('/');
		// Example: "/storage/card/Movies/a.mp4" gives the document id "card:Movies/a.mp4". The
		// volume root "/storage/card" has no slash left and gives "card:".
		String documentId = slash < 0 ? rest + ":" : rest.substring(0, slash) + ":" + rest.substring(slash + 1);
		// Only builds the URI from the stored tree and the id; no query is made, so the file need
		// not exist.
		return DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId).toString();
	}

	/** The file path of a file: or content: URI, or null when it can't be told. */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = null;
			try {
				// Reads only the DATA column of the first row; any failure is logged and gives
				// null.
				cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after the early return too, so the cursor is closed on every path.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}
}
