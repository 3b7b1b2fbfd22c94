/*
 * Builds the display settings used for course images and prepares the shared Universal Image
 * Loader singleton. init must run with a Context before the loader displays anything.
 * displayImageOptions can be called at any time, since it only assembles a new options object.
 */
package com.talrolio.android.nil.sec.online_teaching;

import android.content.Context;
import android.graphics.Bitmap;

import com.talrolio.moboplayer_release.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageDisplayOptions {
	private static boolean flag = false;

	/**
	 * Each call returns a fresh options object. One placeholder drawable covers an empty URI, a
	 * failure and loading. Results are cached in memory and on disk, and images fade in over 300
	 * ms. RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888.
	 */
	public static DisplayImageOptions displayImageOptions() {
		DisplayImageOptions imageOptions = null;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.movie_default)
				.showImageOnFail(R.drawable.movie_default)
				.showImageOnLoading(R.drawable.movie_default)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.showStubImage(R.drawable.movie_default)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565);
		imageOptions = builder.build();
		return imageOptions;
	}

	/**
	 * Returns early when flag is set; otherwise gives the loader a default configuration bound to
	 * the application context.
	 */
	public static void init(Context mContext) {
		if (flag) {
			return;
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext.getApplicationContext()).build();
		ImageLoader.getInstance().init(config);
	}
}
