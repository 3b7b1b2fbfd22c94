/*
 * Keeps the app's list of BitTorrent download tasks in memory, shared through getInstance, and
 * persists it with DataSaveLib under the name "bt_task_data". The constructor reloads the saved
 * list and resets statuses left from a previous run. Lookups, adds and deletes match tasks by
 * sourceUrl, so createData and addBtData never add a second entry for a URL already listed. The
 * status filters return new lists holding the same BtData objects, so edits to them change the
 * stored tasks, but nothing reaches disk until saveData is called.
 */
package com.talrolio.android.nil.sec.BtDownload;

import android.content.Context;

import com.talrolio.moboplayer.android.nil.library.DataSaveLib;
import com.github.se_bastiaan.torrentstream.Torrent;

import java.util.ArrayList;

public class BtDataManager {

    /**
     * Kept in insertion order; getRecentNullData relies on the newest tasks being at the end.
     */
    private ArrayList<BtData> btDataList = new ArrayList<BtData>();
    private static BtDataManager btDataManager;
    DataSaveLib dataSaveLib = null;

    /**
     * Creates the shared instance on the first call; later calls ignore the context passed in. No
     * locking is done here.
     */
    public static BtDataManager getInstance(Context context) {
        if (btDataManager == null)
            btDataManager = new BtDataManager(context);
        return btDataManager;
    }

    public BtDataManager(Context context) {
        dataSaveLib = new DataSaveLib(context, "bt_task_data");
        // A null result means nothing was saved yet and is replaced by an empty list below.
        btDataList = (ArrayList<BtData>) dataSaveLib.readData();
        if (btDataList == null) {
            btDataList = new ArrayList<BtData>();
        }
        // Statuses from a previous run are reset: a task that never got prepared becomes 8 (shown
        // as a failed parse), one saved while downloading (3) becomes paused (4), and every
        // prepared task's stale speed is cleared to "0b".
        for (BtData data : btDataList) {
            if (!data.hasPrepared()) {
                data.downloadStatus = 8;
            } else {
                if (data.downloadStatus == 3) {
                    data.downloadStatus = 4;
                }
                data.speed = "0b";
            }
        }
    }

    /**
     * Returns the existing entry when the URL is already listed, so two calls with the same URL
     * return the same object and grow the list by one.
     */
    public BtData createData(String sourceUrl) {
        BtData data = getBtData(sourceUrl);
        if (data != null) {
            return data;
        }
        data = new BtData();
        data.sourceUrl = sourceUrl;
        btDataList.add(data);
        return data;
    }

    /**
     * Adds the given object only when no entry has the same sourceUrl; otherwise it is dropped, so
     * callers re-fetch with getBtData to get the stored one.
     */
    public void addBtData(BtData data) {
        for (BtData sourceData : btDataList) {
            if (sourceData.sourceUrl.equals(data.sourceUrl)) {
                return;
            }
        }
        btDataList.add(data);
    }

    public BtData getBtData(String sourceUrl) {
        for (BtData data : btDataList) {
            if (data.sourceUrl.equals(sourceUrl))
                return data;
        }
        return null;
    }

    public BtData getBtData(Torrent torrent) {
        for (BtData data : btDataList) {
            if (data.sourceUrl.equals(torrent.getSourceUrl()))
                return data;
        }
        return null;
    }

    /**
     * Scans from the end, so the most recently added unprepared task wins; with A (prepared), B
     * and C (unprepared) it returns C.
     */
    public BtData getRecentNullData() {
        for (int i = btDataList.size() - 1; i >= 0; i--) {
            BtData data = btDataList.get(i);
            if (!data.hasPrepared()) {
                return data;
            }
        }
        return null;
    }

    /**
     * Matches by sourceUrl rather than identity, so a BtData read back from an Intent still
     * removes the stored entry; returning right after remove stops the loop from going on over the
     * changed list.
     */
    public void deleteData(BtData data) {
        if (data != null) {
            for (BtData btData : btDataList) {
                if (data.sourceUrl.equals(btData.sourceUrl)) {
                    btDataList.remove(btData);
                    return;
                }
            }
        }
    }

    /**
     * Everything not in status 6 (downloaded), including failed tasks in 7 and 8.
     */
    public ArrayList<BtData> getDownloadingBtDataList() {
        ArrayList<BtData> downloadDataList = new ArrayList<BtData>();
        for (BtData data : btDataList) {
            if (6 != data.downloadStatus) {
                downloadDataList.add(data);
            }
        }
        return downloadDataList;
    }

    public ArrayList<BtData> getFinishedBtDataList() {
        ArrayList<BtData> downloadDataList = new ArrayList<BtData>();
        for (BtData data : btDataList) {
            if (6 == data.downloadStatus && data.hasPrepared()) {
                downloadDataList.add(data);
            }
        }
        return downloadDataList;
    }

    public ArrayList<BtData> getInvalidBtDataList() {
        ArrayList<BtData> downloadDataList = new ArrayList<BtData>();
        for (BtData data : btDataList) {
            if (data.downloadStatus == 7 || data.downloadStatus == 8) {
                downloadDataList.add(data);
            }
        }
        return downloadDataList;
    }

    public boolean checkIsMagnet(BtData data) {
        if (data != null && data.sourceUrl != null) {
            // Case-insensitive prefix test, so "MAGNET:" counts as well as "magnet:".
            return data.sourceUrl.toLowerCase().startsWith("magnet");
        }
        return false;
    }

    public int getDownloadTaskCount() {
        if (btDataList != null)
            return btDataList.size();
        return 0;
    }

    /**
     * Package-private; the service calls it after state changes, since edits to the list are not
     * written out on their own.
     */
    void saveData() {
        dataSaveLib.saveData(btDataList);
    }
}
