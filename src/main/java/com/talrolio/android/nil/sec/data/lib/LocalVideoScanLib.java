/*
 * Background thread that finds media files on device storage, registers them with LocalDataManager
 * and reports progress to a Handler. The constructor sets the mode: the first two constructors set
 * up a scan of a given scan_type, and the keyword constructor sets up a search. run() fetches the
 * LocalDataManager singleton and dispatches on scan_type to one of the scan routines. Every file
 * they accept goes through addVideoItem, which builds a DataVideo and files it under its folder.
 * After a scan, run() checks existence and saves the folder list, optionally probes durations
 * through a MoboVideoView, then saves again and posts msg_scan_finished; setting isStoped
 * suppresses all messages.
 */
package com.talrolio.android.nil.sec.data.lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;

import com.talrolio.android.nil.sec.data.DataBilibiliEntry;
import com.talrolio.android.nil.sec.data.DataDiYiDan;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class LocalVideoScanLib extends Thread {

    private String excludePath = "/android/data";

    public static final String thumbnail_image_format = ".png";
    public static final String ALLVIDEO = "ALLVIDEO";
    /**
     * Message.what codes posted through sendMsg; run() sends msg_scan_finished after a scan and
     * msg_search_finished after a search.
     */
    public static final int msg_no_sdcard = 1110;
    public static final int msg_video_found = 1111;
    public static final int msg_video_folder_found = 1112;
    public static final int msg_scan_finished = 1113;
    public static final int msg_quick_scan_finished = 1114;
    public static final int msg_no_media = 1115;
    public static final int msg_search_finished = 1117;

    /**
     * Values for scan_type; run() picks one scan routine per value, and a value matching none of
     * them only runs the post-scan bookkeeping.
     */
    public static final int scan_type_all = 111;
    public static final int scan_type_current = 112;
    public static final int scan_type_appoint = 113;
    public static final int scan_type_quick = 114;
    /**选择的文件夹*/
    public static final int scan_type_select = 115;
    /**
     * Runs only scanExtra, which covers the cached-video folders of other apps that the user has
     * selected.
     */
    public static final int scan_type_select_app_cached_path = 116;

    /** 10M */
    public static final int minSizeOfVideoInIso = 10 * 1024 * 1024;

    /**
     * Assigned at the start of run(), so it is null until the thread starts and addVideoItem must
     * only be reached from run().
     */
    LocalDataManager localDataManager;

    Context mContext = null;
    Handler mHandler = null;

    /** 扫描路径，根目录 */
    String sdcardPath = null;

    /**
     * Primary external storage directory; set only by the full-scan constructor and read by
     * removeInvalidateImages.
     */
    File sdcardFile = null;

    /** 根目录 */
    File rootFile = null;

    String searchKeyWords = null;

    /**
     * Start point for scan_type_current and scan_type_appoint; only the path constructor sets it.
     */
    String appointPath = null;

    /** 是扫描还是搜索 **/
    boolean isScanFlag = true;

    /** 扫描类型 */
    int scan_type = 1;

    double donotScanLessThan = 0;

    /** 是否已停止，为true时不再发送消息 */
    boolean isStoped = false;

    boolean needKeepOld = false;

    /** 用于获取视频详细信息 */
    MoboVideoView moboVideoView = null;

    /**
     * Passed to DataVideo.setNew for files that their folder did not already hold.
     */
    boolean createNewTag = false;// flag for new files.

    private final String[] storageKeyWords = { "usb", "usbhost0", "usbhost1", "otg", "sdcard", "storage", "ext",
            "flash", "mnt", "media" };

    /**
     * Full-scan constructor: takes the primary external storage as sdcardPath and walks its parent
     * up to a top-level directory for rootFile.
     */
    public LocalVideoScanLib(Context con, Handler handler, int type) {
        scan_type = type;
        mContext = con;
        mHandler = handler;
        sdcardPath = Environment.getExternalStorageDirectory().toString();
        sdcardFile = new File(sdcardPath);
        rootFile = sdcardFile.getParentFile();
        changeRootFile();
        isScanFlag = true;
    }

    /**
     * Leaves sdcardPath, sdcardFile and rootFile null, so removeInvalidateImages does nothing for
     * an instance built this way.
     */
    public LocalVideoScanLib(Context con, Handler handler, int type, String path) {
        scan_type = type;
        mContext = con;
        mHandler = handler;
        appointPath = path;

        isScanFlag = true;
    }

    public LocalVideoScanLib(Context con, Handler handler, String keyWords) {
        mHandler = handler;
        mContext = con;
        searchKeyWords = keyWords;
        isScanFlag = false;
    }

    /**
     * Recursively replaces rootFile with its parent until the path has at most one component.
     * Example: /storage/emulated splits into "", "storage", "emulated" (3 parts), so it moves to
     * /storage, which splits into 2 parts and stops.
     */
    public void changeRootFile() {
        // try to get the top-level directory of sdcard.
        if (rootFile.getAbsolutePath().split("/").length > 2) {

            rootFile = rootFile.getParentFile();

            changeRootFile();
        }
    }

    /**
     * Read by sendMsg, which drops every message while this is true.
     */
    public void setIsStoped(boolean stoped) {
        isStoped = stoped;
    }

    public void setKeepOldFiles(boolean needKeep) {
        needKeepOld = needKeep;
    }

    /**
     * When set before the thread runs, run() probes each stored video for duration and resolution
     * after the scan.
     */
    public void setMoboVideoView(MoboVideoView view) {
        moboVideoView = view;
    }

    public void setNeedNewTag(boolean newTag) {
        createNewTag = newTag;
    }

    /**
     * Three passes: the user's selected folders recursively, then for each mounted volume only its
     * direct children and grandchildren, then every video path known to MediaStore. The same file
     * can be passed to addVideoItem by more than one pass.
     */
    private void quickScan() {
        scanSelectedFolder();

        // 扫描SD卡,及其主目录下的文件
        String[] tempPathArray = getPossibleFolder();
        for (int m = 0; m < tempPathArray.length; m++) {
            File storageFile = new File(tempPathArray[m]);
            File[] files1 = storageFile.listFiles();
            if (files1 != null && files1.length > 0) {
                for (int i = 0; i < files1.length; i++) {
                    File tempFile = files1[i];
                    if (tempFile.isDirectory()) {
                        File[] files2 = tempFile.listFiles();
                        if (files2 != null && files2.length > 0) {
                            for (int j = 0; j < files2.length; j++) {
                                File tempFile2 = files2[j];
                                // Only media files are taken at this depth; unlike
                                // scanPathFolderOf, other files are not handed to operateISOFile.
                                if (LocalDecodeModelLib.getInstance(mContext).checkIsMedia(tempFile2.getAbsolutePath()))
                                    addVideoItem(tempFile2.getAbsolutePath(), tempFile2.getParent(), null);
                            }
                        }
                    } else {
                        if (LocalDecodeModelLib.getInstance(mContext).checkIsMedia(tempFile.getAbsolutePath()))
                            addVideoItem(tempFile.getAbsolutePath(), tempFile.getParent(), null);
                    }
                }
            }
        }

        quickScanMediaInfo();

    }

    private void quickScanMediaInfo() {
        String[] videoColumns = { MediaStore.Video.Media.DATA };
        ContentResolver mContentResolver = mContext.getContentResolver();
        // Requests just the file path column with no selection, so every video row on external
        // storage is visited.
        Cursor cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns, null, null,
                null);
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            File file = new File(path);
            // The parent directory becomes the folder the video is filed under, with no scan path
            // attached.
            addVideoItem(file.getAbsolutePath(), file.getParent(), null);
        }
        cursor.close();
    }

    /**
     * Walks the manager's map of chosen folder paths; hidden paths are skipped, existing ones are
     * scanned recursively with their own path as scanPath, and missing ones are removed through
     * the iterator, which allows removal during the walk.
     */
    private void scanSelectedFolder() {
        /**扫描被选中的文件夹，已不存在的文件夹从列表中移除*/

        if (LocalDataManager.getInstance(mContext).getMediaPath().size() > 0) {
            Iterator<Map.Entry<String, Boolean>> iter = LocalDataManager.getInstance(mContext).getMediaPath().entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Boolean> entry = iter.next();
                String tempPath = entry.getKey();
                if (tempPath != null && !LocalDataManager.getInstance(mContext).checkIsHidden(tempPath)) {
                    File tempFile = new File(tempPath);
                    if (tempFile != null && tempFile.exists()) {
                        scanPathFolderOf(tempFile, tempPath);
                    } else {
                        // The ALLVIDEO key is never removed here even though no file of that name
                        // exists.
                        if (!tempPath.equals(ALLVIDEO))
                            iter.remove();
                    }
                }
            }
        }
    }

    /**
     * 快速扫描指定文件夹,只扫描一级
     *
     * @param file
     * @param scanPath
     */
    private void quickScanFolderOf(File file, String scanPath) {
        File[] files1 = file.listFiles();
        if (files1 != null && files1.length > 0) {
            for (int i = 0; i < files1.length; i++) {
                File tempFile = files1[i];
                if (!tempFile.isDirectory()) {
                    String filePath = tempFile.getAbsolutePath();
                    if (LocalDecodeModelLib.getInstance(mContext).checkIsMedia(filePath)) {
                        addVideoItem(filePath, file.getAbsolutePath(), scanPath);
                    } else {
                        operateISOFile(filePath);
                    }
                }
            }
        }
    }

    /**
     * Scans each mounted volume recursively; the else branch uses the children of rootFile
     * instead.
     */
    private void scanAll() {
        String[] tempPathArray = getPossibleFolder();
        if (tempPathArray != null && tempPathArray.length > 0) {
            for (int i = 0; i < tempPathArray.length; i++) {
                scanPathFolderOf(new File(tempPathArray[i]), null);
            }
        } else {
            File[] childrenList = rootFile.listFiles();
            for (int i = 0; i < childrenList.length; i++) {
                scanPathFolderOf(childrenList[i], null);
            }
        }
    }

    /** Scan the extra files */
    private void scanExtra() {
        ArrayList<CommonMediaAppScanUtils.CacheData> existList = LocalDataManager.getInstance(mContext)
                .getMediaAppCachedPathList();
        for (CommonMediaAppScanUtils.CacheData cacheData : existList) {
            if (cacheData.isSelected) {
                scanPathFolderOf(new File(cacheData.path), null);
            }

        }
    }

    /**
     * 扫描指定文件夹下的文件，File有可能是文件夹也有可能是单一的文件
     *
     * @param file
     */
    private void scanPathFolderOf(File file, String scanPath) {
        if (file.isDirectory()) {
            // filter all the invalidate folder.
            long count = getTotalSpace(file);
            // A directory reporting zero total space is skipped along with its whole subtree.
            if (count == 0) {
                return;
            }
            // Matching is case-insensitive and needs the trailing slash, so only paths inside a
            // tencent folder are filtered. In a full scan, /sdcard/tencent/qqfile_recv/a passes
            // because the second test is true, while /sdcard/tencent/micromsg is skipped; in other
            // scan types only paths containing voice2 are skipped.
            if (file.getAbsolutePath().toLowerCase().contains("tencent/")) {
                if (!((scan_type != scan_type_all || file.getAbsolutePath().toLowerCase().contains("tencent/qqfile_recv"))
                        && !file.getAbsolutePath().toLowerCase().contains("voice2"))) {
                    return;
                }
            }
            File[] childrenList = file.listFiles();
            if (childrenList != null) {
                for (int i = 0; i < childrenList.length; i++) {
                    File tempFile = childrenList[i];
                    if (tempFile.isFile()) {
                        String filePath = tempFile.getAbsolutePath();
                        if (LocalDecodeModelLib.getInstance(mContext).checkIsMedia(filePath)) {
                            addVideoItem(filePath, file.getAbsolutePath(), scanPath);
                        } else {
                            operateISOFile(filePath);
                        }
                    } else {
                        scanPathFolderOf(tempFile, scanPath);
                    }
                }
            }
        } else {
            String filePath = file.getAbsolutePath();
            if (LocalDecodeModelLib.getInstance(mContext).checkIsMedia(filePath)) {
                addVideoItem(filePath, file.getParent(), scanPath);
            } else {
                operateISOFile(filePath);
            }
        }
    }

    /**
     * Outside select mode the folder is created first so the lookup below finds it. Files already
     * in the scan-failed map are skipped entirely; a file is re-added quietly if its folder
     * already holds it, otherwise it is marked with createNewTag before being added.
     */
    private void addVideoItem(String filePath, String folderPath, String scanFolderPath) {
        if (folderPath != null && scan_type != scan_type_select) {
            localDataManager.addFolder(folderPath);
        }
        DataFolder folder = localDataManager.getDataFolder(folderPath);
        if (!localDataManager.getScanFailedMap().containsKey(filePath)) {
            DataVideo dataVideo = getItem(filePath);
            // A title read from another app's cache description replaces the name taken from the
            // path.
            String realName = findRealName(folderPath, dataVideo);
            if (realName != null && dataVideo != null) {
                dataVideo.fileName = realName;
            }
            if (folder != null && folder.getDataVideo(filePath) != null) {
                localDataManager.addVideoTo(dataVideo, folderPath);
            } else {
                if (dataVideo != null) {
                    dataVideo.setNew(createNewTag);
                }
                // The path is recorded as failed before the add and cleared after it, so if
                // addVideoTo throws the path stays in the failed map and later calls skip it.
                localDataManager.addToScanFailedList(mContext, filePath);
                localDataManager.addVideoTo(dataVideo, folderPath);
                localDataManager.removeFromScanFailedList(mContext, filePath);
            }
        }
    }

    private void search() {

        if (rootFile == null) {
            return;
        }
        File[] childrenList = rootFile.listFiles();
        for (int i = 0; i < childrenList.length; i++) {
        }
    }

    private void operateISOFile(String path) {
    }

    @Override
    public void run() {
        // Must come first: every scan routine reaches addVideoItem, which uses this field.
        localDataManager = LocalDataManager.getInstance(mContext);
        if (isScanFlag)// 扫描
        {
            if (scan_type != scan_type_appoint) {
            }
            if (scan_type_quick == scan_type) {
                // For quick, select, full and app-cached scans an exception ends the scan phase
                // silently and the bookkeeping below still runs. The current and appoint branches
                // have no catch, so an exception there ends the thread before msg_scan_finished.
                try {
                    quickScan();
                    scanExtra();
                } catch (Exception e) {
                }
            } else if (scan_type == scan_type_select) {
                try {
                    scanSelectedFolder();
                } catch (Exception e) {
                }
            } else if (scan_type == scan_type_all) {
                try {

                    scanAll();
                } catch (Exception e) {
                }
            } else if (scan_type == scan_type_current) {
                quickScanFolderOf(new File(appointPath), appointPath);
            } else if (scan_type == scan_type_appoint) {
                scanPathFolderOf(new File(appointPath), appointPath);
            } else if (scan_type_select_app_cached_path == scan_type) {
                try {

                    scanExtra();
                } catch (Exception e) {
                }
            }
            if (scan_type != scan_type_appoint) {
                if (!isStoped) {

                }
            }

            // Existence check and save happen before probing so the scan result is stored even if
            // probing takes long; they repeat afterwards because getMoreInfo may remove videos.
            LocalDataManager.getInstance(mContext).checkExist();
            LocalDataManager.getInstance(mContext).saveFolderList(mContext);

            // get more info for video.
            if (moboVideoView != null) {
                getMoreInfo();
            }

            LocalDataManager.getInstance(mContext).checkExist();
            LocalDataManager.getInstance(mContext).saveFolderList(mContext);
            LocalDataManager.getInstance(mContext).removeExcludedAppCachedVideo();
            sendMsg(msg_scan_finished, null);
            // Full scans skip removeInvalidateImages; every other scan type runs it after the
            // finish message.
            if (scan_type != scan_type_all) {
                removeInvalidateImages();
            }

        } else {
            search();
            sendMsg(msg_search_finished, null);
        }

    }

    /**
     * Iterates over copies of the folder and video lists so that removeVideoOf can change the
     * manager's lists during the loop.
     */
    void getMoreInfo() {
        LocalVideoProbe probe = new LocalVideoProbe(moboVideoView);
        ArrayList<DataFolder> folderList = new ArrayList<DataFolder>();
        folderList.addAll(LocalDataManager.getInstance(mContext).getFolderList());

        for (DataFolder item : folderList) {
            ArrayList<DataVideo> videoList = new ArrayList<DataVideo>();
            videoList.addAll(item.getVideoList());
            for (final DataVideo itemVideo : videoList) {
                // A video with no duration in seconds or milliseconds is always probed; otherwise
                // only a non-music file with no resolution is probed again.
                if (itemVideo.videoFullTime == 0 && itemVideo.videoFullTimeOnMS == 0) {
                    probe.probe(itemVideo);
                } else {
                    if (!LocalDecodeModelLib.getInstance(mContext).checkIsMusic(itemVideo.filefullpath) && // not
                                                                                                           // check
                                                                                                           // music.
                            itemVideo.resolution == null) // just only to check
                                                          // for the video.
                    {
                        probe.probe(itemVideo);
                    }
                }

                // Anything still without a duration after probing is taken out of its folder.
                if (itemVideo.videoFullTime == 0 && itemVideo.videoFullTimeOnMS == 0) {
                    LocalDataManager.getInstance(mContext).removeVideoOf(itemVideo, item.getFolderPath());
                }
            }
        }
    }

    private void sendMsg(int what, Object obj) {
        // mContext must be an Activity for this cast. Messages are dropped when there is no
        // handler, the activity is finishing or the scan was stopped.
        if (mHandler != null && !((Activity) mContext).isFinishing() && !isStoped) {
            Message msg = new Message();
            msg.what = what;
            if (obj != null) {
                msg.obj = obj;
            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 从绝对路径中获取文件的名字（不带格式后缀的文件名字）
     */
    private String getFileName(String absPath) {
        File file = new File(absPath);
        String fileName = file.getName();
        // 删除文件格式后缀
        if (fileName.contains(".")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        return fileName;
    }

    /**
     * 获取SDCARD以及主目录
     */
    private String[] getPossibleFolder() {
        String[] existedArray = StorageUtils.getPrimaryStoragePath(mContext);
        if (existedArray == null || existedArray.length == 0) {
            existedArray = new String[] { sdcardPath };
        }
        return existedArray;
    }

    /**
     * 获取文件的总空间大小,单位byte
     *
     * @param path
     * @return
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static long getTotalSpace(File path) {
        if (path == null)
            return -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return path.getTotalSpace();
        } else {
            if (!path.exists())
                return 0;
            StatFs stats = new StatFs(path.getPath());
            // Both factors are widened to long before multiplying; 4096-byte blocks times
            // 1,000,000 blocks is 4,096,000,000, which is beyond the int range.
            return (long) stats.getBlockSize() * (long) stats.getBlockCount();
        }

    }

    /**
     * Builds a DataVideo from file metadata, or returns null when the path is null or the file
     * does not exist.
     */
    public static DataVideo getItem(String path) {
        if (path == null)
            return null;
        File file = new File(path);
        if (!file.exists())
            return null;
        DataVideo item = new DataVideo();
        item.filefullpath = path;
        item.fileSize = file.length();
        item.lastModifyTime = file.lastModified();
        // fill in the file name.
        int start = path.lastIndexOf("/") + 1;
        int end = path.lastIndexOf(".");
        if (start < 0) {
            start = 0;
        }
        if (end < 0) {
            end = path.length() - 1;
        }
        // A name with nothing between the last slash and the last dot yields null; /sdcard/.hidden
        // gives start 8 and end 8.
        if (start >= end) {
            return null;
        }
        item.name = file.getName();
        try {

            item.fileName = path.substring(start, end);
        } catch (Exception e) {
            item.fileName = "";
        }
        return item;
    }

    /**
     * Deletes only files directly inside sdcardFile whose names start with .mobo and end with
     * .png; subdirectories are not searched.
     */
    void removeInvalidateImages() {
        if (sdcardFile != null && sdcardFile.isDirectory()) {
            File[] childrenArray = sdcardFile.listFiles();
            if (childrenArray != null && childrenArray.length > 0) {
                for (File file : childrenArray) {
                    if (file.isFile() && file.getName().startsWith(".mobo") && file.getAbsolutePath().endsWith(".png")) {
                        file.delete();
                    }
                }
            }
        }

    }

    /** Read the title of a video cached by another app from that app's description file */
    String findRealName(String folderPath, DataVideo dataVideo) {
        String fileName = null;
        try {
            // Takes the title from the first file in the parent directory whose path ends with
            // entry.json.
            if (folderPath.contains("tv.danmaku.bili/download/")) {
                File folderFile = new File(folderPath);
                File parentFile = folderFile.getParentFile();
                File[] files = parentFile.listFiles();
                for (File tmpFile : files) {
                    if (tmpFile.getPath().endsWith("entry.json")) {
                        String content = GlobalUtils.getTextFileContent(tmpFile);
                        Gson gson = new Gson();
                        DataBilibiliEntry dataBilibiliEntry = gson.fromJson(content, DataBilibiliEntry.class);
                        fileName = dataBilibiliEntry.title;
                        return fileName;
                    }
                }
            } else if (folderPath.contains("com.diyidan/files/")) {
                File folderFile = new File(folderPath);
                File parentFile = folderFile.getParentFile();
                File[] files = parentFile.listFiles();
                for (File tmpFile : files) {
                    if (tmpFile.getPath().endsWith("videoCache.txt")) {
                        String content = GlobalUtils.getTextFileContent(tmpFile);
                        Gson gson = new Gson();
                        ArrayList<DataDiYiDan> diyidanList = gson.fromJson(content,
                                new TypeToken<ArrayList<DataDiYiDan>>() {
                                }.getType());
                        for (DataDiYiDan dataDiYiDan : diyidanList) {
                            if (dataVideo.filefullpath.equals(dataDiYiDan.post.postVideo.downloadPath)) {
                                fileName = dataDiYiDan.post.contentTitle;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return fileName;
    }

}
