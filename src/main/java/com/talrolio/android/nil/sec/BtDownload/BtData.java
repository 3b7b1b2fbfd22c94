/*
 * Serializable state of one download, passed inside intents between BtDownloadActivity, its row
 * menu and BtDownloadService. Its public fields are read and written directly.
 */
package com.talrolio.android.nil.sec.BtDownload;

import java.io.Serializable;

/**
 * One BT download task, keyed by its source (magnet link or torrent URL). downloadStatus: 1/2
 * parsing, 3 downloading, 4 paused, 5 stopped, 6 finished, 7 error, 8 parse failed.
 */
public class BtData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String sourceUrl;
    public int downloadStatus;
    /**
     * The display strings start at zero values, so a row shows sizes and speed before the first
     * progress report.
     */
    public String speed = "0b";
    public long finishedSize;
    public long fileSize;
    /** Percent done, 0..100. */
    public long progress;
    public String finishedSizeText = "0B";
    public String fileSizeText = "0B";
    public String savePath;
    public String downloadInfoSavePath;
    public String fileName;
    public int id;
    /**
     * BtDownloadActivity copies this from the menu's returned task onto the stored task before
     * sending the command.
     */
    public boolean deleteWithFile;

    /** The torrent's metadata is known once the download has started and set its save path. */
    public boolean hasPrepared() {
        return savePath != null;
    }
}
