/*
 * Hosts one WebView that loads the address from pageUrl and shows pageTitle in the header. Both
 * are hooks that subclasses override to read other extras. The WebView is paused and resumed with
 * the activity, and the back key walks the page's history before closing the screen.
 */
package com.talrolio.android.nil.online;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.moboplayer_release.R;

/**
 * Plays a video in its web page (the HTML5 player at extra "html5PlayUrl"), titled by extra
 * "albumName"; the app's other web pages open here too, under their own extras. Back goes back
 * in the page first.
 */
public class Html5PlayActivity extends BaseActivity {

	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html5_play);
		((TextView) findViewById(R.id.title)).setText(pageTitle());
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webView1);
		// Script and DOM storage are switched on so pages that drive their player from JavaScript
		// or keep state in web storage can run.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Setting a WebViewClient keeps links that the page follows loading inside this view
		// instead of leaving for an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		String url = pageUrl();
		// With no address the view stays empty, while the title and back button still work.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	protected String pageUrl() {
		return getIntent().getStringExtra("html5PlayUrl");
	}

	protected String pageTitle() {
		return getIntent().getStringExtra("albumName");
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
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
