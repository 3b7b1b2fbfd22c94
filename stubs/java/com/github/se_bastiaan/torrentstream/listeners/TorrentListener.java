/*
 * Stand-in for the torrent streaming library's listener (not served; see com.talrolio.bt.BTManager).
 * Events come on the main thread.
 */
package com.github.se_bastiaan.torrentstream.listeners;

import com.github.se_bastiaan.torrentstream.StreamStatus;
import com.github.se_bastiaan.torrentstream.Torrent;

public interface TorrentListener {

	void onStreamPrepared(Torrent torrent);

	void onStreamStarted(Torrent torrent);

	/** A null torrent: the source could not be read at all. */
	void onStreamError(Torrent torrent, String url, Exception e);

	void onStreamReady(Torrent torrent);

	void onStreamProgress(Torrent torrent, StreamStatus status);

	void onStreamStopped();

	void onDownloadFinished(Torrent torrent);

	void onStreamPaused(Torrent torrent);

	void onSavedData(Torrent torrent, byte[] data);
}
