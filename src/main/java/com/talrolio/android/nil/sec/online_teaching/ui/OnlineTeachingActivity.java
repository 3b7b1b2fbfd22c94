/*
 * Hosts the online-teaching section as four swipeable pages under a tab strip, with orientation
 * fixed to portrait. initViews builds the recommend, category, great-teaching and "my" fragments
 * in that order and hands them to a ViewPager adapter. Tab titles and indicator images are kept in
 * arrays whose index matches the page index. Tapping a tab moves the pager and shows that tab's
 * indicator. Swiping reports the new page through onPageSelected, which recolors the titles and
 * sets the indicators.
 */
package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolio.android.nil.ui.activity.BaseAppCompatActivity;
import com.talrolio.android.nil.ui.adapter.MyViewPagerAdapter;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

public class OnlineTeachingActivity extends BaseAppCompatActivity {
    ImageView header_back;
    TextView header_title;
    TextView header_right_title;
    TextView ot_tab_1;
    TextView ot_tab_2;
    TextView ot_tab_3;
    TextView ot_tab_4;

    ImageView ot_tab_indicator_1;
    ImageView ot_tab_indicator_2;
    ImageView ot_tab_indicator_3;
    ImageView ot_tab_indicator_4;
    ImageView[] tab_indicator_array;
    TextView[] tab_title_array;

    ArrayList<Fragment> fragmentList = new ArrayList<>();
    MyViewPagerAdapter myViewPagerAdapter;
    ViewPager ot_content_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_online_teaching);
        initViews();
    }

    void initViews() {
        header_back = (ImageView) findViewById(R.id.header_back);
        header_back.setOnClickListener(onClickListener);
        ot_tab_1 = (TextView) findViewById(R.id.ot_tab_1);
        ot_tab_2 = (TextView) findViewById(R.id.ot_tab_2);
        ot_tab_3 = (TextView) findViewById(R.id.ot_tab_3);
        ot_tab_4 = (TextView) findViewById(R.id.ot_tab_4);

        ot_tab_indicator_1 = (ImageView) findViewById(R.id.ot_tab_indicator_1);
        ot_tab_indicator_2 = (ImageView) findViewById(R.id.ot_tab_indicator_2);
        ot_tab_indicator_3 = (ImageView) findViewById(R.id.ot_tab_indicator_3);
        ot_tab_indicator_4 = (ImageView) findViewById(R.id.ot_tab_indicator_4);

        ot_tab_1.setOnClickListener(onClickListener);
        ot_tab_2.setOnClickListener(onClickListener);
        ot_tab_3.setOnClickListener(onClickListener);
        ot_tab_4.setOnClickListener(onClickListener);

        // Index i in both arrays must match page i in fragmentList, because onPageSelected
        // compares the page position with these indexes.
        tab_title_array = new TextView[]{ot_tab_1, ot_tab_2, ot_tab_3, ot_tab_4};
        tab_indicator_array = new ImageView[]{ot_tab_indicator_1, ot_tab_indicator_2, ot_tab_indicator_3, ot_tab_indicator_4};

        // Each fragment factory receives two null arguments.
        RecommendFragment recommendFragment = RecommendFragment.newInstance(null, null);
        CategoryFragment categoryFragment = CategoryFragment.newInstance(null, null);
        GreatTeachingFragment greatTeachingFragment = GreatTeachingFragment.newInstance(null, null);
        FragmentMy fragmentMy = FragmentMy.newInstance(null, null);
        fragmentList.add(recommendFragment);
        fragmentList.add(categoryFragment);
        fragmentList.add(greatTeachingFragment);
        fragmentList.add(fragmentMy);
        ot_content_layout = (ViewPager) findViewById(R.id.ot_content_layout);
        myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        ot_content_layout.setAdapter(myViewPagerAdapter);
        // Nothing here calls onPageSelected for page 0, so the initial title colors and indicator
        // visibility are whatever the layout defines.
        ot_content_layout.setOnPageChangeListener(onPageChangeListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Back closes the screen. Every other view registered with this listener is one of the
            // four tabs.
            if (view.getId() == R.id.header_back) {
                finish();
            } else {
                // Hides all four indicators first, so only the tapped tab's indicator is visible
                // afterwards.
                ot_tab_indicator_1.setVisibility(View.INVISIBLE);
                ot_tab_indicator_2.setVisibility(View.INVISIBLE);
                ot_tab_indicator_3.setVisibility(View.INVISIBLE);
                ot_tab_indicator_4.setVisibility(View.INVISIBLE);

                if (view == ot_tab_1) {
                    // setCurrentItem also fires onPageSelected when the page changes, which
                    // recolors the titles. Tapping the current tab changes no page, so only its
                    // indicator is touched.
                    ot_content_layout.setCurrentItem(0);
                    ot_tab_indicator_1.setVisibility(View.VISIBLE);
                } else if (view == ot_tab_2) {
                    ot_content_layout.setCurrentItem(1);
                    ot_tab_indicator_2.setVisibility(View.VISIBLE);
                } else if (view == ot_tab_3) {
                    ot_content_layout.setCurrentItem(2);
                    ot_tab_indicator_3.setVisibility(View.VISIBLE);
                } else if (view == ot_tab_4) {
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
            // E.g. position 2 colors the third title main_color and the others black, and shows
            // only the third indicator.
            for (int i = 0; i < tab_title_array.length; i++) {
                TextView textView = tab_title_array[i];
                if (position == i) {
                    textView.setTextColor(getResources().getColor(R.color.main_color));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.black));
                }
            }
            for (int i = 0; i < tab_indicator_array.length; i++) {
                ImageView textView = tab_indicator_array[i];
                if (position == i) {
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

}
