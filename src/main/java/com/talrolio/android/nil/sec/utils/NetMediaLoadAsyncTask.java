/*
 * Fetches a media file by URL on a background thread, keeping a cached copy at a path derived from
 * the URL, and shows it in an ImageView or as a View background. doInBackground keeps the cached
 * file when its SHA1 hash equals the expected one, and otherwise calls download, which writes a
 * ".tmp" sibling and renames it over the target. onPostExecute decodes the resulting path and
 * displays it. It then notifies the download listener and, once a positive ad id is set, the ad
 * listener.
 */
package com.talrolio.android.nil.sec.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.talrolio.android.nil.Global;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetMediaLoadAsyncTask extends AsyncTask<String, Void, String> {

	int hashCode = 0;
	
	ImageView imageView;
	View view;
	OnNetMediaDownloadedListener onNetMediaDownloadedListener;
	AdImageLoadListener adImageLoadListener = null;
	int adId;

	public NetMediaLoadAsyncTask(View v){
		this.view = v;
	}
	
	public NetMediaLoadAsyncTask(ImageView imageView) {
		this.imageView = imageView;
	}

	public void setAdId(int adId){
		this.adId = adId;
	}
	@Override
	protected String doInBackground(String... params) {
		// params[0] is the URL. params[1] is compared with the SHA1 hash of an existing cached
		// file, so it is read only when that file exists.
		String url = params[0];

		String path = GlobalUtils.getDownloadMediaPath(url, "");

		File file = new File(path);
		if (!file.exists()) {
			download(url, path);
		} else {
			String existHashCode = GlobalUtils.getHash(path, "SHA1");

			// re-download when the cached file does not match the expected hash
			if (existHashCode == null || !existHashCode.equals(params[1])) {
				download(url, path);
			}
		}

		// null when the file could not be had.
		return file.exists() ? path : null;

	}

	@Override
	protected void onPostExecute(String result) {
		Log.e("", "onPostExecute--" + result);
		// A null path means neither the cache nor the download produced a file, so nothing is
		// shown and no listener fires.
		if (result == null) {
			return;
		}
		Bitmap bitmap = Global.getBitmap(result);
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
			// Resource id 0 removes the view's current background.
			imageView.setBackgroundResource(0);
		}else if(view != null){
			view.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		if (onNetMediaDownloadedListener != null) {
			onNetMediaDownloadedListener.onDownload(result);
		}
		// adId stays 0 unless setAdId is called, so the ad callback needs a positive id as well as
		// a listener.
		if(adImageLoadListener != null && adId > 0){
			adImageLoadListener.onLoad(adId);
		}
	}

	public static interface OnNetMediaDownloadedListener {

		public void onDownload(String path);

	}

	public void setOnNetMediaDownloadedListener(
			OnNetMediaDownloadedListener onNetMediaDownloadedListener) {

		this.onNetMediaDownloadedListener = onNetMediaDownloadedListener;

	}

	public static interface AdImageLoadListener{
		public void onLoad(int adId);
	}
	
	public void setAdImageLoadListener(AdImageLoadListener listener){
		this.adImageLoadListener = listener;
	}
	
	/**
	 * Every failure is caught and only printed or ignored, so callers learn the outcome only from
	 * whether the target file exists afterwards.
	 */
	void download(String urlFromString, String fileToSavePath) {
		String tempFileToSavePath = fileToSavePath + ".tmp";
		int fileSize = 0;
		File oFile = new File(fileToSavePath);

		try {
			URL url = new URL(urlFromString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream is = conn.getInputStream();
			FileOutputStream oFileStream = new FileOutputStream(
					tempFileToSavePath);
			try {
				byte[] buf = new byte[5000];
				int len = 0;
				// read returns -1 at end of stream, which ends the loop.
				while ((len = is.read(buf)) > 0) {
					oFileStream.write(buf, 0, len);
					fileSize += len;
				}
				oFileStream.flush();

				// the temporary file only replaces the target once fully written
				File tempFile = new File(tempFileToSavePath);
				tempFile.renameTo(oFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();

			} finally {

				if (oFileStream != null) {
					try {
						oFileStream.close();

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
		}
	}
}
