/*
 * Holds the string keys used to record custom statistics events, one constant per tracked user
 * action, grouped by screen: main tabs, player controls, local video list, settings, personal
 * center, update dialog, encryption area and forum. Any code that uses a constant gets its string
 * value, and that value is the key, not the field name. Several values differ from their field
 * names: event_key_local_list is "main_bottom_local_list", event_key_button_screenshot_edit is
 * "screenshot_edit" and event_key_button_share_mobo is "setting_share". Stay-time keys for screens
 * are not fixed constants; getEventKeyOfActivityStartAndExit builds one for each screen id.
 */
package com.talrolio.android.nil.sec.mobo_business.statistics;

/**
 * All members are static, so the class shares no state. Changing a string value changes the key an
 * event is recorded under, but renaming a field does not. If two constants had the same value,
 * their events could not be told apart. The three floating-window keys have different values, so
 * the same action stays separate by where it was started.
 */
public class CustomEventKey {
	/**
	 * 定制版需要上传的事件key
	 * 
	 */
	
	/**
	 * 主界面-本地列表
	 */
	public static final String event_key_local_list = "main_bottom_local_list";
	/**
	 * 主界面-网络影视
	 */
	public static final String event_key_online_video = "main_bottom_online_video";
	/**
	 * 主界面-美女直播
	 */
	public static final String event_key_beauty_live = "main_bottom_beauty_live";
	/**
	 * 主界面-互动论坛
	 */
	public static final String event_key_bbs = "main_bottom_bbs";
	/**
	 * 主界面-我
	 */
	public static final String event_key_me = "main_bottom_me";
	/**
	 * 主界面-索引
	 */
	public static final String event_key_index = "event_key_index";
	/**
	 * 主界面-帮助
	 */
	public static final String event_key_help = "event_key_help";
	/**
	 * 主界面-无线投屏
	 */
	public static final String event_key_tv = "event_key_tv";
	/**
	 * 主界面-流媒体地址
	 */
	public static final String event_key_net = "event_key_net";
	/**
	 * 播放界面-画面比例按钮
	 */
	public static final String event_key_proportion = "event_key_proportion";
	/**
	 * 播放界面-画面比例自定义
	 */
	public static final String event_key_proportion_custom = "event_key_proportion_custom";
	/**
	 * 播放界面-定时关闭
	 */
	public static final String event_key_button_timing_closure = "event_key_button_timing_closure";
	/**
	 * 播放界面-锁屏
	 */
	public static final String event_key_button_lock_screen = "event_key_button_lock_screen";
	/**
	 * 播放界面-小窗口
	 */
	public static final String event_key_button_floating_window = "event_key_button_floating_window";
	/**
	 * 播放界面-小窗口按钮控制(与上面是同一个动作，不同来源)
	 */
	public static final String event_key_button_floating_window_by_home = "event_key_button_floating_window_by_home";
	/**
	 * 播放界面-播放跳到后台，控制面板下拉的小窗口按钮控制(与上面是同一个动作，不同来源)
	 */
	public static final String event_key_button_floating_window_bybtn = "event_key_button_floating_window_bybtn";
	/**
	 * 播放界面-AB跳转
	 */
	public static final String event_key_button_AB = "event_key_button_AB";
	/**
	 * 播放界面-裁剪
	 */
	public static final String event_key_button_clips = "event_key_button_clips";
	/**
	 * 播放界面-旋转
	 */
	public static final String event_key_button_rotation = "event_key_button_rotation";
	/**
	 * 播放界面-速度
	 */
	public static final String event_key_button_speed = "event_key_button_speed";
	/**
	 * 播放界面-减--短核控件
	 */
	public static final String event_key_button_speed_minus = "event_key_button_speed_minus";
	/**
	 * 播放界面-加--短核控件
	 */
	public static final String event_key_button_speed_plus = "event_key_button_speed_plus";
	/**
	 * 播放界面-多窗口播放
	 */
	public static final String event_key_button_multi_window_playback = "event_key_button_multi_window_playback";
	/**
	 * 播放界面-屏幕截图编辑
	 */
	public static final String event_key_button_screenshot_edit = "screenshot_edit";
	
	/**
	 * 播放界面-章节按钮
	 */
	public static final String event_key_button_tracks = "event_key_button_tracks";
	/**
	 * 播放界面-语言按钮(音轨)
	 */
	public static final String event_key_button_subtitles = "event_key_button_subtitles";


	/**
	 * 本地视频 列表界面 扫描全盘
	 */
	public static final String event_key_button_scan_all = "event_key_button_scan_all";
	/**
	 * 本地视频 列表界面 排序
	 */
	public static final String event_key_button_sort = "event_key_button_sort";
	/**
	 * 本地视频 列表界面 显示网络资源按钮
	 */
	public static final String event_key_button_network_resource = "event_key_button_network_resource";
	/**
	 * 本地视频 列表界面 显示流媒体
	 */
	public static final String event_key_button_streaming_media = "event_key_button_streaming_media";

	/**
	 * 播放板块 无线投屏
	 */
	public static final String event_key_button_screen_cast = "event_key_button_screen_cast";

	/**
	 * 设置界面-软解模式
	 */
	public static final String event_key_decode_mode_soft="event_key_decode_mode_soft";
	/**
	 * 设置界面-硬解模式
	 */
	public static final String event_key_decode_mode_hard="event_key_decode_mode_hard";
	
	/**
	 * 个人中心界面-充值按钮的点击
	 */
	public static final String event_key_me_charge_button = "event_key_me_charge_button";
	/**
	 * 个人中心界面-签到按钮的点击
	 */
	public static final String event_key_me_sign_button = "event_key_me_sign_button";
	/**
	 * 个人中心界面-积分兑换按钮的点击
	 */
	public static final String event_key_me_integral_exchange_button = "event_key_me_integral_exchange_button";
	/**
	 * 个人中心界面-个人信息设置按钮的点击
	 */
	public static final String event_key_me_personal_data_button = "event_key_me_personal_data_button";
	
	/**
	 * 检查更新的事件统计
	 */
	/**
	 * 检查更新 显示提示更新对话框
	 */
	public static final String event_key_show_update_dialog = "event_key_show_update_dialog";
	/**
	 * 检查更新 更新对话框内，点击稍后更新按钮，取消更新
	 */
	public static final String event_key_cancel_update = "event_key_cancel_update";
	
	/**
	 * 定制界面加密入口
	 */
	public static final String event_key_encrypt_entrance = "event_key_encrypt_entrance";
	/**
	 * 定制界面加密按钮点击
	 */
	public static final String event_key_encrypt_but = "event_key_encrypt_but";
	/**
	 * 定制界面解密按钮点击
	 */
	public static final String event_key_decrypt_but = "event_key_decrypt_but";
	/**
	 * 已加密专区 分享摩播 按钮
	 */
	public static final String event_key_button_share_mobo = "setting_share";
	
	/**
	 * 在线数学 icon图标的点击
	 */
	public static final String event_key_online_teaching = "event_key_online_teaching";
	/**
	 * 在线数学 发表按钮的点击
	 */
	public static final String event_key_bbs_publish_button = "event_key_bbs_publish_button";
	
	
	
	
	/**
	 * 通用的，每个界面停留时间统计所用的key：
	 * 		activity_id：每个界面的标识，例如界面的类名，或用来应对类名不友好的界面（比如弹出的dialog）的描述
	 */
	public static String getEventKeyOfActivityStartAndExit(String activity_id){
		// Builds the key by wrapping the id, so "MainActivity" gives
		// "activity_MainActivity_stay_time". Java string concatenation turns a null id into
		// "activity_null_stay_time" and an empty id into "activity__stay_time", so callers need a
		// stable, non-empty id. The same id always gives the same key.
		return "activity_"+activity_id+"_stay_time";
	}
	
}
