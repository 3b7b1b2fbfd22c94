/*
 * Backs a RecyclerView list of local folders, playlists, media files and optional ad rows, all
 * held as DataFileBrowser entries in one list whose order is the display order. Callers fill it
 * through setData, which may insert an ad entry and recomputes the border row before notifying;
 * the two-argument form also drops hidden entries and can prepend an all-videos entry. Selection
 * methods change each entry's isSelect flag and report the change through
 * MoboRecyclerViewListener. Every notifyDataSetChanged also reaches the registered observer, which
 * calls the listener's onLoadFinished. onCreateViewHolder and onBindViewHolder choose one of three
 * row kinds from each entry's ad flags and fill item rows with thumbnails, progress bars, info
 * text and checkboxes.
 */
package com.talrolio.android.nil.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.lib.ScanAndLoadLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataFileBrowser;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class LocalFolderAndVideoAdapter extends RecyclerView.Adapter<LocalFolderAndVideoAdapter.MyViewHolder> {
    /**
     * Filter values for getCheckCount: all selected entries, only selected folders, or only
     * selected non-folders.
     */
    public static final int DATA_TYPE_ALL = 1;
    public static final int DATA_TYPE_FOLDER = 2;
    public static final int DATA_TYPE_VIDEO = 3;
    /**
     * Rows in display order, including synthetic ad entries, so an index here is also the adapter
     * position used by getItem, getItemViewType and the bind code.
     */
    public ArrayList<DataFileBrowser> dataList = new ArrayList<DataFileBrowser>();
    Context context;
    boolean isCheckState = false;
    View headerView = null;
    String checkedPath = null;

    boolean isAdVisible = false;
    boolean isIdentifiedLastClickedPath = false;
    /**
     * Together with borderPosition, decides whether the folder row at that index shows its
     * fb_adp_border view.
     */
    boolean isBorderVisible = true;
    /**
     * Index of the last folder or ad entry found by initBorderPosition; -1 only after removeAll or
     * before the first computation.
     */
    int borderPosition = -1;

    public LocalFolderAndVideoAdapter(Context context) {
        this.context = context;
        // The observer turns every notifyDataSetChanged into an onLoadFinished callback. It is
        // unregistered when the adapter is detached from its RecyclerView and registered again
        // when it is attached.
        registerAdapterDataObserver(observer);
        isObserverRegistered = true;
    }

    /**
     * Copies the entries as given, hidden ones included, so later changes to the caller's list do
     * not reach the adapter.
     */
    public void setData(ArrayList<DataFileBrowser> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);

        // Ad entries are added after the copy and before the border is computed, so borderPosition
        // counts the inserted ad rows.
        if (isAdVisible) {
            initAdData();
        }
        initBorderPosition();

        notifyDataSetChanged();
    }

    /**
     * Example: input [A (hidden), B] with allVideo gives [allVideo, B]. The all-videos entry is
     * prepended whenever the input is non-empty, even if every input entry turns out to be hidden.
     */
    public void setData(ArrayList<DataFileBrowser> dataList, DataFileBrowser allVideo) {
        this.dataList.clear();
        if (allVideo != null && dataList.size() > 0) {
            this.dataList.add(allVideo);
        }
        for (DataFileBrowser fv : dataList) {
            if (!fv.isHiden) {
                this.dataList.add(fv);
            }
        }

        if (isAdVisible) {
            initAdData();
        }
        initBorderPosition();

        notifyDataSetChanged();
    }

    public void setIsBorderVisible(boolean isVisible) {
        this.isBorderVisible = isVisible;
    }

    /**
     * Refreshes every row whose path matches, not just the first. A null path does nothing.
     * notifyItemChanged does not call the observer's onChanged, so this path never triggers
     * onLoadFinished.
     */
    public void updateData(DataFileBrowser data) {
        if (data.path != null) {
            for (int i = 0; i < dataList.size(); i++) {
                DataFileBrowser file = dataList.get(i);
                if (data.path.equals(file.path)) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Removes only the first non-ad entry with this path. The break right after the removal keeps
     * the for-each loop from stepping its iterator over a modified list, which would throw
     * ConcurrentModificationException. Non-ad entries need a non-null path here.
     */
    public void deleteData(String path) {
        for (DataFileBrowser fv : dataList) {
            if (!fv.isAd && fv.path.equals(path)) {
                dataList.remove(fv);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Keeps the index of the last folder or ad entry. Example: [folderA, folderB, video1] gives 1,
     * so the border is drawn under folderB. When no entry matches, the previous value is kept.
     */
    void initBorderPosition() {
        for (DataFileBrowser fv : dataList) {
            if (fv.isFolder || fv.isAd) {
                borderPosition = dataList.indexOf(fv);
            }
        }
    }

    /**
     * Expects a position inside dataList, because getItem returns null outside that range.
     * All-folder, ad and uncheckable entries are always forced to unselected; any other entry
     * toggles. The full notify also reaches onLoadFinished through the observer.
     */
    public void check(int position) {
        DataFileBrowser data = (DataFileBrowser) getItem(position);
        if (data.isAllFolder || data.isAd || !data.couldBeChecked) {
            data.isSelect = false;
        } else {
            data.isSelect = !data.isSelect;
        }
        if (moboRecyclerViewListener != null) {
            moboRecyclerViewListener.onStateChanged(data.path, data.isSelect);
        }
        notifyDataSetChanged();
    }

    /**
     * Selects every checkable entry but leaves the others unchanged. The listener gets an empty
     * path to signal a bulk change rather than a single item.
     */
    public void checkAll() {
        for (DataFileBrowser data : dataList) {
            if (!data.isAllFolder && !data.isAd && data.couldBeChecked) {
                data.isSelect = true;
            }
        }
        if (moboRecyclerViewListener != null) {
            moboRecyclerViewListener.onStateChanged("", true);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every entry, ads and all-folder included, and reports the bulk change with an empty
     * path.
     */
    public void cancelAll() {
        for (DataFileBrowser data : dataList) {
            data.isSelect = false;
        }

        if (moboRecyclerViewListener != null) {
            moboRecyclerViewListener.onStateChanged("", false);
        }
        notifyDataSetChanged();
    }

    /**
     * Leaving check mode clears all selections, so entering it again always starts with nothing
     * selected.
     */
    public void setCheckState(boolean isCheckState) {
        this.isCheckState = isCheckState;
        if (!this.isCheckState) {
            for (DataFileBrowser data : dataList) {
                data.isSelect = false;
            }
        }
        notifyDataSetChanged();
    }

    public boolean isCheckState() {
        return isCheckState;
    }

    ;

    public void setMoboRecyclerViewListener(MoboRecyclerViewListener moboRecyclerViewListener) {
        this.moboRecyclerViewListener = moboRecyclerViewListener;
    }

    MoboRecyclerViewListener moboRecyclerViewListener;

    public void setCheckedPath(String checkedPath) {
        this.checkedPath = checkedPath;
    }

    /**
     * Counts only selected entries. Example: selected [folder, video, video] gives 3 for
     * DATA_TYPE_ALL, 1 for DATA_TYPE_FOLDER and 2 for DATA_TYPE_VIDEO. Any other dataType value
     * returns 0.
     */
    public int getCheckCount(int dataType) {
        int count = 0;
        for (DataFileBrowser data : dataList) {
            if (data.isSelect) {
                if (dataType == DATA_TYPE_ALL) {
                    count++;
                } else if (dataType == DATA_TYPE_FOLDER) {
                    if (data.isFolder) {
                        count++;
                    }
                } else if (dataType == DATA_TYPE_VIDEO) {
                    if (!data.isFolder) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * True when every non-folder, non-ad entry is selected, and so also true for an empty list or
     * one holding only folders and ads.
     */
    public boolean isSelectAllChildrenFile() {
        for (DataFileBrowser d : dataList) {
            if (!d.isFolder && !d.isAd) {
                if (!d.isSelect)
                    return false;
            }
        }
        return true;
    }

    public void setIsIdentifiedLastPath(boolean isIdentify) {
        this.isIdentifiedLastClickedPath = isIdentify;
    }

    /**
     * Returns null instead of throwing for an out-of-range position; callers that cast and
     * dereference the result need a valid position.
     */
    public Object getItem(int position) {
        if (position >= 0 && position < dataList.size()) {
            return dataList.get(position);
        } else {
            return null;
        }

    }

    /**
     * The header view is what onCreateViewHolder uses as the banner ad row, and its presence is
     * what lets initAdData insert that row.
     */
    public void addHeader(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Drops the header and the first banner-typed entry but does not notify, so the list shows the
     * change only after the caller's next notify.
     */
    public void removeHeader() {
        this.headerView = null;
        for (int i = 0; i < dataList.size(); i++) {
            DataFileBrowser fv = dataList.get(i);
            if (fv.adType == 1) {
                dataList.remove(i);
                break;
            }
        }
    }

    public boolean isAdVisible() {
        return isAdVisible;
    }

    /**
     * Ad entries are added or removed only when the flag actually changes, so a repeated call with
     * the same value does not insert a second ad row. The list is notified in either case.
     */
    public void setAdVisible(boolean isVisible) {
        if (isAdVisible != isVisible) {
            isAdVisible = isVisible;
            initAdData();
        }
        notifyDataSetChanged();
    }

    /***
     * ad_1
     ***/
    static final int ITEM_TYPE_BANNER_AD = 1;
    /*** ad_2 ***/
    static final int ITEM_TYPE_NATIVE_AD = 2;
    /*** item ***/
    static final int ITEM_TYPE_ITEM = 3;

    /**
     * With ads on, a header and a non-empty list, the first pass inserts one banner-typed entry at
     * index 0 and skips past it. Later passes only count, so exactly one ad entry is added;
     * without a header nothing is inserted. With ads off, ad entries are removed walking backwards
     * so each removal leaves the indices still to be visited unchanged.
     */
    private void initAdData() {
        if (isAdVisible && dataList.size() > 0) {
            int itemsCount = 0;
            for (int i = 0; i < dataList.size(); i++) {
                if (hasHeader()) {
                    itemsCount++;

                    if (itemsCount == 1) {
                        DataFileBrowser data = new DataFileBrowser();
                        data.path = "ad";
                        data.name = "ad";
                        data.isAd = true;
                        if (itemsCount < 4) {
                            if (hasHeader()) {
                                data.adType = ITEM_TYPE_BANNER_AD;
                            } else {
                                continue;
                            }
                        } else {
                            data.adType = ITEM_TYPE_NATIVE_AD;
                        }
                        dataList.add(i, data);
                        ++i;
                    }
                }
            }
        } else {
            for (int i = dataList.size() - 1; i >= 0; i--) {
                DataFileBrowser data = dataList.get(i);
                if (data.isAd) {
                    dataList.remove(i);
                }
            }
        }
    }

    public boolean hasHeader() {
        return headerView != null ? true : false;
    }

    public void removeAll() {
        dataList.clear();
        borderPosition = -1;
        notifyDataSetChanged();
    }

    ;

    public ArrayList<DataFileBrowser> getCheckedList() {
        ArrayList<DataFileBrowser> retList = new ArrayList<DataFileBrowser>();
        for (DataFileBrowser dataFileBrowser : dataList) {
            if (dataFileBrowser.isSelect && !dataFileBrowser.isAd) {
                retList.add(dataFileBrowser);
            }
        }
        return retList;
    }

    /**
     * Positions past the end of the list and entries without the ad flag are plain items; an ad
     * entry whose adType is not the banner value always maps to the native-ad type.
     */
    @Override
    public int getItemViewType(int position) {
        DataFileBrowser data = null;
        int type = 0;
        if (position < dataList.size())
            data = dataList.get(position);
        if (data != null && data.isAd) {
            if (data.adType == ITEM_TYPE_BANNER_AD) {
                type = ITEM_TYPE_BANNER_AD;
            } else {
                type = ITEM_TYPE_NATIVE_AD;
            }

        } else {
            type = ITEM_TYPE_ITEM;
        }
        return type;
    }

    /**
     * AdapterDataObserver.onChanged runs only for notifyDataSetChanged, so single-item
     * notifications such as notifyItemChanged do not reach onLoadFinished.
     */
    RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (moboRecyclerViewListener != null) {
                moboRecyclerViewListener.onLoadFinished();
            }
        }
    };


    /**
     * Tracks the registration so the observer is never registered twice; Android's Observable
     * throws IllegalStateException on a duplicate registration and also on unregistering an
     * observer that is not registered.
     */
    boolean isObserverRegistered = false;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (!isObserverRegistered) {
            registerAdapterDataObserver(observer);
            isObserverRegistered = true;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (isObserverRegistered) {
            unregisterAdapterDataObserver(observer);
            isObserverRegistered = false;
        }
    }

    /**
     * Banner rows reuse the single header view. Native ad rows get a fresh vertical LinearLayout.
     * Every other type inflates the standard folder/video row.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        MyViewHolder vh = null;
        if (viewType == ITEM_TYPE_BANNER_AD) {
            vh = new MyViewHolder(headerView, viewType);
        } else if (viewType == ITEM_TYPE_NATIVE_AD) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // On universal builds the ad helper is loaded by class name, built with the Context
            // and asked to show its ad inside the layout tagged "local_list". Any failure in that
            // reflective chain is swallowed, leaving an empty white container.
            if (PlayerInfo.getPlayerInfo(context).isUniversal()) {
                try {
                    Class<?> TvListAdExtraLib = Class
                            .forName("com.talrolio.android.nil.extra.TvListAdExtra");
                    Constructor<?> tvListAdExtraLibConstructor = TvListAdExtraLib
                            .getDeclaredConstructor(Context.class);
                    Object tvListAdExtraLibObject = tvListAdExtraLibConstructor
                            .newInstance(context);
                    Method init_ad_method = TvListAdExtraLib.getMethod("showAd",
                            ViewGroup.class);
                    linearLayout.setTag("local_list");
                    init_ad_method.invoke(tvListAdExtraLibObject, linearLayout);
                } catch (Exception e) {
                }
            } else if (PlayerInfo.getPlayerInfo(context).isNoplug()) {

            }
            linearLayout.setBackgroundColor(0xffffffff);
            vh = new MyViewHolder(linearLayout, viewType);
        } else {
            View v = LayoutInflater.from(context).inflate(
                    R.layout.adp_folder_and_video,
                    parent, false);
            vh = new MyViewHolder(v, viewType);
        }

        return vh;
    }

    /**
     * Uses integer division, so sizes are truncated rather than rounded. Example: 1536 gives
     * "1KB", 5,000,000 gives "4MB" (5,000,000 / 1,048,576 is about 4.77) and 500 gives "500B". A
     * negative size falls through every branch and returns the bare number.
     */
    public static String formatFileSize(long fileS) {
        String showSize = String.valueOf(fileS);
        if (fileS >= 0 && fileS < 1024) {
            showSize += "B";
        } else if (fileS >= 1024 && fileS < 1024 * 1024) {
            showSize = Long.toString(fileS / 1024) + "KB";
        } else if (fileS >= 1024 * 1024) {
            showSize = Long.toString(fileS / (1024 * 1024)) + "MB";
        }
        return showSize;
    }


    /**
     * Ad holders skip all view lookups, so their widget fields stay null; onBindViewHolder checks
     * isAd before touching any of them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener {

        boolean isAd = false;
        /**
         * Set on every bind so the click handlers report the row's current adapter position.
         */
        int position;
        CheckBox fb_adp_select;
        RelativeLayout adp_lvl_thumbnail_inner_layout;
        ImageView fb_adp_thumbnail;
        ImageView adp_lvl_progress_bg;
        ImageView adp_lvl_progress;
        ImageView adp_lvl_tag_new;
        View fb_adp_border;
        TextView fb_adp_file_info;
        TextView fb_adp_file_name;

        public MyViewHolder(View itemView, int type) {
            super(itemView);
            if (type == ITEM_TYPE_BANNER_AD || type == ITEM_TYPE_NATIVE_AD) {
                isAd = true;
            } else {
                isAd = false;
                adp_lvl_thumbnail_inner_layout = (RelativeLayout) itemView
                        .findViewById(R.id.adp_lvl_thumbnail_inner_layout);
                fb_adp_file_info = (TextView) itemView
                        .findViewById(R.id.fb_adp_file_info);
                fb_adp_file_name = (TextView) itemView
                        .findViewById(R.id.fb_adp_file_name);
                fb_adp_file_name.getPaint().setAntiAlias(true);
                fb_adp_thumbnail = (ImageView) itemView
                        .findViewById(R.id.adp_lvl_thumbnail);
                adp_lvl_progress_bg = (ImageView) itemView
                        .findViewById(R.id.adp_lvl_progress_bg);
                adp_lvl_progress = (ImageView) itemView
                        .findViewById(R.id.adp_lvl_progress);
                adp_lvl_tag_new = (ImageView) itemView
                        .findViewById(R.id.adp_lvl_tag_new);
                fb_adp_border = itemView.findViewById(R.id.fb_adp_border);
                fb_adp_select = (CheckBox) itemView.findViewById(R.id.fb_adp_select);
            }
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (moboRecyclerViewListener != null) {
                moboRecyclerViewListener.onItemClick(itemView, position);
            }
        }

        /**
         * Returns true, consuming the long press, only when a listener is present to receive it.
         */
        @Override
        public boolean onLongClick(View view) {
            boolean result = false;
            if (moboRecyclerViewListener != null) {
                moboRecyclerViewListener.onItemLongClick(view, position);
                result = true;
            }
            return result;
        }

    }

    /**
     * Shared by every row's checkbox. The row index comes from the tag set during bind, and is
     * stored as an Integer and parsed back from its string form.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = Global.parseInt(buttonView.getTag().toString());
            DataFileBrowser data_item = (DataFileBrowser) getItem(position);
            data_item.isSelect = isChecked;
            if (moboRecyclerViewListener != null) {
                moboRecyclerViewListener.onStateChanged(data_item.path, isChecked);
            }
            notifyDataSetChanged();
        }
    };


    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, int i) {
        DataFileBrowser data = (DataFileBrowser) getItem(i);

        String info = "";

        String file_name = "";

        if (!viewHolder.isAd) {
            if (data.isSelect && !data.isAllFolder && data.couldBeChecked) {
                viewHolder.itemView.setBackgroundColor(context.getResources()
                        .getColor(R.color.setting_item_select));
            } else {
                viewHolder.itemView.setBackgroundColor(context.getResources()
                        .getColor(R.color.white));
            }
            viewHolder.position = i;

            // The listener is detached before the checkbox is updated below, so that setChecked on
            // a recycled view does not fire the callback for the entry it showed earlier.
            viewHolder.fb_adp_select.setTag(i);
            viewHolder.fb_adp_select.setOnCheckedChangeListener(null);

            viewHolder.fb_adp_border.setVisibility(View.GONE);
            // Media rows get a 99x56dp cropped thumbnail with a progress bar; folder rows get a
            // 30x30dp centered icon and no progress or "new" tag.
            if (!data.isFolder) {
                /** change size **/
                ViewGroup.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                        GlobalUtils.dip2px(context, 99),
                        GlobalUtils.dip2px(context, 56));
                viewHolder.adp_lvl_thumbnail_inner_layout
                        .setLayoutParams(linearParams);
                viewHolder.fb_adp_thumbnail
                        .setScaleType(ImageView.ScaleType.CENTER_CROP);

                viewHolder.adp_lvl_progress_bg.setVisibility(View.VISIBLE);
                viewHolder.adp_lvl_progress.setVisibility(View.VISIBLE);

                if (data.dataVideo != null && data.dataVideo.isNew()) {
                    viewHolder.adp_lvl_tag_new.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.adp_lvl_tag_new.setVisibility(View.GONE);
                }

                // Progress width is lastEndTime scaled to the 99dp thumbnail width. Example: with
                // 99dp as 297px, 30 of 120 gives 74px. A zero or negative full time leaves the bar
                // at width 0 and avoids dividing by zero.
                int fb_adp_progress_background_width_length = 0;
                if (data.videoFullTime > 0)
                    fb_adp_progress_background_width_length = (int) (data.lastEndTime * GlobalUtils
                            .dip2px(context, 99) / data.videoFullTime);

                RelativeLayout.LayoutParams paramsp = new RelativeLayout.LayoutParams(
                        fb_adp_progress_background_width_length,
                        GlobalUtils.dip2px(context, 3));
                paramsp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                viewHolder.adp_lvl_progress.setLayoutParams(paramsp);

            } else {
                /** change size **/
                ViewGroup.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                        GlobalUtils.dip2px(context, 30),
                        GlobalUtils.dip2px(context, 30));
                viewHolder.adp_lvl_thumbnail_inner_layout
                        .setLayoutParams(linearParams);
                viewHolder.fb_adp_thumbnail
                        .setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                viewHolder.adp_lvl_progress_bg.setVisibility(View.GONE);
                viewHolder.adp_lvl_progress.setVisibility(View.GONE);
                viewHolder.adp_lvl_tag_new.setVisibility(View.GONE);

                // Only a folder row can show the border, and only when it sits at borderPosition.
                if (isBorderVisible && borderPosition == i) {
                    viewHolder.fb_adp_border.setVisibility(View.VISIBLE);
                }
            }
            // The checkbox is hidden here, but its final visibility is set further down by the
            // check-state block.
            if (!data.isFolder) {
                viewHolder.fb_adp_select.setVisibility(View.GONE);
                viewHolder.fb_adp_thumbnail.setImageBitmap(null);

                // Music rows show duration and size, with duration scaled by 1000 before
                // formatting. When thumbnails are enabled, a rounded, scaled bitmap replaces the
                // music icon only if one could be built from the file.
                if (LocalDecodeModelLib.checkIsMusic(data.path)) {
                    info = GlobalUtils.playtime2Display(data.videoFullTime * 1000) + "  "
                            + GlobalUtils.formatFileSize(data.size);
                    /** music **/
                    viewHolder.fb_adp_thumbnail
                            .setBackgroundResource(R.drawable.set_icon_music);
                    viewHolder.fb_adp_thumbnail.setImageBitmap(null);
                    if (LocalDataManager.getInstance(context).getSetting()
                            .isCreate_thumbnail()) {
                        Bitmap bm = Global.getRoundedCornerScaledBitmap(
                                data.path,
                                GlobalUtils.media_path_list_img_width,
                                GlobalUtils.media_path_list_img_height);

                        if (bm != null) {
                            viewHolder.fb_adp_thumbnail
                                    .setBackgroundResource(0);
                            viewHolder.fb_adp_thumbnail.setImageBitmap(bm);
                        }

                    }
                } else if (LocalDecodeModelLib.getInstance(context)
                        .checkIsMedia(data.path)) {
                    info = data.resolution + "  "
                            + GlobalUtils.playtime2Display(data.videoFullTime * 1000)
                            + "  " + GlobalUtils.formatFileSize(data.size);
                    viewHolder.fb_adp_thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (LocalDataManager.getInstance(context).getSetting()
                            .isCreate_thumbnail()) {
                        // Looks first in the shared cache of rounded bitmaps, keyed by thumbnail
                        // path. On a miss, the video icon is shown and a ScanAndLoadLib task is
                        // started for the stored DataVideo, with the image view's tag set to the
                        // file's full path first.
                        Bitmap thumb_bitmap = Global.roundedCornerimagesMap
                                .get(MediaLibrary.getThumbPath(data.path));
                        if (thumb_bitmap != null) {
                            viewHolder.fb_adp_thumbnail.setImageBitmap(thumb_bitmap);
                            viewHolder.fb_adp_thumbnail.setBackgroundResource(0);
                        } else {
                            DataVideo dataVideo = LocalDataManager.getInstance(
                                    context).getDataVideo(data.path);
                            viewHolder.fb_adp_thumbnail
                                    .setBackgroundResource(R.drawable.set_icon_video);
                            ScanAndLoadLib mScanAndLoadLib = new ScanAndLoadLib(
                                    null, context,
                                    viewHolder.fb_adp_thumbnail, 2);

                            if (dataVideo != null) {
                                viewHolder.fb_adp_thumbnail.setTag(dataVideo.filefullpath);

                                // API 11 and later run the task on the thread pool executor so
                                // that several thumbnails can load at the same time instead of one
                                // after another.
                                if (Build.VERSION.SDK_INT >= 11) {
                                    mScanAndLoadLib.executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR,
                                            dataVideo.getMediaItem());
                                } else {
                                    mScanAndLoadLib.execute(dataVideo
                                            .getMediaItem());
                                }
                            }
                        }
                    } else {
                        viewHolder.fb_adp_thumbnail
                                .setBackgroundResource(R.drawable.set_icon_video);
                        viewHolder.fb_adp_thumbnail.setImageBitmap(null);
                    }
                }

                // 文件info
                viewHolder.fb_adp_file_info.setText(info);
            } else {

                // Playlist rows show their prepared info text and a playlist icon; the image is
                // cleared first so a recycled thumbnail does not stay on top of the icon.
                if (data.isPlayList) {
                    viewHolder.fb_adp_file_info.setText(data.playListInfo);
                    viewHolder.fb_adp_thumbnail.setImageResource(0);
                    viewHolder.fb_adp_thumbnail.setImageBitmap(null);
                    viewHolder.fb_adp_thumbnail
                            .setBackgroundResource(R.drawable.list_icon_play_list_n);
                } else {
                    /** folder **/
                    info = "";
                    // Builds counts such as " 2<folder unit> 5<video unit>", each part with a
                    // leading space and zero counts left out. The folder count appears only when
                    // the local list display type setting is 1.
                    if (data.folderNum > 0 && LocalDataManager.getInstance(context).getDataGlobalSetting().getLocalListDisplayType() == 1) {
                        info += " " + data.folderNum + context.getString(R.string.folder_unit);
                    }
                    if (data.videoNum > 0)
                        info += " " + data.videoNum + context.getString(R.string.video_unit);
                    if (data.audioNum > 0)
                        info += " " + data.audioNum + context.getString(R.string.audio_unit);
                    viewHolder.fb_adp_file_info.setText(info);
                    viewHolder.fb_adp_thumbnail.setImageResource(0);
                    viewHolder.fb_adp_thumbnail.setImageBitmap(null);
                    viewHolder.fb_adp_thumbnail
                            .setBackgroundResource(R.drawable.list_icon_folder_n);
                }
            }
            // The checkbox is visible only in check mode and only for checkable, non-all-folder
            // entries.
            if (!isCheckState) {
                viewHolder.fb_adp_select.setVisibility(View.GONE);
            } else if (isCheckState) {
                if (!data.isAllFolder && data.couldBeChecked) {
                    viewHolder.fb_adp_select.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.fb_adp_select.setVisibility(View.GONE);
                }
            }
            // The listener is attached again only after setChecked, so restoring the stored state
            // does not count as a user change.
            if (!data.isAllFolder && data.couldBeChecked) {
                viewHolder.fb_adp_select.setChecked(data.isSelect);
                viewHolder.fb_adp_select.setOnCheckedChangeListener(onCheckedChangeListener);
            }

            final TextView fb_adp_file_name = viewHolder.fb_adp_file_name;
            ViewTreeObserver vto = viewHolder.fb_adp_file_name.getViewTreeObserver();
            // Cut the name to two lines, ending with "..."
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = fb_adp_file_name.getViewTreeObserver();
                    obs.removeGlobalOnLayoutListener(this);

                    int lineCount = fb_adp_file_name.getLineCount();
                    if (lineCount > 2) {
                        String name = "";
                        int firstLineEndIndex = fb_adp_file_name.getLayout()
                                .getLineEnd(1);
                        name = fb_adp_file_name.getText()
                                .subSequence(0, firstLineEndIndex - 3)
                                + "...";
                        fb_adp_file_name.setText(name);
                    }
                }
            });


            // The name is set after the layout listener is added, so that listener measures this
            // text rather than the text of a recycled row.
            if (LocalDataManager.getInstance(context).getSetting().isShowFormatName()) {
                file_name = data.nameWithSuffix;
                viewHolder.fb_adp_file_name.setText(file_name);
            } else {
                file_name = data.name;
                viewHolder.fb_adp_file_name.setText(file_name);
            }
            viewHolder.fb_adp_file_name.setEllipsize(TextUtils.TruncateAt.MIDDLE);

            // The entry that LocalDataManager reports as last clicked is drawn in the main color;
            // every other row is reset to black.
            if (LocalDataManager.getInstance(context).isLastClicked(data)) {
                viewHolder.fb_adp_file_name.setTextColor(context.getResources().getColor(R.color.main_color));
            } else {
                viewHolder.fb_adp_file_name.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Receives row clicks and long clicks with adapter positions, selection changes (an empty path
     * for bulk changes), and a callback after each full data-set change.
     */
    public interface MoboRecyclerViewListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);

        public void onStateChanged(final String path, boolean isSelected);

        public void onLoadFinished();
    }
}
