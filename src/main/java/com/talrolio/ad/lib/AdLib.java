/*
 * Shared configuration and helpers for the ad module: server addresses, position ids, the HTTP
 * mode, screen size and on-device cache paths, plus network checks and lenient number parsing.
 * init should run once with an Activity before views or download jobs read moboSoftVersion,
 * accountHttpMethod or the screen size, because these start at 1, 2 and 0. The cache paths hang
 * off external storage and are fixed when the class loads.
 */
package com.talrolio.ad.lib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;

public class AdLib {
	//广告存放的服务地址
	public static final String baseUrl = "http://ads.example/ad/";
	//广告json存放地址
	public static final String jsonUrl = baseUrl + "json/";
	//图片存放地址
	public static final String imageUrl = baseUrl + "image/";
	//视频地址
	public static final String videoUrl = baseUrl + "video/";
	//Json内容编码
	public static final String jsonFileEncoder = "UTF-8";
	//指定访问广告的服务器接口
	public static final String requestUrl = "http://www.ads.example/ad2/index.php";

	public static int moboSoftVersion = 1;

	//播放器2.x
	public static final int mobo_version_2x = 2;
	//播放器1.x
	public static final int mobo_version_1x = 1;
	//欢迎界面的ID
	public static final int welcome_ad = 1;
	//主界面竖向广告图片ID
	public static final int main_ver_ad = 2;
	//联网界面CoverFlow广告图片ID
	public static final int main_lan_coverflow_ad = 3;
	//界面的竖向列表的广告ID
	public static final int main_lan_list_ad = 4;
	//播放器列表界面的广告
	public static final int player_ad = 5;

	public static final int ushow_click_account = 6;

	//1为post，2为get
	public static int accountHttpMethod = 2;

	public static int screenWidth = 0, screenHeight = 0;

	public static String rootPath = Environment.getExternalStorageDirectory().getPath();
	//根目录
	public static final String basePath = rootPath + "/talrolio_ad/";
	//广告存放路径
	public static final String serializableDataPath = basePath + "data/";
	//广告图片存放路径
	public static final String imageDataPath = basePath + "images/";
	//广告存放视频的路径
	public static final String videoDataPath = basePath + "video/";

	/**
	 * Width is stored as the shorter side and height as the longer side. A 1920x1080 landscape
	 * display is therefore recorded as 1080 wide and 1920 high in either orientation.
	 */
	public static void init(Activity act, int moboVersion, int accountMethodType) {
		moboSoftVersion = moboVersion;
		accountHttpMethod = accountMethodType;
		WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		screenWidth = Math.min(w, h);//宽
		screenHeight = Math.max(w, h);
	}

	/**
	 * Accepts an optional minus sign, digits and an optional fraction. "-12" and "3.5" match,
	 * while ".5" and "1e3" do not, and a null argument throws.
	 */
	public static boolean isNumeric(String str) {
		return str.matches("-?\\d+(\\.\\d+)?");		
	}

	/**
	 * The cache file name is the decimal hashCode of the URL, which may carry a minus sign, so the
	 * same URL always maps to the same path. The image directory is created the first time a path
	 * is asked for.
	 */
	public static String getLocalImagePathOfUrl(String url) {
		if (url == null) {
			return null;
		}
		File file = new File(imageDataPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return imageDataPath + url.hashCode();
	}
	
	public static String getLocalVideoPathOfUrl(String url) {
		if (url == null) {
			return null;
		}
		File file = new File(videoDataPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return videoDataPath + url.hashCode();
	}

	public static boolean isFileExistedOf(String path) {
		File f = new File(path);
		return f.exists();
	}

	/**
	 * Only the CONNECTED state counts, so a Wi-Fi link that is still connecting reports false. A
	 * missing NetworkInfo also gives false.
	 */
	public static boolean checkWifi(Activity act) {
		ConnectivityManager connectivity = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);

		if (info != null) {
			NetworkInfo.State net_state = info.getState();
			if (net_state != null) {
				return net_state.equals(NetworkInfo.State.CONNECTED);
			}
		}
		return false;
	}

	public static boolean checkMobile(Activity act) {
		ConnectivityManager connectivity = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivity.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);

		if (info != null) {
			NetworkInfo.State mobileNetworkState = info.getState();
			if (mobileNetworkState != null) {
				return mobileNetworkState.equals(NetworkInfo.State.CONNECTED);
			}
		}
		return false;
	}

	/**
	 * A null argument fails in toString. That exception is caught just like a format error, and
	 * defaultValue is returned.
	 */
	public static int parseInt(Object obj, int defaultValue) {
		try {
			return Integer.parseInt(obj.toString());
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public static long parseLong(Object obj, long defaultValue) {
		try {
			return Long.parseLong(obj.toString());
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public static float parseFloat(Object obj, float defaultValue) {
		try {
			return Float.parseFloat(obj.toString());
		} catch (Exception e) {
		}
		return defaultValue;
	}

	/**
	 * Unlike the Object overloads, failures here always return 0, so a real "0" and bad or null
	 * input give the same result.
	 */
	public static int parseInt(String str) {
		int temp = 0;
		try {
			temp = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return temp;

	}

	public static long parseLong(String str) {
		long temp = 0;
		try {
			temp = Long.parseLong(str);
		} catch (Exception e) {
		}
		return temp;
	}

	public static float parseFloat(String str) {
		float temp = 0;
		try {
			temp = Float.parseFloat(str);
		} catch (Exception e) {
		}

		return temp;
	}

}
