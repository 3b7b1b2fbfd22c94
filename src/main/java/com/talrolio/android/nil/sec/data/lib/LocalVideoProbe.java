/*
 * Fills a DataVideo with media details by asking a MoboVideoView to scan the video file, which
 * returns newline-separated text. The last line carries overall info whose third semicolon field
 * is the duration in milliseconds. Each earlier line is routed by its first letter: a "v" line
 * gives resolution, HD flag, bitrate and codec, "a" lines add audio tracks, and "s" lines add
 * subtitles. Nothing is filled in when the view is null or the scan yields no text.
 */
package com.talrolio.android.nil.sec.data.lib;

import android.util.Log;

import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;

public class LocalVideoProbe {

	MoboVideoView mMoboVideoView;

	public LocalVideoProbe(MoboVideoView mMoboVideoView) {
		this.mMoboVideoView = mMoboVideoView;
	}

	public void probe(DataVideo video) {
		if (mMoboVideoView != null) {
			String infos = null;
			Log.e("", "probe" + video.filefullpath);
			try{
				// An Error thrown by the scan is swallowed, leaving infos null so the video is
				// left unchanged.
				infos = mMoboVideoView.scanMediaFile(video.filefullpath, null, 0, 0, 0, 0);
			}catch(Error e){
				
			}
			Log.e("", "probe" + video.filefullpath + " ...............");
			if (video != null && video.filefullpath != null && infos != null
					&& !infos.equals("")) {
				String[] videoinfos = infos.split("\n");
				if (videoinfos != null) {
					// the last line holds the overall info; field 2 is the duration in ms
					String lastline = videoinfos[videoinfos.length - 1];
					String[] lastlineinfos = lastline.split(";");

					// Only index 2 is used, so the duration is set only when the last line has at
					// least three fields; "x;y;125000" gives videoFullTime 125 and
					// videoFullTimeOnMS 125000.
					for (int i = 0; i < lastlineinfos.length; i++) {

						if (i == 2 && lastlineinfos[2] != null
								&& !lastlineinfos[2].equals("")) {
							video.videoFullTime = GlobalUtils
									.parseLong(lastlineinfos[2]) / 1000;
							video.videoFullTimeOnMS = GlobalUtils
									.parseLong(lastlineinfos[2]);
						}
					}

					int aindex = 0;
					int sindex = 0;
					// Stops before the last line, which was already read as the overall info
					// above.
					for (int i = 0; i < videoinfos.length - 1; i++) {
						String eachLine = videoinfos[i];
						if (eachLine.startsWith("v")) {
							readVinfo(eachLine, video);
						} else if (eachLine.startsWith("a")) {
							readAinfo(eachLine, video, aindex);
							aindex++;
						} else if (eachLine.startsWith("s")) {
							readInnerSubtitle(eachLine, video, sindex);
							sindex++;
						}

					}

				}
			}
		}

	}

	private void readInnerSubtitle(String eachLine, DataVideo video, int sindex) {
		if (eachLine == null || "".equals(eachLine)) {
			return;
		}
		MediaLibrary.MediaItem.Subtitle st = new MediaLibrary.MediaItem.Subtitle();
		String[] infos = eachLine.split(";");
		if (infos != null && infos.length == 4) {
			st.name = infos[1];
			st.lanuage = infos[2];
			st.sCodec = "" + infos[3];
			// The index counts every "s" line, including malformed ones, so if the first such line
			// lacks four fields, no subtitle gets selected.
			if (sindex == 0) {
				st.isSelected = true;
			}
			video.addSubtitle(st);
		}
	}

	private void readAinfo(String eachLine, DataVideo video, int aIndex) {
		if (eachLine != null) {
			MediaLibrary.MediaItem.AudioInfo ai = new MediaLibrary.MediaItem.AudioInfo();
			String[] infos = eachLine.split(";");
			// An audio line is used only with exactly six fields; the sixth field is not read.
			if (infos != null && infos.length == 6) {
				ai.title = infos[1];
				ai.lanuage = infos[2];
				ai.sampleRate = "" + infos[3];
				ai.soundTrack = "" + infos[4];
				video.addAudioTrack(ai);
			}
		}
	}

	private void readVinfo(String eachLine, DataVideo video) {
		if (eachLine != null) {
			String[] infos = eachLine.split(";");
			// A video line needs exactly five fields; "v;854;480;2000;h264" gives resolution
			// "854x480" and HD true, since the third field, 480, reaches the 480 threshold.
			if (infos != null && infos.length == 5) {
				video.resolution = infos[1] + "x" + infos[2];
				if (infos[2] != null && GlobalUtils.parseInt(infos[2]) >= 480) {
					video.setHd(true);
				} else {
					video.setHd(false);
				}
				video.maxBitrate = "" + infos[3];
				video.setCodecName(infos[4]);
			}
		}
	}

}
