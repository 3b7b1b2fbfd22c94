/*
 * Counts how many times each course ID is played, in one shared in-memory list loaded from a save
 * file when the instance is built. playTimesCount changes memory only; saveData writes the list,
 * getJson turns it into JSON, and cleanRecord empties it and writes the empty list.
 */
package com.talrolio.android.nil.sec.online_teaching.util;

import android.content.Context;

import com.talrolio.android.nil.sec.online_teaching.data.DataPlayTimes;
import com.talrolio.moboplayer.android.nil.library.DataSaveLib;
import com.google.gson.Gson;

import java.util.ArrayList;

public class DataManager {

	Context context;

	static DataManager dataManager;

	/**
	 * Lazily builds one shared instance; later calls keep the first context and ignore their
	 * argument.
	 */
	public static DataManager getInstance(Context context){
		if(dataManager==null) dataManager = new DataManager(context);
		return dataManager;
	}

	DataSaveLib dataSaveLib;

	public DataManager(Context context){
		this.context = context;
		dataSaveLib = new DataSaveLib(context,"online_teaching_play_times.dat");
		initData();
	}

	public int getDataSize(){
		return playTimesArrayList!=null?playTimesArrayList.size():0;
	}

	ArrayList<DataPlayTimes> playTimesArrayList = new ArrayList<DataPlayTimes>();


	 void initData(){
		 // Whatever the file holds is cast to the list type; a null read falls back to an empty
		 // list.
		 playTimesArrayList = (ArrayList<DataPlayTimes>) dataSaveLib.readData();
		 if(playTimesArrayList ==null) playTimesArrayList = new ArrayList<DataPlayTimes>();

	 }
	/**
	 * Null or empty IDs are ignored. A matching entry gets one more play; otherwise a new entry
	 * with count 1 is appended once the scan reaches the last entry, e.g. entries A and B plus a
	 * play of C give A, B, C(1).
	 */
	public void playTimesCount(String courseID){
		if(courseID==null||"".equals(courseID))return;
		DataPlayTimes dataPlayTimes = new DataPlayTimes();
		dataPlayTimes.courseID = courseID;
		dataPlayTimes.playTimes = 1;
		if(playTimesArrayList.size()==0) {
			playTimesArrayList.add(dataPlayTimes);
		}else {
			for(int i =0;i<playTimesArrayList.size();i++){
				DataPlayTimes dataPlayTimes1 = playTimesArrayList.get(i);
				// Null entries and entries without a courseID take part in neither the match nor
				// the append check.
				if(dataPlayTimes1==null||dataPlayTimes1.courseID==null) continue;
				if(courseID.equals(dataPlayTimes1.courseID)){
					dataPlayTimes1.playTimes++;
					break;
				}else if(i==playTimesArrayList.size()-1){
					playTimesArrayList.add(dataPlayTimes);
					break;
				}
			}
		}

	}

	public void saveData(){
		dataSaveLib.saveData(playTimesArrayList);
	}
	
	public String getJson(){
		com.google.gson.Gson gson = new Gson();
		
		return gson.toJson(playTimesArrayList);
	}
	
	public void cleanRecord(){
		playTimesArrayList.clear();
		dataSaveLib.saveData(playTimesArrayList);
	}

}
