package com.talrolio.android.nil.noplug.lib;

import java.io.Serializable;

/** One play: what was played, when, and from which position to which. */
public class LogData implements Serializable {
	public String moviePath;
	public String movieName;
	public String operationTime;
	public String startTime;
	public String endTime;
	public String size;
	public String duration;

	public void setMoviePath(String moviePath) {
		this.moviePath = moviePath;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public void setOperationTime(String operationTime) {
		this.operationTime = operationTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
