/*
 * Shows recommended courses in an ExpandableListView whose header holds an image carousel that
 * advances by itself. onCreate prepares the image options and reads the stored user. onCreateView
 * builds the list and header, then getData starts two requests. hotListListener parses the course
 * list into the adapter and expands every group. loopImageListener hides the spinner and hands the
 * images to initWheelItem, which builds one clickable page per image and starts a Timer. Each
 * timer tick is posted through the Handler, which moves the carousel to the next page on the
 * Handler's thread. onDestroy cancels the Timer.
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
import android.widget.Toast;

import com.talrolio.android.nil.sec.online_teaching.ImageDisplayOptions;
import com.talrolio.android.nil.sec.online_teaching.data.DataCourseBean;
import com.talrolio.android.nil.sec.online_teaching.data.DataLoopImageBean;
import com.talrolio.android.nil.sec.online_teaching.data.DataRecommendCourseBean;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.android.nil.ui.fragment.BaseFragment;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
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

public class RecommendFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * This is of the nested interface type. It is cleared in onDetach and only used by
     * onButtonPressed.
     */
    private OnFragmentInteractionListener mListener;

    MyExpandableListViewAdapter myExpandableListViewAdapter;

    DisplayImageOptions imageDisplayOptions;
    /**
     * Read once in onCreate. Its id becomes the uid for the hot-list request, or an empty string
     * when it is missing.
     */
    UserInfoBean mUserInfoBean;

    LinearLayout layout_online_school_recommend_header;

    LinearLayout ot_list_category_layout;
    RelativeLayout ot_view_pager_layout;
    /**
     * The pull-to-refresh list is looked up but hidden in onCreateView; the expandable list shows
     * the courses instead.
     */
    PullToRefreshListView pullToRefreshListView;
    ExpandableListView ot_list_view;
    ProgressBar fragment_me_loading;

    ViewPager ot_view_pager;
    MyViewPagerIndicator ot_view_pager_indicator;
    ViewPagerAdapter pagerAdapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RecommendFragment.
     */
    public static RecommendFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle so they survive recreation through the empty constructor.
        RecommendFragment fragment = new RecommendFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public RecommendFragment() {
        // Required empty public constructor
    }

    SimpleNetAsyncTask.SimpleNetListener hotListListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onProgressUpdate(float value) {

        }

        // A null response leaves the list unchanged. Any parse or adapter exception is printed and
        // swallowed, so a bad response also leaves the list as it was.
        @Override
        public void onFinish(String data) {
            if (data != null) {
                try {
                    Gson gson = new Gson();
                    DataRecommendCourseBean dataRecommendCourseBean = gson.fromJson(data, DataRecommendCourseBean.class);
                    if (dataRecommendCourseBean != null && dataRecommendCourseBean.data != null) {
                        myExpandableListViewAdapter.setData(dataRecommendCourseBean);
                        // Every group from 0 to size-1 is expanded after the data is set, so all
                        // children are visible without a tap. For example, 3 groups expand 0, 1
                        // and 2.
                        for (int i = 0; i < dataRecommendCourseBean.data.size(); i++) {
                            ot_list_view.expandGroup(i);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };
    SimpleNetAsyncTask.SimpleNetListener loopImageListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onProgressUpdate(float value) {

        }

        @Override
        public void onFinish(String data) {
            // The spinner is hidden before the null check, so it goes away on failure as well as
            // success. Only this carousel response hides it; the hot-list response does not.
            fragment_me_loading.setVisibility(View.GONE);
            if (data != null) {
                try {
                    Gson gson = new Gson();
                    DataLoopImageBean dataLoopImageBean = gson.fromJson(data, DataLoopImageBean.class);
                    if (dataLoopImageBean != null && dataLoopImageBean.data != null) {
                        // The carousel is rebuilt only when both the parsed bean and its data list
                        // are non-null.
                        initWheelItem(dataLoopImageBean.data);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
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
            // Keeps the dot indicator on the selected page, both for swipes and for the timer's
            // setCurrentItem calls.
            ot_view_pager_indicator.select(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };


    ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The adapter's child is cast to DataCourse and passed whole to the detail screen. A
            // null child opens nothing.
            DataCourseBean.DataCourse dataCourse = (DataCourseBean.DataCourse) myExpandableListViewAdapter.getChild(groupPosition, childPosition);
            if (dataCourse != null) {
                Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                intent.putExtra("data_key_course_data", dataCourse);
                startActivity(intent);
            }
            // Returning false reports the click as not handled by this listener.
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        ImageDisplayOptions.init(getActivity());
        // Placeholder drawables cover empty URIs, failed loads and loads in progress. Bitmaps are
        // cached in memory and on disk, fade in over 300 ms, and are decoded as RGB_565, which
        // uses 2 bytes per pixel instead of 4.
        imageDisplayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.aiqiyi_movie_default)
                .showImageOnFail(R.drawable.aiqiyi_movie_default).showImageOnLoading(R.drawable.aiqiyi_movie_default)
                .resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        mUserInfoBean = GlobalUtils.getUserInfo(getActivity());

        mPageName = "在线教育-热门";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        RelativeLayout rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_recommend, container, false);

        // The header is inflated without a parent so it can be added to the list below.
        layout_online_school_recommend_header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_online_school_recommend_header, null);
        pullToRefreshListView = (PullToRefreshListView) rootLayout.findViewById(R.id.ot_list);
        ot_list_view = (ExpandableListView) rootLayout.findViewById(R.id.ot_list_view);
        myExpandableListViewAdapter = new MyExpandableListViewAdapter(getActivity());

        // The header is added before setAdapter. Older Android versions reject addHeaderView on a
        // ListView that already has an adapter.
        ot_list_view.addHeaderView(layout_online_school_recommend_header);
        ot_list_view.setAdapter(myExpandableListViewAdapter);
        ot_list_view.setDivider(null);
        ot_list_view.setChildDivider(null);
        ot_list_view.setOnChildClickListener(onChildClickListener);

        ot_list_category_layout = (LinearLayout) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_layout);
        ot_list_category_layout.setVisibility(View.GONE);

        fragment_me_loading = (ProgressBar) rootLayout.findViewById(R.id.fragment_me_loading);
        pullToRefreshListView.setVisibility(View.GONE);

        //add view pager
        ot_view_pager_layout = (RelativeLayout) layout_online_school_recommend_header.findViewById(R.id.ot_view_pager_layout);
        ot_view_pager = (ViewPager) layout_online_school_recommend_header.findViewById(R.id.ot_view_pager);
        ot_view_pager_indicator = (MyViewPagerIndicator) layout_online_school_recommend_header.findViewById(R.id.ot_view_pager_indicator);
        pagerAdapter = new ViewPagerAdapter();
        ot_view_pager.setAdapter(pagerAdapter);
        // The carousel size comes from GlobalUtils.screenHeight. With 1920, the width is 1920 and
        // the height is 1920*444/1080 = 789 after integer division.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(GlobalUtils.screenHeight, GlobalUtils.screenHeight * 444 / 1080);
        ot_view_pager_layout.setLayoutParams(layoutParams);
        ot_view_pager.setOnPageChangeListener(onPageChangeListener);

        // Loading starts from onCreateView, so the requests run again each time the view is
        // recreated.
        getData();

        return rootLayout;
    }

    void getData() {
        // Without a network, only a toast is shown: no request is sent and the spinner is not
        // turned on.
        if (!Global.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
        } else {
            fragment_me_loading.setVisibility(View.VISIBLE);
            String uid = "";
            // The uid falls back to the empty string when there is no stored user or the user has
            // no id.
            if (mUserInfoBean != null && mUserInfoBean.id != null) {
                uid = mUserInfoBean.id;
            }
            // The two requests are independent, and either response may arrive first.
            MoboNetUtil.ot_getHotList(getActivity(), uid, hotListListener);
            MoboNetUtil.ot_getLoopImage(getActivity(), 1, loopImageListener);
        }
    }

    /**
     * Each entry gets a full-size ImageView, stretched with FIT_XY to fill the page, and its image
     * loads asynchronously with imageDisplayOptions. The entry is stored as the view's tag so the
     * click handler can read it back from the clicked view.
     */
    void initWheelItem(ArrayList<DataLoopImageBean.DataLoopImage> dataList) {
        ArrayList<View> viewList = new ArrayList<View>();
        for (DataLoopImageBean.DataLoopImage dataLoopImage : dataList) {
            final ImageView image = new ImageView(getActivity());
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(dataLoopImage.image, image, imageDisplayOptions);
            viewList.add(image);
            image.setTag(dataLoopImage);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataLoopImageBean.DataLoopImage dataLoopImage = (DataLoopImageBean.DataLoopImage) v.getTag();
                    if (dataLoopImage != null) {
                        // Types 1 and 2 open the course detail screen, and types 3 and 4 open the
                        // entry's link in BrowserActivity. Type 5 and any other value do nothing.
                        if (dataLoopImage.course_type == 1 || dataLoopImage.course_type == 2) {
                            Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                            // courseID takes priority over seriesName. If both are null or empty,
                            // the click returns before any Intent is started.
                            if (dataLoopImage.courseID != null && !"".equals(dataLoopImage.courseID)) {
                                intent.putExtra("data_key_course_id", dataLoopImage.courseID);
                            } else if (dataLoopImage.seriesName != null && !"".equals(dataLoopImage.seriesName)) {
                                intent.putExtra("data_key_serious_name", dataLoopImage.seriesName);
                            } else {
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
        // The indicator is sized to the page count and reset to the first dot before the pages are
        // swapped in. An empty list still starts the timer, but the Handler then does nothing.
        ot_view_pager_indicator.initIndicator(viewList.size());
        ot_view_pager_indicator.select(0);
        pagerAdapter.setViews(viewList);

        startLoopTimer();
    }

    void startLoopTimer() {
        // Cancelling first means a second carousel response replaces the old Timer instead of
        // adding another one, which would advance the pages twice as often.
        cancelTimer();
        timer = new Timer();
        // The first tick comes after 1000 ms and then every 5000 ms. The TimerTask runs on the
        // Timer's own thread, so it only sends a message and leaves the pager to the Handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 1000, 5000);
    }

    void cancelTimer() {
        // The field is nulled after cancelling, so a repeated call is a no-op and startLoopTimer
        // can tell that no timer is running.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    Timer timer;
    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the fragment, and
     * handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // page count from the adapter; the pager only holds the pages near the current one as children
            int childNum = pagerAdapter.getCount();
            if (childNum > 0) {
                int page = ot_view_pager.getCurrentItem();
                // The page wraps to 0 after the last one. With 3 pages and page 2 current, page
                // becomes 3, which is above 2, so it resets to 0.
                page++;
                if (page > childNum - 1) {
                    page = 0;
                }
                ot_view_pager.setCurrentItem(page);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from reaching the pager after the fragment is
        // destroyed.
        cancelTimer();
    }

    public void onButtonPressed(Uri uri) {
        // The call is forwarded only while a listener is set; otherwise it is dropped.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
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
