/*
 * Shows a row of online video category tabs above a ViewPager with one page per category. When the
 * view is created, a background task fetches a category list as JSON if the network is up. A
 * non-empty result replaces the MoviesItemService cache; otherwise the list is read back from that
 * cache. On the UI thread the task then builds the tab row and the pages and selects the stored
 * tab. Tab clicks, tab focus and page swipes all go through columnSelectIndex and selectTab, which
 * keeps the highlight, the pager position and the search button in step. Tabs of type "kugou" or
 * "memeShow" log an analytics event and reflectively call actionStart on the class named by the
 * "actionClass" argument.
 */
package com.talrolio.android.nil.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.online.SearchActivity;
import com.talrolio.android.nil.online.adapter.OnlineFragmentPagerAdapter;
import com.talrolio.android.nil.online.entity.RecommendData;
import com.talrolio.android.nil.online.fragment.AiqiyiFragment;
import com.talrolio.android.nil.online.fragment.ChannelXingyuefangVideos;
import com.talrolio.android.nil.online.fragment.Edu24oLEducation;
import com.talrolio.android.nil.online.fragment.KoolearnEducation;
import com.talrolio.android.nil.online.fragment.MovieFragment;
import com.talrolio.android.nil.online.fragment.WishTVMovieFragment;
import com.talrolio.android.nil.online.util.GetJsonData;
import com.talrolio.android.nil.online.util.Global;
import com.talrolio.recommend.util.HttpPost;
import com.talrolio.android.nil.online.util.MoviesItemService;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.moboplayer_release.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class OnlineVideoFragment extends BaseFragment {

    protected static String TAG = " MovieActivity";

    public static final String recommendMovieUrl = "https://www.player.example/catalog/data/m_json/movie.json";
    /**
     * CategoryTask reads this constant directly rather than the URL passed to execute.
     */
    public static final String recommendMovieUrl_new = "https://www.player.example/catalog/data/m_json/movie_new.json";
    /**
     * This field and the next three are only passed to MoviesItemService as cache keys and paging
     * values, and they keep their initial values in this class.
     */
    private int curCategoryId = 0;
    private int curPage = 1;
    private int totalPage = 1;
    private int childrenCount = 0;
    private CategoryTask mCategoryTask;
    private MoviesItemService mMoviesItemService;
    /**
     * Replaced as a whole on the background thread, then read on the UI thread; entry i describes
     * both tab i and page i.
     */
    private ArrayList<RecommendData> mCategoryList = new ArrayList<RecommendData>();
    private HorizontalScrollView mHorizontalScrollView;
    LinearLayout mRadioGroup_content;
    /**
     * The selected tab index, shared by the tab listeners, onPageSelected, selectTab and
     * setUserVisibleHint; it starts at 0, the first tab.
     */
    private int columnSelectIndex = 0;
    private int mScreenWidth = 0;
    /**
     * A quarter of the screen width, so four tabs fit across; on a 1080 px wide screen each tab is
     * 270 px.
     */
    private int mItemWidth = 0;
    /**
     * Kept parallel to mCategoryList: page i belongs to category i.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ViewPager mViewPager;
    RelativeLayout online_layout;
    private String pkName, pkClass;
    private LinearLayout search;
    /**
     * The fully qualified class name that countKugou and countMeme resolve by reflection.
     */
    private String actionClass;

    /**
     * The Bundle is empty, so onCreate finds arguments but getString returns null for all three
     * keys; callers that need them must add them to the arguments themselves.
     */
    public static OnlineVideoFragment newInstance() {
        OnlineVideoFragment fragment = new OnlineVideoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public OnlineVideoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; initFragment later copies pkName and pkClass into the child pages it
        // builds.
        if (getArguments() != null) {
            pkName = getArguments().getString("packName");
            pkClass = getArguments().getString("packClass");
            actionClass = getArguments().getString("actionClass");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_online_video, container, false);
        mScreenWidth = Global.getWindowsWidth(activity);
        mItemWidth = mScreenWidth / 4;
        mMoviesItemService = new MoviesItemService(activity);
        // initview must run before the task starts, because onPreExecute calls showLoad, which
        // needs the loadingView found there.
        initview(rootView);
        mCategoryTask = new CategoryTask();
        mCategoryTask.execute(new String[]{recommendMovieUrl_new});
        return rootView;
    }

    public void initview(View rootView) {
        Log.i(TAG, " initview");
        online_layout = (RelativeLayout) rootView.findViewById(R.id.online_layout);
        online_layout.setBackgroundColor(getResources().getColor(R.color.white));
        loadingView = (ProgressBar) rootView.findViewById(R.id.movie_loading);
        search = (LinearLayout) rootView.findViewById(R.id.search);
        // Stays hidden until an AiqiyiFragment page is shown first or selected; that page's
        // web_domain is stored in the tag.
        search.setVisibility(View.GONE);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchActivity.class);
                // The tag is set in initFragment or onPageSelected, just before the button is made
                // visible.
                intent.putExtra("web_domain", v.getTag().toString());
                startActivity(intent);
            }
        });
        mHorizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.column_scrollview);
        mRadioGroup_content = (LinearLayout) rootView.findViewById(R.id.mRadioGroup_content);
        mViewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);
    }

    /**
     * Runs the category load: onPreExecute shows the spinner, doInBackground fills mCategoryList,
     * and onPostExecute builds the UI from it. The list travels through the field, not through the
     * String result.
     */
    public class CategoryTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute() called");
            showLoad();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.i(TAG, "doInBackground(Params... params) called");
            // If the request throws, result stays empty and is still handed to the parser; the
            // size of the list it returns decides between caching and the cache fallback.
            String result = "";
            if (GlobalNetUtils.isNetworkEnable(activity)) {
                try {
                    HttpPost post = new HttpPost();

                    result = post.httpGet(recommendMovieUrl_new, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getCategoryList(result);
                if (mCategoryList.size() > 0) {
                    // The old cache rows for this category are deleted before the new ones are
                    // added, so the cache holds only the latest fetch.
                    mMoviesItemService.deleteAll(curCategoryId, 0);
                    mMoviesItemService.add(mCategoryList, 0);
                } else {
                    mCategoryList = mMoviesItemService.list(curCategoryId, totalPage, curPage, childrenCount, 0);
                }
            } else {
                // Offline, the cache is the only source, so tabs can still appear without a
                // network connection.
                mCategoryList = mMoviesItemService.list(curCategoryId, totalPage, curPage, childrenCount, 0);
            }
            // Returns null; onPostExecute reads mCategoryList instead of this value.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(TAG, "onPostExecute(Result result) called");
            // The spinner is hidden in both cases; an empty list shows a long toast instead of
            // building tabs.
            hideLoad();
            if (mCategoryList.size() > 0)
                setChangelView();
            else
                Toast.makeText(activity, "网络未连接", Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
        }
    }

    /**
     * initTabColumn must create the tab views before selectTab reads them by index; initFragment
     * attaches the pages in between.
     */
    private void setChangelView() {
        initTabColumn();
        initFragment();
        selectTab(columnSelectIndex);
    }

    private void initTabColumn() {
        // Clearing first keeps a rebuild from adding the tabs a second time.
        mRadioGroup_content.removeAllViews();
        int count = mCategoryList.size();
        if (count > 0) {
            for (int i = 0; i < mCategoryList.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                TextView columnTextView = (TextView) LayoutInflater.from(
                        activity).inflate(R.layout.online_movie_category_item, null);
                // Each view's id equals its position, which matches its index in mCategoryList and
                // fragments.
                columnTextView.setId(i);
                columnTextView.setText(mCategoryList.get(i).getAppName());
                columnTextView.setTextColor(getResources().getColor(R.color.translucent_white));
                columnTextView.setFocusable(true);
                // The first highlight follows columnSelectIndex, so the stored selection survives
                // a rebuild.
                if (columnSelectIndex == i) {
                    columnTextView.setSelected(true);
                    columnTextView.setTextColor(getResources().getColor(R.color.white));
                }
                columnTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Walks every tab: all others are dimmed and deselected, and the clicked
                        // one is highlighted and its index recorded.
                        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                            TextView localView = (TextView) mRadioGroup_content.getChildAt(i);
                            if (localView != v) {
                                localView.setSelected(false);
                                localView.setTextColor(getResources()
                                        .getColor(R.color.translucent_white));
                            } else {
                                columnSelectIndex = i;
                                localView.setSelected(true);
                                localView.setTextColor(getResources().getColor(R.color.white));
                                String type = mCategoryList.get(i).getType();
                                // When the page changes, onPageSelected counts and starts it.
                                boolean samePage = i == mViewPager.getCurrentItem();
                                // setCurrentItem on the page already shown fires no
                                // onPageSelected, so the start is done here; for example, clicking
                                // the current kugou tab at index 2 calls countKugou directly.
                                if (samePage && type.equals("kugou")) {
                                    countKugou(true);
                                } else if (samePage && type.equals("memeShow")) {
                                    countMeme(true);
                                }
                                mViewPager.setCurrentItem(i);
                            }
                        }
                    }
                });
                columnTextView
                        .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                // Losing focus does nothing; gaining focus, for example through
                                // key navigation, acts exactly like the click handler above.
                                if (!hasFocus) return;
                                for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                                    TextView localView = (TextView) mRadioGroup_content.getChildAt(i);
                                    if (localView != v) {
                                        localView.setSelected(false);
                                        localView.setTextColor(getResources()
                                                .getColor(R.color.translucent_white));
                                    } else {
                                        columnSelectIndex = i;
                                        localView.setSelected(true);
                                        localView.setTextColor(getResources().getColor(R.color.white));
                                        String type = mCategoryList.get(i).getType();
                                        boolean samePage = i == mViewPager.getCurrentItem();
                                        if (samePage && type.equals("kugou")) {
                                            countKugou(true);
                                        } else if (samePage && type.equals("memeShow")) {
                                            countMeme(true);
                                        }
                                        mViewPager.setCurrentItem(i);
                                    }
                                }
                            }
                        });
                // Inserted at index i with width mItemWidth, so child i stays tab i.
                mRadioGroup_content.addView(columnTextView, i, params);
            }
        }
    }

    /**
     * Centers the chosen tab in the scroll view, highlights only it and starts kugou or memeShow
     * if that tab has one of those types; tab_postion must be a valid tab index.
     */
    private void selectTab(int tab_postion) {
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            TextView checkView = (TextView) mRadioGroup_content.getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Scroll so the tab's center meets the screen's center: a 270 px tab at left 540 on a
            // 1080 px screen gives x = 135 + 540 - 540 = 135.
            int x = width / 2 + left - mScreenWidth / 2;
            mHorizontalScrollView.smoothScrollTo(x, 0);
        }
        View checkView;
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
                ((TextView) checkView).setTextColor(getResources().getColor(R.color.white));
            } else {
                ischeck = false;
                ((TextView) checkView).setTextColor(getResources().getColor(R.color.translucent_white));
            }

            checkView.setSelected(ischeck);
        }
        // Reached both from setChangelView on first display and from every onPageSelected, so
        // selecting a kugou or memeShow page always counts and starts it.
        String type = mCategoryList.get(tab_postion).getType();
        if (type.equals("kugou")) {
            countKugou(true);
        } else if (type.equals("memeShow")) {
            countMeme(true);
        }
    }

    /**
     * Builds one page per category; types not listed below get an empty page.
     */
    private void initFragment() {
        fragments.clear();// 清空

        for (int i = 0; i < mCategoryList.size(); i++) {
            Bundle data = new Bundle();
            // Only the movie page receives this Bundle as its arguments; the other pages get just
            // the package fields.
            data.putInt("id", i);
            data.putSerializable("category", mCategoryList.get(i)); //向Fragment里添加数据
            String type = mCategoryList.get(i).getType();
            if (type.equals("movie")) {
                MovieFragment moviefragment = MovieFragment.getInstance();
                moviefragment.pkName = this.pkName;
                moviefragment.pkClass = this.pkClass;
                moviefragment.setArguments(data);
                fragments.add(moviefragment);
            } else if (type.equals("koolearn")) {
                KoolearnEducation mKoolearnEducation = KoolearnEducation.getInstance();
                mKoolearnEducation.pkName = this.pkName;
                mKoolearnEducation.pkClass = this.pkClass;
                fragments.add(mKoolearnEducation);
            } else if (type.equals("星月坊")) {
                ChannelXingyuefangVideos mChannelXingyuefangVideos = ChannelXingyuefangVideos.getInstance();
                mChannelXingyuefangVideos.pkClass = this.pkClass;
                fragments.add(mChannelXingyuefangVideos);
            } else if (type.equals("edu24ol")) {
                Edu24oLEducation mEdu24oLEducation = Edu24oLEducation.getInstance();
                mEdu24oLEducation.pkName = this.pkName;
                mEdu24oLEducation.pkClass = this.pkClass;
                fragments.add(mEdu24oLEducation);
            } else if (type.equals("wishTV")) {
                WishTVMovieFragment mWishTVMovieFragment = WishTVMovieFragment.getInstance();
                mWishTVMovieFragment.pkClass = this.pkClass;
                fragments.add(mWishTVMovieFragment);
            } else if (type.equals("kugou") || type.equals("memeShow")) {
                // Their tab starts an outside action; an empty page keeps tab i on page i.
                fragments.add(new Fragment());
            } else if (type.equals("mobo_online")) {
                // The page keeps the category's web_domain, which the search button later passes
                // on to SearchActivity.
                AiqiyiFragment aiqiyiFragment = AiqiyiFragment.getInstance(mCategoryList.get(i).web_domain);
                fragments.add(aiqiyiFragment);
            } else {
                fragments.add(new Fragment());
            }
        }

        OnlineFragmentPagerAdapter mAdapetr = new OnlineFragmentPagerAdapter(
                getChildFragmentManager(), fragments);
        // The adapter gets the same list object that onPageSelected and setUserVisibleHint index
        // into.
        mViewPager.setAdapter(mAdapetr);
        mViewPager.addOnPageChangeListener(pageListener);

        // Page 0 is shown without a page-selected callback, so the search button is set up here
        // for it.
        if (fragments.size() > 0) {
            Fragment f = fragments.get(0);
            if (f instanceof AiqiyiFragment) {
                search.setVisibility(View.VISIBLE);
                search.setTag(((AiqiyiFragment) f).web_domain);
            } else {
                search.setVisibility(View.GONE);
            }
        }
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Swipes and setCurrentItem calls from the tabs both end up here, so the tab highlight
            // and the kugou or memeShow start follow the page.
            columnSelectIndex = position;
            mViewPager.setCurrentItem(position);
            selectTab(position);
            Fragment f = fragments.get(position);
            if (f instanceof AiqiyiFragment) {
                ((AiqiyiFragment) f).setPrentVisible(isVisible);
                search.setVisibility(View.VISIBLE);
                search.setTag(((AiqiyiFragment) f).web_domain);
            } else {
                search.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Mirrors the user-visible hint and is forwarded to the selected AiqiyiFragment page.
     */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }
        // The hint can arrive before the pages exist, when fragments is empty; the resulting index
        // exception is caught and printed.
        try {
            Fragment fragment = fragments.get(columnSelectIndex);
            if (fragment instanceof AiqiyiFragment) {
                ((AiqiyiFragment) fragment).setPrentVisible(isVisible, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the task's background thread and replaces the whole list with the parser's output.
     */
    private void getCategoryList(String result) {
        mCategoryList = GetJsonData.getCategory(result);
    }

    /**
     * Set in initview; showLoad and hideLoad depend on it being found there first.
     */
    protected ProgressBar loadingView;

    protected void showLoad() {
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void hideLoad() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * With flag true, logs the click event and sends "start_kugou"; otherwise sends "stop_kugou"
     * with no event. The plain Object passed as receiver is ignored only if actionStart is static,
     * and any failure here, such as a missing class, a null name or a wrong receiver, just
     * returns.
     */
    public void countKugou(boolean flag) {
        String actionKey = "start_kugou";
        if (flag) {
            MobclickAgent.onEvent(activity, "KuGouClickCount");
        } else {
            actionKey = "stop_kugou";
        }
        try {
            Method method = Class.forName(actionClass).getMethod("actionStart",
                    new Class[]{Context.class, String.class});
            method.invoke(new Object(), activity, actionKey);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Same pattern as countKugou, using the meme click event and the "start_meme" and "stop_meme"
     * keys.
     */
    public void countMeme(boolean flag) {
        String actionKey = "start_meme";
        if (flag) {
            MobclickAgent.onEvent(activity, "MeMeClickCount");
        } else {
            actionKey = "stop_meme";
        }
        try {
            Method method = Class.forName(actionClass).getMethod("actionStart",
                    new Class[]{Context.class, String.class});
            method.invoke(new Object(), activity, actionKey);
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, " onDestroy");
        // Cancelling means onCancelled runs instead of onPostExecute, so a fetch that finishes
        // late does not touch views that are being torn down.
        if (mCategoryTask != null)
            mCategoryTask.cancel(true);
        super.onDestroy();
    }
}
