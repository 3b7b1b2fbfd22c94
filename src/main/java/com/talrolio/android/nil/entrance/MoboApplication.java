/*
 * Runs once per process before any activity. It installs the crash catcher first, ahead of the
 * other set-up steps. It then prepares shared preferences and the media library. Finally it
 * applies the language setting to the application.
 */
package com.talrolio.android.nil.entrance;

import android.app.Application;

import com.talrolio.android.nil.common.CrashCatcher;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.ui.activity.SettingActivity;
import com.talrolio.moboplayer.android.nil.library.SharedPreverenceLib;

/** The app's one-time start-up work, before any screen. */
public class MoboApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CrashCatcher.getInstance().init(this);
		SharedPreverenceLib.init(this);
		MediaLibrary.init(this);
		SettingActivity.changeLanguageConfig(this);
	}
}
