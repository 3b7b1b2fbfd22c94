/*
 * Holds one row of a file browser list, which may be a folder, a video or a playlist entry,
 * together with its display text, child counts, play times, selection state and ad flags; the row
 * is identified by its path.
 */
package com.talrolio.android.nil.sec.data;

public class DataFileBrowser implements Cloneable {
    public String name;
    public boolean isFolder;
    public String parentPath;
    public String path;
    public DataFolder dataFolder;
    public DataVideo dataVideo;
    public DataPlaylist dataPlaylist;
    public boolean isSelect;
    public int folderNum;
    public int videoNum;
    public int audioNum;
    public String playListInfo;
    public long size;
    public long lastEndTime;
    public long videoFullTime;
    public String resolution;
    public String nameWithSuffix;//文件夹显示名字的时候包含后缀
    public String childrenNum;
    public boolean isEncryptFolder = false;
    public boolean isHiden;//是否被隐藏
    public boolean isAllFolder = false;//是否为显示所有的文件夹，该文件夹在数据库中没有存储记录
    public boolean isPlayList = false;//是否是播放列表
    public boolean couldBeChecked=true;//是否可以被复选框选中
    public boolean isAd=false;//是否是广告
    public static final int ad_type_banner=1;//广告类型横幅广告
    public static final int ad_type_native=2;//广告类型原生广告
    public int adType=ad_type_banner;

    /**
     * Two rows are equal only when both paths are non-null and equal as strings, so a row with a
     * null path is not equal even to itself.
     */
    public boolean equals(Object o) {
        DataFileBrowser d = (DataFileBrowser) o;
        if (this.path == null || d.path == null) {
            return false;
        }
        return this.path.equals(d.path);
    }

    /**
     * This is a shallow copy, so the copy shares the same dataFolder, dataVideo and dataPlaylist
     * objects with the original; it returns null only if super.clone throws.
     */
    public Object clone() {
        DataFileBrowser o = null;
        try {
            o = (DataFileBrowser) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String toString() {
        return name;
    }
}
