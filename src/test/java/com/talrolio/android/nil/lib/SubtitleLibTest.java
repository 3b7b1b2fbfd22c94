/*
 * Checks subtitle loading: SRT repair and timing, lyric lookup after a seek back, and the search
 * for subtitle files beside a video.
 */
package com.talrolio.android.nil.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.talrolio.android.nil.TestMedia;
import com.talrolio.android.nil.subtitle.LrcParseLib;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubtitleLibTest {

	/**
	 * Both the video and its subtitle files go in the same folder, because the lookup searches
	 * beside the video.
	 */
	final File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
	final SubtitleLib lib = new SubtitleLib();

	/** Opens one subtitle file and reads what shows at each time (ms), one line per time. */
	String shown(String name, String text, int... times) throws Exception {
		File file = TestMedia.text(new File(dir, name), text);
		// Closes subtitles opened by an earlier call on the same lib, so only this file shows.
		lib.closeAllSubtitle();
		lib.openSubtitleFile(file.getPath(), 0, 0);
		StringBuilder sb = new StringBuilder();
		for (int time : times) {
			// The lib marks line breaks with <br>. Replacing them with | and closing each time
			// with ; keeps the results for all times in one comparable string.
			sb.append(lib.getTextSubtitle(time).replace("<br>", "|")).append(';');
		}
		return sb.toString();
	}

	@Test
	public void anSrtWithANegativeFirstIndexIsRepairedAndShowsByItsTimes() throws Exception {
		// An SRT whose first index is negative is repaired before it opens.
		assertEquals(";one|;two\nlines|;;", shown("a.srt", "-1\n00:00:01,000 --> 00:00:02,000\none\n\n2\n00:00:02,500 --> 00:00:04,000\n<i>two</i>\nlines\n",
				500, 1500, 3000, 4500));
	}

	/**
	 * The timeout turns a lookup that never returns into a failed test instead of a hung run.
	 */
	@Test(timeout = 10000)
	public void lyricsWithACutOffLastTagShowEachLineInTimeAlsoAfterASeekBack() {
		LrcParseLib lrc = new LrcParseLib();
		// The last tag is cut off mid-time and must not break the three complete lines.
		lrc.parseByContent("[00:01.00]one\n[00:02.00]two\n[00:03.00]three\n[00:0");
		assertNull(lrc.getSubtitleText(500));
		assertEquals("one\n", lrc.getSubtitleText(1500));
		assertEquals("two\n", lrc.getSubtitleText(2500));
		// Moves to the last line first, so the next call has to go backwards.
		lrc.getSubtitleText(3500);
		// back from the last line
		assertEquals("one\n", lrc.getSubtitleText(1500));
	}

	@Test
	public void subtitlesBesideAVideoMatchItsName() throws Exception {
		// By the assertion below, matching ignores case in the name and extension and accepts
		// extra text after the name, as in Movie.en.ASS and movie2.ssa. It rejects .txt and
		// differently named files.
		for (String name : new String[]{"Movie.mp4", "movie.srt", "Movie.en.ASS", "movie2.ssa", "movie.txt", "other.srt"}) {
			TestMedia.text(new File(dir, name), "");
		}
		assertTrue(lib.loadSubTitleByVideo(new File(dir, "Movie.mp4").getPath()));
		String[] found = new String[lib.subtitlePathList.size()];
		for (int i = 0; i < found.length; i++) {
			found[i] = new File(lib.subtitlePathList.get(i)).getName();
		}
		// Sorting makes the check independent of scan order; String order puts upper-case letters
		// first.
		Arrays.sort(found);
		assertEquals("[Movie.en.ASS, movie.srt, movie2.ssa]", Arrays.toString(found));
	}
}
