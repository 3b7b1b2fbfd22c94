/*
 * Background step maps the ad's first media address to a local path through AdLib and downloads it
 * only when that file is missing. It then decodes the file and records its pixel size in the
 * shared ImageViewPropertity. The UI step sizes the view from ad_style and that size, then reports
 * with account(2). A null bitmap skips the UI step, so no display is counted for it.
 */
package com.talrolio.ad.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.talrolio.ad.view.ImageAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the first image of an ad into AdLib's image folder (once per address), then shows it
 * in the ad view, sizes the view by the ad's style and counts a display.
 */
public class ImageLoader extends AsyncTask<ImageAd.ImageViewPropertity, Void, Bitmap> {

	ImageAd imageAd;
	ImageAd.ImageViewPropertity propertity;

	public ImageLoader(ImageAd imageAd) {
		this.imageAd = imageAd;
	}

	@Override
	protected Bitmap doInBackground(ImageAd.ImageViewPropertity... params) {
		propertity = params[0];
		String url = propertity.mAdData.ad_url[0].url;
		String path = AdLib.getLocalImagePathOfUrl(url);
		// No local path for this address means nothing to load or show.
		if (path == null) {
			return null;
		}
		if (!AdLib.isFileExistedOf(path)) {
			download(url, path);
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			propertity.width = bitmap.getWidth();
			propertity.height = bitmap.getHeight();
		}
		return bitmap;
	}

	/**
	 * Writes to path.tmp and renames only after the whole body is read, so a failed download
	 * leaves no partial file at path for isFileExistedOf to count as cached; on failure the temp
	 * file is deleted.
	 */
	static void download(String url, String path) {
		File temp = new File(path + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(temp);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
			conn.disconnect();
			temp.renameTo(new File(path));
		} catch (Exception e) {
			temp.delete();
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		imageAd.setImageBitmap(bitmap);
		imageAd.setSize(propertity.mAdData.ad_style, propertity.width, propertity.height);
		imageAd.account(2);
	}
}
