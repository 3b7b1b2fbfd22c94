/*
 * Base of the ad requests: each instance is a Thread, and each subclass's run does the network
 * work. The constructor reads the device id and model once and builds the shared params string
 * that subclasses prefix to their own fields. Results go back through sendMessage to a Handler
 * bound to the main looper, so listener callbacks always run on the UI thread. The listener is
 * read when a message is handled, not when it is sent, so one set after start still gets later
 * results.
 */
package com.talrolio.ad.lib;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * A request to the ad server on its own thread. It carries the device's parameters, and hands
 * what it gets to its listener on the main thread: what 1 the text read, what 2 the parsed data.
 */
public abstract class AdHttpLib extends Thread {

	public interface JSONDownloadParseListener {
		void onParsed(Serializable object);

		void onParsed(ArrayList<Serializable> mArray);

		void onDownloaded(String contenStr);
	}

	/** 1 post, 2 get. */
	protected int http_type;
	protected int ad_position;
	protected int mobo_version;
	protected String phone_name = Build.MODEL;
	protected String imei;
	/** The parameters above as a query string, for a get. */
	protected String params;

	JSONDownloadParseListener mJSONDownloadParseListener = null;

	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// With no listener set, the message is dropped.
			JSONDownloadParseListener listener = mJSONDownloadParseListener;
			if (listener == null) {
				return;
			}
			if (msg.what == 1) {
				listener.onDownloaded((String) msg.obj);
			} else if (msg.what == 2) {
				// A list goes to the list overload; any other obj is cast to Serializable for the
				// single overload.
				if (msg.obj instanceof ArrayList) {
					listener.onParsed((ArrayList<Serializable>) msg.obj);
				} else {
					listener.onParsed((Serializable) msg.obj);
				}
			}
		}
	};

	public AdHttpLib(Context con, int position, int version, int type) {
		ad_position = position;
		mobo_version = version;
		http_type = type;
		try {
			// getDeviceId throws without the phone permission and may also return null; both cases
			// fall through to ANDROID_ID.
			imei = ((TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		if (imei == null) {
			imei = Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Built once here, so later changes to ad_position, mobo_version or phone_name do not
		// reach params.
		params = "ad_position=" + ad_position + "&player_version=" + mobo_version + "&phone_name="
				+ encode(phone_name) + "&imei=" + encode(imei);
	}

	/**
	 * Null becomes an empty value, and text is form-encoded, e.g. "a b" gives "a+b".
	 */
	static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public void setJSONDownloadParseListener(JSONDownloadParseListener listener) {
		mJSONDownloadParseListener = listener;
	}

	protected void sendMessage(int what, int arg1, int arg2, Object obj) {
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
	}

	protected String getString(InputStream is, String encoding) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Reads until read returns -1 at end of stream.
		while ((len = is.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
		// Decodes the whole body at once, so multi-byte characters split across buffers stay
		// intact.
		return new String(out.toByteArray(), encoding);
	}
}
