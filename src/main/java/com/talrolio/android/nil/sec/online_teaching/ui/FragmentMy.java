/*
 * Shows the signed-in user's profile and membership state, and routes taps to login, course or
 * membership-payment screens. User data comes from GlobalUtils.getUserInfo at creation, when the
 * page becomes visible, and after a login result. loadDataForViews then switches the views between
 * logged-out, regular and VIP layouts. The pay button opens a VIPSelectPopupWindows; the window
 * dims while the popup is open and returns to full opacity when it is dismissed. Choosing an
 * option in the popup starts the payment-selection activity with that index.
 */
package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil.ui.fragment.BaseFragment;
import com.talrolio.android.nil.ui.view.CircleImageView;
import com.talrolio.android.nil.ui.view.VIPSelectPopupWindows;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;

/**
 * "My" page of the online teaching section. Use the
 * {@link FragmentMy#newInstance} factory method to create an instance of
 * this fragment.
 */
public class FragmentMy extends BaseFragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * newInstance and onCreate must use the same keys, or the values written by the factory will
     * not be read back.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * onButtonPressed forwards only when this is non-null, and onDetach sets it back to null.
     */
    private OnFragmentInteractionListener mListener;

    LinearLayout rootLayout = null;//根布局
    CircleImageView fragment_my_header_img;
    ImageView fragment_my_header_img_vip;
    TextView fragment_my_login_button;
    LinearLayout fragment_my_user_info;
    TextView fragment_my_user_name;
    TextView fragment_my_member_tag;
    TextView fragment_my_member_vip_endtime;
    TextView fragment_my_pay_for_vip;
    LinearLayout fragment_my_purchased;
    LinearLayout fragment_my_downloaded;
    /**
     * A null value here makes hasLogin false, so the page falls back to the logged-out layout.
     */
    UserInfoBean mUserInfoBean;//用户数据

    /**
     * Replaced with a new popup on each showPopWindowForPay call.
     */
    VIPSelectPopupWindows mBottomSelectPopupWindows;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentMy.
     */
    // 实例化Fragment
    public static FragmentMy newInstance(String param1, String param2) {
        // The values go into the arguments bundle rather than fields, because the framework
        // restores that bundle when it recreates the fragment.
        FragmentMy fragment = new FragmentMy();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    // 初始化参数 ; 初始化 页面名称 "在线教育-我的"
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Read before the views exist, so the first loadDataForViews call in onCreateView already
        // has user data.
        mUserInfoBean = GlobalUtils.getUserInfo(getActivity());

        mPageName = "在线教育-我的";
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 初始化布局，找到各个控件的id，并且给各个控件设置OnClickListener，重要调用loadDataForViews()，加载数据
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootLayout = (LinearLayout) inflater.inflate(
                R.layout.fragment_fragment_my, container, false);

        fragment_my_header_img_vip = (ImageView)rootLayout.findViewById(R.id.fragment_my_header_img_vip);//头像是否是vip的标识
        fragment_my_header_img = (CircleImageView)rootLayout.findViewById(R.id.fragment_my_header_img);//头像
        fragment_my_login_button = (TextView)rootLayout.findViewById(R.id.fragment_my_login_button);//登陆的按钮
        fragment_my_user_info = (LinearLayout)rootLayout.findViewById(R.id.fragment_my_user_info);//存放用户信息的布局
        fragment_my_user_name = (TextView)rootLayout.findViewById(R.id.fragment_my_user_name);//用户名
        fragment_my_member_tag = (TextView)rootLayout.findViewById(R.id.fragment_my_member_tag);//是否开通了vip的标识
        fragment_my_member_vip_endtime = (TextView)rootLayout.findViewById(R.id.fragment_my_member_vip_endtime);//vip到期时间
        fragment_my_pay_for_vip = (TextView)rootLayout.findViewById(R.id.fragment_my_pay_for_vip);//开通或者充值按钮
        fragment_my_purchased = (LinearLayout)rootLayout.findViewById(R.id.fragment_my_purchased);//我的课程按钮
        fragment_my_downloaded = (LinearLayout)rootLayout.findViewById(R.id.fragment_my_downloaded);//缓存列表按钮
        // The cache-list row starts hidden even though it still gets the shared click listener
        // below.
        fragment_my_downloaded.setVisibility(View.GONE);

        fragment_my_pay_for_vip.setOnClickListener(onClickListener);
        fragment_my_login_button.setOnClickListener(onClickListener);
        fragment_my_purchased.setOnClickListener(onClickListener);
        fragment_my_downloaded.setOnClickListener(onClickListener);
        // Must run after every findViewById above, because loadDataForViews writes to all of these
        // view fields.
        loadDataForViews();// 加载数据

        return rootLayout;
    }

    // 从登陆页面返回后执行这里，重新读取用户数据
    // 重要：调用loadDataForViews()，加载数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both login launches use request code 1, so only a return from login reloads the data;
        // the payment screen's code 111 is not handled here.
        if (requestCode == 1) {
            mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
            loadDataForViews();
        }
    }

    /**
     * Compared in loadDataForViews with the avatar URL; while it is null, the avatar image is
     * requested on every load.
     */
    String currentHeaderImageUrl;

    //OnClickListener(看上面的注释就行了)
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Branches compare view references by identity against the fields assigned in
            // onCreateView.
            if (v == fragment_my_login_button) {// “要登陆”的按钮
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent,1);
            } else if (fragment_my_pay_for_vip == v) {// 开通会员 或者 充值按钮被按下
                showPopWindowForPay();
            } else if (v == fragment_my_purchased) {// “我的课程” 按钮被按下
                // Opening the course list needs a login; otherwise the login screen opens with
                // code 1, so onActivityResult refreshes the page afterwards.
                if (!hasLogin()) {// 未登陆跳到登陆页面
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent,1);
                } else {// 已经登陆，打开我的课程页面
                    Intent intent = new Intent(getActivity(), MyPurchasedActivity.class);
                    startActivity(intent);
                }
            } else if (v == fragment_my_downloaded) {// “缓存列表” 按钮被按下
            }
        }
    };


    @Override
    // 滑动到此页面时执行此代码，根布局不为空时重新读取用户数据，用户数据为空则重新加载
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // rootLayout is null until onCreateView runs, and the activity is null when detached, so
        // this skips calls that arrive before the views exist. The views are redrawn only when no
        // user info is found, which shows the logged-out layout.
        if (isVisibleToUser && rootLayout != null && getActivity() != null) {
            mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
            if (mUserInfoBean == null)
                loadDataForViews();
        }
    }

    // 加载数据  （重点）
    void loadDataForViews() {
        // With no network, the method only shows a toast and leaves every view as it was from the
        // previous load.
        if (Global.isNetworkAvailable(getActivity()) == false) {// 没网络
            Toast.makeText(getActivity(), getString(R.string.no_net),
                    Toast.LENGTH_SHORT).show();
        } else {// 有网络

            if (hasLogin()) {// 已经登陆
                fragment_my_login_button.setVisibility(View.GONE);// 隐藏 登陆按钮
                fragment_my_user_info.setVisibility(View.VISIBLE);// 显示 用户信息栏

                // The is_associator flag selects the VIP layout: badge and end date are visible,
                // and the button gets the VIP text instead of the recharge text.
                if (mUserInfoBean.is_associator) {// 是vip会员
                    fragment_my_header_img_vip.setVisibility(View.VISIBLE);
                    fragment_my_member_vip_endtime.setVisibility(View.VISIBLE);
                    fragment_my_member_tag.setText(getString(R.string.vip_mine_yes));
                    fragment_my_pay_for_vip.setText(getString(R.string.vip_loan_origination_fee));
                } else {
                    fragment_my_header_img_vip.setVisibility(View.INVISIBLE);
                    fragment_my_member_vip_endtime.setVisibility(View.GONE);
                    fragment_my_member_tag.setText(getString(R.string.vip_mine_normal));
                    fragment_my_pay_for_vip.setText(getString(R.string.vip_recharge));
                }

                fragment_my_user_name.setText(mUserInfoBean.user_name);//"用户名"
                // Only values longer than 10 characters are shown, cut to their first 10
                // characters plus the expiry suffix; a 19-character value keeps its first 10.
                // Shorter or null values leave the earlier text in place.
                if(mUserInfoBean.associator_end_time!=null && mUserInfoBean.associator_end_time.length()>10)
                fragment_my_member_vip_endtime.setText(mUserInfoBean.associator_end_time
                        .substring(0,10)
                        +getString(R.string.vip_expire));//到期

                // The image loader is called only when the avatar URL differs from
                // currentHeaderImageUrl or that field is null.
                if (currentHeaderImageUrl == null || currentHeaderImageUrl.equals(mUserInfoBean.user_avatar_app) == false)
                {
                    GlobalUtils
                            .getImageLoader(getActivity())
                            .displayImage(
                                    mUserInfoBean.user_avatar_app,
                                    fragment_my_header_img,
                                    GlobalUtils.getDisplayImageOptions(
                                            getActivity(),
                                            R.drawable.information_default_avatar48));//显示用户头像
                }

            } else {// 没登陆
                // The logged-out layout hides the user info and VIP badge and resets the avatar to
                // a fixed drawable, so an image from a previous login does not remain.
                fragment_my_login_button.setVisibility(View.VISIBLE);// “要登陆”按钮
                fragment_my_user_info.setVisibility(View.GONE);// 用户信息栏隐藏
                fragment_my_header_img_vip.setVisibility(View.INVISIBLE);// “VIP”标识
                fragment_my_header_img
                        .setImageResource(R.drawable.person_center_avatar_default_off);// 默认头像
            }
        }
    }

    // 是否登陆
    boolean hasLogin() {
        // True only when user info is present and login_state equals "1"; the null check has to
        // come first.
        return mUserInfoBean != null
                && mUserInfoBean.login_state.equals("1");
    }

    // 底部PopupWindows选择后，打开支付选择页面
    VIPSelectPopupWindows.BottomSelectPopWindowListener mBottomSelectPopWindowListener = new VIPSelectPopupWindows.BottomSelectPopWindowListener() {
        @Override
        public void onSelect(int nowSelectIndex) {

            // The target activity is named by a string rather than a class reference; the chosen
            // index travels in the "index" extra, with request code 111.
            Intent intent = new Intent();
            intent.setClassName(getActivity(),
                    "com.talrolio.android.nil.ui.activity.VIPPaySelectActivity");
            intent.putExtra("index", nowSelectIndex);
            startActivityForResult(intent, 111);
        }
    };

    // 显示底部的PopupWindows 选择开通类型
    void showPopWindowForPay() {
        // A new popup is built and anchored to rootLayout each time, and the dismiss listener is
        // attached after it is shown.
        mBottomSelectPopupWindows = new VIPSelectPopupWindows(getActivity());
        mBottomSelectPopupWindows.setPopWindowListener(mBottomSelectPopWindowListener);
        mBottomSelectPopupWindows.showPopWindow(rootLayout);
        mBottomSelectPopupWindows.setOnDismissListener(new PopupWindowDismissListener());
        // Halves the window alpha while the popup is open; PopupWindowDismissListener sets it back
        // to 1.
        backgroundAlpha(0.5f);
    }

    class PopupWindowDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Restores full opacity when the popup closes in any way.
            backgroundAlpha(1);
        }

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {//屏幕透明度 设置
        // Changes the alpha of the whole activity window, not just this fragment. It re-adds
        // FLAG_DIM_BEHIND on each call and never clears it. setAttributes must follow so the
        // window applies the changed params.
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Passes the URI to the host listener only when one is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener stops the fragment from keeping a reference to the activity it has
        // left.
        mListener = null;
    }

    /**
     * Callback for interaction events of this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the URI that onButtonPressed forwards.
         */
        public void onFragmentInteraction(Uri uri);
    }

}
