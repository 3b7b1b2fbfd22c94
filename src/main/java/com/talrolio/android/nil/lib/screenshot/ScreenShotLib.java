/*
 * Grabs one video frame with AsyncTask. doInBackground turns the execute argument into a second
 * and has the native library write a JPEG at a chosen path. It then decodes that file and deletes
 * it unless type is 1. onPostExecute picks the listener overload by type. index and savePath are
 * set in the background step and read in the post step, so each instance serves one execute.
 */
package com.talrolio.android.nil.lib.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import com.talrolio.moboplayer.android.nil.codec.ScreenShotLibJni;

import java.io.File;

/**
 * Takes one frame of a video in the background. The argument of execute is the second (types 1, 2
 * and 6, the last for the given ImageView) or the slot 0..9 of ten even steps over the duration in
 * ms (type 4 small, 5 big). Type 1 saves the frame at the screenshot path of that second. The frame
 * comes from the engine's ScreenShotLibJni.
 */
public class ScreenShotLib extends AsyncTask<Integer, Void, Bitmap> {

	public interface ScreenShotListener {
		void onFinished(int index, int type, Bitmap bitmap);

		void onFinished(int index, ScreenShotBean screenShotData, Bitmap bitmap);

		void onFinished(int index, String path, Bitmap bitmap);

		void onFinished(int index, int type, Bitmap bitmap, ImageView imageView);
	}

	Context context;
	String videoPath;
	int duration, width, height, type;
	ImageView imageView;
	ScreenShotListener listener;
	int index;
	String savePath;

	/**
	 * The int after type is not kept by either constructor.
	 */
	public ScreenShotLib(Context context, String videoPath, int duration, int width, int height, int type, int unused) {
		this(context, videoPath, duration, width, height, type, unused, null);
	}

	public ScreenShotLib(Context context, String videoPath, int duration, int width, int height, int type, int unused,
			ImageView imageView) {
		this.context = context;
		this.videoPath = videoPath;
		this.duration = duration;
		this.width = width;
		this.height = height;
		this.type = type;
		this.imageView = imageView;
	}

	public void setScreenShotListener(ScreenShotListener listener) {
		this.listener = listener;
	}

	@Override
	protected Bitmap doInBackground(Integer... params) {
		index = params[0];
		// For slots, duration / 1000 first gives whole seconds, e.g. 125000 ms and slot 3 give 125
		// * 3 / 10 = 37.
		int second = type == 4 || type == 5 ? duration / 1000 * index / 10 : index;
		savePath = type == 1 ? Global.getScreenShotPathOf(videoPath, second)
				: context.getCacheDir() + File.separator + "frame_" + Thread.currentThread().getId() + ".jpg";
		ScreenShotLibJni.getInstance().getKeyFrameScreenShot(videoPath, savePath, second, width, height);
		Bitmap bitmap = Global.getBitmap(savePath);
		if (type != 1) {
			// The cache JPEG is removed once decoded; only type 1 keeps its file.
			new File(savePath).delete();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// With no listener or a cancelled task the result is dropped; a null bitmap is still
		// reported.
		if (listener == null || isCancelled()) {
			return;
		}
		if (type == 1) {
			ScreenShotBean bean = new ScreenShotBean();
			bean.savePath = savePath;
			listener.onFinished(index, bean, bitmap);
		} else if (type == 6) {
			listener.onFinished(index, type, bitmap, imageView);
		} else {
			listener.onFinished(index, type, bitmap);
		}
	}
}
