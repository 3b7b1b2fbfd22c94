/*
 * Shows a dialog anchored to the bottom of the screen that browses the device's file tree,
 * starting at external storage. The user can tick folders and search the current directory by
 * name. initList is the single loader: it sets currentPath, rebuilds the breadcrumb through
 * initPathView, lists the directory through the hidden-file and media-only filters, and feeds the
 * main adapter. Before leaving a directory it saves the list's scroll state in scrolledXMap, and
 * onLoadFinished restores it on return. Ticking a checkbox updates LocalDataManager at once, and
 * cancel passes it the clones that initFolderList took. Search mode, switched by isSerach and
 * changeView, swaps the browser for a results list and a search history kept on disk by
 * DataSaveLib.
 */
package com.talrolio.android.nil.sec.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.sec.data.DataFileBrowser;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataSetting;
import com.talrolio.android.nil.sec.data.DataStreamingHistory;
import com.talrolio.android.nil.sec.data.lib.FileBrowserSort;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.adapter.FileBrowserAdapter;
import com.talrolio.android.nil.sec.ui.adapter.StreamingHistoryAdapter;
import com.talrolio.android.nil.ui.view.CleanableEditText;
import com.talrolio.android.recommend.lib.DataSaveLib;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A dialog fragment for browsing folders. Activities that contain this fragment
 * must implement the {@link OnFragmentInteractionListener} interface to handle
 * interaction events. Use the {@link AllFileFragment#newInstance} factory
 * method to create an instance of this fragment.
 */
public class AllFileFragment extends DialogFragment implements FragmentListener, CleanableEditText.TextWatcherCallBack,
        AdapterView.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Host activity, set in onAttach and cleared in onDetach; onButtonPressed does nothing while
     * it is null.
     */
    private OnFragmentInteractionListener mListener;

    private String mParam1;
    private String mParam2;
    RecyclerView fb_all_list;
    TextView fb_all_back;
    TextView fb_all_current_dir_1;// 倒数第2级path
    TextView fb_all_current_dir_2;// 倒数第1级path
    TextView fb_all_current_dir_3;// 当前path
    /**
     * The three breadcrumb views in display order; initPathView indexes this array when the path
     * has three or fewer segments, counting the root.
     */
    TextView[] fb_all_current_array;
    /**
     * Shows the whole current path as "/ > a > b", written by initPathView.
     */
    TextView fb_all_current_dir;
    TextView ok;
    TextView cancel;
    LinearLayout top_layout;
    LinearLayout bottom_layout;
    FileBrowserAdapter fileBrowserAdapter;
    /**
     * Scroll state of the main list for each directory path. initList saves it before leaving a
     * directory, and onLoadFinished restores it when that path's listing has loaded.
     */
    private HashMap<String, Parcelable> scrolledXMap = new HashMap<String, Parcelable>();
    /**
     * Clones of LocalDataManager's folders taken by initFolderList; cancel passes this list to
     * restoreData. It stays empty unless initFolderList has run.
     */
    ArrayList<DataFolder> currentFolderList = new ArrayList<DataFolder>();
    /**
     * Current search results. doSearch replaces this with a new list on each search and then hands
     * that new reference to the search adapter.
     */
    ArrayList<DataFileBrowser> searchfolderList = new ArrayList<DataFileBrowser>();
    LinearLayoutManager mLayoutManager = null;
    /**
     * Directory shown in the main list and the directory doSearch scans; it is null until the
     * first initList call.
     */
    String currentPath = null;
    /**
     * Breadcrumb segments of currentPath, "/" followed by each name. initPathView rebuilds it and
     * the breadcrumb click handler reads it.
     */
    ArrayList<String> pathList = new ArrayList<String>();
    ImageView search;// 搜索
    /**
     * True while the search panel replaces the browser; the click handler, item clicks and the
     * back key all branch on it.
     */
    boolean isSerach = false;
    LinearLayout back_layout;
    View search_layout;
    TextView search_title;
    RecyclerView search_result_listview;
    ListView search_history_list;
    FileBrowserAdapter searchFileBrowserAdapter;
    StreamingHistoryAdapter searchHistoryAdapter;
    /**
     * History shown in the history list. initHistoryData replaces this with the persisted list, so
     * the adapter is given the new reference there.
     */
    ArrayList<DataStreamingHistory> searchHistoryList = new ArrayList<DataStreamingHistory>();
    CleanableEditText search_edit;
    DataSaveLib dataSaveLib = null;
    /**
     * Read once in onCreate; its hidden-file and media-only flags filter both initList and
     * doSearch.
     */
    DataSetting dataSetting;
    /**
     * Page name given to MobclickAgent when the page starts in onResume and ends in onPause.
     */
    String mPageName = "目录浏览-添加新目录";// 页面名称

    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     * 
     * @param param1
     *            Parameter 1.
     * @param param2
     *            Parameter 2.
     * @return A new instance of fragment AllFileFragment.
     */
    public static AllFileFragment newInstance(String param1, String param2) {
        AllFileFragment fragment = new AllFileFragment();
        // The arguments travel in the Bundle so the framework can restore them when it re-creates
        // the fragment; onCreate reads them back.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AllFileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title; theme 0 keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Fetched before onCreateView so the filters in the first initList call have settings to
        // read.
        dataSetting = LocalDataManager.getInstance(getActivity()).getSetting();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        getDialog().setCanceledOnTouchOutside(true);
        View layout = inflater.inflate(R.layout.fragment_all_file, container, false);
        fb_all_list = (RecyclerView) layout.findViewById(R.id.fb_all_list);
        // Stored in the field because initList saves this manager's state and onLoadFinished
        // restores it.
        mLayoutManager = new LinearLayoutManager(getActivity());
        fb_all_list.setLayoutManager(mLayoutManager);
        fileBrowserAdapter = new FileBrowserAdapter(getActivity());
        // Both adapters share one listener, so ticking a folder in the search results also updates
        // LocalDataManager.
        fileBrowserAdapter.setMoboRecyclerViewListener(moboRecyclerViewListener);
        fileBrowserAdapter.setIsShowCheck(true);
        fb_all_list.setAdapter(fileBrowserAdapter);
        top_layout = (LinearLayout) layout.findViewById(R.id.top_layout);
        bottom_layout = (LinearLayout) layout.findViewById(R.id.bottom_layout);
        top_layout.setVisibility(View.VISIBLE);
        bottom_layout.setVisibility(View.VISIBLE);
        fb_all_back = (TextView) layout.findViewById(R.id.fb_all_back);
        fb_all_current_dir_1 = (TextView) layout.findViewById(R.id.fb_all_current_dir_1);
        fb_all_current_dir_2 = (TextView) layout.findViewById(R.id.fb_all_current_dir_2);
        fb_all_current_dir_3 = (TextView) layout.findViewById(R.id.fb_all_current_dir_3);
        fb_all_current_dir_1.setVisibility(View.GONE);
        fb_all_current_dir_2.setVisibility(View.GONE);
        fb_all_current_dir_3.setVisibility(View.GONE);
        fb_all_current_array = new TextView[] { fb_all_current_dir_1, fb_all_current_dir_2, fb_all_current_dir_3 };
        fb_all_current_dir = (TextView) layout.findViewById(R.id.fb_all_current_dir);
        ok = (TextView) layout.findViewById(R.id.ok);
        cancel = (TextView) layout.findViewById(R.id.cancel);
        search = (ImageView) layout.findViewById(R.id.search);
        search.setVisibility(View.VISIBLE);
        search_layout = layout.findViewById(R.id.search_layout);
        back_layout = (LinearLayout) layout.findViewById(R.id.back_layout);
        search_edit = (CleanableEditText) layout.findViewById(R.id.search_edit);
        search_title = (TextView) layout.findViewById(R.id.search_title);
        search_result_listview = (RecyclerView) layout.findViewById(R.id.search_result_listview);
        // This local shadows the field, so mLayoutManager stays bound to the main list and scroll
        // saving never touches the search list.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        search_result_listview.setLayoutManager(mLayoutManager);
        searchFileBrowserAdapter = new FileBrowserAdapter(getActivity());
        searchFileBrowserAdapter.setMoboRecyclerViewListener(moboRecyclerViewListener);
        searchFileBrowserAdapter.setIsShowCheck(true);
        search_result_listview.setAdapter(searchFileBrowserAdapter);
        search_history_list = (ListView) layout.findViewById(R.id.search_history_list);
        searchHistoryAdapter = new StreamingHistoryAdapter(getActivity());
        searchHistoryAdapter.setSearchHistory(true);
        search_history_list.setAdapter(searchHistoryAdapter);
        // Binds the field's empty list for now; initHistoryData later swaps in the stored history.
        searchHistoryAdapter.setData(searchHistoryList);
        search_history_list.setOnItemClickListener(this);
        search_history_list.setDivider(null);
        search_edit.setCallBack(this);
        ok.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        search.setOnClickListener(onClickListener);
        fb_all_back.setOnClickListener(onClickListener);
        fb_all_current_dir_1.setOnClickListener(onClickListener);
        fb_all_current_dir_2.setOnClickListener(onClickListener);
        // Loads external storage as the first directory; currentPath is still null here, so the
        // same-path check cannot skip this call.
        initList(Environment.getExternalStorageDirectory().getAbsolutePath());
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        // Transparent background with a 6dp gap on the left and right of the dialog content.
        window.getDecorView().setPadding(Global.dip2px(getActivity(), 6), 0, Global.dip2px(getActivity(), 6), 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Anchored to the bottom and stretched to the full window in both directions.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        // Must run after searchHistoryAdapter exists, since it passes the loaded list to that
        // adapter.
        initHistoryData();
        isSerach = false;
        // Starts in browse mode, with the search panel hidden.
        changeView();
        return layout;
    }

    void initHistoryData() {
        // Loads the persisted history stored under the "data" and "all_file_history_list" names. A
        // null result becomes an empty list, so checkHistory and add never meet null.
        dataSaveLib = new DataSaveLib(getActivity(), "data", "all_file_history_list");
        searchHistoryList = (ArrayList<DataStreamingHistory>) dataSaveLib.getData();
        if (searchHistoryList == null) {
            searchHistoryList = new ArrayList<DataStreamingHistory>();
        }
        searchHistoryAdapter.setData(searchHistoryList);
    }

    void saveData() {
        // Writes the whole history list; handleMoreTextChanged calls this after each new entry.
        dataSaveLib.saveData(searchHistoryList);
    }

    /**
     * Applies isSerach to the views. Entering search starts afresh: the edit text is emptied, the
     * history is shown, the results are hidden and the old results are cleared. Leaving search
     * only swaps the panels back.
     */
    private void changeView() {
        if (isSerach) {
            back_layout.setVisibility(View.GONE);
            fb_all_list.setVisibility(View.GONE);
            search_layout.setVisibility(View.VISIBLE);
            search_result_listview.setVisibility(View.GONE);
            search_history_list.setVisibility(View.VISIBLE);
            search_edit.setHint(getString(R.string.search_hint));
            search_edit.setText("");
            search_title.setText(getResources().getString(R.string.search_history));
            searchfolderList.clear();
        } else {
            back_layout.setVisibility(View.VISIBLE);
            fb_all_list.setVisibility(View.VISIBLE);
            search_layout.setVisibility(View.GONE);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);// 统计页面
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        try {
            // Throws when the host activity does not implement OnFragmentInteractionListener, so
            // every host activity must implement it.
            mListener = (OnFragmentInteractionListener) act;
        } catch (ClassCastException e) {
            throw new RuntimeException(act.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated to
     * the activity and potentially other fragments contained in that activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * One listener for the breadcrumb, back, ok, cancel and search views, told apart by view
     * identity.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (fb_all_current_dir_1 == v || fb_all_current_dir_2 == v) {
                Object obj = v.getTag();
                if (obj != null) {
                    String curName = obj.toString();
                    // The root crumb's tag is "/", so tapping it never navigates.
                    if (curName != null && curName.equals("/")) {
                        return;
                    }
                    String currPath = "";
                    // With only the root in pathList there is no deeper crumb to rebuild a path
                    // for.
                    if (pathList.size() == 1) {
                        return;
                    }
                    // Joins segments up to the tapped name, adding "/" where one is missing. With
                    // pathList ["/", "storage", "emulated", "0"], the tag "emulated" gives "/" +
                    // "storage/" + "emulated" = "/storage/emulated". The loop stops at the first
                    // segment equal to the tag.
                    for (String name : pathList) {
                        if (name.equals(curName)) {
                            currPath += curName;
                            break;
                        }
                        currPath += name;
                        if (!name.endsWith("/")) {
                            currPath += "/";
                        }
                    }
                    initList(currPath);
                }
            } else if (v == fb_all_back) {
                // Does nothing at the root, before any path is set, or when currentPath is the
                // literal text "null".
                if (currentPath != null && !currentPath.equals("/") && !currentPath.equals("null")) {
                    backToParentDir();
                }
            } else if (v == ok) {

                // In search mode ok only returns to the browser; ticks made there stay in
                // LocalDataManager.
                if (isSerach) {
                    isSerach = false;
                    changeView();
                } else {
                    dismiss();
                }
            } else if (v == cancel) {
                // Passes the initFolderList snapshot to restoreData before leaving either mode, so
                // search cancel and browse cancel both call it.
                LocalDataManager.getInstance(getActivity()).restoreData(getActivity(), currentFolderList);
                if (isSerach) {
                    isSerach = false;
                    changeView();
                } else {
                    dismiss();
                }
            } else if (v == search) {
                isSerach = true;
                changeView();
            }
        }
    };

    /**
     * Callbacks from both FileBrowserAdapter instances.
     */
    FileBrowserAdapter.MoboRecyclerViewListener moboRecyclerViewListener = new FileBrowserAdapter.MoboRecyclerViewListener() {

        @Override
        public void onStateChanged(String path, boolean isSelected) {
            // A tick reaches LocalDataManager immediately, not when ok is pressed; ok only closes
            // the dialog.
            if (isSelected) {
                LocalDataManager.getInstance(getActivity()).addFolder(path);
            } else {
                LocalDataManager.getInstance(getActivity()).removeFolder(path);
            }
        }

        @Override
        public void onLoadFinished() {
            // Restores the position that initList saved when this directory was last left;
            // directories with no saved entry are not touched.
            if (scrolledXMap.containsKey(currentPath)) {
                Parcelable parcelable = scrolledXMap.get(currentPath);
                mLayoutManager.onRestoreInstanceState(parcelable);
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Taps do nothing in search mode; the lookup below reads the main adapter.
            if (!isSerach) {
                DataFileBrowser dataFileBrowser = (DataFileBrowser) fileBrowserAdapter.getItem(position);
                if (dataFileBrowser.isFolder) {
                    initList(dataFileBrowser.path);
                } else {
                    // Taps on non-media files are ignored. A media file opens ActivityPlayerNormal
                    // with its path under KEY_VIDEO_PATH.
                    if (LocalDecodeModelLib.getInstance(getActivity()).checkIsMedia(dataFileBrowser.path)) {
                        Intent intent = new Intent(getActivity(), ActivityPlayerNormal.class);
                        intent.putExtra("KEY_VIDEO_PATH", dataFileBrowser.path);
                        startActivity(intent);
                    }

                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In search mode, back acts as cancel, including its restoreData call. Otherwise it climbs
        // one directory. It returns false at the root or when no path is set, leaving the key to
        // the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSerach) {
                cancel.performClick();
                return true;
            }
            if (currentPath != null && !currentPath.equals("/") && !currentPath.equals("null")) {
                backToParentDir();
                return true;
            }
        }
        return false;
    }

    @Override
    public void handleMoreTextChanged(String content) {
        // Results are cleared first, so in the empty-text branch below the size is always 0: the
        // title becomes search_result and the adapter is given an empty list.
        searchfolderList.clear();
        // Falls back to external storage so doSearch has a directory to scan even before initList
        // has set one.
        if (currentPath == null || currentPath.equals("")) {
            currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        if (content == null || "".equals(content)) {

            if (searchfolderList != null) {
                if (searchfolderList.size() > 0) {
                    search_title.setText(String.format(getString(R.string.search_count), searchfolderList.size()));
                    FileBrowserSort sort = new FileBrowserSort();
                    sort.sortByName(searchfolderList);
                } else {
                    search_title.setText(getString(R.string.search_result));
                }
                searchFileBrowserAdapter.setData(searchfolderList);
            }
        } else {
            doSearch(content);
        }
        // Each distinct non-empty text this callback receives is appended to the history and saved
        // at once; checkHistory filters out empty text and repeats.
        if (!checkHistory(content)) {
            DataStreamingHistory data = new DataStreamingHistory();
            data.setUrl(content);
            searchHistoryList.add(data);
            searchHistoryAdapter.setData(searchHistoryList);
            saveData();
        }
    }

    private boolean checkHistory(String content) {
        // Returns true when content should not be recorded: it is null, empty, or already present
        // by an exact, case-sensitive match.
        if (content == null || content.equals("")) {
            return true;
        }
        for (DataStreamingHistory history : searchHistoryList) {
            if (history.getUrl().equals(content)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans only the direct children of currentPath, not subfolders. It keeps names containing
     * content regardless of case, so "mov" matches "Movies", then applies the same filters and
     * selection lookup as initList.
     */
    private void doSearch(String content) {
        searchfolderList = new ArrayList<DataFileBrowser>();
        // Shows the results and hides the history, even when the scan later finds nothing.
        search_result_listview.setVisibility(View.VISIBLE);
        search_history_list.setVisibility(View.GONE);
        {
            File file = new File(currentPath);
            if (file.isDirectory()) {
                File[] childrenArray = file.listFiles();
                // An unreadable directory moves the browsing list to its parent, as in initList.
                // The search results are then left as they were.
                if (childrenArray == null) {
                    backToParentDir();
                    return;
                }
                for (File f : childrenArray) {
                    String filePath = f.getAbsolutePath();
                    if (!f.getName().toLowerCase().contains(content.toLowerCase())) {// 忽略大小写
                        continue;
                    }
                    if (!dataSetting.isShowHidenFile() && f.isHidden()) {
                        continue;
                    }
                    if (f.isFile() && dataSetting.isJustShowMediaFile()) {
                        if (!LocalDecodeModelLib.getInstance(getActivity()).checkIsMedia(filePath)) {
                            continue;
                        }
                    }
                    DataFileBrowser dataFileBrowser = new DataFileBrowser();
                    dataFileBrowser.isFolder = f.isDirectory();
                    // Search hits record the scanned directory as their parent, just as initList
                    // records its path.
                    dataFileBrowser.parentPath = currentPath;
                    try {
                        // The canonical path resolves links and ".." segments, the same form
                        // initList looks up in getDataFolder; if it throws, the absolute path is
                        // used.
                        dataFileBrowser.path = f.getCanonicalPath();
                    } catch (Exception e) {
                        dataFileBrowser.path = f.getAbsolutePath();
                    }
                    dataFileBrowser.name = f.getName();
                    dataFileBrowser.size = f.length();
                    // A path already held by LocalDataManager starts ticked and carries that
                    // folder's hidden flag.
                    DataFolder dataFolder = LocalDataManager.getInstance(getActivity()).getDataFolder(
                            dataFileBrowser.path);
                    if (dataFolder != null) {
                        dataFileBrowser.isSelect = true;
                        if (dataFolder.isHiden()) {
                            dataFileBrowser.isHiden = true;
                        }
                    }
                    if (f.isDirectory()) {
                        String[] childrenPathArray = f.list();
                        // A subfolder whose names cannot be listed shows a count of "0".
                        dataFileBrowser.childrenNum = childrenPathArray == null ? "0" : ("" + childrenPathArray.length);
                    }
                    searchfolderList.add(dataFileBrowser);
                }
            }
        }
        if (searchfolderList != null) {
            // With zero hits the plain result title is shown; otherwise the hit count fills
            // search_count and the hits are sorted by name.
            if (searchfolderList.size() > 0) {
                search_title.setText(String.format(getString(R.string.search_count), searchfolderList.size()));
                FileBrowserSort sort = new FileBrowserSort();
                sort.sortByName(searchfolderList);
            } else {
                search_title.setText(getString(R.string.search_result));
            }
            searchFileBrowserAdapter.setData(searchfolderList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a history entry puts its text into the edit box and searches with it directly;
        // empty entries skip the search.
        searchfolderList.clear();
        String content = searchHistoryList.get(position).getUrl();
        search_edit.setText(content);
        // Same fallback as in handleMoreTextChanged, so doSearch always has a directory to scan.
        if (currentPath == null || currentPath.equals("")) {
            currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        if (content != null && !"".equals(content)) {
            doSearch(content);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        refresh();
        // The listener is told only after the dialog itself has been dismissed.
        if (dismissListener != null) {
            dismissListener.OnDismiss();
        }
    }

    public interface OnDismissListener {
        public void OnDismiss();
    }

    /**
     * Optional; dismiss calls it only when it has been set.
     */
    OnDismissListener dismissListener;

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    void initPathView() {
        // Segments are rebuilt from scratch on every navigation, so stale names never remain in
        // pathList.
        pathList.clear();
        // At the root pathList stays empty, and "/" appears in both the full-path view and the
        // first crumb.
        if (currentPath.equals("/")) {
            fb_all_current_dir.setText(currentPath);
            fb_all_current_dir_1.setText(currentPath);
            fb_all_current_dir_2.setText("");
            fb_all_current_dir_3.setText("");
        } else {
            pathList.add("/");
            // Drops the leading slash and any trailing one so split yields only names:
            // "/storage/emulated/0/" becomes storage, emulated and 0.
            String tmpPath = currentPath.substring(1);
            if (tmpPath.endsWith("/")) {
                tmpPath = tmpPath.substring(0, tmpPath.length() - 1);
            }
            String[] nameArray = tmpPath.split("/");
            for (String name : nameArray) {
                pathList.add(name);
            }
            // Deep paths show "..." and then the last two names. For ["/", "storage", "emulated",
            // "0"], crumb 1 shows "..." tagged "storage", crumb 2 shows "emulated >" tagged
            // "emulated", and crumb 3 shows "0".
            if (pathList.size() > 3) {
                fb_all_current_dir_1.setText(Html.fromHtml("<u>" + "..." + "</u>" + " > "));
                fb_all_current_dir_2.setText(Html.fromHtml("<u>" + pathList.get(pathList.size() - 2) + "</u>" + " > "));
                fb_all_current_dir_3.setText(pathList.get(pathList.size() - 1));
                fb_all_current_dir_1.setTag(pathList.get(pathList.size() - 3));
                fb_all_current_dir_2.setTag(pathList.get(pathList.size() - 2));
                fb_all_current_dir_3.setTag(pathList.get(pathList.size() - 1));
            } else {
                // Shallow paths fill the crumbs from the left after blanking the last two. For
                // "/storage", crumb 1 shows an underlined "/ >" tagged "/", and crumb 2 shows
                // "storage".
                fb_all_current_dir_2.setTag("");
                fb_all_current_dir_3.setTag("");
                fb_all_current_dir_2.setText("");
                fb_all_current_dir_3.setText("");
                for (int i = 0; i < pathList.size(); i++) {
                    if (i < pathList.size() - 1) {
                        fb_all_current_array[i].setText(Html.fromHtml("<u>" + pathList.get(i) + "</u>" + " > "));
                    } else {
                        fb_all_current_array[i].setText(pathList.get(i));
                    }
                    fb_all_current_array[i].setTag(pathList.get(i));
                }
            }
            // Builds the full text; for example, "/storage/emulated" becomes "/ > storage >
            // emulated".
            String current_dir = tmpPath;
            if (tmpPath.contains("/")) {
                current_dir = tmpPath.replace("/", " > ");
            }
            current_dir = "/ > " + current_dir;
            fb_all_current_dir.setText(current_dir);
        }
    }

    void initList(String path) {
        // A null path and the path already shown are ignored, which also keeps backToParentDir at
        // the root from looping.
        if (path == null) {
            return;
        }
        if (currentPath != null && path.equals(currentPath)) {
            return;
        }
        // Scroll state is saved only when the list shows more than one row, and it is saved under
        // the path being left, before currentPath moves on.
        if (currentPath != null && fb_all_list.getChildCount() > 1) {
            scrolledXMap.put(currentPath, mLayoutManager.onSaveInstanceState());
        }
        // currentPath is set before listing; backToParentDir below depends on this to find the
        // parent of an unreadable path.
        currentPath = path;
        initPathView();
        ArrayList<DataFileBrowser> fileBrowserArrayList = new ArrayList<DataFileBrowser>();
        File file = new File(path);
        if (file.isDirectory()) {
            File[] childrenArray = file.listFiles();
            // When the directory cannot be listed, its parent is loaded instead: a tapped folder
            // leaves the browser where it was, and going up moves on to the next folder that can
            // be listed.
            if (childrenArray == null) {
                backToParentDir();
                return;
            }
            for (File f : childrenArray) {
                String filePath = f.getAbsolutePath();

                // Hidden entries are kept only when the setting allows them; with media-only on,
                // non-media files are dropped, while folders always pass.
                if (!dataSetting.isShowHidenFile() && f.isHidden()) {
                    continue;
                }
                if (f.isFile() && dataSetting.isJustShowMediaFile()) {
                    if (!LocalDecodeModelLib.getInstance(getActivity()).checkIsMedia(filePath)) {
                        continue;
                    }
                }
                DataFileBrowser dataFileBrowser = new DataFileBrowser();
                dataFileBrowser.isFolder = f.isDirectory();
                dataFileBrowser.parentPath = path;
                try {
                    dataFileBrowser.path = f.getCanonicalPath();
                } catch (Exception e) {
                    dataFileBrowser.path = f.getAbsolutePath();
                }
                dataFileBrowser.name = f.getName();
                dataFileBrowser.size = f.length();
                DataFolder dataFolder = LocalDataManager.getInstance(getActivity()).getDataFolder(dataFileBrowser.path);
                if (dataFolder != null) {
                    dataFileBrowser.isSelect = true;
                    if (dataFolder.isHiden()) {
                        dataFileBrowser.isHiden = true;
                    }
                }
                if (f.isDirectory()) {
                    String[] childrenPathArray = f.list();
                    dataFileBrowser.childrenNum = childrenPathArray == null ? "0" : ("" + childrenPathArray.length);
                }
                fileBrowserArrayList.add(dataFileBrowser);
            }
            // The list is sorted by name before it replaces the adapter's data.
            FileBrowserSort sort = new FileBrowserSort();
            sort.sortByName(fileBrowserArrayList);
            fileBrowserAdapter.setData(fileBrowserArrayList);
        }
    }

    void backToParentDir() {
        // Loads the parent of currentPath. At "/" getParent returns null, so initList leaves
        // everything as it is.
        File file = new File(currentPath);
        initList(file.getParent());
    }

    public void refresh() {
        if (currentPath != null) {
            initList(currentPath);
        }
    }

    public void initFolderList() {
        // Clears the previous snapshot, then stores the clone() of each DataFolder from
        // LocalDataManager's list; cancel passes this list to restoreData.
        if (currentFolderList != null && currentFolderList.size() > 0) {
            currentFolderList.clear();
        }
        CopyOnWriteArrayList<DataFolder> folderList = LocalDataManager.getInstance(getActivity()).getFolderList();
        for (DataFolder folder : folderList) {
            currentFolderList.add((DataFolder) folder.clone());
        }
    }
}
