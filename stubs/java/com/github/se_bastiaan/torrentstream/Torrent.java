/*
 * Stand-in for the torrent streaming library's torrent (not served; see com.talrolio.bt.BTManager):
 * one download. Its "pieces" are read from the local media file that the .torrent stand-in names
 * and written, chunk by chunk, into the save location (a folder named after the torrent).
 */
package com.github.se_bastiaan.torrentstream;

import com.talrolio.bt.BTManager;

import java.io.EOFException;
import java.io.File;
import java.io.RandomAccessFile;

public class Torrent {

	static final int CHUNK_SIZE = 256 * 1024;
	static final long CHUNK_PAUSE_MS = 20;

	private final BTManager manager;
	private final String sourceUrl;
	private final File saveLocation;
	private final File mediaFile;
	private final File targetFile;
	private final long totalSize;
	private volatile long finishedSize;
	private volatile boolean running;
	private volatile boolean reportPause;
	private Thread worker;

	/**
	 * Unlike the library's Torrent, which wraps a libtorrent handle and fetches pieces from peers,
	 * this copies a local file. It resumes from the smallest of alreadyDownloaded and the bytes on
	 * disk, capped at the file size.
	 */
	public Torrent(BTManager manager, String sourceUrl, File saveLocation, File mediaFile, long alreadyDownloaded) {
		this.manager = manager;
		this.sourceUrl = sourceUrl;
		this.saveLocation = saveLocation;
		this.mediaFile = mediaFile;
		this.targetFile = new File(saveLocation, mediaFile.getName());
		this.totalSize = mediaFile.length();
		long onDisk = targetFile.exists() ? targetFile.length() : 0;
		this.finishedSize = Math.max(0, Math.min(Math.min(alreadyDownloaded, onDisk), totalSize));
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public File getSaveLocation() {
		return saveLocation;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public long getFinishedSize() {
		return finishedSize;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isFinished() {
		return finishedSize >= totalSize;
	}

	/** Starts (or resumes) copying; the listener hears onStreamStarted first. */
	public synchronized void startDownload() {
		if (running) {
			return;
		}
		if (isFinished()) {
			manager.postStarted(this);
			manager.postFinished(this);
			return;
		}
		waitForWorker();
		running = true;
		manager.postStarted(this);
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				copy();
			}
		}, "torrent " + saveLocation.getName());
		worker.start();
	}

	/** Stops copying; the worker ends after the chunk it is writing (and reports a pause if asked). */
	public void halt(boolean reportPause) {
		this.reportPause = reportPause;
		running = false;
	}

	/** Waits for the copying thread to end after halt(). */
	public void waitForWorker() {
		Thread t = worker;
		if (t != null && t != Thread.currentThread()) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void copy() {
		RandomAccessFile in = null;
		RandomAccessFile out = null;
		try {
			saveLocation.mkdirs();
			in = new RandomAccessFile(mediaFile, "r");
			out = new RandomAccessFile(targetFile, "rw");
			out.setLength(finishedSize);
			in.seek(finishedSize);
			out.seek(finishedSize);
			byte[] buffer = new byte[CHUNK_SIZE];
			while (running && finishedSize < totalSize) {
				long start = System.nanoTime();
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, totalSize - finishedSize));
				if (n < 0) {
					throw new EOFException(mediaFile.getPath());
				}
				out.write(buffer, 0, n);
				finishedSize += n;
				Thread.sleep(CHUNK_PAUSE_MS);
				long nanos = Math.max(1, System.nanoTime() - start);
				// The speed covers the local copy plus the 20 ms pause, so a full 262144-byte
				// chunk taking 25 ms reports about 10485760 bytes per second.
				manager.postProgress(this, new StreamStatus((int) (n * 1000000000L / nanos)));
			}
			if (finishedSize >= totalSize) {
				running = false;
				manager.postFinished(this);
			} else if (reportPause) {
				manager.postPaused(this);
			}
		} catch (Exception e) {
			running = false;
			manager.postError(this, e);
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}
}
