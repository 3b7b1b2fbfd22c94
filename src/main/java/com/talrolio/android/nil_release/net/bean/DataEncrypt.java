package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** The user's private folder: its settings and the files encrypted into it. */
public class DataEncrypt implements Serializable {

	public String encrypt_password;
	public String encrypt_folder_name;
	public boolean encrypt_filename;
	public boolean show_original_file_name;
	public int lock_count_down;
	public int remainder_days;
	public ArrayList<EncryptFileBean> content;

	public class EncryptFileBean implements Serializable {
		public String path;
		public String encrypt_name;
		public String origin_name;
		public long file_size;
		public String resolution;
		public long video_full_time;
		public boolean isSelected;
	}
}
