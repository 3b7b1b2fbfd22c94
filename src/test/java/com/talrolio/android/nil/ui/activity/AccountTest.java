/*
 * Drives the account screens end to end under Robolectric against the in-process AccountBackend
 * stub: registering by phone with a sent code, being sent to login for a taken account, resetting
 * a password by code, and saving an address for an order. Each test starts MainActivity through
 * MeTab, taps into the next activity with AppRunner.startNext, and polls with AppRunner.waitFor
 * because the app's server calls answer off the test thread. The stub's users, sentCodes, verified
 * and orders maps are shared static state, so freshServer empties them before every test. The
 * later tests seed a user with MeTab.register before any screen starts.
 */
package com.talrolio.android.nil.ui.activity;

import static com.talrolio.android.nil.ui.fragment.MeTab.tap;
import static com.talrolio.android.nil.AppRunner.text;
import static com.talrolio.android.nil.ui.fragment.MeTab.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.sec.bbs.ui.CommitAddress;
import com.talrolio.android.nil.ui.fragment.MeFragment;
import com.talrolio.android.nil.ui.fragment.MeTab;
import com.talrolio.android.nil.ui.view.WheelView;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.moboplayer_release.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountBackend;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void freshServer() {
		// Without this reset, a phone registered by one test would already be taken in the next,
		// and the registration test would take the login path instead.
		AccountBackend.reset();
	}

	@Test
	public void registerByPhoneWithCodeAndAgeThenTheMeTabShowsTheUser() throws Exception {
		MainActivity main = MeTab.startMain();
		MeFragment me = MeTab.open(main);
		tap(me.getView().findViewById(R.id.fragment_me_login_button));
		LoginActivity login = AppRunner.startNext(LoginActivity.class);
		View form = login.getWindow().getDecorView();
		tap(form.findViewById(R.id.register_button));
		type(form, R.id.account_check_edittext, "13800000001");
		((CheckBox) form.findViewById(R.id.checkArgument)).setChecked(true);
		tap(form.findViewById(R.id.account_check_button));
		// The account is free: the code goes to the phone, then the right code opens the password.
		assertTrue(AppRunner.waitFor(() -> form.findViewById(R.id.verification_code_edittext).isEnabled(), 5000));
		// AccountBackend.sentCodes keeps the last code the stub sent for each phone, so the test
		// types the same code a user would read from the message.
		type(form, R.id.verification_code_edittext, AccountBackend.sentCodes.get("13800000001"));
		assertTrue(AppRunner.waitFor(() -> form.findViewById(R.id.register_password_edittext).isEnabled(), 5000));
		type(form, R.id.register_password_edittext, "secret1");
		tap(form.findViewById(R.id.submit_button));
		// The first submit carries no age, so it is refused with the not-select-age toast and the
		// form stays open; the check runs without waiting, before any server call.
		assertEquals(login.getString(R.string.user_register_not_select_age), ShadowToast.getTextOfLatestToast());

		// Turning the wheel by two rows is what makes the stub's stored age equal 3 in the final
		// check.
		MeTab.turnWheel((WheelView) form.findViewById(R.id.age_picker), 2);
		tap(form.findViewById(R.id.submit_button));
		// The login activity finishing is the only sign that registration succeeded;
		// AppRunner.finished then returns control to main so the me fragment shows the new user.
		assertTrue(AppRunner.waitFor(login::isFinishing, 5000));
		AppRunner.finished(login, main);
		assertEquals("13800000001", text(me.getView(), R.id.fragment_me_user_name));
		assertEquals(View.GONE, me.getView().findViewById(R.id.fragment_me_login_button).getVisibility());
		// The third age group, code 3, went to the server after the registration.
		assertTrue(AppRunner.waitFor(() -> AccountBackend.users.get("13800000001").age == 3, 5000));
	}

	@Test
	public void aTakenAccountLeadsToLoginWhichRefusesAWrongPassword() throws Exception {
		// MeTab.register creates the account directly in the stub, so the app's availability check
		// finds it taken.
		MeTab.register("13800000002", "secret2");
		MainActivity main = MeTab.startMain();
		MeFragment me = MeTab.open(main);
		tap(me.getView().findViewById(R.id.fragment_me_login_button));
		LoginActivity login = AppRunner.startNext(LoginActivity.class);
		View form = login.getWindow().getDecorView();
		tap(form.findViewById(R.id.register_button));
		type(form, R.id.account_check_edittext, "13800000002");
		((CheckBox) form.findViewById(R.id.checkArgument)).setChecked(true);
		tap(form.findViewById(R.id.account_check_button));
		// For a taken account, the check shows a dialog instead of sending a code, and its OK
		// button switches the form to login.
		assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
		// The login view, with the account filled in.
		assertEquals("13800000002", text(form, R.id.login_username_edittext));
		type(form, R.id.login_password_edittext, "secret3");
		tap(form.findViewById(R.id.login_submit_button));
		// This toast is matched as a literal string rather than a string resource.
		assertTrue(AppRunner.waitFor(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// After the refusal the activity stays open, so the same form can retry with the right
		// password.
		assertFalse(login.isFinishing());
		type(form, R.id.login_password_edittext, "secret2");
		tap(form.findViewById(R.id.login_submit_button));
		assertTrue(AppRunner.waitFor(login::isFinishing, 5000));
		AppRunner.finished(login, main);
		assertEquals("13800000002", text(me.getView(), R.id.fragment_me_user_name));
	}

	@Test
	public void resetThePasswordByCodeThenLogInWithTheNewOne() throws Exception {
		MeTab.register("13800000003", "secret3");
		MainActivity main = MeTab.startMain();
		MeFragment me = MeTab.open(main);
		tap(me.getView().findViewById(R.id.fragment_me_login_button));
		LoginActivity login = AppRunner.startNext(LoginActivity.class);
		tap(login.findViewById(R.id.login_forget_password));
		ResetPasswordActivity reset = AppRunner.startNext(ResetPasswordActivity.class);
		View form = reset.getWindow().getDecorView();
		type(form, R.id.user_account_edittext, "13800000003");
		tap(form.findViewById(R.id.get_code_button));
		assertTrue(AppRunner.waitFor(() -> form.findViewById(R.id.verification_code_edittext).isEnabled(), 5000));
		type(form, R.id.verification_code_edittext, AccountBackend.sentCodes.get("13800000003"));
		assertTrue(AppRunner.waitFor(() -> form.findViewById(R.id.register_password_edittext).isEnabled(), 5000));
		type(form, R.id.register_password_edittext, "newsecret");
		// The server no longer takes the checked code: the reset fails and says so.
		AccountBackend.verified.clear();
		tap(form.findViewById(R.id.submit_button));
		assertTrue(AppRunner.waitFor(() -> reset.getString(R.string.user_modify_password_failed)
				.equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(reset.isFinishing());

		// A second code request repeats the flow, and sentCodes now holds the new code for the
		// same phone.
		tap(form.findViewById(R.id.get_code_button));
		assertTrue(AppRunner.waitFor(() -> form.findViewById(R.id.verification_code_edittext).isEnabled(), 5000));
		type(form, R.id.verification_code_edittext, AccountBackend.sentCodes.get("13800000003"));
		assertTrue(AppRunner.waitFor(() -> form.findViewById(R.id.register_password_edittext).isEnabled(), 5000));
		type(form, R.id.register_password_edittext, "newsecret");
		tap(form.findViewById(R.id.submit_button));
		assertTrue(AppRunner.waitFor(reset::isFinishing, 5000));
		AppRunner.finished(reset, login);
		// The success toast is read only after the reset screen has finished and login is back on
		// top.
		assertEquals(login.getString(R.string.user_modify_password_success), ShadowToast.getTextOfLatestToast());
		View loginForm = login.getWindow().getDecorView();
		type(loginForm, R.id.login_username_edittext, "13800000003");
		// The old password must now be refused, and only the new one is accepted.
		type(loginForm, R.id.login_password_edittext, "secret3");
		tap(loginForm.findViewById(R.id.login_submit_button));
		assertTrue(AppRunner.waitFor(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()), 5000));
		type(loginForm, R.id.login_password_edittext, "newsecret");
		tap(loginForm.findViewById(R.id.login_submit_button));
		assertTrue(AppRunner.waitFor(login::isFinishing, 5000));
	}

	@Test
	public void giftAddressIsKeptForItsTrade() throws Exception {
		// register returns the stub's User, whose id and token authenticate the order post below.
		AccountBackend.User user = MeTab.register("13800000004", "secret4");
		MeTab.login(MeTab.startMain(), "13800000004", "secret4");
		// Posting to the order endpoint creates an order in the stub; after the reset it is the
		// only one, so its trade number is the first key read next.
		MeTab.post(MoboNetUtil.u_alipay_order, Map.of("id", String.valueOf(user.id), "token", user.token, "order_no", "vip1"));
		String trade = AccountBackend.orders.keySet().iterator().next();
		// CommitAddress finds its order through the trade_no extra.
		CommitAddress screen = (CommitAddress) AppRunner.start(new Intent(AppRunner.app(), CommitAddress.class).putExtra("trade_no", trade)).get();
		type(screen.getWindow().getDecorView(), R.id.commit_address, "1 Main Street");
		tap(screen.findViewById(R.id.save));
		assertTrue(AppRunner.waitFor(screen::isFinishing, 5000));
		// The stub stores the typed address on that same order.
		assertEquals("1 Main Street", AccountBackend.orders.get(trade).address);
	}
}
