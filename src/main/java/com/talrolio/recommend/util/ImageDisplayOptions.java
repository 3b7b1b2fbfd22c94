/*
 * Configures Universal Image Loader for the app. displayImageOptions builds the per-request
 * settings: one placeholder drawable for empty, loading and failed images, memory and disc
 * caching, a fade-in, and reduced-size decoding. init sets up the global ImageLoader with an LRU
 * memory cache sized from the screen, a 50 MB disc cache and MD5-hashed file names. init must run
 * before ImageLoader displays anything.
 */
package com.talrolio.recommend.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.talrolio.recommend.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageDisplayOptions {
	
	private static boolean flag = false;

	public static DisplayImageOptions displayImageOptions(){
		return new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.movie_default)
					.showImageOnFail(R.drawable.movie_default)
					.showImageOnLoading(R.drawable.movie_default)
					.resetViewBeforeLoading(false)	//设置图片在下载前是否重置，复位
					.cacheInMemory(true)	//设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)	//设置下载的图片是否缓存在磁盘中
					.displayer(new FadeInBitmapDisplayer(300))  //图片加载好后渐入的动画时间
					.showStubImage(R.drawable.movie_default)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
					
	}
	
	public static void init(Context context){
		if(!flag){
			// Using the application context keeps the long-lived loader from holding on to an
			// Activity.
			ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.memoryCache(new LruMemoryCache(getMemoryCacheSize(context)))
					.discCacheSize(50*1024*1024)
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.build();
			ImageLoader.getInstance().init(imageLoaderConfiguration);
		}
	}
	
	public static int getMemoryCacheSize(Context c){
		// Room for eight bytes per screen pixel. On a 1080 by 1920 screen that is 1080 × 1920 × 8
		// = 16,588,800 bytes.
		return c.getResources().getDisplayMetrics().heightPixels * c.getResources().getDisplayMetrics().widthPixels * 2 * 4;
	}
	
}
