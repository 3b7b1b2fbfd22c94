/*
 * A started service, not bindable, that runs when its start Intent carries the
 * command_show_over_permission_ui extra and overlay permission is missing. It then asks for that
 * permission through GlobalUtils and, a second later, shows a toast saying the player needs it.
 * The Timer thread does not show the toast itself; it hands off to the Handler so the toast
 * appears on the thread that created it.
 */
package com.talrolio.android.nil.sec.ui.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.Timer;
import java.util.TimerTask;

public class OverlayPermissionCheckService extends Service {
    public static final String command_show_over_permission_ui = "command_show_over_permission_ui";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(command_show_over_permission_ui)) {
            if (!GlobalUtils.hasOverlayPermission(this)) {
                GlobalUtils.requestOverlayPermission(OverlayPermissionCheckService.this);
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                }, 1000);
            }
        }
        // START_STICKY lets the system restart the service with a null Intent, which the null
        // check above handles.
        return START_STICKY;
    }

    /**
     * A Handler built without a Looper uses the creating thread's looper, here the service's main
     * thread, where the Toast must run.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(OverlayPermissionCheckService.this, getString(R.string.player_need_overlay_permission), Toast.LENGTH_LONG).show();
        }
    };
}
