/*
 * Saves one object as JSON text in the file at saveFilePath and reads it back as a given type,
 * with Gson doing the conversion both ways. saveData serializes first and touches the file only if
 * serialization succeeds, then overwrites the whole file with the JSON. getData parses only the
 * first line of that file. Both methods catch I/O and parsing exceptions and print them rather
 * than passing them to the caller.
 */
package com.talrolio.android.nil.sec.data.lib;

import android.content.Context;

import com.talrolio.android.recommend.lib.DataSaveLib;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;

public class JsonDataSaveLib extends DataSaveLib {

	public JsonDataSaveLib(Context context, String Flag, String extraData) {
		super(context, Flag, extraData);
	}

	@Override
	public void saveData(Object obj, Class objType) {
		String str = "";
		Gson gson = new Gson();
		// serialization is attempted up to three times before giving up
		try {
			str = gson.toJson(obj, objType);
		} catch (Exception e) {
			try {
				str = gson.toJson(obj, objType);
			} catch (Exception e2) {
				try {
					str = gson.toJson(obj, objType);
				} catch (Exception e3) {
					// If all three attempts throw, the method returns before opening the file, so
					// any previously saved data stays in place.
					return;
				}
			}
		}
		File file = new File(saveFilePath);
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		BufferedWriter bw = null;
		try {
			// Opening without append mode truncates the file, so each save fully replaces the
			// previous content rather than adding to it.
			fos = new FileOutputStream(file);
			osw = new OutputStreamWriter(fos);
			bw = new BufferedWriter(osw);
			bw.write(str);
			// The flush pushes the buffered characters down to the file stream before the finally
			// block starts closing the streams.
			bw.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (osw != null) {
					osw.close();
				}
				if (bw != null) {
					bw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public Object getData(Type objType) {
		// Stays null when the file is missing, unreadable or does not match objType, because every
		// exception is caught below.
		Object obj = null;

		File file = new File(saveFilePath);
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {

			fis = new FileInputStream(file);
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);
			// Only the first line is parsed; this matches saveData because Gson's default output
			// has no line breaks.
			String jsonstr = br.readLine();
			Gson gson = new Gson();
			obj = gson.fromJson(jsonstr, objType);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return obj;
	}

}
