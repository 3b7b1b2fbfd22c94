/*
 * Tests the search box on the network tab. An empty search is refused with a toast. Typed words
 * open Html5PlayActivity with a web search URL, which is passed as the html5PlayUrl extra and also
 * loaded into its WebView. The same search runs from the search icon or from the Enter key.
 */
package com.talrolio.android.nil.sec.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.online.Html5PlayActivity;
import com.talrolio.android.nil_release.net.bean.BottomMenuStatus;
import com.talrolio.moboplayer_release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebVideoSearchTest {

	@Test
	public void searchBoxOpensTheWebSearchOfTheWordsAsVideos() throws Exception {
		View page = AppRunner.selectTab(AppRunner.startMain(), BottomMenuStatus.menu_code_network);
		EditText box = (EditText) page.findViewById(R.id.search_edittext);
		// Nothing is typed yet, so the click only raises the invalid-keywords toast.
		page.findViewById(R.id.search_img).performClick();
		assertEquals(page.getContext().getString(R.string.search_net_invalid_key_words), ShadowToast.getTextOfLatestToast());

		box.setText("cats");
		page.findViewById(R.id.search_img).performClick();
		Html5PlayActivity web = AppRunner.startNext(Html5PlayActivity.class);
		// The typed words are followed by an encoded suffix, with the space written as +.
		String url = "https://www.baidu.com/s?wd=cats+%E8%A7%86%E9%A2%91";
		assertEquals(url, web.getIntent().getStringExtra("html5PlayUrl"));
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());

		// Words that already say film are searched as typed, here from the Enter key.
		box.setText("电影 cats");
		// Only ACTION_UP of Enter is sent, and that is enough to start the search.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		web = AppRunner.startNext(Html5PlayActivity.class);
		// No suffix is added here; the words are only URL-encoded.
		assertEquals("https://www.baidu.com/s?wd=%E7%94%B5%E5%BD%B1+cats", web.getIntent().getStringExtra("html5PlayUrl"));
	}
}
