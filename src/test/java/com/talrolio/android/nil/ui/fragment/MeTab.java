/*
 * Helpers for the account tests: starting the app past its splash, the "me" tab, typing and
 * tapping as a user does, and calling the stub account server directly. register() creates an
 * account through the same three requests as the app and returns the server's record of the user,
 * which tests read or change directly; login() then signs in through LoginActivity from the "me"
 * tab.
 */
package com.talrolio.android.nil.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.lib.MD5CheckLib;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil.ui.activity.MainActivity;
import com.talrolio.android.nil.ui.view.WheelView;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.NetUtil;
import com.talrolio.android.nil_release.net.bean.BottomMenuStatus;
import com.talrolio.moboplayer_release.R;

import java.time.Duration;
import java.util.Map;

import stubserver.AccountBackend;
import stubserver.StubServers;

/** The main screen's "me" tab and accounts on the account server, for the account tests. */
public class MeTab {

	/**
	 * Starts the app and leaves the splash with the back key once the server's bottom menus, which
	 * turn the "me" tab on, have arrived.
	 */
	public static MainActivity startMain() throws Exception {
		// The splash is the first activity launched.
		Activity splash = AppRunner.launch().get();
		// Waits up to 5 s for the server's bottom menus to be stored.
		assertTrue(AppRunner.waitFor(() -> LocalDataManager.getInstance(splash).getBottomMenuStatus() != null, 5000));
		// A user's start on a registered device also renews the login: the user lets the splash count down.
		if (GlobalUtils.getUserInfo(splash) == null) {
			splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		// The splash must finish within 8 s, leaving the main screen.
		assertTrue(AppRunner.waitFor(splash::isFinishing, 8000));
		return AppRunner.mainScreen();
	}

	/** Selects the "me" tab as a user does. */
	public static MeFragment open(MainActivity main) {
		AppRunner.selectTab(main, BottomMenuStatus.menu_code_me);
		return (MeFragment) main.getSupportFragmentManager().findFragmentByTag(BottomMenuStatus.menu_code_me);
	}

	/** Taps a view the user can see and reach. */
	public static void tap(View view) {
		// Runs pending main-looper work first, so visibility and enabled states are current when
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view + " can't be tapped", view.isShown() && view.isEnabled());
		view.performClick();
	}

	public static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
		// Lets the work that the text change posts run before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Turns a wheel to an entry (counted from 0) and lets go, as a user does. */
	public static void turnWheel(WheelView wheel, int entry) {
		shadowOf(Looper.getMainLooper()).idle();
		// Each entry is taken as a third of the wheel's height; with a 300 px wheel, entry 2
		// scrolls to 200. The division comes first, so 301 px also gives 200.
		wheel.scrollTo(0, wheel.getHeight() / 3 * entry);
		// A lone ACTION_UP releases the wheel so it settles on the entry.
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// 200 ms of main-looper time for the wheel to settle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Registers a phone account on the server as the app does: code, check, register. */
	public static AccountBackend.User register(String phone, String password) {
		// The stub servers must be running before the requests below.
		StubServers.start();
		post(MoboNetUtil.userGetCodeByPhoneUrl, Map.of("user_accout", phone, "flog", "1"));
		// The check sends back the code the server stored for this phone when the first request
		// asked for one.
		post(MoboNetUtil.userCheckCodeUrl, Map.of("user_accout", phone, "code", AccountBackend.sentCodes.get(phone)));
		// The server gets only the MD5 of the password, as from the app.
		post(MoboNetUtil.userRegisterUrl, Map.of("user_accout", phone, "flog", "2",
				"user_password", MD5CheckLib.getMD5String(password)));
		// The server's record, not a copy the app made.
		return AccountBackend.users.get(phone);
	}

	/** Posts a JSON body to a server as the app does; the reply's text. */
	public static String post(String url, Map<String, String> body) {
		// The map is serialized by Gson as a JSON object and posted; the reply is returned as
		// text.
		return NetUtil.doPost(url, new Gson().toJson(body));
	}

	/** Logs in from the "me" tab: its login button, the account and password, submit. */
	public static MeFragment login(MainActivity main, String account, String password) throws Exception {
		MeFragment me = open(main);
		tap(me.getView().findViewById(R.id.fragment_me_login_button));
		// The login button opens LoginActivity over the main screen.
		LoginActivity login = AppRunner.startNextOver(main, LoginActivity.class);
		type(login.getWindow().getDecorView(), R.id.login_username_edittext, account);
		type(login.getWindow().getDecorView(), R.id.login_password_edittext, password);
		tap(login.findViewById(R.id.login_submit_button));
		// Submitting finishes LoginActivity once the login succeeds; the test fails if that takes
		// more than 5 s.
		assertTrue(AppRunner.waitFor(login::isFinishing, 5000));
		AppRunner.finished(login, main);
		return me;
	}
}
