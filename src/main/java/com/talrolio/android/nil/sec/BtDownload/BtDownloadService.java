/*
 * Runs the BitTorrent downloads in the background. Commands arrive as Intents carrying a command
 * string and a BtData, are applied to BTManager, and the shared BtDataManager list is saved after
 * each one. BTManager reports back through the TorrentListener methods, which look up the stored
 * BtData by source URL, update its status, paths, sizes and speed, and forward events to one
 * optional BtServiceCallBack set by a bound client. A connectivity receiver tracks whether a
 * network is available; losing it sends this service a pause-all command, and create and start
 * commands are refused with a toast while it is off.
 */
package com.talrolio.android.nil.sec.BtDownload;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.bt.BTManager;
import com.talrolio.moboplayer_release.R;
import com.github.se_bastiaan.torrentstream.StreamStatus;
import com.github.se_bastiaan.torrentstream.Torrent;
import com.github.se_bastiaan.torrentstream.listeners.TorrentListener;
import com.github.se_bastiaan.torrentstream.utils.FileUtils;

import java.io.File;

public class BtDownloadService extends Service implements TorrentListener {

    BTManager btManager;
    BtDataManager btDataManager = null;
    BtServiceCallBack btServiceCallBack;
    /**
     * Folder passed to BTManager for new tasks, chosen in onCreate.
     */
    public String savedPath = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the public Downloads directory, and falls back to a "Download" folder at the
        // external storage root if that path is null or empty.
        savedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath();
        if (savedPath == null || "".equals(savedPath))
            savedPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "Download";
        btManager = BTManager.getInstance(this);
        // From here on this service receives BTManager's torrent events through the listener
        // methods below.
        btManager.setTorrentListener(this);
        btDataManager = BtDataManager.getInstance(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Unregistered in onDestroy; the receiver keeps isNetEnabled up to date.
        registerReceiver(networkChangedBroadcast, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String command = intent.getStringExtra(data_key_command);
            BtData data = (BtData) intent.getSerializableExtra(data_key_bt_data);
            // Every command except pause-all needs a BtData, and an intent missing either part is
            // ignored without saving. START_STICKY lets the system restart the service with a null
            // intent, which the outer check skips.
            if (command == null || (data == null && !command.equals(command_pause_all_task)))
                return START_STICKY;
            switch (command) {
                case command_create_task: {
                    // With no network the task is neither added nor created, but the list is still
                    // saved after the switch.
                    if (!isNetEnabled) {
                        Toast.makeText(this, getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Nothing happens when BTManager already has a task for this URL.
                    if (!btManager.isDownloadTaskCreated(data.sourceUrl)) {
                        // Switches to the manager's own entry so status changes land in the list
                        // BtDataManager saves; a task not yet listed there is added first.
                        btDataManager.addBtData(data);
                        data = btDataManager.getBtData(data.sourceUrl);
                        data.downloadStatus = 1;//parsing
                        // Magnet tasks are announced at once through onTaskAdded; other sources
                        // first reach the callback through onDownloadStarted.
                        if (btDataManager.checkIsMagnet(data)) {//if magnet
                            if (btServiceCallBack != null)
                                btServiceCallBack.onTaskAdded(data);
                        }
                        btManager.createDownloadTask(data.sourceUrl, savedPath, data.finishedSize);
                    }
                }
                break;
                case command_start_task: {
                    if (!isNetEnabled) {
                        Toast.makeText(this, getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // A task BTManager does not know yet is created as in command_create_task. A
                    // known one is resumed unless five or more are already running: with 5
                    // running, a sixth resume only shows the limit toast.
                    if (!btManager.isDownloadTaskCreated(data.sourceUrl)) {
                        if (!btManager.isDownloadTaskCreated(data.sourceUrl)) {
                            btDataManager.addBtData(data);
                            data = btDataManager.getBtData(data.sourceUrl);
                            data.downloadStatus = 1;//parsing
                            if (btDataManager.checkIsMagnet(data)) {//if magnet
                                if (btServiceCallBack != null)
                                    btServiceCallBack.onTaskAdded(data);
                            }
                            btManager.createDownloadTask(data.sourceUrl, savedPath, data.finishedSize);
                        }
                    } else {
                        if (btManager.getRunningCount() >= 5) {
                            Toast.makeText(this, getString(R.string.bt_task_reached_limit), Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // The stored status is not changed here, and onDownloadResumed receives
                        // the BtData from the intent, not the stored entry.
                        btManager.resumeDownloadTask(data.sourceUrl);
                        if (btServiceCallBack != null) {
                            btServiceCallBack.onDownloadResumed(data);
                        }
                    }
                }
                break;
                case command_pause_task: {
                    // In this service the stored status becomes paused (4) in onStreamPaused, not
                    // here.
                    btManager.pauseDownloadTask(data.sourceUrl);
                    if (btServiceCallBack != null) {
                        btServiceCallBack.onDownloadPaused(data);
                    }
                }
                break;
                case command_stop_task: {
                    btManager.stopDownloadTask(data.sourceUrl);
                    // Unlike pause, stop writes status 5 here, on the stored entry looked up by
                    // URL, since the intent's BtData is a separate object.
                    if (btDataManager.getBtData(data.sourceUrl) != null)
                        btDataManager.getBtData(data.sourceUrl).downloadStatus = 5;//stopped
                }
                break;
                case command_delete_task: {
                    boolean success = false;
                    success = btManager.deleteDownloadTask(data.sourceUrl, data.deleteWithFile);
                    // If the manager cannot delete the task, the save directory is removed
                    // recursively when a save path is known and deleteWithFile is set.
                    if (!success && data.deleteWithFile && data.savePath != null) {
                        File f = new File(data.savePath);
                        if (f != null)
                            FileUtils.recursiveDelete(f);
                    }
                    // The entry is removed from the list by URL whether or not its files were
                    // deleted.
                    btDataManager.deleteData(data);
                    if (btServiceCallBack != null)
                        btServiceCallBack.onDownloadDeleted(data);
                }
                break;
                case command_pause_all_task: {
                    // This is what the network receiver sends when connectivity is lost; it
                    // carries no BtData, which the early check allows.
                    btManager.pauseAll();
                }
                break;
            }
            // Each handled command ends with a save, including ones refused for lack of network.
            btDataManager.saveData();
        }
        return START_STICKY;
    }

    public class BtDownloadBinder extends Binder {
        public BtDownloadService getService() {
            return BtDownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder that hands back this service instance, so an in-process
        // client can call setBtServiceCallBack.
        return new BtDownloadBinder();
    }

    @Override
    public void onStreamReady(Torrent torrent) {
        // Marks a task downloaded (6) when the downloaded size is non-zero and equals the total,
        // e.g. 700 MB of 700 MB; a task with nothing downloaded never counts as complete.
        BtData data = btDataManager.getBtData(torrent);
        if (data == null)
            return;
        long downloadedSize = btManager.getDownloadedSize(data.sourceUrl);
        long totalSize = btManager.getTotalSize(data.sourceUrl);
        if (downloadedSize > 0 && downloadedSize == totalSize) {
            data.downloadStatus = 6;
            btDataManager.saveData();
        }
    }

    @Override
    public void onDownloadFinished(Torrent torrent) {
        if (btServiceCallBack != null)
            btServiceCallBack.onDownloadFinished(torrent);
    }

    @Override
    public void onStreamStopped() {
        if (btServiceCallBack != null)
            btServiceCallBack.onDownloadStopped();
    }

    @Override
    public void onStreamStarted(Torrent torrent) {
        Log.e("", "BtDownloadService--->onStreamStarted-->" + torrent.getSourceUrl());
        BtData data = btDataManager.getBtData(torrent);
        if (data != null) {
            // The torrent's save location becomes savePath, its folder name the shown fileName,
            // and the resume info file sits inside it; id is the URL's hash. The status moves to 3
            // and is saved at once so the paths survive a restart.
            data.downloadInfoSavePath = torrent.getSaveLocation().getAbsolutePath() + File.separator + "download_resume_info.mobo.data";
            data.savePath = torrent.getSaveLocation().getAbsolutePath();
            data.fileName = torrent.getSaveLocation().getName();
            data.id = torrent.getSourceUrl().hashCode();
            data.downloadStatus = 3;//downloading
            btDataManager.saveData();
        }
        if (btServiceCallBack != null)
            btServiceCallBack.onDownloadStarted(torrent);
    }

    @Override
    public void onStreamPrepared(Torrent torrent) {
        Log.e("", "BtDownloadService--->onStreamPrepared-->" + torrent.getSourceUrl());
        // Downloading begins as soon as the stream is prepared, before the callback is told.
        torrent.startDownload();
        if (btServiceCallBack != null)
            btServiceCallBack.onDownloadPrepared(torrent);
    }

    @Override
    public void onStreamProgress(Torrent torrent, StreamStatus status) {
        Log.e("", "BtDownloadService--->onStreamProgress-->" + torrent.getSourceUrl());
        BtData data = btDataManager.getBtData(torrent);
        if (data != null) {
            data.speed = GlobalUtils.formatFileSize((long) status.downloadSpeed);
            // Skipped while the total is 0 to avoid dividing by zero; 350 MB of 700 MB gives 350 ×
            // 100 / 700 = 50. Multiplying first keeps the integer result exact to the percent.
            if (torrent.getTotalSize() != 0)
                data.progress = torrent.getFinishedSize() * 100L / torrent.getTotalSize();
            data.fileSize = btManager.getTotalSize(data.sourceUrl);
            data.finishedSize = btManager.getDownloadedSize(data.sourceUrl);
            // The total is raised to the downloaded size when it is smaller, so the "finished /
            // total" label never shows more finished than total.
            if (data.fileSize < data.finishedSize) {
                data.fileSize = data.finishedSize;
            }
            data.finishedSizeText = GlobalUtils.formatFileSize(data.finishedSize);
            data.fileSizeText = GlobalUtils.formatFileSize(data.fileSize);
            // These progress fields are not saved here; they reach disk with the next saveData
            // from another event or command.
            Log.e("", "BtDownloadService--->onStreamProgress-->" + data.progress);
        }
        if (btServiceCallBack != null)
            btServiceCallBack.onDownloadProgress(torrent, status);
    }

    @Override
    public void onStreamError(Torrent torrent, String url, Exception e) {
        // A known torrent that fails becomes 7; with no torrent, the entry for the URL becomes 8,
        // shown as a failed parse.
        if (torrent != null) {
            Log.e("", "BtDownloadService--->onStreamError-->" + torrent.getSourceUrl());
            BtData data = btDataManager.getBtData(torrent);
            if (data != null) {
                data.downloadStatus = 7;
            }
        } else {//无法解析无效资源
            BtData data = btDataManager.getBtData(url);
            if (data != null) {
                data.downloadStatus = 8;
            }
        }
        btDataManager.saveData();
        if (btServiceCallBack != null)
            btServiceCallBack.onDownloadError(torrent, e);
    }

    @Override
    public void onStreamPaused(Torrent torrent) {
        // Status 4 is saved, and the callback fires, only when the task is in the list.
        BtData data = btDataManager.getBtData(torrent);
        if (data != null) {
            data.downloadStatus = 4;//paused
            btDataManager.saveData();
            if (btServiceCallBack != null)
                btServiceCallBack.onDownloadPaused(data);
        }
    }

    @Override
    public void onSavedData(Torrent torrent, byte[] data) {
        if (btServiceCallBack != null)
            btServiceCallBack.onSavedData(torrent, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkChangedBroadcast);
    }

    /**
     * One callback is held; a new one replaces the old, and null stops forwarding.
     */
    public void setBtServiceCallBack(BtServiceCallBack callBack) {
        this.btServiceCallBack = callBack;
    }

    /**
     * Both start true, so commands work before the first connectivity broadcast arrives.
     */
    public boolean isNetEnabled = true;
    public boolean isWifiEnabled = true;

    BroadcastReceiver networkChangedBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netWorkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // On loss of network the receiver goes through startService rather than pausing
            // directly, so pause-all runs through onStartCommand and ends in a save.
            isNetEnabled = GlobalNetUtils.isNetworkEnable(context);
            isWifiEnabled = netWorkInfo.isConnected();
            if (!isNetEnabled) {
                Intent downloadIntent = new Intent(BtDownloadService.this, BtDownloadService.class);
                downloadIntent.putExtra(BtDownloadService.data_key_command, BtDownloadService.command_pause_all_task);
                startService(downloadIntent);
            }
        }
    };

    /**
     * Command names and extra keys callers put in the start Intent; data_key_bt_data must hold a
     * BtData, read back with getSerializableExtra.
     */
    public static final String command_create_task = "command_create_task";
    public static final String command_start_task = "command_start_task";
    public static final String command_pause_task = "command_pause_task";
    public static final String command_stop_task = "command_stop_task";
    public static final String command_delete_task = "command_delete_task";
    public static final String command_pause_all_task = "command_pause_all_task";
    public static final String data_key_command = "data_key_command";
    public static final String data_key_bt_data = "data_key_bt_data";

    /**
     * The Torrent-based methods mirror TorrentListener events; the BtData ones come from command
     * handling, plus onDownloadPaused from onStreamPaused.
     */
    public interface BtServiceCallBack {
        void onTaskAdded(BtData data);

        void onDownloadStarted(Torrent torrent);

        void onDownloadPrepared(Torrent torrent);

        void onDownloadFinished(Torrent torrent);

        void onDownloadProgress(Torrent torrent, StreamStatus status);

        void onDownloadError(Torrent torrent, Exception e);

        void onDownloadStopped();

        void onDownloadPaused(BtData data);

        void onDownloadResumed(BtData data);

        void onDownloadDeleted(BtData data);

        void onSavedData(Torrent torrent, byte[] data);
    }
}
