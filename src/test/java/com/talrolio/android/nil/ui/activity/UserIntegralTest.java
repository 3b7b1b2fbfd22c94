/*
 * Tests the points screen against a stub account server: exchanging points for VIP time, the
 * server's refusal when the points fall short, and the record list with its paging and retry. Each
 * test resets the stub, registers an account, logs in from the Me tab and opens the points screen
 * from there. choose() opens the exchange popup, picks one of its three goods and returns the
 * exchange screen, whose confirm button sends the request. The checks read the toast, the success
 * screen, the VIP state and the totals the points screen shows once the screens above it have
 * finished.
 */
package com.talrolio.android.nil.ui.activity;

import static com.talrolio.android.nil.ui.fragment.MeTab.tap;
import static com.talrolio.android.nil.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.fragment.MeFragment;
import com.talrolio.android.nil.ui.fragment.MeTab;
import com.talrolio.moboplayer_release.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountBackend;

@RunWith(RobolectricTestRunner.class)
public class UserIntegralTest {

	/** From the points screen's exchange button, the goods numbered 1 to 3 in the popup. */
	static UserIntegralExchange choose(UserIntegralActivity points, int goods) throws Exception {
		tap(points.findViewById(R.id.user_integral_exchange_but));
		View popup = shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView();
		// goods picks the button by position, 1 to 3; any other number throws
		// ArrayIndexOutOfBoundsException.
		tap(popup.findViewById(new int[] {R.id.money1, R.id.money2, R.id.money3}[goods - 1]));
		tap(popup.findViewById(R.id.vip_buy));
		return AppRunner.startNextOver(points, UserIntegralExchange.class);
	}

	@Test
	public void exchangePointsForVipTimeWithEnoughPointsOnlyThenSeeTheRecord() throws Exception {
		AccountBackend.reset();
		// 250 points is enough for the 200-point month but not the 1000-point six months.
		MeTab.register("13800000030", "secret").points = 250;
		MainActivity main = MeTab.startMain();
		MeFragment me = MeTab.login(main, "13800000030", "secret");
		assertTrue(AppRunner.waitFor(() -> me.getView().findViewById(R.id.fragment_me_integral_layout).isShown(), 5000));
		tap(me.getView().findViewById(R.id.fragment_me_pc_integral_exchange));
		UserIntegralActivity points = AppRunner.startNextOver(main, UserIntegralActivity.class);
		View screen = points.getWindow().getDecorView();
		assertEquals("250", text(screen, R.id.user_integral_total));
		assertTrue(text(screen, R.id.user_integral_rule_content).startsWith("Sign in once a day"));

		// 6 months cost 1000 points: the server refuses.
		UserIntegralExchange exchange = choose(points, 2);
		tap(exchange.findViewById(R.id.integral_exchange_notify_ok));
		// The toast joins the app's failure text with the message the server returned.
		assertTrue(AppRunner.waitFor(() -> (points.getString(R.string.user_integral_charge_failed) + "Not enough points")
				.equals(ShadowToast.getTextOfLatestToast()), 5000));
		exchange.onBackPressed();
		AppRunner.finished(exchange, points);

		// 1 month costs 200: done, and the success screen logs in again to read the VIP state.
		UserIntegralExchange month = choose(points, 1);
		tap(month.findViewById(R.id.integral_exchange_notify_ok));
		VIPPaySuccessActivity success = AppRunner.startNextOver(month, VIPPaySuccessActivity.class);
		assertEquals(points.getString(R.string.user_integral_charge_successfully), text(success.getWindow().getDecorView(), R.id.pay_result));
		// The VIP state is read after the success screen logs in again, which is why this polls.
		assertTrue(AppRunner.waitFor(() -> GlobalUtils.isVip(points), 5000));
		tap(success.findViewById(R.id.vip_done));
		AppRunner.finished(success, month);
		AppRunner.finished(month, points);
		// 250 less the 200 spent leaves 50.
		assertTrue(AppRunner.waitFor(() -> text(screen, R.id.user_integral_total).equals("50"), 5000));
		// With 50 points left the exchange button is disabled.
		assertFalse(screen.findViewById(R.id.user_integral_exchange_but).isEnabled());

		shadowOf(points).clickMenuItem(R.id.integral_record);
		UserIntegralRecordActivity records = AppRunner.startNextOver(points, UserIntegralRecordActivity.class);
		assertTrue(AppRunner.waitFor(() -> records.userIntegralRecordAdapter.getCount() == 1, 5000));
		View row = records.userIntegralRecordAdapter.getView(0, null, null);
		assertEquals("1 month VIP", text(row, R.id.payment_pay_title));
		assertEquals("200", text(row, R.id.payment_pay_end_time));
	}

	@Test
	public void aRecordPageThatFailedToLoadIsAskedForAgain() throws Exception {
		AccountBackend.reset();
		AccountBackend.User user = MeTab.register("13800000031", "secret");
		// Eleven records are one more than the first page holds, so a second page must be loaded
		// to show them all.
		for (int i = 0; i < 11; i++) {
			user.exchanges.add(new LinkedHashMap<>(Map.of("change_time", "2026-01-01 10:00:00", "goods", "1 month VIP", "integral", 200)));
		}
		MainActivity main = MeTab.startMain();
		MeFragment me = MeTab.login(main, "13800000031", "secret");
		assertTrue(AppRunner.waitFor(() -> me.getView().findViewById(R.id.fragment_me_integral_layout).isShown(), 5000));
		tap(me.getView().findViewById(R.id.fragment_me_pc_integral_exchange));
		UserIntegralActivity points = AppRunner.startNextOver(main, UserIntegralActivity.class);
		shadowOf(points).clickMenuItem(R.id.integral_record);
		UserIntegralRecordActivity records = AppRunner.startNextOver(points, UserIntegralRecordActivity.class);
		assertTrue(AppRunner.waitFor(() -> records.userIntegralRecordAdapter.getCount() == 10, 5000));

		// The refresh made while the server is down must end without rows, and the one after it
		// must fetch the page again and reach 11.
		AccountBackend.down = true;
		records.integral_record_pull_to_refresh.setRefreshing();
		assertTrue(AppRunner.waitFor(() -> !records.integral_record_pull_to_refresh.isRefreshing(), 5000));
		AccountBackend.down = false;
		records.integral_record_pull_to_refresh.setRefreshing();
		assertTrue(AppRunner.waitFor(() -> records.userIntegralRecordAdapter.getCount() == 11, 5000));
	}
}
