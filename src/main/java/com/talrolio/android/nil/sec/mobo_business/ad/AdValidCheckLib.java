/*
 * Decides which server-supplied ads may show on this device and picks one from each list. The
 * constructor captures the device's country, province and city ids once. Each check method then
 * accepts an ad only when the current time in seconds lies inside its validity window and, if the
 * ad names districts, one of them equals one of those ids. The get methods filter a list through
 * the matching check and choose among the survivors by current seconds modulo the survivor count.
 * The ...Type methods fall back to a name from the ad state's native list when no own ad survives.
 */
package com.talrolio.android.nil.sec.mobo_business.ad;

import android.content.Context;

import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse.AdData;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse.BaseAd;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse.boot_page_ad;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse.float_ad;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse.float_js_ad;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse.interstitial_ad;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse.native_ad;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse.tv_list_native_ad;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataDeviceRegisterResponse;
import com.talrolio.android.nil.sec.utils.GlobalUtils;

import java.util.ArrayList;

public class AdValidCheckLib {

	/**
	 * Location ids copied from the stored device registration. They stay 0 when that registration
	 * has no data, so an ad listing district 0 would then match.
	 */
	int country_id;
	int province_id;
	int city_id;

	DataDeviceRegisterResponse dataDeviceRegisterResponse;

	/**
	 * Reads the registration once, so the location ids reflect the state at construction and later
	 * registration changes are not seen by this instance. The getter's result is dereferenced
	 * directly, so it must not be null.
	 */
	public AdValidCheckLib(Context context) {

		dataDeviceRegisterResponse = LocalDataLib.getInstance(context)
				.getDataDeviceRegisterResponse();

		if (dataDeviceRegisterResponse.data != null) {
			country_id = dataDeviceRegisterResponse.data.country_id;
			province_id = dataDeviceRegisterResponse.data.province_id;
			city_id = dataDeviceRegisterResponse.data.city_id;
		}

	}

	/**
	 * Returns true only when start <= now <= end, with both bounds inclusive and times parsed with
	 * the yyyy-MM-dd HH:mm:ss pattern, and the ad either has no districts or lists one equal to
	 * the country, province or city id. Example: districts {12, 340} with city_id 340 passes,
	 * while {12} with ids 1, 5 and 9 fails.
	 */
	public boolean checkSplashAd(boot_page_ad ad) {

		boolean isValid = false;

		String valid_time_start = ad.valid_time_start;
		String valid_time_end = ad.valid_time_end;
		int starttime = GlobalUtils.DateToInt(valid_time_start,
				"yyyy-MM-dd HH:mm:ss");
		int endtime = GlobalUtils.DateToInt(valid_time_end,
				"yyyy-MM-dd HH:mm:ss");

		int currenttime = (int) (System.currentTimeMillis() / 1000);

		// Outside the window the method returns false without looking at districts.
		if (currenttime >= starttime && currenttime <= endtime) {
			if (ad.districtArray != null && ad.districtArray.length != 0) {

				if (ad.districtArray != null) {

					for (int district_id : ad.districtArray) {
						if (district_id == country_id
								|| district_id == province_id
								|| district_id == city_id) {
							isValid = true;
							break;
						}
					}
				}

			}

			else {
				// A null or empty district list means the ad targets every location.
				isValid = true;
			}
		}

		return isValid;
	}

	/**
	 * Applies the same time and district rule as checkSplashAd to the shared BaseAd fields, which
	 * lets tv list and interstitial ads use one check.
	 */
	public boolean checkBaseAd(BaseAd ad) {

		boolean isValid = false;

		String valid_time_start = ad.valid_time_start;
		String valid_time_end = ad.valid_time_end;
		int starttime = GlobalUtils.DateToInt(valid_time_start,
				"yyyy-MM-dd HH:mm:ss");
		int endtime = GlobalUtils.DateToInt(valid_time_end,
				"yyyy-MM-dd HH:mm:ss");

		int currenttime = (int) (System.currentTimeMillis() / 1000);

		if (currenttime >= starttime && currenttime <= endtime) {
			if (ad.districtArray != null && ad.districtArray.length != 0) {

				for (int district_id : ad.districtArray) {
					if (district_id == country_id
							|| district_id == province_id
							|| district_id == city_id) {
						isValid = true;
						break;
					}
				}
			}

			else {
				isValid = true;
			}
		}

		return isValid;

	}

	/**
	 * Beyond the time window, accepts only an ad whose ad_type equals current_ad_state. The outer
	 * branch is taken whenever districts exist or the types differ, and the loop there also
	 * demands equal types, so differing types always end false. Example: ad_type tv_list_ad under
	 * state tv_list_ad with no districts gives true, while the same ad under state video_list_ad
	 * gives false. A null or empty ad_type is rejected.
	 */
	public boolean checkNativeAd(native_ad ad, String current_ad_state) {

		boolean isValid = false;

		String valid_time_start = ad.valid_time_start;
		String valid_time_end = ad.valid_time_end;
		int starttime = GlobalUtils.DateToInt(valid_time_start,
				"yyyy-MM-dd HH:mm:ss");
		int endtime = GlobalUtils.DateToInt(valid_time_end,
				"yyyy-MM-dd HH:mm:ss");

		int currenttime = (int) (System.currentTimeMillis() / 1000);

		if (currenttime >= starttime && currenttime <= endtime) {

			if (ad.ad_type != null && !"".equals(ad.ad_type)) {

				if (ad.districtArray != null && ad.districtArray.length != 0
						|| !ad.ad_type.equals(current_ad_state)) {

					// A null list reaches here only when the types differ, which leaves the result
					// false.
					if (ad.districtArray != null) {

						for (int district_id : ad.districtArray) {

							if ((district_id == country_id
									|| district_id == province_id || district_id == city_id)
									&& ad.ad_type.equals(current_ad_state)) {
								isValid = true;
								break;
							}
						}
					}
				}

				else {
					isValid = true;
				}
			}
		}

		return isValid;

	}

	/**
	 * Same time and district rule as checkSplashAd, kept separate because float_ad carries its own
	 * fields instead of extending BaseAd.
	 */
	public boolean checkFloatAd(float_ad ad) {

		boolean isValid = false;

		String valid_time_start = ad.valid_time_start;
		String valid_time_end = ad.valid_time_end;
		int starttime = GlobalUtils.DateToInt(valid_time_start,
				"yyyy-MM-dd HH:mm:ss");
		int endtime = GlobalUtils.DateToInt(valid_time_end,
				"yyyy-MM-dd HH:mm:ss");

		int currenttime = (int) (System.currentTimeMillis() / 1000);

		if (currenttime >= starttime && currenttime <= endtime) {
			if (ad.districtArray != null && ad.districtArray.length != 0) {

				if (ad.districtArray != null) {

					for (int district_id : ad.districtArray) {
						if (district_id == country_id
								|| district_id == province_id
								|| district_id == city_id) {
							isValid = true;
							break;
						}
					}
				}

			}

			else {
				isValid = true;
			}
		}

		return isValid;

	}

	/**
	 * Same rule again for float_js_ad, which also repeats the window and district fields itself.
	 */
	public boolean checkFloatJsAd(float_js_ad ad) {

		boolean isValid = false;

		String valid_time_start = ad.valid_time_start;
		String valid_time_end = ad.valid_time_end;
		int starttime = GlobalUtils.DateToInt(valid_time_start,
				"yyyy-MM-dd HH:mm:ss");
		int endtime = GlobalUtils.DateToInt(valid_time_end,
				"yyyy-MM-dd HH:mm:ss");

		int currenttime = (int) (System.currentTimeMillis() / 1000);

		if (currenttime >= starttime && currenttime <= endtime) {
			if (ad.districtArray != null && ad.districtArray.length != 0) {

				if (ad.districtArray != null) {

					for (int district_id : ad.districtArray) {
						if (district_id == country_id
								|| district_id == province_id
								|| district_id == city_id) {
							isValid = true;
							break;
						}
					}
				}

			}

			else {
				isValid = true;
			}
		}

		return isValid;

	}

	/**
	 * Returns ad_of_mobo, the value of AdState.AD_STATE_MOBO, when at least one own native ad
	 * passes checkNativeAd for current_ad_state. Otherwise returns a name from
	 * ad_state.currentAdType.ad_native, or null when adData, the state or that list is missing or
	 * empty.
	 */
	public String getRandomNativeAdType(AdData adData, String current_ad_state) {

		String ad_type = null;
		if (adData != null) {

			if (adData.ad_native != null && adData.ad_native.size() > 0
					&& getRandomNativeAd(adData.ad_native, current_ad_state) != null) {
				ad_type = "ad_of_mobo";
			} else {

				if (adData.ad_state != null
						&& adData.ad_state.currentAdType != null
						&& adData.ad_state.currentAdType.ad_native != null
						&& adData.ad_state.currentAdType.ad_native.length != 0) {

					if (adData.ad_state.currentAdType.ad_native.length == 1) {
						ad_type = adData.ad_state.currentAdType.ad_native[0];
					}

					else if (adData.ad_state.currentAdType.ad_native.length > 1) {

						int currentTime = (int) (System
								.currentTimeMillis() / 1000);
						// With several names the choice follows the clock: at second 1000 with 3
						// names, 1000 % 3 = 1 picks the second name.
						int index = currentTime
								% adData.ad_state.currentAdType.ad_native.length;

						ad_type = adData.ad_state.currentAdType.ad_native[index];
					}
				}

			}

		}

		return ad_type;
	}

	/**
	 * Filters with checkNativeAd, then picks one survivor. Returns null when the list is null or
	 * empty, current_ad_state is null, or nothing passes.
	 */
	public native_ad getRandomNativeAd(ArrayList<native_ad> native_ads,
			String current_ad_state) {

		native_ad dataAdListResponse = null;
		if (native_ads != null && native_ads.size() != 0
				&& current_ad_state != null) {

			ArrayList<native_ad> validDataAdListResponseList = new ArrayList<DataAdListResponse.native_ad>();
			for (int i = 0; i < native_ads.size(); i++) {
				native_ad ad = native_ads.get(i);

				if (checkNativeAd(ad, current_ad_state)) {
					validDataAdListResponseList.add(ad);
				}
			}

			if (validDataAdListResponseList.size() != 0) {
				int selectPosition = 0;

				if (validDataAdListResponseList.size() >= 2) {
					// Seconds modulo count: with 4 valid ads at second 1002, 1002 % 4 = 2 selects
					// the third. The pick stays the same within a second and is not random.
					selectPosition = (int) (System.currentTimeMillis() / 1000)
							% validDataAdListResponseList.size();
				}

				dataAdListResponse = validDataAdListResponseList
						.get(selectPosition);

			}
		}

		return dataAdListResponse;

	}

	/**
	 * Same filter-then-pick scheme, using checkSplashAd.
	 */
	public boot_page_ad getRandomBootAd(ArrayList<boot_page_ad> ad_boot_page) {

		boot_page_ad dataAdListResponse = null;
		if (ad_boot_page != null && ad_boot_page.size() != 0) {

			ArrayList<boot_page_ad> validDataAdListResponseList = new ArrayList<DataAdListResponse.boot_page_ad>();
			for (int i = 0; i < ad_boot_page.size(); i++) {
				boot_page_ad ad = ad_boot_page.get(i);

				if (checkSplashAd(ad)) {
					validDataAdListResponseList.add(ad);
				}
			}

			if (validDataAdListResponseList.size() != 0) {
				int selectPosition = 0;

				if (validDataAdListResponseList.size() >= 2) {
					selectPosition = (int) (System.currentTimeMillis() / 1000)
							% validDataAdListResponseList.size();
				}

				dataAdListResponse = validDataAdListResponseList
						.get(selectPosition);

			}
		}

		return dataAdListResponse;

	}

	/**
	 * Filters with checkFloatAd and picks by current seconds like the other getters. Returns null
	 * when none pass.
	 */
	public float_ad getFloatAd(ArrayList<float_ad> ad_float) {
		float_ad dataAdListResponse = null;
		if (ad_float != null && ad_float.size() != 0) {
			ArrayList<float_ad> validDataAdListResponseList = new ArrayList<float_ad>();
			for (int i = 0; i < ad_float.size(); i++) {
				float_ad ad = ad_float.get(i);

				if (checkFloatAd(ad)) {
					validDataAdListResponseList.add(ad);
				}
			}

			if (validDataAdListResponseList.size() != 0) {
				int selectPosition = 0;

				if (validDataAdListResponseList.size() >= 2) {
					selectPosition = (int) (System.currentTimeMillis() / 1000)
							% validDataAdListResponseList.size();
				}

				dataAdListResponse = validDataAdListResponseList
						.get(selectPosition);

			}
		}

		return dataAdListResponse;

	}

	/**
	 * Filters with checkFloatJsAd using the same pick rule. Returns null for a null or empty list
	 * or when nothing passes.
	 */
	public float_js_ad getFloatJsAd(ArrayList<float_js_ad> ad_js_float) {
		float_js_ad dataAdListResponse = null;
		if (ad_js_float != null && ad_js_float.size() != 0) {
			ArrayList<float_js_ad> validDataAdListResponseList = new ArrayList<float_js_ad>();
			for (int i = 0; i < ad_js_float.size(); i++) {
				float_js_ad ad = ad_js_float.get(i);

				if (checkFloatJsAd(ad)) {
					validDataAdListResponseList.add(ad);
				}
			}

			if (validDataAdListResponseList.size() != 0) {
				int selectPosition = 0;

				if (validDataAdListResponseList.size() >= 2) {
					selectPosition = (int) (System.currentTimeMillis() / 1000)
							% validDataAdListResponseList.size();
				}

				dataAdListResponse = validDataAdListResponseList
						.get(selectPosition);

			}
		}

		return dataAdListResponse;

	}

	/**
	 * Like getRandomNativeAdType, but own ads come from tv_list_native_ad. The fallback still
	 * reads currentAdType.ad_native, since AdType has no tv-specific list.
	 */
	public String getRandomTvListAdType(AdData adData) {

		String ad_type = null;
		if (adData != null) {

			if (adData.tv_list_native_ad != null
					&& adData.tv_list_native_ad.size() > 0
					&& getRandomTvListAd(adData.tv_list_native_ad) != null) {
				ad_type = "ad_of_mobo";
			} else {

				if (adData.ad_state != null
						&& adData.ad_state.currentAdType != null
						&& adData.ad_state.currentAdType.ad_native != null
						&& adData.ad_state.currentAdType.ad_native.length != 0) {

					if (adData.ad_state.currentAdType.ad_native.length == 1) {
						ad_type = adData.ad_state.currentAdType.ad_native[0];
					}

					else if (adData.ad_state.currentAdType.ad_native.length > 1) {

						int currentTime = (int) (System
								.currentTimeMillis() / 1000);
						int index = currentTime
								% adData.ad_state.currentAdType.ad_native.length;

						ad_type = adData.ad_state.currentAdType.ad_native[index];
					}
				}

			}

		}

		return ad_type;
	}

	/**
	 * Filters with checkBaseAd, since tv list ads carry their window and districts through BaseAd.
	 */
	public tv_list_native_ad getRandomTvListAd(
			ArrayList<tv_list_native_ad> ad_tv_list) {

		tv_list_native_ad dataAdListResponse = null;
		if (ad_tv_list != null && ad_tv_list.size() != 0) {

			ArrayList<tv_list_native_ad> validDataAdListResponseList = new ArrayList<DataAdListResponse.tv_list_native_ad>();
			for (int i = 0; i < ad_tv_list.size(); i++) {
				tv_list_native_ad ad = ad_tv_list.get(i);

				if (checkBaseAd(ad)) {
					validDataAdListResponseList.add(ad);
				}
			}

			if (validDataAdListResponseList.size() != 0) {
				int selectPosition = 0;

				if (validDataAdListResponseList.size() >= 2) {
					selectPosition = (int) (System.currentTimeMillis() / 1000)
							% validDataAdListResponseList.size();
				}

				dataAdListResponse = validDataAdListResponseList
						.get(selectPosition);

			}
		}

		return dataAdListResponse;
	}

	/**
	 * Same pattern for tv interstitials, again falling back to the ad_native name list.
	 */
	public String getRandomTvInterstitialAdType(AdData adData) {

		String ad_type = null;
		if (adData != null) {

			if (adData.tv_interstitial_ad != null
					&& adData.tv_interstitial_ad.size() > 0
					&& getRandomIntersitialAd(adData.tv_interstitial_ad) != null) {
				ad_type = "ad_of_mobo";
			} else {

				if (adData.ad_state != null
						&& adData.ad_state.currentAdType != null
						&& adData.ad_state.currentAdType.ad_native != null
						&& adData.ad_state.currentAdType.ad_native.length != 0) {

					if (adData.ad_state.currentAdType.ad_native.length == 1) {
						ad_type = adData.ad_state.currentAdType.ad_native[0];
					}

					else if (adData.ad_state.currentAdType.ad_native.length > 1) {

						int currentTime = (int) (System
								.currentTimeMillis() / 1000);
						int index = currentTime
								% adData.ad_state.currentAdType.ad_native.length;

						ad_type = adData.ad_state.currentAdType.ad_native[index];
					}
				}

			}

		}

		return ad_type;
	}

	/**
	 * Filters interstitials with checkBaseAd and picks by current seconds modulo the survivor
	 * count.
	 */
	public interstitial_ad getRandomIntersitialAd(
			ArrayList<interstitial_ad> ad_tv_interstitial) {

		interstitial_ad dataAdListResponse = null;
		if (ad_tv_interstitial != null && ad_tv_interstitial.size() != 0) {

			ArrayList<interstitial_ad> validDataAdListResponseList = new ArrayList<DataAdListResponse.interstitial_ad>();
			for (int i = 0; i < ad_tv_interstitial.size(); i++) {
				interstitial_ad ad = ad_tv_interstitial.get(i);

				if (checkBaseAd(ad)) {
					validDataAdListResponseList.add(ad);
				}
			}

			if (validDataAdListResponseList.size() != 0) {
				int selectPosition = 0;

				if (validDataAdListResponseList.size() >= 2) {
					selectPosition = (int) (System.currentTimeMillis() / 1000)
							% validDataAdListResponseList.size();
				}

				dataAdListResponse = validDataAdListResponseList
						.get(selectPosition);

			}
		}

		return dataAdListResponse;

	}

	/**
	 * True when adStateStr appears among the current ad type's native names. adData and each name
	 * entry must not be null, since both are dereferenced.
	 */
	public boolean checkHasNativeSdkOf(AdData adData, String adStateStr) {

		boolean hasSdk = false;

		if (adData.ad_state != null && adData.ad_state.currentAdType != null
				&& adData.ad_state.currentAdType.ad_native != null
				&& adData.ad_state.currentAdType.ad_native.length != 0) {

			for (String adState : adData.ad_state.currentAdType.ad_native) {
				if (adState.equals(adStateStr)) {
					hasSdk = true;
					break;
				}
			}

		}

		return hasSdk;

	}

	/**
	 * Same lookup, run against the boot-page names instead of the native ones.
	 */
	public boolean checkHasSplashSdkOf(AdData adData, String adStateStr) {

		boolean hasSdk = false;

		if (adData.ad_state != null && adData.ad_state.currentAdType != null
				&& adData.ad_state.currentAdType.ad_boot_page != null
				&& adData.ad_state.currentAdType.ad_boot_page.length != 0) {

			for (String adState : adData.ad_state.currentAdType.ad_boot_page) {
				if (adState.equals(adStateStr)) {
					hasSdk = true;
					break;
				}
			}

		}

		return hasSdk;

	}

}
