/*
 * Covers the welcome flow. On the first run the user guide opens; skipping through it leads to the
 * main screen, which starts a scan because the library is empty. A later welcome in the same test
 * goes straight to the main screen.
 */
package com.talrolio.android.nil.noplug.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.noplug.MainActivity;
import com.talrolio.android.nil.noplug.R;
import com.talrolio.android.nil.noplug.ThumbCreateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/**
	 * Builds WelcomeActivity directly, with only the stub servers started, instead of using the
	 * manifest launch.
	 */
	static Activity welcome() throws Exception {
		StubServers.start();
		return AppRunner.start(new Intent(AppRunner.app(), WelcomeActivity.class)).get();
	}

	@Test
	public void firstRunShowsTheGuideThenTheMainScreenAndLaterRunsGoStraightThere() throws Exception {
		Activity welcome = welcome();
		Intent helpIntent = AppRunner.waitForStartedActivity(5000);
		assertEquals(UserHelpActivity.class.getName(), helpIntent.getComponent().getClassName());
		Activity help = AppRunner.start(helpIntent).get();
		Button skip = (Button) help.findViewById(R.id.guide_skip);
		// Three skips step through the guide pages, after which the button shows the entrance
		// label.
		for (int page = 0; page < 3; page++) {
			skip.performClick();
		}
		assertEquals(help.getString(R.string.guide_entrance), skip.getText().toString());
		skip.performClick();
		assertTrue(help.isFinishing());

		// Hands the guide's result back by hand, because the guide was shown with start() and not
		// closed through finished().
		shadowOf(welcome).receiveResult(helpIntent, shadowOf(help).getResultCode(), shadowOf(help).getResultIntent());
		// startNext fails unless the next started activity is this MainActivity.
		AppRunner.startNext(MainActivity.class);
		assertTrue(welcome.isFinishing());
		// With nothing in its library yet, the main screen scans the storage first.
		assertEquals(ThumbCreateActivity.class.getName(), AppRunner.waitForStartedActivity(1000).getComponent().getClassName());

		// The run above is remembered, so this second welcome skips the guide.
		welcome();
		assertEquals(MainActivity.class.getName(), AppRunner.waitForStartedActivity(5000).getComponent().getClassName());
	}
}
