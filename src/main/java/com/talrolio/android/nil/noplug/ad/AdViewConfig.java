/*
 * Holds one integer switch per ad placement, each defaulting to 1.
 */
package com.talrolio.android.nil.noplug.ad;

public class AdViewConfig {

	public int welcome_ad = 1;

	/**
	 * 首页竖屏
	 */
	public int main_portrait = 1;
	/** 首页横屏,文件列表 */
	public int main_landscape_list = 1;
	/** 首页横屏，coverflow */
	public int main_landscape_coverflow = 1;
	/**　播放器广告　*/
	public int player_ad = 1;
}
