/*
 * BtDataManager owns the task list, and refresh reads the downloading and finished lists from it.
 * Changes reach BtDownloadService as start-service intents carrying a command and a BtData. A
 * separate bound connection registers this activity as the service's callback, so each service
 * event triggers a refresh. The binding lasts from onCreate to onDestroy, and the callback is
 * cleared before unbinding.
 */
package com.talrolio.android.nil.sec.BtDownload;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.se_bastiaan.torrentstream.StreamStatus;
import com.github.se_bastiaan.torrentstream.Torrent;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.moboplayer_release.R;

/**
 * BT download tasks: the downloading and the finished lists, kept up to date by
 * BtDownloadService. A source this screen is opened with (a magnet link or torrent URL as the
 * intent's data) is registered and created as a task. A row's menu (BottomMenuActivity, request
 * 112) returns the command to send for its task. BtDownloadService saves the task list whenever a
 * task changes; this screen saves it as it leaves, with the progress made.
 */
public class BtDownloadActivity extends BaseActivity implements BtDownloadService.BtServiceCallBack {

    /**
     * Extra key under which the row menu returns the chosen task.
     */
    public static final String data_key = "data_key";

    ListView bt_downloading_list, bt_finished_list;
    BtDownloadAdapter downloadingAdapter, finishedAdapter;
    BtDataManager btDataManager;
    BtDownloadService btDownloadService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_download);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.bt_download_title));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_downloading_list = (ListView) findViewById(R.id.bt_downloading_list);
        bt_finished_list = (ListView) findViewById(R.id.bt_finished_list);
        downloadingAdapter = new BtDownloadAdapter(this, true);
        finishedAdapter = new BtDownloadAdapter(this, false);
        bt_downloading_list.setAdapter(downloadingAdapter);
        bt_finished_list.setAdapter(finishedAdapter);

        btDataManager = BtDataManager.getInstance(this);
        bindService(new Intent(this, BtDownloadService.class), serviceConnection, BIND_AUTO_CREATE);
        // Shows the stored lists at once, before the service connection arrives.
        refresh();
        // Only on first creation, so rotating the screen does not add the same source a second
        // time.
        if (savedInstanceState == null && getIntent().getDataString() != null) {
            addTask(getIntent().getDataString());
        }
    }

    void addTask(String sourceUrl) {
        // createData registers the source with the manager and returns its BtData. That object
        // goes to the service in the create command, and refresh then shows the new row.
        BtData data = btDataManager.createData(sourceUrl);
        sendCommand(BtDownloadService.command_create_task, data);
        refresh();
    }

    void sendCommand(String command, BtData data) {
        Intent intent = new Intent(this, BtDownloadService.class);
        intent.putExtra(BtDownloadService.data_key_command, command);
        intent.putExtra(BtDownloadService.data_key_bt_data, data);
        // startService delivers the command even before the binding connects, and it leaves the
        // service started after this screen goes away.
        startService(intent);
    }

    void refresh() {
        downloadingAdapter.setData(btDataManager.getDownloadingBtDataList());
        finishedAdapter.setData(btDataManager.getFinishedBtDataList());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Ignores other requests, cancelled menus and results without an intent.
        if (requestCode == 112 && resultCode == RESULT_OK && intent != null) {
            BtData chosen = (BtData) intent.getSerializableExtra(data_key);
            String command = intent.getStringExtra(BtDownloadService.data_key_command);
            // The returned task is a deserialized copy, so the manager's own instance is looked up
            // by source URL and sent instead. A source the manager no longer has is ignored.
            BtData data = chosen == null ? null : btDataManager.getBtData(chosen.sourceUrl);
            if (data != null && command != null) {
                // Only the delete choice is taken from the copy; status and progress stay as the
                // manager holds them.
                data.deleteWithFile = chosen.deleteWithFile;
                sendCommand(command, data);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause, so progress shown while the screen was open survives the process
        // ending.
        btDataManager.saveData();
    }

    @Override
    protected void onDestroy() {
        if (btDownloadService != null) {
            // Cleared before unbinding so the service stops calling back into a destroyed
            // activity.
            btDownloadService.setBtServiceCallBack(null);
        }
        unbindService(serviceConnection);
        super.onDestroy();
    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            btDownloadService = ((BtDownloadService.BtDownloadBinder) service).getService();
            // Refreshing on connect picks up changes made between creation and binding.
            btDownloadService.setBtServiceCallBack(BtDownloadActivity.this);
            refresh();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the local reference is dropped here; onDestroy checks it before clearing the
            // callback.
            btDownloadService = null;
        }
    };

    @Override
    public void onTaskAdded(BtData data) {
        // Every service event reloads both lists whole from the manager rather than patching one
        // row.
        refresh();
    }

    @Override
    public void onDownloadStarted(Torrent torrent) {
        refresh();
    }

    @Override
    public void onDownloadPrepared(Torrent torrent) {
        refresh();
    }

    @Override
    public void onDownloadFinished(Torrent torrent) {
        refresh();
    }

    @Override
    public void onDownloadProgress(Torrent torrent, StreamStatus status) {
        refresh();
    }

    @Override
    public void onDownloadError(Torrent torrent, Exception e) {
        refresh();
    }

    @Override
    public void onDownloadStopped() {
        refresh();
    }

    @Override
    public void onDownloadPaused(BtData data) {
        refresh();
    }

    @Override
    public void onDownloadResumed(BtData data) {
        refresh();
    }

    @Override
    public void onDownloadDeleted(BtData data) {
        refresh();
    }

    @Override
    public void onSavedData(Torrent torrent, byte[] data) {
    }
}
