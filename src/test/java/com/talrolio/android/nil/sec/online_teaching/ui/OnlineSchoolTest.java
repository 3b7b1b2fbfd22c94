package com.talrolio.android.nil.sec.online_teaching.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil_release.net.bean.BottomMenuStatus;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.CourseBackend;

@RunWith(RobolectricTestRunner.class)
public class OnlineSchoolTest {

	@Before
	public void freshServer() {
		CourseBackend.reset();
	}

	/** The network tab's online school row, as a user taps it. */
	static OnlineTeachingActivity open() throws Exception {
		AppRunner.selectTab(AppRunner.startMain(), BottomMenuStatus.menu_code_network).findViewById(R.id.net_online_school).performClick();
		return AppRunner.startNext(OnlineTeachingActivity.class);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The titles of a list's rows (groups and courses), headers and footers left out. */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView title = (TextView) row.findViewById(R.id.adp_course_title);
			titles.add((title != null ? title : (TextView) row.findViewById(R.id.adp_recommend_group_title)).getText().toString());
		}
		return titles;
	}

	@Test
	public void pagesShowTheServersCourses() throws Exception {
		OnlineTeachingActivity school = open();
		RecommendFragment recommend = (RecommendFragment) school.fragmentList.get(0);
		assertTrue(AppRunner.waitFor(() -> recommend.myExpandableListViewAdapter.getGroupCount() == 2
				&& recommend.pagerAdapter.getCount() == 2, 5000));
		assertEquals(Arrays.asList("Hot", "Algebra", "Geometry", "Family", "Baby care"), titles(recommend.ot_list_view));

		school.ot_tab_2.performClick();
		CategoryFragment category = (CategoryFragment) school.fragmentList.get(1);
		assertTrue(AppRunner.waitFor(() -> category.ot_category_layout.getChildCount() == 2, 5000));
		View exams = category.ot_category_layout.getChildAt(0);
		assertEquals("Exams", text(exams, R.id.ot_category_title));
		ViewGroup chips = (ViewGroup) exams.findViewById(R.id.ot_category_item_layout);
		assertEquals(2, chips.getChildCount());
		assertEquals("Geometry", ((TextView) ((ViewGroup) chips.getChildAt(1)).getChildAt(0)).getText().toString());

		// Best sellers are the most played; new courses the latest.
		school.ot_tab_3.performClick();
		GreatTeachingFragment great = (GreatTeachingFragment) school.fragmentList.get(2);
		assertTrue(AppRunner.waitFor(() -> great.courseAdapter.getCount() == 3 && great.pagerAdapter.getCount() == 1, 5000));
		assertEquals(Arrays.asList("Geometry", "Algebra", "Baby care"), titles(great.ot_list));
		great.ot_list_category_layout_2.performClick();
		assertTrue(AppRunner.waitFor(() -> titles(great.ot_list).equals(Arrays.asList("Geometry", "Baby care", "Algebra")), 5000));

		school.ot_tab_4.performClick();
		FragmentMy my = (FragmentMy) school.fragmentList.get(3);
		assertEquals(View.VISIBLE, my.fragment_my_login_button.getVisibility());
		assertEquals(View.GONE, my.fragment_my_user_info.getVisibility());
	}

	@Test
	public void bestSellerBannersAdvanceThroughEveryPage() throws Exception {
		for (int i = 0; i < 3; i++) {
			CourseBackend.banner(2, 3, null, null, null, "http://www.videoapp.example/" + i);
		}
		OnlineTeachingActivity school = open();
		school.ot_tab_3.performClick();
		GreatTeachingFragment great = (GreatTeachingFragment) school.fragmentList.get(2);
		assertTrue(AppRunner.waitFor(() -> great.pagerAdapter.getCount() == 4, 5000));
		List<Integer> shown = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			// what the banner timer posts every 5 s
			great.handler.sendEmptyMessage(0);
			AppRunner.waitFor(() -> true, 0);
			shown.add(great.ot_view_pager.getCurrentItem());
		}
		assertEquals(Arrays.asList(1, 2, 3, 0), shown);
	}
}
