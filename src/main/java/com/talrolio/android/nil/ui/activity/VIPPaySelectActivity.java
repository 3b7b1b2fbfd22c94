package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.fragment.MeFragment;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.ALiOrderBean;
import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * The payment screen that the VIP, reward and course screens start by name. It shows what is bought
 * and its price, orders it from the server (u_alipay_order), then asks the server for the order's
 * result (u_alipay_orderresult), again on each later tap: a paid order opens VIPPaySuccessActivity
 * and returns RESULT_OK, an unpaid one says so and stays. Extras: "index" 1..3 picks a VIP plan of the pay_orderlist rules;
 * otherwise "data_key_pay_for_type" (2333 reward, 2 and 3 courses) with "data_key_pay_order_price",
 * "data_key_pay_order_array" (course ids) and "data_key_is_course_package".
 */
public class VIPPaySelectActivity extends BaseAppCompatActivity {

	/** The plan prices VIPSelectPopupWindows shows when the server's plan list is missing. */
	static final float[] PLAN_PRICES = {6, 33, 62};
	static final int[] PLAN_TITLES = {R.string.vip_date1_l, R.string.vip_date2_l, R.string.vip_date3_l};

	UserInfoBean mUserInfoBean;
	int payType;
	int flag;
	float price;
	String orderNo;
	String[] orderArray;
	boolean isCoursePackage;
	/** The order made on the first tap; later taps ask for its result again. */
	String tradeNo;
	TextView pay_select_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserInfoBean = GlobalUtils.getUserInfo(this);
		if (mUserInfoBean == null || !"1".equals(mUserInfoBean.login_state)) {
			Toast.makeText(this, getString(R.string.not_login), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setContentView(R.layout.activity_vip_pay_select);
		int index = getIntent().getIntExtra("index", 0);
		payType = getIntent().getIntExtra("data_key_pay_for_type", 0);
		price = getIntent().getFloatExtra("data_key_pay_order_price", 0);
		orderArray = getIntent().getStringArrayExtra("data_key_pay_order_array");
		isCoursePackage = getIntent().getBooleanExtra("data_key_is_course_package", false);
		String title;
		if (index >= 1 && index <= 3) {
			flag = index;
			DataIntegralRuleBean rules = GlobalUtils.getDataIntegralRuleBean(this);
			if (rules != null && rules.pay_orderlist != null && rules.pay_orderlist.size() >= 3) {
				DataIntegralRuleBean.PayOrderList plan = rules.pay_orderlist.get(index - 1);
				price = plan.fee;
				orderNo = plan.orderno;
				title = plan.product_detail;
			} else {
				price = PLAN_PRICES[index - 1];
				title = getString(PLAN_TITLES[index - 1]);
			}
		} else {
			flag = payType;
			title = payType == MeFragment.request_code_reward ? getString(R.string.account_reward)
					: orderArray == null ? "" : Arrays.toString(orderArray);
		}
		((TextView) findViewById(R.id.pay_select_title)).setText(title);
		((TextView) findViewById(R.id.pay_select_price)).setText("￥" + price);
		pay_select_ok = (TextView) findViewById(R.id.pay_select_ok);
		pay_select_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay_select_ok.setEnabled(false);
				if (tradeNo == null) {
					MoboNetUtil.payByAli(VIPPaySelectActivity.this, mUserInfoBean.id, orderNo, orderArray, price, flag,
							null, isCoursePackage, mUserInfoBean.token, orderListener);
				} else {
					askResult();
				}
			}
		});
	}

	/** Asks the server whether the order has been paid. */
	void askResult() {
		try {
			MoboNetUtil.sendAliPayInfo(this, new JSONObject().put("out_trade_no", tradeNo).toString(), resultListener);
		} catch (Exception e) {
			failed(null);
		}
	}

	void failed(String reason) {
		pay_select_ok.setEnabled(true);
		Toast.makeText(this, reason == null || reason.isEmpty() ? getString(R.string.user_connect_error_tip) : reason,
				Toast.LENGTH_SHORT).show();
	}

	SimpleNetAsyncTask.SimpleNetListener orderListener = new SimpleNetAsyncTask.SimpleNetListener() {
		@Override
		public void onPre() {
		}

		@Override
		public void onProgressUpdate(float progress) {
		}

		@Override
		public void onFinish(String result) {
			try {
				ALiOrderBean order = new Gson().fromJson(result, ALiOrderBean.class);
				if (order == null || !order.ret || order.data == null) {
					failed(order == null ? null : order.error);
					return;
				}
				tradeNo = new JSONObject(order.data.biz_content).getString("out_trade_no");
				askResult();
			} catch (Exception e) {
				failed(null);
			}
		}
	};

	SimpleNetAsyncTask.SimpleNetListener resultListener = new SimpleNetAsyncTask.SimpleNetListener() {
		@Override
		public void onPre() {
		}

		@Override
		public void onProgressUpdate(float progress) {
		}

		@Override
		public void onFinish(String result) {
			try {
				if (new JSONObject(result).getBoolean("ret")) {
					Intent intent = new Intent(VIPPaySelectActivity.this, VIPPaySuccessActivity.class);
					intent.putExtra("type", payType);
					startActivity(intent);
					setResult(RESULT_OK);
					finish();
				} else {
					failed(getString(R.string.vip_pay_not_paid));
				}
			} catch (Exception e) {
				failed(null);
			}
		}
	};
}
