/*
 * Models one media folder as a path, a display name and a list of DataVideo entries, plus hidden,
 * encrypted, all-folder and checked flags. Entries are added, found and removed by matching paths.
 * Two paths match when their strings are equal or when FileLib.compareFile accepts them, so a file
 * written in two forms is stored only once. The play-state helpers walk the same list to reset
 * resume times and to report whether every entry is finished or any entry is new.
 */
package com.talrolio.android.nil.sec.data;

import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.lib.FileLib;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class DataFolder implements Serializable, Cloneable {
    private String folderPath;
    private String folderName;
    private boolean checked = false;
    private boolean isHiden;//表示是否被隐藏
    private boolean isEncryptFolder = false;
    private boolean isAllFolder = false;
    private ArrayList<DataVideo> videoList = new ArrayList<DataVideo>();

    /**
     * One trailing slash is dropped and the text after the last slash becomes the name, so
     * "/sdcard/Movies/" gives the path "/sdcard/Movies" and the name "Movies". A path with no
     * slash becomes its own name.
     */
    public DataFolder(String path) {
        this.folderPath = path;
        if (this.folderPath.endsWith("/")) {
            this.folderPath = this.folderPath.substring(0, this.folderPath.length() - 1);
        }
        this.folderName = folderPath.substring(folderPath.lastIndexOf("/") + 1);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (folderPath.equals("/AllFolder") || folderPath.equals("/Encrypt"))//虚拟文件夹，是没有选项框的
            this.checked = false;
        else
            this.checked = checked;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    /**
     * Counts every entry in the list, audio entries included.
     */
    public int getVideoNum() {
        return videoList.size();
    }

    /**
     * Counts the entries whose path MediaLibrary.checkIsMusic accepts; if any check throws, the
     * count reached so far is returned.
     */
    public int getAudioNum() {
        int j = 0;
        try {
            for (DataVideo i : videoList) {
                if (MediaLibrary.checkIsMusic(i.filefullpath)) {
                    j++;
                }
            }
        } catch (Exception e) {
        }
        return j;
    }

    public ArrayList<DataVideo> getVideoList() {
        return videoList;
    }

    /**
     * The entry is added only when no listed entry matches its path. If a comparison throws, the
     * exception is swallowed and the entry is not added.
     */
    public void insertVideo(DataVideo dataVideo) {
        try {
            boolean alreadyHave = false;
            for (DataVideo item : videoList) {
                if (item.filefullpath.equals(dataVideo.filefullpath)) {
                    alreadyHave = true;
                    break;
                }
                if (FileLib.compareFile(item.filefullpath, dataVideo.filefullpath)) {
                    alreadyHave = true;
                    break;
                }
            }
            if (!alreadyHave)
                videoList.add(dataVideo);
        } catch (Exception e) {
        }
    }

    /**
     * Only the first matching entry is removed. The break right after the removal is needed,
     * because going on with the for-each loop over a changed ArrayList would throw
     * ConcurrentModificationException.
     */
    public void removeVideo(DataVideo dataVideo) {
        for (DataVideo item : videoList) {
            boolean isEqual = false;
            if (item.filefullpath.equals(dataVideo.filefullpath)) {
                isEqual = true;
            }
            if (!isEqual && FileLib.compareFile(item.filefullpath, dataVideo.filefullpath))
                isEqual = true;
            if (isEqual) {
                videoList.remove(item);
                break;
            }
        }
    }

    /**
     * Uses the same matching and single removal as removeVideo(DataVideo), but a null path is
     * ignored.
     */
    public void removeVideo(String path) {//根据路径进行删除视频
        if (path != null) {
            for (DataVideo item : videoList) {
                boolean isEqual = false;
                if (item.filefullpath.equals(path)) {
                    isEqual = true;
                }
                if (!isEqual && FileLib.compareFile(item.filefullpath, path))
                    isEqual = true;
                if (isEqual) {
                    videoList.remove(item);
                    break;
                }
            }
        }
    }

    public void removeAllVideo() {//移除所有视频
        videoList.clear();
    }

    public void removePlayRecord() {//移除文件夹内全部视频的播放记录
        for (DataVideo dataVideo : videoList) {
            dataVideo.setLastEndTime(0);
            dataVideo.setPlayFinished(false);
        }
    }

    /**
     * Unlike removePlayRecord, this only resets the resume times and keeps each entry's finished
     * flag.
     */
    public void clearPlayTime() {
        for (DataVideo video : videoList) {
            video.setLastEndTime(0);
        }
    }

    /**
     * Returns the first entry that matches the path, or null when none matches or a comparison
     * throws.
     */
    public DataVideo getDataVideo(String path) {
        try {
            for (DataVideo dataVideo : videoList) {
                boolean isEqual = false;
                if (dataVideo.filefullpath.equals(path)) {
                    isEqual = true;
                }
                if (!isEqual && FileLib.compareFile(dataVideo.filefullpath, path)) {
                    isEqual = true;
                }
                if (isEqual) {
                    return dataVideo;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public boolean isHiden() {
        return isHiden;
    }

    public void setHiden(boolean isHiden) {
        this.isHiden = isHiden;
    }

    public String toString() {
        return FileLib.getCanonicalPath(folderPath);
    }

    /**
     * Compares the canonical path strings from toString. This overloads Object.equals rather than
     * overriding it, so ArrayList.contains and similar lookups still compare identity.
     */
    public boolean equals(DataFolder data) {
        return (data.toString().equals(this.toString()));
    }

    /**
     * Drops the entries whose file no longer exists. Missing entries are gathered first and
     * removed afterwards, because removing them inside the first loop would break its iteration.
     */
    public void checkExist() {
        ArrayList<DataVideo> deleteList = new ArrayList<DataVideo>();
        for (DataVideo dataVideo : videoList) {
            File file = new File(dataVideo.filefullpath);
            if (!file.exists()) {
                deleteList.add(dataVideo);
            }
        }
        for (DataVideo dataVideo : deleteList) {
            removeVideo(dataVideo);
        }
    }

    /**
     * An empty folder counts as all finished.
     */
    public synchronized boolean isAllPlayFinished() {
        for(DataVideo dataVideo:videoList){
            if(!dataVideo.isPlayFinished()){
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false for an empty folder.
     */
    public synchronized boolean hasNew(){
        for(DataVideo dataVideo:videoList){
            if(dataVideo.isNew()){
                return true;
            }
        }
        return false;
    }

    /**
     * This is a shallow copy, so the clone shares the same videoList; adding or removing videos
     * through either object changes both.
     */
    public Object clone(){
        DataFolder dataFolder=null;
        try{
            dataFolder=(DataFolder)super.clone();
        }catch (CloneNotSupportedException e){
            e.printStackTrace();
        }
        return dataFolder;
    }

    /**
     * Returns true when the path already matches an entry, either by string or by
     * FileLib.compareFile.
     */
    public boolean renameCheck(String path) {//文件重命名时检查视频列表中是否有重复的
        for (DataVideo dataVideo : videoList) {
            boolean isEqual = false;
            if (dataVideo.filefullpath.equals(path)) {
                isEqual = true;
            }
            if (!isEqual && FileLib.compareFile(dataVideo.filefullpath, path))
                isEqual = true;
            if (isEqual) {
                return true;
            }
        }
        return false;
    }

    public boolean isEncryptFolder() {
        return isEncryptFolder;
    }

    public void setEncryptFolder(boolean isEncryptFolder) {
        this.isEncryptFolder = isEncryptFolder;
    }

    public boolean isAllFolder() {
        return isAllFolder;
    }

    public void setAllFolder(boolean isAllFolder) {
        this.isAllFolder = isAllFolder;
    }
}
