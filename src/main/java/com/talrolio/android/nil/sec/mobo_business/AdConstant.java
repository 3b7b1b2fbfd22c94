package com.talrolio.android.nil.sec.mobo_business;

//子系统广告id等
public class AdConstant {
    /**
     * Channel codes that pick the ad provider for a slot. They are compared as ints, so each value
     * must stay distinct.
     */
    public static class AdType {//广告渠道分类
        public static final int AD_TYPE_GDT = 1;//腾讯广告
        public static final int AD_TYPE_ADIN_CUBE = 2;//AdInCube
        public static final int AD_TYPE_KEDAXUNFEI = 3;//科大讯飞
    }

    /**
     * Tags for the four TV list sections. This numbering is separate from AdinCubeAdTag, where the
     * same sections use 3 to 6.
     */
    public static class TvAdTag {//tv列表的tag
        public static final int tag_cctv = 1;
        public static final int tag_local = 2;
        public static final int tag_else = 3;
        public static final int tag_collection = 4;
    }

    /**
     * Slot tags for this channel: 1 and 2 for the home page, and 3 to 6 for the TV list sections
     * in the same order as TvAdTag.
     */
    public static class AdinCubeAdTag {
        public static final int tag_home_loop = 1;//首页条幅
        public static final int tag_home_native = 2;//首页native
        public static final int tag_tv_cctv = 3;//tv列表cctv
        public static final int tag_tv_local = 4;//tv列表本地
        public static final int tag_tv_else = 5;//tv列表其它
        public static final int tag_tv_collection = 6;//tv列表收藏
    }

    //科大讯飞广告
    public static class KeDaXunFeiAdId {
        /**
         * Ad unit ids, one per placement. The four TV ids match the sections in TvAdTag by name,
         * not by value.
         */
        public static final String homeLoop = "YOUR_KEDAXUNFEI_HOME_LOOP_AD_ID";//首页条幅
        public static final String homeNative = "YOUR_KEDAXUNFEI_HOME_NATIVE_AD_ID";//首页native
        public static final String tvLocal = "YOUR_KEDAXUNFEI_TV_LOCAL_AD_ID";//tv列表本地
        public static final String tvElse = "YOUR_KEDAXUNFEI_TV_ELSE_AD_ID";//tv列表其它
        public static final String tvCollection = "YOUR_KEDAXUNFEI_TV_COLLECTION_AD_ID";//tv列表收藏
        public static final String tvCCTV = "YOUR_KEDAXUNFEI_TV_CCTV_AD_ID";//tv列表CCTV
    }

    //广点通
    public static class GDTAdId {
        /**
         * Ad unit ids for this channel. The TV list uses four numbered native/banner pairs, and
         * the digit suffixes belong together.
         */
        public static final String homeLoop = "YOUR_GDT_HOME_LOOP_AD_ID";//首页条幅ad id
        public static final String homeNative = "YOUR_GDT_HOME_NATIVE_AD_ID";//首页native ad id
        public static final String localListBanner = "YOUR_GDT_LOCAL_LIST_BANNER_AD_ID";//首页 local list banner ad id

        public static final String splash = "YOUR_GDT_SPLASH_AD_ID";//开屏

        public static final String playListBanner = "YOUR_GDT_PLAY_LIST_BANNER_AD_ID";//播放页 播放列表 banner ad id

        public static final String tvNative1 = "YOUR_GDT_TV_NATIVE_1_AD_ID";//tv 列表 native1
        public static final String tvBanner1 = "YOUR_GDT_TV_BANNER_1_AD_ID";//tv 列表 banner1

        public static final String tvNative2 = "YOUR_GDT_TV_NATIVE_2_AD_ID";//tv 列表 native2
        public static final String tvBanner2 = "YOUR_GDT_TV_BANNER_2_AD_ID";//tv 列表 banner2

        public static final String tvNative3 = "YOUR_GDT_TV_NATIVE_3_AD_ID";//tv 列表 native3
        public static final String tvBanner3 = "YOUR_GDT_TV_BANNER_3_AD_ID";//tv 列表 banner3

        public static final String tvNative4 = "YOUR_GDT_TV_NATIVE_4_AD_ID";//tv 列表 native4
        public static final String tvBanner4 = "YOUR_GDT_TV_BANNER_4_AD_ID";//tv 列表 banner4
    }
}
