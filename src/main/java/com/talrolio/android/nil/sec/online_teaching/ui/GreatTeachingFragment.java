/*
 * Shows an online-teaching page: a header with an auto-advancing banner pager and category tabs,
 * above a list of courses. When the view is created it checks the network and requests the banner
 * images and the best-seller list. Each response's listener parses the JSON with Gson into a bean.
 * Course lists are cached per category and pushed to the shared CourseAdapter only while their
 * category is still selected. Tapping a tab restyles the tab views, sets currentType, and then
 * either shows the cached list or fetches it. A java.util.Timer posts to a Handler to advance the
 * banner until onDestroy cancels it, and list rows and banner images open detail or browser
 * activities through intents.
 */
package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.online_teaching.ImageDisplayOptions;
import com.talrolio.android.nil.sec.online_teaching.data.DataCourseBean;
import com.talrolio.android.nil.sec.online_teaching.data.DataLoopImageBean;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.android.nil.ui.fragment.BaseFragment;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple fragment subclass. Use the
 * {@link GreatTeachingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GreatTeachingFragment extends BaseFragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Category ids held in currentType; the response listeners compare against them to decide
     * whether a finished request may replace what the list is showing.
     */
    public static final int type_best_seller = 1;
    public static final int type_new = 2;
    public static final int type_free = 3;

    /**
     * Starts at best seller, which matches the first tab's highlighted look and the list request
     * that getData makes; only the tab click listener changes it afterwards.
     */
    int currentType = type_best_seller;

    private String mParam1;
    private String mParam2;

    PullToRefreshListView pullToRefreshListView;
    ListView ot_list;

    ExpandableListView ot_list_view;

    CourseAdapter courseAdapter;
    DisplayImageOptions imageDisplayOptions;

    LinearLayout layout_online_school_recommend_header;

    LinearLayout ot_list_category_layout;
    LinearLayout ot_list_category_layout_1;
    LinearLayout ot_list_category_layout_2;
    LinearLayout ot_list_category_layout_3;

    ViewPager ot_view_pager;
    MyViewPagerIndicator ot_view_pager_indicator;
    RelativeLayout ot_view_pager_layout;

    ImageView ot_list_category_img_1;
    ImageView ot_list_category_img_2;
    ImageView ot_list_category_img_3;

    TextView ot_list_category_title_1;
    TextView ot_list_category_title_2;
    TextView ot_list_category_title_3;

    ViewPagerAdapter pagerAdapter;

    ProgressBar fragment_me_loading;

    /**
     * Per-category caches holding the last parsed response. They are filled even when their
     * category is not on screen, so switching back shows them without a new request; an empty list
     * means nothing has loaded yet and makes a tab click fetch again.
     */
    ArrayList<DataCourseBean.DataCourse> besetSellerList = new ArrayList<DataCourseBean.DataCourse>();
    ArrayList<DataCourseBean.DataCourse> newList = new ArrayList<DataCourseBean.DataCourse>();

    /**
     * At most one timer is kept; startLoopTimer cancels any existing one before creating another,
     * and cancelTimer sets this back to null.
     */
    Timer timer;

    /**
     * Receives the best-seller response; only onFinish does any work.
     */
    SimpleNetAsyncTask.SimpleNetListener bestSellerListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {
        }

        @Override
        public void onProgressUpdate(float progress) {
        }

        @Override
        public void onFinish(String message) {
            // The progress bar is shared by every request, so whichever response finishes first
            // hides it even if another is still pending. A null message only ends the loading
            // state and leaves the lists untouched.
            fragment_me_loading.setVisibility(View.GONE);
            if (message != null) {
                try {
                    Gson gson = new Gson();
                    DataCourseBean dataCourseBean = gson.fromJson(message, DataCourseBean.class);

                    if (dataCourseBean != null && dataCourseBean.data != null) {

                        // The user may have switched tabs while this request was in flight, so the
                        // adapter is replaced only if best seller is still selected. The cache
                        // below is updated either way.
                        if (currentType == type_best_seller) {
                            courseAdapter.setData(dataCourseBean.data);
                        }
                        // Clearing first makes the cache mirror the latest response instead of
                        // appending to older results.
                        besetSellerList.clear();
                        besetSellerList.addAll(dataCourseBean.data);

                    }

                } catch (Exception e) {

                }

            }
        }
    };

    /**
     * Receives the banner list and hands it to initWheelItem, which rebuilds the pager and
     * restarts the auto-advance timer.
     */
    SimpleNetAsyncTask.SimpleNetListener loopImageListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {
        }

        @Override
        public void onProgressUpdate(float progress) {
        }

        @Override
        public void onFinish(String message) {
            fragment_me_loading.setVisibility(View.GONE);
            if (message != null) {
                try {
                    Gson gson = new Gson();
                    DataLoopImageBean dataLoopImageBean = gson.fromJson(message, DataLoopImageBean.class);

                    if (dataLoopImageBean != null && dataLoopImageBean.data != null) {
                        initWheelItem(dataLoopImageBean.data);
                    }

                } catch (Exception e) {

                }

            }
        }
    };

    SimpleNetAsyncTask.SimpleNetListener newListListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {
        }

        @Override
        public void onProgressUpdate(float progress) {
        }

        @Override
        public void onFinish(String message) {
            // Same flow as the best-seller listener, but for the new-courses category and its own
            // cache.
            fragment_me_loading.setVisibility(View.GONE);
            if (message != null) {
                try {
                    Gson gson = new Gson();
                    DataCourseBean dataCourseBean = gson.fromJson(message, DataCourseBean.class);

                    if (dataCourseBean != null && dataCourseBean.data != null) {

                        // Replaces the visible list only if the new tab is still selected when the
                        // response arrives.
                        if (currentType == type_new) {
                            courseAdapter.setData(dataCourseBean.data);
                        }
                        newList.clear();
                        newList.addAll(dataCourseBean.data);

                    }

                } catch (Exception e) {

                }

            }
        }
    };

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the dot indicator in step with the page, whether the page changed through a
            // swipe or through the timer-driven handler.
            ot_view_pager_indicator.select(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Registered on the list in onCreateView, where the refresh mode is set to DISABLED, so pull
     * gestures do not reach it.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener3 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Positions count the header views added to the list, so the header offset is
            // subtracted to get the adapter index. With one header, tapping position 3 opens
            // adapter item 2; tapping the header gives a negative index and is ignored.
            if (position - ot_list.getHeaderViewsCount() >= 0) {
                DataCourseBean.DataCourse course = courseAdapter.getItem(position - ot_list.getHeaderViewsCount());
                if (course != null) {
                    Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                    // The whole course object travels in the intent, and CourseDetailActivity
                    // reads it back under this key.
                    intent.putExtra("data_key_course_data", course);
                    startActivity(intent);
                }
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Matches by view identity, so this one listener can serve all three tab layouts set
            // up in onCreateView.
            if (view == ot_list_category_layout_1) {

                // Set before the adapter is touched so that a best-seller response arriving later
                // passes the listener's currentType check.
                currentType = type_best_seller;

                ot_list_category_layout_1.setBackgroundColor(getResources().getColor(R.color.white));
                ot_list_category_layout_2.setBackgroundColor(getResources().getColor(R.color.file_browser_all_list_title_bg));
                ot_list_category_layout_3.setBackgroundColor(getResources().getColor(R.color.file_browser_all_list_title_bg));

                ot_list_category_img_1.setBackgroundResource(R.drawable.school_fine_icon_hot_s);
                ot_list_category_img_2.setBackgroundResource(R.drawable.school_fine_icon_new_n);
                ot_list_category_img_3.setBackgroundResource(R.drawable.school_fine_icon_free_n);

                ot_list_category_title_1.setTextColor(getResources().getColor(R.color.main_color));
                ot_list_category_title_2.setTextColor(getResources().getColor(R.color.black));
                ot_list_category_title_3.setTextColor(getResources().getColor(R.color.black));

                // A fetch starts only when nothing is cached and the progress bar is not showing,
                // so a request already in flight is not duplicated. Otherwise the cached list is
                // shown at once.
                if (besetSellerList.size() == 0 && !fragment_me_loading.isShown()) {
                    getBestSellerData();
                } else {
                    courseAdapter.setData(besetSellerList);
                }

            } else if (view == ot_list_category_layout_2) {
                ot_list_category_layout_2.setBackgroundColor(getResources().getColor(R.color.white));
                ot_list_category_layout_1.setBackgroundColor(getResources().getColor(R.color.file_browser_all_list_title_bg));
                ot_list_category_layout_3.setBackgroundColor(getResources().getColor(R.color.file_browser_all_list_title_bg));

                ot_list_category_img_1.setBackgroundResource(R.drawable.school_fine_icon_hot_n);
                ot_list_category_img_2.setBackgroundResource(R.drawable.school_fine_icon_new_s);
                ot_list_category_img_3.setBackgroundResource(R.drawable.school_fine_icon_free_n);

                ot_list_category_title_1.setTextColor(getResources().getColor(R.color.black));
                ot_list_category_title_2.setTextColor(getResources().getColor(R.color.main_color));
                ot_list_category_title_3.setTextColor(getResources().getColor(R.color.black));

                // Must be set before getDataOfNew so that its listener, on finishing, sees
                // type_new and fills the adapter.
                currentType = type_new;

                // Fetches whenever the cache is empty; otherwise it reuses the stored list.
                if (newList.size() == 0) {
                    getDataOfNew();
                } else {
                    courseAdapter.setData(newList);
                }

            } else if (view == ot_list_category_layout_3) {

            }
        }
    };

    // Advances the loop image pager, wrapping back to the first page
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The count of banner pages (the pager only holds the pages near the current one as
            // children). With none it does nothing, so an empty or unloaded carousel just lets the
            // timer tick. Example: count 3 and current item 2 gives 3, which wraps to 0.
            int count = pagerAdapter.getCount();
            if (count > 0) {
                int currentItemIndex = ot_view_pager.getCurrentItem();
                currentItemIndex++;
                if (currentItemIndex > count - 1) {
                    currentItemIndex = 0;
                }
                ot_view_pager.setCurrentItem(currentItemIndex);
            }
        }
    };


    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GreatTeachingFragment.
     */
    public static GreatTeachingFragment newInstance(String param1, String param2) {
        // Arguments go through a Bundle so the framework can recreate the fragment through the
        // empty constructor and still find them in onCreate.
        GreatTeachingFragment fragment = new GreatTeachingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public GreatTeachingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        ImageDisplayOptions.init(getActivity());

        // The same default drawable covers empty URIs, failed loads and loading. Images are cached
        // in memory and on disk, fade in over 300 ms, and are decoded as RGB_565, which takes 2
        // bytes per pixel instead of the 4 of ARGB_8888.
        imageDisplayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.aiqiyi_movie_default)
                .showImageOnFail(R.drawable.aiqiyi_movie_default)
                .showImageOnLoading(R.drawable.aiqiyi_movie_default)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        mPageName = "在线教育-精品";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.fragment_recommend, container, false);

        // Inflated with no parent because the ListView owns it as a header view rather than as a
        // normal child.
        layout_online_school_recommend_header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_online_school_recommend_header, null);

        pullToRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.ot_list);
        ot_list_view = (ExpandableListView) layout.findViewById(R.id.ot_list_view);
        ot_list = pullToRefreshListView.getRefreshableView();
        // The header is added before setAdapter; on older Android releases addHeaderView throws if
        // it is called after an adapter is set.
        ot_list.addHeaderView(layout_online_school_recommend_header);
        courseAdapter = new CourseAdapter(getActivity());
        ot_list.setAdapter(courseAdapter);
        // With pull-to-refresh disabled, the wrapped list behaves like a plain ListView.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.setOnRefreshListener(onRefreshListener2);
        ot_list.setOnItemClickListener(onItemClickListener);
        ot_list.setDivider(null);

        ot_list_category_layout = (LinearLayout) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_layout);

        ot_list_category_layout.setVisibility(View.VISIBLE);
        // Only the pull-to-refresh list is used here; the expandable list from the same layout
        // stays hidden.
        ot_list_view.setVisibility(View.GONE);

        ot_list_category_layout_1 = (LinearLayout) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_layout_1);
        ot_list_category_layout_2 = (LinearLayout) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_layout_2);
        ot_list_category_layout_3 = (LinearLayout) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_layout_3);

        ot_list_category_img_1 = (ImageView) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_img_1);
        ot_list_category_img_2 = (ImageView) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_img_2);
        ot_list_category_img_3 = (ImageView) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_img_3);

        ot_list_category_title_1 = (TextView) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_title_1);
        ot_list_category_title_2 = (TextView) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_title_2);
        ot_list_category_title_3 = (TextView) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_title_3);

        ot_view_pager_layout = (RelativeLayout) layout_online_school_recommend_header.findViewById(R.id.ot_view_pager_layout);
        ot_view_pager = (ViewPager) layout_online_school_recommend_header.findViewById(R.id.ot_view_pager);
        ot_view_pager_indicator = (MyViewPagerIndicator) layout_online_school_recommend_header.findViewById(R.id.ot_view_pager_indicator);

        pagerAdapter = new ViewPagerAdapter();
        ot_view_pager.setAdapter(pagerAdapter);

        // Both width and height come from GlobalUtils.screenHeight, with the height scaled by
        // 444/1080. Multiplying before dividing keeps precision in integer math: for 1920 the
        // height is 852480 / 1080 = 789 after truncation.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GlobalUtils.screenHeight, GlobalUtils.screenHeight * 444 / 1080);

        ot_view_pager_layout.setLayoutParams(params);
        ot_view_pager.setOnPageChangeListener(onPageChangeListener);

        ot_list_category_layout_1.setOnClickListener(onClickListener);
        ot_list_category_layout_2.setOnClickListener(onClickListener);
        ot_list_category_layout_3.setOnClickListener(onClickListener);

        // This lookup has to come before getData, because getData and the request methods show
        // this progress bar straight away.
        fragment_me_loading = (ProgressBar) layout.findViewById(R.id.fragment_me_loading);

        // The third tab is hidden, so its layout cannot be tapped and only the first two
        // categories are reachable.
        ot_list_category_layout_3.setVisibility(View.GONE);

        getData();

        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so that it no longer posts banner ticks to the handler once the
        // fragment is gone.
        cancelTimer();
    }

    void getData() {
        // Without a network connection it only shows a toast: no request is made, and the banner
        // and list stay empty until something calls getData again.
        if (!Global.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
        } else {
            fragment_me_loading.setVisibility(View.VISIBLE);
            MoboNetUtil.ot_getLoopImage(getActivity(), 2, loopImageListener);
            // The banner request and the best-seller request run side by side, and each listener
            // fills its own part of the screen.
            getBestSellerData();
        }

    }

    void getBestSellerData() {
        fragment_me_loading.setVisibility(View.VISIBLE);
        MoboNetUtil.ot_getBestSeller(getActivity(), bestSellerListener);
    }

    void getDataOfNew() {
        fragment_me_loading.setVisibility(View.VISIBLE);
        MoboNetUtil.ot_getNewList(getActivity(), newListListener);
    }

    /**
     * Builds one ImageView per banner entry, hands the list to the pager, and restarts the
     * auto-advance timer. An empty list gives an empty pager, yet the timer still starts; the
     * handler's count check turns its ticks into no-ops.
     */
    void initWheelItem(ArrayList<DataLoopImageBean.DataLoopImage> dataList) {
        ArrayList<View> views = new ArrayList<View>();

        for (final DataLoopImageBean.DataLoopImage image : dataList) {
            ImageView asyncImageView = new ImageView(getActivity());
            asyncImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            asyncImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // ImageLoader fetches and decodes the image in the background and uses the default
            // drawable until it arrives or if it fails.
            ImageLoader.getInstance().displayImage(image.image, asyncImageView, imageDisplayOptions);

            views.add(asyncImageView);

            // The entry is stored as the view's tag so the shared click code can read it from
            // whichever view was tapped.
            asyncImageView.setTag(image);
            asyncImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    DataLoopImageBean.DataLoopImage dataLoopImage = (DataLoopImageBean.DataLoopImage) view.getTag();
                    if (dataLoopImage != null) {
                        // Types 1 and 2 open the course detail screen, while 3 and 4 open the link
                        // in BrowserActivity; other types do nothing when tapped.
                        if (dataLoopImage.course_type == 1 || dataLoopImage.course_type == 2) {
                            Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                            // A course ID is preferred over a series name, and empty strings count
                            // as missing.
                            if (dataLoopImage.courseID != null && !"".equals(dataLoopImage.courseID)) {
                                intent.putExtra("data_key_course_id", dataLoopImage.courseID);
                            } else if (dataLoopImage.seriesName != null && !"".equals(dataLoopImage.seriesName)) {
                                intent.putExtra("data_key_serious_name", dataLoopImage.seriesName);
                            } else {
                                // With neither identifier there is nothing to open, so no activity
                                // starts.
                                return;
                            }
                            intent.putExtra("data_key_course_type", dataLoopImage.course_type);
                            intent.putExtra("data_key_course_source_code", dataLoopImage.code);
                            startActivity(intent);
                        } else if (dataLoopImage.course_type == 3 || dataLoopImage.course_type == 4) {
                            Intent intent = new Intent(getActivity(), BrowserActivity.class);
                            intent.putExtra("url", dataLoopImage.link);
                            startActivity(intent);
                        } else if (dataLoopImage.course_type == 5) {

                        }

                    }
                }
            });
        }

        // The indicator is sized to the new page count and reset to the first dot before the pager
        // receives its views, keeping the two in step.
        ot_view_pager_indicator.initIndicator(views.size());
        ot_view_pager_indicator.select(0);
        pagerAdapter.setViews(views);

        startLoopTimer();
    }

    void selectTag(int type) {
        switch (type) {
            case 1:
                break;
            default:
                break;
        }
    }

    /**
     * Cancelling first means repeated banner loads never leave several timers advancing the pager
     * at the same time.
     */
    void startLoopTimer() {
        cancelTimer();
        timer = new Timer();
        // First tick after 1000 ms, then one every 5000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so it only posts a message. The
                // handler was created with the fragment and runs on that thread's looper, where it
                // can change the pager.
                handler.sendEmptyMessage(0);
            }
        }, 1000, 5000);
    }

    void cancelTimer() {
        // Nulling the field makes later calls do nothing and lets startLoopTimer create a new
        // timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void onButtonPressed(Uri uri) {
        // Forwards the URI only while a listener is set; otherwise the call does nothing.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener here keeps the fragment from holding on to the activity after it
        // is detached.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
