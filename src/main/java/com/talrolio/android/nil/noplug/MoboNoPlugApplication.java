/*
 * Runs MoboApplication's own startup first, then starts Drizzle with this application.
 */
package com.talrolio.android.nil.noplug;

import com.talrolio.android.nil.entrance.MoboApplication;
import com.ticlock.Drizzle;

public class MoboNoPlugApplication extends MoboApplication {

    @Override
    public void onCreate()
    {
        super.onCreate();


        Drizzle.start(this);
    }
}
