/*
 * Stand-in for the native thumbnail maker: the stand-in decodes no pictures, so it writes a plain
 * frame of the asked size (JPEG, or PNG for a .png path) at the asked path and tells its listener.
 */
package com.talrolio.moboplayer.android.nil.codec;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenShotLibJni {

	public interface OnBitmapCreatedListener {
		void onBitmapCreated(Bitmap bitmap, String videoPath, String screenshotPath);

		void onBitmapCreatedFailed(String videoPath);
	}

	static final ScreenShotLibJni instance = new ScreenShotLibJni();
	OnBitmapCreatedListener listener;

	public static ScreenShotLibJni getInstance() {
		return instance;
	}

	public void setOnBitmapCreatedListener(OnBitmapCreatedListener listener) {
		this.listener = listener;
	}

	public void getKeyFrameScreenShot(String videoPath, String outPath, int second, int width, int height) {
		getIDRFrameThumbnail(videoPath, outPath, width, height);
	}

	public void getIDRFrameThumbnail(String videoPath, String outPath, int width, int height) {
		OnBitmapCreatedListener l = listener;
		if (videoPath == null || !new File(videoPath).isFile() || outPath == null) {
			if (l != null) {
				l.onBitmapCreatedFailed(videoPath);
			}
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(width > 0 ? width : 320, height > 0 ? height : 180, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF203040);
		try {
			File out = new File(outPath);
			if (out.getParentFile() != null) {
				out.getParentFile().mkdirs();
			}
			FileOutputStream stream = new FileOutputStream(out);
			bitmap.compress(outPath.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 85, stream);
			stream.close();
		} catch (Exception e) {
			if (l != null) {
				l.onBitmapCreatedFailed(videoPath);
			}
			return;
		}
		if (l != null) {
			l.onBitmapCreated(bitmap, videoPath, outPath);
		}
	}
}
