/*
 * Supplies image views for a list of video positions in milliseconds, and each view is filled
 * asynchronously by a ScreenShotLib task. Callers set the list, image size and video path and
 * duration before views are requested. getView starts a task per call and records it in
 * screenShotLibList, and the shared listener stores each returned bitmap in thumbnailsMap keyed by
 * its position. reSet cancels those tasks and recycles the stored bitmaps.
 */
package com.talrolio.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrolio.android.nil.lib.screenshot.ScreenShotLib;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CutScrollAdapter {
    private Context mContext;
    private List<Long> mDatas;
    private LayoutInflater mInflater;
    /**
     * Maps a position cast to int to its bitmap. Only the screenshot listener fills it, and reSet
     * recycles its bitmaps.
     */
    HashMap<Integer, Bitmap> thumbnailsMap = new HashMap<Integer, Bitmap>();
    /**
     * Holds every task getView started and reSet has not removed, in start order.
     */
    ArrayList<ScreenShotLib> screenShotLibList = new ArrayList<ScreenShotLib>();
    LinearLayout.LayoutParams params;
    String videoPath;
    int videoDuration;
    int thumbIndx = 0;
    private CutLoadImageListener mListener;

    int childWidth;
    int childHeight;

    public CutScrollAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setmListener(CutLoadImageListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Replaces the map without recycling the old bitmaps or cancelling running tasks; call reSet
     * first to release them.
     */
    public void setmDatas(List<Long> mDatas) {
        this.mDatas = mDatas;
        thumbnailsMap = new HashMap<Integer, Bitmap>();
    }

    public void setImageSize(int width, int height) {
        // Applies only to views inflated after this call, because recycled views keep their
        // earlier params.
        params = new LinearLayout.LayoutParams(width, height);
        childHeight = height;
        childWidth = width;
    }

    public void setVideoParam(String videoPath, int videoDuration) {
        this.videoPath = videoPath;
        this.videoDuration = videoDuration;
    }

    public int getCount() {
        return mDatas.size();
    }

    public Object getItem(int i) {
        return this.mDatas.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Each call starts a new task, even for a recycled view or a position already loaded, so
     * revisiting a position loads it again.
     */
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.cut_scroll_item, viewGroup, false);
            viewHolder.mImg = (ImageView) convertView;
            if (params != null) {
                viewHolder.mImg.setLayoutParams(params);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The long is cast to int for the task and for the map key, so positions above
        // Integer.MAX_VALUE milliseconds wrap.
        long intMsec = mDatas.get(position);
        // The 6 passed here is the value the listener checks before it keeps a bitmap.
        ScreenShotLib mScreenShotLib = new ScreenShotLib(mContext, videoPath, videoDuration, childWidth, childHeight, 6, 0, viewHolder.mImg);
        mScreenShotLib.setScreenShotListener(mCutLoadScreenShotListener);
        mScreenShotLib.execute((int) intMsec);
        screenShotLibList.add(mScreenShotLib);

        if (mListener != null) {
        }

        return viewHolder.mImg;
    }

    ScreenShotLib.ScreenShotListener mCutLoadScreenShotListener = new ScreenShotLib.ScreenShotListener() {
        @Override
        public void onFinished(int msec, int mIsDefault, Bitmap bitmap, ImageView img) {
            // Only results carrying the 6 from getView are kept; a null bitmap leaves the view
            // unchanged.
            if (mIsDefault == 6) {
                if (bitmap != null) {
                    thumbnailsMap.put(msec, bitmap);
                    img.setImageBitmap(bitmap);
                }
            }
        }

        @Override
        public void onFinished(int msec, String saveFolderPath, Bitmap bitmap) {

        }

        @Override
        public void onFinished(int msec, int mIsDefault, Bitmap bitmap) {

        }

        @Override
        public void onFinished(int msec, ScreenShotBean mScreenShotData, Bitmap bitmap) {

        }
    };

    /**
     * Walks the tasks backwards, cancelling any that are not yet cancelled and removing each one.
     * It then recycles every live stored bitmap and empties the map; an exception while recycling
     * is printed and the map is still cleared.
     */
    public void reSet() {
        if (screenShotLibList != null && screenShotLibList.size() > 0) {
            for (int i = screenShotLibList.size() - 1; i >= 0; i--) {
                ScreenShotLib tempLib = screenShotLibList.get(i);
                if (!tempLib.isCancelled()) {
                    tempLib.cancel(true);
                }
                screenShotLibList.remove(tempLib);
            }
        }
        if (thumbnailsMap != null && thumbnailsMap.size() > 0) {
            try {
                Iterator<Map.Entry<Integer, Bitmap>> iter = thumbnailsMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, Bitmap> entry = iter.next();
                    Bitmap temp = entry.getValue();
                    if (temp != null && !temp.isRecycled()) {
                        temp.recycle();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            thumbnailsMap.clear();
        }
    }

    /**
     * Cancels and drops the task at this index in start order, then recycles and removes the
     * bitmap for mDatas at the same index. index must be valid for mDatas.
     */
    public void reSet(int index) {
        if (screenShotLibList != null && screenShotLibList.size() > 0 && index < screenShotLibList.size()) {
            ScreenShotLib tempLib = screenShotLibList.get(index);
            if (!tempLib.isCancelled()) {
                tempLib.cancel(true);
            }
            screenShotLibList.remove(tempLib);
        }
        long intMsec = mDatas.get(index);
        // The bitmap step runs only when index is below the map's size. Example: with three stored
        // bitmaps, index 5 skips it. The entry is removed only if its bitmap was live.
        if (thumbnailsMap != null && thumbnailsMap.size() > 0 && index < thumbnailsMap.size()) {
            Bitmap temp = thumbnailsMap.get((int) intMsec);
            if (temp != null && !temp.isRecycled()) {
                temp.recycle();
                thumbnailsMap.remove((int) intMsec);
            }
        }

    }

    private class ViewHolder {
        ImageView mImg;
    }

    public interface CutLoadImageListener {
        void onLoadImage(ImageView view, long bmMsec);
    }

}
