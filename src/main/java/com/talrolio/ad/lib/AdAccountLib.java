/*
 * Sends one tracking report on its own thread. run builds a form body from the inherited device
 * params plus the ad's id, name and event type. It then either posts that body to data.url or
 * appends it to the address as a query. The response code is read only to complete the exchange.
 * Errors are printed and dropped, and nothing reaches the listener.
 */
package com.talrolio.ad.lib;

import android.content.Context;

import com.talrolio.ad.data.AccountDataLib;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Tells one tracking address of a display or click, by post (1) or get (2). */
public class AdAccountLib extends AdHttpLib {

	AccountDataLib data;

	public AdAccountLib(Context con, int position, int version, int httpMethod, AccountDataLib data) {
		super(con, position, version, httpMethod);
		this.data = data;
	}

	@Override
	public void run() {
		// An absent report or an empty address ends the thread without a request.
		if (data == null || data.url == null || "".equals(data.url)) {
			return;
		}
		String body = params + "&ad_id=" + encode(data.adId) + "&ad_name=" + encode(data.adName) + "&type=" + data.type;
		try {
			HttpURLConnection conn;
			// Only 1 posts; every other http_type value sends a get with the body in the address.
			if (http_type == 1) {
				conn = (HttpURLConnection) new URL(data.url).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			} else {
				// Joins with & when the address already has a query, e.g. "x?a=1" becomes
				// "x?a=1&ad_position=...".
				conn = (HttpURLConnection) new URL(data.url + (data.url.contains("?") ? "&" : "?") + body).openConnection();
			}
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.getResponseCode();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
