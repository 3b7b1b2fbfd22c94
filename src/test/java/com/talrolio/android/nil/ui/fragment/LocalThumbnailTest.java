/*
 * Tests that the rows of an opened folder get thumbnails: a file is written at
 * MediaLibrary.getThumbPath and the picture reaches the row's image view. After the
 * create-thumbnail setting is turned off, a row bound again gets no picture.
 */
package com.talrolio.android.nil.ui.fragment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.moboplayer_release.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalThumbnailTest {

	@Test
	public void eachVideoRowGetsAThumbnailFileAndPictureWhileTheSettingIsOn() throws Exception {
		File a = LocalTab.video("Movies/a.mp4", 5000);
		LocalTab.video("Movies/b.mp4", 5000);
		LocalTab tab = LocalTab.open();
		tab.tap("Movies");
		// LocalTab.row binds a fresh view, so the thumbnail arriving later is loaded into this
		// view.
		ImageView thumbnail = (ImageView) tab.row(tab.indexOf("a")).findViewById(R.id.adp_lvl_thumbnail);
		assertTrue(AppRunner.waitFor(() -> picture(thumbnail) != null, 5000));
		assertTrue(new File(MediaLibrary.getThumbPath(a.getPath())).isFile());

		LocalDataManager.getInstance(tab.main).getSetting().setCreate_thumbnail(false);
		// Bound only after the setting was changed, so this binding sees the setting off.
		ImageView none = (ImageView) tab.row(tab.indexOf("b")).findViewById(R.id.adp_lvl_thumbnail);
		// Lets 500 ms pass so a picture loading in the background would have had time to arrive.
		AppRunner.waitFor(() -> false, 500);
		assertNull(picture(none));
	}

	static Bitmap picture(ImageView view) {
		// Null when no drawable is set; any other drawable is assumed to be a BitmapDrawable.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}
}
