/*
 * Boots the app under Robolectric with the stub servers running and its static data managers
 * reset, so each launch behaves like a fresh process on mounted storage. It then drives each
 * activity's lifecycle by hand. start() builds every activity and records its controller in the
 * shared map, which lets startNextOver and finished pause, stop, restart and destroy the right
 * instances later. waitForStartedActivity and waitFor alternate between draining the main looper
 * and sleeping, so background threads can post their work. Call launch or startMain first, then
 * startNext for each activity the app starts, and finished once a started child has finished
 * itself.
 */
package com.talrolio.android.nil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.KeyEvent;
import android.widget.TextView;

import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.online_teaching.util.DataManager;
import com.talrolio.android.nil.ui.activity.MainActivity;
import com.talrolio.android.nil.ui.activity.TransparentActivity;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServers;

/**
 * Starts the app as Android does (the manifest's Application is already created by Robolectric,
 * then its launcher activity) with the replacement servers up, and follows the activities it starts.
 */
public class AppRunner {

	/** The activities shown by start(), to end them as Android does. */
	static final Map<Activity, ActivityController<? extends Activity>> shown = new HashMap<>();

	/**
	 * Robolectric creates this Application from the manifest, and every helper here uses it, so
	 * its shadow holds the single queue of started intents that the waits read.
	 */
	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The view with that id in an activity or a view. */
	public static View find(Object root, int id) {
		// root must be an Activity or a View, or the cast throws ClassCastException; a missing id
		// gives null.
		return root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
	}

	/** The text of the TextView with that id in an activity or a view. */
	public static String text(Object root, int id) {
		// Throws NullPointerException when no view has the id, and ClassCastException when the
		// view is not a TextView.
		return ((TextView) find(root, id)).getText().toString();
	}

	/** Creates, starts and resumes the manifest's launcher activity. */
	public static ActivityController<? extends Activity> launch() throws Exception {
		// The stub servers must be up before setup() runs the launcher's onCreate, because network
		// calls made during startup go to them.
		StubServers.start();
		// shown is static, so without clearing it would still hold controllers of activities from
		// an earlier launch.
		shown.clear();
		// The binder and the storage volume are registered before the launcher activity is
		// created, so a bindService or storage query made during startup already finds them.
		bindServices();
		mountStorage();
		// A new process: the app's data managers and cut-video folder are on this run's storage, not an earlier test's.
		ReflectionHelpers.setStaticField(LocalDataManager.class, "mLocalDataManager", null);
		ReflectionHelpers.setStaticField(LocalDataLib.class, "localDataLib", null);
		ReflectionHelpers.setStaticField(DataManager.class, "dataManager", null);
		Global.cutVideoLocalRootPath = Environment.getExternalStorageDirectory() + "/Mobo/";
		// Resolves the manifest's launcher activity; start() needs the explicit component this
		// intent carries.
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return start(intent);
	}

	/** Launches the app and skips the splash with the back key: the main screen, as the user sees it. */
	public static MainActivity startMain() throws Exception {
		Activity splash = launch().get();
		// The back key makes the splash move on; it starts MainActivity, which mainScreen then
		// takes from the started-intent queue.
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return mainScreen();
	}

	/** Shows the main screen the splash started and closes the payment notice its first start shows, as a user does. */
	public static MainActivity mainScreen() throws Exception {
		MainActivity main = startNext(MainActivity.class);
		// peek leaves the intent queued, so a started activity other than the notice stays for the
		// caller's next startNext.
		Intent notice = shadowOf(app()).peekNextStartedActivity();
		if (notice != null && TransparentActivity.class.getName().equals(notice.getComponent().getClassName())) {
			// startNext takes the notice's intent from the queue; clicking its image is how a user
			// dismisses it.
			startNext(TransparentActivity.class).findViewById(R.id.payment_notify_img).performClick();
		}
		return main;
	}

	/** Leaves the main screen as the user does (back twice), which saves and drops the app's data in memory. */
	public static void exit(MainActivity main) {
		main.onBackPressed();
		main.onBackPressed();
		// If the two presses did not finish the screen, for example because a prompt stayed open,
		// this fails instead of the test continuing on a live activity.
		if (!main.isFinishing()) {
			throw new AssertionError("main has not finished");
		}
	}

	/** Selects a bottom tab of the main screen as a user taps it (code: BottomMenuStatus.menu_code_*); returns its page. */
	public static View selectTab(MainActivity main, String code) {
		// A code that is not a tab gives -1, and getTabAt then returns null, which makes select()
		// throw.
		int position = MainActivity.getTabCodes(main).indexOf(code);
		((TabLayout) main.findViewById(R.id.main_bottom_tabs)).getTabAt(position).select();
		// Draining the looper runs the fragment transaction the selection posted; without it
		// findFragmentByTag could still return null.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentByTag(code).getView();
	}

	/** Shows the activity the app started last, which must be of the given class. */
	public static <T extends Activity> T startNext(Class<T> type) throws Exception {
		// This consumes the next started intent, so an unexpected intent is gone from the queue
		// even when the assertion below fails.
		Intent intent = waitForStartedActivity(2000);
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getName() + " to start, got " + intent);
		}
		T activity = type.cast(start(intent).get());
		// Runs the work that onCreate and onResume posted, so the caller gets a screen whose views
		// are already filled.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Lets bindService reach the app's bound service as Android does: Robolectric creates none by
	 * itself, so this creates it and hands its binder to the binding.
	 */
	public static void bindServices() {
		// setupService runs the service's onCreate, and the binder from onBind is what every later
		// bindService to that component receives.
		AudioPlayerService service = Robolectric.setupService(AudioPlayerService.class);
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), AudioPlayerService.class), service.onBind(null));
	}

	/** Lists the device storage as mounted, as a phone's StorageManager and Environment do (Robolectric lists none). */
	public static void mountStorage() {
		java.io.File dir = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StorageManager storage = (StorageManager) app().getSystemService(Context.STORAGE_SERVICE);
		// A second launch in the same test would otherwise add the same directory twice.
		if (storage.getStorageVolume(dir) != null) {
			return; // listed by an earlier launch in this test
		}
		// Registers the external storage directory as the primary volume, in the same
		// MEDIA_MOUNTED state that Environment reports.
		shadowOf(storage).addStorageVolume(new StorageVolume("primary",
				dir, dir, "storage", true, false, true, false, false, 0, Process.myUserHandle(), null, null, Environment.MEDIA_MOUNTED));
	}

	/** Builds and shows the activity an intent names, as Android would on startActivity. */
	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		// The intent must name an explicit component; an implicit intent gives null here and a
		// NullPointerException.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start, post-create, resume and makes the window visible, all before
		// returning.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		// The map is keyed by the activity instance, so later helpers look controllers up by the
		// objects the tests hold.
		shown.put(controller.get(), controller);
		return controller;
	}

	/** As startNext, over parent, which Android pauses and stops while the new activity shows. */
	public static <T extends Activity> T startNextOver(Activity parent, Class<T> type) throws Exception {
		// The parent must have come from start(), or get returns null. Pausing before and stopping
		// after the child starts follows Android's order.
		shown.get(parent).pause();
		T child = startNext(type);
		shown.get(parent).stop();
		return child;
	}

	/**
	 * Ends an activity shown by start() that finished itself, as Android does (paused, stopped,
	 * destroyed), and hands its result to the activity that started it for a result, which
	 * comes back to the front if startNextOver stopped it.
	 */
	public static void finished(Activity child, Activity parent) {
		if (!child.isFinishing()) {
			throw new AssertionError(child + " has not finished");
		}
		// The child is paused before the parent gets its result, and stopped and destroyed only
		// after the parent is back, as on a device.
		ActivityController<? extends Activity> controller = shown.remove(child).pause();
		// The child's own intent is the one the parent started, which lets Robolectric match it to
		// the parent's startActivityForResult request code.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		// Only a parent that startNextOver stopped is restarted. A parent that was never paused is
		// still resumed and is left alone.
		if (ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(parent) == Stage.STOPPED) {
			shown.get(parent).restart().resume();
		}
		controller.stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, letting background work finish, until the app starts an activity. */
	public static Intent waitForStartedActivity(long timeoutMs) throws InterruptedException {
		// The deadline is wall-clock time; with a timeout of 0 or less the loop never runs and
		// null is returned.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity removes the intent from the queue, unlike the peek in
			// mainScreen.
			Intent intent = shadowOf(app()).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			// The sleep gives background threads time to post to the main looper before the next
			// idle.
			Thread.sleep(50);
		}
		return null;
	}

	/** Runs the main looper, letting background work finish, until the condition holds. */
	public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		// do-while checks the condition at least once even with a zero timeout. A condition that
		// is never true turns this into a fixed pause that keeps the looper running.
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
