package com.talrolio.android.nil.noplug.lib;

import android.app.IntentService;
import android.content.Intent;

import com.talrolio.android.nil.noplug.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the files handed to it (extra "msg_download_data", key 1) one after another into the
 * app's download folder, under the name they carry. A file is renamed into place only when it
 * has fully arrived.
 */
public class DownloadService extends IntentService {

	public static final int key_start_download = 1;

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || intent.getIntExtra("msg_download_key", 0) != key_start_download) {
			return;
		}
		DownloadData data = (DownloadData) intent.getSerializableExtra("msg_download_data");
		if (data == null || data.downloadUrl == null || data.fileName == null) {
			return;
		}
		File file = new File(Global.getPathOf("/download/") + data.fileName);
		File temp = new File(file.getPath() + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(data.downloadUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
			conn.disconnect();
			temp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			temp.delete();
		}
	}
}
