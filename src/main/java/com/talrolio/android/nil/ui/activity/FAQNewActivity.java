package com.talrolio.android.nil.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

/**
 * Help and web pages: shows the page of the extra "data_url_key", or the FAQ page in the user's
 * language when started without one (the help buttons of the local screens).
 */
public class FAQNewActivity extends BaseActivity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String url = getIntent().getStringExtra("data_url_key");
		if (url == null) {
			url = Locale.getDefault().getLanguage().contains("zh")
					? "http://www.vendor.example/help_new/faq_ch.html"
					: "http://www.vendor.example/help_new/faq_en.html";
		}
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
