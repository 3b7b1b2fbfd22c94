/*
 * Holds two switches for interstitial ads and decides from them, the device state and the default
 * locale whether one should be shown.
 */
package com.talrolio.android.nil.noplug.ad;

import android.content.Context;

import com.talrolio.android.nil.noplug.Global;

import java.io.Serializable;
import java.util.Locale;

public class TableScreenAdData implements Serializable {

	/**
	 * 用于交插广告的投放,0:仅中文;　1:仅非中文;　2:全部;　3:关闭
	 */
	public int ad_open_country = 2;
	/**
	 * 用于 WIFI和流量投放;　0:Wifi 1:流量　2:WIFI+流量　3:关闭
	 */
	public int ad_open_net = 0;
	
	/**
	 * Checks, in order, the install and removed-ad state, the off value 3 of either switch, the
	 * language and then the network. With ad_open_country 0 and an English locale it returns
	 * false, and ad_open_net 2 passes on any network.
	 */
	public boolean checkNeedShow(boolean isWifiEnabled,boolean isMobileEnabled,Context con){
		if(!Global.hasInstalledGooglePlay(con)||Global.hasRemovedAd){
			return false;
		}
		if(ad_open_country==3||ad_open_net==3){
			return false;
		}
		// Any language code containing zh counts as Chinese here.
		if(Locale.getDefault().getLanguage().contains("zh")){
			if(ad_open_country==1){
				return false;
			}
		}else{
			if(ad_open_country==0){
				return false;
			}
		}
		if(ad_open_net==0){
			if(!isWifiEnabled){
				return false;
			}
		}else if(ad_open_net==1){
			if(!isMobileEnabled)
				return false;
		}
		return true;
	}
}
