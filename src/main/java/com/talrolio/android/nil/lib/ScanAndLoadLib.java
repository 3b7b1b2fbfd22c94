/*
 * Loads a thumbnail for one media item off the UI thread and shows it on an ImageView.
 * doInBackground resolves the media path and picks the thumbnail path. When that file is missing,
 * it asks ScreenShotLibJni to write a frame there, then reads the image through the Global cache
 * and loader pair chosen by the constructor's type. onPostExecute sets the bitmap only if the
 * view's tag still names the item's path, and a 10-second timer started at the beginning cancels a
 * task that has not finished.
 */
package com.talrolio.android.nil.lib;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.library.MediaLibrary.MediaItem;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.moboplayer.android.nil.codec.ScreenShotLibJni;
import com.talrolio.moboplayer.android.nil.codec.ScreenShotLibJni.OnBitmapCreatedListener;

public class ScanAndLoadLib extends AsyncTask<MediaItem, Void, MediaItem> {
    final int frame_of_thumbnail = 50000;
    View mView = null;
    MediaItem mMediaItem = null;
    ImageView imageView = null;
    Bitmap mBitmap = null;
    Context mContext = null;
    String imagePath = null;
    boolean isMusic = false;

    int index = 0;
    /**
     * These codes choose the cache map and loader in doInBackground; any other type leaves mBitmap
     * null, so the view would be given a null bitmap.
     */
    public static final int type_of_normal = 1;
    public static final int type_of_rounded_corner = 2;

    public static final int type_of_topRounded_corner = 3;

    int type;
    ScanFinishedListener mScanFinishedListener = null;

    public interface ScanFinishedListener {
        public void onFinished(MediaItem mediaItem, int index);
    }

    /**
     * The native call writes the screenshot to the image path; this callback only recycles the
     * Bitmap it receives, because doInBackground decodes the image again from that path
     * afterwards.
     */
    OnBitmapCreatedListener mOnBitmapCreatedListener = new OnBitmapCreatedListener() {
        @Override
        public void onBitmapCreated(Bitmap bitmap, String videopath, String screenshotPath) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            publishProgress((Void) null);
        }

        @Override
        public void onBitmapCreatedFailed(String videopath) {
        }
    };

    public ScanAndLoadLib(ScanFinishedListener listener, Context con, ImageView imageView, int type) {
        this.imageView = imageView;
        mScanFinishedListener = listener;
        mContext = con;
        this.type = type;
    }

    /**
     * Must be called before execute; when left null, doInBackground derives the path from
     * MediaLibrary.getThumbPath, otherwise this path is both the screenshot target and the cache
     * key.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    protected void onProgressUpdate(Void... progresses) {
    }

    String musicAlbumArtPath = null;

    @Override
    protected MediaItem doInBackground(MediaItem... params) {
        // Started first so the 10-second countdown covers the native screenshot and the bitmap
        // decode.
        setTimeOut(10);
        MediaItem data = params[0];
        // With no item or path, onPostExecute sets nothing, since no view tag can equal a null
        // path.
        if (data == null || data.filefullpath == null) {
            return data;
        }
        String videoPath = data.filefullpath;
        // The thumbnail path is derived from the path given by getRealPathOfEncryptPath, while the
        // screenshot calls below still pass data.filefullpath.
        if (videoPath.endsWith(".mboept")) {
            videoPath = LocalDataManager.getInstance(mContext).getRealPathOfEncryptPath(videoPath);
        }
        mMediaItem = data;
        if (imagePath == null)
            imagePath = MediaLibrary.getThumbPath(videoPath);
        // The cast applies before the division, so 90000 gives 30000; any value below 3 gives 0,
        // which is replaced with 5.
        int time = (int) data.videoFullTime / 3;
        if (time == 0)
            time = 5;
        int real_width = 0;
        int real_height = 0;
        // Without an "x" in the resolution both sizes stay 0 and are passed to the native call as
        // they are.
        if (mMediaItem != null && mMediaItem.resolution != null && mMediaItem.resolution.contains("x")) {
            real_width = Global.parseInt(mMediaItem.resolution.substring(0, mMediaItem.resolution.indexOf("x")));
            real_height = Global.parseInt(mMediaItem.resolution.substring(mMediaItem.resolution.indexOf("x") + 1));
            // Portrait or square keeps the aspect ratio at the thumbnail width: 1080x1920 gives
            // height thumbnailWidth*1920/1080; landscape, or a width of 0, uses the fixed
            // thumbnail size.
            if (real_width > 0 && real_height >= real_width) {
                real_height = Global.thumbnailWidth * real_height / real_width;
                real_width = Global.thumbnailWidth;
            } else {
                real_width = Global.thumbnailWidth;
                real_height = Global.thumbnailHeight;
            }
        }
        // A screenshot is taken only when the image file does not exist yet, so thumbnails already
        // on disk are reused.
        if (!isMusic && !Global.isFileExistedOf(imagePath)) {
            // The listener is registered before every request on the object returned by
            // getInstance().
            ScreenShotLibJni.getInstance().setOnBitmapCreatedListener(mOnBitmapCreatedListener);
            // Paths ending in f4v with a known format take an IDR-frame thumbnail with no time;
            // all others take a key frame near the computed time.
            if (data.fileFormat != null && data.filefullpath.endsWith("f4v")) {
                ScreenShotLibJni.getInstance().getIDRFrameThumbnail(data.filefullpath, imagePath, real_width, real_height);
            } else
                ScreenShotLibJni.getInstance().getKeyFrameScreenShot(data.filefullpath, imagePath, time, real_width, real_height);
        }
        // The cache keyed by imagePath is checked first; the file is decoded only on a miss.
        if (type == type_of_normal) {
            mBitmap = Global.imagesMap.get(imagePath);
            if (mBitmap == null)
                mBitmap = Global.getBitmapByPath(imagePath);
        } else if (type == type_of_rounded_corner) {
            mBitmap = Global.roundedCornerimagesMap.get(imagePath);
            if (mBitmap == null)
                mBitmap = Global.getRoundedCornerScaledBitmap(imagePath, Global.thumbnailWidth, Global.thumbnailHeight);
        } else if (type == type_of_topRounded_corner) {
            mBitmap = Global.topRoundedCornerimagesMap.get(imagePath);
            if (mBitmap == null)
                mBitmap = Global.getTopRoundedCornerScaledBitmap(imagePath, Global.thumbnailWidth, Global.thumbnailHeight);
        }
        return data;
    }

    @Override
    protected void onPostExecute(MediaItem data) {
        if (data != null) {
            // The view's tag must equal this item's path, so a view rebound to another item by the
            // time the task ends keeps its current image.
            Object obj = imageView != null ? imageView.getTag() : null;
            String tmpPath = null;
            if (obj != null)
                tmpPath = obj.toString();

            if (imageView != null && tmpPath != null && tmpPath.equals(data.filefullpath))
                imageView.setImageBitmap(mBitmap);
        }
    }

    private String getAudioThumbnail(String path, int albumId) {
        String musicAlbumUri = "content://media/external/audio/album";
        String[] proj = {"album_art"};
        String album_art = null;
        // mContext must be an Activity here, or the cast throws; returns the album_art column of
        // the first row, or null when no row matches.
        ContentResolver cr = ((Activity) mContext).getContentResolver();
        Cursor cur = cr.query(Uri.parse(musicAlbumUri + "/" + albumId), proj, null, null, null);
        if (cur.moveToFirst()) {
            album_art = cur.getString(0);
        }
        cur.close();
        return album_art;
    }

    /**
     * Returns 0 when no MediaStore audio row has this exact file path.
     */
    private int getAlbumId(String path) {
        String selection = MediaStore.Audio.Media.DATA + "=?";
        String[] selectionArgs = new String[]{path};

        String[] proj = {MediaStore.Audio.Media.ALBUM_ID};

        ContentResolver cr = ((Activity) mContext).getContentResolver();
        // 以文件路径为过滤条件，查询指定歌曲
        Cursor cur = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs,
                null);

        int albumId = 0;
        if (cur.moveToFirst()) {
            // 获得专辑ID
            albumId = cur.getInt(cur
                    .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
        }
        cur.close();
        return albumId;
    }

    /**
     * The Handler is created inside runOnUiThread because new Handler() needs a Looper on the
     * current thread, which the worker thread running doInBackground lacks; with a non-Activity
     * context no timer is set.
     */
    private void setTimeOut(final int time) {
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // cancel(true) may interrupt the worker; a cancelled AsyncTask does
                            // not call onPostExecute, so the view keeps its previous image.
                            Status status = ScanAndLoadLib.this.getStatus();
                            if (status != Status.FINISHED) {
                                ScanAndLoadLib.this.cancel(true);
                            }
                        }
                    }, time * 1000);
                }
            });
        }
    }
}
