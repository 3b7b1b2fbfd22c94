/*
 * Lists locally stored videos and opens the player on the tapped one. onCreate sets up shared
 * globals and builds a quick-mode LocalVideoScanLib that is given mHandler. If the
 * LocalDataManager already holds folders, onCreate replays them through mHandler at once;
 * otherwise it starts a scan. mHandler copies each folder's videos into the adapter. A tap finds
 * the video's folder and starts ActivityPlayerNormal with that folder's list and a start index.
 * The file browser, opened with request code 111, can trigger a rescan when it reports changed
 * data.
 */
package com.talrolio.android.nil.sec.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.lib.LocalVideoScanLib;
import com.talrolio.android.nil.sec.ui.adapter.TestLocalVideoAdapter;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.MainActivity;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class TestMainActivity extends AppCompatActivity {

    ListView listView;

    /**
     * Created in onCreate with mHandler, so messages the scan library sends come back to
     * handleMessage. The same instance is reused for every rescan.
     */
    LocalVideoScanLib mLocalVideoScanLib = null;
    MoboVideoView mMoboVideoView = null;
    TestLocalVideoAdapter testLocalVideoAdapter;

    /**
     * Built while the activity is constructed on the main thread, so it binds to the main looper
     * and handleMessage may touch the adapter and show toasts.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg_scan_finished is the code onCreate posts when stored folder data already exists; every
                // folder's video list is then handed to the adapter in getFolderList order.
                case LocalVideoScanLib.msg_scan_finished:
                    Toast.makeText(TestMainActivity.this, "扫描完成", Toast.LENGTH_LONG).show();
                    // sendEmptyMessage only queues the message, so the adapter set in onCreate
                    // already exists when this runs. Each addData call receives one folder's video
                    // list.
                    CopyOnWriteArrayList<DataFolder> folderList = LocalDataManager.getInstance(TestMainActivity.this).getFolderList();
                    for (DataFolder item : folderList) {
                        testLocalVideoAdapter.addData(item.getVideoList());
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These three init calls come first so that what they set up exists before the scan
        // library, the video view and the adapters are built.
        Global.initSize(this);
        MediaLibrary.init(TestMainActivity.this);
        GlobalUtils.initVariables(TestMainActivity.this);

        mLocalVideoScanLib = new LocalVideoScanLib(TestMainActivity.this, mHandler, LocalVideoScanLib.scan_type_quick);
        mMoboVideoView = new MoboVideoView(TestMainActivity.this, null);
        // Native libraries are loaded before any scan starts. The same view is attached to the
        // scan library on both scan paths.
        mMoboVideoView.loadNativeLibs();

        setContentView(R.layout.test_main_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        listView = (ListView) findViewById(R.id.list_view);

        testLocalVideoAdapter = new TestLocalVideoAdapter(TestMainActivity.this);
        listView.setAdapter(testLocalVideoAdapter);

        listView.setOnItemClickListener(mOnItemClickListener);


        // True only when the manager holds zero folders. Any stored folder means the cached data
        // is shown instead of scanning.
        boolean isFirstTime = LocalDataManager.getInstance(TestMainActivity.this).getFolderList().size() > 0 ? false : true;

        if (!isFirstTime) {
            mHandler.sendEmptyMessage(LocalVideoScanLib.msg_scan_finished);
        } else {
            mLocalVideoScanLib.setMoboVideoView(mMoboVideoView);
            mLocalVideoScanLib.start();
        }
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Expects the row view's tag to hold a DataVideo. The folder key is the path up to its
            // last slash, e.g. "/sdcard/Movies/a.mp4" gives "/sdcard/Movies".
            DataVideo dataVideo = (DataVideo) view.getTag();
            ArrayList<DataVideo> dataVideos = new ArrayList<DataVideo>();
            int index = 0;
            dataVideos.addAll(LocalDataManager.getInstance(TestMainActivity.this).getDataFolder(dataVideo.filefullpath.substring(0, dataVideo.filefullpath.lastIndexOf("/"))).getVideoList());
            // Matches by toString. If nothing matches, index stays 0 and playback starts at the
            // folder's first video.
            for (DataVideo tmpData : dataVideos) {
                if (tmpData.toString().equals(dataVideo.toString())) {
                    index = dataVideos.indexOf(tmpData);
                }
            }
            playVideo(dataVideos, index);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, handing this activity to the manager's saveAndExit step.
        LocalDataManager.getInstance(TestMainActivity.this).saveAndExit(TestMainActivity.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_more, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.streaming) {
            Intent intent_streaming = new Intent(TestMainActivity.this, ActivityStreaming.class);
            startActivity(intent_streaming);
        } else if (item.getItemId() == R.id.file_browser) {
            Intent intent_file_browser = new Intent(TestMainActivity.this, ActivityFileBrowser.class);
            // 111 is the request code that onActivityResult checks for the browser's answer.
            startActivityForResult(intent_file_browser, 111);

        } else if (item.getItemId() == R.id.main_frame) {
            Intent intent_MainActivity = new Intent(TestMainActivity.this, MainActivity.class);
            startActivity(intent_MainActivity);
        }
        // Returns the superclass result for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 111:
                // data is null when the browser finishes without setting a result intent. A
                // missing extra reads as false, so no rescan happens.
                if (data != null) {
                    boolean isDataChanged = data.getBooleanExtra("INTENT_KEY_DATA_CHANGED", false);
                    if (isDataChanged) {      //数据变换重新扫描
                        mLocalVideoScanLib.setMoboVideoView(mMoboVideoView);
                        mLocalVideoScanLib.start();
                    }
                }
                break;
        }
    }

    void playVideo(ArrayList<DataVideo> dataVideos, int index) {
        Intent intent = new Intent(TestMainActivity.this, ActivityPlayerNormal.class);
        // The player receives the whole folder list and the start position under these two keys.
        intent.putExtra("KEY_VIDEO_ARRAYLIST", dataVideos);
        intent.putExtra("KEY_VIDEO_LIST_INDEX", index);
        startActivity(intent);
    }
}
