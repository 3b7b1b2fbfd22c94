package com.talrolio.android.nil.noplug.weiqian;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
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
			// The file lies in shared storage, so only the classes of the counts are read back.
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file())) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!Arrays.asList("java.util.HashMap", "java.lang.Integer", "java.lang.Number").contains(desc.getName()))
						throw new InvalidClassException(desc.getName());
					return super.resolveClass(desc);
				}
			};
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
