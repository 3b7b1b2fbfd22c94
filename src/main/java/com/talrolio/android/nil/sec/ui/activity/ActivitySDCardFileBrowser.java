/*
 * Lets the user browse the device's file tree from a path passed in the launching Intent. It lists
 * folders plus only the files that match the requested open type. A chosen file is either returned
 * as the activity result under a key that depends on the open type or, in all-files mode, opened
 * in the player if it is media. onCreate reads the type and path, then initViews builds the
 * toolbar and list before initData resolves the starting folder and fills it. currentParent and
 * currentFiles hold the shown folder and its filtered, name-sorted entries, and array_index
 * records tapped positions while descending. The back key, the back text and the navigation arrow
 * all lead to returnPreviousPath or finishAndSetResult.
 */
package com.talrolio.android.nil.sec.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.DataFileBrowser;
import com.talrolio.android.nil.sec.ui.adapter.FileBrowserAdapter;
import com.talrolio.android.nil.ui.activity.BaseAppCompatActivity;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ActivitySDCardFileBrowser extends BaseAppCompatActivity implements
        View.OnClickListener {

    public static final String RESULT_KEY_BITTORRENT = "RESULT_KEY_BITTORRENT";
    public static final String RESULT_KEY_LRC="RESULT_KEY_LRC";
    public static final String RESULT_KEY_SUBTITLE="subtitlePath";
    public static final String OPEN_PATH_DATA_KEY = "OPEN_PATH_DATA_KEY";
    public static final String OPEN_TYPE_DATA_KEY = "OPEN_TYPE_DATA_KEY";
    /**
     * Open types read from OPEN_TYPE_DATA_KEY; findDstFiles uses them to decide which files are
     * listed, and onCreate uses them to choose the result key.
     */
    public static final int open_type_subtitle = 0;
    public static final int open_type_bittorrent = 1;
    public static final int open_type_all_file = 2;
    public static final int open_type_lrc=3;
    /**
     * Result code handed to setResult on every finish, including the cancel paths that return an
     * empty path.
     */
    public static int SUBTITLE_FILE_PATH = 0;

    Toolbar toolbar;
    ActionBar actionBar = null;
    LinearLayoutManager mLayoutManager = null;
    TextView fb_all_back;
    RecyclerView lvFiles;
    TextView fb_all_current_dir;
    FileBrowserAdapter fileBrowserAdapter;
    /**
     * Stack of list positions tapped when entering subfolders, one per level descended;
     * returnPreviousPath pops the last one when going up.
     */
    ArrayList<Integer> array_index = new ArrayList<>();

    /**
     * 当前进入的路径
     */
    File currentParent;

    /**
     * 当前路径下的所有文件
     */
    File[] currentFiles;

    /**
     * Stays open_type_subtitle when the Intent carries no type.
     */
    int openType = 0;
    String resultDataKey = RESULT_KEY_SUBTITLE;

    String openedPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openType = getIntent().getIntExtra(OPEN_TYPE_DATA_KEY, 0);
        openedPath = getIntent().getStringExtra(OPEN_PATH_DATA_KEY);

        // Only bittorrent gets its own key: all_file keeps the default subtitle key, lrc sets the
        // subtitle key explicitly, and unknown values also keep the default.
        if (openType == open_type_subtitle) {
            resultDataKey = RESULT_KEY_SUBTITLE;
        } else if (openType == open_type_bittorrent) {
            resultDataKey = RESULT_KEY_BITTORRENT;
        } else if (open_type_all_file==openType){

        }else if (open_type_lrc==openType){
            resultDataKey=RESULT_KEY_SUBTITLE;
        }
        // initViews must run first because initData fills the adapter and the current-directory
        // TextView created there.
        initViews();
        initData();
    }

    void initViews() {
        setContentView(R.layout.activity_sdcard_file_browser);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);// setSupportActionBar是AppCompat库里面的函数，setActionBar不是。
        actionBar = getSupportActionBar();
        toolbar.setNavigationIcon(R.drawable.list_meun_btn_back);
        toolbar.setTitle(getString(R.string.dialog_browser_local_subtitle));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow cancels browsing by returning an empty path under
                // resultDataKey.
                finishAndSetResult("");
            }
        });
        fb_all_back = (TextView) findViewById(R.id.fb_all_back);
        fb_all_back.setOnClickListener(this);
        fb_all_current_dir = (TextView) findViewById(R.id.fb_all_current_dir_1);
        lvFiles = (RecyclerView) findViewById(R.id.fb_all_list);
        mLayoutManager = new LinearLayoutManager(this);
        lvFiles.setLayoutManager(mLayoutManager);
        lvFiles.setNestedScrollingEnabled(false);
        fileBrowserAdapter = new FileBrowserAdapter(this);
        fileBrowserAdapter.setMoboRecyclerViewListener(moboRecyclerViewListener);
        fileBrowserAdapter.setIsShowCheck(false);
        lvFiles.setAdapter(fileBrowserAdapter);
    }

    /**
     * Starts at the given path, or at its parent when it names a file, e.g. "/sdcard/Movies/a.mkv"
     * opens "/sdcard/Movies"; a null, empty or missing path falls back to external storage.
     */
    void initData() {
        File root = null;
        if (openedPath != null && !"".equals(openedPath)) {
            root = new File(openedPath);
        }
        if (root == null || !root.exists()) {
            root = Environment.getExternalStorageDirectory();
        } else {
            if (root.isFile()) {
                root = root.getParentFile();
            }
        }

        // getParentFile returns null when the path has no parent part; then below Android N the
        // parent of the system root directory, i.e. "/", is used instead.
        if (root == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                root = Environment.getExternalStorageDirectory();
            } else {
                root = Environment.getRootDirectory().getParentFile();
            }
        }
        if (root.exists()) {
            currentParent = root;
            // If the folder cannot be listed, currentParent is still set but currentFiles stays
            // null and the list stays empty, so going back still works.
            if (root.listFiles() != null) {
                currentFiles = findDstFiles(root.listFiles());

                inflateListView(currentFiles, 0);
            }
        }
    }

    FileBrowserAdapter.MoboRecyclerViewListener moboRecyclerViewListener = new FileBrowserAdapter.MoboRecyclerViewListener() {
        @Override
        public void onStateChanged(String videoPath, boolean isUserVideo) {

        }

        @Override
        public void onLoadFinished() {

        }

        @Override
        public void onItemClick(View view, int position) {
            // A folder is entered only if it can be listed; an unreadable folder is ignored and
            // nothing is pushed onto array_index.
            if (!currentFiles[position].isFile()) {// 如果选中的是一个文件夹
                File[] tem = currentFiles[position].listFiles();
                if (tem != null) {
                    // The position is pushed before currentFiles is replaced so returnPreviousPath
                    // can pop it when coming back up.
                    array_index.add(position);
                    currentParent = currentFiles[position];
                    currentFiles = findDstFiles(tem);
                    inflateListView(currentFiles, 0);
                }
            } else {// 如果选中的是一个文件
                // In all-file mode a file opens in the player only if the decode library reports
                // it as media, and the browser stays open; other modes return the absolute path
                // and close.
                if (open_type_all_file == openType) {
                    if (LocalDecodeModelLib.getInstance(ActivitySDCardFileBrowser.this).checkIsMedia(currentFiles[position].getAbsolutePath())) {
                        Intent intent=new Intent(ActivitySDCardFileBrowser.this, ActivityPlayerNormal.class);
                        intent.putExtra("KEY_VIDEO_PATH",currentFiles[position].getAbsolutePath());
                        intent.putExtra("KEY_VIDEO_PLAY_FROM_START",true);
                        startActivity(intent);
                    }
                } else {
                    finishAndSetResult(currentFiles[position].getAbsolutePath());
                }
            }
        }
    };

    /**
     * @param items
     * @param position 返回上一级时为之前点击的位置，否则为0（当前未使用）
     */
    private void inflateListView(File[] items, int position) {
        ArrayList<String> lstName = new ArrayList<String>();
        ArrayList<DataFileBrowser> fileBrowserArrayList = new ArrayList<>();
        // Builds one DataFileBrowser row per entry, in the order findDstFiles produced.
        for (int i = 0; i < items.length; i++) {
            DataFileBrowser dataFileBrowser = new DataFileBrowser();
            dataFileBrowser.path = items[i].getAbsolutePath();
            dataFileBrowser.name = items[i].getName();
            if (items[i].isDirectory()) {
                dataFileBrowser.isFolder = true;
            } else {
                dataFileBrowser.isFolder = false;
            }

            File myFile = new File(items[i].getAbsolutePath());
            long modTime = myFile.lastModified();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Holds the last-modified time as yyyy-MM-dd text, using a new formatter for each
            // entry.
            dataFileBrowser.childrenNum = dateFormat.format(new Date(modTime));

            // java.io.File leaves length() unspecified for directories, so folder rows carry
            // whatever value it returns.
            dataFileBrowser.size = myFile.length();
            fileBrowserArrayList.add(dataFileBrowser);
        }

        // The adapter is updated unless the RecyclerView is both scrolling and computing layout;
        // in that case the rows keep the earlier data while the header path below still changes.
        if (lvFiles.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !lvFiles.isComputingLayout()) {
            fileBrowserAdapter.setData(fileBrowserArrayList);
        }

        try {
            // The canonical path resolves "..", so the header shows the real location; if it
            // fails, only the header update is skipped.
            fb_all_current_dir.setText(currentParent.getCanonicalPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 一个文件比较器，按文件名忽略大小写比较
     *
     */
    class FileComparator implements Comparator<File> {

        /**
         * Pairs with a null entry compare equal, so the stable sort leaves them where they were;
         * otherwise names compare case-insensitively, e.g. "b.srt" sorts before "C.srt".
         */
        @Override
        public int compare(File object1, File object2) {
            int result = 0;
            if (object1 != null && object2 != null) {
                String name1 = object1.getName();
                String name2 = object2.getName();

                result = name1.compareToIgnoreCase(name2);
            }
            return result;
        }

    }

    /**
     * 在一个文件列表中找到目标文件：保留所有目录，文件按打开类型过滤，结果按名称排序
     *
     * @param files 原始文件列表
     * @return 目标文件列表
     */
    public File[] findDstFiles(File[] files) {
        // Folders are always kept so the user can navigate; files are kept by name suffix
        // according to openType, and entries that are neither file nor folder are dropped.
        ArrayList<File> temList = new ArrayList<File>();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                if (openType == open_type_subtitle) {
                    // The suffix check is case-sensitive: "a.srt" is kept, "a.SRT" is not.
                    if (files[i].getName().endsWith(".srt") || files[i].getName().endsWith(".smi") || files[i].getName().endsWith(".ssa") || files[i].getName().endsWith(".ass")) {
                        temList.add(files[i]);
                    }
                } else if (openType == open_type_bittorrent) {
                    if (files[i].getName().endsWith(".torrent")) {
                        temList.add(files[i]);
                    }
                } else if (open_type_all_file == openType) {
                    if (!files[i].getName().endsWith(".mobo.data")) {
                        temList.add(files[i]);
                    }
                } else if (open_type_lrc==openType) {
                    if (files[i].getName().endsWith(".lrc")) {
                        temList.add(files[i]);
                    }
                }
            } else if (files[i].isDirectory()) {
                temList.add(files[i]);
            }
        }
        // Folders and files are sorted together by name, so folders are not grouped first.
        Collections.sort(temList, new FileComparator());
        File[] resArray = new File[temList.size()];
        for (int i = 0; i < temList.size(); i++) {
            resArray[i] = temList.get(i);
        }
        return resArray;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        // The back key climbs one folder instead of closing; the activity closes only at the root,
        // through returnPreviousPath.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnPreviousPath();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    @Override
    public void onClick(View v) {
        if (v == fb_all_back) {
            returnPreviousPath();
        }
    }

    /**
     * The Intent only carries the result for setResult; the path, or an empty string on cancel,
     * goes under resultDataKey.
     */
    void finishAndSetResult(String result) {
        Intent data = new Intent(ActivitySDCardFileBrowser.this, ActivityPlayerNormal.class);
        Bundle extras = new Bundle();
        extras.putString(resultDataKey, result);
        data.putExtras(extras);
        setResult(SUBTITLE_FILE_PATH, data);
        finish();
    }

    /**
     * 返回上一个文件路径
     */
    void returnPreviousPath() {
        // Any exception, such as a failing getCanonicalPath, leaves the current folder shown and
        // does not close the activity.
        try {
            if (!currentParent.getCanonicalPath().equals(File.separator)) {// 如果不是虚拟的根目录
                currentParent = currentParent.getParentFile();
                File[] tem = currentParent.listFiles();
                // An unreadable parent folder is shown as an empty list instead of stopping the
                // climb.
                currentFiles = tem != null ? findDstFiles(tem) : new File[0];
                int index = 0;
                // When browsing started below the root, the stack empties before the root is
                // reached, so later climbs use 0.
                if (array_index != null && array_index.size() > 0) {
                    index = array_index.get(array_index.size() - 1);
                    array_index.remove(array_index.size() - 1);
                }
                inflateListView(currentFiles, index);
            } else {// 如果是虚拟的根目录
                finishAndSetResult("");
            }
        } catch (Exception e) {
        }
    }

}
