/*
 * Event-name constants for Umeng custom-event analytics, plus one static method that reports an
 * event. postEvent takes an Activity and a key, logs the key, and sends the key unchanged to
 * MobclickAgent.onEvent. Keys from the first constant group also go through a switch that writes a
 * second log line before the send. The class keeps no state, so calls need no setup and may come
 * in any order.
 */
package com.talrolio.android.nil.lib;

import android.app.Activity;

import com.tencent.mm.sdk.platformtools.Log;
import com.umeng.analytics.MobclickAgent;

/**
 * Holds only static members and has no instance state, so callers use the constants and postEvent
 * directly through the class name. Each constant's value spells out its own name, so the event ID
 * that Umeng receives is the same text a caller sees in code.
 */
public class UmengCustomEventStatistics {

	//ad_event
	public static final String ad_main_loop_ad_1_display = "ad_main_loop_ad_1_display";
	/**
	 * The main-screen loop and native keys come in display/click pairs for slots 1 to 3. Each has
	 * a matching case in postEvent. A new key added here needs its own case as well if it should
	 * get the second log line.
	 */
	public static final String ad_main_loop_ad_1_click = "ad_main_loop_ad_1_click";
	public static final String ad_main_loop_ad_2_display = "ad_main_loop_ad_2_display";
	public static final String ad_main_loop_ad_2_click = "ad_main_loop_ad_2_click";
	public static final String ad_main_loop_ad_3_display = "ad_main_loop_ad_3_display";
	public static final String ad_main_loop_ad_3_click = "ad_main_loop_ad_3_click";
	public static final String ad_main_native_ad_1_display = "ad_main_native_ad_1_display";
	public static final String ad_main_native_ad_1_click = "ad_main_native_ad_1_click";
	public static final String ad_main_native_ad_2_display = "ad_main_native_ad_2_display";
	public static final String ad_main_native_ad_2_click = "ad_main_native_ad_2_click";
	public static final String ad_main_native_ad_3_display = "ad_main_native_ad_3_display";
	public static final String ad_main_native_ad_3_click = "ad_main_native_ad_3_click";

	/**
	 * The tv banner keys pair a display and a click event for each of the cctv, local, else and
	 * collection variants. All eight have cases in the switch.
	 */
	public static final String ad_tv_banner_cctv_display = "ad_tv_banner_cctv_display";
	public static final String ad_tv_banner_cctv_click = "ad_tv_banner_cctv_click";
	public static final String ad_tv_banner_local_display = "ad_tv_banner_local_display";
	public static final String ad_tv_banner_local_click = "ad_tv_banner_local_click";
	public static final String ad_tv_banner_else_display = "ad_tv_banner_else_display";
	public static final String ad_tv_banner_else_click = "ad_tv_banner_else_click";
	public static final String ad_tv_banner_collection_display = "ad_tv_banner_collection_display";
	public static final String ad_tv_banner_collection_click = "ad_tv_banner_collection_click";


	/**
	 * The tv native cctv keys follow the same three-slot display/click pattern as the main-screen
	 * native keys.
	 */
	public static final String ad_tv_native_cctv_1_display = "ad_tv_native_cctv_1_display";
	public static final String ad_tv_native_cctv_1_click = "ad_tv_native_cctv_1_click";
	public static final String ad_tv_native_cctv_2_display = "ad_tv_native_cctv_2_display";
	public static final String ad_tv_native_cctv_2_click = "ad_tv_native_cctv_2_click";
	public static final String ad_tv_native_cctv_3_display = "ad_tv_native_cctv_3_display";
	public static final String ad_tv_native_cctv_3_click = "ad_tv_native_cctv_3_click";

	/**
	 * The local native keys repeat the three-slot pattern. The slot number is part of the string,
	 * so each slot reports as its own Umeng event.
	 */
	public static final String ad_tv_native_local_1_display = "ad_tv_native_local_1_display";
	public static final String ad_tv_native_local_1_click = "ad_tv_native_local_1_click";
	public static final String ad_tv_native_local_2_display = "ad_tv_native_local_2_display";
	public static final String ad_tv_native_local_2_click = "ad_tv_native_local_2_click";
	public static final String ad_tv_native_local_3_display = "ad_tv_native_local_3_display";
	public static final String ad_tv_native_local_3_click = "ad_tv_native_local_3_click";

	/**
	 * The else native keys repeat the three-slot pattern. Their case labels are split by a blank
	 * line at the third pair, but the handling does not change.
	 */
	public static final String ad_tv_native_else_1_display = "ad_tv_native_else_1_display";
	public static final String ad_tv_native_else_1_click = "ad_tv_native_else_1_click";
	public static final String ad_tv_native_else_2_display = "ad_tv_native_else_2_display";
	public static final String ad_tv_native_else_2_click = "ad_tv_native_else_2_click";
	public static final String ad_tv_native_else_3_display = "ad_tv_native_else_3_display";
	public static final String ad_tv_native_else_3_click = "ad_tv_native_else_3_click";


	/**
	 * The collection native keys are the last three-slot group. Each constant has its own case.
	 */
	public static final String ad_tv_native_collection_1_display = "ad_tv_native_collection_1_display";
	public static final String ad_tv_native_collection_1_click = "ad_tv_native_collection_1_click";
	public static final String ad_tv_native_collection_2_display = "ad_tv_native_collection_2_display";
	public static final String ad_tv_native_collection_2_click = "ad_tv_native_collection_2_click";
	public static final String ad_tv_native_collection_3_display = "ad_tv_native_collection_3_display";
	public static final String ad_tv_native_collection_3_click = "ad_tv_native_collection_3_click";



	/**
	 * The single local banner pair has no slot number. Display and click are still sent as two
	 * separate event IDs.
	 */
	public static final String ad_local_banner_display = "ad_local_banner_display";
	public static final String ad_local_banner_click = "ad_local_banner_click";

	/**
	 * The playlist banner pair is handled like the local banner pair: one case per key, then the
	 * shared send.
	 */
	public static final String ad_playlist_banner_display = "ad_playlist_banner_display";
	public static final String ad_playlist_banner_click = "ad_playlist_banner_click";

	/**
	 * The float pair is the last group that appears in the switch.
	 */
	public static final String ad_float_display = "ad_float_display";
	public static final String ad_float_click = "ad_float_click";


	//gdt pv uv
	public static final String ad_gdt_home_list_click="ad_gdt_home_list_click";//首页信息流广告
	/**
	 * None of the ad_gdt_ keys has a case in postEvent. They get only the first log line and the
	 * Umeng send. The existing Chinese comments sit on the click key of each pair and apply to the
	 * show key below it too.
	 */
	public static final String ad_gdt_home_list_show="ad_gdt_home_list_show";
	public static final String ad_gdt_hone_loop_click="ad_gdt_hone_loop_click";//首页轮播广告
	public static final String ad_gdt_hone_loop_show="ad_gdt_hone_loop_show";
	public static final String ad_gdt_local_list_click="ad_gdt_local_list_click";//浏览主页信息流广告
	public static final String ad_gdt_local_list_show="ad_gdt_local_list_show";
	public static final String ad_gdt_local_list_native_click="ad_gdt_local_list_native_click";//浏览主页native广告
	public static final String ad_gdt_local_list_native_show="ad_gdt_local_list_native_show";
	public static final String ad_gdt_local_search_native_click="ad_gdt_local_search_native_click";//浏览搜索native广告
	public static final String ad_gdt_local_search_native_show="ad_gdt_local_search_native_show";
	public static final String ad_gdt_net_banner_click="ad_gdt_net_banner_click";//网络广告横幅广告
	public static final String ad_gdt_net_banner_show="ad_gdt_net_banner_show";
	public static final String ad_gdt_player_interstitial_click="ad_gdt_player_interstitial_click";//底部插屏广告
	public static final String ad_gdt_player_interstitial_show="ad_gdt_player_interstitial_show";
	public static final String ad_gdt_playlist_banner_click="ad_gdt_playlist_banner_click";//播放列表横幅广告
	public static final String ad_gdt_playlist_banner_show="ad_gdt_playlist_banner_show";
	public static final String ad_gdt_playlist_native_click="ad_gdt_playlist_native_click";//播放列表native广告
	public static final String ad_gdt_playlist_native_show="ad_gdt_playlist_native_show";
	public static final String ad_gdt_splash_click="ad_gdt_splash_click";//闪屏广告
	public static final String ad_gdt_splash_show="ad_gdt_splash_show";
	public static final String ad_gdt_tv_epg_click="ad_gdt_tv_epg_click";//电视EPG广告
	public static final String ad_gdt_tv_epg_show="ad_gdt_tv_epg_show";
	public static final String ad_gdt_tv_interstitial_click="ad_gdt_tv_interstitial_click";//电视插屏广告
	public static final String ad_gdt_tv_interstitial_show="ad_gdt_tv_interstitial_show";
	public static final String ad_gdt_tv_list_banner_click="ad_gdt_tv_list_banner_click";//电视直播列表广告
	public static final String ad_gdt_tv_list_banner_show="ad_gdt_tv_list_banner_show";
	public static final String ad_gdt_tv_list_native_click="ad_gdt_tv_list_native_click";//电视直播列表native广告
	public static final String ad_gdt_tv_list_native_show="ad_gdt_tv_list_native_show";
	public static final String ad_gdt_tv_search_native_click="ad_gdt_tv_search_native_click";//电视直播搜索native广告
	public static final String ad_gdt_tv_search_native_show="ad_gdt_tv_search_native_show";


	/**
	 * Reports key as an Umeng custom event against con, passed as the context argument of
	 * MobclickAgent.onEvent. No validation or filtering happens here, so any string, including one
	 * not declared in this class, is sent as is.
	 */
	public static void postEvent(Activity con, String key) {
		// Logs through Log.e with an empty tag before the switch runs. Every call produces this
		// line, even for keys the switch does not match.
		Log.e("", "gdt_ad-- key=" + key);
		// A switch on a String throws NullPointerException when key is null. In that case the
		// first log line is written but onEvent is never reached. Case labels must be compile-time
		// constants, which is why the fields are static final with literal values. Two constants
		// with the same string would stop the switch from compiling.
		switch (key) {
			// Every case does the same thing: it logs "ad_event---" plus the key, then breaks. For
			// example, postEvent(activity, ad_main_loop_ad_1_display) logs "gdt_ad--
			// key=ad_main_loop_ad_1_display", then "ad_event---ad_main_loop_ad_1_display", then
			// sends the event.
			case ad_main_loop_ad_1_display:
				Log.e("", "ad_event---" + key);
				break;
			case ad_main_loop_ad_1_click:
				Log.e("", "ad_event---" + key);
				break;
			case ad_main_loop_ad_2_display:
				Log.e("", "ad_event---" + key);
				break;
			case ad_main_loop_ad_2_click:
				Log.e("", "ad_event---" + key);
				break;
			case ad_main_loop_ad_3_display:
				Log.e("", "ad_event---" + key);
				break;
			case ad_main_loop_ad_3_click:
				Log.e("", "ad_event---" + key);
				break;
			case ad_main_native_ad_1_display:
				Log.e("", "ad_event---" + key);
				break;
			case ad_main_native_ad_1_click:
				Log.e("", "ad_event---" + key);
				break;
			case ad_main_native_ad_2_display:
				Log.e("", "ad_event---" + key);
				break;
			case ad_main_native_ad_2_click:
				Log.e("", "ad_event---" + key);
				break;
			case ad_main_native_ad_3_display:
				Log.e("", "ad_event---" + key);
				break;
			case ad_main_native_ad_3_click:
				Log.e("", "ad_event---" + key);
				break;

			// Each case ends in break, so exactly one extra log line is written per matched key.
			// Removing a break would fall through and log the same text again.
			case ad_tv_banner_cctv_display:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_banner_cctv_click:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_banner_local_display:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_banner_local_click:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_banner_else_display:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_banner_else_click:
				Log.e("", "ad_event---" + key);
				break;

			case ad_tv_banner_collection_display:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_banner_collection_click:
				Log.e("", "ad_event---" + key);
				break;


			// The tv native cases are grouped per variant in the same order as the constants, but
			// order has no effect. A String switch matches by equals on the value, not by
			// position.
			case ad_tv_native_cctv_1_display:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_native_cctv_1_click:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_native_cctv_2_display:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_native_cctv_2_click:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_native_cctv_3_display:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_native_cctv_3_click:
				Log.e("", "ad_event---" + key);
				break;

			case ad_tv_native_local_1_display:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_native_local_1_click:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_native_local_2_display:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_native_local_2_click:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_native_local_3_display:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_native_local_3_click:
				Log.e("", "ad_event---" + key);
				break;

			case ad_tv_native_else_1_display:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_native_else_1_click:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_native_else_2_display:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_native_else_2_click:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_native_else_3_display:
				Log.e("", "ad_event---" + key);
				break;

			// The blank line before this case changes nothing; each label is matched on its own.
			case ad_tv_native_else_3_click:
				Log.e("", "ad_event---" + key);
				break;

			case ad_tv_native_collection_1_display:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_native_collection_1_click:
				Log.e("", "ad_event---" + key);
				break;

			case ad_tv_native_collection_2_display:
				Log.e("", "ad_event---" + key);
				break;
			case ad_tv_native_collection_2_click:
				Log.e("", "ad_event---" + key);
				break;

			case ad_tv_native_collection_3_display:
				Log.e("", "ad_event---" + key);
				break;

			// This is the last native collection key. After it come the single-slot banner and
			// float cases.
			case ad_tv_native_collection_3_click:
				Log.e("", "ad_event---" + key);
				break;

			case ad_local_banner_display:
				Log.e("", "ad_event---" + key);
				break;

			case ad_local_banner_click:
				Log.e("", "ad_event---" + key);
				break;

			case ad_playlist_banner_display:
				Log.e("", "ad_event---" + key);
				break;

			case ad_playlist_banner_click:
				Log.e("", "ad_event---" + key);
				break;
			case ad_float_display:
				Log.e("", "ad_event---" + key);
				break;

			// The switch has no default branch. Unmatched keys, such as ad_gdt_splash_show or
			// action_reward_click, skip the second log line and continue to onEvent.
			case ad_float_click:
				Log.e("", "ad_event---" + key);
				break;
		}

		// Runs after the switch for every non-null key, matched or not. Analytics delivery
		// therefore depends only on reaching this line, not on which case ran.
		MobclickAgent.onEvent(con, key);

	}

	/**
	 * The action_ keys are declared after postEvent and have no case in the switch. Passed to
	 * postEvent, they get only the first log line and the Umeng send.
	 */
	public static final String action_folder_click = "action_folder_click";
	public static final String action_playlist_click = "action_playlist_click";
	public static final String action_playlist_all_video_click = "action_playlist_all_video_click";
	public static final String action_playlist_all_audio_click = "action_playlist_all_audio_click";
	public static final String action_playlist_encrypt_click = "action_playlist_encrypt_click";

	/**
	 * The remaining action keys follow the same rule. Each string is its own event ID, so renaming
	 * a value changes what Umeng records while the constant's name stays the same.
	 */
	public static final String action_add_playlist_click = "action_add_playlist_click";
	public static final String action_reward_click = "action_reward_click";
	public static final String action_live_enter_click = "action_live_enter_click";
	public static final String action_multi_level_click = "action_multi_level_click";
	public static final String action_leveling_click = "action_leveling_click";
	public static final String action_auto_scan_click = "action_auto_scan_click";
	public static final String action_custom_setting_click = "action_custom_setting_click";
	public static final String action_full_scan_click = "action_full_scan_click";

}
