/*
 * Shows one floating image ad in a system-alert window through WindowManager, as a lazily created
 * singleton. The window parameters are set once in the constructor. Each showAd call removes the
 * previous view, inflates the layout, sizes and places the window, adds it, and wires close and
 * click. Then it loads the image asynchronously. Clicking records type 1 and opens BrowserActivity
 * with the ad's url. A display of type 2 is recorded only when the image task reports a load
 * through adImageLoadListener.
 */
package com.talrolio.android.nil.sec.mobo_business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.android.nil.ui.activity.MainActivity;
import com.talrolio.moboplayer_release.R;

public class FloatAdLib {
    private static FloatAdLib floatAdLib;
    Context context;
    WindowManager mWindowManager = null;
    /**
     * Shared by every show; width, height, x and y are overwritten on each call.
     */
    WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    int width = 0;
    int height = 0;
    RelativeLayout adLayout;
    ImageView ad_close, ad_img;
    RelativeLayout ad_layout;

    /**
     * FLAG_NOT_FOCUSABLE leaves key input with the window behind. The LEFT|TOP gravity makes x and
     * y offsets from the top-left corner.
     */
    public FloatAdLib(Context context) {
        this.context = context;
        mWindowManager = (WindowManager) context
                .getApplicationContext().getSystemService(
                        Context.WINDOW_SERVICE);
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; // 设置window type
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // 设置可以显示在状态栏上
        wmParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.format = PixelFormat.RGBA_8888;
    }

    /**
     * The first context is kept until release. Later contexts are ignored, and event posting casts
     * it to Activity, so it must be an Activity.
     */
    public static FloatAdLib getInstance(Context context) {
        if (floatAdLib == null) {
            floatAdLib = new FloatAdLib(context);
        }

        return floatAdLib;
    }

    /**
     * Does nothing without a media_url. The closeAd call keeps at most one ad view attached.
     */
    public void showAd(DataAdListResponse.float_ad ad, int orientation) {
        if (ad != null && ad.media_url != null) {
            closeAd();
            try {
                adLayout = (RelativeLayout) LayoutInflater.from(context)
                        .inflate(R.layout.layout_float_ad, null);
                ad_layout = (RelativeLayout) adLayout.findViewById(R.id.ad_layout);
                ad_close = (ImageView) adLayout.findViewById(R.id.ad_close);
                ad_img = (ImageView) adLayout.findViewById(R.id.ad_img);

                ad_close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MainActivity.hasFloatAdClosed = true;
                        closeAd();
                    }
                });
                // The tag carries the ad to the click handler, which reads it back from the view.
                ad_layout.setTag(ad);

                // Makes a square: if dip2px(65) gives 130 and the close icon is 40 px wide, both
                // sides are 170.
                width = height = GlobalUtils.dip2px(context, 65) + ad_close.getDrawable().getIntrinsicWidth();
                wmParams.width = width;
                wmParams.height = height;
                wmParams.x = 10;
                // Takes screenHeight in landscape and screenWidth otherwise. It then sets the top
                // so the window ends 65dp plus 15dp above that value, e.g. 1080 - 170 - 130 - 30 =
                // 750.
                int y = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? GlobalUtils.screenHeight : GlobalUtils.screenWidth;
                wmParams.y = y - wmParams.height - GlobalUtils.dip2px(context, 65) - GlobalUtils.dip2px(context, 15);
                mWindowManager.addView(adLayout, wmParams);
                ad_layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Object object = v.getTag();
                        // The instanceof test also rejects a null tag.
                        if (object != null && object instanceof DataAdListResponse.float_ad) {
                            DataAdListResponse.float_ad ad = (DataAdListResponse.float_ad) object;
                            Intent intent = new Intent(context,
                                    BrowserActivity.class);
                            intent.putExtra("url", ad.url);
                            context.startActivity(intent);
                            //广告点击
                            LocalDataLib.getInstance(context).addAdDisplayOrClickData(String.valueOf(ad.id), 1);
                            UmengCustomEventStatistics.postEvent((Activity) context, "ad_float_click");
                        }

                    }
                });
                // Only URLs starting with "http" are fetched. For any other media_url the image
                // stays as inflated and no display is recorded.
                if (ad.media_url != null && ad.media_url.startsWith("http")) {
                    NetMediaLoadAsyncTask netImageLoadAsyncTask_bg = new NetMediaLoadAsyncTask(ad_img);
                    netImageLoadAsyncTask_bg.setAdId(ad.id);
                    netImageLoadAsyncTask_bg.setAdImageLoadListener(adImageLoadListener);

                    // executeOnExecutor exists from API 11 and lets this load run in parallel with
                    // other AsyncTasks.
                    if (Build.VERSION.SDK_INT >= 11) {
                        netImageLoadAsyncTask_bg.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ad.media_url, ad.hash_media});
                    } else {
                        netImageLoadAsyncTask_bg.execute(new String[]{ad.media_url, ad.hash_media});
                    }
                }
                // Posted once the window is added, whether or not the image ever loads. Any
                // exception above ends showAd silently, possibly with the view already added.
                UmengCustomEventStatistics.postEvent((Activity) context, "ad_float_display");

            } catch (Exception e) {
            }
        }
    }

    /**
     * Safe to call repeatedly: adLayout is cleared only after removeView succeeds.
     */
    public void closeAd() {
        try {
            if (mWindowManager != null && adLayout != null) {
                mWindowManager.removeView(adLayout);
                adLayout = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The next getInstance builds a fresh instance; an ad still on screen is not removed by this.
     */
    public void release() {
        floatAdLib = null;
    }

    /**
     * The image task passes the ad id back, which is recorded as a display (type 2).
     */
    NetMediaLoadAsyncTask.AdImageLoadListener adImageLoadListener = new NetMediaLoadAsyncTask.AdImageLoadListener() {
        @Override
        public void onLoad(int adId) {
            //广告展示
            LocalDataLib.getInstance(context).addAdDisplayOrClickData(String.valueOf(adId), 2);
        }
    };
}
