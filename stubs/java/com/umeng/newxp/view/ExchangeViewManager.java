/*
 * Stand-in for the Umeng app-exchange SDK (not served): it shows no ads, so the given layout
 * stays as it is.
 */
package com.umeng.newxp.view;

import android.content.Context;
import android.view.ViewGroup;

import com.umeng.newxp.controller.ExchangeDataService;

public class ExchangeViewManager {

	public ExchangeViewManager(Context context, ExchangeDataService service) {
	}

	public void addView(ViewGroup parent, int style) {
	}
}
