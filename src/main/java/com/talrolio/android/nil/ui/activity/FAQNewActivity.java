/*
 * Overrides the page address: an address passed in the intent wins, otherwise one of two fixed
 * help pages is picked by the default locale.
 */
package com.talrolio.android.nil.ui.activity;

import java.util.Locale;

/**
 * Help and web pages: shows the page of the extra "data_url_key", or the FAQ page in the user's
 * language when started without one (the help buttons of the local screens).
 */
public class FAQNewActivity extends BrowserActivity {

	@Override
	protected String pageUrl() {
		String url = getIntent().getStringExtra("data_url_key");
		if (url == null) {
			// A containment test rather than equality, so any language code holding "zh" gets the
			// first address; e.g. "zh" gets the first, "fr" the second.
			url = Locale.getDefault().getLanguage().contains("zh")
					? "http://www.vendor.example/help_new/faq_ch.html"
					: "http://www.vendor.example/help_new/faq_en.html";
		}
		return url;
	}
}
