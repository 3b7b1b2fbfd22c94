/*
 * Keeps the statistics records waiting for upload, plus the last ad list, in memory and mirrors
 * them to DataSaveLib stores in the "data" namespace under the public string keys. The constructor
 * restores each queue and the registration state from those stores. The add and remove methods
 * change the in-memory lists, and the save methods write them back. One shared instance comes from
 * getInstance, which also refreshes the static context the save methods use. release clears both,
 * so saves belong between getInstance and release. The ids loaded at construction decide which
 * events are accepted.
 */
package com.talrolio.android.nil.sec.mobo_business;

import android.app.Activity;
import android.content.Context;

import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdClickAndDisplayRequest;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.mobo_business.statistics.CustomEventKey;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataCustomEventRequest;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataDeviceRegisterResponse;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataStartAndExitRequest;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.recommend.lib.DataSaveLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * <pre>
 *  管理本地要发送到服务端的data数据，和从服务端获取的广告数据
 * </pre>
 */
public class LocalDataLib {
	
	/**
	 * Used by the save and add methods; overwritten on every getInstance call and cleared by
	 * release.
	 */
	static Context mContext;
	private static LocalDataLib localDataLib;
	
	
	
    // 注册相关
	private int d_v_id = -1;
	/**
	 * Both ids stay -1 unless the stored registration response has ret "true" (any letter case)
	 * and a non-null d_v_id; checkHasRegistered needs both above zero.
	 */
	private int IMEI_id = -1;
	
	/**
	 * The register-state store holds the whole server response, and the other two hold the player
	 * version code and the registration time in seconds.
	 */
	public static final String data_register_state = "data_register_state";
	public static final String data_register_player_version = "data_register_player_version";
	public static final String data_register_time = "data_register_time";
	
    /**
     * 注册的时候播放器版本号
     */
    private int registerPlayerVersionCode = 0;
    
    /**
     * 最后一次注册的时间（秒）
     */
    private int lastRegisterTime = 0;
	
	/**
	 * The constructor replaces this with a synchronized list of the restored records, as it does
	 * for the other three queues.
	 */
	private List<DataStartAndExitRequest> startAndExitRequestsList = new ArrayList<DataStartAndExitRequest>();
	
	public static final String data_start_exit_list = "data_start_exit_list";
	/**
	 * Session record, created only when the constructor finds a positive d_v_id; release fills in
	 * its end time and duration.
	 */
	private DataStartAndExitRequest currentStartAndExitData = null;
	
	
	// ad click and display data
	private List<DataAdClickAndDisplayRequest> adClickRequestList = new ArrayList<DataAdClickAndDisplayRequest>();
	/**
	 * Holds display events (actionType 2), while every other action type goes to the click list;
	 * each list keeps one entry per ad id, whose count grows on repeats.
	 */
	private List<DataAdClickAndDisplayRequest> adDisplayRequestList = new ArrayList<DataAdClickAndDisplayRequest>();
	
	
	public static final String data_ad_click_event_list = "data_ad_click_event_list";
	public static final String data_ad_display_event_list = "data_ad_display_event_list";
	/**
	 * saveDataAdListResponse writes here, but the constructor does not read it back, so
	 * dataAdListResponse starts null.
	 */
	public static final String data_ad_list = "data_ad_list";
	
	
	//custom event data
	private List<DataCustomEventRequest> customEventRequestsList = new ArrayList<DataCustomEventRequest>();
	
	public static final String data_custom_event_list = "data_custom_event_list";


	/**
	 * Not null after construction: an empty response is created when nothing is stored.
	 */
	private DataDeviceRegisterResponse dataDeviceRegisterResponse;

	private DataAdListResponse dataAdListResponse;
	
	/**
	 * Maps an activity's simple class name to the second it was created; a second create of the
	 * same class overwrites the earlier time.
	 */
	private HashMap<String, Integer> activityStartStopEventMap = new HashMap<String, Integer>();

		
	/**
	 * Restores the four queues, then the registration response, player version and register time;
	 * a null store result keeps the default. If registered, it opens a session record stamped with
	 * the current second and a formatted start_time, queued but not yet saved.
	 */
	public LocalDataLib(Context mContext){
		{//start and exit
			DataSaveLib saveLib = new DataSaveLib(mContext, "data", data_start_exit_list);
			// A null result, when nothing has been stored, leaves the queue empty.
			List<DataStartAndExitRequest> dataList = (List<DataStartAndExitRequest>) saveLib.getData();
			startAndExitRequestsList = Collections.synchronizedList(new ArrayList<DataStartAndExitRequest>());
			if(dataList != null){
				startAndExitRequestsList.addAll(dataList);
			}
		}
		{//ad click
			DataSaveLib saveLib = new DataSaveLib(mContext, "data", data_ad_click_event_list);
			List<DataAdClickAndDisplayRequest> dataList = (List<DataAdClickAndDisplayRequest>) saveLib.getData();
			adClickRequestList = Collections.synchronizedList(new ArrayList<DataAdClickAndDisplayRequest>());
			if(dataList != null){
				adClickRequestList.addAll(dataList);
			}
		}
		{//ad display
			DataSaveLib saveLib = new DataSaveLib(mContext, "data", data_ad_display_event_list);
			List<DataAdClickAndDisplayRequest> dataList = (List<DataAdClickAndDisplayRequest>) saveLib.getData();
			adDisplayRequestList = Collections.synchronizedList(new ArrayList<DataAdClickAndDisplayRequest>());
			if(dataList != null){
				adDisplayRequestList.addAll(dataList);
			}
		}
		{//custom event
			DataSaveLib saveLib = new DataSaveLib(mContext, "data", data_custom_event_list);
			List<DataCustomEventRequest> dataList = (List<DataCustomEventRequest>) saveLib.getData();
			customEventRequestsList = Collections.synchronizedList(new ArrayList<DataCustomEventRequest>());
			if(dataList != null){
				customEventRequestsList.addAll(dataList);
			}
		}
		{//register
			DataSaveLib saveLib = new DataSaveLib(mContext, "data", data_register_state);
			dataDeviceRegisterResponse = (DataDeviceRegisterResponse) saveLib.getData();
			if(dataDeviceRegisterResponse == null){
				dataDeviceRegisterResponse = new DataDeviceRegisterResponse();
			}
			if(dataDeviceRegisterResponse.ret != null && dataDeviceRegisterResponse.ret.toLowerCase().equals("true")){
				if(dataDeviceRegisterResponse.data != null && dataDeviceRegisterResponse.data.d_v_id != null){
					d_v_id = GlobalUtils.parseInt(dataDeviceRegisterResponse.data.d_v_id);
					IMEI_id = GlobalUtils.parseInt(dataDeviceRegisterResponse.data.IMEI_id);
				}
			}
		}
		{//播放器版本
			DataSaveLib saveLib = new DataSaveLib(mContext, "data", data_register_player_version);
			Object versionCode = saveLib.getData();
			if(versionCode != null){
				registerPlayerVersionCode = GlobalUtils.parseInt(versionCode.toString());
			}
		}
		
		{//最后一次注册时间
			DataSaveLib saveLib = new DataSaveLib(mContext, "data", data_register_time);
			Object data = saveLib.getData();
			if(data != null){
				lastRegisterTime = GlobalUtils.parseInt(data.toString());
			}
		}
		
		//如果注册了，那么很可能就可以开启了
		if(d_v_id > 0){
			// Starting a session needs only d_v_id > 0, not the IMEI_id check that
			// checkHasRegistered also makes.
			currentStartAndExitData = new DataStartAndExitRequest();
			currentStartAndExitData.setDVID(d_v_id + "");
			currentStartAndExitData.startTime = (int) (System.currentTimeMillis() / 1000);
			currentStartAndExitData.setCommenParams("start_time", GlobalUtils.getFormatedTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
			startAndExitRequestsList.add(currentStartAndExitData);
		}
	}
	
	/**
	 * Builds the instance only on the first call, but stores the given context every time, so
	 * later saves use the latest caller's context.
	 */
	public static LocalDataLib getInstance(Context context){
		if(localDataLib == null){
			localDataLib = new LocalDataLib(context);
		}
		
		mContext = context;
		
		return localDataLib;
	}
	
	/**
	 * Closes the session with end_time, endTime in seconds and duration = endTime - startTime, for
	 * example 1000 to 1600 giving "600", then saves the start/exit queue. With the singleton
	 * cleared, the next getInstance rebuilds from storage and opens a new session.
	 */
	public void release(){
		if(currentStartAndExitData != null){
			currentStartAndExitData.setCommenParams("end_time", GlobalUtils.getFormatedTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
			currentStartAndExitData.endTime = (int) (System.currentTimeMillis() / 1000);
			currentStartAndExitData.setCommenParams("duration", (currentStartAndExitData.endTime - currentStartAndExitData.startTime)+"");
			saveStartAndExitData();
		}
		
		localDataLib = null;
		mContext = null;
	}
	
	/**
	 * The context is unused, and the result rests on the ids read at construction;
	 * saveRegisterData does not change them, so a new registration counts only in a later
	 * instance.
	 */
	public boolean checkHasRegistered(Context context){
		if(d_v_id > 0 && IMEI_id > 0){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Persists the response, the current player version code and the current second; of these only
	 * lastRegisterTime is updated in memory.
	 */
	public void saveRegisterData(Context context, DataDeviceRegisterResponse dataDeviceRegisterResponse){
		DataSaveLib saveLib = new DataSaveLib(context, "data", data_register_state);
		saveLib.saveData(dataDeviceRegisterResponse);
		
		saveLib = new DataSaveLib(context, "data", data_register_player_version);
		saveLib.saveData(PlayerInfo.getPlayerInfo(context).versionCode);
		
		lastRegisterTime = (int) (System.currentTimeMillis() / 1000);
		saveLib = new DataSaveLib(context, "data", data_register_time);
		saveLib.saveData(lastRegisterTime);
		
	}
	
	/**
	 * Writes both ad lists as they stand, so a removal reaches storage only on the next save.
	 */
	public void saveAdDisplayAndClickData(){
		{
			DataSaveLib saveLib = new DataSaveLib(mContext, "data", data_ad_click_event_list);
			saveLib.saveData(adClickRequestList);
		}
		
		{
			DataSaveLib saveLib = new DataSaveLib(mContext, "data", data_ad_display_event_list);
			saveLib.saveData(adDisplayRequestList);
		}
	}
	
	public void saveCustomEventData(){
		DataSaveLib saveLib = new DataSaveLib(mContext, "data", data_custom_event_list);
		saveLib.saveData(customEventRequestsList);
	}
	
	public void saveStartAndExitData(){
		DataSaveLib saveLib = new DataSaveLib(mContext, "data", data_start_exit_list);
		saveLib.saveData(startAndExitRequestsList);
	}
	
	/**
	 * Leaves the start/exit queue out; removeStartAndExitEvent, removeAllStartAndExitEvent and
	 * release save that one.
	 */
	public void saveAllData(){
		saveAdDisplayAndClickData();
		saveCustomEventData();
	}
	
	/**
	 * The two saves must run before release, which sets mContext to null.
	 */
	public void saveAllDataAndRelease(){
		saveAdDisplayAndClickData();
		saveCustomEventData();
		release();
	}
	
	public int getD_v_id() {
		return d_v_id;
	}
	

	public DataAdListResponse getDataAdListResponse() {
		return dataAdListResponse;
	}

	/**
	 * These getters return the live synchronized lists; callers that iterate them should hold the
	 * list's lock, as the methods here do.
	 */
	public List<DataStartAndExitRequest> getStartAndExitRequestsList() {
		return startAndExitRequestsList;
	}
	

	public List<DataAdClickAndDisplayRequest> getAdClickRequestList() {
		return adClickRequestList;
	}

	public List<DataAdClickAndDisplayRequest> getAdDisplayRequestList() {
		return adDisplayRequestList;
	}

	public List<DataCustomEventRequest> getCustomEventRequestsList() {
		return customEventRequestsList;
	}

	public DataDeviceRegisterResponse getDataDeviceRegisterResponse() {
		return dataDeviceRegisterResponse;
	}
	
	public int getRegisterPlayerVersionCode() {
		return registerPlayerVersionCode;
	}

	public int getLastRegisterTime() {
		return lastRegisterTime;
	}

	public void saveDataAdListResponse(DataAdListResponse dataAdListResponse){
		DataSaveLib dataSaveLib = new DataSaveLib(mContext, "data", data_ad_list);
		this.dataAdListResponse = dataAdListResponse;
		dataSaveLib.saveData(dataAdListResponse);
	}
	
	/**
	 * Dropped unless registered and carrying both an ad id and IMEI_id. If the chosen list already
	 * has this ad id, that entry gets countPP and the new request is discarded; otherwise it is
	 * appended. The lock makes the lookup and the add one step.
	 */
	public void addAdDisplayOrClickData(DataAdClickAndDisplayRequest dataRequest){
		if(!checkHasRegistered(mContext) || dataRequest.getAdId() == null || dataRequest.getValueOf("IMEI_id") == null){
			return;
		}
		
		List<DataAdClickAndDisplayRequest> requestList = null;
		if(dataRequest.actionType == 2){
			requestList = adDisplayRequestList;
		}else{
			requestList = adClickRequestList;
		}
		
		synchronized (requestList) {
			for(DataAdClickAndDisplayRequest tmp : requestList){
				if(tmp.getAdId().equals(dataRequest.getAdId())){
					tmp.countPP();
					return;
				}
			}
			
			requestList.add(dataRequest);
		}
	}
	
	/**
	 * Builds a request with count "1" for the current ids; two calls with ("7", 2) leave one
	 * display entry that has had countPP applied once.
	 */
	public void addAdDisplayOrClickData(String ad_id, int action_type){
		DataAdClickAndDisplayRequest dataRequest = new DataAdClickAndDisplayRequest();
		dataRequest.setDVID(d_v_id + "");
		dataRequest.setCommenParams("IMEI_id", IMEI_id + "");
		dataRequest.setCommenParams("ad_id", ad_id);
		dataRequest.actionType = action_type;
		dataRequest.setCommenParams("count", 1+"");
		
		addAdDisplayOrClickData(dataRequest);
	}
	
	/**
	 * Linear search by ad id under the list's lock; returns null when absent.
	 */
	public DataAdClickAndDisplayRequest getDataAdClickAndDisplayRequest(String ad_id, int action_type){
		List<DataAdClickAndDisplayRequest> requestList = null;
		if(action_type == 2){
			requestList = adDisplayRequestList;
		}else{
			requestList = adClickRequestList;
		}
		synchronized (requestList) {
			for(DataAdClickAndDisplayRequest tmp : requestList){
				if(tmp.getAdId().equals(ad_id)){
					return tmp;
				}
			}
		}
		return null;
	}
	
	/**
	 * Removes only the first match and returns at once, so the loop never advances over the
	 * changed list.
	 */
	public void removeAdDisplayOrClickData(String ad_id, int action_type){
		List<DataAdClickAndDisplayRequest> requestList = null;
		if(action_type == 2){
			requestList = adDisplayRequestList;
		}else{
			requestList = adClickRequestList;
		}
		synchronized (requestList) {
			
			for(DataAdClickAndDisplayRequest tmp : requestList){
				if(tmp.getAdId().equals(ad_id)){
					requestList.remove(tmp);
					return;
				}
			}
		}
	}
	
	//添加／更新custom event
	public void addCustomEvent(String event_key, int count, int duration){
		// Ignored when not registered. A record with the same key is reused only when duration is
		// 0, getting countPP if count > 0. Any timed event or null key gets a new record, storing
		// duration and count only when positive. So ("k",1,0) twice gives one record, while
		// ("k",1,30) twice gives two records of 30 each.
		if(!checkHasRegistered(mContext)){
			return;
		}
		
		synchronized (customEventRequestsList) {
			
			if(event_key != null){
				for(DataCustomEventRequest temp : customEventRequestsList){
					//只有不带时长的事件才会合并到已有记录
					if(temp.getValueOf("event_key").equals(event_key) && duration == 0){
						if(duration > 0){
							temp.addDuration(duration);
						}
						if(count > 0){
							temp.countPP();
						}
						return;
					}
				}
			}
			
			DataCustomEventRequest dataRequest = new DataCustomEventRequest();
			dataRequest.setDVID(d_v_id + "");
			dataRequest.setCommenParams("IMEI_id", IMEI_id + "");
			
			//自定义key
			dataRequest.setCommenParams("event_key", event_key);
			
			//除了统计被触发了多少次，还要记录运行了多久
			if(duration > 0){
				dataRequest.setCommenParams("duration", duration + "");
			}
			
			//被触发了多少次
			if(count > 0){
				dataRequest.setCommenParams("count", count + "");
			}
			
			
			customEventRequestsList.add(dataRequest);
			
		}
	}
	
	//移除custom_event
	public void removeCustomEvent(String event_key){
		
		// Removes the first record with this key; a null key removes nothing.
		synchronized (customEventRequestsList) {
			if(event_key != null){
				for(DataCustomEventRequest temp : customEventRequestsList){
					if(temp.getValueOf("event_key").equals(event_key)){
						customEventRequestsList.remove(temp);
						return;
					}
				}
			}
		}
	}
	
	public void removeAllCustomEvent(){
		// Empties the list under its lock; storage keeps the old records until saveCustomEventData
		// runs.
		synchronized (customEventRequestsList) {
			Iterator<DataCustomEventRequest> customEventRequestIterator = customEventRequestsList.iterator();
			while(customEventRequestIterator.hasNext()){
				customEventRequestIterator.next();
				customEventRequestIterator.remove();
			}
		}
	}
	
	//得到所有的custom eventparams
	public String getParamsOfAllCustomEventByPost(){
		// Builds JSON by string concatenation and returns null for an empty list. Duration and
		// count appear only when positive, and values are not escaped. With IMEI_id 9, d_v_id 5
		// and one record "a" with count 2 it yields {"IMEI_id" : 9 , "d_v_id" : 5 , "data" : [{
		// "event_key" : "a" , "count" : 2}]}.
		String requestData = null;
		if(customEventRequestsList.size() > 0){
			requestData = "{\"";
			requestData = requestData + "IMEI_id"+"\" : "+ IMEI_id+" , \"";
			requestData = requestData + "d_v_id"+"\" : "+ d_v_id+" , ";
			requestData = requestData + "\"data\" : [";
			for(int i=0;i<customEventRequestsList.size();++i){
				DataCustomEventRequest temp = customEventRequestsList.get(i);
				requestData = requestData + "{ \"";
				requestData = requestData + "event_key" +"\" : \""+temp.getValueOf("event_key")+"\"";
				int duration = GlobalUtils.parseInt(temp.getValueOf("duration"));
				if(duration > 0){
					requestData = requestData + " , \"duration"+"\" : "+ duration;
				}
				int count = GlobalUtils.parseInt(temp.getValueOf("count"));
				if(count > 0){
					requestData = requestData + " , \"count"+"\" : "+ count;
				}
				if(i != customEventRequestsList.size() - 1){
					requestData = requestData + "},";
				}else{
					requestData = requestData + "}";
				}
			}
			requestData = requestData + "]}";
			
		}
		return requestData;
	}
	
	
	public void activityCreate(Activity activity){
		String name = activity.getClass().getName();

    	// Keeps the part after the last dot, so "a.b.MainActivity" becomes "MainActivity".
    	name = name.substring(name.lastIndexOf(".")+1);
		
		activityStartStopEventMap.put(name, (int) (System.currentTimeMillis() / 1000));
	}
	
	public void activityDestroy(Activity activity){
		String name = activity.getClass().getName();

    	name = name.substring(name.lastIndexOf(".")+1);
		
    	if(activityStartStopEventMap != null && activityStartStopEventMap.size() > 0){
    		
        	// Needs a recorded create time and at least one elapsed second: created at 1000 and
        	// destroyed at 1045 adds a record with count 1 and duration 45. The map entry stays,
        	// and each such call adds a new record.
        	if(activityStartStopEventMap.containsKey(name)){
        		int startTime = activityStartStopEventMap.get(name);
        		if(startTime > 0){
        			int now = (int) (System.currentTimeMillis() / 1000);
        			int duration = now - startTime;
        			if(duration > 0){
        				addCustomEvent(CustomEventKey.getEventKeyOfActivityStartAndExit(name), 1, duration);
        			}
        		}
        	}
    	}
		
	}
	
	public void removeAllStartAndExitEvent(){
		// Clears the queue, then persists the empty list at once.
		startAndExitRequestsList.clear();
		saveStartAndExitData();
	}
	
	public void removeStartAndExitEvent(String startTime){
		// Matches the record whose startTime equals the parsed string and removes only the first
		// one; the queue is saved even when nothing matched.
		for(int i=0;i<startAndExitRequestsList.size();++i){
			 DataStartAndExitRequest temp = startAndExitRequestsList.get(i);
			 if(temp.startTime == GlobalUtils.parseInt(startTime)){
				 startAndExitRequestsList.remove(i);
				 break;
			 }
		 }
		
		saveStartAndExitData();
	}
	
}
