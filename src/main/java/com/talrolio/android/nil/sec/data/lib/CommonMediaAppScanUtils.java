/*
 * Scans a fixed list of per-app media cache folders under the external storage root and reports
 * which ones exist. The path table and the label table are parallel arrays read by the same index.
 * getExistedCachedList builds one CacheData per existing directory, pairing it with its label and
 * a saved selection flag. checkHasNew reruns that scan and compares it by path against an earlier
 * result, so callers can detect folders that appeared since then.
 */
package com.talrolio.android.nil.sec.data.lib;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class CommonMediaAppScanUtils {


    /**
     * Resolved once when the class is initialised, and every path below is built from it. The
     * trailing separator lets each suffix be appended directly.
     */
    static String storageRootPath = Environment.getExternalStorageDirectory().getPath() + File.separator;
    public static String bilibiliCachedPath = storageRootPath + "Android/data/tv.danmaku.bili/download";
    public static String xiGuaCachedPath = storageRootPath + "Android/data/com.ss.android.article.video/files/ttvideo_offline";
    public static String huoShanXiaoShiPinCachedPath = storageRootPath + "Android/data/com.ss.android.ugc.live/cache/video";
    public static String diYiDanCachedPath = storageRootPath + "Android/data/com.diyidan/files/download/video";
    public static String douYinCachedPath = storageRootPath + "Android/data/com.ss.android.ugc.aweme/cache/video/cache";
    public static String liShiPinCachedPath = storageRootPath + "Android/data/com.mobile.videonews.li.video/files/Download/LiVideo";
    public static String leShiCachedPath = storageRootPath + "LetvDownload/storage/download";
    public static String mangGuoTVCachedPath = storageRootPath + "Android/data/com.hunantv.imgo.activity/files/Movies";
    public static String souHuCachedPath = storageRootPath + "shvdownload/video";
    public static String tengXunCachedPath = storageRootPath + "Android/data/com.tencent.qqlive/files/videos";
    public static String fengXingCachedPath = storageRootPath + "Android/data/com.funshion.video.moblie/files/funshion/media";
    public static String renrenYingYinCachedPath = storageRootPath + "Android/data/com.yyets.pro/.download";
    public static String qqCachedPath = storageRootPath + "Tencent/QQfile_recv";
    public static String baoFengYingyinCachedPath = storageRootPath + "baofeng/p2p/download";
    public static String xunLeiCachedPath = storageRootPath + "Android/obb/com.xunlei.downloadprovider";
    public static String ucCachedPath = storageRootPath + "UCDownloads/video/.apolloCache";
    public static String xiMaLaYaCachedPath = storageRootPath + "Android/data/com.ximalaya.ting.android/files/player_caching/audio";
    public static String wangYiMusicCachedPath = storageRootPath + "netease/cloudmusic/Music";
    public static String wangYiMvCachedPath = storageRootPath + "netease/cloudmusic/MV";
    public static String qqMusicSongCachedPath = storageRootPath + "qqmusic/song";
    public static String qqMusicLandscapeCachedPath = storageRootPath + "qqmusic/landscape";
    public static String kuGouCachedPath = storageRootPath + "kgmusic/download";
    public static String kuWoCachedPath = storageRootPath + "KuwoMusic/music";
    public static String baiduCachedPath = storageRootPath + "Baidu_music/download";
    public static String duomiCachedPath = storageRootPath + "DUOMI/down";
    public static String miGuCachedPath = storageRootPath + "12530/download";
    public static String xiamiCachedPath = storageRootPath + "xiami/audios";
    public static String qqBrowserCachedPath = storageRootPath + "Android/data/com.tencent.qqlive/files/videos_SegfU";
    public static String baiduNetDiskCachedPath = storageRootPath + "BaiduNetdisk/video";
    public static String microMsgCachedPath = storageRootPath + "tencent/MicroMsg";

    /**
     * Results come out in this order. Index i must match index i of allMediaAppCachedNameArray,
     * and both hold 30 entries. A path added without a label at the same index shifts every later
     * label, or throws ArrayIndexOutOfBoundsException when that folder exists.
     */
    public static String[] allMediaAppCachedPathArray = new String[]{
            bilibiliCachedPath,
            xiGuaCachedPath,
            huoShanXiaoShiPinCachedPath,
            diYiDanCachedPath,
            douYinCachedPath,
            liShiPinCachedPath,
            leShiCachedPath,
            mangGuoTVCachedPath,
            souHuCachedPath,
            tengXunCachedPath,
            fengXingCachedPath,
            renrenYingYinCachedPath,
            qqCachedPath,
            baoFengYingyinCachedPath,
            xunLeiCachedPath,
            ucCachedPath,
            xiMaLaYaCachedPath,
            wangYiMusicCachedPath,
            wangYiMvCachedPath,
            qqMusicSongCachedPath,
            qqMusicLandscapeCachedPath,
            kuGouCachedPath,
            kuWoCachedPath,
            baiduCachedPath,
            duomiCachedPath,
            miGuCachedPath,
            xiamiCachedPath,
            qqBrowserCachedPath,
            baiduNetDiskCachedPath,
            microMsgCachedPath};
    public static String[] allMediaAppCachedNameArray = new String[]{
            "哔哩哔哩",
            "西瓜视频",
            "火山小视频",
            "第一弹",
            "抖音",
            "梨视频",
            "乐视",
            "芒果TV",
            "搜狐",
            "腾讯",
            "风行",
            "人人影视",
            "QQ",
            "暴风影音",
            "迅雷",
            "UC浏览器",
            "喜马拉雅",
            "网易云音乐-Song",
            "网易云音乐-MV",
            "QQ音乐-Song",
            "QQ音乐-MV",
            "酷狗音乐",
            "酷我音乐",
            "百度音乐",
            "多米音乐",
            "咪咕音乐",
            "虾米音乐",
            "qq浏览器",
            "百度云盘",
            "微信"};

    /**
     * Only paths that exist and are directories produce entries, so a plain file at one of these
     * paths is skipped. Returns an empty list when none are found.
     */
    public static ArrayList<CacheData> getExistedCachedList(Context context) {

        ArrayList<CacheData> existList = new ArrayList<>();
        for (int i = 0; i < allMediaAppCachedPathArray.length; i++) {
            String path = allMediaAppCachedPathArray[i];
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                CacheData cacheData = new CacheData();
                cacheData.path = path;
                // path is set before this lookup because the whole entry is passed in.
                cacheData.isSelected = LocalDataManager.getInstance(context).getStatusOfAppCachedPath(cacheData);
                cacheData.name = allMediaAppCachedNameArray[i];
                existList.add(cacheData);
                // Only this one entry gets a summary; every other entry keeps null.
                if (path.equals(baiduNetDiskCachedPath)) {
                    cacheData.summary = "提示：下载【流畅】模式的文件会被分割成数百个小片段，下载【原画】模式可正常播放。";
                }
            }
        }
        return existList;
    }

    /**
     * Returns true when a fresh scan holds more folders than originalList, or holds a path absent
     * from it. Example: original [A, B] and current [A, C]. A matches at i = 0 and breaks; C
     * matches nothing, reaches i = 1, the last index, and returns true. Current [A] against [A, B]
     * gives false, so folders that vanished never count as new.
     */
    public static boolean checkHasNew(ArrayList<CacheData> originalList, Context context) {
        boolean hasNew = true;
        ArrayList<CacheData> currentList = getExistedCachedList(context);
        // When both lists are empty the loops do nothing and false is returned.
        if (currentList.size() <= originalList.size()) {
            for (CacheData cacheData : currentList) {
                for (int i = 0; i < originalList.size(); i++) {
                    CacheData tmpData = originalList.get(i);
                    if (tmpData.equals(cacheData)) {
                        break;
                    } else {
                        // A current entry is known to be new only after the last original entry
                        // fails to match.
                        if (i == (originalList.size() - 1)) {
                            return hasNew;
                        }
                    }
                }
            }
            hasNew = false;
        }
        return hasNew;
    }


    public static class CacheData implements Serializable {
        public String name;
        public String path;
        public String summary;
        public boolean isSelected = false;

        /**
         * This overloads rather than overrides Object.equals, so it applies only when the
         * argument's static type is CacheData. Methods such as contains still use identity. It
         * returns false if either path is null, and otherwise compares by path alone.
         */
        public boolean equals(CacheData cacheData) {
            return cacheData != null && cacheData.path != null
                    && this.path != null && cacheData.path.equals(this.path);
        }
    }

}
