/*
 * Runs as a single test, used as a command. It optionally copies the -Dmedia folder onto the
 * device storage, launches the app, then shows the first activity the launcher starts within 10
 * seconds. After letting it run for 3 seconds, it prints the visible texts and renders the window
 * to a PNG.
 */
package com.talrolio.android.nil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the app as a user does, with the replacement servers up, and
 * the files of -Dmedia=DIR placed on the device storage; prints the texts on the main screen and
 * writes its picture to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String media = System.getProperty("media");
		if (media != null && !media.isEmpty()) {
			copy(new File(media), Environment.getExternalStorageDirectory());
		}
		AppRunner.launch();
		// The launcher is expected to start the next screen itself; if nothing starts within 10
		// seconds, next is null and start() throws.
		Intent next = AppRunner.waitForStartedActivity(10000);
		Activity main = AppRunner.start(next).get();
		// The condition is never true, so this is a 3-second wait that keeps draining the main
		// looper for loading work.
		AppRunner.waitFor(() -> false, 3000);
		View root = main.getWindow().getDecorView();
		System.out.println("Screen: " + main.getClass().getName());
		printTexts(root);
		// Bitmap.createBitmap throws IllegalArgumentException if the decor view has not been laid
		// out and has zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and the target folder must
		// already exist there.
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
	}

	/**
	 * Walks the tree depth first; an invisible view hides its whole subtree, including visible
	 * children.
	 */
	static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	static void copy(File from, File to) throws Exception {
		if (from.isDirectory()) {
			// A folder is recreated under its own name, so -Dmedia=/x/Movies ends up as Movies on
			// the storage, not as its contents at the root.
			File folder = new File(to, from.getName());
			folder.mkdirs();
			for (File child : from.listFiles()) {
				copy(child, folder);
			}
			return;
		}
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(new File(to, from.getName()))) {
			byte[] buffer = new byte[65536];
			// Copies in 64 KiB chunks until read returns -1 at end of file.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		}
	}
}
