/*
 * Stand-in for the torrent streaming library's file helper (not served).
 */
package com.github.se_bastiaan.torrentstream.utils;

import java.io.File;

public class FileUtils {

	/** Deletes a file, or a folder with everything in it. */
	public static boolean recursiveDelete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				recursiveDelete(child);
			}
		}
		return file.delete();
	}
}
