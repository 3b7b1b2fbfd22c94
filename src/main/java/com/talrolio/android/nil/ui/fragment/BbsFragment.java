/*
 * Shows the forum's article list in a pull-to-refresh list and keeps the server-side copy of the
 * user's profile up to date. onCreateView wires the views, then calls updateUserInfo and getData;
 * getData asks MoboNetUtil for a page of articles, and simpleNetListener parses the JSON with Gson
 * and either replaces or appends the adapter's rows. The isRefresh flag carries the pull direction
 * from the refresh listener to that callback. userInfoBean caches the logged-in user from
 * GlobalUtils. After child activities return, it is compared with a fresh read to decide whether
 * to resend the profile. Actions that need a user go to login() when that cache is null; otherwise
 * they launch activities whose request codes onActivityResult branches on.
 */
package com.talrolio.android.nil.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.bbs.data.DataBBSArticle;
import com.talrolio.android.nil.sec.bbs.data.DataBBSArticleResponse;
import com.talrolio.android.nil.sec.bbs.data.DataUpdateUserInfo;
import com.talrolio.android.nil.sec.bbs.data.DataUserInfo;
import com.talrolio.android.nil.sec.bbs.ui.ActivityArticle;
import com.talrolio.android.nil.sec.bbs.ui.ActivityMyArticle;
import com.talrolio.android.nil.sec.bbs.ui.ActivityMyReplies;
import com.talrolio.android.nil.sec.bbs.ui.ActivityPostArticle;
import com.talrolio.android.nil.sec.bbs.ui.ArticleAdapter;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil.ui.view.DialogPostArticleNotify;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.handmark.pulltorefresh.library.swipe.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BbsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Request codes given to startActivityForResult; onActivityResult uses them to tell which
     * child activity returned and what to reload.
     */
    public static final int request_code_publish_article = 11101;
    public static final int request_code_refresh_article = 11102;
    public static final int request_code_refresh_login = 11103;//登录回来刷新
    public static final int request_code_my_articles = 11104;
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    ImageView bbs_publish_article;
    LinearLayout bbs_article_post_successful;
    TextView bbs_fixing;

    PullToRefreshListView2 pullToRefreshListView2;
    ListView articleListView;
    ArticleAdapter articleAdapter;
    /**
     * Mirrors the rows held by the adapter; the id of its last element is the paging cursor
     * getData sends when loading older articles.
     */
    ArrayList<DataBBSArticle> article_list = new ArrayList<DataBBSArticle>();
    /**
     * Latest parsed article response; onActivityResult only pushes an edited article into the
     * adapter once this is non-null.
     */
    DataBBSArticleResponse dataBBSArticleResponse;
    ImageView menu;
    /**
     * Filled by updateUserInfoListener; its data.sum_replys decides whether menu row 1 gets the
     * "new" mark.
     */
    DataUpdateUserInfo dataUpdateUserInfo;
    /**
     * Taken from the first article's userinfo in the latest non-empty response and handed to
     * ActivityMyArticle.
     */
    DataUserInfo dataUserInfo;
    /**
     * Null means no logged-in user; every action that needs an account checks this and calls
     * login() instead.
     */
    UserInfoBean userInfoBean;
    ListPopWindow listPopWindow;
    /**
     * Handles taps in the popup menu; id is the row index, in the order of bbs_menu_array and the
     * three icons built in onCreateView.
     */
    ListPopWindow.ListPopWindowListener listPopWindowListener = new ListPopWindow.ListPopWindowListener() {
        @Override
        public void onSelect(int listId, int id, boolean isChecked) {
            switch (id) {
                case 0:
                    // Row 0 needs no account and just shows the posting-rules dialog.
                    DialogPostArticleNotify dialogPostArticleNotify = new DialogPostArticleNotify(getActivity());
                    dialogPostArticleNotify.showDialog();
                    break;
                case 1:
                    if (userInfoBean == null) {
                        login();
                    } else {
                        Intent intent = new Intent(getActivity(), ActivityMyArticle.class);
                        intent.putExtra("data", dataUserInfo);
                        // Started for a result so that, on return, the request_code_my_articles
                        // branch resends the profile.
                        startActivityForResult(intent, request_code_my_articles);
                    }
                    break;
                case 2:
                    if (userInfoBean == null) {
                        login();
                    } else {
                        Intent intent = new Intent(getActivity(), ActivityMyReplies.class);
                        // Started through the activity without a request code, so nothing returns
                        // to this fragment's onActivityResult.
                        getActivity().startActivity(intent);
                    }
                    break;
            }
        }

        @Override
        public void onClickHeader(int listId) {

        }

        @Override
        public void onClickFoot(int listId) {

        }
    };


    /**
     * The framework re-creates fragments through this no-argument constructor, so parameters must
     * travel in the arguments Bundle built by newInstance.
     */
    public BbsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BbsFragment.
     */
    public static BbsFragment newInstance(String param1, String param2) {
        BbsFragment fragment = new BbsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the bare constructor, leaving both
        // params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Initial user snapshot; reloadData and onActivityResult later compare against it to spot
        // account or profile changes.
        userInfoBean = GlobalUtils.getUserInfo(getActivity());
        mPageName = "论坛首页";
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_bbs, container, false);
        View search_btn = view.findViewById(R.id.search);
        search_btn.setVisibility(View.GONE);
        bbs_article_post_successful = (LinearLayout) view.findViewById(R.id.bbs_article_post_successful);
        pullToRefreshListView2 = (PullToRefreshListView2) view.findViewById(R.id.article_list);
        // BOTH lets the user pull down, which reloads the newest page, and pull up, which loads
        // older ones; the three PULL_FROM_END labels all show the same refreshing text.
        pullToRefreshListView2.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView2.setPullLabel(getString(R.string.bbs_list_refreshing), PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView2.setRefreshingLabel(getString(R.string.bbs_list_refreshing), PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView2.setReleaseLabel(getString(R.string.bbs_list_refreshing), PullToRefreshBase.Mode.PULL_FROM_END);

        // Clicks and the adapter go on the inner ListView, not on the pull-to-refresh wrapper.
        articleListView = pullToRefreshListView2.getRefreshableView();
        articleAdapter = new ArticleAdapter(getActivity());
        articleListView.setAdapter(articleAdapter);
        pullToRefreshListView2.setOnRefreshListener(onRefreshListener2);
        articleListView.setOnItemClickListener(this);

        menu = (ImageView) view.findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is rebuilt on each tap, so its "new" mark reflects whatever
                // dataUpdateUserInfo holds at that moment.
                String[] arrs = getResources().getStringArray(R.array.bbs_menu_array);

                int[] imgs = {R.drawable.bbs_list_meun_icon_notice, R.drawable.bbs_list_meun_icon_publish, R.drawable.bbs_list_meun_icon_comment};
                listPopWindow = new ListPopWindow(getActivity(), arrs, imgs);
                listPopWindow.setCheckBoxVisible(false);
                listPopWindow.setBackgroundColor(Color.WHITE);
                listPopWindow.setBitmapDrawable(new BitmapDrawable());
                listPopWindow.setBackgroundResource(R.drawable.menu_bg);
                // Each link can be null before the profile request answers. For example,
                // sum_replys "3" parses to 3 and marks row 1, while "0" or an unparsable value
                // leaves the menu unmarked.
                if (dataUpdateUserInfo != null && dataUpdateUserInfo.data != null && dataUpdateUserInfo.data.sum_replys != null) {
                    int num = GlobalUtils.parseInt(dataUpdateUserInfo.data.sum_replys);
                    if (num > 0) {
                        HashMap<Integer, Boolean> mapH = new HashMap<Integer, Boolean>();
                        mapH.put(1, true);
                        listPopWindow.setListItemHasNew(mapH);
                    }
                }
                listPopWindow.setListTextColor(getResources().getColor(R.color.player_dialog_bg_color));
                listPopWindow.setListPopWindowListener(listPopWindowListener, 5);
                // The popup width comes from measuring the first label plus one extra character,
                // so every row gets at least that width.
                listPopWindow.showPopWindow(menu, true, listPopWindow.measureWidth(arrs[0] + "一"), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        bbs_publish_article = (ImageView) view.findViewById(R.id.bbs_publish_article);
        bbs_fixing = (TextView) view.findViewById(R.id.bbs_fixing);
        // The maintenance banner stays hidden until a response reports the forum as closed.
        bbs_fixing.setVisibility(View.GONE);
        bbs_publish_article.setOnClickListener(onClickListener);

        // The list is cleared before the first getData so the request goes out with seq 0, asking
        // for the newest page; isRefresh is still false here, so the rows are appended to the
        // empty adapter.
        updateUserInfo();
        article_list.clear();
        getData();
        return view;
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Re-reads the stored user and resends the profile only when something changed. It only runs
     * once onCreateView has set bbs_article_post_successful and an activity is attached.
     */
    public void reloadData() {
        if (getActivity() != null && bbs_article_post_successful != null) {
            UserInfoBean previousUserInfoBean = userInfoBean;
            userInfoBean = GlobalUtils.getUserInfo(getActivity());
            if (previousUserInfoBean != null && userInfoBean != null) {
                // A different id means a different account, so the profile is resent without
                // comparing anything else.
                if (userInfoBean.id != null && previousUserInfoBean.id != null && !previousUserInfoBean.id.equals(userInfoBean.id)) {
                    updateUserInfo();
                } else {
                    // For a logged-in state, the name is compared first, then the avatar. A
                    // login_state of "0" or null always triggers a resend. For example, same id
                    // and name but avatar "a.png" changed to "b.png" resends once.
                    if (userInfoBean.login_state != null && !userInfoBean.login_state.equals("0")) {
                        if (previousUserInfoBean.user_name != null && userInfoBean.user_name != null && !previousUserInfoBean.user_name.equals(userInfoBean.user_name)) {
                            updateUserInfo();
                        } else {
                            if (previousUserInfoBean.user_avatar_app != null && userInfoBean.user_avatar_app != null && !previousUserInfoBean.user_avatar_app.equals(userInfoBean.user_avatar_app)) {
                                updateUserInfo();
                            }
                        }
                    } else {
                        updateUserInfo();
                    }
                }
            } else {
                // When the user was previously null but now exists, neither branch above calls
                // updateUserInfo.
                if (userInfoBean == null) {
                    updateUserInfo();
                }
            }


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A fresh read taken before the cached userInfoBean is overwritten below, so the two can
        // be compared.
        UserInfoBean userInfoBean0 = GlobalUtils.getUserInfo(getActivity());
        // A return from login is skipped here because its own branch further down always resends
        // the profile.
        if (requestCode != request_code_refresh_login) {
            if (userInfoBean0 != null && userInfoBean != null) {
                if (userInfoBean0.nickname != null && userInfoBean.nickname != null && !userInfoBean0.nickname.equals(userInfoBean.nickname)) {
                    updateUserInfo();
                } else {
                    if (userInfoBean0.user_avatar_app != null && userInfoBean.user_avatar_app != null && !userInfoBean0.user_avatar_app.equals(userInfoBean.user_avatar_app)) {
                        updateUserInfo();
                    }
                }
            }
        }
        // From here on the cache holds the new snapshot, so the next comparison starts from this
        // value.
        userInfoBean = userInfoBean0;
        if (requestCode == request_code_publish_article && resultCode == Activity.RESULT_OK) {
            bbs_article_post_successful.setVisibility(View.VISIBLE);
            // Shows the success banner for 1000 ms on a one-shot Timer thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside the task ends the timer's thread after this single run.
                    timer.cancel();
                    // The fragment may have been detached during the delay, leaving no activity to
                    // post to.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // The timer runs off the main thread, so the view change is posted to the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bbs_article_post_successful.setVisibility(View.GONE);
                        }
                    });
                }
            }, 1000);
            // Sets refresh mode so getData sends seq 0 and the callback replaces the list with the
            // newest page.
            isRefresh = true;
            getData();
        } else if (requestCode == request_code_refresh_article && resultCode == Activity.RESULT_OK) {
            // ActivityArticle returns the possibly edited article under "data", and the adapter
            // updates its matching row.
            if (data != null && data.hasExtra("data")) {
                DataBBSArticle dataBBSArticle = (DataBBSArticle) data.getSerializableExtra("data");
                if (dataBBSArticleResponse != null) {
                    articleAdapter.updateArticle(dataBBSArticle);
                }
            }
        } else if (requestCode == request_code_refresh_login) {
            // Any return from login resends the profile, whatever the result code.
            updateUserInfo();
        } else if (requestCode == request_code_my_articles) {
            updateUserInfo();
        }


    }

    /**
     * Written before each pull-triggered getData and read in simpleNetListener.onFinish: true
     * replaces the rows, false appends them.
     */
    boolean isRefresh = false;
    PullToRefreshBase.OnRefreshListener2<SwipeMenuListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
            isRefresh = true;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
            isRefresh = false;
            getData();
        }
    };

    /**
     * Does nothing while logged out; otherwise it sends the cached id, avatar and name, and
     * updateUserInfoListener handles the reply.
     */
    void updateUserInfo() {
        if (userInfoBean != null) {
            MoboNetUtil.updateUser(getActivity(), userInfoBean.id, userInfoBean.user_avatar_app, userInfoBean.user_name, updateUserInfoListener);
        }
    }

    SimpleNetAsyncTask.SimpleNetListener updateUserInfoListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String data) {
            // If fromJson throws, the previous dataUpdateUserInfo is kept. If data.sum_replys is
            // missing, the parsed object is already stored before the exception is swallowed. The
            // parseInt result is discarded.
            if (data != null) {
                try {
                    Gson gson = new Gson();
                    dataUpdateUserInfo = gson.fromJson(data, DataUpdateUserInfo.class);
                    GlobalUtils.parseInt(dataUpdateUserInfo.data.sum_replys);
                } catch (Exception e) {

                }

            }
        }

        @Override
        public void onProgressUpdate(float progress) {

        }
    };


    void getData() {
        // Without a network only a toast is shown and no request is sent.
        if (!Global.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
        } else {//load data
            // The cursor is 0 for an empty list or a refresh. When paging older with the last
            // article's id "120", seq becomes 120, the value parsed by GlobalUtils.parseInt.
            int seq = 0;
            if (article_list.size() > 0) {
                if (!isRefresh) {
                    seq = GlobalUtils.parseInt(article_list.get(article_list.size() - 1).id);
                }
            }
            // Logged-out users send a null user id.
            String userId = userInfoBean == null ? null : userInfoBean.id;
            MoboNetUtil.getArticleList(getActivity(), seq, userId, simpleNetListener);
        }
    }

    void setData() {

    }

    SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String data) {
            // A null reply skips parsing but still falls through to onRefreshComplete, which stops
            // the pull spinner.
            if (data != null) {
                try {
                    Gson gson = new Gson();
                    dataBBSArticleResponse = gson.fromJson(data, DataBBSArticleResponse.class);
                    // A closed forum shows the maintenance banner and returns, leaving the list
                    // unchanged.
                    if (dataBBSArticleResponse != null && dataBBSArticleResponse.data != null && dataBBSArticleResponse.data.is_bbs_closed) {
                        bbs_fixing.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        bbs_fixing.setVisibility(View.GONE);
                        if (dataBBSArticleResponse != null && dataBBSArticleResponse.data != null && dataBBSArticleResponse.data.rs != null && dataBBSArticleResponse.data.rs.size() > 0) {
                            // Only a non-empty page updates dataUserInfo, using the first
                            // article's userinfo.
                            dataUserInfo = dataBBSArticleResponse.data.rs.get(0).userinfo;
                            if (isRefresh) {
                                // A refresh replaces both the adapter rows and article_list; a
                                // load of older articles appends to both, so the cursor stays the
                                // last loaded id.
                                articleAdapter.setData(dataBBSArticleResponse.data.rs);
                                article_list.clear();
                                article_list.addAll(dataBBSArticleResponse.data.rs);
                            } else {
                                articleAdapter.addData(dataBBSArticleResponse.data.rs);
                                article_list.addAll(dataBBSArticleResponse.data.rs);
                            }

                        } else if (dataBBSArticleResponse != null && dataBBSArticleResponse.data != null && (dataBBSArticleResponse.data.rs == null || dataBBSArticleResponse.data.rs.size() == 0) && pullToRefreshListView2.isRefreshing()) {
                            if (isRefresh) {
                                Toast.makeText(getActivity(), getString(R.string.bbs_no_new_article), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.bbs_no_old_article), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Ends the pull animation for both directions once the reply is handled.
            pullToRefreshListView2.onRefreshComplete();
        }

        @Override
        public void onProgressUpdate(float progress) {

        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is shared, but it only reacts to the publish button.
            if (v == bbs_publish_article) {
                if (userInfoBean == null) {
                    login();
                } else {
                    Intent intent = new Intent(getActivity(), ActivityPostArticle.class);
                    startActivityForResult(intent, request_code_publish_article);//发帖
                    // The publish tap is counted as a custom event only when the post screen
                    // actually opens.
                    LocalDataLib.getInstance(getActivity()).addCustomEvent("event_key_bbs_publish_button", 1, 0);
                }
            }

        }
    };

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The article is read first from the row view's tag under article_list_data_id. Otherwise
        // it falls back to the adapter item at position - 1, one row behind the clicked position.
        DataBBSArticle dataBBSArticle = (DataBBSArticle) view.getTag(R.id.article_list_data_id);
        if (dataBBSArticle == null) {
            dataBBSArticle = articleAdapter.getItem(position - 1);
        }
        if (dataBBSArticle != null) {
            Intent intent = new Intent(getActivity(), ActivityArticle.class);
            intent.putExtra("data", dataBBSArticle);
            // Started for a result so an edited article comes back through the
            // request_code_refresh_article branch.
            startActivityForResult(intent, request_code_refresh_article);
        }
    }

    void login() {
        // The login result is handled by the request_code_refresh_login branch, which resends the
        // profile.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(intent, request_code_refresh_login);
    }

}
