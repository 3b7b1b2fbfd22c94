/*
 * Stores app-wide preferences and one-time UI flags in one Serializable object, each reached
 * through a plain getter and setter. setLastPlayedVideoPath keeps a most-recent-first history
 * without duplicates and skips .mboept files. setLastPlayedVideoPathList removes those files from
 * an incoming list before that list replaces a separate stored list. isNeedShowVideoDelayedDialog
 * compares the current clock in seconds with a stored time to decide whether a 30-day prompt is
 * due.
 */
package com.talrolio.android.nil.sec.data;

import java.io.Serializable;
import java.util.ArrayList;

public class DataGlobalSetting implements Serializable {//要使用Serializable对对象进行序列化，所有内部对象也必须序列化。
    /**
     * Starts at 1, not 0, unlike listStyleIndex and localTabIndex.
     */
    private int sortTypeIndex = 1;//排序方式，当设置里类型选择列变更时，需要更新此值
    private DataSort dataSort;
    private int listStyleIndex;//列表样式，当设置里列表样式行变更时，需要更新此值
    private String lastPlayedVideoPath;//最近播放的视频路径
    private String lastClickedFolderPath;
    private boolean isSortDesc;//是否是降序排列
    /**
     * Only setLastPlayedVideoPath fills this list, newest first.
     */
    private ArrayList<String> lastPlayedVideoPathList = new ArrayList<String>();//最近播放的视频路径列表
    /**
     * Only setLastPlayedVideoPathList replaces this list, and it is read through
     * getLastPlayedPathList. It is a separate list from lastPlayedVideoPathList, and neither
     * setter updates the other.
     */
    private ArrayList<String> lastPlayedPathList = new ArrayList<String>();
    private String lastClickedPath = null;
    private String lastClickedPlayListPath = null;
    private String lastClickedPlayListVideoPath = null;
    private boolean showFullRefreshDialog = true;//是否显示全盘搜索视频弹窗
    private boolean needShowFloatPermission = true;
    private boolean needShowFloatPermissionDialog = true;
    private boolean needShowPaymentNotify = true;
    private boolean neverShowNetworkTip = false;
    private boolean speedShortcutWindowVisible = false;
    private DataQuestionnaire dataQuestionnaire;
    /**
     * Holds one of the LocalListDisplayType constants below; the default 0 equals
     * LocalListDisplayTypeDefault.
     */
    private int localListDisplayType = 0;
    private boolean notifyMeNewMediaAppWasFound = false;
    private boolean hasShowAppCacheDialog = false;
    private int localTabIndex = 0;
    private boolean hasShowPlayerSettingTip = false;
    private boolean hasShowHardwareDecodeNote = false;

    private boolean hasShowLongPressPlayNextTip = false;
    private String externalSDCardUri = null;

    /**
     * Static fields are never part of Java serialization, so transient has no effect on these
     * constants.
     */
    public static final transient int LocalListDisplayTypeDefault = 0;
    public static final transient int LocalListDisplayTypeMultipleDir = 1;


    /**
     * Time in whole seconds since the epoch, as used by isNeedShowVideoDelayedDialog. The default
     * 0 makes that check return true until a time is stored.
     */
    private int lastVideoDialogShowedTime = 0;
    /**
     * 是否使用同一播放速度
     */
    private boolean useSameSpeed = false;

    /**
     * 全局播放速度
     */
    private float globalPlaySpeed = 1.0f;


    public DataSort getDataSort() {
        return dataSort;
    }

    public void setDataSort(DataSort dataSort) {
        this.dataSort = dataSort;
    }

    public int getSortTypeIndex() {
        return sortTypeIndex;
    }

    public void setSortTypeIndex(int sortTypeIndex) {
        this.sortTypeIndex = sortTypeIndex;
    }

    public int getListStyleIndex() {
        return listStyleIndex;
    }

    public void setListStyleIndex(int listStyleIndex) {
        this.listStyleIndex = listStyleIndex;
    }

    public String getLastPlayedVideoPath() {
        return lastPlayedVideoPath;
    }

    /**
     * A null path, or a path ending in .mboept, leaves both the field and the history unchanged.
     */
    public void setLastPlayedVideoPath(String lastPlayedVideoPath) {
        if (lastPlayedVideoPath != null && !lastPlayedVideoPath.endsWith(".mboept")) {//私密视频不记录
            this.lastPlayedVideoPath = lastPlayedVideoPath;
            // Guards against a null history before it is searched and prepended to.
            if (lastPlayedVideoPathList == null) {
                lastPlayedVideoPathList = new ArrayList<String>();
            }
            // Removes the earlier copy of the path so that it appears only once. Breaking right
            // after the removal avoids ConcurrentModificationException from the for-each loop.
            for (String path : lastPlayedVideoPathList) {
                if (path.equals(lastPlayedVideoPath)) {
                    lastPlayedVideoPathList.remove(path);
                    break;
                }
            }
            // Prepending moves the path to the front, so with the history [a, b, c] a call with b
            // gives [b, a, c]. The history has no size limit.
            lastPlayedVideoPathList.add(0, lastPlayedVideoPath);
        }
    }

    /**
     * Returns the live list, so changes the caller makes alter this object's state.
     */
    public ArrayList<String> getLastPlayedPathList() {
        return lastPlayedPathList;
    }

    /**
     * Returns the live history list, not a copy.
     */
    public ArrayList<String> getLastPlayedVideoPathList() {
        return lastPlayedVideoPathList;
    }

    /**
     * Edits the argument in place, then may keep it as lastPlayedPathList.
     */
    public void setLastPlayedVideoPathList(ArrayList<String> lastPlayedVideoPathList) {
        //移除mboept
        if (lastPlayedVideoPathList != null) {
            // The loop walks backwards so that removing index i does not shift the indices still
            // to be visited; [x.mp4, y.mboept, z.mp4] becomes [x.mp4, z.mp4].
            for (int i = lastPlayedVideoPathList.size() - 1; i >= 0; i--) {
                String path = lastPlayedVideoPathList.get(i);
                if (path != null && path.endsWith(".mboept")) {
                    lastPlayedVideoPathList.remove(i);
                }
            }
        }


        // A null list, or a list left empty after filtering such as [y.mboept], keeps the earlier
        // stored list unchanged.
        if (lastPlayedVideoPathList != null && lastPlayedVideoPathList.size() > 0) {
            // The old list object, unless it is the argument itself, is cleared before being
            // replaced, so any other holder of a list earlier returned by getLastPlayedPathList
            // sees it emptied.
            if (lastPlayedPathList != null && lastPlayedPathList != lastPlayedVideoPathList
                    && lastPlayedPathList.size() > 0) {
                lastPlayedPathList.clear();
            }
            // From here on, getLastPlayedPathList returns the caller's own list object, so later
            // edits the caller makes to that object show up here.
            this.lastPlayedPathList = lastPlayedVideoPathList;
        }
    }

    public String getLastClickedFolderPath() {
        return lastClickedFolderPath;
    }

    public void setLastClickedFolderPath(String lastClickedFolderPath) {
        this.lastClickedFolderPath = lastClickedFolderPath;
    }

    public boolean isSortDesc() {
        return isSortDesc;
    }

    public void setSortDesc(boolean isSortDesc) {
        this.isSortDesc = isSortDesc;
    }

    public boolean isShowFullRefreshDialog() {
        return showFullRefreshDialog;
    }

    public void setShowFullRefreshDialog(boolean showFullRefreshDialog) {
        this.showFullRefreshDialog = showFullRefreshDialog;
    }

    public boolean isNeedShowFloatPermission() {
        return needShowFloatPermission;
    }

    public void setNeedShowFloatPermission(boolean needShowFloatPermission) {
        this.needShowFloatPermission = needShowFloatPermission;
    }

    public boolean isSpeedShortcutWindowVisible() {
        return speedShortcutWindowVisible;
    }

    public void setSpeedShortcutWindowVisible(boolean speedShortcutWindowVisible) {
        this.speedShortcutWindowVisible = speedShortcutWindowVisible;
    }

    public boolean isHasShowLongPressPlayNextTip() {
        return hasShowLongPressPlayNextTip;
    }

    public void setHasShowLongPressPlayNextTip(boolean hasShowLongPressPlayNextTip) {
        this.hasShowLongPressPlayNextTip = hasShowLongPressPlayNextTip;
    }

    public boolean isNeedShowFloatPermissionDialog() {
        return needShowFloatPermissionDialog;
    }

    public void setNeedShowFloatPermissionDialog(boolean needShowFloatPermissionDialog) {
        this.needShowFloatPermissionDialog = needShowFloatPermissionDialog;
    }

    public boolean isHasShowHardwareDecodeNote() {
        return hasShowHardwareDecodeNote;
    }

    public void setHasShowHardwareDecodeNote(boolean hasShowHardwareDecodeNote) {
        this.hasShowHardwareDecodeNote = hasShowHardwareDecodeNote;
    }

    public boolean isNeedShowVideoDelayedDialog() {
        // Current time in whole seconds since the epoch, the same unit as
        // lastVideoDialogShowedTime.
        int curTime = (int) (System.currentTimeMillis() / 1000);
        // 30 * 24 * 60 * 60 = 2,592,000 seconds, so the dialog is due once strictly more than 30
        // days have passed since the stored time.
        if (curTime - lastVideoDialogShowedTime > 30 * 24 * 60 * 60) {
            return true;
        }
        return false;
    }

    public DataQuestionnaire getDataQuestionnaire() {
        return dataQuestionnaire;
    }

    public void setDataQuestionnaire(DataQuestionnaire dataQuestionnaire) {
        this.dataQuestionnaire = dataQuestionnaire;
    }


    /**
     * Only stores the flag; nothing in this class applies globalPlaySpeed to playback.
     */
    public boolean isUseSameSpeed() {
        return useSameSpeed;
    }

    public void setUseSameSpeed(boolean useSameSpeed) {
        this.useSameSpeed = useSameSpeed;
    }

    public float getGlobalPlaySpeed() {
        return globalPlaySpeed;
    }

    public void setGlobalPlaySpeed(float globalPlaySpeed) {
        this.globalPlaySpeed = globalPlaySpeed;
    }

    /**
     * isNeedShowVideoDelayedDialog compares this value with the clock in seconds, so storing the
     * current second puts off the dialog for 30 days.
     */
    public void setLastVideoDialogShowedTime(int lastVideoDialogShowedTime) {
        this.lastVideoDialogShowedTime = lastVideoDialogShowedTime;

    }

    public boolean isNeedShowPaymentNotify() {
        return needShowPaymentNotify;
    }

    public void setNeedShowPaymentNotify(boolean needShowPaymentNotify) {
        this.needShowPaymentNotify = needShowPaymentNotify;
    }

    public boolean isHasShowPlayerSettingTip() {
        return hasShowPlayerSettingTip;
    }

    public void setHasShowPlayerSettingTip(boolean hasShowPlayerSettingTip) {
        this.hasShowPlayerSettingTip = hasShowPlayerSettingTip;
    }

    public int getLastVideoDialogShowedTime() {
        return lastVideoDialogShowedTime;
    }

    public boolean isNeverShowNetworkTip() {
        return neverShowNetworkTip;
    }

    public void setNeverShowNetworkTip(boolean neverShowNetworkTip) {
        this.neverShowNetworkTip = neverShowNetworkTip;
    }

    public String getLastClickedPath() {
        return lastClickedPath;
    }

    public void setLastClickedPath(String lastClickedPath) {
        this.lastClickedPath = lastClickedPath;
    }

    public String getLastClickedPlayListPath() {
        return lastClickedPlayListPath;
    }

    public void setLastClickedPlayListPath(String lastClickedPlayListPath) {
        this.lastClickedPlayListPath = lastClickedPlayListPath;
    }

    public String getLastClickedPlayListVideoPath() {
        return lastClickedPlayListVideoPath;
    }

    public void setLastClickedPlayListVideoPath(String lastClickedPlayListVideoPath) {
        this.lastClickedPlayListVideoPath = lastClickedPlayListVideoPath;
    }

    public String getExternalSDCardUri() {
        return externalSDCardUri;
    }

    public void setExternalSDCardUri(String externalSDCardUri) {
        this.externalSDCardUri = externalSDCardUri;
    }

    public int getLocalListDisplayType() {
        return localListDisplayType;
    }

    /**
     * Nothing ties the value to the two constants; any int is stored.
     */
    public void setLocalListDisplayType(int localListDisplayType) {
        this.localListDisplayType = localListDisplayType;
    }

    public boolean isHasShowAppCacheDialog() {
        return hasShowAppCacheDialog;
    }

    public void setHasShowAppCacheDialog(boolean hasShowAppCacheDialog) {
        this.hasShowAppCacheDialog = hasShowAppCacheDialog;
    }


    public boolean isNotifyMeNewMediaAppWasFound() {
        return notifyMeNewMediaAppWasFound;
    }

    public void setNotifyMeNewMediaAppWasFound(boolean notifyMeNewMediaAppWasFound) {
        this.notifyMeNewMediaAppWasFound = notifyMeNewMediaAppWasFound;
    }

    /**
     * A plain stored index with no range check, so any int is kept.
     */
    public int getLocalTabIndex() {
        return localTabIndex;
    }

    public void setLocalTabIndex(int localTabIndex) {
        this.localTabIndex = localTabIndex;
    }
}
