/*
 * Same pairing as BaseActivity but for screens built on AppCompatActivity: LocalDataLib hears of
 * creation after super.onCreate and of destruction before super.onDestroy, so subclasses never
 * call it themselves.
 */
package com.talrolio.android.nil.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;

/** Base of the app's screens with a support action bar: counts how long each stays open. */
public class BaseAppCompatActivity extends AppCompatActivity {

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
