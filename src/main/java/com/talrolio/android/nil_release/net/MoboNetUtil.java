/*
 * Builds and sends the app's HTTP requests to its backends. Static fields hold endpoint URLs made
 * from three base addresses. Each static method packs its arguments, or a device-info bean, into
 * JSON with the shared Gson and hands a method tag, a URL and a body to a new SimpleNetAsyncTask.
 * The URL fields are mutable shared state: setBaseUrl rewrites the bases and recomputes most
 * derived endpoints, so it must run before any request that should reach the new hosts, and each
 * request reads the field only at the moment it is built. Every sender first checks
 * Global.isNetworkAvailable; when offline, some methods report onFinish("") to the listener while
 * others return without any callback.
 */
package com.talrolio.android.nil_release.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.talrolio.android.nil_release.net.bean.ActionInfoBean;
import com.talrolio.android.nil_release.net.bean.AppStartBean;
import com.talrolio.android.nil_release.net.bean.CommentBean;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.android.nil_release.net.bean.FeedbackBean;
import com.talrolio.android.nil_release.net.bean.MediaInfoBean;
import com.talrolio.android.nil_release.net.bean.PostSubtitleBean;
import com.talrolio.android.nil_release.net.bean.ProgramData;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.VideoFeedbackBean;
import com.talrolio.android.nil_release.net.bean.VideoInfoBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Everything here is static, so a URL change made through setBaseUrl is seen at once by every
 * caller in the process, and no instance is ever needed.
 */
public class MoboNetUtil {
	/**
	 * Base for the subtitle, feedback, media-played and app-start endpoints. setBaseUrl replaces
	 * it with its url_new argument and makes sure it ends in "/".
	 */
	public static String baseUrl="https://online.videoapp.example:9003/";
	
	/**
	 * A complete endpoint rather than a prefix. The calls that route by "m"/"f" fields or post
	 * whole device beans send straight to it: actionStart, appStart, appInstall, mediaFilePlayed,
	 * userChangeNickname, actionAttention, getAttention and actionComment. setBaseUrl replaces it
	 * with its raw url argument.
	 */
	public static String baseUrl_new="http://www.videoapp.example/app/index.php";
	
	/**
	 * Prefix for every u_*, user* and video* endpoint below. Static initializers run in textual
	 * order, so this field must stay declared above the fields that concatenate it. setBaseUrl
	 * later sets it to the normalized baseUrl.
	 */
	public static String baseUrl_online = "https://online.videoapp.example:9003/";
	
	/**
	 * Each u_* field is baseUrl_online plus a path ending in "/". The concatenation happens once
	 * at class load and again inside setBaseUrl, so a new endpoint added here must also be rebuilt
	 * there, or it keeps the startup host after a switch.
	 */
	public static String u_weixin_order = baseUrl_online+"m/u_weixin_order/";
	public static String u_alipay_order = baseUrl_online+"m/u_alipay_order/";
	public static String u_alipay_order_ret = baseUrl_online+"m/u_alipay_orderresult/";
	public static String u_alipay_orderlist = baseUrl_online+"m/u_alipay_orderlist/";
	public static String u_alipay_wipe_ad = baseUrl_online+"m/user_wipe_ad/";
	public static String u_user_sign = baseUrl_online+"m/user_sign/";
	public static String u_change_goods = baseUrl_online + "m/change_goods/";
	public static String u_user_change_goodslist = baseUrl_online + "m/user_change_goodslist/";
	public static String u_user_sign_countlist = baseUrl_online + "m/user_sign_countlist/";
	public static String u_user_dynamic_getvalue = baseUrl_online + "m/dynamic_getvalue/";
	public static String u_user_gift_sendlist = baseUrl_online + "m/gift_sendlist/";
	public static String u_user_get_encrypt_data = baseUrl_online + "m/get_encrypt_content/";
	public static String u_user_set_encrypt_password = baseUrl_online + "m/video_encrypt_pwd/";
	public static String u_user_send_encrypt_list = baseUrl_online + "m/video_encrypt_content/";
	public static String u_user_reset_encrypt_pwd = baseUrl_online + "m/user_backpwd/";
	public static String u_user_encrypt_update_folder = baseUrl_online + "m/encrypt_update_folder/";
	/**
	 * The TV group mixes "m/" paths for the guide calls with "TV/" paths for categories, counts
	 * and home content; all still hang off baseUrl_online.
	 */
	public static String u_user_post_all_tv_list = baseUrl_online + "m/getlive_guide/";
	public static String u_user_get_banned_programs = baseUrl_online + "m/live_guide/";
	public static String u_tv_has_updated_tv_list = baseUrl_online + "TV/has_updated_tv_list/";
	public static String u_get_category = baseUrl_online + "TV/category/";
	public static String u_tv_list = baseUrl_online + "TV/categorylist/";
	public static String u_tv_count = baseUrl_online + "TV/tv_hits_count/";
	public static String u_tv_program_count = baseUrl_online + "TV/guide_hits_count/";
	public static String u_tv_home_loop_image = baseUrl_online + "TV/homeimageCarousel/";
	public static String u_tv_home_list = baseUrl_online + "TV/homepage/";
	public static String u_tv_post_live_program_info = baseUrl_online + "TV/Live_list/";
	public static String u_tv_update_loop_image = baseUrl_online + "TV/realtime_update/";
	public static String u_tv_collect_or_not = baseUrl_online + "m/collect_or_not/";
	public static String u_tv_tv_collect_list = baseUrl_online + "m/tv_collect_list/";
	/**
	 * These two use a "system/" path and are fetched with GET by getMainBottomMenuStatus and
	 * getPhoneAdState.
	 */
	public static String u_user_get_main_bottom_menu_status = baseUrl_online + "system/bottom/";
	public static String u_user_get_phone_ad_state = baseUrl_online + "system/phone/";
	/**
	 * Course endpoints are used by the ot_* methods, which all add Global.versionCode and
	 * Global.versionName to their bodies.
	 */
	public static String u_user_get_course = baseUrl_online + "m/getCourse/";
	public static String u_user_buy_course= baseUrl_online + "m/buyCourse/";
	public static String u_user_get_play_src= baseUrl_online + "m/getPlaySrc/";
	public static String u_user_pageimage= baseUrl_online + "m/pageimage/";
	public static String u_user_homepage= baseUrl_online + "m/homePage/";
	public static String u_user_get_assortment= baseUrl_online + "m/getassortment/";
	public static String u_user_bestseller_list= baseUrl_online + "m/bestseller_list/";
	public static String u_user_new_list= baseUrl_online + "m/new_list/";
	public static String u_user_pay_course= baseUrl_online + "m/paycourse/";
	public static String u_user_user_alipay= baseUrl_online + "m/user_alipay/";
	public static String u_user_get_course_detail= baseUrl_online + "m/course_detail/";
	public static String u_user_alipayorderresult= baseUrl_online + "m/net_alipayorderresult/";
	
	
	
	public static String u_user_net_hotcourse= baseUrl_online + "m/net_hotcourse/";
	
	/**
	 * Forum endpoints append a service name to this prefix, so bbs_get_articles yields a service
	 * parameter of "Send.getAllMsg". Callers then add their own query parameters with "&".
	 * setBaseUrl never touches these fields, so they keep their startup value.
	 */
	public static String bbs_base_url="http://api.bbs.videoapp.example/msg/?service=Send.";
	public static String bbs_get_articles=bbs_base_url+"getAllMsg";
	public static String bbs_get_reply=bbs_base_url+"getArticleReply";
	public static String bbs_get_article_info=bbs_base_url+"getArticleInfo";
	public static String bbs_update_user_info=bbs_base_url+"updateUserInfo";
	public static String bbs_send_article=bbs_base_url+"Msg";
	public static String bbs_get_user_reply=bbs_base_url+"getUserReply";
	public static String bbs_get_user_article=bbs_base_url+"getUserArticle";
	public static String bbs_clear_art_red=bbs_base_url+"clearArtRed";
	public static String bbs_tip_off=bbs_base_url+"doInform";
	public static String bbs_get_new_article_count=bbs_base_url+"mainOutSideGetArtCount";
	
	
	/**
	 * Account endpoints. Like the u_* fields, they derive from baseUrl_online and are recomputed
	 * in setBaseUrl.
	 */
	public static String userCheckUrl = baseUrl_online+"m/check_register/";
	
	public static String userGetCodeByEmailUrl = baseUrl_online+"m/user_sendcode_email/";
	public static String userGetCodeByPhoneUrl = baseUrl_online+"m/user_sendcode_tel/";
	
	public static String userRegisterUrl = baseUrl_online+"m/user_register/";
	
	public static String userLoginUrl = baseUrl_online+"m/user_login/";
	public static String userOauthUrl = baseUrl_online+"m/user_oauth/";
	public static String userGetCodeUrl = baseUrl_online+"m/user_sendcode/";
	public static String userCheckCodeUrl = baseUrl_online+"m/user_checkcode/";
	
	/**
	 * Same path as u_user_reset_encrypt_pwd, so userResetPassword and resetPassword reach the same
	 * endpoint with different bodies.
	 */
	public static String userResetPasswordUrl = baseUrl_online+"m/user_backpwd/";
	public static String userUpdateInfo = baseUrl_online+"m/user_update_name/";
	public static String userUpdateAvatar = baseUrl_online+"m/m_upload_avatar/";
	public static String userUpdateSex = baseUrl_online+"m/user_update_sex/";
	public static String userUpdateAge = baseUrl_online+"m/user_update_age/";
	
	/**
	 * Target of userUploadVideoFile, which passes a file path instead of a JSON body.
	 */
	public static String videoUploadFileUrl = baseUrl_online+"m/video_upload_file/";
	
	public static String videoUploadInfoUrl = baseUrl_online+"m/video_upload_info/";
	
	public static String videoHomeUrl = baseUrl_online+"m/video_homepage/";
	
	public static String userVideoHomeUrl = baseUrl_online+"m/user_homepage/";
	
	public static String videoAuditUrl = baseUrl_online+"m/video_audit_list/";
	
	public static String deleteVideoUrl = baseUrl_online+"m/video_delete/";
	
	public static String videoCollectionListUrl = baseUrl_online+"m/video_collection_present/";
	
	public static String videoFeedbackUrl = baseUrl_online+"m/send_feedback/";
	
	public static String videoCollectionUrl = baseUrl_online+"m/video_collection/";
	
	public static String playVideoUrl = baseUrl_online+"m/video_info/";
	
	public static String videoDownloadUrl = baseUrl_online+"m/video_download/";
	
	public static String sendBarrageUrl = baseUrl_online+"m/send_barrage/";
	
	public static String getBarrageUrl = baseUrl_online+"m/get_barrage/";
	
	public static String sendCommentUrl = baseUrl_online+"m/video_comment_reply/";
	
	public static String getCommentUrl = baseUrl_online+"m/video_comment_present/";
	
	public static String postCommentLikeUrl = baseUrl_online+"m/video_comment_like/";
	
	/**
	 * Uses an "openapi/" path instead of "m/", but setBaseUrl still recomputes it from
	 * baseUrl_online.
	 */
	public static String onlineVideoAggregation = baseUrl_online+"openapi/dynamic_web_code/";
	/**
	 * Has its own fixed host and is never rebuilt by setBaseUrl, so videoShare always posts here
	 * whatever base is configured.
	 */
	public static String videoShareUrl = "http://video.videoapp.example:8888/m/video_share/";
	
	
	/**
	 * Derived from baseUrl, not baseUrl_online. getSubtitle appends the audio hash directly after
	 * the trailing "/".
	 */
	public static String getSubtitleUrl = baseUrl+"get_subtitle/";
	public static String postSubtitleUrl = baseUrl+"post_subtitle";
	public static String postFeedbackUrl = baseUrl+"post_feedback";
	
	public static String mediaFilePlayedUrl=baseUrl+"media_file_played";
	
	/**
	 * setBaseUrl rebuilds it with the same "app_start9" suffix.
	 */
	public static String appStartUrl=baseUrl+"app_start9";
	
	/**
	 * One Gson shared by every request body in this class. With its default settings, map entries
	 * and bean fields whose value is null are left out of the JSON rather than sent as null, which
	 * several methods below rely on or work around.
	 */
	public static Gson gson=new Gson();
	
	
	// url becomes baseUrl_new; url_new becomes baseUrl and baseUrl_online; url_video is not used.
	public static void setBaseUrl(String url,String url_new,String url_video){
		// baseUrl is assigned and normalized before anything else because every following endpoint
		// concatenates it and must see the trailing slash. For example, url_new "abc" gives
		// baseUrl "abc/" and appStartUrl "abc/app_start9", while "abc/" is kept as it is. A null
		// url_new throws NullPointerException at endsWith, after baseUrl has already been set to
		// null.
		MoboNetUtil.baseUrl=url_new;
		if(!url_new.endsWith("/")){
			MoboNetUtil.baseUrl+="/";
		}
		// Rebuilt from the fresh baseUrl, so the subtitle, media-played and app-start endpoints
		// move to the new host together.
		MoboNetUtil.getSubtitleUrl = MoboNetUtil.baseUrl+"get_subtitle/";
		MoboNetUtil.postSubtitleUrl = MoboNetUtil.baseUrl+"post_subtitle";
		MoboNetUtil.mediaFilePlayedUrl=MoboNetUtil.baseUrl+"media_file_played";
		MoboNetUtil.appStartUrl=MoboNetUtil.baseUrl+"app_start9";
		
		
		// baseUrl_new takes the raw url with no slash added, because the routed calls use it as a
		// whole endpoint.
		MoboNetUtil.baseUrl_new=url;
		// Built after the baseUrl_new assignment but read from baseUrl, so feedback follows
		// url_new, not url.
		MoboNetUtil. postFeedbackUrl = MoboNetUtil.baseUrl+"post_feedback";
		
		// From here on the online endpoints share baseUrl's host. This assignment must come before
		// the rebuilds below, since every one of them reads baseUrl_online.
		MoboNetUtil.baseUrl_online = MoboNetUtil.baseUrl;
		
		// Account, upload, video, barrage and comment endpoints are rebuilt with the same paths as
		// their field initializers, so only the host part changes.
		userCheckUrl = MoboNetUtil.baseUrl_online+"m/check_register/";
		userGetCodeByEmailUrl = MoboNetUtil.baseUrl_online+"m/user_sendcode_email/";
		userGetCodeByPhoneUrl = MoboNetUtil.baseUrl_online+"m/user_sendcode_tel/";
		userLoginUrl = MoboNetUtil.baseUrl_online+"m/login/";
		userRegisterUrl = MoboNetUtil.baseUrl_online+"m/user_register/";
		
		userLoginUrl = MoboNetUtil.baseUrl_online+"m/user_login/";
		userRegisterUrl = MoboNetUtil.baseUrl_online+"m/user_register/";
		userOauthUrl = MoboNetUtil.baseUrl_online+"m/user_oauth/";
		
		userCheckCodeUrl = MoboNetUtil.baseUrl_online+"m/user_checkcode/";
		userResetPasswordUrl = MoboNetUtil.baseUrl_online+"m/user_backpwd/";
		

		userGetCodeUrl = MoboNetUtil.baseUrl_online+"m/user_sendcode/";
		videoUploadFileUrl = MoboNetUtil.baseUrl_online+"m/video_upload_file/";
		userUpdateInfo = MoboNetUtil.baseUrl_online+"m/user_update_name/";
		userUpdateAvatar = MoboNetUtil.baseUrl_online+"m/m_upload_avatar/";
		
		userUpdateSex = MoboNetUtil.baseUrl_online+"m/user_update_sex/";
		userUpdateAge = MoboNetUtil.baseUrl_online+"m/user_update_age/";
		videoUploadInfoUrl = MoboNetUtil.baseUrl_online+"m/video_upload_info/";
		videoHomeUrl = MoboNetUtil.baseUrl_online+"m/video_homepage/";
		userVideoHomeUrl = MoboNetUtil.baseUrl_online+"m/user_homepage/";
		videoAuditUrl = MoboNetUtil.baseUrl_online+"m/video_audit_list/";
		deleteVideoUrl = MoboNetUtil.baseUrl_online+"m/video_delete/";
		videoCollectionListUrl = MoboNetUtil.baseUrl_online+"m/video_collection_present/";
		videoFeedbackUrl = MoboNetUtil.baseUrl_online+"m/send_feedback/";
		videoCollectionUrl = MoboNetUtil.baseUrl_online+"m/video_collection/";
		playVideoUrl = MoboNetUtil.baseUrl_online+"m/video_info/";
		videoDownloadUrl = MoboNetUtil.baseUrl_online+"m/video_download/";
		sendBarrageUrl = MoboNetUtil.baseUrl_online+"m/send_barrage/";
		getBarrageUrl = MoboNetUtil.baseUrl_online+"m/get_barrage/";
		
		sendCommentUrl = MoboNetUtil.baseUrl_online+"m/video_comment_reply/";
		getCommentUrl = MoboNetUtil.baseUrl_online+"m/video_comment_present/";
		postCommentLikeUrl = MoboNetUtil.baseUrl_online+"m/video_comment_like/";
		
		
		// Payment, sign-in, goods, encrypted-folder and TV endpoints follow the same rule: same
		// path, new base.
		u_weixin_order=MoboNetUtil.baseUrl_online+"m/u_weixin_order/";
		u_alipay_order=MoboNetUtil.baseUrl_online+"m/u_alipay_order/";
		u_alipay_order_ret=MoboNetUtil.baseUrl_online+"m/u_alipay_orderresult/";
		u_alipay_orderlist = MoboNetUtil.baseUrl_online+"m/u_alipay_orderlist/";
		u_alipay_wipe_ad = MoboNetUtil.baseUrl_online+"m/user_wipe_ad/";
		u_user_sign = MoboNetUtil.baseUrl_online+"m/user_sign/";
		u_change_goods = MoboNetUtil.baseUrl_online + "m/change_goods/";
		u_user_change_goodslist = MoboNetUtil.baseUrl_online + "m/user_change_goodslist/";
		u_user_sign_countlist = MoboNetUtil.baseUrl_online + "m/user_sign_countlist/";
		u_user_dynamic_getvalue = MoboNetUtil.baseUrl_online + "m/dynamic_getvalue/";
		u_user_gift_sendlist = MoboNetUtil.baseUrl_online + "m/gift_sendlist/";
		u_user_get_encrypt_data = MoboNetUtil.baseUrl_online + "m/get_encrypt_content/";
		u_user_set_encrypt_password = MoboNetUtil.baseUrl_online + "m/video_encrypt_pwd/";
		u_user_send_encrypt_list = MoboNetUtil.baseUrl_online + "m/video_encrypt_content/";
		u_user_reset_encrypt_pwd = MoboNetUtil.baseUrl_online + "m/user_backpwd/";
		u_user_encrypt_update_folder = MoboNetUtil.baseUrl_online + "m/encrypt_update_folder/";
		u_user_post_all_tv_list = MoboNetUtil.baseUrl_online + "m/getlive_guide/";
		u_user_get_banned_programs = MoboNetUtil.baseUrl_online + "m/live_guide/";
		u_tv_has_updated_tv_list = MoboNetUtil.baseUrl_online + "TV/has_updated_tv_list/";
		u_get_category = MoboNetUtil.baseUrl_online + "TV/category/";
		u_tv_list = MoboNetUtil.baseUrl_online + "TV/categorylist/";
		u_tv_count = MoboNetUtil.baseUrl_online + "TV/tv_hits_count/";
		u_tv_program_count = MoboNetUtil.baseUrl_online + "TV/guide_hits_count/";
		u_tv_home_loop_image = MoboNetUtil.baseUrl_online + "TV/homeimageCarousel/";
		u_tv_home_list = MoboNetUtil.baseUrl_online + "TV/homepage/";
		u_tv_post_live_program_info = MoboNetUtil.baseUrl_online + "TV/Live_list/";
		u_tv_update_loop_image = MoboNetUtil.baseUrl_online + "TV/realtime_update/";
		u_tv_collect_or_not = MoboNetUtil.baseUrl_online + "m/collect_or_not/";
		u_tv_tv_collect_list = MoboNetUtil.baseUrl_online + "m/tv_collect_list/";
		
		// onlineVideoAggregation keeps its "openapi/" path on the new base.
		onlineVideoAggregation = MoboNetUtil.baseUrl_online + "openapi/dynamic_web_code/";
		
		// The "system/" endpoints move with the base too. The bbs_* fields and videoShareUrl are
		// not in this method and stay as they were.
		u_user_get_main_bottom_menu_status = MoboNetUtil.baseUrl_online + "system/bottom/";
		u_user_get_phone_ad_state = MoboNetUtil.baseUrl_online + "system/phone/";
		
		// Course endpoints are rebuilt last. Their order relative to the others does not matter,
		// since each one depends only on baseUrl_online.
		u_user_get_course = MoboNetUtil.baseUrl_online + "m/getCourse/";
		u_user_buy_course = MoboNetUtil.baseUrl_online + "m/buyCourse/";
		u_user_get_play_src= MoboNetUtil.baseUrl_online + "m/getPlaySrc/";
		u_user_pageimage= MoboNetUtil.baseUrl_online + "m/pageimage/";
		u_user_homepage= MoboNetUtil.baseUrl_online + "m/homePage/";
		u_user_get_assortment= MoboNetUtil.baseUrl_online + "m/getassortment/";
		u_user_bestseller_list= MoboNetUtil.baseUrl_online + "m/bestseller_list/";
		u_user_new_list= MoboNetUtil.baseUrl_online + "m/new_list/";
		u_user_pay_course= MoboNetUtil.baseUrl_online + "m/paycourse/";
		u_user_user_alipay= MoboNetUtil.baseUrl_online + "m/user_alipay/";
		u_user_get_course_detail= MoboNetUtil.baseUrl_online + "m/course_detail/";
		u_user_alipayorderresult= MoboNetUtil.baseUrl_online + "m/net_alipayorderresult/";
		u_user_net_hotcourse= MoboNetUtil.baseUrl_online + "m/net_hotcourse/";
	}
	/**
	 * GETs ipUrl exactly as given, with no body. The response arrives only through
	 * simpleNetListener, and when the network is unavailable no request is made and the listener
	 * is never called.
	 */
	public static void getServerAddress(Context context,String ipUrl,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("GET", ipUrl, null);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * Plain GET of the caller's url. When offline, nothing is sent and no callback fires, so a
	 * caller waiting on the listener gets no signal.
	 */
	public static void getScreenShotListStatus(Context context,String url,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("GET", url, null);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Same GET-and-deliver flow as getScreenShotListStatus. The url is used verbatim, so any
	 * paging or id parameters must already be in it.
	 */
	public static void getScreenShotList(Context context,String url,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("GET", url, null);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Copies the pixel bytes, size, colour fields and file name into a new bean, which leaves the
	 * caller's shotBean unchanged, and stamps uid from getUUID. The copy and the getUUID call
	 * happen before the network check, so getUUID may still write its fallback id to preferences
	 * when offline.
	 */
	public static void postScreenShot(Context context,String url,ScreenShotBean shotBean,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		ScreenShotBean bean=new ScreenShotBean();
		bean.uid=MoboNetUtil.getUUID(context);
		bean.bytes=shotBean.bytes;
		bean.imageH=shotBean.imageH;
		bean.imageW=shotBean.imageW;
		bean.red=shotBean.red;
		bean.green=shotBean.green;
		bean.blue=shotBean.blue;
		bean.file_name=shotBean.file_name;
		if(Global.isNetworkAvailable(context)){
			// The whole bean, including the byte data, is serialized to one JSON string in memory
			// before the task starts.
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST", url,MoboNetUtil.gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	
	/**
	 * Despite the name, issues a GET with no body to the caller-built url, so any vote data must
	 * already be in that URL.
	 */
	public static void postUpOrDownVote(Context context,String url,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("GET", url, null);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Overwrites fields of the caller's feedbackBean with values from a fresh getUserInfoBean,
	 * even when offline: user id, versions, OS, model and time zone. Note that app_name receives
	 * the package name. The bean is then posted to postFeedbackUrl, which follows baseUrl after
	 * setBaseUrl.
	 */
	public static void postFeedback(Context context,FeedbackBean feedbackBean,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		UserInfoBean userInfoBean=MoboNetUtil.getUserInfoBean(context);
		feedbackBean.user_id=userInfoBean.user_id;
		feedbackBean.app_name=userInfoBean.package_name;
		feedbackBean.app_version=userInfoBean.app_version;
		feedbackBean.phone_os=userInfoBean.phone_os;
		feedbackBean.phone_version=userInfoBean.phone_version;
		feedbackBean.phone_model=userInfoBean.phone_model;
		feedbackBean.time_zone=userInfoBean.time_zone;
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST", postFeedbackUrl,MoboNetUtil.gson.toJson(feedbackBean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * No listener is attached, so the caller never learns the outcome. The bean's action_time is
	 * the moment of this call in whole seconds.
	 */
	public static void actionStart(Context context,String actionName){
		ActionInfoBean actionInfoBean=MoboNetUtil.getActionInfoBean(context);
		actionInfoBean.action_name=actionName;
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST", baseUrl_new,MoboNetUtil.gson.toJson(actionInfoBean));
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * The hash is appended with no encoding: a hash "ab12" requests getSubtitleUrl followed by
	 * "ab12". The value must already be safe inside a URL path.
	 */
	public static void getSubtitle(Context context,String audioFileHash,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		String getUrl=getSubtitleUrl+audioFileHash;
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("GET", getUrl, null);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	
	/**
	 * Copies only phone model, OS and SDK version into the caller's bean from getAppStartBean. The
	 * rest of that bean, including its generated id and start time, is thrown away.
	 */
	public static void postSubtitle(Context context,PostSubtitleBean postSubtitleBean,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		AppStartBean appStartBean=MoboNetUtil.getAppStartBean(context);
		postSubtitleBean.phone_model=appStartBean.phone_model;
		postSubtitleBean.phone_os=appStartBean.phone_os;
		postSubtitleBean.phone_version=appStartBean.phone_version;
		
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST", postSubtitleUrl,MoboNetUtil.gson.toJson(postSubtitleBean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * Posts the caller's bean unchanged to baseUrl_new with the "POST" tag. No device fields are
	 * added here.
	 */
	public static void mediaFilePlayed(Context context,MediaInfoBean bean,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST", baseUrl_new,MoboNetUtil.gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * A fresh AppStartBean is built on every call, so start_time is this call's time in seconds:
	 * 5123 ms since the epoch becomes "5". getUUID runs even when offline.
	 */
	public static void appStart(Context context,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		AppStartBean bean=MoboNetUtil.getAppStartBean(context);
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST", baseUrl_new,MoboNetUtil.gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * Sends the full UserInfoBean from getUserInfoBean. Its app_star and media_file_played are set
	 * to null, so the default Gson leaves them out of the body.
	 */
	public static void appInstall(Context context,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		UserInfoBean bean=MoboNetUtil.getUserInfoBean(context);
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST", baseUrl_new,MoboNetUtil.gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Codes matching the integralRuleType parameter of getUserGetIntegralRuleAndOrderInfo, which
	 * sends the value under "rule".
	 */
	public static class IntegralRuleType{
		public static final int integral_rule_type_sign=1;
		public static final int integral_rule_type_share=2;
	}
	
	/**
	 * Same numeric codes, 1 and 2, as IntegralRuleType, but held in a separate type so the two
	 * sets can change independently.
	 */
	public static class IntegralType{
		public static final int integral_type_sign=1;
		public static final int integral_type_share=2;
	}
	/**
	 * Codes 1 to 3 for the three durations noted beside each constant.
	 */
	public static class IntegralExchargeType{
		public static final int integral_excharge_type_one_month_vip=1;//一个月会员
		public static final int integral_excharge_type_half_year_vip=2;//半年会员
		public static final int integral_excharge_type_one_year_vip=3;//一年会员
	}
	
	/**
	 * Serializes the whole caller bean, so every non-null field the caller set reaches the server.
	 * The "POST2" tag is passed through to SimpleNetAsyncTask unchanged.
	 */
	public static void userRegister(Context context,UserInfoBean userInfoBean,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", userRegisterUrl,MoboNetUtil.gson.toJson(userInfoBean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Same body shape as userRegister, sent to the check endpoint. Offline, the listener is not
	 * called.
	 */
	public static void userCheck(Context context,UserInfoBean userInfoBean,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", userCheckUrl,MoboNetUtil.gson.toJson(userInfoBean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * userLoginUrl is read when the task is built, so a login started before setBaseUrl still goes
	 * to the old host.
	 */
	public static void userLogin(Context context,UserInfoBean userInfoBean,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", userLoginUrl,MoboNetUtil.gson.toJson(userInfoBean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Posts the caller's bean as is. Any third-party fields must already be set on it.
	 */
	public static void userOauth(Context context,UserInfoBean userInfoBean,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", userOauthUrl,MoboNetUtil.gson.toJson(userInfoBean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Posts to userCheckCodeUrl. The code being checked must already be set on the caller's bean.
	 */
	public static void userCheckResetPasswordCode(Context context,UserInfoBean bean,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", userCheckCodeUrl,MoboNetUtil.gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * The email address and any other request data come from the caller's bean. This method adds
	 * nothing of its own.
	 */
	public static void userGetCodeByEmail(Context context,UserInfoBean bean,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", userGetCodeByEmailUrl,MoboNetUtil.gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Same as userGetCodeByEmail but to the phone endpoint, so the caller's bean must carry the
	 * phone number.
	 */
	public static void userGetCodeByPhone(Context context,UserInfoBean bean,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", userGetCodeByPhoneUrl,MoboNetUtil.gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	
	/**
	 * Generic send-code endpoint. The bean is serialized whole, like the email and phone variants.
	 */
	public static void userGetCode(Context context,UserInfoBean userInfoBean,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", userGetCodeUrl,MoboNetUtil.gson.toJson(userInfoBean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Shares its endpoint path with resetPassword, but sends a full UserInfoBean instead of a
	 * three-key map.
	 */
	public static void userResetPassword(Context context,UserInfoBean userInfoBean,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", userResetPasswordUrl,MoboNetUtil.gson.toJson(userInfoBean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Sends the whole bean to userUpdateInfo, so the new name must already be set on it.
	 */
	public static void userUpdateInfoName(Context context,UserInfoBean userInfoBean,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", userUpdateInfo,MoboNetUtil.gson.toJson(userInfoBean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * The body is built from scalars. For example, userid 7 and index 2 give
	 * {"id":7,"user_age":2,"token":...}, with ints as JSON numbers. A null token is left out by
	 * the default Gson.
	 */
	public static void userUpdateUserAge(Context context,int userid,int userAgeIndex,String token,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("id", userid);
			hashMap.put("user_age", userAgeIndex);
			hashMap.put("token", token);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", userUpdateAge,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * order_no is a fixed literal in this method, not a caller value. Only the token changes
	 * between calls.
	 */
	public static void order(Context context,String token,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String, String> hashMap=new HashMap<String, String>();
			hashMap.put("order_no", "0010104");
			hashMap.put("token", token);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_weixin_order,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * order_no comes from order_no_arr when that is non-null, otherwise from order_no, and is left
	 * out when both are null; an array becomes a JSON array. total_fee is sent as a string and
	 * only when positive, so 12.5f becomes "12.5". flag is sent only when greater than 0 and code
	 * only when non-null. is_course_package and token are always put.
	 */
	public static void payByAli(Context context,String user_id,String order_no,String[] order_no_arr,float total_fee,int flag,String code,boolean is_course_package,String token,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String, Object> hashMap=new HashMap<String, Object>();
			if(order_no_arr!=null){
				hashMap.put("order_no", order_no_arr);
			}else if(order_no!=null){
				hashMap.put("order_no", order_no);
			}
			hashMap.put("user_id", user_id);
			if(total_fee>0){
				hashMap.put("total_fee", ""+total_fee);
			}
			if(flag>0){
				hashMap.put("flag", flag);
			}
			if(code!=null){
				hashMap.put("code", code);
			}
			hashMap.put("is_course_package", is_course_package);
			hashMap.put("token", token);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_alipay_order,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * Forwards retJsonInfo verbatim as the body, so it must already be the JSON the endpoint
	 * expects.
	 */
	public static void sendAliPayInfo(Context context,String retJsonInfo,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_alipay_order_ret,retJsonInfo);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Both values are strings, so the body is a flat string-to-string JSON object.
	 */
	public static void getPaymentRecord(Context context,String user_id,String token,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String, String> hashMap=new HashMap<String, String>();
			hashMap.put("user_id", user_id);
			hashMap.put("token", token);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_alipay_orderlist,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * The four booleans go out under different key names; for example, isChinaTvWiped becomes
	 * "wipe_tv". The parameter order also differs from the put order, so swapped boolean arguments
	 * would compile without complaint.
	 */
	public static void postLiveAndOnlineVideoVisible(Context context,String user_id,boolean isLiveWiped,boolean isOnlineSchoolWiped,boolean isChinaTvWiped,boolean isVideoWiped,String token,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String, Object> hashMap=new HashMap<String, Object>();
			hashMap.put("user_id", user_id);
			hashMap.put("wipe_video", isVideoWiped);
			hashMap.put("wipe_live", isLiveWiped);
			hashMap.put("wipe_online_school", isOnlineSchoolWiped);
			hashMap.put("wipe_tv", isChinaTvWiped);
			hashMap.put("token", token);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_alipay_wipe_ad,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * The flag argument is sent under the key "flog", spelled that way in the body.
	 */
	public static void userSign(Context context,int userid,int flag,String account,String token,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("id", userid);
			hashMap.put("flog", flag);
			hashMap.put("account", account);
			hashMap.put("token", token);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_sign,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * goods is an int the caller picks, sent as a JSON number alongside the id, account and token.
	 */
	public static void chargeGoods(Context context,int userid,int goods,String account,String token,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("id", userid);
			hashMap.put("goods", goods);
			hashMap.put("account", account);
			hashMap.put("token", token);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_change_goods,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * pageIndex is sent as given. Whether pages count from 0 or 1 is up to the server.
	 */
	public static void getChargeGoodsList(Context context,int userid,int pageIndex,String token,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("id", userid);
			hashMap.put("pageIndex", pageIndex);
			hashMap.put("token", token);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_change_goodslist,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Sends only the user id, with no token, unlike the neighbouring sign-in calls.
	 */
	public static void getUserSignCountList(Context context,int userid,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("id", userid);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_sign_countlist,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Sends just {"rule": n}; callers pass an IntegralRuleType value such as 1 for sign.
	 */
	public static void getUserGetIntegralRuleAndOrderInfo(Context context,int integralRuleType,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("rule", integralRuleType);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_dynamic_getvalue,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * The query is built by concatenation: page 2 and mobo_id "x" append "&start=2&mobo_id=x". A
	 * null or empty mobo_id adds only the start parameter. Values are not URL-encoded.
	 */
	public static void getArticleList(Context context,int page,String mobo_id,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			String sendUrl=bbs_get_articles+"&start="+page;
			if(mobo_id!=null&&!"".equals(mobo_id)){
				sendUrl=sendUrl+"&mobo_id="+mobo_id;
			}
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("GET", sendUrl, null);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			// When offline, the listener (if any) receives onFinish("") at once, so callers still
			// get a completion callback and must treat an empty string as no data.
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	
	public static void getReplies(Context context,int id,int start,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			// Query is "&id=<id>&start=<start>". Both are ints, so no encoding is needed.
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("GET", bbs_get_reply+"&id="+id+"&start="+start, null);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	
	public static void getMyReplies(Context context,String user_id,int page,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			// Uses "page" rather than "start", and user_id travels as mobo_id. A user_id that
			// needs encoding is appended raw.
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("GET", bbs_get_user_reply+"&mobo_id="+user_id+"&page="+page, null);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	
	public static void getMyArticles(Context context,String user_id,int page,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			// Same shape as getMyReplies but against the article endpoint. Offline, it also gets
			// the empty onFinish.
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("GET", bbs_get_user_article+"&mobo_id="+user_id+"&page="+page, null);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	
	public static void getArticleInfo(Context context,String id,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			// Unlike the other forum getters, this one has no offline branch, so its listener is
			// never called without a network.
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("GET", bbs_get_article_info+"&id="+id, null);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Profile fields go to the forum service keyed by mobo_id. A null pic or nicename is dropped
	 * from the JSON by the default Gson.
	 */
	public static void updateUser(Context context,String moboId,String pic,String nicename,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("mobo_id", moboId);
			hashMap.put("pic", pic);
			hashMap.put("nicename", nicename);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", bbs_update_user_info,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	

	/**
	 * id and sum are both strings and are sent as JSON strings.
	 */
	public static void clearArtRed(Context context,String id,String sum,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("id", id);
			hashMap.put("sum", sum);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", bbs_clear_art_red,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * The reporter and the reported user go out under the keys "m1" and "m2". aid and content are
	 * passed through.
	 */
	public static void articleTipOff(Context context,String reporterId,String reportedUserId,String aid,String content,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("m1", reporterId);
			hashMap.put("m2", reportedUserId);
			hashMap.put("aid", aid);
			hashMap.put("content", content);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", bbs_tip_off,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	public static void checkHasNewArticle(Context context,String user_id,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			// Appends "&mobo_id=" and the raw user id. Offline, the listener gets onFinish(""),
			// which callers must read as "no count".
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("GET", bbs_get_new_article_count+"&mobo_id="+user_id, null);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	
	/**
	 * parent_id is sent under "parentid". Offline, the empty onFinish is delivered here as well.
	 */
	public static void postArticle(Context context,String mobo_id,String msg,String parent_id,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("mobo_id", mobo_id);
			hashMap.put("msg", msg);
			hashMap.put("parentid", parent_id);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", bbs_send_article,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	
	
	/**
	 * Posts the user id, address and result_code to u_user_gift_sendlist. There is no offline
	 * callback.
	 */
	public static void commitAddress(Context context,String user_id,String address,String result_code,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("user_id", user_id);
			hashMap.put("address", address);
			hashMap.put("result_code", result_code);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_gift_sendlist,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Sends only user_id and d_v_id, with no token. The empty onFinish covers the offline case.
	 */
	public static void getEncryptData(Context context,String user_id,String d_v_id,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("user_id", user_id);
			hashMap.put("d_v_id", d_v_id);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_get_encrypt_data,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	
	/**
	 * lock_count_down is sent as the string passed in, while show_original_file_name is a JSON
	 * boolean.
	 */
	public static void encryptUpdateFolderSetting(Context context,String user_id,String folderName,String lockTime,boolean showOriginalName,String token,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("user_id", user_id);
			hashMap.put("token", token);
			hashMap.put("encrypt_folder_name", folderName);
			hashMap.put("lock_count_down", lockTime);
			hashMap.put("show_original_file_name", showOriginalName);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_encrypt_update_folder,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	
	/**
	 * Serializes the whole list as a JSON array, so an empty list sends "[]" rather than skipping
	 * the request.
	 */
	public static void tv_postAllTv(Context context,ArrayList<ProgramData> dataArrayList,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_post_all_tv_list,MoboNetUtil.gson.toJson(dataArrayList));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	
	/**
	 * channelId travels under "d_v_id", the same key name other methods use for different values.
	 */
	public static void tv_getAllBannedParogram(Context context,int channelId,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("d_v_id", channelId);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_get_banned_programs,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	/**
	 * GET with no parameters. The listener decides from the response alone whether the TV list
	 * changed.
	 */
	public static void tv_checkHasUpdateTvList(Context context,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("GET", u_tv_has_updated_tv_list, null);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	
	/**
	 * d_v_id carries versionNum, and versionCode comes from Global at call time.
	 */
	public static void tv_getCategory(Context context,int versionNum,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("d_v_id", versionNum);
			hashMap.put("versionCode", Global.versionCode);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_get_category,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	
	/**
	 * Category is sent as given. A null category is left out of the JSON.
	 */
	public static void tv_getTvListOfCategory(Context context,int versionNum,String Category,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("d_v_id", versionNum);
			hashMap.put("category", Category);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_tv_list,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	/**
	 * The wildcard list is serialized by its runtime element types, so any bean type the caller
	 * passes is accepted.
	 */
	public static void tv_postTvClickCount(Context context,ArrayList<? extends Object> clickDataArrayList,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_tv_count,MoboNetUtil.gson.toJson(clickDataArrayList));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	/**
	 * Same as tv_postTvClickCount but to the program-count endpoint.
	 */
	public static void tv_postTvProgramClickCount(Context context,ArrayList<? extends Object> clickDataArrayList,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_tv_program_count,MoboNetUtil.gson.toJson(clickDataArrayList));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	/**
	 * Posts with a null body. Whatever SimpleNetAsyncTask does with a null body applies here and
	 * in tv_updateLoopImages.
	 */
	public static void tv_getLoopImage(Context context,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_tv_home_loop_image,null);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	
	/**
	 * A null tv_category_id sends a null body instead of a map with a missing key, while any
	 * non-null id sends both page_name and d_v_id.
	 */
	public static void tv_getTvContentList(Context context,String tv_category_id,String versionNum,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("page_name", tv_category_id);
			hashMap.put("d_v_id", versionNum);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_tv_home_list,tv_category_id==null?null:MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}

	/**
	 * Posts the list as a JSON array to the live-list endpoint, in the same way as the click-count
	 * posts.
	 */
	public static void tv_postLiveProgramInfo(Context context,ArrayList<? extends Object> clickDataArrayList,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_tv_post_live_program_info,MoboNetUtil.gson.toJson(clickDataArrayList));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	
	/**
	 * No body, like tv_getLoopImage. The offline branch still reports onFinish("").
	 */
	public static void tv_updateLoopImages(Context context,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_tv_update_loop_image,null);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	
	/**
	 * is_collect is an int sent as a JSON number. tv_id and user_id are strings.
	 */
	public static void tv_collect_tv(Context context,String user_id,String tv_id,String token,int is_collect,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("user_id", user_id);
			hashMap.put("tv_id", tv_id);
			hashMap.put("token", token);
			hashMap.put("is_collect", is_collect);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_tv_collect_or_not,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	/**
	 * Serializes the map into jsonStr first. It is the same body the inline form would give.
	 */
	public static void tv_getCollectedTv(Context context,String user_id,String token,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("user_id", user_id);
			hashMap.put("token", token);
			String jsonStr=MoboNetUtil.gson.toJson(hashMap);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_tv_tv_collect_list,jsonStr);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	/**
	 * The URL is copied into a local before the network check, but the field is still read at call
	 * time, after any setBaseUrl.
	 */
	public static void getMainBottomMenuStatus(Context context,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		String sendUrlString=u_user_get_main_bottom_menu_status;
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("GET", sendUrlString, null);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	/**
	 * Same GET pattern as getMainBottomMenuStatus, against the phone endpoint.
	 */
	public static void getPhoneAdState(Context context,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		String sendUrlString=u_user_get_phone_ad_state;
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("GET", sendUrlString, null);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	
	/**
	 * The account is sent under "user_accout" and the new password under "user_newpassword". flag
	 * is a JSON number.
	 */
	public static void resetPassword(Context context,String password,String account,int flag,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("user_newpassword", password);
			hashMap.put("user_accout", account);
			hashMap.put("flag", flag);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_reset_encrypt_pwd,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	
	/**
	 * IsShowFileChar is sent as the boolean "encrypt_filename". The password is placed in the body
	 * as given.
	 */
	public static void setPassword(Context context,String user_id,String d_v_id,String passWord,boolean IsShowFileChar,String token,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("user_id", user_id);
			hashMap.put("token", token);
			hashMap.put("encrypt_password", passWord);
			hashMap.put("d_v_id", d_v_id);
			hashMap.put("encrypt_filename", IsShowFileChar);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_set_encrypt_password,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	
	/**
	 * The EncryptFileBean list becomes a JSON array under "content". An empty list still sends
	 * "content":[].
	 */
	public static void sendEncryptList(Context context,String user_id,String d_v_id,int flag,ArrayList<DataEncrypt.EncryptFileBean> encryptFielBeanList,String token,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("user_id", user_id);
			hashMap.put("flag", flag);
			hashMap.put("d_v_id", d_v_id);
			hashMap.put("content", encryptFielBeanList);
			hashMap.put("token", token);
			String jsonStr=MoboNetUtil.gson.toJson(hashMap);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_send_encrypt_list,jsonStr);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}else{
			if(simpleNetListener!=null){
				simpleNetListener.onFinish("");
			}
		}
	}
	
	/**
	 * speed is sent as a string: 1.5f becomes "1.5". video_id goes out under "Course_id", and the
	 * version fields come from Global.
	 */
	public static void ot_getPlayUrl(Context context,String user_id,String video_id,String effect,float speed,String token,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("versionCode", Global.versionCode);
			hashMap.put("versionName", Global.versionName);
			hashMap.put("user_id", user_id);
			hashMap.put("Course_id", video_id);
			hashMap.put("effectType", effect);
			hashMap.put("speedNum", ""+speed);
			hashMap.put("token", token);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2",u_user_get_play_src,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * type is sent under "flag" next to the version fields. There is no offline callback in any of
	 * the ot_* methods.
	 */
	public static void ot_getLoopImage(Context context,int type,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("versionCode", Global.versionCode);
			hashMap.put("versionName", Global.versionName);
			hashMap.put("flag", type);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_pageimage,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * The user id is added to the version fields. A null user_id is dropped from the JSON.
	 */
	public static void ot_getHotList(Context context,String user_id,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("user_id", user_id);
			hashMap.put("versionCode", Global.versionCode);
			hashMap.put("versionName", Global.versionName);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_homepage,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * The body carries only the version fields, so the response depends only on the app version.
	 */
	public static void ot_getAssortment(Context context,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("versionCode", Global.versionCode);
			hashMap.put("versionName", Global.versionName);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_get_assortment,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Same version-only body as ot_getAssortment, sent to the bestseller endpoint.
	 */
	public static void ot_getBestSeller(Context context,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("versionCode", Global.versionCode);
			hashMap.put("versionName", Global.versionName);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_bestseller_list,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * Same version-only body, sent to the new-list endpoint.
	 */
	public static void ot_getNewList(Context context,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("versionCode", Global.versionCode);
			hashMap.put("versionName", Global.versionName);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_new_list,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Adds the user id and token to the version fields for the purchased-course query.
	 */
	public static void ot_getPayedCourse(Context context,String user_id,String token,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("versionCode", Global.versionCode);
			hashMap.put("versionName", Global.versionName);
			hashMap.put("user_id", user_id);
			hashMap.put("token", token);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_pay_course,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * out_trade_no, flag and code are ints sent as JSON numbers, unlike payByAli, where code is a
	 * string and flag is left out when it is 0.
	 */
	public static void ot_userAlipay(Context context,String user_id,int out_trade_no,int flag,int code,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("versionCode", Global.versionCode);
			hashMap.put("versionName", Global.versionName);
			hashMap.put("user_id", user_id);
			hashMap.put("out_trade_no", out_trade_no);
			hashMap.put("flag", flag);
			hashMap.put("code", code);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_user_alipay,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * A null course_id, search_ph or code is replaced with "", so those three keys always appear.
	 * user_id is not defaulted, so a null user_id is dropped by the default Gson.
	 */
	public static void ot_getCourseDetail(Context context,String course_id,String search_ph,String code,String user_id,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("versionCode", Global.versionCode);
			hashMap.put("versionName", Global.versionName);
			hashMap.put("user_id", user_id);
			if(course_id!=null){
				hashMap.put("courseID", course_id);
			}else{
				hashMap.put("courseID", "");
			}
			if(search_ph!=null){
				hashMap.put("seriesName", search_ph);
			}else{
				hashMap.put("seriesName", "");
			}
			if(code!=null){
				hashMap.put("code", code);
			}else{
				hashMap.put("code", "");
			}
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_get_course_detail,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * The course id is sent under "Course_id", with a capital C, as a JSON number.
	 */
	public static void ot_buyCourse(Context context,String user_id,int Course_id,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			HashMap<String,Object> hashMap=new HashMap<String, Object>();
			hashMap.put("versionCode", Global.versionCode);
			hashMap.put("versionName", Global.versionName);
			hashMap.put("user_id", user_id);
			hashMap.put("Course_id", Course_id);
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_buy_course,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * Forwards retInfo verbatim, so the caller supplies the whole JSON body.
	 */
	public static void ot_postAlipayorderresult(Context context,String retInfo,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_alipayorderresult,retInfo);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Forwards playRecordJSonInfo verbatim to the hot-course endpoint.
	 */
	public static void ot_postPlayRecord(Context context,String playRecordJSonInfo,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", u_user_net_hotcourse,playRecordJSonInfo);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Posts the whole bean to userUpdateAvatar, so the avatar data must already be on the bean.
	 */
	public static void userUpdateInfoIcon(Context context,UserInfoBean bean,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", userUpdateAvatar,MoboNetUtil.gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * Posts the whole bean, like userUpdateInfoIcon. Only the endpoint differs.
	 */
	public static void userUpdateInfoSex(Context context,UserInfoBean bean,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", userUpdateSex,MoboNetUtil.gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Starts from the full registration bean, then adds the routing fields m="users" and
	 * f="rename" and both names. The bean is built, and getUUID called, before the network check.
	 */
	public static void userChangeNickname(Context context,String oldNickName,String newNickName,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		UserInfoBean bean=MoboNetUtil.getRegisterUserInfoBean(context);
		bean.m="users";
		bean.f="rename";
		bean.name=oldNickName;
		bean.nickname=newNickName;
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST", baseUrl_new,MoboNetUtil.gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * f is "binding" when IsAttantion is true and "cancel" otherwise. The map is always built, but
	 * it is only sent when online.
	 */
	public static void actionAttention(Context context,String user_id,String attention_user_id,boolean IsAttantion,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		HashMap<String,String> hashMap=new HashMap<String, String>();
		hashMap.put("m", "attention");
		if(IsAttantion){
			hashMap.put("f", "binding");
		}else{
			hashMap.put("f", "cancel");
		}
		
		hashMap.put("user_id", user_id);
		hashMap.put("attention_id", attention_user_id);
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST", baseUrl_new,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * Routed request with m="attention" and f="me" plus the user id, posted with "POST" to
	 * baseUrl_new.
	 */
	public static void getAttention(Context context,String user_id,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		HashMap<String,String> hashMap=new HashMap<String, String>();
		hashMap.put("m", "attention");
		hashMap.put("f", "me");
		hashMap.put("user_id", user_id);
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST", baseUrl_new,MoboNetUtil.gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * The third argument here is filePath rather than a JSON body, under the "POST3" tag.
	 */
	public static void userUploadVideoFile(Context context,String filePath,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST3", videoUploadFileUrl,filePath);
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Uses the shared gson field directly, the same instance as MoboNetUtil.gson elsewhere.
	 */
	public static void userUploadVideoInfo(Context context,VideoInfoBean videoInfoBean,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", videoUploadInfoUrl,gson.toJson(videoInfoBean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Only the user id is sent. The map is built before the network check.
	 */
	public static void getHomePageVideoList(Context context,String user_id,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		HashMap<String,String> hashMap=new HashMap<String, String>();
		hashMap.put("user_id", user_id);
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", videoHomeUrl,gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Sends both the viewer's user_id and the user_id_target whose videos are listed.
	 */
	public static void getPersonalVideoList(Context context,String user_id,String user_id_target,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		HashMap<String,String> hashMap=new HashMap<String, String>();
		hashMap.put("user_id", user_id);
		hashMap.put("user_id_target", user_id_target);
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", userVideoHomeUrl,gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * The map is String-valued, so ints are turned into strings by concatenation: video_static_id
	 * 15 becomes "15" under "video_id_ref".
	 */
	public static void getPersonalVideoAuditList(Context context,String user_id,int video_static_id,int page_size,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		HashMap<String,String> hashMap=new HashMap<String, String>();
		hashMap.put("user_id", user_id);
		hashMap.put("video_id_ref", ""+video_static_id);
		hashMap.put("page_size", ""+page_size);
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", videoAuditUrl,gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}

	/**
	 * Both ids are strings. The delete request carries no token.
	 */
	public static void deleteVideo(Context context,String user_id,String video_id,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		HashMap<String,String> hashMap=new HashMap<String, String>();
		hashMap.put("user_id", user_id);
		hashMap.put("video_id", video_id);
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", deleteVideoUrl,gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Serializes the caller's VideoFeedbackBean whole.
	 */
	public static void submitVideoFeedback(Context context,VideoFeedbackBean videoFeedbackBean,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", videoFeedbackUrl,gson.toJson(videoFeedbackBean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Same two-id shape as getPersonalVideoList, sent to the collection list endpoint.
	 */
	public static void getVideoCollectionList(Context context,String user_id,String user_id_target,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		HashMap<String,String> hashMap=new HashMap<String, String>();
		hashMap.put("user_id", user_id);
		hashMap.put("user_id_target", user_id_target);
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", videoCollectionListUrl,gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * video_id is stringified, and collection_type is passed through as given.
	 */
	public static void postVideoCollection(Context context,String user_id,int video_id,String collection_type,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		HashMap<String,String> hashMap=new HashMap<String, String>();
		hashMap.put("user_id", user_id);
		hashMap.put("video_id", ""+video_id);
		hashMap.put("collection_type", collection_type);
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", videoCollectionUrl,gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * video_id is stringified; the play info comes back through the listener.
	 */
	public static void playVideo(Context context,String user_id,int video_id,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		HashMap<String,String> hashMap=new HashMap<String, String>();
		hashMap.put("user_id", user_id);
		hashMap.put("video_id", ""+video_id);
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", playVideoUrl,gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * Sends only the stringified video_id, with no user.
	 */
	public static void videoDownload(Context context,int video_id,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		HashMap<String,String> hashMap=new HashMap<String, String>();
		hashMap.put("video_id", ""+video_id);
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", videoDownloadUrl,gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	
	/**
	 * Serializes the caller's CommentBean whole to the barrage endpoint.
	 */
	public static void sendVideoBarrage(Context context,CommentBean commentBean,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", sendBarrageUrl,gson.toJson(commentBean));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Same user-and-video body as playVideo, sent to getBarrageUrl.
	 */
	public static void getVideoBarrage(Context context,String user_id,int video_id,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		HashMap<String,String> hashMap=new HashMap<String, String>();
		hashMap.put("user_id", user_id);
		hashMap.put("video_id", ""+video_id);
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", getBarrageUrl,gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * page_comment_id is passed through as a string, and page_size is stringified, so 20 becomes
	 * "20".
	 */
	public static void getVideoCommentList(Context context,String user_id,int video_id,String page_comment_id,int page_size,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		HashMap<String,String> hashMap=new HashMap<String, String>();
		hashMap.put("user_id", user_id);
		hashMap.put("video_id", ""+video_id);
		hashMap.put("page_comment_id", page_comment_id);
		hashMap.put("page_size", ""+page_size);
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", getCommentUrl,gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * like is a string chosen by the caller and sent as given.
	 */
	public static void postVideoCommentLike(Context context,String user_id,String comment_id,String like,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		HashMap<String,String> hashMap=new HashMap<String, String>();
		hashMap.put("user_id", user_id);
		hashMap.put("comment_id", comment_id);
		hashMap.put("like", like);
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", postCommentLikeUrl,gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Posts to videoShareUrl, whose host is fixed at class load.
	 */
	public static void videoShare(Context context,int video_id,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		HashMap<String,String> hashMap=new HashMap<String, String>();
		hashMap.put("video_id", ""+video_id);
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST2", videoShareUrl,gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Routed comment with m="comment" and f="add". All ids and the text are strings, posted with
	 * "POST" to baseUrl_new.
	 */
	public static void actionComment(Context context,String video_id,String owner_id,String user_id,String file_name,String comment,SimpleNetAsyncTask.SimpleNetListener simpleNetListener){
		HashMap<String, String> hashMap=new HashMap<String, String>();
		hashMap.put("m", "comment");
		hashMap.put("f", "add");
		
		hashMap.put("video_id", video_id);
		
		hashMap.put("owner_id", owner_id);
		hashMap.put("file_name", file_name);
		hashMap.put("user_id", user_id);
		
		hashMap.put("comment", comment);
		if(Global.isNetworkAvailable(context)){
			SimpleNetAsyncTask simpleNetAsyncTask=new SimpleNetAsyncTask("POST", baseUrl_new,gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener=simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	
	/**
	 * Fills the uuid field, not user_id, from getUUID and adds OS, SDK level string, model, time
	 * zone id, language, version and package name. userChangeNickname builds on this bean.
	 */
	public static UserInfoBean getRegisterUserInfoBean(Context context){
		UserInfoBean infoBean=new UserInfoBean();
		infoBean.uuid=MoboNetUtil.getUUID(context);
		infoBean.phone_os="Android";
		infoBean.phone_version=Build.VERSION.SDK;
		infoBean.phone_model=Build.MODEL;
		// TimeZone.getDefault().getID() gives a region id such as "Europe/Paris", not an offset.
		infoBean.time_zone=""+TimeZone.getDefault().getID();
		infoBean.os_language=Locale.getDefault().getLanguage();
		infoBean.app_version=MoboNetUtil.getVersion(context);
		infoBean.package_name=context.getPackageName();
		return infoBean;
	}
	
	/**
	 * Same device fields as getRegisterUserInfoBean, but the id goes to user_id and start_time is
	 * stamped in whole seconds. appStart and postSubtitle use it.
	 */
	private static AppStartBean getAppStartBean(Context context){
		AppStartBean bean=new AppStartBean();
		bean.user_id=MoboNetUtil.getUUID(context);
		bean.phone_os="Android";
		bean.phone_version=Build.VERSION.SDK;
		bean.phone_model=Build.MODEL;
		bean.start_time=""+(System.currentTimeMillis()/1000);
		bean.time_zone=""+TimeZone.getDefault().getID();
		bean.os_language=Locale.getDefault().getLanguage();
		bean.app_version=MoboNetUtil.getVersion(context);
		return bean;
	}
	
	/**
	 * Used by postFeedback and appInstall. It stamps start_time like getAppStartBean and also
	 * fills the package name.
	 */
	private static UserInfoBean getUserInfoBean(Context context){
		UserInfoBean infoBean=new UserInfoBean();
		infoBean.user_id=MoboNetUtil.getUUID(context);
		// Set to null explicitly so the default Gson leaves these fields out of the appInstall
		// body.
		infoBean.app_star=null;
		infoBean.media_file_played=null;
		infoBean.phone_os="Android";
		infoBean.phone_version=Build.VERSION.SDK;
		infoBean.phone_model=Build.MODEL;
		infoBean.start_time=""+(System.currentTimeMillis()/1000);
		infoBean.time_zone=""+TimeZone.getDefault().getID();
		infoBean.os_language=Locale.getDefault().getLanguage();
		infoBean.app_version=MoboNetUtil.getVersion(context);
		infoBean.package_name=context.getPackageName();
		return infoBean;
	}
	/**
	 * The action bean gets an action_time in whole seconds. actionStart adds the action name
	 * afterwards.
	 */
	public static ActionInfoBean getActionInfoBean(Context context){
		ActionInfoBean actionInfoBean=new ActionInfoBean();
		actionInfoBean.user_id=MoboNetUtil.getUUID(context);
		actionInfoBean.phone_os="Android";
		actionInfoBean.phone_version=Build.VERSION.SDK;
		actionInfoBean.phone_model=Build.MODEL;
		
		actionInfoBean.action_time=""+(System.currentTimeMillis()/1000);
		actionInfoBean.time_zone=""+TimeZone.getDefault().getID();
		actionInfoBean.os_language=Locale.getDefault().getLanguage();
		actionInfoBean.app_version=MoboNetUtil.getVersion(context);
		return actionInfoBean;
	}
	
	/**
	 * Returns this package's versionName. Any failure prints a stack trace and returns "", so the
	 * beans get an empty version instead of an exception.
	 */
	public static String getVersion(Context context)
    {
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
	/**
	 * Preference handles that getUUID fills only when it reaches the random-id fallback.
	 */
	static SharedPreferences sp=null;
	static SharedPreferences.Editor edit=null;
	/**
	 * Returns the first non-empty value from four sources, in order: the telephony device id, the
	 * Wi-Fi MAC address, ANDROID_ID, and finally a random id kept in preferences. Each source is
	 * tried only when all the earlier ones gave null or empty.
	 */
	public static String getUUID(Context context){
//		first try the device id (IMEI)
		String uuid =null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);    
		try 
		{
			// Any exception is swallowed and leaves uuid null, so the next source is tried. That
			// covers a SecurityException and a NullPointerException from a null TelephonyManager.
			uuid=tm.getDeviceId();
		}catch(Exception e){
			
		}
		
		// The null test must come first; equals("") is what catches empty strings that are not the
		// interned literal.
		if(uuid==null||uuid==""||uuid.equals("")){
			// getMacAddress can also return null, which lets the ANDROID_ID stage run.
			uuid=getMacAddress(context);
		}
        
        if (uuid==null||uuid==""||uuid.equals("")) { 
            uuid =Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID); 
            // One fixed ANDROID_ID value, and every device at API level 8, are turned into null
            // here, which sends them to the random fallback. Integer.valueOf parses the SDK
            // string, such as "8".
            if("9774d56d682e549c".equals(uuid)||Integer.valueOf(Build.VERSION.SDK).intValue()==8)//bug in android 2.2
            {
               uuid=null;
            }
            /*
                 * ANDROID_ID is not reliable on some devices, e.g. the emulator
                 * and Android 2.2, which report the same fixed value.
        	*/
        }
        if (uuid==null||uuid==""||uuid.equals("")){
        	// The default SharedPreferences are shared with the rest of the app, so the key
        	// "randomUUID" must not be reused elsewhere.
        	sp=PreferenceManager.getDefaultSharedPreferences(context);
        	edit=sp.edit();
        	// The default "" means the value is never null. replace("-","") also tolerates a
        	// stored value that still has dashes.
        	randomUUID=sp.getString("randomUUID", "");
        	randomUUID=randomUUID.replace("-", "");
        	if(randomUUID==null||randomUUID==""||randomUUID.equals("")){
        		// A 36-character UUID with four dashes is stored as 32 characters. commit writes
        		// synchronously, so the next call finds the same id.
        		randomUUID=UUID.randomUUID().toString();
            	randomUUID=randomUUID.replace("-", "");
            	edit.putString("randomUUID", randomUUID);
            	edit.commit();
        	}
        	// Once stored, the random id stays stable across calls and restarts as long as the
        	// earlier sources keep failing.
        	uuid=randomUUID;
        }
		return uuid;
	}
	/**
	 * Holds the last random id read or generated by getUUID. It is re-read from preferences on
	 * every fallback, so it never saves the lookup.
	 */
	static String randomUUID=null;
	
	/**
	 * Returns null when there is no WifiManager. Otherwise it returns whatever WifiInfo reports
	 * for the current connection.
	 */
	public static String getMacAddress(Context context){
		String macSerial = null; 
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if(wifi!=null)
        {
            WifiInfo info = wifi.getConnectionInfo();
            macSerial= info.getMacAddress();
        }
        return macSerial;
	}
	
}
