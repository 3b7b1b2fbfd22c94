package com.talrolio.android.nil.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.talrolio.android.nil.TestMedia;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubtitleLibTest {

	final File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
	final SubtitleLib lib = new SubtitleLib();

	/** Opens one subtitle file and reads what shows at each time (ms), one line per time. */
	String shown(String name, String text, int... times) throws Exception {
		File file = TestMedia.text(new File(dir, name), text);
		lib.closeAllSubtitle();
		lib.openSubtitleFile(file.getPath(), 0, 0);
		StringBuilder sb = new StringBuilder();
		for (int time : times) {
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

	@Test
	public void subtitlesBesideAVideoMatchItsName() throws Exception {
		for (String name : new String[]{"Movie.mp4", "movie.srt", "Movie.en.ASS", "movie2.ssa", "movie.txt", "other.srt"}) {
			TestMedia.text(new File(dir, name), "");
		}
		assertTrue(lib.loadSubTitleByVideo(new File(dir, "Movie.mp4").getPath()));
		String[] found = new String[lib.subtitlePathList.size()];
		for (int i = 0; i < found.length; i++) {
			found[i] = new File(lib.subtitlePathList.get(i)).getName();
		}
		Arrays.sort(found);
		assertEquals("[Movie.en.ASS, movie.srt, movie2.ssa]", Arrays.toString(found));
	}
}
