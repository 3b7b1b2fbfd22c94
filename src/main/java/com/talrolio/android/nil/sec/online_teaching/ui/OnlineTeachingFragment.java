/*
 * Hosts four tabbed pages in a ViewPager, with a row of four tab titles and four indicator images
 * above it that track the current page. onCreateView finds the tab views, builds the two parallel
 * tab arrays and the page list in the same order, and hands the pages to MyViewPagerAdapter
 * through the child fragment manager. A tab tap moves the pager. onPageSelected then recolors the
 * titles and shows the matching indicator, so taps and swipes end in the same tab state. The host
 * must implement OnFragmentInteractionListener, or attaching throws.
 */
package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.ui.adapter.MyViewPagerAdapter;
import com.talrolio.android.nil.ui.fragment.BaseFragment;
import com.talrolio.android.nil.ui.fragment.OnFragmentInteractionListener;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

/**
 * 在线教育
 *
 */
public class OnlineTeachingFragment extends BaseFragment {
    /**
     * Bundle keys under which newInstance stores its two string arguments and onCreate reads them
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Holds the host context from onAttach and is cleared in onDetach, so the fragment does not
     * keep a detached host.
     */
    private OnFragmentInteractionListener mListener;

    LinearLayout rootLayout;

    ImageView header_back;
    TextView header_title;
    TextView header_right_title;
    TextView ot_tab_1, ot_tab_2, ot_tab_3, ot_tab_4;
    ImageView ot_tab_indicator_1, ot_tab_indicator_2, ot_tab_indicator_3, ot_tab_indicator_4;
    /**
     * Index i of tab_title_array, of tab_indicator_array, of fragmentList and of the pager's pages
     * all refer to the same tab, and onPageSelected depends on that order.
     */
    TextView[] tab_title_array;
    ImageView[] tab_indicator_array;

    /**
     * The list is a field and outlives the view, so onCreateView clears it before refilling it.
     */
    ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

    ViewPager ot_content_layout;
    MyViewPagerAdapter myViewPagerAdapter;


    /**
     * Clicks on a view whose id is header_back are ignored. For any other view, all four
     * indicators are hidden first and only the tapped tab's indicator is shown again, so a view
     * that is not one of the tabs leaves every indicator hidden.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() != R.id.header_back) {
                ot_tab_indicator_1.setVisibility(View.INVISIBLE);
                ot_tab_indicator_2.setVisibility(View.INVISIBLE);
                ot_tab_indicator_3.setVisibility(View.INVISIBLE);
                ot_tab_indicator_4.setVisibility(View.INVISIBLE);
                if (v == ot_tab_1) {
                    // If this changes the page, the pager also calls onPageSelected, and that call
                    // recolors the titles. Tapping the tab that is already showing only resets the
                    // indicators here.
                    ot_content_layout.setCurrentItem(0);
                    ot_tab_indicator_1.setVisibility(View.VISIBLE);
                } else if (v == ot_tab_2) {
                    ot_content_layout.setCurrentItem(1);
                    ot_tab_indicator_2.setVisibility(View.VISIBLE);
                } else if (v == ot_tab_3) {
                    ot_content_layout.setCurrentItem(2);
                    ot_tab_indicator_3.setVisibility(View.VISIBLE);
                } else if (v == ot_tab_4) {
                    ot_content_layout.setCurrentItem(3);
                    ot_tab_indicator_4.setVisibility(View.VISIBLE);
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
            // The position is compared with each array index. For example, position 2 gives the
            // third title main_color and the other titles black, and leaves only the third
            // indicator visible.
            for(int i = 0; i < tab_title_array.length; i++){
                TextView tv = tab_title_array[i];
                if(position == i){
                    tv.setTextColor(getResources().getColor(R.color.main_color));
                }else{
                    tv.setTextColor(getResources().getColor(R.color.black));
                }
            }
            for(int i = 0; i< tab_indicator_array.length; i++){
                ImageView iv = tab_indicator_array[i];
                if(position == i){
                    iv.setVisibility(View.VISIBLE);
                }else{
                    iv.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OnlineTeachingFragment.
     */
    public static OnlineTeachingFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle rather than fields, because the framework recreates fragments
        // through the empty constructor and restores only the arguments.
        OnlineTeachingFragment fragment = new OnlineTeachingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs this public no-argument constructor to re-instantiate the fragment.
     */
    public OnlineTeachingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the constructor instead of
        // newInstance, and the two params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        mPageName = "在线教育-首页";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent, and its own title bar is hidden inside this
        // fragment.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.activity_online_teaching, null);
        rootLayout.findViewById(R.id.title_bar).setVisibility(View.GONE);

        ot_tab_1 = (TextView) rootLayout.findViewById(R.id.ot_tab_1);
        ot_tab_2 = (TextView) rootLayout.findViewById(R.id.ot_tab_2);
        ot_tab_3 = (TextView) rootLayout.findViewById(R.id.ot_tab_3);
        ot_tab_4 = (TextView) rootLayout.findViewById(R.id.ot_tab_4);
        ot_tab_indicator_1 = (ImageView) rootLayout.findViewById(R.id.ot_tab_indicator_1);
        ot_tab_indicator_2 = (ImageView) rootLayout.findViewById(R.id.ot_tab_indicator_2);
        ot_tab_indicator_3 = (ImageView) rootLayout.findViewById(R.id.ot_tab_indicator_3);
        ot_tab_indicator_4 = (ImageView) rootLayout.findViewById(R.id.ot_tab_indicator_4);

        ot_tab_1.setOnClickListener(onClickListener);
        ot_tab_2.setOnClickListener(onClickListener);
        ot_tab_3.setOnClickListener(onClickListener);
        ot_tab_4.setOnClickListener(onClickListener);

        // The arrays are built after the lookups, in tab order 1 to 4, to match the page order
        // below.
        tab_title_array = new TextView[]{ot_tab_1,ot_tab_2,ot_tab_3,ot_tab_4};
        tab_indicator_array = new ImageView[]{ot_tab_indicator_1, ot_tab_indicator_2, ot_tab_indicator_3, ot_tab_indicator_4};

        // New child pages, each with null params, are created every time the view is created.
        RecommendFragment recommendFragment = RecommendFragment.newInstance(null, null);
        CategoryFragment categoryFragment = CategoryFragment.newInstance(null,null);
        GreatTeachingFragment greatTeachingFragment = GreatTeachingFragment.newInstance(null, null);
        FragmentMy fragmentMy = FragmentMy.newInstance(null, null);

        // Clearing first keeps the list at exactly four pages when the view is recreated; without
        // it, pages would pile up on each onCreateView.
        fragmentList.clear();
        fragmentList.add(recommendFragment);
        fragmentList.add(categoryFragment);
        fragmentList.add(greatTeachingFragment);
        fragmentList.add(fragmentMy);

        ot_content_layout = (ViewPager) rootLayout.findViewById(R.id.ot_content_layout);
        // The child fragment manager makes the pages nested fragments owned by this fragment, not
        // by the host activity.
        myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), fragmentList);
        ot_content_layout.setAdapter(myViewPagerAdapter);
        // This listener keeps the tab titles and indicators in step with swipes as well as taps.
        ot_content_layout.setOnPageChangeListener(onPageChangeListener);

        return rootLayout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener throws a RuntimeException,
        // which stops the fragment from being used there.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

}
