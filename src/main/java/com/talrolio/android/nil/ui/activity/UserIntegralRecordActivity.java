/*
 * Lists the logged-in user's point exchange records page by page in a list that loads more when
 * pulled up at its end. Each load sends the user id, token and currentPageIndex to
 * getChargeGoodsList, and simpleNetListener handles the reply. A successful, non-empty page is
 * appended and advances the index; any other reply leaves the index and shows the empty
 * placeholder only while the list has no rows. If the server reports an expired session, the
 * stored user is cleared and login opens with request code 1. Its return either closes this screen
 * or reloads with a changed token.
 */
package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.adapter.UserIntegralRecordAdapter;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.UserIntegralExchangeRecord;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class UserIntegralRecordActivity extends BaseAppCompatActivity {
    PullToRefreshListView integral_record_pull_to_refresh;
    ListView integral_record;
    UserIntegralRecordAdapter userIntegralRecordAdapter;
    /**
     * Page to request next, starting at 0 and moving on only after a non-empty successful page.
     */
    int currentPageIndex = 0;
    UserInfoBean userInfoBean;
    Toolbar toolbar;
    LinearLayout integral_no_record;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_user_integral_record);
        userInfoBean = GlobalUtils.getUserInfo(UserIntegralRecordActivity.this);

        if (userInfoBean == null) {
            finish();
        } else {
            integral_record_pull_to_refresh = (PullToRefreshListView) findViewById(R.id.integral_record_pull_to_refresh);
            integral_no_record = (LinearLayout) findViewById(R.id.integral_no_record);
            // Hidden at first; a later reply reveals it only if the adapter is still empty.
            integral_no_record.setVisibility(View.GONE);
            integral_record = integral_record_pull_to_refresh.getRefreshableView();
            userIntegralRecordAdapter = new UserIntegralRecordAdapter(this);
            integral_record.setAdapter(userIntegralRecordAdapter);
            // PULL_FROM_END means only pulling up at the bottom triggers a refresh, which calls
            // onPullUpToRefresh.
            integral_record_pull_to_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

            integral_record_pull_to_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The index advances only when a page arrives, so a failed or empty page is
                    // asked for again.
                    loadData();
                }
            });
            initToobar();
            initTestData();
            loadData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the login screen opened when a reply reports an expired session.
        if (requestCode == 1) {
            UserInfoBean tmpData = GlobalUtils.getUserInfo(UserIntegralRecordActivity.this);
            if (tmpData == null) {
                finish();
            } else if (resultCode == RESULT_OK) {
                // Reloads only when both tokens exist and differ. currentPageIndex is not reset,
                // so the reload requests the same next page and appends it after the rows already
                // shown.
                if (tmpData != null && tmpData.token != null && userInfoBean.token != null) {
                    if (!tmpData.token.equals(userInfoBean.token)) {
                        userInfoBean = tmpData;
                        loadData();
                    }
                }
            }
        }
    }

    void initTestData() {
        ArrayList<UserIntegralExchangeRecord.ExchangeRecord> exchangeRecordArrayList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {

        }

        userIntegralRecordAdapter.addData(exchangeRecordArrayList);
    }

    void loadData() {
        // The id is parsed from its string form by GlobalUtils.parseInt; the reply goes to
        // simpleNetListener.
        MoboNetUtil.getChargeGoodsList(UserIntegralRecordActivity.this, GlobalUtils.parseInt(userInfoBean.id), currentPageIndex, userInfoBean.token, simpleNetListener);

    }

    void initToobar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.list_meun_btn_back);
        toolbar.setTitle(getString(R.string.user_integral_record_title));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            // The pull indicator is stopped first, for every reply, including null and unparsable
            // ones.
            integral_record_pull_to_refresh.onRefreshComplete();
            try {
                if (result != null) {
                    Gson gson = new Gson();
                    UserIntegralExchangeRecord userIntegralExchangeRecord = gson.fromJson(result, UserIntegralExchangeRecord.class);
                    // All four checks must hold to append. For example, ret true and sso 1 with an
                    // empty data list lands in the else branch: the index stays put, and the
                    // placeholder shows only if no rows were loaded before.
                    if (userIntegralExchangeRecord.ret && userIntegralExchangeRecord.data != null && userIntegralExchangeRecord.data.size() > 0 && userIntegralExchangeRecord.sso == 1) {
                        userIntegralRecordAdapter.addData(userIntegralExchangeRecord.data);
                        currentPageIndex++;
                        integral_no_record.setVisibility(View.GONE);
                    } else {
                        // An expired session clears the stored user and opens login for a result,
                        // which onActivityResult handles under request code 1.
                        if (userIntegralExchangeRecord.sso == 0) {
                            Toast.makeText(UserIntegralRecordActivity.this, getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
                            GlobalUtils.setUserInfo(UserIntegralRecordActivity.this, null);
                            Intent intent = new Intent(UserIntegralRecordActivity.this, LoginActivity.class);
                            UserIntegralRecordActivity.this.startActivityForResult(intent, 1);
                        }
                        // The placeholder follows the adapter's row count, so an empty or failed
                        // later page keeps earlier rows visible without it.
                        if (userIntegralRecordAdapter.getCount() == 0) {
                            integral_no_record.setVisibility(View.VISIBLE);
                        } else {
                            integral_no_record.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onProgressUpdate(float progress) {

        }
    };

}
