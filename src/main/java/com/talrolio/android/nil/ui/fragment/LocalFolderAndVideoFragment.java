/*
 * Shows the local video library as a list of folders and videos, backed by the LocalDataManager
 * singleton, and drives scans, navigation and batch file actions from it. Scans run on
 * LocalVideoScanLib threads that report to scanHandler on the main thread; the handler sorts the
 * data and calls setData, which fills the adapter according to the stored display type (0 flat
 * folder list, 1 multi-level tree). A long click enters edit mode, and the bottom-bar buttons then
 * act on the adapter's checked entries: delete, rename, encrypt, hide, share, add to playlist and
 * multi-window play. Broadcast receivers registered in onCreate and unregistered in onDestroy
 * start rescans, and so do results from child screens. The isRefreshing flag lets only one scan
 * run at a time.
 */
package com.talrolio.android.nil.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.sec.data.DataFileBrowser;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataGlobalSetting;
import com.talrolio.android.nil.sec.data.DataQuestionnaire;
import com.talrolio.android.nil.sec.data.DataSetting;
import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.CommonMediaAppScanUtils;
import com.talrolio.android.nil.sec.data.lib.DataFolderSort;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.lib.LocalVideoScanLib;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.RemoteDataLib;
import com.talrolio.android.nil.sec.mobo_business.ad.AdValidCheckLib;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdClickAndDisplayRequest;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.multiplayer.MultiPlayerActivity;
import com.talrolio.android.nil.sec.multiplayer.MultiPlayerNotifyActivity;
import com.talrolio.android.nil.sec.ui.activity.ActivityFileBrowser;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.utils.ExtraFileLib;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.android.nil.ui.activity.LocalHistoryActivity;
import com.talrolio.android.nil.ui.activity.LocalVideoListActivity;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil.ui.activity.PlaylistActivity;
import com.talrolio.android.nil.ui.activity.SearchActivity;
import com.talrolio.android.nil.ui.activity.SettingActivity;
import com.talrolio.android.nil.ui.adapter.AppCachedNameAdapter;
import com.talrolio.android.nil.ui.adapter.LocalFolderAndVideoAdapter;
import com.talrolio.android.nil.ui.view.DialogAddToPlaylist;
import com.talrolio.android.nil.ui.view.DialogAttri;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.android.nil.ui.view.DialogEncryptInputPassword;
import com.talrolio.android.nil.ui.view.DialogEncryptSetPassword;
import com.talrolio.android.nil.ui.view.DialogExtraSDCardPermission;
import com.talrolio.android.nil.ui.view.DialogLoading;
import com.talrolio.android.nil.ui.view.DialogRename;
import com.talrolio.android.nil.ui.view.DialogSort;
import com.talrolio.android.nil.ui.view.DialogViewStyle;
import com.talrolio.android.nil.ui.view.VIPSelectPopupWindows;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.android.nil_release.net.bean.DataEncryptBean;
import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.nil.library.SharedPreverenceLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Tab fragment for the local library. The host activity talks to it through
 * setStatusChangedListener, onBackPressed, onMenuClicked and reloadData, and receives intent
 * events through mListener from BaseFragment.
 */
public class LocalFolderAndVideoFragment extends BaseFragment{

    /**
     * Request code for the player screen. When the player returns, onActivityResult only calls
     * setData, so the list is redrawn from the data already held in LocalDataManager without a
     * rescan.
     */
    public static final int REQUEST_CODE_PLAYER = 201 ;
    public static final int msg_setselection = 1 ;

    View local_video_bottom_bar ;
    ProgressBar player_normal_loading ;
    LocalDataManager localDataManager ;
    DataGlobalSetting dataGlobalSetting ;
    DataSetting dataSetting ;
    RecyclerView local_list ;
    SwipeRefreshLayout local_list_refresh ;
    LocalFolderAndVideoAdapter localFolderAndVideoAdapter ;
    LinearLayout main_no_media_layout ;//暂无媒体

    TextView cancel ;//取消多选操作
    TextView check_num ;//多选显示数量
    TextView check_all;//全选
    LinearLayout playlist_btn ;//添加至播放列表
    LinearLayout encrypt_btn ;//加密按钮
    LinearLayout delete_btn ;//删除按钮
    LinearLayout multi_btn ;//多屏播放按钮
    ImageView multi_image;
    TextView local_current_path;
    LinearLayout rename_btn;
    LinearLayout attribute_btn;
    LinearLayout share_btn;

    View header_edit ;
    TextView more_text ;
    ImageView more_image ;
    /**
     * Floating "play last played" button. setData, hiden and scanHandler show it only while some
     * folder is not hidden, and changeMode hides it during edit mode.
     */
    ImageView local_last_played;
    LinearLayout hidden_btn ;//隐藏处理

    DialogAddToPlaylist dialogAddToPlaylist ;
    DialogDelete dialogDelete ;
    DialogRename dialogRename ;//重命名对话框
    DialogAttri dialogAttri ;
    DialogExtraSDCardPermission dialogExtraSDCardPermission;
    DialogViewStyle dialogViewStyle;
    ListPopWindow listPopWindow ;
    /**
     * Parallel icon and title arrays for the overflow menu, rebuilt on every onMenuClicked call.
     * The menu listener reads moreMenuTitleArray[position], so both arrays must keep the same
     * length and order.
     */
    int[] moreMenuImgArray ;
    String[]  moreMenuTitleArray ;

    /**
     * Number of checked entries, which setCheckNum uses to decide which bottom buttons show. It is
     * updated from getCheckCount(1), from the checked list size after "check all", and set to 1
     * when a long click preselects an item.
     */
    int checkedSum  = 0 ;
    /**
     * Last entry tapped outside edit mode. toUpperLevel only moves up while this is non-null, so
     * going up needs at least one tap since the fragment was created.
     */
    DataFileBrowser dataFileBrowser;
    /**
     * Scan setting index seen at the last refresh. When the fragment becomes visible and the
     * stored setting differs, a quick rescan runs and this value is updated.
     */
    int scanTypeIndex = 0  ;

    /**
     * Titles of the edit popup (menu id 6). The popup listener indexes this array by the clicked
     * position and matches the text to a bottom-bar button.
     */
    String[] editTitleArray = null ;
    MoboVideoView mMoboVideoView = null ;

    ListPopWindow moreEditList;

    /**
     * Sort state. lastDatasort is the sort applied to video lists by scanHandler and sort(). When
     * the video list screen returns without data, lastDatasort is compared with the stored
     * DataSort to decide whether to re-sort.
     */
    int lastSortIndex ;
    boolean isSortDesc = false ;
    DataSort lastDatasort ;
    /**
     * Kept as fields so the click handlers inside each dialog, which are set up before create()
     * runs, can dismiss the dialog that hosts them.
     */
    AlertDialog scanSettingDialog = null ;
    AlertDialog scanAppCacheDialog = null ;// 扫描媒体类程序是否弹窗

    /*
    next code is for ad
     */
    boolean hasAdClosed = false ;
    /**
     * Header view for the list ad, inflated once by initAd and added to the adapter. scanHandler
     * treats null here as "ad not yet set up" and calls initAd after the first scan that finds
     * folders.
     */
    RelativeLayout list_ad_layout ;
    ImageView adImage, adClose;
    /**
     * Reflection handles for ad helper classes that are loaded by name in initAd.
     * localVideoFragmentExtraCloseAd is invoked on classInstance in onDestroy if it was resolved.
     */
    Class<?> classLocalVideoFragmentExtra,classAdinCubeBanner,classAdinCubeNative;
    String adType = null ;
    Object classInstance,classInstanceAdinCubeBanner,classInstanceAdinCubeNative;
    Method localVideoFragmentExtraInitAd = null;
    Method localVideoFragmentExtraCloseAd = null;
    Method adinCubeBannerShowAd = null;
    Method adinCubeBannerCloseAd = null;
    Method adinCubeNativeShowAd = null;
    Method adinCubeNativeCloseAd = null;



    /**
     * Account state for the encrypted folder, read from LocalDataManager and refreshed on resume
     * and whenever the tab becomes visible. An empty encrypt_password sends the user to the
     * set-password dialog instead of the encrypt step.
     */
    DataEncrypt dataEncrypt;

    /**
     * Help-switch value from online config. onCreate sets isHelpClick to false only when this
     * value is non-null and differs from the locally stored "user_help_switch_local".
     */
    String user_help_switch = "0";
    boolean isQuestionnaireClick = false;
    boolean isHelpClick = false;

    /**
     * Null until onCreateView. setUserVisibleHint uses it to tell whether the views exist before
     * touching them.
     */
    LinearLayout rootLayout = null ;
    LinearLayoutManager mLayoutManager = null ;
    /**
     * Saved LinearLayoutManager state per folder path. It is saved before leaving a folder or
     * changing selection and restored in onLoadFinished, so each folder reopens at its last scroll
     * position.
     */
    private HashMap<String, Parcelable> scrolledXMap = new HashMap<>();


    DataQuestionnaire dataQuestionnaire ;

    /**
     * Set in onPause, so onResume reloads user, encryption and ad state only after a real pause
     * and not on the first resume.
     */
    boolean hasPaused = false ;
    String user_help_switch_local;

    /**
     * True from the moment refrush starts a scan until scanHandler handles msg_scan_finished or
     * msg_init_current_list. refrush drops any request made while it is set.
     */
    boolean isRefreshing = false ;

    /**
     * encryptDialog covers the encrypt upload and is dismissed and cleared by
     * msg_cancel_decrypt_dialog. dialogLoading covers deletion and is dismissed by
     * msg_cancel_delete_dialog.
     */
    DialogLoading encryptDialog = null ;
    DialogLoading dialogLoading ;

    /**
     * URIs waiting to be shared. shareFiles fills the list, shareTo sends it, and it is cleared
     * when the user declines the large-share prompt.
     */
    ArrayList<Uri> imageUris = new ArrayList<Uri>();

    private String mParam1;
    private String mParam2;

    /**
     * Logged-in user, reloaded after the login screen returns, on resume and on becoming visible.
     * hasLogin and the encryption network calls read it.
     */
    UserInfoBean mUserInfoBean;



    /**
     * Runs once an ad image has loaded. It records a display event (type 2) for that ad id and
     * only then reveals the close button; clicks on the same ad are recorded as type 1 in
     * onClickListener.
     */
    NetMediaLoadAsyncTask.AdImageLoadListener adImageLoadListener = new NetMediaLoadAsyncTask.AdImageLoadListener() {

        @Override
        public void onLoad(int adId) {
            LocalDataLib.getInstance(getActivity()).addAdDisplayOrClickData(String.valueOf(adId), 2);
            adClose.setVisibility(View.VISIBLE);


        }
    };

    /**
     * Stores both parameters in the arguments Bundle so they survive fragment re-creation;
     * onCreate reads them back.
     */
    public static LocalFolderAndVideoFragment newInstance(String param1, String param2) {
        LocalFolderAndVideoFragment fragment = new LocalFolderAndVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public LocalFolderAndVideoFragment() {
    }

    /**
     * Registers three receivers on the hosting activity, which onDestroy must unregister one for
     * one. It then loads settings and sort state, creates the MoboVideoView shared by scans, and
     * computes the help flags.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }


        mUserInfoBean = GlobalUtils.getUserInfo(getActivity());

        // Initial media mounted receiver start
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addDataScheme("file");
        getActivity().registerReceiver(mediaMountedReceiver,intentFilter);




        // add usb mount detection start

        IntentFilter filter = new IntentFilter();
        // These literal action strings equal UsbManager's attach and detach constants, which
        // usbReceiver compares against.
        filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        getActivity().registerReceiver(usbReceiver, filter);
        // Created here because the field holding it has no initializer; it must exist before
        // registerReceiver is called on the next lines.
        mediaChangedReceiver = new MediaChangedReceiver();

        IntentFilter mediaChangedFilter = new IntentFilter();
        mediaChangedFilter.addAction(ACTION_MEDIA_CHANGED);
        getActivity().registerReceiver(mediaChangedReceiver, mediaChangedFilter);


        localDataManager = LocalDataManager.getInstance(getActivity());
        dataGlobalSetting = localDataManager.getDataGlobalSetting();
        dataSetting = localDataManager.getSetting() ;
        scanTypeIndex = dataSetting.getScanTypeSettingIndex();
        lastSortIndex = dataGlobalSetting.getSortTypeIndex();
        isSortDesc = dataGlobalSetting.isSortDesc();
        lastDatasort = dataGlobalSetting.getDataSort();
        // When no DataSort is stored yet, one is built from the separate sort index and direction
        // and saved, so later comparisons against lastDatasort always have a non-null base.
        if(lastDatasort == null){
            lastDatasort = new DataSort();
            lastDatasort.sortTypeIndex = dataGlobalSetting.getSortTypeIndex();
            lastDatasort.isSortDesc = dataGlobalSetting.isSortDesc();
            dataGlobalSetting.setDataSort(lastDatasort);
        }
        dataQuestionnaire = dataGlobalSetting.getDataQuestionnaire() ;
        if(dataQuestionnaire == null){
            dataQuestionnaire = new DataQuestionnaire();
        }
        // One MoboVideoView is created per fragment and handed to every scan thread in refrush.
        mMoboVideoView = new MoboVideoView(getActivity(), null);

        localDataManager.initRootFolderPath(getActivity());
        OnlineConfigAgent.getInstance().updateOnlineConfig(getActivity());
        // The online value is fetched right after updateOnlineConfig is requested. If the switch
        // is missing (null) or equals the local value, isHelpClick becomes true; otherwise it
        // becomes false.
        user_help_switch = OnlineConfigAgent.getInstance().getConfigParams(getActivity(),"user_help_switch");
        isQuestionnaireClick = GlobalUtils.parseBoolean(SharedPreverenceLib.getByKey("questionnaire_click",false).toString());
        user_help_switch_local = SharedPreverenceLib.getByKey("user_help_switch_local","0").toString();
        if(user_help_switch != null && !user_help_switch.equals(user_help_switch_local)){
            isHelpClick = false;
        }else{
            isHelpClick = true;
        }
        dataEncrypt = LocalDataManager.getInstance(getActivity()).getDataEncrypt();

        mPageName = "本地";

    }

    /**
     * Inflates the layout and wires every action view to the single onClickListener, which
     * branches on view identity. It then attaches the adapter. initData runs last because it needs
     * the refresh view and the adapter to exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootLayout = (LinearLayout) inflater.inflate(R.layout.fragment_local_folder_and_video,container,false);

        header_edit = rootLayout.findViewById(R.id.header_edit);
        cancel = (TextView)rootLayout.findViewById(R.id.cancel);
        check_num = (TextView)rootLayout.findViewById(R.id.check_num);
        check_all = (TextView)rootLayout.findViewById(R.id.check_all);
        local_list_refresh = (SwipeRefreshLayout)rootLayout.findViewById(R.id.local_list_refresh);
        local_list = (RecyclerView)rootLayout.findViewById(R.id.local_list);
        main_no_media_layout = (LinearLayout)rootLayout.findViewById(R.id.main_no_media_layout);
        local_last_played = (ImageView)rootLayout.findViewById(R.id.local_last_played);
        player_normal_loading = (ProgressBar)rootLayout.findViewById(R.id.player_normal_loading);
        local_video_bottom_bar = rootLayout.findViewById(R.id.local_video_bottom_bar);
        more_text = (TextView)rootLayout.findViewById(R.id.more_text);
        more_image = (ImageView)rootLayout.findViewById(R.id.more_image);
        local_current_path = (TextView)rootLayout.findViewById(R.id.local_current_path);

        playlist_btn = (LinearLayout)rootLayout.findViewById(R.id.playlist_btn);
        encrypt_btn = (LinearLayout)rootLayout.findViewById(R.id.encrypt_btn);
        hidden_btn = (LinearLayout)rootLayout.findViewById(R.id.hidden_btn);
        delete_btn = (LinearLayout)rootLayout.findViewById(R.id.delete_btn);
        multi_btn = (LinearLayout)rootLayout.findViewById(R.id.multi_btn);
        share_btn = (LinearLayout)rootLayout.findViewById(R.id.share_btn);
        attribute_btn = (LinearLayout)rootLayout.findViewById(R.id.attribute_btn);
        rename_btn = (LinearLayout)rootLayout.findViewById(R.id.rename_btn);
        multi_image = (ImageView)rootLayout.findViewById(R.id.multi_image);
        // Pull-to-refresh always runs a quick scan, and sets the new-tag flag only when folders
        // are already known.
        local_list_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (localDataManager.getFolderList() !=null && localDataManager.getFolderList().size() > 0) {
                    refrush(LocalVideoScanLib.scan_type_quick, null, true);
                } else {
                    refrush(LocalVideoScanLib.scan_type_quick, null, false);
                }
            }
        });
        local_last_played.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        check_all.setOnClickListener(onClickListener);
        playlist_btn.setOnClickListener(onClickListener);
        encrypt_btn.setOnClickListener(onClickListener);
        hidden_btn.setOnClickListener(onClickListener);
        delete_btn.setOnClickListener(onClickListener);
        multi_btn.setOnClickListener(onClickListener);
        share_btn.setOnClickListener(onClickListener);
        attribute_btn.setOnClickListener(onClickListener);
        rename_btn.setOnClickListener(onClickListener);

        mLayoutManager = new LinearLayoutManager(getActivity());
        local_list.setLayoutManager(mLayoutManager);
        localFolderAndVideoAdapter = new LocalFolderAndVideoAdapter(getActivity());
        local_list.setAdapter(localFolderAndVideoAdapter);
        localFolderAndVideoAdapter.setMoboRecyclerViewListener(moboRecyclerViewListener);
        localFolderAndVideoAdapter.setIsIdentifiedLastPath(true);

        initData();

        return rootLayout;
    }



    /**
     * Routes child-screen results by request code. From settings, the first true flag wins: data
     * cleaned empties the adapter and runs a quick scan, a changed media format runs a quick scan,
     * and changed media data runs a select scan with new tags.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SETTING) {
            if (data != null) {
                boolean hasDataClean = data.getBooleanExtra("key_of_data_cleaned", false);
                boolean hasMediaFormatChanged = data
                        .getBooleanExtra("key_of_media_format_changed", false);
                boolean hasMediaDataChanged = data
                        .getBooleanExtra("key_of_media_data_changed", false);

                if (hasDataClean) {
                    localFolderAndVideoAdapter.removeAll();
                    refrush(LocalVideoScanLib.scan_type_quick, null, false);
                } else if (hasMediaFormatChanged) {
                    refrush(LocalVideoScanLib.scan_type_quick, null, false);
                } else if (hasMediaDataChanged) {
                    refrush(LocalVideoScanLib.scan_type_select, null, true);
                }

            }
        } else if (requestCode == REQUEST_CODE_FILE_BROWser) {
            // File browser activity


            if (data != null && data.hasExtra("INTENT_KEY_DATA_CHANGED")) {
                boolean hasDataChanged = data.getBooleanExtra("INTENT_KEY_DATA_CHANGED", false);
                if(hasDataChanged){
                    refrush(LocalVideoScanLib.scan_type_select, null, true);
                }
            }
        } else if (requestCode == REQUEST_CODE_PLAYER) {
            // player activity
            setData();
        }else if(requestCode == REQUEST_CODE_LOCAL_VIDEO){
            // The video list screen reports one kind of change per return, checked in this order:
            // cleaned data, changed media or encrypted files, then folder refresh.
            if (data != null) {
                // video list activity
                if(data.hasExtra("key_of_data_cleaned")){
                    boolean hasDataClean = data.getBooleanExtra("key_of_data_cleaned", false);
                    if(hasDataClean){
                        refrush(LocalVideoScanLib.scan_type_quick, null, false);
                    }
                } else if(data.hasExtra("key_of_media_data_changed") || data.hasExtra("KEY_ENCRYPT_FILE_CHANGED")){
                    boolean hasMediaDataChanged = data.getBooleanExtra("key_of_media_data_changed",false);
                    boolean hasEncryptFileChanged = data.getBooleanExtra("KEY_ENCRYPT_FILE_CHANGED",false);
                    if(hasMediaDataChanged || hasEncryptFileChanged){
                        refrush(LocalVideoScanLib.scan_type_quick, null, true);
                    }
                } else if(data.hasExtra("key_of_media_folder_refresh")){
                    boolean hasMediafolderRefresh = data.getBooleanExtra("key_of_media_folder_refresh", false);
                    if(hasMediafolderRefresh){
                        // Sending msg_scan_finished directly reuses the post-scan path (sort,
                        // highlight, setData, empty-state) without starting a scan thread.
                        scanHandler.sendEmptyMessage(LocalVideoScanLib.msg_scan_finished);
                    }
                }
            }else{
                // Returning without data can still mean the sort changed inside the video list.
                // Only a changed type or direction triggers a re-sort; otherwise the adapter just
                // redraws.
                DataSort dataSort = dataGlobalSetting.getDataSort();
                if(dataSort != null && (lastDatasort.sortTypeIndex != dataSort.sortTypeIndex || lastDatasort.isSortDesc != dataSort.isSortDesc)){
                    checkIfSoftSettingChanged();
                }else{
                    localFolderAndVideoAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == REQUEST_CODE_SCAN_URI_DIR){
            if (data != null){
                // Tree URI picked in the document-tree picker that the SD-card permission dialog
                // opens.
                Uri treeUri = data.getData();

                // Taking persistable read and write permission keeps access to the tree after the
                // app restarts; the call exists from API 19.
                if (Build.VERSION.SDK_INT >= 19) {
                    // Persist access permissions.
                    getActivity().getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                // The granted tree is stored as a string in global settings.
                dataGlobalSetting.setExternalSDCardUri(treeUri.toString());

            }
        }else if(requestCode == REQUEST_CODE_ENCRYPT_LOGIN) {
            mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
        }else if(requestCode == REQUEST_CODE_ENCRYPT_FORCE){
            // Returns from the forced-encrypt flow by showing the one-time encrypted-folder
            // notice.
            showEncryptFolderNotify();
        }
    }

    /**
     * Only marks the ad as not visible in the adapter, which lets initAd load a fresh ad next
     * time.
     */
    @Override
    public void onStop() {
        super.onStop();
        closeAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        hasPaused = true;



    }

    /**
     * Called by the pager when the tab's visibility changes; nothing happens before the views
     * exist. On becoming visible, a changed scan setting triggers a quick rescan and skips the
     * rest. Otherwise user and encryption state are reloaded, the ad is set up, and either the
     * app-cache dialog or the one-time scanning notice is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && rootLayout != null){
            if(scanTypeIndex != dataSetting.getScanTypeSettingIndex()){
                scanTypeIndex = dataSetting.getScanTypeSettingIndex();
                refrush(LocalVideoScanLib.scan_type_quick, null, false);
            }else{
                mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
                dataEncrypt = LocalDataManager.getInstance(getActivity()).getDataEncrypt();
                initAd();

                // The app-cache dialog opens in two cases: cached media-app folders exist and the
                // dialog has never been shown, or the user asked to be reminded and a cached path
                // not yet in the saved list is found. The shown flag is set afterwards so the
                // first case happens only once.
                if((!dataGlobalSetting.isHasShowAppCacheDialog() && CommonMediaAppScanUtils.getExistedCachedList(getActivity()).size() > 0)
                         || (dataGlobalSetting.isNotifyMeNewMediaAppWasFound() && CommonMediaAppScanUtils.checkHasNew(
                        localDataManager.getMediaAppCachedPathList(), getActivity()))){
                    showAppCachedPathSelectDialog();
                    dataGlobalSetting.setHasShowAppCacheDialog(true);
                } else {
                    showNewScanningNotify();
                }

            }
        }else if(!isVisibleToUser && rootLayout != null){
            closeAd();
            // When leaving the tab, the scroll state of the current folder is saved, but only when
            // the list has more than one child view.
            if(localDataManager.getCurrentFolderPath() != null && local_list.getChildCount() > 1){
                scrolledXMap.put(localDataManager.getCurrentFolderPath(), mLayoutManager.onSaveInstanceState());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(hasPaused){
            hasPaused = false;
            mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
            dataEncrypt = LocalDataManager.getInstance(getActivity()).getDataEncrypt();
            initAd();

        }
    }

    /**
     * Unregisters the three receivers registered in onCreate, then calls the close method of the
     * ad helper if initAd resolved one. Reflection failures are printed and ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mediaMountedReceiver);
        getActivity().unregisterReceiver(usbReceiver);
        getActivity().unregisterReceiver(mediaChangedReceiver);
        if(localVideoFragmentExtraCloseAd != null){
            try {
                localVideoFragmentExtraCloseAd.invoke(classInstance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * On unmount, checkExist drops folders that no longer exist and msg_scan_finished redraws
     * without a scan. On mount, the mounted path is added as a folder and an appoint scan runs on
     * that path, because appoint scans need a path.
     */
    BroadcastReceiver mediaMountedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();

            if (action == null) {
                return;
            }
            if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                Toast.makeText(getActivity(),"before delete size = "+ localDataManager.getFolderList().size(),Toast.LENGTH_SHORT).show();
                LocalDataManager.getInstance(getActivity()).checkExist();
                Toast.makeText(getActivity(),"after delete size = "+ localDataManager.getFolderList().size(),Toast.LENGTH_SHORT).show();
                scanHandler.sendEmptyMessage(LocalVideoScanLib.msg_scan_finished);
            }else if(action.equals(Intent.ACTION_MEDIA_MOUNTED)){
                // Both the data URI and its path must be present, since the path becomes the
                // folder and the scan target.
                if(intent.getData()!=null&&intent.getData().getPath()!=null){
                    LocalDataManager.getInstance(getActivity()).addFolder(intent.getData().getPath());
                    refrush(LocalVideoScanLib.scan_type_appoint, intent.getData().getPath(), true);
                }
            }

        }
    };

    /**
     * Public entry point that runs a quick scan without new tags.
     */
    public void reloadData() {
        refrush(LocalVideoScanLib.scan_type_quick, null, false);
    }

    /**
     * Turns the refresh spinner on first. An empty library gets a quick scan. Otherwise the cached
     * folders are shown at once through a queued msg_scan_finished, and a select scan with new
     * tags starts at the same time to bring them up to date.
     */
    void initData(){

        if(!local_list_refresh.isRefreshing()){
            local_list_refresh.setRefreshing(true);
        }
        if (localDataManager.getFolderList().size() == 0) {
            refrush(LocalVideoScanLib.scan_type_quick, null, false);
        } else {
            /*
            加入第一次进入时转动加载框控制
             */

            Message msg = new Message();
            msg.what = LocalVideoScanLib.msg_scan_finished;
            msg.obj = "not_sort";
            scanHandler.sendMessage(msg);

            refrush(LocalVideoScanLib.scan_type_select, null, true);
        }
    }

    public void refrush(int scanType,String curentPath,boolean createNewTag){
        // Only one scan may run at a time. Requests that arrive while isRefreshing is set are
        // dropped, not queued. The flag is cleared when scanHandler handles msg_scan_finished, so a caller that
        // needs a fresh scan after a running one must trigger it again.
        if(!isRefreshing){
            if(!local_list_refresh.isRefreshing()){
                local_list_refresh.setRefreshing(true);
            }
            isRefreshing = true ;
            LocalVideoScanLib scanThread = null ;
            // scan_type_all, scan_type_quick and scan_type_select scan without a path. Every other type is given
            // curentPath, so callers of those types must pass a usable path.
            if(scanType == LocalVideoScanLib.scan_type_all || scanType == LocalVideoScanLib.scan_type_quick || scanType == LocalVideoScanLib.scan_type_select) {
                scanThread = new LocalVideoScanLib(activity, scanHandler, scanType);
            }else {
                scanThread = new LocalVideoScanLib(activity, scanHandler,scanType, curentPath);
            }
            // The scan thread reports back through scanHandler, which is why the results are
            // applied on the main thread.
            scanThread.setMoboVideoView(mMoboVideoView);
            scanThread.setNeedNewTag(createNewTag);
            scanThread.start();
        }
    }






    /**
     * Returns true when the back press was used to move up one folder level; false lets the host
     * handle it.
     */
    public boolean onBackPressed() {
        return toUpperLevel();
    }


    /**
     * Shared click handler for the last-played button, the edit header, the bottom bar and the ad
     * header. It compares the clicked view against each field in turn, and the first match wins.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == local_last_played){
                // play last played
                if(dataGlobalSetting.getLastPlayedPathList() == null || dataGlobalSetting.getLastPlayedPathList().size() == 0){
                    Toast.makeText(getActivity(),getString(R.string.local_video_has_not_played_any),Toast.LENGTH_SHORT).show();
                }else if(dataGlobalSetting.getLastPlayedVideoPath() == null || dataGlobalSetting.getLastPlayedVideoPath().equals("")){
                    Toast.makeText(getActivity(),getString(R.string.local_video_has_not_played_any),Toast.LENGTH_SHORT).show();
                }else{
                    playVideo(dataGlobalSetting.getLastPlayedPathList(),dataGlobalSetting.getLastPlayedVideoPath());
                }
            }else if (v.getId() == R.id.back) {
                toUpperLevel();

            }else if(v == cancel){
                changeMode(false);
            }else if(v == check_all){
                // "Check all" takes its count from the adapter's checked list, not from
                // getCheckCount, before the buttons are refreshed.
                localFolderAndVideoAdapter.checkAll();
                checkedSum = localFolderAndVideoAdapter.getCheckedList().size();
                setCheckNum();
            }else if(v == playlist_btn){
                ArrayList<String> selectList = getSelectVideoPathList();
                if(selectList.size() > 0){
                    addToPlayList(selectList);
                }
            }else if(v == delete_btn){
                // Nothing happens with no selection. If any selected video is an external storage
                // document on Lollipop or later and SD-card permission is missing, the permission
                // dialog is shown instead. Its OK opens the document-tree picker, and the user
                // must press delete again afterwards.
                if(localFolderAndVideoAdapter.getCheckedList() == null || localFolderAndVideoAdapter.getCheckedList().size() == 0){
                    // do nothing
                }else{
                    // judge if is external storage files and system is higher than lollipop
                    if(ExtraFileLib.isExternalStorageDocument(getSelectVideoList()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !ExtraFileLib.hasExternalSDCardPermission(getActivity())){
                        dialogExtraSDCardPermission = new DialogExtraSDCardPermission(getActivity());
                        dialogExtraSDCardPermission.setDialogActionListener(dialogActionListener);
                        dialogExtraSDCardPermission.showDialog();
                        return ;
                    }
                    dialogDelete = new DialogDelete(getActivity());
                    dialogDelete.setDialogActionListener(dialogActionListener);
                    dialogDelete.showDialog();
                }
            }else if(v == encrypt_btn){
                // Three stages: not logged in shows the login prompt, logged in without a password
                // shows the set-password dialog, and otherwise the selected videos go to
                // encryptFiles. If dataEncrypt is null after the reload, the click does nothing.
                if(!hasLogin())
                {
                    DialogDelete dialogLoginNotify = new DialogDelete(getActivity(),DialogLibBase.DIALOG_ID_ENCRYPT_LOGIN_NOTIFY);

                    dialogLoginNotify.setButton1Title(getString(R.string.encrypt_login_dialog_but1));

                    dialogLoginNotify.setButton2Title(getString(R.string.encrypt_login_dialog_but2));

                    dialogLoginNotify.setMessage(getString(R.string.encrypt_login_dialog_msg));
                    dialogLoginNotify.setDialogActionListener(dialogActionListener);
                    dialogLoginNotify.showDialog();
                }else{
                    dataEncrypt = LocalDataManager.getInstance(getActivity()).getDataEncrypt();
                    if(dataEncrypt != null){
                        if(dataEncrypt.encrypt_password == null || "".equals(dataEncrypt.encrypt_password)){
                            DialogEncryptSetPassword dialogEncryptSetPassword = new DialogEncryptSetPassword(getActivity(), dataEncrypt);
                            dialogEncryptSetPassword.setDialogActionListener(dialogActionListener);
                            dialogEncryptSetPassword.showDialog();
                            return ;
                        }

                        encryptFiles(getSelectVideoList());
                    }

                }
            }else if(v == hidden_btn){
                // When every child of the current folder is selected, the current folder itself is
                // hidden too.
                hiden(getSelectDataFolder(localFolderAndVideoAdapter.isSelectAllChildrenFile()));
            }else if(v == multi_btn){
                ArrayList<String> checkedList = getSelectVideoPathList();
                // add umeng custom event
                LocalDataLib.getInstance(getActivity()).addCustomEvent("event_key_button_multi_window_playback",1,0);


                // The player receives the expanded path list, so a checked folder adds all of its
                // videos.
                if(checkedList.size()>=1){
                    // click multi to play
                    Intent intent = new Intent(getActivity(), MultiPlayerActivity.class);
                    intent.putExtra("KEY_VIDEO_PATH_ARRAYLIST", checkedList);
                    startActivity(intent);
                }else {
                    Toast.makeText(getActivity(),getString(R.string.local_video_select_at_least_none),Toast.LENGTH_LONG).show();
                }
            }else if(v == share_btn){
                ArrayList<String> selectList = getSelectVideoPathList();
                shareFiles(selectList);
            }else if(v == attribute_btn){
                ArrayList<String> selectList = getSelectVideoPathList();
                // Attributes need exactly one resolved path; a folder holding one video counts as
                // one.
                if(selectList.size() == 1){
                    DataVideo dataVideo = localDataManager.getDataVideo(selectList.get(0));
                    if(dataVideo != null){
                        dialogAttri = new DialogAttri(getActivity(),dataVideo);
                        dialogAttri.setDialogActionListener(dialogActionListener);
                        dialogAttri.showDialog();
                    }
                }else if(selectList.size() <= 0){
                    Toast.makeText(getActivity(),getString(R.string.local_video_select_at_least_none),Toast.LENGTH_LONG).show();
                }
            }else if(v == rename_btn){
                ArrayList<String> selectList = getSelectVideoPathList();
                // Same external-storage permission gate as delete, applied to the single selected
                // path.
                if(selectList.size() == 1){
                    // judge if is external storage files and system is higher than lollipop
                    if(ExtraFileLib.isExternalStorageDocument(selectList.get(0)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !ExtraFileLib.hasExternalSDCardPermission(getActivity())){
                        dialogExtraSDCardPermission = new DialogExtraSDCardPermission(getActivity());
                        dialogExtraSDCardPermission.setDialogActionListener(dialogActionListener);
                        dialogExtraSDCardPermission.showDialog();
                        return ;
                    }

                    DataVideo dataVideo = localDataManager.getDataVideo(selectList.get(0));
                    if(dataVideo != null){
                        dialogRename = new DialogRename(getActivity(),dataVideo);
                        dialogRename.setDialogActionListener(dialogActionListener);
                        dialogRename.showDialog();
                    }
                }else if(selectList.size() <= 0){
                    Toast.makeText(getActivity(),getString(R.string.local_video_select_at_least_none),Toast.LENGTH_LONG).show();
                }
            }else if(v.getId() == R.id.list_ad_close){
                localFolderAndVideoAdapter.removeHeader();
                localFolderAndVideoAdapter.notifyDataSetChanged();
            }else if(v == adImage && adImage.getTag() instanceof DataAdListResponse.native_ad){
                DataAdListResponse.native_ad nativeAd = (DataAdListResponse.native_ad) adImage.getTag();
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("url", nativeAd.url);
                startActivity(intent);
                LocalDataLib.getInstance(getActivity()).addAdDisplayOrClickData(String.valueOf(nativeAd.id), 1);
            }
        }
    };



    /**
     * Switches the adapter's check state and redraws, swaps the toolbar, header and bottom bar,
     * then sends ACTION_MAIN_LOCAL_EDIT with the mode to the host. Everything runs in one try
     * block with an empty catch, so an exception at any step silently skips the remaining steps,
     * including the host notification.
     */
    public void changeMode(boolean isEditMode){
        try{
            if(localFolderAndVideoAdapter != null){
                localFolderAndVideoAdapter.setCheckState(isEditMode);
                localFolderAndVideoAdapter.notifyDataSetChanged();
            }
            if (isEditMode) {
                local_last_played.setVisibility(View.GONE);
                if(statusChangedListener != null){
                    statusChangedListener.changeStatusOfToolsBar(false);
                }
                header_edit.setVisibility(View.VISIBLE);
                local_video_bottom_bar.setVisibility(View.VISIBLE);
            } else {
                if(local_last_played != null){
                    local_last_played.setVisibility(View.VISIBLE);
                }
                // Unlike the edit branch, this call is not null-checked, so the listener must be
                // set before edit mode is left.
                statusChangedListener.changeStatusOfToolsBar(true);
                header_edit.setVisibility(View.GONE);
                local_video_bottom_bar.setVisibility(View.GONE);
            }


            Intent intent = new Intent("ACTION_MAIN_LOCAL_EDIT");
            intent.putExtra("KEY_IS_EDIT_MODE",isEditMode);
            mListener.onIntentEvent(intent);
        }catch (Exception e){

        }
    }

    /**
     * Does nothing for an empty list or path. Local (non-online) paths must exist on disk, and
     * their parent folder must be known and not hidden, before the player starts for a result.
     */
    void playVideo(ArrayList<String> list,String path){
        if(list == null || list.size() == 0 || path == null || path.equals("")){
            // do nothing
            return ;
        }

        if(!LocalDecodeModelLib.getInstance(getActivity()).checkIsOnlineVideo(path)){
            File file = new File(path);
            if(!file.exists()){
                Toast.makeText(getActivity(), getString(R.string.file_not_exist),Toast.LENGTH_LONG).show();
                return ;
            }

            // The folder is the text before the last slash, so "/sdcard/Movies/a.mp4" gives
            // "/sdcard/Movies". A path with no slash is used whole.
            String folderPath = path.contains("/")?path.substring(0,path.lastIndexOf("/")):path ;
            DataFolder dataFolder = localDataManager.getDataFolder(folderPath);
            if(dataFolder == null || dataFolder.isHiden()){
                return ;
            }
        }



        Intent intent = new Intent(getActivity(), ActivityPlayerNormal.class);
        intent.putExtra("KEY_VIDEO_PATH_ARRAYLIST", list);
        intent.putExtra("KEY_VIDEO_PATH", path);
        startActivityForResult(intent, REQUEST_CODE_PLAYER);
    }



    /**
     * Opens the add-to-playlist dialog with the given paths and records an analytics event. The
     * dialog's OK comes back to dialogActionListener, which leaves edit mode.
     */
    void addToPlayList(ArrayList<String> setList){
        if(setList == null || setList.size() == 0){
            return ;
        }

        dialogAddToPlaylist = new DialogAddToPlaylist(getActivity());
        dialogAddToPlaylist.initSetList(setList);
        dialogAddToPlaylist.setDialogActionListener(dialogActionListener);
        dialogAddToPlaylist.showDialog();

        UmengCustomEventStatistics.postEvent(getActivity(), "action_add_playlist_click");
    }

    /*
  View all folder data
   */
    void setData(){

        ArrayList<DataFolder> tmpFolderList = new ArrayList<>();
        // The builders receive a copy of the folder list, so they work on a snapshot taken at the
        // start of this call.
        tmpFolderList.addAll(localDataManager.getFolderList());

        if(dataGlobalSetting.getLocalListDisplayType() == 0){

            local_current_path.setVisibility(View.GONE);

            if(localDataManager.isRootFolder()){
                localFolderAndVideoAdapter.setData(localDataManager.getDataFileBrowserListOfFolderList(localDataManager.getFolderList()),localDataManager.getDataFileBrowserOfFolder(localDataManager.getDataFolderOfAll(getActivity()), tmpFolderList));
                if(statusChangedListener != null){
                    statusChangedListener.changeStatusOfTitle(false, "MoboPlayer");
                }
                local_current_path.setText(getString(R.string.local_root_path));
                Intent intent = new Intent("ACTION_DISPLAY_BOTTOM_TAB");
                mListener.onIntentEvent(intent);
            }else{
                if(statusChangedListener != null){
                    statusChangedListener.changeStatusOfTitle(true, getString(R.string.local_root_path));
                }
                localFolderAndVideoAdapter.setData(localDataManager.getDataFileBrowserListOfPath(localDataManager.getCurrentFolderPath(), tmpFolderList));
                if(localDataManager.isAllFolder()){
                    // The "all videos" pseudo-folder shows a fixed label instead of its path.
                    local_current_path.setText(getString(R.string.local_media_folder_name_of_all));
                }else{
                    local_current_path.setText(localDataManager.getCurrentFolderPath());
                }

            }
        }else if(dataGlobalSetting.getLocalListDisplayType() == 1){
            if(localDataManager.isRootFolder()){
                local_current_path.setVisibility(View.GONE);
                if(statusChangedListener != null){
                    statusChangedListener.changeStatusOfTitle(false, "MoboPlayer");
                }
                localFolderAndVideoAdapter.setData(localDataManager.getTopLevelDataFileBrowserList(getActivity()),localDataManager.getDataFileBrowserOfFolder(localDataManager.getDataFolderOfAll(getActivity()), tmpFolderList));
                local_current_path.setText(getString(R.string.local_root_path));
                Intent intent = new Intent("ACTION_DISPLAY_BOTTOM_TAB");
                mListener.onIntentEvent(intent);
            }else{
                local_current_path.setVisibility(View.VISIBLE);
                if(statusChangedListener != null){
                    statusChangedListener.changeStatusOfTitle(true, getString(R.string.local_root_path));
                }
                localFolderAndVideoAdapter.setData(localDataManager.getDataFileBrowserListOfPath(localDataManager.getCurrentFolderPath(),tmpFolderList));
                local_current_path.setText(localDataManager.getCurrentFolderPath());
            }
        }

        // The empty view shows when there are no folders or when every folder is hidden; in both
        // cases the path label and last-played button are hidden and the title reverts to the root
        // title.
        if(localDataManager.getFolderList().size()>0){
            if(localDataManager.checkIsNotHiden()) {
                main_no_media_layout.setVisibility(View.GONE);
                local_last_played.setVisibility(View.VISIBLE);
            } else {
                main_no_media_layout.setVisibility(View.VISIBLE);
                local_current_path.setVisibility(View.GONE);
                local_last_played.setVisibility(View.GONE);

                if(statusChangedListener != null) {
                    statusChangedListener.changeStatusOfTitle(false, "MoboPlayer");
                }
            }
        }else {
            main_no_media_layout.setVisibility(View.VISIBLE);
            local_current_path.setVisibility(View.GONE);
            local_last_played.setVisibility(View.GONE);
            if(statusChangedListener != null) {
                statusChangedListener.changeStatusOfTitle(false, "MoboPlayer");
            }
        }
    }

    /**
     * Saves the scroll state of the folder being left, then moves up: type 0 always returns to the
     * root (null path), and type 1 goes to the parent path. Returns false when already at the root
     * or when no entry has been tapped yet.
     */
    boolean toUpperLevel() {
        if(localDataManager == null){
            localDataManager = LocalDataManager.getInstance(getActivity());
        }
        if(!localDataManager.isRootFolder() && dataFileBrowser != null){
            String pPath = null ;
            if(localDataManager.getCurrentFolderPath() != null && local_list.getChildCount() > 1){
                scrolledXMap.put(localDataManager.getCurrentFolderPath(), mLayoutManager.onSaveInstanceState());
            }
            if(dataGlobalSetting.getLocalListDisplayType() == 0){
                pPath = null ;
            }else if(dataGlobalSetting.getLocalListDisplayType() == 1){
                pPath = localDataManager.getParentPathOfCurrentFolder();
            }
            localDataManager.setCurrentFolderPath(pPath);

            setData();
            return true;

        }
        return false;
    }

    /**
     * Jumps straight to the top: type 0 resets to the null root, and type 1 goes to the current
     * storage root rather than the multi-level root.
     */
    public void toTopLevel(){
        if(dataGlobalSetting.getLocalListDisplayType() == 0){
            localDataManager.setCurrentFolderPath(null);
        }else if(dataGlobalSetting.getLocalListDisplayType() == 1){
            localDataManager.setCurrentFolderPath(localDataManager.getCurrentStorageRootPath());
        }
        setData();
    }

    /**
     * Opens the folder in the video list screen for a result and records it as the last clicked
     * folder; scanHandler later passes that path to the adapter as the checked path.
     */
    void openFolder(DataFolder dataFolder) {

        Intent intent = new Intent(activity, LocalVideoListActivity.class);
        intent.putExtra("KEY_DATA_FOLDER", dataFolder);
        startActivityForResult(intent, REQUEST_CODE_LOCAL_VIDEO);
        dataGlobalSetting.setLastClickedFolderPath(dataFolder.getFolderPath());

        // Entering the encrypted folder is also counted as an analytics event.
        if(dataFolder.isEncryptFolder()){
            LocalDataLib.getInstance(getActivity()).addCustomEvent("event_key_encrypt_entrance",1,0);
        }
    }



    /**
     * Shows a non-cancelable loading dialog and deletes on a worker thread. External storage
     * documents on Lollipop or later go through DocumentsContract; everything else uses
     * File.delete. Deleted videos are removed from their DataFolder, and a folder left with no
     * videos is removed. The result goes to scanHandler as msg_cancel_delete_dialog with obj =
     * overall success, arg1 = deletedFolderCount and arg2 = deleted file count.
     */
    void delete(final ArrayList<String> pathList){
        if(pathList == null || pathList.size() == 0){
            return;
        }

        dialogLoading = new DialogLoading(getActivity());
        dialogLoading.setCancelable(false);
        dialogLoading.showDialog();

        Thread deleteThread = new Thread(){
            @Override
            public void run() {
                boolean deleted = true ;
                int deletedFileCount = 0 ;
                int deletedFolderCount = 0;
                for(String tmpPath:pathList){
                    boolean deleteSuccess = false;
                    File file = null;
                    // external sdcard
                    if(ExtraFileLib.isExternalStorageDocument(tmpPath) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        String uriString = ExtraFileLib.getExternalStorageDocumentUri(getActivity(),tmpPath);
                        // Without a document URI for the path, deleteSuccess stays false and the
                        // file is not touched.
                        if(uriString == null || uriString.equals("")){

                        }else{
                            Uri uri = Uri.parse(uriString);
                            try {
                                deleteSuccess = DocumentsContract.deleteDocument(getActivity().getContentResolver(),uri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }else {
                        file = new File(tmpPath);
                        deleteSuccess = file.delete();
                    }

                    // A plain file that no longer exists is removed from the data even when
                    // delete() returned false. Because deleteSuccess is still false, the overall
                    // result below becomes false.
                    if (deleteSuccess || (file != null && !file.exists())) {
                        // delete successfully
                        File file1 = new File(tmpPath);
                        deletedFileCount++;
                        // remove from database start

                        DataFolder folder = localDataManager.getDataFolder(file1.getParent());
                        if(folder != null){
                            folder.removeVideo(tmpPath);
                            if(folder.getVideoList().size() == 0){
                                localDataManager.removeFolder(folder.getFolderPath());
                            }
                        }

                    }

                    // One failure makes the whole batch report failure. For example, with 3 paths
                    // of which 2 are deleted, obj is false and arg2 is 2, so the failure toast
                    // shows.
                    if(!deleteSuccess){
                        deleted = false ;
                    }
                }

                Message msg = new Message();
                msg.obj = deleted ;
                msg.what = msg_cancel_delete_dialog;

                msg.arg1 = deletedFolderCount;
                msg.arg2 = deletedFileCount;
                scanHandler.sendMessage(msg);
            }
        };
        deleteThread.start();


    }

    /**
     * what codes handled by scanHandler besides the scan thread's msg_scan_finished.
     */
    final int msg_init_current_list = 1101;
    final int msg_cancel_delete_dialog = 2101 ;
    final int msg_cancel_decrypt_dialog = 2102 ;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment
     * (normally the main thread), so scan and delete threads hand their results here for UI
     * updates.
     */
    Handler scanHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sorts folders by name and videos by lastDatasort, highlights the last clicked
                // folder, and shows the flat folder list without the "all videos" entry, then ends
                // the refresh state.
                case msg_init_current_list:
                    if(localDataManager.getFolderList().size() > 0){
                        new DataFolderSort().sortByName(localDataManager.getFolderList());
                        localDataManager.sortAllVideo(lastDatasort);
                        localFolderAndVideoAdapter.setCheckedPath(dataGlobalSetting.getLastClickedFolderPath());
                        ArrayList<DataFolder> tmpFolderList = new ArrayList<>();
                        tmpFolderList.addAll(localDataManager.getFolderList());
                        localFolderAndVideoAdapter.setData(localDataManager.getDataFileBrowserListOfFolderList(localDataManager.getFolderList()),null);

                    }else {
                        localFolderAndVideoAdapter.setData(localDataManager.getDataFileBrowserListOfFolderList(localDataManager.getFolderList()),null);
                        main_no_media_layout.setVisibility(View.VISIBLE);
                        local_last_played.setVisibility(View.GONE);
                    }

                    local_list_refresh.setRefreshing(false);
                    isRefreshing = false ;

                    break;
                // Post-scan step, also reached directly from initData, the media receivers and the
                // video list result. It sorts, highlights the last clicked folder, sets up the ad
                // once folders exist, redraws, updates the empty view and clears isRefreshing so
                // the next refrush can start.
                case LocalVideoScanLib.msg_scan_finished:
                    // scan finished
                    player_normal_loading.setVisibility(View.GONE);
                    local_list_refresh.setRefreshing(false);
                    new DataFolderSort().sortByName(localDataManager.getFolderList());
                    localDataManager.sortAllVideo(lastDatasort);
                    localFolderAndVideoAdapter.setCheckedPath(dataGlobalSetting.getLastClickedFolderPath());


                    if (list_ad_layout == null && localDataManager.getFolderList().size() > 0) {

                        initAd();
                    }
                    setData();

                    if (localDataManager.getFolderList().size() > 0) {
                        if (localDataManager.checkIsNotHiden()) {
                            main_no_media_layout.setVisibility(View.GONE);
                            local_last_played.setVisibility(View.VISIBLE);
                        } else {
                            main_no_media_layout.setVisibility(View.VISIBLE);
                            local_last_played.setVisibility(View.GONE);

                        }
                    } else {
                        main_no_media_layout.setVisibility(View.VISIBLE);
                        local_last_played.setVisibility(View.GONE);
                    }
                    isRefreshing = false;
                    break;
                // Closes the delete progress dialog and builds the result toast. For example, arg1
                // = 0 and arg2 = 3 gives the success text followed by "(3 " plus the video unit
                // and ")"; when both counts are above 0 the two parts are joined by ", ". Edit
                // mode is then left and the list redrawn.
                case msg_cancel_delete_dialog:
                    dialogLoading.dismiss();
                    if(msg.obj != null){
                        boolean deleted = GlobalUtils.parseBoolean(msg.obj.toString());
                        if(deleted){
                            String deleteSuccessed = getString(R.string.main_delete_successed);
                            if(msg.arg1 > 0){
                                deleteSuccessed = deleteSuccessed + "("+ msg.arg1 + " " + getString(R.string.folder_unit) +")";
                            }
                            if(msg.arg2 > 0){
                                if(msg.arg1 > 0){
                                    deleteSuccessed = deleteSuccessed + ", ";
                                }
                                deleteSuccessed = deleteSuccessed + "("+ msg.arg2 + " " + getString(R.string.video_unit) +")";
                            }
                            Toast.makeText(getActivity(), deleteSuccessed, Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getActivity(), getString(R.string.main_delete_failed), Toast.LENGTH_LONG).show();
                        }
                        changeMode(false);

                        setData();
                    }
                    break;
                // Posted by encryptFiles when it stops early or when the server reply has been
                // handled; clearing the field lets the next encrypt create a fresh dialog.
                case msg_cancel_decrypt_dialog:
                    if(encryptDialog != null){
                        encryptDialog.dismiss();
                        encryptDialog = null;
                    }
                    break;
            }
        }
    };

    /**
     * Callbacks to the host: enable or disable its toolbar (off in edit mode), set the title and
     * whether it shows a back arrow, and report that videos were added to a playlist.
     */
    public interface StatusChangedListener{
        void changeStatusOfToolsBar(boolean enable);
        void changeStatusOfTitle(boolean canBeBack, String title);
        void addedToPlaylist();
    }

    /**
     * Adapter events. Every handler first saves the current folder's scroll state, so returning to
     * the folder restores it through onLoadFinished.
     */
    LocalFolderAndVideoAdapter.MoboRecyclerViewListener moboRecyclerViewListener = new LocalFolderAndVideoAdapter.MoboRecyclerViewListener() {
        @Override
        public void onStateChanged(String path,boolean isCheckChildrenNow) {
            // Recounts with getCheckCount(1) on each check change, then refreshes the bottom
            // buttons.
            checkedSum = localFolderAndVideoAdapter.getCheckCount(1);
            setCheckNum();

            if(localDataManager.getCurrentFolderPath() != null && local_list.getChildCount() > 1){
                scrolledXMap.put(localDataManager.getCurrentFolderPath(),mLayoutManager.onSaveInstanceState());
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            if(localDataManager.getCurrentFolderPath() != null && local_list.getChildCount() > 1){
                scrolledXMap.put(localDataManager.getCurrentFolderPath(),mLayoutManager.onSaveInstanceState());
            }

            // In edit mode a tap toggles the item. Otherwise a folder is entered in place and a
            // video starts the player with its folder's list.
            if(localFolderAndVideoAdapter.isCheckState()){
                localFolderAndVideoAdapter.check(position);
            }else{
                dataFileBrowser = (DataFileBrowser)localFolderAndVideoAdapter.getItem(position);
                if(dataFileBrowser.isFolder){
                    // The bottom-tab hide intent is sent only when the folder is opened from the
                    // current storage root path.
                    if(localDataManager.isRootFolder() || localDataManager.isCurrentStorageRootPath()){
                        if(localDataManager.isCurrentStorageRootPath()){
                            Intent intent = new Intent("ACTION_HIDDEN_BOTTOM_TAB");
                            mListener.onIntentEvent(intent);
                        }
                    }

                    localDataManager.setCurrentFolderPath(dataFileBrowser.path);
                    setData();

                }
                else{
                    if(dataFileBrowser.isAd){
                        // do nothing
                    }else{
                        // Playing a video records it as the last clicked path before the player
                        // starts.
                        localDataManager.setLastClickedPath(dataFileBrowser.path);

                        ArrayList<DataVideo> dataList = getCurrentDataFolder().getVideoList();
                        ArrayList<String> pathList = localDataManager.getPathListOf(dataList);
                        Intent intent = new Intent(getActivity(), ActivityPlayerNormal.class);
                        int index = 0;
                        // The index is the last position whose path equals the tapped path. If no
                        // path matches, playback starts at index 0.
                        for (int i = 0; i < pathList.size(); i++) {
                            if (pathList.get(i).equals(dataFileBrowser.path)) {
                                index = i;
                            }
                        }
                        intent.putExtra("KEY_VIDEO_PATH_ARRAYLIST",pathList);
                        intent.putExtra("KEY_VIDEO_LIST_INDEX", index);
                        startActivityForResult(intent,REQUEST_CODE_PLAYER);
                        // Pending ad statistics are uploaded each time a video is started from the
                        // list.
                        postAdData();
                    }
                }
            }
        }

        // A long click outside edit mode enters it. The item is preselected and the count set to
        // 1, except for the "all videos" entry, which stays unselected. The check state is set
        // before setCheckNum so the buttons are computed for edit mode.
        @Override
        public void onItemLongClick(View view, int position) {
            if(localDataManager.getCurrentFolderPath() != null && local_list.getChildCount() > 1){
                scrolledXMap.put(localDataManager.getCurrentFolderPath(),mLayoutManager.onSaveInstanceState());
            }

            DataFileBrowser curFileBrowser = (DataFileBrowser) localFolderAndVideoAdapter.getItem(position);
            if(!localFolderAndVideoAdapter.isCheckState()){
                // should in edit mode
                if(!curFileBrowser.isAllFolder){
                    curFileBrowser.isSelect = true;
                    checkedSum = 1 ;
                }
                localFolderAndVideoAdapter.setCheckState(true);
                // set Status of bottom toolbar
                setCheckNum();
                changeMode(true);
            }
        }

        @Override
        public void onLoadFinished() {

            // Restores the scroll state saved for the current folder once the adapter reports the
            // list is loaded.
            if(scrolledXMap.containsKey(localDataManager.getCurrentFolderPath())){
                Parcelable tmpXParcelable = scrolledXMap.get(localDataManager.getCurrentFolderPath());
                mLayoutManager.onRestoreInstanceState(tmpXParcelable);
            }

        }
    };
    /*
    UI EVENT START
     */

    private void setCheckNum() {


        check_num.setText(String.format(getResources().getString(
                R.string.comm_check_num), checkedSum));

        if (!PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
            encrypt_btn.setVisibility(View.GONE);
        }


        // if something is selected then show hidden button
        if(localFolderAndVideoAdapter.isSelectAllChildrenFile() || localFolderAndVideoAdapter.getCheckCount(2) != 0){
            hidden_btn.setVisibility(View.VISIBLE);
        }else{
            hidden_btn.setVisibility(View.GONE);
        }


        // Flat display: file actions appear only inside a folder with something checked. One item
        // hides multi-window play; more than one hides attributes and rename; above 5,
        // multi-window play stays visible but is disabled with a grey icon. For example, 6 checked
        // gives share and a disabled multi-window button.
        if (dataGlobalSetting.getLocalListDisplayType() == 0) {
            if (!localDataManager.isRootFolder() && checkedSum != 0) {


                multi_btn.setVisibility(View.VISIBLE);
                share_btn.setVisibility(View.VISIBLE);
                attribute_btn.setVisibility(View.VISIBLE);
                rename_btn.setVisibility(View.VISIBLE);
                if (checkedSum == 1) {
                    multi_btn.setVisibility(View.GONE);
                } else if (checkedSum > 1) {
                    attribute_btn.setVisibility(View.GONE);
                    rename_btn.setVisibility(View.GONE);
                    if (checkedSum > 5) {
                        multi_btn.setEnabled(false);
                        multi_image.setImageResource(R.drawable.operate_bottom_btn_multiwindow_d);
                    } else {
                        multi_btn.setEnabled(true);
                        multi_image.setImageResource(R.drawable.operate_bottom_btn_multiwindow);
                    }
                }


            } else {
                multi_btn.setVisibility(View.GONE);
                share_btn.setVisibility(View.GONE);
                attribute_btn.setVisibility(View.GONE);
                rename_btn.setVisibility(View.GONE);
            }
        }else if(dataGlobalSetting.getLocalListDisplayType() == 1){
            // Multi-level display: file actions are hidden when getCheckCount(3) is zero or
            // getCheckCount(2) is positive. The 1-or-more split uses getCheckCount(3), but the
            // limit of 5 still uses checkedSum.
            if(localFolderAndVideoAdapter.getCheckCount(3) == 0 || localFolderAndVideoAdapter.getCheckCount(2) > 0){
                multi_btn.setVisibility(View.GONE);
                share_btn.setVisibility(View.GONE);
                attribute_btn.setVisibility(View.GONE);
                rename_btn.setVisibility(View.GONE);
            }else{
                multi_btn.setVisibility(View.VISIBLE);
                share_btn.setVisibility(View.VISIBLE);
                attribute_btn.setVisibility(View.VISIBLE);
                rename_btn.setVisibility(View.VISIBLE);
                if(localFolderAndVideoAdapter.getCheckCount(3) == 1){
                    multi_btn.setVisibility(View.GONE);
                }else if(localFolderAndVideoAdapter.getCheckCount(3) > 1){
                    attribute_btn.setVisibility(View.GONE);
                    rename_btn.setVisibility(View.GONE);
                    if (checkedSum > 5) {
                        multi_btn.setEnabled(false);
                        multi_image.setImageResource(R.drawable.operate_bottom_btn_multiwindow_d);
                    } else {
                        multi_btn.setEnabled(true);
                        multi_image.setImageResource(R.drawable.operate_bottom_btn_multiwindow);
                    }

                }
            }
        }

    }

    /**
     * Expands the checked entries into DataVideo objects. A checked folder adds its own videos in
     * the flat display or every descendant video in the multi-level display; a file adds its
     * DataVideo when present. Nothing removes duplicates, so checking a folder and a video inside
     * it lists that video twice.
     */
    ArrayList<DataVideo> getSelectVideoList(){
        ArrayList<DataFileBrowser> pathList = localFolderAndVideoAdapter.getCheckedList();
        ArrayList<DataVideo> videoList = new ArrayList<>();
        if(pathList.size() > 0){
            for(DataFileBrowser fileBrowser:pathList){
                if(fileBrowser.isFolder){
                    if(dataGlobalSetting.getLocalListDisplayType() == 0){
                        DataFolder dataFolder = localDataManager.getDataFolder(fileBrowser.path);
                        if(dataFolder != null){
                            videoList.addAll(dataFolder.getVideoList());
                        }
                    }else{
                        videoList.addAll(localDataManager.getAllChildrenDataVideo(fileBrowser.path));
                    }

                }else{
                    if(fileBrowser.dataVideo != null){
                        videoList.add(fileBrowser.dataVideo);
                    }
                }
            }
        }


        return videoList;
    }

    /**
     * Same expansion as getSelectVideoList, but returns paths. A checked file adds its path
     * directly, without looking up a DataVideo.
     */
    ArrayList<String> getSelectVideoPathList() {
        ArrayList<DataFileBrowser> pathList = localFolderAndVideoAdapter.getCheckedList();
        ArrayList<String> selectList = new ArrayList<>();
        if(pathList.size() > 0){
            for(DataFileBrowser fileBrowser:pathList){
                if(fileBrowser.isFolder){
                    if(dataGlobalSetting.getLocalListDisplayType() == 0){
                        DataFolder dataFolder = localDataManager.getDataFolder(fileBrowser.path);
                        if(dataFolder != null){
                            selectList.addAll(localDataManager.getPathListOf(dataFolder.getVideoList()));
                        }
                    }else{
                        selectList.addAll(localDataManager.getAllChildrenDataVideoPath(fileBrowser.path));
                    }

                }else{
                    selectList.add(fileBrowser.path);
                }
            }
        }


        return selectList;
    }

    /**
     * Folders affected by hide and encrypt. The current folder goes first when requested, then the
     * folder for each checked path in the flat display, or all child folders in the multi-level
     * display.
     */
    ArrayList<DataFolder> getSelectDataFolder(boolean withCurrentFolder){
        ArrayList<DataFolder> retList = new ArrayList<>();
        if(withCurrentFolder){
            DataFolder dataFolder = localDataManager.getDataFolder(localDataManager.getCurrentFolderPath());
            if(dataFolder != null){
                retList.add(dataFolder);
            }
        }
        ArrayList<DataFileBrowser> selectList = localFolderAndVideoAdapter.getCheckedList();

        for (DataFileBrowser fileBrowser : selectList) {
            if(dataGlobalSetting.getLocalListDisplayType() == 0){
                DataFolder dataFolder = localDataManager.getDataFolder(fileBrowser.path);
                if(dataFolder != null){
                    retList.add(dataFolder);
                }
            }else{
                retList.addAll(localDataManager.getAllChildrenFolder(fileBrowser.path));
            }


        }

        return retList;
    }

    /**
     * Folder record for the current path. Rename checks it for null before using it.
     */
    DataFolder getCurrentDataFolder(){
        return localDataManager.getDataFolder(localDataManager.getCurrentFolderPath());
    }

    /**
     * Marks each folder hidden on its data object and through hideFolder, then redraws. If no
     * visible folder remains, the adapter gets an empty list and the empty view. Edit mode is
     * always left at the end.
     */
    void hiden(ArrayList<DataFolder> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (DataFolder folder:list) {
            LocalDataManager.getInstance(getActivity()).getDataFolder(folder.getFolderPath()).setHiden(true);
            LocalDataManager.getInstance(getActivity()).hideFolder(getActivity(),folder.getFolderPath());
        }
        if(localDataManager.getFolderList().size()>0){
            if(localDataManager.checkIsNotHiden()) {
                setData();
                main_no_media_layout.setVisibility(View.GONE);
                local_last_played.setVisibility(View.VISIBLE);
            } else {
                localFolderAndVideoAdapter.setData(new ArrayList<DataFileBrowser>(),null);
                main_no_media_layout.setVisibility(View.VISIBLE);
                local_last_played.setVisibility(View.GONE);
            }
        }else {
            localFolderAndVideoAdapter.setData(new ArrayList<DataFileBrowser>(),null);
            main_no_media_layout.setVisibility(View.VISIBLE);
            local_last_played.setVisibility(View.GONE);
        }

        changeMode(false);
    }

    /**
     * Shows a toast for an empty selection. Non-VIP users whose remaining days are 0 or fewer get
     * dialog 11508, whose OK opens the pay popup. Otherwise, external storage videos are dropped,
     * the list is sent to the server, and on success the folders are marked encrypted locally.
     */
    void encryptFiles(ArrayList<DataVideo> pathList) {
        if (pathList.size() == 0) {
            Toast.makeText(getActivity(),
                    getString(R.string.encrypt_toast_encrypt_select_none),
                    Toast.LENGTH_SHORT).show();
        } else {

            if(!GlobalUtils.isVip(getActivity()) && dataEncrypt.remainder_days <= 0){
                String dialogMessage = getString(R.string.encrypt_notify_vip_out_of_date);
                DialogDelete freeUserRemindDialog = new DialogDelete(getActivity(),11508);
                freeUserRemindDialog.setMessage(dialogMessage);
                freeUserRemindDialog.setButton1Title(getString(R.string.encrypt_notify_dialog_but1));
                freeUserRemindDialog.setButton2Title(getString(R.string.encrypt_notify_dialog_but2));
                freeUserRemindDialog.setDialogActionListener(dialogActionListener);
                freeUserRemindDialog.showDialog();
                return;
            }

            // The loading dialog is shown before the external-storage filter, so the "all failed"
            // path below can close it through msg_cancel_decrypt_dialog.
            encryptDialog = new DialogLoading(getActivity());
            encryptDialog.setCancelable(false);
            encryptDialog.showDialog();




            //外置sdcard:去除加密不成功的位置
            ArrayList<DataVideo> tDataVideos = new ArrayList<>();
            for(DataVideo dataVideo:pathList){
                if(ExtraFileLib.isExternalStorageDocument(dataVideo.filefullpath)){
                    tDataVideos.add(dataVideo);
                }
            }
            // If only some videos are on external storage, those are removed from the caller's
            // list with a warning; if all are, a toast shows and the flow stops. For example, 3
            // selected with 1 external gives the partial warning, and the other 2 are sent.
            if(tDataVideos.size() > 0){
                if(tDataVideos.size() < pathList.size()){
                    // 部分提醒
                    Toast.makeText(getActivity(), getString(R.string.encrypt_failed_part_for_permisson),Toast.LENGTH_SHORT).show();
                    for(DataVideo dataVideo:tDataVideos){
                        pathList.remove(dataVideo);
                    }
                }else if(tDataVideos.size() == pathList.size()){
                    // 全部失败提醒
                    Toast.makeText(getActivity(), getString(R.string.encrypt_failed_all_for_permisson),Toast.LENGTH_SHORT).show();
                    scanHandler.sendEmptyMessage(msg_cancel_decrypt_dialog);
                    return ;
                }
            }


            MoboNetUtil.sendEncryptList(getActivity(), mUserInfoBean.id, "" + LocalDataLib.getInstance(getActivity()).getD_v_id(), 1, LocalDataManager.getInstance(getActivity()).getEncryptDataList(pathList,true), mUserInfoBean.token,new SimpleNetAsyncTask.SimpleNetListener() {
                @Override
                public void onPre() {
                }

                @Override
                public void onProgressUpdate(float progress) {
                }

                @Override
                public void onFinish(String info) {
                    if(info != null){
                        DataEncryptBean dataEncryptBean = new Gson().fromJson(info, DataEncryptBean.class);

                        // Success requires a parsed reply with ret true and sso equal to 1. The
                        // current folder and the selected folders are encrypted locally with the
                        // returned data, the list is redrawn and edit mode is left.
                        if(dataEncryptBean != null && dataEncryptBean.ret && dataEncryptBean.sso == 1){

                            showEncryptFolderNotify();

                            DataEncrypt dataEncrypt = dataEncryptBean.data;

                            ArrayList<DataFolder> dataFolderArrayList = new ArrayList<DataFolder>();
                            dataFolderArrayList.addAll(getSelectDataFolder(true));
                            LocalDataManager.getInstance(getActivity()).encryptFileList(dataEncrypt, dataFolderArrayList);
                            // Only the content field is copied into the fragment's own DataEncrypt
                            // before it is saved, so its other fields, such as the password, are
                            // kept.
                            LocalFolderAndVideoFragment.this.dataEncrypt.content = dataEncrypt.content;
                            LocalDataManager.getInstance(getActivity()).setDataEncrypt(LocalFolderAndVideoFragment.this.dataEncrypt);

                            setData();
                            Toast.makeText(getActivity(), getString(R.string.encrypt_toast_encrypt_successful), Toast.LENGTH_SHORT).show();
                            changeMode(false);

                        }else{
                            String toast = "";

                            if(!Global.isNetworkAvailable(getActivity())){
                                toast = getString(R.string.encrypt_toast_encrypt_failed_no_net);
                                Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
                            }else{
                                // sso equal to 0 is handled as an expired login: the stored user
                                // is cleared and the login screen opens for a result, which
                                // reloads mUserInfoBean.
                                if(dataEncryptBean != null && dataEncryptBean.sso == 0){
                                    // login expired
                                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                                    startActivityForResult(intent,REQUEST_CODE_ENCRYPT_LOGIN);
                                    Toast.makeText(getActivity(),getString(R.string.user_login_expired),Toast.LENGTH_SHORT).show();
                                    GlobalUtils.setUserInfo(getActivity(),null);
                                }else{
                                    toast = getString(R.string.encrypt_toast_encrypt_failed);
                                    Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
                                }
                            }


                        }

                    }
                    // Reached for every reply, including a null one, so the loading dialog always
                    // closes once the request finishes.
                    scanHandler.sendEmptyMessage(msg_cancel_decrypt_dialog);

                }
            });

            LocalDataLib.getInstance(getActivity()).addCustomEvent("event_key_encrypt_but",1,0);
        }
    }

    /**
     * Shows the encrypted-folder notice once, only on universal builds and not in landscape. The
     * preference flag is saved right after starting the notice, so a landscape skip leaves it to
     * be shown on a later call.
     */
    void showEncryptFolderNotify(){
        /*
        Encrypt file new function notify
         */
        if(PlayerInfo.getPlayerInfo(getActivity()).isUniversal() && !GlobalUtils.parseBoolean(SharedPreverenceLib.getByKey("has_show_encrypt_folder_new_notify", false).toString()) && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
            Intent intent = new Intent(getActivity(),MultiPlayerNotifyActivity.class);
            intent.putExtra("action", 113);
            startActivity(intent);

            SharedPreverenceLib.saveSetting(getActivity(), "has_show_encrypt_folder_new_notify", true);
        }
    }

    /**
     * One-time scanning notice, started for a result and skipped in landscape. The flag is saved
     * right after the start, so it is shown at most once.
     */
    void showNewScanningNotify(){
        /*
        New scanning function notify
         */
        if(!GlobalUtils.parseBoolean(SharedPreverenceLib.getByKey("has_show_new_scanning_notify", false).toString()) && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
            Intent intent = new Intent(getActivity(),MultiPlayerNotifyActivity.class);
            intent.putExtra("action", 115);
            startActivityForResult(intent,REQUEST_CODE_NEW_SCANNING_SHOW);

            SharedPreverenceLib.saveSetting(getActivity(), "has_show_new_scanning_notify", true);

        }
    }

    /**
     * Builds share URIs from the raw paths and adds up the sizes of the files that exist. Above
     * 200 * 1024 * 1024 = 209,715,200 bytes the user must confirm first; for example, two 150 MB
     * files (about 300 MB) trigger the prompt. Declining clears the pending list.
     */
    void shareFiles(ArrayList<String> selectList){
        long totalFileLength = 0 ;
        imageUris.clear();
        for (String path:selectList) {

            imageUris.add(Uri.parse(path));

            File file = new File(path);
            if(file != null && file.exists()){
                totalFileLength += file.length();
            }
        }



        if(totalFileLength > 200 * 1024 * 1024){
            DialogDelete dialogLogout = new DialogDelete(getActivity());
            dialogLogout.setMessage(getString(R.string.local_share_note));
            dialogLogout.setDialogActionListener(new DialogLibBase.DialogActionListener() {
                @Override
                public void onAction(int dialogId, int actionId, HashMap<String, Object> data) {
                    // yes button
                    if (actionId == DialogLibBase.ACTION_ID_OK) {
                        shareTo();
                    }
                    // no button
                    else if (actionId == DialogLibBase.ACTION_ID_CANCEL) {
                        imageUris.clear();
                    }
                }


            });
            dialogLogout.showDialog();
        } else {
            shareTo();
        }

    }

    void shareTo(){
        Intent mulIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        mulIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        mulIntent.setType("*/*");
        startActivity(Intent.createChooser(mulIntent, "share"));
    }

    /**
     * Builds and shows the overflow menu anchored at v, only while attached. Builds that are not
     * noplug, noad or x86-noplug get an encrypted-folder entry, titled with the user's folder name
     * when set; the others get a settings entry. A history entry is inserted when history display
     * is enabled.
     */
    public void onMenuClicked(View v) {
        if(isAdded()){
            if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal() && dataEncrypt == null) {
                dataEncrypt = LocalDataManager.getInstance(getActivity()).getDataEncrypt();
            }

            String encrypt_title = null;
            if (!PlayerInfo.getPlayerInfo(getActivity()).isNoplug() && !PlayerInfo.getPlayerInfo(getActivity()).isNoad() && !PlayerInfo.getPlayerInfo(getActivity()).isX86Noplug()) {
                if (dataEncrypt == null || dataEncrypt.encrypt_folder_name == null) {
                    encrypt_title = getString(R.string.local_menu_item_encrypt_folder);
                } else {
                    encrypt_title = dataEncrypt.encrypt_folder_name;
                }

                if (!localDataManager.getSetting().isShowHistory()) {
                    moreMenuTitleArray = new String[]{getString(R.string.local_menu_item_refresh), getString(R.string.local_menu_item_search), getString(R.string.local_menu_item_sort)
                            , getString(R.string.local_menu_item_display_type), getString(R.string.local_menu_item_file_browser), encrypt_title};

                    moreMenuImgArray = new int[]{R.drawable.list_meun_icon_more_renovate, R.drawable.list_meun_icon_more_search, R.drawable.list_meun_icon_more_sort
                            , R.drawable.list_meun_icon_more_show, R.drawable.list_meun_icon_more_library, R.drawable.list_meun_icon_more_list};
                } else {
                    moreMenuTitleArray = new String[]{getString(R.string.local_menu_item_refresh), getString(R.string.local_menu_item_search), getString(R.string.local_menu_item_sort)
                            , getString(R.string.local_menu_item_display_type), getString(R.string.local_menu_item_file_browser), getString(R.string.local_menu_item_history), encrypt_title};

                    moreMenuImgArray = new int[]{R.drawable.list_meun_icon_more_renovate, R.drawable.list_meun_icon_more_search, R.drawable.list_meun_icon_more_sort
                            , R.drawable.list_meun_icon_more_show, R.drawable.list_meun_icon_more_library, R.drawable.list_meun_icon_more_history, R.drawable.list_meun_icon_more_list
                    };
                }
            } else {
                if (!localDataManager.getSetting().isShowHistory()) {
                    moreMenuTitleArray = new String[]{getString(R.string.local_menu_item_refresh), getString(R.string.local_menu_item_search), getString(R.string.local_menu_item_sort)
                            , getString(R.string.local_menu_item_display_type), getString(R.string.local_menu_item_file_browser), getString(R.string.local_menu_item_setting)};

                    moreMenuImgArray = new int[]{R.drawable.list_meun_icon_more_renovate, R.drawable.list_meun_icon_more_search, R.drawable.list_meun_icon_more_sort
                            , R.drawable.list_meun_icon_more_show, R.drawable.list_meun_icon_more_library, R.drawable.list_meun_icon_more_set};
                } else {
                    moreMenuTitleArray = new String[]{getString(R.string.local_menu_item_refresh), getString(R.string.local_menu_item_search), getString(R.string.local_menu_item_sort)
                            , getString(R.string.local_menu_item_display_type), getString(R.string.local_menu_item_file_browser), getString(R.string.local_menu_item_history), getString(R.string.local_menu_item_setting)};

                    moreMenuImgArray = new int[]{R.drawable.list_meun_icon_more_renovate, R.drawable.list_meun_icon_more_search, R.drawable.list_meun_icon_more_sort
                            , R.drawable.list_meun_icon_more_show, R.drawable.list_meun_icon_more_library, R.drawable.list_meun_icon_more_history, R.drawable.list_meun_icon_more_set
                    };
                }
            }


            listPopWindow = new ListPopWindow(getActivity(), moreMenuTitleArray, moreMenuImgArray);
            listPopWindow.setCheckBoxVisible(false);
            listPopWindow.setBitmapDrawable(new BitmapDrawable());
            listPopWindow.setBackgroundResource(R.drawable.menu_bg);
            listPopWindow.setBackgroundColor(Color.WHITE);
            listPopWindow.setListTextColor(getResources().getColor(R.color.player_dialog_bg_color));
            // Id 5 is the curId that listPopWindowListener checks to route main-menu clicks.
            listPopWindow.setListPopWindowListener(listPopWindowListener, 5);

            // The popup width is measured from the fifth string of the menu array resource, not
            // from the titles actually shown.
            listPopWindow.showPopWindow(v, true, listPopWindow.measureWidth(getResources().getStringArray(R.array.local_folder_list_more_menu)[4]), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Menu clicks are routed by comparing the clicked title text with each string in branch order:
     * id 5 is the overflow menu and id 6 the edit popup.
     */
    ListPopWindow.ListPopWindowListener listPopWindowListener = new ListPopWindow.ListPopWindowListener() {

        @Override
        public void onSelect(int curId, int position, boolean isChecked) {
            if (5 == curId) {
                String str_text = moreMenuTitleArray[position];
                if (str_text.equals(getString(R.string.local_menu_item_refresh))) {
                    // scan setting dialog
                    LinearLayout dialogScanSetting = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_scan_setting, null);
                    ImageView dialog_close = (ImageView) dialogScanSetting.findViewById(R.id.dialog_close);
                    RelativeLayout scan_auto_layout = (RelativeLayout) dialogScanSetting.findViewById(R.id.scan_auto_layout);
                    RelativeLayout scan_full_layout = (RelativeLayout) dialogScanSetting.findViewById(R.id.scan_full_layout);
                    RelativeLayout scan_setting_layout = (RelativeLayout) dialogScanSetting.findViewById(R.id.scan_setting_layout);

                    dialog_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            scanSettingDialog.dismiss();
                        }
                    });

                    scan_auto_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            scanSettingDialog.dismiss();
                            showAppCachedPathSelectDialog();
                            // add umeng custom event
                            UmengCustomEventStatistics.postEvent(getActivity(), "action_auto_scan_click");
                        }
                    });

                    scan_full_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Full scan runs scan_type_all with the new-tag flag on.
                            scanSettingDialog.dismiss();
                            refrush(LocalVideoScanLib.scan_type_all, null, true);
                            // add umeng custom event
                            UmengCustomEventStatistics.postEvent(getActivity(), "action_full_scan_click");
                        }
                    });

                    scan_setting_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            scanSettingDialog.dismiss();
                            Intent intent = new Intent(getActivity(), SettingActivity.class);
                            startActivity(intent);
                            // add umeng custom event
                            UmengCustomEventStatistics.postEvent(getActivity(), "action_custom_setting_click");
                        }
                    });

                    // The dialog is created after its handlers are set, but the field is assigned
                    // before show(), so it is set by the time any handler can run.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                            AlertDialog.THEME_HOLO_LIGHT);
                    builder.setView(dialogScanSetting);
                    scanSettingDialog = builder.create();
                    scanSettingDialog.setCancelable(true);
                    scanSettingDialog.setCanceledOnTouchOutside(true);
                    scanSettingDialog.show();

                } else if (str_text.equals(getString(R.string.local_menu_item_search))) {
                    Intent intent = new Intent(getActivity(),SearchActivity.class);
                    startActivity(intent);

                } else if (str_text.equals(getString(R.string.local_menu_item_sort))) {
                    // The sort dialog starts from the sort currently in use.
                    DialogSort dialog = new DialogSort(getActivity(), lastDatasort);
                    dialog.setDialogActionListener(dialogActionListener);
                    dialog.showDialog();

                } else if(str_text.equals(getString(R.string.local_menu_item_file_browser))){
                    Intent intent = new Intent(getActivity(),ActivityFileBrowser.class);
                    startActivityForResult(intent, REQUEST_CODE_FILE_BROWser);
                } else if(str_text.equals(getString(R.string.local_menu_item_playlist))){
                    Intent intent  = new Intent(getActivity(), PlaylistActivity.class);
                    startActivity(intent);
                }else if(str_text.equals(getString(R.string.local_menu_item_display_type))){
                    dialogViewStyle = new DialogViewStyle(getActivity(),dataGlobalSetting.getListStyleIndex(),dataGlobalSetting.getLocalListDisplayType());
                    dialogViewStyle.setDialogActionListener(dialogActionListener);
                    dialogViewStyle.showDialog();
                }else if(str_text.equals(getString(R.string.local_menu_item_history))){
                    Intent intent = new Intent(getActivity(), LocalHistoryActivity.class);
                    startActivity(intent);
                }else if(str_text.equals(getString(R.string.local_menu_item_encrypt_folder)) || (dataEncrypt != null && dataEncrypt.encrypt_folder_name != null && dataEncrypt.encrypt_folder_name.equals(str_text))){
                    if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
                        if (!Global.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), getString(R.string.encrypt_toast_no_net), Toast.LENGTH_SHORT).show();
                        } else if (hasLogin() && dataEncrypt != null) {
                            if (dataEncrypt != null) {
                                if (dataEncrypt.encrypt_password == null || "".equals(dataEncrypt.encrypt_password)) {
                                    DialogEncryptSetPassword dialogEncryptSetPassword = new DialogEncryptSetPassword(getActivity(), dataEncrypt);
                                    dialogEncryptSetPassword.setDialogActionListener(dialogActionListener);
                                    dialogEncryptSetPassword.showDialog();
                                } else {
                                    // The enter-password dialog receives the encrypted folder and
                                    // returns it on OK, which dialogActionListener opens through
                                    // openFolder.
                                    DialogEncryptInputPassword dialogEncryptInputPassword = new DialogEncryptInputPassword(getActivity(), dataEncrypt, LocalDataManager.getInstance(getActivity()).getDataFolderOfEncrypt(getActivity(), dataEncrypt));
                                    dialogEncryptInputPassword.setDialogActionListener(dialogActionListener);
                                    dialogEncryptInputPassword.showDialog();
                                }
                            } else {
                                openFolder(LocalDataManager.getInstance(getActivity()).getDataFolderOfEncrypt(getActivity(), dataEncrypt));
                            }
                        } else {
                            DialogDelete dialogLoginNotify = new DialogDelete(getActivity(), DialogLibBase.DIALOG_ID_ENCRYPT_LOGIN_NOTIFY);
                            dialogLoginNotify.setButton1Title(getString(R.string.encrypt_login_dialog_but1));
                            dialogLoginNotify.setButton2Title(getString(R.string.encrypt_login_dialog_but2));
                            dialogLoginNotify.setMessage(getString(R.string.encrypt_login_dialog_msg));
                            dialogLoginNotify.setDialogActionListener(dialogActionListener);
                            dialogLoginNotify.showDialog();
                        }
                    } else {
                        // do nothing
                    }
                }else if(str_text.equals(getString(R.string.local_menu_item_setting))){
                   // Settings is started for a result so the cleaned, format and data flags reach
                   // onActivityResult.
                   Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SETTING);
                }
            } else if (6 == curId) {
                // Edit-popup entries reuse the bottom-bar handlers by clicking the matching
                // button.
                String str_text = editTitleArray[position];
                getSelectVideoPathList();
                if (str_text.equals(getString(R.string.local_video_multi_window_play))) {
                    multi_btn.performClick();
                } else if (str_text.equals(getString(R.string.local_video_rename))) {
                    rename_btn.performClick();
                } else if (str_text.equals(getString(R.string.local_video_attribute))) {
                    attribute_btn.performClick();
                } else if (str_text.equals(getString(R.string.more_item_encrypt))) {
                    encrypt_btn.performClick();
                } else if (str_text.equals(getString(R.string.personal_share_tap))) {
                    share_btn.performClick();
                } else if (str_text.equals(getString(R.string.local_video_hiden))) {
                    hidden_btn.performClick();
                }

            }
        }

        @Override
        public void onClickHeader(int curId) {

        }

        @Override
        public void onClickFoot(int curId) {

        }
    };

    /**
     * Handles only OK actions from this fragment's dialogs, dispatched by dialog id; cancel
     * actions are ignored here.
     */
    DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {
        @Override
        public void onAction(int dialogId, int actionId, HashMap<String, Object> data) {
            if (actionId == DialogLibBase.ACTION_ID_OK) {
                // for sortting
                if (dialogId == DialogLibBase.DIALOG_ID_SORT) {
                    if (data.containsKey("DIALOG_DATA_KEY_SELECT_INDEX")) {
                        int selectIndex = (int) data.get("DIALOG_DATA_KEY_SELECT_INDEX");
                        lastSortIndex = dataGlobalSetting.getSortTypeIndex();

                        if(dialogId == DialogLibBase.DIALOG_ID_SORT){
                            if (lastSortIndex == selectIndex) {
                                isSortDesc = !dataGlobalSetting.isSortDesc();
                                dataGlobalSetting.setSortDesc(isSortDesc);
                            }
                            dataGlobalSetting.setSortTypeIndex(selectIndex);
                        }else{
                            dataGlobalSetting.setListStyleIndex(selectIndex);
                        }
                    }
                }

                // for rename
                else if (dialogId == DialogLibBase.DIALOG_ID_RENAME) {
                    if (data != null) {
                        boolean renameSuccessed = false;
                        if (data.containsKey("DATA_KEY_NEW_NAME")
                                && data.containsKey("DATA_KEY_RET_VIDEODATA") &&  getCurrentDataFolder() != null) {
                            DataVideo dataVideo = (DataVideo) data.get("DATA_KEY_RET_VIDEODATA");
                            String newname = data.get("DATA_KEY_NEW_NAME").toString();
                            // The new path is built by replacing the old file name inside the
                            // file's own name with the new name.
                            String newPath = dataVideo.getRenamedPath(newname);

                            if (getCurrentDataFolder().renameCheck(newPath)) {
                                Toast.makeText(getActivity(),
                                        getString(R.string.dialog_rename_same_failed),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                DataVideo dcopy = getCurrentDataFolder().getDataVideo(
                                        dataVideo.filefullpath);

                                // external sdcard uri
                                if (ExtraFileLib.isExternalStorageDocument(dcopy.filefullpath) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // Document renames keep the original extension. For example,
                                    // "clip.mp4" renamed to "holiday" gives the display name
                                    // "holiday.mp4".
                                    String newDispalyName = newname + dcopy.filefullpath.substring(dcopy.filefullpath.lastIndexOf("."));
                                    // get uri
                                    String uriString = ExtraFileLib.getExternalStorageDocumentUri(getActivity(),dcopy.filefullpath);
                                    if(uriString == null || uriString.equals("")){

                                    }else{
                                        Uri uri = Uri.parse(uriString);
                                        Uri newUri = null;
                                        try {
                                            newUri = DocumentsContract.renameDocument(getActivity().getContentResolver(),uri,newDispalyName);
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }

                                        // A null URI, which is also the result when renameDocument
                                        // threw, or an unchanged URI counts as failure; only a new
                                        // URI updates the stored path and name.
                                        if(newUri == null || newUri.equals(uri)){



                                        }else{
                                            renameSuccessed = true ;
                                            dcopy.filefullpath = dcopy.getRenamedPath(newname);
                                            dcopy.fileName = newname;
                                        }

                                    }
                                } else {
                                    renameSuccessed = dcopy.rename(newname);
                                }

                                // A successful rename redraws the list and leaves edit mode if it
                                // was active; a failure only shows a toast.
                                if (renameSuccessed) {
                                    setData();

                                    if(localFolderAndVideoAdapter.isCheckState()){
                                        changeMode(false);
                                    }
                                } else {
                                    Toast.makeText(getActivity(),
                                            getString(R.string.dialog_rename_failed),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
                // for add to playlist
                else if (dialogId == DialogLibBase.DIALOG_ID_ADD_TO_PLAYLIST) {
                    // Adding to a playlist leaves edit mode and tells the host through
                    // addedToPlaylist.
                    changeMode(false);
                    if(statusChangedListener != null){
                        statusChangedListener.addedToPlaylist();
                    }
                }
                // for delete
                else if (dialogId == DialogLibBase.DIALOG_ID_DELETE) {
                    // Confirmed deletion expands the current selection again at this point, so
                    // folders are turned into their video paths.
                    delete(getSelectVideoPathList());
                }else if(dialogId == DialogLibBase.DIALOG_ID_FULL_REFRESH){
                    refrush(LocalVideoScanLib.scan_type_all,null,true);
                }else if(dialogId == DialogLibBase.DIALOG_ID_EXTRASDCARD_PERMISSION){
                    // Opens the system document-tree picker; the chosen tree comes back under
                    // REQUEST_CODE_SCAN_URI_DIR, where access is persisted.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(intent, REQUEST_CODE_SCAN_URI_DIR);
                }else if(dialogId == DialogLibBase.DIALOG_ID_ENCRYPT_LOGIN_NOTIFY){
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_ENCRYPT_LOGIN);
                }else if(dialogId == DialogLibBase.DIALOG_ID_ENCRYPT_SET_PASSWORD){
                    if (data != null) {
                        // The dialog returns the password and a flag. On a reply with ret true and
                        // sso equal to 1, the returned DataEncrypt replaces both the stored and
                        // the fragment copy; sso equal to 0 is treated as an expired login, and
                        // any other or null reply shows the failure toast.
                        boolean set_password_file_array = GlobalUtils.parseBoolean(data.get("data_key_encrypt_file_name").toString());
                        String password = data.get("data_key_password").toString();
                        MoboNetUtil.setPassword(getActivity(), mUserInfoBean.id, "" + LocalDataLib.getInstance(getActivity()).getD_v_id(), password, set_password_file_array, mUserInfoBean.token,new SimpleNetAsyncTask.SimpleNetListener() {
                            @Override
                            public void onPre() {
                            }

                            @Override
                            public void onProgressUpdate(float progress) {
                            }

                            @Override
                            public void onFinish(String info) {
                                if(info != null){
                                    DataEncryptBean dataEncryptBean = new Gson().fromJson(info, DataEncryptBean.class);

                                    if(dataEncryptBean != null && dataEncryptBean.ret && dataEncryptBean.sso == 1){
                                        DataEncrypt dataEncrypt = dataEncryptBean.data;
                                        Toast.makeText(getActivity(),getString(R.string.encrypt_toast_set_password_successful),Toast.LENGTH_SHORT).show();
                                        LocalDataManager.getInstance(getActivity()).setDataEncrypt(dataEncrypt);
                                        LocalFolderAndVideoFragment.this.dataEncrypt = dataEncrypt;
                                    }else{

                                        if(dataEncryptBean != null && dataEncryptBean.sso == 0){
                                            // login expired
                                            Intent intent = new Intent(getActivity(),LoginActivity.class);
                                            startActivityForResult(intent,REQUEST_CODE_ENCRYPT_LOGIN);
                                            Toast.makeText(getActivity(),getString(R.string.user_login_expired),Toast.LENGTH_SHORT).show();
                                            GlobalUtils.setUserInfo(getActivity(),null);
                                        }else{
                                            Toast.makeText(getActivity(),getString(R.string.encrypt_toast_set_password_failed),Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                }else{
                                    Toast.makeText(getActivity(),getString(R.string.encrypt_toast_set_password_failed),Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }
                }else if(dialogId == DialogLibBase.DIALOG_ID_ENCRYPT_INPUT_PASSWORD){
                    if (data != null && data.containsKey("dataFolder")) {
                        DataFolder dataFolder = (DataFolder) data.get("dataFolder");
                        openFolder(dataFolder);
                    }
                }else if(dialogId == 11508) {

                    showPopWindowForPay();

                }else if(dialogId == DialogLibBase.DIALOG_ID_VIEW_STYLE){
                    // The new display type is stored first, and the current path is then set to
                    // the matching root: the flat root marker path for 0 or the multi-level root
                    // for 1. changeRootPath runs before the redraw.
                    if(data != null && data.containsKey("DATA_KEY_DISPLAY_TYPE")){
                        int displayType = GlobalUtils.parseInt(data.get("DATA_KEY_DISPLAY_TYPE").toString());
                        dataGlobalSetting.setLocalListDisplayType(displayType);
                        if(displayType == 0){
                            localDataManager.setCurrentFolderPath("/MoboRootFolder");
                            UmengCustomEventStatistics.postEvent(getActivity(), "action_leveling_click");
                        }else if(displayType == 1){
                            localDataManager.setCurrentFolderPath(LocalDataManager.root_folder_of_multilevel);
                            UmengCustomEventStatistics.postEvent(getActivity(), "action_multi_level_click");
                        }
                        localDataManager.changeRootPath();
                        setData();
                    }
                }

                else if(dialogId == DialogLibBase.DIALOG_ID_SORT_NEW){
                    // The new sort dialog returns a whole DataSort, which becomes the sort in use;
                    // sort() then saves it, re-sorts and redraws.
                    if (data.containsKey("data")) {
                        DataSort datasort = (DataSort) data.get("data");
                        lastDatasort = datasort;
                        lastSortIndex = datasort.sortTypeIndex;
                        sort();
                    }
                }

            }
        }
    };




    /**
     * Request codes checked in onActivityResult; they must stay distinct so each result reaches
     * the right branch.
     */
    final int REQUEST_CODE_SETTING = 101;
    final int REQUEST_CODE_ENCRYPT_LOGIN = 105;

    final int REQUEST_CODE_LOCAL_VIDEO = 103;
    final int REQUEST_CODE_FILE_BROWser = 102;
    final int REQUEST_CODE_ENCRYPT_FORCE = 107;
    final int REQUEST_CODE_SCAN_URI_DIR = 104;
    final int REQUEST_CODE_NEW_SCANNING_SHOW = 108;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    StatusChangedListener statusChangedListener;

    /**
     * Set by the host to receive toolbar, title and playlist callbacks. changeMode(false) calls it
     * without a null check, so it must be set before edit mode is left.
     */
    public void setStatusChangedListener(StatusChangedListener listener) {
        statusChangedListener = listener;
    }

    /**
     * Sets up the list header ad. Nothing happens on no-ad builds, for VIP users, on the
     * noplug-for-Haier build, while an ad is already visible, after hasAdClosed, with no stored ad
     * list, or without network. A random native ad type is picked for the "folder_list_ad" slot; a
     * null type returns before the adapter is marked visible.
     */
    void initAd() {

        if (PlayerInfo.getPlayerInfo(getActivity()).isNoad() || GlobalUtils.isVip(getActivity()) || PlayerInfo.getPlayerInfo(getActivity()).isNoplugForHaier() || localFolderAndVideoAdapter.isAdVisible() || hasAdClosed || LocalDataLib.getInstance(getActivity()).getDataAdListResponse() == null ||!GlobalNetUtils.isNetworkEnable(getActivity())) {
            // do nothing
        }else{
            // add ad start
            DataAdListResponse dataAdListResponse = LocalDataLib.getInstance(getActivity()).getDataAdListResponse();
            if(dataAdListResponse.data == null){

            }else{
                AdValidCheckLib adValidCheckLib = new AdValidCheckLib(getActivity());

                adType = adValidCheckLib.getRandomNativeAdType(dataAdListResponse.data, "folder_list_ad");
                if(adType == null){
                    return ;
                }

                // The header is inflated and added only once; later calls reuse it, and the close
                // button stays hidden until an image loads.
                if(list_ad_layout == null){
                    list_ad_layout = (RelativeLayout)LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_header_ad,null);
                    adImage = (ImageView)list_ad_layout.findViewById(R.id.list_ad_image);
                    adClose = (ImageView)list_ad_layout.findViewById(R.id.list_ad_close);
                    adClose.setVisibility(View.GONE);
                    adClose.setOnClickListener(onClickListener);
                    localFolderAndVideoAdapter.addHeader(list_ad_layout);
                }

                // The app's own ad type loads a random native ad image for the same slot, using
                // the landscape URL and hash in landscape and the portrait pair otherwise.
                if(adType.equals("ad_of_mobo")){
                    if(dataAdListResponse.data.ad_native == null || dataAdListResponse.data.ad_native.size() <= 0)
                    {
                        // no native ad
                    }else{
                        DataAdListResponse.native_ad nativeAd = adValidCheckLib.getRandomNativeAd(dataAdListResponse.data.ad_native, "folder_list_ad");

                        if(nativeAd != null){
                            adImage.setVisibility(View.VISIBLE);

                            adImage.setTag(nativeAd);
                            adImage.setOnClickListener(onClickListener);
                            NetMediaLoadAsyncTask mediaLoadAsyncTask = new NetMediaLoadAsyncTask(adImage);
                            mediaLoadAsyncTask.setAdImageLoadListener(adImageLoadListener);
                            mediaLoadAsyncTask.setAdId(nativeAd.id);
                            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                                mediaLoadAsyncTask.execute(nativeAd.media_h_url,nativeAd.hash_media_h);
                            }else{
                                mediaLoadAsyncTask.execute(nativeAd.media_url,nativeAd.hash_media);
                            }
                        }
                    }
                }else if(PlayerInfo.getPlayerInfo(getActivity()).isNoplug() && adType.equals("ad_of_admob")){
                    // add admob start
                    try {
                        classLocalVideoFragmentExtra = Class.forName("com.talrolio.android.nil.noplug.extra.LocalVideoFragmentExtra");
                        localVideoFragmentExtraInitAd = classLocalVideoFragmentExtra.getMethod("initAd", Activity.class,RelativeLayout.class,ImageView.class,ImageView.class);
                        localVideoFragmentExtraCloseAd = classLocalVideoFragmentExtra.getMethod("closeAd");
                        classInstance = classLocalVideoFragmentExtra.newInstance();
                        localVideoFragmentExtraInitAd.invoke(classInstance,getActivity(),list_ad_layout, adImage, adClose);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // add admob end
                }else if(PlayerInfo.getPlayerInfo(getActivity()).isUniversal() && (adType.equals("ad_of_tengxun") || adType.equals("ke_da_xun_fei"))){
                    try {
                        classLocalVideoFragmentExtra = Class.forName("com.talrolio.android.nil.extra.LocalVideoFragmentExtra");
                        localVideoFragmentExtraInitAd = classLocalVideoFragmentExtra.getMethod("initGDTBanner", Activity.class,RelativeLayout.class,ImageView.class,ImageView.class,String.class);
                        localVideoFragmentExtraCloseAd = classLocalVideoFragmentExtra.getMethod("closeGDTBanner");
                        classInstance = classLocalVideoFragmentExtra.newInstance();
                        localVideoFragmentExtraInitAd.invoke(classInstance,getActivity(),list_ad_layout, adImage, adClose, "YOUR_GDT_PLACEMENT_ID");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // Marks the ad visible whenever an ad type was picked, even if no image or helper
            // loaded, so later calls do nothing until closeAd clears the flag.
            localFolderAndVideoAdapter.setAdVisible(true);
        }
    }


    /**
     * Only clears the visible flag; the header view stays in the adapter, and the next initAd
     * fills it again.
     */
    void closeAd(){
        localFolderAndVideoAdapter.setAdVisible(false);
    }


    /**
     * Inner class so that it can call refrush. It is created and registered in onCreate for the
     * ACTION_MEDIA_CHANGED action defined below.
     */
    public class MediaChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any ACTION_MEDIA_CHANGED broadcast starts a scan_type_select rescan with the new-tag flag
            // on, unless a scan is already running.
            if (action != null && ACTION_MEDIA_CHANGED.equals(action)){
                refrush(LocalVideoScanLib.scan_type_select, null, true);
            }
        }
    }

    /**
     * Custom action this fragment listens for; senders must use the same string.
     */
    public static final String ACTION_MEDIA_CHANGED = "ACTION_MEDIA_CHANGED";

    /**
     * usb 设备检测
     */
    BroadcastReceiver usbReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    Toast.makeText(getActivity(),
                            getString(R.string.local_usb_storage_unmounted), Toast.LENGTH_SHORT)
                            .show();
                } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    Toast.makeText(getActivity(),
                            getString(R.string.local_usb_storage_mounted), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    MediaChangedReceiver mediaChangedReceiver;

    /**
     * Lists the media-app cache folders found on the device, with a "remind me" box set from the
     * current setting. "Select all" checks every entry in the adapter; cancel closes without
     * saving.
     */
    void showAppCachedPathSelectDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        RelativeLayout dialogScanAppCached = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_scan_app_cached,null);
        ListView app_cache_title = (ListView) dialogScanAppCached.findViewById(R.id.app_cache_list);
        final AppCachedNameAdapter appCachedNameAdapter = new AppCachedNameAdapter(getActivity());
        app_cache_title.setAdapter(appCachedNameAdapter);
        appCachedNameAdapter.setData(CommonMediaAppScanUtils.getExistedCachedList(getActivity()));

        final CheckBox app_cache_remind_me = (CheckBox) dialogScanAppCached.findViewById(R.id.app_cache_remind_me);
        app_cache_remind_me.setChecked(dataGlobalSetting.isNotifyMeNewMediaAppWasFound());
        TextView app_cache_select_all = (TextView) dialogScanAppCached.findViewById(R.id.app_cache_select_all);
        TextView app_cache_cancel = (TextView) dialogScanAppCached.findViewById(R.id.app_cache_cancel);
        TextView app_cache_ok = (TextView) dialogScanAppCached.findViewById(R.id.app_cache_ok);

        app_cache_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appCachedNameAdapter.selectAll();
            }
        });

        app_cache_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanAppCacheDialog.dismiss();
            }
        });

        app_cache_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanAppCacheDialog.dismiss();
                // The chosen app cache paths and the remind flag are saved before the rescan, so
                // scan_type_select_app_cached_path reads the new list.
                localDataManager.setMediaAppCachedPathList(appCachedNameAdapter.getDataList());
                dataGlobalSetting.setNotifyMeNewMediaAppWasFound(app_cache_remind_me.isChecked());

                refrush(LocalVideoScanLib.scan_type_select_app_cached_path, null, true);
            }
        });

        builder.setView(dialogScanAppCached);
        scanAppCacheDialog = builder.create();
        scanAppCacheDialog.setCancelable(true);
        scanAppCacheDialog.setCanceledOnTouchOutside(true);
        // A vertical margin of a tenth of the screen width, from GlobalUtils.screenWidth, is
        // applied to the dialog window before it shows.
        scanAppCacheDialog.getWindow().getAttributes().verticalMargin = GlobalUtils.screenWidth/10;
        scanAppCacheDialog.show();

    }

    /**
     * Re-sorts when the stored sort setting differs from the last one used.
     */
    void checkIfSoftSettingChanged() {
        // For example, a stored sort that is descending while lastDatasort is ascending gives a
        // difference, so the stored sort is adopted and applied.
        DataSort dataSort = dataGlobalSetting.getDataSort();
        if(dataSort != null && (lastDatasort.sortTypeIndex != dataSort.sortTypeIndex || lastDatasort.isSortDesc != dataSort.isSortDesc)){
        lastDatasort = dataSort;
        sort();
        }
    }

    /**
     * 排序
     */
    public void sort() {
        dataGlobalSetting.setDataSort(lastDatasort);
        localDataManager.sortAllVideo(lastDatasort);
        setData();
    }

    VIPSelectPopupWindows mBottomSelectPopupWindows;
    /**
     * Shows the VIP options popup over the root view with the rules from GlobalUtils and dims the
     * window to half opacity; the dismiss listener restores full opacity.
     */
    void showPopWindowForPay() {
        dataIntegralRuleBean = GlobalUtils.getDataIntegralRuleBean(getActivity());
        mBottomSelectPopupWindows = new VIPSelectPopupWindows(getActivity());
        mBottomSelectPopupWindows.setDataIntegralRuleBean(dataIntegralRuleBean);
        mBottomSelectPopupWindows.setPopWindowListener(mBottomSelectPopWindowListener);
        mBottomSelectPopupWindows.showPopWindow(rootLayout);
        mBottomSelectPopupWindows.setOnDismissListener(new LocalFolderAndVideoFragment.PopupWindowDismissListener());
        backgroundAlpha(0.5f);
    }
    DataIntegralRuleBean dataIntegralRuleBean;

    class PopupWindowDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }


    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha)
    {
        // Changes the window alpha through its layout params and adds FLAG_DIM_BEHIND each time;
        // the flag is never cleared.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }


    VIPSelectPopupWindows.BottomSelectPopWindowListener mBottomSelectPopWindowListener = new VIPSelectPopupWindows.BottomSelectPopWindowListener() {
        @Override
        public void onSelect(int currentSelectId) {
            // The pay screen is launched by class name with the chosen option index under request
            // code 111.
            Intent intent = new Intent();
            intent.setClassName(getActivity().getApplication(), "com.talrolio.android.nil.ui.activity.VIPPaySelectActivity");
            intent.putExtra("index", currentSelectId);
            startActivityForResult(intent, 111);

        }

    };

    /**
     * Logged in means a user is stored and its login_state is the string "1".
     */
    boolean hasLogin(){
        return mUserInfoBean != null && mUserInfoBean.login_state.equals("1");
    }

    /**
     * Universal non-VIP builds only: uploads any stored ad click and display records through
     * RemoteDataLib. Empty or null lists are skipped.
     */
    void postAdData(){
        if(!PlayerInfo.getPlayerInfo(getActivity()).isUniversal() || GlobalUtils.isVip(getActivity())){
            return ;
        }

        List<DataAdClickAndDisplayRequest> mDataAdClickAndDisplayRequestList = LocalDataLib.getInstance(getActivity()).getAdClickRequestList();

        if(mDataAdClickAndDisplayRequestList != null && mDataAdClickAndDisplayRequestList.size() > 0){
            RemoteDataLib.getInstance(getActivity()).postAdClick(mDataAdClickAndDisplayRequestList);
        }

        List<DataAdClickAndDisplayRequest> mDataAdDisplayRequestsList = LocalDataLib.getInstance(getActivity()).getAdDisplayRequestList();

        if(mDataAdDisplayRequestsList != null && mDataAdDisplayRequestsList.size() > 0){
            RemoteDataLib.getInstance(getActivity()).postAdDisplay(mDataAdDisplayRequestsList);
        }
    }
}
