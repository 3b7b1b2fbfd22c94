package com.talrolio.android.nil.noplug;

import com.talrolio.android.nil.lib.SubtitleLib;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The older player's text subtitle: an SRT file read into timed lines. Finding the subtitle files
 * beside a video, and which names match, is the current SubtitleLib's.
 */
public class Subtitle extends SubtitleLib {

	static final Pattern TIME = Pattern.compile(
			"(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

	ArrayList<long[]> times = new ArrayList<long[]>();
	ArrayList<String> texts = new ArrayList<String>();

	/** Loads the first subtitle beside the video that reads. */
	@Override
	public boolean loadSubTitleByVideo(String videoPath) {
		if (super.loadSubTitleByVideo(videoPath)) {
			for (String path : subtitlePathList) {
				if (loadSubTitle(path)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Reads an SRT file; the lines of one entry are joined with "<br>". False if it has none. */
	public boolean loadSubTitle(String path) {
		if (path == null || !path.toLowerCase().endsWith("srt")) {
			return false;
		}
		ArrayList<long[]> newTimes = new ArrayList<long[]>();
		ArrayList<String> newTexts = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			long[] time = null;
			StringBuilder text = new StringBuilder();
			String line;
			while (true) {
				line = reader.readLine();
				Matcher m = line == null ? null : TIME.matcher(line);
				boolean isTime = m != null && m.find();
				if (time != null && (line == null || isTime || line.trim().length() == 0)) {
					newTimes.add(time);
					newTexts.add(text.toString());
					time = null;
				}
				if (line == null) {
					break;
				}
				if (isTime) {
					time = new long[] { ms(m, 1), ms(m, 5) };
					text = new StringBuilder();
				} else if (time != null) {
					text.append(text.length() > 0 ? "<br>" : "").append(line.replace("\uFEFF", ""));
				}
			}
			reader.close();
		} catch (Exception e) {
			return false;
		}
		if (newTimes.isEmpty()) {
			return false;
		}
		times = newTimes;
		texts = newTexts;
		subtitlePath = path;
		return true;
	}

	static long ms(Matcher m, int group) {
		return Long.parseLong(m.group(group)) * 3600000 + Long.parseLong(m.group(group + 1)) * 60000
				+ Long.parseLong(m.group(group + 2)) * 1000 + Long.parseLong(m.group(group + 3));
	}

	/** The text shown at the time, null when none. */
	public String getSubtitleText(long ms) {
		for (int i = 0; i < times.size(); i++) {
			if (times.get(i)[0] <= ms && ms <= times.get(i)[1]) {
				return texts.get(i);
			}
		}
		return null;
	}
}
