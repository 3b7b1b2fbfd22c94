/*
 * Shows the scanned media folders held by LocalDataManager as a checkable list, either the visible
 * ones or, when the showhide argument is set, the hidden ones, and lets the user hide or unhide,
 * remove, or restore them. onCreate reads the arguments and snapshots the manager's folder list;
 * onCreateView builds the adapter and buttons, then initData fills the list. Button clicks change
 * the manager and drop the affected rows from the adapter, while restore writes the snapshot back
 * and rebuilds. The host activity must implement OnFragmentInteractionListener, which receives the
 * count of selected rows.
 */
package com.talrolio.android.nil.sec.ui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talrolio.android.nil.sec.data.DataFileBrowser;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.lib.FileBrowserSort;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.adapter.FileBrowserAdapter;
import com.talrolio.android.nil.ui.fragment.BaseFragment;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScannedFragment extends BaseFragment implements FragmentListener {
    private static final String ARG_SHOW_HIDE = "ARG_SHOW_HIDE";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Picks the mode: true lists only hidden folders and relabels the hide button, false lists
     * only visible ones.
     */
    private boolean showhide = false;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    RecyclerView fb_scanned_list;
    Button fb_scanned_restore, fb_scanned_hide, fb_scanned_remove;

    FileBrowserAdapter fileBrowserAdapter;

    /**
     * Snapshot filled once in onCreate with clone() of each manager folder; restoreData writes
     * these back to undo changes made on this page.
     */
    ArrayList<DataFolder> originalBrowserArrayList = new ArrayList<DataFolder>();

    /**
     * Arguments go into a Bundle so they survive the fragment being re-created; onCreate reads
     * them back.
     */
    public static ScannedFragment newInstance(boolean showhide, String param2) {
        ScannedFragment fragment = new ScannedFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_HIDE, showhide);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ScannedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showhide = getArguments().getBoolean(ARG_SHOW_HIDE);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        CopyOnWriteArrayList<DataFolder> tempBrowseArrayList;
        // Taken before any view exists, so the snapshot reflects the state when the page opened,
        // not after later hide or remove actions.
        tempBrowseArrayList = LocalDataManager.getInstance(getActivity()).getFolderList();
        for (DataFolder dataFolder : tempBrowseArrayList) {
            originalBrowserArrayList.add((DataFolder) dataFolder.clone());

        }
        mPageName = "已扫描&&已隐藏";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_scanned, container, false);

        fb_scanned_list = (RecyclerView) layout.findViewById(R.id.fb_scanned_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        fb_scanned_list.setLayoutManager(layoutManager);
        fileBrowserAdapter = new FileBrowserAdapter(getActivity());
        fileBrowserAdapter.setMoboRecyclerViewListener(moboRecyclerViewListener);
        // Check boxes are shown because every action works on the checked rows, and paths are
        // shown because rows come from many locations.
        fileBrowserAdapter.setIsShowCheck(true);
        fileBrowserAdapter.setIsShowPath(true);
        fb_scanned_list.setAdapter(fileBrowserAdapter);

        fb_scanned_remove = (Button) layout.findViewById(R.id.fb_scanned_remove);
        fb_scanned_hide = (Button) layout.findViewById(R.id.fb_scanned_hide);
        fb_scanned_restore = (Button) layout.findViewById(R.id.fb_scanned_restore);

        // Only the label depends on the mode; whether the button hides or unhides is decided per
        // click by checkHidenState.
        if (showhide) {
            fb_scanned_hide.setText(getString(R.string.fb_scanned_restor));
        } else {
            fb_scanned_hide.setText(getString(R.string.fb_scanned_hide));
        }

        fb_scanned_remove.setOnClickListener(onClickListener);
        fb_scanned_hide.setOnClickListener(onClickListener);
        fb_scanned_restore.setOnClickListener(onClickListener);

        // Must run after fileBrowserAdapter is assigned above, since initData ends by handing its
        // rows to the adapter.
        initData();

        return layout;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == fb_scanned_restore) {
                // Puts the snapshot back and rebuilds the rows, then clears any selection left
                // from before.
                restoreData();
                fileBrowserAdapter.cancelAll();
            } else if (v == fb_scanned_hide) {
                ArrayList<DataFileBrowser> dataList = fileBrowserAdapter.getSelectList();
                if (dataList != null && dataList.size() > 0) {
                    // Chooses the direction for the whole selection. In visible mode no row is
                    // hidden, so this is true and the rows get hidden; in hidden mode every row is
                    // hidden, so it is false and the rows get shown.
                    if (checkHidenState(dataList)) {
                        for (DataFileBrowser data : dataList) {
                            if (data.isSelect) {
                                data.isHiden = true;
                                // Marks the manager's in-memory DataFolder as well as calling
                                // hideFolder with the path; a path known only from the hidden map
                                // has no DataFolder, hence the null check.
                                DataFolder dataFolder = LocalDataManager.getInstance(getActivity()).getDataFolder(data.path);
                                if (dataFolder != null) {
                                    dataFolder.setHiden(true);
                                }
                                LocalDataManager.getInstance(getActivity()).hideFolder(getActivity(), data.path);
                            }

                        }
                    } else {
                        for (DataFileBrowser data : dataList) {
                            if (data.isSelect) {
                                data.isHiden = false;
                                DataFolder dataFolder = LocalDataManager.getInstance(getActivity()).getDataFolder(data.path);
                                if (dataFolder != null) {
                                    dataFolder.setHiden(false);
                                }
                                LocalDataManager.getInstance(getActivity()).showFolder(getActivity(), data.path);
                            }

                        }
                    }

                    // Affected rows leave this list because they now belong to the other mode's
                    // list.
                    fileBrowserAdapter.deleteData(dataList);
                }
            } else if (v == fb_scanned_remove) {
                ArrayList<DataFileBrowser> dataList = fileBrowserAdapter.getSelectList();
                if (dataList != null && dataList.size() > 0) {
                    for (DataFileBrowser data : dataList) {
                        // Unlike the hide branch, this removes every entry returned by
                        // getSelectList without checking isSelect.
                        LocalDataManager.getInstance(getActivity()).removeFolder(data.path);
                    }
                    fileBrowserAdapter.deleteData(dataList);
                }
            }
        }
    };

    FileBrowserAdapter.MoboRecyclerViewListener moboRecyclerViewListener = new FileBrowserAdapter.MoboRecyclerViewListener() {
        @Override
        public void onItemClick(View v, int position) {
            fileBrowserAdapter.check(position);
        }

        @Override
        public void onStateChanged(String msg, boolean isRunning) {
            if (mListener != null) {
                // Passes the current number of selected rows to the host, for example to update a
                // counter or menu.
                mListener.onSelectStateChanged(fileBrowserAdapter.getSelectList().size());
            }
        }

        @Override
        public void onLoadFinished() {

        }
    };


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Enforces the host contract at attach time; any other activity causes a RuntimeException.
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key event unconsumed, so the host handles back and other
        // keys.
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that selection callbacks arriving after detach reach no activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);

        public void onSelectStateChanged(int selectState);

    }

    /**
     * Rebuilds all rows from the manager's current state and replaces the adapter's data,
     * discarding any selection.
     */
    void initData() {
        ArrayList<DataFileBrowser> dataFileBrowserList = new ArrayList<DataFileBrowser>();
        CopyOnWriteArrayList<DataFolder> tempBrowseArrayList;
        tempBrowseArrayList = LocalDataManager.getInstance(getActivity()).getFolderList();
        HashMap<String, Boolean> tempPathMap = new HashMap<String, Boolean>();
        for (DataFolder dataFolder : tempBrowseArrayList) {
            DataFileBrowser dataFileBrowser = new DataFileBrowser();
            dataFileBrowser.isFolder = true;
            dataFileBrowser.name = dataFolder.getFolderName();
            dataFileBrowser.path = dataFolder.getFolderPath();
            String num = "";
            // The audio count is subtracted because the video count includes audio. Example:
            // videoNum 5 and audioNum 2 give "3" plus the video unit, then two spaces and "2" plus
            // the audio unit.
            int videoNum = dataFolder.getVideoNum() - dataFolder.getAudioNum();
            if (videoNum > 0) {
                num = num + videoNum + getActivity().getResources().getString(R.string.video_unit);
            }
            videoNum = dataFolder.getVideoNum();
            // True only when audioNum is positive; with audioNum 0 only the video part appears,
            // and with both counts 0 the text stays empty.
            if (videoNum > (dataFolder.getVideoNum() - dataFolder.getAudioNum())) {
                if (!num.equals("")) {
                    num += "  ";
                }
                num = num + dataFolder.getAudioNum() + getActivity().getResources().getString(R.string.audio_unit);
            }
            dataFileBrowser.childrenNum = num;
            dataFileBrowser.isHiden = dataFolder.isHiden();
            if (showhide) {
                if (dataFolder.isHiden()) {
                    // Records hidden paths already listed, so the hidden-map pass below does not
                    // add them twice.
                    tempPathMap.put(dataFolder.getFolderPath(), true);
                    dataFileBrowserList.add(dataFileBrowser);
                }
            } else {
                if (!dataFolder.isHiden()) {
                    dataFileBrowserList.add(dataFileBrowser);
                }
            }


        }
        if (showhide) {
            // Adds hidden paths that the manager still keeps in its hidden map but that are
            // missing from the folder list.
            HashMap<String, Object> temphidenmap = LocalDataManager.getInstance(getActivity()).getHidenMap();
            if (temphidenmap.size() > 0) {
                Iterator<String> tempIterator = temphidenmap.keySet().iterator();
                while (tempIterator.hasNext()) {
                    String str = tempIterator.next();
                    if (!tempPathMap.containsKey(str)) {
                        DataFileBrowser dataFileBrowser = new DataFileBrowser();
                        dataFileBrowser.isHiden = true;
                        dataFileBrowser.isFolder = true;
                        // The name is the text after the last slash: "/sdcard/Movies" gives
                        // "Movies", and a path with no slash is used whole, because lastIndexOf
                        // returns -1.
                        dataFileBrowser.name = str.substring(str.lastIndexOf("/") + 1);
                        dataFileBrowser.path = str;
                        // No counts are known for these entries, so they show no count text.
                        dataFileBrowser.childrenNum = "";
                        dataFileBrowserList.add(dataFileBrowser);
                    }

                }

            }
        }
        // Rows are sorted by name before the adapter receives them, so visible and extra hidden
        // entries appear interleaved.
        FileBrowserSort fileBrowserSort = new FileBrowserSort();
        fileBrowserSort.sortByName(dataFileBrowserList);
        fileBrowserAdapter.setData(dataFileBrowserList);
    }

    void restoreData() {
        for (DataFolder dataFolder : originalBrowserArrayList) {
            // Each snapshot entry is written back through setFolder; initData then rebuilds the
            // list from the updated manager.
            LocalDataManager.getInstance(getActivity()).setFolder(dataFolder);
        }
        initData();

    }

    /**
     * Returns true if any selected row is not hidden, or if no row in the list is hidden. It
     * returns false when some row is hidden and no unhidden row is selected, and also for null.
     * Every hidden row in the list counts, whether selected or not.
     */
    boolean checkHidenState(ArrayList<DataFileBrowser> dataList) {
        if (dataList != null) {
            int temp = 0;
            for (DataFileBrowser dataFileBrowser : dataList) {
                if (dataFileBrowser.isHiden) {
                    temp++;
                } else {
                    if (dataFileBrowser.isSelect) {
                        return true;
                    }

                }
            }
            if (temp == 0) {
                return true;
            }

        }
        return false;

    }

    /**
     * Public entry for the host to reload the list; it needs onCreateView to have run so that the
     * adapter exists.
     */
    public void refresh() {
        this.initData();
    }


    public void selectAll() {
        // Checks every row through the adapter; like cancelAll below, it needs the view to have
        // been created.
        this.fileBrowserAdapter.checkAll();
    }

    public void cancelAll() {
        this.fileBrowserAdapter.cancelAll();
    }
}
