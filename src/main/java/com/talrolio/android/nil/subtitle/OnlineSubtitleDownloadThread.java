/*
 * Downloads a subtitle file or zip archive from one URL in the background and reports the usable
 * subtitle files to a Handler. The constructor derives the local file from the last URL segment
 * inside the save directory. doInBackground streams the body there, with an external-storage
 * fallback, then either unpacks a zip or accepts a single subtitle file. Each accepted file is
 * added to mDownSubtitleList, and failedType records why nothing usable may have resulted.
 * onPostExecute sends message 2 with the list, or message 3 with failedType in arg1.
 */
package com.talrolio.android.nil.subtitle;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.talrolio.android.nil.lib.SubtitleLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class OnlineSubtitleDownloadThread extends AsyncTask<String, Integer, String> {

	ArrayList<OnlineSubtitleData> mDownSubtitleList = new ArrayList<OnlineSubtitleData>();
	String downloadUrl = null;
	String subtitlePath = null;
	String downloadName = null;
	Handler downloadHandler;
	
	String subtitleSavePath;
	String subtitleZipPath;
	File zipFile;
	
	int failedType = 0;//0 download failed; 1 extract failed; 2 file type error
	
	public final static int msg_download_finished = 111;
	public final static int msg_download_failed = 112;

	OnlineSubtitleDownloadListener mOnlineSubtitleDownloadListener = null;

	/**
	 * savePath is joined to the file name without a separator, so it needs a trailing one:
	 * "/s/sub/" and ".../a.zip" give "/s/sub/a.zip". A URL without "/" is used whole as the name.
	 */
	public OnlineSubtitleDownloadThread(String downloadUrl,String savePath,Handler handler) {
		super();
		this.downloadUrl = downloadUrl;
		this.downloadHandler = handler;
		mDownSubtitleList = new ArrayList<OnlineSubtitleData>();
		
		/** 设置下载存储路径*/
		
		subtitleSavePath = savePath;
		
		File savefile = new File(subtitleSavePath);
		if(!savefile.exists()){
			savefile.mkdirs();
		}
		downloadName = downloadUrl ;
		if(downloadUrl.contains("/")){
			downloadName = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1);
		}
		subtitleZipPath = subtitleSavePath + downloadName;
		zipFile = new File(subtitleZipPath);
		// A leftover file from an earlier run is removed so the new download starts empty.
		if (zipFile.exists()) {
			zipFile.delete();
		}
	}

	private void unZipFiles(File zipFile, String savePath) {

		File desDir = new File(savePath);
		if (!desDir.exists()) {
			desDir.mkdirs();
		}
		try {
			// Entry names are decoded as GBK.
			ZipFile zip = new ZipFile(zipFile, "GBK");
			Enumeration<ZipEntry> entries = zip.getEntries();
			while(entries.hasMoreElements()){
				ZipEntry entry = entries.nextElement();
				String zipEntryName = entry.getName();
				InputStream in = zip.getInputStream(entry);

				// keep only the file name of each entry
				if(zipEntryName.contains("\\")){
					zipEntryName = zipEntryName.substring(zipEntryName.lastIndexOf("\\")+1);
				}
				if(zipEntryName.contains("/")){
					zipEntryName = zipEntryName.substring(zipEntryName.lastIndexOf("/")+1);
				}
				// Paths are flattened, so "dir\\a:b.srt" becomes "a.b.srt". Entries with the same
				// name overwrite each other, and a directory entry, whose name ends up empty, is
				// skipped.
				if(zipEntryName.contains(":")){
					zipEntryName = zipEntryName.replace(":", ".");
				}
				if(zipEntryName.length() == 0){
					in.close();
					continue;
				}
				
				String outPath = savePath+zipEntryName;
				
				File desFile = new File(outPath);
				if (!desFile.exists()) {
					File fileParentDir = desFile.getParentFile();
					if (!fileParentDir.exists()) {
						fileParentDir.mkdirs();
					}
					desFile.createNewFile();
				}
				OutputStream out = new FileOutputStream(desFile);
				byte[] buffer = new byte[1024 * 1024];
				int realLength = in.read(buffer);
				while (realLength != -1) {
					out.write(buffer, 0, realLength);
					realLength = in.read(buffer);
				}
				out.close();
				in.close();
				
				// Non-subtitle entries are still written but set failedType to 2, which only
				// reaches the handler when no entry was a subtitle.
				if(SubtitleLib.checkIsSubtitle(zipEntryName)){
					OnlineSubtitleData data = new OnlineSubtitleData();
					data.savePath = outPath;
					mDownSubtitleList.add(data);
				}else{
					failedType = 2;
				}
			}
			// The archive is closed and deleted only after every entry was extracted; an exception
			// skips both and sets failedType to 1.
			zip.close();
			
			/** 删除ZIP包*/
			if(zipFile.exists()){
				zipFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			failedType = 1;
		}

	}

	/**
	 * Used for a direct, non-zip download: the saved file is accepted if its path has a subtitle
	 * type.
	 */
	private void addSubtitleFiles(File subtitleFile,String savePath){
		try{
			if(subtitleFile!=null && subtitleFile.exists()){
				if(SubtitleLib.checkIsSubtitle(savePath)){
					OnlineSubtitleData data = new OnlineSubtitleData();
					data.savePath = savePath;
					mDownSubtitleList.add(data);
				}else{
					failedType = 2;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected String doInBackground(String... params) {
		try {
			URL url = new URL(downloadUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestProperty("Connection", "Close");
			// Both timeouts are 3 seconds. Any response other than 200, or any exception, leaves
			// the list empty, so the handler gets message 3.
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			connection.connect();
			if (connection.getResponseCode() == 200) {
				int totalSize = connection.getContentLength();
				int loadingSize = 0;
				InputStream is = connection.getInputStream();
				if (is != null) {
					try {
						if (!zipFile.exists()) {
							zipFile.createNewFile();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// If the file could not be created, createSubtitleSavePath switches
					// subtitleSavePath, subtitleZipPath and zipFile to external storage, and the
					// rest of the method uses those.
					if (!zipFile.exists()) {
						/** 如果创建不成功，则在SD卡上创建*/
						createSubtitleSavePath();
					}

					FileOutputStream fos = new FileOutputStream(zipFile);
					byte[] bytes = new byte[1024 * 10];
					int length;
					while ((length = is.read(bytes)) > 0) {// 如果length小于0，
																		// 则已经读取完了
						fos.write(bytes, 0, length);
						loadingSize += length;
						if (mOnlineSubtitleDownloadListener != null) {

							// Percentage of the Content-Length received so far: 5120 of 20480
							// bytes gives 25.
							int progress = (loadingSize * 100 / totalSize);
							mOnlineSubtitleDownloadListener.onProgress(progress);
						}

					}
					fos.flush();
					fos.close();
				}
				is.close();
				
				// The type is the URL text after the last dot, lower-cased before comparing, so
				// ".../a.ZIP" is unpacked.
				String type = downloadUrl.substring(downloadUrl.lastIndexOf(".")+1);
				if(type.toLowerCase().equals("zip")){
					unZipFiles(zipFile, subtitleSavePath);
				}else if(SubtitleLib.checkIsSubtitle(type.toLowerCase())){
					addSubtitleFiles(zipFile, subtitleZipPath);
				}else{
					failedType = 2;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread; nothing is sent without a handler.
		if (downloadHandler != null) {
			if (mDownSubtitleList != null && mDownSubtitleList.size()>0) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = mDownSubtitleList;
				downloadHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 3;
				msg.arg1 = failedType;
				downloadHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * True when str has at least one character in the CJK Unified Ideographs range U+4E00 to
	 * U+9FA5.
	 */
	public static boolean existZH(String str) {
		String regEx = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find();
	}
	/**
	 * 供下载进度使用
	 * 
	 */
	public static interface OnlineSubtitleDownloadListener {
		public void onProgress(int progress);
	}

	public void setListener(OnlineSubtitleDownloadListener listener) {
		this.mOnlineSubtitleDownloadListener = listener;
	}

	/**
	 * Rebuilds the target as external storage/.mobo/subtitle/ plus the download name and recreates
	 * an empty file there; returns whether that file now exists.
	 */
	public boolean createSubtitleSavePath() {
		boolean flag = false;
		subtitleSavePath = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + ".mobo";
		File f = new File(subtitleSavePath);
		if (!f.exists()) {
			f.mkdir();
		}
		subtitleSavePath = subtitleSavePath + File.separator + "subtitle" + File.separator;
		File ff = new File(subtitleSavePath);
		if (!ff.exists()) {
			ff.mkdir();
		}
		subtitleZipPath = subtitleSavePath + downloadName;
		zipFile = new File(subtitleZipPath);
		if (zipFile.exists()) {
			zipFile.delete();
		}
		try {
			if (!zipFile.exists()) {
				zipFile.createNewFile();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		flag = zipFile.exists();
		return flag;
	}
	
}
