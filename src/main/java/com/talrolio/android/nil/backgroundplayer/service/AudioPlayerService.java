/*
 * Plays the sound of a list of videos in the background, using MoboVideoView in audio-only mode.
 * Commands arrive as intents in onStartCommand or as handleAction calls from clients bound through
 * the binder. ACTION_INIT builds the view for BackgroundPlayerLib's current item, and the view's
 * afterChanged callback starts playback and a one-second Timer. Each timer tick goes through the
 * Handler to refresh the notification, store the position and keep an A-B loop. Finish and failure
 * callbacks advance through BackgroundPlayerLib, a headset receiver pauses or resumes, and all of
 * these share playState, loopMode and currentDataVideo.
 */
package com.talrolio.android.nil.backgroundplayer.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.talrolio.android.nil.backgroundplayer.BackgroundNotificationLib;
import com.talrolio.android.nil.backgroundplayer.BackgroundPlayerLib;
import com.talrolio.android.nil.sec.data.DataSetting;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Background Player Service
 */
public class AudioPlayerService extends Service {

    /**
     * Stays null until ACTION_INIT, and is replaced with a fresh instance on each item change by
     * initMoboVideoView.
     */
    MoboVideoView moboVideoView = null;

    public static final String DATA_KEY_ACTION = "DATA_KEY_ACTION";
    public static final String DATA_KEY_PLAY_INDEX = "DATA_KEY_PLAY_INDEX";
    public static final String DATA_KEY_PLAY_LIST = "DATA_KEY_PLAY_LIST";
    public static final String DATA_KEY_LOOP_AB_START_TIME = "DATA_KEY_LOOP_AB_START_TIME";
    public static final String DATA_KEY_LOOP_AB_END_TIME = "DATA_KEY_LOOP_AB_END_TIME";
    public static final String DATA_KEY_IS_CLOSED_AFTER_THIS_ONE = "DATA_KEY_IS_CLOSED_AFTER_THIS_ONE";


    public static final int ACTION_INIT = 1;
    public static final int ACTION_LAST = 2;
    public static final int ACTION_NEXT = 3;
    public static final int ACTION_PLAY_OR_PAUSE = 5;
    public static final int ACTION_CLOSE = 6;
    public static final int ACTION_FULL = 7;
    public static final int ACTION_CLEAR_NOTIFICATION = 8;

    // play state: 0 = playing, 1 = paused, 2 = stopped
    int playState = 2;
    // loop mode: 4 = A-B loop
    int loopMode = 0;
    /**
     * When true, finishing or skipping closes the notification and leaves playback stopped instead
     * of loading another item.
     */
    boolean isClosedAfterCurrentOne = false;
    /**
     * Set when clients unbind and cleared on bind; ACTION_FULL uses it to choose how to open the
     * full player.
     */
    boolean hasUnBind = false;

    PowerManager.WakeLock mWakeLock = null;

    BackgroundPlayerLib backgroundPlayerLib;
    BackgroundNotificationLib backgroundNotificationLib;
    DataVideo currentDataVideo;
    DataSetting dataSetting;

    /**
     * Playback starts only from afterChanged, so setting a path alone plays nothing until the view
     * reports the change.
     */
    MoboVideoView.OnVideoStateChangedListener onVideoStateChangedListener = new MoboVideoView.OnVideoStateChangedListener() {

        @Override
        public void onPlayFinished(String path) {
            // Finishing an item moves on through the same path as the next button, honouring
            // isClosedAfterCurrentOne.
            playNext();
        }

        @Override
        public void beforeChange(String path) {
        }

        @Override
        public void afterChanged(String path) {
            // The timer starts here, not in initMoboVideoView, so progress ticks only run once a
            // path is loaded.
            startTimer();

            moboVideoView.start();
            Log.e("", "Player_test=== background player started");

            // Resumes from the saved second only if at least five seconds remain: with a 300000 ms
            // duration (300 s), a saved 120 seeks to 120, but a saved 297 leaves only 3 s, so
            // playback starts from the beginning.
            if (currentDataVideo.getLastEndTime() > 0 && (moboVideoView.getDuration() / 1000 - currentDataVideo.getLastEndTime()) >= 5) {
                moboVideoView.seekTo(currentDataVideo.getLastEndTime());
            }

            // A per-item speed other than 1 wins; otherwise the global speed applies only when the
            // same-speed setting is on.
            if (currentDataVideo.getPlaySpeed() != 1) {
                moboVideoView.setPlayMultiplier(currentDataVideo.getPlaySpeed());
            } else {
                if (LocalDataManager.getInstance(AudioPlayerService.this).getDataGlobalSetting().isUseSameSpeed()) {
                    moboVideoView.setPlayMultiplier(LocalDataManager.getInstance(AudioPlayerService.this).getDataGlobalSetting().getGlobalPlaySpeed());
                }
            }

            // Track switching is called only in hard decode mode; in soft mode the track index
            // travels in videoParams from initMoboVideoView.
            if (moboVideoView.getDecodeMode() == MoboVideoView.decode_mode_hard) {
                moboVideoView.changeAudioChannel(currentDataVideo.soundTrackSelectedIndex);
            }


            playState = 0;
        }

        @Override
        public void playFailed(String path, int errorCode) {
            // A failed item is skipped rather than retried, so a list of unplayable files advances
            // until getNext returns null.
            playNext();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        hasUnBind = false;
        // The binder hands out the service object itself, so bound clients call handleAction and
        // other methods directly.
        return new AudioPlayerServiceBinder();
    }

    public class AudioPlayerServiceBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        hasUnBind = true;
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        backgroundPlayerLib = BackgroundPlayerLib.getInstance();
        backgroundPlayerLib.setService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra(DATA_KEY_PLAY_INDEX)) {
                backgroundPlayerLib.setIndex(intent.getIntExtra(DATA_KEY_PLAY_INDEX, 0));
            }
            if (intent.hasExtra(DATA_KEY_PLAY_LIST)) {
                // A new list reloads the saved loop mode. The A-B check below runs afterwards, so
                // A-B points sent in the same intent override it.
                loopMode = LocalDataManager.getInstance(this).getSetting().getPlayerLoopMode();
                backgroundPlayerLib.setLooperMode(loopMode);
            }
            if (intent.hasExtra(DATA_KEY_LOOP_AB_START_TIME) && intent.hasExtra(DATA_KEY_LOOP_AB_END_TIME)) {
                loopABStartTime = intent.getIntExtra(DATA_KEY_LOOP_AB_START_TIME, -1);
                loopABEndTime = intent.getIntExtra(DATA_KEY_LOOP_AB_END_TIME, -1);
                // The player sends A-B points only while it loops A-B (mode 4, which settings never keep).
                if (loopABEndTime > loopABStartTime) {
                    loopMode = 4;
                }
            }
            if (intent.hasExtra(DATA_KEY_IS_CLOSED_AFTER_THIS_ONE)) {
                isClosedAfterCurrentOne = intent.getBooleanExtra(DATA_KEY_IS_CLOSED_AFTER_THIS_ONE, false);
            }
            // The action is read last so that the index, loop mode and close flag from the same
            // intent are already set when it runs.
            if (intent.hasExtra(DATA_KEY_ACTION)) {
                int action = intent.getIntExtra(DATA_KEY_ACTION, 0);
                handleAction(action);
            }
        }

        // With START_STICKY the system may restart the service with a null intent, which the null
        // check above turns into a no-op.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlay();
        cancelTimer();
        // Pending refresh messages are dropped so that no tick runs after the notification lib is
        // nulled below.
        handler.removeMessages(msg_refresh_ui);
        // Clears the library's back-reference so it no longer hands out this destroyed service.
        backgroundPlayerLib.setService(null);
        backgroundPlayerLib = null;
        backgroundNotificationLib = null;
    }

    protected void keepAliveWhileScreenOff() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MoboPlayer");
        mWakeLock.acquire();
    }

    protected void releaseAliveWhileScreenOff() {
        if (mWakeLock != null) {
            mWakeLock.release();
            // Nulling the lock makes a second release call do nothing.
            mWakeLock = null;
        }
    }

    public void handleAction(int action) {
        switch (action) {
            case ACTION_CLOSE:
                unregisterHeadsetListener();
                if (currentDataVideo != null) {
                    // Copies the position kept on the in-memory item onto the record
                    // LocalDataManager looks up by file path, so reopening the file can resume
                    // there.
                    DataVideo dataVideo = LocalDataManager.getInstance(AudioPlayerService.this).getDataVideo(currentDataVideo.filefullpath);
                    if (dataVideo != null) {
                        dataVideo.setLastEndTime(currentDataVideo.getLastEndTime());
                    }
                }
                stopPlay();
                if (backgroundNotificationLib != null) {
                    backgroundNotificationLib.closeNotification();
                }
                break;
            case ACTION_CLEAR_NOTIFICATION:
                unregisterHeadsetListener();
                if (backgroundNotificationLib != null)
                    backgroundNotificationLib.removeAllNotification();
                break;
            case ACTION_FULL:
                unregisterHeadsetListener();
                stopPlay();
                if (backgroundNotificationLib != null)
                    backgroundNotificationLib.closeNotification();
                Intent intent = new Intent(this, ActivityPlayerNormal.class);
                // With no bound client the player activity gets the list and index to rebuild
                // playback; FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
                // context.
                if (hasUnBind) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("KEY_VIDEO_LIST_INDEX", backgroundPlayerLib.getIndex());
                    intent.putExtra("KEY_VIDEO_ARRAYLIST", backgroundPlayerLib.getPlayList());
                    // Only speeds above 1 ask the player to reuse the saved speed; speeds below 1
                    // pass no flag.
                    if (currentDataVideo.getPlaySpeed() > 1) {
                        intent.putExtra("KEY_VIDEO_PLAY_BY_SAVED_SPEED", true);
                    }
                    getApplication().startActivity(intent);
                } else {
                    // With a client still bound, the launcher-style intent brings the existing
                    // task forward instead of passing the list again.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(intent);
                }
                break;
            case ACTION_INIT:
                // Must run before the play, pause and skip actions, since it creates the view and
                // notification lib they rely on.
                registerHeadsetListener();
                currentDataVideo = backgroundPlayerLib.getCurrent();
                initMoboVideoView();
                break;
            case ACTION_LAST:
                playLast();
                break;
            case ACTION_NEXT:
                playNext();
                break;
            case ACTION_PLAY_OR_PAUSE:
                // Toggles according to the view's real playing state, not playState; it is ignored
                // before ACTION_INIT has built both objects.
                if (moboVideoView != null && backgroundNotificationLib != null) {
                    if (moboVideoView.isPlaying()) {
                        backgroundNotificationLib.setPlayerState(false);
                        pausePlay();
                    } else {
                        backgroundNotificationLib.setPlayerState(true);
                        startPlay();
                    }
                }
                break;
        }
    }

    void initMoboVideoView() {
        // Each item gets a new notification lib bound to that item.
        backgroundNotificationLib = new BackgroundNotificationLib(this, currentDataVideo);
        int decodeMode = currentDataVideo.getLastDecodeMode();
        dataSetting = LocalDataManager.getInstance(this).getSetting();
        // Soft decoding is forced whenever speed may change (a per-item speed or the shared global
        // speed) or when settings ask for it.
        if (LocalDataManager.getInstance(this).getSetting().isSoftDecodeDefault() || currentDataVideo.getPlaySpeed() != 1 || LocalDataManager.getInstance(this).getDataGlobalSetting().isUseSameSpeed()) {
            decodeMode = MoboVideoView.decode_mode_soft;
        }
        moboVideoView = new MoboVideoView(this, null, decodeMode);

        // The selected sound-track index is passed to the view along with the path.
        String videoParams = currentDataVideo.soundTrackSelectedIndex + "\n0";

        moboVideoView.setAudioOnly(true);
        moboVideoView.setIsBackgroundPlay(true);
        Log.e("", "Player_test=== start background player");

        moboVideoView.setVideoPath(currentDataVideo.filefullpath, videoParams);

        // The listener is attached after the path is set, and afterChanged on it then starts
        // playback.
        moboVideoView.setOnVideoStateChangedListener(onVideoStateChangedListener);
        backgroundNotificationLib.setVideoInfo(currentDataVideo);

    }

    void pausePlay() {
        moboVideoView.pause();
        playState = 1;
    }

    void startPlay() {
        moboVideoView.start();
        playState = 0;
    }

    /**
     * Cancelling the timer first keeps refresh ticks off a stopped view; stop is skipped when
     * already stopped, so repeated calls (playNext then onDestroy) stop the view only once.
     */
    void stopPlay() {
        cancelTimer();
        if (playState != 2 && moboVideoView != null)
            moboVideoView.stop();
        playState = 2;
    }

    void playNext() {
        stopPlay();
        if (isClosedAfterCurrentOne) {
            if (backgroundNotificationLib != null) {
                backgroundNotificationLib.closeNotification();
            }
        } else {
            // A null from getNext means the list has no further item under the current loop mode,
            // so the notification is closed.
            currentDataVideo = backgroundPlayerLib.getNext();
            if (currentDataVideo != null) {
                backgroundNotificationLib.setVideoInfo(currentDataVideo);
                initMoboVideoView();
            } else if (backgroundNotificationLib != null) {
                backgroundNotificationLib.closeNotification();
            }
        }
    }

    void playLast() {
        stopPlay();
        if (isClosedAfterCurrentOne) {
            if (backgroundNotificationLib != null) {
                backgroundNotificationLib.closeNotification();
            }
        } else {
            // Mirrors playNext, but steps backwards through the list with getLast.
            currentDataVideo = backgroundPlayerLib.getLast();
            if (currentDataVideo != null) {
                backgroundNotificationLib.setVideoInfo(currentDataVideo);
                initMoboVideoView();
            } else if (backgroundNotificationLib != null) {
                backgroundNotificationLib.closeNotification();
            }
        }
    }

    final int msg_refresh_ui = 111;

    /**
     * Timer ticks run on a background thread; routing them through this Handler runs the refresh
     * on the Looper of the thread that built the service.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msg_refresh_ui:
                    if (moboVideoView != null) {
                        long currentPlayTime = moboVideoView.getCurrentPosition();
                        long duration = moboVideoView.getDuration();
                        backgroundNotificationLib.refreshProgress((int) currentPlayTime, (int) duration);

                        if (currentDataVideo != null) {
                            // Position is saved only while playing, so a paused item keeps the
                            // second it was paused at; with play-time saving off it is reset to 0.
                            if (playState == 0) {
                                if (dataSetting != null && dataSetting.isSavePlayTime()) {
                                    currentDataVideo.setLastEndTime((int) (currentPlayTime / 1000));
                                } else {
                                    currentDataVideo.setLastEndTime(0);
                                }
                            }
                        }

                        if (loopMode == 4) {
                            if (loopABStartTime >= 0 && loopABEndTime > loopABStartTime) {
                                // Positions are compared in whole seconds. With A=10 and B=20,
                                // 20999 ms gives 20 and keeps playing, while 21000 ms gives 21 and
                                // seeks back to 10, so the loop overshoots B by up to a tick.
                                if ((currentPlayTime / 1000) < loopABStartTime || (currentPlayTime / 1000) > loopABEndTime) {
                                    moboVideoView.seekTo(loopABStartTime);
                                }
                            }
                        } else {
                            // Outside A-B mode the item also advances when the position passes the
                            // duration by more than a second, e.g. duration 60000 and position
                            // 61001.
                            if (duration > 0 && currentPlayTime > duration + 1000) {
                                playNext();
                            }
                        }
                    }
                    break;
            }
        }
    };

    Timer timer = null;

    public void startTimer() {
        // Cancelling first keeps only one timer running when afterChanged fires for each new item.
        cancelTimer();

        timer = new Timer();
        // The first tick comes one second after start, then one every second.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(msg_refresh_ui);
            }
        }, 1000, 1000);
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * A-B loop bounds in seconds, taken from the start intent; they are used only while loopMode
     * is 4.
     */
    int loopABStartTime;
    int loopABEndTime;

    boolean hasRegistedEarphoneReceiver = false;

    BroadcastReceiver earphoneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent i) {
            // For Bluetooth, the adapter's current headset profile state decides, not the intent's
            // extras; any exception, including a null adapter, is swallowed and leaves playback
            // unchanged.
            if (i.getAction() != null && BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(i.getAction())) {
                try {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_DISCONNECTED) {
                        exchangeCenterInfo(false);
                    } else if (BluetoothHeadset.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothHeadset.HEADSET)) {
                        exchangeCenterInfo(true);
                    }
                } catch (Exception ex) {
                }
            } else {
                // For a wired headset a missing state extra reads as 0, so it pauses like an
                // unplug.
                if (i.getIntExtra("state", 0) == 1) {
                    exchangeCenterInfo(true);
                } else if (i.getIntExtra("state", 0) == 0) {//这是拔出去的
                    exchangeCenterInfo(false);
                }
            }
        }

        // Plugging in resumes and unplugging pauses; both act on the current view without checking
        // it exists.
        void exchangeCenterInfo(boolean stateInsert) {
            if (stateInsert) {
                startPlay();
            } else {
                pausePlay();
            }
        }

    };

    void registerHeadsetListener() {
        // The flag keeps the receiver registered at most once across repeated ACTION_INIT calls.
        if (!hasRegistedEarphoneReceiver) {
            hasRegistedEarphoneReceiver = true;
            IntentFilter intentFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            registerReceiver(earphoneReceiver, intentFilter);
        }
    }

    void unregisterHeadsetListener() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the flag makes repeated close or clear actions safe to call.
        if (hasRegistedEarphoneReceiver) {
            unregisterReceiver(earphoneReceiver);
            hasRegistedEarphoneReceiver = false;
        }
    }

}
