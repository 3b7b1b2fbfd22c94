/*
 * Hosts a two-page ViewPager, with folders and videos at index 0 and playlists at index 1, under
 * one shared title bar holding back, title, help, menu and the tab strip. Each child fragment
 * reports title and toolbar changes through its StatusChangedListener; the listener updates the
 * bar at once and stores the state per page, and onPageSelected rebuilds the bar from that stored
 * state on every page switch. The selected page index is saved in the global setting and restored
 * when the view is created. Back, menu, edit mode and visibility hints are all routed to whichever
 * page is current.
 */
package com.talrolio.android.nil.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.sec.data.DataSetting;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.ui.activity.FAQNewActivity;
import com.talrolio.android.nil.ui.adapter.MyViewPagerAdapter;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

public class LocalFragment extends BaseFragment {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;
	ViewPager view_pager;
	/**
	 * Snapshot of the scan type setting taken in onCreate; setUserVisibleHint compares it with the
	 * live setting to detect a change made elsewhere.
	 */
	int scanTypeIndex = 0;
	DataSetting dataSetting;
	LocalDataManager localDataManager;
	LinearLayout rootLayout = null;
	LocalFolderAndVideoFragment localFolderAndVideoFragment;
	PlayListFragment playListFragment;
	ArrayList<Fragment> fragmentList = new ArrayList<>();
	MyViewPagerAdapter myViewPagerAdapter;
	ImageView back, help;
	TextView title;
	View title_bar;
	/**
	 * Per-page title bar state, written only by the two status listeners and read by
	 * onPageSelected. The defaults show the bar without a back button, so the tabs are visible
	 * until a child reports otherwise.
	 */
	boolean isTitleBarVisibleForLocal = true, isTitleBarVisibleForPlayList = true, isBackVisibleForLocal = false, isBackVisibleForPlayList = false;
	String currentLocalTitle = "", currentPlayListTitle = "";
	/**
	 * Raised by the playlist page and consumed by setUserVisibleHint, which reloads the folder
	 * page once when page 0 next receives a hint.
	 */
	boolean hasEncryptFileChanged = false;
	TabLayout header_tab;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment LocalFragment.
	 */
	public static LocalFragment newInstance(String param1, String param2) {
		// The parameters go into the arguments bundle so they survive fragment recreation;
		// onCreate reads them back when arguments exist.
		LocalFragment fragment = new LocalFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public LocalFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
		localDataManager = LocalDataManager.getInstance(getActivity());
		dataSetting = localDataManager.getSetting();
		scanTypeIndex = dataSetting.getScanTypeSettingIndex();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// The title order must match the fragmentList order below, because every position check in
		// this class assumes 0 is folders and 1 is playlists.
		String tabs[] = new String[2];
		tabs[0] = getString(R.string.local_title_folder);
		tabs[1] = getString(R.string.local_title_playlist);

		rootLayout = (LinearLayout) inflater.inflate(R.layout.fragment_local, container, false);
		view_pager = (ViewPager) rootLayout.findViewById(R.id.view_pager);
		localFolderAndVideoFragment = LocalFolderAndVideoFragment.newInstance(null, null);
		playListFragment = PlayListFragment.newInstance(null, null);
		// onCreateView can run again on the same instance, and new child fragments are built each
		// time, so the old entries are dropped first to keep exactly two pages.
		fragmentList.clear();
		fragmentList.add(localFolderAndVideoFragment);
		fragmentList.add(playListFragment);
		myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), fragmentList, tabs);
		view_pager.setAdapter(myViewPagerAdapter);
		title_bar = rootLayout.findViewById(R.id.title_bar);

		back = (ImageView) rootLayout.findViewById(R.id.back);
		title = (TextView) rootLayout.findViewById(R.id.title);
		help = (ImageView) rootLayout.findViewById(R.id.help);
		header_tab = (TabLayout) rootLayout.findViewById(R.id.header_tab);
		rootLayout.findViewById(R.id.menu).setOnClickListener(onClickListener);
		header_tab.setupWithViewPager(view_pager);
		header_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if (tab.getPosition() == 0) {
					UmengCustomEventStatistics.postEvent(getActivity(), "action_folder_click");
				} else if (tab.getPosition() == 1) {
					UmengCustomEventStatistics.postEvent(getActivity(), "action_playlist_click");
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		back.setOnClickListener(onClickListener);
		localFolderAndVideoFragment.setStatusChangedListener(statusChangedListener);
		playListFragment.setStatusChangedListener(playListStatusChangedListener);
		help.setOnClickListener(onClickListener);
		view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Saved on every selection so the next onCreateView can reopen the same page.
				LocalDataManager.getInstance(getActivity()).getDataGlobalSetting().setLocalTabIndex(position);
				// A visible back button always comes with a visible title and hidden tabs, and the
				// reverse. For example, a page that reported backVisible=true with title "Movies"
				// gets back and "Movies" shown and the tab strip gone.
				if (position == 0) {
					help.setVisibility(View.VISIBLE);
					if (isTitleBarVisibleForLocal) {
						title_bar.setVisibility(View.VISIBLE);
						if (isBackVisibleForLocal) {
							back.setVisibility(View.VISIBLE);
							title.setVisibility(View.VISIBLE);
							header_tab.setVisibility(View.GONE);
						} else {
							back.setVisibility(View.GONE);
							title.setVisibility(View.GONE);
							header_tab.setVisibility(View.VISIBLE);
						}
						title.setText(currentLocalTitle);
					} else {
						title_bar.setVisibility(View.GONE);
					}
				} else if (position == 1) {
					help.setVisibility(View.VISIBLE);
					if (isTitleBarVisibleForPlayList) {
						title_bar.setVisibility(View.VISIBLE);
						if (isBackVisibleForPlayList) {
							back.setVisibility(View.VISIBLE);
							title.setVisibility(View.VISIBLE);
							header_tab.setVisibility(View.GONE);
						} else {
							back.setVisibility(View.GONE);
							title.setVisibility(View.GONE);
							header_tab.setVisibility(View.VISIBLE);
						}
						title.setText(currentPlayListTitle);
					} else {
						title_bar.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Index 0 is already the pager's default, so only other saved indexes are applied. This
		// runs after the page change listener is added, so the restored page goes through the same
		// title bar handling.
		if (LocalDataManager.getInstance(getActivity()).getDataGlobalSetting().getLocalTabIndex() != 0) {
			view_pager.setCurrentItem(LocalDataManager.getInstance(getActivity()).getDataGlobalSetting().getLocalTabIndex());
		}

		return rootLayout;
	}

	/**
	 * Applies the folder page's title state to the bar immediately and records it so the state can
	 * be reapplied after a switch back to page 0. addedToPlaylist moves the pager to the playlist
	 * page.
	 */
	LocalFolderAndVideoFragment.StatusChangedListener statusChangedListener = new LocalFolderAndVideoFragment.StatusChangedListener() {
		@Override
		public void changeStatusOfTitle(boolean backVisible, String title_text) {
			if (backVisible) {
				back.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
				header_tab.setVisibility(View.GONE);
			} else {
				back.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
				header_tab.setVisibility(View.VISIBLE);
			}
			title.setText(title_text);
			isBackVisibleForLocal = backVisible;
			currentLocalTitle = title_text;
		}

		@Override
		public void changeStatusOfToolsBar(boolean visible) {
			isTitleBarVisibleForLocal = visible;
			if (visible) {
				title_bar.setVisibility(View.VISIBLE);
			} else {
				title_bar.setVisibility(View.GONE);
			}
		}

		@Override
		public void addedToPlaylist() {
			view_pager.setCurrentItem(1);
		}
	};
	/**
	 * Same contract as the folder listener but for page 1. An encrypt-file change only sets a flag
	 * here; the reload happens later in setUserVisibleHint.
	 */
	PlayListFragment.StatusChangedListener playListStatusChangedListener = new PlayListFragment.StatusChangedListener() {
		@Override
		public void changeStatusOfTitle(boolean backVisible, String title_text) {
			if (backVisible) {
				back.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
				header_tab.setVisibility(View.GONE);
			} else {
				back.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
				header_tab.setVisibility(View.VISIBLE);
			}
			title.setText(title_text);
			isBackVisibleForPlayList = backVisible;
			currentPlayListTitle = title_text;

		}

		@Override
		public void onEncryptFileChanged() {
			hasEncryptFileChanged = true;
		}

		@Override
		public void changeStatusOfToolsBar(boolean visible) {
			isTitleBarVisibleForPlayList = visible;
			if (visible) {
				title_bar.setVisibility(View.VISIBLE);
			} else {
				title_bar.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// view_pager is null until onCreateView has run, so hints that arrive earlier are handled
		// by the super call alone.
		if (view_pager != null) {
			// A changed scan type forces page 0. If the pager is elsewhere, only the page change
			// happens and the folder fragment gets no hint; the snapshot is then updated so the
			// change is handled once.
			if (scanTypeIndex != dataSetting.getScanTypeSettingIndex()) {
				if (view_pager.getCurrentItem() != 0) {
					view_pager.setCurrentItem(0);
				} else {
					if (localFolderAndVideoFragment != null) {
						localFolderAndVideoFragment.setUserVisibleHint(isVisibleToUser);
					}
				}
				scanTypeIndex = dataSetting.getScanTypeSettingIndex();
			} else {
				// With no scan type change, the hint goes to the current page. The encrypt flag is
				// cleared whenever page 0 receives a hint, whether or not it triggered a reload.
				if (view_pager.getCurrentItem() == 0) {
					localFolderAndVideoFragment.setUserVisibleHint(isVisibleToUser);
					if (hasEncryptFileChanged) {
						localFolderAndVideoFragment.reloadData();
					}
					hasEncryptFileChanged = false;
				} else if (view_pager.getCurrentItem() == 1) {
					playListFragment.setUserVisibleHint(isVisibleToUser);
				}
			}
		}
	}

	/**
	 * Returns the current child's result, meaning whether it handled back; false for any other
	 * position.
	 */
	public boolean onBackPressed() {
		if (view_pager.getCurrentItem() == 0)
			return localFolderAndVideoFragment.toUpperLevel();
		else if (view_pager.getCurrentItem() == 1)
			return playListFragment.onKeyDown(4);
		return false;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// On page 0 the back button jumps straight to the top level, unlike onBackPressed,
			// which goes up one level; on page 1 both paths are the same.
			if (back == v) {
				if (view_pager.getCurrentItem() == 0)
					localFolderAndVideoFragment.toTopLevel();
				else if (view_pager.getCurrentItem() == 1)
					onBackPressed();
			} else if (v.getId() == R.id.menu) {
				if (view_pager.getCurrentItem() == 0)
					localFolderAndVideoFragment.onMenuClicked(v);
				else if (view_pager.getCurrentItem() == 1)
					playListFragment.onMenuClicked(v);
			} else if (v == help) {
				Intent intent = new Intent(getActivity(), FAQNewActivity.class);
				startActivity(intent);
			}
		}
	};

	/**
	 * isEditMode is passed only to the folder page; the playlist page receives a back key press
	 * instead.
	 */
	public void changeMode(boolean isEditMode) {
		if (view_pager.getCurrentItem() == 0) {
			localFolderAndVideoFragment.changeMode(isEditMode);
		} else if (view_pager.getCurrentItem() == 1) {
			playListFragment.onKeyDown(4);
		}
	}
}
