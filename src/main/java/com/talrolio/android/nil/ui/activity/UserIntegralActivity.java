/*
 * Shows the user's point total and lets them exchange points for goods once the total reaches a
 * threshold. onCreate needs stored user info and takes point data from the launching intent;
 * initViews reads rule text and the threshold from the integral rule bean before loadData sets the
 * total and the exchange button. The button opens a selection popup whose choice starts
 * UserIntegralExchange for a result; on return the point data is fetched again, parsed in
 * signedDataListener and shown through loadData. Leaving by the back key or toolbar arrow hands
 * the current point data back to the caller.
 */
package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.VIPSelectPopupWindows;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.UserSignBeanWraper;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

public class UserIntegralActivity extends BaseAppCompatActivity {
    Toolbar toolbar;
    /**
     * Points needed before exchange is enabled; stays 100 unless the rule bean has a first goods
     * entry.
     */
    int minExchangeIntegral = 100;
    UserInfoBean mUserInfoBean;
    TextView user_integral_total, user_integral_exchange_but, user_integral_title2,
            user_integral_rule_content;
    UserSignBeanWraper userSignBeanWraper;
    /**
     * Parses the sign-count JSON and, when that yields a non-null object, replaces
     * userSignBeanWraper and redraws. A null result, a null parse or an exception keeps the
     * previous data, and errors are swallowed.
     */
    SimpleNetAsyncTask.SimpleNetListener signedDataListener = new SimpleNetAsyncTask.SimpleNetListener() {

        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            if (result != null) {
                try {
                    Gson gson = new Gson();
                    UserSignBeanWraper data = new UserSignBeanWraper();
                    data = gson.fromJson(result, UserSignBeanWraper.class);
                    if (data != null) {
                        userSignBeanWraper = data;
                        loadData();
                    }
                } catch (Exception e) {

                }
            }

        }

        @Override
        public void onProgressUpdate(float progress) {

        }
    };
    DataIntegralRuleBean dataIntegralRuleBean;
    /**
     * Tags the exchange screen's request, so onActivityResult refreshes only for it.
     */
    public static final int requestCodePayForVip = 111;
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == user_integral_exchange_but) {
                showPopWindowForPay();
            }
        }
    };
    VIPSelectPopupWindows mBottomSelectPopupWindows;
    VIPSelectPopupWindows.BottomSelectPopWindowListener mBottomSelectPopWindowListener = new VIPSelectPopupWindows.BottomSelectPopWindowListener() {

        @Override
        public void onSelect(int which) {
            // which is the item picked in the popup, forwarded as the "index" extra.
            Intent intent = new Intent(UserIntegralActivity.this, UserIntegralExchange.class);
            intent.putExtra("index", which);
            startActivityForResult(intent, requestCodePayForVip);
        }

    };
    /**
     * PopupWindowDismissListener is an inner class of VIPMemberActivity, so a VIPMemberActivity
     * object is created here as its enclosing instance. On dismiss the window returns to full
     * opacity, undoing the 0.5 set in showPopWindowForPay.
     */
    VIPMemberActivity.PopupWindowDismissListener popupWindowDismissListener = (new VIPMemberActivity()).new PopupWindowDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mUserInfoBean = GlobalUtils.getUserInfo(this);
        userSignBeanWraper = (UserSignBeanWraper) getIntent().getSerializableExtra("data");
        // Without stored user info the screen finishes before any view is set up.
        if (mUserInfoBean == null) {
            finish();
        } else {
            if (userSignBeanWraper == null) {
                // Without the "data" extra an empty wrapper is used so loadData has an object to
                // read.
                userSignBeanWraper = new UserSignBeanWraper();
            }
            dataIntegralRuleBean = GlobalUtils.getDataIntegralRuleBean(this);
            initViews();
            initToobar();
        }
    }

    void initViews() {
        setContentView(R.layout.activity_user_integral);
        user_integral_total = (TextView) findViewById(R.id.user_integral_total);
        user_integral_exchange_but = (TextView) findViewById(R.id.user_integral_exchange_but);
        user_integral_title2 = (TextView) findViewById(R.id.user_integral_title2);
        user_integral_rule_content = (TextView) findViewById(R.id.user_integral_rule_content);
        user_integral_exchange_but.setOnClickListener(onClickListener);
        // The first rule entry's remark, if present, fills the rule text; otherwise the view keeps
        // its current text.
        if (dataIntegralRuleBean != null &&
                dataIntegralRuleBean.rule != null &&
                dataIntegralRuleBean.rule.size() > 0) {
            if (dataIntegralRuleBean.rule.get(0).remark != null) {
                user_integral_rule_content.setText(dataIntegralRuleBean.rule.get(0).remark);
            }
        }
        // The first goods entry sets the threshold; this runs before loadData below so the button
        // state uses it.
        if (dataIntegralRuleBean != null &&
                dataIntegralRuleBean.goodslist != null &&
                dataIntegralRuleBean.goodslist.size() > 0) {
            minExchangeIntegral = dataIntegralRuleBean.goodslist.get(0).integral;
            if (dataIntegralRuleBean.goodslist.get(0).remark != null) {
                user_integral_title2.setText(dataIntegralRuleBean.goodslist.get(0).remark);
            }
        }
        loadData();

    }

    void loadData() {
        // E.g. with 80 points and a threshold of 100 the button is disabled and says there are not
        // enough points; at exactly 100 it is enabled.
        if (userSignBeanWraper.user_integral < minExchangeIntegral) {
            user_integral_exchange_but.setEnabled(false);
            user_integral_exchange_but.setText(getString(R.string.user_integral_charge_no_enough_integral));
            user_integral_exchange_but.setBackgroundColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
        } else {
            user_integral_exchange_but.setEnabled(true);
            user_integral_exchange_but.setText(getString(R.string.user_integral_exchange_but_title));
            user_integral_exchange_but.setBackgroundColor(getResources().getColor(R.color.main_color));
        }
        // Concatenation turns the total into text so setText shows the number itself.
        user_integral_total.setText("" + userSignBeanWraper.user_integral);
    }

    void getSignedData() {
        // The stored user id string is parsed to a number for the request; the reply arrives in
        // signedDataListener.
        MoboNetUtil.getUserSignCountList(this, GlobalUtils.parseInt(mUserInfoBean.id), signedDataListener);
    }

    void setResultData() {
        Intent intent = new Intent();
        // The caller receives the latest point data, which the refresh after an exchange may have
        // changed.
        intent.putExtra("data", userSignBeanWraper);
        setResult(RESULT_OK, intent);
    }

    protected void onRestart() {
        super.onRestart();
        // Re-checks user info whenever the screen comes back, closing it if the info is gone.
        mUserInfoBean = GlobalUtils.getUserInfo(this);
        if (mUserInfoBean == null) {
            finish();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the exchange screen triggers a refresh, as long as user info still
        // exists.
        if (requestCode == requestCodePayForVip) {
            mUserInfoBean = GlobalUtils.getUserInfo(this);
            if (mUserInfoBean == null) {
                finish();
            } else {
                getSignedData();
            }
        }
    }

    void initToobar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.list_meun_btn_back);
        toolbar.setTitle(getString(R.string.user_integral_exchange_title));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResultData();
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back returns the result like the toolbar arrow and consumes the key; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResultData();
            finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_integral_record, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, but only integral_record opens a screen.
        if (item.getItemId() == R.id.integral_record) {
            Intent intent = new Intent(this, UserIntegralRecordActivity.class);
            startActivity(intent);
        }
        return true;
    }

    void showPopWindowForPay() {
        // A new popup is built on each tap with the current rule bean, and the content behind it
        // is dimmed to half opacity until it is dismissed.
        mBottomSelectPopupWindows = new VIPSelectPopupWindows(this, 2);
        mBottomSelectPopupWindows.setDataIntegralRuleBean(dataIntegralRuleBean);
        mBottomSelectPopupWindows.setPopWindowListener(mBottomSelectPopWindowListener);
        mBottomSelectPopupWindows.showPopWindow(findViewById(R.id.rootLayout));
        mBottomSelectPopupWindows.setOnDismissListener(popupWindowDismissListener);
        backgroundAlpha(0.5f);
    }

    // Dims the window content behind the popup
    public void backgroundAlpha(float bgAlpha) {
        // FLAG_DIM_BEHIND is added on every call and not cleared here; passing 1.0 only restores
        // alpha to full.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
}
