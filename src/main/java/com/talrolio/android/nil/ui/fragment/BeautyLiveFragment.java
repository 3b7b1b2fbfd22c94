/*
 * Loads a list of live categories over HTTP on a background task, then builds a horizontally
 * scrolling row of tab labels and a ViewPager of matching pages. onCreateView binds the views and
 * starts CategoryTask; when the task finishes on the UI thread, setChangelView builds the tabs,
 * then the pages, then highlights the chosen tab. Tab clicks, tab focus changes, page swipes and
 * changeView all move the shared columnSelectIndex and keep the tab row and pager in step.
 * Visibility changes pause or resume the current page, and becoming visible after a load that
 * found no network starts the load again.
 */
package com.talrolio.android.nil.ui.fragment;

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
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.online.adapter.OnlineFragmentPagerAdapter;
import com.talrolio.android.nil.online.entity.LiveData;
import com.talrolio.android.nil.online.fragment.LiveFragment;
import com.talrolio.android.nil.online.util.GetJsonData;
import com.talrolio.android.nil.online.util.Global;
import com.talrolio.recommend.util.HttpPost;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

public class BeautyLiveFragment extends BaseFragment {

    /**
     * Endpoint used for the first load and for the retry; CategoryTask ignores its parameter and
     * reads this constant directly.
     */
    public static final String liveUrl = "http://online.example:9002/openapi/web_json/lives/";

    protected static String TAG = "LiveActivity";

    protected ProgressBar loadingView;

    private CategoryTask mCategoryTask;

    private HorizontalScrollView mHorizontalScrollView;
    LinearLayout mRadioGroup_content;
    private ViewPager mViewPager;

    private ArrayList<LiveData> mCategoryList = new ArrayList<LiveData>();

    /**
     * Position shared by the tab row, the pager and pauseLive/resumeLive; it starts at 0, so the
     * first tab is highlighted after the first build.
     */
    private int columnSelectIndex = 0;
    private int mScreenWidth = 0;
    /**
     * A quarter of the screen width, set in onCreateView, so four tabs fit across the screen.
     */
    private int mItemWidth = 0;
    /**
     * Pages handed to the pager adapter; rebuilt every time a load finishes with categories.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Written by the background task; setUserVisibleHint restarts the load when it is false.
     */
    boolean hasNetWork = true;// 是否有网络

    /**
     * Attaches an empty Bundle, so getArguments is non-null for instances made here.
     */
    public static BeautyLiveFragment newInstance() {
        BeautyLiveFragment fragment = new BeautyLiveFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public BeautyLiveFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_beauty_live, container, false);

        mScreenWidth = Global.getWindowsWidth(activity);
        // For example, a 1080-pixel-wide screen gives 270-pixel tabs.
        mItemWidth = mScreenWidth / 4;// 一个TAB宽度

        initview(rootView);

        // Runs after initview because onPreExecute shows loadingView, which must already be bound.
        mCategoryTask = new CategoryTask();
        mCategoryTask.execute(liveUrl);

        return rootView;
    }

    public void initview(View rootView) {
        Log.i(TAG, " initview");

        loadingView = (ProgressBar) rootView.findViewById(R.id.movie_loading);

        mHorizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.column_scrollview);

        mRadioGroup_content = (LinearLayout) rootView.findViewById(R.id.mRadioGroup_content);

        mViewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);

    }

    /**
     * Order matters: selectTab reads tab children and the pager must have an adapter, so tabs and
     * pages are built first.
     */
    private void setChangelView() {
        initTabColumn();
        initFragment();
        selectTab(columnSelectIndex);
    }

    private void initTabColumn() {
        // Clearing first keeps a repeated load from adding a second set of tabs.
        mRadioGroup_content.removeAllViews();
        if (mCategoryList.size() > 0) {
            for (int i = 0; i < mCategoryList.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                TextView columnTextView = (TextView) LayoutInflater.from(activity).inflate(R.layout.online_movie_category_item, null);
                // Each tab's id is its position in mCategoryList.
                columnTextView.setId(i);
                columnTextView.setText(mCategoryList.get(i).getLive_name());
                columnTextView.setTextColor(getResources().getColor(R.color.translucent_white));
                columnTextView.setFocusable(true);
                if (columnSelectIndex == i) {
                    columnTextView.setSelected(true);
                    columnTextView.setTextColor(getResources().getColor(R.color.white));
                }
                // Finds the clicked tab's index by comparing each child with v, dims every other
                // tab, then moves the pager to that index, which also fires pageListener.
                columnTextView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {

                            TextView localView = (TextView) mRadioGroup_content.getChildAt(i);
                            if (localView != v) {
                                localView.setSelected(false);
                                localView.setTextColor(getResources().getColor(R.color.translucent_white));
                            } else {
                                columnSelectIndex = i;
                                localView.setSelected(true);
                                localView.setTextColor(getResources().getColor(R.color.white));
                                String type = mCategoryList.get(i).getLive_type();
                                if (type.equals("kugou")) {
                                } else if (type.equals("six_room")) {
                                }
                                mViewPager.setCurrentItem(i);

                            }
                        }
                    }
                });
                // Does the same work as the click handler whenever focus changes, so moving focus
                // onto a tab with a key or remote switches the page.
                columnTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                            TextView localView = (TextView) mRadioGroup_content.getChildAt(i);
                            if (localView != v) {
                                localView.setSelected(false);
                                localView.setTextColor(getResources().getColor(R.color.translucent_white));
                            } else {
                                columnSelectIndex = i;
                                localView.setSelected(true);
                                localView.setTextColor(getResources().getColor(R.color.white));
                                String type = mCategoryList.get(i).getLive_type();
                                if (type.equals("kugou")) {
                                } else if (type.equals("six_room")) {
                                }
                                mViewPager.setCurrentItem(i);

                            }
                        }
                    }
                });
                // Each tab gets width mItemWidth and full height.
                mRadioGroup_content.addView(columnTextView, i, params);
            }
        }
    }

    /***
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {
        // tab_postion must be a valid index into both the tab row and mCategoryList, or getChildAt
        // returns null or get throws.
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            TextView checkView = (TextView) mRadioGroup_content.getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Scrolls so the tab's centre sits at the screen centre: a 270-wide tab at left 810 on
            // a 1080 screen gives 135 + 810 - 540 = 405.
            int x = width / 2 + left - mScreenWidth / 2;
            mHorizontalScrollView.smoothScrollTo(x, 0);
        }
        // 判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            // Only the tab at tab_postion is selected and white; all others become translucent.
            TextView checkView = (TextView) mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
                checkView.setTextColor(getResources().getColor(R.color.white));
            } else {
                ischeck = false;
                checkView.setTextColor(getResources().getColor(R.color.translucent_white));
            }
            checkView.setSelected(ischeck);
        }

        String type = mCategoryList.get(tab_postion).getLive_type();
        if (type.equals("kugou")) {
        } else if (type.equals("six_room")) {
        }
    }

    /***
     * 初始化fragment 和 viewpage 关联
     */
    private void initFragment() {
        // Drops pages from any earlier load before the new ones are made.
        fragments.clear();// 清空
        for (int i = 0; i < mCategoryList.size(); i++) {
            Bundle data = new Bundle();
            data.putInt("id", i);
            data.putSerializable("category", mCategoryList.get(i));

            // Only categories whose type is "web_view" get a page, a LiveFragment built from that
            // category's web URL.
            if (mCategoryList.get(i).getType().equals("web_view")) {
                LiveFragment aiqiyiFragment = LiveFragment.getInstance(mCategoryList.get(i).getWeb_url());
                fragments.add(aiqiyiFragment);
            }

        }
        // Uses the child fragment manager because the pages are nested inside this fragment.
        OnlineFragmentPagerAdapter mAdapetr = new OnlineFragmentPagerAdapter(getChildFragmentManager(), fragments);

        mViewPager.setAdapter(mAdapetr);
        mViewPager.addOnPageChangeListener(pageListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When hidden, the current page is paused and nothing else runs.
        if (!getUserVisibleHint()) {
            pauseLive();
            return;
        } else {
            // Retries the load only if the last attempt found no network.
            if (!hasNetWork) {
                mCategoryTask = new CategoryTask();
                mCategoryTask.execute(liveUrl);
            }

            resumeLive();
        }
    }

    /**
     * Calls onResume directly on the page at columnSelectIndex; any exception, such as an
     * out-of-range index when no pages exist, is caught and printed.
     */
    public void resumeLive() {
        try {
            Fragment fragment = fragments.get(columnSelectIndex);
            if (fragment instanceof LiveFragment) {
                fragment.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of resumeLive, calling onPause on the current page.
     */
    public void pauseLive() {
        try {
            Fragment fragment = fragments.get(columnSelectIndex);
            if (fragment instanceof LiveFragment) {
                fragment.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a swipe, the shared index and tab row are updated, then the selected LiveFragment is
     * resumed and every other LiveFragment is paused, so only one page runs at a time.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            columnSelectIndex = position;
            mViewPager.setCurrentItem(position);
            selectTab(position);
            try {
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.get(i);

                    if (fragment instanceof LiveFragment) {
                        if (i == position) {
                            fragment.onResume();
                        } else {
                            fragment.onPause();

                        }

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    };

    /**
     * onPreExecute shows the spinner on the UI thread, doInBackground fetches and parses into
     * mCategoryList, and onPostExecute hides the spinner and builds the UI from that field.
     */
    public class CategoryTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() // 任务启动
        {
            Log.i(TAG, "onPreExecute() called");
            showLoad();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.i(TAG, "doInBackground(Params... params) called");
            // If the request throws, result keeps this initial value and is still passed to the
            // parser.
            String result = "";
            if (GlobalNetUtils.isNetworkEnable(activity)) {
                hasNetWork = true;
                try {
                    HttpPost httpPost = new HttpPost();
                    result = httpPost.httpGet(liveUrl, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getCategoryList(result);
            } else {
                hasNetWork = false;
            }

            // Returns null; onPostExecute works from mCategoryList rather than its argument.
            return null;
        }

        protected void onProgressUpdate(Integer... progresses) // 更新进度
        {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        protected void onPostExecute(String result) // 任务完成
        {
            Log.i(TAG, "onPostExecute(Result result) called");
            hideLoad();
            // An empty list means no network or nothing parsed, so a long toast replaces the tab
            // build.
            if (mCategoryList.size() > 0) {
                setChangelView();
            } else {
                Toast.makeText(activity, "网络未连接", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Only logs; after a cancel AsyncTask calls onCancelled instead of onPostExecute, so the
         * UI is not built.
         */
        protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
        }

    }

    // 获取分类列表
    private void getCategoryList(String result) {

        // Replaces the list rather than adding to it.
        mCategoryList = GetJsonData.getLiveData(result);
    }

    protected void showLoad() {
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void hideLoad() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Moves to the next tab, or steps back one from the last tab; with three categories, index 0
     * goes to 1, and index 2 goes to 1. With one category, or none, nothing changes.
     */
    public void changeView() {
        if (mCategoryList.size() > 0) {
            if (mCategoryList.size() == 1) {
                return;
            }

            if (columnSelectIndex + 1 < mCategoryList.size()) {
                columnSelectIndex++;
                mViewPager.setCurrentItem(columnSelectIndex);
                selectTab(columnSelectIndex);
            } else if (columnSelectIndex - 1 > -1 && columnSelectIndex - 1 < mCategoryList.size()) {
                columnSelectIndex--;
                mViewPager.setCurrentItem(columnSelectIndex);
                selectTab(columnSelectIndex);
            }

        }

    }

    @Override
    public void onDestroy() {
        Log.i(TAG, " onDestroy");

        // Cancelling with interrupt stops onPostExecute from touching views after the fragment is
        // destroyed.
        if (mCategoryTask != null) {
            mCategoryTask.cancel(true);
        }
        super.onDestroy();
    }
}
