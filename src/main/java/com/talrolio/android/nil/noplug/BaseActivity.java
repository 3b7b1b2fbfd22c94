/*
 * Base activity that pairs every resume and pause with the analytics agent's matching call, each
 * made after the framework call.
 */
package com.talrolio.android.nil.noplug;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/** Base of the older version's screens: reports each screen's time to the analytics agent. */
public class BaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
