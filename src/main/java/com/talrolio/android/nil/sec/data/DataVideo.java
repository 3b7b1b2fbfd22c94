/*
 * Extends MediaItem with per-video playback state (decode mode, volume, brightness, end position,
 * speed, angle, display scale) and with helpers for the inherited subtitle and audio-track lists.
 * mediaItemCopy and getMediaItem move the inherited fields in and out, sharing the list objects
 * rather than copying them. getLocalVideoData and saveData pass five resume fields to and from
 * LocalVideoData. toString builds the key that equals compares. rename moves the file on disk
 * first and updates the path and names only if the move succeeds.
 */
package com.talrolio.android.nil.sec.data;

import com.talrolio.android.nil.library.MediaLibrary.MediaItem;
import com.talrolio.moboplayer.android.nil.library.LocalVideoData;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;

import java.io.File;
import java.util.ArrayList;

/**
 * 数据类结构
 * 扩展MediaItem,多了几个参数
 *
 */
public class DataVideo extends MediaItem {
    /**
     * isHd is this class's own field and is separate from the inherited isHD. mediaItemCopy and
     * getMediaItem carry isHD only, never isHd.
     */
    private boolean isHd;//是否为高清视频
    private String codecName;//视频编解码方式
    /**
     * Starts as MoboVideoView's hard-decode constant. getLocalVideoData and saveData carry it to
     * and from LocalVideoData.
     */
    private int lastDecodeMode = MoboVideoView.decode_mode_hard;//上次播放选择的解码模式

    private float currentVolume = -1.0f;//上次音量百分比
    private float currentBrightness = -1.0f;//上次亮度百分比
    private int lastEndTime = 0;//上次播放的endTime, 0-没播放看,-1-标识看完了
    private boolean isPlayFinished = false;//上次是否播放到最后了
    private int angle = -1;//视频角度
    /**
     * Public, and no method in this class reads or writes it.
     */
    public long videoFullTimeOnMS;

    private boolean isNew = false; //是否新入库的视频

    private int playerDisplayMode = 0;

    /**
     * Width and height default to 16 and 9 and are set independently with no validation, so a zero
     * value is stored as is.
     */
    private int displayCustomScaleWidth = 16;

    private int displayCustomScaleHeight = 9;

    private int subtitleTimeDiff = 0;

    private float playSpeed = 1.0f;

    private boolean isFlip = false;

    public boolean isAd = false; //是否为ad

    public boolean isFlip() {
        return isFlip;
    }

    public void setFlip(boolean flip) {
        isFlip = flip;
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    public void setPlaySpeed(float playSpeed) {
        this.playSpeed = playSpeed;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public boolean isHd() {
        return isHd;
    }

    public void setHd(boolean hd) {
        isHd = hd;
    }

    public String getCodecName() {
        return codecName;
    }

    public void setCodecName(String codecName) {
        this.codecName = codecName;
    }

    public int getLastDecodeMode() {
        return lastDecodeMode;
    }

    public void setLastDecodeMode(int lastDecodeMode) {
        this.lastDecodeMode = lastDecodeMode;
    }

    public float getCurrentVolume() {
        return currentVolume;
    }

    public void setCurrentVolume(float currentVolume) {
        this.currentVolume = currentVolume;
    }

    public float getCurrentBrightness() {
        return currentBrightness;
    }

    public void setCurrentBrightness(float currentBrightness) {
        this.currentBrightness = currentBrightness;
    }

    public int getLastEndTime() {
        return lastEndTime;
    }

    public void setLastEndTime(int lastEndTime) {
        this.lastEndTime = lastEndTime;
    }

    public boolean isPlayFinished() {
        return isPlayFinished;
    }

    public void setPlayFinished(boolean playFinished) {
        isPlayFinished = playFinished;
    }

    /**
     * Returns a new list of titles in the same order as audioInfoList, so index i of the result
     * names track i. The source list is not changed.
     */
    public ArrayList<String> initAudioList() {
        ArrayList<String> audioTitleList = new ArrayList<String>();
        for (int i = 0; i < audioInfoList.size(); i++) {
            AudioInfo ai = audioInfoList.get(i);
            audioTitleList.add(ai.title);
        }
        return audioTitleList;
    }

    public int getPlayerDisplayMode() {
        return playerDisplayMode;
    }

    public void setPlayerDisplayMode(int playerDisplayMode) {
        this.playerDisplayMode = playerDisplayMode;
    }

    public int getDisplayCustomScaleWidth() {
        return displayCustomScaleWidth;
    }

    public void setDisplayCustomScaleWidth(int displayCustomScaleWidth) {
        this.displayCustomScaleWidth = displayCustomScaleWidth;
    }

    public int getDisplayCustomScaleHeight() {
        return displayCustomScaleHeight;
    }

    public void setDisplayCustomScaleHeight(int displayCustomScaleHeight) {
        this.displayCustomScaleHeight = displayCustomScaleHeight;
    }

    public int getSubtitleTimeDiff() {
        return subtitleTimeDiff;
    }

    public void setSubtitleTimeDiff(int subtitleTimeDiff) {
        this.subtitleTimeDiff = subtitleTimeDiff;
    }

    /**
     * Only builds the Subtitle for an external path. It joins subtitleList only when passed to
     * addSubtitle.
     */
    public Subtitle initSubtitle(String subPath, boolean isSelect) {
        Subtitle subtitle = new Subtitle();
        subtitle.name = subPath;
        subtitle.type = -1;
        subtitle.isInnerSubtitle = false;
        subtitle.isSelected = isSelect;
        return subtitle;
    }

    /**
     * Matches by name, so this never appends a second entry whose name is already listed. On a
     * match, the new subtitle takes the old one's index only if the old is unselected and the new
     * is selected; otherwise nothing changes. Example: with an unselected "a.srt" listed, adding a
     * selected "a.srt" swaps it in, while adding another unselected one is ignored.
     */
    public void addSubtitle(Subtitle sub) {
        String msg1 = sub.name;
        for (int i = 0; i < subtitleList.size(); i++) {
            Subtitle sub1 = subtitleList.get(i);
            String msg2 = sub1.name;
            if (msg1.equals(msg2)) {
                if (!sub1.isSelected) {//复写逻辑
                    if (sub.isSelected) {
                        subtitleList.set(i, sub);
                    }
                }
                return;
            }
        }
        subtitleList.add(sub);
    }

    /**
     * Tracks are matched on the key bitRate-title-sampleRate; for example 128, "eng" and 44100
     * give "128-eng-44100". A track whose key is already present is dropped and the existing one
     * keeps its place. Null list entries are skipped. A track with a new key is appended.
     */
    public void addAudioTrack(AudioInfo audio) {
        String msg1 = audio.bitRate + "-" + audio.title + "-" + audio.sampleRate;
        for (AudioInfo item : audioInfoList) {
            if(item == null)
                continue;
            String msg2 = item.bitRate + "-" + item.title + "-" + item.sampleRate;
            if (msg1.equals(msg2)) {
                return;
            }
        }
        audioInfoList.add(audio);
    }

    /**
     * These are plain assignments, so subtitleList and audioInfoList become the very objects held
     * by item, and later addSubtitle or addAudioTrack calls here also change item's lists. Fields
     * declared in DataVideo itself keep their values.
     */
    public void mediaItemCopy(MediaItem item) {
        hashValue = item.hashValue;//哈希
        filefullpath = item.filefullpath;//路径
        fileName = item.fileName;//文件库里的文件名
        maxBitrate = item.maxBitrate;//最大码率
        fileSize = item.fileSize;//文件大小
        lastModifyTime = item.lastModifyTime;//文件最后修改时间
        fileFormat = item.fileFormat;//h264 rmvb...(second)
        videoFullTime = item.videoFullTime;//持续时间
        videoProfile = item.videoProfile;//视频规格 left preq...
        resolution = item.resolution;//分辨率s
        videoCodec = item.videoCodec;//视频编码
        sampleRate = item.sampleRate;//频率
        soundTrack = item.soundTrack;//声轨
        type = item.type;//类型
        name = item.name;//视频的别名
        iflastPlay = item.iflastPlay;
        tag = item.tag;
        isHD = item.isHD;
        hasSubTitle = item.hasSubTitle;
        subtitleSelectedIndex = item.subtitleSelectedIndex;
        soundTrackSelectedIndex = item.soundTrackSelectedIndex;
        hasAlert = item.hasAlert;
        decodeAudioBySoft = item.decodeAudioBySoft;
        scanFolderPathList = item.scanFolderPathList;//扫描到的文件路径
        subtitleList = item.subtitleList;//字幕列表
        subtitleStateMap = item.subtitleStateMap;
        audioInfoList = item.audioInfoList;//立体声轨列表
    }

    /**
     * Copies only the inherited fields, so DataVideo state such as lastEndTime and playSpeed is
     * left behind. subtitleList and audioInfoList are shared with this object, not copied.
     */
    public MediaItem getMediaItem() {
        MediaItem item = new MediaItem();
        item.hashValue = hashValue;//哈希
        item.filefullpath = filefullpath;//路径
        item.fileName = fileName;//文件库里的文件名
        item.maxBitrate = maxBitrate;//最大码率
        item.fileSize = fileSize;//文件大小
        item.lastModifyTime = lastModifyTime;//文件最后修改时间
        item.fileFormat = fileFormat;//h264 rmvb...(second)
        item.videoFullTime = videoFullTime;//持续时间
        item.videoProfile = videoProfile;//视频规格 left preq...
        item.resolution = resolution;//分辨率s
        item.videoCodec = videoCodec;//视频编码
        item.sampleRate = sampleRate;//频率
        item.soundTrack = soundTrack;//声轨
        item.type = type;//类型
        item.name = name;//视频的别名
        item.iflastPlay = iflastPlay;
        item.tag = tag;
        item.isHD = isHD;
        item.hasSubTitle = hasSubTitle;
        item.subtitleSelectedIndex = subtitleSelectedIndex;
        item.soundTrackSelectedIndex = soundTrackSelectedIndex;
        item.hasAlert = hasAlert;
        item.decodeAudioBySoft = decodeAudioBySoft;
        item.scanFolderPathList = scanFolderPathList;//扫描到的文件路径
        item.subtitleList = subtitleList;//字幕列表
        item.subtitleStateMap = subtitleStateMap;
        item.audioInfoList = audioInfoList;//立体声轨列表

        return item;
    }

    /**
     * Carries five fields: path, decode mode, sound-track index, subtitle index and lastEndTime.
     * saveData reads back exactly these, so a round trip restores them and nothing else.
     */
    public LocalVideoData getLocalVideoData() {
        LocalVideoData localVideoData = new LocalVideoData();
        localVideoData.absPath = filefullpath;
        localVideoData.lastDecodeMode = this.lastDecodeMode;
        localVideoData.soundTrackSelectedIndex = soundTrackSelectedIndex;
        localVideoData.subtitleSelectedIndex = subtitleSelectedIndex;
        localVideoData.lastEndTime = lastEndTime;
        return localVideoData;
    }

    /**
     * Overwrites filefullpath as well, so data taken from another video moves this object to that
     * path while its other fields stay as they were.
     */
    public void saveData(LocalVideoData localVideoData) {
        filefullpath = localVideoData.absPath;
        lastDecodeMode = localVideoData.lastDecodeMode;
        soundTrackSelectedIndex = localVideoData.soundTrackSelectedIndex;
        subtitleSelectedIndex = localVideoData.subtitleSelectedIndex;
        lastEndTime = localVideoData.lastEndTime;
    }

    /**
     * Path, size, sample rate, duration and resolution form the identity key, so two objects that
     * agree on all five produce equal strings.
     */
    @Override
    public String toString() {
        return filefullpath + "-" + fileSize + "-" + sampleRate + "-" + videoFullTime + "-" + resolution;
    }

    /**
     * This overloads Object.equals(Object) rather than overriding it, so it runs only when the
     * argument's static type is DataVideo. Collection lookups call equals(Object) and never reach
     * this method.
     */
    public boolean equals(DataVideo video) {
        return toString().equals(video.toString());
    }

    /** The path with newName in place of fileName in the file's own name; the folders stay. */
    public String getRenamedPath(String newName) {
        // With no slash, lastIndexOf gives -1 and nameStart is 0, so the whole path counts as the
        // file's own name. replace swaps every occurrence: path "/a/aa.mp4", fileName "a" and
        // newName "b" give "/a/bb.mp4".
        int nameStart = filefullpath.lastIndexOf("/") + 1;
        return filefullpath.substring(0, nameStart) + filefullpath.substring(nameStart).replace(fileName, newName);
    }

    /**
     * 重命名文件,成功后更新路径和名称
     * @param newName
     */
    public boolean rename(String newName) {
        // newName replaces the fileName text inside the file's own name. If fileName does not
        // occur there, newPath equals the old path.
        String newPath = getRenamedPath(newName);

        File newFile = new File(newPath);
        // File.renameTo reports failure by returning false rather than throwing. No field changes
        // in that case, so the object still describes the old path.
        if(!(new File(filefullpath).renameTo(newFile))){
            return false;
        }
        // Both fileName and the alias name take newName, replacing any earlier alias.
        fileName = newName;
        name = newName;
        filefullpath = newPath;
        return true;
    }
}
