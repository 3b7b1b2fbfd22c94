/*
 * Shows one forum article with its replies and lets a logged-in user reply to it or report it.
 * onCreate takes the article from the "data" intent extra and fills the list header from it. It
 * then asks for a fresh copy of the article and the first page of replies; each result arrives in
 * a SimpleNetListener field that parses the JSON with Gson and updates the views. Pulling up at
 * the end of the list loads the next page, with the offset taken from the last page response.
 * Replying or reporting without a user opens LoginActivity, whose result reloads the user, and
 * leaving returns the current article as the "data" result.
 */
package com.talrolio.android.nil.sec.bbs.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.bbs.Utils;
import com.talrolio.android.nil.sec.bbs.data.DataBBSArticle;
import com.talrolio.android.nil.sec.bbs.data.DataBBSArticleInfo;
import com.talrolio.android.nil.sec.bbs.data.DataBBSArticleResponse;
import com.talrolio.android.nil.sec.bbs.data.DataResponse;
import com.talrolio.android.nil.sec.bbs.data.DataTipOff;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityArticle extends BaseActivity {

    /**
     * Comes from the intent extra, is replaced by the server copy in updateArticleListener, and is
     * handed back to the caller when the screen closes, so the caller gets the freshest version
     * seen.
     */
    DataBBSArticle dataBBSArticle;

    /**
     * Inflated on its own and added as a list header, so the article scrolls together with its
     * replies.
     */
    LinearLayout articleHeaderLayout;

    LinearLayout bbs_article_title_layout;
    ImageView bbs_article_header_image;
    TextView bbs_article_user_name;
    TextView bbs_article_time;
    TextView bbs_article_content;
    LinearLayout bbs_article_info_layout;
    TextView bbs_article_view_count;
    TextView bbs_article_reply_count;
    ImageView menu;

    PullToRefreshListView pullToRefreshListView;
    /**
     * Inner ListView of pullToRefreshListView. The header, adapter and item clicks attach here,
     * while refresh mode and labels are set on the wrapper.
     */
    ListView reply_list;

    ArrayList<DataBBSArticle> article_list = new ArrayList<DataBBSArticle>();
    ArticleAdapter articleAdapter;

    /**
     * Latest parsed reply-page response. Its start and limit fields set the offset of the next
     * getData call. Every parsed response overwrites it, including empty pages.
     */
    DataBBSArticleResponse dataBBSArticleResponse;

    EditText article_reply_content;
    static long lastPostTime = 0;

    TextView article_reply_ok;

    /**
     * Null means no logged-in user, and the reply and report actions then open LoginActivity
     * instead. It is set in onCreate and set again when login returns.
     */
    UserInfoBean userInfoBean;

    /**
     * A new popup is built on every tap of the menu icon.
     */
    ListPopWindow listPopWindow;

    /**
     * Visible only while a reply post is in flight: postReply shows it, and
     * postReplyListener.onFinish hides it.
     */
    ProgressBar post_article_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataBBSArticle = (DataBBSArticle) getIntent().getSerializableExtra("data");

        userInfoBean = GlobalUtils.getUserInfo(this);

        // With no article there is nothing to show, so the activity closes before any layout is
        // set. The else branch is needed because finish() does not return, and without it
        // initViews would run with a null article.
        if(dataBBSArticle==null){
            finish();
        }else{
            setContentView(R.layout.activity_article);

            // Must run before the two requests below, because their listeners write into the views
            // and the adapter that initViews creates.
            initViews();

            // The article refresh and the first reply page are independent requests, and whichever
            // finishes first updates its own part of the screen.
            updateArticleInfo();
            getData();
        }
    }

    void initViews() {
        findViewById(R.id.search).setVisibility(View.GONE);

        findViewById(R.id.back).setVisibility(View.VISIBLE);

        // The on-screen back button and the hardware back key, through onKeyDown, both leave here.
        // They return RESULT_OK with the current, possibly refreshed, article under "data".
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("data", dataBBSArticle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        ((TextView) findViewById(R.id.title))
                .setText(getString(R.string.m_bbs));

        articleHeaderLayout = (LinearLayout) View.inflate(this,
                R.layout.layout_article_header, null);

        bbs_article_title_layout = (LinearLayout) articleHeaderLayout
                .findViewById(R.id.bbs_article_title_layout);

        bbs_article_header_image = (ImageView) articleHeaderLayout
                .findViewById(R.id.bbs_article_header_image);

        bbs_article_user_name = (TextView) articleHeaderLayout
                .findViewById(R.id.bbs_article_user_name);

        bbs_article_time = (TextView) articleHeaderLayout
                .findViewById(R.id.bbs_article_time);

        bbs_article_content = (TextView) articleHeaderLayout
                .findViewById(R.id.bbs_article_content);

        bbs_article_info_layout = (LinearLayout) articleHeaderLayout
                .findViewById(R.id.bbs_article_info_layout);

        bbs_article_view_count = (TextView) articleHeaderLayout
                .findViewById(R.id.bbs_article_view_count);

        bbs_article_reply_count = (TextView) articleHeaderLayout
                .findViewById(R.id.bbs_article_reply_count);

        // Lets the user select and copy the article text.
        bbs_article_content.setTextIsSelectable(true);

        article_reply_content = (EditText) findViewById(R.id.article_reply_content);
        article_reply_ok = (TextView) findViewById(R.id.article_reply_ok);

        post_article_loading = (ProgressBar) findViewById(R.id.post_article_loading);
        post_article_loading.setVisibility(View.GONE);

        // A very large line limit so long articles are shown in full.
        bbs_article_content.setMaxLines(10000);
        // Fills the header from the intent's article at once, before the server copy arrives.
        updateArticleView();

        menu = (ImageView) findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The single icon pairs with the first title, and listPopWindowListener handles
                // only position 0, the report entry.
                String[] menuTitleArray = getResources().getStringArray(
                        R.array.bbs_article_menu_array);

                int[] imgArray = new int[]{R.drawable.bbs_list_meun_icon_accusation};

                listPopWindow = new ListPopWindow(ActivityArticle.this,
                        menuTitleArray, imgArray);

                listPopWindow.setCheckBoxVisible(false);

                listPopWindow.setBackgroundColor(Color.WHITE);

                listPopWindow.setBitmapDrawable(new BitmapDrawable());
                listPopWindow
                        .setBackgroundResource(R.drawable.menu_bg);
                listPopWindow
                        .setListTextColor(getResources()
                                .getColor(
                                        R.color.player_dialog_bg_color));

                listPopWindow
                        .setListPopWindowListener(listPopWindowListener, 5);
                // Anchored to the menu icon, with the width measured from the first title's text
                // and the height wrapping its content.
                listPopWindow
                        .showPopWindow(
                                menu,
                                true,
                                listPopWindow
                                        .measureWidth(menuTitleArray[0]),
                                ViewGroup.LayoutParams.WRAP_CONTENT);

            }
        });

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.reply_list);

        // Only pulling up from the end refreshes, and that loads the next page of replies. The
        // pull-down handler below is left empty.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // All three pull states show the same string.
        pullToRefreshListView.setPullLabel(getString(R.string.bbs_list_refreshing), PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView.setRefreshingLabel(getString(R.string.bbs_list_refreshing), PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView.setReleaseLabel(getString(R.string.bbs_list_refreshing), PullToRefreshBase.Mode.PULL_FROM_END);

        reply_list = pullToRefreshListView.getRefreshableView();

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });

        // The header is added before setAdapter, since older ListView versions do not accept
        // headers once an adapter is set.
        reply_list.addHeaderView(articleHeaderLayout);

        articleAdapter = new ArticleAdapter(this);
        articleAdapter.setType(ArticleAdapter.type_reply);

        reply_list.setAdapter(articleAdapter);

        reply_list.setOnItemClickListener(onItemClickListener);

        // The reply button is the only view wired to onClickListener, which compares the clicked
        // view against it.
        article_reply_ok.setOnClickListener(onClickListener);
    }

    /**
     * Request code shared by both LoginActivity launches, for reply and for report.
     * onActivityResult matches it to reload the user.
     */
    public static final int request_code_refresh_login = 11103;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The key is consumed and replayed as a click on the back button, so the result intent is
        // set the same way as for an on-screen tap.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            findViewById(R.id.back).performClick();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked. After any return from login the user is reloaded; if still
        // null, updateUserInfo does nothing. An interrupted reply or report is not resent, so the
        // user must act again.
        switch (requestCode) {
            case request_code_refresh_login:
                userInfoBean = GlobalUtils.getUserInfo(this);
                updateUserInfo();
                break;
        }
    }

    void updateArticleView() {
        // Without userinfo, the name and avatar stay as the layout defines them.
        if (dataBBSArticle.userinfo != null) {
            bbs_article_user_name.setText(dataBBSArticle.userinfo.nicename);
            GlobalUtils.getImageLoader(this).displayImage(dataBBSArticle.userinfo.pic, bbs_article_header_image, GlobalUtils.getDisplayImageOptions(this, R.drawable.information_default_avatar48));
        }

        // addtime is parsed and multiplied by 1000, as seconds turned into milliseconds for the
        // formatter. For example, 1500 becomes 1500000 and is shown with the pattern yyyy/MM/dd
        // HH:mm.
        bbs_article_time.setText(GlobalUtils.getFormatedTime(GlobalUtils.parseLong(dataBBSArticle.addtime) * 1000, "yyyy/MM/dd HH:mm"));
        bbs_article_content.setText(dataBBSArticle.msg);
        // Each raw count is put in front of a localized suffix string, such as the count "12"
        // followed by the read-count label.
        bbs_article_view_count.setText(dataBBSArticle.sum_reads + getString(R.string.bbs_article_read_count));
        bbs_article_reply_count.setText(dataBBSArticle.replys + getString(R.string.bbs_article_reply_count));
    }

    void initTestData() {
    }

    void updateArticleInfo() {
        // Fetches the article again by id so the counts and content match the server rather than
        // the intent copy.
        MoboNetUtil.getArticleInfo(this, dataBBSArticle.id + "", updateArticleListener);
    }

    SimpleNetAsyncTask.SimpleNetListener updateArticleListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            // A null result, or JSON that fails to parse, leaves the current article in place, and
            // exceptions are swallowed.
            if (result != null) {
                try {
                    DataBBSArticleInfo dataBBSArticleInfo = new Gson().fromJson(result, DataBBSArticleInfo.class);
                    if (dataBBSArticleInfo != null && dataBBSArticleInfo.data != null && dataBBSArticleInfo.data.rs != null) {
                        // The new object replaces the field, so it is also what the back button
                        // returns.
                        dataBBSArticle = dataBBSArticleInfo.data.rs;
                        updateArticleView();
                    }
                } catch (Exception e) {

                }

            }
        }

        @Override
        public void onProgressUpdate(float val) {

        }
    };

    /**
     * Offset for the next page: 0 on the first request, otherwise the last response's start plus
     * its limit. For example, start 20 with limit 10 asks for 30.
     */
    void getData() {
        int tempStart = 0;
        if (dataBBSArticleResponse != null && dataBBSArticleResponse.data != null) {
            tempStart = GlobalUtils.parseInt(dataBBSArticleResponse.data.start) + GlobalUtils.parseInt(dataBBSArticleResponse.data.limit);
        }

        MoboNetUtil.getReplies(this, GlobalUtils.parseInt(dataBBSArticle.id), tempStart, simpleNetListener);
    }

    SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            if (result != null) {
                try {
                    dataBBSArticleResponse = new Gson().fromJson(result, DataBBSArticleResponse.class);
                    // A non-empty page is appended after the rows already loaded, because pulling
                    // up fetches the next, older replies.
                    if (dataBBSArticleResponse != null && dataBBSArticleResponse.data != null && dataBBSArticleResponse.data.rs != null && dataBBSArticleResponse.data.rs.size() > 0) {
                        article_list.addAll(dataBBSArticleResponse.data.rs);

                        articleAdapter.addData(dataBBSArticleResponse.data.rs);
                    } else if (dataBBSArticleResponse != null && dataBBSArticleResponse.data != null && (dataBBSArticleResponse.data.rs == null || dataBBSArticleResponse.data.rs.size() == 0)) {
                        if (pullToRefreshListView.isRefreshing()) {
                            Toast.makeText(ActivityArticle.this, getString(R.string.bbs_no_old_reply), 0).show();
                        }

                        if (articleAdapter.getCount() == 0) {

                            articleAdapter.addFakeData();
                        }
                    }

                } catch (Exception e) {

                }

            }
            // Runs on every outcome, including a null result or a parse failure, so the pull
            // indicator always stops.
            pullToRefreshListView.onRefreshComplete();
        }

        @Override
        public void onProgressUpdate(float val) {

        }
    };

    void getReplyOf(String replyId) {
        // Fetches the one newly posted reply through the same article-info request, using the id
        // that the post returned.
        MoboNetUtil.getArticleInfo(this, replyId, getReplyListener);
    }

    SimpleNetAsyncTask.SimpleNetListener getReplyListener = new SimpleNetAsyncTask.SimpleNetListener() {

        @Override
        public void onProgressUpdate(float val) {

        }

        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            if (result != null) {
                try {
                    DataBBSArticleInfo dataBBSArticleInfo = new Gson().fromJson(result, DataBBSArticleInfo.class);
                    if (dataBBSArticleInfo != null && dataBBSArticleInfo.data != null && dataBBSArticleInfo.data.rs != null) {
                        DataBBSArticle tempInfo = dataBBSArticleInfo.data.rs;
                        // Position 0 puts the new reply first, right under the article header,
                        // without reloading the pages.
                        articleAdapter.insert(tempInfo, 0);
                    }
                } catch (Exception e) {

                }
            }
        }
    };

    void postReply() {
        // Checks run in order: network, non-null text, a length of at least 5 after cleaning, then
        // banned words. Each failure shows a toast and sends nothing.
        if (!Global.isNetworkAvailable(ActivityArticle.this)) {
            Toast.makeText(this, getString(R.string.no_net), 0).show();
            return;
        }

        Editable article_content = article_reply_content.getText();
        if (article_content != null && article_content.toString() != null) {
            String tempString = article_content.toString();
            // Cleaning runs before the length check, so "  hi \n\n" becomes "hi", length 2, and is
            // rejected.
            tempString = Utils.restrictStrings(tempString);
            if (tempString.length() >= 5) {

                String wordsFilter = getString(R.string.words_filter);
                // words_filter is a space-separated list, and a reply that contains any entry as a
                // substring is refused.
                for (String s : wordsFilter.split(" ")) {
                    if (tempString.contains(s)) {
                        Toast.makeText(ActivityArticle.this, getString(R.string.bbs_contains_illegal_words), 0).show();
                        return;
                    }
                }

                // The button is disabled and greyed until postReplyListener.onFinish, which blocks
                // a second post while the request is running.
                article_reply_ok.setEnabled(false);
                article_reply_ok.setBackgroundColor(getResources().getColor(R.color.player_subtitle_dialog_text_color));

                post_article_loading.setVisibility(View.VISIBLE);

                // userInfoBean is non-null here, because the click listener calls postReply only
                // when a user is loaded.
                MoboNetUtil.postArticle(this, userInfoBean.id, tempString, dataBBSArticle.id + "", postReplyListener);
            } else {
                Toast.makeText(this, getString(R.string.bbs_article_reply_content_too_less), 0).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.bbs_content_is_null), 0).show();
        }
    }

    SimpleNetAsyncTask.SimpleNetListener postReplyListener = new SimpleNetAsyncTask.SimpleNetListener() {

        @Override
        public void onProgressUpdate(float val) {

        }

        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            // Restored before any parsing, so the button comes back even when the result is empty
            // or malformed.
            article_reply_ok.setEnabled(true);
            article_reply_ok.setBackgroundColor(getResources().getColor(R.color.main_color));

            post_article_loading.setVisibility(View.GONE);

            // An empty string counts as a failure, the same as null.
            if (result != null && !"".equals(result)) {
                try {
                    Gson gson = new Gson();
                    DataResponse dataResponse = gson.fromJson(result, DataResponse.class);
                    // stats true means success: the input is cleared, the new reply is fetched
                    // through getReplyOf, and the keyboard is toggled away. Otherwise the server's
                    // title is appended to the failure text.
                    if (dataResponse != null && dataResponse.data != null && dataResponse.data.stats) {
                        article_reply_content.setText("");

                        getReplyOf(dataResponse.data.id);

                        Toast.makeText(ActivityArticle.this, getString(R.string.bbs_reply_article_success), 0).show();

                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        Toast.makeText(ActivityArticle.this, getString(R.string.bbs_reply_article_failed) + dataResponse.data.title, 0).show();
                    }

                } catch (Exception e) {

                }

            } else {
                Toast.makeText(ActivityArticle.this, getString(R.string.bbs_reply_article_failed), 0).show();
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == article_reply_ok) {
                // Without a user, the login screen opens for a result instead of posting, and the
                // typed text stays in the box.
                if (userInfoBean == null) {
                    Intent intent = new Intent(ActivityArticle.this, LoginActivity.class);
                    startActivityForResult(intent, request_code_refresh_login);
                } else {
                    postReply();
                }
            }
        }
    };

    void updateUserInfo() {
        if (userInfoBean != null) {
            // Sends the reloaded user's id, avatar and name to the server, and the listener does
            // nothing with the response.
            MoboNetUtil.updateUser(this, userInfoBean.id, userInfoBean.user_avatar_app, userInfoBean.user_name, updateUserInfoListener);
        }
    }

    SimpleNetAsyncTask.SimpleNetListener updateUserInfoListener = new SimpleNetAsyncTask.SimpleNetListener() {

        @Override
        public void onProgressUpdate(float val) {

        }

        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {

        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ArticleAdapter.ViewHolder viewHolder = (ArticleAdapter.ViewHolder) view.getTag();
            if (viewHolder != null) {
                DataBBSArticle dataBBSArticle = viewHolder.dataBBSArticle;

            }
        }
    };

    ListPopWindow.ListPopWindowListener listPopWindowListener = new ListPopWindow.ListPopWindowListener() {
        @Override
        public void onSelect(int id, int position, boolean ischecked) {
            // Position 0 is the report entry, the only item built into the menu.
            if (position == 0) {
                DialogTipOff dialogTipOff = new DialogTipOff(ActivityArticle.this);
                dialogTipOff.setDialogActionListener(dialogActionListener);
                dialogTipOff.showDialog();
            }
        }

        @Override
        public void onClickHeader(int id) {

        }

        @Override
        public void onClickFoot(int id) {

        }
    };

    DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {
        @Override
        public void onAction(int id, int action, HashMap<String, Object> reasons) {
            // ACTION_ID_OK: positive action of the tip-off dialog
            if (action == DialogLibBase.ACTION_ID_OK) {
                // The dialog's map must hold a non-null "reason", or nothing is sent.
                if (reasons.containsKey("reason")) {
                    Object obj_reason = reasons.get("reason");
                    String reason = "";
                    if (obj_reason != null) {
                        reason = obj_reason.toString();

                        // Stays empty when the article has no userinfo, and the report is still
                        // sent with it.
                        String toUserMoboId = "";
                        if (dataBBSArticle.userinfo != null) {
                            toUserMoboId = dataBBSArticle.userinfo.mobo_id;
                        }

                        // The user is checked only after the reason is read. Without a user, login
                        // opens and this report is dropped, so the dialog has to be filled again.
                        if (userInfoBean == null) {
                            Intent intent = new Intent(ActivityArticle.this, LoginActivity.class);
                            startActivityForResult(intent, request_code_refresh_login);
                        } else {
                            MoboNetUtil.articleTipOff(ActivityArticle.this, userInfoBean.id, toUserMoboId, dataBBSArticle.id, reason, tipOffListener);
                        }
                    }
                }
            }
        }
    };

    SimpleNetAsyncTask.SimpleNetListener tipOffListener = new SimpleNetAsyncTask.SimpleNetListener() {

        @Override
        public void onProgressUpdate(float val) {

        }

        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            // A null result shows the failure toast, and a parsed status picks between the success
            // and failure toasts.
            if (result != null) {
                try {
                    DataTipOff dataTipOff = new Gson().fromJson(result, DataTipOff.class);
                    if (dataTipOff.data.status) {
                        Toast.makeText(ActivityArticle.this, getString(R.string.bbs_tip_off_success), 0).show();
                    } else {
                        Toast.makeText(ActivityArticle.this, getString(R.string.bbs_tip_off_failed), 0).show();
                    }
                } catch (Exception e) {

                }
            } else {
                Toast.makeText(ActivityArticle.this, getString(R.string.bbs_tip_off_failed), 0).show();
            }
        }
    };
}
