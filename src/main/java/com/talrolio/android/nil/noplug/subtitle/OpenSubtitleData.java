package com.talrolio.android.nil.noplug.subtitle;

import java.io.Serializable;

/** One subtitle found online, with the fields the subtitle search answers. */
public class OpenSubtitleData implements Serializable {
	public String SubFileName;
	/** Address of the gzip-packed file. */
	public String SubDownloadLink;
	public String SubDownloadsCnt;
	public String LanguageName;
}
