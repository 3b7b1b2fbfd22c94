/*
 * Shows the signed-in user's own replies as a list that grows page by page, and opens the article
 * behind a tapped reply. onCreate reads the stored user, builds the views and requests page 0.
 * Each pull at the list's end requests the next page through the same listener, whose onFinish
 * parses the JSON and appends the replies. pageIndex and the reply data are shared between the
 * request path and the click path.
 */
package com.talrolio.android.nil.sec.bbs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.bbs.data.DataBBSArticle;
import com.talrolio.android.nil.sec.bbs.data.DataMyReplies;
import com.talrolio.android.nil.sec.bbs.data.DataMyReplies.ReplyBean;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask.SimpleNetListener;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Acts as its own item-click listener, so a tap on any reply row reaches onItemClick below.
 */
public class ActivityMyReplies extends BaseActivity implements
        OnItemClickListener {
    PullToRefreshListView pullToRefreshListView;
    ListView replyListView;
    ReplayAdapter replyAdapter;
    DataMyReplies dataMyReplies;
    /**
     * Collects every reply received so far in arrival order, kept alongside the adapter's own
     * data.
     */
    ArrayList<ReplyBean> replyArrayArrayList = new ArrayList<ReplyBean>();
    /**
     * Number of the next page to request; starts at 0 and rises by one on each request.
     */
    int pageIndex = 0;
    UserInfoBean userInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfoBean = GlobalUtils.getUserInfo(this);
        // Without a stored user there is no id to request replies for, so the activity closes
        // before any layout is set; getData relies on userInfoBean being non-null.
        if (userInfoBean == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_my_replies);
        initViews();
        getData();
    }

    void initViews() {
        findViewById(R.id.search).setVisibility(View.GONE);
        findViewById(R.id.menu).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title))
                .setText(getString(R.string.bbs_title_my_replies));
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(onClickListener);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.reply_list);
        replyListView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setMode(Mode.PULL_FROM_END);
        // Pulling up at the end loads the next page.
        pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
        replyAdapter = new ReplayAdapter(this);
        replyListView.setAdapter(replyAdapter);
        replyListView.setOnItemClickListener(this);
    }

    void getData() {
        // Post-increment sends the current index and then advances it, so the first call asks for
        // page 0 and the next pull for page 1; the index advances when the request is sent, not
        // when its result arrives.
        MoboNetUtil.getMyReplies(this, userInfoBean.id, pageIndex++,
                simpleNetListener);

    }

    void initTestData() {
    }

    SimpleNetListener simpleNetListener = new SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onProgressUpdate(float progress) {

        }

        @Override
        public void onFinish(String result) {
            // Ends the pull indicator first, so it stops even when the result is null or fails to
            // parse.
            pullToRefreshListView.onRefreshComplete();
            if (result != null) {
                try {
                    dataMyReplies = new Gson().fromJson(result,
                            DataMyReplies.class);
                    // Only a fully present data.rs list is appended; a missing level or a parse
                    // exception leaves both the list and the adapter unchanged.
                    if (dataMyReplies != null && dataMyReplies.data != null
                            && dataMyReplies.data.rs != null) {
                        replyArrayArrayList.addAll(dataMyReplies.data.rs);
                        replyAdapter.addData(dataMyReplies.data.rs);
                    }
                } catch (Exception e) {

                }
            }
        }
    };
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back) {
                finish();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is one less than the clicked position, so the row at position 1 maps
        // to the first reply at index 0.
        ReplyBean replyBean = replyAdapter.getItem(position - 1);
        // Builds an article from the reply's parentinfo, so the tap opens the article the user
        // replied to rather than the reply itself; only these five fields are copied, and
        // ActivityArticle receives the article under the "data" extra.
        DataBBSArticle dataBBSArticle = new DataBBSArticle();
        dataBBSArticle.id = replyBean.parentinfo.id;
        dataBBSArticle.msg = replyBean.parentinfo.msg;
        dataBBSArticle.addtime = replyBean.parentinfo.addtime;
        dataBBSArticle.sum_reads = replyBean.parentinfo.sum_reads;
        dataBBSArticle.replys = replyBean.parentinfo.replys;
        Intent intent = null;
        intent = new Intent(this, ActivityArticle.class);
        intent.putExtra("data", dataBBSArticle);
        startActivity(intent);
    }
}
