/*
 * Stand-in for the native subtitle decoder. It reads text subtitle files (SRT, ASS/SSA, SMI, LRC;
 * UTF-8/UTF-16 with a BOM, else UTF-8 or GBK) into timed cues, kept per bean index (see
 * SoftDecodeSAManager). Streams inside a video file and picture subtitles are not decoded.
 * Times are in ms.
 */
package com.talrolio.moboplayer.android.nil.codec;

import android.graphics.Bitmap;

import com.talrolio.android.nil.subtitle.LrcParseLib;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubtitleJni {

	static final int SUBTITLE_TEXT = 0x02;
	static final SubtitleJni instance = new SubtitleJni();
	static final Pattern SRT_TIME = Pattern
			.compile("(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");
	static final Pattern SMI_SYNC = Pattern.compile("<sync[^>]*start\\s*=\\s*\"?(\\d+)[^>]*>", Pattern.CASE_INSENSITIVE);

	static class Cue {
		int start, end;
		String text;

		Cue(int start, int end, String text) {
			this.start = start;
			this.end = end;
			this.text = text;
		}
	}

	final HashMap<Integer, ArrayList<Cue>> opened = new HashMap<Integer, ArrayList<Cue>>();

	public static SubtitleJni getInstance() {
		return instance;
	}

	/** Number of cues in the file; -1 for an SRT whose first index is negative; 0 if none. */
	public int isSubtitleExits(String path) {
		String text = readText(path);
		if (text == null) {
			return 0;
		}
		if (path.toLowerCase().endsWith("srt")) {
			String first = text.trim().split("\\r?\\n", 2)[0].trim();
			if (first.matches("-\\d+")) {
				return -1;
			}
		}
		return parse(path, text).size();
	}

	public synchronized void openSubtitleFile(String path, int streamIndex, int beanIndex) {
		String text = readText(path);
		opened.put(beanIndex, text == null ? new ArrayList<Cue>() : parse(path, text));
	}

	/** The text of every cue shown at this time, one per line; null when none. */
	public synchronized String getSubtitleByTime(int ms, int beanIndex) {
		ArrayList<Cue> cues = opened.get(beanIndex);
		if (cues == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Cue cue : cues) {
			if (ms >= cue.start && ms < cue.end) {
				sb.append(sb.length() > 0 ? "\n" : "").append(cue.text);
			}
		}
		return sb.length() > 0 ? sb.toString() : null;
	}

	public Bitmap getImageSubtitleByTime(int ms, ByteBuffer buffer) {
		return null;
	}

	public int getSubtitleType(int index) {
		return SUBTITLE_TEXT;
	}

	/** isNext not 0: start of the next cue after ms; 0: start of the cue before the current one; -1 if none. */
	public synchronized int getNextOrPrevSubtitleStartTime(int ms, int beanIndex, int isNext) {
		ArrayList<Cue> cues = opened.get(beanIndex);
		if (cues == null) {
			return -1;
		}
		int current = -1;
		for (int i = 0; i < cues.size(); i++) {
			if (isNext != 0 && cues.get(i).start > ms) {
				return cues.get(i).start;
			}
			if (cues.get(i).start <= ms) {
				current = i;
			}
		}
		return isNext == 0 && current > 0 ? cues.get(current - 1).start : -1;
	}

	public synchronized void closeSubtitle(int beanIndex) {
		opened.remove(beanIndex);
	}

	public void closeSubtitle2(int index) {
	}

	static String readText(String path) {
		try {
			byte[] bytes = Files.readAllBytes(new File(path).toPath());
			if (bytes.length >= 3 && (bytes[0] & 0xff) == 0xEF && (bytes[1] & 0xff) == 0xBB && (bytes[2] & 0xff) == 0xBF) {
				return new String(bytes, 3, bytes.length - 3, "UTF-8");
			}
			if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xFE) {
				return new String(bytes, 2, bytes.length - 2, "UTF-16LE");
			}
			if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xFE && (bytes[1] & 0xff) == 0xFF) {
				return new String(bytes, 2, bytes.length - 2, "UTF-16BE");
			}
			try {
				return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
						.decode(ByteBuffer.wrap(bytes)).toString();
			} catch (CharacterCodingException e) {
				return new String(bytes, "GBK");
			}
		} catch (Exception e) {
			return null;
		}
	}

	static ArrayList<Cue> parse(String path, String text) {
		String lower = path.toLowerCase();
		ArrayList<Cue> cues = new ArrayList<Cue>();
		text = text.replace("\r\n", "\n").replace('\r', '\n');
		if (lower.endsWith(".ass") || lower.endsWith(".ssa")) {
			parseAss(text, cues);
		} else if (lower.endsWith(".smi")) {
			parseSmi(text, cues);
		} else if (lower.endsWith(".lrc")) {
			for (LrcParseLib.SubtitleItem item : new LrcParseLib().parseByContent(text)) {
				String line = item.content.trim();
				if (line.length() > 0) {
					cues.add(new Cue((int) item.beginTime, item.endTime > 0 ? (int) item.endTime : Integer.MAX_VALUE, line));
				}
			}
		} else {
			parseSrt(text, cues);
		}
		return cues;
	}

	static void parseSrt(String text, ArrayList<Cue> cues) {
		for (String block : text.split("\n\\s*\n")) {
			Matcher m = SRT_TIME.matcher(block);
			if (m.find()) {
				String body = block.substring(m.end()).trim().replaceAll("<[^>]*>", "");
				if (body.length() > 0) {
					cues.add(new Cue(ms(m, 1), ms(m, 5), body));
				}
			}
		}
	}

	static int ms(Matcher m, int g) {
		String frac = (m.group(g + 3) + "00").substring(0, 3);
		return ((Integer.parseInt(m.group(g)) * 60 + Integer.parseInt(m.group(g + 1))) * 60
				+ Integer.parseInt(m.group(g + 2))) * 1000 + Integer.parseInt(frac);
	}

	static void parseAss(String text, ArrayList<Cue> cues) {
		int startField = 1, endField = 2, textField = 9;
		boolean events = false;
		for (String line : text.split("\n")) {
			String trimmed = line.trim();
			if (trimmed.startsWith("[")) {
				events = trimmed.equalsIgnoreCase("[Events]");
			} else if (events && trimmed.startsWith("Format:")) {
				String[] names = trimmed.substring(7).split(",");
				for (int i = 0; i < names.length; i++) {
					String name = names[i].trim();
					if (name.equalsIgnoreCase("Start")) {
						startField = i;
					} else if (name.equalsIgnoreCase("End")) {
						endField = i;
					} else if (name.equalsIgnoreCase("Text")) {
						textField = i;
					}
				}
			} else if (events && trimmed.startsWith("Dialogue:")) {
				String[] fields = trimmed.substring(9).split(",", textField + 1);
				if (fields.length > textField) {
					String body = fields[textField].replaceAll("\\{[^}]*\\}", "").replace("\\N", "\n").replace("\\n", "\n")
							.replace("\\h", " ").trim();
					if (body.length() > 0) {
						cues.add(new Cue(assTime(fields[startField]), assTime(fields[endField]), body));
					}
				}
			}
		}
	}

	/** "h:mm:ss.cc" to ms. */
	static int assTime(String time) {
		String[] parts = time.trim().split("[:.]");
		if (parts.length < 4) {
			return 0;
		}
		return ((Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 60 + Integer.parseInt(parts[2])) * 1000
				+ Integer.parseInt((parts[3] + "00").substring(0, 3));
	}

	static void parseSmi(String text, ArrayList<Cue> cues) {
		Matcher m = SMI_SYNC.matcher(text);
		int start = -1, bodyFrom = 0;
		while (true) {
			boolean found = m.find();
			if (start >= 0) {
				String body = text.substring(bodyFrom, found ? m.start() : text.length()).replaceAll("(?i)<br\\s*/?>", "\n")
						.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
				if (body.length() > 0) {
					cues.add(new Cue(start, found ? Integer.parseInt(m.group(1)) : Integer.MAX_VALUE, body));
				}
			}
			if (!found) {
				break;
			}
			start = Integer.parseInt(m.group(1));
			bodyFrom = m.end();
		}
	}
}
