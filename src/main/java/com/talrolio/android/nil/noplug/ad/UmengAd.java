/*
 * Fills its layout with a Umeng exchange view, using the style intent extra to choose between an
 * app list placed in umeng_app_layout and an e-commerce view. The choice is made once, in
 * onCreate.
 */
package com.talrolio.android.nil.noplug.ad;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrolio.android.nil.noplug.BaseActivity;
import com.talrolio.android.nil.noplug.R;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.view.ExchangeViewManager;

public class UmengAd extends BaseActivity {
	/**
	 * 应用List
	 */
	public static final int style_app_list = 1;
	/**
	 * 电子商务
	 */
	public static final int style_E_commerce = 2;
	LinearLayout appLayout = null;
	ImageView imageView = null;
	int style = style_app_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobo_umeng_ad_layout);
		// Any value other than style_app_list, including unknown ones, shows the e-commerce view.
		style = getIntent().getIntExtra("style", style_app_list);
		appLayout = (LinearLayout) findViewById(R.id.umeng_app_layout);
		imageView = (ImageView) findViewById(R.id.umeng_E_Commerce);
		if (style == style_app_list) {
			showAppList();
		} else {
			showECommerce();
		}
	}

	void showAppList() {
		ExchangeDataService mExchangeDataService = new ExchangeDataService(
				"YOUR_UMENG_SLOT_ID");
		// Asks for exchange entries with the keyword app and autofill 0, then hands appLayout to
		// the view manager as the container.
		mExchangeDataService.setKeywords("app");
		mExchangeDataService.autofill = 0;
		ExchangeViewManager mExchangeViewManager = new ExchangeViewManager(
				this, mExchangeDataService);
		mExchangeViewManager.addView(appLayout,
				0);
	}

	void showECommerce() {
		// Unlike showAppList, this passes no container and sets no keywords.
		new ExchangeViewManager(this, new ExchangeDataService("YOUR_UMENG_SLOT_ID"))
				.addView(
						null,
						12);
	}
}
