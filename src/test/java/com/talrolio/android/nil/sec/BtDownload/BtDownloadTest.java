/*
 * Drives BtDownloadService under Robolectric by giving it commands as start intents, and reads
 * task state from BtDataManager's singleton. setUp clears that singleton so each test reads the
 * task list from storage again. It also writes an 11 MiB media file with marks at both ends, which
 * every torrent file names. Tests create tasks and wait for their downloadStatus values, then
 * pause, resume, stop and delete them, and drop the network. They also open magnets and torrent
 * files through VIEW intents. The activity sends its commands by startService, which Robolectric
 * records until deliverStartedService hands them to the one service.
 */
package com.talrolio.android.nil.sec.BtDownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.activity.BottomMenuActivity;
import com.talrolio.android.nil.sec.ui.activity.StreamUrlTest;
import com.talrolio.android.nil.TestMedia;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BtDownloadTest {

	/**
	 * Controller of the single service every command goes to; created in setUp, and destroyed in
	 * the first test to check what is saved.
	 */
	ServiceController<BtDownloadService> service;
	/**
	 * Source media for every task; a finished copy is compared with it byte for byte.
	 */
	File media;

	@Before
	public void setUp() throws Exception {
		// A new app run: the task list is read from storage again.
		Field instance = BtDataManager.class.getDeclaredField("btDataManager");
		// The field is private, so reflection has to open it before it can be cleared.
		instance.setAccessible(true);
		instance.set(null, null);
		service = Robolectric.buildService(BtDownloadService.class).create();
		// 11 MiB, more than the 10 MiB a download needs before it may be played.
		media = new File(Environment.getExternalStorageDirectory(), "src/movie.mp4");
		media.getParentFile().mkdirs();
		try (RandomAccessFile out = new RandomAccessFile(media, "rw")) {
			// 11 << 20 is 11 × 1,048,576 bytes.
			out.setLength(11 << 20);
			// Marks at both ends make a truncated or shifted copy fail Files.mismatch.
			out.write("start".getBytes());
			out.seek(out.length() - 3);
			out.write("end".getBytes());
		}
	}

	/** A torrent stand-in that saves the media file into the folder name. */
	String torrent(String name) throws Exception {
		// A text file beside the media with a name line and a file line; its path becomes the
		// task's source URL.
		return TestMedia.text(new File(media.getParentFile(), name + ".torrent"), "name=" + name + "\nfile=movie.mp4\n").getPath();
	}

	/** Delivers a command as Android does after startService. */
	void command(String command, String sourceUrl) {
		BtData data = new BtData();
		data.sourceUrl = sourceUrl;
		service.withIntent(new Intent().putExtra(BtDownloadService.data_key_command, command)
				.putExtra(BtDownloadService.data_key_bt_data, data)).startCommand(0, 1);
	}

	static BtData task(String sourceUrl) {
		return BtDataManager.getInstance(AppRunner.app()).getBtData(sourceUrl);
	}

	static boolean waitForStatus(int status, String... sourceUrls) throws Exception {
		// Polls for up to ten seconds until every given task has the status at the same time.
		return AppRunner.waitFor(() -> {
			for (String url : sourceUrls) {
				if (task(url).downloadStatus != status) {
					return false;
				}
			}
			return true;
		}, 10000);
	}

	@Test
	public void createdTaskIsParsedDownloadedAndSavedForTheNextRun() throws Exception {
		String url = torrent("Movie");
		command(BtDownloadService.command_create_task, url);
		// The test waits for status 6, after which progress reads 100.
		assertTrue(waitForStatus(6, url));
		BtData done = task(url);
		assertEquals("Movie", done.fileName);
		assertEquals(100, done.progress);
		// Files.mismatch returns -1 only when the two files are identical.
		assertEquals(-1, Files.mismatch(media.toPath(), new File(done.savePath, "movie.mp4").toPath()));

		service.destroy();
		// A new BtDataManager, as in a later run, reads the finished task back with the same
		// source and folder.
		BtData saved = new BtDataManager(AppRunner.app()).getFinishedBtDataList().get(0);
		assertEquals(url, saved.sourceUrl);
		assertEquals(done.savePath, saved.savePath);
	}

	@Test
	public void pauseResumeStopDeleteAtMostFiveRunningAndNetworkLossPausesAll() throws Exception {
		// Long enough to still run while each step below is taken.
		try (RandomAccessFile out = new RandomAccessFile(media, "rw")) {
			out.setLength(64 << 20);
		}
		String[] urls = new String[6];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = torrent("Movie" + i);
			command(BtDownloadService.command_create_task, urls[i]);
		}
		// All six tasks reach status 3 together, so the limit of five is applied when a task is
		// resumed, not when it is created.
		assertTrue(waitForStatus(3, urls));
		command(BtDownloadService.command_pause_task, urls[0]);
		assertTrue(waitForStatus(4, urls[0]));
		// Five still run: the sixth may not resume.
		command(BtDownloadService.command_start_task, urls[0]);
		// The limit is checked before startCommand returns: the toast is already there, with no
		// wait.
		assertEquals(AppRunner.app().getString(R.string.bt_task_reached_limit), ShadowToast.getTextOfLatestToast());
		command(BtDownloadService.command_stop_task, urls[1]);
		// Stop also takes effect at once, leaving status 5 and freeing a slot for the paused task.
		assertEquals(5, task(urls[1]).downloadStatus);
		command(BtDownloadService.command_start_task, urls[0]);
		assertTrue(waitForStatus(3, urls[0]));
		// A stopped task starts again from what it has.
		command(BtDownloadService.command_start_task, urls[1]);
		assertTrue(waitForStatus(3, urls[1]));

		String folder = task(urls[2]).savePath;
		BtData delete = new BtData();
		delete.sourceUrl = urls[2];
		delete.deleteWithFile = true;
		service.withIntent(new Intent().putExtra(BtDownloadService.data_key_command, BtDownloadService.command_delete_task)
				.putExtra(BtDownloadService.data_key_bt_data, delete)).startCommand(0, 1);
		// With deleteWithFile set, the task is gone from the manager and its folder removed before
		// startCommand returns.
		assertNull(task(urls[2]));
		assertFalse(new File(folder).exists());
		// A task the engine doesn't hold (as from an earlier run), deleted without its files, keeps them.
		File kept = TestMedia.text(new File(media.getParentFile(), "Kept/movie.mp4"), "data");
		delete.sourceUrl = new File(media.getParentFile(), "Kept.torrent").getPath();
		delete.savePath = kept.getParent();
		delete.deleteWithFile = false;
		service.withIntent(new Intent().putExtra(BtDownloadService.data_key_command, BtDownloadService.command_delete_task)
				.putExtra(BtDownloadService.data_key_bt_data, delete)).startCommand(0, 2);
		assertTrue(kept.exists());

		// Drops the network, then broadcasts the change so the app's receiver reacts.
		StreamUrlTest.network(null);
		AppRunner.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// A wait that always times out after 100 ms, giving the receiver time to run; its result
		// is ignored.
		AppRunner.waitFor(() -> false, 100);
		// The receiver reaches the service by startService, which has to be delivered here.
		deliverStartedService();
		// The five remaining tasks (urls[2] was deleted) all end paused.
		assertTrue(waitForStatus(4, urls[0], urls[1], urls[3], urls[4], urls[5]));
		String later = torrent("Later");
		command(BtDownloadService.command_create_task, later);
		assertEquals(AppRunner.app().getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
		assertNull(task(later));
		// The refused task was never stored, so storage still holds five downloading tasks.
		assertEquals(5, new BtDataManager(AppRunner.app()).getDownloadingBtDataList().size());
	}

	@Test
	public void unreadableSourceFailsToParse() throws Exception {
		String url = new File(media.getParentFile(), "missing.torrent").getPath();
		command(BtDownloadService.command_create_task, url);
		assertTrue(waitForStatus(8, url));
	}

	/** Opens a link or a file as Android does: the package manager picks the activity for the VIEW intent. */
	BtDownloadActivity view(Uri data, String type) throws Exception {
		shadowOf(AppRunner.app()).setComponentNameAndServiceForBindService(
				new ComponentName(AppRunner.app(), BtDownloadService.class), service.get().onBind(null));
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(data, type);
		// Resolving through the package manager checks that the manifest's intent filters accept
		// this data and type.
		ResolveInfo picked = AppRunner.app().getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
		return (BtDownloadActivity) AppRunner.start(view.setClassName(picked.activityInfo.packageName, picked.activityInfo.name)).get();
	}

	@Test
	public void aMagnetLinkOpensTheTaskScreenWhichListsItsTask() throws Exception {
		String magnet = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=Movie";
		BtDownloadActivity screen = view(Uri.parse(magnet), null);
		// The magnet's task is listed without any started service being delivered.
		assertEquals(1, screen.bt_downloading_list.getAdapter().getCount());
		assertEquals(magnet, task(magnet).sourceUrl);
	}

	@Test
	public void aTorrentFileOpensTheTaskScreenWhichListsPlaysAFinishedTaskAndItsMenuDeletesIt() throws Exception {
		String url = Uri.fromFile(new File(torrent("Movie"))).toString();
		BtDownloadActivity screen = view(Uri.parse(url), "application/x-bittorrent");
		deliverStartedService();
		assertEquals(1, screen.bt_downloading_list.getAdapter().getCount());
		// Once the copy ends, the task moves from the downloading list to the finished list.
		assertTrue(AppRunner.waitFor(() -> screen.bt_finished_list.getAdapter().getCount() == 1, 10000));
		assertEquals(0, screen.bt_downloading_list.getAdapter().getCount());
		ListView finished = screen.bt_finished_list;
		// The row is built by the adapter, not laid out, so its buttons are clicked directly.
		android.view.View row = finished.getAdapter().getView(0, null, finished);
		assertEquals("Movie", ((TextView) row.findViewById(R.id.bt_download_name)).getText().toString());

		row.findViewById(R.id.bt_play).performClick();
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityPlayerNormal.class.getName(), play.getComponent().getClassName());
		// The player gets the media's path inside the task's save folder.
		assertEquals(new File(task(url).savePath, "movie.mp4").getPath(), play.getStringExtra("KEY_VIDEO_PATH"));

		row.findViewById(R.id.bt_menu).performClick();
		// The menu is started for a result, with request code 112.
		ShadowActivity.IntentForResult menuIntent = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(112, menuIntent.requestCode);
		Activity menu = AppRunner.start(menuIntent.intent).get();
		menu.findViewById(R.id.bottom_menu_delete_with_file).performClick();
		menu.findViewById(R.id.bottom_menu_delete).performClick();
		// Robolectric does not return a finished activity's result, so it is fed back to the
		// screen by hand.
		shadowOf(screen).receiveResult(menuIntent.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		// Read before the delete command is delivered, while the task still exists.
		String folder = task(url).savePath;
		deliverStartedService();
		assertEquals(0, screen.bt_finished_list.getAdapter().getCount());
		assertFalse(new File(folder).exists());
	}

	/** Delivers the commands the app sent to the service with startService. */
	void deliverStartedService() {
		for (Intent intent; (intent = shadowOf(AppRunner.app()).getNextStartedService()) != null; ) {
			// Started services other than BtDownloadService are drained and dropped.
			if (BtDownloadService.class.getName().equals(intent.getComponent().getClassName())) {
				service.withIntent(intent).startCommand(0, 1);
			}
		}
	}
}
