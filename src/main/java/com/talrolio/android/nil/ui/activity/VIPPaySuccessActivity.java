/*
 * Confirms a payment and refreshes the stored user by logging in again. The login uses the stored
 * account name, password and, when available, the device id from LocalDataLib. onFinish parses the
 * reply as UserInfoLoginWraper, and on success saves the returned user with login_state "1". The
 * pay_result text depends on the "type" extra, and the done button closes the page.
 */
package com.talrolio.android.nil.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataDeviceRegisterResponse;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.fragment.MeFragment;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.UserInfoLoginWraper;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

public class VIPPaySuccessActivity extends BaseAppCompatActivity {

	UserInfoBean mUserInfoBean;

	TextView vip_done;

	TextView pay_result;
	
	DataDeviceRegisterResponse dataDeviceRegisterResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_pay_success);

		initView();

		// With no stored user the page still shows, but no login is sent.
		mUserInfoBean = GlobalUtils.getUserInfo(this);
		if (mUserInfoBean != null) {
			mUserInfoBean.user_accout = GlobalUtils.getUName(this);
			mUserInfoBean.user_password = GlobalUtils.getUPWD(this);
			
			dataDeviceRegisterResponse = LocalDataLib.getInstance(this).getDataDeviceRegisterResponse();
			// Each level of the register response is checked, so a missing device id leaves the
			// bean's own d_v_id in place.
			if(dataDeviceRegisterResponse != null && dataDeviceRegisterResponse.data!=null && dataDeviceRegisterResponse.data.d_v_id != null){
				mUserInfoBean.d_v_id = dataDeviceRegisterResponse.data.d_v_id;
			}

			MoboNetUtil.userLogin(VIPPaySuccessActivity.this, mUserInfoBean, simpleNetListener);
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
			try {
				Gson jsonPraser = new Gson();
				// A null result makes Gson return null, which skips the update. A parse error is
				// caught below and only printed.
				Object objDeserialized = jsonPraser.fromJson(result, UserInfoLoginWraper.class);

				if (objDeserialized == null) {
				} else {
					UserInfoLoginWraper info = (UserInfoLoginWraper) objDeserialized;
					if (info.ret) {
						if (info.data != null) {
							// When the reply has no data, the bean built in onCreate is kept and
							// saved.
							mUserInfoBean = info.data;
						}
						mUserInfoBean.login_state = "1";
						GlobalUtils.setUserInfo(getApplicationContext(), mUserInfoBean);
					} else {
						// A failed login marks only the in-memory bean; nothing is saved, so the
						// stored user info is unchanged.
						mUserInfoBean.login_state = "0";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	void initView() {
		vip_done = (TextView) findViewById(R.id.vip_done);
		vip_done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		pay_result = (TextView) findViewById(R.id.pay_result);

		// Only type 1 and MeFragment.request_code_reward replace the text. Any other value, or no
		// extra, keeps the layout's default text.
		if (getIntent().hasExtra("type")) {
			int type = getIntent().getIntExtra("type", 0);
			if (type == 1) {
				pay_result.setText(getString(R.string.user_integral_charge_successfully));
			} else if (type == MeFragment.request_code_reward) {
				pay_result.setText(getString(R.string.reward_notify));
			}
		}
	}
}
