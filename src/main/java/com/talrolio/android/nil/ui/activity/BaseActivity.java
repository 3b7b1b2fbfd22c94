/*
 * Makes every subclass report its creation to LocalDataLib after Activity setup and its
 * destruction before Activity teardown, so the two calls always come in pairs around the screen's
 * life.
 */
package com.talrolio.android.nil.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;

/** Base of the app's screens: counts how long each screen stays open. */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocalDataLib.getInstance(this).activityCreate(this);
	}

	@Override
	protected void onDestroy() {
		LocalDataLib.getInstance(this).activityDestroy(this);
		super.onDestroy();
	}
}
