/*
 * Builds a tabbed screen of live-stream categories: a background task fetches the category list,
 * then a tab strip and a pager of pages are built and kept in step. onCreate starts CategoryTask,
 * which downloads and parses the list into mCategoryList when the network is available. Its
 * onPostExecute then calls setChangelView to build the tabs, the fragments and the pager adapter,
 * and to select columnSelectIndex. That index is the shared selection: tab clicks, tab focus,
 * pager swipes and changeView update it, and onBackPressed reads it. Only categories of type
 * web_view get a LiveFragment page, and the page listener resumes the visible LiveFragment and
 * pauses the rest.
 */
package com.talrolio.android.nil.online;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.online.adapter.OnlineFragmentPagerAdapter;
import com.talrolio.android.nil.online.entity.LiveData;
import com.talrolio.android.nil.online.fragment.AiqiyiFragment;
import com.talrolio.android.nil.online.fragment.LiveFragment;
import com.talrolio.android.nil.online.util.GetJsonData;
import com.talrolio.android.nil.online.util.Global;
import com.talrolio.recommend.util.HttpPost;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

public class LiveActivity extends FragmentActivity {
    protected static String TAG = "LiveActivity";//类名
    private HorizontalScrollView mHorizontalScrollView;// menu布局
    LinearLayout mRadioGroup_content;
    RelativeLayout online_layout;
    private String actionClass;
    private int curCategoryId = 0;
    private ImageView back, search;
    private int curPage = 1;
    private int totalPage = 1;
    private int childrenCount = 0;
    protected ProgressBar loadingView;// 加载圈圈
    private ArrayList<LiveData> mCategoryList = new ArrayList<LiveData>();
    /**
     * Index of the selected tab and pager page; it starts at 0, so the first category is selected
     * after loading.
     */
    private int columnSelectIndex = 0;

    private ViewPager mViewPager;// 页卡内容
    private int mScreenWidth = 0;// 屏幕宽度
    /**
     * With a 1080 px wide screen each tab is 270 px, so four tabs fill the strip and any more
     * scroll sideways.
     */
    private int mItemWidth = 0;// 单个item宽度

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private CategoryTask mCategoryTask;


    private View mLayout;
    private View mTopBarlayout;



    public static final String liveUrl = "http://online.example:9002/openapi/web_json/lives/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        mScreenWidth = Global.getWindowsWidth(this);
        mItemWidth = mScreenWidth / 4;// 一个Item宽度为屏幕的1/4

        initview();

        mCategoryTask = new CategoryTask();
        // doInBackground reads liveUrl from the field, so the argument given here is not what it
        // downloads.
        mCategoryTask.execute(liveUrl);

        mLayout=  findViewById(R.id.layout);
        mTopBarlayout = findViewById(R.id.title_bar);
    }

    public void initview() {
        Log.i(TAG, " initview");
        online_layout = (RelativeLayout) findViewById(R.id.online_layout);
        online_layout.setBackgroundColor(getResources().getColor(R.color.white));
        loadingView = (ProgressBar) findViewById(R.id.movie_loading);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LiveActivity.this.finish();
            }
        });

        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.column_scrollview);// 滑动标签
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
    }

    @Override
    public void onBackPressed() {
        // The list is empty until CategoryTask has finished, or if it found no categories; in that
        // case the default back handling runs.
        if (fragments.isEmpty()) {
            super.onBackPressed();
            return;
        }
        Fragment f = fragments.get(columnSelectIndex);
        if (f instanceof LiveFragment) {//如果当前是LiveFragment 就先点击返回键 返回 如果失败 就会掉用当前Activity的返回键
            if (!((LiveFragment) f).onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * 设置滑动条的事件监听
     */
    private void setChangelView() {
        // The tabs must exist before selectTab reads them by index, and initFragment sets the
        // pager adapter before the selection is applied.
        initTabColumn();
        initFragment();
        selectTab(columnSelectIndex);
    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        // Clearing first keeps a rebuild from adding a second set of tabs.
        mRadioGroup_content.removeAllViews();
        if (mCategoryList.size() > 0) {
            for (int i = 0; i < mCategoryList.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                TextView columnTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.online_movie_category_item, null);
                // The view id equals the category's index in mCategoryList.
                columnTextView.setId(i);
                columnTextView.setText(mCategoryList.get(i).getLive_name());
                columnTextView.setTextColor(getResources().getColor(R.color.translucent_white));
                columnTextView.setFocusable(true);
                // Only the tab at columnSelectIndex starts selected and in white text; the rest
                // use the translucent colour.
                if (columnSelectIndex == i) {
                    columnTextView.setSelected(true);
                    columnTextView.setTextColor(getResources().getColor(R.color.white));
                }
                columnTextView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Walks every tab: the clicked one becomes selected, its index becomes
                        // columnSelectIndex, and the pager moves to that page; every other tab is
                        // cleared.
                        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                            TextView localView = (TextView) mRadioGroup_content
                                    .getChildAt(i);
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
                                // Changing the pager page fires pageListener, whose onPageSelected
                                // calls selectTab to scroll the strip and recolour it.
                                mViewPager.setCurrentItem(i);
                            }
                        }
                    }
                });
                // Moving focus onto a tab selects it with the same steps as a click.
                columnTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                            TextView localView = (TextView) mRadioGroup_content
                                    .getChildAt(i);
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

                // Adding at index i keeps the child order equal to the list order, which every
                // getChildAt lookup in this class relies on.
                mRadioGroup_content.addView(columnTextView, i, params);
            }
        }
    }

    /**
     * 滚动到并选中指定栏目
     * @param tab_postion
     */
    private void selectTab(int tab_postion) {
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            TextView checkView = (TextView) mRadioGroup_content
                    .getChildAt(tab_postion);
            int l = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Centres the tab on the screen: with left 810, width 270 and screen width 1080, x =
            // 810 + 135 - 540 = 405.
            int x = (left + l / 2) - mScreenWidth / 2;
            mHorizontalScrollView.smoothScrollTo(x, 0);
        }
        // 判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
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
        // tab_postion must be a valid index into mCategoryList, otherwise get throws.
        String type = mCategoryList.get(tab_postion).getLive_type();
        if (type.equals("kugou")) {

        } else if (type.equals("six_room")) {

        }

    }

    /**
     * 初始化Fragment
     */

    private void initFragment() {
        // Emptied before the rebuild so that pages from an earlier list are not kept.
        fragments.clear();// 清空
        for (int i = 0; i < mCategoryList.size(); i++) {
            Bundle data = new Bundle();
            data.putInt("id", i);
            data.putSerializable("category", mCategoryList.get(i));
            // Categories whose type is not web_view add no page, and getInstance receives the
            // category's web URL.
            if (mCategoryList.get(i).getType().equals("web_view")) {
                 LiveFragment aiqiyiFragment = LiveFragment.getInstance(mCategoryList.get(i).getWeb_url());
                fragments.add(aiqiyiFragment);
            }
        }
        // A new adapter is built over the rebuilt list each time this runs.
        OnlineFragmentPagerAdapter mAdapetr = new OnlineFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapetr);
        mViewPager.setOnPageChangeListener(pageListener);
        // search is checked for null first; when set, it is shown with the page's web_domain as
        // its tag only if the first page is an AiqiyiFragment.
        if (fragments.size() > 0 && search != null) {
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

        public void onPageSelected(int position) {
            // Keeps the shared index equal to the page the user swiped to, which onBackPressed and
            // changeView then use.
            columnSelectIndex = position;
            // Viewpager与selecttab同步滑动
            mViewPager.setCurrentItem(position);
            selectTab(position);
            Fragment f = fragments.get(position);
            if (search != null) {
                if (f instanceof AiqiyiFragment) {
                    search.setVisibility(View.VISIBLE);
                    search.setTag(((AiqiyiFragment) f).web_domain);
                } else {
                    search.setVisibility(View.GONE);
                }
            }
            // Calls the lifecycle methods by hand so that only the LiveFragment on screen is
            // resumed and all others are paused; the catch stops an error here from breaking the
            // page change.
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

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    private void getCategoryList(String result) {
        // Runs on the background thread from doInBackground and replaces the whole list with the
        // parsed categories.
        mCategoryList = GetJsonData.getLiveData(result);
    }

    /**
     * Function:显示加载中
     */
    protected void showLoad() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Function:隐藏加载中
     */
    protected void hideLoad() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Moves to the next category if there is one, otherwise to the previous one, and closes the
     * screen when there is only one. With three categories, index 0 goes to 1 and index 2 goes
     * back to 1.
     */
    public void changeView() {
        if (mCategoryList.size() > 0) {
            if (mCategoryList.size() == 1) {
                finish();
            } else if (columnSelectIndex + 1 < mCategoryList.size()) {//下一页面
                columnSelectIndex++;
                mViewPager.setCurrentItem(columnSelectIndex);
                selectTab(columnSelectIndex);
            } else if (columnSelectIndex - 1 > -1 && columnSelectIndex - 1 < mCategoryList.size()) {//上一页面
                columnSelectIndex--;
                mViewPager.setCurrentItem(columnSelectIndex);
                selectTab(columnSelectIndex);
            }
        }
    }

    public class CategoryTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {// 任务执行之前
            Log.i(TAG, "onPreExecute() called");
            // Runs on the UI thread before doInBackground, so the spinner shows for the whole
            // download.
            showLoad();
        }

        @Override
        // 后台执行任务
        protected String doInBackground(String... params) {
            Log.i(TAG, "doInBackground(Params... params) called");

            String result = "";
            // With no network nothing is fetched, mCategoryList stays empty, and onPostExecute
            // shows the toast.
            if (GlobalNetUtils.isNetworkEnable(LiveActivity.this)) {// 注意网络
                try {
                    // If the request throws, result stays an empty string and is still handed to
                    // the parser.
                    result = new HttpPost().httpGet(liveUrl, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getCategoryList(result);
            }

            // The return value is unused; onPostExecute works from mCategoryList, which was filled
            // above.
            return null;
        }

        @Override
        // 更新进度
        protected void onProgressUpdate(Integer... progresses) {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        @Override
        // 任务执行之后
        protected void onPostExecute(String result) {
            Log.i(TAG, "onPostExecute(Result result) called");

            hideLoad();
            // The toast shows whenever the list is empty, whether the network was off or the
            // response gave no categories.
            if(mCategoryList.size()>0){
                setChangelView();
            }else{
                Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, " onDestroy");
        if (mCategoryTask != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no views are
            // built after the activity is destroyed.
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
     * Sets the pager's bottom margin to minus page: 100 gives -100, so the pager reaches 100 px
     * past the bottom of its parent.
     */
    public void setMarginTop(int page){
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)mViewPager.getLayoutParams();
        layoutParam.bottomMargin = -page;
        mViewPager.setLayoutParams(layoutParam);

    }

}
