package com.talrolio.android.recommend.lib;

import java.io.Serializable;

/**
 * A recommendation the older screens show, as saved for a place ("welcome_ad_setting.tmp",
 * "recommend_ad_setting.tmp"): its picture (weiqian_flag), its video (ad_flag), and where it may
 * show.
 */
public class RecommendAdData implements Serializable {
	public int weiqian_flag;
	public int ad_flag;
	/** Networks it shows on: 0 Wi-Fi, 1 mobile, 2 both. */
	public int show_net = 2;
	public boolean show_while_streaming = false;
	/** The player moment it shows at: 0 the start (video), 1 a pause (picture), -1 any. */
	public int show_type = -1;

	public boolean needShowAd(boolean wifi, boolean mobile, boolean streaming, int type) {
		if (streaming && !show_while_streaming) {
			return false;
		}
		if (show_type != -1 && type != -1 && show_type != type) {
			return false;
		}
		return show_net == 0 ? wifi : show_net == 1 ? mobile : (wifi || mobile);
	}
}
