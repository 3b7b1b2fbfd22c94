/*
 * Shows a list of categories and a paged grid of movie entries for the selected one, filled from a
 * remote JSON feed with MoviesItemService as a local store. onCreate builds the views and starts
 * CategoryTask; its result reaches myHandler as message 1. The handler then either shows the
 * ChannelXingyuefangVideos fragment or starts a LineMovieTask for the current category. Category
 * clicks, pull-down and pull-up all set the shared fields curCategoryId, curPage, totalPage,
 * isRefresh and isChangeCategory before a new LineMovieTask runs, and that task copies them in
 * onPreExecute. Messages 2 and 3 show and hide the page-load spinner.
 */
package com.talrolio.recommend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talrolio.recommend.adapter.CategoryAdapter;
import com.talrolio.recommend.adapter.MovieAdapter;
import com.talrolio.recommend.entity.RecommendData;
import com.talrolio.recommend.fragment.ChannelXingyuefangVideos;
import com.talrolio.recommend.util.GetJsonData;
import com.talrolio.recommend.util.HttpPost;
import com.talrolio.recommend.util.MoviesItemService;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

/**
 * Implements LoadingInterface so the embedded fragment, which gets this activity as its loading
 * field, can show and hide the same refresh spinner.
 */
public class MovieActivity extends FragmentActivity implements
		ChannelXingyuefangVideos.LoadingInterface {

	protected ProgressBar refresh_loading_View;
	protected ProgressBar loadingView;

	private LinearLayout movie_linearLayout;
	FrameLayout container;

	protected ListView categoryListView;

	protected GridView freshListView;

	/**
	 * Category feed; CategoryTask.doInBackground reads this constant directly rather than the
	 * parameter passed to execute.
	 */
	public static final String recommendMovieUrl = "https://www.moboplayer.com/talrolio_mobo/UWw3ad7GeNQWRQF4/data/m_json/movie.json";

	protected CategoryAdapter mCategoryAdapter;

	protected MovieAdapter mMovieAdapter;

	private GetJsonData getJsonData;

	private ArrayList<RecommendData> mCategoryList = new ArrayList<RecommendData>();

	private ArrayList<RecommendData> mMovies = new ArrayList<RecommendData>();

	private MoviesItemService mMoviesItemService;

	private String pkName;

	private String pkClass;

	private boolean mUpdating = false;

	protected static String TAG = " MovieActivity";

	/**
	 * Static, so once a tablet-sized screen sets it to 3 the value stays for the rest of the
	 * process.
	 */
	public static int gridColumns = 2;

	protected ImageView back;

	protected PullToRefreshGridView pullToRefreshGridView;

	private LineMovieTask mLineMovieTask;

	private CategoryTask mCategoryTask;

	/**
	 * True for loads started by the handler, which show the full-pane refresh spinner; both pull
	 * gestures set it false so only the pull indicator shows.
	 */
	private boolean isChangeCategory = true;

	/**
	 * Set only by pull-down and by the back button; while true, LineMovieTask goes to the network
	 * before the stored rows.
	 */
	private boolean isRefresh = false;

	/**
	 * Index into mCategoryList and the position highlighted in the category adapter.
	 */
	private int curCategoryId = 0;

	/**
	 * One-based page of the current category; pull-up raises it and every other load path sets it
	 * back to 1.
	 */
	private int curPage = 1;

	private int totalPage = 1;
	
	private int childrenCount = 0;

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {

			// arg1 selects the action: 1 loads the current category, 2 shows the refresh spinner,
			// 3 hides it.
			switch (msg.arg1) {
			case 1:
				// Only CategoryTask sends arg2 = 1, so the first load after categories arrive
				// starts at page 1.
				if (msg.arg2 == 1) {
					curPage = 1;
				}

				// The bounds check guards the empty list after a failed category fetch; then
				// changeState(false) runs and nothing is loaded.
				if (curCategoryId < mCategoryList.size()
						&& mCategoryList.get(curCategoryId).getNextLevelUrl()
						.equals("xingyuefang")) {
					changeState(true);
				} else {
					changeState(false);
					if (mCategoryList.size() > 0) {
						if (curCategoryId < mCategoryList.size()) {
							// A category without a positive ratio falls back to 10 / 7.0, about
							// 1.43, for the grid cell height-to-width ratio.
							if (mCategoryList.get(curCategoryId).heightWidthScale>0)
								mMovieAdapter.heightWidthScale = mCategoryList
										.get(curCategoryId).heightWidthScale;
							else
								mMovieAdapter.heightWidthScale = 10 / 7.0;
							isChangeCategory = true;
							totalPage = mCategoryList.get(curCategoryId)
									.getTotalPage();
							childrenCount = mCategoryList.get(curCategoryId)
									.getChildrenCount();
							mLineMovieTask = new LineMovieTask();
							// The page number is spliced into the category URL by getNextLevelUrl,
							// so page 1 requests the URL as stored.
							mLineMovieTask.execute(getNextLevelUrl(
									mCategoryList.get(curCategoryId)
											.getNextLevelUrl(),
									curCategoryId + 2, curPage));
						}
					}
				}
				break;
			case 2:
				showRefresh();
				break;
			case 3:
				hideRefresh();
				break;
			}

		};

	};

	@SuppressLint("NewApi")
	void changeState(boolean xingyueFang) {
		// The fragment container and the grid are shown one at a time; the flag picks which.
		if (xingyueFang) {
			// The fragment is created and added only the first time; later calls just toggle
			// visibility.
			if (container == null) {
				container = (FrameLayout) findViewById(R.id.container);
				ChannelXingyuefangVideos channelXingyuefangVideos = new ChannelXingyuefangVideos();
				channelXingyuefangVideos.pkClass = pkClass;
				channelXingyuefangVideos.loading = this;
				getSupportFragmentManager().beginTransaction()
						.add(R.id.container, channelXingyuefangVideos)
						.commit();
			}
			container.setVisibility(View.VISIBLE);
			pullToRefreshGridView.setVisibility(View.GONE);
		} else {
			// If the container was never created the grid was never hidden, so there is nothing to
			// restore.
			if (container != null) {
				container.setVisibility(View.GONE);
				pullToRefreshGridView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.i(TAG, " onCreate");
		Intent intent = getIntent();
		pkName = intent.getStringExtra("packName");
		pkClass = intent.getStringExtra("packClass");
		setContentView(R.layout.online_movie_layout);
		mMoviesItemService = new MoviesItemService(this);
		initview();
		mCategoryTask = new CategoryTask();
		mCategoryTask.execute(recommendMovieUrl);
	}

	@SuppressLint("NewApi")
	public void initview() {
		Log.i(TAG, " initview");
		movie_linearLayout = (LinearLayout) findViewById(R.id.movie);
		loadingView = (ProgressBar) findViewById(R.id.movie_loading);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isRefresh = false;
				finish();
			}
		});

		categoryListView = (ListView) findViewById(R.id.category_listView);
		// setVerticalScrollbarPosition exists only from API level 11.
		if (Build.VERSION.SDK_INT >= 11) {
			categoryListView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
		}
		categoryListView.setDivider(null);

		mCategoryAdapter = new CategoryAdapter(this, mCategoryList);
		mCategoryAdapter.setCurCategory(curCategoryId);
		categoryListView.setAdapter(mCategoryAdapter);

		CategoryOnItemClickListener mCategoryOnItemClickListener = new CategoryOnItemClickListener();
		categoryListView.setOnItemClickListener(mCategoryOnItemClickListener);

		refresh_loading_View = (ProgressBar) findViewById(R.id.refresh_loading);

		pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.movie_listview);
		pullToRefreshGridView.setShowIndicator(false);
		// BOTH enables pull-down (reload page 1) and pull-up (next page) through the two listener
		// methods below.
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		freshListView = pullToRefreshGridView.getRefreshableView();

		freshListView.setVerticalScrollBarEnabled(true);
		// isPad is checked on each initview, but gridColumns keeps 3 even if a later screen is
		// smaller.
		if (isPad())
			gridColumns = 3;
		freshListView.setNumColumns(gridColumns);

		pullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pullToRefreshGridView.getLoadingLayoutProxy(true, false)
								.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
						pullToRefreshGridView.getLoadingLayoutProxy(true, false)
								.setRefreshingLabel("正在载入...");// 刷新时
						pullToRefreshGridView.getLoadingLayoutProxy(true, false)
								.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 更新最后更新的时间
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Pull-down reloads page 1 with isRefresh set so the task prefers fresh
						// network data over stored rows.
						isRefresh = true;
						isChangeCategory = false;
						curPage = 1;
						if (mCategoryList.size() > 0) {
							if (curCategoryId < mCategoryList.size()) {
								mLineMovieTask = new LineMovieTask();
								mLineMovieTask.execute(getNextLevelUrl(
										mCategoryList.get(curCategoryId)
												.getNextLevelUrl(),
										curCategoryId + 2, curPage));
							}
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pullToRefreshGridView.getLoadingLayoutProxy(false, true)
								.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
						pullToRefreshGridView.getLoadingLayoutProxy(false, true)
								.setRefreshingLabel("正在载入...");// 刷新时
						pullToRefreshGridView.getLoadingLayoutProxy(false, true)
								.setReleaseLabel("放开加载...");// 上拉达到一定距离时，显示的提示

						isRefresh = false;
						isChangeCategory = false;
						// When curPage passes totalPage the task fetches nothing and shows the
						// all-loaded toast; curPage stays past the end, so each further pull-up
						// toasts again until page 1 is loaded.
						curPage++;
						if (mCategoryList.size() > 0) {
							if (curCategoryId < mCategoryList.size()) {
								mLineMovieTask = new LineMovieTask();
								mLineMovieTask.execute(getNextLevelUrl(
										mCategoryList.get(curCategoryId)
												.getNextLevelUrl(),
										curCategoryId + 2, curPage));
							}
						}
					}

				});

		mMovieAdapter = new MovieAdapter(this, mMovies);
		mMovieAdapter.setColumns(gridColumns);
		mMovieAdapter.setComponent(pkClass, pkName);
		pullToRefreshGridView.setAdapter(mMovieAdapter);
	}

	private class CategoryOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// These read the category selected before the click, since curCategoryId changes
				// below; the handler path later recomputes both for the new category.
				totalPage = mCategoryList.get(curCategoryId).getTotalPage();
				childrenCount = mCategoryList.get(curCategoryId).getChildrenCount();
				curPage = 1;
				curCategoryId = position;
				mCategoryAdapter.setCurCategory(position);
				if (mCategoryList.get(curCategoryId).getNextLevelUrl()
						.equals("xingyuefang")) {
					changeState(true);
				} else {
					changeState(false);
					// A category with this app name opens MoboOnLineVideoActivity with its
					// next-level URL as the data URI instead of loading into the grid.
					if (mCategoryList.get(curCategoryId).getAppName()
							.equals("Mobo在线视频")||mCategoryList.get(curCategoryId).getAppName()=="Mobo在线视频") {
						Uri uri = Uri.parse(mCategoryList.get(curCategoryId)
								.getNextLevelUrl());
						Intent intent = new Intent(MovieActivity.this,
								MoboOnLineVideoActivity.class);
						intent.setData(uri);
						intent.putExtra("packName", pkName);
						intent.putExtra("packClass", pkClass);
						intent.putExtra("movieName", mCategoryList.get(curCategoryId)
								.getAppName());
						intent.putExtra("movieType", "6");
						startActivity(intent);
					} else {
						// Other categories load through the handler, the same path used after the
						// category list arrives.
						Message msg = new Message();
						msg.arg1 = 1;
						myHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
			}

		}

	}

	public class LineMovieTask extends AsyncTask<String, Integer, String> {

		private int mCategoryId;
		private int mPage;
		private int mTotalPage;
		private int mChildrenCount;
		private boolean mRefresh;

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "onPreExecute() called");
			// Copies the shared fields on the UI thread so doInBackground works with the values
			// that were current when the task started.
			mCategoryId = curCategoryId;
			mPage = curPage;
			mTotalPage = totalPage;
			mChildrenCount = childrenCount;
			mRefresh = isRefresh;
			// The full-pane spinner shows only for handler-started loads that are still within the
			// page count.
			if (curPage <= totalPage && isChangeCategory) {
				Message msg = new Message();
				msg.arg1 = 2;
				myHandler.sendMessage(msg);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, "doInBackground(Params... params) called");
			String result = "";
			// Past the last page nothing is read or fetched and mMovies keeps its previous
			// contents.
			if (mPage <= mTotalPage) {
				if (!mRefresh) {
					// Stored rows are used first; the network is tried only when none are stored
					// and a connection is available.
					mMovies = mMoviesItemService.list(mCategoryId, mTotalPage,
							mPage,mChildrenCount);
					if ((mMovies == null || mMovies.size() == 0)
							&& GlobalNetUtils.isNetworkEnable(MovieActivity.this)) {
						try {
							HttpPost httPost = new HttpPost();
							result = httPost.httpGet(params[0], 0);
						} catch (Exception e) {
							e.printStackTrace();
						}

						getMovieList(result, mCategoryId);
						// Page 1 clears the stored category before saving the fetched rows, so
						// later pages append to a fresh set.
						if (mPage == 1) {
							mMoviesItemService.deleteAll(mCategoryId);
						}
						mMoviesItemService.add(mMovies);
					}
				} else {
					if (GlobalNetUtils.isNetworkEnable(MovieActivity.this)) {
						// A pull-down refresh always refetches when online and replaces the whole
						// stored category with what comes back (a failed request gives no rows and
						// keeps the stored ones), and the flag is cleared so the next page load goes
						// back to the cache.
						isRefresh = false;
						try {
							HttpPost httPost = new HttpPost();
							result = httPost.httpGet(params[0], 0);
						} catch (Exception e) {
							e.printStackTrace();
						}

						getMovieList(result, mCategoryId);

						if (mMovies.size() > 0) {
							mMoviesItemService.deleteAll(mCategoryId);
							mMoviesItemService.add(mMovies);
						} else {
							mMovies = mMoviesItemService.list(mCategoryId, mTotalPage,
									mPage,mChildrenCount);
						}
					}else {
						mMovies = mMoviesItemService.list(mCategoryId, mTotalPage,
								mPage,mChildrenCount);
					}
				}


			}
			// Results travel through the mMovies field, not the return value.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, "onPostExecute(Result result) called数据");
			// Uses the live fields rather than the copies, so a page past totalPage ends with the
			// toast instead of adding items.
			if (curPage <= totalPage) {
				if (isChangeCategory) {
					Message msg = new Message();
					msg.arg1 = 3;
					myHandler.sendMessage(msg);
				}
				if (curPage==1) {
					// Page 1 calls restore before adding; later pages only add to what the grid
					// already holds.
					mMovieAdapter.restore();
				}
				mMovieAdapter.addNewsItem(mMovies);
			} else {
				Toast.makeText(getApplicationContext(), "数据全部加载完毕", Toast.LENGTH_LONG)
						.show();
			}
			// Called on every path so the pull indicator always stops.
			pullToRefreshGridView.onRefreshComplete();
		}

		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled() called");
			super.onCancelled();
		}

	}

	public class CategoryTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			Log.i(TAG, "onPreExecute() called");
			// mUpdating is true only between this call and onPostExecute.
			mUpdating = true;
			showLoad();
		}

		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, "doInBackground(Params... params) called");
			String result = "";

			try {
				HttpPost httPost = new HttpPost();
				result = httPost.httpGet(recommendMovieUrl, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A failed request leaves result empty and that empty string is still handed to the
			// parser.
			getCategoryList(result);

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, "onPostExecute(Result result) called");
			hideLoad();
			// The adapter gets the list that getCategoryList just put in the field, which replaces
			// the one passed at construction.
			mCategoryAdapter.setCategoryList(mCategoryList);

			Message msg = new Message();
			msg.arg1 = 1;
			// arg2 = 1 makes the handler reset curPage to 1 before loading the first category.
			msg.arg2 = 1;
			myHandler.sendMessage(msg);

			mUpdating = false;
		}

		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled() called");

		}

	}

	/**
	 * Replaces mMovies with a new list rather than adding to it.
	 */
	private void getMovieList(String str, int classItem) {
		mMovies = GetJsonData.getMovie(str, classItem);
	}

	/**
	 * Replaces mCategoryList, so the adapter must be given the new list, as
	 * CategoryTask.onPostExecute does.
	 */
	private void getCategoryList(String str) {
		mCategoryList = GetJsonData.getCategory(str);
	}

	/**
	 * Hides the grid while a page loads so old items are not shown under the spinner.
	 */
	protected void showRefresh() {
		if (loadingView.getVisibility() == View.GONE) {
			loadingView.setVisibility(View.GONE);
		}
		refresh_loading_View.setVisibility(View.VISIBLE);
		freshListView.setVisibility(View.GONE);
	}

	protected void hideRefresh() {
		refresh_loading_View.setVisibility(View.GONE);
		freshListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shown while categories load; the category list stays hidden until hideLoad.
	 */
	protected void showLoad() {
		loadingView.setVisibility(View.VISIBLE);
		categoryListView.setVisibility(View.GONE);
	}

	protected void hideLoad() {
		loadingView.setVisibility(View.GONE);
		categoryListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, " onDestroy");
		if (mLineMovieTask != null) {
			// cancel(true) also interrupts a running doInBackground.
			mLineMovieTask.cancel(true);
		}
		if (mCategoryTask != null) {
			mCategoryTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		Log.i(TAG, " onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.i(TAG, " onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		Log.i(TAG, " onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		Log.i(TAG, " onStop");
		super.onStop();
	}

	/**
	 * Replaces each "_1.json" with the page suffix: ".../list_1.json" for page 3 becomes
	 * ".../list_3.json"; a URL without that suffix comes back unchanged.
	 */
	public String getNextLevelUrl(String url, int category, int page) {
		return url.replace("_1.json", "_" + page + ".json");
	}

	// Screen diagonal in inches, estimated from pixel size and density
	private boolean isPad() {
		// Example: 1200 x 1920 pixels at density 2.0 gives sqrt(5126400) / 320, about 7.08 inches,
		// so the 7-inch threshold counts it as a tablet.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		double screenInches = Math.sqrt(dm.widthPixels * dm.widthPixels
				+ dm.heightPixels * dm.heightPixels) / (160.0F * dm.density);
		if (screenInches >= 7.0d) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void show() {
		showRefresh();
	}

	@Override
	public void hide() {
		hideRefresh();
	}

}
