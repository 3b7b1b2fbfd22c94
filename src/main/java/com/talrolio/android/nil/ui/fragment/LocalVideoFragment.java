/*
 * Shows the local video folders found by background scans and lets the user open, play, queue,
 * delete, hide or encrypt them, with an optional ad header above the list. onCreate registers
 * three broadcast receivers and loads sort, questionnaire and encryption state from
 * LocalDataManager, and onCreateView binds the views before initMediaFolder shows cached folders
 * or starts a first scan. Every scan runs on a LocalVideoScanLib thread started by refrush and
 * reports back through scanHandler, which sorts the shared folder list and pushes it into
 * MediaFolderAdapter. The visible loading bar acts as the single busy flag between refrush and
 * msg_scan_finished, while checkedSum and the adapter's edit mode together drive the selection
 * bars.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataGlobalSetting;
import com.talrolio.android.nil.sec.data.DataQuestionnaire;
import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.CommonMediaAppScanUtils;
import com.talrolio.android.nil.sec.data.lib.DataFolderSort;
import com.talrolio.android.nil.sec.data.lib.FileLib;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.lib.LocalVideoScanLib;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.RemoteDataLib;
import com.talrolio.android.nil.sec.mobo_business.ad.AdValidCheckLib;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdClickAndDisplayRequest;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.ui.activity.ActivityFileBrowser;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.utils.ExtraFileLib;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.android.nil.ui.activity.FAQNewActivity;
import com.talrolio.android.nil.ui.activity.LocalHistoryActivity;
import com.talrolio.android.nil.ui.activity.LocalVideoListActivity;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil.ui.activity.PlaylistActivity;
import com.talrolio.android.nil.ui.activity.SearchActivity;
import com.talrolio.android.nil.ui.activity.SettingActivity;
import com.talrolio.android.nil.ui.adapter.AppCachedNameAdapter;
import com.talrolio.android.nil.ui.adapter.MediaFolderAdapter;
import com.talrolio.android.nil.ui.view.DialogAddToPlaylist;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.android.nil.ui.view.DialogEncryptInputPassword;
import com.talrolio.android.nil.ui.view.DialogEncryptSetPassword;
import com.talrolio.android.nil.ui.view.DialogExtraSDCardPermission;
import com.talrolio.android.nil.ui.view.DialogFullRefresh;
import com.talrolio.android.nil.ui.view.DialogLoading;
import com.talrolio.android.nil.ui.view.DialogSingleChoice;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LocalVideoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LocalVideoFragment extends BaseFragment {

    /**
     * Action listened for by MediaChangedReceiver. Any component that broadcasts it makes this
     * fragment start a scan_type_select rescan.
     */
    public static final String ACTION_MEDIA_CHANGED = "ACTION_MEDIA_CHANGED";

    /**
     * Pull-to-refresh wrapper that takes the adapter and item clicks. refreshMediaFolderList is
     * its inner ListView, which carries the header views, the divider settings and the long-click
     * listener.
     */
    PullToRefreshListView mediaFolderList = null;
    ListView refreshMediaFolderList;
    MediaFolderAdapter mediaFolderAdapter;
    /**
     * Shared singleton that owns the folder list every scan fills and every handler message reads.
     */
    LocalDataManager localDataManager;
    /**
     * The first four are bottom-bar actions shown only in edit mode. main_no_media_layout is the
     * empty-state view that the handler rules toggle.
     */
    LinearLayout play_all_btn, add_to_btn, delete_btn, more_btn, main_no_media_layout;
    ImageView local_last_played;

    ImageView more_image;
    TextView play_all_text, more_text;
    TextView title, checkNum;
    DataGlobalSetting dataGlobalSetting;
    ImageView back, drawer, help, menu;

    /**
     * Number of checked folders shown in check_num. Item taps add or subtract one, a long press
     * resets it to 1, and check-all copies the adapter's selection size.
     */
    int checkedSum = 0;
    /**
     * Loading bar whose visibility doubles as the scan busy flag read by refrush.
     */
    ProgressBar player_normal_loading;
    View headBar, editHeadBar, bottomBar;
    LocalVideoScanLib mLocalVideoScanLib = null;

    //data==========
    int lastSortIndex;
    /**
     * Sort direction loaded in onCreate. The sort dialog flips it when the same sort index is
     * chosen twice.
     */
    boolean isSortDesc = false;

    /**
     * Sort settings passed to sortAllVideo after each scan. onCreate creates and stores one from
     * the saved index and direction when none exists, so it is never null afterwards.
     */
    DataSort lastDatasort;

    /**
     * Video view created once in onCreate and handed to every scan thread through
     * setMoboVideoView.
     */
    MoboVideoView mMoboVideoView = null;

    /**
     * Set when the user closes the ad header. While it is true, initAd removes any header and
     * returns without adding a new one.
     */
    boolean hasAdClosed = false;
    /**
     * Ad network type picked by the last initAd call. onConfigurationChanged reloads only
     * "ad_of_mobo" ads, whose image URL depends on the orientation.
     */
    String adType = null;
    RelativeLayout list_ad_layout;
    ImageView adImage, adClose;

    /**
     * Methods found by reflection on an optional extra class in initAd. The close method is
     * invoked on classInstance in onStop when it was found.
     */
    Method localVideoFragmentExtraInitAd = null, localVideoFragmentExtraCloseAd = null;

    Class<?> classLocalVideoFragmentExtra;
    Object classInstance;
    /**
     * Logged-in user, reloaded on resume, on becoming visible and after the login screen returns.
     * hasLogin and the encryption requests read its id, token and login state.
     */
    UserInfoBean mUserInfoBean;
    /**
     * Encryption settings from LocalDataManager. A non-empty encrypt_password means a password is
     * set, remainder_days gates encryption for non-VIP users, and content is replaced after each
     * successful upload.
     */
    DataEncrypt dataEncrypt;

    /**
     * Remote config value compared with user_help_switch_local to decide whether the help icon
     * carries its "new" badge.
     */
    String user_help_switch = "0";

    /**
     * Stored flag read in onCreate. It is true once the questionnaire icon has been tapped, which
     * together with has_new picks the plain icon.
     */
    boolean isQuestionnaireClick = false;
    boolean isHelpClick = false;

    ImageView questionnaire;
    DataQuestionnaire dataQuestionnaire;
    ListPopWindow listPopWindow;

    DialogDelete dialogDelete;
    DialogAddToPlaylist dialogAddToPlaylist;
    DialogSingleChoice dialogSort;
    DialogSingleChoice dialogListStyle;
    DialogExtraSDCardPermission dialogExtraSDCardPermission;

    DataIntegralRuleBean dataIntegralRuleBean;
    DialogLoading dialogLoading;

    /**
     * Value of user_help_switch saved when help was last tapped. Its default is "0".
     */
    String user_help_switch_local;

    MediaChangedReceiver mediaChangedReceiver;

    /**
     * Loading dialog shown while an encryption list is uploaded. Only msg_cancel_decrypt_dialog
     * dismisses it, and then it is set to null.
     */
    DialogLoading encryptDialog = null;

    public LocalVideoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment LocalVideoFragment.
     */
    public static LocalVideoFragment newInstance() {
        // The empty Bundle makes getArguments non-null, although onCreate reads nothing from it.
        LocalVideoFragment fragment = new LocalVideoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads user, sort, questionnaire and encryption state and registers the three receivers. Each
     * of them is unregistered in onDestroy, so the two methods must stay paired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Mount and unmount broadcasts carry a file URI. A filter without a data scheme would not
        // match them, so neither branch of mediaMountedReceiver would run.
        intentFilter.addDataScheme("file");
        getActivity().registerReceiver(mediaMountedReceiver, intentFilter);

        IntentFilter filter = new IntentFilter();
        // USB attach and detach broadcasts only produce toasts in usbReceiver and trigger no
        // rescan.
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        getActivity().registerReceiver(usbReceiver, filter);

        mediaChangedReceiver = new MediaChangedReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(ACTION_MEDIA_CHANGED);
        getActivity().registerReceiver(mediaChangedReceiver, intentFilter1);

        localDataManager = LocalDataManager.getInstance(getActivity());
        dataGlobalSetting = localDataManager.getDataGlobalSetting();
        lastSortIndex = dataGlobalSetting.getSortTypeIndex();
        isSortDesc = dataGlobalSetting.isSortDesc();

        // Builds a DataSort from the separate index and direction settings the first time and
        // stores it, so that sortAllVideo always gets a value.
        lastDatasort = dataGlobalSetting.getDataSort();
        if (lastDatasort == null) {
            lastDatasort = new DataSort();
            lastDatasort.sortTypeIndex = dataGlobalSetting.getSortTypeIndex();
            lastDatasort.isSortDesc = dataGlobalSetting.isSortDesc();
            dataGlobalSetting.setDataSort(lastDatasort);
        }

        dataQuestionnaire = dataGlobalSetting.getDataQuestionnaire();
        // Without a stored questionnaire, a fresh DataQuestionnaire keeps the later has_new and
        // visible reads from failing.
        if (dataQuestionnaire == null) {
            dataQuestionnaire = new DataQuestionnaire();
        }

        mMoboVideoView = new MoboVideoView(getActivity(), null);

        // The help switch is read right after the update request. A null value counts as already
        // seen, so no badge is shown.
        OnlineConfigAgent.getInstance().updateOnlineConfig(getActivity());
        user_help_switch = OnlineConfigAgent.getInstance().getConfigParams(getActivity(), "user_help_switch");
        isQuestionnaireClick = GlobalUtils.parseBoolean(SharedPreverenceLib.getByKey("questionnaire_click", false).toString());
        user_help_switch_local = SharedPreverenceLib.getByKey("user_help_switch_local", "0").toString();
        // Badge rule, worked through: the remote value is "3" and the stored value is "0", so
        // isHelpClick is false and the badge shows. Tapping help stores "3", so on the next
        // onCreate the values match and the plain icon is used.
        if (user_help_switch == null || user_help_switch.equals(user_help_switch_local)) {
            isHelpClick = true;
        } else {
            isHelpClick = false;
        }
        dataEncrypt = LocalDataManager.getInstance(getActivity()).getDataEncrypt();
        mPageName = "本地";
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // rootView is non-null only after onCreateView, so the user info is refreshed only when
        // the page becomes visible after its views exist.
        if (isVisibleToUser && rootView != null) {
            mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
        }
    }

    /**
     * Set in onCreateView. setUserVisibleHint checks it, and the pay popup uses it as its anchor.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_local_video, container, false);
        // initView must run first, because initMediaFolder uses the loading bar, the adapter and
        // the list that it binds.
        initView(rootView);
        initMediaFolder();

        return rootView;

    }

    /**
     * Closes a reflection-loaded ad when one was set up, then writes all LocalDataManager data to
     * storage every time the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (localVideoFragmentExtraCloseAd != null) {
            try {
                localVideoFragmentExtraCloseAd.invoke(classInstance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LocalDataManager.getInstance(getActivity()).saveAllData(getActivity());

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // initAd runs on every resume and first removes any existing header, so the ad is rebuilt
        // each time. User and encryption data are reloaded because the login or password screens
        // may have changed them.
        super.onResume();
        initAd();
        mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
        dataEncrypt = LocalDataManager.getInstance(getActivity()).getDataEncrypt();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static ad-closed flag of LocalVideoListActivity, so that screen shows its ad
        // again after this fragment is destroyed.
        LocalVideoListActivity.hasAdClosed = false;

        // Matches the three registerReceiver calls in onCreate.
        getActivity().unregisterReceiver(mediaMountedReceiver);
        getActivity().unregisterReceiver(usbReceiver);
        getActivity().unregisterReceiver(mediaChangedReceiver);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only the own-network ad reloads here, so that initAd can choose the landscape or
        // portrait image for the new orientation.
        if (adType != null && adType.equals("ad_of_mobo")) {
            initAd();
        }
    }

    /**
     * Handles the screens this fragment starts: 101 settings, 102 file browser, 103 folder list,
     * 104 document tree, 105 login. Request 111 from the pay screen is not handled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            if (data != null) {
                boolean hasDataClean = data.getBooleanExtra("key_of_data_cleaned", false);
                boolean hasMediaFormatChanged = data.getBooleanExtra("key_of_media_format_changed", false);
                boolean hasMediaDataChanged = data.getBooleanExtra("key_of_media_data_changed", false);
                // After a data clean the adapter is emptied and a quick scan runs with false
                // passed to setNeedNewTag. A format change runs the same quick scan without
                // emptying first, and a media data change runs a select rescan with true.
                if (hasDataClean) {
                    mediaFolderAdapter.removeAll();
                    refrush(LocalVideoScanLib.scan_type_quick, null, false);
                } else {
                    if (hasMediaFormatChanged) {
                        refrush(LocalVideoScanLib.scan_type_quick, null, false);
                    } else if (hasMediaDataChanged) {
                        refrush(LocalVideoScanLib.scan_type_select, null, true);
                    }
                }
            }
        } else if (requestCode == 102) {
            if (data != null) {
                // The file browser reports changes with one flag. Only a true value starts a
                // select rescan.
                if (data.hasExtra("INTENT_KEY_DATA_CHANGED")) {
                    boolean hasDataChanged = data.getBooleanExtra("INTENT_KEY_DATA_CHANGED", false);
                    if (hasDataChanged) {
                        refrush(LocalVideoScanLib.scan_type_select, null, true);
                    }
                }
            }
        } else if (requestCode == 103) {
            if (data != null) {
                // The folder screen result is checked in order: data cleaned starts a quick scan,
                // media or encrypted file changes start a select rescan, and a folder-refresh flag
                // only redraws the cached list through msg_scan_finished without scanning.
                if (data.hasExtra("key_of_data_cleaned")) {
                    boolean hasDataClean = data.getBooleanExtra("key_of_data_cleaned", false);
                    if (hasDataClean) {
                        refrush(LocalVideoScanLib.scan_type_quick, null, false);
                    }
                } else {
                    if (data.hasExtra("key_of_media_data_changed") || data.hasExtra("KEY_ENCRYPT_FILE_CHANGED")) {
                        boolean hasMediaDataChanged = data.getBooleanExtra("key_of_media_data_changed", false);
                        boolean hasEncryptFileChanged = data.getBooleanExtra("KEY_ENCRYPT_FILE_CHANGED", false);
                        if (hasMediaDataChanged || hasEncryptFileChanged) {
                            refrush(LocalVideoScanLib.scan_type_select, null, true);
                        }
                    } else if (data.hasExtra("key_of_media_folder_refresh")) {
                        boolean hasMediafolderRefresh = data.getBooleanExtra("key_of_media_folder_refresh", false);
                        if (hasMediafolderRefresh) {
                            scanHandler.sendEmptyMessage(LocalVideoScanLib.msg_scan_finished);
                        }
                    }
                }
            } else {
                // With no result data, for example after plain back navigation, the list is only
                // redrawn so the highlight set by openFolder appears.
                mediaFolderAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 104) {
            if (data != null) {
                // The tree URI comes from ACTION_OPEN_DOCUMENT_TREE, started after the SD card
                // permission dialog. Taking the persistable grant keeps read and write access
                // across restarts, and the URI string is saved in the settings.
                Uri treeUri = data.getData();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getActivity().getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                dataGlobalSetting.setExternalSDCardUri(treeUri.toString());
            }
        } else if (requestCode == 105) {
            // Returning from login, the user info is reloaded whether or not the login succeeded.
            mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
        }
    }

    /******************************
     * init
     **************************/

    private void setCheckNum() {
        // Fills the comm_check_num format with the current count, so for checkedSum 3 the
        // "%d"-style slot shows 3.
        checkNum.setText(String.format(getResources().getString(R.string.comm_check_num), checkedSum));
    }

    /**
     * A null tag marks a header view such as the ad and is ignored. In edit mode a tap toggles the
     * check of any folder except the all-videos entry. Otherwise it opens the folder and, in
     * universal builds for non-VIP users, flushes the stored ad click and display reports.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            MediaFolderAdapter.ViewHolder viewHolder = (MediaFolderAdapter.ViewHolder) view.getTag();
            if (viewHolder != null) {
                DataFolder dataFolder = viewHolder.dataFolder;
                if (mediaFolderAdapter.isEditMode()) {
                    // The all-videos pseudo folder can never be checked, so checkedSum counts only
                    // real folders.
                    if (!LocalDataManager.getInstance(getActivity()).isDataFolderOfAll(dataFolder)) {
                        dataFolder.setChecked(!dataFolder.isChecked());
                        if (dataFolder.isChecked()) {
                            checkedSum += 1;
                        } else {
                            checkedSum -= 1;
                        }
                        setCheckNum();
                        mediaFolderAdapter.notifyDataSetChanged();
                    }
                } else {
                    openFolder(dataFolder);
                    // Pending ad reports are sent only when their lists are non-empty. A null or
                    // empty list makes no request.
                    if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal() && !GlobalUtils.isVip(getActivity())) {
                        List<DataAdClickAndDisplayRequest> list = LocalDataLib.getInstance(getActivity()).getAdClickRequestList();
                        if (list != null && list.size() > 0) {
                            RemoteDataLib.getInstance(getActivity()).postAdClick(list);
                        }
                        List<DataAdClickAndDisplayRequest> list1 = LocalDataLib.getInstance(getActivity()).getAdDisplayRequestList();
                        if (list1 != null && list1.size() > 0) {
                            RemoteDataLib.getInstance(getActivity()).postAdDisplay(list1);
                        }
                    }
                }
            }

        }
    };

    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            MediaFolderAdapter.ViewHolder viewHolder = (MediaFolderAdapter.ViewHolder) view.getTag();
            // header views such as the ad layout carry no view holder
            if (viewHolder == null) {
                return false;
            }
            DataFolder dataFolder = viewHolder.dataFolder;
            if (!mediaFolderAdapter.isEditMode() && !LocalDataManager.getInstance(getActivity()).isDataFolderOfAll(dataFolder)) {
                // The list position counts header views while the adapter index does not. For
                // example, with one header a long press at position 3 checks adapter item 2.
                mediaFolderAdapter.initChecked(position - refreshMediaFolderList.getHeaderViewsCount());
                // The new selection holds only the pressed folder, so the counter restarts at 1
                // whatever was checked before.
                checkedSum = 1;
                setCheckNum();
                changeMode(true);
                return true;
            }
            return false;
        }
    };

    /**
     * Binds the header, edit-header and bottom-bar views, sets the questionnaire and help badges,
     * configures the pull-to-refresh list and routes all buttons to the shared listener.
     */
    void initView(View rootView) {
        rootView.findViewById(R.id.cancel).setOnClickListener(listener);
        rootView.findViewById(R.id.check_all).setOnClickListener(listener);
        checkNum = (TextView) rootView.findViewById(R.id.check_num);
        headBar = rootView.findViewById(R.id.title_bar);
        editHeadBar = rootView.findViewById(R.id.header_edit);
        bottomBar = rootView.findViewById(R.id.local_video_bottom_bar);
        back = (ImageView) rootView.findViewById(R.id.back);
        drawer = (ImageView) rootView.findViewById(R.id.drawer);
        // The help field is bound to the R.id.search view.
        help = (ImageView) rootView.findViewById(R.id.search);
        menu = (ImageView) rootView.findViewById(R.id.menu);
        title = (TextView) rootView.findViewById(R.id.title);
        questionnaire = (ImageView) rootView.findViewById(R.id.questionnaire); //调查问卷
        // The plain questionnaire icon shows only when the icon was tapped before and no new
        // questionnaire is flagged. Otherwise the icon with the badge shows.
        if (isQuestionnaireClick && !dataQuestionnaire.has_new) {
            questionnaire.setImageResource(R.drawable.list_meun_btn_questionnaire); //调查问卷
        } else {
            questionnaire.setImageResource(R.drawable.list_meun_btn_investigate_new); //调查 加感叹号
        }
        if (!isHelpClick) {
            help.setImageResource(R.drawable.list_meun_btn_help_new); //没点过
        } else {
            help.setImageResource(R.drawable.list_meun_btn_help); //点击过
        }
        // The questionnaire entry is hidden once the current time passes a fixed cutoff, unless
        // the stored questionnaire has visible set to 1. Before the cutoff, or when visible is 1,
        // it is made visible only in universal builds.
        long currentTime = System.currentTimeMillis();
        long endTime = GlobalUtils.DateToLong("2017-04-01 00:00:00","yyyy-MM-dd HH:mm:ss");
        if (currentTime >= endTime && dataQuestionnaire.visible != 1) {
            questionnaire.setVisibility(View.GONE);
        } else {
            if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
                questionnaire.setVisibility(View.VISIBLE);
            }
        }
        back.setVisibility(View.GONE);

        player_normal_loading = (ProgressBar) rootView.findViewById(R.id.player_normal_loading);
        local_last_played = (ImageView) rootView.findViewById(R.id.local_last_played);

        play_all_btn = (LinearLayout) rootView.findViewById(R.id.play_all_btn);
        add_to_btn = (LinearLayout) rootView.findViewById(R.id.add_to_btn);
        delete_btn = (LinearLayout) rootView.findViewById(R.id.delete_btn);
        more_btn = (LinearLayout) rootView.findViewById(R.id.more_btn);
        play_all_text = (TextView) rootView.findViewById(R.id.play_all_text);
        more_text = (TextView) rootView.findViewById(R.id.more_text);
        more_image = (ImageView) rootView.findViewById(R.id.more_image);

        main_no_media_layout = (LinearLayout) rootView.findViewById(R.id.main_no_media_layout);

        main_no_media_layout.setVisibility(View.GONE);
        play_all_text.setText(getString(R.string.local_video_play_all));
        // Builds that are not universal turn the more button into a hide button. This matches the
        // more_btn branch, which then calls hidenAndExchangeMode directly.
        if (!PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
            more_text.setText(getString(R.string.local_video_hiden));
            more_image.setBackgroundResource(R.drawable.operate_bottom_btn_hide);
            more_image.setImageBitmap(null);
        }

        // Uses the activity field from BaseFragment instead of getActivity.
        mediaFolderAdapter = new MediaFolderAdapter(activity);
        mediaFolderList = (PullToRefreshListView) rootView.findViewById(R.id.media_folder_list);
        refreshMediaFolderList = mediaFolderList.getRefreshableView();
        refreshMediaFolderList.setDivider(null);
        // The default divider is removed and its height set to 8dp, so items are separated by an
        // 8dp gap.
        refreshMediaFolderList.setDividerHeight(GlobalUtils.dip2px(getActivity(), 8));
        mediaFolderList.setAdapter(mediaFolderAdapter);

        mediaFolderList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mediaFolderList.setScrollingWhileRefreshingEnabled(true);

        mediaFolderList.getLoadingLayoutProxy(true, false).setPullLabel(getResources().getString(R.string.pull_to_refresh_pull));
        mediaFolderList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing));
        mediaFolderList.getLoadingLayoutProxy(true, false).setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release));

        // A pull starts a quick scan, passing true to setNeedNewTag only when cached folders
        // already exist. The very first scan with no folders passes false.
        mediaFolderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (localDataManager.getFolderList() != null && localDataManager.getFolderList().size() > 0) {
                    refrush(LocalVideoScanLib.scan_type_quick, null, true);
                } else {
                    refrush(LocalVideoScanLib.scan_type_quick, null, false);
                }
            }
        });

        mediaFolderList.setOnItemClickListener(onItemClickListener);
        // The long-click listener is set on the inner ListView, so the positions it gets include
        // header views.
        refreshMediaFolderList.setOnItemLongClickListener(onItemLongClickListener);

        questionnaire.setOnClickListener(listener); //调查
        help.setOnClickListener(listener); //问号
        menu.setOnClickListener(listener);
        play_all_btn.setOnClickListener(listener);
        add_to_btn.setOnClickListener(listener);
        delete_btn.setOnClickListener(listener);
        more_btn.setOnClickListener(listener);
        local_last_played.setOnClickListener(listener);

    }

    /**
     * Opens the folder screen with request 103 and stores the folder path as the last clicked one.
     * The adapter highlights it, and later redraws scroll to it. Opening an encrypted folder also
     * logs an entrance event.
     */
    void openFolder(DataFolder dataFolder) {
        Intent intent = new Intent(activity, LocalVideoListActivity.class);
        intent.putExtra("KEY_DATA_FOLDER", dataFolder);
        startActivityForResult(intent, 103);

        dataGlobalSetting.setLastClickedFolderPath(dataFolder.getFolderPath());
        mediaFolderAdapter.setCheckedPath(dataFolder.getFolderPath());

        if (dataFolder.isEncryptFolder()) { //点击加密视频
            LocalDataLib.getInstance(getActivity()).addCustomEvent("event_key_encrypt_entrance", 1, 0);
        }
    }

    AlertDialog scanSettingDialog = null;
    AlertDialog scanAppCacheDialog = null;

    /**
     * Lists the existing media-app cache folders in a dialog. OK saves the edited list and the
     * reminder checkbox, then scans those paths with scan_type_select_app_cached_path. The
     * listeners reach the dialog through scanAppCacheDialog, which is assigned before show.
     */
    void showAppCachedPathSelectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        RelativeLayout dialogScanAppCached = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_scan_app_cached, null);
        ListView app_cache_title = (ListView) dialogScanAppCached.findViewById(R.id.app_cache_list);
        final AppCachedNameAdapter appCachedNameAdapter = new AppCachedNameAdapter(getActivity());
        app_cache_title.setAdapter(appCachedNameAdapter);
        appCachedNameAdapter.setData(CommonMediaAppScanUtils.getExistedCachedList(getActivity()));
        final CheckBox app_cache_remind_me = (CheckBox) dialogScanAppCached.findViewById(R.id.app_cache_remind_me);
        app_cache_remind_me.setChecked(dataGlobalSetting.isNotifyMeNewMediaAppWasFound());
        TextView app_cache_cancel = (TextView) dialogScanAppCached.findViewById(R.id.app_cache_cancel);
        TextView app_cache_ok = (TextView) dialogScanAppCached.findViewById(R.id.app_cache_ok);
        app_cache_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanAppCacheDialog.dismiss();
            }
        });
        app_cache_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanAppCacheDialog.dismiss();
                LocalDataManager.getInstance(getActivity()).setMediaAppCachedPathList(appCachedNameAdapter.getDataList());
                dataGlobalSetting.setNotifyMeNewMediaAppWasFound(app_cache_remind_me.isChecked());
                refrush(LocalVideoScanLib.scan_type_select_app_cached_path, null, true);
            }
        });
        builder.setView(dialogScanAppCached);
        scanAppCacheDialog = builder.create();
        scanAppCacheDialog.setCancelable(true);
        scanAppCacheDialog.setCanceledOnTouchOutside(true);
        scanAppCacheDialog.getWindow().getAttributes().verticalMargin = GlobalUtils.screenWidth / 10;
        scanAppCacheDialog.show();
    }

    /**
     * Shared click handler, matched by view id for check_all and cancel and by field identity for
     * the other views. The final else serves the four bottom-bar buttons.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.check_all) {//全选
                // After checkAll the count is taken from the adapter's selection, so pseudo
                // folders the adapter leaves out are not counted.
                mediaFolderAdapter.checkAll();
                checkedSum = mediaFolderAdapter.getSelectList().size();
                setCheckNum();
            } else if (v.getId() == R.id.cancel) {
                changeMode(false);
            } else if (v == drawer) {
                Intent intent = new Intent("ACTION_LEFT_DRAWER");
                mListener.onIntentEvent(intent);
            } else if (v == questionnaire) { //调查问卷
                SharedPreverenceLib.saveSetting(getActivity(), "questionnaire_click", true);
                dataQuestionnaire.has_new = false;
                questionnaire.setImageResource(R.drawable.list_meun_btn_questionnaire);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (dataQuestionnaire.url != null) {
                        intent.setData(Uri.parse(dataQuestionnaire.url));
                    } else {
                        intent.setData(Uri.parse(GlobalUtils.questionnaire_url));
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v == help) { //帮助
                // The first tap stores the current remote switch value, so the badge disappears
                // from the next onCreate onward. The FAQ screen opens on every tap.
                if (isHelpClick != true) { //没点过
                    SharedPreverenceLib.saveSetting(getActivity(), "user_help_switch_local", user_help_switch);
                    help.setImageResource(R.drawable.list_meun_btn_help);
                }
                Intent intent = new Intent(getActivity(), FAQNewActivity.class);
                startActivity(intent);
            } else if (v == menu) {
                // Builds the titles and icons of the more menu. By default titles at index 2 and
                // the last two are dropped. With a seven-entry array, indexes 0, 1, 3 and 4
                // remain, which fits the four icons.
                int[] imgArray = new int[]{R.drawable.list_meun_icon_more_renovate, R.drawable.list_meun_icon_more_search, R.drawable.list_meun_icon_more_library, R.drawable.list_meun_icon_more_list};
                String[] titleArray = getResources().getStringArray(R.array.local_folder_list_more_menu);
                String[] titleArrayWithoutSetting;

                titleArrayWithoutSetting = new String[titleArray.length - 3];
                int titleIndex = 0;
                for (int i = 0; i < titleArray.length - 2; i++) {//去除最后两个及第三个
                    if (i != 2) {
                        titleArrayWithoutSetting[titleIndex++] = titleArray[i];
                    }
                }
                // For these builds every title except index 2 and index 5 is kept, and index 5
                // becomes the history label when history is shown. With seven titles that gives 0,
                // 1, 3, 4, history, 6, six entries for six icons, or five without history.
                if (PlayerInfo.getPlayerInfo(getActivity()).isNoplug() || PlayerInfo.getPlayerInfo(getActivity()).isNoad() || PlayerInfo.getPlayerInfo(getActivity()).isX86Noplug()) {
                    if (localDataManager.getSetting().isShowHistory()) {
                        imgArray = new int[]{R.drawable.list_meun_icon_more_renovate, R.drawable.list_meun_icon_more_search, R.drawable.list_meun_icon_more_library, R.drawable.list_meun_icon_more_list, R.drawable.list_meun_icon_more_history, R.drawable.list_meun_icon_more_set};
                    } else {
                        imgArray = new int[]{R.drawable.list_meun_icon_more_renovate, R.drawable.list_meun_icon_more_search, R.drawable.list_meun_icon_more_library, R.drawable.list_meun_icon_more_list, R.drawable.list_meun_icon_more_set};
                    }
                    titleArrayWithoutSetting = new String[localDataManager.getSetting().isShowHistory() ? titleArray.length - 1 : titleArray.length - 2];
                    int titleWriteIndex = 0;
                    for (int i = 0; i < titleArray.length; i++) {
                        if (i != 2 && i != 5) {
                            titleArrayWithoutSetting[titleWriteIndex++] = titleArray[i];
                        } else {
                            if (i == 5 && localDataManager.getSetting().isShowHistory()) {
                                titleArrayWithoutSetting[titleWriteIndex++] = getString(R.string.streaming_history);
                            }
                        }
                    }
                }
                if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal() && dataEncrypt == null) {
                    dataEncrypt = LocalDataManager.getInstance(getActivity()).getDataEncrypt();
                }
                if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
                    if (localDataManager.getSetting().isShowHistory()) {
                        imgArray = new int[]{R.drawable.list_meun_icon_more_renovate, R.drawable.list_meun_icon_more_search, R.drawable.list_meun_icon_more_library, R.drawable.list_meun_icon_more_list, R.drawable.list_meun_icon_more_history, R.drawable.list_meun_icon_more_list};
                    } else {
                        imgArray = new int[]{R.drawable.list_meun_icon_more_renovate, R.drawable.list_meun_icon_more_search, R.drawable.list_meun_icon_more_library, R.drawable.list_meun_icon_more_list, R.drawable.list_meun_icon_more_list};
                    }

                    // Universal builds grow the title list by one, or two with history. The
                    // second-to-last slot gets the history label or keeps its title, and the last
                    // slot gets the encryption entry name. For a base of four with history: 0 to 3
                    // copied, 4 history, 5 encryption.
                    String[] tmpArray = new String[localDataManager.getSetting().isShowHistory() ? titleArrayWithoutSetting.length + 2 : titleArrayWithoutSetting.length + 1];
                    for (int i = 0; i < tmpArray.length; i++) {
                        if (i < tmpArray.length - 2) {
                            tmpArray[i] = titleArrayWithoutSetting[i];
                        } else if (tmpArray.length - 2 == i) {
                            if (localDataManager.getSetting().isShowHistory()) {
                                tmpArray[i] = getString(R.string.streaming_history);
                            } else {
                                tmpArray[i] = titleArrayWithoutSetting[i];
                            }
                        } else if (i == tmpArray.length - 1) {
                            //功能加密视频
                            if (dataEncrypt != null && dataEncrypt.encrypt_folder_name != null) {
                                tmpArray[i] = dataEncrypt.encrypt_folder_name;
                            } else {
                                tmpArray[i] = getString(R.string.more_menu_encrypt_name);
                            }
                        }
                    }
                    titleArrayWithoutSetting = tmpArray;
                }

                listPopWindow = new ListPopWindow(getActivity(), titleArrayWithoutSetting, imgArray);
                listPopWindow.setCheckBoxVisible(false);
                listPopWindow.setBitmapDrawable(new BitmapDrawable());
                listPopWindow.setBackgroundResource(R.drawable.menu_bg);
                listPopWindow.setBackgroundColor(Color.WHITE);
                listPopWindow.setListTextColor(getResources().getColor(R.color.player_dialog_bg_color));
                // Id 5 tags this popup, and listPopWindowListener acts only on id 5. The width is
                // measured from the fifth title of the full resource array.
                listPopWindow.setListPopWindowListener(listPopWindowListener, 5);
                listPopWindow.showPopWindow(menu, true, listPopWindow.measureWidth(getResources().getStringArray(R.array.local_folder_list_more_menu)[4]), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (v == local_last_played) {//播放最近的视频

                // Both the saved play list and the last path must be non-empty. Otherwise a toast
                // says nothing has been played yet.
                if (dataGlobalSetting.getLastPlayedVideoPathList() == null || dataGlobalSetting.getLastPlayedVideoPathList().size() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.local_video_has_not_played_any), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (dataGlobalSetting.getLastPlayedVideoPath() == null || dataGlobalSetting.getLastPlayedVideoPath().equals("")) {
                    Toast.makeText(getActivity(), getString(R.string.local_video_has_not_played_any), Toast.LENGTH_SHORT).show();
                    return;
                }
                playVideo(dataGlobalSetting.getLastPlayedVideoPathList(), dataGlobalSetting.getLastPlayedVideoPath());
            } else {


                // Every bottom-bar action starts from the checked folders and a flat list of all
                // their videos, built before the pressed button is known.
                ArrayList<DataFolder> folderList = mediaFolderAdapter.getSelectList();
                ArrayList<DataVideo> videoList = new ArrayList<DataVideo>();
                for (DataFolder dataFolder : folderList) {
                    videoList.addAll(dataFolder.getVideoList());
                }

                if (v == play_all_btn) {//播放所有的文件夹
                    // Edit mode is left before playback, so returning from the player shows the
                    // normal list.
                    changeMode(false);
                    playVideo(folderList);
                } else if (v == add_to_btn) {
                    addToPlayList(videoList);
                } else if (v == delete_btn) {
                    if (folderList == null || folderList.size() == 0) {
                        return;
                    }
                    // Folders on external storage on Android 5.0 and later need the document-tree
                    // grant first. The permission dialog leads to ACTION_OPEN_DOCUMENT_TREE with
                    // request 104, and this delete attempt ends.
                    if (ExtraFileLib.isExternalStorageFolder(folderList)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (!ExtraFileLib.hasExternalSDCardPermission(getActivity())) {
                                dialogExtraSDCardPermission = new DialogExtraSDCardPermission(getActivity());
                                dialogExtraSDCardPermission.setDialogActionListener(dialogActionListener);
                                dialogExtraSDCardPermission.showDialog();
                                return;
                            }
                        }
                    }
                    // Deletion waits for the DialogDelete confirmation. Its OK reaches
                    // dialogActionListener, which re-reads the selection and calls delete.
                    dialogDelete = new DialogDelete(getActivity());
                    dialogDelete.setDialogActionListener(dialogActionListener);
                    dialogDelete.showDialog();
                } else if (v == more_btn) {
                    if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
                        String[] titleArray = new String[]{
                                getString(R.string.local_video_hiden),
                                getString(R.string.more_item_encrypt),
                        };
                        ListPopWindow moreEditList = new ListPopWindow(getActivity(), titleArray);
                        moreEditList.setCheckBoxVisible(false);
                        HashMap<Integer, Boolean> stateMap = new HashMap<Integer, Boolean>();
                        // Both hide and encrypt are enabled only when at least one folder is
                        // checked.
                        if (mediaFolderAdapter.getCheckedCount() > 0) {
                            stateMap.put(0, true);
                            stateMap.put(1, true);
                        } else {
                            stateMap.put(0, false);
                            stateMap.put(1, false);
                        }
                        moreEditList.setListItemEnable(stateMap);
                        moreEditList.setBitmapDrawable(new BitmapDrawable());
                        moreEditList.setBackgroundResource(R.drawable.more_menu_bg);
                        moreEditList.setListPopWindowListener(new ListPopWindow.ListPopWindowListener() {
                            @Override
                            public void onSelect(int id, int index, boolean isSelect) {
                                if (index == 0) {//隐藏
                                    hidenAndExchangeMode(folderList);
                                } else if (index == 1) {
                                    // Encryption requires a login, then stored encryption data. A
                                    // missing or empty password opens the set-password dialog
                                    // first, and only with a password set are the folders
                                    // encrypted.
                                    if (!hasLogin()) {
                                        //登陆提示框。
                                        DialogDelete dialogLoginNotify = new DialogDelete(getActivity(), DialogLibBase.DIALOG_ID_ENCRYPT_LOGIN_NOTIFY);
                                        dialogLoginNotify.setButton1Title(getString(R.string.encrypt_login_dialog_but1));
                                        dialogLoginNotify.setButton2Title(getString(R.string.encrypt_login_dialog_but2));
                                        dialogLoginNotify.setMessage(getString(R.string.encrypt_login_dialog_msg));
                                        dialogLoginNotify.setDialogActionListener(dialogActionListener);
                                        dialogLoginNotify.showDialog();
                                    } else {
                                        if (dataEncrypt == null) {
                                            return;
                                        }
                                        if (dataEncrypt.encrypt_password == null || "".equals(dataEncrypt.encrypt_password)) {//设置密码
                                            DialogEncryptSetPassword dialogEncryptSetPassword = new DialogEncryptSetPassword(getActivity(), dataEncrypt);
                                            dialogEncryptSetPassword.setDialogActionListener(dialogActionListener);
                                            dialogEncryptSetPassword.showDialog();
                                        } else {
                                            //加密视频
                                            encryptFilesOfFolders(folderList);
                                        }

                                    }

                                }
                            }

                            @Override
                            public void onClickHeader(int id) {

                            }

                            @Override
                            public void onClickFoot(int id) {

                            }
                        }, 6);
                        moreEditList.showPopWindow(more_btn, false, moreEditList.measureWidth(titleArray[0]), moreEditList.measureHeight(titleArray[0]));
                    } else {
                        hidenAndExchangeMode(folderList);
                    }
                }
            }
        }


    };

    /**
     * Handles the top menu built above. Index 0 is a full scan, 1 search, 2 file browser, 3
     * playlists. The last entry, 4 without history and 5 with it, is encryption in universal
     * builds and settings otherwise, and 4 with history is local history.
     */
    ListPopWindow.ListPopWindowListener listPopWindowListener = new ListPopWindow.ListPopWindowListener() {
        @Override
        public void onSelect(int id, int index, boolean isSelect) {
            if (id == 5) {
                if (index == 0) {//全盘扫描
                    LocalDataLib.getInstance(getActivity()).addCustomEvent("event_key_button_scan_all", 1, 0);
                    // When the setting asks for it, the full scan waits for DialogFullRefresh. Its
                    // OK starts the same scan_type_all rescan from dialogActionListener.
                    if (dataGlobalSetting.isShowFullRefreshDialog()) {
                        DialogFullRefresh dialogFullRefresh = new DialogFullRefresh(getActivity());
                        dialogFullRefresh.setDialogActionListener(dialogActionListener);
                        dialogFullRefresh.showDialog();
                    } else {
                        refrush(LocalVideoScanLib.scan_type_all, null, true);
                    }
                } else if (index == 1) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                } else if (index == 2) {
                    Intent intent = new Intent(getActivity(), ActivityFileBrowser.class);
                    startActivityForResult(intent, 102);
                } else if (index == 3) {
                    Intent intent = new Intent(getActivity(), PlaylistActivity.class);
                    startActivity(intent);
                } else if (index == 4 && !localDataManager.getSetting().isShowHistory()
                        || index == 5 && localDataManager.getSetting().isShowHistory()) {
                    // Encryption needs a network. A logged-in user with encryption data gets the
                    // password prompt, or the set-password dialog when no password is stored.
                    // Anyone else gets the login prompt.
                    if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {//加密视频
                        if (!Global.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), getString(R.string.encrypt_toast_no_net), Toast.LENGTH_SHORT).show();
                        } else if (hasLogin() && dataEncrypt != null) {
                            if (dataEncrypt != null) {
                                if (dataEncrypt.encrypt_password != null && !"".equals(dataEncrypt.encrypt_password)) {
                                    // The input dialog gets the encrypted pseudo folder. On OK it
                                    // returns that folder under "dataFolder", and
                                    // dialogActionListener then opens it.
                                    DialogEncryptInputPassword dialogEncryptInputPassword = new DialogEncryptInputPassword(getActivity(), dataEncrypt,
                                            LocalDataManager.getInstance(getActivity()).getDataFolderOfEncrypt(getActivity(), dataEncrypt));
                                    dialogEncryptInputPassword.setDialogActionListener(dialogActionListener);
                                    dialogEncryptInputPassword.showDialog();
                                } else {
                                    DialogEncryptSetPassword dialogEncryptSetPassword = new DialogEncryptSetPassword(getActivity(), dataEncrypt);
                                    dialogEncryptSetPassword.setDialogActionListener(dialogActionListener);
                                    dialogEncryptSetPassword.showDialog();
                                }
                            } else {
                                openFolder(LocalDataManager.getInstance(getActivity()).getDataFolderOfEncrypt(getActivity(), dataEncrypt));
                            }
                        } else {
                            //登陆提示框。
                            DialogDelete dialogLoginNotify = new DialogDelete(getActivity(), DialogLibBase.DIALOG_ID_ENCRYPT_LOGIN_NOTIFY);
                            dialogLoginNotify.setButton1Title(getString(R.string.encrypt_login_dialog_but1));
                            dialogLoginNotify.setButton2Title(getString(R.string.encrypt_login_dialog_but2));
                            dialogLoginNotify.setMessage(getString(R.string.encrypt_login_dialog_msg));
                            dialogLoginNotify.setDialogActionListener(dialogActionListener);
                            dialogLoginNotify.showDialog();
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), SettingActivity.class);
                        startActivityForResult(intent, 101);
                    }
                } else if (index == 4 && localDataManager.getSetting().isShowHistory()) {
                    Intent intent = new Intent(getActivity(), LocalHistoryActivity.class);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onClickHeader(int id) {

        }

        @Override
        public void onClickFoot(int id) {

        }
    };

    /**
     * Switches the adapter mode and swaps the normal and edit header bars, the bottom bar and the
     * last-played button. It then sends ACTION_MAIN_LOCAL_EDIT with the mode to the host through
     * mListener. An exception at any step ends the method silently, and the later steps are
     * skipped.
     */
    public void changeMode(boolean isEditMode) {
        try {

            if (mediaFolderAdapter != null) {
                mediaFolderAdapter.setEditMode(isEditMode);
                mediaFolderAdapter.notifyDataSetChanged();
            }
            if (isEditMode) {
                local_last_played.setVisibility(View.GONE);
                headBar.setVisibility(View.GONE);
                editHeadBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                if (local_last_played != null) {
                    local_last_played.setVisibility(View.VISIBLE);
                }
                headBar.setVisibility(View.VISIBLE);
                editHeadBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            }
            Intent intent = new Intent("ACTION_MAIN_LOCAL_EDIT");
            intent.putExtra("KEY_IS_EDIT_MODE", isEditMode);
            mListener.onIntentEvent(intent);
        } catch (Exception e) {

        }
    }

    /***************************data**************************/
    private void initMediaFolder() {
        // The loading bar is made visible before refrush is called, yet the call still goes
        // through here. isShown() is false while rootView has no parent, and onCreateView has not
        // attached it yet. Once the view is attached, the same visible bar makes refrush drop
        // every request until msg_scan_finished hides it.
        player_normal_loading.setVisibility(View.VISIBLE);
        // With no cached folders, the first scan is quick and passes false to setNeedNewTag.
        if (localDataManager.getFolderList().size() == 0) {
            refrush(LocalVideoScanLib.scan_type_quick, null, false);
        } else {
            // Cached folders are shown at once through msg_scan_finished, which also hides the loading
            // bar. The scan_type_select rescan then runs behind the shown list.
            Message msg = new Message();
            msg.what = LocalVideoScanLib.msg_scan_finished;
            msg.obj = "not_sort";
            scanHandler.sendMessage(msg);
            refrush(LocalVideoScanLib.scan_type_select, null, true);
        }
    }

    /**
     * Message codes handled by scanHandler. LocalVideoScanLib.msg_scan_finished is also handled,
     * sent after scans, unmounts and folder-screen results.
     */
    final int msg_init_current_list = 1101;
    /**
     * Sent by the delete thread with a Boolean result in msg.obj.
     */
    final int msg_cancel_delete_dialog = 2101;
    /**
     * Sent after each encryption upload finishes or is refused, whatever the outcome.
     */
    final int msg_cancel_decrypt_dialog = 2102;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Scan and
     * delete threads post here, so list and view updates run on that thread.
     */
    Handler scanHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Same sort and redraw as after a scan, but it does not hide the loading bar or
                // stop the pull animation.
                case msg_init_current_list:
                    if (localDataManager.getFolderList().size() > 0) {
                        new DataFolderSort().sortByName(localDataManager.getFolderList());
                        localDataManager.sortAllVideo(lastDatasort);
                        mediaFolderAdapter.setCheckedPath(dataGlobalSetting.getLastClickedFolderPath());
                        mediaFolderAdapter.setData(localDataManager.getFolderList(), localDataManager.getDataFolderOfAll(getActivity()), localDataManager.getDataFolderOfEncrypt(getActivity(), dataEncrypt));
                        refreshMediaFolderList.setSelection(mediaFolderAdapter.setCheckedPath(dataGlobalSetting.getLastClickedFolderPath()));
                    } else {
                        mediaFolderAdapter.setData(localDataManager.getFolderList(), null, null);
                        main_no_media_layout.setVisibility(View.VISIBLE);
                        local_last_played.setVisibility(View.GONE);
                    }
                    break;
                case LocalVideoScanLib.msg_scan_finished:
                    // Hiding the bar first clears the busy flag, so refrush accepts new requests
                    // from here on.
                    player_normal_loading.setVisibility(View.GONE);
                    mediaFolderList.onRefreshComplete();
                    // Folders are sorted by name, then the videos inside them by the saved
                    // DataSort, before the adapter gets the list.
                    new DataFolderSort().sortByName(localDataManager.getFolderList());
                    localDataManager.sortAllVideo(lastDatasort);
                    mediaFolderAdapter.setCheckedPath(dataGlobalSetting.getLastClickedFolderPath());
                    //for ad
                    if (list_ad_layout == null && localDataManager.getFolderList().size() > 0) {
                        initAd();
                    }
                    // The adapter gets the real folders plus the all-videos and encrypted pseudo
                    // folders. setCheckedPath returns the position handed to setSelection, which
                    // scrolls to the last opened folder.
                    mediaFolderAdapter.setData(localDataManager.getFolderList(), localDataManager.getDataFolderOfAll(getActivity()), localDataManager.getDataFolderOfEncrypt(getActivity(), dataEncrypt));
                    refreshMediaFolderList.setSelection(mediaFolderAdapter.setCheckedPath(dataGlobalSetting.getLastClickedFolderPath()));
                    if (localDataManager.getFolderList().size() > 0) {
                        // The empty-state layout shows when there are no folders or when
                        // checkIsNotHiden returns false. In both cases the adapter gets no pseudo
                        // folders and the last-played button is hidden.
                        if (localDataManager.checkIsNotHiden()) {
                            main_no_media_layout.setVisibility(View.GONE);
                            local_last_played.setVisibility(View.VISIBLE);
                        } else {
                            mediaFolderAdapter.setData(localDataManager.getFolderList(), null, null);
                            main_no_media_layout.setVisibility(View.VISIBLE);
                            local_last_played.setVisibility(View.GONE);
                        }

                    } else {
                        mediaFolderAdapter.setData(localDataManager.getFolderList(), null, null);
                        main_no_media_layout.setVisibility(View.VISIBLE);
                        local_last_played.setVisibility(View.GONE);
                    }
                    break;
                case msg_cancel_delete_dialog:
                    // The result is parsed from msg.obj's text, so the Boolean true from the
                    // delete thread reads as success.
                    dialogLoading.dismiss();
                    if (msg.obj != null) {
                        boolean deleteed = GlobalUtils.parseBoolean(msg.obj.toString());
                        if (deleteed) {
                            Toast.makeText(getActivity(), getString(R.string.main_delete_successed), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.main_delete_failed), Toast.LENGTH_LONG).show();
                        }
                        // After deleting, the list is redrawn from the manager, edit mode ends and
                        // the same empty-state rule as after a scan applies.
                        mediaFolderAdapter.setData(localDataManager.getFolderList(), localDataManager.getDataFolderOfAll(getActivity()), localDataManager.getDataFolderOfEncrypt(getActivity(), dataEncrypt));
                        changeMode(false);
                        if (localDataManager.getFolderList().size() > 0) {
                            if (localDataManager.checkIsNotHiden()) {
                                main_no_media_layout.setVisibility(View.GONE);
                                local_last_played.setVisibility(View.VISIBLE);
                            } else {
                                mediaFolderAdapter.setData(localDataManager.getFolderList(), null, null);
                                main_no_media_layout.setVisibility(View.VISIBLE);
                                local_last_played.setVisibility(View.GONE);
                            }
                        } else {
                            mediaFolderAdapter.setData(localDataManager.getFolderList(), null, null);
                            main_no_media_layout.setVisibility(View.VISIBLE);
                            local_last_played.setVisibility(View.GONE);
                        }
                    }
                    break;
                case msg_cancel_decrypt_dialog:
                    // The null check lets a repeated message do nothing after the dialog has
                    // already been dismissed.
                    if (encryptDialog != null) {
                        encryptDialog.dismiss();
                        encryptDialog = null;
                    }

                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds the ad header. It skips builds without ads and VIP users, removes any existing
     * header, and stops when the user closed it, offline or without a cached ad list. It then
     * picks a random native ad type for the "folder_list_ad" slot.
     */
    void initAd() {
        if (PlayerInfo.getPlayerInfo(getActivity()).isNoad() || GlobalUtils.isVip(getActivity()) || PlayerInfo.getPlayerInfo(getActivity()).isNoplugForHaier()) {
            return;
        }
        // Removing the old header first makes every call start clean, which lets onResume and
        // onConfigurationChanged call this again.
        if (list_ad_layout != null && adClose != null) {
            refreshMediaFolderList.removeHeaderView(list_ad_layout);
            list_ad_layout.removeAllViews();
            list_ad_layout = null;
        }
        if (hasAdClosed) {
            return;
        }
        if (LocalDataLib.getInstance(getActivity()).getDataAdListResponse() == null || !GlobalNetUtils.isNetworkEnable(getActivity())) {
            return;
        }
        DataAdListResponse dataAdListResponse = LocalDataLib.getInstance(getActivity()).getDataAdListResponse();
        if (dataAdListResponse.data == null) {
            return;
        }
        AdValidCheckLib adValidCheckLib = new AdValidCheckLib(getActivity());
        adType = adValidCheckLib.getRandomNativeAdType(dataAdListResponse.data, "folder_list_ad");
        if (adType == null) {
            return;
        }
        // The header is inflated and added only once per rebuild, with the close button hidden.
        // The close button appears only when the image finishes loading.
        if (list_ad_layout == null) {
            list_ad_layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_header_ad, null);
            adImage = (ImageView) list_ad_layout.findViewById(R.id.list_ad_image);
            adClose = (ImageView) list_ad_layout.findViewById(R.id.list_ad_close);
            adClose.setVisibility(View.GONE);
            adClose.setOnClickListener(onClickListener);
            refreshMediaFolderList.addHeaderView(list_ad_layout);

        }
        // The own-network ad needs a native ad entry. Its image loads asynchronously, with the
        // landscape URL and hash in landscape and the portrait pair otherwise.
        if (adType.equals("ad_of_mobo")) {
            if (dataAdListResponse.data.ad_native == null || dataAdListResponse.data.ad_native.size() <= 0) {
                return;
            }
            DataAdListResponse.native_ad nativeAd = adValidCheckLib.getRandomNativeAd(dataAdListResponse.data.ad_native, "folder_list_ad");
            if (nativeAd == null)
                return;
            adImage.setVisibility(View.VISIBLE);
            adImage.setTag(nativeAd);
            adImage.setOnClickListener(onClickListener);
            NetMediaLoadAsyncTask netMediaLoadAsyncTask = new NetMediaLoadAsyncTask(adImage);
            netMediaLoadAsyncTask.setAdImageLoadListener(adImageLoadListener);
            netMediaLoadAsyncTask.setAdId(nativeAd.id);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                netMediaLoadAsyncTask.execute(nativeAd.media_h_url, nativeAd.hash_media_h);
            } else {
                netMediaLoadAsyncTask.execute(nativeAd.media_url, nativeAd.hash_media);
            }
        } else if (PlayerInfo.getPlayerInfo(getActivity()).isNoplug() && adType.equals("ad_of_admob")) {
            try {
                // The other ad types load an extra class by name, so builds without it throw here.
                // The exception is printed and no ad is shown.
                classLocalVideoFragmentExtra = Class.forName("com.talrolio.android.nil.noplug.extra.LocalVideoFragmentExtra");
                localVideoFragmentExtraInitAd = classLocalVideoFragmentExtra.getMethod("initAd", Activity.class, RelativeLayout.class, ImageView.class, ImageView.class);
                localVideoFragmentExtraCloseAd = classLocalVideoFragmentExtra.getMethod("closeAd");
                classInstance = classLocalVideoFragmentExtra.newInstance();
                localVideoFragmentExtraInitAd.invoke(classInstance, getActivity(), list_ad_layout, adImage, adClose);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()
                && (adType.equals("ad_of_tengxun") || adType.equals("ke_da_xun_fei"))) {
            try {
                classLocalVideoFragmentExtra = Class.forName("com.talrolio.android.nil.extra.LocalVideoFragmentExtra");
                localVideoFragmentExtraInitAd = classLocalVideoFragmentExtra.getMethod("initGDTBanner", Activity.class, RelativeLayout.class, ImageView.class, ImageView.class);
                localVideoFragmentExtraCloseAd = classLocalVideoFragmentExtra.getMethod("closeGDTBanner");
                classInstance = classLocalVideoFragmentExtra.newInstance();
                localVideoFragmentExtraInitAd.invoke(classInstance, getActivity(), list_ad_layout, adImage, adClose);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on an own-network ad opens its URL in BrowserActivity and records a click
            // (type 1) under the ad id stored in the image tag.
            if (v == adImage) {
                Object object = adImage.getTag();
                if (object != null && object instanceof DataAdListResponse.native_ad) {
                    DataAdListResponse.native_ad nativeAd = (DataAdListResponse.native_ad) object;
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("url", nativeAd.url);
                    startActivity(intent);
                    LocalDataLib.getInstance(getActivity()).addAdDisplayOrClickData(String.valueOf(nativeAd.id), 1);
                }
            } else if (v == adClose) {
                // Closing removes the header and sets hasAdClosed, so initAd adds no header again
                // during this fragment's lifetime.
                refreshMediaFolderList.removeHeaderView(list_ad_layout);
                list_ad_layout = null;
                hasAdClosed = true;
            }
        }
    };

    NetMediaLoadAsyncTask.AdImageLoadListener adImageLoadListener = new NetMediaLoadAsyncTask.AdImageLoadListener() {
        @Override
        public void onLoad(int id) {
            // Records a display (type 2) only once the image has loaded, and only then shows the
            // close button.
            LocalDataLib.getInstance(getActivity()).addAdDisplayOrClickData(String.valueOf(id), 2);
            adClose.setVisibility(View.VISIBLE);
        }
    };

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
            // Folders gone with the unmounted storage are dropped, then msg_scan_finished redraws the list
            // without a rescan.
            if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                // The toasts report the folder count before and after checkExist drops the missing
                // folders.
                Toast.makeText(getActivity(), "before delete size = " + localDataManager.getFolderList().size(), Toast.LENGTH_SHORT).show();
                LocalDataManager.getInstance(getActivity()).checkExist();
                Toast.makeText(getActivity(), "after delete size = " + localDataManager.getFolderList().size(), Toast.LENGTH_SHORT).show();
                scanHandler.sendEmptyMessage(LocalVideoScanLib.msg_scan_finished);
            } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED) && intent.getData() != null && intent.getData().getPath() != null) {
                // The mounted path is added as a folder, and then only that path is scanned with
                // scan_type_appoint.
                LocalDataManager.getInstance(getActivity()).addFolder(intent.getData().getPath());
                refrush(LocalVideoScanLib.scan_type_appoint, intent.getData().getPath(), true);
            }
        }
    };

    BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Attach and detach only show toasts. The list is left as it is.
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                Toast.makeText(getActivity(), getString(R.string.local_usb_storage_unmounted), Toast.LENGTH_SHORT).show();
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                Toast.makeText(getActivity(), getString(R.string.local_usb_storage_mounted), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Puts the list into its refreshing state, which calls the OnRefreshListener set in initView
     * and so goes through refrush like a manual pull.
     */
    public void pullToRefresh() {
        mediaFolderList.setRefreshing();
    }

    /**
     * Starts at most one scan at a time and uses the visible loading bar as the busy flag. A
     * request made while the bar is shown is dropped, not queued, so callers such as
     * onActivityResult, the pull listener and the receivers can lose a rescan. The bar is hidden
     * only by msg_scan_finished in scanHandler.
     */
    public void refrush(int scanType, String curentPath, boolean createNewTag) {
        if (player_normal_loading.isShown()) {
            return;
        }
        // Set before the thread starts, so a second call right after sees the bar shown and
        // returns.
        player_normal_loading.setVisibility(View.VISIBLE);
        LocalVideoScanLib scanThread;
        // scan_type_all, scan_type_quick and scan_type_select scan without a path. Every other type,
        // such as scan_type_appoint from the mount receiver, gets curentPath through the
        // four-argument constructor.
        if (scanType == LocalVideoScanLib.scan_type_all || scanType == LocalVideoScanLib.scan_type_quick || scanType == LocalVideoScanLib.scan_type_select) {
            scanThread = new LocalVideoScanLib(activity, scanHandler, scanType);
        } else {
            scanThread = new LocalVideoScanLib(activity, scanHandler, scanType, curentPath);
        }
        // Each scan gets the shared video view and the tag flag before start. The results reach
        // scanHandler from the scan thread.
        scanThread.setMoboVideoView(mMoboVideoView);
        scanThread.setNeedNewTag(createNewTag);
        scanThread.start();
    }


    /**
     * Files that are not online videos must exist, and their parent folder, cut at the last slash,
     * must be a known folder that is not hidden. For example, "/sdcard/Movies/a.mp4" checks
     * "/sdcard/Movies". Paths without a slash are looked up whole.
     */
    void playVideo(String path) {
        if (path == null || "".equals(path)) {
            return;
        }
        if (!LocalDecodeModelLib.getInstance(getActivity()).checkIsOnlineVideo(path)) {
            File file = new File(path);
            if (!file.exists()) {
                Toast.makeText(getActivity(), getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
                return;
            }

            String s;
            if (path.contains("/"))
                s = path.substring(0, path.lastIndexOf("/"));
            else
                s = path;
            DataFolder dataFolder = localDataManager.getDataFolder(s);
            if (dataFolder == null || dataFolder.isHiden())
                return;
        }
        Intent intent = new Intent(getActivity(), ActivityPlayerNormal.class);
        intent.putExtra("KEY_VIDEO_PATH", path);
        startActivity(intent);
    }

    /**
     * The file check runs only for a one-item list, and it reads the item at position, so position
     * must be 0 there. Playback starts only when getPathListOf returns at least one path.
     */
    void playVideo(ArrayList<DataVideo> list, int position) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (list.size() == 1) {
            DataVideo dataVideo = list.get(position);
            File file = new File(dataVideo.filefullpath);
            if (file == null || !file.exists()) {
                Toast.makeText(getActivity(), getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
                return;
            }
        }
        ArrayList<String> checkedList = localDataManager.getPathListOf(list);
        if (checkedList.size() > 0) {
            Intent intent = new Intent(getActivity(), ActivityPlayerNormal.class);
            intent.putExtra("KEY_VIDEO_PATH_ARRAYLIST", checkedList);
            intent.putExtra("KEY_VIDEO_LIST_INDEX", position);
            startActivity(intent);
        }
    }

    /**
     * Used by the last-played button. It applies the same existence and hidden-folder checks as
     * the single-path version, then passes both the list and the starting path.
     */
    void playVideo(ArrayList<String> list, String path) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (path == null || path.equals("")) {
            return;
        }
        if (!LocalDecodeModelLib.getInstance(getActivity()).checkIsOnlineVideo(path)) {
            File file = new File(path);
            if (!file.exists()) {
                Toast.makeText(getActivity(), getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
                return;
            }

            String s;
            if (path.contains("/"))
                s = path.substring(0, path.lastIndexOf("/"));
            else
                s = path;
            DataFolder dataFolder = localDataManager.getDataFolder(s);
            if (dataFolder == null || dataFolder.isHiden())
                return;
        }
        Intent intent = new Intent(getActivity(), ActivityPlayerNormal.class);
        intent.putExtra("KEY_VIDEO_PATH_ARRAYLIST", list);
        intent.putExtra("KEY_VIDEO_PATH", path);
        startActivity(intent);
    }

    /**
     * Passes only folder paths, so the player gets the folders instead of the video files.
     */
    void playVideo(ArrayList<DataFolder> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        ArrayList<String> folderList = new ArrayList<String>();
        for (DataFolder dataFolder : list) {
            folderList.add(dataFolder.getFolderPath());
        }

        Intent intent = new Intent(getActivity(), ActivityPlayerNormal.class);
        intent.putExtra("KEY_VIDEO_FOLDER_LIST", folderList);
        startActivity(intent);
    }

    /**
     * An empty list shows no dialog. On OK, dialogActionListener only leaves edit mode.
     */
    void addToPlayList(ArrayList<DataVideo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        dialogAddToPlaylist = new DialogAddToPlaylist(getActivity(), list);
        dialogAddToPlaylist.setDialogActionListener(dialogActionListener);
        dialogAddToPlaylist.showDialog();
    }

    /**
     * Deletes the media of each folder on a background thread and removes each folder from the
     * manager, even when its deletion failed.
     */
    void delete(final ArrayList<DataFolder> folderList) {
        if (folderList == null || folderList.size() == 0) {
            return;
        }
        // The loading dialog cannot be cancelled. It is dismissed only by msg_cancel_delete_dialog from the
        // delete thread.
        dialogLoading = new DialogLoading(getActivity());
        dialogLoading.setCancelable(false);
        dialogLoading.showDialog();
        new Thread() {
            public void run() {

                // Starts true and can only turn false. One failed folder makes the whole run
                // report failure while the others are still processed.
                boolean deleteed = true;
                for (DataFolder folder : folderList) {
                    String path = folder.getFolderPath();
                    boolean deleteSuccess = FileLib.deleteMediaOfFolder(getActivity(), folder);
                    if (!deleteSuccess) {
                        //不使用短路与
                        deleteed = deleteSuccess;
                    }
                    LocalDataManager.getInstance(getActivity()).removeFolder(path);
                }
                Message msg = new Message();
                // The Boolean result is boxed into msg.obj.
                msg.obj = deleteed;
                msg.what = msg_cancel_delete_dialog;
                // Sending through scanHandler moves the toast and list redraw back to the
                // handler's thread.
                scanHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Leaves edit mode before hiding, so the redraw in hiden shows the normal list.
     */
    void hidenAndExchangeMode(ArrayList<DataFolder> folderList) {
        changeMode(false);
        hiden(folderList);
    }

    void hiden(ArrayList<DataFolder> folderList) {
        if (folderList == null || folderList.size() == 0) {
            return;
        }

        for (DataFolder folder : folderList) {
            // Marks the cached folder hidden in memory and persists the hide through hideFolder
            // for the same path.
            LocalDataManager.getInstance(getActivity()).getDataFolder(folder.getFolderPath()).setHiden(true);
            LocalDataManager.getInstance(getActivity()).hideFolder(getActivity(), folder.getFolderPath());
        }
        // After hiding, the empty layout is shown when no visible folder remains, the same rule as
        // in msg_scan_finished.
        mediaFolderAdapter.setData(localDataManager.getFolderList(), localDataManager.getDataFolderOfAll(getActivity()), localDataManager.getDataFolderOfEncrypt(getActivity(), dataEncrypt));
        if (localDataManager.getFolderList().size() > 0) {
            if (localDataManager.checkIsNotHiden()) {
                main_no_media_layout.setVisibility(View.GONE);
                local_last_played.setVisibility(View.VISIBLE);
            } else {
                mediaFolderAdapter.setData(localDataManager.getFolderList(), null, null);
                main_no_media_layout.setVisibility(View.VISIBLE);
                local_last_played.setVisibility(View.GONE);
            }

        } else {
            mediaFolderAdapter.setData(localDataManager.getFolderList(), null, null);
            main_no_media_layout.setVisibility(View.VISIBLE);
            local_last_played.setVisibility(View.GONE);
        }
    }

    DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {
        @Override
        public void onAction(int id, int actionId, HashMap<String, Object> data) {

            // Only ACTION_ID_OK is acted on. Other actions from any dialog are ignored.
            if (actionId == DialogLibBase.ACTION_ID_OK) {
                // Choosing the current sort index again flips the direction, so index 2 followed
                // by 2 changes ascending to descending. A new index keeps the direction. The list
                // style only stores its index.
                if (id == DialogLibBase.DIALOG_ID_SORT || id == DialogLibBase.DIALOG_ID_LIST_STYLE) {
                    if (data.containsKey("DIALOG_DATA_KEY_SELECT_INDEX")) {
                        int selectIndex = (int) data.get("DIALOG_DATA_KEY_SELECT_INDEX");
                        lastSortIndex = dataGlobalSetting.getSortTypeIndex();
                        if (id == DialogLibBase.DIALOG_ID_SORT) { //排序
                            if (lastSortIndex == selectIndex) {
                                //升序/降序
                                isSortDesc = !dataGlobalSetting.isSortDesc();
                                dataGlobalSetting.setSortDesc(isSortDesc);
                            }
                            dataGlobalSetting.setSortTypeIndex(selectIndex);
                            mediaFolderAdapter.setCheckedPath(dataGlobalSetting.getLastClickedFolderPath());
                            refreshMediaFolderList.setSelection(mediaFolderAdapter.setCheckedPath(dataGlobalSetting.getLastClickedFolderPath()));
                        } else { //显示样式
                            dataGlobalSetting.setListStyleIndex(selectIndex);
                        }
                    }
                } else if (id == DialogLibBase.DIALOG_ID_ADD_TO_PLAYLIST) {
                    changeMode(false);
                } else if (id == DialogLibBase.DIALOG_ID_DELETE) { //删除flod
                    // The selection is read again when OK arrives, so it is the adapter's current
                    // checks, not a copy taken when the dialog opened.
                    ArrayList<DataFolder> folderList = mediaFolderAdapter.getSelectList();
                    delete(folderList);
                } else if (id == DialogLibBase.DIALOG_ID_FULL_REFRESH) {
                    refrush(LocalVideoScanLib.scan_type_all, null, true);
                } else if (id == DialogLibBase.DIALOG_ID_EXTRASDCARD_PERMISSION) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(intent, 104);
                } else if (id == DialogLibBase.DIALOG_ID_ENCRYPT_LOGIN_NOTIFY) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 105);
                } else if (id == DialogLibBase.DIALOG_ID_ENCRYPT_SET_PASSWORD) {
                    if (data != null) {
                        // Both values are read with toString, so the dialog must supply both keys.
                        // The password is sent to the server with the user id, token and device
                        // value.
                        boolean encryptFileName = GlobalUtils.parseBoolean(data.get("data_key_encrypt_file_name").toString());
                        String password = data.get("data_key_password").toString();
                        MoboNetUtil.setPassword(getActivity(), mUserInfoBean.id, "" + LocalDataLib.getInstance(getActivity()).getD_v_id(), password, encryptFileName, mUserInfoBean.token, new SimpleNetAsyncTask.SimpleNetListener() {
                            @Override
                            public void onPre() {

                            }

                            @Override
                            public void onFinish(String result) {
                                if (result != null) {
                                    DataEncryptBean dataEncryptBean = new Gson().fromJson(result, DataEncryptBean.class);
                                    // Success needs ret true and sso 1. sso 0 means the login
                                    // expired, so the stored user is cleared and login opens. Any
                                    // other reply or a null result shows the failure toast.
                                    if (dataEncryptBean != null && dataEncryptBean.ret && dataEncryptBean.sso == 1) {
                                        DataEncrypt dataEncrypt = dataEncryptBean.data;
                                        Toast.makeText(getActivity(), getString(R.string.encrypt_toast_set_password_successful), Toast.LENGTH_SHORT).show();
                                        LocalDataManager.getInstance(getActivity()).setDataEncrypt(dataEncrypt);
                                        LocalVideoFragment.this.dataEncrypt = dataEncrypt;
                                    } else {
                                        if (dataEncryptBean != null && dataEncryptBean.sso == 0) {
                                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                                            startActivityForResult(intent, 105);
                                            Toast.makeText(getActivity(), getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
                                            GlobalUtils.setUserInfo(getActivity(), null);

                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.encrypt_toast_set_password_failed), Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.encrypt_toast_set_password_failed), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onProgressUpdate(float progress) {

                            }
                        });
                    }
                } else if (id == DialogLibBase.DIALOG_ID_ENCRYPT_INPUT_PASSWORD) {
                    if (data != null && data.containsKey("dataFolder")) {
                        DataFolder dataFolder = (DataFolder) data.get("dataFolder");
                        openFolder(dataFolder);
                    }
                } else if (id == 11508) {
                    showPopWindowForPay();
                }
            }
        }

    };


    /**
     * Checked before every encryption step. A null user or any other login_state leads to the
     * login prompt with id DIALOG_ID_ENCRYPT_LOGIN_NOTIFY.
     */
    boolean hasLogin() {//判断是不是已经登陆
        return !(mUserInfoBean == null || !mUserInfoBean.login_state.equals("1"));
    }

    /**
     * 加密文件
     */
    void encryptFilesOfFolders(final ArrayList<DataFolder> folderList) {//封装成一个文件夹的list
        if (folderList == null || folderList.size() == 0) {
            return;
        }

        //user's VIP status.
        if (GlobalUtils.isVip(getActivity()) || dataEncrypt.remainder_days > 0) {
            // Runs only for VIP users or when trial days remain. The dialog cannot be cancelled
            // and is dismissed only by msg_cancel_decrypt_dialog.
            encryptDialog = new DialogLoading(getActivity());
            encryptDialog.setCancelable(false);
            encryptDialog.showDialog();

            final ArrayList<DataVideo> videoList = new ArrayList<DataVideo>();
            for (DataFolder folder : folderList) {
                videoList.addAll(folder.getVideoList());
            }
            // Videos on external storage documents cannot be encrypted. When only some are, they
            // are dropped with a toast: five videos with two external send three. When all are,
            // the attempt ends.
            final ArrayList<DataVideo> deleteList = new ArrayList<DataVideo>();
            for (DataVideo dataVideo : videoList) {
                if (ExtraFileLib.isExternalStorageDocument(dataVideo.filefullpath)) {
                    deleteList.add(dataVideo);
                }
            }
            if (deleteList.size() > 0) {
                if (deleteList.size() < videoList.size()) { //部分视频在外置存储卡上
                    Toast.makeText(getActivity(), getString(R.string.encrypt_failed_part_for_permisson), Toast.LENGTH_SHORT).show();
                    for (DataVideo dataVideo : deleteList) {
                        videoList.remove(dataVideo); //把外置存储卡上的视频过滤掉
                    }
                } else if (deleteList.size() == videoList.size()) { //都在外置存储卡上
                    Toast.makeText(getActivity(), getString(R.string.encrypt_failed_all_for_permisson), Toast.LENGTH_SHORT).show();
                    scanHandler.sendEmptyMessage(msg_cancel_decrypt_dialog);
                    return;
                }
            }

            // The upload uses the remaining videos. On success, encryptFileList gets the full
            // folder list, the returned content is copied into the stored settings, and a select
            // rescan shows the change.
            MoboNetUtil.sendEncryptList(getActivity(), mUserInfoBean.id, "" + LocalDataLib.getInstance(getActivity()).getD_v_id(), 1, LocalDataManager.getInstance(getActivity()).getEncryptDataList(videoList, true), mUserInfoBean.token, new SimpleNetAsyncTask.SimpleNetListener() { //添加加密文件
                @Override
                public void onPre() {

                }

                @Override
                public void onFinish(String result) {
                    if (result != null) {
                        Gson gson = new Gson();
                        DataEncryptBean dataEncryptBean = gson.fromJson(result, DataEncryptBean.class);
                        if (dataEncryptBean != null && dataEncryptBean.ret && dataEncryptBean.sso == 1) {
                            DataEncrypt dataEncrypt = dataEncryptBean.data;
                            LocalDataManager.getInstance(getActivity()).encryptFileList(dataEncrypt, folderList);
                            LocalVideoFragment.this.dataEncrypt.content = dataEncrypt.content; //加密视频变量重新赋值
                            LocalDataManager.getInstance(getActivity()).setDataEncrypt(LocalVideoFragment.this.dataEncrypt);
                            refrush(LocalVideoScanLib.scan_type_select, null, true); //扫描
                            //加密成功
                            Toast.makeText(getActivity(), getString(R.string.encrypt_toast_encrypt_successful), Toast.LENGTH_SHORT).show();
                            changeMode(false);
                        } else {
                            // A failed reply is explained in order: no network, an expired login
                            // (user cleared and login opened), or a general failure.
                            if (!Global.isNetworkAvailable(getActivity())) {
                                Toast.makeText(getActivity(), getString(R.string.encrypt_toast_encrypt_failed_no_net), Toast.LENGTH_SHORT).show();
                            } else {
                                if (dataEncryptBean != null && dataEncryptBean.sso == 0) {
                                    Toast.makeText(getActivity(), getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
                                    GlobalUtils.setUserInfo(getActivity(), null);
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivityForResult(intent, 105);
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.encrypt_toast_encrypt_failed), Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    }
                    // Runs after every reply, including a null result, so the loading dialog never
                    // stays open after the request ends.
                    scanHandler.sendEmptyMessage(msg_cancel_decrypt_dialog);
                }

                @Override
                public void onProgressUpdate(float progress) {

                }
            });
            // The event is logged when the request is sent, before its result is known.
            LocalDataLib.getInstance(getActivity()).addCustomEvent("event_key_encrypt_but", 1, 0); //统计 点击加密按钮
        } else {
            String dialogMessage = getString(R.string.encrypt_notify_vip_out_of_date);
            // Users who are not VIP and have no days left get this reminder. Its id, 11508, routes
            // OK to showPopWindowForPay.
            DialogDelete freeUserRemindDialog = new DialogDelete(getActivity(), 11508);
            freeUserRemindDialog.setMessage(dialogMessage);
            freeUserRemindDialog.setButton1Title(getString(R.string.encrypt_notify_dialog_but1));
            freeUserRemindDialog.setButton2Title(getString(R.string.encrypt_notify_dialog_but2));
            freeUserRemindDialog.setDialogActionListener(dialogActionListener);
            freeUserRemindDialog.showDialog();
        }
    }

    VIPSelectPopupWindows mBottomSelectPopupWindows;

    /**
     * Loads the points rules, shows the VIP options anchored on the fragment's root view and dims
     * the window to 0.5. The dismiss listener restores it to 1.0.
     */
    void showPopWindowForPay() {
        dataIntegralRuleBean = GlobalUtils.getDataIntegralRuleBean(getActivity());
        mBottomSelectPopupWindows = new VIPSelectPopupWindows(getActivity());
        mBottomSelectPopupWindows.setDataIntegralRuleBean(dataIntegralRuleBean);
        mBottomSelectPopupWindows.setPopWindowListener(mBottomSelectPopWindowListener);
        mBottomSelectPopupWindows.showPopWindow(rootView);
        mBottomSelectPopupWindows.setOnDismissListener(new PopupWindowDismissListener());
        backgroundAlpha(0.5f);
    }

    VIPSelectPopupWindows.BottomSelectPopWindowListener mBottomSelectPopWindowListener = new VIPSelectPopupWindows.BottomSelectPopWindowListener() {
        @Override
        public void onSelect(int index) {
            //充值
            Intent intent = new Intent();
            // The pay screen is started by class name with the chosen index. Its result, request
            // 111, is not handled in onActivityResult.
            intent.setClassName(getActivity().getApplication(), "com.talrolio.android.nil.ui.activity.VIPPaySelectActivity");
            intent.putExtra("index", index);
            startActivityForResult(intent, 111);
        }
    };

    /**
     * Sets the activity window alpha with FLAG_DIM_BEHIND added. 0.5 dims the page behind the
     * popup, and 1.0 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Returns the window to full opacity whenever the pay popup closes, whichever way it was
     * dismissed.
     */
    class PopupWindowDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }

    }

    /**
     * Any broadcast with ACTION_MEDIA_CHANGED starts a scan_type_select rescan. The rescan is dropped if a scan
     * is already running.
     */
    public class MediaChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The null check and equality test make other actions do nothing, even though the
            // filter already limits delivery to this action.
            if (action != null && ACTION_MEDIA_CHANGED.equals(action)) {
                refrush(LocalVideoScanLib.scan_type_select, null, true);
            }
        }
    }

}
