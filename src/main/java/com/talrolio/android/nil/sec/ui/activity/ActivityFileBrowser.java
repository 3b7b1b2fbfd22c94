/*
 * Hosts two folder tabs, one for scanned folders and one for hidden ones, plus an all-files dialog
 * opened from the add menu item. At creation it keeps clones of the folder list from
 * LocalDataManager. When the user leaves by the toolbar back arrow or the back key, it compares
 * that snapshot with the live list and, if they differ, asks whether to keep the change, returning
 * RESULT_OK with a changed flag, or to put the snapshot back. While a tab reports a selection, the
 * toolbar title is swapped for a bar with a count, cancel and select-all.
 */
package com.talrolio.android.nil.sec.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.adapter.FileBrowserPageAdapter;
import com.talrolio.android.nil.sec.ui.fragment.AllFileFragment;
import com.talrolio.android.nil.sec.ui.fragment.FragmentListener;
import com.talrolio.android.nil.sec.ui.fragment.ScannedFragment;
import com.talrolio.android.nil.ui.activity.BaseAppCompatActivity;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the tabs' selection-count callbacks and the dismiss of the all-files dialog.
 */
public class ActivityFileBrowser extends BaseAppCompatActivity implements AllFileFragment.OnFragmentInteractionListener, ScannedFragment.OnFragmentInteractionListener, AllFileFragment.OnDismissListener {


    private static String TAG_ALL_FILE_FRAGMENT = "TAG_ALL_FILE_FRAGMENT";
    ActionBar actionBar = null;
    Toolbar toolbar;
    // view
    TabLayout mTabLayout;
    ViewPager file_browser_viewpager;
    /**
     * Page order matters: index 0 is the scanned tab and 1 the hidden tab, and several handlers
     * cast by these indices.
     */
    ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
    FileBrowserPageAdapter fileBrowserPageAdapter = null;
    // Tab,Fragment的值
    ArrayList<String> mTitleList = new ArrayList<String>();// 页卡标题集合
    /**
     * Folder state at entry, compared in checkMediaFolderChanged and written back by restoreData.
     */
    ArrayList<DataFolder> currentFolderList = new ArrayList<DataFolder>();
    AllFileFragment allFileFragment;
    FragmentTransaction beginTransaction;
    FragmentManager mFragmentManager;
    /**
     * True while the all-files dialog is open, so the key handler knows to close it.
     */
    boolean isAllFileShow = false;
    /**
     * Last selected page index, which the selection bar's buttons use to pick the fragment to act
     * on.
     */
    int selectIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The snapshot stores clone() results rather than the live objects, so it keeps the state
        // at entry.
        CopyOnWriteArrayList<DataFolder> list = LocalDataManager.getInstance(this).getFolderList();
        for (DataFolder dataFolder : list) {
            currentFolderList.add((DataFolder) dataFolder.clone());
        }
        initAllFileFragment();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves whatever the live list holds by now, including the snapshot put back by
        // restoreData when the user cancels.
        LocalDataManager.getInstance(this).saveFolderList(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // mShowMenuVisible is false while the selection bar is up; exchangeSelectedStateView calls
        // supportInvalidateOptionsMenu so this runs again.
        menu.findItem(R.id.menu_add).setVisible(mShowMenuVisible);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showAllFragment();
        }
        return super.onOptionsItemSelected(item);
    }

    void initAllFileFragment() {
        // Reuses an existing dialog fragment and registers this activity so OnDismiss can refresh
        // the tabs.
        if (allFileFragment == null)
            allFileFragment = AllFileFragment.newInstance("", "");
        allFileFragment.setOnDismissListener(this);

        mFragmentManager = getSupportFragmentManager();
    }


    public void showAllFragment() {
        isAllFileShow = true;
        // The folder list is reloaded before each show so the dialog reflects the current state.
        allFileFragment.initFolderList();
        allFileFragment.show(mFragmentManager, "");
    }

    public void hideAllFragment() {
        isAllFileShow = false;
        allFileFragment.dismiss();
    }

    void initViews() {
        setContentView(R.layout.activity_file_browser);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Runs once the toolbar is set, so the back arrow, title and back handler are installed
        // from the start.
        exchangeSelectedStateView(false);


        file_browser_viewpager = (ViewPager) findViewById(R.id.file_browser_viewpager);
        ScannedFragment scannedFragment = ScannedFragment.newInstance(false, "");
        ScannedFragment hidenFragment = ScannedFragment.newInstance(true, "");
        AllFileFragment.newInstance("", "");
        fragmentList.add(scannedFragment);
        fragmentList.add(hidenFragment);
        mTitleList.add(getString(R.string.fb_title_scanned));
        mTitleList.add(getString(R.string.fb_title_hide));
        fileBrowserPageAdapter = new FileBrowserPageAdapter(getSupportFragmentManager(), fragmentList, mTitleList);
        file_browser_viewpager.setAdapter(fileBrowserPageAdapter);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        mTabLayout.setupWithViewPager(file_browser_viewpager);
        mTabLayout.setTabsFromPagerAdapter(fileBrowserPageAdapter);
        file_browser_viewpager.addOnPageChangeListener(onPageChangeListener);

    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectIndex = position;

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The visible page is refreshed only when the pager settles. Any other state hides the
            // bar and clears isSelectStateLayoutVisible, so after a swipe the check below finds it
            // false and the bar stays hidden until a fragment reports a selection again.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                Fragment fragment = fragmentList.get(file_browser_viewpager.getCurrentItem());

                if (fragment instanceof ScannedFragment) {
                    ((ScannedFragment) fragment).refresh();
                } else if (fragment instanceof AllFileFragment) {
                    ((AllFileFragment) fragment).refresh();
                }

                if (isSelectStateLayoutVisible)
                    exchangeSelectedStateView(true);
                else exchangeSelectedStateView(false);
            } else {
                exchangeSelectedStateView(false);
            }

        }

    };

    boolean mShowMenuVisible = true;
    boolean isSelectStateLayoutVisible = false;

    TextView fb_title_cancel;
    TextView fb_title_select_info;
    TextView fb_title_select_all;

    LinearLayout titleLayout = null;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel clears the selection in the page at selectIndex and returns to the normal
            // toolbar; select-all only asks that page to select everything.
            if (v == fb_title_cancel) {
                fb_title_cancel.setText(getString(R.string.fb_scanned_cancel));
                if (selectIndex == 0) {
                    ((ScannedFragment) fragmentList.get(0)).cancelAll();
                } else if (selectIndex == 1) {
                    ((ScannedFragment) fragmentList.get(1)).cancelAll();
                }
                exchangeSelectedStateView(false);
            } else if (v == fb_title_select_all) {
                if (selectIndex == 0) {
                    ((ScannedFragment) fragmentList.get(0)).selectAll();
                } else if (selectIndex == 1) {
                    ((ScannedFragment) fragmentList.get(1)).selectAll();
                }
            }
        }
    };

    /**
     * Switches the toolbar between the selection bar (isShow true) and the normal titled toolbar
     * with a back arrow, and hides the add menu item while the bar is up.
     */
    void exchangeSelectedStateView(boolean isShow) {
        isSelectStateLayoutVisible = isShow;
        if (isShow) {
            toolbar.setNavigationIcon(null);
            mShowMenuVisible = false;
            supportInvalidateOptionsMenu();
            // The bar is inflated and wired only once; later calls reuse the same view, which
            // starts with a count of 0.
            if (titleLayout == null) {
                titleLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_title_file_browser, null);
                fb_title_cancel = ((TextView) (titleLayout.findViewById(R.id.fb_title_cancel)));
                fb_title_select_info = ((TextView) (titleLayout.findViewById(R.id.fb_title_select_info)));
                fb_title_select_all = ((TextView) (titleLayout.findViewById(R.id.fb_title_select_all)));
                fb_title_cancel.setOnClickListener(onClickListener);
                fb_title_select_all.setOnClickListener(onClickListener);
                fb_title_select_info.setText(String.format(getString(R.string.fb_selected_number), 0));
                fb_title_cancel.setText(getString(R.string.fb_scanned_unselect));
            }
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            layoutParams.setMargins(5, 5, 5, 5);
            titleLayout.setLayoutParams(layoutParams);
            toolbar.addView(titleLayout);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        } else {
            toolbar.removeView(titleLayout);
            toolbar.setNavigationIcon(R.drawable.list_meun_btn_back);
            mShowMenuVisible = true;
            supportInvalidateOptionsMenu();
            toolbar.setTitle(getString(R.string.fb_title));
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow follows the same rule as the back key: ask first when the
                    // folder list changed, otherwise just close.
                    if (checkMediaFolderChanged()) showDialog();
                    else
                        finish();
                }
            });
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onSelectStateChanged(int count) {
        // The first selection report brings the bar up; each report then rewrites the count, e.g.
        // 3 fills fb_selected_number with 3.
        if (!isSelectStateLayoutVisible) exchangeSelectedStateView(true);
        fb_title_select_info.setText(String.format(getString(R.string.fb_selected_number), count));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current page gets the key first and must implement FragmentListener; the activity
        // handles the key only if the page does not consume it.
        FragmentListener fragmentListener = (FragmentListener) fragmentList.get(file_browser_viewpager.getCurrentItem());

        if (fragmentListener.onKeyDown(keyCode, event)) return true;
        else {
            // Any key the page does not consume closes the all-files dialog if it is open.
            if (isAllFileShow) hideAllFragment();
            if (keyCode == KeyEvent.KEYCODE_BACK && checkMediaFolderChanged()) {
                showDialog();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    boolean checkMediaFolderChanged() {
        // Starts as changed, so a size difference counts as a change without comparing entries,
        // e.g. 2 folders at entry against 3 now.
        boolean dataChanged = true;
        CopyOnWriteArrayList<DataFolder> currentFolderListRun = LocalDataManager.getInstance(this).getFolderList();
        if (currentFolderList.size() == currentFolderListRun.size()) {
            dataChanged = false;

            outer:
            for (int i = currentFolderListRun.size() - 1; i >= 0; i--) {
                DataFolder runData = currentFolderListRun.get(i);
                for (int j = 0; j < currentFolderList.size(); j++) {

                    DataFolder tmpData = currentFolderList.get(j);
                    if (runData.equals(tmpData)) {
                        // XOR is true when exactly one of the two folders is hidden.
                        if (runData.isHiden() ^ tmpData.isHiden()) {
                            dataChanged = true;
                            break outer;
                        }
                        break;
                    } else if (j == currentFolderList.size() - 1) {
                        dataChanged = true;
                        break outer;
                    }
                }
            }
        }
        return dataChanged;
    }

    void showDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ActivityFileBrowser.this)
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.fb_media_path_changed))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK reports the change to the caller through INTENT_KEY_DATA_CHANGED
                        // before closing.
                        Intent intent = new Intent();
                        intent.putExtra("INTENT_KEY_DATA_CHANGED", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel puts the snapshot back and refreshes both tabs before closing, so
                        // onDestroy saves the restored list.
                        restoreData();
                        ((ScannedFragment) fragmentList.get(0)).refresh();
                        ((ScannedFragment) fragmentList.get(1)).refresh();
                        finish();
                    }
                });
        builder.show();
    }

    public void restoreData() {
        // Empties the manager first, then adds each snapshot folder in order, so the live list
        // ends up holding the snapshot's own objects.
        LocalDataManager.getInstance(this).cleanAll(this);
        Iterator<DataFolder> iterator = currentFolderList.iterator();
        DataFolder dataFolder;
        while (iterator.hasNext()) {
            dataFolder = iterator.next();
            LocalDataManager.getInstance(this).setFolder(dataFolder);
        }
    }

    /**
     * After the all-files dialog closes, both tabs reload so folders changed there show up.
     */
    @Override
    public void OnDismiss() {
        ((ScannedFragment) fragmentList.get(0)).refresh();
        ((ScannedFragment) fragmentList.get(1)).refresh();
    }
}
