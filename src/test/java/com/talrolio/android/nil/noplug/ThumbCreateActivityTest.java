/*
 * Runs the storage scan activity over two videos in different folders and one text file. It waits
 * for the activity to finish itself and checks its result, its count text and the media library it
 * fills.
 */
package com.talrolio.android.nil.noplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.TextView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.TestMedia;
import com.talrolio.android.nil.noplug.library.MediaLibrary;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class ThumbCreateActivityTest {

	@Test
	public void scansTheStorageForMediaAndReturnsWhenDone() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		File a = TestMedia.mp4(new File(storage, "Movies/a.mp4"), 3000);
		File b = TestMedia.mp4(new File(storage, "DCIM/Camera/b.mp4"), 4000);
		// The scan should skip a non-video file, so the expected count stays at 2.
		TestMedia.text(new File(storage, "Documents/c.txt"), "not a video");
		// The scan takes folders of one storage changed at the same moment for one folder seen twice.
		b.getParentFile().setLastModified(a.getParentFile().lastModified() - 60000);
		// What the device's media reader reads from b.
		ShadowMediaMetadataRetriever.addMetadata(b.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");

		Activity scan = AppRunner.start(new Intent(AppRunner.app(), ThumbCreateActivity.class)).get();
		// The scan finishes itself when done; the wait keeps draining the looper for up to 10
		// seconds.
		assertTrue(AppRunner.waitFor(scan::isFinishing, 10000));
		assertTrue(shadowOf(scan).getResultIntent().getBooleanExtra("is_scan_finish", false));
		// The count text is the addfile_count string followed directly by the number of videos
		// found.
		assertEquals(scan.getString(R.string.addfile_count) + 2, ((TextView) scan.findViewById(R.id.tvadd)).getText().toString());
		assertEquals(new TreeSet<String>(Arrays.asList(a.getPath(), b.getPath())),
				new TreeSet<String>(MediaLibrary.mediaHashMap.keySet()));
		// b's duration comes from the metadata registered above, not from the file's own header.
		assertEquals(4000, MediaLibrary.mediaHashMap.get(b.getPath()).videoFullTime);
	}
}
