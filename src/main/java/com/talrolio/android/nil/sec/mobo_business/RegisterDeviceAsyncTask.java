/*
 * Registers the device in the background. doInBackground looks up the device's location from its
 * IP address, appends it to a caller-supplied query and sends a GET. onPostExecute parses the
 * reply into DataDeviceRegisterResponse, stores it through LocalDataLib, then starts the
 * start/exit upload via RemoteDataLib. Only getLocationByGeoplugin feeds registration; the other
 * two lookups build a similar comma-separated region. Without a location no request is sent and
 * the result is null.
 */
package com.talrolio.android.nil.sec.mobo_business;

import android.content.Context;
import android.os.AsyncTask;

import com.talrolio.android.nil.sec.mobo_business.statistics.DataAreaOfGeoplugin;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataAreaOfSina;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataAreaOfSohu;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataDeviceRegisterResponse;
import com.talrolio.android.nil_release.net.NetUtil;
import com.talrolio.android.recommend.lib.DataSaveLib;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisterDeviceAsyncTask extends AsyncTask<String, Void, String> {
	
	Context context;

	public static final String apiOfSina = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json";
	public static final String apiOfSohu = "http://pv.sohu.com/cityjson?ie=utf-8";
	public static final String apiGeoplugin = "http://www.geoplugin.net/json.gp";
	
	public RegisterDeviceAsyncTask(Context context) {
		super();
		this.context = context;
	}

	/**
	 * arg0[0] is the base URL and arg0[1] the query prefix. A region
	 * "A,B,C&longitude=1&latitude=2" is split so only "A,B,C" is URL-encoded, giving arg0[1] +
	 * "&district=A%2CB%2CC&longitude=1&latitude=2".
	 */
	@Override
	protected String doInBackground(String... arg0) {
		String region = getLocationByGeoplugin();
		String requestData = null;

		if(region != null && !"".equals(region)){
			// The coordinates stay parameters of their own; only the district is encoded.
			String coordinates = region.contains("&longitude=") ? region.substring(region.indexOf("&longitude=")) : "";
			region = region.substring(0, region.length() - coordinates.length());
			try {
				region = URLEncoder.encode(region, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			requestData = arg0[1] + "&district=" + region + coordinates;
		}
		if(requestData != null){
			return NetUtil.getURLResponseByGet(arg0[0] + requestData);
		}
		return null;
	}

	/**
	 * Parse errors are swallowed. Any parsed response is saved whatever its ret, and the
	 * start/exit post runs only after the save.
	 */
	@Override
	protected void onPostExecute(String result) {
		if(result != null){
			DataDeviceRegisterResponse data = null;

			Gson gson = new Gson();
			try {
				data = gson.fromJson(result, DataDeviceRegisterResponse.class);
			} catch (Exception e) {
			}

			if(data != null){
				LocalDataLib.getInstance(context).saveRegisterData(context, data);
				
				RemoteDataLib.getInstance(context).postStartAndExitData();
			}
			
		}
	}
	
	/**
	 * Returns "country,province,city" when the province or city is non-empty, else null.
	 */
	public String getLocationBySina(){
		String responseData = NetUtil.getURLResponse("GET", apiOfSina, null);
		
		Gson gson = new Gson();
		
		DataAreaOfSina data;
		data = gson.fromJson(responseData, DataAreaOfSina.class);
		
		String region = null;
		if(data != null ){
			if((data.province != null && !data.province.equals("")) || (data.city != null && !"".equals(data.city))){
				region = data.country + "," + data.province +"," +data.city;
			}
		}
		
		return region;
	}
	
	
	/**
	 * First parses only the first {...} span of the reply, since it may wrap JSON in other text,
	 * and falls back to the whole reply. The cname is then reshaped, so "甲省乙市" becomes "甲,乙".
	 */
	public String getLocationBySohu(){
		String responseData = NetUtil.getURLResponse("GET", apiOfSohu, null);
		Gson gson = new Gson();
		DataAreaOfSohu data = null;
		
		boolean parseOk = false;
		
		if(!parseOk ){
			try {
				if(responseData.contains("{") && responseData.contains("}")){
					int startIndex = responseData.indexOf("{");
					int endIndex = responseData.indexOf("}");
					if(endIndex > startIndex){
						responseData = responseData.substring(startIndex, endIndex + 1);
						
						data = gson.fromJson(responseData, DataAreaOfSohu.class);
						parseOk = true;
					}
				}
				
			} catch (Exception e) {
			}
		}
		if(!parseOk || data == null){
			try {
				data = gson.fromJson(responseData, DataAreaOfSohu.class);
			} catch (Exception e) {
			}
			
		}
				
		String region = null;
		if(data != null ){
			region = data.cname ;
			if(region.contains("省")){
				region = region.replace("省", ",");
			}
			
			if(region.contains("市")){
				region = region.replace("市", "");
			}
		}
		
		return region;
	}
	
	/**
	 * Saves the parsed reply under "region" in the "statics" store, replaces empty country, region
	 * or city with "unknown", and adds longitude and latitude parameters only when both are
	 * present.
	 */
	String getLocationByGeoplugin(){
		String responseData = NetUtil.getURLResponse("GET", apiGeoplugin, null);
		Gson gson = new Gson();
		
		DataAreaOfGeoplugin data = null;
		try {
			data = gson.fromJson(responseData, DataAreaOfGeoplugin.class);
			
			DataSaveLib saveLib = new DataSaveLib(context, "statics", "region");
			saveLib.saveData(data);
		} catch (Exception e) {
		}
		
		String region = null;
		if(data != null ){
			if(data.geoplugin_countryName == null || data.geoplugin_countryName.equals("")){
				data.geoplugin_countryName = "unknown";
			}
			if(data.geoplugin_region == null || data.geoplugin_region.equals("")){
				data.geoplugin_region = "unknown";
			}
			if(data.geoplugin_city == null || data.geoplugin_city.equals("")){
				data.geoplugin_city = "unknown";
			}
			region = data.geoplugin_countryName + "," + data.geoplugin_region +"," +data.geoplugin_city;
			if(data.geoplugin_longitude != null && data.geoplugin_latitude != null){
				region = region + "&longitude=" + data.geoplugin_longitude + "&latitude=" + data.geoplugin_latitude;
			}
		}
		return region;
	}
	
	
	
}
