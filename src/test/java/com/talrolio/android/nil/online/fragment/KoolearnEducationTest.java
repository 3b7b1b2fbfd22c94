/*
 * Tests the education channel's course list on the aggregation screen, reached through
 * OnlineVideoTest's helpers by tapping the third tab. It checks the contents of the first page's
 * rows, then the paging at the list's end until the server has no more courses. Finally, the enrol
 * button opens the course page. The single test sets the online config flag itself because
 * OnlineVideoTest's @Before does not run here.
 */
package com.talrolio.android.nil.online.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.online.MoboOnLineVideoActivity;
import com.talrolio.android.nil.online.NewOnlineAggregationActivity;
import com.talrolio.android.nil.online.OnlineVideoTest;
import com.talrolio.android.nil.online.entity.Education;
import com.talrolio.moboplayer_release.R;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The education channel's tab: courses a page at a time from the catalog server; enrol opens the course's page. */
@RunWith(RobolectricTestRunner.class)
public class KoolearnEducationTest {

	@Test
	public void coursesPageAndEnrolOpensTheCourse() throws Exception {
		OnlineConfigAgent.getInstance().putConfigParams("is_show_online_aggregation", "1");
		NewOnlineAggregationActivity online = OnlineVideoTest.open(AppRunner.startMain());
		OnlineVideoTest.tabsOf(online, 4).getChildAt(2).performClick();
		View page = OnlineVideoTest.pageView(online, 2);
		final PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.mobo_channel_videos_list);
		final ListView courses = list.getRefreshableView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Ten courses plus the two extra rows the list holds, the header label among them, make
		// 12.
		assertTrue(AppRunner.waitFor(() -> courses.getCount() == 10 + 2, 5000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Rows follow the list's start label (the header row).
		View row = courses.getChildAt(1);
		assertEquals("English course 1", ((TextView) row.findViewById(R.id.education_name)).getText());
		// Row texts are checked verbatim as the app formats them, including the lesson-count label
		// and the currency sign.
		assertEquals("课时：11", ((TextView) row.findViewById(R.id.education_duration)).getText());
		assertEquals("¥60", ((TextView) row.findViewById(R.id.education_new_price)).getText());
		assertEquals("¥110", ((TextView) row.findViewById(R.id.education_old_price)).getText());

		// Scrolled to its end, the list adds the next pages; past the last one it says so and stops.
		for (int count : new int[]{20, 25, 25}) {
			// Selecting the row before the two extra rows brings the list to its end; the idle
			// scroll state is then reported by hand, since nothing flings.
			courses.setSelection(courses.getCount() - 2);
			shadowOf(Looper.getMainLooper()).idle();
			list.onScrollStateChanged(courses, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// Counts go 20, 25, 25: the third page holds only five courses, and the fourth try
			// adds nothing, which brings up the toast checked next.
			assertTrue(AppRunner.waitFor(() -> courses.getCount() == count + 2, 5000));
		}
		assertTrue(AppRunner.waitFor(() -> "已经没有更多了。。。".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// Position 21 less the one header row is course index 20, the first course of the third
		// page.
		assertEquals("Law course 21", ((Education) courses.getItemAtPosition(21)).title);

		courses.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Back at the top, child 1 is again the first course row.
		courses.getChildAt(1).findViewById(R.id.education_play_enrol).performClick();
		MoboOnLineVideoActivity course = AppRunner.startNext(MoboOnLineVideoActivity.class);
		// The course page receives the enrol URL as its intent data, with the title's spaces made
		// underscores.
		assertEquals("http://www.player.example/catalog/koolearn/course/English_course_1/enrol", course.getIntent().getDataString());
		assertEquals("English course 1", ((TextView) course.findViewById(R.id.title)).getText());
	}
}
