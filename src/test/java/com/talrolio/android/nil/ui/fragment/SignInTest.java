/*
 * Robolectric tests of the daily sign-in on the "me" tab, run against the in-process
 * AccountBackend, which is reset and given one registered account before each test. Each test
 * starts MainActivity through MeTab and logs in. It then taps the sign button through the shared
 * signIn helper, which checks the points label, the "signed" text and the disabled button
 * together. The second test logs the same account in again by posting straight to the login URL.
 * It then checks that the next sign tap sends the app to LoginActivity instead of adding points.
 */
package com.talrolio.android.nil.ui.fragment;

import static com.talrolio.android.nil.AppRunner.text;
import static com.talrolio.android.nil.ui.fragment.MeTab.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.lib.MD5CheckLib;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil.ui.activity.MainActivity;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.moboplayer_release.R;

import java.time.LocalDate;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountBackend;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Before
	public void freshServer() {
		AccountBackend.reset();
		MeTab.register("13800000010", "secret");
	}

	@After
	public void clockBack() {
		AccountBackend.reset();
	}

	/** Signs in from the "me" tab and waits for the points it shows. */
	static void signIn(MeFragment me, int points) throws Exception {
		View sign = me.getView().findViewById(R.id.fragment_me_sign);
		// assertTrue fails the test if waitFor returns false, that is, if the button never became
		// both shown and enabled within the 5000 limit.
		assertTrue(AppRunner.waitFor(() -> sign.isShown() && sign.isEnabled(), 5000));
		tap(sign);
		// The expected text is the label string with the total appended directly, so the second
		// sign-in in the first test expects the label followed by twice POINTS_PER_SIGN.
		assertTrue(AppRunner.waitFor(() -> text(me.getView(), R.id.fragment_me_current_integral)
				.equals(me.getString(R.string.user_slide_current_integral) + points), 5000));
		assertEquals(me.getString(R.string.user_slide_has_signed), text(me.getView(), R.id.fragment_me_sign));
		// The disabled button shows that the app does not allow a second sign-in on the same day.
		assertFalse(sign.isEnabled());
	}

	@Test
	public void signingInOnceADayAddsPointsAndMarksTheDayInTheWeek() throws Exception {
		MeFragment me = MeTab.login(MeTab.startMain(), "13800000010", "secret");
		signIn(me, AccountBackend.POINTS_PER_SIGN);
		assertEquals(me.getString(R.string.fragment_me_sign_successfully), ShadowToast.getTextOfLatestToast());
		// getValue() runs from 1 (Monday) to 7 (Sunday), and DAYS lists Monday first, so
		// subtracting 1 gives the index: a Wednesday gives 3 - 1 = 2, which is
		// R.id.wednesday_text. This reads the JVM's own date, not the backend's clockDays offset.
		int today = LocalDate.now().getDayOfWeek().getValue() - 1;
		TextView day = (TextView) me.getView().findViewById(DAYS[today]);
		assertEquals(me.getResources().getColor(R.color.main_color), day.getCurrentTextColor());

		// The next day (a new start of the app) counts again, and the run of days grows.
		AccountBackend.clockDays = 1;
		// There is no login here, so the test expects the session from the first start to carry
		// over to the restarted MainActivity.
		me = MeTab.open(MeTab.startMain());
		signIn(me, 2 * AccountBackend.POINTS_PER_SIGN);
		// After two signed days in a row, the record-days string is formatted with 2.
		assertEquals(String.format(me.getString(R.string.user_integral_sign_record_days), 2),
				text(me.getView(), R.id.fragment_me_sign_record_days));
	}

	static final int[] DAYS = {R.id.monday_text, R.id.tuesday_text, R.id.wednesday_text, R.id.thursday_text,
			R.id.friday_text, R.id.saturday_text, R.id.sunday_text};

	@Test
	public void aLoginElsewhereEndsTheSession() throws Exception {
		MainActivity main = MeTab.startMain();
		MeFragment me = MeTab.login(main, "13800000010", "secret");
		// A second login for the same account, posted outside the app, with the password
		// MD5-hashed as the request map carries it.
		MeTab.post(MoboNetUtil.userLoginUrl, Map.of("user_accout", "13800000010",
				"user_password", MD5CheckLib.getMD5String("secret")));
		View sign = me.getView().findViewById(R.id.fragment_me_sign);
		assertTrue(AppRunner.waitFor(() -> sign.isShown() && sign.isEnabled(), 5000));
		tap(sign);
		// The tap must lead to LoginActivity. The stored user info is then gone and the backend
		// still holds 0 points, so the sign-in was not counted.
		AppRunner.startNext(LoginActivity.class);
		assertNull(GlobalUtils.getUserInfo(main));
		assertEquals(0, AccountBackend.users.get("13800000010").points);
	}
}
