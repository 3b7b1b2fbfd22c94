package com.talrolio.android.nil.noplug.entrance;

import android.content.Context;
import android.os.Handler;

import com.talrolio.android.nil.noplug.library.NativeLibrary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** The decoder plugin: a package on the storage holding the native decoder library. */
public class PluginManager {

	/**
	 * Takes the native decoder library out of a plugin package (apk or zip) into the app's library
	 * folder, on its own thread started at once, then sends the handler the message what.
	 */
	public static class DownloadThread extends Thread {

		Context mContext;
		File pluginFile;
		int what;
		Handler handler;

		public DownloadThread(Context context, File pluginFile, int what, Handler handler) {
			mContext = context;
			this.pluginFile = pluginFile;
			this.what = what;
			this.handler = handler;
			start();
		}

		@Override
		public void run() {
			String libFileName = NativeLibrary.getNativeFFmpegLibFileName();
			if (pluginFile.exists()) {
				try {
					ZipFile zip = new ZipFile(pluginFile);
					Enumeration<? extends ZipEntry> entries = zip.entries();
					while (entries.hasMoreElements()) {
						ZipEntry entry = entries.nextElement();
						if (entry.getName().endsWith(libFileName)) {
							InputStream in = zip.getInputStream(entry);
							FileOutputStream out = new FileOutputStream(new File(mContext.getDir("libs", Context.MODE_PRIVATE), libFileName));
							byte[] buffer = new byte[8192];
							int len;
							while ((len = in.read(buffer)) > 0) {
								out.write(buffer, 0, len);
							}
							out.close();
							in.close();
							break;
						}
					}
					zip.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			handler.sendEmptyMessage(what);
		}
	}
}
