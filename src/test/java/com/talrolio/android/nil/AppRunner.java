package com.talrolio.android.nil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;

import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.ui.activity.MainActivity;
import com.talrolio.moboplayer_release.R;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServers;

/**
 * Starts the app as Android does (the manifest's Application is already created by Robolectric,
 * then its launcher activity) with the replacement servers up, and follows the activities it starts.
 */
public class AppRunner {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Creates, starts and resumes the manifest's launcher activity. */
	public static ActivityController<? extends Activity> launch() throws Exception {
		StubServers.start();
		bindServices();
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return start(intent);
	}

	/** Launches the app and skips the splash with the back key: the main screen, as the user sees it. */
	public static MainActivity startMain() throws Exception {
		Activity splash = launch().get();
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return startNext(MainActivity.class);
	}

	/** Starts the main screen (see startMain) and selects the tab of a menu code ("network", "live"...). */
	public static MainActivity startOnTab(String code) throws Exception {
		MainActivity main = startMain();
		((TabLayout) main.findViewById(R.id.main_bottom_tabs)).getTabAt(MainActivity.getTabCodes(main).indexOf(code)).select();
		return main;
	}

	/** Shows the activity the app started last, which must be of the given class. */
	public static <T extends Activity> T startNext(Class<T> type) throws Exception {
		Intent intent = waitForStartedActivity(2000);
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getName() + " to start, got " + intent);
		}
		T activity = type.cast(start(intent).get());
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Lets bindService reach the app's bound service as Android does: Robolectric creates none by
	 * itself, so this creates it and hands its binder to the binding.
	 */
	public static void bindServices() {
		AudioPlayerService service = Robolectric.setupService(AudioPlayerService.class);
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), AudioPlayerService.class), service.onBind(null));
	}

	/** Builds and shows the activity an intent names, as Android would on startActivity. */
	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Runs the main looper, letting background work finish, until the app starts an activity. */
	public static Intent waitForStartedActivity(long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(app()).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** Runs the main looper, letting background work finish, until the condition holds. */
	public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return false;
	}
}
