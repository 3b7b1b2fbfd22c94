/*
 * Supplies the page address from the intent extra "url"; a missing extra yields null.
 */
package com.talrolio.android.nil.ui.activity;

import com.talrolio.android.nil.online.Html5PlayActivity;

/** Shows the web page of the extra "url" in the app's web page screen. */
public class BrowserActivity extends Html5PlayActivity {

	@Override
	protected String pageUrl() {
		return getIntent().getStringExtra("url");
	}
}
