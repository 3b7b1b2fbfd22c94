package com.talrolio.android.recommend.lib;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;

/**
 * Saves one object in a file of the app's files folder: "group/fileName" (no group for "").
 * getData()/saveData(Object) use Java serialization; subclasses may store another format
 * through saveData(Object, Class) and getData(Type).
 */
public class DataSaveLib {

	protected String saveFilePath;

	public DataSaveLib(Context context, String group, String fileName) {
		File folder = context.getFilesDir();
		if (group != null && !"".equals(group)) {
			folder = new File(folder, group);
		}
		folder.mkdirs();
		saveFilePath = new File(folder, fileName).getAbsolutePath();
	}

	public DataSaveLib(Context context, String fileName) {
		this(context, "", fileName);
	}

	/** The stored object, or null when there is none or the file holds another format. */
	public Object getData() {
		File file = new File(saveFilePath);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public void saveData(Object obj) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(saveFilePath));
			out.writeObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public void saveData(Object obj, Class objType) {
		saveData(obj);
	}

	public Object getData(Type objType) {
		return getData();
	}
}
