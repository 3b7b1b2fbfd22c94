/*
 * Lists the signed-in user's payment records, fetched once with the user's id and token. A spinner
 * shows until onFinish parses the reply into PaymentInfoBean. The list is filled when sso is 1,
 * and the empty-record view shows for an empty list or a failed reply. When sso is 0 the session
 * is treated as expired: the stored user is cleared and the login screen starts for result 1, and
 * onActivityResult fetches again if the new token differs from the old one or closes the page if
 * no user was stored.
 */
package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.adapter.PaymentRecordAdapter;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.PaymentInfoBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

public class VIPPayHistoryActivity extends BaseAppCompatActivity {

	Toolbar toolbar;

	ListView payment_record_list;

	PaymentRecordAdapter paymentRecordAdapter;

	LinearLayout payment_no_record;

	UserInfoBean mUserInfoBean;

	ProgressBar payment_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUserInfoBean = GlobalUtils.getUserInfo(this);
		// Without a stored user the layout is never set, so the page closes right away.
		if (mUserInfoBean == null) {
			Toast.makeText(this, getString(R.string.not_login), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			setContentView(R.layout.activity_vip_pay_history);

			initToobar();

			payment_record_list = (ListView) findViewById(R.id.payment_record_list);
			paymentRecordAdapter = new PaymentRecordAdapter(this);
			payment_record_list.setAdapter(paymentRecordAdapter);

			payment_no_record = (LinearLayout) findViewById(R.id.payment_no_record);
			payment_no_record.setVisibility(View.GONE);

			payment_loading = (ProgressBar) findViewById(R.id.payment_loading);
			payment_loading.setVisibility(View.VISIBLE);

			MoboNetUtil.getPaymentRecord(this, mUserInfoBean.id, mUserInfoBean.token, simpleNetListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the login screen opened from onFinish. mUserInfoBean still holds the
		// old token there, even though the stored user was cleared, so the token comparison can
		// spot a new login.
		if (requestCode == 1) {
			UserInfoBean tmpData = GlobalUtils.getUserInfo(this);
			if (tmpData != null && tmpData.token != null && mUserInfoBean.token != null
					&& !tmpData.token.equals(mUserInfoBean.token)) {
				mUserInfoBean = tmpData;
				MoboNetUtil.getPaymentRecord(this, mUserInfoBean.id, mUserInfoBean.token, simpleNetListener);
			} else if (tmpData == null) {
				finish();
			}
		}
	}

	SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {

		@Override
		public void onPre() {
		}

		@Override
		public void onProgressUpdate(float progress) {
		}

		@Override
		public void onFinish(String result) {
			// A null result only hides the spinner, which leaves both the list and the
			// empty-record view hidden.
			payment_loading.setVisibility(View.GONE);
			if (result != null) {
				Gson gson = new Gson();
				PaymentInfoBean paymentInfoBean = gson.fromJson(result, PaymentInfoBean.class);
				// Success needs a non-null data list and sso equal to 1; an empty list shows the
				// empty-record view.
				if (paymentInfoBean != null && paymentInfoBean.data != null && paymentInfoBean.sso == 1) {
					paymentRecordAdapter.setData(paymentInfoBean.data);
					payment_no_record.setVisibility(paymentInfoBean.data.size() == 0 ? View.VISIBLE : View.GONE);
				} else {
					if (paymentInfoBean != null && paymentInfoBean.sso == 0) {
						Toast.makeText(VIPPayHistoryActivity.this, getString(R.string.user_login_expired),
								Toast.LENGTH_SHORT).show();
						GlobalUtils.setUserInfo(VIPPayHistoryActivity.this, null);

						Intent intent = new Intent(VIPPayHistoryActivity.this, LoginActivity.class);
						startActivityForResult(intent, 1);
					}
					// Shown for any failed reply, including the expired-session case, where the
					// login screen opens over it.
					payment_no_record.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	void initToobar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		toolbar.setNavigationIcon(R.drawable.list_meun_btn_back);

		toolbar.setTitle(getString(R.string.vip_order_history));
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated, so the toolbar shows no options.
		return true;
	}
}
