/*
 * Holds the player's local media library in memory as a list and map of scanned folders, together
 * with the failed-scan paths, the hidden folders, the settings, the encryption records, the
 * app-cache choices and the cached data for encrypted videos. Callers get one shared instance
 * through getInstance. Its constructor loads every store, first as JSON and then from the older
 * DataSaveLib format, and the save methods write each store back under lockObj1. On top of this
 * state it builds DataFileBrowser rows for a flat view and a storage-tree view and tracks which
 * folder the user is in. It also encrypts and decrypts files by renaming them and XOR-ing their
 * header bytes, using a .mboflag marker file for temporary decryption.
 */
package com.talrolio.android.nil.sec.data.lib;

import android.content.Context;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.sec.data.DataFileBrowser;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataGlobalSetting;
import com.talrolio.android.nil.sec.data.DataPlaylist;
import com.talrolio.android.nil.sec.data.DataSetting;
import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.CommonMediaAppScanUtils.CacheData;
import com.talrolio.android.nil_release.net.bean.BottomMenuStatus;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.android.nil_release.net.bean.DataEncrypt.EncryptFileBean;
import com.talrolio.android.recommend.lib.DataSaveLib;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * LocalData管理类
 */
public class LocalDataManager {

    /**
     * Each key names one persisted store. Most keys are read in init and written by a matching
     * save method, so a renamed key no longer finds data saved under the old name.
     */
    private final String data_folder_list = "data_folder_list";
    private final String data_scan_failed_list = "data_scan_failed_list";
    private final String data_setting = "data_setting";
    private final String data_media_path = "data_media_path";
    private final String data_global_setting = "data_global_setting";
    private final String data_hidden_list = "data_hidden_list";

    private final String data_encrypt = "data_encrypt";
    private final String data_bottom_menu_status = "data_bottom_menu_status";

    private final String data_app_cached_list = "data_app_cached_list";

    private final String data_encrypt_video_map = "data_encrypt_video_map";


    /**
     * folderList and folderMap hold the same DataFolder objects, and every add or remove below
     * updates both. The list is copy-on-write, so loops over it keep working while other calls add
     * or remove folders.
     */
    private CopyOnWriteArrayList<DataFolder> folderList = new CopyOnWriteArrayList<DataFolder>();
    /**
     * Keys are folder paths exactly as they were added; the lookups below try the raw path first
     * and then its canonical form.
     */
    private HashMap<String, DataFolder> folderMap = new HashMap<String, DataFolder>();
    /**
     * Only the keys matter: addToScanFailedList stores each path with a null value.
     */
    private HashMap<String, Object> scanFailedMap = new HashMap<String, Object>();
    private HashMap<String, Boolean> mediaPath = new HashMap<>();
    /**
     * A key being present means the folder is hidden; the values are always true.
     */
    private HashMap<String, Object> hidenMap = new HashMap<>();//存放需要隐藏的文件夹的地址
    /**
     * Entries whose isSelected is false have their folders and subfolders dropped by
     * removeExcludedAppCachedVideo.
     */
    private ArrayList<CacheData> mediaAppCachedPathList = new ArrayList<>();
    /**
     * Keyed by encrypt_name so that getDataFolderOfEncrypt can reuse the same DataVideo objects
     * each time it rebuilds the encrypted folder, which keeps their per-video state.
     */
    private HashMap<String, DataVideo> encryptDataVideoMap = new HashMap<>();


    /**
     * Null until getDataFolderOfEncrypt runs; until then getDataVideo returns null for .mboept
     * paths.
     */
    private DataFolder encryptFolder;//加密文件夹
    /**
     * Virtual folder rebuilt by getDataFolderOfAll; getDataFolder returns this cached copy while
     * it is non-null.
     */
    private DataFolder folderAll;
    /**
     * Record of the files that are currently encrypted; encryptFileList and decryptFileList
     * compare it with a new list to decide which files to change.
     */
    private DataEncrypt dataEncrypt;//需要加密或者解密的文件加密部分信息

    private BottomMenuStatus bottomMenuStatus;

    /**
     * Pseudo root for the flat list (display type 0); it is not a real directory.
     */
    public static final String root_folder_of_leveling = "/MoboRootFolder";
    /**
     * Root for the storage-tree list (display type 1); initRootFolderPath replaces this default
     * with a real storage path.
     */
    public static String root_folder_of_multilevel = root_folder_of_leveling;
    /**
     * Pseudo paths that getDataFolder and getDataFileBrowserListOfPath recognise and answer from
     * encryptFolder and folderAll instead of from folderMap.
     */
    public static final String folder_of_encrypt = "/Encrypt";
    public static final String folder_of_all = "/AllFolder";

    /**
     * Cached copies of the last-clicked paths; the setters at the end of the class also write them
     * into dataGlobalSetting so that saveSetting persists them.
     */
    private String lastClickedPath = null;
    private String lastClickedPlayListPath = null;
    private String lastClickedPlayListVideoPath = null;


    private DataSetting mDataSetting = null;
    private DataGlobalSetting dataGlobalSetting;

    private static LocalDataManager mLocalDataManager = null;
    /**
     * Both helpers are created again before each load or save, pointed at the store named by the
     * key being handled.
     */
    DataSaveLib mDataSaveLib = null;
    JsonDataSaveLib jsonDataSaveLib;

    /**
     * Navigation state for the browser lists: the root the user can go back to and the folder
     * currently shown.
     */
    private String rootFolderPath = root_folder_of_leveling;
    private String currentFolderPath = root_folder_of_leveling;

    /**
     * Null until initRootFolderPath or getTopLevelDataFileBrowserList fills it;
     * getCurrentStorageRootPath iterates it without a null check.
     */
    String[] existedStoragePath = null;

    /**
     * Creates the instance on first use and loads all stores through the constructor. Later calls
     * ignore the context they are given, and after saveAndExit the next call builds a new instance
     * from disk.
     */
    public static LocalDataManager getInstance(Context con) {
        if (mLocalDataManager == null) {
            mLocalDataManager = new LocalDataManager(con);
        }
        return mLocalDataManager;

    }

    private LocalDataManager(Context con) {
        init(con);
    }

    /**
     * Each store goes through the same chain: read JSON with a Gson TypeToken for the generic
     * type, fall back to the older DataSaveLib store when that yields null, and finally use an
     * empty default. Every field is therefore non-null after init, except dataEncrypt and
     * bottomMenuStatus, which have no default.
     */
    private void init(Context con) {
        jsonDataSaveLib = new JsonDataSaveLib(con, "data", data_folder_list);
        Type folderListToken = new TypeToken<ArrayList<DataFolder>>() {

        }.getType();
        ArrayList<DataFolder> mFolderList = (ArrayList<DataFolder>) jsonDataSaveLib.getData(folderListToken);
        if (mFolderList != null) {
            folderList = new CopyOnWriteArrayList<>(mFolderList);
        }

        if (folderList == null) {
            mDataSaveLib = new DataSaveLib(con, "data", data_folder_list);
            folderList = (CopyOnWriteArrayList<DataFolder>) mDataSaveLib.getData();
        }
        if (folderList == null) {
            folderList = new CopyOnWriteArrayList<>();
        }
        // Only the list is persisted, so the path map is rebuilt from it. If two folders share a
        // path, the later one wins the map entry.
        for (DataFolder item : folderList) {
            folderMap.put(item.getFolderPath(), item);
        }
        jsonDataSaveLib = new JsonDataSaveLib(con, "data", data_scan_failed_list);
        Type scanFailedToken = new TypeToken<HashMap<String, Object>>() {

        }.getType();
        scanFailedMap = (HashMap<String, Object>) jsonDataSaveLib.getData(scanFailedToken);
        if (scanFailedMap == null) {
            mDataSaveLib = new DataSaveLib(con, "data", data_scan_failed_list);
            scanFailedMap = (HashMap<String, Object>) mDataSaveLib.getData();
        }
        if (scanFailedMap == null) {
            scanFailedMap = new HashMap<String, Object>();
        }

        jsonDataSaveLib = new JsonDataSaveLib(con, "data", data_setting);
        Type settingToken = new TypeToken<DataSetting>() {

        }.getType();
        mDataSetting = (DataSetting) jsonDataSaveLib.getData(settingToken);
        if (mDataSetting == null) {
            mDataSaveLib = new DataSaveLib(con, "data", data_setting);
            mDataSetting = (DataSetting) mDataSaveLib.getData();
        }
        if (mDataSetting == null) {
            mDataSetting = new DataSetting();
        }


        jsonDataSaveLib = new JsonDataSaveLib(con, "data", data_global_setting);
        Type globalSettingToken = new TypeToken<DataGlobalSetting>() {

        }.getType();
        dataGlobalSetting = (DataGlobalSetting) jsonDataSaveLib.getData(globalSettingToken);
        if (dataGlobalSetting == null) {
            mDataSaveLib = new DataSaveLib(con, "data", data_global_setting);
            dataGlobalSetting = (DataGlobalSetting) mDataSaveLib.getData();
        }
        if (dataGlobalSetting == null) {
            dataGlobalSetting = new DataGlobalSetting();
        }

        jsonDataSaveLib = new JsonDataSaveLib(con, "data", data_hidden_list);
        Type hidenListToken = new TypeToken<HashMap<String, Object>>() {

        }.getType();
        hidenMap = (HashMap<String, Object>) jsonDataSaveLib.getData(hidenListToken);
        if (hidenMap == null) {
            mDataSaveLib = new DataSaveLib(con, "data", data_hidden_list);
            hidenMap = (HashMap<String, Object>) mDataSaveLib.getData();
        }
        // With no stored hidden list, the hidden set is rebuilt from each folder's own isHiden
        // flag.
        if (hidenMap == null) {
            hidenMap = new HashMap<String, Object>();
            for (DataFolder dataFolder : folderList) {
                if (dataFolder.isHiden()) {
                    hidenMap.put(dataFolder.getFolderPath(), true);
                }
            }
        }

        // The encryption record and the bottom menu state are read only in the older format, with
        // no JSON step and no default, so both may stay null.
        mDataSaveLib = new DataSaveLib(con, "data", data_encrypt);
        dataEncrypt = (DataEncrypt) mDataSaveLib.getData();

        mDataSaveLib = new DataSaveLib(con, "data", data_bottom_menu_status);
        bottomMenuStatus = (BottomMenuStatus) mDataSaveLib.getData();


        jsonDataSaveLib = new JsonDataSaveLib(con, "data", data_app_cached_list);
        Type appCacheListToken = new TypeToken<ArrayList<CacheData>>() {

        }.getType();
        mediaAppCachedPathList = (ArrayList<CacheData>) jsonDataSaveLib.getData(appCacheListToken);
        if (mediaAppCachedPathList == null) {
            mediaAppCachedPathList = new ArrayList<>();
        }


        jsonDataSaveLib = new JsonDataSaveLib(con, "data", data_encrypt_video_map);
        Type encryptVideoMapToken = new TypeToken<HashMap<String, DataVideo>>() {

        }.getType();
        encryptDataVideoMap = (HashMap<String, DataVideo>) jsonDataSaveLib.getData(encryptVideoMapToken);
        if (encryptDataVideoMap == null) {
            encryptDataVideoMap = new HashMap<>();
        }


        // The last-clicked paths are restored from the global setting, which was loaded just
        // above.
        lastClickedPath = dataGlobalSetting.getLastClickedPath();
        lastClickedPlayListPath = dataGlobalSetting.getLastClickedPlayListPath();
        lastClickedPlayListVideoPath = dataGlobalSetting.getLastClickedPlayListVideoPath();

    }

    /**
     * Writes every store with its own save method; a failure in one step stops the ones after it.
     */
    public void saveAllData(Context con) {
        saveFolderList(con);
        saveScanFailedList(con);
        saveSetting(con);
        saveMediaPath(con);
        saveHiddenList(con);
        saveDataEncrypt(con);
        saveBottomMenuStatusData(con);
        saveAppCacheList(con);
        saveEncryptVideoMap(con);
    }

    /**
     * Serialises with the list's runtime class so that the JSON matches what init later reads with
     * its TypeToken.
     */
    public void saveFolderList(Context con) {
        synchronized (lockObj1) {
            jsonDataSaveLib = new JsonDataSaveLib(con, "data", data_folder_list);
            jsonDataSaveLib.saveData(folderList, folderList.getClass());
        }
    }

    /**
     * lockObj1 guards the persistence calls and changes to the folder structures; lockObj2 guards
     * the higher-level operations. addFolder and setFolder always take lockObj2 before lockObj1,
     * and new nested locking should keep that order.
     */
    Object lockObj1 = new Object();
    Object lockObj2 = new Object();

    public void saveScanFailedList(Context con) {
        synchronized (lockObj1) {
            jsonDataSaveLib = new JsonDataSaveLib(con, "data", data_scan_failed_list);
            jsonDataSaveLib.saveData(scanFailedMap, scanFailedMap.getClass());
        }
    }

    public void saveHiddenList(Context con) {
        synchronized (lockObj1) {
            jsonDataSaveLib = new JsonDataSaveLib(con, "data", data_hidden_list);
            jsonDataSaveLib.saveData(hidenMap, hidenMap.getClass());
        }
    }

    /**
     * Writes both setting objects, per-user and global, inside one lock so that they are saved
     * together.
     */
    public void saveSetting(Context con) {
        if (lockObj1 != null) {
            synchronized (lockObj1) {
                jsonDataSaveLib = new JsonDataSaveLib(con, "data", data_setting);
                jsonDataSaveLib.saveData(mDataSetting, mDataSetting.getClass());

                jsonDataSaveLib = new JsonDataSaveLib(con, "data", data_global_setting);
                jsonDataSaveLib.saveData(dataGlobalSetting, dataGlobalSetting.getClass());
            }
        }
    }

    public void saveMediaPath(Context con) {
        synchronized (lockObj1) {
            jsonDataSaveLib = new JsonDataSaveLib(con, "data", data_media_path);
            jsonDataSaveLib.saveData(mediaPath, mediaPath.getClass());
        }
    }

    /**
     * Uses the older DataSaveLib format, because init reads this store only through that library.
     */
    public void saveDataEncrypt(Context con) {
        mDataSaveLib = new DataSaveLib(con, "data", data_encrypt);
        mDataSaveLib.saveData(dataEncrypt);
    }

    public void saveBottomMenuStatusData(Context con) {
        mDataSaveLib = new DataSaveLib(con, "data", data_bottom_menu_status);
        mDataSaveLib.saveData(bottomMenuStatus);
    }

    public void saveAppCacheList(Context con) {
        jsonDataSaveLib = new JsonDataSaveLib(con, "data", data_app_cached_list);
        jsonDataSaveLib.saveData(mediaAppCachedPathList, mediaAppCachedPathList.getClass());
    }

    public void saveEncryptVideoMap(Context con) {
        jsonDataSaveLib = new JsonDataSaveLib(con, "data", data_encrypt_video_map);
        jsonDataSaveLib.saveData(encryptDataVideoMap, encryptDataVideoMap.getClass());
    }

    /**
     * Empties the folder, scan-failed and hidden data in memory and then persists every store.
     * Settings, encryption records and app-cache choices are saved unchanged.
     */
    public void cleanAll(Context con) {
        folderList.clear();
        folderMap.clear();
        scanFailedMap.clear();
        hidenMap.clear();
        saveAllData(con);
    }

    /**
     * Changes memory only; the emptied folders reach disk only when saveFolderList or saveAllData
     * runs later.
     */
    public void cleanAllMedia(Context con) {
        for (DataFolder dataFolder : folderList) {
            dataFolder.removeAllVideo();
        }
    }

    /**
     * Also clears the last played video path and list in the global setting; this too is persisted
     * only by a later saveSetting.
     */
    public void cleanAllPlayRecord(Context con) {
        for (DataFolder dataFolder : folderList) {
            dataFolder.removePlayRecord();
        }
        dataGlobalSetting.setLastPlayedVideoPath("");
        dataGlobalSetting.setLastPlayedVideoPathList(null);
    }

    public void cleanAllPlayTime(Context con) {
        for (DataFolder dataFolder : folderList) {
            dataFolder.clearPlayTime();
        }
    }

    /**
     * Persists everything and then drops the shared instance, so the next getInstance reloads from
     * disk. This object keeps null locks and null maps afterwards and should no longer be used.
     */
    public void saveAndExit(Context con) {
        saveAllData(con);
        mLocalDataManager = null;
        lockObj1 = null;
        lockObj2 = null;
        scanFailedMap = null;
        hidenMap = null;
    }

    public CopyOnWriteArrayList<DataFolder> getFolderList() {
        return folderList;
    }


    public DataSetting getSetting() {
        return mDataSetting;
    }

    public DataGlobalSetting getDataGlobalSetting() {
        return dataGlobalSetting;
    }


    /**
     * Rebuilds the map on every call as path mapped to visibility, for example a hidden
     * "/sdcard/A" gives "/sdcard/A" → false. The returned map is the same object each time, so
     * earlier callers see it change.
     */
    public HashMap<String, Boolean> getMediaPath() {
        if (mediaPath != null) {
            mediaPath.clear();
        }
        for (String path : folderMap.keySet()) {
            DataFolder dataFolder = folderMap.get(path);
            mediaPath.put(path, !dataFolder.isHiden());
        }
        return mediaPath;
    }

    public HashMap<String, Object> getScanFailedMap() {
        if (scanFailedMap == null) {
            scanFailedMap = new HashMap<String, Object>();
        }
        return scanFailedMap;
    }

    public HashMap<String, Object> getHidenMap() {
        if (hidenMap == null) {
            hidenMap = new HashMap<String, Object>();
        }
        return hidenMap;
    }


    /**
     * Returns null when the file is missing on disk. A path ending in .mboept is looked up in
     * encryptFolder; any other path is looked up in the folder named by its parent directory.
     */
    public DataVideo getDataVideo(String path) {
        DataVideo video = null;
        File file = new File(path);
        if (file != null && file.exists()) {
            DataFolder dataFolder;
            //判断是否是加密文件夹
            if (path.endsWith(".mboept")) {
                dataFolder = encryptFolder;
            } else {
                String folderPath = file.getParent();
                dataFolder = getDataFolder(folderPath);
            }
            if (dataFolder != null) {
                video = dataFolder.getDataVideo(path);
            }
        }
        return video;
    }


    /**
     * Adds nothing when the path is already a key, when FileLib.compareFile matches it to a stored
     * folder, or when it is in the hidden map. A hidden path therefore never gets a new folder.
     */
    public void addFolder(String folderPath) {
        synchronized (lockObj2) {
            synchronized (lockObj1) {
                if (!folderMap.containsKey(folderPath) && !checkFolderExisted(folderPath) && !checkIsHidden(folderPath)) {
                    DataFolder data = new DataFolder(folderPath);
                    folderList.add(data);
                    folderMap.put(folderPath, data);
                }
            }
        }
    }

    /**
     * A new path is appended. Otherwise every list entry equal to data is replaced in place and
     * the map entry is overwritten, so callers can swap in a restored folder object.
     */
    public void setFolder(DataFolder data) {
        synchronized (lockObj2) {
            synchronized (lockObj1) {
                if (!folderMap.containsKey(data.getFolderPath()) && !checkFolderExisted(data.getFolderPath())) {
                    folderList.add(data);
                    folderMap.put(data.getFolderPath(), data);
                } else {
                    for (int i = 0; i < folderList.size(); i++) {
                        DataFolder tmpData = folderList.get(i);
                        if (tmpData.equals(data)) {
                            folderList.set(i, data);
                        }
                    }
                    folderMap.put(data.getFolderPath(), data);
                }
            }
        }
    }


    /**
     * Removes the folder itself, by raw path and then by canonical path, and then every stored
     * descendant. Appending the separator stops "/a/b" from matching "/a/bc". The backward loop
     * keeps the indices of unvisited entries valid while removing. Descendants are matched against
     * the raw path only.
     */
    public void removeFolderAndChildFolder(String folderPath) {
        synchronized (lockObj1) {
            String tmpPath = FileLib.getCanonicalPath(folderPath);
            if (folderMap.containsKey(folderPath)) {
                folderList.remove(folderMap.get(folderPath));
                folderMap.remove(folderPath);
            } else if (folderMap.containsKey(tmpPath)) {
                folderList.remove(folderMap.get(tmpPath));
                folderMap.remove(tmpPath);
            }
            for (int i = folderList.size() - 1; i >= 0; i--) {
                DataFolder dataFolder = folderList.get(i);
                if (dataFolder.getFolderPath().startsWith(folderPath + File.separator)) {
                    folderList.remove(i);
                    folderMap.remove(dataFolder.getFolderPath());
                }
            }
        }
    }

    /**
     * Removes only the folder itself; subfolders stay.
     */
    public void removeFolder(String folderPath) {
        synchronized (lockObj1) {
            String tmpPath = FileLib.getCanonicalPath(folderPath);
            if (folderMap.containsKey(folderPath)) {
                folderList.remove(folderMap.get(folderPath));
                folderMap.remove(folderPath);
            } else if (folderMap.containsKey(tmpPath)) {
                folderList.remove(folderMap.get(tmpPath));
                folderMap.remove(tmpPath);
            }
        }
    }

    /**
     *
     * @param data       视频信息
     * @param folderPath 文件夹路径 文件路径可在DataVideo对象中获得
     */
    public void addVideoTo(DataVideo data, String folderPath) {
        // Makes sure the folder exists and then inserts or removes the video according to
        // checkIsValid, so a rescan also clears videos that now fail the filters. When the folder
        // is hidden and not yet stored, addFolder adds nothing and the video is dropped.
        synchronized (lockObj2) {
            addFolder(folderPath);
            DataFolder dataFolder = getDataFolder(folderPath);
            if (dataFolder != null && data != null) {
                if (checkIsValid(data)) {//如果扫描的时候视频有效就插入
                    dataFolder.insertVideo(data);
                } else {
                    dataFolder.removeVideo(data);
                }
            }
        }
    }

    /**
     * The two pseudo paths are answered from the virtual folders, building folderAll on demand
     * when needed. Any other path is tried raw and then canonical in folderMap, and null is
     * returned when neither is present.
     */
    public DataFolder getDataFolder(String path) {
        DataFolder folder = null;
        if (path != null) {
            if (path.equals(folder_of_all)) {//查找全部视频的时候特殊处理
                folder = folderAll != null ? folderAll : getDataFolderOfAll(null);
            } else if (path.equals(folder_of_encrypt)) {
                //查找加密文件的时候也特殊处理
                folder = encryptFolder;
            } else {
                String tmpPath = FileLib.getCanonicalPath(path);
                if (folderMap.containsKey(path)) {
                    folder = folderMap.get(path);
                } else if (folderMap.containsKey(tmpPath)) {
                    folder = folderMap.get(tmpPath);
                }
            }
        }
        return folder;
    }

    /**
     * Always builds a new virtual folder from the videos of every visible folder, caches it in
     * folderAll, names it from the resource when a context is given or from the locale otherwise,
     * and sorts it by the global sort setting.
     */
    public DataFolder getDataFolderOfAll(Context context) {
        String folderName = "AllVideo";
        folderAll = new DataFolder(folder_of_all);
        for (DataFolder dataFolder : folderList) {
            if (!dataFolder.isHiden()) {
                folderAll.getVideoList().addAll(dataFolder.getVideoList());
            }
        }

        if (context != null) {
            folderName = context.getString(R.string.local_all_media);
        } else {
            if (Locale.getDefault().getLanguage().contains("zh")) {
                folderName = "全部视频";
            }
        }
        folderAll.setAllFolder(true);
        folderAll.setFolderName(folderName);
        // Older settings kept the sort index and direction as separate fields; the first call
        // builds a DataSort from them so that the code below can rely on getDataSort being
        // non-null.
        if (dataGlobalSetting.getDataSort() == null) {
            DataSort lastDatasort = new DataSort();
            lastDatasort.sortTypeIndex = dataGlobalSetting.getSortTypeIndex();
            lastDatasort.isSortDesc = dataGlobalSetting.isSortDesc();
            dataGlobalSetting.setDataSort(lastDatasort);
        }
        new VideoDataSort().sortBy(folderAll.getVideoList(), dataGlobalSetting.getDataSort().sortTypeIndex, dataGlobalSetting.getDataSort().isSortDesc);
        return folderAll;
    }

    /**
     * Returns null unless the player is a universal build. Otherwise the encrypted folder is
     * rebuilt from the given record; without content it is empty, and without a name it gets a
     * fixed default name.
     */
    public DataFolder getDataFolderOfEncrypt(Context context, DataEncrypt encryptData) {
        if (!PlayerInfo.getPlayerInfo(context).isUniversal()) {
            return null;
        }
        encryptFolder = new DataFolder(folder_of_encrypt);
        encryptFolder.setEncryptFolder(true);
        if (encryptData != null && encryptData.content != null) {
            ArrayList<EncryptFileBean> encryptFileBeanArrayList = encryptData.content;
            String encrypt_folder_name = encryptData.encrypt_folder_name;
            if (encrypt_folder_name != null) {
                encryptFolder.setFolderName(encryptData.encrypt_folder_name);
            } else {
                encryptFolder.setFolderName("私人文件");
            }

            // Each entry reuses or creates its cached DataVideo. The full path is path plus
            // encrypt_name with no separator added, because getEncryptDataList stores path with a
            // trailing "/".
            for (EncryptFileBean encryptFileBean : encryptFileBeanArrayList) {
                DataVideo dataVideo = encryptDataVideoMap.get(encryptFileBean.encrypt_name);
                if (dataVideo == null) {
                    dataVideo = new DataVideo();
                    encryptDataVideoMap.put(encryptFileBean.encrypt_name, dataVideo);
                }
                dataVideo.filefullpath = encryptFileBean.path + encryptFileBean.encrypt_name;
                dataVideo.fileName = encryptFileBean.encrypt_name;
                dataVideo.name = encryptFileBean.encrypt_name;
                dataVideo.fileSize = encryptFileBean.file_size;
                dataVideo.videoFullTime = encryptFileBean.video_full_time;
                encryptFolder.insertVideo(dataVideo);
                // A file left temporarily decrypted, shown by its .mboflag marker, is transformed
                // back whenever the folder is rebuilt.
                if (hasTemporaryDecrypted(dataVideo.filefullpath)) {
                    encryptTemporary(dataVideo.filefullpath);
                }
            }
        }
        return encryptFolder;
    }

    /**
     * Recognises the virtual all-videos folder only by its pseudo path.
     */
    public boolean isDataFolderOfAll(DataFolder dataFolder) {
        return dataFolder != null ? dataFolder.getFolderPath().equals(folder_of_all) : false;
    }

    /**
     * Derives the folder from the file path, for example "/sdcard/Movies/a.mp4" gives
     * "/sdcard/Movies". A path without a separator is passed on whole and then matches no folder.
     */
    public void removeVideoOf(DataVideo dataVideo) {
        if (dataVideo != null && dataVideo.filefullpath != null) {
            String pPath = dataVideo.filefullpath;
            if (pPath.contains(File.separator)) {
                pPath = pPath.substring(0, pPath.lastIndexOf(File.separator));
            }
            removeVideoOf(dataVideo, pPath);
        }
    }

    /**
     * Does nothing when neither the raw nor the canonical folder path is stored.
     */
    public void removeVideoOf(DataVideo data, String folderPath) {
        if (data != null && folderPath != null) {
            synchronized (lockObj2) {
                String tmpPath = FileLib.getCanonicalPath(folderPath);
                if (folderMap.containsKey(folderPath)) {
                    DataFolder dataFolder = folderMap.get(folderPath);
                    dataFolder.removeVideo(data);
                } else if (folderMap.containsKey(tmpPath)) {
                    DataFolder dataFolder = folderMap.get(tmpPath);
                    dataFolder.removeVideo(data);
                }
            }
        }
    }

    /**
     * Each change to the failed-scan set is persisted at once.
     */
    public void addToScanFailedList(Context con, String path) {
        synchronized (lockObj2) {
            scanFailedMap.put(path, null);
            saveScanFailedList(con);
        }
    }

    public void removeFromScanFailedList(Context con, String path) {
        synchronized (lockObj2) {
            scanFailedMap.remove(path);
            saveScanFailedList(con);
        }
    }

    /**
     * Hiding persists at once. It only updates the hidden map and does not change the DataFolder's
     * own isHiden flag.
     */
    public void hideFolder(Context con, String folderPath) {
        synchronized (lockObj2) {
            hidenMap.put(folderPath, true);
            saveHiddenList(con);
        }
    }

    /**
     * Saves only when the path was actually hidden.
     */
    public void showFolder(Context con, String folderPath) {
        synchronized (lockObj2) {
            if (hidenMap.containsKey(folderPath)) {
                hidenMap.remove(folderPath);
                saveHiddenList(con);
            }
        }
    }


    //检查是否有效
    public boolean checkIsValid(DataVideo data) {
        // Returns false when any filter rejects the file. One filter is the small-file setting
        // together with a size below max_file_size for files outside the cut-video folder; another
        // is scan type 1 with a music file; the last is scan type 2 with a non-music file. For
        // example, with scan type 1 an audio file gives false and addVideoTo removes it.
        return !((mDataSetting.isNotScanLessThan1M()//排除小于1M的文件
                && mDataSetting.getMax_file_size() > data.fileSize //本地设置的过滤小文件大小
                && !data.filefullpath.startsWith(Global.cutVideoLocalRootPath)) //剪辑视频不过滤
                || (mDataSetting.getScanTypeSettingIndex() == 1 && LocalDecodeModelLib.checkIsMusic(data.filefullpath))//如果设置忽略音频文件扫描
                || (mDataSetting.getScanTypeSettingIndex() == 2 && !LocalDecodeModelLib.checkIsMusic(data.filefullpath))//如果设置忽略视频文件扫描
        );
    }

    /**
     * Linear scan using FileLib.compareFile, so it catches paths that differ as strings but
     * compare as the same file.
     */
    public boolean checkFolderExisted(String path) {
        synchronized (lockObj2) {
            for (DataFolder data : folderList) {
                if (FileLib.compareFile(path, data.getFolderPath())) {
                    return true;
                }
            }
        }
        return false;
    }


    public boolean checkIsHidden(String folderPath) {
        synchronized (lockObj2) {
            if (hidenMap.containsKey(folderPath)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Sorts every stored folder and both virtual folders in place with the same settings. If the
     * lock is missing it is created first, which lets this run after saveAndExit.
     */
    public void sortAllVideo(DataSort dataSort) {
        if (lockObj2 == null) {
            lockObj2 = new Object();
        }
        synchronized (lockObj2) {
            VideoDataSort videoDataSort = new VideoDataSort();
            for (DataFolder folder : folderList) {
                videoDataSort.sortBy(folder.getVideoList(), dataSort.sortTypeIndex, dataSort.isSortDesc);
            }
            if (folderAll != null) {//全部文件
                videoDataSort.sortBy(folderAll.getVideoList(), dataSort.sortTypeIndex, dataSort.isSortDesc);
            }
            if (encryptFolder != null) {//加密文件
                videoDataSort.sortBy(encryptFolder.getVideoList(), dataSort.sortTypeIndex, dataSort.isSortDesc);
            }
        }
    }

    /**
     * Sorts only the given folder's list in place.
     */
    public void sortVideoOf(DataFolder folder, DataSort dataSort) {
        if (lockObj2 == null) {
            lockObj2 = new Object();
        }
        synchronized (lockObj2) {
            VideoDataSort videoDataSort = new VideoDataSort();
            videoDataSort.sortBy(folder.getVideoList(), dataSort.sortTypeIndex, dataSort.isSortDesc);
        }
    }


    //检查文件是否存在
    public void checkExist() {
        // Drops folders whose directory is gone or that hold no videos, after letting each folder
        // prune its missing videos. Paths are collected first and removed afterwards, because
        // removing from folderMap while iterating its key set would throw
        // ConcurrentModificationException. Any exception ends the pass silently.
        synchronized (lockObj2) {
            try {
                ArrayList<String> deletedList = new ArrayList<>();
                for (String path : folderMap.keySet()) {
                    File file = new File(path);
                    DataFolder dataFolder = folderMap.get(path);
                    if (file.exists() && dataFolder.getVideoNum() != 0) {
                        dataFolder.checkExist();
                        if (dataFolder.getVideoNum() == 0) {
                            deletedList.add(path);
                        }
                    } else {
                        deletedList.add(path);
                    }
                }

                for (String path : deletedList) {
                    removeFolder(path);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes the folders, and their subfolders, of every cached app path the user has not
     * selected.
     */
    public void removeExcludedAppCachedVideo() {
        ArrayList<DataFolder> tmpFolderList = new ArrayList<>(folderList);
        if (mediaAppCachedPathList != null && mediaAppCachedPathList.size() > 0) {
            for (CacheData cacheData : mediaAppCachedPathList) {
                if (!cacheData.isSelected) {
                    removeFolderAndChildFolder(cacheData.path);
                }
            }
        }
    }


    /**
     * True as soon as one stored folder is visible; false for an empty list.
     */
    public boolean checkIsNotHiden() {
        if (lockObj2 == null) {
            lockObj2 = new Object();
        }
        synchronized (lockObj2) {
            for (DataFolder folder : folderList) {
                if (!folder.isHiden()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps order and duplicates; entries with a null path give null items.
     */
    public ArrayList<String> getPathListOf(ArrayList<DataVideo> videoList) {
        ArrayList<String> pathList = new ArrayList<String>();
        for (DataVideo dataVideo : videoList) {
            pathList.add(dataVideo.filefullpath);
        }
        return pathList;
    }

    /**
     * Online paths become minimal DataVideo objects that carry the path as every name. Local paths
     * are resolved through getDataVideo, and missing ones are skipped, so the result can be
     * shorter than the input.
     */
    public ArrayList<DataVideo> getDataVideoListOf(Context context, ArrayList<String> pathList) {
        ArrayList<DataVideo> dataVideoList = new ArrayList<>();
        for (String path : pathList) {
            if (LocalDecodeModelLib.getInstance(context).checkIsOnlineVideo(path)) {//如果是在线视频
                DataVideo dataVideo = new DataVideo();
                dataVideo.filefullpath = path;
                dataVideo.name = path;
                dataVideo.fileName = path;
                dataVideoList.add(dataVideo);
            } else {
                DataVideo dataVideo = getDataVideo(path);
                if (dataVideo != null) {
                    dataVideoList.add(dataVideo);
                }
            }
        }
        return dataVideoList;
    }

    /**
     * cleanAll persists an empty state first; the restored folders stay in memory only until
     * saveFolderList runs.
     */
    public void restoreData(Context context, ArrayList<DataFolder> folders) {
        cleanAll(context);
        for (DataFolder folder : folders) {
            setFolder(folder);
        }
    }

    /**
     * Swaps the file name for the original one in the same directory, for example
     * "/a/b/123.mboept" with "x.mp4" gives "/a/b/x.mp4". Returns null for a path without "/" or a
     * null name.
     */
    public String decryptFileName(String filePath, String originalName) {
        String decryptPath = null;
        if (filePath != null && filePath.contains("/") && originalName != null) {
            String pPath = filePath.substring(0, filePath.lastIndexOf("/"));
            decryptPath = pPath + File.separator + originalName;
        }
        return decryptPath;
    }


    //decrypt
    public void decryptFileList(DataEncrypt encryptData, DataFolder dataFolder) {
        //逐个解密
        if (encryptData != null && dataEncrypt != null && dataEncrypt.content != null) {
            // Every file in the local record that is missing from the new record is restored. An
            // empty new list restores all of them. The inner loop breaks on a match and sets the
            // flag only when it reaches the last index without one. For example, with new list [A,
            // B], local C is restored and A is kept. The local record itself is not updated here.
            for (EncryptFileBean tmpFileBean : dataEncrypt.content) {
                String fileName = tmpFileBean.encrypt_name;
                boolean hasDecrypted = false;
                if (encryptData.content == null || encryptData.content.size() == 0) {
                    hasDecrypted = true;//直接解密
                } else {
                    for (int i = 0; i < encryptData.content.size(); i++) {
                        EncryptFileBean encryptFileBean = encryptData.content.get(i);
                        if (fileName.equals(encryptFileBean.encrypt_name)) {
                            break;
                        } else {
                            if (i == encryptData.content.size() - 1) {
                                hasDecrypted = true;//解密这个文件
                                break;
                            }
                        }
                    }
                }
                if (hasDecrypted) {
                    String encryptPath = tmpFileBean.path + File.separator + tmpFileBean.encrypt_name;
                    String originPath = tmpFileBean.path + File.separator + tmpFileBean.origin_name;
                    File encryptFile = new File(encryptPath);
                    boolean isEncryptFileExist = encryptFile.exists();
                    boolean processed = processFile(encryptPath, originPath);
                    // The video entry is also removed when the encrypted file had already
                    // vanished, so stale entries do not linger.
                    if (processed || !isEncryptFileExist) {
                        DataVideo dataVideo = dataFolder.getDataVideo(encryptPath);
                        if (dataVideo != null) {
                            dataFolder.removeVideo(dataVideo);
                        }
                    }
                }
            }
        }
    }

    //encrypt
    public void encryptFileList(DataEncrypt encryptData, ArrayList<DataFolder> dataFolderList) {
        //逐个加密
        if (encryptData != null && encryptData.content != null) {
            // Works only once a local record exists. Each incoming file not yet in that record is
            // renamed to its encrypted name and transformed, and its video is removed from the
            // given folders. The same first-match and last-index logic as in decryptFileList
            // decides which files need the change.
            if (dataEncrypt != null) {//如果本地加密单纯文件不为空
                for (EncryptFileBean encryptFileBean : encryptData.content) {
                    boolean needEncrypt = false;
                    if (dataEncrypt.content == null || dataEncrypt.content.size() == 0) {
                        needEncrypt = true;//直接加密
                    } else {
                        for (int i = 0; i < dataEncrypt.content.size(); i++) {
                            EncryptFileBean tmpData = dataEncrypt.content.get(i);
                            if (encryptFileBean.encrypt_name.equals(tmpData.encrypt_name)) {//如果这个待加密文件，已经加密过
                                break;
                            } else {//如果加密路径查找到此处且未找到 需要加密
                                if (i == dataEncrypt.content.size() - 1) {
                                    needEncrypt = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (needEncrypt) {
                        String originFilePath = encryptFileBean.path + File.separator + encryptFileBean.origin_name;
                        String encryptFilePath = encryptFileBean.path + File.separator + encryptFileBean.encrypt_name;
                        boolean processed = processFile(originFilePath, encryptFilePath);
                        if (processed) {//如果加密文件成功
                            if (dataFolderList != null) {
                                for (DataFolder dataFolder : dataFolderList) {
                                    if (dataFolder != null) {
                                        DataVideo dataVideo = dataFolder.getDataVideo(originFilePath);
                                        if (dataVideo != null) {//删除视频信息
                                            dataFolder.removeVideo(dataVideo);
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
                //删除完成之后 移除没有媒体文件的文件夹
                if (dataFolderList != null) {
                    for (DataFolder dataFolder : dataFolderList) {
                        if (dataFolder.getVideoList().size() == 0) {//如果没有媒体文件
                            removeFolder(dataFolder.getFolderPath());
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the directory and replaces the name with the full path's hashCode plus ".mboept". A
     * negative hash gives a leading '-', and two paths with the same hash would map to the same
     * name.
     */
    private String encryptVideoName(String filePath) {
        String newPath = null;
        if (filePath != null && filePath.contains("/")) {
            String pPath = filePath.substring(0, filePath.lastIndexOf("/"));
            newPath = pPath + File.separator + filePath.hashCode() + ".mboept";
        }
        return newPath;
    }

    /**
     * Renames the source to the destination and then transforms the destination's header. The
     * result reflects only that transform, and any exception gives false.
     */
    public boolean processFile(String filePath, String dstFilePath) {
        boolean result = false;
        File file = new File(filePath);
        if (file.exists() && dstFilePath != null) {
            try {
                File dstFile;
                dstFile = new File(dstFilePath);
                file.renameTo(dstFile);
                result = encryptOrDecrypt(dstFile);
            } catch (Exception e) {

            }
        }
        return result;
    }


    // 文件头部 readSize 个字节与 checksum 异或，加密与解密为同一操作
    private boolean encryptOrDecrypt(File dstFile) {
        boolean result = false;
        try {
            byte[] buffer = new byte[readSize];
            RandomAccessFile raf = new RandomAccessFile(dstFile, "rw");
            raf.read(buffer, offset, readSize);
            for (int i = 0; i < buffer.length; i++) {
                byte data = buffer[i];
                data = (byte) (checksum[i % checksum.length] ^ data);
                buffer[i] = data;
            }
            raf.seek(0);
            raf.write(buffer, offset, readSize);
            raf.close();
            result = true;
        } catch (Exception ex) {

        }
        return result;
    }

    final byte[] checksum = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00};//加密解密所用的key
    /**
     * Together with offset, this makes the transform cover the first 32 bytes of the file.
     */
    final int readSize = 32;
    final int offset = 0;


    /**
     * Builds one record per video. path keeps its trailing "/", origin_name is the original file
     * name, and videos whose path has no "/" are skipped. With withOld the existing records are
     * prepended in their original order by inserting from the back at index 0. For example, old
     * [X, Y] and new [N] give [X, Y, N].
     */
    public ArrayList<EncryptFileBean> getEncryptDataList(ArrayList<DataVideo> videoList, boolean withOld) {
        ArrayList<EncryptFileBean> encryptFileBeanArrayList = new ArrayList<>();
        for (DataVideo dataVideo : videoList) {
            EncryptFileBean encryptFileBean = new DataEncrypt().new EncryptFileBean();
            String encryptedFilePath = encryptVideoName(dataVideo.filefullpath);
            if (encryptedFilePath != null) {
                encryptFileBean.encrypt_name = encryptedFilePath.substring(encryptedFilePath.lastIndexOf("/") + 1);
                encryptFileBean.file_size = dataVideo.fileSize;
                encryptFileBean.origin_name = dataVideo.filefullpath.substring(dataVideo.filefullpath.lastIndexOf("/") + 1);
                encryptFileBean.path = encryptedFilePath.substring(0, encryptedFilePath.lastIndexOf("/") + 1);
                encryptFileBean.resolution = dataVideo.resolution;
                encryptFileBean.video_full_time = dataVideo.videoFullTime;
                encryptFileBeanArrayList.add(encryptFileBean);
            }
        }
        if (withOld) {
            if (dataEncrypt != null && dataEncrypt.content != null) {
                for (int i = dataEncrypt.content.size() - 1; i >= 0; i--) {
                    EncryptFileBean encryptFileBean = dataEncrypt.content.get(i);
                    encryptFileBeanArrayList.add(0, encryptFileBean);
                }
            }
        }
        return encryptFileBeanArrayList;
    }

    /**
     * Selects the stored records whose encrypt_name equals a video's fileName; duplicate records
     * give duplicate entries, and an absent record gives an empty list.
     */
    public ArrayList<EncryptFileBean> getDecryptDataList(ArrayList<DataVideo> videoList) {
        ArrayList<EncryptFileBean> decryptFileBeanArrayList = new ArrayList<>();
        if (dataEncrypt == null || dataEncrypt.content == null) {
            return decryptFileBeanArrayList;
        }
        for (DataVideo dataVideo : videoList) {
            for (EncryptFileBean encryptFileBean : dataEncrypt.content) {
                if (dataVideo.fileName.equals(encryptFileBean.encrypt_name)) {
                    decryptFileBeanArrayList.add(encryptFileBean);
                }
            }
        }

        return decryptFileBeanArrayList;
    }

    /**
     * The .mboflag file beside a video marks it as temporarily decrypted. hasTemporaryEncrypted
     * below is simply the negation.
     */
    public boolean hasTemporaryDecrypted(String videoPath) {
        String encFlagPath = videoPath + ".mboflag";
        File encFile = new File(encFlagPath);
        return encFile.exists();
    }

    public boolean hasTemporaryEncrypted(String videoPath) {
        String encFlagPath = videoPath + ".mboflag";
        File encFile = new File(encFlagPath);
        return !encFile.exists();
    }

    /**
     * The marker is created before the transform, and the transform runs only if the creation
     * succeeded, so repeated calls never transform the file twice.
     */
    public void decryptTemporary(String videoPath) {
        String encFlagPath = videoPath + ".mboflag";
        File encFile = new File(encFlagPath);
        if (!encFile.exists()) {
            try {
                boolean created = encFile.createNewFile();
                if (created) {
                    File videoFile = new File(videoPath);
                    encryptOrDecrypt(videoFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors decryptTemporary: the transform runs only after the marker was actually deleted,
     * which keeps the marker and the file state in step.
     */
    public void encryptTemporary(String videoPath) {
        String encFlagPath = videoPath + ".mboflag";
        File encFile = new File(encFlagPath);
        if (encFile.exists()) {
            boolean deleted = encFile.delete();
            if (deleted) {
                File videoFile = new File(videoPath);
                encryptOrDecrypt(videoFile);
            }
        }
    }


    public void setDataEncrypt(DataEncrypt dataEncrypt) {
        this.dataEncrypt = dataEncrypt;
    }

    public DataEncrypt getDataEncrypt() {
        return dataEncrypt;
    }

    /**
     * Joins each record's path and encrypt_name, adding a separator when needed, and compares the
     * result as an exact string, so a canonical or relative form of the same path does not match.
     */
    public EncryptFileBean getEncryptOf(String encryptPath) {
        if (encryptPath == null || dataEncrypt == null || dataEncrypt.content == null) {
            return null;
        }
        for (EncryptFileBean bean : dataEncrypt.content) {
            String path = bean.path;
            if (!path.endsWith(File.separator)) {
                path += File.separator;
            }
            String tmpPath = path + bean.encrypt_name;
            if (tmpPath.equals(encryptPath)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * For example, path "/sdcard/Movies/" with encrypt_name "1.mboept" and origin_name "a.mp4"
     * turns "/sdcard/Movies/1.mboept" into "/sdcard/Movies/a.mp4". Returns null when nothing
     * matches.
     */
    public String getRealPathOfEncryptPath(String encryptPath) {
        if (encryptPath == null || dataEncrypt == null || dataEncrypt.content == null) {
            return null;
        }
        for (EncryptFileBean bean : dataEncrypt.content) {
            String path = bean.path;
            if (!path.endsWith(File.separator)) {
                path += File.separator;
            }
            String tmpPath = path + bean.encrypt_name;
            if (tmpPath.equals(encryptPath)) {
                String realPath = path + bean.origin_name;
                return realPath;
            }
        }
        return null;
    }

    public BottomMenuStatus getBottomMenuStatus() {
        return bottomMenuStatus;
    }

    public void setBottomMenuStatus(BottomMenuStatus bottomMenuStatus) {
        this.bottomMenuStatus = bottomMenuStatus;
    }

    public ArrayList<CacheData> getMediaAppCachedPathList() {
        return mediaAppCachedPathList;
    }

    public void setMediaAppCachedPathList(ArrayList<CacheData> mediaAppCachedPathList) {
        this.mediaAppCachedPathList = mediaAppCachedPathList;
    }

    /**
     * Depends on CacheData.equals; an unknown entry counts as not selected.
     */
    public boolean getStatusOfAppCachedPath(CacheData cacheData) {
        if (mediaAppCachedPathList != null && mediaAppCachedPathList.size() > 0) {
            for (CacheData tmpData : mediaAppCachedPathList) {
                if (tmpData.equals(cacheData)) {
                    return tmpData.isSelected;
                }
            }
        }
        return false;
    }

    /**
     * Includes the folder itself and every stored descendant; the separator suffix keeps sibling
     * names with the same prefix out.
     */
    public ArrayList<DataFolder> getAllChildrenFolder(String folderPath) {
        ArrayList<DataFolder> retList = new ArrayList<>();
        for (DataFolder dataFolder : folderList) {
            if (dataFolder.getFolderPath().startsWith(folderPath + File.separator) || dataFolder.getFolderPath().equals(folderPath)) {
                retList.add(dataFolder);
            }
        }

        return retList;
    }

    public ArrayList<DataVideo> getAllChildrenDataVideo(String folderPath) {
        ArrayList<DataVideo> retList = new ArrayList<>();
        for (DataFolder dataFolder : folderList) {
            if (dataFolder.getFolderPath().startsWith(folderPath + File.separator) || dataFolder.getFolderPath().equals(folderPath)) {
                retList.addAll(dataFolder.getVideoList());
            }
        }
        return retList;
    }

    public ArrayList<String> getAllChildrenDataVideoPath(String folderPath) {
        ArrayList<String> retList = new ArrayList<>();
        for (DataFolder dataFolder : folderList) {
            if (dataFolder.getFolderPath().startsWith(folderPath + File.separator) || dataFolder.getFolderPath().equals(folderPath)) {//有等于的情况
                for (DataVideo dataVideo : dataFolder.getVideoList()) {
                    retList.add(dataVideo.filefullpath);
                }
            }
        }
        return retList;
    }

    /**
     * With several storages the loop leaves the parent of the last one, for example "/storage" for
     * ["/storage/emulated/0", "/storage/ABCD-1234"]. A single storage becomes the root itself, and
     * a null or empty array leaves the root unchanged.
     */
    public void initRootFolderPath(Context context) {
        existedStoragePath = StorageUtils.getPrimaryStoragePath(context);
        if (existedStoragePath != null) {
            if (existedStoragePath.length > 1) {
                for (String path : existedStoragePath) {
                    File file = new File(path);
                    root_folder_of_multilevel = file.getParent();
                }
            } else {
                if (existedStoragePath.length == 1) {
                    root_folder_of_multilevel = existedStoragePath[0];
                }
            }
        }
    }

    /**
     * Display types other than 0 and 1 leave the root unchanged.
     */
    public void changeRootPath() {
        if (dataGlobalSetting.getLocalListDisplayType() == 0) {
            rootFolderPath = root_folder_of_leveling;
        } else if (dataGlobalSetting.getLocalListDisplayType() == 1) {
            rootFolderPath = root_folder_of_multilevel;
        }
    }


    /**
     * Type 0 lists every folder flat under the pseudo root and does not reset currentFolderPath.
     * Type 1 lists the storages themselves when there are several, or the contents of the single
     * storage, and moves currentFolderPath to the root. Each call works on a fresh copy of the
     * folder list because the counting code removes entries from it.
     */
    public ArrayList<DataFileBrowser> getTopLevelDataFileBrowserList(Context context) {
        ArrayList<DataFileBrowser> retList = new ArrayList<>();
        if (dataGlobalSetting.getLocalListDisplayType() == 0) {
            rootFolderPath = root_folder_of_leveling;
            retList = getDataFileBrowserListOfFolderList(getFolderList());
        } else {
            if (dataGlobalSetting.getLocalListDisplayType() == 1) {
                existedStoragePath = StorageUtils.getPrimaryStoragePath(context);
                if (existedStoragePath != null) {
                    ArrayList<DataFolder> allFolderList = new ArrayList<>();
                    allFolderList.addAll(getFolderList());
                    if (existedStoragePath.length > 1) {
                        for (String path : existedStoragePath) {
                            DataFileBrowser dataFileBrowser = getDataFileBrowserOfFolderPath(path, allFolderList);
                            // A hidden storage is still shown when it holds subfolders, and a
                            // storage is listed only when something under it counts as media.
                            if (!checkIsHidden(path) || (dataGlobalSetting.getLocalListDisplayType() == 1 && dataFileBrowser.folderNum > 0)) {
                                rootFolderPath = dataFileBrowser.parentPath;
                                if (dataFileBrowser.audioNum > 0 || dataFileBrowser.videoNum > 0 || dataFileBrowser.folderNum > 0) {//表示里面含有媒体文件
                                    retList.add(dataFileBrowser);
                                }
                            }
                        }
                    } else {
                        if (existedStoragePath.length == 1) {
                            rootFolderPath = existedStoragePath[0];
                            retList.addAll(getDataFileBrowserListOfPath(existedStoragePath[0], allFolderList));
                        }
                    }
                }
            }

            currentFolderPath = rootFolderPath;
            if (currentFolderPath == null) {
                currentFolderPath = "";
            }
        }

        return retList;
    }

    /**
     * The pseudo all-videos path gives one row per video of folderAll. Any other path gives the
     * visible videos of the folder stored at exactly that path and, in type 1, one row per
     * immediate subdirectory that leads to stored folders. The subdirectory rows are sorted by
     * name and the video rows are appended after them.
     */
    public ArrayList<DataFileBrowser> getDataFileBrowserListOfPath(String path, ArrayList<DataFolder> allFolderList) {
        ArrayList<DataFileBrowser> retList = new ArrayList<>();
        ArrayList<DataFileBrowser> childrenVideoList = new ArrayList<>();
        if (path.equals(folder_of_all)) {//全部视频
            if (folderAll != null) {
                retList.addAll(getDataFileBrowserListOfVideoList(folderAll.getVideoList()));
            }
        } else {
            HashMap<String, Boolean> retMap = new HashMap<>();
            for (DataFolder dataFolder : folderList) {
                if (dataFolder == null || dataFolder.getFolderPath() == null) {
                    continue;
                }
                if (dataFolder.getFolderPath().equals(path)) {
                    if (!dataFolder.isHiden()) {
                        childrenVideoList.addAll(getDataFileBrowserListOfVideoList(dataFolder.getVideoList()));
                        // In the flat view only one folder can match the path, so the scan stops
                        // at the first match.
                        if (dataGlobalSetting.getLocalListDisplayType() == 0) {
                            break;
                        }
                    }
                } else {
                    // Only descendants count here. A direct child becomes its own row; a deeper
                    // folder is collapsed to the immediate subdirectory of path that contains it,
                    // and retMap ensures each such row appears only once.
                    if (dataFolder.getFolderPath().startsWith(path + File.separator) && dataGlobalSetting.getLocalListDisplayType() == 1) {//类别为从媒体文件夹列出的时候
                        String folderPath = dataFolder.getFolderPath();
                        if (checkIsHidden(folderPath)) {
                            continue;
                        }
                        if (folderPath.endsWith(File.separator)) {
                            folderPath = folderPath.substring(0, folderPath.length() - 1);
                        }
                        String pPath = folderPath.substring(0, folderPath.lastIndexOf(File.separator));
                        if (pPath.equals(path)) {
                            if (!retMap.containsKey(folderPath)) {
                                retMap.put(folderPath, true);
                                DataFileBrowser dataFileBrowser = getDataFileBrowserOfFolder(dataFolder, allFolderList);
                                if (dataFileBrowser.isHiden && !(dataFileBrowser.folderNum > 0 && dataGlobalSetting.getLocalListDisplayType() == 1)) {
                                    continue;
                                }
                                retList.add(dataFileBrowser);
                            }
                        } else {
                            // For example, path "/sdcard" and folder "/sdcard/A/B/C": pPath
                            // "/sdcard/A/B" becomes "A/B", then "A", then "/sdcard/A".
                            String tmpPath = pPath.replace(path, "");
                            if (tmpPath.startsWith(File.separator)) {
                                tmpPath = tmpPath.substring(1);
                            }
                            if (tmpPath.contains(File.separator)) {
                                tmpPath = tmpPath.substring(0, tmpPath.indexOf(File.separator));
                            }
                            tmpPath = path + File.separator + tmpPath;
                            if (!retMap.containsKey(tmpPath)) {
                                retMap.put(tmpPath, true);
                                DataFileBrowser dataFileBrowser = getDataFileBrowserOfFolderPath(tmpPath, allFolderList);
                                if (checkIsHidden(tmpPath) && !(dataFileBrowser.folderNum > 0 && dataGlobalSetting.getLocalListDisplayType() == 1)) {
                                    continue;
                                }
                                retList.add(dataFileBrowser);
                            }
                        }
                    }
                }
            }
            new DataFileBrowserSort().sortByName(retList);
            retList.addAll(childrenVideoList);
        }
        return retList;
    }

    /**
     * Resets the counts and fills them in. Virtual folders take their totals from folderAll or
     * encryptFolder. A real path takes its video and audio counts from the stored folder at that
     * path and, in type 1, counts each distinct immediate subdirectory leading to visible folders.
     * Matched entries are removed from the shared allFolderList, and the backward loop keeps that
     * removal from skipping entries. For example, "/sdcard" with "/sdcard/A", "/sdcard/A/B" and
     * "/sdcard/C/D" gives folderNum 2.
     */
    public void setChildrenCountOfDataFolderAndVideo(DataFileBrowser dataFileBrowser, ArrayList<DataFolder> allFolderList) {
        dataFileBrowser.folderNum = 0;
        dataFileBrowser.videoNum = 0;
        dataFileBrowser.audioNum = 0;
        if (dataFileBrowser.isAllFolder) {
            if (folderAll != null) {
                dataFileBrowser.videoNum = folderAll.getVideoNum() - folderAll.getAudioNum();
                dataFileBrowser.audioNum = folderAll.getAudioNum();
            }
        } else if (dataFileBrowser.isEncryptFolder) {
            if (encryptFolder != null) {
                dataFileBrowser.videoNum = encryptFolder.getVideoNum() - encryptFolder.getAudioNum();
                dataFileBrowser.audioNum = encryptFolder.getAudioNum();
            }
        } else {
            HashMap<String, Boolean> retMap = new HashMap<>();
            for (int i = allFolderList.size() - 1; i >= 0; i--) {
                DataFolder dataFolder = allFolderList.get(i);
                if (dataFolder == null || dataFolder.getFolderPath() == null) {
                    continue;
                }
                if (dataFolder.isHiden()) {
                    continue;
                }
                //有等于的情况 这里是返回所有的路径下的文件数量信息
                if (dataFolder.getFolderPath().equals(dataFileBrowser.path) || dataFolder.getFolderPath().startsWith(dataFileBrowser.path + File.separator)) {
                    if (dataFolder.getFolderPath().equals(dataFileBrowser.path)) {
                        dataFileBrowser.videoNum = dataFolder.getVideoNum() - dataFolder.getAudioNum();
                        dataFileBrowser.audioNum = dataFolder.getAudioNum();
                        allFolderList.remove(dataFolder);
                        if (dataGlobalSetting.getLocalListDisplayType() == 0) {
                            break;
                        }
                    } else {
                        if (dataGlobalSetting.getLocalListDisplayType() == 1) {
                            String pPath = dataFolder.getFolderPath();
                            if (pPath.endsWith(File.separator)) {
                                pPath = pPath.substring(0, pPath.length());
                            }
                            pPath = pPath.substring(0, pPath.lastIndexOf(File.separator));
                            if (pPath.equals(dataFileBrowser.path)) {
                                if (!retMap.containsKey(dataFolder.getFolderPath())) {
                                    dataFileBrowser.folderNum += 1;
                                    retMap.put(dataFolder.getFolderPath(), true);
                                    allFolderList.remove(dataFolder);
                                }
                            } else {
                                String tmpPath = pPath.replace(dataFileBrowser.path + File.separator, "");
                                if (tmpPath.startsWith(File.separator)) {
                                    tmpPath = tmpPath.substring(1);
                                }
                                if (tmpPath.contains(File.separator)) {
                                    tmpPath = tmpPath.substring(0, tmpPath.indexOf(File.separator));
                                }
                                tmpPath = dataFileBrowser.path + File.separator + tmpPath;
                                if (!retMap.containsKey(tmpPath)) {
                                    dataFileBrowser.folderNum += 1;
                                    retMap.put(tmpPath, true);
                                    allFolderList.remove(dataFolder);
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * One copy of the folder list is shared across all rows, so each row's counting removes the
     * folders it claimed. A hidden folder is still listed in type 1 when it has subfolders.
     */
    public ArrayList<DataFileBrowser> getDataFileBrowserListOfFolderList(CopyOnWriteArrayList<DataFolder> folderList) {
        ArrayList<DataFileBrowser> dataFileBrowserArrayList = new ArrayList<>();
        ArrayList<DataFolder> allFolderList = new ArrayList<>();
        allFolderList.addAll(getFolderList());
        for (DataFolder dataFolder : folderList) {
            DataFileBrowser dataFileBrowser = getDataFileBrowserOfFolder(dataFolder, allFolderList);
            if (!dataFolder.isHiden() || (dataGlobalSetting.getLocalListDisplayType() == 1 && dataFileBrowser.folderNum > 0)) {
                dataFileBrowserArrayList.add(dataFileBrowser);
            }
        }
        return dataFileBrowserArrayList;
    }

    public ArrayList<DataFileBrowser> getDataFileBrowserListOfVideoList(ArrayList<DataVideo> videoList) {
        ArrayList<DataFileBrowser> dataFileBrowserArrayList = new ArrayList<>();
        for (DataVideo dataVideo : videoList) {
            dataFileBrowserArrayList.add(getDataFileBrowserOfVideo(dataVideo));
        }
        return dataFileBrowserArrayList;
    }

    /**
     * Ad entries become placeholder rows that carry only the ad flags; every other entry becomes a
     * playlist row.
     */
    public ArrayList<DataFileBrowser> getDataFileBrowserListOfPlayList(ArrayList<DataPlaylist> playList) {
        ArrayList<DataFileBrowser> dataFileBrowserArrayList = new ArrayList<>();
        for (int i = 0; i < playList.size(); i++) {
            DataPlaylist dataPlaylist = playList.get(i);
            if (dataPlaylist.isAd) {
                DataFileBrowser dataFileBrowser = new DataFileBrowser();
                dataFileBrowser.isAd = true;
                dataFileBrowser.adType = dataPlaylist.adType;
                dataFileBrowserArrayList.add(dataFileBrowser);
            } else {
                dataFileBrowserArrayList.add(getDataFileBrowserOfPlayList(dataPlaylist));
            }
        }
        return dataFileBrowserArrayList;
    }

    /**
     * The extension is dropped from both names, for example "trip.m3u" gives "trip". Playlist rows
     * count as folders.
     */
    public DataFileBrowser getDataFileBrowserOfPlayList(DataPlaylist dataPlaylist) {
        DataFileBrowser dataFileBrowser = new DataFileBrowser();
        dataFileBrowser.path = dataPlaylist.path;
        if (dataPlaylist.name.contains(".")) {
            dataFileBrowser.name = dataPlaylist.name.substring(0, dataPlaylist.name.lastIndexOf("."));
        } else {
            dataFileBrowser.name = dataPlaylist.name;
        }
        dataFileBrowser.nameWithSuffix = dataFileBrowser.name;
        dataFileBrowser.isSelect = false;
        dataFileBrowser.isFolder = true;
        dataFileBrowser.isPlayList = true;
        dataFileBrowser.couldBeChecked = dataPlaylist.couldBeChecked;
        dataFileBrowser.playListInfo = dataPlaylist.info;
        dataFileBrowser.dataPlaylist = dataPlaylist;
        return dataFileBrowser;
    }

    /**
     * name, nameWithSuffix and parentPath are set only when the directory exists on disk; the
     * counts are always filled.
     */
    public DataFileBrowser getDataFileBrowserOfFolderPath(String path, ArrayList<DataFolder> allFolderList) {
        DataFileBrowser dataFileBrowser = new DataFileBrowser();
        dataFileBrowser.path = path;
        File folderFile = new File(path);
        if (folderFile != null && folderFile.exists()) {

            dataFileBrowser.parentPath = folderFile.getParent();
            dataFileBrowser.name = folderFile.getName();
            dataFileBrowser.nameWithSuffix = folderFile.getName();
        }
        dataFileBrowser.isSelect = false;
        dataFileBrowser.isFolder = true;
        setChildrenCountOfDataFolderAndVideo(dataFileBrowser, allFolderList);
        return dataFileBrowser;
    }


    /**
     * For the virtual folders parentPath is the pseudo path itself; for a real folder it is the
     * parent directory, set only when the directory exists.
     */
    public DataFileBrowser getDataFileBrowserOfFolder(DataFolder dataFolder, ArrayList<DataFolder> allFolderList) {
        DataFileBrowser dataFileBrowser = new DataFileBrowser();
        dataFileBrowser.childrenNum = (dataFolder.getAudioNum() + dataFolder.getAudioNum()) + "";
        dataFileBrowser.videoNum = dataFolder.getVideoNum();
        dataFileBrowser.audioNum = dataFolder.getAudioNum();
        dataFileBrowser.isFolder = true;
        dataFileBrowser.isHiden = dataFolder.isHiden();
        dataFileBrowser.isSelect = false;
        dataFileBrowser.name = dataFolder.getFolderName();
        dataFileBrowser.nameWithSuffix = dataFolder.getFolderName();

        if (dataFolder.isEncryptFolder()) {
            dataFileBrowser.parentPath = dataFolder.getFolderPath();
            dataFileBrowser.isEncryptFolder = true;
        } else {
            if (dataFolder.isAllFolder()) {
                dataFileBrowser.isAllFolder = true;
                dataFileBrowser.parentPath = dataFolder.getFolderPath();
            } else {
                File folderFile = new File(dataFolder.getFolderPath());
                if (folderFile != null && folderFile.exists()) {
                    dataFileBrowser.parentPath = folderFile.getParent();
                }
            }
        }


        dataFileBrowser.path = dataFolder.getFolderPath();
        dataFileBrowser.dataFolder = dataFolder;
        setChildrenCountOfDataFolderAndVideo(dataFileBrowser, allFolderList);
        return dataFileBrowser;
    }

    /**
     * name takes the video's fileName and nameWithSuffix its name; parentPath stays unset when the
     * file is missing.
     */
    public DataFileBrowser getDataFileBrowserOfVideo(DataVideo dataVideo) {

        DataFileBrowser dataFileBrowser = new DataFileBrowser();
        dataFileBrowser.path = dataVideo.filefullpath;
        File folderFile = new File(dataVideo.filefullpath);
        if (folderFile != null && folderFile.exists()) {
            dataFileBrowser.parentPath = folderFile.getParent();
        }

        dataFileBrowser.isSelect = false;
        dataFileBrowser.isFolder = false;

        dataFileBrowser.name = dataVideo.fileName;
        dataFileBrowser.nameWithSuffix = dataVideo.name;

        dataFileBrowser.resolution = dataVideo.resolution;
        dataFileBrowser.size = dataVideo.fileSize;
        dataFileBrowser.videoFullTime = dataVideo.videoFullTime;
        dataFileBrowser.lastEndTime = dataVideo.getLastEndTime();
        dataFileBrowser.dataVideo = dataVideo;
        return dataFileBrowser;
    }

    public String getCurrentFolderPath() {
        return currentFolderPath;
    }

    /**
     * Returns the last path segment, for example "/sdcard/Movies" gives "Movies".
     */
    public String getCurrentFolderName() {
        if (currentFolderPath.endsWith(File.separator)) {
            currentFolderPath = currentFolderPath.substring(0, currentFolderPath.length());
        }
        return currentFolderPath.substring(currentFolderPath.lastIndexOf(File.separator) + 1);
    }

    public void setCurrentFolderPath(String path) {
        if (path == null) {
            currentFolderPath = rootFolderPath;
        } else {
            currentFolderPath = path;
        }
    }

    /**
     * The all-videos pseudo folder and the storage roots go back to rootFolderPath; any other
     * folder drops its last segment, for example "/sdcard/A/B" gives "/sdcard/A".
     */
    public String getParentPathOfCurrentFolder() {

        if (currentFolderPath.equals(folder_of_all)) {
            return rootFolderPath;
        }
        if (currentFolderPath.endsWith(File.separator)) {
            currentFolderPath = currentFolderPath.substring(0, currentFolderPath.length());
        }
        return isStorageCardPath(currentFolderPath) ? rootFolderPath : currentFolderPath.substring(0, currentFolderPath.lastIndexOf(File.separator));
    }

    /**
     * Exact string match against the known storage roots; false before they are loaded.
     */
    public boolean isStorageCardPath(String path) {
        boolean result = false;
        if (existedStoragePath == null || existedStoragePath.length <= 0) {
            return result;
        }
        for (String tmpPath : existedStoragePath) {
            if (tmpPath.equals(path)) {
                return true;
            }
        }

        return result;
    }

    public String getRootPath() {
        return rootFolderPath;
    }

    /**
     * Returns the first storage root that prefixes the current folder, or rootFolderPath when none
     * does.
     */
    public String getCurrentStorageRootPath() {
        for (String storagePath : existedStoragePath) {
            if (storagePath != null && currentFolderPath.startsWith(storagePath)) {
                return storagePath;
            }
        }
        return rootFolderPath;
    }

    public boolean isRootFolder() {
        return !(currentFolderPath == null || !currentFolderPath.equals(rootFolderPath));
    }

    /**
     * In type 0 this is true only at the pseudo root. In type 1 with one storage it is true only
     * at that storage's root; with several storages it is true when the current folder lies inside
     * a storage but is not its root.
     */
    public boolean isCurrentStorageRootPath() {
        boolean ret = false;
        if (dataGlobalSetting.getLocalListDisplayType() == 0) {
            ret = currentFolderPath.equals(root_folder_of_leveling);
        } else if (dataGlobalSetting.getLocalListDisplayType() == 1 && existedStoragePath != null) {
            if (existedStoragePath.length == 1) {
                ret = existedStoragePath[0].equals(currentFolderPath);
            } else {
                for (String path : existedStoragePath) {
                    if (path != null && currentFolderPath.startsWith(path) && !currentFolderPath.equals(path)) {//判断当前文件夹是不是在某个sd卡下 且 不是sd卡根目录下
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    public boolean isAllFolder() {
        return currentFolderPath.equals(LocalDataManager.folder_of_all) ? true : false;
    }

    /**
     * Playlist rows are compared with the last-clicked playlist or playlist-video path. In type 0
     * a folder row matches the parent directory of the last clicked file. In type 1 a folder row
     * matches any prefix of it. For example, with "/sdcard/A/b.mp4" the rows "/sdcard/A" and, in
     * type 1, "/sdcard" are both marked.
     */
    public boolean isLastClicked(DataFileBrowser dataFileBrowser) {
        if (dataFileBrowser.path == null || dataFileBrowser.isAd) {
            return false;
        }
        if (dataFileBrowser.isPlayList) {
            if (dataFileBrowser.isFolder) {
                if (lastClickedPlayListPath != null && lastClickedPlayListPath.equals(dataFileBrowser.path)) {
                    return true;
                }
            } else {
                if (lastClickedPlayListVideoPath != null && lastClickedPlayListVideoPath.equals(dataFileBrowser.path)) {
                    return true;
                }
            }
        } else {
            if (lastClickedPath != null && lastClickedPath.contains(File.separator)) {
                if (dataGlobalSetting.getLocalListDisplayType() == 0) {
                    if (dataFileBrowser.isFolder) {
                        String pPath = lastClickedPath.substring(0, lastClickedPath.lastIndexOf(File.separator));
                        return pPath.equals(dataFileBrowser.path);
                    } else {
                        return dataFileBrowser.path.equals(lastClickedPath);
                    }
                } else if (dataGlobalSetting.getLocalListDisplayType() == 1) {
                    if (dataFileBrowser.isFolder) {
                        return lastClickedPath.startsWith(dataFileBrowser.path);
                    } else {
                        return dataFileBrowser.path.equals(lastClickedPath);
                    }
                }
            }
        }
        return false;
    }

    /**
     * These three setters keep the cached path and the global setting in step; the value reaches
     * disk only with saveSetting.
     */
    public void setLastClickedPath(String path) {
        lastClickedPath = path;
        dataGlobalSetting.setLastClickedPath(path);
    }

    public void setLastClickedPlayListPath(String path) {
        lastClickedPlayListPath = path;
        dataGlobalSetting.setLastClickedPlayListPath(path);
    }

    public void setLastClickedPlayListVideoPath(String path) {
        lastClickedPlayListVideoPath = path;
        dataGlobalSetting.setLastClickedPlayListVideoPath(path);
    }

}
