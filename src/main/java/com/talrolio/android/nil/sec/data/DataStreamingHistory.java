/*
 * A one-field bean that doesn't know which kind of history it holds; StreamingHistoryAdapter's
 * isSearchHistory flag decides that.
 */
package com.talrolio.android.nil.sec.data;

import java.io.Serializable;

/** One saved history entry: a stream URL, or a search text of the file browser. */
public class DataStreamingHistory implements Serializable {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
