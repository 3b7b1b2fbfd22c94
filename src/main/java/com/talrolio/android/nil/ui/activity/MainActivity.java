/*
 * Keeps the tab pages in a list parallel to their codes, all added to one container and switched
 * by showing one page and hiding the others rather than replacing them. onCreate fills the drawer,
 * recovers pages the system restored by their code tags, then builds the tabs, shows start notices
 * and checks for updates in that order. initTabs can run again when a page asks for a refresh and
 * reuses pages whose code is still on. Resume shows a float ad and pause closes both kinds; back
 * goes to the drawer, then the current page, then the exit logic.
 */
package com.talrolio.android.nil.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.sec.data.DataGlobalSetting;
import com.talrolio.android.nil.sec.data.DataSetting;
import com.talrolio.android.nil.sec.data.DataUpdate;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.mobo_business.FloatAdLib;
import com.talrolio.android.nil.sec.mobo_business.FloatJsAdLib;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.ad.AdValidCheckLib;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.ui.activity.ActivityStreaming;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.SettingUtil;
import com.talrolio.android.nil.sec.ui.fragment.NetFragment;
import com.talrolio.android.nil.ui.fragment.BaseFragment;
import com.talrolio.android.nil.ui.fragment.BeautyLiveFragment;
import com.talrolio.android.nil.ui.fragment.LocalFragment;
import com.talrolio.android.nil.ui.fragment.MeFragment;
import com.talrolio.android.nil.ui.fragment.OnFragmentInteractionListener;
import com.talrolio.android.nil.ui.fragment.OnlineVideoFragment;
import com.talrolio.android.nil.ui.view.DialogNewUpdateContent;
import com.talrolio.android.nil.ui.view.DialogNewVersion;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.BottomMenuStatus;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The main screen: one bottom tab for each menu the server turns on (LocalDataManager's
 * BottomMenuStatus), and a left drawer. Tab fragments tell it what to do through onIntentEvent.
 */
public class MainActivity extends BaseAppCompatActivity implements OnFragmentInteractionListener {

	/**
	 * Static, so it holds for the whole process; once true, showFloatAd returns early on every
	 * later resume.
	 */
	public static boolean hasFloatAdClosed = false;

	/** The tab codes in the order the tabs are shown. */
	static final String[] TAB_CODES = {BottomMenuStatus.menu_code_local, BottomMenuStatus.menu_code_network,
			BottomMenuStatus.menu_code_live, BottomMenuStatus.menu_code_index, BottomMenuStatus.menu_code_me};

	/**
	 * Two back presses no more than this many milliseconds apart exit; see onBackPressed.
	 */
	static final long EXIT_INTERVAL = 2000;
	/** SettingUtil key: the version code the main screen last ran under. */
	static final String KEY_LAST_VERSION_CODE = "LAST_VERSION_CODE";

	DrawerLayout drawerLayout;
	TabLayout bottomTabs;
	/**
	 * Parallel lists: tabFragments.get(i) is the page of tabCodes.get(i) and of bottom tab i, and
	 * initTabs replaces both together.
	 */
	ArrayList<Fragment> tabFragments = new ArrayList<Fragment>();
	ArrayList<String> tabCodes = new ArrayList<String>();
	/**
	 * Time of the last press that showed the exit hint; starting at zero means the first press
	 * always shows it.
	 */
	long lastBackTime = 0;

	/** The screen sizes that every screen reads (MoboApplication has set up the rest). */
	public static void initGlobalSettings(Context context) {
		Global.initSize(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGlobalSettings(this);
		setContentView(R.layout.activity_main);
		drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
		bottomTabs = (TabLayout) findViewById(R.id.main_bottom_tabs);
		bottomTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				showTab(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		// Replace, not add, so a drawer page restored by the system is swapped for a new one
		// rather than doubled; committed synchronously.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_left_drawer, MeFragment.newInstance(null, null)).commitNowAllowingStateLoss();
		// After a recreation the fragment manager has already restored the tab pages under their
		// code tags; collecting them here lets initTabs reuse them instead of adding duplicates to
		// main_content.
		if (savedInstanceState != null) {
			for (String code : TAB_CODES) {
				Fragment restored = getSupportFragmentManager().findFragmentByTag(code);
				if (restored != null) {
					tabCodes.add(code);
					tabFragments.add(restored);
				}
			}
		}
		// initTabs reads tabCodes and tabFragments, so they must be filled first; on a fresh start
		// both are empty and every tab gets a new page.
		initTabs();
		showStartNotices();
		checkNewVersion();
	}

	/**
	 * After an upgrade (the version code the main screen last ran under is older), the what's-new
	 * dialog; on the first start, the payment notice.
	 */
	void showStartNotices() {
		int versionCode = PlayerInfo.getPlayerInfo(this).versionCode;
		// -1 means nothing stored yet, so no what's-new dialog then; e.g. stored 41 and running 42
		// shows it, stored 42 and running 42 does not.
		int lastVersionCode = SettingUtil.readSettingInt(this, KEY_LAST_VERSION_CODE, -1);
		if (lastVersionCode != -1 && lastVersionCode < versionCode) {
			new DialogNewUpdateContent(this).showDialog();
		}
		// Written on every start, so the dialog appears once per upgrade.
		SettingUtil.writeSettingInt(this, KEY_LAST_VERSION_CODE, versionCode);
		DataGlobalSetting globalSetting = LocalDataManager.getInstance(this).getDataGlobalSetting();
		if (globalSetting.isNeedShowPaymentNotify()) {
			// Cleared before the notice screen starts, so it appears on one start only.
			globalSetting.setNeedShowPaymentNotify(false);
			startActivity(new Intent(this, TransparentActivity.class));
		}
	}

	/**
	 * The automatic update check: once the time to remind again has come, and on Wi-Fi only when
	 * the setting says so. A newer version is offered with DialogNewVersion; "later" reminds again
	 * from the start of tomorrow.
	 */
	void checkNewVersion() {
		final DataSetting setting = LocalDataManager.getInstance(this).getSetting();
		String url = GlobalNetUtils.getCheckNewVersionUrl(this);
		// getLastUpdateTime acts as a not-before time: "later" stores a future midnight there, and
		// until then the check is skipped.
		if (url == null || System.currentTimeMillis() < setting.getLastUpdateTime()
				|| !(setting.isCheckNewOnlyWithWifi() ? GlobalNetUtils.isWifiEnable(this) : GlobalNetUtils.isNetworkEnable(this))) {
			return;
		}
		SimpleNetAsyncTask task = new SimpleNetAsyncTask("GET", url, null);
		task.simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
			@Override
			public void onPre() {
			}

			@Override
			public void onProgressUpdate(float progress) {
			}

			@Override
			public void onFinish(String result) {
				DataUpdate dataUpdate = null;
				// Unparseable responses are swallowed and leave dataUpdate null, ending quietly;
				// isFinishing stops a dialog from being shown on a closing screen.
				try {
					dataUpdate = new Gson().fromJson(result, DataUpdate.class);
				} catch (Exception e) {
				}
				if (dataUpdate == null || isFinishing()) {
					return;
				}
				// Stored whether or not the offered version is newer.
				setting.setDataUpdate(dataUpdate);
				if (dataUpdate.appVersion > PlayerInfo.getPlayerInfo(MainActivity.this).versionCode) {
					DialogNewVersion dialog = new DialogNewVersion(MainActivity.this, dataUpdate);
					dialog.setDialogActionListener(new DialogLibBase.DialogActionListener() {
						@Override
						public void onAction(int dialogId, int actionId, HashMap<String, Object> data) {
							if (data != null && Boolean.TRUE.equals(data.get(DialogNewVersion.DATA_KEY_UPDATE_LATER))) {
								// Midnight at the start of the next day: e.g. "later" at 15:30 on
								// the 10th stores 00:00:00.000 on the 11th, and on the 31st the
								// day add rolls into the next month.
								Calendar tomorrow = Calendar.getInstance();
								tomorrow.add(Calendar.DAY_OF_MONTH, 1);
								tomorrow.set(Calendar.HOUR_OF_DAY, 0);
								tomorrow.set(Calendar.MINUTE, 0);
								tomorrow.set(Calendar.SECOND, 0);
								tomorrow.set(Calendar.MILLISECOND, 0);
								setting.setLastUpdateTime(tomorrow.getTimeInMillis());
							}
						}
					});
					dialog.showDialog();
				}
			}
		};
		task.execute("");
	}

	@Override
	protected void onResume() {
		super.onResume();
		showFloatAd();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both kinds are closed whichever was shown, so neither stays over another screen;
		// onResume shows one again.
		FloatAdLib.getInstance(this).closeAd();
		FloatJsAdLib.getInstance(this).closeAd();
	}

	/** The float ad valid now (the picture one, else the web one), unless closed or the user sees no ads. */
	void showFloatAd() {
		DataAdListResponse ads = LocalDataLib.getInstance(this).getDataAdListResponse();
		if (hasFloatAdClosed || ads == null || ads.data == null || PlayerInfo.getPlayerInfo(this).isNoad()
				|| GlobalUtils.isVip(this)) {
			return;
		}
		AdValidCheckLib adValidCheckLib = new AdValidCheckLib(this);
		int orientation = getResources().getConfiguration().orientation;
		// The picture ad wins whenever AdValidCheckLib finds one valid; the web ad is tried only
		// otherwise, and the current orientation goes to whichever is shown.
		DataAdListResponse.float_ad floatAd = adValidCheckLib.getFloatAd(ads.data.ad_float);
		if (floatAd != null) {
			FloatAdLib.getInstance(this).showAd(floatAd, orientation);
		} else {
			FloatJsAdLib.getInstance(this).showAd(adValidCheckLib.getFloatJsAd(ads.data.float_js_ad), orientation);
		}
	}

	/** The codes of the tabs to show: those the server turns on and the VIP has not hidden. */
	public static ArrayList<String> getTabCodes(Context context) {
		BottomMenuStatus status = LocalDataManager.getInstance(context).getBottomMenuStatus();
		// A missing status falls back to a default BottomMenuStatus, whose checkStatusOf then
		// decides every tab.
		if (status == null) {
			status = new BottomMenuStatus();
		}
		ArrayList<String> codes = new ArrayList<String>();
		for (String code : TAB_CODES) {
			if (!status.checkStatusOf(code)) {
				continue;
			}
			// && binds tighter than ||, so this skips live when live is not to be shown, or index
			// when online is not to be shown.
			if (code.equals(BottomMenuStatus.menu_code_live) && !GlobalUtils.isShowLive(context)
					|| code.equals(BottomMenuStatus.menu_code_index) && !GlobalUtils.isShowOnline(context)) {
				continue;
			}
			codes.add(code);
		}
		return codes;
	}

	/** The fragment of a tab, or null for a tab this build has no page for (tv). */
	Fragment createTabFragment(String code) {
		if (code.equals(BottomMenuStatus.menu_code_local)) {
			return LocalFragment.newInstance(null, null);
		} else if (code.equals(BottomMenuStatus.menu_code_network)) {
			return NetFragment.newInstance(null, null);
		} else if (code.equals(BottomMenuStatus.menu_code_live)) {
			return BeautyLiveFragment.newInstance();
		} else if (code.equals(BottomMenuStatus.menu_code_index)) {
			Fragment online = OnlineVideoFragment.newInstance();
			// Relies on newInstance having given the page an arguments bundle; the streaming
			// activity's class name goes in under packClass.
			online.getArguments().putString("packClass", ActivityStreaming.class.getName());
			return online;
		} else if (code.equals(BottomMenuStatus.menu_code_me)) {
			return MeFragment.newInstance(null, null);
		}
		// A null makes initTabs drop the code, so such a tab is neither added nor shown.
		return null;
	}

	int tabTitleOf(String code) {
		if (code.equals(BottomMenuStatus.menu_code_local)) {
			return R.string.main_tab_local;
		} else if (code.equals(BottomMenuStatus.menu_code_network)) {
			return R.string.main_tab_network;
		} else if (code.equals(BottomMenuStatus.menu_code_live)) {
			return R.string.main_tab_live;
		} else if (code.equals(BottomMenuStatus.menu_code_index)) {
			return R.string.main_tab_online;
		}
		// Any other code, me included, gets the me title.
		return R.string.main_tab_me;
	}

	/** Builds the tabs again, keeping the pages of tabs still shown (a refresh may come from one of them). */
	void initTabs() {
		// One transaction adds new pages and removes dropped ones together, committed
		// synchronously so showTab later finds them attached.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		ArrayList<String> codes = new ArrayList<String>();
		for (String code : getTabCodes(this)) {
			// Reuse by code: a tab still on keeps its old page, with its state, and is not added
			// again.
			int old = tabCodes.indexOf(code);
			Fragment fragment = old >= 0 ? tabFragments.get(old) : createTabFragment(code);
			if (fragment == null) {
				continue;
			}
			if (old < 0) {
				transaction.add(R.id.main_content, fragment, code);
			}
			fragments.add(fragment);
			codes.add(code);
		}
		// Old pages whose code is gone, e.g. live after the server turns it off, are removed.
		for (Fragment fragment : tabFragments) {
			if (!fragments.contains(fragment)) {
				transaction.remove(fragment);
			}
		}
		transaction.commitNowAllowingStateLoss();
		// Read before the lists are replaced, since currentTab indexes the old tabFragments by the
		// selected bottom tab.
		Fragment current = currentTab();
		tabFragments = fragments;
		tabCodes = codes;
		// Tabs are added unselected; showTab is also called directly below so pages are shown and
		// hidden even if selecting does not fire the listener.
		bottomTabs.removeAllTabs();
		for (String code : tabCodes) {
			bottomTabs.addTab(bottomTabs.newTab().setText(tabTitleOf(code)), false);
		}
		if (tabFragments.size() > 0) {
			// Stays on the page the user had if it survived, else indexOf gives -1 and max turns
			// it into the first tab; e.g. local, network, me with network selected and network
			// dropped shows local. With no tabs nothing is selected and the content stays empty.
			int position = Math.max(0, tabFragments.indexOf(current));
			bottomTabs.getTabAt(position).select();
			showTab(position);
		}
	}

	/**
	 * Keeps every page attached and only toggles visibility, so hidden pages keep their views and
	 * state; an out-of-range position hides them all.
	 */
	void showTab(int position) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabFragments.size(); i++) {
			if (i == position) {
				transaction.show(tabFragments.get(i));
			} else {
				transaction.hide(tabFragments.get(i));
			}
		}
		transaction.commitNowAllowingStateLoss();
	}

	Fragment currentTab() {
		// getSelectedTabPosition gives -1 with no selection; that or a position beyond the list
		// gives null.
		int position = bottomTabs.getSelectedTabPosition();
		return position >= 0 && position < tabFragments.size() ? tabFragments.get(position) : null;
	}

	@Override
	public void onIntentEvent(Intent intent) {
		String action = intent.getAction();
		// Unknown actions are ignored; the edit action hides the bottom bar while edit mode is on
		// and shows it otherwise, shown when the extra is missing.
		if ("ACTION_LEFT_DRAWER".equals(action)) {
			drawerLayout.openDrawer(GravityCompat.START);
		} else if ("ACTION_MAIN_LOCAL_EDIT".equals(action)) {
			bottomTabs.setVisibility(intent.getBooleanExtra("KEY_IS_EDIT_MODE", false) ? View.GONE : View.VISIBLE);
		} else if ("ACTION_DISPLAY_BOTTOM_TAB".equals(action)) {
			bottomTabs.setVisibility(View.VISIBLE);
		} else if ("ACTION_HIDDEN_BOTTOM_TAB".equals(action)) {
			bottomTabs.setVisibility(View.GONE);
		} else if ("ACTION_REFRESH_BOTTOM_TAB".equals(action)) {
			// Rebuilds tabs in place; the page that sent this is kept if its code is still on.
			initTabs();
		}
	}

	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
			return;
		}
		Fragment fragment = currentTab();
		// A BaseFragment returning true has consumed the press; other page types never stop it.
		if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
			return;
		}
		// With double press on, a press more than EXIT_INTERVAL after the last hint only shows the
		// hint again; e.g. presses at 10000 and 11500 ms exit, at 10000 and 12500 show it twice.
		// With the setting off every press exits.
		if (LocalDataManager.getInstance(this).getSetting().isDoubleClickToExit()
				&& System.currentTimeMillis() - lastBackTime > EXIT_INTERVAL) {
			lastBackTime = System.currentTimeMillis();
			Toast.makeText(this, R.string.main_press_again_to_exit, Toast.LENGTH_SHORT).show();
			return;
		}
		exit();
	}

	void exit() {
		// The kill choice is read first; then both data stores are saved, the screen finishes, and
		// only after that is the process ended if asked.
		boolean killProcess = LocalDataManager.getInstance(this).getSetting().isKillProcessAfterExit();
		LocalDataLib.getInstance(this).saveAllDataAndRelease();
		LocalDataManager.getInstance(this).saveAndExit(this);
		finish();
		if (killProcess) {
			// Ends the whole process at once, so anything not saved by the two calls above is
			// lost.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
