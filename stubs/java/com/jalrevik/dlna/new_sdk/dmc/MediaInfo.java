/*
 * Stand-in for the DLNA SDK's media description. A local file is published on a loopback HTTP file
 * server (the JDK's, started on first use, 127.0.0.1 only), so a renderer gets a URL it can fetch.
 */
package com.jalrevik.dlna.new_sdk.dmc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;

public class MediaInfo {

	public enum MediaMIMEType {
		AUDIO, VIDEO
	}

	static HttpServer server;
	static final ArrayList<File> published = new ArrayList<File>();

	public final String url;
	public final String title;
	public final long size;
	public final MediaMIMEType mimeType;

	MediaInfo(String url, String title, long size, MediaMIMEType mimeType) {
		this.url = url;
		this.title = title;
		this.size = size;
		this.mimeType = mimeType;
	}

	public static MediaInfo createFromUrl(String url) {
		return new MediaInfo(url, url.substring(url.lastIndexOf('/') + 1), -1, MediaMIMEType.VIDEO);
	}

	public static MediaInfo createFromLocal(String path, String title, long size, MediaMIMEType mimeType) {
		int id;
		synchronized (published) {
			try {
				startServer();
			} catch (Exception e) {
				return new MediaInfo(null, title, size, mimeType);
			}
			published.add(new File(path));
			id = published.size() - 1;
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		return new MediaInfo("http://127.0.0.1:" + server.getAddress().getPort() + "/media/" + id + "/" + name, title, size, mimeType);
	}

	static void startServer() throws Exception {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/media/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				try {
					String[] parts = exchange.getRequestURI().getPath().split("/");
					File file = null;
					synchronized (published) {
						int id = Integer.parseInt(parts[2]);
						file = id < published.size() ? published.get(id) : null;
					}
					if (file == null || !file.isFile()) {
						exchange.sendResponseHeaders(404, -1);
						return;
					}
					boolean head = "HEAD".equals(exchange.getRequestMethod());
					exchange.sendResponseHeaders(200, head ? -1 : file.length());
					if (!head) {
						InputStream in = new FileInputStream(file);
						OutputStream out = exchange.getResponseBody();
						byte[] buffer = new byte[64 * 1024];
						int n;
						while ((n = in.read(buffer)) > 0) {
							out.write(buffer, 0, n);
						}
						in.close();
					}
				} catch (Exception e) {
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}
}
