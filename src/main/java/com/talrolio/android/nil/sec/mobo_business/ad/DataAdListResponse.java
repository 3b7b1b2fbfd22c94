/*
 * Holds the parsed ad list response: one AdData with a list per ad placement, plus the AdState
 * whose arrays name the ad states in use. Each ad type carries validity window strings, which
 * AdValidCheckLib parses with the yyyy-MM-dd HH:mm:ss pattern, and an int districtArray that the
 * checks match against the device's location ids. tv_list_native_ad and interstitial_ad share
 * these fields through BaseAd, while the other ad types repeat them, so each of those needs its
 * own check method.
 */
package com.talrolio.android.nil.sec.mobo_business.ad;

import com.talrolio.android.nil.sec.mobo_business.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class DataAdListResponse extends BaseResponse {

	public AdData data;

	/**
	 * Lists start out empty rather than null, though AdValidCheckLib still null-checks them.
	 */
	public class AdData implements Serializable {

		public ArrayList<boot_page_ad> ad_boot_page = new ArrayList<DataAdListResponse.boot_page_ad>();

		public ArrayList<native_ad> ad_native = new ArrayList<DataAdListResponse.native_ad>();

		public ArrayList<third_party_mall_ad> ad_third_party_mall = new ArrayList<DataAdListResponse.third_party_mall_ad>();

		public ArrayList<float_ad> ad_float = new ArrayList<DataAdListResponse.float_ad>();

		public ArrayList<float_js_ad> float_js_ad = new ArrayList<DataAdListResponse.float_js_ad>();

		public ArrayList<tv_list_native_ad> tv_list_native_ad = new ArrayList<DataAdListResponse.tv_list_native_ad>();

		public ArrayList<interstitial_ad> tv_interstitial_ad = new ArrayList<DataAdListResponse.interstitial_ad>();

		public AdState ad_state;

	}

	/**
	 * Declared as inner, non-static classes, so each instance is tied to an enclosing
	 * DataAdListResponse instance.
	 */
	public class boot_page_ad implements Serializable {
		public int id;

		public String url;
		public String media_tpye;
		public String media_url;
		public String hash_media;
		public int duration;

		public String bg_img_url;
		public String hash_bg;
		public String is_splish;

		/**
		 * Matched against the country, province and city ids; a null or empty array means every
		 * location.
		 */
		public int[] districtArray;

		public String district_ids;
		public String valid_time_start;
		public String valid_time_end;
	}

	public class native_ad implements Serializable {
		/**
		 * Possible ad_type values. checkNativeAd accepts an ad only when ad_type equals the state
		 * string passed to it.
		 */
		public static final String native_ad_type_folder_list = "folder_list_ad";
		public static final String native_ad_type_tv_list = "tv_list_ad";
		public static final String native_ad_type_video_list = "video_list_ad";

		public int id;
		public String url;
		public String media_tpye;
		public String media_url;
		public String hash_media;

		public String media_h_tpye;
		public String media_h_url;
		public String hash_media_h;

		public int duration;

		public String ad_type;

		public int list_index;

		public String bg_img_url;
		public String hash_bg;

		public int[] districtArray;

		public String district_ids;
		public String valid_time_start;
		public String valid_time_end;
	}

	public class third_party_mall_ad implements Serializable {
		public int id;
		public String url;
		public String media_tpye;
		public String media_url;
		public String hash_media;
		public int duration;

		public String bg_img_url;
		public String hash_bg;
		public String is_splish;

		public int[] districtArray;

		public String district_ids;
		public String valid_time_start;
		public String valid_time_end;

		public String title;
	}

	public class float_ad implements Serializable {
		public int id;
		public String url;
		public String media_tpye;
		public String media_url;
		public String hash_media;
		public int duration;

		public String bg_img_url;
		public String hash_bg;
		public String is_splish;

		public int[] districtArray;

		public String district_ids;
		public String valid_time_start;
		public String valid_time_end;

		public String title;
	}

	public class float_js_ad implements Serializable {
		public int id;
		public String js_code;
		public String media_tpye;
		public String media_url;
		public String hash_media;
		public int duration;

		public String bg_img_url;
		public String hash_bg;
		public String is_splish;

		public int[] districtArray;

		public String district_ids;
		public String valid_time_start;
		public String valid_time_end;

		public String title;
		public String url;
	}

	/**
	 * AD_STATE_MOBO equals the literal ad_of_mobo that the AdValidCheckLib type getters return
	 * when an own ad is usable.
	 */
	public class AdState implements Serializable {

		public static final String AD_STATE_KEDAXUNFEI = "ke_da_xun_fei";
		public static final String AD_STATE_ADMOB = "ad_of_admob";
		public static final String AD_STATE_MOBO = "ad_of_mobo";
		public static final String AD_STATE_GDT = "ad_of_tengxun";

		public AdType noplug;
		public AdType x86;
		public AdType x86_noplug;
		public AdType noad;
		public AdType universal;

		/**
		 * Only this entry is read by AdValidCheckLib; the other AdType fields are not consulted
		 * there.
		 */
		public AdType currentAdType;

		/**
		 * Each array lists state strings for one placement. The getters pick from ad_native, and
		 * checkHasSplashSdkOf searches ad_boot_page.
		 */
		public class AdType implements Serializable {
			public String[] ad_boot_page;
			public String[] ad_native;
			public String[] ad_banner;
			public String[] ad_pause_player;
		}
	}
	
	/**
	 * Validated through its inherited BaseAd fields by checkBaseAd.
	 */
	public class tv_list_native_ad extends BaseAd {
		public int id;
		public String title;
		public String small_title;
		public String url;
		public String media_tpye;
		public String media_url;
		public String hash_media;
		public int duration;

		public String bg_img_url;
		public String hash_bg;
		public String is_splish;
	}
	
	public class interstitial_ad extends BaseAd{
		public int id;
		public String url;
		public String media_tpye;
		public String media_url;
		public String hash_media;
		public int duration;
		public String is_splish;
		public String bg_img_url;
		public String hash_bg;
		public int imgwidth;
		public int imgheight;
	}
	
	/**
	 * Shared window and district fields read by checkBaseAd; subclasses add only display fields.
	 */
	public class BaseAd implements Serializable{
		public String valid_time_start;
		public String valid_time_end;
		public String district_ids;
		public int[] districtArray;
	}
	
}
