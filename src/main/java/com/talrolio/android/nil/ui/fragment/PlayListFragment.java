/*
 * Shows the playlist tab in two levels: a top level of playlist rows, and a second level listing
 * one playlist's videos. The top-level rows come from scanned media folders, m3u files in the
 * playlist directory, a clips folder, an encrypted-folder entry and selected app cache folders.
 * loadData runs initData on a worker thread to refill m3uList and videoMap, then the handler binds
 * the adapter on the main thread according to isTopLevel and dataPlaylist. Taps switch levels;
 * long presses enter a check mode whose bottom-bar buttons open dialogs, and dialogActionListener
 * carries out each confirmed action. Scans started by refrush report back through the same
 * handler, which reloads the data when they finish.
 */
package com.talrolio.android.nil.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.entrance.PlayListManager;
import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.sec.data.DataFileBrowser;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataGlobalSetting;
import com.talrolio.android.nil.sec.data.DataPlaylist;
import com.talrolio.android.nil.sec.data.DataSetting;
import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.CommonMediaAppScanUtils;
import com.talrolio.android.nil.sec.data.lib.FileLib;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.lib.LocalVideoScanLib;
import com.talrolio.android.nil.sec.data.lib.VideoDataSort;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.ad.AdValidCheckLib;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.ui.activity.ActivityFileBrowser;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.android.nil.ui.activity.LocalHistoryActivity;
import com.talrolio.android.nil.ui.activity.LocalVideoListActivity;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil.ui.activity.PlaylistActivity;
import com.talrolio.android.nil.ui.activity.SearchActivity;
import com.talrolio.android.nil.ui.activity.SettingActivity;
import com.talrolio.android.nil.ui.adapter.AppCachedNameAdapter;
import com.talrolio.android.nil.ui.adapter.LocalFolderAndVideoAdapter;
import com.talrolio.android.nil.ui.view.DialogAddToPlaylist;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.android.nil.ui.view.DialogEncryptInputPassword;
import com.talrolio.android.nil.ui.view.DialogEncryptSetPassword;
import com.talrolio.android.nil.ui.view.DialogRename;
import com.talrolio.android.nil.ui.view.DialogSort;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.android.nil_release.net.bean.DataEncryptBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fragment state is shared between the main thread and the loader thread: initData, the handler's
 * msg_init_list branch and the loop in onResume all lock on the fragment instance while they read
 * or rebuild m3uList.
 */
public class PlayListFragment extends BaseFragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    RecyclerView play_list_m3u_list;
    SwipeRefreshLayout play_list_refresh;
    ProgressBar play_list_loading;
    /**
     * Top-level rows in the order initData appends them. Before it is handed to the adapter, it is
     * converted to browser rows by getDataFileBrowserListOfPlayList.
     */
    ArrayList<DataPlaylist> m3uList = new ArrayList<DataPlaylist>();
    /**
     * Maps a playlist key to its videos. The key is a file path for m3u, clips and cache rows, and
     * "/all_video" or "/all_audio" for the aggregate rows. initData puts entries but never clears
     * the map, so a key is replaced only when the same path is built again.
     */
    HashMap<String, ArrayList<DataVideo>> videoMap = new HashMap<String, ArrayList<DataVideo>>();
    ImageView adImage;
    ImageView adClose;
    RelativeLayout list_ad_layout;
    /**
     * Chooses what the DIALOG_ID_DELETE branch removes: 0 deletes the whole playlist in
     * dataPlaylist, and 1 takes the video in dataVideo out of that playlist.
     */
    int longClickedLevel = 0;
    /**
     * Adapter position of the top-level row last opened. It is set in onItemClick.
     */
    int playListIndex = 0;
    /**
     * Set to false by a tap on a top-level row, and back to true by onKeyDown on back or by
     * openEncryptFolder.
     */
    boolean isTopLevel = true;//flag of whether level is top now or not
    DialogRename dialogRename;
    DialogDelete dialogDelete;
    DialogAddToPlaylist dialogAddToPlaylist;
    ImageView local_last_played;
    View rootLayout = null;

    LinearLayoutManager mLayoutManager = null;

    /**
     * Shared by both levels: the top level and the second level both replace its data through
     * setData, and its checked rows drive every edit-bar action.
     */
    LocalFolderAndVideoAdapter playlistAdapter;
    /**
     * Playlist opened at the second level. The handler's rebind, remove, delete-in-playlist and
     * setCheckNum all read it, so it must be set before the second level is shown.
     */
    DataPlaylist dataPlaylist;
    /**
     * Video that the DIALOG_ID_DELETE branch removes when longClickedLevel is 1.
     */
    DataVideo dataVideo;
    /**
     * Cached encryption data. It is refreshed in onResume, setUserVisibleHint and initData, and
     * read by openEncryptFolder when it is not yet set.
     */
    DataEncrypt dataEncrypt;

    View header_edit, local_playlist_bottom_bar;
    TextView cancel, check_num, check_all;
    LinearLayout rename_btn, playlist_btn, remove_btn, delete_btn;
    TextView delete_text;

    /**
     * Kept in a field so the dialog's own click listeners can dismiss it after they act.
     */
    AlertDialog scanSettingDialog = null;

    /**
     * isSortDesc and lastSortIndex are loaded from the global setting in onCreate. lastDatasort is
     * the sort currently applied to the lists.
     */
    boolean isSortDesc = false;
    int lastSortIndex;
    /**
     * checkIfSoftSettingChanged compares the stored sort against this field to decide whether a
     * re-sort is needed.
     */
    DataSort lastDatasort;
    ListPopWindow listPopWindow;

    /**
     * Parallel arrays for the overflow menu: title i goes with icon i. onMenuClicked rebuilds both
     * on every call.
     */
    String[] moreMenuTitleArray;
    int[] moreMenuImgArray;

    /**
     * Kept in a field so the Cancel and OK listeners in showAppCachedPathSelectDialog can dismiss
     * it.
     */
    AlertDialog scanAppCacheDialog = null;
    DataGlobalSetting dataGlobalSetting;
    DataSetting dataSetting;
    LocalDataManager localDataManager;
    /**
     * Guards refrush so that only one scan thread runs. The handler clears it when
     * LocalVideoScanLib.msg_scan_finished arrives.
     */
    boolean isRefreshing = false;
    private String mParam1;
    private String mParam2;
    /**
     * Reloaded in onCreateView, onResume and setUserVisibleHint. hasLogin reads it, and so does
     * the set-password request for the user id and token.
     */
    UserInfoBean mUserInfoBean;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PlayListFragment.
     */
    public static PlayListFragment newInstance(String param1, String param2) {
        PlayListFragment fragment = new PlayListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public PlayListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        mPageName = "播放列表";

        // The settings objects are taken from the LocalDataManager singleton once here. Later
        // reads, such as isShowHistory in onMenuClicked, go through localDataManager again.
        localDataManager = LocalDataManager.getInstance(getActivity());
        dataSetting = localDataManager.getSetting();
        dataGlobalSetting = localDataManager.getDataGlobalSetting();

        dataGlobalSetting = localDataManager.getDataGlobalSetting();
        lastSortIndex = dataGlobalSetting.getSortTypeIndex();
        isSortDesc = dataGlobalSetting.isSortDesc();

        lastDatasort = dataGlobalSetting.getDataSort();
        // When no sort has been stored yet, one is built from the separate index and direction
        // settings and saved. This gives lastDatasort a value before checkIfSoftSettingChanged
        // reads its fields.
        if (lastDatasort == null) {
            lastDatasort = new DataSort();
            lastDatasort.sortTypeIndex = dataGlobalSetting.getSortTypeIndex();
            lastDatasort.isSortDesc = dataGlobalSetting.isSortDesc();
            dataGlobalSetting.setDataSort(lastDatasort);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootLayout = inflater.inflate(R.layout.fragment_play_list, container, false);

        // The user is read before loadData, so the login state is known if a tap on the encrypted
        // row comes before onResume.
        mUserInfoBean = GlobalUtils.getUserInfo(getActivity());

        // initViews must run before loadData, because loadData reads play_list_refresh and the
        // handler later uses playlistAdapter.
        initViews();
        loadData();
        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
        // Picks up a renamed encrypted folder from the stored encryption data without reloading
        // the list: only the "/encrypt_file" row's name is replaced, and then the adapter is
        // redrawn.
        dataEncrypt = localDataManager.getDataEncrypt();

        if (dataEncrypt != null && dataEncrypt.encrypt_folder_name != null) {
            // Holds the same monitor as initData, so this loop does not walk m3uList while the
            // worker thread is rebuilding it.
            synchronized (this) {
                for (DataPlaylist dataPlaylist : m3uList) {
                    if (dataPlaylist.path.equals("/encrypt_file")) {
                        // A row whose name is null, or already equals the stored name, is skipped
                        // and the loop goes on.
                        if (dataPlaylist.name == null || dataPlaylist.name.equals(dataEncrypt.encrypt_folder_name))
                            continue;
                        dataPlaylist.name = dataEncrypt.encrypt_folder_name;
                        // After the one matching row is updated and the adapter notified, the loop
                        // stops.
                        playlistAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // rootLayout stays null until onCreateView, so visibility changes before then do nothing.
        // After that, becoming visible reloads the user, the encryption data and the list, and
        // becoming hidden hides the ad header.
        if (isVisibleToUser && rootLayout != null) {
            // fragment显示
            mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
            dataEncrypt = localDataManager.getDataEncrypt();
            loadData();

        } else if (!isVisibleToUser && rootLayout != null) {
            // fragment隐藏
            closeAd();
        }


    }

    void loadData() {
        // Shows the refresh spinner. The handler's msg_init_list branch hides it once the adapter
        // is rebound.
        if (!play_list_refresh.isRefreshing())
            play_list_refresh.setRefreshing(true);
        // initData runs off the main thread, one call at a time, and only fills m3uList and
        // videoMap. The adapter is bound afterwards, on the main thread, when the handler receives
        // msg_init_list.
        new Thread() {
            public void run() {
                initData();
                // The message goes to the main-thread handler, so setData and the ad setup do not
                // run on this worker thread.
                handler.sendEmptyMessage(msg_init_list);
            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 103 is handled; openFolder uses it for LocalVideoListActivity. Results
        // for the other codes used here, such as 101, 102, 105 and 201, cause no action in this
        // method.
        if (requestCode == 103) {
            // The extra only signals that the encrypted files changed. The host hears of it
            // through onEncryptFileChanged, and no list is reloaded here.
            if (data != null && data.hasExtra("KEY_ENCRYPT_FILE_CHANGED")) {
                if (statusChangedListener != null) {

                    statusChangedListener.onEncryptFileChanged();
                }
            }

            // Re-sorts and reloads only when the stored sort now differs from lastDatasort.
            checkIfSoftSettingChanged();
        }

    }

    void initViews() {
        play_list_refresh = (SwipeRefreshLayout) rootLayout.findViewById(R.id.play_list_refresh);
        play_list_m3u_list = (RecyclerView) rootLayout.findViewById(R.id.play_list_m3u_list);

        mLayoutManager = new LinearLayoutManager(getActivity());
        play_list_m3u_list.setLayoutManager(mLayoutManager);
        playlistAdapter = new LocalFolderAndVideoAdapter(getActivity());
        playlistAdapter.setIsBorderVisible(false);
        play_list_m3u_list.setAdapter(playlistAdapter);
        // The adapter starts with whatever m3uList holds at this point, which is empty on first
        // creation, so the list view exists before the first load finishes.
        playlistAdapter.setData(LocalDataManager.getInstance(getActivity()).getDataFileBrowserListOfPlayList(m3uList));
        playlistAdapter.setMoboRecyclerViewListener(moboRecyclerViewListener);
        // Pull to refresh rebuilds the lists from the manager's cached data through loadData. It
        // does not start a disk scan; only refrush does that.
        play_list_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        play_list_loading = (ProgressBar) rootLayout.findViewById(R.id.play_list_loading);

        local_last_played = (ImageView) rootLayout.findViewById(R.id.local_last_played);

        header_edit = rootLayout.findViewById(R.id.header_edit);
        local_playlist_bottom_bar = rootLayout.findViewById(R.id.local_playlist_bottom_bar);
        cancel = (TextView) rootLayout.findViewById(R.id.cancel);
        check_num = (TextView) rootLayout.findViewById(R.id.check_num);
        check_all = (TextView) rootLayout.findViewById(R.id.check_all);
        rename_btn = (LinearLayout) rootLayout.findViewById(R.id.rename_btn);
        playlist_btn = (LinearLayout) rootLayout.findViewById(R.id.playlist_btn);
        remove_btn = (LinearLayout) rootLayout.findViewById(R.id.remove_btn);
        delete_btn = (LinearLayout) rootLayout.findViewById(R.id.delete_btn);
        delete_text = (TextView) rootLayout.findViewById(R.id.delete_text);

        // All edit-bar buttons share onClickListener, which tells them apart by view identity.
        cancel.setOnClickListener(onClickListener);
        check_all.setOnClickListener(onClickListener);
        rename_btn.setOnClickListener(onClickListener);
        playlist_btn.setOnClickListener(onClickListener);
        remove_btn.setOnClickListener(onClickListener);
        delete_btn.setOnClickListener(onClickListener);

        local_last_played.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaying the last session needs both a non-empty stored path list and a
                // non-empty last path. Otherwise a toast says that nothing has been played yet.
                if (dataGlobalSetting.getLastPlayedPathList() == null ||
                        dataGlobalSetting.getLastPlayedPathList().size() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.local_video_has_not_played_any), Toast.LENGTH_SHORT).show();

                } else if (dataGlobalSetting.getLastPlayedVideoPath() == null ||
                        dataGlobalSetting.getLastPlayedVideoPath().equals("")) {
                    Toast.makeText(getActivity(), getString(R.string.local_video_has_not_played_any), Toast.LENGTH_SHORT).show();

                } else {
                    // This overload rechecks the file and its folder before the player starts, so
                    // a deleted or hidden last video gives a toast or nothing at all.
                    playVideo(dataGlobalSetting.getLastPlayedPathList(), dataGlobalSetting.getLastPlayedVideoPath());
                }
            }
        });
    }

    public void onMenuClicked(View view) {
        // The history entry is present only when the setting allows it, so the menu has five items
        // or six. The choice is matched by title text below, not by index.
        if (!localDataManager.getSetting().isShowHistory()) {
            moreMenuTitleArray = new String[]{
                    getString(R.string.local_menu_item_refresh),
                    getString(R.string.local_menu_item_search),
                    getString(R.string.local_menu_item_sort),
                    getString(R.string.local_menu_item_file_browser),
                    getString(R.string.local_menu_item_setting)
            };
            moreMenuImgArray = new int[]{
                    R.drawable.list_meun_icon_more_renovate,
                    R.drawable.list_meun_icon_more_search,
                    R.drawable.list_meun_icon_more_sort,
                    R.drawable.list_meun_icon_more_library,
                    R.drawable.list_meun_icon_more_set
            };
        } else {
            moreMenuTitleArray = new String[]{
                    getString(R.string.local_menu_item_refresh),
                    getString(R.string.local_menu_item_search),
                    getString(R.string.local_menu_item_sort),
                    getString(R.string.local_menu_item_file_browser),
                    getString(R.string.local_menu_item_history),
                    getString(R.string.local_menu_item_setting)
            };
            moreMenuImgArray = new int[]{
                    R.drawable.list_meun_icon_more_renovate,
                    R.drawable.list_meun_icon_more_search,
                    R.drawable.list_meun_icon_more_sort,
                    R.drawable.list_meun_icon_more_library,
                    R.drawable.list_meun_icon_more_history,
                    R.drawable.list_meun_icon_more_set
            };
        }
        // A new popup is built on every menu tap, using the arrays chosen above.
        listPopWindow = new ListPopWindow(getActivity(), moreMenuTitleArray, moreMenuImgArray);
        listPopWindow.setCheckBoxVisible(false);
        listPopWindow.setBitmapDrawable(new BitmapDrawable());
        listPopWindow.setBackgroundResource(R.drawable.menu_bg);
        listPopWindow.setBackgroundColor(Color.WHITE);
        listPopWindow.setListTextColor(getResources().getColor(R.color.player_dialog_bg_color));

        listPopWindow.setListPopWindowListener(new ListPopWindow.ListPopWindowListener() {
            @Override
            public void onSelect(int id, int index, boolean isSelect) {
                // Because matching is by title string, the branch order below does not depend on
                // whether the history item was inserted at index 4.
                String selectTitle = moreMenuTitleArray[index];
                if (selectTitle.equals(getString(R.string.local_menu_item_refresh))) {
                    // Refresh opens a custom dialog with three choices: pick app cache folders to
                    // scan, scan the whole disk, or open the settings screen.
                    LinearLayout dialogScanSetting = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_scan_setting, null);
                    ImageView dialog_close = (ImageView) dialogScanSetting.findViewById(R.id.dialog_close);
                    RelativeLayout scan_auto_layout = (RelativeLayout) dialogScanSetting.findViewById(R.id.scan_auto_layout);
                    RelativeLayout scan_full_layout = (RelativeLayout) dialogScanSetting.findViewById(R.id.scan_full_layout);
                    RelativeLayout scan_setting_layout = (RelativeLayout) dialogScanSetting.findViewById(R.id.scan_setting_layout);

                    dialog_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            scanSettingDialog.dismiss();
                        }
                    });
                    scan_auto_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            scanSettingDialog.dismiss();
                            showAppCachedPathSelectDialog();
                            UmengCustomEventStatistics.postEvent(getActivity(), "action_auto_scan_click");//自动扫描
                        }
                    });
                    scan_full_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            scanSettingDialog.dismiss();
                            // A full scan passes no path and asks for new tags. Its finish message
                            // reaches the handler, which calls loadData.
                            refrush(LocalVideoScanLib.scan_type_all, null, true);
                            UmengCustomEventStatistics.postEvent(getActivity(), "action_full_scan_click");//全盘扫描
                        }
                    });
                    scan_setting_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            scanSettingDialog.dismiss();
                            Intent intent = new Intent(getActivity(), SettingActivity.class);
                            startActivity(intent);
                            UmengCustomEventStatistics.postEvent(getActivity(), "action_custom_setting_click");//自定义扫描
                        }
                    });

                    // Built and shown fresh each time. The field is assigned before show, so the
                    // listeners above can dismiss it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                    builder.setView(dialogScanSetting);
                    scanSettingDialog = builder.create();
                    scanSettingDialog.setCancelable(true);
                    scanSettingDialog.setCanceledOnTouchOutside(true);
                    scanSettingDialog.show();

                } else if (selectTitle.equals(getString(R.string.local_menu_item_search))) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);

                } else if (selectTitle.equals(getString(R.string.local_menu_item_sort))) {
                    DialogSort dialogSort = new DialogSort(getActivity(), lastDatasort);
                    dialogSort.setDialogActionListener(dialogActionListener);
                    dialogSort.showDialog();

                } else if (selectTitle.equals(getString(R.string.local_menu_item_file_browser))) {
                    Intent intent = new Intent(getActivity(), ActivityFileBrowser.class);
                    // Request codes 102 here and 101 for settings are not handled by
                    // onActivityResult.
                    startActivityForResult(intent, 102);

                } else if (selectTitle.equals(getString(R.string.local_menu_item_setting))) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivityForResult(intent, 101);

                } else if (selectTitle.equals(getString(R.string.local_menu_item_history))) {
                    Intent intent = new Intent(getActivity(), LocalHistoryActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onClickHeader(int id) {

            }

            @Override
            public void onClickFoot(int id) {

            }
        }, 5);
        // The popup width is measured from the fifth string of the local_folder_list_more_menu
        // array resource, not from the titles built above.
        listPopWindow.showPopWindow(view, true, listPopWindow.measureWidth(getResources().getStringArray(R.array.local_folder_list_more_menu)[4]), FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Lists the app cache folders that CommonMediaAppScanUtils reports as existing and lets the
     * user tick them. On OK, it saves the list with its ticks, saves the remind-me flag and starts
     * an app-cache scan. Cancel and an outside touch both leave the stored list and flag
     * unchanged.
     */
    void showAppCachedPathSelectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        RelativeLayout dialogScanAppCached = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_scan_app_cached, null);
        ListView app_cache_title = (ListView) dialogScanAppCached.findViewById(R.id.app_cache_list);
        final AppCachedNameAdapter appCachedNameAdapter = new AppCachedNameAdapter(getActivity());
        app_cache_title.setAdapter(appCachedNameAdapter);
        appCachedNameAdapter.setData(CommonMediaAppScanUtils.getExistedCachedList(getActivity()));
        final CheckBox app_cache_remind_me = (CheckBox) dialogScanAppCached.findViewById(R.id.app_cache_remind_me);
        // The checkbox starts from the stored setting and is written back only in the OK handler.
        app_cache_remind_me.setChecked(dataGlobalSetting.isNotifyMeNewMediaAppWasFound());
        TextView app_cache_select_all = (TextView) dialogScanAppCached.findViewById(R.id.app_cache_select_all);
        TextView app_cache_cancel = (TextView) dialogScanAppCached.findViewById(R.id.app_cache_cancel);
        TextView app_cache_ok = (TextView) dialogScanAppCached.findViewById(R.id.app_cache_ok);

        app_cache_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appCachedNameAdapter.selectAll();
            }
        });
        app_cache_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanAppCacheDialog.dismiss();
            }
        });

        app_cache_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanAppCacheDialog.dismiss();
                // The chosen cache list, with its selection, is saved before scan_type_select_app_cached_path starts, and
                // initData later builds one playlist per selected entry.
                localDataManager.setMediaAppCachedPathList(appCachedNameAdapter.getDataList());
                dataGlobalSetting.setNotifyMeNewMediaAppWasFound(app_cache_remind_me.isChecked());

                // refrush returns at once if a scan is already running, but the new cache list and
                // flag are saved either way.
                refrush(LocalVideoScanLib.scan_type_select_app_cached_path, null, true);
            }
        });

        builder.setView(dialogScanAppCached);
        scanAppCacheDialog = builder.create();
        scanAppCacheDialog.setCancelable(true);
        scanAppCacheDialog.setCanceledOnTouchOutside(true);
        scanAppCacheDialog.getWindow().getAttributes().verticalMargin = GlobalUtils.screenWidth / 10;
        scanAppCacheDialog.show();

    }

    /**
     * Starts a LocalVideoScanLib thread that posts to this fragment's handler. isRefreshing turns
     * a second call into a no-op until msg_scan_finished arrives. createNewTag is passed unchanged
     * to setNeedNewTag, and curentPath is used only by the path-taking constructor.
     */
    public void refrush(int scanType, String curentPath, boolean createNewTag) {
        if (isRefreshing)
            return;
        if (!play_list_refresh.isRefreshing())
            play_list_refresh.setRefreshing(true);
        isRefreshing = true;
        LocalVideoScanLib scanThread;
        // scan_type_all (full scan from the refresh menu), scan_type_quick and scan_type_select
        // scan without a path. Every other type, including scan_type_select_app_cached_path for the
        // app-cache scan, is given curentPath.
        if (scanType == LocalVideoScanLib.scan_type_all
                || scanType == LocalVideoScanLib.scan_type_quick
                || scanType == LocalVideoScanLib.scan_type_select) {

            scanThread = new LocalVideoScanLib(activity, handler, scanType);

        } else {// 其他扫描类型需要传入路径

            scanThread = new LocalVideoScanLib(activity, handler, scanType, curentPath);
        }
        // A new MoboVideoView is built on the main thread for every scan and handed to the scanner
        // before it starts.
        scanThread.setMoboVideoView(new MoboVideoView(getActivity(), null));
        scanThread.setNeedNewTag(createNewTag);
        scanThread.start();
    }


    boolean isTopLevel() {
        return isTopLevel;
    }

    /**
     * Returns a status flag, not a byte count: 1 when external storage is mounted read-write or
     * read-only, and -1 for every other state, removed included.
     */
    public static int getStorageCardRemainingSize() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY) || status.equals(Environment.MEDIA_MOUNTED)) { //判断sd卡是否存在
            return 1;
        } else if (status.equals(Environment.MEDIA_REMOVED)) { //如果SD卡不存在或者损坏
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * 返回用于存放播放列表的路径
     *
     * @param c 调用方法的activity
     * @return 路径
     */
    public static String getRootPath(Context c) {
        // Returns null when storage is unavailable, after posting a toast. Otherwise it returns
        // the ".mobo/playlist" folder under external storage; with a storage root of /sdcard that
        // is /sdcard/.mobo/playlist.
        String rootPath = null;

        if (getStorageCardRemainingSize() < 0) {
            // initData calls this on its worker thread, which has no looper for a toast.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(c, c.getResources().getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
                }
            });
            return rootPath;
        }
        // The folder is not created here; getSystemPlayList only lists it when it already exists.
        rootPath = Environment.getExternalStorageDirectory() + File.separator + ".mobo" + File.separator + "playlist";

        return rootPath;
    }

    /**
     * 获取系统播放列表路径集合的方法，规则为播放列表文件夹下后缀名为.m3u的文件
     *
     * @param c 调用方法的context
     * @return 返回播放列表的绝对路径集合
     */
    public static ArrayList<String> getSystemPlayList(Context c) {
        // Returns null only when the folder exists but listFiles fails. Unavailable storage gives
        // an empty list and no default playlist. Only direct children are checked, and the suffix
        // test is case-sensitive, so "a.M3U" is skipped.
        ArrayList<String> pathList = new ArrayList<String>();
        String rootPath = getRootPath(c);
        if (rootPath != null) {
            File f = new File(rootPath);
            if (f.exists()) {
                File[] flist = f.listFiles();
                if (flist == null) return null;

                for (File child : flist) {
                    if (child.isFile() && child.getName().endsWith(".m3u")) {
                        pathList.add(child.getPath());
                    }
                }
            }

            // When nothing is found and the caller is not a PlaylistActivity, createM3U is called
            // for "default". The expected path root/default.m3u is then added without checking
            // that the file exists. initData later hides that row while it has no playable video.
            if (pathList.size() == 0 && c.getClass() != PlaylistActivity.class) {//没有列表的情况下添加一个含有空视频的播放列表
                PlayListManager.createM3U("default", "", c);
                String playListPath = PlayListFragment.getRootPath(c)
                        + File.separator + "default.m3u";
                pathList.add(playListPath);
            }
        }
        return pathList;
    }

    /**
     * Holds the fragment monitor for the whole rebuild. Rows are appended in a fixed order: all
     * videos, all audio, the clips folder, the encrypted entry, each m3u file, then the selected
     * app cache folders. The closing step sorts every non-empty list in videoMap with the stored
     * sort.
     */
    synchronized void initData() {
        m3uList.clear();
        ArrayList<String> pathList = getSystemPlayList(getActivity());//获取系统播放列表的路径集合
        // getSystemPlayList can return null, and an empty list lets the m3u loop below run zero
        // times.
        if (pathList == null) pathList = new ArrayList<String>();

        ArrayList<DataVideo> audioList = new ArrayList<DataVideo>();
        ArrayList<DataVideo> videoList = new ArrayList<DataVideo>();

        CopyOnWriteArrayList<DataFolder> folderList = localDataManager.getFolderList();

        for (DataFolder dataFolder : folderList) {
            if (dataFolder.isHiden()) continue;
            // Hidden folders are left out of both aggregate lists. Each file goes to audio when
            // checkIsMusic accepts its path, and to video otherwise.
            ArrayList<DataVideo> childrenList = dataFolder.getVideoList();
            for (DataVideo dataVideo : childrenList) {
                if (LocalDecodeModelLib.checkIsMusic(dataVideo.filefullpath)) {
                    audioList.add(dataVideo);// 所有音频
                } else {
                    videoList.add(dataVideo);// 所有视频
                }
            }
        }

        // A scan-type setting of 2 suppresses the all-video row and 1 suppresses the all-audio
        // row; any other value allows both. A row is also skipped when its list is empty.
        if (dataSetting.getScanTypeSettingIndex() != 2 && videoList.size() > 0) {//所有视频
            DataPlaylist dataPlaylist = new DataPlaylist();
            dataPlaylist.path = "/all_video";
            dataPlaylist.name = getString(R.string.play_list_all_video);
            // info is the count, a space and the unit string; 12 videos give "12 " followed by the
            // video_unit text.
            dataPlaylist.info = videoList.size() + " " + getString(R.string.video_unit);
            // couldBeChecked false keeps the row out of check mode, because onItemLongClick
            // returns early. It also hides remove_btn while this playlist is open, through
            // setCheckNum.
            dataPlaylist.couldBeChecked = false;

            m3uList.add(dataPlaylist);//置于开头
            videoMap.put(dataPlaylist.path, videoList);
        }

        if (dataSetting.getScanTypeSettingIndex() != 1 && audioList.size() > 0) {//所有音频
            DataPlaylist dataPlaylist = new DataPlaylist();
            dataPlaylist.path = "/all_audio";
            dataPlaylist.name = getString(R.string.play_list_all_audio);
            dataPlaylist.info = audioList.size() + " " + getString(R.string.audio_unit);
            dataPlaylist.couldBeChecked = false;

            m3uList.add(dataPlaylist);
            videoMap.put(dataPlaylist.path, audioList);
        }

        String videoCutPath = Global.createCutVideoSavePath();
        File videoCutFile = new File(videoCutPath);
        // The clips row needs both a non-empty directory on disk and a scanned folder with at
        // least one video. Its videoMap key is the real folder path, which couldBeDeleted also
        // treats as not removable.
        if (videoCutFile.exists() && videoCutFile.listFiles() != null && videoCutFile.listFiles().length > 0) {//剪辑视频文件夹存在时类加到播放列表里
            DataFolder dataFolder = localDataManager.getDataFolder(videoCutPath);
            if (dataFolder != null && dataFolder.getVideoNum() > 0) {
                DataPlaylist dataPlaylist = new DataPlaylist();
                dataPlaylist.path = videoCutPath;
                dataPlaylist.name = videoCutFile.getName();
                // The count comes from the scanned folder's list, not from the files on disk.
                dataPlaylist.info = dataFolder.getVideoList().size() + " " + getString(R.string.video_unit);
                dataPlaylist.couldBeChecked = false;
                m3uList.add(dataPlaylist);
                videoMap.put(dataPlaylist.path, dataFolder.getVideoList());
            }
        }



        /*
        加入一个虚拟的加密视频文件夹目录，路径为"/encrypt_file"
		 */
        if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
            // Built only in universal builds, matching the check in openEncryptFolder. The row
            // gets no videoMap entry, because a tap on it goes to openEncryptFolder instead of
            // listing videos.
            DataPlaylist dataPlaylist = new DataPlaylist();
            dataEncrypt = localDataManager.getDataEncrypt();
            String encryptFolderName = getString(R.string.local_menu_item_encrypt_folder);
            if (!(dataEncrypt == null || dataEncrypt.encrypt_folder_name == null))
                encryptFolderName = dataEncrypt.encrypt_folder_name;
            dataPlaylist.path = "/encrypt_file";
            dataPlaylist.name = encryptFolderName;
            // The name prefers the stored custom folder name, while info always shows the default
            // label.
            dataPlaylist.info = getString(R.string.local_menu_item_encrypt_folder);

            dataPlaylist.couldBeChecked = false;
            m3uList.add(dataPlaylist);
        }

        // Each m3u entry is kept only if the manager knows the video and its parent folder is
        // known and not hidden. A listed path that was never scanned drops out without notice.
        for (String path : pathList) {
            ArrayList<DataVideo> videoArrayList = new ArrayList<DataVideo>();
            ArrayList<String> videoPathList = PlayListManager.openM3U(path);
            for (String videoPath : videoPathList) {
                DataVideo dataVideo = localDataManager.getDataVideo(videoPath);
                if (dataVideo != null) {
                    // The parent folder is the text before the last slash, so
                    // "/sdcard/Movies/a.mp4" gives "/sdcard/Movies".
                    String dataFolderPath = dataVideo.filefullpath.substring(0, dataVideo.filefullpath.lastIndexOf("/"));
                    DataFolder dataFolder = localDataManager.getDataFolder(dataFolderPath);
                    if (dataFolder != null && !dataFolder.isHiden())
                        videoArrayList.add(dataVideo);
                }
            }
            // default.m3u is shown only when it keeps at least one video. Any other m3u file is
            // shown even when empty.
            if (!(path.endsWith("default.m3u") && videoArrayList.size() == 0)) {
                videoMap.put(path, videoArrayList);
                DataPlaylist dataPlaylist = new DataPlaylist();
                dataPlaylist.path = path;
                if (path.contains("/"))
                    path = path.substring(path.lastIndexOf("/") + 1);
                dataPlaylist.name = path;
                dataPlaylist.info = videoArrayList.size() + " " + getString(R.string.video_unit);
                m3uList.add(dataPlaylist);
            }
        }

        // 从app缓存的视频文件夹
        ArrayList<CommonMediaAppScanUtils.CacheData> mediaCachedList = localDataManager.getMediaAppCachedPathList();
        // Working copy of all folders. A folder merged into one cache playlist is removed from it,
        // so with overlapping cache paths a folder counts under the first selected entry that
        // matches it.
        ArrayList<DataFolder> allFolderList = new ArrayList<DataFolder>();
        allFolderList.addAll(folderList);// 所有文件夹数据
        for (CommonMediaAppScanUtils.CacheData cacheData : mediaCachedList) {
            if (!cacheData.isSelected) continue;
            // 播放列表信息
            ArrayList<DataVideo> tmpList = new ArrayList<DataVideo>();
            DataPlaylist dataPlaylist = new DataPlaylist();
            // The cache path becomes the videoMap key, and the cache name is shown as is.
            dataPlaylist.path = cacheData.path;
            dataPlaylist.name = cacheData.name;

			/*
            把所有以当前app的缓存地址开头的文件夹合并成同一个播放列表
			 */
            for (int j = allFolderList.size() - 1; j >= 0; j--) {
                // Walking backwards lets remove(j) run without skipping the element that follows.
                DataFolder dataFolder = allFolderList.get(j);
                if (dataFolder.isHiden()) continue;
                // This is a plain string prefix test, so "/sdcard/app" also matches
                // "/sdcard/app2/x". Hidden folders are skipped but stay in the copy.
                if (dataFolder.getFolderPath().startsWith(cacheData.path)) {//是当前app缓存目录的子目录视频文件夹则合并
                    tmpList.addAll(dataFolder.getVideoList());
                    allFolderList.remove(j);
                }
            }
            // A selected cache entry with no matching videos gets no row.
            if (tmpList.size() == 0) continue;
            dataPlaylist.info = tmpList.size() + " " + getString(R.string.video_unit);
            m3uList.add(dataPlaylist);
            videoMap.put(dataPlaylist.path, tmpList);
        }

        // 初始化播放列表内的排序
        DataSort dataSort = localDataManager.getDataGlobalSetting().getDataSort();
        // With no stored sort, the lists keep the order the manager and the m3u files gave them.
        // Lists kept in videoMap from earlier loads are sorted too.
        if (dataSort != null) {
            VideoDataSort videoDataSort = new VideoDataSort();
            Iterator<String> iterator = videoMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                ArrayList<DataVideo> tmpVideoList = videoMap.get(key);
                if (tmpVideoList != null && tmpVideoList.size() > 0) {
                    videoDataSort.sortBy(tmpVideoList, dataSort.sortTypeIndex, dataSort.isSortDesc);
                }
            }
        }
    }

    /**
     * Back handling for the host; it returns true when it consumed the key. Check mode is left
     * first. Otherwise, at the second level, the top-level rows are restored, the title reset and
     * the host told to show the bottom tabs. At the top level it returns false, so the host
     * handles back.
     */
    public boolean onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && playlistAdapter != null) {
            if (playlistAdapter.isCheckState()) {
                playlistAdapter.setCheckState(false);

                changeMode(false);
                return true;
            }

            if (!isTopLevel()) {
                isTopLevel = true;
                // The top level is rebound from the m3uList already in memory; nothing is
                // reloaded.
                playlistAdapter.setData(LocalDataManager.getInstance(getActivity()).getDataFileBrowserListOfPlayList(m3uList));
                if (statusChangedListener != null) {
                    statusChangedListener.changeStatusOfTitle(false, "");

                }
                Intent intent = new Intent("ACTION_DISPLAY_BOTTOM_TAB");
                mListener.onIntentEvent(intent);
                return true;
            }

        }

        return false;
    }

    // 排序设置改变时重新排序并刷新界面
    void checkIfSoftSettingChanged() {
        DataSort dataSort = dataGlobalSetting.getDataSort();
        // Compares by value, so a stored sort with the same index and direction as lastDatasort
        // causes no re-sort or reload.
        if (dataSort != null && (lastDatasort.sortTypeIndex != dataSort.sortTypeIndex || lastDatasort.isSortDesc != dataSort.isSortDesc)) {
            lastDatasort = dataSort;
            sort();
        }
    }

    // 对不同类的数据进行排序
    public void sort() {
        // Order matters here. The setting is saved and the manager's cached videos re-sorted
        // before loadData runs, and initData then sorts videoMap with the same stored sort.
        dataGlobalSetting.setDataSort(lastDatasort);
        localDataManager.sortAllVideo(lastDatasort);
        loadData();
    }

    /**
     * Sends the player the path strings of the whole list, the start index into that list and the
     * playlist flag, with request code 201. The index must match the list order, which is why
     * onItemClick looks the index up by path.
     */
    void playVideo(ArrayList<DataVideo> list, int pos) {
        ArrayList<String> videoPathList = new ArrayList<String>();
        for (DataVideo dataVideo : list) {
            videoPathList.add(dataVideo.filefullpath);
        }
        Intent intent = new Intent(getActivity(), ActivityPlayerNormal.class);
        intent.putExtra("KEY_VIDEO_LIST_INDEX", pos);
        intent.putExtra("KEY_VIDEO_PLAY_FROM_PLAYLIST", true);
        intent.putExtra("KEY_VIDEO_PATH_ARRAYLIST", videoPathList);
        startActivityForResult(intent, 201);
    }

    /**
     * Starts from a path instead of an index. An online path skips every check. A local one must
     * exist on disk and sit in a folder that the manager knows and that is not hidden. Otherwise
     * the method returns, with a toast only when the file is missing.
     */
    void playVideo(ArrayList<String> list, String path) {

        if (list == null || list.size() == 0 || path == null || path.equals(""))
            return;
        if (!LocalDecodeModelLib.getInstance(getActivity()).checkIsOnlineVideo(path)) {//本地视频时检查文件是否存在
            File file = new File(path);
            if (!file.exists()) {
                Toast.makeText(getActivity(), getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
                return;
            }
            // The folder is the text before the last slash; a path with no slash is looked up as
            // it is.
            String s = path;
            if (path.contains("/")) {
                s = path.substring(0, path.lastIndexOf("/"));
            }
            DataFolder dataFolder = localDataManager.getDataFolder(s);
            if (dataFolder != null && !dataFolder.isHiden()) {

            } else {
                return;
            }
        }

        Intent intent = new Intent(getActivity(), ActivityPlayerNormal.class);
        intent.putExtra("KEY_VIDEO_PATH_ARRAYLIST", list);
        intent.putExtra("KEY_VIDEO_PATH", path);
        intent.putExtra("KEY_VIDEO_PLAY_FROM_PLAYLIST", true);
        startActivityForResult(intent, 201);
    }

    /**
     * Sent by the worker thread in loadData once initData has finished.
     */
    public final int msg_init_list = 111;
    /**
     * This handler is also given to LocalVideoScanLib in refrush, so messages posted from the scan
     * thread land here too. A message with what LocalVideoScanLib.msg_scan_finished reloads
     * everything; msg_init_list, 111, rebinds the list. 111 is also the value of the full-scan type,
     * LocalVideoScanLib.scan_type_all.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LocalVideoScanLib.msg_scan_finished:
                    // Clearing the flag before loadData lets the next refrush call start a new
                    // scan.
                    isRefreshing = false;
                    loadData();

                    break;
                case msg_init_list:
                    // Locked like initData, so the adapter is not fed m3uList while a later load
                    // is rebuilding it. At the second level, the open playlist is looked up again
                    // by path; if that path is no longer in videoMap, the current rows stay.
                    synchronized (PlayListFragment.this) {
                        if (isTopLevel()) {
                            playlistAdapter.setData(LocalDataManager.getInstance(getActivity()).getDataFileBrowserListOfPlayList(m3uList));
                        } else {
                            if (dataPlaylist != null) {
                                ArrayList<DataVideo> list = videoMap.get(dataPlaylist.path);
                                if (list != null)
                                    setVideoList(list);
                            }
                        }
                    }
                    // Runs after every bind. initAd returns early when the header is already
                    // visible or no ad can be shown.
                    initAd(playlistAdapter);
                    play_list_refresh.setRefreshing(false);
                    break;
            }
        }
    };

    /**
     * initAd reads this flag and does nothing while it is true.
     */
    boolean hasAdClosed = false;
    String adType = null;
    /**
     * Filled by initAd through reflection when the chosen ad type is served by an extra class that
     * is loaded by name.
     */
    Class<?> classLocalVideoFragmentExtra;
    Object classInstance;
    Method localVideoFragmentExtraInitAd = null;
    Method localVideoFragmentExtraCloseAd = null;

    /**
     * Dispatches by view. The ad close button removes the header, and the ad image opens its URL
     * and records a click. The edit-bar buttons act on the adapter's checked rows, and what they
     * do depends on isTopLevel.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.list_ad_close) {
                playlistAdapter.removeHeader();
                playlistAdapter.notifyDataSetChanged();
            } else if (v == adImage && adImage.getTag() instanceof DataAdListResponse.native_ad) {
                DataAdListResponse.native_ad nativeAd = (DataAdListResponse.native_ad) adImage.getTag();
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("url", nativeAd.url);
                startActivity(intent);
                // The second argument is 1 for a click here, and 2 in adImageLoadListener when the
                // image has loaded.
                LocalDataLib.getInstance(getActivity()).addAdDisplayOrClickData(String.valueOf(nativeAd.id), 1);
            } else if (v == rename_btn) {
                if (isTopLevel()) {//在最顶层有播放列表被选中时可以点击重命名
                    ArrayList<DataPlaylist> selectList = getSelectedDataPlaylist();
                    // Rename needs exactly one checked playlist; setCheckNum already hides the
                    // button when more than one is checked.
                    if (selectList.size() == 1) {
                        String name = selectList.get(0).name;
                        // The rename dialog is given the name without its extension, so "fav.m3u"
                        // becomes "fav". The ".m3u" is appended again when the result comes back
                        // as DIALOG_ID_RENAME.
                        if (name != null && name.contains(".m3u"))
                            name = name.substring(0, name.indexOf(".m3u"));
                        // The dialog reports back through dialogActionListener as
                        // DIALOG_ID_RENAME, which reads the checked row again.
                        dialogRename = new DialogRename(getActivity(), name);
                        dialogRename.setDialogActionListener(dialogActionListener);
                        dialogRename.showDialog();
                    }
                }
            } else if (v == playlist_btn) {
                // Works only at the second level. The paths of the checked videos go to
                // DialogAddToPlaylist, and the DIALOG_ID_ADD_TO_PLAYLIST branch merges the videos
                // into the chosen list's cached copy.
                if (!isTopLevel()) {//在第一层视频层选中视频时可以点击添加到播放列表
                    ArrayList<DataVideo> selectList = getSelectDataVideo();
                    if (selectList.size() > 0) {
                        ArrayList<String> pathList = new ArrayList<String>();
                        for (DataVideo dataVideo : selectList) {
                            pathList.add(dataVideo.filefullpath);
                        }

                        dialogAddToPlaylist = new DialogAddToPlaylist(getActivity());
                        dialogAddToPlaylist.initSetList(pathList);
                        dialogAddToPlaylist.setDialogActionListener(dialogActionListener);
                        dialogAddToPlaylist.showDialog();
                    }
                }
            } else if (v == remove_btn) {
                // Takes the checked videos out of the open m3u file and its cached list without
                // touching the files on disk. It then refreshes the row's count text and leaves
                // check mode.
                if (!isTopLevel()) {//在第一层视频层选中视频时可以点击移出列表操作
                    if (dataPlaylist != null) {
                        ArrayList<DataVideo> selectList = getSelectDataVideo();
                        if (selectList.size() > 0) {
                            ArrayList<DataVideo> temp = videoMap.get(dataPlaylist.path);
                            if (temp != null) {
                                for (DataVideo dataVideo : selectList) {
                                    PlayListManager.delFromM3U(dataVideo.filefullpath, dataPlaylist.path);

                                    // 删除播放列表内指定的视频
                                    temp.remove(dataVideo);
                                    // The adapter is rebuilt once for each removed video.
                                    setVideoList(temp);
                                }
                            }
                            // The unit follows the list: "/all_audio" counts audio, and any other
                            // path counts videos.
                            if ("/all_audio".equals(dataPlaylist.path)) {
                                dataPlaylist.info = temp.size() + " " + getString(R.string.audio_unit);
                            } else {
                                dataPlaylist.info = temp.size() + " " + getString(R.string.video_unit);
                            }

                        }
                        changeMode(false);
                    }
                }
            } else if (v == delete_btn) {
                if (isTopLevel()) {//在最顶层界面有播放列表被选中时点击删除
                    ArrayList<DataPlaylist> selectList = getSelectedDataPlaylist();
                    if (selectList.size() > 0) {
                        // Top level: after confirmation, DIALOG_ID_DELETE_PLAYLIST deletes the checked playlist
                        // files. Inside a playlist, DIALOG_ID_DELETE_FILE_IN_PLAYLIST deletes the video files
                        // themselves from disk.
                        DialogDelete dialogDelete = new DialogDelete(getActivity(), DialogLibBase.DIALOG_ID_DELETE_PLAYLIST);
                        dialogDelete.setMessage(getString(R.string.play_list_delete_notify));
                        dialogDelete.setDialogActionListener(dialogActionListener);
                        dialogDelete.showDialog();
                    }
                } else {//在第一层视频界面选中视频时点击操作为删除视频文件
                    // Only the dialog opens here. The selection is read again when
                    // DIALOG_ID_DELETE_FILE_IN_PLAYLIST confirms, so it must not change in
                    // between.
                    final ArrayList<DataVideo> selectList = getSelectDataVideo();
                    if (selectList.size() > 0) {
                        DialogDelete dialogDelete = new DialogDelete(getActivity(), DialogLibBase.DIALOG_ID_DELETE_FILE_IN_PLAYLIST);
                        dialogDelete.setDialogActionListener(dialogActionListener);
                        dialogDelete.showDialog();
                    }
                }
            } else if (v == cancel) {
                changeMode(false);
            } else if (v == check_all) {
                playlistAdapter.checkAll();
            }
        }
    };

    LocalFolderAndVideoAdapter.MoboRecyclerViewListener moboRecyclerViewListener = new LocalFolderAndVideoAdapter.MoboRecyclerViewListener() {
        @Override
        public void onItemClick(View view, int position) {
            // In check mode a tap only toggles the row; onStateChanged then updates the count.
            if (playlistAdapter.isCheckState()) {
                playlistAdapter.check(position);
            } else {
                if (isTopLevel()) {
                    // The ad header, if present, is an item too: a tap on it leaves the page at
                    // the top level.
                    DataFileBrowser dataFileBrowser = (DataFileBrowser) playlistAdapter.getItem(position);
                    if (dataFileBrowser == null || dataFileBrowser.isAd) return;
                    // openEncryptFolder sets it back to true.
                    isTopLevel = false;
                    // Leaving check mode or going back does not reset these; the next top-level
                    // tap replaces them.
                    playListIndex = position;
                    dataPlaylist = dataFileBrowser.dataPlaylist;

                    // The encrypted row has no video list. openEncryptFolder shows a set-password,
                    // input-password or login dialog instead.
                    if (dataPlaylist.path.equals("/encrypt_file")) {
                        openEncryptFolder();
                        UmengCustomEventStatistics.postEvent(getActivity(), "action_playlist_encrypt_click");//加密列表点击
                    } else {
                        // Any other row shows its cached videos, sets the title, hides the bottom
                        // tabs and stores the path as the last clicked playlist.
                        ArrayList<DataVideo> list = videoMap.get(dataPlaylist.path);
                        setVideoList(list);
                        if (statusChangedListener != null) {
                            statusChangedListener.changeStatusOfTitle(true, dataPlaylist.name);

                        }

                        Intent intent = new Intent("ACTION_HIDDEN_BOTTOM_TAB");
                        mListener.onIntentEvent(intent);
                        if (dataPlaylist.path.equals("/all_audio"))
                            UmengCustomEventStatistics.postEvent(getActivity(), "action_playlist_all_audio_click");//所有音频播放列表点击
                        if (dataPlaylist.path.equals("/all_video"))
                            UmengCustomEventStatistics.postEvent(getActivity(), "action_playlist_all_video_click");//所有视频列表点击
                        localDataManager.setLastClickedPlayListPath(dataPlaylist.path);
                    }
                } else {
                    // At the second level only real video rows play; the ad header and other rows
                    // return without action.
                    DataFileBrowser dataFileBrowser = (DataFileBrowser) playlistAdapter.getItem(position);
                    if (dataFileBrowser == null || dataFileBrowser.isAd || dataFileBrowser.dataVideo == null)
                        return;
                    DataVideo dataVideo = dataFileBrowser.dataVideo;
                    ArrayList<DataVideo> list = videoMap.get(dataPlaylist.path);
                    // The adapter position may be offset by the ad header, so the index is found
                    // by path in the playlist's list. If no path matches, the raw position is
                    // used, and with duplicate paths the last match wins.
                    int index = position;
                    // 按路径查找被点击视频在播放列表中的位置
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).filefullpath != null && list.get(i).filefullpath.equals(dataVideo.filefullpath)) {
                            index = i;
                        }
                    }

                    playVideo(list, index);
                }
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {
            // Enters check mode with the pressed row checked, unless check mode is already on or
            // the row cannot be checked. changeMode then shows the edit header and bottom bar.
            DataFileBrowser dataFileBrowser = (DataFileBrowser) playlistAdapter.getItem(position);
            if (playlistAdapter.isCheckState() || !dataFileBrowser.couldBeChecked) return;
            playlistAdapter.setCheckState(true);
            playlistAdapter.check(position);
            setCheckNum(playlistAdapter.getCheckCount(1));
            changeMode(true);
        }

        @Override
        public void onStateChanged(String path, boolean isSelected) {
            // Keeps the checked count and the set of bar buttons current while rows are toggled.
            setCheckNum(playlistAdapter.getCheckCount(1));
        }

        @Override
        public void onLoadFinished() {
        }
    };

    /**
     * Switches between browsing and check mode. It sets the adapter's check state, the last-played
     * button, the edit header, the bottom bar and the host toolbar, then sends the host
     * ACTION_MAIN_LOCAL_EDIT with the mode flag. An exception in any step is caught, and the steps
     * after it do not run.
     */
    public void changeMode(boolean isEditMode) {
        try {
            if (playlistAdapter != null)
                playlistAdapter.setCheckState(isEditMode);
            if (isEditMode) {
                local_last_played.setVisibility(View.GONE);
                if (statusChangedListener != null) {
                    statusChangedListener.changeStatusOfToolsBar(false);
                }
                header_edit.setVisibility(View.VISIBLE);
                local_playlist_bottom_bar.setVisibility(View.VISIBLE);
            } else {
                if (local_last_played != null)
                    local_last_played.setVisibility(View.VISIBLE);

                statusChangedListener.changeStatusOfToolsBar(true);

                header_edit.setVisibility(View.GONE);
                local_playlist_bottom_bar.setVisibility(View.GONE);
            }
            // The host hears of the mode change even when it was the one that asked for it.
            Intent intent = new Intent("ACTION_MAIN_LOCAL_EDIT");
            intent.putExtra("KEY_IS_EDIT_MODE", isEditMode);
            mListener.onIntentEvent(intent);
        } catch (Exception e) {
        }
    }

    /**
     * At the top level, rename shows for zero or one checked row and hides for more, and delete
     * reads as removing the list. At the second level, delete reads as deleting files and
     * add-to-playlist always shows.
     */
    private void setCheckNum(int checkedSum) {
        check_num.setText(String.format(getResources().getString(R.string.comm_check_num), checkedSum));
        if (isTopLevel()) {//最顶层情况下按钮展示
            delete_text.setText(R.string.play_list_remove_list);
            if (checkedSum <= 1) {
                rename_btn.setVisibility(View.VISIBLE);
                playlist_btn.setVisibility(View.GONE);
                remove_btn.setVisibility(View.GONE);
                delete_btn.setVisibility(View.VISIBLE);
            } else if (checkedSum > 1) {
                rename_btn.setVisibility(View.GONE);
                playlist_btn.setVisibility(View.GONE);
                remove_btn.setVisibility(View.GONE);
                delete_btn.setVisibility(View.VISIBLE);
            }
        } else {//其他层视频显示时的按钮
            delete_text.setText(R.string.play_list_delete_file);
            rename_btn.setVisibility(View.GONE);
            playlist_btn.setVisibility(View.VISIBLE);
            // Remove follows the open playlist's couldBeChecked flag, which initData sets false
            // for the all-video, all-audio, clips and encrypted rows.
            if (dataPlaylist.couldBeChecked) {
                remove_btn.setVisibility(View.VISIBLE);
            } else {
                remove_btn.setVisibility(View.GONE);
            }
            delete_btn.setVisibility(View.VISIBLE);
        }
    }

    DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {
        @Override
        public void onAction(int dialogId, int btnId, HashMap<String, Object> data) {
            // Only ACTION_ID_OK is handled; any other button ends the dialog with no action. dialogId
            // selects the flow.
            if (btnId == DialogLibBase.ACTION_ID_OK) {
                if (dialogId == DialogLibBase.DIALOG_ID_DELETE) {
                    if (longClickedLevel == 0) {
                        // Level 0 deletes the playlist file, and level 1 removes one video from it
                        // and updates the count text.
                        PlayListManager.deleteM3U(dataPlaylist.path);
                        playlistAdapter.deleteData(dataPlaylist.path);
                    } else if (longClickedLevel == 1) {
                        PlayListManager.delFromM3U(dataVideo.filefullpath, dataPlaylist.path);
                        playlistAdapter.deleteData(dataVideo.filefullpath);
                        ArrayList<DataVideo> list = videoMap.get(dataPlaylist.path);
                        list.remove(dataVideo);
                        dataPlaylist.info = list.size() + " " + getString(R.string.video_unit);
                    }
                } else if (dialogId == DialogLibBase.DIALOG_ID_ENCRYPT_LOGIN_NOTIFY) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 105);

                } else if (dialogId == DialogLibBase.DIALOG_ID_ENCRYPT_SET_PASSWORD) {
                    if (data != null) {
                        // Reads the file-name-encryption flag and the password from the dialog
                        // data. They are sent with the logged-in user's id and token, so
                        // mUserInfoBean must be set here.
                        boolean encrypt_file_name = GlobalUtils.parseBoolean(data.get("data_key_encrypt_file_name").toString());
                        String password_encrypt = data.get("data_key_password").toString();
                        MoboNetUtil.setPassword(getActivity(),
                                mUserInfoBean.id,
                                LocalDataLib.getInstance(getActivity()).getD_v_id() + "",
                                password_encrypt, encrypt_file_name, mUserInfoBean.token, new SimpleNetAsyncTask.SimpleNetListener() {
                                    @Override
                                    public void onPre() {

                                    }

                                    @Override
                                    public void onFinish(String result) {
                                        // Success needs ret true and sso 1; the returned
                                        // encryption data is then both stored and cached in this
                                        // fragment. With sso 0, the stored user is cleared and the
                                        // login screen opened with request 105. Anything else, a
                                        // null result included, shows a failure toast.
                                        if (result != null) {
                                            DataEncryptBean dataEncryptBean = new Gson().fromJson(result, DataEncryptBean.class);
                                            if (dataEncryptBean != null && dataEncryptBean.ret == true && dataEncryptBean.sso == 1) {
                                                DataEncrypt dataEncrypt = dataEncryptBean.data;
                                                Toast.makeText(getActivity(), getString(R.string.encrypt_toast_set_password_successful), Toast.LENGTH_SHORT).show();

                                                localDataManager.setDataEncrypt(dataEncrypt);
                                                PlayListFragment.this.dataEncrypt = dataEncrypt;
                                            } else if (dataEncryptBean != null && dataEncryptBean.sso == 0) {//登录过期，重新登录
                                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                                startActivityForResult(intent, 105);

                                                Toast.makeText(getActivity(), getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();

                                                GlobalUtils.setUserInfo(getActivity(), null);
                                            } else {
                                                Toast.makeText(getActivity(), getString(R.string.encrypt_toast_set_password_failed), Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.encrypt_toast_set_password_failed), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onProgressUpdate(float totalProcess) {

                                    }
                                });
                    }

                } else if (dialogId == DialogLibBase.DIALOG_ID_ENCRYPT_INPUT_PASSWORD) {

                    if (data != null) {
                        // The password dialog returns a folder under "dataFolder". openFolder
                        // opens it with request 103, whose result onActivityResult handles.
                        if (data.containsKey("dataFolder")) {
                            DataFolder dataFolder = (DataFolder) data.get("dataFolder");
                            openFolder(dataFolder);
                        }
                    }
                } else if (dialogId == DialogLibBase.DIALOG_ID_RENAME) {
                    // Renames on disk first, then moves the cached list to the new key, then
                    // rewrites the row. Renaming "/sdcard/.mobo/playlist/fav.m3u" to "best" gives
                    // the path "/sdcard/.mobo/playlist/best.m3u", the row name "best.m3u" and the
                    // adapter name "best".
                    if (data != null && data.containsKey("DATA_KEY_NEW_NAME")) {
                        String newName = data.get("DATA_KEY_NEW_NAME").toString();

                        ArrayList<DataPlaylist> selectList = getSelectedDataPlaylist();

                        ArrayList<DataFileBrowser> selectDataList = playlistAdapter.getCheckedList();

                        // Both views of the selection must hold exactly one checked row; otherwise
                        // nothing is renamed, but check mode still ends below.
                        if (selectList.size() == 1 && selectDataList.size() == 1) {
                            DataPlaylist dataPlaylist = selectList.get(0);
                            DataFileBrowser temp = selectDataList.get(0);
                            // A path without a separator is left unchanged.
                            if (dataPlaylist.path != null && dataPlaylist.path.contains(File.separator)) {

                                PlayListManager.renameM3U(dataPlaylist.path, newName + ".m3u", getActivity());//修改m3u文件名字

                                ArrayList<DataVideo> videoList = videoMap.get(dataPlaylist.path);
                                // The old key is removed before the new one is added, so the same
                                // list object moves under the new path.
                                videoMap.remove(dataPlaylist.path);

                                // 更新播放列表path
                                dataPlaylist.path = dataPlaylist.path.substring(0, dataPlaylist.path.lastIndexOf(File.separator)) + File.separator + newName + ".m3u";
                                videoMap.put(dataPlaylist.path, videoList);

                                // 更新播放列表name
                                dataPlaylist.name = newName + ".m3u";
                                // 更新数据
                                temp.nameWithSuffix = dataPlaylist.name;
                                temp.path = dataPlaylist.path;
                                temp.name = newName;
                                playlistAdapter.updateData(temp);

                            }
                        }
                    }
                    changeMode(false);
                } else if (dialogId == DialogLibBase.DIALOG_ID_ADD_TO_PLAYLIST) {
                    if (data != null) {
                        if (data.containsKey("dst_list")) {
                            // If the destination is already loaded, each checked video not already
                            // in its cached list, compared with equals, is appended, and the row's
                            // count text is updated.
                            String dstList = data.get("dst_list").toString();
                            if (videoMap.containsKey(dstList)) {
                                ArrayList<DataVideo> originalList = videoMap.get(dstList);
                                ArrayList<DataVideo> selectList = getSelectDataVideo();
                                for (DataPlaylist dataPlaylist : m3uList) {
                                    if (dataPlaylist.path.equals(dstList)) {
                                        for (int i = 0; i < selectList.size(); i++) {
                                            if (!originalList.contains(selectList.get(i)))
                                                originalList.add(selectList.get(i));
                                        }
                                        if ("/all_audio".equals(dataPlaylist.path))
                                            dataPlaylist.info = originalList.size() + " " + getString(R.string.audio_unit);
                                        else
                                            dataPlaylist.info = originalList.size() + " " + getString(R.string.video_unit);
                                    }
                                }
                            } else {
                                // An unknown destination makes initData run directly on the
                                // calling thread.
                                initData();
                            }
                        }
                    }
                    changeMode(false);

                } else if (dialogId == DialogLibBase.DIALOG_ID_DELETE_PLAYLIST) {//批量删除播放列表时点击确定
                    // Deletes each checked m3u file and its row from m3uList, then rebinds the top
                    // level from m3uList.
                    ArrayList<DataPlaylist> selectList = getSelectedDataPlaylist();
                    if (selectList.size() > 0) {
                        for (DataPlaylist dataPlaylist : selectList) {
                            PlayListManager.deleteM3U(dataPlaylist.path);
                            m3uList.remove(dataPlaylist);
                        }
                    }
                    playlistAdapter.setData(LocalDataManager.getInstance(getActivity()).getDataFileBrowserListOfPlayList(m3uList));
                    changeMode(false);
                } else if (dialogId == DialogLibBase.DIALOG_ID_DELETE_FILE_IN_PLAYLIST) {//在播放列表内删除视频文件
                    ArrayList<DataVideo> selectList = getSelectDataVideo();
                    if (selectList.size() > 0) {
                        ArrayList<DataVideo> temp = videoMap.get(dataPlaylist.path);
                        if (temp != null) {
                            // Each selected video is taken out of the m3u file, the cached list
                            // and the data manager, and then deleted from disk. The disk delete
                            // cannot be undone, and this branch is reached only from the DIALOG_ID_DELETE_FILE_IN_PLAYLIST
                            // confirmation dialog.
                            for (DataVideo dataVideo : selectList) {
                                // The video is taken out of the m3u file and the cached list
                                // before the file on disk is deleted. removeVideoOf also drops it
                                // from the manager's data, so the next initData no longer finds
                                // it.
                                PlayListManager.delFromM3U(dataVideo.filefullpath, dataPlaylist.path);
                                temp.remove(dataVideo);
                                setVideoList(temp);
                                // 在管理类（文件夹、视频文件的缓存类）内同时删除对应数据
                                LocalDataManager.getInstance(getActivity()).removeVideoOf(dataVideo);

                                // 删除物理文件
                                FileLib.DeleteFile(new File(dataVideo.filefullpath));
                            }
                            if ("/all_audio".equals(dataPlaylist.path)) {
                                dataPlaylist.info = temp.size() + " " + getString(R.string.audio_unit);
                            } else {
                                dataPlaylist.info = temp.size() + " " + getString(R.string.video_unit);
                            }

                        }
                    }
                    changeMode(false);
                } else if (dialogId == DialogLibBase.DIALOG_ID_SORT_NEW) {
                    // The chosen DataSort replaces lastDatasort. sort() then saves it, re-sorts
                    // the manager's videos and reloads.
                    if (data.containsKey("data")) {
                        DataSort dataSort = (DataSort) data.get("data");
                        lastDatasort = dataSort;
                        lastSortIndex = lastDatasort.sortTypeIndex;
                        sort();//点击排序及刷新

                    }
                }
            }
        }
    };

    /**
     * Set by the host through setStatusChangedListener, and it may be null; the call in changeMode
     * runs inside its try block.
     */
    StatusChangedListener statusChangedListener;

    /**
     * changeStatusOfTitle(true, name) is sent when a playlist opens and (false, "") on going back.
     * changeStatusOfToolsBar(false) is sent on entering check mode and (true) on leaving it.
     * onEncryptFileChanged is sent after LocalVideoListActivity reports a change.
     */
    public static interface StatusChangedListener {
        public void changeStatusOfTitle(boolean isVisible, String path);

        public void changeStatusOfToolsBar(boolean isVisible);

        public void onEncryptFileChanged();
    }

    public void setStatusChangedListener(StatusChangedListener statusChangedListener) {
        this.statusChangedListener = statusChangedListener;
    }

    void openEncryptFolder() {
        // The tap handler cleared the flag before calling here, and this row shows no video list,
        // so the page is put back at the top level first.
        isTopLevel = true;
        // Without network, only a toast is shown.
        if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
            if (!com.talrolio.android.nil_release.net.Global.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), getString(R.string.encrypt_toast_no_net), Toast.LENGTH_SHORT).show();
            } else {

                if (dataEncrypt == null)
                    dataEncrypt = localDataManager.getDataEncrypt();

                // Requires network, a logged-in user and stored encryption data. With no password
                // set, the set-password dialog is shown; otherwise the input-password dialog. A
                // user who is not logged in gets the login prompt, DIALOG_ID_ENCRYPT_LOGIN_NOTIFY.
                if (hasLogin() && dataEncrypt != null) {
                    if (dataEncrypt != null) {
                        // A null or empty stored password counts as not set.
                        if ((dataEncrypt.encrypt_password == null || "".equals(dataEncrypt.encrypt_password))) {//未设置密码
                            //展示设置密码对话框
                            DialogEncryptSetPassword dialogEncryptSetPassword = new DialogEncryptSetPassword(getActivity(), dataEncrypt);
                            dialogEncryptSetPassword.setDialogActionListener(dialogActionListener);
                            dialogEncryptSetPassword.showDialog();
                        } else {
                            // The dialog is given the encrypted folder built from the stored data,
                            // and on success it returns that folder for openFolder.
                            DialogEncryptInputPassword dialogEncryptInputPassword = new DialogEncryptInputPassword(
                                    getActivity(),
                                    dataEncrypt,
                                    localDataManager.getDataFolderOfEncrypt(getActivity(), dataEncrypt)
                            );
                            dialogEncryptInputPassword.setDialogActionListener(dialogActionListener);
                            dialogEncryptInputPassword.showDialog();

                        }
                    } else {
                        isTopLevel = false;
                        openFolder(localDataManager.getDataFolderOfEncrypt(getActivity(), dataEncrypt));

                    }
                } else {
                    // DialogDelete is reused here as a two-button prompt. Its OK answer arrives as
                    // DIALOG_ID_ENCRYPT_LOGIN_NOTIFY and opens the login screen.
                    DialogDelete dialogLoginNotify = new DialogDelete(getActivity(), DialogLibBase.DIALOG_ID_ENCRYPT_LOGIN_NOTIFY);
                    dialogLoginNotify.setButton1Title(getString(R.string.encrypt_login_dialog_but1));
                    dialogLoginNotify.setButton2Title(getString(R.string.encrypt_login_dialog_but2));
                    dialogLoginNotify.setMessage(getString(R.string.encrypt_login_dialog_msg));
                    dialogLoginNotify.setDialogActionListener(dialogActionListener);
                    dialogLoginNotify.showDialog();
                }

            }
        }
    }

    /**
     * A user is logged in when one is stored and its login_state is the string "1"; a stored user
     * must have a non-null login_state.
     */
    boolean hasLogin() {
        return mUserInfoBean != null && mUserInfoBean.login_state.equals("1");
    }

    /**
     * Opens the folder in LocalVideoListActivity with request 103, which onActivityResult handles.
     * An encrypted folder also records a custom event.
     */
    void openFolder(DataFolder dataFolder) {

        Intent intent = new Intent(activity, LocalVideoListActivity.class);
        intent.putExtra("KEY_DATA_FOLDER", dataFolder);
        startActivityForResult(intent, 103);
        if (dataFolder.isEncryptFolder()) {
            LocalDataLib.getInstance(getActivity()).addCustomEvent("event_key_encrypt_entrance", 1, 0);
        }
    }

    /**
     * null counts as deletable. The clips path is compared with the value
     * Global.createCutVideoSavePath returns at call time.
     */
    boolean couldBeDeleted(String path) {//是否可以出现删除操作，true可以出现，false不可以出现   不可移除的列表：音频、视频、加密视频、剪辑视频
        if (path == null) return true;
        if (path.equals("/all_audio")
                || path.equals("/all_video")
                || path.equals("/encrypt_file")
                || path.equals(Global.createCutVideoSavePath()))
            return false;
        return true;
    }

    /**
     * Hides the header without removing it, so a later initAd passes its visibility check again
     * and can show the ad.
     */
    void closeAd() {
        playlistAdapter.setAdVisible(false);
    }

    /**
     * Returns early in this order: a build without ads or a VIP user, an already visible header,
     * hasAdClosed, no cached ad response, no network. A response without data still marks the ad
     * visible, so later calls stop at the visibility check. Otherwise the header is created once
     * and filled by one of three branches chosen by the random ad type.
     */
    void initAd(LocalFolderAndVideoAdapter localFolderAndVideoAdapter) {

        if (PlayerInfo.getPlayerInfo(getActivity()).isNoad() || GlobalUtils.isVip(getActivity()) || PlayerInfo.getPlayerInfo(getActivity()).isNoplugForHaier()) {
            return;
        }
        if (localFolderAndVideoAdapter.isAdVisible()) return;

        if (hasAdClosed) return;

        if (LocalDataLib.getInstance(getActivity()).getDataAdListResponse() == null) return;
        if (!GlobalNetUtils.isNetworkEnable(getActivity())) return;
        DataAdListResponse dataAdListResponse = LocalDataLib.getInstance(getActivity()).getDataAdListResponse();
        if (dataAdListResponse.data == null) {
            localFolderAndVideoAdapter.setAdVisible(true);
            return;
        }
        AdValidCheckLib adValidCheckLib = new AdValidCheckLib(getActivity());

        adType = adValidCheckLib.getRandomNativeAdType(dataAdListResponse.data, "folder_list_ad");
        // With no ad type chosen, it returns before the header is built or marked visible, so the
        // next bind tries again.
        if (adType == null) return;

        // The header is built and added only once per fragment. The close button stays hidden
        // until adImageLoadListener reports a loaded image.
        if (list_ad_layout == null) {
            list_ad_layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_header_ad, null);

            adImage = (ImageView) list_ad_layout.findViewById(R.id.list_ad_image);
            adClose = (ImageView) list_ad_layout.findViewById(R.id.list_ad_close);

            adClose.setVisibility(View.GONE);
            adClose.setOnClickListener(onClickListener);

            localFolderAndVideoAdapter.addHeader(list_ad_layout);
        }

        if (adType.equals("ad_of_mobo")) {

            if (dataAdListResponse.data.ad_native != null && dataAdListResponse.data.ad_native.size() > 0) {


                // The picked ad is kept in the image tag; onClickListener reads it back on a tap.
                DataAdListResponse.native_ad native_ad = adValidCheckLib.getRandomNativeAd(dataAdListResponse.data.ad_native, "folder_list_ad");
                if (native_ad != null) {
                    adImage.setVisibility(View.VISIBLE);
                    adImage.setTag(native_ad);
                    adImage.setOnClickListener(onClickListener);

                    NetMediaLoadAsyncTask netMediaLoadAsyncTask = new NetMediaLoadAsyncTask(adImage);
                    netMediaLoadAsyncTask.setAdImageLoadListener(adImageLoadListener);
                    netMediaLoadAsyncTask.setAdId(native_ad.id);

                    //判断当前屏幕模式
                    if (getResources().getConfiguration().orientation == 2) {
                        netMediaLoadAsyncTask.execute(native_ad.media_h_url, native_ad.hash_media_h);
                    } else {
                        netMediaLoadAsyncTask.execute(native_ad.media_url, native_ad.hash_media);
                    }
                }
            }
        } else if (PlayerInfo.getPlayerInfo(getActivity()).isNoplug() && adType.equals("ad_of_admob")) {
            // The extra class is looked up by name at run time. If the class or a method is
            // absent, the exception is printed and the header is still marked visible below.
            try {
                classLocalVideoFragmentExtra = Class.forName("com.talrolio.android.nil.noplug.extra.LocalVideoFragmentExtra");
                localVideoFragmentExtraInitAd = classLocalVideoFragmentExtra.getMethod("initAd", new Class[]{Activity.class, RelativeLayout.class, ImageView.class, ImageView.class});
                localVideoFragmentExtraCloseAd = classLocalVideoFragmentExtra.getMethod("closeAd", new Class[]{});
                classInstance = classLocalVideoFragmentExtra.newInstance();
                localVideoFragmentExtraInitAd.invoke(classInstance, new Object[]{getActivity(), list_ad_layout, adImage, adClose});
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal() && (adType.equals("ad_of_tengxun") || adType.equals("ke_da_xun_fei"))) {

            try {
                classLocalVideoFragmentExtra = Class.forName("com.talrolio.android.nil.extra.LocalVideoFragmentExtra");
                localVideoFragmentExtraInitAd = classLocalVideoFragmentExtra.getMethod("initGDTBanner", new Class[]{Activity.class, RelativeLayout.class, ImageView.class, ImageView.class, String.class});
                localVideoFragmentExtraCloseAd = classLocalVideoFragmentExtra.getMethod("closeGDTBanner", new Class[]{});

                classInstance = classLocalVideoFragmentExtra.newInstance();

                localVideoFragmentExtraInitAd.invoke(classInstance, new Object[]{getActivity(), list_ad_layout, adImage, adClose, "YOUR_GDT_PLACEMENT_ID"});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached after any chosen type, even when no branch matched or reflection failed. After
        // that, initAd returns early until closeAd hides the header.
        localFolderAndVideoAdapter.setAdVisible(true);
    }

    /**
     * Converts the videos to adapter rows and marks each one as a playlist item before replacing
     * the adapter's data. Every second-level display comes through here, including the rebuilds
     * after each removal.
     */
    void setVideoList(ArrayList<DataVideo> videoList) {
        ArrayList<DataFileBrowser> dataFileBrowserArrayList = LocalDataManager.getInstance(getActivity()).getDataFileBrowserListOfVideoList(videoList);
        for (DataFileBrowser dataVideo : dataFileBrowserArrayList) {
            dataVideo.isPlayList = true;
        }

        playlistAdapter.setData(dataFileBrowserArrayList);
    }

    /**
     * Collects the playlists behind the checked rows and skips rows without one, such as video
     * rows. An empty result means there is nothing to act on.
     */
    ArrayList<DataPlaylist> getSelectedDataPlaylist() {
        ArrayList<DataFileBrowser> selectList = playlistAdapter.getCheckedList();

        ArrayList<DataPlaylist> dataPlaylists = new ArrayList<DataPlaylist>();

        for (int i = 0; i < selectList.size(); i++) {
            DataFileBrowser dataFileBrowser = selectList.get(i);
            if (dataFileBrowser.dataPlaylist != null) {
                dataPlaylists.add(dataFileBrowser.dataPlaylist);
            }
        }
        return dataPlaylists;
    }

    /**
     * Collects the videos behind the checked rows and skips playlist and ad rows. The callers
     * treat an empty list as nothing selected.
     */
    ArrayList<DataVideo> getSelectDataVideo() {
        ArrayList<DataFileBrowser> selectList = playlistAdapter.getCheckedList();

        ArrayList<DataVideo> datavideoList = new ArrayList<DataVideo>();
        DataFileBrowser dataFileBrowser;
        for (int i = 0; i < selectList.size(); i++) {
            dataFileBrowser = selectList.get(i);
            if (dataFileBrowser.dataVideo != null) {
                datavideoList.add(dataFileBrowser.dataVideo);
            }
        }
        return datavideoList;
    }

    /**
     * Called once the ad image has loaded. It records a display, code 2 where clicks use 1, and
     * only then shows the close button.
     */
    NetMediaLoadAsyncTask.AdImageLoadListener adImageLoadListener = new NetMediaLoadAsyncTask.AdImageLoadListener() {
        @Override
        public void onLoad(int ad_id) {
            LocalDataLib.getInstance(getActivity()).addAdDisplayOrClickData(ad_id + "", 2);
            adClose.setVisibility(View.VISIBLE);
        }
    };
}
