/*
 * Keeps the media library's shared static state and the helpers around it. Extension checks decide
 * whether a file is video or audio, using formatMap and audioFormatMap, which fill lazily on first
 * use. scanAll walks folders and records in mediaPath each one that directly holds media, skipping
 * look-alike copies and folders under encryptMap keys. getItem builds a MediaItem from a path, and
 * the read*info helpers fill it from semicolon-separated info strings. init must run before
 * initAudioFormatMap can load its resource array. All maps are plain static HashMaps shared by
 * every caller.
 */
package com.talrolio.android.nil.library;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;

import com.talrolio.android.nil.Global;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MediaLibrary {
	
	
	
	/**
	 * Set only by init and read only by initAudioFormatMap; while it is null the audio extension
	 * list is never loaded, so checkIsMusic returns false for every path.
	 */
	private static Context mContext = null;
	
	public static void init(Context context)
	{
		mContext = context;
	}
	
	public static HashMap<String,MediaItem> mediaHashMap;
	// 记录播放时间
	public static HashMap<String,TimeItem> mediaPlayTimeMap;
	public static String Video_Thumb_Suffixes = ".ppng";
	public static HashMap<String, String> excludedMap = new HashMap<String, String>();
	public static HashMap<String,MediaItem> newMediaHashMap = new HashMap<String, MediaLibrary.MediaItem>();
	public static HashMap<String,Boolean> mediaPath = new HashMap<String, Boolean>();
	public static HashMap<String,String> encryptMap = new HashMap<String, String>();
	public static HashMap<String,String> existedFileMap = null;
	public static HashMap<String, Integer> decodeTypeMap = null;
	public static HashMap<String,Boolean> formatMap = new HashMap<String, Boolean>();
	public static HashMap<String,Boolean> audioFormatMap = new HashMap<String, Boolean>();
	private static String[] extAudioFormat = null;
	/**
	 * 1024 * 1024 = 1,048,576 bytes; when Global.scanFilter is on, getItem returns null for any
	 * file smaller than this.
	 */
	public static long limit = (1024 * 1024);
	private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
		'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
	public static String thumb_path = null;
	
	/**
	 * Builds the thumbnail directory on the first call only, then names a thumbnail from
	 * path.hashCode() plus Video_Thumb_Suffixes, so a path hashing to -123 maps to
	 * ".../.mobo/thumbs/-123.ppng". Two paths with equal hash codes share one name.
	 */
	public static String getThumbPath(String path)
	{
		if(thumb_path == null)
		{
			thumb_path = Environment.getExternalStorageDirectory().getPath() + File.separator + ".mobo"; 
			// mkdir creates a single level, so ".mobo" has to exist before "thumbs" can be made
			// inside it.
			File thumbDir = new File(thumb_path);
			if(!thumbDir.exists())
				thumbDir.mkdir();
			// thumb_path becomes non-null even if mkdir failed, so later calls never retry
			// creating the directories.
			thumb_path +=  File.separator + "thumbs";
			thumbDir = new File(thumb_path);
			if(!thumbDir.exists())
				thumbDir.mkdir();
		}
		return thumb_path + File.separator + path.hashCode() + Video_Thumb_Suffixes; 
	}
	/**
	 * Serializable record of one media file; getItem sets the path, size and name fields, and the
	 * read*info parsers fill the format, codec, audio and subtitle fields.
	 */
	public static class MediaItem implements Serializable
	{
		public String name = "";
		public String filefullpath;
		public String fileName;
		public long fileSize;		// 文件大小
		public String fileFormat;	// 文件格式
		public long videoFullTime;	// 播放总时长
		public String resolution;	// 分辨率
		public String videoCodec;	// 视频编码
		public String sampleRate;	// 频率
		public String soundTrack;	// 音轨
		public String maxBitrate;	// 最大码率
		public String hashValue;		// hash 计算结果
		public long lastModifyTime;
		public boolean tag;
		public int type = 0;
		public boolean iflastPlay;
		// 是否是高清视频
		public boolean isHD;
		public boolean hasSubTitle = false;
		/**
		 * Index into subtitleList chosen by initSubtitleSelect; checkOutSubtitle can shift the
		 * list without updating it.
		 */
		public int subtitleSelectedIndex = 0;
		public int soundTrackSelectedIndex = 0;
		public boolean hasAlert = false;
		public boolean decodeAudioBySoft = false;
		// 视频画质编码
		public int videoProfile;
		
		public HashMap<String, String> scanFolderPathList = new HashMap<String, String>();
		public ArrayList<Subtitle> subtitleList = new ArrayList<MediaItem.Subtitle>();
		
		public ArrayList<AudioInfo> audioInfoList = new ArrayList<MediaItem.AudioInfo>();
		
		/**
		 * One subtitle track. For an external track (isInnerSubtitle false), name is treated as a
		 * file path by checkOutSubtitle.
		 */
		public static class Subtitle implements Serializable
		{
			public int type = 0;
			public String name = "";
			public String lanuage = "";
			public boolean isSelected = false;
			public boolean isInnerSubtitle = true;
			public String sCodec;
			
			public String toString()
			{
				// For example, lanuage "chi", name "中简" and type 0 give "chi-中简-0".
				return lanuage + "-" + name + "-" + type; 
			}
			
			/**
			 * Copies from this object into the argument, overwriting all six fields of the
			 * subtitle passed in.
			 */
			public void cloneSubtitle(Subtitle subtitle)
			{
				subtitle.type = this.type;
				subtitle.name = this.name;
				subtitle.lanuage = this.lanuage;
				subtitle.sCodec = this.sCodec;
				subtitle.isSelected = this.isSelected;
				subtitle.isInnerSubtitle = this.isInnerSubtitle;
			}
		}
		
		public void exchangeSubtitleSelectState(int index)
		{
			// An index at or past the end is ignored, but a negative index still reaches get and
			// throws.
			if(index < subtitleList.size())
			{
				Subtitle subtitle = subtitleList.get(index);
				subtitle.isSelected = !subtitle.isSelected;
			}
		}
		
		public static class AudioInfo implements Serializable
		{
			public String sampleRate;	// 频率
			public String soundTrack;	// 音轨
			public String bitRate;
			public String aCodec;
			public String lanuage;
			public String title;
		}
		
		
		/**
		 * Static, so one map is shared by every MediaItem; each initSubtitleStateMap call clears
		 * it and refills it from that item's list.
		 */
		public static HashMap<String, Boolean> subtitleStateMap = new HashMap<String, Boolean>();
		
		public ArrayList<String> initSubtitleList()
		{
			ArrayList<String> subtitleNameList = new ArrayList<String>();
			if(subtitleList != null && subtitleList.size() > 0)
			{
				for(int i = 0; i < subtitleList.size(); i++)
				{
					// Inserting at index i on a list of size i is the same as appending, so the
					// result keeps subtitleList order.
					subtitleNameList.add(i, subtitleList.get(i).name);
				}
			}
			return subtitleNameList;
		}
		
		public  HashMap<String,Boolean> initSubtitleStateMap(){
		    if( subtitleStateMap != null && subtitleStateMap.size() > 0){
                subtitleStateMap.clear();
            }
            if(subtitleList != null && subtitleList.size() > 0)
            {
                for(int i = 0; i < subtitleList.size(); i++)
                {
                    // Keyed by track name, so tracks with duplicate names collapse into one entry
                    // holding the later track's flag.
                    subtitleStateMap.put(subtitleList.get(i).name,subtitleList.get(i).isSelected);
                }
            }
            return subtitleStateMap;
        }
		
		public boolean checkSubtitleHasSelect()
		{
			if(subtitleList != null && subtitleList.size() > 0)
			{
				for(int i = 0; i < subtitleList.size(); i++)
				{
					if(subtitleList.get(i).isSelected)
						return true;
				}
			}
			return false;
		}
		
		/**
		 * Marks a default track in three passes: a name match within a matching language code,
		 * then the first track with a matching code, then track 0. Earlier selections are never
		 * cleared, and a null language or country throws.
		 */
		public void initSubtitleSelect(String language, String country)
		{
			if(subtitleList != null && subtitleList.size() > 0)
			{
				int i = 0;
				// 优先选择语言
				for(i = 0; i < subtitleList.size(); i++)
				{
					// contains rather than equals, so any locale string holding "zh" takes the
					// Chinese branch. Example: language "zh", country "CN", tracks [eng/"English",
					// chi/"中简"] selects index 1 and stops.
					if(language.contains("zh"))	// 中文
					{
						// A code that is empty or contains "un" counts as missing, and the track
						// then falls to the name-only test in the else branch.
						if(subtitleList.get(i).lanuage != null && !subtitleList.get(i).lanuage.equals("") 
								&& !subtitleList.get(i).lanuage.contains("un"))
						{
							if(subtitleList.get(i).lanuage.startsWith("chi"))
							{
								if(subtitleList.get(i).name != null && 
										!subtitleList.get(i).name.equals("") && !subtitleList.get(i).name.toLowerCase().startsWith("un"))
								{
									if(subtitleList.get(i).name.contains("中简") && country.equals("CN"))
									{
										subtitleSelectedIndex = i;
										subtitleList.get(i).isSelected = true;
										break;
									}
									else if(subtitleList.get(i).name.contains("中繁") && (country.equals("TW")||country.equals("HK")))
									{
										subtitleSelectedIndex = i;
										subtitleList.get(i).isSelected = true;
										break;
									}
								}
							}
						}
						else
						{
							// This name-only match has no break, so several tracks can end up
							// selected and subtitleSelectedIndex keeps the last one.
							if(subtitleList.get(i).name != null && 
									!subtitleList.get(i).name.equals("") && !subtitleList.get(i).name.toLowerCase().startsWith("un"))
							{
								if(subtitleList.get(i).name.contains("chs") || 
										subtitleList.get(i).name.contains("中简") || subtitleList.get(i).name.contains("中繁"))
								{
									subtitleSelectedIndex = i;
									subtitleList.get(i).isSelected = true;
								}
							}
						}
					}
					else							// 英文
					{
						if(subtitleList.get(i).lanuage != null && !subtitleList.get(i).lanuage.equals("") && !subtitleList.get(i).lanuage.contains("un"))
						{
							if(subtitleList.get(i).lanuage.startsWith("eng"))
							{
								if(subtitleList.get(i).name != null && 
										!subtitleList.get(i).name.equals("") && !subtitleList.get(i).name.toLowerCase().startsWith("un"))
								{
									if(subtitleList.get(i).name.contains("英语"))
									{
										subtitleSelectedIndex = i;
										subtitleList.get(i).isSelected = true;
										break;
									}
								}
							}
						}
						else
						{
							if(subtitleList.get(i).name != null && 
									!subtitleList.get(i).name.equals("") && !subtitleList.get(i).name.toLowerCase().startsWith("un"))
							{
								if(subtitleList.get(i).name.contains("eng") || subtitleList.get(i).name.contains("中英") || subtitleList.get(i).name.contains("英语"))
								{
									subtitleSelectedIndex = i;
									subtitleList.get(i).isSelected = true;
								}
							}
						}
					}
				}
				
				// 其次按语言代码选择
				if(!checkSubtitleHasSelect()) 
				{
					// Reached only when pass one selected nothing; takes the first track whose
					// code starts with "chi" or "eng", depending on language.
					for(i = 0; i < subtitleList.size(); i++)
					{
						if(subtitleList.get(i).lanuage != null && !subtitleList.get(i).lanuage.equals("") && !subtitleList.get(i).lanuage.contains("un"))
						{
							if(language.contains("zh")) // 中文
							{
								if(subtitleList.get(i).lanuage.startsWith("chi"))
								{
									subtitleSelectedIndex = i;
									subtitleList.get(i).isSelected = true;
									break;
								}
							}
							else
							{
								if(subtitleList.get(i).lanuage.startsWith("eng"))
								{
									subtitleSelectedIndex = i;
									subtitleList.get(i).isSelected = true;
									break;
								}
							}
						}
					}
					
					// 如果上面都选不中，则选中第一个
					if(!checkSubtitleHasSelect())
					{
						// Safe to index 0 here because the enclosing check guarantees the list is
						// non-empty.
						subtitleSelectedIndex = 0;
						subtitleList.get(0).isSelected = true;
					}
				}
			}
		}
		
		/**
		 * Drops every external track whose file no longer exists; inner tracks stay even though
		 * their names are not paths.
		 */
		public void checkOutSubtitle()
		{
			if(subtitleList != null && subtitleList.size() > 0)
			{
				for(int i = 0; i < subtitleList.size(); i++)
				{
					Subtitle mSubtitle = subtitleList.get(i);
					String subtitleName = mSubtitle.name;
					File file = new File(subtitleName);
					if(!mSubtitle.isInnerSubtitle)
					{
						if(file == null || !file.exists())
						{
							subtitleList.remove(i);
							// Stepping back re-examines slot i, which now holds the element that
							// shifted down after remove.
							i--;
						}
					}
				}
			}
			
		}
		
	}
	
	public static class TimeItem implements Serializable
	{
		public long startTime;
		public long totalTime;
	}
	
	/**
	 * Default extensions; initFormatMap lowercases them, so mixed-case entries such as "WAV" still
	 * match lowercased lookups.
	 */
	static String[] fileEndings = {"avi", "mp3","rmvb","rm", "3gp", "wmv", "mp4","mov", "mkv", "flv", "3gpp", "mpg", "mlv",
		"mpeg", "m2v", "vob", "tp", "ts", "asf", "ra", "ram", "hlv", "ogg", "f4v", "m4v", "ape", "acc", "webm", "m2ts", "flac",
		"WAV", "WMA", "CD", "WAVE","AIFF","AU","AMR","MIDI","RealAudio","VQF","OggVorbis","AAC", "m4a","blv","dydv"}; 
	
	/**
	 * Loads the audio extension array from resources once, provided init has run, and fills
	 * audioFormatMap only while it is empty.
	 */
	public static void initAudioFormatMap()
	{
		if(extAudioFormat == null && mContext != null)
			extAudioFormat = mContext.getResources().getStringArray(R.array.ext_audio_format);
		if((audioFormatMap == null || audioFormatMap.size() == 0) && extAudioFormat != null)
		{
			for(int i = 0; i < extAudioFormat.length; i++)
			{
				// Entries are stored as written while lookups lowercase the query, so only
				// lower-case resource entries can ever match.
				audioFormatMap.put(extAudioFormat[i], true);
			}
		}
	}
	/**
	 * Fills formatMap once: from fileEndings when Global.typeList is null, otherwise from typeList
	 * minus entries for which MediaChecker.getMediaProcess returns 1.
	 */
	public static void initFormatMap()
	{
		if((formatMap == null || formatMap.size() == 0))
		{
			if(Global.typeList == null)
			{
				for(int i = 0; i < fileEndings.length; i++)
					formatMap.put(fileEndings[i].toLowerCase(), true);
			}
			else	// 使用过滤后的类型
			{
				for(int i = 0; i < Global.typeList.length; i++)
				{
					if(MediaChecker.getMediaProcess(Global.typeList[i]) != 1)
					{
						formatMap.put(Global.typeList[i].toLowerCase(), true);
					}
				}
			}
		}
	}
	
	public static boolean checkIsMedia(File f)
	{
		boolean ismedia = false;
		if(f != null)
		{
			try{
				String name = f.getName();
				// lastIndexOf returns at least -1, so end is never negative and the next branch
				// never runs; a name without a dot yields end 0 and the whole name is looked up,
				// e.g. "README" as "readme".
				int end = name.lastIndexOf(".") + 1;
				if(end < 0)
					end = name.length() - 1;
				String ending = name.substring(end);
				if(formatMap == null || formatMap.size() == 0)
					initFormatMap();
				if(formatMap.containsKey(ending.toLowerCase()))
					ismedia = true;
			}
			catch(Exception e){
				
			}
		}
		return ismedia;
	}

	/**
	 * Same extension test on a raw path; "/sdcard/clip.MKV" is looked up as "mkv", while
	 * "/sdcard/a.b/file" is looked up as "b/file". Any exception makes the result false.
	 */
	public static boolean checkIsMedia(String path)
	{
		boolean ismedia = false;
		if(path != null && !"".equals(path))
		{
			try{
				int end = path.lastIndexOf(".") + 1;
				if(end < 0)
					end = path.length() - 1;
				String ending = path.substring(end);
				if(formatMap == null || formatMap.size() == 0)
					initFormatMap();
				if(formatMap.containsKey(ending.toLowerCase()))
					ismedia = true;
			}
			catch(Exception e){
			}
		}
		else
			ismedia = false;
		return ismedia;
	}
	
	/**
	 * Same extension parsing as checkIsMedia, but checked against the audio list, which fills
	 * lazily on the first call.
	 */
	public static boolean checkIsMusic(String path)
	{
		boolean isMusic = false;
		if(path != null && !"".equals(path))
		{
			try{
				int end = path.lastIndexOf(".") + 1;
				if(end < 0)
					end = path.length() - 1;
				String ending = path.substring(end);
				if(audioFormatMap == null || audioFormatMap.size() == 0)
					initAudioFormatMap();
				if(audioFormatMap.containsKey(ending.toLowerCase()))
					isMusic = true;
			}
			catch(Exception e){
			}
		}
		else
			isMusic = false;
		return isMusic;
	}

	/**
	 * Takes an extension directly, with no dot stripping, so callers pass "mp3" and not "x.mp3".
	 */
	public static boolean checkIsMusicByFormat(String format)
	{
		boolean isMusic = false;
		if(format != null && !"".equals(format))
		{
			if(audioFormatMap == null || audioFormatMap.size() == 0)
				initAudioFormatMap();
			if(audioFormatMap.containsKey(format.toLowerCase()))
				isMusic = true;
		}
		else
			isMusic = false;
		return isMusic;
	}
	public static String getPathByUri(String uri,Context context){
		String videoPath = null;
		if(uri != null){
			if(uri.startsWith("content://")){
				String videoId = uri.substring(uri.lastIndexOf("/")+1);
				if(videoId != null){
					long id = 0;
					try {
						id = Global.parseLong(videoId);
					} catch (Exception e) {
					   e.printStackTrace();
					}
					// A failed parse leaves id at 0, which skips the query and returns null.
					if(id > 0){
						ContentResolver contentResolver = context.getContentResolver();
						Cursor cursor = null;
						try {
							// The raw segment text is bound as the selection argument; the parsed
							// id serves only as the positive check above.
							cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DATA}, MediaStore.Video.Media._ID+"=?", new String[]{videoId},null);
							if(cursor != null && cursor.getCount() > 0){
								cursor.moveToFirst();
								videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
							} 
					
					}
						catch(Exception e){
							e.printStackTrace();
						}finally{
							if(cursor != null){
							    cursor.close();
							}
						}
					}
			
				}
			}
		}
		return  videoPath;
		
	}
	/**
	 * Read by scanAll at each directory it enters. Once set to true, the walk stops descending
	 * until cancelScanAll(false) resets it.
	 */
	private static boolean isCancelled = false;
	public static void cancelScanAll(boolean cancel)
	{
		isCancelled = cancel;
	}
	
	public static boolean isScanAllCancelled()
	{
		return isCancelled;
	}
	/** 遍历某个目录及其子目录，记录包含媒体文件的目录，剔除已经被加密的*/
	public static void scanAll(File file)
	{
		// Depth-first walk. Subfolders are visited whether or not this folder was recorded, so
		// media nested below a non-media folder is still found.
		if(!isCancelled && file != null && file.exists() && file.isDirectory())
		{
			String filePath = file.getPath();
			// The order of checks matters: containsVideoFile runs first, and compareDirectory
			// compares only against folders recorded earlier in the walk.
			if(containsVideoFile(filePath) && !mediaPath.containsKey(filePath) && !compareDirectory(file) && !hasBeenEncypted(filePath))
			{
				mediaPath.put(filePath, true);
			}
			File[] childrenFiles = file.listFiles();
			if(childrenFiles != null)
			{
				for(int i = 0; i < childrenFiles.length; i++)
					scanAll(childrenFiles[i]);
			}
		}
	}
	
	/**
	 * Looks only at direct children that are files and stops at the first media extension; nested
	 * folders are not searched here.
	 */
	public static boolean containsVideoFile(String filePath)
	{
		boolean hasVideo = false;
		if(filePath != null && !"".equals(filePath))
		{
			File file = new File(filePath);
			if(file.exists() && file.isDirectory())
			{
				File[] childFiles = file.listFiles();
				if(childFiles != null)
				{
					for(int i = 0; i < childFiles.length; i++)
					{
						File tempFile = childFiles[i];
						if(tempFile != null && tempFile.isFile())
						{
							if(checkIsMedia(tempFile))
								return true;
						}
					}
				}
			}
		}
		return hasVideo;
	}
	
	/**
	 * Target of sendMsg; while it is null, messages are silently dropped.
	 */
	public static Handler createThumbHandler = null;
	static int addfile_count = 0,delfile_count = 0;;
	static ContentResolver mContentResolver = null;
	/**
	 * Written by LocalImageThread on its own thread; stores whatever getThumbnail returns,
	 * including null.
	 */
	static HashMap<String, Bitmap> thumbnailMap = new HashMap<String, Bitmap>();
	/**
	 * Resolves the path to a video _ID through MediaStore, then fetches a MICRO_KIND thumbnail
	 * into thumbnailMap. Needs mContentResolver to be set before start; otherwise the query throws
	 * and is only logged.
	 */
	static class LocalImageThread extends Thread
	{
		String path = null;
		public LocalImageThread(String path)
		{
			this.path = path;
		}
		@Override
		public void run() {
			Cursor cursor = null;
			try{
				cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, 
						MediaStore.Video.Media.DATA + "=?", new String[]{path},null);
				if(cursor != null && cursor.getCount() > 0)
				{
					// only need to get one _id
					cursor.moveToFirst();
					long id = Global.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
					Bitmap tempBitmap = MediaStore.Video.Thumbnails.getThumbnail(mContentResolver, id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
					thumbnailMap.put(path, tempBitmap);
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor != null)
				{
					cursor.close();
				}
			}
		}
	}

	/**
	 * Reports whether file looks like a copy of a recorded folder: equal modification time and
	 * equal total and usable space on its volume, but a different parent. Returns true on the
	 * first such match.
	 */
	public static boolean compareDirectory(File file)
	{
		boolean result = false;
		if(mediaPath != null && mediaPath.size() != 0)
		{
			if(file != null && file.exists())
			{
				String currentPath = file.getPath().toLowerCase();
				// 修改时间和所在存储空间相同、但父目录不同的目录视为同一目录
				Iterator<Map.Entry<String, Boolean>> iter = mediaPath.entrySet().iterator();
				while(iter.hasNext())
				{
					Map.Entry<String, Boolean> entry = iter.next();
					String tempPath = entry.getKey().toLowerCase();
					File tempFile = new File(tempPath);
					if(tempFile.lastModified() == file.lastModified() &&
							getTotalSpace(tempFile) == getTotalSpace(file) &&
							getUsableSpace(tempFile) == getUsableSpace(file))
					{
						if(!file.getParent().equals(tempFile.getParent()))
						{
							return true;
						}
					}
				}
			}
		}
		return result;
	}
	/**
	 * Returns -1 for null. API 9 and later use File.getTotalSpace; older versions multiply StatFs
	 * block size by block count as longs, because 4096 * 1,000,000 = 4,096,000,000 would overflow
	 * an int.
	 */
	public static long getTotalSpace(File path){
		if (path == null) {
			return -1;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return path.getTotalSpace();
		} else {
			if(!path.exists()){
			    return 0;
		    }
			final StatFs stats = new StatFs(path.getPath());
			return (long)stats.getBlockSize() * (long)stats.getBlockCount();
		}
	}

	/**
	 * Same pattern as getTotalSpace, but counts only available blocks, so the value changes
	 * whenever files are written on that volume.
	 */
	public static long getUsableSpace(File path){
		if (path == null) {
			return -1;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return path.getUsableSpace();
		} else {
		    if(!path.exists()){
				return 0;
			}
			final StatFs stats = new StatFs(path.getPath());
			return (long)stats.getBlockSize() * (long) stats.getAvailableBlocks();
		}
	}
	static String[] keyWordsOfVideoFold = new String[]{};
	
	/**
	 * Substring match against every key, so a key "/sdcard/secret" also matches
	 * "/sdcard/secret2/x". An empty map returns false.
	 */
	public static boolean hasBeenEncypted(String path)
	{
        Iterator<String> iterator = encryptMap.keySet().iterator();
        while (iterator.hasNext()) {
            String tempPath = iterator.next();
            if (path.contains(tempPath))
                return true;
        }
		return false;
	}
	
	/**
	 * Removes at most one recorded folder: the first one that contains the path, is contained by
	 * it, or passes compareDirectory with equal length and modification time. The return right
	 * after remove keeps the iterator from being reused.
	 */
	public static void delete(File file)
	{
		if(mediaPath != null && mediaPath.size() != 0)
		{
			if(file != null && file.exists())
			{
				if(file != null && file.exists())
				{
					Iterator<Map.Entry<String, Boolean>> iter = mediaPath.entrySet().iterator();
					while(iter.hasNext())
					{
						Map.Entry<String, Boolean> entry = iter.next();
						String tempPath = entry.getKey();
						String path = file.getPath();
						File tempFile = new File(tempPath);

						if(path.contains(tempPath) || tempPath.contains(path) || 
								(compareDirectory(file) && tempFile.length() == file.length() && tempFile.lastModified() == file.lastModified()))
						{
							iter.remove();
							return;
						}
					}
				}
			}
		}
	}
	/**
	 * arg1 and arg2 carry a position and a total; a new Message is built on each call.
	 */
	private static void sendMsg(int what, Object obj, int i, int length)
	{
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = i;
		msg.arg2 = length;
		msg.obj = obj;
		if(createThumbHandler != null)
			createThumbHandler.sendMessage(msg);
	}
	/**
	 * Returns null for a null or missing path, for a file under limit while filtering, or when no
	 * name lies between the last "/" and the last ".". For example, "/sdcard/Movies/clip.mp4"
	 * gives start 15, end 19 and fileName "clip".
	 */
	public static MediaItem getItem(String path){
		if(path == null){
			return null;
		}
		File file = new File(path);
		if(!file.exists()){
			return null;
		}
		MediaItem item = new MediaItem();
		item.filefullpath = path;
		item.fileSize = file.length();
		if(Global.scanFilter && item.fileSize < MediaLibrary.limit){
			item = null;
			return	null;
		}else{
			item.lastModifyTime = file.lastModified();
		}
		int end = path.lastIndexOf(".");
		System.out.println("currentPath=" + path);
		// 获取文件名（不包含路径）
		int start = path.lastIndexOf("/") + 1;
		if(start < 0)
			start = 0;
		if(end < 0)
			end = path.length() - 1;
		// Catches paths whose only dot sits in a folder name, e.g. "/a.b/c" gives end 2 and start
		// 5, and dot-only names such as "/x/.mp4".
		if(start >= end){
			return null;
		}
		
		item.name = file.getName();
		try{
			item.fileName = path.substring(start, end);
		}
		catch(Exception e)
		{
			item.fileName = "";
		}

		return item;
	}
	
	/**
	 * Parses "tag;codec;name;language", ignoring field 0. For example, "s;subrip;中简;chi" gives
	 * sCodec "subrip", name "中简", lanuage "chi". A track is added even when there is only one
	 * field.
	 */
	private static void readInnerSubtitle(String info, MediaItem item){
		if(info != null && !"".equals(info)){
			MediaItem.Subtitle tempSubtitle = new MediaItem.Subtitle();
			tempSubtitle.isInnerSubtitle = true;
			String[] subtitles = info.split(";");
			if(subtitles != null && subtitles.length >= 2){
				for(int i = 1; i < subtitles.length; i++){
					if(i == 1){
						if(subtitles[1] != null){
							tempSubtitle.sCodec = "" + subtitles[1];
						}
					}
					if(i == 2){
						if(subtitles[2] != null){
							tempSubtitle.name = "" + subtitles[2];
						}
					}
					if(i == 3){
						if(subtitles[3] != null){
							tempSubtitle.lanuage = "" + subtitles[3];
						}
					}
				}
			}
			item.subtitleList.add(tempSubtitle);
		}
	}
	
	/**
	 * Fields 1 to 6 map to sampleRate, soundTrack, bitRate, aCodec, title and lanuage, in that
	 * order. Missing trailing fields stay null, and one AudioInfo is appended for any non-null
	 * info.
	 */
	private static void readAinfo(String info, MediaItem item){
		if(info != null){
			MediaItem.AudioInfo tempAudioInfo = new MediaItem.AudioInfo();
			String[] infos = info.split(";");
			if(infos != null && infos.length >= 2){
				for(int i = 1; i < infos.length; i++){
					if(i == 1){
						if(infos[1] != null){
							tempAudioInfo.sampleRate = "" + infos[1];
						}
					}
					if(i == 2){
						if(infos[2] != null){
							tempAudioInfo.soundTrack = "" + infos[2];
						}
					}
					if(i == 3){
						if(infos[3] != null){
							tempAudioInfo.bitRate = "" + infos[3];
						}
					}
					if(i == 4){
						if(infos[4] != null){
							tempAudioInfo.aCodec = "" + infos[4];
						}
					}
					if(i == 5){
						if(infos[5] != null){
							tempAudioInfo.title = "" + infos[5];
						}
					}
					if(i == 6){
						if(infos[6] != null){
							tempAudioInfo.lanuage = "" + infos[6];
						}
					}
				}
			}
			
			item.audioInfoList.add(tempAudioInfo);
		}
	}
	
	/**
	 * Uses only field 1 (format) and field 3 (duration, parsed with Global.parseLong); field 2 is
	 * skipped.
	 */
	private static void readLinfo(String info, MediaItem item){
		if(info != null){
			String[] infos = info.split(";");
			if(infos != null && infos.length >= 2){
				for(int i = 1; i < infos.length; i++){
					if(i == 1){
						if(infos[1] != null){
							item.fileFormat = "" + infos[1];
						}
					}
					if(i == 3){
						if(infos[3] != null && !infos[3].equals("")){
							item.videoFullTime = Global.parseLong(infos[3]);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Field 1 is the codec, fields 2 and 3 are joined as the resolution, field 4 is maxBitrate and
	 * field 5 is videoProfile. "v;h264;1280;720;2000;100" gives "1280x720", isHD true, maxBitrate
	 * "2000" and profile 100.
	 */
	private static void readVinfo(String info, MediaItem item){
		if(info != null){
			String[] infos = info.split(";");
			if(infos != null && infos.length >= 2){
				for(int i = 1; i < infos.length; i++){
					if(i == 1){
						if(infos[1] != null){
							item.videoCodec = "" + infos[1];
						}
					}
					if(i == 2){
						if(infos[2] != null && infos[3] != null){
							item.resolution = infos[2] + "x" + infos[3];
							// isHD holds when the second number is at least 720 or exceeds
							// Global.screenHeight, so a 480-line video on a 320-pixel screen also
							// counts as HD.
							if(infos[3] != null && !infos[3].equals("") && 
									(Global.parseInt(infos[3]) >= 720 || Global.parseInt(infos[3]) > Global.screenHeight))
								item.isHD = true;
							else
								item.isHD = false;
						}
					}
					if(i == 4){
						if(infos[4] != null){
							item.maxBitrate = ""+infos[4];
						}
					}
					if(i == 5){
						if(infos[5] != null && !infos[5].equals("")){
							item.videoProfile = Global.parseInt(infos[5]);
						}
					}
						
				}
			}
		}
	}
}
