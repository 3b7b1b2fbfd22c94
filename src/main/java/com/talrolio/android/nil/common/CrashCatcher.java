/*
 * Installs a process-wide handler for uncaught exceptions that logs the throwable and then passes
 * it on to whichever default handler was registered before init ran.
 */
package com.talrolio.android.nil.common;

import android.content.Context;
import android.util.Log;

public class CrashCatcher implements Thread.UncaughtExceptionHandler {
    private static CrashCatcher crashCatcher;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    Context mContext;

    public static CrashCatcher getInstance() {
        if (crashCatcher == null) {
            crashCatcher = new CrashCatcher();
        }
        return crashCatcher;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e("", String.valueOf(e.getMessage()));
        Log.e("", e.toString());
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * Reads the current default handler before replacing it, so uncaughtException can forward to
     * it; the context is only stored.
     */
    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
}
