/*
 * Builds the network tab of the app: it inflates the layout, binds each entry view to one shared
 * click listener, and shows or hides the optional sections according to PlayerInfo build flags and
 * remote config values. Clicks open streaming, live, online, online-school or web-search screens,
 * several of which are loaded by class name. A header ad is built in onResume through initAd and
 * released in onStop through closeAd. initAd picks an ad type from the locally cached ad list. For
 * the app's own native ads it loads the image asynchronously; for other types it calls an extra
 * class through reflection and keeps its methods in fields for closeAd.
 */
package com.talrolio.android.nil.sec.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.ad.AdValidCheckLib;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.online_teaching.ui.OnlineTeachingActivity;
import com.talrolio.android.nil.sec.ui.activity.ActivityStreaming;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask;
import com.talrolio.android.nil.ui.fragment.BaseFragment;
import com.talrolio.android.nil.ui.fragment.OnFragmentInteractionListener;
import com.talrolio.moboplayer_release.R;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.lang.reflect.Method;
import java.net.URLEncoder;

/**
 * The host activity must implement OnFragmentInteractionListener, otherwise onAttach throws.
 */
public class NetFragment extends BaseFragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate, so the values survive when the
     * fragment is recreated.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and cleared in onDetach; the drawer click sends its intent through it.
     */
    private OnFragmentInteractionListener mListener;

    public NetFragment() {
    }

    TextView net_streaming;
    TextView net_netdisc;
    TextView net_bittorrent;
    TextView net_download_record;
    TextView net_magnet_url;

    TextView net_live;


    TextView net_online;

    //学校学习
    TextView net_online_school;

    EditText search_edittext;


    //网络电视
    LinearLayout net_online_tv;


    LinearLayout net_ad_layout;


    View net_sep_for_online;
    View net_sep_for_live;
    View net_sep_for_online_school;


    LinearLayout net_online_layout;
    LinearLayout net_live_layout;
    LinearLayout net_online_school_layout;


    //广告
    RelativeLayout list_ad_layout;
    ImageView adImage;
    ImageView adClose;
    /**
     * Static, so it is shared by all instances. It is set only when the user closes a native ad,
     * and nothing here resets it. Once it is true, initAd stops before building the ad on every
     * later resume.
     */
    public static boolean hasAdClosed = false;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NetFragment.
     */
    public static NetFragment newInstance(String param1, String param2) {
        NetFragment fragment = new NetFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        mPageName = "网络";
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the header ad on every resume; onStop calls closeAd to pair with it.
        initAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_net, container, false);


        net_streaming = (TextView) contentView.findViewById(R.id.net_streaming);
        net_netdisc = (TextView) contentView.findViewById(R.id.net_netdisc);
        net_bittorrent = (TextView) contentView.findViewById(R.id.net_bittorrent);
        net_download_record = (TextView) contentView.findViewById(R.id.net_download_record);
        net_online = (TextView) contentView.findViewById(R.id.net_online);
        net_live = (TextView) contentView.findViewById(R.id.net_live);

        net_online_school = (TextView) contentView.findViewById(R.id.net_online_school);

        search_edittext = (EditText) contentView.findViewById(R.id.search_edittext);

        net_ad_layout = (LinearLayout) contentView.findViewById(R.id.net_ad_layout);


        // The menu and search buttons of the inflated header are always hidden in this tab.
        contentView.findViewById(R.id.menu).setVisibility(View.GONE);
        contentView.findViewById(R.id.search).setVisibility(View.GONE);


        net_sep_for_online = contentView.findViewById(R.id.net_sep_for_online);
        net_sep_for_live = contentView.findViewById(R.id.net_sep_for_live);
        net_sep_for_online_school = contentView.findViewById(R.id.net_sep_for_online_school);
        net_online_layout = (LinearLayout) contentView.findViewById(R.id.net_online_layout);
        net_live_layout = (LinearLayout) contentView.findViewById(R.id.net_live_layout);
        net_online_school_layout = (LinearLayout) contentView.findViewById(R.id.net_online_school_layout);


        net_online_tv = (LinearLayout) contentView.findViewById(R.id.net_online_tv);
        // Runs only after the layouts above are bound, because checkRefresh returns early while
        // net_live_layout is still null.
        checkRefresh();
        net_online_tv.setVisibility(View.GONE);


        // No-ad, no-plug and Haier no-plug builds get the plain title bar; all other builds show
        // the search header with the edit box.
        if (PlayerInfo.getPlayerInfo(getActivity()).isNoad() || PlayerInfo.getPlayerInfo(getActivity()).isNoplug() || PlayerInfo.getPlayerInfo(getActivity()).isNoplugForHaier()) {
            contentView.findViewById(R.id.header_search).setVisibility(View.GONE);
            contentView.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.header_search).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.title_bar).setVisibility(View.GONE);


        }


        contentView.findViewById(R.id.search_img).setOnClickListener(onClickListener);
        net_streaming.setOnClickListener(onClickListener);
        net_netdisc.setOnClickListener(onClickListener);
        net_bittorrent.setOnClickListener(onClickListener);
        net_download_record.setOnClickListener(onClickListener);
        net_online.setOnClickListener(onClickListener);
        net_live.setOnClickListener(onClickListener);
        net_online_school.setOnClickListener(onClickListener);

        net_online_tv.setOnClickListener(onClickListener);

        // Only the key-up of ENTER starts a search and is consumed. ENTER key-down and all other
        // keys return false, so the EditText still handles normal typing.
        search_edittext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = true;
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    searchFromWeb();
                } else {
                    handled = false;
                }
                return handled;
            }
        });

        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases a reflection-based ad, if initAd created one.
        closeAd();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * Hides every optional section first and then re-shows the ones the flags allow, so calling it
     * again gives a fresh result. For example, a universal build whose config returns "1" for
     * is_show_online_aggregation shows net_online_layout and its separator.
     */
    public void checkRefresh() {
        if (getActivity() == null || net_live_layout == null) {
            return;
        }


        net_live_layout.setVisibility(View.GONE);
        net_sep_for_live.setVisibility(View.GONE);
        net_sep_for_online.setVisibility(View.GONE);
        net_online_layout.setVisibility(View.GONE);
        net_online_school_layout.setVisibility(View.GONE);
        net_sep_for_online_school.setVisibility(View.GONE);


        if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal() || (PlayerInfo.getPlayerInfo(getActivity()).isX86()) || PlayerInfo.getPlayerInfo(getActivity()).isUniversalForZhiCheLian()) {


            if (GlobalUtils.isShowLive(getActivity())) {
                // The remote config value is read on each call. A null value, or any value other
                // than "1", leaves the live section hidden.
                String is_show_live = OnlineConfigAgent.getInstance().getConfigParams(getActivity(), "is_show_live");
                if (is_show_live != null && is_show_live.equals("1")) {
                    net_live_layout.setVisibility(View.VISIBLE);
                    net_sep_for_live.setVisibility(View.VISIBLE);
                }
            }

            //新影视
            if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
                String is_show_online_aggregation = OnlineConfigAgent.getInstance().getConfigParams(getActivity(), "is_show_online_aggregation");
                if (is_show_online_aggregation != null && is_show_online_aggregation.equals("1")) {
                    net_sep_for_online.setVisibility(View.VISIBLE);
                    net_online_layout.setVisibility(View.VISIBLE);
                }
            }


            // On universal, x86 or ZhiCheLian builds, the online-school section depends only on
            // GlobalUtils.isShowOnlineSchool and not on remote config.
            if (GlobalUtils.isShowOnlineSchool(getActivity())) {
                net_online_school_layout.setVisibility(View.VISIBLE);
                net_sep_for_online_school.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Dispatches on the clicked view, matched by identity or by id. The first matching branch
     * wins, so the order of the checks decides which branch runs.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == net_streaming) {
                Intent intent = new Intent(getActivity(), ActivityStreaming.class);
                getActivity().startActivity(intent);
            } else if (view == net_magnet_url || view == net_netdisc || view == net_bittorrent || view == net_download_record) {
                // These entries are intentionally inert: a click on them does nothing.
                return;

            } else if (view.getId() == R.id.drawer) {
                Intent _intent = new Intent("ACTION_LEFT_DRAWER");
                mListener.onIntentEvent(_intent);
            } else if (view.getId() == R.id.net_live) {

                try {
                    Intent intent = new Intent();
                    // The target activity is loaded by name. If the class is missing, the
                    // exception is caught, nothing starts and the event is not posted.
                    intent.setClass(getActivity(), Class.forName("com.talrolio.android.nil.ui.activity.BeautyLiveActivity"));
                    startActivity(intent);
                    //友盟统计
                    UmengCustomEventStatistics.postEvent(getActivity(), "action_live_enter_click");

                } catch (Exception e) {

                }

            } else if (view.getId() == R.id.net_online) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Class.forName("com.talrolio.android.nil.online.NewOnlineAggregationActivity"));
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (view.getId() == R.id.net_online_school) {
                // Records a usage event before opening the online-teaching screen.
                LocalDataLib.getInstance(getActivity()).addCustomEvent("event_key_online_teaching", 1, 0);
                Intent intent = new Intent(getActivity(), OnlineTeachingActivity.class);
                startActivity(intent);
            } else if (view == net_online_tv) {//在线直播
                try {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Class.forName("com.starschina.sdk.LiveActivity"));
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (view.getId() == R.id.search_img) {
                searchFromWeb();
            }else if(view.getId()==R.id.list_ad_close){
                closeAd();
                // Only native ads are hidden here and remembered in hasAdClosed. For
                // reflection-based ad types, closing is left to the closeAd call above.
                if ("ad_of_mobo".equals(adType) && list_ad_layout != null) {
                    list_ad_layout.setVisibility(View.GONE);
                    hasAdClosed = true;
                }
            }else if(view == adImage && adImage.getTag() instanceof DataAdListResponse.native_ad){
                DataAdListResponse.native_ad nativeAd = (DataAdListResponse.native_ad) adImage.getTag();
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("url", nativeAd.url);
                startActivity(intent);
                // Logs the ad id with the value 1 after the browser opens. The image-load listener
                // logs the same id with the value 2.
                LocalDataLib.getInstance(getActivity()).addAdDisplayOrClickData(String.valueOf(nativeAd.id), 1);
            }
        }
    };

    void searchFromWeb() {

        // An empty field shows a toast; any non-empty text is searched.
        if (search_edittext.getText() != null) {
            String keyWords = search_edittext.getText().toString();
            if (keyWords != null && !keyWords.equals("")) {

                search_edittext.setText(keyWords);

                // If none of the three terms appears, a space and the term are appended. For
                // example, "abc" becomes "abc " followed by that term. The UTF-8 encoding then
                // turns the space into '+' in the query.
                if (!keyWords.contains("视频") && !keyWords.contains("电影") && !keyWords.contains("电视")) {
                    keyWords = keyWords + " " + "视频";
                }

                try {
                    // The player activity is loaded by name and opened with the search-results
                    // URL. A failure to load it is caught, and nothing opens.
                    Intent intent = new Intent(getActivity(), Class.forName("com.talrolio.android.nil.online.Html5PlayActivity"));
                    intent.putExtra("html5PlayUrl", "https://www.baidu.com/s?wd=" + URLEncoder.encode(keyWords, "UTF-8"));
                    startActivity(intent);


                } catch (Exception ex) {


                }

            } else {
                Toast.makeText(getActivity(), getString(R.string.search_net_invalid_key_words), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Filled by the reflection branches of initAd; closeAd later calls the stored close method on
     * classInstance.
     */
    Class<?> classLocalVideoListActivityExtra;
    Object classInstance;
    Method localVideoListActivityExtraCloseAd;
    Method localVideoListActivityExtraInitAd;
    /**
     * The ad type last chosen by initAd; the close-button branch reads it to decide whether to
     * hide the view.
     */
    String adType = null;

    void closeAd(){
        // Stays null until a reflection branch of initAd resolves it, so for native ads this
        // method does nothing.
        if (localVideoListActivityExtraCloseAd != null) {
            try {
                localVideoListActivityExtraCloseAd.invoke(classInstance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //初始化列表头部广告
    void initAd() {
        // No header ad for no-ad builds, VIP users or Haier no-plug builds.
        if (PlayerInfo.getPlayerInfo(getActivity()).isNoad() || GlobalUtils.isVip(getActivity()) || PlayerInfo.getPlayerInfo(getActivity()).isNoplugForHaier()) {
            return;
        }
        // Removes the header built on an earlier resume. Setting list_ad_layout to null forces the
        // inflate step below to create a fresh view.
        if (list_ad_layout != null && adClose != null) {
            net_ad_layout.removeAllViews();
            list_ad_layout = null;
        }

        // Stops if the user closed a native ad earlier, or if no ad list is cached locally.
        if (hasAdClosed == true || LocalDataLib.getInstance(getActivity()).getDataAdListResponse() == null) {
            return;
        }


        if (!GlobalNetUtils.isNetworkEnable(getActivity())) {
            return;
        }
        //检查是否有可用广告
        DataAdListResponse dataAdListResponse = LocalDataLib.getInstance(getActivity()).getDataAdListResponse();
        if (dataAdListResponse.data == null) {
            return;
        }
        AdValidCheckLib adValidCheckLib = new AdValidCheckLib(getActivity());
        // Picks one ad type for the "video_list_ad" slot from the cached data. A null result means
        // there is no usable ad, and nothing is added.
        adType = adValidCheckLib.getRandomNativeAdType(dataAdListResponse.data, "video_list_ad");
        if (adType == null) {
            return;
        }

        if (list_ad_layout == null) {
            // The close button stays hidden until the load listener reports that the image has
            // loaded.
            list_ad_layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_header_ad, null);
            adImage = (ImageView) list_ad_layout.findViewById(R.id.list_ad_image);
            adClose = (ImageView) list_ad_layout.findViewById(R.id.list_ad_close);
            adClose.setVisibility(View.GONE);
            net_ad_layout.addView(list_ad_layout);

            adClose.setOnClickListener(onClickListener);
        }

        if (adType.equals("ad_of_mobo")) {
            //魔博广告
            if (dataAdListResponse.data.ad_native != null && dataAdListResponse.data.ad_native.size() > 0) {
                DataAdListResponse.native_ad nativeAd = adValidCheckLib.getRandomNativeAd(dataAdListResponse.data.ad_native, "video_list_ad");
                if (nativeAd != null) {
                    adImage.setVisibility(View.VISIBLE);
                    adImage.setTag(nativeAd);
                    adImage.setOnClickListener(onClickListener);
                    NetMediaLoadAsyncTask netMediaLoadAsyncTask =
                            new NetMediaLoadAsyncTask(adImage);
                    netMediaLoadAsyncTask.setAdImageLoadListener(adImageLoadListener);
                    netMediaLoadAsyncTask.setAdId(nativeAd.id);
                    // Landscape uses the horizontal media URL and its hash; otherwise the portrait
                    // pair is used. Each pair is passed to the task as a two-element array of URL
                    // and hash.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        netMediaLoadAsyncTask.execute(new String[]{nativeAd.media_h_url
                                , nativeAd.hash_media_h});
                    } else {
                        netMediaLoadAsyncTask.execute(new String[]{nativeAd.media_url
                                , nativeAd.hash_media});
                    }
                }
            }
        } else {
            // The no-plug build loads the admob extra; the universal build loads the extra for the
            // other two types. Any other combination leaves the header empty.
            if (PlayerInfo.getPlayerInfo(getActivity()).isNoplug() && adType.equals("ad_of_admob")) {
                try {
                    classLocalVideoListActivityExtra = Class.forName("com.talrolio.android.nil.noplug.extra.LocalVideoListActivityExtra");
                    localVideoListActivityExtraInitAd = classLocalVideoListActivityExtra.getMethod("initAd", new Class[]{Activity.class, RelativeLayout.class, ImageView.class, ImageView.class, Handler.class});
                    localVideoListActivityExtraCloseAd = classLocalVideoListActivityExtra.getMethod("closeAd");

                    classInstance = classLocalVideoListActivityExtra.newInstance();
                    // Passes the header views and a Handler created on the calling thread. The
                    // extra fills the header itself, and closeAd can later reach it through
                    // classInstance.
                    localVideoListActivityExtraInitAd.invoke(classInstance, getActivity(), list_ad_layout, adImage, adClose, new Handler());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal() && (adType.equals("ad_of_tengxun") || adType.equals("ke_da_xun_fei"))) {
                try {
                    classLocalVideoListActivityExtra = Class.forName("com.talrolio.android.nil.extra.LocalVideoListActivityExtra");
                    localVideoListActivityExtraInitAd = classLocalVideoListActivityExtra.getMethod("initGDTBanner", new Class[]{Activity.class, RelativeLayout.class, ImageView.class, ImageView.class, Handler.class});
                    localVideoListActivityExtraCloseAd = classLocalVideoListActivityExtra.getMethod("closeGDTBanner");

                    classInstance = classLocalVideoListActivityExtra.newInstance();
                    localVideoListActivityExtraInitAd.invoke(classInstance, getActivity(), list_ad_layout, adImage, adClose, new Handler());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Runs when the native ad image finishes loading: it logs the ad id with the value 2 and then
     * shows the close button.
     */
    NetMediaLoadAsyncTask.AdImageLoadListener adImageLoadListener = new NetMediaLoadAsyncTask.AdImageLoadListener() {
        @Override
        public void onLoad(int adid) {
            LocalDataLib.getInstance(getActivity()).addAdDisplayOrClickData(String.valueOf(adid), 2);
            adClose.setVisibility(View.VISIBLE);
        }
    };


}
