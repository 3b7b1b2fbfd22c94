package com.talrolio.android.nil.noplug.lib;

import java.io.Serializable;

/** A file to download: its address, and the name and suffix to save it under. */
public class DownloadData implements Serializable {
	public String downloadUrl;
	public String fileName;
	public String format;
}
