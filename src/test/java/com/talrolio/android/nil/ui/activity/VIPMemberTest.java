/*
 * Buys VIP time against a stub account server and follows what VIP unlocks. A logged-in non-VIP
 * user is refused the hide-live option, then orders one month through the popup and pay screen.
 * The first confirm is answered as unpaid. Once the stub marks the order paid, the second confirm
 * reaches the success screen and the user becomes VIP. After that the hide-live box works, the
 * main screen's bottom tabs lose the live tab, the server stores the choice, and the order shows
 * in the history.
 */
package com.talrolio.android.nil.ui.activity;

import static com.talrolio.android.nil.ui.fragment.MeTab.tap;
import static com.talrolio.android.nil.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;

import com.talrolio.android.nil.AppRunner;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.fragment.MeFragment;
import com.talrolio.android.nil.ui.fragment.MeTab;
import com.talrolio.android.nil_release.net.bean.BottomMenuStatus;
import com.talrolio.moboplayer_release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountBackend;

@RunWith(RobolectricTestRunner.class)
public class VIPMemberTest {

	@Test
	public void buyingStaysUnpaidUntilPaidThenOnlyVipHidesTabsAndTheOrderIsListed() throws Exception {
		AccountBackend.reset();
		AccountBackend.User user = MeTab.register("13800000040", "secret");
		MainActivity main = MeTab.startMain();
		MeFragment me = MeTab.login(main, "13800000040", "secret");
		tap(me.getView().findViewById(R.id.fragment_me_pc_my_member));
		VIPMemberActivity vip = AppRunner.startNextOver(main, VIPMemberActivity.class);
		View page = vip.getWindow().getDecorView();
		// A user without VIP sees the no-membership text as the signature line.
		assertEquals(vip.getString(R.string.vip_mine_no), text(page, R.id.user_signature));
		CheckBox hideLive = (CheckBox) page.findViewById(R.id.clearlive);
		// As non-VIP, the tap shows the no-authority toast and the box stays unchecked.
		tap(hideLive);
		assertEquals(vip.getString(R.string.vip_no_authority), ShadowToast.getTextOfLatestToast());
		assertFalse(hideLive.isChecked());

		tap(page.findViewById(R.id.vip_pay));
		tap(shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView().findViewById(R.id.vip_buy));
		VIPPaySelectActivity pay = AppRunner.startNextOver(vip, VIPPaySelectActivity.class);
		assertEquals("1 month VIP", text(pay.getWindow().getDecorView(), R.id.pay_select_title));
		tap(pay.findViewById(R.id.pay_select_ok));
		// The order exists but is unpaid, so confirming only shows the not-paid toast and the user
		// stays non-VIP.
		assertTrue(AppRunner.waitFor(() -> pay.getString(R.string.vip_pay_not_paid).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(GlobalUtils.isVip(pay));

		// Only one order exists at this point, so the first key of the stub's orders is that
		// order.
		AccountBackend.pay(AccountBackend.orders.keySet().iterator().next());
		tap(pay.findViewById(R.id.pay_select_ok));
		AppRunner.startNext(VIPPaySuccessActivity.class);
		assertTrue(AppRunner.waitFor(() -> GlobalUtils.isVip(pay), 5000));
		AppRunner.finished(pay, vip);
		// Once VIP, the member screen shows the end time from the stored user info.
		assertEquals(GlobalUtils.getUserInfo(vip).associator_end_time, text(page, R.id.vip_member_end_time));
		tap(hideLive);
		assertTrue(hideLive.isChecked());
		TabLayout tabs = (TabLayout) main.findViewById(R.id.main_bottom_tabs);
		// The tab count is taken before leaving, so the drop by exactly one can be checked after
		// the member screen closes.
		int shown = tabs.getTabCount();
		vip.onBackPressed();
		AppRunner.finished(vip, main);
		// The main screen drops the live tab; the server keeps the choice.
		assertEquals(shown - 1, tabs.getTabCount());
		assertFalse(MainActivity.getTabCodes(main).contains(BottomMenuStatus.menu_code_live));
		// The server-side flag on the stub user is set asynchronously, so it is awaited for up to
		// 5000 ms.
		assertTrue(AppRunner.waitFor(() -> user.wipeLive, 5000));

		tap(me.getView().findViewById(R.id.fragment_me_pc_my_member));
		VIPMemberActivity again = AppRunner.startNextOver(main, VIPMemberActivity.class);
		// The order history opens from the member screen's menu and must list the one paid order.
		shadowOf(again).clickMenuItem(R.id.order_history);
		VIPPayHistoryActivity history = AppRunner.startNextOver(again, VIPPayHistoryActivity.class);
		assertTrue(AppRunner.waitFor(() -> history.paymentRecordAdapter.getCount() == 1, 5000));
		assertEquals("1 month VIP", text(history.paymentRecordAdapter.getView(0, null, null), R.id.payment_pay_title));
	}
}
