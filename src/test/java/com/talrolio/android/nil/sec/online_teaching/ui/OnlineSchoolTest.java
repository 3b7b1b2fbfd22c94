/*
 * Runs the online school screens against AccountBackend and CourseBackend: the four tabs of
 * OnlineTeachingActivity, course details, lesson lists, paying and playing. Helpers open the
 * school from the main screen's network tab, sometimes after registering an account whose
 * purchases are first put on CourseBackend. They then pick rows and lessons by list position. Both
 * backends are reset before every test, so accounts, purchases, session clocks and play counts
 * never carry over between tests.
 */
package com.talrolio.android.nil.sec.online_teaching.ui;

import static com.talrolio.android.nil.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.TestMedia;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil.ui.activity.MainActivity;
import com.talrolio.android.nil.ui.activity.VIPPaySelectActivity;
import com.talrolio.android.nil.ui.fragment.MeTab;
import com.talrolio.android.nil_release.net.bean.BottomMenuStatus;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountBackend;
import stubserver.CourseBackend;

@RunWith(RobolectricTestRunner.class)
public class OnlineSchoolTest {

	@Before
	public void freshServer() {
		AccountBackend.reset();
		CourseBackend.reset();
	}

	/** The network tab's online school row, as a user taps it. */
	static OnlineTeachingActivity open() throws Exception {
		// Starts the main screen, switches to the network tab and taps its online school row;
		// startNext then takes the activity that tap started.
		AppRunner.selectTab(AppRunner.startMain(), BottomMenuStatus.menu_code_network).findViewById(R.id.net_online_school).performClick();
		return AppRunner.startNext(OnlineTeachingActivity.class);
	}

	/** The titles of a list's rows (groups and courses), headers and footers left out. */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		// Runs from the first row after the headers up to, but not including, the first footer;
		// with one header, five rows and no footer it reads positions 1 to 5.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// Each row is built anew with no view to reuse, so it reflects the adapter's current
			// data.
			View row = list.getAdapter().getView(i, null, list);
			TextView title = (TextView) row.findViewById(R.id.adp_course_title);
			// Course rows carry a course title and group rows a group title; a row with neither
			// throws NullPointerException.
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
		// Groups and their courses share one flat list: Hot with Algebra and Geometry, then Family
		// with Baby care.
		assertEquals(Arrays.asList("Hot", "Algebra", "Geometry", "Family", "Baby care"), titles(recommend.ot_list_view));
		// The first banner opens its course by id.
		recommend.pagerAdapter.pages.get(0).performClick();
		CourseDetailActivity banner = AppRunner.startNext(CourseDetailActivity.class);
		assertTrue(AppRunner.waitFor(() -> banner.relatedClassesAdapter.getCount() == 3, 5000));
		assertEquals("Algebra", banner.course_detail_title.getText().toString());

		school.ot_tab_2.performClick();
		CategoryFragment category = (CategoryFragment) school.fragmentList.get(1);
		assertTrue(AppRunner.waitFor(() -> category.ot_category_layout.getChildCount() == 2, 5000));
		View exams = category.ot_category_layout.getChildAt(0);
		assertEquals("Exams", text(exams, R.id.ot_category_title));
		ViewGroup chips = (ViewGroup) exams.findViewById(R.id.ot_category_item_layout);
		assertEquals(2, chips.getChildCount());
		// A chip is a view group whose first child holds its name.
		assertEquals("Geometry", ((TextView) ((ViewGroup) chips.getChildAt(1)).getChildAt(0)).getText().toString());

		// Best sellers are the most played; new courses the latest.
		school.ot_tab_3.performClick();
		GreatTeachingFragment great = (GreatTeachingFragment) school.fragmentList.get(2);
		assertTrue(AppRunner.waitFor(() -> great.courseAdapter.getCount() == 3 && great.pagerAdapter.getCount() == 1, 5000));
		assertEquals(Arrays.asList("Geometry", "Algebra", "Baby care"), titles(great.ot_list));
		// Switching to the second order tab re-sorts the same three courses.
		great.ot_list_category_layout_2.performClick();
		assertTrue(AppRunner.waitFor(() -> titles(great.ot_list).equals(Arrays.asList("Geometry", "Baby care", "Algebra")), 5000));

		school.ot_tab_4.performClick();
		FragmentMy my = (FragmentMy) school.fragmentList.get(3);
		// With no one logged in, the my tab offers login and hides the user's details.
		assertEquals(View.VISIBLE, my.fragment_my_login_button.getVisibility());
		assertEquals(View.GONE, my.fragment_my_user_info.getVisibility());
	}

	@Test
	public void bestSellerBannersAdvanceThroughEveryPage() throws Exception {
		for (int i = 0; i < 3; i++) {
			// Adds three banners, each with its own link; together with the tab's existing banner
			// the pager counts four.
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
		// Each message moves the pager one page on, and after the last page it wraps back to the
		// first: from 0 to 1, 2, 3, then 0.
		assertEquals(Arrays.asList(1, 2, 3, 0), shown);
	}

	/** The category page's chip of that name. */
	static View chip(OnlineTeachingActivity school, String name) throws Exception {
		school.ot_tab_2.performClick();
		CategoryFragment category = (CategoryFragment) school.fragmentList.get(1);
		// Waits only until the first category is shown; chips of a category added later would be
		// missed.
		assertTrue(AppRunner.waitFor(() -> category.ot_category_layout.getChildCount() > 0, 5000));
		for (int i = 0; i < category.ot_category_layout.getChildCount(); i++) {
			ViewGroup chips = (ViewGroup) category.ot_category_layout.getChildAt(i).findViewById(R.id.ot_category_item_layout);
			for (int j = 0; j < chips.getChildCount(); j++) {
				if (name.equals(((TextView) ((ViewGroup) chips.getChildAt(j)).getChildAt(0)).getText())) {
					return chips.getChildAt(j);
				}
			}
		}
		// A name found in no category fails the test.
		throw new AssertionError("no chip " + name);
	}

	@Test
	public void categoryChipListsItsLessonsAndTheSelectedOnesGoToPay() throws Exception {
		chip(openLoggedIn("13900000012"), "Baby care").performClick();
		CourseListActivity list = AppRunner.startNext(CourseListActivity.class);
		assertTrue(AppRunner.waitFor(() -> list.courseAdapter.getCount() == 3, 5000));
		assertEquals(Arrays.asList("Baby care 1", "Baby care 2", "Baby care 3"), titles(list.course_list));
		// A long press starts choosing with that lesson chosen; a tap chooses another.
		list.course_list.getOnItemLongClickListener().onItemLongClick(list.course_list, null, 0, 0);
		list.course_list.performItemClick(null, 1, 1);
		// the rows are drawn again at the next frame
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The header shows the comm_check_num text for two chosen lessons.
		assertEquals(list.getString(R.string.comm_check_num, 2), text(list.header_edit, R.id.check_num));
		list.course_select_ok.performClick();
		CoursePayActivity pay = AppRunner.startNext(CoursePayActivity.class);
		// The family courses are half price.
		assertEquals("2", pay.course_pay_count.getText().toString());
		// The listed price is 40.0 for the two lessons, and the total charged is half of it, 20.0.
		assertEquals("40.0", pay.course_pay_price.getText().toString());
		assertEquals("￥20.0", pay.course_pay_total_price.getText().toString());
		pay.course_pay_ok.performClick();
		VIPPaySelectActivity order = AppRunner.startNext(VIPPaySelectActivity.class);
		// Sorted so the check doesn't depend on the order in which the chosen ids were put in the
		// array.
		assertEquals(Arrays.asList("p3-1", "p3-2"), sorted(order.getIntent().getStringArrayExtra("data_key_pay_order_array")));
		assertEquals("￥20.0", text(order.getWindow().getDecorView(), R.id.pay_select_price));
		// The billing stand-in answers unpaid: the pay screen says so and stays.
		order.findViewById(R.id.pay_select_ok).performClick();
		assertTrue(AppRunner.waitFor(() -> order.getString(R.string.vip_pay_not_paid).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(order.isFinishing());
	}

	static List<String> sorted(String[] ids) {
		// Copies the ids into a new list, because sorting the list Arrays.asList returns would
		// reorder the intent's own array.
		List<String> list = new ArrayList<>(Arrays.asList(ids));
		Collections.sort(list);
		return list;
	}

	@Test
	public void choosingAllLessonsLeavesOutABoughtOne() throws Exception {
		// The account already owns p3-3, so of the three lessons chosen by check all, only two go
		// to pay.
		chip(openLoggedIn("13900000013", "p3-3"), "Baby care").performClick();
		CourseListActivity list = AppRunner.startNext(CourseListActivity.class);
		assertTrue(AppRunner.waitFor(() -> list.courseAdapter.getCount() == 3, 5000));
		list.course_list.getOnItemLongClickListener().onItemLongClick(list.course_list, null, 0, 0);
		// No row is drawn again before the choice is confirmed, as for rows out of sight.
		list.check_all.performClick();
		list.course_select_ok.performClick();
		assertEquals("2", AppRunner.startNext(CoursePayActivity.class).course_pay_count.getText().toString());
	}

	/** Registers an account that bought these courses, logs in from the me tab, then opens the online school. */
	static OnlineTeachingActivity openLoggedIn(String phone, String... bought) throws Exception {
		// Purchases go on CourseBackend under the new account's id before the login, so the
		// school's first load after logging in already sees them.
		CourseBackend.buy(String.valueOf(MeTab.register(phone, "secret").id), bought);
		MainActivity main = MeTab.startMain();
		MeTab.login(main, phone, "secret");
		AppRunner.selectTab(main, BottomMenuStatus.menu_code_network).findViewById(R.id.net_online_school).performClick();
		return AppRunner.startNext(OnlineTeachingActivity.class);
	}

	/** Taps a recommended course and shows its details. */
	static CourseDetailActivity detail(OnlineTeachingActivity school, int position) throws Exception {
		RecommendFragment recommend = (RecommendFragment) school.fragmentList.get(0);
		// Waits for at least one group before tapping, since a position means nothing while the
		// list is empty.
		assertTrue(AppRunner.waitFor(() -> recommend.myExpandableListViewAdapter.getGroupCount() > 0, 5000));
		ListView list = recommend.ot_list_view;
		// position is passed to both getView and performItemClick as a list position, so header
		// rows count; it is not the index into titles(), which starts after the headers.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		CourseDetailActivity detail = AppRunner.startNext(CourseDetailActivity.class);
		// Returns only once the related lessons are loaded, so callers can tap one straight away.
		assertTrue(AppRunner.waitFor(() -> detail.relatedClassesAdapter.getCount() > 0, 5000));
		return detail;
	}

	static void tapLesson(CourseDetailActivity detail, int index) {
		ListView list = detail.course_detail_related_classes;
		// Shifts the lesson index past the header rows, so index 0 is the first lesson.
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	@Test
	public void courseDetailAsksToBuyThenPlaysABoughtLessonAndCountsIt() throws Exception {
		OnlineTeachingActivity school = openLoggedIn("13900000011");
		// The account's id as a string, the key under which CourseBackend.buy records purchases.
		String user = String.valueOf(AccountBackend.users.get("13900000011").id);
		// Hot: Algebra
		CourseDetailActivity detail = detail(school, 2);
		assertEquals("About Algebra", detail.course_detail_summary.getText().toString());
		assertEquals(Arrays.asList("Algebra 1", "Algebra 2", "Algebra 3"), lessons(detail));
		// Lesson 0 isn't bought yet, so tapping it asks first; continuing leads to pay for that
		// single lesson at ￥9.9.
		tapLesson(detail, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_continue).performClick();
		CoursePayActivity pay = AppRunner.startNext(CoursePayActivity.class);
		assertEquals("￥9.9", pay.course_pay_total_price.getText().toString());

		CourseBackend.buy(user, "p1-1");
		// A 60000 ms mp4 in the app's cache gives the bought lesson something the player can play.
		CourseBackend.courses.get("p1-1").media = TestMedia.mp4(new File(school.getCacheDir(), "p1-1.mp4"), 60000);
		// Details are opened again so that the new purchase is loaded.
		detail = detail(school, 2);
		tapLesson(detail, 0);
		Intent player = AppRunner.waitForStartedActivity(5000);
		assertEquals(ActivityPlayerNormal.class.getName(), player.getComponent().getClassName());
		assertEquals(CourseBackend.courses.get("p1-1").video, player.getStringExtra("KEY_VIDEO_PATH"));
		ActivityPlayerNormal play = (ActivityPlayerNormal) AppRunner.start(player).get();
		assertTrue(AppRunner.waitFor(() -> play.mMoboVideoView.isPlaying(), 5000));
		detail.onBackPressed();
		AppRunner.finished(detail, school);

		// The next start uploads the count.
		int hits = CourseBackend.courses.get("p1-1").hits;
		AppRunner.launch();
		// hits was read before the launch, so the check requires exactly one more: the single play
		// above is uploaded once.
		assertTrue(AppRunner.waitFor(() -> CourseBackend.courses.get("p1-1").hits == hits + 1, 5000));
	}

	static List<String> lessons(CourseDetailActivity detail) {
		List<String> titles = new ArrayList<>();
		// Builds each row with no parent and no view to reuse, and reads its lesson title in
		// adapter order.
		for (int i = 0; i < detail.relatedClassesAdapter.getCount(); i++) {
			titles.add(text(detail.relatedClassesAdapter.getView(i, null, null), R.id.related_course_title));
		}
		return titles;
	}

	@Test
	public void aCourseIsBoughtWhenAllItsLessonsAre() throws Exception {
		OnlineTeachingActivity school = openLoggedIn("13900000013", "p1-1");
		String user = String.valueOf(AccountBackend.users.get("13900000013").id);
		CourseDetailActivity detail = detail(school, 2);
		ListView recommended = ((RecommendFragment) school.fragmentList.get(0)).ot_list_view;
		// The recommended row for Algebra reports one lesson already bought.
		assertEquals(school.getString(R.string.ot_has_payed_count, 1), text(recommended.getAdapter().getView(2, null, recommended), R.id.adp_course_has_payed));
		assertEquals(school.getString(R.string.vip_buy), detail.course_detail_buy.getText().toString());
		// Buying the course buys the lessons not bought yet.
		detail.course_detail_buy.performClick();
		CoursePayActivity pay = AppRunner.startNext(CoursePayActivity.class);
		// Two of the three lessons are left, so the total is 2 × 9.9 = ￥19.8.
		assertEquals("￥19.8", pay.course_pay_total_price.getText().toString());
		pay.course_pay_ok.performClick();
		ShadowActivity.IntentForResult order = shadowOf(pay).getNextStartedActivityForResult();
		// The test's own call pays the order; the pay screen then answers paid.
		CourseBackend.buy(user, order.intent.getStringArrayExtra("data_key_pay_order_array"));
		// The purchase is recorded on CourseBackend before the paid result reaches the pay screen,
		// so details reloaded afterwards find every lesson owned.
		shadowOf(pay).receiveResult(order.intent, Activity.RESULT_OK, null);
		AppRunner.finished(pay, detail);
		assertTrue(AppRunner.waitFor(() -> !detail.course_detail_buy.isEnabled(), 5000));
		assertEquals(school.getString(R.string.ot_my_purchased), detail.course_detail_buy.getText().toString());
	}

	@Test
	public void chosenLessonsOfACourseWithoutSourceCodeGoToPayAtFullPrice() throws Exception {
		// Adds course p4 with the price argument "12"; one chosen lesson then costs ￥12.0 at pay,
		// with no discount taken.
		CourseBackend.series("p4", "Drawing", "Art", null, "Dee Ng", "Art", "2017-06-01", 5, "12");
		// Art: Drawing, after Hot's two courses and Family's one
		CourseDetailActivity detail = detail(open(), 7);
		// The select button puts the lesson list into choosing mode, so the tap below chooses
		// lesson 0 instead of playing it.
		detail.course_detail_related_classes_select.performClick();
		tapLesson(detail, 0);
		detail.course_select_ok.performClick();
		CoursePayActivity pay = AppRunner.startNext(CoursePayActivity.class);
		assertEquals("￥12.0", pay.course_pay_total_price.getText().toString());
	}

	@Test
	public void myCoursesListsTheBoughtOnesAndAnExpiredSessionAsksToLogIn() throws Exception {
		OnlineTeachingActivity school = openLoggedIn("13900000014", "p2", "p3-1");
		school.ot_tab_4.performClick();
		FragmentMy my = (FragmentMy) school.fragmentList.get(3);
		assertEquals("13900000014", my.fragment_my_user_name.getText().toString());
		my.fragment_my_purchased.performClick();
		MyPurchasedActivity mine = AppRunner.startNext(MyPurchasedActivity.class);
		assertTrue(AppRunner.waitFor(() -> mine.courseAdapter.getCount() == 2, 5000));
		// p2 lists as the whole Geometry course and p3-1 as the single lesson Baby care 1.
		assertEquals(Arrays.asList("Geometry", "Baby care 1"), titles(mine.course_list));

		// Moves AccountBackend's clock one day past the session length, so the stored login is
		// expired on the next request.
		AccountBackend.clockDays = AccountBackend.SESSION_DAYS + 1;
		my.fragment_my_purchased.performClick();
		AppRunner.startNext(MyPurchasedActivity.class);
		// MyPurchasedActivity still opens; its expired answer then sends the user to login with a
		// toast, and the stored user is cleared.
		AppRunner.startNext(LoginActivity.class);
		assertEquals(school.getString(R.string.user_login_expired), ShadowToast.getTextOfLatestToast());
		assertNull(GlobalUtils.getUserInfo(school));
	}

	@Test
	public void playingNeedsALoginAndAValidSession() throws Exception {
		OnlineTeachingActivity school = open();
		CourseDetailActivity detail = detail(school, 2);
		tapLesson(detail, 0);
		LoginActivity login = AppRunner.startNext(LoginActivity.class);
		// Back without logging in closes the course.
		login.finish();
		AppRunner.finished(login, detail);
		assertTrue(detail.isFinishing());

		school = openLoggedIn("13900000015", "p1");
		// The account owns p1, but with the session expired, tapping lesson 1 leads to login
		// instead of playing.
		AccountBackend.clockDays = AccountBackend.SESSION_DAYS + 1;
		tapLesson(detail(school, 2), 1);
		AppRunner.startNext(LoginActivity.class);
		assertEquals(school.getString(R.string.user_login_expired), ShadowToast.getTextOfLatestToast());
		assertNull(GlobalUtils.getUserInfo(school));
	}
}
