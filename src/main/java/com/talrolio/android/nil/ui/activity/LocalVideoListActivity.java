/*
 * Shows the videos of one folder in a pull-to-refresh grid or list. The user can play, sort,
 * check, delete, rename, share and add them to playlists, and on universal builds encrypt or
 * decrypt them through an encrypted folder kept in step with a server. Clicks, popup menus and
 * dialogs go through a few shared listeners, and every dialog reports back by dialog id through
 * dialogActionListener. Background scans, deletion and network callbacks end on the handler, which
 * refetches dataFolder from LocalDataManager and refreshes the adapter. Change flags gathered on
 * the way go back to the caller through stop(), and an encrypted folder asks again for its
 * password after the home key or screen-off has kept it away long enough.
 */
package com.talrolio.android.nil.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataGlobalSetting;
import com.talrolio.android.nil.sec.data.DataQuestionnaire;
import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.lib.LocalVideoScanLib;
import com.talrolio.android.nil.sec.data.lib.VideoDataSort;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.ad.AdValidCheckLib;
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
import com.talrolio.android.nil.ui.adapter.LocalVideoListAdapter;
import com.talrolio.android.nil.ui.view.DialogAddToPlaylist;
import com.talrolio.android.nil.ui.view.DialogAttri;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.android.nil.ui.view.DialogEncryptInputPassword;
import com.talrolio.android.nil.ui.view.DialogEncryptSetPassword;
import com.talrolio.android.nil.ui.view.DialogEncryptSetting;
import com.talrolio.android.nil.ui.view.DialogExtraSDCardPermission;
import com.talrolio.android.nil.ui.view.DialogLoading;
import com.talrolio.android.nil.ui.view.DialogRename;
import com.talrolio.android.nil.ui.view.DialogSingleChoice;
import com.talrolio.android.nil.ui.view.DialogSort;
import com.talrolio.android.nil.ui.view.DialogViewStyle;
import com.talrolio.android.nil.ui.view.VIPSelectPopupWindows;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.android.nil_release.net.bean.DataEncryptBaseBean;
import com.talrolio.android.nil_release.net.bean.DataEncryptBean;
import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.nil.library.SharedPreverenceLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;
import com.handmark.pulltorefresh.library.myview.GridViewWithHeaderAndFooter;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance shows one folder. Opening the encrypted folder from the menu starts another
 * instance of this same class for that folder.
 */
public class LocalVideoListActivity extends BaseActivity {
    /**
     * Request codes for startActivityForResult. onActivityResult acts on settings (101), the file
     * browser (102), the document tree (104) and login (105). 103 is passed when another folder is
     * opened from here.
     */
    public final static int REQUEST_CODE_SETTING = 101;
    public final static int REQUEST_CODE_FILEBROWSER = 102;
    public final static int REQUEST_CODE_VIDEOLIST = 103;
    public final static int REQUEST_CODE_DOCUMENT_TREE = 104;
    public final static int REQUEST_CODE_LOGIN = 105;
    public final static int REQUEST_CODE_VIP_CHARGER = 106;
    public final static int REQUEST_CODE_NEW_SCAN_NOTE = 107;


    /**
     * Extra key that stop() sets to true on the result intent once an encrypt or decrypt has
     * succeeded in this activity.
     */
    public final static String KEY_ENCRYPT_FILE_CHANGED = "KEY_ENCRYPT_FILE_CHANGED";

    PullToRefreshHeaderGridView pullToRefreshGridView;
    /**
     * The grid inside pullToRefreshGridView. It can carry the ad layout as a header view, so the
     * positions its listeners receive include the header row.
     */
    GridViewWithHeaderAndFooter localList;
    LocalVideoListAdapter localVideoListAdapter;
    View headBar, editHeadBar, bottomBar;
    View header_sort_edit;
    RelativeLayout sort_bg;
    TextView sort_by_last_modified, sort_by_name, sort_by_length, sort_by_size, sort_by_num;
    TextView sort_cancel, sort_sure;
    ImageView back, help, menu, questionnaire;
    /**
     * listPopWindow is rebuilt on each menu tap, and moreEditList on each tap of more_btn in check
     * mode. Only the latest one is held.
     */
    ListPopWindow listPopWindow, moreEditList;
    DialogViewStyle dialogListStyle;
    /**
     * Taken from LocalDataManager in onCreate. Sort choices, list style, last played paths and the
     * external SD card URI are read from it and written to it.
     */
    DataGlobalSetting dataGlobalSetting;
    DataQuestionnaire dataQuestionnaire;
    DialogLoading dialogLoading;

    ImageView local_last_played;
    TextView checkNum, cancel, check_all;
    TextView play_all_text, more_text;
    ImageView more_image;
    LinearLayout play_all_btn, add_to_btn, delete_btn, decrypt_btn, more_btn;
    DialogAddToPlaylist dialogAddToPlaylist;
    int checkedSum = 0;
    TextView title;
    LinearLayout local_no_video;
    /**
     * Set once in onCreate. Menus, the handler and the sort code use it to refetch this folder by
     * path.
     */
    LocalDataManager localDataManager = null;

    /**
     * Mirror of the stored sort direction. The single-choice sort dialog flips it when the type
     * already stored is picked again.
     */
    boolean isSortDesc = false;
    /**
     * The sort last chosen or being previewed. sort(int) and the new sort dialog replace it; it is
     * written to the global setting only by sort_sure, sort() or the new sort dialog.
     */
    DataSort lastDatasort;
    int lastSortIndex;
    DialogSingleChoice dialogSort;
    DialogDelete dialogDelete;
    DialogRename dialogRename;
    DialogAttri dialogAttri;
    /**
     * The folder shown. It is refetched from LocalDataManager by path in onCreate, after scans and
     * after settings changes, so the code works on the manager's object and not on the serialized
     * copy from the intent.
     */
    DataFolder dataFolder;
    /**
     * These four flags are only reported to the caller: stop() writes each flag that is true into
     * the result intent before finishing.
     */
    boolean hasDataCleaned = false;
    boolean hasMediaDataChanged = false;
    boolean hasMediafolderRefresh = false;
    boolean hasEncryptFileStateChanged = false;

    /**
     * Online config value for the help switch. It is compared with the value saved when help was
     * last opened, to decide whether the help icon shows its "new" look.
     */
    String user_help_switch = "0";
    String user_help_switch_local;
    boolean isQuestionnaireClick = false;
    boolean isHelpClick = false;

    RelativeLayout list_ad_layout;
    ImageView adImage, adClose;
    String adType = null;
    /**
     * Static, so once the user closes the ad in any instance, no instance shows it again while the
     * process lives. initAd tests it before building an ad.
     */
    public static boolean hasAdClosed = false;
    /**
     * Helper class, its init and close methods, and its instance, all loaded by reflection in
     * initAd. onStop calls the close method whenever it was found.
     */
    Class<?> classLocalVideoListActivityExtra;
    Method localVideoListActivityExtraInitAd = null;
    Method localVideoListActivityExtraCloseAd = null;
    Object classInstance;
    /**
     * Runs once the native ad image has loaded. It records a display (type 2; the click path
     * records type 1), sets the adapter on the grid again and reveals the close button, which
     * initAd keeps hidden until then.
     */
    NetMediaLoadAsyncTask.AdImageLoadListener adImageLoadListener = new NetMediaLoadAsyncTask.AdImageLoadListener() {
        @Override
        public void onLoad(int adId) {
            LocalDataLib.getInstance(LocalVideoListActivity.this).addAdDisplayOrClickData(String.valueOf(adId), 2);
            localList.setAdapter(localVideoListAdapter);
            adClose.setVisibility(View.VISIBLE);
        }
    };

    VIPSelectPopupWindows mBottomSelectPopupWindows;
    UserInfoBean mUserInfoBean;
    DataEncrypt encryptData;

    DataIntegralRuleBean dataIntegralRuleBean;


    /**
     * Click listener for the ad header only: the image and its close button.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == adImage) {
                // The tag is the native ad set by initAd. A click opens its url in BrowserActivity
                // and records a click with type 1.
                Object object = adImage.getTag();
                if (object != null && object instanceof DataAdListResponse.native_ad) {
                    DataAdListResponse.native_ad nativeAd = (DataAdListResponse.native_ad) object;
                    Intent intent = new Intent(LocalVideoListActivity.this, BrowserActivity.class);
                    intent.putExtra("url", nativeAd.url);
                    startActivity(intent);
                    LocalDataLib.getInstance(LocalVideoListActivity.this).addAdDisplayOrClickData(String.valueOf(nativeAd.id), 1);
                }
            } else if (v == adClose) {
                // Any exception from removing the header is ignored, so list_ad_layout is still
                // cleared and hasAdClosed still set, which keeps the ad away from later initAd
                // calls.
                try {
                    localList.removeHeaderView(list_ad_layout);
                } catch (Exception e) {
                }
                list_ad_layout = null;
                hasAdClosed = true;
            }
        }
    };

    /**
     * Shared click listener for the title bar, the check-mode bars and the sort bar. It tells
     * views apart by resource id or by the fields set in initView.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.cancel) {
                changeMode(false);
            } else if (v.getId() == R.id.back) {
                // With no change recorded this is a plain finish. Otherwise stop() hands the
                // change flags to the caller as the activity result.
                if (hasMediafolderRefresh || hasEncryptFileStateChanged) {
                    stop();
                } else {
                    finish();
                }
            } else if (v == back) {
                if (hasMediafolderRefresh || hasEncryptFileStateChanged) {
                    stop();
                } else {
                    finish();
                }
            } else if (v == menu) {
                // On universal builds the encrypt data is loaded lazily the first time the menu
                // opens without it.
                if (PlayerInfo.getPlayerInfo(LocalVideoListActivity.this).isUniversal()) {
                    if (encryptData == null) {
                        encryptData = LocalDataManager.getInstance(LocalVideoListActivity.this).getDataEncrypt();
                    }
                }
                // Menu of the encrypted folder: three entries without icons. Index 0 opens the
                // folder settings, whose answer comes back as DIALOG_ID_ENCRYPT_SETTING. Index 1 enters check
                // mode. Index 2 opens the sort dialog, whose answer is DIALOG_ID_SORT_NEW.
                if (encryptData != null && PlayerInfo.getPlayerInfo(LocalVideoListActivity.this).isUniversal() && dataFolder.isEncryptFolder()) {

                    // Width comes from the first title, and -1 in the icon array gives entries
                    // without icons. The listener id 5 passed below is only a tag here, because
                    // this popup has its own listener.
                    String[] titleArray = {getString(R.string.encrypt_setting_menu_title1), getString(R.string.encrypt_setting_menu_title2), getString(R.string.encrypt_setting_menu_title3)};
                    listPopWindow = new ListPopWindow(LocalVideoListActivity.this, titleArray, new int[]{-1, -1, -1});
                    listPopWindow.setCheckBoxVisible(false);
                    listPopWindow.setBackgroundColor(Color.WHITE);
                    listPopWindow.setBitmapDrawable(new BitmapDrawable());
                    listPopWindow.setBackgroundResource(R.drawable.menu_bg);
                    listPopWindow.setListTextColor(getResources().getColor(R.color.player_dialog_bg_color));
                    listPopWindow.setListPopWindowListener(new ListPopWindow.ListPopWindowListener() {
                        @Override
                        public void onSelect(int id, int index, boolean isSelect) {
                            if (index == 0) {
                                DialogEncryptSetting dialog = new DialogEncryptSetting(LocalVideoListActivity.this, encryptData);
                                dialog.setDialogActionListener(dialogActionListener);
                                dialog.showDialog();
                            } else if (index == 1) {
                                changeToEditMode(-1);
                            } else if (index == 2) {
                                DialogSort dialogSort = new DialogSort(LocalVideoListActivity.this, lastDatasort);
                                dialogSort.setDialogActionListener(dialogActionListener);
                                dialogSort.showDialog();
                            }
                        }

                        @Override
                        public void onClickHeader(int id) {

                        }

                        @Override
                        public void onClickFoot(int id) {

                        }
                    }, 5);
                    listPopWindow.showPopWindow(menu, true, listPopWindow.measureWidth(titleArray[0]), WindowManager.LayoutParams.WRAP_CONTENT);
                } else {
                    // Default menu with one icon per entry. The resource titles lose entry 3 and
                    // their last entry, so popup positions from 3 onward sit one lower than their
                    // resource index. For example, with 8 resource titles the popup gets resource
                    // entries 0, 1, 2, 4, 5 and 6. listPopWindowListener (id 5) works on popup
                    // positions.
                    int[] imgArray = {R.drawable.list_meun_icon_more_renovate, R.drawable.list_meun_icon_more_search, R.drawable.list_meun_icon_more_sort, R.drawable.list_meun_icon_more_library, R.drawable.list_meun_icon_more_list, R.drawable.list_meun_icon_more_show};
                    String[] titleArray = getResources().getStringArray(R.array.local_video_list_more_menu);
                    String[] needTitleArray = new String[titleArray.length - 2];
                    int j = 0;
                    for (int i = 0; i < titleArray.length - 1; i++) {
                        if (i == 3) {
                            continue;
                        }
                        needTitleArray[j] = titleArray[i];
                        j++;
                    }

                    // For no-plug and no-ad builds the last resource entry is kept, and when
                    // history is shown a history entry is inserted at position 6. With 8 resource
                    // titles and history on, positions 0–5 take entries 0, 1, 2, 4, 5 and 6,
                    // position 6 is history and position 7 is entry 7, matching the eight icons.
                    // With history off there are 7 entries and entry 7 lands at position 6.
                    if (PlayerInfo.getPlayerInfo(LocalVideoListActivity.this).isNoplug() || PlayerInfo.getPlayerInfo(LocalVideoListActivity.this).isX86Noplug() || PlayerInfo.getPlayerInfo(LocalVideoListActivity.this).isNoad()) {
                        if (localDataManager.getSetting().isShowHistory()) {
                            imgArray = new int[]{R.drawable.list_meun_icon_more_renovate, R.drawable.list_meun_icon_more_search, R.drawable.list_meun_icon_more_sort, R.drawable.list_meun_icon_more_library, R.drawable.list_meun_icon_more_list, R.drawable.list_meun_icon_more_show, R.drawable.list_meun_icon_more_history, R.drawable.list_meun_icon_more_set};
                        } else {
                            imgArray = new int[]{R.drawable.list_meun_icon_more_renovate, R.drawable.list_meun_icon_more_search, R.drawable.list_meun_icon_more_sort, R.drawable.list_meun_icon_more_library, R.drawable.list_meun_icon_more_list, R.drawable.list_meun_icon_more_show, R.drawable.list_meun_icon_more_set};
                        }

                        int arrayLength;

                        if (localDataManager.getSetting().isShowHistory()) {
                            arrayLength = titleArray.length;
                        } else {
                            arrayLength = titleArray.length - 1;
                        }

                        needTitleArray = new String[arrayLength];
                        j = 0;
                        for (int i = 0; i < titleArray.length; i++) {
                            if (i == 3) {
                                continue;
                            }
                            needTitleArray[j] = titleArray[i];
                            j++;

                            // The insert happens right after the sixth copied title, so history
                            // always sits at position 6, the position listPopWindowListener opens
                            // history for.
                            if (j == 6 && localDataManager.getSetting().isShowHistory()) {
                                needTitleArray[j] = getString(R.string.streaming_history);
                                j++;
                            }
                        }
                    }
                    // Universal builds outside the encrypted folder add the encrypted folder as
                    // the last entry, with history just before it when history is shown. Starting
                    // from 6 titles, the result is the 6 titles, history and the folder (8
                    // entries), or the 6 titles and the folder (7 entries). The folder therefore
                    // lands at position 7 or 6, which is what listPopWindowListener tests.
                    if (PlayerInfo.getPlayerInfo(LocalVideoListActivity.this).isUniversal() && !dataFolder.isEncryptFolder()) {
                        if (localDataManager.getSetting().isShowHistory()) {
                            imgArray = new int[]{R.drawable.list_meun_icon_more_renovate, R.drawable.list_meun_icon_more_search, R.drawable.list_meun_icon_more_sort, R.drawable.list_meun_icon_more_library, R.drawable.list_meun_icon_more_list, R.drawable.list_meun_icon_more_show, R.drawable.list_meun_icon_more_history, R.drawable.list_meun_icon_more_list};
                        } else {
                            imgArray = new int[]{R.drawable.list_meun_icon_more_renovate, R.drawable.list_meun_icon_more_search, R.drawable.list_meun_icon_more_sort, R.drawable.list_meun_icon_more_library, R.drawable.list_meun_icon_more_list, R.drawable.list_meun_icon_more_show, R.drawable.list_meun_icon_more_list};
                        }

                        int arrayLength;
                        if (localDataManager.getSetting().isShowHistory()) {
                            arrayLength = needTitleArray.length + 2;
                        } else {
                            arrayLength = needTitleArray.length + 1;
                        }

                        String[] tmpArray = new String[arrayLength];

                        for (int i = 0; i < arrayLength; i++) {
                            // Every slot before the last two is copied straight from
                            // needTitleArray.
                            if (i < tmpArray.length - 2) {
                                tmpArray[i] = needTitleArray[i];
                            } else {
                                // The second-to-last slot is history when shown. Otherwise it
                                // takes the next title, needTitleArray at the same index, which is
                                // its last title.
                                if (tmpArray.length - 2 == i) {
                                    if (localDataManager.getSetting().isShowHistory()) {
                                        tmpArray[tmpArray.length - 2] = getString(R.string.streaming_history);
                                        continue;
                                    } else {
                                        tmpArray[tmpArray.length - 2] = needTitleArray[i];
                                        continue;
                                    }
                                }

                                // The last slot names the encrypted folder: the saved folder name
                                // when there is one, else the default string.
                                if (encryptData != null && encryptData.encrypt_folder_name != null) {
                                    tmpArray[i] = encryptData.encrypt_folder_name;
                                } else {
                                    tmpArray[i] = getString(R.string.more_menu_encrypt_name);
                                }
                            }
                        }

                        needTitleArray = tmpArray;

                    }

                    listPopWindow = new ListPopWindow(LocalVideoListActivity.this, needTitleArray, imgArray);

                    listPopWindow.setCheckBoxVisible(false);
                    listPopWindow.setBackgroundColor(Color.WHITE);
                    listPopWindow.setBitmapDrawable(new BitmapDrawable());
                    listPopWindow.setBackgroundResource(R.drawable.menu_bg);
                    listPopWindow.setListTextColor(getResources().getColor(R.color.player_dialog_bg_color));
                    listPopWindow.setListPopWindowListener(listPopWindowListener, 5);
                    // Width is measured from resource entry 4, not from the first title as in the
                    // encrypted-folder menu.
                    listPopWindow.showPopWindow(menu, true, listPopWindow.measureWidth(getResources().getStringArray(R.array.local_video_list_more_menu)[4]), WindowManager.LayoutParams.WRAP_CONTENT);
                }

            } else if (v == questionnaire) {
                // Clicking clears the "new" look. The click is remembered in preferences and
                // has_new is cleared in memory. The questionnaire's own url wins over the default
                // one, and any failure to start a viewer is only logged.
                SharedPreverenceLib.saveSetting(LocalVideoListActivity.this, "questionnaire_click", true);
                questionnaire.setImageResource(R.drawable.list_meun_btn_questionnaire);
                dataQuestionnaire.has_new = false;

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
            } else if (v == help) {
                // Saves the current online value, so that later onCreate calls find it equal to
                // the saved value and show the plain icon until the online value changes.
                if (isHelpClick == false) {
                    SharedPreverenceLib.saveSetting(LocalVideoListActivity.this, "user_help_switch_local", user_help_switch);
                    help.setImageResource(R.drawable.list_meun_btn_help);
                }
                Intent intent = new Intent(LocalVideoListActivity.this, FAQNewActivity.class);
                startActivity(intent);
            } else if (v == check_all) {
                // Checks every item and refreshes the count text, since checkAll alone does not
                // touch the title.
                localVideoListAdapter.checkAll(true);
                checkNum.setText(String.format(getString(R.string.comm_check_num), localVideoListAdapter.getCheckedCount()));
            } else if (v == play_all_btn) {
                // Plays the checked videos from the first one, then leaves check mode if it is on.
                playVideo(localVideoListAdapter.getCheckedList(), 0);
                if (localVideoListAdapter.isCheckState()) {
                    changeMode(false);
                }
            } else if (v == add_to_btn) {
                addToPlayList(localVideoListAdapter.getCheckedList());
            } else if (v == delete_btn) {
                // Deleting on the external SD card from API 21 on goes through the document tree.
                // Without a granted tree the permission dialog (DIALOG_ID_EXTRASDCARD_PERMISSION) is shown instead, and its
                // confirmation opens the system tree picker.
                if (localVideoListAdapter.getCheckedList() != null && localVideoListAdapter.getCheckedList().size() != 0) {
                    if (ExtraFileLib.isExternalStorageDocument(localVideoListAdapter.getCheckedList()) && Build.VERSION.SDK_INT >= 21 && !ExtraFileLib.hasExternalSDCardPermission(LocalVideoListActivity.this)) {
                        dialogExtraSDCardPermission = new DialogExtraSDCardPermission(LocalVideoListActivity.this);
                        dialogExtraSDCardPermission.setDialogActionListener(dialogActionListener);
                        dialogExtraSDCardPermission.showDialog();
                    } else {
                        dialogDelete = new DialogDelete(LocalVideoListActivity.this);
                        dialogDelete.setDialogActionListener(dialogActionListener);
                        dialogDelete.showDialog();
                    }
                }
            } else if (v == more_btn) {
                // In check mode the more menu has four entries, or five on universal builds, where
                // encrypt or decrypt is inserted at position 3 and share moves to 4.
                // listPopWindowListener (id 6) depends on these positions.
                String[] titleArray = new String[]{getString(R.string.local_video_multi_window_play), getString(R.string.local_video_rename), getString(R.string.local_video_attribute), getString(R.string.personal_share_tap)};
                if (PlayerInfo.getPlayerInfo(LocalVideoListActivity.this).isUniversal()) {
                    String s;
                    if (dataFolder.isEncryptFolder()) {
                        s = getString(R.string.more_item_decrypt);
                    } else {
                        s = getString(R.string.more_item_encrypt);
                    }
                    titleArray = new String[]{getString(R.string.local_video_multi_window_play), getString(R.string.local_video_rename), getString(R.string.local_video_attribute), s, getString(R.string.personal_share_tap)};
                }
                moreEditList = new ListPopWindow(LocalVideoListActivity.this, titleArray);
                moreEditList.setCheckBoxVisible(false);
                // Enabled state by position. Multi-window play is always on, rename and attributes
                // are on only with exactly one item checked, and the rest are always on. With two
                // items checked, positions 1 and 2 are disabled.
                HashMap<Integer, Boolean> stateMap = new HashMap<Integer, Boolean>();
                stateMap.put(0, true);
                if (localVideoListAdapter.getCheckedCount() == 1) {
                    stateMap.put(1, true);
                    stateMap.put(2, true);
                } else {
                    stateMap.put(1, false);
                    stateMap.put(2, false);
                }

                if (PlayerInfo.getPlayerInfo(LocalVideoListActivity.this).isUniversal()) {
                    stateMap.put(3, true);
                    stateMap.put(4, true);
                } else {
                    stateMap.put(3, true);
                }

                moreEditList.setListItemEnable(stateMap);
                moreEditList.setBitmapDrawable(new BitmapDrawable());
                moreEditList.setBackgroundResource(R.drawable.more_menu_bg);
                moreEditList.setListPopWindowListener(listPopWindowListener, 6);
                moreEditList.showPopWindow(more_btn, false, moreEditList.measureWidth(titleArray[0]), moreEditList.measureHeight(titleArray[0]));
            } else if (v == local_last_played) {
                // Ignored while the sort bar is shown. It needs both a non-empty list of last
                // played paths and a non-empty last path; either one missing gives the same toast.
                if (header_sort_edit == null || !header_sort_edit.isShown()) {
                    if (dataGlobalSetting.getLastPlayedVideoPathList() == null || dataGlobalSetting.getLastPlayedVideoPathList().size() == 0) {
                        Toast.makeText(LocalVideoListActivity.this, getString(R.string.local_video_has_not_played_any), Toast.LENGTH_SHORT).show();
                    } else {
                        if (dataGlobalSetting.getLastPlayedVideoPath() == null || dataGlobalSetting.getLastPlayedVideoPath().equals("")) {
                            Toast.makeText(LocalVideoListActivity.this, getString(R.string.local_video_has_not_played_any), Toast.LENGTH_SHORT).show();
                        } else {
                            playVideo(dataGlobalSetting.getLastPlayedVideoPathList(), dataGlobalSetting.getLastPlayedVideoPath());
                        }
                    }
                }
            } else if (v == sort_cancel) {
                // Cancelling the sort bar discards the preview. The saved sort from the global
                // setting is applied to all videos again, the list reloads, and msg_setselection
                // scrolls back to the last played item.
                changeSortMode(false);
                localDataManager.sortAllVideo(dataGlobalSetting.getDataSort());
                localVideoListAdapter.setData(localDataManager.getDataFolder(dataFolder.getFolderPath()).getVideoList());
                localVideoListAdapter.setCheckedPath(dataGlobalSetting.getLastPlayedVideoPath());
                Message msg = new Message();
                msg.what = msg_setselection;
                handler.sendMessage(msg);
            } else if (v == sort_sure) {
                // Confirming saves the previewed sort; the list already shows it, so only the bar
                // closes.
                dataGlobalSetting.setDataSort(lastDatasort);
                changeSortMode(false);
            } else if (v == sort_by_last_modified) {
                // Indexes 0 to 4 are the DataSort.sortTypeIndex values that changeSortView labels
                // as modified time, name, length, size and number.
                sort(0);
            } else if (v == sort_by_name) {
                sort(1);
            } else if (v == sort_by_length) {
                sort(2);
            } else if (v == sort_by_size) {
                sort(3);
            } else if (v == sort_by_num) {
                sort(4);
            } else if (v == decrypt_btn) {
                // decryptFiles gets getUncheckedList() here, not the checked items. With nothing
                // checked, a toast shows and nothing is sent.
                if (localVideoListAdapter.getCheckedCount() == 0) {
                    Toast.makeText(LocalVideoListActivity.this, getString(R.string.encrypt_toast_encrypt_select_none), Toast.LENGTH_SHORT).show();
                } else {
                    decryptFiles(localVideoListAdapter.getUncheckedList(), true);
                }
            }
        }
    };

    /**
     * Handles both popups: id 5 is the title-bar menu and id 6 the check-mode more menu. index is
     * the popup position built in the click listener.
     */
    ListPopWindow.ListPopWindowListener listPopWindowListener = new ListPopWindow.ListPopWindowListener() {
        @Override
        public void onSelect(int id, int index, boolean isSelect) {
            if (id == 5) {
                if (index == 0) {
                    // Starts the pull-to-refresh animation, which calls onRefresh and rescans only
                    // this folder.
                    pullToRefreshGridView.setRefreshing();
                } else if (index == 1) {
                    Intent intent = new Intent(LocalVideoListActivity.this, SearchActivity.class);
                    startActivity(intent);
                } else if (index == 2) {
                    // Opens the new sort dialog on lastDatasort; its answer comes back as
                    // DIALOG_ID_SORT_NEW and is applied by sort().
                    DialogSort dialogSort = new DialogSort(LocalVideoListActivity.this, lastDatasort);
                    dialogSort.setDialogActionListener(dialogActionListener);
                    dialogSort.showDialog();
                } else if (index == 3) {
                    // The file browser's answer comes back under REQUEST_CODE_FILEBROWSER and may
                    // trigger a rescan.
                    Intent intent = new Intent(LocalVideoListActivity.this, ActivityFileBrowser.class);
                    startActivityForResult(intent, REQUEST_CODE_FILEBROWSER);
                } else if (index == 4) {
                    Intent intent = new Intent(LocalVideoListActivity.this, PlaylistActivity.class);
                    startActivity(intent);
                } else if (index == 5) {
                    // The view style dialog starts on the saved style; its answer comes back as
                    // DIALOG_ID_VIEW_STYLE.
                    dialogListStyle = new DialogViewStyle(LocalVideoListActivity.this, dataGlobalSetting.getListStyleIndex());
                    dialogListStyle.setDialogActionListener(dialogActionListener);
                    dialogListStyle.showDialog();
                } else if (index == 6 && !localDataManager.getSetting().isShowHistory() || index == 7 && localDataManager.getSetting().isShowHistory()) {

                    // Reloaded on every tap, so the checks below see the latest saved encrypt
                    // data.
                    encryptData = LocalDataManager.getInstance(LocalVideoListActivity.this).getDataEncrypt();

                    if (PlayerInfo.getPlayerInfo(LocalVideoListActivity.this).isUniversal()) {
                        // Checks run in this order: network, then login and encrypt data, then
                        // whether a password exists. Without a password the user sets one (dialog
                        // DIALOG_ID_ENCRYPT_SET_PASSWORD). Otherwise the password dialog (DIALOG_ID_ENCRYPT_INPUT_PASSWORD) opens the folder on
                        // success.
                        if (!Global.isNetworkAvailable(LocalVideoListActivity.this)) {
                            Toast.makeText(LocalVideoListActivity.this, getString(R.string.encrypt_toast_no_net), Toast.LENGTH_SHORT).show();
                        } else if (!hasLogin() || encryptData == null) {
                            DialogDelete dialog = new DialogDelete(LocalVideoListActivity.this, DialogLibBase.DIALOG_ID_ENCRYPT_LOGIN_NOTIFY);
                            dialog.setButton1Title(getString(R.string.encrypt_login_dialog_but1));
                            dialog.setButton2Title(getString(R.string.encrypt_login_dialog_but2));
                            dialog.setMessage(getString(R.string.encrypt_login_dialog_msg));
                            dialog.setDialogActionListener(dialogActionListener);
                            dialog.showDialog();
                        } else if (encryptData != null) {
                            if (encryptData.encrypt_password == null || "".equals(encryptData.encrypt_password)) {
                                DialogEncryptSetPassword dialog = new DialogEncryptSetPassword(LocalVideoListActivity.this, encryptData);
                                dialog.setDialogActionListener(dialogActionListener);
                                dialog.showDialog();
                            } else {
                                DialogEncryptInputPassword dialog = new DialogEncryptInputPassword(LocalVideoListActivity.this, encryptData, LocalDataManager.getInstance(LocalVideoListActivity.this).getDataFolderOfEncrypt(LocalVideoListActivity.this, encryptData));
                                dialog.setDialogActionListener(dialogActionListener);
                                dialog.showDialog();
                            }
                        } else {
                            openFolder(LocalDataManager.getInstance(LocalVideoListActivity.this).getDataFolderOfEncrypt(LocalVideoListActivity.this, encryptData));
                        }
                    } else {
                        // Non-universal builds use this last entry for settings, whose answer
                        // returns under REQUEST_CODE_SETTING.
                        Intent intent = new Intent(LocalVideoListActivity.this, SettingActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_SETTING);
                    }
                } else if (index == 6 && localDataManager.getSetting().isShowHistory()) {
                    Intent intent = new Intent(LocalVideoListActivity.this, LocalHistoryActivity.class);
                    startActivity(intent);
                }
            } else if (id == 6) {
                if (index == 0) {
                    // The event is logged before the selection is checked. Both the checked count
                    // and the converted path list must hold at least one item, or a toast shows.
                    LocalDataLib.getInstance(LocalVideoListActivity.this).addCustomEvent("event_key_button_multi_window_playback", 1, 0);
                    ArrayList<String> checkedList = LocalDataManager.getInstance(LocalVideoListActivity.this).getPathListOf(localVideoListAdapter.getCheckedList());
                    if (localVideoListAdapter.getCheckedCount() < 1 || checkedList.size() < 1) {
                        Toast.makeText(LocalVideoListActivity.this, getString(R.string.local_video_select_at_least_none), Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(LocalVideoListActivity.this, MultiPlayerActivity.class);
                        intent.putExtra("KEY_VIDEO_PATH_ARRAYLIST", checkedList);
                        startActivity(intent);
                    }
                } else if (index == 1) {
                    // Rename needs exactly one checked item, and more than one does nothing here.
                    // For an external SD card file on API 21 and later without a granted tree, the
                    // permission dialog comes first.
                    if (localVideoListAdapter.getCheckedCount() == 1) {
                        if (ExtraFileLib.isExternalStorageDocument(localVideoListAdapter.getCheckedList().get(0).filefullpath) && Build.VERSION.SDK_INT >= 21 && !ExtraFileLib.hasExternalSDCardPermission(LocalVideoListActivity.this)) {
                            dialogExtraSDCardPermission = new DialogExtraSDCardPermission(LocalVideoListActivity.this);
                            dialogExtraSDCardPermission.setDialogActionListener(dialogActionListener);
                            dialogExtraSDCardPermission.showDialog();
                        } else {
                            dialogRename = new DialogRename(LocalVideoListActivity.this, localVideoListAdapter.getCheckedList().get(0));
                            dialogRename.setDialogActionListener(dialogActionListener);
                            dialogRename.showDialog();
                        }
                    } else if (localVideoListAdapter.getCheckedCount() <= 0) {
                        Toast.makeText(LocalVideoListActivity.this, getString(R.string.local_video_select_at_least_none), Toast.LENGTH_LONG).show();
                    }
                } else if (index == 2) {
                    // Attributes show the first checked item even when several are checked.
                    if (localVideoListAdapter.getCheckedCount() >= 1) {
                        dialogAttri = new DialogAttri(LocalVideoListActivity.this, localVideoListAdapter.getCheckedList().get(0));
                        dialogAttri.setDialogActionListener(dialogActionListener);
                        dialogAttri.showDialog();
                    } else if (localVideoListAdapter.getCheckedCount() <= 0) {
                        Toast.makeText(LocalVideoListActivity.this, getString(R.string.local_video_select_at_least_none), Toast.LENGTH_LONG).show();
                    }
                } else if (index == 3) {
                    // On universal builds position 3 is encrypt. It needs a signed-in user, and a
                    // password is set first when none exists. Nothing happens inside the encrypted
                    // folder or when no encrypt data is stored.
                    if (PlayerInfo.getPlayerInfo(LocalVideoListActivity.this).isUniversal()) {
                        if (!hasLogin()) {
                            DialogDelete dialog = new DialogDelete(LocalVideoListActivity.this, DialogLibBase.DIALOG_ID_ENCRYPT_LOGIN_NOTIFY);
                            dialog.setButton1Title(getString(R.string.encrypt_login_dialog_but1));
                            dialog.setButton2Title(getString(R.string.encrypt_login_dialog_but2));
                            dialog.setMessage(getString(R.string.encrypt_login_dialog_msg));
                            dialog.setDialogActionListener(dialogActionListener);
                            dialog.showDialog();
                        } else {
                            encryptData = LocalDataManager.getInstance(LocalVideoListActivity.this).getDataEncrypt();

                            if (!dataFolder.isEncryptFolder() && encryptData != null) {

                                if (encryptData.encrypt_password == null || "".equals(encryptData.encrypt_password)) {
                                    DialogEncryptSetPassword dialog = new DialogEncryptSetPassword(LocalVideoListActivity.this, encryptData);
                                    dialog.setDialogActionListener(dialogActionListener);
                                    dialog.showDialog();
                                } else {
                                    // A password exists, so the checked items go straight to
                                    // encryptFiles.
                                    encryptFiles(localVideoListAdapter.getCheckedList());
                                }
                            }
                        }
                    } else {
                        // On other builds position 3 is share, so all checked items are shared.
                        shareFiles(localVideoListAdapter.getCheckedList());
                    }
                } else if (index == 4) {
                    // Only universal builds have position 4, which is share.
                    shareFiles(localVideoListAdapter.getCheckedList());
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
     * Results of every dialog opened here, told apart by dialogId. ACTION_ID_CANCEL is tested first for
     * all dialogs, and only DIALOG_ID_ENCRYPT_INPUT_PASSWORD and 11505 react to it, so for any other dialog ACTION_ID_CANCEL does
     * nothing.
     */
    DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {
        @Override
        public void onAction(int dialogId, int actionId, HashMap<String, Object> data) {
            // Cancel is tested before the dialog id, so the per-dialog branches below run only for
            // actions other than cancel.
            if (actionId == DialogLibBase.ACTION_ID_CANCEL) {
                if (dialogId == DialogLibBase.DIALOG_ID_ENCRYPT_INPUT_PASSWORD) {
                    if (dataFolder.isEncryptFolder()) {
                        finish();
                    }
                } else if (dialogId == 11505) {
                    // Dialog 11505 is the expiry notice from onCreate. Cancelled with no days
                    // left, it sends an empty list as a decrypt when encrypted content exists and
                    // then closes the folder. With days left, cancel leaves the folder open.
                    if (encryptData.remainder_days <= 0) {
                        if (encryptData.content != null && encryptData.content.size() > 0) {
                            decryptFiles(new ArrayList<DataVideo>(), false);
                        }
                        finish();
                    }
                }
            } else if (dialogId == DialogLibBase.DIALOG_ID_SORT) {
                // Single-choice sort dialog. Picking the stored type again flips the direction;
                // picking another keeps it; the type index is stored either way. The adapter then
                // reloads the folder from the manager and scrolls to the last played item.
                if (data.containsKey("DIALOG_DATA_KEY_SELECT_INDEX")) {
                    int itemIndex = (Integer) data.get("DIALOG_DATA_KEY_SELECT_INDEX");

                    lastSortIndex = dataGlobalSetting.getSortTypeIndex();
                    if (dialogId == DialogLibBase.DIALOG_ID_SORT) {
                        if (lastSortIndex == itemIndex) {
                            isSortDesc = !dataGlobalSetting.isSortDesc();
                            dataGlobalSetting.setSortDesc(isSortDesc);
                        }
                        dataGlobalSetting.setSortTypeIndex(itemIndex);

                        localVideoListAdapter.setData(localDataManager.getDataFolder(dataFolder.getFolderPath()).getVideoList());
                        localVideoListAdapter.setCheckedPath(dataGlobalSetting.getLastPlayedVideoPath());

                        Message msg = new Message();
                        msg.what = msg_setselection;
                        handler.sendMessage(msg);
                    }
                }
            } else if (dialogId == DialogLibBase.DIALOG_ID_DELETE) {
                // The delete dialog only confirms. delete() then works on whatever is checked at
                // that moment.
                delete(localVideoListAdapter.getCheckedList());
            } else if (dialogId == DialogLibBase.DIALOG_ID_RENAME) {
                if (data != null) {
                    boolean renameSuccessed = false;
                    if (data.containsKey("DATA_KEY_NEW_NAME") && data.containsKey("DATA_KEY_RET_VIDEODATA")) {
                        DataVideo dataVideo = (DataVideo) data.get("DATA_KEY_RET_VIDEODATA");
                        String newName = data.get("DATA_KEY_NEW_NAME").toString();
                        // newPath is the renamed full path, used only to test for a clash in this
                        // folder. When renameCheck reports one, the same-name toast shows and
                        // nothing is renamed.
                        String newPath = dataVideo.getRenamedPath(newName);

                        if (dataFolder.renameCheck(newPath)) {
                            Toast.makeText(LocalVideoListActivity.this, getString(R.string.dialog_rename_same_failed), Toast.LENGTH_SHORT).show();
                        } else {

                            // The folder's own DataVideo is looked up by path, so the rename
                            // changes the object the adapter lists.
                            DataVideo newDataVideo = dataFolder.getDataVideo(dataVideo.filefullpath);

                            if (ExtraFileLib.isExternalStorageDocument(newDataVideo.filefullpath) && Build.VERSION.SDK_INT >= 21) {
                                // A document rename takes a display name, so the old extension is
                                // kept: renaming "clip.mp4" to "trip" gives "trip.mp4".
                                String newDispalyName = newName + newDataVideo.filefullpath.substring(newDataVideo.filefullpath.lastIndexOf("."));
                                String uriString = ExtraFileLib.getExternalStorageDocumentUri(LocalVideoListActivity.this, newDataVideo.filefullpath);
                                if (uriString != null && !uriString.equals("")) {
                                    Uri uri = Uri.parse(uriString);
                                    Uri newUri = null;
                                    try {
                                        newUri = DocumentsContract.renameDocument(getContentResolver(), uri, newDispalyName);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    // A null URI, including after FileNotFoundException, or one
                                    // equal to the old URI counts as failure. On success only the
                                    // in-memory path and name are updated here.
                                    if (newUri != null && !newUri.equals(uri)) {
                                        renameSuccessed = true;
                                        newDataVideo.filefullpath = newDataVideo.getRenamedPath(newName);
                                        newDataVideo.fileName = newName;
                                    }
                                }
                            } else {
                                // Other files are renamed through DataVideo.rename, whose return
                                // value decides success.
                                renameSuccessed = newDataVideo.rename(newName);
                            }


                            // On success the list reloads from dataFolder and check mode ends; on
                            // failure a toast shows and check mode stays.
                            if (renameSuccessed) {
                                localVideoListAdapter.setData(dataFolder.getVideoList());
                                if (localVideoListAdapter.isCheckState()) {
                                    changeMode(false);
                                }
                            } else {
                                Toast.makeText(LocalVideoListActivity.this, getString(R.string.dialog_rename_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

            } else if (dialogId == DialogLibBase.DIALOG_ID_ADD_TO_PLAYLIST) {
                // Any answer from the playlist dialog ends check mode.
                if (localVideoListAdapter.isCheckState()) {
                    changeMode(false);
                }
            } else if (dialogId == DialogLibBase.DIALOG_ID_EXTRASDCARD_PERMISSION) {
                // Opens the system tree picker. onActivityResult makes the picked tree persistent
                // and stores it under REQUEST_CODE_DOCUMENT_TREE.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                startActivityForResult(intent, REQUEST_CODE_DOCUMENT_TREE);
            } else if (dialogId == DialogLibBase.DIALOG_ID_SORT_NEW) {
                // The new sort dialog returns a whole DataSort. It becomes lastDatasort, and
                // sort() saves it, sorts and reloads.
                if (data.containsKey("data")) {

                    DataSort dataSort = (DataSort) data.get("data");
                    lastDatasort = dataSort;
                    lastSortIndex = dataSort.sortTypeIndex;
                    sort();
                }
            } else if (dialogId == DialogLibBase.DIALOG_ID_VIEW_STYLE) {
                if (data.containsKey("DATA_KEY_VIEW_STYLE")) {
                    // The chosen value is saved and passed straight to resetGridColumns, where
                    // only 1 gives a grid.
                    int listType = (Integer) data.get("DATA_KEY_VIEW_STYLE");
                    dataGlobalSetting.setListStyleIndex(listType);
                    resetGridColumns(listType);
                }
            } else if (dialogId == DialogLibBase.DIALOG_ID_ENCRYPT_LOGIN_NOTIFY) {
                Intent intent = new Intent(LocalVideoListActivity.this, LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
            } else if (dialogId == DialogLibBase.DIALOG_ID_ENCRYPT_SET_PASSWORD) {
                if (data != null) {
                    // Sends the new password and the hide-file-name choice for this user and
                    // device id. A successful answer replaces the saved encrypt data and
                    // encryptData.
                    boolean needHideFileName = GlobalUtils.parseBoolean(data.get("data_key_encrypt_file_name").toString());
                    String password = data.get("data_key_password").toString();

                    MoboNetUtil.setPassword(LocalVideoListActivity.this, mUserInfoBean.id, LocalDataLib.getInstance(LocalVideoListActivity.this).getD_v_id() + "", password, needHideFileName, mUserInfoBean.token, new SimpleNetAsyncTask.SimpleNetListener() {
                        @Override
                        public void onPre() {

                        }

                        @Override
                        public void onFinish(String s) {
                            if (s != null) {
                                DataEncryptBean baseBean = new Gson().fromJson(s, DataEncryptBean.class);
                                if (baseBean != null && baseBean.ret && baseBean.sso == 1) {
                                    DataEncrypt dataEncrypt = baseBean.data;
                                    Toast.makeText(LocalVideoListActivity.this, getString(R.string.encrypt_toast_set_password_successful), Toast.LENGTH_SHORT).show();
                                    LocalDataManager.getInstance(LocalVideoListActivity.this).setDataEncrypt(dataEncrypt);
                                    encryptData = dataEncrypt;
                                    // Items still checked are encrypted at once, so the encrypt
                                    // action that led to the password dialog completes.
                                    if (localVideoListAdapter.getCheckedCount() > 0) {
                                        encryptFiles(localVideoListAdapter.getCheckedList());
                                    }
                                } else {
                                    // sso 0 means the session has expired: login is opened, the
                                    // stored user is cleared, and the failure toast still shows
                                    // after it.
                                    if (baseBean != null && baseBean.sso == 0) {
                                        Intent intent = new Intent(LocalVideoListActivity.this, LoginActivity.class);
                                        startActivityForResult(intent, REQUEST_CODE_LOGIN);
                                        Toast.makeText(LocalVideoListActivity.this, getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
                                        GlobalUtils.setUserInfo(LocalVideoListActivity.this, null);
                                    }
                                    Toast.makeText(LocalVideoListActivity.this, getString(R.string.encrypt_toast_set_password_failed), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(LocalVideoListActivity.this, getString(R.string.encrypt_toast_set_password_failed), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onProgressUpdate(float v) {

                        }
                    });
                }
            } else if (dialogId == 11505) {
                // Any action other than cancel on the expiry notice opens the pay popup.
                showPopWindowForPay();
            } else if (dialogId == DialogLibBase.DIALOG_ID_ENCRYPT_INPUT_PASSWORD) {
                // Opens the folder only when coming from a normal folder. Inside the encrypted
                // folder, where this dialog reappears after locking, success just closes it.
                if (!dataFolder.isEncryptFolder()) {
                    if (data != null && data.containsKey("dataFolder")) {
                        DataFolder dataFolder = (DataFolder) data.get("dataFolder");
                        openFolder(dataFolder);
                    }
                }
            } else if (dialogId == DialogLibBase.DIALOG_ID_ENCRYPT_SETTING) {
                if (data != null && data.containsKey("dataEncrypt")) {
                    final DataEncrypt tmpData = (DataEncrypt) data.get("dataEncrypt");
                    // Sends folder name, lock countdown and show_original_file_name. Only a
                    // successful answer copies these three fields into encryptData, saves it,
                    // redraws the list and retitles the screen.
                    MoboNetUtil.encryptUpdateFolderSetting(LocalVideoListActivity.this, mUserInfoBean.id, tmpData.encrypt_folder_name, tmpData.lock_count_down + "", tmpData.show_original_file_name, mUserInfoBean.token, new SimpleNetAsyncTask.SimpleNetListener() {
                        @Override
                        public void onPre() {

                        }

                        @Override
                        public void onFinish(String s) {
                            if (s != null) {
                                DataEncryptBaseBean baseBean = new Gson().fromJson(s, DataEncryptBaseBean.class);
                                if (baseBean != null && baseBean.ret && baseBean.sso == 1) {
                                    encryptData.encrypt_folder_name = tmpData.encrypt_folder_name;
                                    encryptData.lock_count_down = tmpData.lock_count_down;
                                    encryptData.show_original_file_name = tmpData.show_original_file_name;
                                    localDataManager.setDataEncrypt(encryptData);
                                    Toast.makeText(LocalVideoListActivity.this, getString(R.string.encrypt_setting_toast_set_success), Toast.LENGTH_SHORT).show();
                                    localVideoListAdapter.notifyDataSetChanged();
                                    title.setText(tmpData.encrypt_folder_name);
                                    // Returning here skips the failure toast below, which every
                                    // other outcome reaches, including a null answer.
                                    return;
                                } else {
                                    if (baseBean != null && baseBean.sso == 0) {
                                        Intent intent = new Intent(LocalVideoListActivity.this, LoginActivity.class);
                                        startActivityForResult(intent, REQUEST_CODE_LOGIN);
                                        Toast.makeText(LocalVideoListActivity.this, getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
                                        GlobalUtils.setUserInfo(LocalVideoListActivity.this, null);
                                    }
                                }
                            }
                            Toast.makeText(LocalVideoListActivity.this, getString(R.string.encrypt_setting_toast_set_failed), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onProgressUpdate(float v) {

                        }
                    });
                }
            } else if (dialogId == 11508) {
                // Dialog 11508 is the expiry notice from encryptFiles. Like 11505, any action
                // other than cancel opens the pay popup.
                showPopWindowForPay();
            }
        }
    };

    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Each header row takes getNumColumns() positions, so header count times columns is
            // subtracted: with one ad header and 3 columns, position 5 is item 2. Returning true
            // when check mode starts consumes the long click.
            return changeToEditMode(position - localList.getHeaderViewCount() * localList.getNumColumns());
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignored while the sort bar is shown.
            if (header_sort_edit == null || !header_sort_edit.isShown()) {
                int index = position;

                // The header offset is removed only while the ad header exists; otherwise position
                // is used as it is.
                if ((!hasAdClosed && list_ad_layout != null)) {
                    index = position - localList.getHeaderViewCount() * localList.getNumColumns();
                }

                // In check mode a tap toggles the item's check instead of playing it.
                if (localVideoListAdapter.isCheckState()) {
                    localVideoListAdapter.exchangeCheckStateOf(index);
                    checkNum.setText(String.format(getString(R.string.comm_check_num), localVideoListAdapter.getCheckedCount()));
                } else {
                    DataVideo dataVideo = localVideoListAdapter.getItem(index);

                    // A missing file is dropped from the manager's folder and the list, with a
                    // toast. Otherwise the player gets this folder and starts at this index.
                    File file = new File(dataVideo.filefullpath);
                    if (file != null && file.exists()) {

                        if (dataFolder != null) {
                            playVideoOfFolder(dataFolder.getFolderPath(), index);
                        }

                        // Marks the tapped item as the last played one in the adapter.
                        localVideoListAdapter.setCheckedPath(dataVideo.filefullpath);
                    } else {
                        Toast.makeText(LocalVideoListActivity.this, getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
                        if (dataFolder != null) {
                            LocalDataManager.getInstance(LocalVideoListActivity.this).removeVideoOf(dataVideo, dataFolder.getFolderPath());
                            localVideoListAdapter.setData(dataFolder.getVideoList());
                        }
                    }
                }
            }
        }
    };

    LocalVideoListAdapter.OnCheckedChangedListener onCheckedChangedListener = new LocalVideoListAdapter.OnCheckedChangedListener() {
        @Override
        public void onCheckedChanged() {
            // Keeps the count text in step with checks changed inside the adapter.
            checkNum.setText(String.format(getString(R.string.comm_check_num), localVideoListAdapter.getCheckedCount()));
        }
    };

    /**
     * msg_setselection sets the adapter again and scrolls to the last played item; the other two
     * close the delete and the encrypt/decrypt loading dialogs. Switch case labels must differ, so
     * these values cannot equal LocalVideoScanLib.msg_scan_finished.
     */
    public final static int msg_setselection = 1;
    final static int msg_cancel_delete_dialog = 2101;
    final static int msg_cancel_decrypt_dialog = 2102;

    /**
     * Created with the activity on the main thread, so messages from the delete thread and network
     * callbacks are handled on the UI thread. LocalVideoScanLib.msg_scan_finished reloads the folder
     * after a scan, encrypt or decrypt.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LocalVideoScanLib.msg_scan_finished:
                    // After a scan, or after encrypt or decrypt, the folder is refetched by path
                    // and sorted by lastDatasort when it is set. The list then reloads and scrolls
                    // to the last played item, whose position setCheckedPath returns.
                    pullToRefreshGridView.onRefreshComplete();

                    dataFolder = localDataManager.getDataFolder(dataFolder.getFolderPath());
                    if (dataFolder != null && dataFolder.getVideoList() != null && dataFolder.getVideoList().size() > 0) {
                        if (lastDatasort != null) {
                            localDataManager.sortVideoOf(dataFolder, lastDatasort);
                        }
                        localVideoListAdapter.setData(localDataManager.getDataFolder(dataFolder.getFolderPath()).getVideoList());
                        localVideoListAdapter.setCheckedPath(dataGlobalSetting.getLastPlayedVideoPath());
                        localList.setSelection(localVideoListAdapter.setCheckedPath(dataGlobalSetting.getLastPlayedVideoPath()));
                    } else {
                        // An empty normal folder closes the activity with the refresh flag set, so
                        // the caller reloads. An empty encrypted folder stays open and shows the
                        // empty view.
                        if (dataFolder != null) {
                            localVideoListAdapter.setData(localDataManager.getDataFolder(dataFolder.getFolderPath()).getVideoList());

                            if (!dataFolder.isEncryptFolder()) {
                                hasMediafolderRefresh = true;
                                stop();
                            } else {
                                local_no_video.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case msg_setselection:
                    // Setting the adapter again redraws the grid from the top, and setSelection
                    // then moves to the position setCheckedPath returns.
                    localList.setAdapter(localVideoListAdapter);
                    localList.setSelection(localVideoListAdapter.setCheckedPath(dataGlobalSetting.getLastPlayedVideoPath()));
                    break;
                case msg_cancel_delete_dialog:
                    // Result of delete(): obj holds the overall result and arg1 the count. The
                    // folder is reloaded and, once empty, removed from the manager, and the
                    // activity returns through stop().
                    dialogLoading.dismiss();
                    if (msg.obj != null) {
                        boolean deleteSuccess = GlobalUtils.parseBoolean(msg.obj.toString());
                        int deletedCount = msg.arg1;

                        DataFolder folder = localDataManager.getDataFolder(dataFolder.getFolderPath());
                        localVideoListAdapter.setData(folder.getVideoList());
                        if (folder.getVideoList().size() == 0) {
                            localDataManager.removeFolder(dataFolder.getFolderPath());
                            stop();
                        }
                        // Check mode ends before the toast and before the optional decrypt request
                        // below.
                        if (localVideoListAdapter.isCheckState()) {
                            changeMode(false);
                        }
                        // The toast reports the count, so a partial delete still reads as success,
                        // for example "(2)" when 2 of 3 files went.
                        if (deletedCount > 0) {
                            Toast.makeText(LocalVideoListActivity.this, getString(R.string.main_delete_successed) + "(" + deletedCount + ")", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LocalVideoListActivity.this, getString(R.string.main_delete_failed), Toast.LENGTH_LONG).show();
                        }
                        if (deletedCount > 0) {
                            // Deleting from the encrypted folder also sends a decrypt request
                            // without toasts, built from getUncheckedList(). Its answer replaces
                            // the saved content as in decryptFiles.
                            if (dataFolder.isEncryptFolder()) {
                                decryptFiles(localVideoListAdapter.getUncheckedList(), false);
                            }
                        }
                    }
                    break;
                case msg_cancel_decrypt_dialog:
                    // The field is cleared after dismissing, so a second message finds it null and
                    // does nothing.
                    if (encryptDialog != null) {
                        encryptDialog.dismiss();
                        encryptDialog = null;
                    }
                    break;
            }
        }
    };

    /**
     * Registered only in onCreate, for an encrypted folder with a signed-in user when no expiry
     * notice is shown. Otherwise it stays null, which onDestroy checks.
     */
    PhoneScreenReceiver phoneScreenReceiver;

    /**
     * Shared by delete and rename. Its confirm action opens the document tree picker.
     */
    DialogExtraSDCardPermission dialogExtraSDCardPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen height of zero means the global settings are not yet initialized in this
        // process, so MainActivity's initializer runs first.
        if (GlobalUtils.screenHeight == 0) {
            MainActivity.initGlobalSettings(this);
        }
        setContentView(R.layout.activity_local_video_list);
        // The intent carries a serialized copy of the folder. It is swapped for the manager's
        // object with the same path.
        dataFolder = (DataFolder) getIntent().getSerializableExtra("KEY_DATA_FOLDER");

        localDataManager = LocalDataManager.getInstance(LocalVideoListActivity.this);
        if (dataFolder != null) {
            dataFolder = localDataManager.getDataFolder(dataFolder.getFolderPath());
        }
        dataGlobalSetting = localDataManager.getDataGlobalSetting();
        lastSortIndex = dataGlobalSetting.getSortTypeIndex();
        isSortDesc = dataGlobalSetting.isSortDesc();
        lastDatasort = dataGlobalSetting.getDataSort();
        // A missing or empty folder shows the no-file toast, and only an encrypted folder stays
        // open after it.
        if (dataFolder == null || dataFolder.getVideoList() == null || dataFolder.getVideoList().size() == 0) {
            Toast.makeText(LocalVideoListActivity.this, getString(R.string.encrypt_no_file), Toast.LENGTH_SHORT).show();
            if (dataFolder == null || !dataFolder.isEncryptFolder()) {
                finish();
                return;
            }
        }

        dataQuestionnaire = dataGlobalSetting.getDataQuestionnaire();
        if (dataQuestionnaire == null) {
            dataQuestionnaire = new DataQuestionnaire();
        }
        // The online help switch is fetched here. isHelpClick is true when there is no online
        // value or when it matches the value saved at the last help click.
        OnlineConfigAgent.getInstance().updateOnlineConfig(this);
        user_help_switch = OnlineConfigAgent.getInstance().getConfigParams(this, "user_help_switch");
        isQuestionnaireClick = GlobalUtils.parseBoolean(SharedPreverenceLib.getByKey("questionnaire_click", false).toString());
        user_help_switch_local = SharedPreverenceLib.getByKey("user_help_switch_local", "0").toString();
        if (user_help_switch == null || user_help_switch.equals(user_help_switch_local)) {
            isHelpClick = true;
        } else {
            isHelpClick = false;
        }
        initView();

        // Shown once, remembered in preferences, in portrait only, when entering the encrypted
        // folder on universal builds.
        if (PlayerInfo.getPlayerInfo(LocalVideoListActivity.this).isUniversal() && dataFolder.isEncryptFolder()) {
            String temp = SharedPreverenceLib.getByKey("has_show_encrypt_setting_new_note", false).toString();
            if (!GlobalUtils.parseBoolean(temp) && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                Intent intent = new Intent(LocalVideoListActivity.this, MultiPlayerNotifyActivity.class);
                intent.putExtra("action", 114);
                startActivity(intent);
                SharedPreverenceLib.saveSetting(LocalVideoListActivity.this, "has_show_encrypt_setting_new_note", true);
            }
        }

        mUserInfoBean = GlobalUtils.getUserInfo(LocalVideoListActivity.this);
        encryptData = LocalDataManager.getInstance(LocalVideoListActivity.this).getDataEncrypt();
        // Applies in the encrypted folder with a signed-in user. A non-VIP user with fewer than 3
        // days left gets the expiry notice (id 11505), using another text at 0 days or fewer;
        // remainder_days 2, for example, shows the formatted countdown. Otherwise the home key and
        // screen receivers are registered for locking.
        if (dataFolder.isEncryptFolder() && mUserInfoBean != null) {
            if (!GlobalUtils.isVip(LocalVideoListActivity.this) && encryptData != null && encryptData.remainder_days < 3) {
                String msg;
                if (encryptData.remainder_days <= 0) {
                    msg = getString(R.string.encrypt_notify_vip_out_of_date);
                } else {
                    msg = String.format(getString(R.string.encrypt_notify_dialog_msg), encryptData.remainder_days);
                }
                DialogDelete dialog = new DialogDelete(this, 11505);
                dialog.setMessage(msg);
                dialog.setButton1Title(getString(R.string.encrypt_notify_dialog_but1));
                dialog.setButton2Title(getString(R.string.encrypt_notify_dialog_but2));
                dialog.setDialogActionListener(dialogActionListener);
                dialog.showDialog();
            } else {
                phoneScreenReceiver = new PhoneScreenReceiver();
                IntentFilter screenFilter = new IntentFilter();
                screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
                screenFilter.addAction(Intent.ACTION_USER_PRESENT);
                registerReceiver(phoneScreenReceiver, screenFilter);
                homeKeyBroadCastReceiver = new HomeKeyBroadCastReceiver();
                registerReceiver(homeKeyBroadCastReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Closes an ad loaded through the reflection helper, when initAd found one; any error
            // is logged.
            if (localVideoListActivityExtraCloseAd != null) {
                localVideoListActivityExtraCloseAd.invoke(classInstance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered only when onCreate registered it.
        if (phoneScreenReceiver != null) {
            unregisterReceiver(phoneScreenReceiver);
        }
        if (homeKeyBroadCastReceiver != null) {
            unregisterReceiver(homeKeyBroadCastReceiver);
        }
    }

    /**
     * Looks up every view and sets the title from the folder name. In the encrypted folder it
     * hides last-played and shows decrypt instead of add and more. It then builds the grid, ad
     * header and adapter and attaches the listeners.
     */
    void initView() {
        findViewById(R.id.cancel).setOnClickListener(listener);
        findViewById(R.id.check_all).setOnClickListener(listener);
        findViewById(R.id.back).setOnClickListener(listener);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        checkNum = (TextView) findViewById(R.id.check_num);
        headBar = findViewById(R.id.title_bar);
        editHeadBar = findViewById(R.id.header_edit);
        bottomBar = findViewById(R.id.local_video_bottom_bar);

        header_sort_edit = findViewById(R.id.header_sort_edit);
        sort_bg = (RelativeLayout) findViewById(R.id.sort_bg);
        sort_cancel = (TextView) findViewById(R.id.sort_cancel);
        sort_sure = (TextView) findViewById(R.id.sort_sure);
        sort_by_last_modified = (TextView) findViewById(R.id.sort_by_last_modified);
        sort_by_name = (TextView) findViewById(R.id.sort_by_name);
        sort_by_length = (TextView) findViewById(R.id.sort_by_length);
        sort_by_size = (TextView) findViewById(R.id.sort_by_size);
        sort_by_num = (TextView) findViewById(R.id.sort_by_num);

        back = (ImageView) findViewById(R.id.back);
        help = (ImageView) findViewById(R.id.search);
        questionnaire = (ImageView) findViewById(R.id.questionnaire);
        menu = (ImageView) findViewById(R.id.menu);
        title = (TextView) findViewById(R.id.title);
        title.setText(dataFolder.getFolderName());

        // The questionnaire icon keeps its "new" look until clicked, and again whenever the
        // questionnaire data has has_new set.
        if (isQuestionnaireClick && !dataQuestionnaire.has_new) {
            questionnaire.setImageResource(R.drawable.list_meun_btn_questionnaire);
        } else {
            questionnaire.setImageResource(R.drawable.list_meun_btn_investigate_new);
        }
        long currentTime = System.currentTimeMillis();//当前时间毫秒数
        long endTime = GlobalUtils.DateToLong("2017-04-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
        // Before a fixed cutoff time, or when the questionnaire data sets visible to 1, universal
        // builds show the button; other builds keep the layout's visibility. After the cutoff with
        // visible not 1, it is hidden.
        if (currentTime < endTime || dataQuestionnaire.visible == 1) {
            if (PlayerInfo.getPlayerInfo(LocalVideoListActivity.this).isUniversal()) {
                questionnaire.setVisibility(View.VISIBLE);
            }
        } else {
            questionnaire.setVisibility(View.GONE);
        }

        if (!isHelpClick) {
            help.setImageResource(R.drawable.list_meun_btn_help_new);
        } else {
            help.setImageResource(R.drawable.list_meun_btn_help);
        }
        check_all = (TextView) findViewById(R.id.check_all);
        cancel = (TextView) findViewById(R.id.cancel);

        local_last_played = (ImageView) findViewById(R.id.local_last_played);
        if (dataFolder.isEncryptFolder()) {
            local_last_played.setVisibility(View.GONE);
        }
        play_all_btn = (LinearLayout) findViewById(R.id.play_all_btn);
        add_to_btn = (LinearLayout) findViewById(R.id.add_to_btn);
        decrypt_btn = (LinearLayout) findViewById(R.id.decrypt_btn);
        delete_btn = (LinearLayout) findViewById(R.id.delete_btn);
        more_btn = (LinearLayout) findViewById(R.id.more_btn);
        play_all_text = (TextView) findViewById(R.id.play_all_text);
        more_text = (TextView) findViewById(R.id.more_text);
        more_image = (ImageView) findViewById(R.id.more_image);

        if (dataFolder.isEncryptFolder()) {
            // The encrypted folder's list is sorted here with VideoDataSort, using the last sort
            // type and direction.
            if (lastDatasort != null) {

                VideoDataSort videoDataSort = new VideoDataSort();
                videoDataSort.sortBy(dataFolder.getVideoList(), lastDatasort.sortTypeIndex, lastDatasort.isSortDesc);
            }
            decrypt_btn.setVisibility(View.VISIBLE);
            add_to_btn.setVisibility(View.GONE);
            more_btn.setVisibility(View.GONE);
        } else {
            decrypt_btn.setVisibility(View.GONE);
            add_to_btn.setVisibility(View.VISIBLE);
            more_btn.setVisibility(View.VISIBLE);
        }


        //视频列表
        pullToRefreshGridView = (PullToRefreshHeaderGridView) findViewById(R.id.media_video_list);
        // Pull-to-refresh rescans this folder; the scan ends in msg_scan_finished on the handler,
        // which stops the refresh animation.
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridViewWithHeaderAndFooter>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                // Pull to refresh scans only this folder: scan_type_current goes with a path in refrush().
                refrush(LocalVideoScanLib.scan_type_current, dataFolder.getFolderPath(), true);
            }
        });
        localList = pullToRefreshGridView.getRefreshableView();
        localVideoListAdapter = new LocalVideoListAdapter(this);

        localList.setOnItemLongClickListener(onItemLongClickListener);
        localList.setOnItemClickListener(onItemClickListener);

        // Style 0 is the list; any other saved style is drawn as the grid (1).
        int index = 0;
        if (dataGlobalSetting.getListStyleIndex() != 0) {
            index = 1;
        }
        local_no_video = (LinearLayout) findViewById(R.id.local_no_video);


        // initAd runs before the adapter is set. Any exception from it is logged and the list is
        // built without the ad.
        try {
            initAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        localVideoListAdapter.setListType(dataGlobalSetting.getListStyleIndex());
        localList.setAdapter(localVideoListAdapter);
        localVideoListAdapter.setData(dataFolder.getVideoList());
        localVideoListAdapter.setCheckedPath(dataGlobalSetting.getLastPlayedVideoPath());
        localVideoListAdapter.setOnCheckedChangedListener(onCheckedChangedListener);
        // Applies the column layout and posts msg_setselection to scroll to the last played item.
        resetGridColumns(index);

        questionnaire.setOnClickListener(listener);
        help.setOnClickListener(listener);
        menu.setOnClickListener(listener);
        back.setOnClickListener(listener);
        check_all.setOnClickListener(listener);
        cancel.setOnClickListener(listener);

        play_all_btn.setOnClickListener(listener);
        add_to_btn.setOnClickListener(listener);
        delete_btn.setOnClickListener(listener);
        decrypt_btn.setOnClickListener(listener);
        more_btn.setOnClickListener(listener);
        local_last_played.setOnClickListener(listener);

        sort_cancel.setOnClickListener(listener);
        sort_sure.setOnClickListener(listener);
        sort_by_last_modified.setOnClickListener(listener);
        sort_by_name.setOnClickListener(listener);
        sort_by_length.setOnClickListener(listener);
        sort_by_size.setOnClickListener(listener);
        sort_by_num.setOnClickListener(listener);
    }

    void initAd() throws Exception {
        // Skipped for no-ad builds, VIP users and one more build flag. Otherwise any old ad header
        // is removed and, when the ad is not closed, ad data exists and the network is up, one ad
        // type is drawn at random for this list. A native image or a helper class loaded by
        // reflection then fills the header.
        if (PlayerInfo.getPlayerInfo(LocalVideoListActivity.this).isNoad() || GlobalUtils.isVip(LocalVideoListActivity.this) || PlayerInfo.getPlayerInfo(LocalVideoListActivity.this).isNoplugForHaier()) {
            return;
        }

        if (list_ad_layout != null && adClose != null) {
            localList.removeHeaderView(list_ad_layout);
            list_ad_layout = null;
        }

        if (!hasAdClosed && LocalDataLib.getInstance(LocalVideoListActivity.this).getDataAdListResponse() != null && GlobalNetUtils.isNetworkEnable(this)) {
            DataAdListResponse dataAdListResponse = LocalDataLib.getInstance(LocalVideoListActivity.this).getDataAdListResponse();
            if (dataAdListResponse.data != null) {
                AdValidCheckLib adValidCheckLib = new AdValidCheckLib(LocalVideoListActivity.this);
                adType = adValidCheckLib.getRandomNativeAdType(dataAdListResponse.data, "video_list_ad");
                if (adType != null) {
                    if (list_ad_layout == null) {
                        // The header is inflated with its close button hidden; adImageLoadListener
                        // shows the button once the image loads.
                        list_ad_layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_list_header_ad, null);
                        adImage = (ImageView) list_ad_layout.findViewById(R.id.list_ad_image);
                        adClose = (ImageView) list_ad_layout.findViewById(R.id.list_ad_close);
                        adClose.setVisibility(View.GONE);

                        localList.addHeaderView(list_ad_layout);

                        adClose.setOnClickListener(onClickListener);
                    }



                    // Native ads pick one ad at random, tag the image with it for the click
                    // listener, and load the image in the background.
                    if (adType.equals("ad_of_mobo")) {
                        if (dataAdListResponse.data.ad_native != null && dataAdListResponse.data.ad_native.size() > 0) {
                            DataAdListResponse.native_ad nativeAd = adValidCheckLib.getRandomNativeAd(dataAdListResponse.data.ad_native, "video_list_ad");
                            if (nativeAd != null) {
                                adImage.setVisibility(View.VISIBLE);
                                adImage.setTag(nativeAd);
                                adImage.setOnClickListener(onClickListener);

                                NetMediaLoadAsyncTask netMediaLoadAsyncTask = new NetMediaLoadAsyncTask(adImage);
                                netMediaLoadAsyncTask.setAdImageLoadListener(adImageLoadListener);
                                netMediaLoadAsyncTask.setAdId(nativeAd.id);

                                // Landscape uses the horizontal image and its hash; portrait uses
                                // the normal ones.
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    netMediaLoadAsyncTask.execute(nativeAd.media_h_url, nativeAd.hash_media_h);
                                } else {
                                    netMediaLoadAsyncTask.execute(nativeAd.media_url, nativeAd.hash_media);
                                }
                            }
                        }
                    } else if (PlayerInfo.getPlayerInfo(LocalVideoListActivity.this).isNoplug() && adType.equals("ad_of_admob")) {
                        try {
                            classLocalVideoListActivityExtra = Class.forName("com.talrolio.android.nil.noplug.extra.LocalVideoListActivityExtra");
                            localVideoListActivityExtraInitAd = classLocalVideoListActivityExtra.getMethod("initAd", Activity.class, RelativeLayout.class, ImageView.class, ImageView.class, Handler.class);
                            localVideoListActivityExtraCloseAd = classLocalVideoListActivityExtra.getMethod("closeAd");
                            classInstance = classLocalVideoListActivityExtra.newInstance();
                            localVideoListActivityExtraInitAd.invoke(classInstance, LocalVideoListActivity.this, list_ad_layout, adImage, adClose, handler);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (PlayerInfo.getPlayerInfo(LocalVideoListActivity.this).isUniversal() && (adType.equals("ad_of_tengxun") || adType.equals("ke_da_xun_fei"))) {
                        try {
                            classLocalVideoListActivityExtra = Class.forName("com.talrolio.android.nil.extra.LocalVideoListActivityExtra");
                            localVideoListActivityExtraInitAd = classLocalVideoListActivityExtra.getMethod("initGDTBanner", Activity.class, RelativeLayout.class, ImageView.class, ImageView.class, Handler.class);
                            localVideoListActivityExtraCloseAd = classLocalVideoListActivityExtra.getMethod("closeGDTBanner");
                            classInstance = classLocalVideoListActivityExtra.newInstance();
                            localVideoListActivityExtraInitAd.invoke(classInstance, LocalVideoListActivity.this, list_ad_layout, adImage, adClose, handler);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int index;
        if (dataGlobalSetting.getListStyleIndex() == 0) {
            index = 0;
        } else {
            index = 1;
        }
        // Only native ads are rebuilt, so the image matches the new orientation. The columns are
        // reset for the orientation in every case.
        if (adType != null && adType.equals("ad_of_mobo")) {
            try {
                initAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        resetGridColumns(index);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Settings result. Cleaned data closes at once. Changed media data rescans when this
        // folder still exists and is not hidden, and closes otherwise. A changed media format only
        // triggers a quick scan.
        if (requestCode == REQUEST_CODE_SETTING) {
            if (data != null) {
                hasDataCleaned = data.getBooleanExtra("key_of_data_cleaned", false);
                boolean hasMediaFormatChanged = data.getBooleanExtra("key_of_media_format_changed", false);
                hasMediaDataChanged = data.getBooleanExtra("key_of_media_data_changed", false);
                if (hasDataCleaned) {
                    stop();
                } else if (hasMediaDataChanged) {
                    if (dataFolder != null) {
                        dataFolder = localDataManager.getDataFolder(dataFolder.getFolderPath());
                    }
                    if (dataFolder != null && !dataFolder.isHiden()) {
                        hasMediafolderRefresh = true;
                        // scan_type_all, scan_type_quick and scan_type_select scan without a path; see refrush().
                        refrush(LocalVideoScanLib.scan_type_select, null, true);
                    } else {
                        stop();
                    }
                } else if (hasMediaFormatChanged) {
                    hasMediafolderRefresh = true;
                    refrush(LocalVideoScanLib.scan_type_quick, null, true);
                }
            }
        } else if (requestCode == REQUEST_CODE_FILEBROWSER) {
            // The file browser reports changes through one extra, handled like changed media data
            // from settings.
            if (data != null && data.hasExtra("INTENT_KEY_DATA_CHANGED")) {
                hasMediaDataChanged = data.getBooleanExtra("INTENT_KEY_DATA_CHANGED", false);
                if (hasMediaDataChanged) {
                    if (dataFolder != null) {
                        dataFolder = localDataManager.getDataFolder(dataFolder.getFolderPath());
                    }
                    if (dataFolder != null && !dataFolder.isHiden()) {
                        hasMediafolderRefresh = true;
                        refrush(LocalVideoScanLib.scan_type_select, null, true);
                    } else {
                        stop();
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_DOCUMENT_TREE) {
            if (data != null) {
                // The picked tree keeps read and write access across restarts through a
                // persistable permission, and its URI is stored as the external SD card URI.
                Uri treeUri = data.getData();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                dataGlobalSetting.setExternalSDCardUri(treeUri.toString());
            }

        } else if (requestCode == REQUEST_CODE_LOGIN) {
            // Reloads the user after login, so hasLogin and later network calls use the new id and
            // token.
            mUserInfoBean = GlobalUtils.getUserInfo(LocalVideoListActivity.this);

        } else if (requestCode == LoginActivity.REQUEST_RESETPASSWORD) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves check mode, then closes the sort bar, restoring the saved sort through
        // sort_cancel, and only then closes the activity. That last case still falls through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (localVideoListAdapter != null && localVideoListAdapter.isCheckState()) {
                changeMode(false);
                return true;
            } else if (header_sort_edit != null && header_sort_edit.isShown()) {
                sort_cancel.performClick();
                return true;
            } else {
                if (hasMediafolderRefresh || hasEncryptFileStateChanged) {
                    stop();
                } else {
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set by the home key receiver and read in onRestart to decide on a password prompt.
     */
    private boolean hasHomeKeyPressed = false;
    // 记录home键或者灭屏时的时间戳 单位秒
    long homeKeyOrScreenOffTime = 0;
    /**
     * Set to true by a timer 5 seconds after a home key press.
     */
    private boolean needOpenSplash = false;

    HomeKeyBroadCastReceiver homeKeyBroadCastReceiver;

    /**
     * 监听Home按钮
     *
     */
    class HomeKeyBroadCastReceiver extends BroadcastReceiver {
        /**
         * Extra name, and its value, in the system close-dialogs broadcast that mark a home key
         * press.
         */
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception, such as the one thrown when the reason extra is missing, is
            // swallowed.
            try {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra(SYSTEM_REASON);
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        // UNIX时间戳 单位秒
                        homeKeyOrScreenOffTime = System.currentTimeMillis() / 1000;
                        hasHomeKeyPressed = true;
                        // A new Timer is created for every home key press.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                needOpenSplash = true;
                            }
                        }, 5 * 1000);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

//    监听屏幕开关

    class PhoneScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The screen-off time feeds needInputPassword. On unlock the elapsed time is checked,
            // and the password dialog is shown again when it is long enough.
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    // UNIX时间戳 单位秒
                    homeKeyOrScreenOffTime = (int) (System.currentTimeMillis() / 1000);
                } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                    if (needInputPassword()) {
                        showInputPasswordDialog();
                    }
                }
            }
        }
    }

    @Override
    public void onRestart() {
        // On return, user and encrypt data are reloaded, the last played item is marked again and
        // scrolled to, and the ad is rebuilt. After a home key press the lock rule decides on a
        // password prompt.
        super.onRestart();

        mUserInfoBean = GlobalUtils.getUserInfo(LocalVideoListActivity.this);
        encryptData = LocalDataManager.getInstance(LocalVideoListActivity.this).getDataEncrypt();

        if (localVideoListAdapter != null) {
            localVideoListAdapter.setCheckedPath(dataGlobalSetting.getLastPlayedVideoPath());
            localVideoListAdapter.notifyDataSetChanged();

            Message msg = new Message();
            msg.what = msg_setselection;
            handler.sendMessage(msg);
        }
        try {
            initAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 判断是否需要重新输入密码
        if (PlayerInfo.getPlayerInfo(LocalVideoListActivity.this).isUniversal() && hasHomeKeyPressed && needInputPassword()) {
            showInputPasswordDialog();
        }
    }

    /**
     * Enters check mode with item index checked, unless the sort bar is shown or check mode is
     * already on. The encrypt menu passes -1, and the return value tells the long-click listener
     * whether to consume the click.
     */
    boolean changeToEditMode(int index) {
        if ((header_sort_edit == null || !header_sort_edit.isShown()) && !localVideoListAdapter.isCheckState()) {
            localVideoListAdapter.exchangeCheckStateOf(index);
            changeMode(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * true hides the title bar and last-played button and shows the check-mode bars with the
     * count. false unchecks everything and restores the title bar and last-played button.
     */
    public void changeMode(boolean isMode) {
        localVideoListAdapter.setCheckState(isMode);
        if (isMode) {
            local_last_played.setVisibility(View.GONE);
            headBar.setVisibility(View.GONE);
            editHeadBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            checkNum.setText(String.format(getString(R.string.comm_check_num), localVideoListAdapter.getCheckedCount()));
        } else {
            localVideoListAdapter.checkAll(false);
            local_last_played.setVisibility(View.VISIBLE);
            headBar.setVisibility(View.VISIBLE);
            editHeadBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the title bar for the sort bar and its background, and back.
     */
    public void changeSortMode(boolean isMode) {
        if (isMode) {
            headBar.setVisibility(View.GONE);
            header_sort_edit.setVisibility(View.VISIBLE);
            sort_bg.setVisibility(View.VISIBLE);
        } else {
            headBar.setVisibility(View.VISIBLE);
            header_sort_edit.setVisibility(View.GONE);
            sort_bg.setVisibility(View.GONE);
        }
    }

    /**
     * Applies lastDatasort: saves it as the global sort, sorts through sortAllVideo, reloads this
     * folder from the manager and scrolls to the last played item.
     */
    public void sort() {
        dataGlobalSetting.setDataSort(lastDatasort);
        localDataManager.sortAllVideo(lastDatasort);
        localVideoListAdapter.setData(localDataManager.getDataFolder(dataFolder.getFolderPath()).getVideoList());
        localVideoListAdapter.setCheckedPath(dataGlobalSetting.getLastPlayedVideoPath());
        Message msg = new Message();
        msg.what = msg_setselection;
        handler.sendMessage(msg);
    }

    /**
     * Preview from the sort bar. Tapping the current type flips its direction; tapping another
     * type starts ascending. With name descending last, tapping name gives name ascending, and
     * tapping size gives size ascending. Nothing is saved until sort_sure.
     */
    public void sort(int index) {
        DataSort dataSort = new DataSort();
        dataSort.sortTypeIndex = index;

        if (lastDatasort != null && index == lastDatasort.sortTypeIndex) {
            dataSort.isSortDesc = lastDatasort.isSortDesc;
        } else {
            dataSort.isSortDesc = true;
        }

        // The flip is applied after choosing the base, so a new type starts from true and ends at
        // false, which is ascending.
        dataSort.isSortDesc = !dataSort.isSortDesc;

        changeSortView(dataSort);

        lastDatasort = dataSort;
        localDataManager.sortAllVideo(dataSort);
        localVideoListAdapter.setData(localDataManager.getDataFolder(dataFolder.getFolderPath()).getVideoList());
        localVideoListAdapter.setCheckedPath(dataGlobalSetting.getLastPlayedVideoPath());
        Message msg = new Message();
        msg.what = msg_setselection;
        handler.sendMessage(msg);
    }

    /**
     * Resets all five buttons to white text, plain labels and outline backgrounds, then marks the
     * selected one with the main color, a filled background and an arrow: ↓ for descending, ↑ for
     * ascending. An index outside 0 to 4 leaves all five plain.
     */
    public void changeSortView(DataSort dataSort) {
        sort_by_last_modified.setTextColor(getResources().getColor(R.color.white));
        sort_by_name.setTextColor(getResources().getColor(R.color.white));
        sort_by_length.setTextColor(getResources().getColor(R.color.white));
        sort_by_size.setTextColor(getResources().getColor(R.color.white));
        sort_by_num.setTextColor(getResources().getColor(R.color.white));
        sort_by_last_modified.setText(getResources().getString(R.string.player_list_sort_modify_time));
        sort_by_name.setText(getResources().getString(R.string.player_list_sort_file_name));
        sort_by_length.setText(getResources().getString(R.string.player_list_sort_length));
        sort_by_size.setText(getResources().getString(R.string.player_list_sort_size));
        sort_by_num.setText(getString(R.string.player_list_sort_number));
        sort_by_last_modified.setBackgroundResource(R.drawable.btn_rectangle_left_corner_white);
        sort_by_name.setBackgroundResource(R.drawable.btn_rectangle_right_border_white);
        sort_by_length.setBackgroundResource(R.drawable.btn_rectangle_right_border_white);
        sort_by_size.setBackgroundResource(R.drawable.btn_rectangle_top_border_white);
        sort_by_num.setBackgroundResource(R.drawable.btn_rectangle_right_corner_white);
        if (dataSort.sortTypeIndex == 0) {
            sort_by_last_modified.setTextColor(getResources().getColor(R.color.main_color));
            if (dataSort.isSortDesc) {
                sort_by_last_modified.setText(getResources().getString(R.string.player_list_sort_modify_time) + "↓");
            } else {
                sort_by_last_modified.setText(getResources().getString(R.string.player_list_sort_modify_time) + "↑");
            }
            sort_by_last_modified.setBackgroundResource(R.drawable.btn_rectangle_solid_left_corner_white);
        } else if (dataSort.sortTypeIndex == 1) {
            sort_by_name.setTextColor(getResources().getColor(R.color.main_color));
            if (dataSort.isSortDesc) {
                sort_by_name.setText(getResources().getString(R.string.player_list_sort_file_name) + "↓");
            } else {
                sort_by_name.setText(getResources().getString(R.string.player_list_sort_file_name) + "↑");
            }
            sort_by_name.setBackgroundResource(R.color.white);
        } else if (dataSort.sortTypeIndex == 2) {
            sort_by_length.setTextColor(getResources().getColor(R.color.main_color));
            if (dataSort.isSortDesc) {
                sort_by_length.setText(getResources().getString(R.string.player_list_sort_length) + "↓");
            } else {
                sort_by_length.setText(getResources().getString(R.string.player_list_sort_length) + "↑");
            }
            sort_by_length.setBackgroundResource(R.color.white);
        } else if (dataSort.sortTypeIndex == 3) {
            sort_by_size.setTextColor(getResources().getColor(R.color.main_color));
            if (dataSort.isSortDesc) {
                sort_by_size.setText(getResources().getString(R.string.player_list_sort_size) + "↓");
            } else {
                sort_by_size.setText(getResources().getString(R.string.player_list_sort_size) + "↑");
            }
            sort_by_size.setBackgroundResource(R.color.white);
        } else if (dataSort.sortTypeIndex == 4) {
            sort_by_num.setTextColor(getResources().getColor(R.color.main_color));
            if (dataSort.isSortDesc) {
                sort_by_num.setText(getString(R.string.player_list_sort_number) + "↓");
            } else {
                sort_by_num.setText(getString(R.string.player_list_sort_number) + "↑");
            }
            sort_by_num.setBackgroundResource(R.drawable.btn_rectangle_solid_right_corner_white);
        }
    }

    /**
     * Starts a scan thread that reports back through handler. scan_type_all, scan_type_quick and
     * scan_type_select scan without a path; any other type scans currentPath. isBackground is
     * passed on as the need-new-tag flag.
     */
    public void refrush(int type, String currentPath, boolean isBackground) {
        LocalVideoScanLib refreshLibThread;
        if (type == LocalVideoScanLib.scan_type_all || type == LocalVideoScanLib.scan_type_quick || type == LocalVideoScanLib.scan_type_select) {
            refreshLibThread = new LocalVideoScanLib(this, handler, type);
        } else {
            refreshLibThread = new LocalVideoScanLib(this, handler, type, currentPath);
        }
        // Every scan gets its own new MoboVideoView, built with no attributes.
        refreshLibThread.setMoboVideoView(new MoboVideoView(LocalVideoListActivity.this, null));
        refreshLibThread.setNeedNewTag(isBackground);
        refreshLibThread.start();
    }


    /**
     * Passes the player this folder as a one-item folder list, together with the start index.
     */
    void playVideoOfFolder(String path, int position) {
        Intent intent = new Intent(LocalVideoListActivity.this, ActivityPlayerNormal.class);
        ArrayList<String> folderList = new ArrayList<String>();
        folderList.add(path);
        intent.putExtra("KEY_VIDEO_FOLDER_LIST", folderList);
        intent.putExtra("KEY_VIDEO_LIST_INDEX", position);
        startActivity(intent);
    }

    /**
     * Only a one-item list has its file checked, and a missing file is dropped from the manager
     * and the list. If converting to paths throws, only the item at position is passed; if that
     * throws too, a toast shows and nothing plays.
     */
    void playVideo(ArrayList<DataVideo> videoList, int position) {
        if (videoList == null || videoList.size() == 0) {
        } else {
            if (videoList.size() == 1) {
                DataVideo dataVideo = videoList.get(0);
                File file = new File(dataVideo.filefullpath);
                if (file == null || !file.exists()) {
                    Toast.makeText(LocalVideoListActivity.this, getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
                    if (dataFolder != null) {
                        LocalDataManager.getInstance(LocalVideoListActivity.this).removeVideoOf(dataVideo, dataFolder.getFolderPath());
                        localVideoListAdapter.setData(dataFolder.getVideoList());
                    }
                    return;
                }
            }
            Intent intent = new Intent(LocalVideoListActivity.this, ActivityPlayerNormal.class);
            ArrayList<String> strList = null;
            try {
                strList = localDataManager.getPathListOf(videoList);
                intent.putExtra("KEY_VIDEO_PATH_ARRAYLIST", strList);

            } catch (Exception e) {
                try {
                    intent.putExtra("KEY_VIDEO_PATH", videoList.get(position).filefullpath);
                } catch (Exception e1) {
                    Toast.makeText(LocalVideoListActivity.this, getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            intent.putExtra("KEY_VIDEO_LIST_INDEX", position);
            startActivity(intent);
        }
    }


    /**
     * Plays path within strList. Online paths skip the file checks. A local path must exist and
     * its folder must be known and not hidden, or nothing happens; "/storage/a/b.mp4", for
     * example, gives folder "/storage/a".
     */
    void playVideo(ArrayList<String> strList, String path) {
        if (strList == null || strList.size() == 0 || path == null || path.equals("")) {
        } else {
            if (!LocalDecodeModelLib.getInstance(LocalVideoListActivity.this).checkIsOnlineVideo(path)) {
                File file = new File(path);
                if (file.exists()) {
                    String folderPath = path.contains("/") ? path.substring(0, path.lastIndexOf("/")) : path;

                    DataFolder dataFolder = localDataManager.getDataFolder(folderPath);
                    if (dataFolder == null || dataFolder.isHiden()) {
                        return;
                    }
                } else {
                    Toast.makeText(LocalVideoListActivity.this, getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            Intent intent = new Intent(LocalVideoListActivity.this, ActivityPlayerNormal.class);
            intent.putExtra("KEY_VIDEO_PATH_ARRAYLIST", strList);
            intent.putExtra("KEY_VIDEO_PATH", path);
            startActivity(intent);
        }
    }

    /**
     * Same checks as the list version, for a single path passed without a list.
     */
    void playVideo(String path) {
        if (path == null || "".equals(path)) {
            return;
        } else {
            if (!LocalDecodeModelLib.getInstance(LocalVideoListActivity.this).checkIsOnlineVideo(path)) {
                File file = new File(path);
                if (file.exists()) {
                    String folderPath = path.contains("/") ? path.substring(0, path.lastIndexOf("/")) : path;
                    DataFolder dataFolder = localDataManager.getDataFolder(folderPath);
                    if (dataFolder == null || dataFolder.isHiden()) {
                        return;
                    }
                } else {
                    Toast.makeText(LocalVideoListActivity.this, getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            Intent intent = new Intent(LocalVideoListActivity.this, ActivityPlayerNormal.class);
            intent.putExtra("KEY_VIDEO_PATH", path);
            startActivity(intent);
        }
    }

    /**
     * A null or empty list does nothing. The dialog's answer ends check mode through
     * dialogActionListener.
     */
    void addToPlayList(ArrayList<DataVideo> videoList) {
        if (videoList == null || videoList.size() == 0) {
        } else {
            dialogAddToPlaylist = new DialogAddToPlaylist(LocalVideoListActivity.this, videoList);
            dialogAddToPlaylist.setDialogActionListener(dialogActionListener);
            dialogAddToPlaylist.showDialog();
        }
    }

    /**
     * Shows a loading dialog that cannot be cancelled and deletes on a background thread, one file
     * at a time. It then posts msg_cancel_delete_dialog with the count in arg1 so the UI work runs
     * on the handler.
     */
    void delete(final ArrayList<DataVideo> videoList) {
        if (videoList == null || videoList.size() == 0) {
        } else {
            dialogLoading = new DialogLoading(LocalVideoListActivity.this);
            dialogLoading.setCancelable(false);
            dialogLoading.showDialog();
            new Thread() {
                public void run() {
                    boolean deleteSuccess = true;
                    boolean deletedRet = false;
                    int deletedCount = 0;
                    for (DataVideo dataVideo : videoList) {
                        // 每个文件单独判断删除结果
                        deletedRet = false;
                        File deleteFile = null;
                        // External SD card files on API 21 and later are deleted through
                        // DocumentsContract with their document URI; other files use File.delete.
                        if (ExtraFileLib.isExternalStorageDocument(dataVideo.filefullpath) && Build.VERSION.SDK_INT >= 21) {

                            String uriString = ExtraFileLib.getExternalStorageDocumentUri(LocalVideoListActivity.this, dataVideo.filefullpath);
                            if (uriString != null && !uriString.equals("")) {
                                Uri uri = Uri.parse(uriString);
                                try {
                                    deletedRet = DocumentsContract.deleteDocument(getContentResolver(), uri);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            deleteFile = new File(dataVideo.filefullpath);
                            deletedRet = deleteFile.delete();
                        }
                        // A plain file also counts as deleted when it no longer exists afterwards.
                        // A document delete counts only by its return value, since deleteFile
                        // stays null on that path.
                        if (deletedRet || (deleteFile != null && !deleteFile.exists())) {
                            DataFolder folder = localDataManager.getDataFolder(dataFolder.getFolderPath());
                            folder.removeVideo(dataVideo);
                            hasMediafolderRefresh = true;
                            deletedCount++;
                        } else {
                            // deleteSuccess becomes false at the first failure, and no later
                            // success sets it back.
                            deleteSuccess = deletedRet;
                        }
                    }
                    Message msg = new Message();
                    msg.what = msg_cancel_delete_dialog;
                    msg.obj = deleteSuccess;
                    msg.arg1 = deletedCount;
                    handler.sendMessage(msg);
                }
            }.start();
        }
    }

    /**
     * 1 means grid: the column count comes from GlobalUtils per orientation, with 4dp spacing. Any
     * other value gives one column with no spacing. The adapter gets the same column count. The
     * message msg_setselection sets the adapter again and scrolls back.
     */
    void resetGridColumns(int index) {
        if (localVideoListAdapter != null) {
            localVideoListAdapter.setListType(index);
            if (index == 1) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    localList.setNumColumns(GlobalUtils.gridColumnsHorizonial);
                    localVideoListAdapter.setNumColumns(GlobalUtils.gridColumnsHorizonial);
                } else {
                    localList.setNumColumns(GlobalUtils.gridColumns);
                    localVideoListAdapter.setNumColumns(GlobalUtils.gridColumns);
                }
                localList.setHorizontalSpacing(GlobalUtils.dip2px(LocalVideoListActivity.this, 4));
                localList.setVerticalSpacing(GlobalUtils.dip2px(LocalVideoListActivity.this, 4));
            } else {
                localList.setHorizontalSpacing(0);
                localList.setVerticalSpacing(0);
                localList.setNumColumns(1);
                localVideoListAdapter.setNumColumns(1);
            }
            Message msg = new Message();
            msg.what = msg_setselection;
            handler.sendMessage(msg);
        }
    }

    void stop() {
        // The launching intent is reused as the result, so its own extras, the folder included, go
        // back with the flags. Only flags that are true are added.
        Intent intent = getIntent();

        if (hasDataCleaned) {
            intent.putExtra("key_of_data_cleaned", hasDataCleaned);
        }
        if (hasMediaDataChanged) {
            intent.putExtra("key_of_media_data_changed", hasMediaDataChanged);
        }
        if (hasMediafolderRefresh) {
            intent.putExtra("key_of_media_folder_refresh", hasMediafolderRefresh);
        }
        if (hasEncryptFileStateChanged) {
            intent.putExtra(KEY_ENCRYPT_FILE_CHANGED, hasEncryptFileStateChanged);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    boolean hasLogin() {
        // Signed in means a stored user whose login_state is "1".
        return mUserInfoBean != null && mUserInfoBean.login_state.equals("1");
    }

    class PopupWindowDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Restores full brightness. In the encrypted folder with no days left, dismissing the
            // pay popup also closes the folder.
            backgroundAlpha(1.0f);
            if (dataFolder.isEncryptFolder()) {
                if (encryptData != null && encryptData.remainder_days <= 0) {
                    finish();
                }
            }
        }
    }

    void showPopWindowForPay() {
        // Opens the VIP pay popup over the list layout with the stored integral rules and dims the
        // window to half; the dismiss listener undoes the dimming.
        dataIntegralRuleBean = GlobalUtils.getDataIntegralRuleBean(this);

        mBottomSelectPopupWindows = new VIPSelectPopupWindows(this);
        mBottomSelectPopupWindows.setDataIntegralRuleBean(dataIntegralRuleBean);
        mBottomSelectPopupWindows.setPopWindowListener(mBottomSelectPopWindowListener);
        mBottomSelectPopupWindows.showPopWindow(findViewById(R.id.local_list_layout));
        mBottomSelectPopupWindows.setOnDismissListener(new PopupWindowDismissListener());
        backgroundAlpha(0.5f);
    }

    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole window with dim-behind set: 1.0 is opaque and 0.5 is
        // half.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

    }

    VIPSelectPopupWindows.BottomSelectPopWindowListener mBottomSelectPopWindowListener = new VIPSelectPopupWindows.BottomSelectPopWindowListener() {
        @Override
        public void onSelect(int index) {
            // The pay activity is started by class name with the chosen index under request code
            // 111.
            Intent intent = new Intent();
            intent.setClassName(getApplication(), "com.talrolio.android.nil.ui.activity.VIPPaySelectActivity");
            intent.putExtra("index", index);
            startActivityForResult(intent, 111);
        }
    };

    void encryptFiles(ArrayList<DataVideo> videoList) {
        // An empty list gives a toast, and a non-VIP user with no days left gets the expiry notice
        // (11508). Otherwise items stored as external SD card documents are left out with a toast,
        // and when all of them are, nothing is sent. The rest go to the server as type 1, while
        // decryptFiles sends 2.
        if (videoList.size() == 0) {
            Toast.makeText(LocalVideoListActivity.this, getString(R.string.encrypt_toast_encrypt_select_none), Toast.LENGTH_SHORT).show();
        } else if (!GlobalUtils.isVip(this) && encryptData.remainder_days <= 0) {
            String msg = getString(R.string.encrypt_notify_vip_out_of_date);
            DialogDelete dialog = new DialogDelete(this, 11508);
            dialog.setMessage(msg);
            dialog.setButton1Title(getString(R.string.encrypt_notify_dialog_but1));
            dialog.setButton2Title(getString(R.string.encrypt_notify_dialog_but2));
            dialog.setDialogActionListener(dialogActionListener);
            dialog.showDialog();
        } else {
            encryptDialog = new DialogLoading(LocalVideoListActivity.this);
            encryptDialog.setCancelable(false);
            encryptDialog.showDialog();
            final ArrayList<DataVideo> deleteList = new ArrayList<DataVideo>();
            for (DataVideo dataVideo : videoList) {
                if (ExtraFileLib.isExternalStorageDocument(dataVideo.filefullpath)) {
                    deleteList.add(dataVideo);
                }
            }
            if (deleteList.size() > 0) {
                if (deleteList.size() < videoList.size()) {
                    Toast.makeText(LocalVideoListActivity.this, getString(R.string.encrypt_failed_part_for_permisson), Toast.LENGTH_SHORT).show();
                    for (DataVideo dataVideo : deleteList) {
                        // Removes them from the list object passed in, so the server request
                        // covers only the remaining items.
                        videoList.remove(dataVideo);
                    }
                } else if (deleteList.size() == videoList.size()) {
                    Toast.makeText(LocalVideoListActivity.this, getString(R.string.encrypt_failed_all_for_permisson), Toast.LENGTH_SHORT).show();
                    // Closes the loading dialog through the handler, the same way the network
                    // answer does.
                    handler.sendEmptyMessage(msg_cancel_decrypt_dialog);
                    return;
                }
            }

            MoboNetUtil.sendEncryptList(LocalVideoListActivity.this, mUserInfoBean.id, LocalDataLib.getInstance(LocalVideoListActivity.this).getD_v_id() + "", 1, LocalDataManager.getInstance(LocalVideoListActivity.this).getEncryptDataList(videoList, true), mUserInfoBean.token, new SimpleNetAsyncTask.SimpleNetListener() {
                @Override
                public void onPre() {

                }

                @Override
                public void onFinish(String s) {
                    if (s != null) {
                        DataEncryptBean baseBean = new Gson().fromJson(s, DataEncryptBean.class);
                        if (baseBean != null && baseBean.ret && baseBean.sso == 1) {
                            // On success the encryption returned by the server is applied to this
                            // folder and the content list is saved. The folder is reloaded through
                            // msg_scan_finished, and the flag makes back return a result.
                            showEncryptFolderNotify();
                            DataEncrypt dataEncrypt = baseBean.data;
                            ArrayList<DataFolder> folderList = new ArrayList<DataFolder>();
                            folderList.add(dataFolder);
                            // The answer's encryption is applied to this folder only, then the
                            // saved content is replaced and the folder reloaded through
                            // msg_scan_finished.
                            LocalDataManager.getInstance(LocalVideoListActivity.this).encryptFileList(dataEncrypt, folderList);
                            encryptData.content = dataEncrypt.content;
                            LocalDataManager.getInstance(LocalVideoListActivity.this).setDataEncrypt(encryptData);
                            handler.sendEmptyMessage(LocalVideoScanLib.msg_scan_finished);
                            hasEncryptFileStateChanged = true;

                            Toast.makeText(LocalVideoListActivity.this, getString(R.string.encrypt_toast_encrypt_successful), Toast.LENGTH_SHORT).show();
                            changeMode(false);
                        } else {
                            // On failure the toast depends on the cause: no network, an expired
                            // session (which also opens login and clears the user), or any other
                            // failure.
                            if (!Global.isNetworkAvailable(LocalVideoListActivity.this)) {
                                Toast.makeText(LocalVideoListActivity.this, getString(R.string.encrypt_toast_encrypt_failed_no_net), Toast.LENGTH_SHORT).show();
                            } else if (baseBean != null && baseBean.sso == 0) {
                                Intent intent = new Intent(LocalVideoListActivity.this, LoginActivity.class);
                                startActivityForResult(intent, REQUEST_CODE_LOGIN);
                                Toast.makeText(LocalVideoListActivity.this, getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
                                GlobalUtils.setUserInfo(LocalVideoListActivity.this, null);
                            } else {
                                Toast.makeText(LocalVideoListActivity.this, getString(R.string.encrypt_toast_encrypt_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Runs for every answer, a null one included, so the loading dialog closes
                    // after each request.
                    handler.sendEmptyMessage(msg_cancel_decrypt_dialog);
                }

                @Override
                public void onProgressUpdate(float v) {

                }
            });

            LocalDataLib.getInstance(LocalVideoListActivity.this).addCustomEvent("event_key_encrypt_but", 1, 0);
        }
    }

    /**
     * Loading dialog shared by encrypt and decrypt, dismissed and cleared through
     * msg_cancel_decrypt_dialog.
     */
    DialogLoading encryptDialog = null;

    /**
     * Sends videoList as a type-2 request. On success the server's content replaces the saved
     * content, the folder reloads through msg_scan_finished and back then returns a result.
     * needShowToast false silences the outcome toasts, but not the expired-session toast.
     */
    void decryptFiles(ArrayList<DataVideo> videoList, final boolean needShowToast) {
        encryptDialog = new DialogLoading(LocalVideoListActivity.this);
        encryptDialog.setCancelable(false);
        encryptDialog.showDialog();
        MoboNetUtil.sendEncryptList(LocalVideoListActivity.this, mUserInfoBean.id, LocalDataLib.getInstance(LocalVideoListActivity.this).getD_v_id() + "", 2, LocalDataManager.getInstance(LocalVideoListActivity.this).getDecryptDataList(videoList), mUserInfoBean.token, new SimpleNetAsyncTask.SimpleNetListener() {
            @Override
            public void onPre() {

            }

            @Override
            public void onFinish(String s) {
                if (s != null) {
                    DataEncryptBean baseBean = new Gson().fromJson(s, DataEncryptBean.class);
                    if (baseBean != null && baseBean.ret && baseBean.sso == 1) {
                        DataEncrypt dataEncrypt = baseBean.data;
                        LocalDataManager.getInstance(LocalVideoListActivity.this).decryptFileList(dataEncrypt, dataFolder);
                        encryptData.content = dataEncrypt.content;
                        LocalDataManager.getInstance(LocalVideoListActivity.this).setDataEncrypt(encryptData);
                        handler.sendEmptyMessage(LocalVideoScanLib.msg_scan_finished);
                        hasEncryptFileStateChanged = true;
                        if (needShowToast) {
                            Toast.makeText(LocalVideoListActivity.this, getString(R.string.encrypt_toast_decrypt_successful), Toast.LENGTH_SHORT).show();
                        }
                        changeMode(false);
                    } else {
                        if (baseBean != null && baseBean.sso == 0) {
                            Intent intent = new Intent(LocalVideoListActivity.this, LoginActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_LOGIN);
                            Toast.makeText(LocalVideoListActivity.this, getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
                            GlobalUtils.setUserInfo(LocalVideoListActivity.this, null);
                        }
                        if (needShowToast) {
                            if (!Global.isNetworkAvailable(LocalVideoListActivity.this)) {
                                Toast.makeText(LocalVideoListActivity.this, getString(R.string.encrypt_toast_decrypt_failed_no_net), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LocalVideoListActivity.this, getString(R.string.encrypt_toast_decrypt_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                handler.sendEmptyMessage(msg_cancel_decrypt_dialog);
            }

            @Override
            public void onProgressUpdate(float v) {

            }
        });
        LocalDataLib.getInstance(LocalVideoListActivity.this).addCustomEvent("event_key_decrypt_but", 1, 0);
    }

    /**
     * Opens the given folder in a new instance of this activity; entering the encrypted folder is
     * logged as an event first.
     */
    void openFolder(DataFolder dataFolder) {
        if (dataFolder.isEncryptFolder()) {
            LocalDataLib.getInstance(LocalVideoListActivity.this).addCustomEvent("event_key_encrypt_entrance", 1, 0);
        }
        Intent intent = new Intent(LocalVideoListActivity.this, LocalVideoListActivity.class);
        intent.putExtra("KEY_DATA_FOLDER", dataFolder);
        startActivityForResult(intent, LocalVideoListActivity.REQUEST_CODE_VIDEOLIST);
    }

    public boolean needInputPassword() {
        // Lock rule by lock_count_down. 0 asks every time, 1 after more than 60 seconds, and 2
        // after more than 300 seconds since the home key or screen-off; any other value never
        // asks. With 1, screen-off at 1000 s and unlock at 1061 s gives 61 > 60, so it asks.
        // Before any time is recorded the stored time is 0, so modes 1 and 2 ask.
        if (dataFolder.isEncryptFolder() && mUserInfoBean != null && encryptData != null) {
            int lock_count_down = encryptData.lock_count_down;
            if (lock_count_down == 0) {
                return true;
            } else if (lock_count_down == 1) {
                if ((System.currentTimeMillis() / 1000) - homeKeyOrScreenOffTime > 60) {
                    return true;
                }
            } else if (lock_count_down == 2) {
                if ((System.currentTimeMillis() / 1000) - homeKeyOrScreenOffTime > 300) {
                    return true;
                }
            }
        }
        return false;
    }

    public void showInputPasswordDialog() {
        // Cancelling this dialog inside the encrypted folder closes the folder, as handled in
        // dialogActionListener.
        DialogEncryptInputPassword dialog = new DialogEncryptInputPassword(this, encryptData, LocalDataManager.getInstance(this).getDataFolderOfEncrypt(this, encryptData));
        dialog.setDialogActionListener(dialogActionListener);
        dialog.showDialog();
    }

    void showEncryptFolderNotify() {
        // Shown once, remembered in preferences, in portrait on universal builds, after encrypting
        // from a normal folder.
        if (PlayerInfo.getPlayerInfo(LocalVideoListActivity.this).isUniversal() && !dataFolder.isEncryptFolder()) {
            String temp = SharedPreverenceLib.getByKey("has_show_encrypt_folder_notify", false).toString();
            if (!GlobalUtils.parseBoolean(temp) && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                Intent intent = new Intent(LocalVideoListActivity.this, MultiPlayerNotifyActivity.class);
                intent.putExtra("action", 113);
                startActivity(intent);
                SharedPreverenceLib.saveSetting(LocalVideoListActivity.this, "has_show_encrypt_folder_notify", true);
            }
        }
    }

    /**
     * Pending share list, filled by shareFiles and read by shareTo. Cancelling the size prompt
     * clears it.
     */
    ArrayList<Uri> imageUris = new ArrayList<Uri>();

    /**
     * Sums the sizes of the files that exist. Above 209715200 bytes (200 × 1024 × 1024, 200 MiB)
     * the user is asked first: ACTION_ID_OK shares and ACTION_ID_CANCEL clears the pending list. Missing files
     * add nothing to the size but stay in the list.
     */
    void shareFiles(ArrayList<DataVideo> videoList) {
        imageUris.clear();
        int size = 0;
        for (DataVideo dataVideo : videoList) {
            // Each path is parsed as it stands into a Uri and added whether or not the file
            // exists.
            imageUris.add(Uri.parse(dataVideo.filefullpath));
            File file = new File(dataVideo.filefullpath);
            if (file != null && file.exists()) {
                size += file.length();
            }
        }
        if (size > 209715200) {
            DialogDelete dialog = new DialogDelete(this);
            dialog.setMessage(getString(R.string.local_share_note));
            dialog.setDialogActionListener(new DialogLibBase.DialogActionListener() {
                @Override
                public void onAction(int dialogId, int actionId, HashMap<String, Object> data) {
                    if (actionId == DialogLibBase.ACTION_ID_OK) {
                        shareTo();
                    } else if (actionId == DialogLibBase.ACTION_ID_CANCEL) {
                        imageUris.clear();
                    }
                }
            });
            dialog.showDialog();
        } else {
            shareTo();
        }
    }

    void shareTo() {
        // Sends every pending Uri in one ACTION_SEND_MULTIPLE with any MIME type, through the
        // system chooser titled "share".
        Intent mulIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);// "android.intent.action.SEND_MULTIPLE"是同时发送多个的意思
        mulIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);// 同时发送多个的资源

        mulIntent.setType("*/*");// 设置分享内容的类型
        startActivity(Intent.createChooser(mulIntent, "share"));
    }
}
