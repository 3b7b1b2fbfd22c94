package com.talrolio.android.nil.noplug.lib;

import java.util.ArrayList;

/** The plays of this run, in the order they ended. */
public class OperationLog {

	public final ArrayList<LogData> logs = new ArrayList<LogData>();

	public void addLog(LogData data) {
		logs.add(data);
	}
}
