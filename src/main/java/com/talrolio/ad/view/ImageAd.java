/*
 * ImageView that shows a list of ads one at a time, opens the ad's link on tap and reports
 * statistics. setData(list) shows the first ad and keeps the list. startExchangeTimer then ticks
 * once a second on a Timer thread, and when an ad's duration has passed and more than one ad
 * exists it posts msg_change_ad to mHandler, which shows the next ad. The current ad lives in
 * mImageViewPropertity, which the click listener, the timer, the accounting code and ImageLoader
 * all read.
 */
package com.talrolio.ad.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talrolio.ad.data.AccountDataLib;
import com.talrolio.ad.data.AccountUrlData;
import com.talrolio.ad.data.AdData;
import com.talrolio.ad.lib.AdAccountLib;
import com.talrolio.ad.lib.AdLib;
import com.talrolio.ad.lib.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
*广告显示ImageView
*/
public class ImageAd extends ImageView {
	private ImageViewPropertity mImageViewPropertity = null;//广告数据

	boolean hasClicked = false;
	boolean hasShowed = false;
	int adPosition = -1;
	int screenWidth = 0, screenHeight = 0;
	ArrayList<AdData> adDataList = new ArrayList<AdData>();
	Timer mTimer = null;
	int currentAdIndex = 0;
	int adShowTime = 0;
	Context mContext;

	/**
	 * The position defaults to 2, the id AdLib names main_ver_ad.
	 */
	public ImageAd(Context context, AttributeSet attrs) {
		this(context, attrs, 2);
	}

	public ImageAd(Context context, AttributeSet attrs, int position) {
		super(context, attrs);
		this.mContext = context;
		this.adPosition = position;//广告位置
		setOnClickListener(mOnClickListener);
		mImageViewPropertity = new ImageViewPropertity();
		setScaleType(ScaleType.FIT_CENTER);

		// The context must be an Activity or this cast throws. The screen size is recorded as
		// shorter and longer side, as in AdLib.init.
		WindowManager wm = (WindowManager) ((Activity) mContext).getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		screenWidth = Math.min(w, h);//宽
		screenHeight = Math.max(w, h);
	}

	public void onDestroy() {
		stopExchangeTimer();
	}

	public static final int msg_change_ad = 1;

	public void setPosition(int position) {
		this.adPosition = position;
	}

	/**
	 * The timer only increments currentAdIndex, and the wrap back to 0 happens here: with three
	 * ads, index 3 becomes 0.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (adDataList.size() == 0) {
				return;
			}
			if (currentAdIndex >= adDataList.size()) {
				currentAdIndex = 0;
			}
			switch (msg.what) {
				case msg_change_ad:
					setData(adDataList.get(currentAdIndex));
					break;

				default:
					break;
			}

		};
	};

	OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mImageViewPropertity.mAdData == null) {
				return;
			}
			account(1);//点击统计
			openClickUrl(mImageViewPropertity.mAdData.ad_click_url);
		}
	};

	/**
	 * Resetting adShowTime gives the new ad its full duration. The image is loaded only when at
	 * least one media URL exists.
	 */
	private void setData(AdData data) {
		adShowTime = 0;
		mImageViewPropertity.mAdData = data;
		if (data.ad_url != null && data.ad_url.length > 0) {
			new ImageLoader(this).execute(mImageViewPropertity);
		}
		setSize(data.ad_style, mImageViewPropertity.width, mImageViewPropertity.height);
	}

	//当地址和ImageView设置完毕，开始显示图片
	public void setData(ArrayList<AdData> dataList) {
		// The list is appended to adDataList rather than replacing it, so a second call cycles
		// through both lists.
		adShowTime = 0;
		currentAdIndex = 0;
		if (dataList.size() > 0) {
			setData(dataList.get(0));
			if (dataList != null) {
				adDataList.addAll(dataList);
			}
		}
	}

	/**
	 * For a 640x100 banner on a 1080-wide screen, the size is 1080 by 1080*100/640 = 168 after
	 * integer division. A rect wider than half the screen becomes a square, so 800x300 on 1080
	 * gives 540x540. Other styles and zero sizes leave the layout unchanged.
	 */
	public void setSize(int style, int oldWidth, int oldHeight) {
		int width = 0;
		int height = 0;
		if (oldWidth != 0 && oldHeight != 0) {
			switch (style) {
				case AdData.ad_style_banner:
					width = screenWidth;
					height = width * oldHeight / oldWidth;
					break;
				case AdData.ad_style_rect:
					width = oldWidth;
					height = oldHeight;
					if (width > screenWidth / 2) {
						width = screenWidth / 2;
						height = width;
					}
					break;
				case AdData.ad_style_full_screen:
					width = screenWidth;
					height = screenHeight;
					break;
				default:
					break;
			}
			if (width > 0 && height > 0) {
				setSize(width, height);
			}
		}
	}

	/**
	 * Nothing changes until the view has layout params, for example before it is added to a
	 * parent.
	 */
	public void setSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	//统计，1为点击，其他为展示
	public void account(int type) {
		// One AccountDataLib is shared, and its url is replaced for each statistics entry, with
		// each entry getting its own AdAccountLib thread.
		AccountDataLib mAccountDataLib = new AccountDataLib();
		mAccountDataLib.adId = mImageViewPropertity.mAdData.id;
		mAccountDataLib.adName = mImageViewPropertity.mAdData.ad_name;
		mAccountDataLib.type = type;
		ArrayList<AccountUrlData> tempList = mImageViewPropertity.mAdData.getAccountDataList();
		for (int i = 0; i < tempList.size(); i++) {
			AccountUrlData tempData = tempList.get(i);
			mAccountDataLib.url = tempData.getUrlByAction(type);
			new AdAccountLib(getContext(), this.adPosition, AdLib.moboSoftVersion, AdLib.accountHttpMethod, mAccountDataLib).start();
		}
		if (type == 1) {
			sendEvent("click");
		} else {
			sendEvent("show");
		}
	}

	/**
	 * The event name is the position's name plus the type, so position 2 with "click" gives
	 * main_ver_ad_click. Positions without a name, such as 6, send no event.
	 */
	public void sendEvent(String type) {
		String resultStr = "";
		switch (adPosition) {
			case AdLib.main_lan_coverflow_ad:
				resultStr += "main_lan_coverflow_ad";
				break;
			case AdLib.main_ver_ad:
				resultStr += "main_ver_ad";
				break;
			case AdLib.main_lan_list_ad:
				resultStr += "main_lan_list_ad";
				break;
			case AdLib.player_ad:
				resultStr += "player_ad";
				break;
			case AdLib.welcome_ad:
				resultStr += "welcome_ad";
				break;
			default:
				break;
		}

		if (!resultStr.equals("")) {
			resultStr += "_" + type;
			MobclickAgent.onEvent(mContext, resultStr);
		}

	}

	public void openClickUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));

		mContext.startActivity(intent);
	}

	//启动广告交换线程
	public void startExchangeTimer() {
		if (mTimer != null) {
			stopExchangeTimer();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (mImageViewPropertity.mAdData == null) {
					return;
				}
				adShowTime++;
				// The switch happens on the first tick after the duration, so a duration of 5
				// changes the ad after 6 seconds.
				if (adShowTime > mImageViewPropertity.mAdData.ad_show_duration) {
					if (adDataList.size() > 1) {
						currentAdIndex++;
						adShowTime = 0;
						Message msg = new Message();
						msg.what = msg_change_ad;
						mHandler.sendMessage(msg);
					}
				}
			}
		}, 1000, 1000);
	}

	/** 
	 *  关闭广告，包括广告界面和广告线程
	 */
	public void closeAd() {
		stopExchangeTimer();
		setVisibility(View.GONE);
	}

	public void stopExchangeTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = null;
	}

	//ImageView对象的属性
	public class ImageViewPropertity {
		public int width, height;
		public AdData mAdData = null;
	}
}
