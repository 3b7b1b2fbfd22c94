package com.talrolio.android.nil.sec.bbs.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.bbs.data.DataBBSArticle;
import com.talrolio.android.nil.sec.bbs.data.DataBBSArticleResponse;
import com.talrolio.android.nil.sec.bbs.data.DataUserInfo;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow.ListPopWindowListener;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil_release.net.Global;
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
 * Lists the signed-in user's own articles, one page per request, appending each page below the
 * ones already loaded.
 */
public class ActivityMyArticle extends BaseActivity implements OnItemClickListener {
    PullToRefreshListView pullToRefreshListView;
    ListView articleListView;
    ArticleAdapter articleAdapter;
    DataBBSArticleResponse dataBBSArticleResponse;
    DataUserInfo dataUserInfo;
    ArrayList<DataBBSArticle> article_list = new ArrayList<DataBBSArticle>();
    int pageIndex = 0;
    UserInfoBean userInfoBean;
    ListPopWindow listPopWindow;
    View menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfoBean = GlobalUtils.getUserInfo(this);
        // Without a signed-in user the screen closes before any layout is set, so the rest of the
        // class can rely on userInfoBean being non-null.
        if (userInfoBean == null) {
            finish();
            return;
        } else {
            // Built once from the signed-in user and later assigned to every loaded article,
            // replacing whatever userinfo the response carried.
            dataUserInfo = new DataUserInfo();
            dataUserInfo.pic = userInfoBean.user_avatar_app;
            dataUserInfo.nicename = userInfoBean.user_name;
            dataUserInfo.id = userInfoBean.id;
        }
        setContentView(R.layout.activity_my_article);
        initViews();
        getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11102 is the request code used in onItemClick. The returned article is applied only once
        // at least one page has parsed.
        if (requestCode == 11102 && resultCode == Activity.RESULT_OK
                && data != null && data.hasExtra("data")) {
            DataBBSArticle article = (DataBBSArticle) data.getSerializableExtra("data");
            if (dataBBSArticleResponse != null) {
                articleAdapter.updateArticle(article);
            }
        }
    }

    void initViews() {

        findViewById(R.id.search).setVisibility(View.GONE);
        findViewById(R.id.menu).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.bbs_title_my_articles));
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(onClickListener);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.article_list);
        // Only pulling at the bottom of the list is enabled.
        pullToRefreshListView.setMode(Mode.PULL_FROM_END);
        // Pulling up at the end loads the next page.
        pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
        articleListView = pullToRefreshListView.getRefreshableView();
        articleAdapter = new ArticleAdapter(this);
        articleAdapter.setType(ArticleAdapter.type_article_list);//我的文章
        articleListView.setAdapter(articleAdapter);
        articleListView.setOnItemClickListener(this);
        menu = findViewById(R.id.menu);
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] titls = getResources().getStringArray(R.array.bbs_article_set_all_read);
                int[] imgs = {
                    0
                };
               listPopWindow= new ListPopWindow(ActivityMyArticle.this,
                        titls, imgs);
                listPopWindow.setCheckBoxVisible(false);
                listPopWindow.setBackgroundColor(Color.WHITE);
                listPopWindow.setBitmapDrawable(new BitmapDrawable());
                listPopWindow.setBackgroundResource(R.drawable.menu_bg);
                listPopWindow.setListTextColor(getResources().getColor(R.color.player_dialog_bg_color));
                // The 5 comes back to onSelect as target, which ignores it and switches on itemPos
                // alone.
                listPopWindow.setListPopWindowListener(listPopWindowListener, 5);
                // The popup width is measured from the first title only.
                listPopWindow.showPopWindow(menu, true, listPopWindow.measureWidth(titls[0])
                        , LayoutParams.WRAP_CONTENT);
            }
        });
    }

    void getData() {
        // Post-increment: the first request asks for page 0. The counter advances even if the
        // request fails, so a failed page is not retried by the next call.
        MoboNetUtil.getMyArticles(this, userInfoBean.id, pageIndex++, simpleNetListener);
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
            // Ends the refresh indicator before parsing, so it stops even on a null result or a
            // parse exception.
            pullToRefreshListView.onRefreshComplete();
            try {
                if (result != null) {
                    // Overwritten by every page, so this holds only the most recent response.
                    dataBBSArticleResponse = new Gson().fromJson(result, DataBBSArticleResponse.class);
                    if (dataBBSArticleResponse != null && dataBBSArticleResponse.data != null && dataBBSArticleResponse.data.rs != null) {
                        if (dataBBSArticleResponse.data.rs.size() > 0) {
                            for (DataBBSArticle item : dataBBSArticleResponse.data.rs) {
                                item.userinfo = dataUserInfo;
                            }
                        }
                        // The adapter and article_list both receive the same items. An empty rs
                        // adds nothing, and a response that throws while parsing is dropped,
                        // leaving both unchanged.
                        articleAdapter.addData(dataBBSArticleResponse.data.rs);
                        article_list.addAll(dataBBSArticleResponse.data.rs);
                    }
                }
            } catch (Exception e) {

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
        // A row tag is used first. Otherwise position counts the list's header row, so the adapter
        // index is position - 1.
        DataBBSArticle data = (DataBBSArticle) view.getTag(R.id.article_list_data_id);
        if (data == null) {
            data = articleAdapter.getItem(position - 1);
        }
        if (data != null) {
            Intent intent = new Intent(this, ActivityArticle.class);
            intent.putExtra("data", data);
            // Started for a result so onActivityResult can put the returned article back into the
            // list.
            startActivityForResult(intent, 11102);
            // The unread count is cleared locally only when the clear request can also be sent.
            if (Global.isNetworkAvailable(this)) {
                data.new_reply = "0";
                articleAdapter.setData(data, position - 1);
                // "one" takes an article id, while the "all" request in the menu takes the user
                // id.
                MoboNetUtil.clearArtRed(ActivityMyArticle.this, data.id, "one", clearOneReadListener);
            }
        }
    }
    SimpleNetListener clearOneReadListener=new SimpleNetListener() {
        
        @Override
        public void onProgressUpdate(float progress) {
           
            
        }
        
        @Override
        public void onPre() {
          
            
        }
        
        @Override
        public void onFinish(String result) {
        }
    };
    SimpleNetListener clearAllReadListener=new SimpleNetListener() {
        
        @Override
        public void onProgressUpdate(float progress) {
           
            
        }
        
        @Override
        public void onPre() {
          
            
        }
        
        @Override
        public void onFinish(String result) {
                //清空全部
                articleAdapter.setAllHasRead();
        }
    };
    ListPopWindowListener listPopWindowListener=new ListPopWindowListener() {
        
        @Override
        public void onSelect(int target, int itemPos, boolean isChecked) {
            // itemPos 0 is the first entry of bbs_article_set_all_read and is the only entry that
            // acts.
            switch (itemPos) {
            case 0:
                //清空全部
                if(Global.isNetworkAvailable(ActivityMyArticle.this)){
                    // When offline, nothing is sent and no message is shown.
                    MoboNetUtil.clearArtRed(ActivityMyArticle.this, userInfoBean.id, "all", clearAllReadListener);
                }
                break;

            default:
                break;
            }
        }
        
        @Override
        public void onClickHeader(int target) {
           
            
        }
        
        @Override
        public void onClickFoot(int target) {
          
            
        }
    };
}
