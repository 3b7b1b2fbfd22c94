/*
 * Holds the app's global settings in one Serializable object: playback controls, subtitle style,
 * file scanning, key and screen behavior, saved volume and brightness, and update checks. Each
 * field is private, with a getter and setter that return or store the value as given, with no
 * range checks and no links between fields. The one exception is getDataUpdate, which creates a
 * DataUpdate on first read. A freshly built instance carries the defaults from the field
 * initializers. No serialVersionUID is declared, so Java derives one from the members, and
 * changing fields or methods can make instances serialized before the change fail to deserialize.
 */
package com.talrolio.android.nil.sec.data;

import java.io.Serializable;

/**
 *
 * app的全局配置参数
 *
 */
public class DataSetting implements Serializable {

    /**
     * The play-button long-press switch and the forward/rewind long-press switch are separate
     * fields, and setting one leaves the other unchanged. A new instance has forward/rewind
     * long-press on and play-button long-press off.
     */
    public boolean isOpenPlayBtnLongpress() {
        return isOpenPlayBtnLongpress;
    }

    public void setOpenPlayBtnLongpress(boolean open) {
        this.isOpenPlayBtnLongpress = open;
    }

    public boolean isOpenForwardAndRewindLongpress() {
        return isOpenForwardAndRewindLongpress;
    }

    public void setOpenForwardAndRewindLongpress(boolean open) {
        this.isOpenForwardAndRewindLongpress = open;
    }

    public boolean isAutoHideOperationBar() {
        return isAutoHideOperationBar;
    }

    public void setAutoHideOperationBar(boolean autoHide) {
        this.isAutoHideOperationBar = autoHide;
    }

    /**
     * 1024 * 1024 = 1,048,576. The setter accepts any int, zero and negative values included,
     * because nothing here checks the range. Within this class the value is not tied to
     * isNotScanLessThan1M.
     */
    private int max_file_size = 1024 * 1024;

    public boolean isSavePlayTime() {
        return isSavePlayTime;
    }

    public void setSavePlayTime(boolean savePlayTime) {
        isSavePlayTime = savePlayTime;
    }

    public boolean isSavePlaySpeed() {
        return isSavePlaySpeed;
    }

    public void setSavePlaySpeed(boolean savePlaySpeed) {
        isSavePlaySpeed = savePlaySpeed;
    }

    /**
     * Loop mode is a bare int that starts at 0. This class defines no constants for it and stores
     * whatever value it is given.
     */
    public int getPlayerLoopMode() {
        return playerLoopMode;
    }

    public void setPlayerLoopMode(int playerLoopMode) {
        this.playerLoopMode = playerLoopMode;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean isBold) {
        this.isBold = isBold;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public void setItalic(boolean isItalic) {
        this.isItalic = isItalic;
    }

    public boolean isShadow() {
        return isShadow;
    }

    public void setShadow(boolean isShadow) {
        this.isShadow = isShadow;
    }


    /**
     * The subtitle index fields hold positions as plain ints with no bounds check. An out-of-range
     * value is kept as is, so it must be handled wherever the index is used.
     */
    public int getSubtitleFontSizeArrayIndex() {
        return subtitleFontSizeArrayIndex;
    }

    public void setSubtitleFontSizeArrayIndex(int subtitleFontSizeArrayIndex) {
        this.subtitleFontSizeArrayIndex = subtitleFontSizeArrayIndex;
    }

    public int getSubtitleColorArrayIndex() {
        return subtitleColorArrayIndex;
    }

    public void setSubtitleColorArrayIndex(int subtitleColorArrayIndex) {
        this.subtitleColorArrayIndex = subtitleColorArrayIndex;
    }

    public int getSubtitleStyleIndex() {
        return subtitleStyleIndex;
    }

    public void setSubtitleStyleIndex(int subtitleStyleIndex) {
        this.subtitleStyleIndex = subtitleStyleIndex;
    }

    /**
     * subtitleColor is stored separately from subtitleColorArrayIndex, and neither setter updates
     * the other field. Callers that rely on both must set both.
     */
    public int getSubtitleColor() {
        return subtitleColor;
    }

    public void setSubtitleColor(int subtitleColor) {
        this.subtitleColor = subtitleColor;
    }

    public int getMax_file_size() {
        return max_file_size;
    }

    public void setMax_file_size(int max_file_size) {
        this.max_file_size = max_file_size;
    }

    private boolean scan_only_video = false;

    public boolean isScan_only_video() {
        return scan_only_video;
    }

    public void setScan_only_video(boolean scan_only_video) {
        this.scan_only_video = scan_only_video;
    }

    /**
     * scan_hide_video and isShowHidenFile are separate flags with opposite defaults (false and
     * true), and changing one never changes the other.
     */
    private boolean scan_hide_video = false;

    public boolean isScan_hide_video() {
        return scan_hide_video;
    }

    public void setScan_hide_video(boolean scan_hide_video) {
        this.scan_hide_video = scan_hide_video;
    }

    private boolean create_thumbnail = true;

    public boolean isCreate_thumbnail() {
        return create_thumbnail;
    }

    public void setCreate_thumbnail(boolean create_thumbnail) {
        this.create_thumbnail = create_thumbnail;
    }


    public boolean isDanmakuVisible() {
        return isDanmakuVisible;
    }

    public void setDanmakuVisible(boolean isDanmakuVisible) {
        this.isDanmakuVisible = isDanmakuVisible;
    }

    public boolean isShowHidenFile() {
        return isShowHidenFile;
    }

    public void setShowHidenFile(boolean showHidenFile) {
        isShowHidenFile = showHidenFile;
    }

    public boolean isNotScanLessThan1M() {
        return isNotScanLessThan1M;
    }

    public void setNotScanLessThan1M(boolean notScanLessThan1M) {
        isNotScanLessThan1M = notScanLessThan1M;
    }

    public boolean isScrollingDisplayVideoName() {
        return isScrollingDisplayVideoName;
    }

    public void setScrollingDisplayVideoName(boolean scrollingDisplayVideoName) {
        isScrollingDisplayVideoName = scrollingDisplayVideoName;
    }

    public boolean isDoubleClickToExit() {
        return isDoubleClickToExit;
    }

    public void setDoubleClickToExit(boolean doubleClickToExit) {
        isDoubleClickToExit = doubleClickToExit;
    }

    public boolean isKillProcessAfterExit() {
        return isKillProcessAfterExit;
    }

    public void setKillProcessAfterExit(boolean killProcessAfterExit) {
        isKillProcessAfterExit = killProcessAfterExit;
    }

    public boolean isShowFormatName() {
        return isShowFormatName;
    }

    public void setShowFormatName(boolean showFormatName) {
        isShowFormatName = showFormatName;
    }


    public int getHomeKeySettingIndex() {
        return homeKeySettingIndex;
    }

    public void setHomeKeySettingIndex(int homeKeySettingIndex) {
        this.homeKeySettingIndex = homeKeySettingIndex;
    }

    public int getLanguageKeySettingIndex() {
        return languageKeySettingIndex;
    }

    public void setLanguageKeySettingIndex(int languageKeySettingIndex) {
        this.languageKeySettingIndex = languageKeySettingIndex;
    }


    public boolean isSoftDecodeDefault() {
        return isSoftDecodeDefault;
    }

    public void setSoftDecodeDefault(boolean softDecodeDefault) {
        isSoftDecodeDefault = softDecodeDefault;
    }

    /**
     * screenRotationSettingIndex and isScreenRotation are independent. With the defaults the index
     * is 1 while isScreenRotation is false, and neither setter touches the other field.
     */
    public int getScreenRotationSettingIndex() {
        return screenRotationSettingIndex;
    }

    public void setScreenRotationSettingIndex(int screenRotationSettingIndex) {
        this.screenRotationSettingIndex = screenRotationSettingIndex;
    }

    public boolean isScreenRotation() {
        return isScreenRotation;
    }

    public void setScreenRotation(boolean screenRotation) {
        isScreenRotation = screenRotation;
    }

    public boolean isSavedBrightAndVolume() {
        return isSavedBrightAndVolume;
    }

    public void setSavedBrightAndVolume(boolean savedBrightAndVolume) {
        isSavedBrightAndVolume = savedBrightAndVolume;
    }

    public boolean isBackgroundPlay() {
        return isBackgroundPlay;
    }

    public void setBackgroundPlay(boolean backgroundPlay) {
        isBackgroundPlay = backgroundPlay;
    }

    public boolean isPlayAfterScreenOff() {
        return isPlayAfterScreenOff;
    }

    public void setPlayAfterScreenOff(boolean playAfterScreenOff) {
        isPlayAfterScreenOff = playAfterScreenOff;
    }

    public boolean isLockScreenOrientation() {
        return isLockScreenOrientation;
    }

    public void setLockScreenOrientation(boolean lockScreenOrientation) {
        isLockScreenOrientation = lockScreenOrientation;
    }

    public int getVolumeKeySettingIndex() {
        return volumeKeySettingIndex;
    }

    public void setVolumeKeySettingIndex(int volumeKeySettingIndex) {
        this.volumeKeySettingIndex = volumeKeySettingIndex;
    }

    public int getBrightnessSaveSettingIndex() {
        return brightnessSaveSettingIndex;
    }

    public void setBrightnessSaveSettingIndex(int brightnessSaveSettingIndex) {
        this.brightnessSaveSettingIndex = brightnessSaveSettingIndex;
    }

    public int getProgressStyleIndex() {
        return progressStyleIndex;
    }

    public void setProgressStyleIndex(int progressStyleIndex) {
        this.progressStyleIndex = progressStyleIndex;
    }

    public boolean isJustShowMediaFile() {
        return isJustShowMediaFile;
    }

    public void setJustShowMediaFile(boolean isJustShowMediaFile) {
        this.isJustShowMediaFile = isJustShowMediaFile;
    }

    /**
     * Creates the DataUpdate on first access and keeps it, so this never returns null. After
     * setDataUpdate(null), the next call builds a fresh default DataUpdate.
     */
    public DataUpdate getDataUpdate() {
        if (dataUpdate == null) {
            dataUpdate = new DataUpdate();
        }
        return dataUpdate;
    }

    /**
     * Accepts null. The field then stays null only until getDataUpdate is next called.
     */
    public void setDataUpdate(DataUpdate dataUpdate) {
        this.dataUpdate = dataUpdate;
    }

    public boolean isCheckNewOnlyWithWifi() {
        return checkNewOnlyWithWifi;
    }

    public void setCheckNewOnlyWithWifi(boolean checkNewOnlyWithWifi) {
        this.checkNewOnlyWithWifi = checkNewOnlyWithWifi;
    }

    /**
     * Stays 0 from construction until setLastUpdateTime is called.
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getFastForWardTime() {
        return fastForWardTime;
    }

    public void setFastForWardTime(int fastForWardTime) {
        this.fastForWardTime = fastForWardTime;
    }

    /**
     * lastVolume and lastBrightness start at -1 and keep that value until their setters run. The
     * setters accept any float.
     */
    public float getLastVolume() {
        return lastVolume;
    }

    public void setLastVolume(float lastVolume) {
        this.lastVolume = lastVolume;
    }

    public float getLastBrightness() {
        return lastBrightness;
    }

    public void setLastBrightness(float lastBrightness) {
        this.lastBrightness = lastBrightness;
    }

    public float getSpeedJumpInterval() {
        return speedJumpInterval;
    }

    public void setSpeedJumpInterval(float speedJumpInterval) {
        this.speedJumpInterval = speedJumpInterval;
    }

    public int getScanTypeSettingIndex() {
        return scanTypeSettingIndex;
    }

    public void setScanTypeSettingIndex(int scanTypeSettingIndex) {
        this.scanTypeSettingIndex = scanTypeSettingIndex;
    }

    public boolean isHideLockButton() {
        return isHideLockButton;
    }

    public void setHideLockButton(boolean isHide) {
        this.isHideLockButton = isHide;
    }

    /**
     * saveScaleType and lastScaleType are separate fields that both start at 0, and storing one
     * never changes the other.
     */
    public int getSaveScaleType() {
        return saveScaleType;
    }

    public void setSaveScaleType(int saveScaleType) {
        this.saveScaleType = saveScaleType;
    }

    public int getLastScaleType() {
        return lastScaleType;
    }

    public void setLastScaleType(int lastScaleType) {
        this.lastScaleType = lastScaleType;
    }

    public boolean isShowHistory() {
        return isShowHistory;
    }

    public void setShowHistory(boolean isShowHistory) {
        this.isShowHistory = isShowHistory;
    }

    public boolean isPlayAutomatically() {
        return isPlayAutomatically;
    }

    public void setPlayAutomatically(boolean playAutomatically) {
        isPlayAutomatically = playAutomatically;
    }

    /**
     * Because the class is Serializable, a non-null dataUpdate is written along with it, which
     * requires DataUpdate to be serializable as well. A null field is written as null, and
     * getDataUpdate replaces it on the next read.
     */
    private DataUpdate dataUpdate;
    private boolean checkNewOnlyWithWifi = true;
    private long lastUpdateTime = 0;

    private boolean isDanmakuVisible = true;

    private int subtitleColorArrayIndex = 0;
    private int subtitleColor = 0xfffddf57;
    private int subtitleFontSizeArrayIndex = 1;
    private int playerLoopMode = 0;
    private int subtitleStyleIndex = 0;
    private boolean isBold = true;
    private boolean isItalic = false;
    private boolean isShadow = false;
    //保存的显示比例:0-默认,1-铺满,2-16:9,3-4:3
    private int saveScaleType = 0;
    //上次的显示比例
    private int lastScaleType = 0;

    private boolean isPlayAutomatically = false;//视频播放完之后是否自动播播放下一个
    private boolean isShowHidenFile = true;//文件查看时是否显示隐藏文件
    private boolean isNotScanLessThan1M = true;//不扫描小于1M的文件
    private boolean isScrollingDisplayVideoName = false;//是否滚动显示视频名称
    private boolean isDoubleClickToExit = true;//双击返回键退出
    private boolean isKillProcessAfterExit = false;//退出后是否关闭进程 默认不关闭
    private boolean isShowFormatName = false;//是否显示格式

    private int homeKeySettingIndex = 0;//0-最小化播放,1-退出,2-设置
    private int languageKeySettingIndex = 0;
    private boolean isShowHistory = false;//启动后是否显示起始界面 默认不显示

    private int scanTypeSettingIndex = 0;//0-后台扫描 1-前台依次扫描
    private boolean isSoftDecodeDefault = false;//默认使用软解
    private boolean isScreenRotation = false;//默认不主动旋转

    private boolean isSavedBrightAndVolume = true;// 保存自动调节的音量和亮度 默认保存
    private boolean isPlayAfterScreenOff = false;//解锁后自动弹起播放 默认不弹起
    private boolean isBackgroundPlay = false;//是否后台播放 默认不后台播放
    private boolean isLockScreenOrientation = true;//是否锁定屏幕方向，默认锁定

    private int volumeKeySettingIndex = 0;//0-全局音量 1-视频音量
    /**
     * Starts at 2, the last option in the list beside it. volumeKeySettingIndex and
     * progressStyleIndex start at their first option, 0.
     */
    private int brightnessSaveSettingIndex = 2;//0-不保存 1-保存为全局 2-保存为单个视频
    private int screenRotationSettingIndex = 1;//0-视频比例 1-横向 2-纵向
    private int progressStyleIndex = 0;//0-普通进度条 1-缩略图进度条

    private int fastForWardTime = 0;//进度调节值

    private float lastVolume = -1;
    private float lastBrightness = -1;
    /**
     * Defaults to 0.25. setSpeedJumpInterval takes any float, including zero or negative values,
     * without checking.
     */
    private float speedJumpInterval = 0.25f;
    private boolean isSavePlaySpeed = false; //保存默认播放倍速
    private boolean isSavePlayTime = true; //保存播放时间
    private boolean isAutoHideOperationBar = true; //是否自动隐藏操作栏 默认 自动隐藏

    private boolean isOpenForwardAndRewindLongpress = true; //是否开启长按播放器快进快退按钮倍速播放 默认开启
    private boolean isOpenPlayBtnLongpress = false;          //是否开启长按播放按钮倍速播放 默认不开启

    private boolean isHideLockButton = false;          //是否隐藏侧滑锁定按钮

    private boolean isJustShowMediaFile = true;          //是否仅显示媒体文件
}
