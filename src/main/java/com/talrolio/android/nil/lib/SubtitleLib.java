/*
 * Tracks external subtitle files for a video and drives native SubtitleJni decoding for them.
 * SoftDecodeSAManager.getInstanceOf() holds one bean per opened subtitle, keyed by file path, the
 * value 3, a video index and a subtitle index. openSubtitleFile registers a bean and opens the
 * file natively under that bean's index. The getters query text or image subtitles at a time, and
 * the close methods remove the bean before closing its native side. loadSubTitleByVideo fills
 * subtitlePathList with matching files beside the video.
 */
package com.talrolio.android.nil.lib;

import android.graphics.Bitmap;

import com.talrolio.moboplayer.android.nil.codec.SubtitleJni;
import com.talrolio.moboplayer.android.nil.library.SoftDecodeSAData;
import com.talrolio.moboplayer.android.nil.library.SoftDecodeSAManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SubtitleLib {

	/**
	 * Compared with the code stored by getSubtitleType, which comes from the native side.
	 */
	public static final int SUBTITLE_BITMAP = 0x01;
	public static final int SUBTITLE_TEXT = 0x02;
	public static final int SUBTITLE_ASS = 0x03;

	public ArrayList<String> subtitlePathList = new ArrayList<String>(); // 当前视频的字幕列表
	public String subtitlePath = null; // 当前字幕路径
	public int subtitleType = 0; // 当前字幕类型
	/**
	 * One 1 KB buffer is reused by every getImageSubtitle call.
	 */
	private ByteBuffer buffer = ByteBuffer.allocate(1 * 1024);

	private ArrayList<Integer> beanIdStack = new ArrayList<Integer>();
	
	public void closeAllSubtitle(){
		// Beans are closed only when decoding is by soft decode; otherwise this method does
		// nothing.
		if (SoftDecodeSAManager.getInstanceOf().isDecodingBySoft()) {
			beanIdStack = SoftDecodeSAManager.getInstanceOf().getAllBeanIndexList();
			for (int i = 0; i < beanIdStack.size(); i++) {
				closeSAOf(beanIdStack.get(i));
			}
			
			SoftDecodeSAManager.getInstanceOf().removeAll();
			beanIdStack.clear();
		}
	}
	
	public void closeSubtitle(String filePath, int index, int subtiltle_index) {
		// Bitmap subtitles are also closed natively by subtitle index; the bean is then looked up
		// with the same key openSubtitleFile used.
		if (subtitleType == SUBTITLE_BITMAP) {
			SubtitleJni.getInstance().closeSubtitle2(subtiltle_index);
		} 		
		int beanIndex = SoftDecodeSAManager.getInstanceOf().getBeanIndexOf(filePath, 3, index, subtiltle_index);
		closeSAOf(beanIndex);
		
	}
	
	private void closeSAOf(int beanIndex){
		// -1 means no bean is registered for the key, so nothing is removed or closed.
		if (beanIndex != -1) {
			SoftDecodeSAManager.getInstanceOf().removeBeanOf(beanIndex);
			SubtitleJni.getInstance().closeSubtitle(beanIndex);
		}
	}
	
	public String getTextSubtitle(int currentTime){
		StringBuffer sb = new StringBuffer();
		//for all text subtitle
		ArrayList<SoftDecodeSAData> textsubList = SoftDecodeSAManager.getInstanceOf().getAllTextSubtitleData();
		// Texts from every text bean are joined with "<br>" after each, so tracks "A" and "B" give
		// "A<br>B<br>"; with none the result is "".
		for (int i = 0; i < textsubList.size(); i++) {
			String text = SubtitleJni.getInstance().getSubtitleByTime(currentTime, textsubList.get(i).beanIndex);
			if (text != null) {
				sb.append(text).append("<br>");			
			}
		}
		return sb.toString();
	}

	public Bitmap getImageSubtitle(int currentTime){
		return SubtitleJni.getInstance().getImageSubtitleByTime(currentTime,buffer);
	}
	/**
	 * The result is also kept in subtitleType, which closeSubtitle reads to decide on
	 * closeSubtitle2.
	 */
	public int getSubtitleType(int subtiltle_index) {
		subtitleType = SubtitleJni.getInstance().getSubtitleType(subtiltle_index);
		return subtitleType;
	}
	
	public void openSubtitleFile(String filePath, int index, int subtiltle_index){
		File file = new File(filePath);
		if (file.exists()) {
			// A key already registered is skipped, so repeated calls never open the same subtitle
			// twice.
			if (SoftDecodeSAManager.getInstanceOf().getBeanIndexOf(filePath, 3, index,subtiltle_index)==-1){
				int beanIndex = SoftDecodeSAManager.getInstanceOf().addBeanOf(filePath, 3, index,subtiltle_index);
				int subType = SUBTITLE_TEXT;
				if (SoftDecodeSAManager.getInstanceOf().getBeanOf(beanIndex)!=null)
					SoftDecodeSAManager.getInstanceOf().getBeanOf(beanIndex).subtitleType=subType;
				// A negative count for a .srt file triggers the first-line repair and one more
				// probe.
				int num_of_sub = SubtitleJni.getInstance().isSubtitleExits(filePath);
				if (num_of_sub < 0 && filePath.toLowerCase().endsWith("srt")) {
					SrtSubFixedUtils.fixedSrtFile(filePath);
					num_of_sub = SubtitleJni.getInstance().isSubtitleExits(filePath);
				}

				// The file is opened only when the probe finds entries; otherwise the bean stays
				// registered, so later calls with the same key return early.
				if (num_of_sub > 0) {
					if (subType == SUBTITLE_BITMAP) {
						SubtitleJni.getInstance().openSubtitleFile(filePath, subtiltle_index,beanIndex);
					} else {
						SubtitleJni.getInstance().openSubtitleFile(filePath, subtiltle_index,beanIndex);
					}
				}
			}
		}
	}
	
	public int getNextOrPrevSubtitleStartTime(int currentTime, int isNext){
		ArrayList<SoftDecodeSAData> textsubList = SoftDecodeSAManager.getInstanceOf().getAllTextSubtitleData();
		// Only the first text bean is consulted; -1 is returned when there is none.
		if (textsubList.size()>0){				
			return SubtitleJni.getInstance().getNextOrPrevSubtitleStartTime(currentTime, textsubList.get(0).beanIndex, isNext);
		}
		//exceptional situation, return -1
		return -1;
	}
	
	public boolean loadSubTitleByVideo(String videoPath){
    	// The list is filled as a field, so the returned list is not needed here.
    	getExtSubtitleFilePath(videoPath);  	
        if (subtitlePathList != null && subtitlePathList.size() > 0) {  		
        	return true;
        }else
        	return false;
	}
	
	
	private ArrayList<String> getExtSubtitleFilePath(String fullPath) {
        if (subtitlePathList == null) {
            subtitlePathList = new ArrayList<String>();
        } else {
            subtitlePathList.clear();
        }
        File videoFile = new File(fullPath);
        // For "Movie.mkv" the base name is "Movie"; sibling files "movie.en.srt" and "Movie.ass"
        // are collected, and so is "Movie2.srt", since matching is by prefix.
        if (videoFile != null && videoFile.exists()) {
            File dir = videoFile.getParentFile();
            if (dir.isDirectory()) {
                String files[] = dir.list();
                if (files != null && files.length > 0) {
                    String fileNoExtName = videoFile.getName();
                    String videoFileName = fileNoExtName;
                    int lastIndexOfPnt = videoFileName.lastIndexOf(".");
                    // The check is > 0, so a name starting with its only dot, such as ".srt", is
                    // kept whole.
                    if (lastIndexOfPnt > 0)
                        fileNoExtName = videoFileName.substring(0, lastIndexOfPnt);
                    for (int i = 0; i < files.length; i++) {
                        if (isMatchSubtitle(fileNoExtName, files[i])) {
                            // 文件符合要求
                            String subtitlePath = dir.getPath() + File.separator + files[i];
                            subtitlePathList.add(subtitlePath);
                        }
                    }
                }
            }
        }
        return subtitlePathList;
    }
	
	/**
	 * 前缀匹配 视频文件名+后缀或者子串+后缀
	 *
	 * @param fileNoExtName 输入的字符串，一般为视频
	 * @param destFileName  要匹配的字符串
	 * @return boolean
	 * @Title: isMatchSubtitle
	 * @Description: 不区分大小写
	 */
	public boolean isMatchSubtitle(String fileNoExtName, String destFileName) {
		// Extensions are tested on the lowercased name without a dot, so any name ending in those
		// letters passes.
		boolean result=false;
        if (fileNoExtName == null || destFileName == null) {
            result=false;
        }else{
        	destFileName=destFileName.toLowerCase();
        	if(destFileName.startsWith(fileNoExtName.toLowerCase())){
        		if(destFileName.endsWith("srt") || destFileName.endsWith("ass") || destFileName.endsWith("ssa")||destFileName.endsWith("smi")
						||destFileName.endsWith("lrc") || destFileName.endsWith("idx")||destFileName.endsWith("sub")){
    				result=true;
    			}else 
    				result=false;
        	}else
        		result=false;
        }
        return result;
    }
	

	/**
	 * Unlike isMatchSubtitle this check is case-sensitive, so "A.SRT" returns false.
	 */
	public static boolean checkIsSubtitle(String tmpName) {
		return 	tmpName.endsWith("srt") || tmpName.endsWith("ass") || tmpName.endsWith("ssa") || tmpName.endsWith("smi")
				||tmpName.endsWith("lrc") || tmpName.endsWith("idx")||tmpName.endsWith("sub");
	}
	
	
}
