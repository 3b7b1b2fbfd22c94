/*
 * Shows first-run guide images in a ViewPager, using the Chinese set when the locale language
 * contains "zh" and the English set otherwise. The page listener records pageIndex and swaps the
 * skip label on the last page; the touch listener reads pageIndex to treat a left swipe on that
 * page as leaving. The skip button, the back key and that swipe all go through startMain, which
 * opens MainActivity once.
 */
package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.adapter.UserGuideViewPagerAdapter;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserGuideActivity extends BaseActivity {
	/**
	 * Index of the page on screen, written by onPageSelected and read by the touch listener.
	 */
	int pageIndex = 0;
	private static final int[] user_guide_img_ch = new int[] {
	};
	private static final int[] user_guide_img_en = new int[] {
	};

	ViewPager viewPager;
	UserGuideViewPagerAdapter viewPagerAdapter;
	TextView skip;

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int i) {
			pageIndex = i;
			// The last page is detected with the length of user_guide_img_ch; there the skip text
			// becomes the open label in its own color.
			if (i == (user_guide_img_ch.length - 1)) {
				skip.setText(R.string.guide_open);
				skip.setTextColor(getResources().getColor(R.color.guide_open_color));
			} else {
				skip.setText(R.string.splash_skip);
				skip.setTextColor(getResources().getColor(R.color.player_subtitle_dialog_text_color));
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		// X position of the last ACTION_DOWN, the start point of the swipe.
		int lastX = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// Fires once the finger is more than 100 pixels left of where it went down while
				// on the last page, e.g. down at x=500 and now at x=380 gives 120.
				if ((lastX - event.getX() > 100) && (pageIndex + 1 == user_guide_img_ch.length)) { // 左滑切换
					startMain();
				}
				break;
			}
			// Returning false leaves the event unconsumed, so the ViewPager still pages normally.
			return false;
		}
	};
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == skip) {
				startMain();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_user_guide);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		skip = (TextView) findViewById(R.id.skip);
		skip.setOnClickListener(mOnClickListener);
		GlobalUtils.initVariables(this);
		// The list must exist before initGuideImag, which appends one ImageView per resource id to
		// it.
		views = new ArrayList<View>();
		if (!Locale.getDefault().getLanguage().contains("zh"))
			initGuideImag(user_guide_img_en);
		else
			initGuideImag(user_guide_img_ch);
		viewPagerAdapter = new UserGuideViewPagerAdapter(views);

		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(onPageChangeListener);
		viewPager.setOnTouchListener(onTouchListener);
	}

	List<View> views;

	void initGuideImag(int[] img) {
		LinearLayout.LayoutParams mParams;
		mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < img.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(mParams);
			imageView.setImageResource(img[i]);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			views.add(imageView);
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
		// Back opens the main screen; the method returns false and never calls super.onKeyDown for
		// any key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startMain();
		}
		return false;
	}

	boolean hasEnteredMain = false;

	void startMain() {
		// ACTION_MOVE fires repeatedly during one swipe, so the flag keeps MainActivity from being
		// started more than once.
		if (!hasEnteredMain) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			hasEnteredMain = true;
		}
	}

}
