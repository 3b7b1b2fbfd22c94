/*
 * Supplies shared Universal Image Loader settings: a factory for display options and an
 * initializer for the global ImageLoader.
 */
package com.talrolio.android.nil.online.util;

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
		
		public static DisplayImageOptions displayImageOptions()
		{
			// Builds new options on each call, with movie_default shown while loading, for empty
			// URIs and on failure. Images are cached in memory and on disk, decoded as RGB_565
			// with power-of-two downsampling, and faded in over 300 ms.
			return new DisplayImageOptions.Builder()
							   .showImageForEmptyUri(R.drawable.movie_default)
							   .showImageOnFail(R.drawable.movie_default)
							   .showImageOnLoading(R.drawable.movie_default)
							   .resetViewBeforeLoading(false)
							   .cacheInMemory(true)
							   .cacheOnDisc(true)
							   .displayer(new FadeInBitmapDisplayer(300))
							   .showStubImage(R.drawable.movie_default)
							   .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
							   .bitmapConfig(Bitmap.Config.RGB_565)
							   .build();
		}

		public static void init(Context context) {
			if(!flag)
			{
				// The configuration is built from the application context, which outlives any
				// single activity.
				ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build();
		        ImageLoader.getInstance().init(imageLoaderConfiguration);  
			}
		}
}
