package com.talrolio.android.nil.noplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.TestMedia;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SystemPlayerTest {

	ActivityController<? extends Activity> controller;

	@After
	public void closePlayer() {
		controller.pause().stop().destroy();
	}

	/** Started by an explicit Intent with a file, as the older main screen starts it, with its surface shown. */
	SystemPlayer play(String name, long startMs) throws Exception {
		File video = TestMedia.mp4(new File(Environment.getExternalStorageDirectory(), "Movies/" + name), 60000);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Intent intent = new Intent(AppRunner.app(), SystemPlayer.class)
				.putExtra("EXT_FILE_PATH", video.getPath()).putExtra("EXT_START_TIME", startMs);
		controller = AppRunner.start(intent);
		SystemPlayer player = (SystemPlayer) controller.get();
		SurfaceHolder holder = player.mSysSufView.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(player.mSysSufView).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	@Test
	public void playsPausesSeeksLocksAndReturnsWhereItStopped() throws Exception {
		SystemPlayer player = play("a.mp4", 5000);
		assertTrue(SystemPlayer.mSysMp.isPlaying());
		assertEquals(5000, SystemPlayer.mSysMp.getCurrentPosition());

		player.findViewById(R.id.BtnPlay).performClick();
		assertFalse(SystemPlayer.mSysMp.isPlaying());
		player.findViewById(R.id.BtnSeek).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(15000, SystemPlayer.mSysMp.getCurrentPosition(), 50);
		player.findViewById(R.id.BtnPlay).performClick();
		assertTrue(SystemPlayer.mSysMp.isPlaying());

		// Locked, keys only show the lock tips; unlocked, back ends playing with the position reached.
		View lock = player.findViewById(R.id.ivLockIcon);
		lock.performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.flLockPanel).getVisibility());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		player.dispatchKeyEvent(back);
		assertFalse(player.isFinishing());
		lock.performClick();
		player.dispatchKeyEvent(back);
		assertTrue(player.isFinishing());
		Intent result = shadowOf(player).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
		assertEquals(15000, result.getLongExtra("EXT_START_TIME", 0), 50);
		assertEquals(60000, result.getLongExtra("EXT_TOTAL_TIME", 0));
		assertFalse(result.getBooleanExtra("next", true));
		assertTrue(result.getStringExtra("video_path").endsWith("Movies/a.mp4"));
	}

	@Test
	public void volumeKeysSeekWhenSetToSeek() throws Exception {
		Global.volumeKeySetting = "volume_key_progress";
		try {
			SystemPlayer player = play("b.mp4", 20000);
			player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(30000, SystemPlayer.mSysMp.getCurrentPosition(), 50);
			player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(20000, SystemPlayer.mSysMp.getCurrentPosition(), 50);
		} finally {
			Global.volumeKeySetting = "volume_key_valume";
		}
	}
}
