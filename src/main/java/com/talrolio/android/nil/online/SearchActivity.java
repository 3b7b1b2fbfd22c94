/*
 * Opens the portal's search page for the typed words in Html5PlayActivity, using the words as the
 * page title.
 */
package com.talrolio.android.nil.online;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talrolio.moboplayer_release.R;

/**
 * Searches the videos of a portal (extra "web_domain"): the portal's search page for the words
 * opens in Html5PlayActivity.
 */
public class SearchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_search);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final EditText words = (EditText) findViewById(R.id.search_text);
		findViewById(R.id.search_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyWords = words.getText().toString().trim();
				// Blank or whitespace-only input is ignored, so no empty search is opened.
				if (keyWords.length() > 0) {
					Intent intent = new Intent(SearchActivity.this, Html5PlayActivity.class);
					intent.putExtra("albumName", keyWords);
					// The words are percent-encoded so spaces and non-ASCII text survive in the
					// query; "a b" becomes keyword=a%20b.
					intent.putExtra("html5PlayUrl", "http://" + getIntent().getStringExtra("web_domain") + "/search?keyword="
							+ Uri.encode(keyWords));
					startActivity(intent);
				}
			}
		});
	}
}
