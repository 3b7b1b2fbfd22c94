/*
 * Shows a four-page swipeable guide in full-screen portrait, with page-indicator dots and one
 * button that moves to the next page or, on the last page, closes the screen. When the launching
 * intent carries a "show_ad" extra, JSONDownloadLib reads online configuration through
 * MobclickAgent, parses an ad description into AdInfo and posts it to mHandler. On the main
 * thread, mHandler shows the checkbox, title and layout and starts ImageDownloadLib for the
 * picture. Later, the button handler reads the same shared fields (yindao_switch, mAdInfo and the
 * checkbox state) to decide whether to open a link or start DownloadService before finishing.
 */
package com.talrolio.android.nil.noplug.entrance;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.noplug.BaseActivity;
import com.talrolio.android.nil.noplug.Global;
import com.talrolio.android.nil.noplug.R;
import com.talrolio.android.nil.noplug.lib.DownloadData;
import com.talrolio.android.nil.noplug.lib.DownloadService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 新手帮助界面
 * **/
public class UserHelpActivity extends BaseActivity {

	ImageView guidePageIndex1, guidePageIndex2, guidePageIndex3, guidePageIndex4, guideContentImg1, guideContentImg2, guideContentImg3, guideContentImg4;// 界面1，2，3,4提示的圆点图片
	/**
	 * pageIndexImg holds the indicator dots in page order, and its length (4) decides which index
	 * counts as the last page.
	 */
	ImageView pageIndexImg[] = null, yindao_ad_image;
	ScrollLayout mScrollLayout = null;
	LinearLayout layoutAnzhuo = null, layout91 = null, layoutAd;
	int pageIndexBg[] = null;// 界面图片资源id;
	Button butSkip = null;
	TextView yindao_ad_title;
	/**
	 * Zero-based page last reported by ScrollLayout through screenChanged; it starts at 0 and is
	 * read by the button handler.
	 */
	int currentIndex = 0;
	CheckBox yindao_ad_checkbox;
	String yindao_switch;// 广告开关
	String yindao_ad_info;// 广告信息
	/**
	 * Written by JSONDownloadLib off the main thread and read on click; it stays null until that
	 * task has parsed, so the ad action is skipped for clicks before then.
	 */
	AdInfo mAdInfo = null;
	NotificationManager manager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// Window features must be requested before setContentView below, or Android rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.user_help);
		guideContentImg1 = (ImageView) findViewById(R.id.guide_content_1);
		guideContentImg2 = (ImageView) findViewById(R.id.guide_content_2);
		guideContentImg3 = (ImageView) findViewById(R.id.guide_content_3);
		guideContentImg4 = (ImageView) findViewById(R.id.guide_content_4);

		guidePageIndex1 = (ImageView) findViewById(R.id.guide_page_bg_1);
		guidePageIndex2 = (ImageView) findViewById(R.id.guide_page_bg_2);
		guidePageIndex3 = (ImageView) findViewById(R.id.guide_page_bg_3);
		guidePageIndex4 = (ImageView) findViewById(R.id.guide_page_bg_4);
		mScrollLayout = (ScrollLayout) findViewById(R.id.slide_layout);
		layoutAnzhuo = (LinearLayout) findViewById(R.id.layout_anzhuo);
		layout91 = (LinearLayout) findViewById(R.id.layout_91);
		layoutAd = (LinearLayout) findViewById(R.id.layout_ad);

		yindao_ad_image = (ImageView) findViewById(R.id.yindao_ad_image);
		yindao_ad_title = (TextView) findViewById(R.id.yindao_ad_title);
		yindao_ad_checkbox = (CheckBox) findViewById(R.id.yindao_ad_checkbox);
		yindao_ad_checkbox.setOnCheckedChangeListener(mOnCheckedChangeListener);

		// All three layouts start hidden; of these, only layoutAd is shown later, by mHandler when
		// the ad switch is 1.
		layoutAnzhuo.setVisibility(View.GONE);
		layout91.setVisibility(View.GONE);
		layoutAd.setVisibility(View.GONE);
		mScrollLayout.setOnScreenChangedListener(new MyOnScreenChangedListener());
		// Both arrays must stay in the same order: dot i gets pageIndexBg[i] while page i is
		// current.
		pageIndexImg = new ImageView[] { guidePageIndex1, guidePageIndex2, guidePageIndex3, guidePageIndex4 };
		pageIndexBg = new int[] { R.drawable.gude_pageindex_1, R.drawable.gude_pageindex_2, R.drawable.gude_pageindex_3, R.drawable.gude_pageindex_4 };
		butSkip = (Button) findViewById(R.id.guide_skip);
		butSkip.setText(UserHelpActivity.this.getString(R.string.skip));
		butSkip.setOnClickListener(mOnClickListener);

		// 根据语言切换引导界面图片
		String language = Locale.getDefault().getLanguage();
		// "zh" keeps the images set by the layout, "ru" gets the Russian set, and every other
		// language gets the English set; for example "fr" uses guide_content_en_*.
		if (!language.contains("zh")) {
			if (language.contains("ru")) {
				guideContentImg1.setBackgroundResource(R.drawable.guide_content_ru_1);
				guideContentImg2.setBackgroundResource(R.drawable.guide_content_ru_2);
				guideContentImg3.setBackgroundResource(R.drawable.guide_content_ru_3);
				guideContentImg4.setBackgroundResource(R.drawable.guide_content_ru_4);
			} else {
				guideContentImg1.setBackgroundResource(R.drawable.guide_content_en_1);
				guideContentImg2.setBackgroundResource(R.drawable.guide_content_en_2);
				guideContentImg3.setBackgroundResource(R.drawable.guide_content_en_3);
				guideContentImg4.setBackgroundResource(R.drawable.guide_content_en_4);
			}
		}

		// Only whether the extra exists is checked; its value is not used.
		if (getIntent().getStringExtra("show_ad") != null) {
			new JSONDownloadLib().execute(new Void[] { null });
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Pressing back sets RESULT_OK with action "show_tips" for the caller; finishing through
		// the button calls finish() without setting this result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK, new Intent().setAction("show_tips"));
			UserHelpActivity.this.finish();
		}
		return false;
	}

	/**
	 * Only screenChanged has behaviour: it keeps currentIndex, the button label and the dots in
	 * step with the visible page.
	 */
	private class MyOnScreenChangedListener implements OnScreenChangedListener {

		@Override
		public void onUp(int whichScreen) {

		}

		@Override
		public void onMove(int whichSreen, float changedX) {

		}

		@Override
		public void onDown() {

		}

		@Override
		public void screenChanged(int whichScreen) {
			currentIndex = whichScreen;
			// With four dots, whichScreen 3 is the last page, so the label becomes guide_entrance;
			// swiping back to any earlier page restores skip.
			if (currentIndex == pageIndexImg.length - 1)
				butSkip.setText(UserHelpActivity.this.getString(R.string.guide_entrance));
			else
				butSkip.setText(UserHelpActivity.this.getString(R.string.skip));
			// Exactly one dot, the current one, gets its own drawable; all the others share
			// gude_pageindex_bg.
			for (int i = 0; i < pageIndexImg.length; i++) {
				if (whichScreen == i)
					pageIndexImg[i].setBackgroundResource(pageIndexBg[i]);
				else
					pageIndexImg[i].setBackgroundResource(R.drawable.gude_pageindex_bg);
			}
		}
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (butSkip == arg0) {
				// On the last page the optional ad action runs and the screen closes; on any
				// earlier page ScrollLayout is asked to show page currentIndex + 1, for example 1
				// to 2.
				if (currentIndex == pageIndexImg.length - 1) {
					// The ad action needs all of these: the switch string equals "1", the checkbox
					// is ticked, and ad info has been parsed with a non-null URL and type.
					if (yindao_switch != null && yindao_switch.equals("1") && yindao_ad_checkbox.isChecked() && mAdInfo != null && mAdInfo.action_url != null && mAdInfo.action_type != null) {
						Intent intent;
						// "action_url" opens the link in whatever app handles ACTION_VIEW,
						// "action_apk" hands the file to DownloadService, and any other type does
						// nothing here but still logs the click event.
						if (mAdInfo.action_type.equals("action_url")) {
							intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(mAdInfo.action_url));
							startActivity(intent);
						} else if (mAdInfo.action_type.equals("action_apk")) {
							intent = new Intent(UserHelpActivity.this, DownloadService.class);
							DownloadData data = new DownloadData();
							data.downloadUrl = mAdInfo.action_url;
							data.format = Global.getFormatOf(data.downloadUrl);
							// The saved name is the name taken from the URL plus "." plus the
							// format taken from the same URL.
							data.fileName = Global.getNameOf(mAdInfo.action_url) + "." + data.format;
							intent.putExtra("msg_install_apk_after_downloaded", false);
							intent.putExtra("msg_download_data", data);
							intent.putExtra("msg_download_key", 1);

							startService(intent);
						}
						MobclickAgent.onEvent(UserHelpActivity.this, "Jiuyou_yindao_click");
					}
					// finish() runs whether or not an ad action was taken.
					finish();
				} else
					mScrollLayout.setToScreen(currentIndex + 1);
			}
		}
	};

	/**
	 * Saves the image at the given URL under the yindao_ad/image path, decodes the saved file, and
	 * sets the result on the ImageView on the main thread.
	 */
	private class ImageDownloadLib extends AsyncTask<String, Void, Bitmap> {
		ImageView imageView;

		public ImageDownloadLib(ImageView iv) {
			imageView = iv;
		}

		@Override
		protected Bitmap doInBackground(String... arg0) {
			String url = arg0[0];
			String storePath = Global.getPathOf("/yindao_ad/image/");
			String fileName = Global.getNameOf(url);
			String format = Global.getFormatOf(url);
			// The file name comes only from the URL's name and format, so two URLs with the same
			// name and format write to the same file.
			storePath += (fileName + "." + format);
			download(url, storePath);
			return Global.getBitmap(storePath);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null bitmap leaves the ImageView unchanged.
			if (imageView != null && result != null) {
				imageView.setImageBitmap(result);
			}
		}
	}

	/**
	 * Builds a store path under yindao_ad/apk, starts DownloadService with the URL and the bare
	 * file name (no format suffix), and returns that path.
	 */
	private class ApkDownloadLib extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String url = arg0[0];
			String storePath = Global.getPathOf("/yindao_ad/apk/");
			String fileName = Global.getNameOf(url);
			String format = Global.getFormatOf(url);
			storePath += (fileName + "." + format);
			Intent intent = new Intent(UserHelpActivity.this, DownloadService.class);
			DownloadData data = new DownloadData();
			data.downloadUrl = url;
			data.fileName = fileName;
			intent.putExtra("msg_install_apk_after_downloaded", false);
			intent.putExtra("msg_download_data", data);
			intent.putExtra("msg_download_key", 1);
			startService(intent);
			return storePath;
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

	/**
	 * Streams the HTTP response body into storePath in 5000-byte chunks, with 5-second connect and
	 * read timeouts; an IOException is printed and not rethrown, so the caller goes on to read
	 * whatever file is there.
	 */
	private void download(String urlPath, String storePath) {
		File file = new File(storePath);
		if (file.exists()) {
			file.deleteOnExit();
		}
		try {
			// Opening the FileOutputStream replaces the contents of any existing file at
			// storePath.
			FileOutputStream fos = new FileOutputStream(storePath);
			URL url = new URL(urlPath);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(5000);
			urlConnection.setReadTimeout(5000);
			InputStream is = urlConnection.getInputStream();
			byte b[] = new byte[5000];
			int len = 0;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((len = is.read(b)) > 0) {
				fos.write(b, 0, len);
			}
			fos.flush();
			fos.close();
			urlConnection.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the ad switch and ad JSON off the main thread, then posts them to mHandler, because
	 * the views may only be changed on the main thread.
	 */
	private class JSONDownloadLib extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			// Online parameters are refreshed first so that the reads below can see current
			// values.
			MobclickAgent.updateOnlineConfig(UserHelpActivity.this);
			yindao_switch = MobclickAgent.getConfigParams(UserHelpActivity.this, "yindao_switch");
			String language = Locale.getDefault().getLanguage();
			// Chinese locales read "yindao_ad_info"; all other locales read "yindao_ad_info_en".
			if (language.contains("zh")) {
				yindao_ad_info = MobclickAgent.getConfigParams(UserHelpActivity.this, "yindao_ad_info");
			} else {
				yindao_ad_info = MobclickAgent.getConfigParams(UserHelpActivity.this, "yindao_ad_info_en");
			}

			mAdInfo = parseJson(yindao_ad_info);
			// The switch travels as arg1 and the AdInfo as obj; Global.parseInt turns the switch
			// string into the int that mHandler compares with 1.
			sendMessage(msg_set_ad_info, Global.parseInt(yindao_switch), mAdInfo);
			return null;
		}

		/**
		 * Never returns null: a JSONException leaves later fields at null or 0. Missing keys
		 * default to action_type "action_url" and to 0 for the int flags.
		 */
		private AdInfo parseJson(String json) {
			AdInfo tempInfo = new AdInfo();
			try {
				JSONObject object = new JSONObject(json);
				tempInfo.action_url = object.optString("action_url");
				tempInfo.action_type = object.optString("action_type", "action_url");
				tempInfo.checkbox_checked = object.optInt("checkbox_checked", 0);
				tempInfo.checkbox_content = object.optString("checkbox_content");
				tempInfo.checkbox_visible = object.optInt("checkbox_visible", 0);
				tempInfo.imageview_src = object.optString("imageview_src");
				tempInfo.imageview_visible = object.optInt("imageview_visible");
				tempInfo.textview_content = object.optString("textview_content");
				tempInfo.textview_visible = object.optInt("textview_visible", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return tempInfo;
		}
	}

	private class AdInfo implements Serializable {
		public String action_url, action_type;
		public int checkbox_visible, checkbox_checked, imageview_visible, textview_visible;
		public String checkbox_content, imageview_src, textview_content;
	}

	/**
	 * The message code that ties sendMessage from JSONDownloadLib to the matching case in
	 * mHandler.
	 */
	final int msg_set_ad_info = 111;

	/**
	 * Created during field initialisation on the activity's thread, so handleMessage runs on the
	 * main thread even when a background task posts to it.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msg_set_ad_info:
				int adSwitch = msg.arg1;
				AdInfo adInfo = (AdInfo) msg.obj;
				// Switch 1 shows layoutAd, with each part shown only when its flag is 1; any other
				// switch value, for example 0, keeps the layout hidden.
				if (adSwitch == 1) {
					// A flag other than 1 leaves the checkbox as the layout defines it, and the
					// click handler still reads its checked state.
					if (adInfo.checkbox_visible == 1) {
						yindao_ad_checkbox.setVisibility(View.VISIBLE);
						yindao_ad_checkbox.setText(adInfo.checkbox_content);
						boolean check = adInfo.checkbox_checked == 1 ? true : false;
						yindao_ad_checkbox.setChecked(check);
					}

					if (adInfo.imageview_visible == 1) {
						// The image loads asynchronously, so it appears after layoutAd is already
						// visible.
						new ImageDownloadLib(yindao_ad_image).execute(new String[] { adInfo.imageview_src });
					}

					if (adInfo.textview_visible == 1) {
						yindao_ad_title.setVisibility(View.VISIBLE);
						yindao_ad_title.setText(adInfo.textview_content);
					}
					layoutAd.setVisibility(View.VISIBLE);
					MobclickAgent.onEvent(UserHelpActivity.this, "Jiuyou_yindao_show");
				} else {
					layoutAd.setVisibility(View.GONE);
				}

				break;

			default:
				break;
			}
		};
	};

	/**
	 * Can be called from the background task because the Handler queues the message onto the
	 * thread mHandler belongs to.
	 */
	private void sendMessage(int what, int arg1, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	/**
	 * The click handler reads the checkbox state directly, so this listener has no work to do.
	 */
	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

		}
	};
}
