package com.talrolio.android.nil.noplug.weiqian;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/** How often each recommendation was shown and clicked, kept in a file between runs. */
public class RecordLib {

	HashMap<String, Integer> counts = new HashMap<String, Integer>();

	File file() {
		return new File(Environment.getExternalStorageDirectory().getPath() + File.separator + ".mobo"
				+ File.separator + "images" + File.separator + "weiqian_record");
	}

	/** key is "<flag>_show" or "<flag>_click". */
	public void add(String key) {
		Integer count = counts.get(key);
		counts.put(key, count == null ? 1 : count + 1);
	}

	@SuppressWarnings("unchecked")
	public void read() {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file()));
			counts = (HashMap<String, Integer>) in.readObject();
			in.close();
		} catch (Exception e) {
		}
	}

	public void write() {
		try {
			file().getParentFile().mkdirs();
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()));
			out.writeObject(counts);
			out.close();
		} catch (Exception e) {
		}
	}
}
