/*
 * Shows one exchangeable item for a logged-in user and spends their points on it through a charge
 * request. The "index" extra picks slot 1, 2 or 3. Item name, price and goods id come from the
 * stored integral rules when those list at least three goods, and otherwise from fixed fallback
 * texts and amounts. Pressing confirm disables the button and calls chargeGoods, and
 * simpleNetListener handles the reply. On success it opens the success screen for a result, and
 * its return closes this screen with RESULT_OK. On failure it shows a toast, and when the server
 * reports an expired session it clears the stored user and opens login.
 */
package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataDeviceRegisterResponse;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.UserInfoLoginWraper;
import com.talrolio.android.nil_release.net.bean.UserIntegralResponse;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

public class UserIntegralExchange extends BaseAppCompatActivity {

    /**
     * Request code for the success screen. onActivityResult reacts to it whatever the result code,
     * passing RESULT_OK upward and closing.
     */
    public static final int request_for_vip_success = 111;

    Toolbar toolbar;
    TextView integral_exchange_notify1;
    TextView integral_exchange_notify2;

    TextView integral_exchange_notify_ok;
    /**
     * Slot number read from the "index" extra, defaulting to 1; a value outside 1..3 leaves the
     * texts unset and goodsId at 0.
     */
    int payIndex = 1;

    UserInfoBean mUserInfoBean;
    DataIntegralRuleBean dataIntegralRuleBean;
    /**
     * Goods id sent with the charge request, set by initViews from the chosen rule entry or the
     * fallback 1, 2 or 3.
     */
    int goodsId = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        mUserInfoBean = GlobalUtils.getUserInfo(UserIntegralExchange.this);
        // With no stored user the layout is never set, so the views stay null and only the toast
        // and finish take effect.
        if (mUserInfoBean == null) {
            finish();
            Toast.makeText(UserIntegralExchange.this, getString(R.string.not_login), Toast.LENGTH_LONG).show();
        } else {
            dataIntegralRuleBean = GlobalUtils.getDataIntegralRuleBean(UserIntegralExchange.this);
            setContentView(R.layout.activity_user_integral_exchange);
            payIndex = getIntent().getIntExtra("index", 1);
            initToobar();
            initViews();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the user when coming back, so the screen closes if the stored user was cleared
        // meanwhile, such as by the expired-session branch below when login leaves no user stored.
        mUserInfoBean = GlobalUtils.getUserInfo(UserIntegralExchange.this);
        if (mUserInfoBean == null) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is handled, and the caller receives RESULT_OK even if the success
        // screen returned something else.
        if (requestCode == request_for_vip_success) {
            setResult(RESULT_OK, null);
            finish();
        }
    }

    void initViews() {
        integral_exchange_notify1 = (TextView) findViewById(R.id.integral_exchange_notify1);
        integral_exchange_notify2 = (TextView) findViewById(R.id.integral_exchange_notify2);
        integral_exchange_notify_ok = (TextView) findViewById(R.id.integral_exchange_notify_ok);

        integral_exchange_notify_ok.setOnClickListener(onClickListener);

        // Each slot maps to rule entry slot - 1. For example, index 2 with three or more goods
        // shows goodslist.get(1), while a list of only two goods falls back to vip_date2_l and
        // 1000 points with goods id 2.
        if (payIndex == 1) {
            // All three slots require at least three entries, so either every slot reads from the
            // rules or every slot uses the fallbacks.
            if (dataIntegralRuleBean != null && dataIntegralRuleBean.goodslist != null && dataIntegralRuleBean.goodslist.size() >= 3) {
                DataIntegralRuleBean.GoodsList goodsList = dataIntegralRuleBean.goodslist.get(0);
                goodsId = goodsList.id;
                integral_exchange_notify1.setText(goodsList.goods);
                integral_exchange_notify2.setText(goodsList.integral + getString(R.string.user_integral_integral));
                // The price is turned into a string and formatted into the user_integral_confirm
                // template for the button label.
                integral_exchange_notify_ok.setText(String.format(getString(R.string.user_integral_confirm), goodsList.integral + ""));
            } else {
                goodsId = 1;
                integral_exchange_notify1.setText(getString(R.string.vip_date1_l));
                integral_exchange_notify2.setText("200" + getString(R.string.user_integral_integral));
                integral_exchange_notify_ok.setText(String.format(getString(R.string.user_integral_confirm), "200"));
            }

        } else if (payIndex == 2) {
            if (dataIntegralRuleBean != null && dataIntegralRuleBean.goodslist != null && dataIntegralRuleBean.goodslist.size() >= 3) {
                DataIntegralRuleBean.GoodsList goodsList = dataIntegralRuleBean.goodslist.get(1);
                goodsId = goodsList.id;
                integral_exchange_notify1.setText(goodsList.goods);
                integral_exchange_notify2.setText(goodsList.integral + getString(R.string.user_integral_integral));
                integral_exchange_notify_ok.setText(String.format(getString(R.string.user_integral_confirm), goodsList.integral + ""));
            } else {
                goodsId = 2;
                integral_exchange_notify1.setText(getString(R.string.vip_date2_l));
                integral_exchange_notify2.setText("1000" + getString(R.string.user_integral_integral));
                integral_exchange_notify_ok.setText(String.format(getString(R.string.user_integral_confirm), "1000"));
            }
        } else if (payIndex == 3) {
            if (dataIntegralRuleBean != null && dataIntegralRuleBean.goodslist != null && dataIntegralRuleBean.goodslist.size() >= 3) {
                DataIntegralRuleBean.GoodsList goodsList = dataIntegralRuleBean.goodslist.get(2);
                goodsId = goodsList.id;
                integral_exchange_notify1.setText(goodsList.goods);
                integral_exchange_notify2.setText(goodsList.integral + getString(R.string.user_integral_integral));
                integral_exchange_notify_ok.setText(String.format(getString(R.string.user_integral_confirm), goodsList.integral + ""));
            } else {
                goodsId = 3;
                integral_exchange_notify1.setText(getString(R.string.vip_date3_l));
                integral_exchange_notify2.setText("2000" + getString(R.string.user_integral_integral));
                integral_exchange_notify_ok.setText(String.format(getString(R.string.user_integral_confirm), "2000"));
            }
        }
    }

    void initToobar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The back arrow simply finishes the screen without setting a result.
        toolbar.setNavigationIcon(R.drawable.list_meun_btn_back);
        toolbar.setTitle(getString(R.string.user_integral_exchange_title));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == integral_exchange_notify_ok) {
                // The button stays disabled while a charge is in flight, so repeated taps cannot
                // send duplicate charges; onFinish re-enables it.
                integral_exchange_notify_ok.setEnabled(false);
                // The user id is parsed from its string form by GlobalUtils.parseInt and sent with
                // the account, token and chosen goods id.
                MoboNetUtil.chargeGoods(UserIntegralExchange.this, GlobalUtils.parseInt(mUserInfoBean.id), goodsId, mUserInfoBean.user_accout, mUserInfoBean.token, simpleNetListener);
            }
        }
    };

    /**
     * Reloads the stored name and password into the current user, attaches the device id when one
     * is registered and logs in again; loginSimpleNetListener handles the reply.
     */
    void login() {
        mUserInfoBean.user_accout = GlobalUtils.getUName(UserIntegralExchange.this);
        mUserInfoBean.user_password = GlobalUtils.getUPWD(UserIntegralExchange.this);
        DataDeviceRegisterResponse dataDeviceRegisterResponse = LocalDataLib.getInstance(UserIntegralExchange.this).getDataDeviceRegisterResponse();
        // The device id is copied only when the registration response, its data and the id are all
        // present; otherwise the user's existing value is kept.
        if (dataDeviceRegisterResponse != null && dataDeviceRegisterResponse.data != null && dataDeviceRegisterResponse.data.d_v_id != null) {
            mUserInfoBean.d_v_id = dataDeviceRegisterResponse.data.d_v_id;
        }
        MoboNetUtil.userLogin(UserIntegralExchange.this, mUserInfoBean, loginSimpleNetListener);
    }

    SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            // The button is re-enabled first, for every reply. A null result does nothing else and
            // shows no message.
            integral_exchange_notify_ok.setEnabled(true);
            if (result != null) {
                try {
                    Gson gson = new Gson();
                    UserIntegralResponse userIntegralResponse = gson.fromJson(result, UserIntegralResponse.class);
                    // Success needs both data == 1 and sso == 1; any other combination takes the
                    // failure path.
                    if (userIntegralResponse.data == 1 && userIntegralResponse.sso == 1) {
                        Intent intent = new Intent(UserIntegralExchange.this, VIPPaySuccessActivity.class);
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, request_for_vip_success);
                    } else {
                        // An sso of 0 means the session expired. The stored user is cleared and
                        // login opens, and the failure toast below still shows as well.
                        if (userIntegralResponse.sso == 0) {
                            Toast.makeText(UserIntegralExchange.this, getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
                            GlobalUtils.setUserInfo(UserIntegralExchange.this, null);
                            Intent intent = new Intent(UserIntegralExchange.this, LoginActivity.class);
                            UserIntegralExchange.this.startActivity(intent);
                        }
                        String errorReason = userIntegralResponse.error;
                        // A missing error text becomes empty so the toast shows only the failure
                        // message.
                        if (errorReason == null) errorReason = "";
                        Toast.makeText(UserIntegralExchange.this, getString(R.string.user_integral_charge_failed) + errorReason, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception here, including a null bean when Gson reads blank input, ends
                    // in the generic failure toast.
                    Toast.makeText(UserIntegralExchange.this, getString(R.string.user_integral_charge_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onProgressUpdate(float progress) {

        }
    };

    SimpleNetAsyncTask.SimpleNetListener loginSimpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            try {
                Gson jsonPraser = new Gson();
                Object objDeserialized = jsonPraser.fromJson(result, UserInfoLoginWraper.class);
                if (objDeserialized != null) {
                    UserInfoLoginWraper info = (UserInfoLoginWraper) objDeserialized;
                    // On success the returned user replaces the current one when present, is
                    // marked logged in and is stored. On failure only the in-memory state is set
                    // to "0".
                    if (info.ret) {//登录成功
                        if (info.data != null) {
                            mUserInfoBean = info.data;
                        }
                        mUserInfoBean.login_state = "1";
                        GlobalUtils.setUserInfo(getApplicationContext(), mUserInfoBean);
                    } else {
                        mUserInfoBean.login_state = "0";
                    }
                }
            } catch (Exception e) {
                // Parse failures are only printed, so the stored user stays as it was.
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressUpdate(float progress) {

        }
    };
}
