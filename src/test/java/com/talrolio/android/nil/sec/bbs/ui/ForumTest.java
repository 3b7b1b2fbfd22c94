/*
 * Drives the forum screens against ForumBackend and AccountBackend, seeding posts through the same
 * HTTP call the app makes. What the lists show is read through their adapters. open() starts the
 * app, optionally registers and logs in the fixed phone number, and taps the forum tile. list, row
 * and rows read a screen's android.R.id.list with header rows skipped. pull() fakes a finger drag
 * for refresh or for older pages, and menu() opens the popup menu and taps one entry. putBack
 * resets both backends after every test.
 */
package com.talrolio.android.nil.sec.bbs.ui;

import static com.talrolio.android.nil.AppRunner.text;
import static com.talrolio.android.nil.ui.fragment.MeTab.tap;
import static com.talrolio.android.nil.ui.fragment.MeTab.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil.ui.activity.MainActivity;
import com.talrolio.android.nil.ui.fragment.MeTab;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountBackend;
import stubserver.ForumBackend;
import stubserver.StubServers;

/** The forum, from the "me" tab's forum tile, against the forum server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	/**
	 * The phone number used for every account; open(true) registers it only when the backend lacks
	 * it.
	 */
	static final String PHONE = "13900000010";

	@After
	public void putBack() {
		// Needed after every test because both backends keep static state.
		ForumBackend.reset();
		AccountBackend.reset();
	}

	@Test
	public void articleListPagesNewestFirstAndRefreshes() throws Exception {
		for (int i = 1; i <= 12; i++) {
			post("u1", "article " + i, "0");
		}
		BBSActivity bbs = open(false);
		ListView list = list(bbs);
		// Twelve articles in pages of ten, newest first: the first page runs from 12 down to 3.
		assertTrue(AppRunner.waitFor(() -> rows(list).size() == 10, 5000));
		assertEquals("article 12", rows(list).get(0));
		assertEquals("article 3", rows(list).get(9));
		// Pulling up at the end loads older articles, the remaining 2 and 1.
		pull(list, true);
		assertTrue(AppRunner.waitFor(() -> rows(list).size() == 12, 5000));
		assertEquals("article 1", rows(list).get(11));
		// A third page has nothing, so the list keeps 12 and a toast says so.
		pull(list, true);
		assertTrue(AppRunner.waitFor(() -> bbs.getString(R.string.bbs_no_old_article).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(12, rows(list).size());

		post("u1", "article 13", "0");
		// Pulling down refreshes from the top, replacing the list with the newest ten.
		pull(list, false);
		assertTrue(AppRunner.waitFor(() -> rows(list).get(0).equals("article 13"), 5000));
		assertEquals(10, rows(list).size());
		ForumBackend.closed = true;
		pull(list, false);
		// With the forum flagged closed, a refresh shows the bbs_fixing view.
		assertTrue(AppRunner.waitFor(() -> bbs.findViewById(R.id.bbs_fixing).isShown(), 5000));
	}

	@Test
	public void readAnArticleWithItsRepliesAndReply() throws Exception {
		String id = post("u1", "the first article", "0");
		for (int i = 1; i <= 11; i++) {
			post("u2", "reply number " + i, id);
		}
		BBSActivity bbs = open(true);
		ActivityArticle article = openRow(bbs, 0);
		ListView replies = list(article);
		assertTrue(AppRunner.waitFor(() -> rows(replies).size() == 10, 5000));
		assertEquals("reply number 11", rows(replies).get(0));
		// One read: opening the article counted it.
		assertEquals("1 reads", text(article, R.id.bbs_article_view_count));
		assertEquals("11 replies", text(article, R.id.bbs_article_reply_count));
		pull(replies, true);
		assertTrue(AppRunner.waitFor(() -> rows(replies).size() == 11, 5000));
		assertEquals("reply number 1", rows(replies).get(10));

		// Whitespace and newlines are trimmed before the length check, so "  ok \n" counts as too
		// short.
		type(article.getWindow().getDecorView(), R.id.article_reply_content, "  ok \n");
		tap(article.findViewById(R.id.article_reply_ok));
		assertEquals(article.getString(R.string.bbs_article_reply_content_too_less), ShadowToast.getTextOfLatestToast());
		// A word the filter rejects gives a different toast from the length check.
		type(article.getWindow().getDecorView(), R.id.article_reply_content, "what the fuck");
		tap(article.findViewById(R.id.article_reply_ok));
		assertEquals(article.getString(R.string.bbs_contains_illegal_words), ShadowToast.getTextOfLatestToast());
		type(article.getWindow().getDecorView(), R.id.article_reply_content, "\n a fine reply \n");
		tap(article.findViewById(R.id.article_reply_ok));
		// The accepted reply is trimmed too, and it appears first in the list.
		assertTrue(AppRunner.waitFor(() -> rows(replies).get(0).equals("a fine reply"), 5000));
		assertEquals(article.getString(R.string.bbs_reply_article_success), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(article, R.id.article_reply_content));
		// The 11 seeded replies plus the one just sent.
		assertEquals(12, ForumBackend.posts.get(0).replys);

		// Back: the list shows the article as read on opening.
		tap(article.findViewById(R.id.back));
		AppRunner.finished(article, bbs);
		assertEquals("1 reads", text(row(list(bbs), 0), R.id.bbs_article_view_count));
	}

	@Test
	public void postAnArticleAfterTheNotice() throws Exception {
		BBSActivity bbs = open(true);
		// Menu entry 0 shows the posting notice as a dialog.
		menu(bbs, 0);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		tap(notice.findViewById(R.id.post_notify_ok));
		assertFalse(notice.isShowing());

		tap(bbs.findViewById(R.id.bbs_publish_article));
		ActivityPostArticle editor = AppRunner.startNext(ActivityPostArticle.class);
		View form = editor.getWindow().getDecorView();
		type(form, R.id.post_article_content, "too short");
		// The first text is refused with no toast checked; the next one hits the word filter.
		tap(editor.findViewById(R.id.post_article_ok));
		type(form, R.id.post_article_content, "shit happens every day");
		tap(editor.findViewById(R.id.post_article_ok));
		assertEquals(editor.getString(R.string.bbs_contains_illegal_words), ShadowToast.getTextOfLatestToast());
		// Neither refused try reached the server.
		assertTrue(ForumBackend.posts.isEmpty());
		type(form, R.id.post_article_content, "My first article here");
		tap(editor.findViewById(R.id.post_article_ok));
		assertTrue(AppRunner.waitFor(editor::isFinishing, 5000));
		AppRunner.finished(editor, bbs);
		// Back on the list screen, a success banner shows and the new article is the only row.
		assertTrue(bbs.findViewById(R.id.bbs_article_post_successful).isShown());
		assertTrue(AppRunner.waitFor(() -> Arrays.asList("My first article here").equals(rows(list(bbs))), 5000));

		menu(bbs, 1);
		ActivityMyArticle mine = AppRunner.startNext(ActivityMyArticle.class);
		assertTrue(AppRunner.waitFor(() -> Arrays.asList("My first article here").equals(rows(list(mine))), 5000));
	}

	@Test
	public void myArticlesAndRepliesWithTheirNewReplyMarks() throws Exception {
		// Registered first so its account id can serve as the posts' mobo_id.
		String me = String.valueOf(MeTab.register(PHONE, "secret").id);
		String other = post("u2", "an article of u2", "0");
		for (int i = 1; i <= 11; i++) {
			post(me, "my article " + i, "0");
			post(me, "my reply " + i, other);
		}
		String last = ForumBackend.posts.get(ForumBackend.posts.size() - 2).id + "";
		post("u2", "a reply to you", last);
		post("u2", "another reply", last);
		post("u2", "and one more", "" + (ForumBackend.posts.get(ForumBackend.posts.size() - 6).id));
		BBSActivity bbs = open(true);
		// The forum tells of new replies on the menu's "my articles" entry.
		assertTrue(AppRunner.waitFor(() -> menu(bbs, -1).getAdapter().getView(1, null, null)
				.findViewById(R.id.pop_list_has_new).getVisibility() == View.VISIBLE, 5000));

		menu(bbs, 1);
		ActivityMyArticle mine = AppRunner.startNext(ActivityMyArticle.class);
		ListView articles = list(mine);
		assertTrue(AppRunner.waitFor(() -> rows(articles).size() == 10, 5000));
		assertEquals("my article 11", rows(articles).get(0));
		assertEquals("2 new replies", text(row(articles, 0), R.id.bbs_article_new_reply));
		assertEquals("1 new replies", text(row(articles, 1), R.id.bbs_article_new_reply));
		pull(articles, true);
		assertTrue(AppRunner.waitFor(() -> rows(articles).size() == 11, 5000));
		// Opening my article 11 clears its new-reply count on the server.
		openRow(mine, 0);
		assertTrue(AppRunner.waitFor(() -> ForumBackend.posts.get(ForumBackend.posts.size() - 4).newReply == 0, 5000));
		// The row is rebuilt through the adapter, so it shows the cleared count.
		assertEquals(mine.getString(R.string.bbs_article_no_new_reply), text(row(articles, 0), R.id.bbs_article_new_reply));
		// Menu entry 0 on the my-articles screen clears the rest; afterwards, only u2's article
		// (id 1) keeps a count, the 11 replies from me.
		menu(mine, 0);
		assertTrue(AppRunner.waitFor(() -> "No new replies".equals(text(row(articles, 1), R.id.bbs_article_new_reply)), 5000));
		for (ForumBackend.Post post : ForumBackend.posts) {
			assertEquals(post.moboId.equals(me) ? 0 : post.id == 1 ? 11 : 0, post.newReply);
		}

		menu(bbs, 2);
		ActivityMyReplies replies = AppRunner.startNext(ActivityMyReplies.class);
		ListView list = list(replies);
		assertTrue(AppRunner.waitFor(() -> list.getAdapter().getCount() == 12, 5000));
		assertEquals("my reply 11", text(row(list, 0), R.id.replay_content));
		assertEquals("an article of u2", text(row(list, 0), R.id.replay_article_content));
		pull(list, true);
		// From 12 to 13: the one older reply is added.
		assertTrue(AppRunner.waitFor(() -> list.getAdapter().getCount() == 13, 5000));
		// Tapping a reply opens the article it answers.
		ActivityArticle article = openRow(replies, 0);
		assertTrue(AppRunner.waitFor(() -> "an article of u2".equals(text(article, R.id.bbs_article_content)), 5000));
		assertTrue(AppRunner.waitFor(() -> rows(list(article)).size() == 10, 5000));
	}

	@Test
	public void reportAnArticleWithAReason() throws Exception {
		String id = post("u1", "an article to report", "0");
		BBSActivity bbs = open(true);
		ActivityArticle article = openRow(bbs, 0);
		menu(article, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		tap(dialog.findViewById(R.id.tip_off_ok));
		// With no reason ticked, the report is refused before anything is sent.
		assertEquals(article.getString(R.string.bbs_tip_off_reason_is_null), ShadowToast.getTextOfLatestToast());
		((CheckBox) dialog.findViewById(R.id.tip_off_reason1)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.tip_off_reason2)).setChecked(true);
		tap(dialog.findViewById(R.id.tip_off_ok));
		assertTrue(AppRunner.waitFor(() -> ForumBackend.reports.size() == 1, 5000));
		String me = String.valueOf(AccountBackend.users.get(PHONE).id);
		// The report holds reporter id, author, article id and one reason; with boxes 1 and 2 both
		// ticked, only reason 2's text is sent.
		assertArrayEquals(new String[]{me, "u1", id, article.getString(R.string.bbs_tip_off_reason_2)}, ForumBackend.reports.get(0));
		assertTrue(AppRunner.waitFor(() -> article.getString(R.string.bbs_tip_off_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void loggingInFromTheForumSendsTheUsersNameAndPicture() throws Exception {
		AccountBackend.User user = MeTab.register(PHONE, "secret");
		user.avatar = "http://www.videoapp.example/avatar.png";
		BBSActivity bbs = open(false);
		// Publishing while logged out leads to the login screen.
		tap(bbs.findViewById(R.id.bbs_publish_article));
		LoginActivity login = AppRunner.startNext(LoginActivity.class);
		type(login.getWindow().getDecorView(), R.id.login_username_edittext, PHONE);
		type(login.getWindow().getDecorView(), R.id.login_password_edittext, "secret");
		tap(login.findViewById(R.id.login_submit_button));
		assertTrue(AppRunner.waitFor(login::isFinishing, 5000));
		AppRunner.finished(login, bbs);
		// After login the forum backend has a user under the account id, holding the phone number
		// and the avatar.
		assertTrue(AppRunner.waitFor(() -> ForumBackend.users.containsKey("" + user.id), 5000));
		assertEquals(PHONE, ForumBackend.users.get("" + user.id)[1]);
		assertEquals(user.avatar, ForumBackend.users.get("" + user.id)[2]);
	}

	/** Starts the app, logs in from the "me" tab (an account made first) or not, and taps the forum tile. */
	static BBSActivity open(boolean loggedIn) throws Exception {
		MainActivity main = MeTab.startMain();
		if (loggedIn) {
			// The account lasts until putBack resets the backend, so it is registered only when
			// missing.
			if (!AccountBackend.users.containsKey(PHONE)) {
				MeTab.register(PHONE, "secret");
			}
			MeTab.login(main, PHONE, "secret");
		}
		tap(MeTab.open(main).getView().findViewById(R.id.fragment_me_pc_bbs));
		return AppRunner.startNext(BBSActivity.class);
	}

	/** Writes a post on the forum server as the app does (parentid "0": an article); returns its id. */
	static String post(String moboId, String msg, String parentId) {
		// Started here because tests seed posts before opening the app.
		StubServers.start();
		String reply = MeTab.post(MoboNetUtil.bbs_send_article, Map.of("mobo_id", moboId, "msg", msg, "parentid", parentId));
		// The new post's id comes from data.id in the JSON reply.
		return (String) ((Map<?, ?>) new Gson().fromJson(reply, Map.class).get("data")).get("id");
	}

	/** Taps the screen's menu button and, unless entry is -1, that entry of the menu; returns the menu's list. */
	static ListView menu(Activity activity, int entry) {
		tap(activity.findViewById(R.id.menu));
		// The menu is the latest popup window; its list is the first child of the popup's content
		// view.
		ViewGroup content = (ViewGroup) shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView();
		ListView menu = (ListView) content.getChildAt(0);
		if (entry >= 0) {
			// performItemClick needs a view, and one built by the adapter serves.
			menu.performItemClick(menu.getAdapter().getView(entry, null, menu), entry, entry);
		}
		return menu;
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** Taps an item of a screen's list (counted from 0 after the header rows); returns the article it opens. */
	static ActivityArticle openRow(Activity activity, int item) throws Exception {
		ListView list = list(activity);
		// Waits until the adapter has enough rows for the item to lie before the footer rows.
		assertTrue(AppRunner.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + item + list.getFooterViewsCount(), 5000));
		int position = list.getHeaderViewsCount() + item;
		list.performItemClick(row(list, item), position, position);
		return AppRunner.startNext(ActivityArticle.class);
	}

	static View row(ListView list, int item) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + item, null, list);
	}

	/** The texts of a list's article rows, as shown. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// Counts items only, leaving out header and footer rows.
		for (int i = 0; i < adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
			TextView text = (TextView) row(list, i).findViewById(R.id.bbs_article_content);
			// A row without the article content view gives null.
			rows.add(text == null ? null : text.getText().toString());
		}
		return rows;
	}

	/** Pulls the list past its start (down) or, scrolled to its end, past its end (up), as a finger does. */
	static void pull(ListView list, boolean up) {
		// First scrolls to the edge being pulled from; the pull-to-refresh gesture only counts at
		// that edge.
		while (list.canScrollVertically(up ? 1 : -1)) {
			list.scrollListBy(up ? 100 : -100);
		}
		// The touches go to the list's parent, the pull-to-refresh container.
		View ptr = (View) list.getParent();
		// A 200-pixel drag from the middle of the container: upward for older items, downward for
		// refresh.
		float from = ptr.getHeight() / 2f, to = from + (up ? -200 : 200);
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, (from + to) / 2},
				{MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}}) {
			// All four events share time t and x = 10, so the drag arrives as one instant gesture.
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 10, e[1], 0));
		}
	}
}
