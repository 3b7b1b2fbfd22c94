/*
 * Filters the videos held by LocalDataManager by file name as the user types, and opens the player
 * for a tapped result. The CleanableEditText reports each text change to handleMoreTextChanged,
 * which rebuilds videoArrayList from folderList and hands it to the list adapter. onItemClick
 * reads the chosen item back from that adapter. initViews runs before the folder list is fetched,
 * so the adapter exists before any search can happen.
 */
package com.talrolio.android.nil.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.ui.adapter.LocalVideoListAdapter;
import com.talrolio.android.nil.ui.view.CleanableEditText;
import com.talrolio.moboplayer_release.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchActivity extends BaseActivity implements View.OnClickListener, CleanableEditText.TextWatcherCallBack, AdapterView.OnItemClickListener {
    CleanableEditText search_edit;
    ImageView back;
    LocalDataManager localDataManager;
    /**
     * Replaced in onCreate by the manager's list; being copy-on-write, iterating it in
     * handleMoreTextChanged walks a snapshot, so a concurrent change cannot throw
     * ConcurrentModificationException.
     */
    CopyOnWriteArrayList<DataFolder> folderList = new CopyOnWriteArrayList<DataFolder>();
    LocalVideoListAdapter localVideoListAdapter;
    ListView search_result_listview;
    /**
     * Reused for every query: cleared, refilled and passed to the adapter each time.
     */
    ArrayList<DataVideo> videoArrayList = new ArrayList<DataVideo>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        localDataManager = LocalDataManager.getInstance(this);
        folderList = localDataManager.getFolderList();
        // With no folder list there is nothing to search, so the screen closes at once.
        if (folderList == null) {
            finish();
        }
    }

    void initViews() {
        setContentView(R.layout.activity_search);
        findViewById(R.id.title).setVisibility(View.GONE);
        findViewById(R.id.search).setVisibility(View.GONE);
        findViewById(R.id.menu).setVisibility(View.GONE);
        search_edit = (CleanableEditText) findViewById(R.id.search_edit);
        back = (ImageView) findViewById(R.id.back);
        search_result_listview = (ListView) findViewById(R.id.search_result_listview);
        back.setOnClickListener(this);
        search_edit.setCallBack(this);
        back.setVisibility(View.VISIBLE);
        search_edit.setVisibility(View.VISIBLE);
        localVideoListAdapter = new LocalVideoListAdapter(this);
        search_result_listview.setAdapter(localVideoListAdapter);
        search_result_listview.setOnItemClickListener(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Only the back button is registered with this listener; the soft keyboard is hidden before
     * the screen closes.
     */
    public void onClick(View v) {
        closeKeybord(search_edit, this);
        finish();
    }

    /**
     * Matching is a case-sensitive substring test, e.g. "cat" matches "concat.mp4" but not
     * "Cat.mp4". A null or empty query still updates the adapter with the cleared list, so no
     * results show.
     */
    public void handleMoreTextChanged(String content) {
        videoArrayList.clear();
        if (content != null && !"".equals(content)) {
            for (DataFolder folder : folderList) {
                ArrayList<DataVideo> videoList = folder.getVideoList();
                for (DataVideo video : videoList) {
                    if (video.fileName.contains(content)) {
                        videoArrayList.add(video);
                    }
                }
            }
        }
        localVideoListAdapter.setData(videoArrayList);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ActivityPlayerNormal.class);
        // The player gets only the file's full path under KEY_VIDEO_PATH; position indexes the
        // adapter's current data, the last search result.
        intent.putExtra("KEY_VIDEO_PATH", localVideoListAdapter.getItem(position).filefullpath);
        startActivity(intent);
    }


    /**
     * Hides the soft keyboard tied to mEditText's window; flag 0 asks for no extra hide
     * conditions.
     */
    public static void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
