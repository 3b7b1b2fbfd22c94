/*
 * Shows a full-screen portrait splash screen and then moves on to either a one-time help screen or
 * MainActivity. onCreate shows promo images cached on disk and starts three threads.
 * ImageDownloadThread refreshes those images for the next launch. AdConfigDownloadThread reads ad
 * switches and posts message 1 to mHandler, which attaches an ad view. FinishThread checks the
 * native FFmpeg library, posts message 2 to show or hide the skip button, waits the splash time
 * and calls startNext. If the library is missing, unzipHandler and onActivityResult take over
 * routing.
 */
package com.talrolio.android.nil.noplug.entrance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.ad.lib.AdLib;
import com.talrolio.ad.view.MoboAdView;
import com.talrolio.android.nil.noplug.BaseActivity;
import com.talrolio.android.nil.noplug.Global;
import com.talrolio.android.nil.noplug.MainActivity;
import com.talrolio.android.nil.noplug.R;
import com.talrolio.android.nil.noplug.Version;
import com.talrolio.android.nil.noplug.ad.AdCreateLib;
import com.talrolio.android.nil.noplug.ad.AdViewConfig;
import com.talrolio.android.nil.noplug.library.NativeLibrary;
import com.talrolio.android.nil.noplug.weiqian.WeiqianImageView;
import com.talrolio.android.nil.noplug.weiqian.WeiqianUtil;
import com.talrolio.android.recommend.lib.DataSaveLib;
import com.talrolio.android.recommend.lib.RecommendAdData;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity{
	RelativeLayout welcomeLayout = null;
	WeiqianImageView mWeiqianImageView = null;
	TextView welcomeVersion = null;
	ImageView bg = null;

	/**
	 * Static and shared. AdConfigDownloadThread writes it and mHandler reads it for message 1.
	 * onCreate replaces it with a fresh instance on every launch, so values fetched on an earlier
	 * launch do not carry over.
	 */
	public static AdViewConfig mAdViewConfig = null;
	static {
		if (mAdViewConfig == null) {
			mAdViewConfig = new AdViewConfig();
		}
	}

	ImageView welcomeBg = null;
	Bitmap background = null;
	Bitmap huoDongContent = null;

	String path = "";
	String bg_url;
	String bg_name;
	String content_url;
	String content_name;

	RecommendAdData mRecommendAdData = null;
	DisplayMetrics dm = null;

	SharedPreferences sp = null;
	SharedPreferences.Editor edit = null;
	MoboAdView mMoboAdView = null;
	AdCreateLib mAdCreateLib = null;

	TextView skip;
	RelativeLayout welcome_ad_layout;
	/**
	 * Splash duration in seconds, set by FinishThread from the online parameter "splash_time". A
	 * value of 0 becomes 1, and values of 3 or more make the skip button visible.
	 */
	int entranceTime = 0;
	/**
	 * Link opened when the splash image is tapped. While it is null, taps on the image do nothing.
	 */
	String actionUrl = null;

	String language = null;
	Bitmap temp = null;
	boolean is_test = false;

	/**
	 * Replaces both cached promo images in turn. This launch has already decoded the old files, so
	 * new images appear only on the next onCreate. Both calls share one try, so an exception in
	 * the first skips the second.
	 */
	class ImageDownloadThread extends Thread{
		@Override
		public void run() {
			try {
				path = downloadImage(bg_url,bg_name);
				path = downloadImage(content_url,content_name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each key missing from the JSON falls back to 1. When the parameter is null or the JSON fails
	 * to parse, message 1 is never sent and nothing is added to welcome_ad_layout.
	 */
	class AdConfigDownloadThread extends Thread{
		@Override
		public void run() {
			String adInfo = MobclickAgent.getConfigParams(WelcomeActivity.this, "mobo1_ad_exchange_info");
			if (adInfo != null) {
				try {
					JSONObject jsonObject = new JSONObject(adInfo);

					mAdViewConfig.main_landscape_coverflow = jsonObject.optInt("main_landscape_coverflow", 1);
					mAdViewConfig.main_landscape_list = jsonObject.optInt("main_landscape_list", 1);
					mAdViewConfig.main_portrait = jsonObject.optInt("main_portrait", 1);
					mAdViewConfig.player_ad = jsonObject.optInt("player_ad", 1);
					mAdViewConfig.welcome_ad = jsonObject.optInt("welcome_ad", 1);
					mHandler.sendEmptyMessage(1);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Creates the image directory on demand and never returns null. A missing image therefore
	 * shows up only as a null bitmap from decodeFile.
	 */
	String getPath(String imgname){
		String path = WeiqianUtil.getPath(this);
		File mFile = new File(path);
		if(!mFile.exists()){
			mFile.mkdirs();
		}
		return path +File.separator +imgname;
	}

	// Downloads into a temp file and only renames it once the full content length has arrived.
	String downloadImage(String url,String imgname) throws Exception{
		// A null or empty url returns null without touching the disk.
		if(url == null || url.equalsIgnoreCase("")){
			return null;
		}
		String path = getPath(imgname);
		// Every call writes to this same temp file, so downloads must not run concurrently;
		// ImageDownloadThread runs them one after the other.
		String temPath = getPath("temp_file.png");
		File fPath = new File(path);

		long oldSize = 0;
		int length = 0;

		try {
			if(fPath.exists()){
				oldSize = fPath.length();
			}
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			// getContentLength is -1 when the server sends no length. In that case the byte count
			// below can never match, and the temp file is not renamed.
			length = conn.getContentLength();
			// The download is skipped only if the cached file's size equals the server's length
			// and a background bitmap was decoded this launch. For example, 20480 bytes on disk
			// and 20480 in the header returns the path at once. Otherwise the old file is removed
			// first, so a failed transfer leaves no cached image.
			if(fPath.exists() && length != 0 && oldSize == length && background != null){
				return path;
			}else{
				fPath.delete();
			}
			InputStream is = conn.getInputStream();
			FileOutputStream fileoutputstream = null;
			try {
				fileoutputstream = new FileOutputStream(temPath);
				byte mByteBuffer[] = new byte[5000];
				int temp = 0;
				int need_len = 0;
				// Reads until read returns -1 and counts the bytes written, so the total can be
				// checked against the declared length.
				while ((temp = is.read(mByteBuffer)) > 0) {
					fileoutputstream.write(mByteBuffer, 0, temp);
					need_len += temp;
				}
				fileoutputstream.flush();
				File tempFile = new File(temPath);
				// Only a complete transfer becomes the cached file. If the header says 20480 but
				// only 18000 bytes arrive, the file at path stays deleted, yet the method still
				// returns path.
				if(need_len == length){
					tempFile.renameTo(fPath);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}finally{

				if(fileoutputstream!=null){
					try {
						fileoutputstream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AdLib.init(this, 1, 2);
		mAdViewConfig = new AdViewConfig();
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("open_manager", Context.MODE_PRIVATE);
		edit = sp.edit();
		sp = getSharedPreferences("open_manager", Context.MODE_PRIVATE);
		edit = sp.edit();
		// The key defaults to true when absent. startHelpActivity stores false, so the help screen
		// is reached at most once per install.
		firstOpen = sp.getBoolean("first_open", true);
		// Fills the screen size fields in Global before any layout is inflated.
		initSize();
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.welcome_layout);

		welcomeLayout = (RelativeLayout) findViewById(R.id.welcome_layout);
		mWeiqianImageView = (WeiqianImageView) findViewById(R.id.welcome_ad_view);

		welcomeVersion = (TextView) findViewById(R.id.mobo_version);
		welcomeVersion.setText(Version.getVersionName());
		skip = (TextView) findViewById(R.id.skip);
		skip.setOnClickListener(mOnClickListener);
		skip.setVisibility(View.GONE);

		bg = (ImageView)findViewById(R.id.mobo_welcome_logo);
		welcomeBg = (ImageView) findViewById(R.id.mobo_welcome_bg);
		welcome_ad_layout = (RelativeLayout) findViewById(R.id.welcome_ad_layout);
		welcomeBg.setOnClickListener(mOnClickListener);

		language = Locale.getDefault().getLanguage();
		String url = "";
		// The language code selects the config key, file names and URLs. Any code containing "zh"
		// uses the first set, and every other language uses the _en set.
		if (language.contains("zh")) {
			url = "splash_action_url";
			bg_name = "welcome_huo_dong_background.png";
			content_name = "welcome_huo_dong_content_bg.png";
			bg_url ="http://www.videoapp.example/update/image/welcome_huo_dong_background.png";
			content_url ="http://www.videoapp.example/update/image/welcome_huo_dong_content_background.png";
		}else {
			url = "splash_action_url_en";
			bg_name = "welcome_huo_dong_background_en.png";
			content_name = "welcome_huo_dong_content_bg_en.png";
			bg_url ="http://www.videoapp.example/update/image/welcome_huo_dong_background_en.png";
			content_url ="http://www.videoapp.example/update/image/welcome_huo_dong_content_background_en.png";
		}

		// Appending ".test" keeps test images in files separate from the normal ones, both locally
		// and on the server.
		if (is_test) {
			bg_name = bg_name +".test";
			bg_url = bg_url +".test";
			content_name = content_name+".test";
			content_url = content_url +".test";
		}
		
		// Read from the analytics library's online parameters. A null result leaves taps on the
		// splash image without effect.
		actionUrl = MobclickAgent.getConfigParams(this,url);
		
		bg.setVisibility(View.GONE);
		welcomeVersion.setVisibility(View.GONE);
		// The saved welcome ad settings, if any, decide further down whether mWeiqianImageView
		// shows an ad.
		mRecommendAdData = (RecommendAdData) new DataSaveLib(this, "", "welcome_ad_setting.tmp").getData();

		BitmapFactory.Options mOptions = new BitmapFactory.Options();
		mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		String bgPath = getPath(bg_name);
		if (bgPath != null) {
			temp = BitmapFactory.decodeFile(bgPath);
			background = temp;
			// The layout's own image is replaced only when the cached background decodes. Clearing
			// the background resource stops both from being drawn.
			if (background != null) {
				welcomeBg.setScaleType(ScaleType.FIT_XY);
				welcomeBg.setImageBitmap(background);
				welcomeBg.setBackgroundResource(0);
			}
		}
		String contentPath = getPath(content_name);
		if (contentPath != null) {
			huoDongContent = BitmapFactory.decodeFile(contentPath);
			if (background != null) {
				bg.setVisibility(View.VISIBLE);
				bg.setScaleType(ScaleType.FIT_CENTER);
				bg.setImageBitmap(huoDongContent);
				bg.setBackgroundResource(0);
			}
		}
		// The three threads finish in no fixed order. Their UI changes go through mHandler, while
		// FinishThread calls startNext directly.
		new ImageDownloadThread().start();
		new FinishThread().start();
		new AdConfigDownloadThread().start();
		if (mRecommendAdData != null) {
			// Passes the current Wi-Fi and mobile connection states to the saved settings to
			// decide whether the ad is shown.
			if (mRecommendAdData.needShowAd(checkWifi(), checkMobile(), false, -1)) {
				mWeiqianImageView.initOneAddView(mRecommendAdData.weiqian_flag,mRecommendAdData.ad_flag);
			}
		}
	}

	@Override
	public void onStart(){
		super.onStart();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		if (mWeiqianImageView != null) {
			mWeiqianImageView.release();
		}
		if (temp != null) {
			temp.recycle();
		}
		temp = null;
		if (background != null) {
			background.recycle();
		}
		background = null;
		if (huoDongContent != null) {
			huoDongContent.recycle();
		}
		huoDongContent = null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			startNext();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Created on the main thread during construction, so both messages run on the UI thread.
	 * Message 1 attaches a MoboAdView when welcome_ad is -1, or an AdCreateLib view when it is 1;
	 * any other value adds no ad. Any other message toggles skip, visible only when entranceTime
	 * is above 2.
	 */
	Handler mHandler =  new Handler(){
		@Override
		public void handleMessage(Message msg){
			{
				if (msg.what == 1) {
					if (mAdViewConfig.welcome_ad == -1) {
						mMoboAdView = new MoboAdView(WelcomeActivity.this,1);
						mMoboAdView.showAd();
						welcome_ad_layout.addView(mMoboAdView);
					}else if (mAdViewConfig.welcome_ad == 1) {
						mAdCreateLib = new AdCreateLib(WelcomeActivity.this,"welcome_ad_id");
						View v = mAdCreateLib.getAdView();
						if (v != null) {
							welcome_ad_layout.addView(v);
						}
					}
				}else {
					if (entranceTime > 2) {
						skip.setVisibility(View.VISIBLE);
					}else {
						skip.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	boolean loaded = false;
	/**
	 * The steps run in a fixed order: check the native library, refresh online parameters, read
	 * the splash time, post message 2, sleep, then call startNext. For example, splash_time "5"
	 * gives a five-second wait with skip visible.
	 */
	class FinishThread extends Thread{
		int time =0;
		@Override
		public void run() {
			// loaded is written here and read by startNext on the UI thread as well. While it is
			// false, startNext does nothing and unzipHandler decides where to go.
			loaded = loadNativeLibrary();
			MobclickAgent.updateOnlineConfig(WelcomeActivity.this);
			entranceTime = Global.parseInt(MobclickAgent.getConfigParams(WelcomeActivity.this, "splash_time"));
			if (entranceTime == 0) {
				entranceTime = 1;
			}
				mHandler.sendEmptyMessage(2);
				try {
					Thread.sleep(entranceTime*1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				startNext();
		}
	}
	boolean firstOpen = false;
	private boolean helpStarted = false;
	private final int msg_decomp = 111;
	/**
	 * Runs from the timer thread, the back key, skip and splash-image taps. The helpStarted flag,
	 * checked under the lock, makes sure only one caller opens the help screen. The main path
	 * needs no flag, because startMainActivity calls finish and later calls then see isFinishing.
	 */
	void startNext() {
		if (loaded && !this.isFinishing()){
			if (firstOpen) {
				synchronized (this) {
					if (helpStarted) {
						return;
					}
					helpStarted = true;
				}
					startHelpActivity();
			}else {
				startMainActivity();
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (MainActivity.requestCode_help == requestCode) {
			startMainActivity();
		}else if (MainActivity.requestCode_getLib == requestCode) {
			if (!NativeLibrary.loadNativeLibrary()) {
				this.finish();
			} else {
				startMainActivity();
			}
			return;
		}
	}

	/**
	 * Receives message 2 from the plugin thread built in loadNativeLibrary. Depending on whether
	 * the library now loads, it routes to the plugin notice, help or main screen.
	 */
	Handler unzipHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==2){
				if (!NativeLibrary
						.loadNativeLibrary()) {
					startPloginActivity();
				} else {
					if (firstOpen) {
						startHelpActivity();
					}else {
						startMainActivity();
					}
				}
			}
		}
	};
	/**
	 * Returns true when the library already loads. Otherwise it looks under .mobo/library on
	 * external storage for "<lib>-release.apk", then "libffmpeg_<lib>-release.apk", then the .zip
	 * named after the library file. It hands the first file that exists, or the zip path even if
	 * absent, to the plugin thread together with unzipHandler, and returns false.
	 */
	private boolean loadNativeLibrary() {
		boolean loaded = false;
		String ffmpeg_version1 =  NativeLibrary.getNativeFFmpegLibName()+"-release.apk";
		String ffmpeg_version2 =  "libffmpeg_"+ffmpeg_version1;
		String className = NativeLibrary.getNativeFFmpegLibFileName().replace(".so", ".zip");
		String pathName = Environment.getExternalStorageDirectory().getPath();
		// Falls back to the relative path "sdcard" when external storage reports no path.
		if (pathName == null || "".equals(pathName)) {
			pathName = "sdcard";
		}
		File dependencePoolFlashPlayer1 = new File(pathName+File.separator+".mobo"+File.separator+"library"+File.separator+ffmpeg_version1);
		File dependencePoolFlashPlayer2 = new File(pathName+File.separator+".mobo"+File.separator+"library"+File.separator+ffmpeg_version2);
		File dpFlashPlayerZip = new File(pathName+File.separator+".mobo"+File.separator+"library"+File.separator+className);
		MainActivity.libName = NativeLibrary.getNativeFFmpegLibName();
		if (!NativeLibrary.loadNativeLibrary()) {
			if (dependencePoolFlashPlayer1.exists()) {
				new PluginManager.DownloadThread(WelcomeActivity.this, dependencePoolFlashPlayer1, 2, unzipHandler);
			}else if(dependencePoolFlashPlayer2.exists()){
				new PluginManager.DownloadThread(WelcomeActivity.this, dependencePoolFlashPlayer2, 2, unzipHandler);
			} else {
				new PluginManager.DownloadThread(WelcomeActivity.this, dpFlashPlayerZip, 2, unzipHandler);
			}
		} else {
			loaded = true;
		}
		return loaded;
	}

	private void startPloginActivity() {
		Intent intentP = new Intent(this,PluginNotifyActivity.class);
		this.startActivityForResult(intentP, MainActivity.requestCode_getLib);
	}

	private void startMainActivity() {
		Intent it = new Intent(WelcomeActivity.this, MainActivity.class);
		startActivity(it);
		finish();
	}
	private void startHelpActivity() {
		// first_open is cleared before the help screen opens, so leaving it early still prevents
		// it from showing again. commit writes synchronously.
		edit.putBoolean("first_open", false);
		edit.commit();
		Intent it = new Intent(WelcomeActivity.this, UserHelpActivity.class);
		it.putExtra("show_ad", "show_ad");
		this.startActivityForResult(it,MainActivity.requestCode_help );
	}

	/**
	 * Normalises the size to landscape, so screenWidth is always the longer side. Only screens of
	 * at least 1000x720 are classified; smaller screens leave the other Global values untouched.
	 */
	void initSize() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		if (width > height) {
			Global.screenWidth = width;
			Global.screenHeight = height;
		} else {
			Global.screenWidth = height;
			Global.screenHeight = width;
		}
		if (Global.screenHeight >= 720 && Global.screenWidth >= 1000) {
			if (dm.density > 0) {
				// Diagonal in inches is pixel diagonal divided by 160*density. For 1920x1200 at
				// density 1.5: sqrt(5126400) ≈ 2264 / 240 ≈ 9.4, which falls in the 7–10 band, so
				// isPad is set and windowMiniWidth = 1200/2 = 600.
				double screenInc = Math.sqrt((Global.screenWidth
						* Global.screenWidth + Global.screenHeight
						* Global.screenHeight))
						/ (160f * dm.density);
				if (screenInc >= 10) {
					Global.isPad = true;
					Global.windowMiniWidth = Global.screenHeight / 4;
				} else if (screenInc >= 7) {
					Global.isPad = true;
					Global.windowMiniWidth = Global.screenHeight / 2;
				} else if (screenInc <= 7) {
					// Reached only below 7 inches: isPad stays unchanged and the mini window gets
					// 3/5 of the shorter side.
					Global.windowMiniWidth = Global.screenHeight * 3 / 5;
				}
			}
		}
	}

	// Click listener for the splash image and the skip button
	android.view.View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// startNext runs before the link opens, so the app moves on even if the viewer launch
			// fails. A missing handler for the link is swallowed by the catch before the click
			// event is logged.
			if (v == welcomeBg) {
				if (actionUrl != null) {
					try {
						startNext();
						Intent it = new Intent(Intent.ACTION_VIEW);
						Uri mUri = Uri.parse(actionUrl);
						it.setData(mUri);
						WelcomeActivity.this.startActivity(it);
						String event_id = "splash_click_count";
						if (language.contains("zh")) {
							event_id = "splash_click_count";
						}else {
							event_id = "splash_click_count_en";
						}
						MobclickAgent.onEvent(WelcomeActivity.this, event_id);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else if (v == skip) {
				startNext();
			}
		}
	};

	/**
	 * Returns true only when Wi-Fi info exists and its state is CONNECTED. Missing info or state
	 * yields false.
	 */
	public boolean checkWifi() {
		boolean wifi = false;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWiFiNetworkInfo = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWiFiNetworkInfo != null) {
			NetworkInfo.State wifiState = mWiFiNetworkInfo.getState();
			if (wifiState != null) {
				if (wifiState.equals(NetworkInfo.State.CONNECTED)) {
					wifi = true;
				} else {
					wifi = false;
				}
			}
		}
		return wifi;
	}

	/**
	 * Same rule as checkWifi, applied to the mobile data network.
	 */
	public boolean checkMobile() {
		boolean mobile = false;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mMoBileNetworkInfo = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mMoBileNetworkInfo != null) {
			NetworkInfo.State mobState = mMoBileNetworkInfo.getState();
			if (mobState != null) {
				if (mobState.equals(NetworkInfo.State.CONNECTED)) {
					mobile = true;
				} else {
					mobile = false;
				}
			}
		}
		return mobile;
	}
}
