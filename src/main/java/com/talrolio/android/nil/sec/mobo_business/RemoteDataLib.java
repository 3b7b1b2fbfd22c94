/*
 * Sends device registration, ad statistics, custom events and start/exit records to a remote
 * statistics server, and downloads ad settings. A singleton from getInstance keeps the Context and
 * Wi-Fi state in static fields that the upload and callback code read, so getInstance must run
 * before any post method, and release clears them. Most uploads read pending records from
 * LocalDataLib and send one async GET per record, tagged with an action code and a key; the shared
 * tag listener deletes that record only when the server answers ret "true". Custom events can also
 * go out as one POST. Downloaded ad settings are parsed, post-processed and saved to LocalDataLib
 * before the caller's listener runs.
 */
package com.talrolio.android.nil.sec.mobo_business;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdClickAndDisplayRequest;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataAreaOfGeoplugin;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataCustomEventRequest;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataDeviceRegisterRequest;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataStartAndExitRequest;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.recommend.lib.DataSaveLib;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.List;

public class RemoteDataLib {

	/**
	 * Shared instance handed out by getInstance; release sets it back to null so the next
	 * getInstance builds a fresh one.
	 */
	private static RemoteDataLib dataLib = null;// 单例

	/**
	 * Filled as a side effect of getDeviceId, which the constructor calls, and later sent as the
	 * IMEI parameter at registration.
	 */
	private String deviceId;
	/**
	 * 是否开启wifi
	 */
	private static boolean isWifiEnable;


	//服务器接口地址

	String baseUrl = "https://api.player-stats.example:9003/";//新线上地址


	String pathSystem="system/";//设备相关
	String pathAd="ad/";//广告
	String pathEvents="events/";//事件(自定义事件数据提交)


	/**
	 * These endpoint strings are built once from the default baseUrl when the object is created;
	 * assigning baseUrl alone does not change them, only initURL rebuilds them.
	 */
	String apiDeviceRegister=baseUrl+pathSystem+"registe/";//设备注册接口

	String apiDeviceStartOrQuit=baseUrl+pathSystem+"device/";//开启、退出事件提交

	String apiAdGet=baseUrl+pathAd+"get/";//获取广告

	String apiAdValidCheck=baseUrl+pathAd+"space/";//指定位置广告有效性检查

	String apiAdDisplayStatistics=baseUrl+pathAd+"display/";//广告展示的统计数据
	String apiAdClickStatistics=baseUrl+pathAd+"click/";//广告点击的统计数据

	String apiCustomEventStatistics=baseUrl+pathEvents+"click/";//自定义事件点击
	String apiAllCustomEventStatistics=baseUrl+pathEvents+"clickmany/";//自定义事件点击(一次提交多个)

	/**
	 * 广告相关设置完毕回调接口
	 * */
	public static interface OnAdSettingDownloadListener{
		/**
		 * 广告相关设置完毕接口
		 * */
		public void onFinished();
	}

	/**
	 * 用来保存Context的引用，以便其他方法可以调用
	 */
	private static Context mContext;

	PlayerInfo playerInfo;

	/**
	 * The value returned by getDeviceId is ignored here; only its side effect of setting the
	 * deviceId field matters.
	 */
	public RemoteDataLib(Context context){
		getDeviceId(context);
		this.playerInfo=PlayerInfo.getPlayerInfo(context);//获得播放器信息
	}

	/**
	 * @param baseUrl 服务器地址
	 * */
	public void initURL(String baseUrl){

		if(baseUrl==null||"".equals(baseUrl)){

			if(this.baseUrl.startsWith("http://")){
				this.baseUrl=this.baseUrl.replace("http://", "https://");
				this.baseUrl=this.baseUrl.replace("9002", "9003");
			}

			apiDeviceRegister=this.baseUrl+pathSystem+"registe/";//设备注册接口
			apiDeviceStartOrQuit=this.baseUrl+pathSystem+"device/";//开启、退出事件提交
			apiAdGet=this.baseUrl+pathAd+"get/";//获取广告
			apiAdValidCheck=this.baseUrl+pathAd+"space/";//指定位置广告有效性检查
			apiAdDisplayStatistics=this.baseUrl+pathAd+"display/";//广告展示的统计数据
			apiAdClickStatistics=this.baseUrl+pathAd+"click/";//广告点击的统计数据
			apiCustomEventStatistics=this.baseUrl+pathEvents+"click/";//自定义事件点击
			apiAllCustomEventStatistics=this.baseUrl+pathEvents+"clickmany/";//自定义事件点击(一次提交多个)

			return ;
		}
		else
			this.baseUrl=baseUrl;

		if(this.baseUrl.startsWith("http://")){

			this.baseUrl=this.baseUrl.replace("http://", "https://");
			this.baseUrl=this.baseUrl.replace("9002", "9003");
		}

		apiDeviceRegister=this.baseUrl+pathSystem+"registe/";//设备注册接口
		apiDeviceStartOrQuit=this.baseUrl+pathSystem+"device/";//开启、退出事件提交
		apiAdGet=this.baseUrl+pathAd+"get/";//获取广告
		apiAdValidCheck=this.baseUrl+pathAd+"space/";//指定位置广告有效性检查
		apiAdDisplayStatistics=this.baseUrl+pathAd+"display/";//广告展示的统计数据
		apiAdClickStatistics=this.baseUrl+pathAd+"click/";//广告点击的统计数据
		apiCustomEventStatistics=this.baseUrl+pathEvents+"click/";//自定义事件点击
		apiAllCustomEventStatistics=this.baseUrl+pathEvents+"clickmany/";//自定义事件点击(一次提交多个)
	}
	
	/**
	 * Afterwards mContext stays null until getInstance is called again, and the post methods and
	 * callbacks pass that null to LocalDataLib.
	 */
	public void release() {
		mContext = null;
		dataLib = null;
	}

	/**
	 * 单例获取对象
	 * @param context
	 * @return
	 */
	public static RemoteDataLib getInstance(Context context){

		// The context is used for construction only on the first call, but the Wi-Fi flag and
		// mContext are refreshed on every call; registerDevice reports the Wi-Fi state from the
		// most recent call.
		if(dataLib == null){

			dataLib = new RemoteDataLib(context);
		}

		isWifiEnable = GlobalNetUtils.isWifiEnable(context);
		mContext = context;
		return dataLib;
	}

	/**
	 * 获取deviceId
	 * @param context
	 * @return
	 */
	public String getDeviceId(Context context) {

		// Any exception from the telephony lookup is swallowed. deviceId then keeps its earlier
		// value, which is null on the first call, and a null falls back to the Wi-Fi MAC address.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		try
		{
			deviceId = tm.getDeviceId();//deviceId大多为15位.
		}
		catch(Exception e)
		{

		}

		if(deviceId == null){

			WifiManager wm=(WifiManager)context.getSystemService(context.WIFI_SERVICE);  	     
			deviceId=wm.getConnectionInfo().getMacAddress();//ID deviceId大多为17位   			
		}		

		return deviceId;
	}

	/**注册设备接口*/
	public void registerDevice(Context context) {

		// Collects the registration fields into one query string, then hands the endpoint and that
		// string to RegisterDeviceAsyncTask as its two execute arguments.
		DataDeviceRegisterRequest dataDeviceRegisterRequest = new DataDeviceRegisterRequest();

		dataDeviceRegisterRequest.setCommenParams("device_type", "android");
		dataDeviceRegisterRequest.setCommenParams("version", playerInfo.versionName);
		dataDeviceRegisterRequest.setCommenParams("edition", playerInfo.playerVersionName);//区分播放器版本:明码
		dataDeviceRegisterRequest.setCommenParams("IMEI", deviceId);//deviceId大多为15位，ID deviceId大多为17位 
		dataDeviceRegisterRequest.setCommenParams("wifi_state", isWifiEnable?"on":"off");

		String params = dataDeviceRegisterRequest.getParamsOfGet();
		
		RegisterDeviceAsyncTask registerDeviceAsyncTask = new RegisterDeviceAsyncTask(context);
		registerDeviceAsyncTask.execute(apiDeviceRegister , params);
	}

	
	/**开启和退出事件提交*/
	public void postStartAndExitData(){
		// Reads through mContext, so it depends on a prior getInstance call. Each stored record is
		// sent as its own GET tagged with its startTime, which the tag listener later passes to
		// removeStartAndExitEvent.
		String api = apiDeviceStartOrQuit;
		List<DataStartAndExitRequest> l = LocalDataLib.getInstance(mContext).getStartAndExitRequestsList();
		
		for (DataStartAndExitRequest dataStartAndExitRequest : l) {
			
			String params = dataStartAndExitRequest.getParamsOfGet();
			//追加地图定位数据：
			DataSaveLib dataSaveLib = new DataSaveLib(mContext,"statics","region");
			DataAreaOfGeoplugin dataAreaOfGeoplugin = (DataAreaOfGeoplugin) dataSaveLib.getData();
			if(dataAreaOfGeoplugin != null){
				params += "&longitude=" + dataAreaOfGeoplugin.geoplugin_longitude + "&latitude=" + dataAreaOfGeoplugin.geoplugin_latitude;
			}
			SimpleNetAsyncTaskWithTag task = new SimpleNetAsyncTaskWithTag("GET", api + params, null ,SimpleNetWithTagListener.ACTION_START_AND_EXIT_EVENT , ""+dataStartAndExitRequest.startTime);
			task.setSimpleNetWithTagListener(simpleNetWithTagListener);
			task.execute("");
		}
		
	}
	
	OnAdSettingDownloadListener onAdSettingDownloadListener = null;

	/**获取广告设置*/
	public void getDataAdListResponse(String IMEI_id, String d_v_id, OnAdSettingDownloadListener listener) {
		// If encoding throws, for example on a null argument, this unencoded form is the one that
		// gets sent.
		String params = "?IMEI_id=" + IMEI_id + "&d_v_id=" + d_v_id;
		try {
			params = "?IMEI_id=" + URLEncoder.encode(IMEI_id, "UTF-8") + "&d_v_id=" + URLEncoder.encode(d_v_id, "UTF-8");
		} catch (Exception e) {
		}

		// A single field serves every call, so a second call made before the first response
		// arrives replaces the listener, and both responses then notify the newer one.
		onAdSettingDownloadListener = listener;

		String url = apiAdGet + params;
		SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask("GET", url, null);
		simpleNetAsyncTask.simpleNetListener = adGetSimpleNetListener;
		simpleNetAsyncTask.execute("");
	}

	// 获取网络广告请求的回调实例
	SimpleNetAsyncTask.SimpleNetListener adGetSimpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
		@Override
		public void onPre() {

		}

		@Override
		public void onProgressUpdate(float progress) {

		}

		@Override
		public void onFinish(String result) {

			// A null or unparsable result leaves the response null. In that case nothing is saved
			// and the listener is not called.
			DataAdListResponse dataAdListResponse = null;
			
			Gson gson=new Gson();
			try {

				dataAdListResponse = gson.fromJson(result, DataAdListResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (dataAdListResponse != null)
			{
				
				// 判断是何种版本,获取到当前版本类型广告状态标识赋值给dataAdListResponse.data.ad_state.currentAdType:
				String currentPlayerVersionName=PlayerInfo.getPlayerInfo(mContext).playerVersionName;
				if (dataAdListResponse.data != null && dataAdListResponse.data.ad_state != null) {
					if(currentPlayerVersionName.equals("universal"))
						dataAdListResponse.data.ad_state.currentAdType=dataAdListResponse.data.ad_state.universal;//通用版本
					else
					if(currentPlayerVersionName.equals("noad"))
						dataAdListResponse.data.ad_state.currentAdType=dataAdListResponse.data.ad_state.noad;//无广告版本
					else
					if(currentPlayerVersionName.equals("noplug"))
						dataAdListResponse.data.ad_state.currentAdType=dataAdListResponse.data.ad_state.noplug;//无插件版本
					else
					if(currentPlayerVersionName.equals("x86"))
					dataAdListResponse.data.ad_state.currentAdType=dataAdListResponse.data.ad_state.x86;//x86版本
					else
						if(currentPlayerVersionName.equals("x86_noplug"))
							dataAdListResponse.data.ad_state.currentAdType=dataAdListResponse.data.ad_state.x86_noplug;//x86无插件版本
				}
				
				
				// 对"district_ids"做处理:让其转化成Int数组型,然后赋值给相应boot_page_ad成员数组"districtArray":
				if (dataAdListResponse.data != null
						&& dataAdListResponse.data.ad_boot_page != null) {

					// Turns a comma list into ints with GlobalUtils.parseInt; for example,
					// "3,7,12" gives [3, 7, 12]. A null or empty value gives an empty array.
					String[] districtArray = null;
					for (DataAdListResponse.boot_page_ad boot_page_ad : dataAdListResponse.data.ad_boot_page) {

						if (boot_page_ad.district_ids == null
								|| "".equals(boot_page_ad.district_ids)) {
							boot_page_ad.districtArray = new int[0];
							continue;
						}

						// 判断ids是单个还是多个(有逗号分隔):
						if (!boot_page_ad.district_ids.contains(","))
							districtArray = new String[] { boot_page_ad.district_ids };
						else
							districtArray = boot_page_ad.district_ids
									.split(",");

						// A value made only of commas, such as ",", splits to an empty array, so
						// districtArray keeps whatever Gson set.
						if (districtArray != null && districtArray.length > 0) {
							boot_page_ad.districtArray = new int[districtArray.length];// 重新创建districtArray数组
							for (int i = 0; i < districtArray.length; i++) {
								boot_page_ad.districtArray[i] = GlobalUtils.parseInt(districtArray[i]);
							}
						}
					}
				}

				if (dataAdListResponse.data != null&& dataAdListResponse.data.ad_native != null){
					for (DataAdListResponse.native_ad native_ad : dataAdListResponse.data.ad_native) {
						// Unlike boot page ads, a null value leaves districtArray as parsed, and
						// an empty string becomes a one-element array holding
						// GlobalUtils.parseInt("").
						if (native_ad.district_ids != null) {
							// 判断ids是单个还是多个(有逗号分隔):
							String[] districtArray = null;
							if (!native_ad.district_ids.contains(","))
								districtArray = new String[] { native_ad.district_ids };
							else
								districtArray = native_ad.district_ids.split(",");

							if (districtArray != null && districtArray.length > 0) {
								native_ad.districtArray = new int[districtArray.length];// 重新创建districtArray数组
								for (int i = 0; i < districtArray.length; i++) {
									native_ad.districtArray[i] = GlobalUtils.parseInt(districtArray[i]);
								}
							}
						}
					}
				}

				// 存入广告实体类
				LocalDataLib.getInstance(RemoteDataLib.mContext).saveDataAdListResponse(dataAdListResponse);
				// Runs only after the save, so the listener can read the new settings from
				// LocalDataLib.
				if (onAdSettingDownloadListener != null)
					onAdSettingDownloadListener.onFinished();
			}
		}
	};


	/**
	 * Each request is tagged with an action code and key so its response can tell which stored
	 * record to delete.
	 */
	public interface SimpleNetWithTagListener{
		/**
		 * 行为码1:广告点击
		 * */
		public final static int ACTION_AD_CLICK = 1;
		/**
		 * 行为码2:广告展现
		 * */
		public final static int ACTION_AD_DISPLAY = 2;

		/**
		 * 行为码3:自定义事件
		 * */
		public final static int ACTION_CUSTOM_EVENT = 3;
		/**
		 * 行为码4:开启和退出事件
		 * */
		public final static int ACTION_START_AND_EXIT_EVENT = 4;
		/**
		 * @param value  返回结果
		 * @param actionCode 行为码(以用来区分) 1:广告点击,广告展现...
		 * @param actionKey 某个行为下的设置标志id(比，广告id)
		 * */
		public void setResponse(String value,int actionCode,String actionKey);
	}

	/**
	 * Responses that are empty or unparsable, or whose ret is not "true" (ignoring case), leave
	 * the record in LocalDataLib.
	 */
	SimpleNetWithTagListener simpleNetWithTagListener = new SimpleNetWithTagListener() {

		@Override
		public void setResponse(String value, int actionCode, String actionKey) {

			if (value == null || "".equals(value)) {
				return;
			}

			BaseResponse baseResponse = null;
			try {
				Gson gson = new Gson();
				baseResponse = gson.fromJson(value, BaseResponse.class);
			} catch (Exception e) {
			}
			//移除掉已post完的对象：
			if (baseResponse == null || baseResponse.ret == null ||  ! "true".equals(baseResponse.ret.toLowerCase())) {
				return;
			}
			// Codes 1 and 2 call the same removal and pass the code along so LocalDataLib can tell
			// clicks from displays.
			switch (actionCode) {
			case 1:
				LocalDataLib.getInstance(mContext).removeAdDisplayOrClickData(actionKey, actionCode);
				break;
			case 2:
				LocalDataLib.getInstance(mContext).removeAdDisplayOrClickData(actionKey, actionCode);
				break;
			case 3:
				LocalDataLib.getInstance(mContext).removeCustomEvent(actionKey);
				break;
			case 4:
				LocalDataLib.getInstance(mContext).removeStartAndExitEvent(actionKey);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Sends one GET per display record. Records without an ad_id are skipped, so this path never
	 * sends or removes them.
	 */
	public void postAdDisplay(List<DataAdClickAndDisplayRequest> l) {
		if(l==null){
			return;
		}
		for (DataAdClickAndDisplayRequest dataAdClickAndDisplayRequest : l) {
			String url = apiAdDisplayStatistics + dataAdClickAndDisplayRequest.getParamsOfGet();

			String actionKey = dataAdClickAndDisplayRequest.getValueOf("ad_id");
			if(actionKey==null){continue;}
			SimpleNetAsyncTaskWithTag task = new SimpleNetAsyncTaskWithTag("GET", url, null ,SimpleNetWithTagListener.ACTION_AD_DISPLAY , actionKey);
			task.setSimpleNetWithTagListener(simpleNetWithTagListener);
			task.execute("");

		}
	}
	/**
	 * Same flow as postAdDisplay, but against the click endpoint and tagged with ACTION_AD_CLICK.
	 */
	public void postAdClick(List<DataAdClickAndDisplayRequest> l) {
		if(l==null){
			return;
		}
		for (DataAdClickAndDisplayRequest dataAdClickAndDisplayRequest : l) {
			String url = apiAdClickStatistics + dataAdClickAndDisplayRequest.getParamsOfGet();

			String actionKey = dataAdClickAndDisplayRequest.getValueOf("ad_id");
			if(actionKey==null){continue;}
			SimpleNetAsyncTaskWithTag task = new SimpleNetAsyncTaskWithTag("GET", url, null ,SimpleNetWithTagListener.ACTION_AD_CLICK , actionKey);
			task.setSimpleNetWithTagListener(simpleNetWithTagListener);
			task.execute("");

		}
	}

	/**
	 * Keyed by event_key, which removeCustomEvent receives after a successful response.
	 */
	public void postCustomEvent(List<DataCustomEventRequest> l) {
		if(l==null){
			return;
		}
		for (DataCustomEventRequest dataCustomEventRequest : l) {
			String url = apiCustomEventStatistics + dataCustomEventRequest.getParamsOfGet();

			String actionKey = dataCustomEventRequest.getValueOf("event_key");
			if(actionKey==null){continue;}
			SimpleNetAsyncTaskWithTag task = new SimpleNetAsyncTaskWithTag("GET", url, null ,SimpleNetWithTagListener.ACTION_CUSTOM_EVENT , actionKey);
			task.setSimpleNetWithTagListener(simpleNetWithTagListener);
			task.execute("");

		}
	}

	public interface SimpleDataPostListener{
		void getData(String result);
	}

	/**
	 * Here ret is compared case-sensitively. On success every stored custom event is removed, not
	 * only those in the sent body. Parse or access exceptions are swallowed, and nothing is
	 * removed.
	 */
	SimpleDataPostListener simpleDataPostListener = new SimpleDataPostListener() {
		@Override
		public void getData(String result) {
			if(result!=null){

				Gson gson=new Gson();
				try {
					BaseResponse baseResponse = gson.fromJson(result, BaseResponse.class);
					if(result!=null&&baseResponse.ret!=null&&baseResponse.ret.equals("true")){
						LocalDataLib.getInstance(mContext).removeAllCustomEvent();
					}
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * The list is checked only for being non-empty. The POST body comes from LocalDataLib as a
	 * whole, so all pending custom events go out in one request.
	 */
	public void postAllCustomEvent(List<DataCustomEventRequest> l) {

		if(l==null||l.size()<=0){
			return;
		}
		String params = LocalDataLib.getInstance(mContext).getParamsOfAllCustomEventByPost();
		SimpleDataPostAsyncTask simpleDataPostAsyncTask = new SimpleDataPostAsyncTask(apiAllCustomEventStatistics, params);
		simpleDataPostAsyncTask.setSimpleDataPostListener(simpleDataPostListener );
		simpleDataPostAsyncTask.execute("");
	}

	/**
	 * 数据全做提交（自定义事件，广告点击...）
	 * */
	public void postAllData(Context c){
		// Runs only when a network is available. Each call starts async tasks, so their responses
		// and deletions can arrive in any order. postStartAndExitData reads mContext rather than
		// c.
		if(GlobalNetUtils.isNetworkEnable(c)){
			postAllCustomEvent(LocalDataLib.getInstance(c).getCustomEventRequestsList());
			postAdClick(LocalDataLib.getInstance(c).getAdClickRequestList());
			postAdDisplay(LocalDataLib.getInstance(c).getAdDisplayRequestList());
			postStartAndExitData();
		}
	}
}
