/*
 * Checks PlayListManager's M3U editing on a real file. Adding writes the missing #EXTM3U header
 * above existing entries. Adding rejects a path already listed in any letter case, as well as
 * non-media files. Removal matches only the exact path.
 */
package com.talrolio.android.nil.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.talrolio.android.nil.TestMedia;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayListManagerTest {

	@Test
	public void addPutsTheHeaderOnTopSkipsDuplicatesOfAnyCaseAndNonMediaAndRemovalMatchesExactly() throws Exception {
		File dir = Environment.getExternalStorageDirectory();
		File a = TestMedia.mp4(new File(dir, "Movies/a.mp4"), 1000);
		File b = TestMedia.mp4(new File(dir, "Movies/b.mp4"), 1000);
		File upper = TestMedia.mp4(new File(dir, "Movies/B.mp4"), 1000);
		File notes = TestMedia.text(new File(dir, "Movies/notes.txt"), "not media");
		// a list written without its header
		String list = TestMedia.text(new File(dir, "list.m3u"), a + "\n").getPath();

		// b is new, so it is appended, and the header is written above the existing line for a.
		assertTrue(PlayListManager.addFile2M3U(b.getPath(), list));
		assertFalse(PlayListManager.addFile2M3U(a.getPath(), list));
		// B.mp4 exists as its own file but is refused as a duplicate of b.mp4, because the
		// comparison ignores case.
		assertFalse(PlayListManager.addFile2M3U(upper.getPath(), list));
		assertFalse(PlayListManager.addFile2M3U(notes.getPath(), list));
		// Every line, including the header, ends with CRLF after the rewrite, although the list
		// was written with LF.
		assertEquals("#EXTM3U\r\n" + a + "\r\n" + b + "\r\n", new String(Files.readAllBytes(new File(list).toPath())));

		// The upper-case path removes nothing, because removal uses the exact string.
		PlayListManager.delFromM3U(upper.getPath(), list);
		assertEquals(Arrays.asList(a.getPath(), b.getPath()), PlayListManager.openM3U(list));
		PlayListManager.delFromM3U(a.getPath(), list);
		assertEquals(Arrays.asList(b.getPath()), PlayListManager.openM3U(list));
	}
}
