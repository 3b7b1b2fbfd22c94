/*
 * Holds the background player's shared playback state in one lazily created instance: the service
 * reference, a playlist copy, the current index and a loop mode. getNext and getLast move
 * currentIndex through getNextOrPrevIndex and return the item there, or null when that gives -1.
 */
package com.talrolio.android.nil.backgroundplayer;

import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.sec.data.DataVideo;

import java.util.ArrayList;

public class BackgroundPlayerLib {
	private static BackgroundPlayerLib backgroundPlayerLib;
	AudioPlayerService audioPlayerService;
	/**
	 * Mode 1 wraps around the list, 0 stops at either end, 2 picks a random item, 5 yields -1, and
	 * any other value keeps the current index.
	 */
	int looperMode=1;
	ArrayList<DataVideo> playList=new ArrayList<DataVideo>();
	int currentIndex=0;

	public static BackgroundPlayerLib getInstance() {
		if (backgroundPlayerLib == null) {
			backgroundPlayerLib = new BackgroundPlayerLib();
		}
		return backgroundPlayerLib;
	}
	
	public AudioPlayerService getAudioPlayerService(){
		return audioPlayerService;
	}

	public void setService(AudioPlayerService service) {
		this.audioPlayerService = service;
	}
	
	/**
	 * Copies the entries into the owned list, so later changes to the caller's list don't reach
	 * it; currentIndex is not reset.
	 */
	public void setPlayList(ArrayList<DataVideo> playList){
		this.playList.clear();
		this.playList.addAll(playList);
	}
	
	public void setIndex(int index){
		currentIndex=index;
	}
	
	public int getIndex() {
		return currentIndex;
	}
	
	public void setLooperMode(int mode){
		this.looperMode=mode;
	}
	
	public DataVideo getLast(){
		// A -1 result is stored too, so getCurrent returns null until setIndex or another move
		// gives a valid index.
		currentIndex=getNextOrPrevIndex(false);
		if (currentIndex!=-1) {
			return  playList.get(currentIndex);
		}else{
			return null;
		}
		
	}
	
	public DataVideo getCurrent(){
		if (currentIndex<playList.size()&&currentIndex>=0) {
			return playList.get(currentIndex);
		}else{
			return null;
		}
		
	}
	public  ArrayList<DataVideo> getPlayList(){
		// Returns the internal list itself, so changes made through it change the playlist.
		return playList;
	}
	
	public DataVideo getNext(){
		currentIndex=getNextOrPrevIndex(true);
		if (currentIndex!=-1) {
			return playList.get(currentIndex);
		}else{
			return null;
		}
		
	}
	public int getLooperMode(){
		return looperMode;
	}
	
	public int getNextOrPrevIndex(boolean getNext) {
		int loc=-1;
		loc=currentIndex;
		switch (looperMode) {
		case 1:// 列表无限循环
			if (getNext) {
				// With three items, next from index 2 gives 0 and previous from index 0 gives 2.
				if (currentIndex >= playList.size() - 1) {// 最后一条记录
					loc=(0);
				} else {
					loc=(currentIndex + 1);
				}
			} else {// 获取上一条记录

				if (currentIndex == 0) {// 第一条记录
					loc=(playList.size() - 1);
				} else {
					loc=(currentIndex - 1);
				}
			}

			break;
		case 0:// 列表单次循环
			if (getNext) {
				if (currentIndex >= playList.size() - 1) {// 最后一条记录
					loc=(-1);
				} else {
					loc=(currentIndex + 1);
				}
			} else {// 获取上一条记录

				if (currentIndex <= 0) {// 第一条记录
					loc=(-1);
				} else {
					loc=(currentIndex - 1);
				}
			}

			break;
		case 2:// 列表随机循环
			// Math.random()*100 gives 0 to 99, reduced modulo the list size; for example 57 with
			// five items gives 2, and the loop then ends because the remainder is below the size.
			loc = (int) (Math.random() * 100);
			while (loc >= playList.size()) {
				loc=(loc % playList.size());
			}
			
			break;
		case 5:
			return -1;
		default:
			// An unknown mode leaves loc at currentIndex, so the same item repeats.
			break;
		}
		return loc;
	}
}
