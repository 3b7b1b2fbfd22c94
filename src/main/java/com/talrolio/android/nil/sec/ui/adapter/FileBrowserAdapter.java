/*
 * Shows files and folders in a RecyclerView and keeps each entry's selection in the isSelect flag
 * of its DataFileBrowser. Selection changes come from check, checkAll, cancelAll, deleteData or a
 * folder's checkbox. Each one is reported through MoboRecyclerViewListener and then redrawn with
 * notifyDataSetChanged. The observer registered in the constructor turns every such full refresh
 * into an onLoadFinished call until the adapter is detached. Binding picks a thumbnail by file
 * type, loads missing video thumbnails in a background ScanAndLoadLib task, and shows either the
 * name or the full path as breadcrumbs.
 */
package com.talrolio.android.nil.sec.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.lib.ScanAndLoadLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataFileBrowser;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

public class FileBrowserAdapter extends RecyclerView.Adapter<FileBrowserAdapter.MyViewHolder>{

    /**
     * onStateChanged gets an item's path for a single change and an empty path for a bulk change.
     * isChecked then tells whether everything was selected or cleared.
     */
    public static interface MoboRecyclerViewListener{
        void onLoadFinished();
        void onItemClick(View view, int index);
        void onStateChanged(String path, boolean isChecked);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView fb_adp_file_info,fb_adp_file_name;
        ImageView fb_adp_thumbnail;
        View fb_adp_border;
        CheckBox fb_adp_select;
        /**
         * The adapter index stored at bind time. onClick reports this value rather than asking the
         * RecyclerView for the current position.
         */
        int position;

        public MyViewHolder(View view) {
            super(view);
            fb_adp_file_info = (TextView) view.findViewById(R.id.fb_adp_file_info);
            fb_adp_file_name = (TextView) view.findViewById(R.id.fb_adp_file_name);
            fb_adp_thumbnail = (ImageView) view.findViewById(R.id.fb_adp_thumbnail);
            fb_adp_border = view.findViewById(R.id.fb_adp_border);
            fb_adp_select = (CheckBox) view.findViewById(R.id.fb_adp_select);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(moboRecyclerViewListener != null)
                moboRecyclerViewListener.onItemClick(itemView,position);
        }
    }

    /**
     * Public and returned as-is by getDataList, so outside edits to it show up on the next refresh
     * without any notification of their own.
     */
    public ArrayList<DataFileBrowser> dataList = new ArrayList<>();

    boolean isShowCheck = true;
    boolean isShowPath  = false;
    Context context;

    MoboRecyclerViewListener moboRecyclerViewListener;

    public FileBrowserAdapter(Context con) {
        context = con;

        // Registered only here. Once onDetachedFromRecyclerView unregisters it, a reattached
        // adapter no longer calls onLoadFinished.
        registerAdapterDataObserver(observer);
    }

    public void setIsShowPath(boolean isShowPath){
        this.isShowPath = isShowPath;
        notifyDataSetChanged();
    }

    public void setIsShowCheck(boolean isShowCheck){
        this.isShowCheck =isShowCheck;
        notifyDataSetChanged();
    }

    /**
     * Clears the adapter's own list and copies the elements in, so later changes to the caller's
     * list don't reach the adapter. An empty list empties the view.
     */
    public void setData(ArrayList<DataFileBrowser> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * index must be in range, because getItem returns null otherwise. The flag is flipped, the
     * listener gets the new state with the item's path, then every row redraws.
     */
    public void check(int index) {
        DataFileBrowser dataFileBrowser = (DataFileBrowser) getItem(index);
        dataFileBrowser.isSelect = !dataFileBrowser.isSelect;
        if (moboRecyclerViewListener != null) {
            moboRecyclerViewListener.onStateChanged(dataFileBrowser.path, dataFileBrowser.isSelect);
        }
        notifyDataSetChanged();
    }

    public void checkAll() {
        for (DataFileBrowser dataFileBrowser : dataList) {
            dataFileBrowser.isSelect = true;
        }
        if (moboRecyclerViewListener != null) {
            //以onStateChanged()参数传递是否为空来判断choiceMode是否为all
            moboRecyclerViewListener.onStateChanged("", true);
        }
        notifyDataSetChanged();
    }

    public void cancelAll() {
        for (DataFileBrowser dataFileBrowser : dataList) {
            dataFileBrowser.isSelect = false;
        }
        if (moboRecyclerViewListener != null) {
            moboRecyclerViewListener.onStateChanged("", false);
        }
        notifyDataSetChanged();
    }

    public ArrayList<DataFileBrowser> getSelectList() {
        ArrayList<DataFileBrowser> selectList = new ArrayList<DataFileBrowser>();
        for (DataFileBrowser dataFileBrowser : dataList) {
            if (dataFileBrowser.isSelect) {
                selectList.add(dataFileBrowser);
            }
        }
        return selectList;
    }

    /**
     * Each entry in selectList removes at most one equal item from dataList. The break leaves the
     * for-each right after the removal, so the iterator never steps over the changed list.
     * Selection is reported as cleared afterwards.
     */
    public void deleteData(ArrayList<DataFileBrowser> selectList) {
        for (int i = 0; i < selectList.size(); i++) {
            DataFileBrowser selectData = selectList.get(i);
            for (DataFileBrowser dataFileBrowser : dataList) {
                if (dataFileBrowser.equals(selectData)) {
                    dataList.remove(dataFileBrowser);
                    break;
                }
            }
        }
        if (moboRecyclerViewListener != null) {
            moboRecyclerViewListener.onStateChanged("", false);
        }
        notifyDataSetChanged();
    }

    public ArrayList<DataFileBrowser> getDataList() {
        return this.dataList;
    }

    /**
     * Returns null for any position outside 0..size-1 instead of throwing.
     */
    public Object getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    public void setMoboRecyclerViewListener(MoboRecyclerViewListener moboRecyclerViewListener) {
        this.moboRecyclerViewListener = moboRecyclerViewListener;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        unregisterAdapterDataObserver(observer);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.adp_fb, parent, false));
    }

    /**
     * Uses whole-unit integer division: 500 gives "500B", 1536 gives "1KB", 5000000 gives "4MB". A
     * negative size matches no branch and comes back as the bare number, e.g. "-1".
     */
    public static String formatFileSize(long fileSize) {
        String showSize = String.valueOf(fileSize);
        if (fileSize >= 0 && fileSize < 1024) {
            showSize += "B";
        } else if (fileSize >= 1024 && fileSize < 1024 * 1024) {
            showSize = Long.toString(fileSize / 1024) + "KB";
        } else if (fileSize >= 1024 * 1024) {
            showSize = Long.toString(fileSize / (1024 * 1024)) + "MB";
        }
        return showSize;
    }

    @Override
    public void onBindViewHolder(MyViewHolder mViewHolder, int i) {
        DataFileBrowser dataFileBrowser = (DataFileBrowser) getItem(i);

        /**********************************************
         * border layout change
         ***************************************************/
        if (dataFileBrowser.isSelect) {
            // Selected rows get a highlight colour. The else branch resets rows recycled from a
            // selected item.
            mViewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.setting_item_select));
        }else{
            mViewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        mViewHolder.position =i;
        /**********************************************
         * CheckBox listener
         ***************************************************/
        mViewHolder.fb_adp_select.setTag(i);
        // The tag above stores the row index that onCheckedChangeListener reads back. The listener
        // is detached before setChecked below, so restoring a recycled checkbox's state does not
        // report a change the user never made.
        mViewHolder.fb_adp_select.setOnCheckedChangeListener(null);
        /**********************************************
         * fb_adp_thumbnail layout change
         ***************************************************/
        if (!dataFileBrowser.isFolder) {
            // Files get a fixed box sized from GlobalUtils.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GlobalUtils.media_path_list_img_width, GlobalUtils.media_path_list_img_height);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mViewHolder.fb_adp_thumbnail.setLayoutParams(params);

        } else {
            // -2 by -2 is WRAP_CONTENT, so the folder icon keeps its own size.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mViewHolder.fb_adp_thumbnail.setLayoutParams(params);

        }
        if (!dataFileBrowser.isFolder) {

            mViewHolder.fb_adp_select.setVisibility(View.GONE);
            mViewHolder.fb_adp_file_info.setText(formatFileSize(dataFileBrowser.size));
            // Clears any bitmap left from a recycled row before the type-specific icon is chosen.
            mViewHolder.fb_adp_thumbnail.setImageBitmap(null);

            // Types are tested in the order music, media, torrent, other, and the first match
            // decides the icon.
            if (LocalDecodeModelLib.checkIsMusic(dataFileBrowser.path)) {
                mViewHolder.fb_adp_thumbnail.setBackgroundResource(R.drawable.set_icon_music);

                mViewHolder.fb_adp_thumbnail.setImageBitmap(null);

                // With thumbnails enabled, a rounded scaled bitmap from the file replaces the
                // music icon. The background is cleared so the icon doesn't show behind the
                // bitmap.
                if (LocalDataManager.getInstance(context).getSetting().isCreate_thumbnail()) {
                    Bitmap bitmap = Global.getRoundedCornerScaledBitmap(dataFileBrowser.path, GlobalUtils.media_path_list_img_width, GlobalUtils.media_path_list_img_height);
                    if (bitmap != null) {
                        mViewHolder.fb_adp_thumbnail.setBackgroundResource(0);
                        mViewHolder.fb_adp_thumbnail.setImageBitmap(bitmap);
                    }
                }
            } else if (LocalDecodeModelLib.getInstance(context).checkIsMedia(dataFileBrowser.path)) {
                mViewHolder.fb_adp_thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);

                if (LocalDataManager.getInstance(context).getSetting().isCreate_thumbnail()) {
                    // Cached thumbnails are looked up under MediaLibrary.getThumbPath of the file,
                    // and a hit is shown at once.
                    Bitmap bitmap = Global.roundedCornerimagesMap.get(MediaLibrary.getThumbPath(dataFileBrowser.path));
                    if (bitmap != null) {
                        mViewHolder.fb_adp_thumbnail.setImageBitmap(bitmap);
                        mViewHolder.fb_adp_thumbnail.setBackgroundResource(0);
                    } else {
                        mViewHolder.fb_adp_thumbnail.setBackgroundResource(R.drawable.set_icon_video);

                        // On a cache miss the video icon stays while a ScanAndLoadLib task gets
                        // this ImageView and the video's media item. The view is tagged with the
                        // video path first. No task starts when the manager has no DataVideo for
                        // the path.
                        ScanAndLoadLib mScanAndLoadLib = new ScanAndLoadLib(null, context, mViewHolder.fb_adp_thumbnail, 2);
                        DataVideo dataVideo = LocalDataManager.getInstance(context).getDataVideo(dataFileBrowser.path);
                        if (dataVideo != null) {
                            mViewHolder.fb_adp_thumbnail.setTag(dataVideo.filefullpath);
                            // From API 11 a plain execute runs AsyncTasks one at a time, so the
                            // thread-pool executor lets several rows load thumbnails side by side.
                            if (android.os.Build.VERSION.SDK_INT >= 11) {    //3.0
                                mScanAndLoadLib.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataVideo.getMediaItem());
                            } else {
                                mScanAndLoadLib.execute(dataVideo.getMediaItem());
                            }
                        }

                    }
                } else {
                    mViewHolder.fb_adp_thumbnail.setBackgroundResource(R.drawable.set_icon_video);
                    mViewHolder.fb_adp_thumbnail.setImageBitmap(null);
                }
            } else if (dataFileBrowser.path.toLowerCase().endsWith("torrent")) {
                mViewHolder.fb_adp_thumbnail.setBackgroundResource(R.drawable.set_icon_bt);

                mViewHolder.fb_adp_thumbnail.setImageBitmap(null);
            } else {
                mViewHolder.fb_adp_thumbnail.setBackgroundResource(R.drawable.set_icon_other);

            }
        } else {
            // Only folders can show the checkbox, and only while isShowCheck is true. File rows
            // always hide it.
            if (isShowCheck)
                mViewHolder.fb_adp_select.setVisibility(View.VISIBLE);
            else
                mViewHolder.fb_adp_select.setVisibility(View.GONE);

            mViewHolder.fb_adp_file_info.setText(dataFileBrowser.childrenNum + "");
            // setChecked runs while the listener is detached, so it only mirrors isSelect.
            mViewHolder.fb_adp_select.setChecked(dataFileBrowser.isSelect);
            mViewHolder.fb_adp_thumbnail.setBackgroundResource(R.drawable.list_icon_folder_n);

            mViewHolder.fb_adp_thumbnail.setImageBitmap(null);
        }

        // Reattached last so that only user taps reach the listener.
        mViewHolder.fb_adp_select.setOnCheckedChangeListener(onCheckedChangeListener);

        // Path mode turns "/sdcard/a.mp4" into "/ > sdcard > a.mp4" and trims from the start so
        // the file's end stays visible. Name mode trims the middle instead.
        if(isShowPath){
            String path ;
            if(dataFileBrowser.path.startsWith("/"))
                path = dataFileBrowser.path.replaceFirst("/","");
            else
                path = dataFileBrowser.path;
            if(path.contains("/"))
                path = path.replace("/", " > ");
            path = "/ > "+path;

            mViewHolder.fb_adp_file_name.setText(path);
            mViewHolder.fb_adp_file_name.setEllipsize(TextUtils.TruncateAt.START);
        }else{
            mViewHolder.fb_adp_file_name.setText(dataFileBrowser.name);
            mViewHolder.fb_adp_file_name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }
        if (dataFileBrowser.isHiden) {
            // setFlags replaces the paint's whole flag set, so the else branch resets it to 0 on
            // every row that isn't hidden.
            mViewHolder.fb_adp_file_name.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mViewHolder.fb_adp_file_name.getPaint().setFlags(0);
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag set during binding holds the row index as an Integer. It is read back as
            // text and parsed.
            int i = Global.parseInt(buttonView.getTag().toString());
            DataFileBrowser dataFileBrowser = (DataFileBrowser) getItem(i);
            dataFileBrowser.isSelect = isChecked;

            if (moboRecyclerViewListener != null) {
                moboRecyclerViewListener.onStateChanged(dataFileBrowser.path, isChecked);
            }
            // notifyDataSetChanged also triggers the observer, so each checkbox change leads to
            // onLoadFinished too.
            notifyDataSetChanged();
        }
    };
    RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if(moboRecyclerViewListener!= null){
                moboRecyclerViewListener.onLoadFinished();
            }
        }
    };
}
