/*
 * Holds one ad's server-supplied settings and decides, from the device locale and the current
 * network, whether the ad may be shown. Its statistics URL list never keeps two equal entries, and
 * needShow is the gate callers check before building any view.
 */
package com.talrolio.ad.data;

import android.app.Activity;

import com.talrolio.ad.lib.AdLib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class AdData implements Serializable{
	//广告ID
	public String id = null;
	//广告名字
	public String ad_name = null;
	//广告图片或视频地址
	public AdMediaUrlData[] ad_url;

	public static final int type_image = 1, type_video = 2;
	//广告点击后打开的地址
	public String ad_click_url = null;
	//广告效果
	public int ad_switch_anim;
	//广告展示时长
	public int ad_show_duration;
	//广告样式
	public int ad_style;
	//广告样式：横幅、矩形、全屏、视频
	public static final int ad_style_banner = 1, ad_style_rect = 2, ad_style_full_screen = 3, ad_style_video = 4;
	//广告显示的语言
	public int ad_show_language;
	/**
	 * Codes for ad_show_language: 3 allows every locale, 1 allows only Chinese locales and 2
	 * allows only the others.
	 */
	private final int ad_show_country_all = 3;
	private final int ad_show_country_cn = 1;
	private final int ad_show_country_foreign = 2;
	//广告显示网络
	public int ad_show_net;
	private final int ad_show_net_all = 3;
	private final int ad_show_net_wifi = 1;
	private final int ad_show_net_mobile = 2;
	//广告是否点击过了
	public boolean hasClicked = false;
	//广告统计地址数组
	private ArrayList<AccountUrlData> ad_account_url_array = new ArrayList<AccountUrlData>();

	/**
	 * Both targeting fields start at -1, so needShow returns false until both have been filled in,
	 * for example by deserialization.
	 */
	public AdData() {
		ad_show_language = -1;
		ad_show_net = -1;
	}

	public ArrayList<AccountUrlData> getAccountDataList() {
		return ad_account_url_array;
	}

	/**
	 * The linear scan compares with equals, so adding an entry that is already present changes
	 * nothing.
	 */
	public void addAccountUrlData(AccountUrlData data) {
		for (int i = 0; i < ad_account_url_array.size(); i++) {
			if (data.equals(ad_account_url_array.get(i))) {
				return;
			}
		}
		ad_account_url_array.add(data);
	}

	public ArrayList<AccountUrlData> getAccountUrlList() {
		return ad_account_url_array;
	}

	public boolean needShow(Activity act) {
		//如果不符合显示条件，则不显示
		if (ad_show_language != -1 && ad_show_net != -1) {

			String language = Locale.getDefault().getLanguage();
			if (language.contains("zh")) {//中文
				if (ad_show_language == ad_show_country_foreign) {//只显示外国
					return false;
				}
			} else {//其他
				if (ad_show_language == ad_show_country_cn) {
					return false;
				}
			}
			// Wi-Fi is tested first, so a device with both links counts as Wi-Fi. For example,
			// language 1 with net 3 on a zh locale with Wi-Fi returns true, and with no connected
			// network the result is false whatever the settings.
			if (AdLib.checkWifi(act)) {
				if (ad_show_net == ad_show_net_mobile) {
					return false;
				}
			} else if (AdLib.checkMobile(act)) {
				if (ad_show_net == ad_show_net_wifi) {
					return false;
				}
			} else {//无网络
				return false;
			}

			return true;
		}
		return false;
	}

}
