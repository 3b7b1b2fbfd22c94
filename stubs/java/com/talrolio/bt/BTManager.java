/*
 * Stand-in for the app's torrent engine (native, not in the first commit) and, with the classes in
 * com.github.se_bastiaan.torrentstream, for the torrent streaming library it wraps (not served).
 * No peers or trackers: a "torrent" is a local .torrent stand-in, a properties text file
 *     name=<folder the download is saved in>
 *     file=<path or file: URL of the media file its pieces come from (relative: beside the .torrent)>
 * named by the source URL (a path, file: or http: URL), or by the "xs" parameter of a magnet link.
 * Downloading copies that media file in chunks into <save dir>/<name>/. Listener events come on
 * the main thread in the order of the real engine: prepared, started, progress..., ready and
 * finished; paused or stopped when asked; an error with a null torrent when the source can't be read.
 */
package com.talrolio.bt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.se_bastiaan.torrentstream.StreamStatus;
import com.github.se_bastiaan.torrentstream.Torrent;
import com.github.se_bastiaan.torrentstream.listeners.TorrentListener;
import com.github.se_bastiaan.torrentstream.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BTManager {

	private static BTManager instance;

	private final Map<String, Torrent> tasks = new LinkedHashMap<String, Torrent>();
	private final Set<String> parsing = new HashSet<String>();
	private volatile TorrentListener listener;

	public static synchronized BTManager getInstance(Context context) {
		if (instance == null) {
			instance = new BTManager();
		}
		return instance;
	}

	public void setTorrentListener(TorrentListener listener) {
		this.listener = listener;
	}

	public synchronized boolean isDownloadTaskCreated(String url) {
		return tasks.containsKey(url) || parsing.contains(url);
	}

	/** Reads the source on a worker thread, then reports onStreamPrepared (or onStreamError). */
	public void createDownloadTask(final String url, final String saveDir, final long alreadyDownloaded) {
		synchronized (this) {
			if (isDownloadTaskCreated(url)) {
				return;
			}
			parsing.add(url);
		}
		new Thread(() -> {
			try {
				Torrent torrent = open(url, saveDir, alreadyDownloaded);
				synchronized (BTManager.this) {
					parsing.remove(url);
					tasks.put(url, torrent);
				}
				post(l -> l.onStreamPrepared(torrent));
			} catch (Exception e) {
				synchronized (BTManager.this) {
					parsing.remove(url);
				}
				post(l -> l.onStreamError(null, url, e));
			}
		}, "torrent parse").start();
	}

	public synchronized int getRunningCount() {
		int count = 0;
		for (Torrent torrent : tasks.values()) {
			if (torrent.isRunning()) {
				count++;
			}
		}
		return count;
	}

	public void resumeDownloadTask(String url) {
		Torrent torrent = get(url);
		if (torrent != null) {
			torrent.startDownload();
		}
	}

	public void pauseDownloadTask(String url) {
		Torrent torrent = get(url);
		if (torrent != null && torrent.isRunning()) {
			torrent.halt(true);
		}
	}

	public void pauseAll() {
		for (Torrent torrent : all()) {
			if (torrent.isRunning()) {
				torrent.halt(true);
			}
		}
	}

	/** Ends the task's session (the copied part stays); creating it again resumes from there. */
	public void stopDownloadTask(String url) {
		Torrent torrent = remove(url);
		if (torrent != null) {
			torrent.halt(false);
			torrent.waitForWorker();
			post(l -> l.onStreamStopped());
		}
	}

	/** False when no such task is known. */
	public boolean deleteDownloadTask(String url, boolean withFile) {
		Torrent torrent = remove(url);
		if (torrent == null) {
			return false;
		}
		torrent.halt(false);
		torrent.waitForWorker();
		if (withFile) {
			FileUtils.recursiveDelete(torrent.getSaveLocation());
		}
		return true;
	}

	public long getDownloadedSize(String url) {
		Torrent torrent = get(url);
		return torrent == null ? 0 : torrent.getFinishedSize();
	}

	public long getTotalSize(String url) {
		Torrent torrent = get(url);
		return torrent == null ? 0 : torrent.getTotalSize();
	}

	public void postStarted(Torrent torrent) {
		post(l -> l.onStreamStarted(torrent));
	}

	public void postProgress(Torrent torrent, StreamStatus status) {
		post(l -> l.onStreamProgress(torrent, status));
	}

	public void postPaused(Torrent torrent) {
		post(l -> l.onStreamPaused(torrent));
	}

	public void postFinished(Torrent torrent) {
		post(l -> {
			l.onStreamReady(torrent);
			l.onDownloadFinished(torrent);
		});
	}

	public void postError(Torrent torrent, Exception e) {
		post(l -> l.onStreamError(torrent, torrent.getSourceUrl(), e));
	}

	private interface Event {
		void fire(TorrentListener listener);
	}

	private void post(Event event) {
		new Handler(Looper.getMainLooper()).post(() -> {
			TorrentListener l = listener;
			if (l != null) {
				event.fire(l);
			}
		});
	}

	private synchronized Torrent get(String url) {
		return tasks.get(url);
	}

	private synchronized Torrent remove(String url) {
		return tasks.remove(url);
	}

	private synchronized ArrayList<Torrent> all() {
		return new ArrayList<Torrent>(tasks.values());
	}

	private Torrent open(String url, String saveDir, long alreadyDownloaded) throws IOException {
		String location = url;
		if (url.toLowerCase().startsWith("magnet:")) {
			location = null;
			for (String part : url.substring(url.indexOf('?') + 1).split("&")) {
				if (part.startsWith("xs=")) {
					location = URLDecoder.decode(part.substring(3), "UTF-8");
				}
			}
			if (location == null) {
				throw new IOException("no source in " + url);
			}
		}
		boolean isUrl = location.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*");
		Properties properties = new Properties();
		InputStream in = isUrl ? new URL(location).openStream() : new FileInputStream(location);
		try {
			properties.load(new InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
		String file = properties.getProperty("file");
		if (file == null) {
			throw new IOException("not a torrent: " + url);
		}
		File media;
		if (file.startsWith("file:")) {
			media = new File(URI.create(file));
		} else {
			media = new File(file);
			if (!media.isAbsolute() && !isUrl) {
				media = new File(new File(location).getAbsoluteFile().getParentFile(), file);
			} else if (!media.isAbsolute() && location.startsWith("file:")) {
				media = new File(new File(URI.create(location)).getParentFile(), file);
			}
		}
		if (!media.isFile()) {
			throw new FileNotFoundException(media.getPath());
		}
		String name = properties.getProperty("name");
		if (name == null || name.trim().isEmpty()) {
			name = media.getName().replaceFirst("\\.[^.]*$", "");
		}
		return new Torrent(this, url, new File(saveDir, name), media, alreadyDownloaded);
	}
}
