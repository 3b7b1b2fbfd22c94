/*
 * Screen where the user types an address for the trade number passed in the "trade_no" intent
 * extra and submits it. onCreate closes at once when there is no stored user info or no trade
 * number; otherwise it shows the back and save buttons in the title bar. Save checks that the text
 * is not empty and builds a code from the trade number and user id. When a network is available it
 * sends the user id, address and code through MoboNetUtil.commitAddress. The listener closes the
 * screen when the request finishes.
 */
package com.talrolio.android.nil.sec.bbs.ui;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;

public class CommitAddress extends BaseActivity {

    /**
     * Starts empty but is overwritten in onCreate, where a missing extra makes it null and closes
     * the activity.
     */
    String tradeNo = "";
    UserInfoBean userInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfoBean = GlobalUtils.getUserInfo(this);
        tradeNo = getIntent().getStringExtra("trade_no");
        // postAddress can only run after this guard has passed, so it uses both values without
        // further null checks.
        if (userInfoBean == null || tradeNo == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_commit_address);
        // Looked up after setContentView because the view only exists once the layout is set;
        // postAddress reads its text.
        commit_address = (EditText) findViewById(R.id.commit_address);

        ((TextView) findViewById(R.id.title)).setText(getString(R.string.user_post_address_write_address));
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.search).setVisibility(View.GONE);
        findViewById(R.id.menu).setVisibility(View.GONE);

        TextView save = ((TextView) findViewById(R.id.save));
        save.setVisibility(View.VISIBLE);
        save.setText(getString(R.string.feedback_submit));

        findViewById(R.id.back).setOnClickListener(onClickListener);
        save.setOnClickListener(onClickListener);

    }

    EditText commit_address;

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.save) {
                postAddress();
            } else if (v.getId() == R.id.back) {
                finish();
            }
        }
    };

    void postAddress() {
        Editable et = commit_address.getText();
        // Empty text shows a toast and sends nothing; text made only of spaces still passes this
        // check.
        if (et == null || et.toString() == null || et.toString().equals("")) {
            Toast.makeText(this, getString(R.string.user_post_address_invalid_address), Toast.LENGTH_SHORT).show();
            return;
        }
        // For trade "T1" and user id 42, the string hashed by encrypt32 is "T1_mobo_42".
        String code = GlobalUtils.encrypt32(tradeNo + "_mobo_" + userInfoBean.id);
        // Without a network only a toast is shown, and the screen stays open so the user can try
        // again.
        if (Global.isNetworkAvailable(this))
            MoboNetUtil.commitAddress(this, "" + userInfoBean.id, et.toString(), code, simpleNetListener);
        else
            Toast.makeText(this, getString(R.string.no_net), Toast.LENGTH_SHORT).show();
    }

    SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {

        @Override
        public void onProgressUpdate(float progress) {
        }

        @Override
        public void onPre() {
        }

        @Override
        public void onFinish(String content) {
            // Closes the screen whatever content comes back; the content is never examined.
            finish();
        }
    };

}
