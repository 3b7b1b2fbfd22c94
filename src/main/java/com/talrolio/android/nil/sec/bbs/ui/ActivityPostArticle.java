/*
 * Lets the signed-in user write and submit a new forum article and reports the outcome to the
 * calling activity. Tapping OK runs postArticle, which checks the network, a three-second
 * throttle, empty text, minimum length and a word filter before sending. The listener's onFinish
 * then hides the spinner and either returns RESULT_OK with the new article id or shows a failure
 * toast. Cancel returns RESULT_CANCELED. The throttle time is static, so it is shared across every
 * instance of this activity.
 */
package com.talrolio.android.nil.sec.bbs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.bbs.Utils;
import com.talrolio.android.nil.sec.bbs.data.DataResponse;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask.SimpleNetListener;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

public class ActivityPostArticle extends BaseActivity implements
        OnClickListener {
    TextView post_article_cancel, post_article_ok, post_article_notify;
    EditText post_article_content;
    UserInfoBean userInfoBean;
    ProgressBar player_normal_loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.userInfoBean = GlobalUtils.getUserInfo(this);
        // With no stored user the activity closes before inflating its layout, since a post needs
        // userInfoBean.id.
        if (this.userInfoBean == null) {
            finish();
            return;
        }
        this.setContentView(R.layout.activity_post_article);
        post_article_cancel = (TextView) this
                .findViewById(R.id.post_article_cancel);
        post_article_ok = (TextView) this.findViewById(R.id.post_article_ok);
        post_article_content = (EditText) this
                .findViewById(R.id.post_article_content);
        post_article_notify = (TextView) this
                .findViewById(R.id.post_article_notify);
        player_normal_loading = (ProgressBar) this
                .findViewById(R.id.player_normal_loading);
        post_article_cancel.setOnClickListener(this);
        post_article_ok.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == post_article_cancel) {
            this.setResult(RESULT_CANCELED);
            finish();
        } else if (v == post_article_ok) {
            postArticle();
        }
    }

    void postArticle() {
        if(!Global.isNetworkAvailable(this)){
            Toast.makeText(this, getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: a post sent at 10000 ms blocks a tap at 12000 ms (2000 < 3000) with no message,
        // while a tap at 13000 ms goes through; the check is skipped while lastPostTime is still
        // 0.
        long cuttentTime=System.currentTimeMillis();
        // ignore repeated posts within 3 seconds
        if(lastPostTime>0&&(cuttentTime-lastPostTime)<3000){
            return;
        }
        Editable editable = post_article_content.getText();
        // A null or empty field shows a toast; any other text goes on to the checks below.
        if (editable == null || editable.toString() == null
                || (editable.toString()).equals("")) {
            Toast.makeText(this, getString(R.string.bbs_content_is_null),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String content = editable.toString();
        content = Utils.restrictStrings(content);
        // The length rule applies to the text after restrictStrings, and a too-short post only
        // recolours the notice text, with no toast.
        if (content.length() < 10) {
            post_article_notify.setTextColor(getResources().getColor(
                    R.color.user_login_tip_color));
            return;
        }
        // The filter resource is split on single spaces; any one listed word found anywhere in the
        // content, even inside a longer word, blocks the post.
        String[] filterWords = getString(R.string.words_filter).split(" ");
        for (String string : filterWords) {
            if (content.contains(string)) {
                Toast.makeText(
                        this,
                        getString(R.string.bbs_contains_illegal_words),
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The throttle starts only once every check has passed, so rejected attempts do not delay
        // a corrected retry.
        lastPostTime=cuttentTime;
        player_normal_loading.setVisibility(View.VISIBLE);
        // The request is asynchronous; the spinner shown above stays until onFinish runs.
        MoboNetUtil.postArticle(this, userInfoBean.id, content, "0",
                simpleNetListener);
    }
    /**
     * Static, so the three-second window survives closing and reopening this activity while the
     * process lives.
     */
    static long lastPostTime=0;

    SimpleNetListener simpleNetListener = new SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onProgressUpdate(float progress) {

        }

        @Override
        public void onFinish(String result) {
            // Hidden on every result, including failures and unparsable replies.
            player_normal_loading.setVisibility(View.GONE);
            if (result != null && !"".equals(result)) {
                try {
                    Gson gson = new Gson();
                    DataResponse dataResponse = gson.fromJson(result,
                            DataResponse.class);
                    // Success needs data.stats to be true; the new article id goes back to the
                    // caller under "article_id".
                    if (dataResponse != null && dataResponse.data != null
                            && dataResponse.data.stats) {
                        Intent intent = new Intent();
                        intent.putExtra("article_id", dataResponse.data.id);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        String message = getString(R.string.bbs_post_article_failed);
                        // When the server sent a data object, its title is appended to the failure
                        // text as the reason.
                        if (dataResponse != null && dataResponse.data != null) {
                            message += dataResponse.data.title;
                        }
                        Toast.makeText(
                                ActivityPostArticle.this,
                                message,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            } else {
                // A null or empty response gets the plain failure toast with no reason appended.
                Toast.makeText(ActivityPostArticle.this,
                        getString(R.string.bbs_post_article_failed),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };
}
