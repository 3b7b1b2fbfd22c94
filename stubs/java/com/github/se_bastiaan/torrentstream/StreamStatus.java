/*
 * Stand-in for the torrent streaming library's status (not served; see com.talrolio.bt.BTManager):
 * what one progress event reports.
 */
package com.github.se_bastiaan.torrentstream;

public class StreamStatus {

	/** Bytes per second over the last chunk. */
	public final int downloadSpeed;

	/**
	 * The library's status also carries progress, buffer progress and seed count; this one takes
	 * only a speed.
	 */
	public StreamStatus(int downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}
}
