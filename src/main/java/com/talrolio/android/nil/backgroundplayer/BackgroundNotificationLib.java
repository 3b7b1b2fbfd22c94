/*
 * Builds and maintains one ongoing notification for the background audio player service, drawn
 * from custom RemoteViews layouts: a compact view and, on API levels above 16, an expanded view.
 * The constructor builds it through initNormalStyle, posts it under notifyId and makes the service
 * foreground with it. Each setter edits the stored RemoteViews and re-posts the same Notification
 * object under the same id, so the shown notification is replaced in place. The content tap and
 * the layout buttons carry a PendingIntent from getFullPIntent that starts AudioPlayerService with
 * an action code.
 */
package com.talrolio.android.nil.backgroundplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

public class BackgroundNotificationLib {
	/**
	 * The one Notification object that every setter re-posts; its contentView and bigContentView
	 * point at the RemoteViews fields below.
	 */
	Notification notification;
	NotificationManager notificationManager;
	NotificationCompat.Builder builder;
	RemoteViews remoteViews;
	/**
	 * Created only when SDK_INT is above 16 and null otherwise, which is why every use of it sits
	 * behind the same version check.
	 */
	RemoteViews bigRemotViews;
	DataVideo dataVideo;
	Service mService;
	NotificationCompat.Action playButtonAction = null;

	/**
	 * Shared by notify and startForeground, so each re-post replaces the existing entry instead of
	 * adding a second notification.
	 */
	int notifyId = 111;

	/**
	 * Order matters: the RemoteViews must exist before any setter runs, and posting and
	 * startForeground use the same id, so the foreground notification and later updates are one
	 * entry.
	 */
	public BackgroundNotificationLib(Service app, DataVideo dataVideo) {
		this.dataVideo = dataVideo;
		this.mService = app;
		notificationManager = (NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		initNormalStyle(app, builder);
		notificationManager.notify(notifyId, notification);
		app.startForeground(notifyId, notification);
	}

	private void initMediaStyle2(Service app) {
		builder = new NotificationCompat.Builder(app);
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.setBigContentTitle("");
		bigTextStyle.bigText("");

		builder.setSmallIcon(R.drawable.statusbar_btn_play)
				.setLargeIcon(
						BitmapFactory.decodeResource(app.getResources(),
								R.drawable.statusbar_btn_play))
				.setTicker("播放")
				.setContentTitle("")
				.setContentIntent(getFullPIntent(app, AudioPlayerService.ACTION_FULL))
				.setContentText("").setStyle(bigTextStyle)
				.setAutoCancel(true).setDefaults(0).setOngoing(true);
		if (Build.VERSION.SDK_INT > 20) {
			builder.addAction(R.drawable.statusbar_btn_full, "",
					getFullPIntent(app, AudioPlayerService.ACTION_FULL))
					.addAction(R.drawable.statusbar_btn_last, "",
							getFullPIntent(app, AudioPlayerService.ACTION_LAST));
		}

		playButtonAction = new NotificationCompat.Action(
				R.drawable.statusbar_btn_pause, "", getFullPIntent(app, AudioPlayerService.ACTION_PLAY_OR_PAUSE));
		builder.addAction(playButtonAction)
				.addAction(R.drawable.statusbar_btn_nest, "",
						getFullPIntent(app, AudioPlayerService.ACTION_NEXT))
				.addAction(R.drawable.statusbar_btn_close, "",
						getFullPIntent(app, AudioPlayerService.ACTION_CLOSE));
		notification = builder.build();
	}

	private void initMediaStyle(Service app) {
		builder = new NotificationCompat.Builder(app);
		builder.setContentTitle("title");
		builder.setContentText("content");
		builder.setSmallIcon(R.drawable.statusbar_btn_play)
				.setLargeIcon(
						BitmapFactory.decodeResource(app.getResources(),
								R.drawable.statusbar_btn_play))
				.setDefaults(Notification.DEFAULT_ALL);
		if (Build.VERSION.SDK_INT > 20) {
			builder.addAction(R.drawable.statusbar_btn_full, "",
					getFullPIntent(app, AudioPlayerService.ACTION_FULL))
					.addAction(R.drawable.statusbar_btn_last, "",
							getFullPIntent(app, AudioPlayerService.ACTION_LAST));
		}

		playButtonAction = new NotificationCompat.Action(
				R.drawable.statusbar_btn_pause, "", getFullPIntent(app, AudioPlayerService.ACTION_PLAY_OR_PAUSE));
		builder.addAction(playButtonAction)
				.addAction(R.drawable.statusbar_btn_nest, "",
						getFullPIntent(app, AudioPlayerService.ACTION_NEXT))
				.addAction(R.drawable.statusbar_btn_close, "",
						getFullPIntent(app, AudioPlayerService.ACTION_CLOSE));
		NotificationCompat.MediaStyle style = new NotificationCompat.MediaStyle();
		style.setShowCancelButton(false);
		if (Build.VERSION.SDK_INT > 20) {
			// Actions are indexed in the order added: above API 20 five are added (full, last,
			// play, next, close), so 2, 3, 4 select play, next and close; otherwise only three are
			// added and 0, 1, 2 select those same buttons.
			style.setShowActionsInCompactView(2, 3, 4);
		} else {
			style.setShowActionsInCompactView(0, 1, 2);
		}
		builder.setStyle(style);
		builder.setShowWhen(false);
		notification = builder.build();
	}

	private void initNormalStyle(Service app, NotificationCompat.Builder builder) {

		// Built by setting fields directly rather than through a builder; FLAG_AUTO_CANCEL is
		// OR-ed in so any other flags stay set.
		notification = new Notification();
		notification.icon = R.drawable.statusbar_btn_play;
		notification.tickerText = "Moboplayer";
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// remoteView
		remoteViews = new RemoteViews(app.getApplication().getPackageName(),
				R.layout.notification_audio_player);

		// The compact layout wires only pause, next and close; the last and full buttons exist
		// only in the expanded layout below.
		remoteViews.setOnClickPendingIntent(R.id.notify_ap_pause,
				getFullPIntent(app, AudioPlayerService.ACTION_PLAY_OR_PAUSE));
		remoteViews.setOnClickPendingIntent(R.id.notify_ap_next,
				getFullPIntent(app, AudioPlayerService.ACTION_NEXT));
		remoteViews.setOnClickPendingIntent(R.id.notify_ap_close,
				getFullPIntent(app, AudioPlayerService.ACTION_CLOSE));

		// Tapping the notification body sends ACTION_FULL, the same code as the expanded layout's
		// full button.
		notification.contentIntent = getFullPIntent(app, AudioPlayerService.ACTION_FULL);

		// The returned instance is discarded; the call is kept ahead of the static checkIsMusic
		// that follows.
		LocalDecodeModelLib.getInstance(mService);
		// Music files show embedded album art, falling back to the music icon when getAlbumArt
		// returns null; other files show the image at the path MediaLibrary gives, loaded as a
		// Uri.
		if (LocalDecodeModelLib.checkIsMusic(dataVideo.filefullpath)) {
			Bitmap bitmap = Global.getAlbumArt(dataVideo.filefullpath);
			if (bitmap != null) {
				remoteViews.setImageViewBitmap(R.id.notify_ap_thumbnail, bitmap);
			} else {
				remoteViews.setImageViewResource(R.id.notify_ap_thumbnail,
						R.drawable.set_icon_music);
			}
		} else {
			remoteViews.setImageViewUri(R.id.notify_ap_thumbnail, Uri
					.parse(MediaLibrary.getThumbPath(dataVideo.filefullpath)));
		}

		notification.contentView = remoteViews;

		if (Build.VERSION.SDK_INT > 16) {
			// big remotView
			bigRemotViews = new RemoteViews(app.getApplication()
					.getPackageName(),
					R.layout.notification_audio_player_big);
			bigRemotViews.setOnClickPendingIntent(
					R.id.notify_ap_next_layout, getFullPIntent(app, AudioPlayerService.ACTION_NEXT));
			bigRemotViews.setOnClickPendingIntent(
					R.id.notify_ap_close_layout, getFullPIntent(app, AudioPlayerService.ACTION_CLOSE));

			bigRemotViews.setOnClickPendingIntent(
					R.id.notify_ap_pause_layout, getFullPIntent(app, AudioPlayerService.ACTION_PLAY_OR_PAUSE));

			bigRemotViews.setOnClickPendingIntent(
					R.id.notify_ap_full_layout, getFullPIntent(app, AudioPlayerService.ACTION_FULL));
			bigRemotViews.setOnClickPendingIntent(R.id.notify_ap_last_layout,
					getFullPIntent(app, AudioPlayerService.ACTION_LAST));

			// The expanded view repeats the thumbnail choice made for the compact view, so both
			// layouts start with the same image.
			LocalDecodeModelLib.getInstance(mService);
			if (LocalDecodeModelLib.checkIsMusic(dataVideo.filefullpath)) {
				Bitmap bitmap = Global.getAlbumArt(dataVideo.filefullpath);
				if (bitmap != null) {
					bigRemotViews.setImageViewBitmap(
							R.id.notify_ap_thumbnail, bitmap);
				} else {
					bigRemotViews.setImageViewResource(
							R.id.notify_ap_thumbnail, R.drawable.set_icon_music);
				}
			} else {
				bigRemotViews.setImageViewUri(R.id.notify_ap_thumbnail, Uri
						.parse(MediaLibrary.getThumbPath(dataVideo.filefullpath)));
			}
			notification.bigContentView = bigRemotViews;
		}
	}

	public void setVideoInfo(DataVideo dataVideo) {
		setVideoName(dataVideo.fileName);
		// The progress text restarts at 0, with the new item's full time, cast to int, as the
		// maximum.
		refreshProgress(0, (int) dataVideo.videoFullTime);
	}

	public void refreshProgress(int progress, int max) {
		// Both layouts show elapsed and total separated by a slash, each side formatted by
		// playtime2Display; editing RemoteViews changes nothing on screen until the notify call
		// below re-posts them.
		remoteViews.setTextViewText(
				R.id.notify_ap_progress,
				GlobalUtils.playtime2Display(progress) + "/"
						+ GlobalUtils.playtime2Display(max));

		if (Build.VERSION.SDK_INT > 16) {
			bigRemotViews.setTextViewText(
					R.id.notify_ap_progress,
					GlobalUtils.playtime2Display(progress) + "/"
							+ GlobalUtils.playtime2Display(max));
		}
		// Re-posting under notifyId is what pushes the edited views to the status bar.
		notificationManager.notify(notifyId, notification);
	}

	public void setVideoName(String fileName) {
		remoteViews.setTextViewText(R.id.notify_ap_video_name, fileName);
		if (Build.VERSION.SDK_INT > 16) {
			bigRemotViews.setTextViewText(R.id.notify_ap_video_name, fileName);
		}
		notificationManager.notify(notifyId, notification);
	}

	/**
	 * A null bitmap falls back to a stock icon chosen by isVideo: the video icon when true, the
	 * music icon when false.
	 */
	public void setThumbnail(Bitmap bitmap, boolean isVideo) {
		if (bitmap != null) {
			if (Build.VERSION.SDK_INT > 16) {
				bigRemotViews.setImageViewBitmap(R.id.notify_ap_thumbnail,
						bitmap);
			}
			remoteViews.setImageViewBitmap(R.id.notify_ap_thumbnail, bitmap);
		} else {
			if (Build.VERSION.SDK_INT > 16) {
				if (isVideo) {
					bigRemotViews.setImageViewResource(
							R.id.notify_ap_thumbnail,
							R.drawable.set_icon_video);
				} else {
					bigRemotViews.setImageViewResource(
							R.id.notify_ap_thumbnail,
							R.drawable.set_icon_music);
				}
			}
			if (isVideo) {
				remoteViews.setImageViewResource(R.id.notify_ap_thumbnail,
						R.drawable.set_icon_video);
			} else {
				remoteViews.setImageViewResource(R.id.notify_ap_thumbnail,
						R.drawable.set_icon_music);
			}
		}
		// Both views are attached again before notify, the expanded one only under the same
		// version check that created it.
		notification.contentView = remoteViews;
		if (Build.VERSION.SDK_INT > 16) {
			notification.bigContentView = bigRemotViews;
		}

		notificationManager.notify(notifyId, notification);
	}

	/**
	 * The pause slot shows the pause icon while playing and the play icon while paused, so the
	 * icon names the action a tap will take.
	 */
	public void setPlayerState(boolean isplaying) {
		if (Build.VERSION.SDK_INT > 16) {
			if (isplaying) {
				bigRemotViews.setImageViewResource(R.id.notify_ap_pause,
						R.drawable.statusbar_btn_pause);
			} else {
				bigRemotViews.setImageViewResource(R.id.notify_ap_pause,
						R.drawable.statusbar_btn_play);
			}
		}
		if (isplaying) {
			remoteViews.setImageViewResource(R.id.notify_ap_pause,
					R.drawable.statusbar_btn_pause);
		} else {
			remoteViews.setImageViewResource(R.id.notify_ap_pause,
					R.drawable.statusbar_btn_play);
		}
		notificationManager.notify(notifyId, notification);
	}
	
	public void closeNotification(){
		// stopForeground(true) drops foreground state and removes its notification; cancelAll then
		// removes every notification this app has posted, not only notifyId.
		mService.stopForeground(true);
		notificationManager.cancelAll();
	}

	public void removeAllNotification() {
		// Cancels every notification the app has posted, without calling stopForeground.
		notificationManager.cancelAll();
	}

	/**
	 * action is one of the AudioPlayerService.ACTION_* codes the buttons use: ACTION_LAST,
	 * ACTION_NEXT, ACTION_PLAY_OR_PAUSE, ACTION_CLOSE and ACTION_FULL.
	 */
	PendingIntent getFullPIntent(Service app, int action) {
		Intent intent = new Intent();
		// Every PendingIntent uses request code 0, so this action string, the code turned to text
		// (a code such as 3 becomes "3"), is what keeps each button's intent distinct under
		// Intent.filterEquals; without it all buttons would share one PendingIntent carrying
		// whichever action was requested last.
		intent.setAction(action + "");
		intent.setComponent(new ComponentName(app, AudioPlayerService.class));
		// The same code also travels as an int extra under DATA_KEY_ACTION.
		intent.putExtra(AudioPlayerService.DATA_KEY_ACTION, action);
		// FLAG_UPDATE_CURRENT lets a repeated request for the same action reuse the existing
		// PendingIntent while replacing its extras.
		PendingIntent pendingIntent = PendingIntent.getService(app, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

}
