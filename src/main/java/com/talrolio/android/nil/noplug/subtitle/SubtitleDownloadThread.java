package com.talrolio.android.nil.noplug.subtitle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * Downloads a gzip-packed subtitle found online and unpacks it beside the video, under the
 * subtitle's own name; the listener is told the path, or the error.
 */
public class SubtitleDownloadThread extends Thread {

	String downloadLink;
	String videoPath;
	String subFileName;
	OpenSubtitleListener mOpenSubtitleListener;

	public SubtitleDownloadThread(String downloadLink, String videoPath, String subFileName) {
		this.downloadLink = downloadLink;
		this.videoPath = videoPath;
		this.subFileName = subFileName;
	}

	public void setOpenSubtitleListener(OpenSubtitleListener listener) {
		mOpenSubtitleListener = listener;
	}

	@Override
	public void run() {
		File target = new File(new File(videoPath).getParentFile(), new File(subFileName).getName());
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(downloadLink).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = new GZIPInputStream(conn.getInputStream());
			FileOutputStream fos = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
			conn.disconnect();
		} catch (Exception e) {
			target.delete();
			if (mOpenSubtitleListener != null) {
				mOpenSubtitleListener.onError("subtitle_download_failed");
			}
			return;
		}
		if (mOpenSubtitleListener != null) {
			mOpenSubtitleListener.onDecompressFinished(target.getPath());
		}
	}
}
