/*
 * Shows the web page whose URL is passed through getInstance in a WebView with JavaScript and DOM
 * storage on. When a page asks for fullscreen video, xWebChromeClient moves the supplied view into
 * the videoview frame, hides the WebView and requests landscape. Hiding reverses those steps and
 * requests portrait. The host activity is expected to call onBackPressed: it leaves fullscreen
 * first, then steps back through web history, and returns false only when there is no history
 * left. Pause and resume are forwarded to the WebView, and detaching loads a blank page.
 */
package com.talrolio.android.nil.online.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.talrolio.moboplayer_release.R;

@SuppressLint("NewApi") 
public class LiveFragment extends Fragment {

	Activity activity;
	private View rootView;

	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private FrameLayout videoview;
	private WebView videowebview;
	/**
	 * True for portrait. Only onConfigurationChanged updates it.
	 */
	private Boolean islandport=true;


	public String weburl;
	/**
	 * Create the fragment through this factory, because onCreate reads weburl from the arguments
	 * that this method sets.
	 */
	public static LiveFragment getInstance(String weburl){
		LiveFragment f = new LiveFragment();
		Bundle args = new Bundle();
		args.putString("weburl", weburl);
		f.setArguments(args);
		return f;
	}

	/**  
	 * @return true to stay in activity and false to exit
	 */
	public boolean onBackPressed() {
		// Any exception, such as one from using the WebView before onCreateView, is swallowed and
		// reported as handled (true).
		try{
			if (inCustomView())  {
				hideCustomView();
			}else {
				if(!videowebview.canGoBack())  return false;
				videowebview.goBack();
			}
		}catch(Exception e){
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		weburl = getArguments().getString("weburl");
	}

	@Override
	public void onAttach(Activity a) {
		activity = a;
		super.onAttach(a);
	}

	@Override
	public void onPause(){
		super.onPause();
		videowebview.onPause();
	}

	@Override
	public void onResume(){
		super.onResume();
		videowebview.onResume();
	}

	@Override
	public void onDetach(){
		super.onDetach();
		videowebview.onPause();
		// Loading about:blank replaces the page, so its media stops after detach.
		videowebview.loadUrl("about:blank");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.activity_html5_play, container, false);

		rootView.findViewById(R.id.title_bar).setVisibility(View.GONE);

		initwidget();
		initListener();

		videowebview.loadUrl(weburl);

		return rootView;
	}

	private void initListener() {
	}

	private xWebChromeClient xwebchromeclient;
	private void initwidget() {
		videoview=(FrameLayout) rootView.findViewById(R.id.video_view);
		videowebview=(WebView) rootView.findViewById(R.id.webView1);

		WebSettings ws=videowebview.getSettings();
		ws.setBuiltInZoomControls(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSavePassword(false);
		ws.setSaveFormData(true);
		// JavaScript and DOM storage are on for HTML5 pages. The wide viewport with overview mode
		// fits the page to the screen width.
		ws.setJavaScriptEnabled(true);
		ws.setGeolocationEnabled(true);
		ws.setDomStorageEnabled(true);

		xwebchromeclient = new xWebChromeClient();
		videowebview.setWebChromeClient(xwebchromeclient);
		videowebview.setWebViewClient(new xWebViewClientent());  

	}

	/**
	 * The fragment counts as fullscreen exactly while a custom view is held.
	 */
	public boolean inCustomView() {
		return (xCustomView != null);
	}

	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
	}

	@Override  
	public void onConfigurationChanged(Configuration newConfig) {  
		Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
		super.onConfigurationChanged(newConfig); 

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  
			islandport=false;

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			islandport=true;
		}  
	}  

	public class xWebChromeClient extends WebChromeClient {
		private Bitmap xdefaltvideo;
		private View xprogressvideo;

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}



		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

			if(islandport){
			}
			// Landscape is requested and the WebView hidden before the duplicate check, so both
			// happen even when the new view is refused.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			videowebview.setVisibility(View.GONE);
			// if a view already exists then immediately terminate the new one
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			videoview.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			videoview.setVisibility(View.VISIBLE);
		}



		@Override
		public void onHideCustomView() {

			if (xCustomView == null)//不是全屏播放状态
				return;

			// Hide the custom view.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			// Remove the custom view from its container.
			videoview.removeView(xCustomView);
			// The field is cleared before the callback is notified, so inCustomView already
			// returns false. A repeated call stops at the guard above.
			xCustomView = null;
			videoview.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			// Show the content view.
			videowebview.setVisibility(View.VISIBLE);

		}
	}


	public class xWebViewClientent extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
			// Returning false lets the WebView load every link itself instead of handing it to
			// another app.
			return false;
		}


	}
}
