/*
 * Drives the local tab of MainActivity the way a user would and reads back what it shows. An
 * instance is tied to one page of the tab, picked at construction: page 0 with the folder and
 * video list, page 1 with the playlists; open() and of() select the tab and return only after the
 * first scan, and most actions run the main looper afterwards so their posted work has landed.
 * Rows are read by binding the adapter into fresh view holders, so they reflect the adapter's
 * data, not what is laid out on screen.
 */
package com.talrolio.android.nil.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.TestMedia;
import com.talrolio.android.nil.ui.activity.MainActivity;
import com.talrolio.android.nil_release.net.bean.BottomMenuStatus;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The local tab of the main screen as a user sees and taps it: rows of the list, the menu, dialogs. */
public class LocalTab {

	public final MainActivity main;
	final LocalFragment local;
	/** The folder and video page (page 0 of the local tab), or the playlist page (page 1). */
	public final View root;
	final RecyclerView list;
	final SwipeRefreshLayout refresh;

	LocalTab(MainActivity main) {
		this(main, 0);
	}

	LocalTab(MainActivity main, int page) {
		this.main = main;
		// The fragment is found by the same tag the bottom menu uses, so the local tab must
		// already have been selected.
		local = (LocalFragment) main.getSupportFragmentManager().findFragmentByTag(BottomMenuStatus.menu_code_local);
		// Page 0 maps to the folder and video fragment, any other value to the playlist fragment;
		// the list and refresh ids below follow the same choice.
		root = (page == 0 ? local.localFolderAndVideoFragment : local.playListFragment).getView();
		list = (RecyclerView) root.findViewById(page == 0 ? R.id.local_list : R.id.play_list_m3u_list);
		refresh = (SwipeRefreshLayout) root.findViewById(page == 0 ? R.id.local_list_refresh : R.id.play_list_refresh);
	}

	/** Shows the playlist page as the user taps its header tab; the page once its lists are loaded. */
	public LocalTab playlists() throws Exception {
		((TabLayout) local.getView().findViewById(R.id.header_tab)).getTabAt(1).select();
		LocalTab page = new LocalTab(main, 1);
		page.waitScan();
		return page;
	}

	/** A video of the given length, 1 MiB (the scan skips smaller files), under the device storage. */
	public static File video(String path, int ms) throws Exception {
		return TestMedia.mp4(new File(Environment.getExternalStorageDirectory(), path), ms, 1 << 20);
	}

	/** Starts the app on its main screen (local tab first) and waits for the first scan. */
	public static LocalTab open() throws Exception {
		return of(AppRunner.startMain());
	}

	/** Selects the local tab of a main screen as a user taps it, once its first scan is done. */
	public static LocalTab of(MainActivity main) throws Exception {
		AppRunner.selectTab(main, BottomMenuStatus.menu_code_local);
		LocalTab tab = new LocalTab(main);
		tab.waitScan();
		return tab;
	}

	/**
	 * Waits until the page's refresh indicator stops; every action that starts a scan relies on
	 * this before reading rows.
	 */
	public void waitScan() throws Exception {
		// A condition that never holds makes waitFor just let 100 ms pass, so a scan started just
		// before can raise the indicator; without it the check below could pass before the scan
		// began.
		AppRunner.waitFor(() -> false, 100);
		// Gives the scan up to 10 s; waitFor returns false when that time runs out.
		if (!AppRunner.waitFor(() -> !refresh.isRefreshing(), 10000)) {
			throw new AssertionError("scan did not finish");
		}
	}

	/** Pulls the list down to refresh: SwipeRefreshLayout calls its listener once the pull's animation ends. */
	public void pull() throws Exception {
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
		waitScan();
	}

	/** Each row as shown: "name | info". */
	public List<String> rows() {
		return rows(list);
	}

	/** The rows of a list of folders and files (name and info views). */
	public static List<String> rows(RecyclerView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			View row = row(list, i);
			// Rows with no name view, such as ad rows, read "(ad)". Only " |" is added between the
			// two texts, so any space after the bar comes from the info text itself, as in "All
			// videos |2  videos".
			TextView name = (TextView) row.findViewById(R.id.fb_adp_file_name);
			rows.add(name == null ? "(ad)" : name.getText() + " |"
					+ ((TextView) row.findViewById(R.id.fb_adp_file_info)).getText());
		}
		return rows;
	}

	View row(int position) {
		return row(list, position);
	}

	/** The view of a row, bound as the list shows it. */
	@SuppressWarnings("unchecked")
	public static View row(RecyclerView list, int position) {
		RecyclerView.Adapter adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	/**
	 * Matching on the name followed by " |" keeps "a" from matching "a10"; a missing name fails
	 * with the rows that were seen.
	 */
	public int indexOf(String name) {
		List<String> rows = rows();
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).startsWith(name + " |")) {
				return i;
			}
		}
		throw new AssertionError(name + " not in " + rows);
	}

	public void tap(String name) {
		row(indexOf(name)).performClick();
		// Runs the main looper so the click's posted work, such as opening a folder, finishes
		// before the caller reads rows.
		idle();
	}

	public void longPress(String name) {
		row(indexOf(name)).performLongClick();
	}

	/**
	 * Looks up the id only within this page's views.
	 */
	public void click(int id) {
		root.findViewById(id).performClick();
	}

	/** Opens the title bar's menu and picks the entry with the given title. */
	public void menu(int title) {
		local.getView().findViewById(R.id.menu).performClick();
		// The menu opens as a popup window; its content holds the entry list as its first child.
		ViewGroup popup = (ViewGroup) shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView();
		ListView items = (ListView) popup.getChildAt(0);
		String text = main.getString(title);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			// Each entry is built afresh and matched by any text inside it, so the title need not
			// be the entry's only text.
			View item = items.getAdapter().getView(i, null, items);
			if (texts(item).contains(text)) {
				items.performItemClick(item, i, i);
				return;
			}
		}
		throw new AssertionError(text + " not in the menu");
	}

	/** Clicks a view of the dialog shown last. */
	public static Dialog dialogClick(int id) {
		// Always acts on the dialog shown last, so callers must open the dialog first.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
		idle();
		return dialog;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Collects the text of every TextView under the given view, depth first, in child order.
	 */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
