/*
 * Helpers that take the app through starts against StatsBackend for the ad and statistics tests.
 * newDevice empties StatsBackend's ads and media and resets the float-ad singletons. start
 * launches the app, waits for a given condition on the splash, then backs out to the main screen.
 * registered chains the two into a first start that ends once a registration time is stored. ad
 * and picture fill what StatsBackend serves, so tests call them after newDevice or registered,
 * which would empty those maps again.
 */
package com.talrolio.android.nil.sec.mobo_business;

import static com.talrolio.android.nil.AppRunner.app;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.ui.activity.MainActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.StatsBackend;
import stubserver.StubServers;

/** Starts of the app against the stats and ad stand-in (StatsBackend), for the ad and statistics tests. */
public class AdStarts {

	public static final String MEDIA = "https://api.player-stats.example:9003/media/";

	/** An ad valid from 2000 to 2037 everywhere, with the given fields. */
	public static Map<String, Object> ad(int id, Object... fields) {
		Map<String, Object> ad = new LinkedHashMap<>();
		ad.put("id", id);
		ad.put("media_tpye", "image");
		ad.put("valid_time_start", "2000-01-01 00:00:00");
		ad.put("valid_time_end", "2037-01-01 00:00:00");
		// fields are read as key, value pairs and put after the defaults, so a pair such as
		// "valid_time_end" replaces its default; an odd count throws
		// ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException.
		for (int i = 0; i < fields.length; i += 2) {
			ad.put((String) fields[i], fields[i + 1]);
		}
		return ad;
	}

	/** A small PNG picture, served by the stand-in under MEDIA + name. */
	public static byte[] picture(String name) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		// toByteArray gives a new copy on each call, so the returned array is a different instance
		// from the one StatsBackend keeps.
		StatsBackend.media.put(name, png.toByteArray());
		return png.toByteArray();
	}

	/** The app's ad and statistics records. */
	public static LocalDataLib local() {
		return LocalDataLib.getInstance(app());
	}

	/** A new device: the stand-in knows no device and has no ads; the app shows every float ad. */
	public static void newDevice() {
		StubServers.start();
		StatsBackend.reset();
		StatsBackend.ads.clear();
		StatsBackend.media.clear();
		FloatAdLib.getInstance(app()).release();
		FloatJsAdLib.getInstance(app()).release();
		// Cleared so that a float ad closed in an earlier test doesn't keep the next main screen
		// from showing one.
		MainActivity.hasFloatAdClosed = false;
	}

	/** Launches the app, skips the splash when the condition holds, and returns the main screen. */
	public static MainActivity start(java.util.concurrent.Callable<Boolean> splashDone) throws Exception {
		android.app.Activity splash = AppRunner.launch().get();
		// Fails the test if the condition doesn't hold within 8000 ms; back is sent to the splash
		// only after that.
		assertTrue(AppRunner.waitFor(splashDone, 8000));
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return AppRunner.mainScreen();
	}

	/** A new device's first start, until it is registered, then the user leaves. */
	public static void registered() throws Exception {
		newDevice();
		AppRunner.exit(start(() -> local().getLastRegisterTime() > 0));
	}
}
