package com.talrolio.android.nil_release.net.bean;

/** A screenshot frame: its pixels and size, and the file it was saved to. */
public class ScreenShotBean {
	public String uid;
	public byte[] bytes;
	public int imageW;
	public int imageH;
	public int red;
	public int green;
	public int blue;
	public String file_name;
	public String savePath;
}
