/*
 * Builds a grid of one catalog category's movies that grows a page at a time. onCreateView resets
 * paging and starts the first MovieTask through loadPage; the scroll listener starts the next when
 * the last cell shows. Each task reads its page from MoviesItemService and fetches it over the
 * network only when the cache has nothing and a connection is up. It stores what it fetched, then
 * appends the page to the adapter on the UI thread. mMovieTask always holds the most recent task,
 * which the scroll check and cancellation rely on.
 */
package com.talrolio.android.nil.online.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.talrolio.android.nil.online.entity.RecommendData;
import com.talrolio.android.nil.online.util.GetJsonData;
import com.talrolio.android.nil.online.util.MoviesItemService;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.recommend.adapter.MovieAdapter;
import com.talrolio.recommend.util.HttpPost;

import java.util.ArrayList;

/**
 * The movies of one catalog category (arguments "id", the tab's index, and "category"), a page at
 * a time as the grid is scrolled to its end. Pages are kept in the local cache and read from it
 * first. A movie opens its page in MoboOnLineVideoActivity.
 */
public class MovieFragment extends Fragment {

	public String pkName, pkClass;

	private int id;
	private RecommendData category;
	/**
	 * Counts from 1. Each MovieTask copies it when built, so it is advanced before loadPage is
	 * called.
	 */
	private int curPage = 1;
	private MoviesItemService mMoviesItemService;
	private MovieAdapter mMovieAdapter;
	private MovieTask mMovieTask;

	public static MovieFragment getInstance() {
		return new MovieFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getArguments().getInt("id");
		category = (RecommendData) getArguments().getSerializable("category");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view can be rebuilt while the fragment survives. The old view's task is cancelled,
		// and paging starts again from page 1 with a fresh adapter.
		if (mMovieTask != null) {
			mMovieTask.cancel(true);
		}
		curPage = 1;
		mMoviesItemService = new MoviesItemService(getActivity());
		mMovieAdapter = new MovieAdapter(getActivity(), new ArrayList<com.talrolio.recommend.entity.RecommendData>());
		mMovieAdapter.setComponent(pkClass, pkName);
		if (category.heightWidthScale > 0) {
			mMovieAdapter.heightWidthScale = category.heightWidthScale;
		}
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(MovieAdapter.columns);
		grid.setAdapter(mMovieAdapter);
		grid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Loads only when the last item is on screen, no task is still running and pages
				// remain; with getTotalPage() 3, page 3 is the last one requested. Waiting for
				// FINISHED stops repeated scroll events from loading one page twice, and an empty
				// grid never pages further.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& mMovieTask.getStatus() == AsyncTask.Status.FINISHED && curPage < category.getTotalPage()) {
					curPage++;
					loadPage();
				}
			}
		});
		loadPage();
		return grid;
	}

	private void loadPage() {
		mMovieTask = new MovieTask(getActivity().getApplicationContext());
		// Derives each page's URL from the first page's: "..._1.json" becomes "..._2.json" for
		// curPage 2.
		mMovieTask.execute(category.getNextLevelUrl().replace("_1.json", "_" + curPage + ".json"));
	}

	class MovieTask extends AsyncTask<String, Integer, ArrayList<RecommendData>> {
		final Context context;
		/**
		 * Captured at construction, so this task fetches and stores the same page even if curPage
		 * moves on meanwhile.
		 */
		final int page = curPage;

		MovieTask(Context context) {
			this.context = context;
		}

		@Override
		protected ArrayList<RecommendData> doInBackground(String... params) {
			ArrayList<RecommendData> movies = mMoviesItemService.list(id, category.getTotalPage(), page,
					category.getChildrenCount(), 1);
			if (movies.isEmpty() && GlobalNetUtils.isNetworkEnable(context)) {
				String result = null;
				try {
					result = new HttpPost().httpGet(params[0], 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				movies = GetJsonData.getMovie(result, id);
				// A network fetch of page 1 first clears this tab's stored pages, so the cache
				// holds only the fresh list; later pages are appended to it.
				if (page == 1) {
					mMoviesItemService.deleteAll(id, 1);
				}
				mMoviesItemService.add(movies, 1);
			}
			return movies;
		}

		@Override
		protected void onPostExecute(ArrayList<RecommendData> movies) {
			// Not called for a cancelled task. The copy converts the list to the library's element
			// type that the adapter takes.
			mMovieAdapter.addNewsItem(new ArrayList<com.talrolio.recommend.entity.RecommendData>(movies));
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling keeps a pending result from reaching the adapter after the fragment is gone.
		if (mMovieTask != null) {
			mMovieTask.cancel(true);
		}
		super.onDestroy();
	}
}
