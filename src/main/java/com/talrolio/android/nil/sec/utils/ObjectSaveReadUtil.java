/*
 * Persists a serializable object under a settings key as a Base64 string of its Java
 * serialization, and reads it back by reversing both steps.
 */
package com.talrolio.android.nil.sec.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 保存对象
 * 
 */
public class ObjectSaveReadUtil<T> {
	
	public void saveObject(Context c,T object,String key){
		if (object == null) {
			// SharedPreferences treats a null string as removal, so a later readObject for this
			// key returns null.
			SettingUtil.writeSetting(c, key, null);
		}else{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos;
			try {
				oos = new ObjectOutputStream(baos);
				oos.writeObject(object);
				
				// NO_WRAP keeps the text on one line and must match the flag used when decoding.
				String obj_Base64 = new String(Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP));
				
				SettingUtil.writeSetting(c, key, obj_Base64);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("ok", "存储成功");
		}
		
	}
	
	
	@SuppressWarnings("unchecked")
	public T readObject(Context c,String key){
		T t = null;
		String product = SettingUtil.readSettingString(c, key, null);
		if (product == null) {
			t = null;
		}else{
			byte[] base64 = Base64.decode(product, Base64.NO_WRAP);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			ObjectInputStream bis;
			try {
				bis = new ObjectInputStream(bais);
				try {
					// The cast is unchecked, so a stored object of another type surfaces as a
					// ClassCastException where the caller uses the result.
					t = (T) bis.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return t;
	}
}
