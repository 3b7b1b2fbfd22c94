package com.talrolio.android.nil.noplug.extra;

/**
 * Keys come in pairs: key_N and key_unit_id_N share the same index and the same ad placement,
 * named in the trailing comments.
 */
public class AdmobConst {
    public static final String key_0 = "welcome_ad_id";//欢迎页
    public static final String key_1 = "ADMOB_PUBLISHER_ID_1";// 返回按钮上方 banner
    public static final String key_2 = "ADMOB_PUBLISHER_ID_2";//歌词获取，小专辑下方 banner
    public static final String key_3 = "ADMOB_PUBLISHER_ID_3";//主播放界面，字幕按钮上方 banner
    public static final String key_4 = "ADMOB_PUBLISHER_ID_4";//onCompletion，返回按钮上方	banner

    public static final String key_unit_id_0 = "ADMOB_AD_UNIT_ID_0";//欢迎页
    public static final String key_unit_id_1 = "ADMOB_AD_UNIT_ID_1";// 返回按钮上方 banner
    public static final String key_unit_id_2 = "ADMOB_AD_UNIT_ID_2";//歌词获取，小专辑下方 banner
    public static final String key_unit_id_3 = "ADMOB_AD_UNIT_ID_3";//主播放界面，字幕按钮上方 banner
    public static final String key_unit_id_4 = "ADMOB_AD_UNIT_ID_4";//onCompletion，返回按钮上方	banner
}
