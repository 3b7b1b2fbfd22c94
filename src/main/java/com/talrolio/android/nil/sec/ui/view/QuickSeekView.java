/*
 * Draws a seek strip of ten video thumbnails with a bar at the touch position and a dark shade
 * over the part to its left. A touch converts x into a 0–100 progress and reports it while
 * pressed. It also picks one of ten segments whose large thumbnail is shown in the separate
 * ImageView passed to setBigThumbnail. ScreenShotLib tasks create the thumbnails off the main
 * thread, and the shared callback stores each result by index; small ones come from setImageOf and
 * large ones are created on the first press. setImageOf and setBigThumbnail must come before
 * touches, and reSet cancels the tasks and recycles every bitmap.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.talrolio.android.nil.lib.screenshot.ScreenShotLib;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

public class QuickSeekView extends ImageView {

    /**
     * Border in pixels around the strip. It also sets the thumb bar's width and the frame
     * thickness.
     */
    public static final int margin = 3;
    private int duration; // 组件宽度
    /**
     * Ten slots, one per strip segment, filled by index in the screenshot callback.
     */
    Bitmap[] thumbnails = null;
    Bitmap[] bigThumbnails = null;
    String videoPath = null;
    Paint shadowPaint = null;
    private int video_duration;

    /**
     * The x position in pixels of the last touch or setProgress, used both as the bar's left edge
     * and as the right edge of the shade.
     */
    private int seekTo = 0;
    private int progress = 0;
    private int viewHeight = 0;
    boolean isPressing = false;
    int seekImgTopMargin = 0;
    int currentIndex = 0;

    /**
     * Large images are requested once per video, on the first press after setImageOf or reSet.
     */
    boolean hasGenBigImage = false;

    public static final String prefixOfImageName = "_";
    public static final String flag_center_big_image = "_big_center";

    Context context = null;

    ImageView bigThumbnail = null;

    public boolean hasListThumbnail = false;


    /**
     * 表示是否正在回收组件
     */
    private boolean isRecying = false;

    ProgressChangedListener mProgressChangedListener = null;

    ArrayList<ScreenShotLib> screenShotLibList = new ArrayList();
    /**
     * Shared by every screenshot task. Only the overload taking index, type and bitmap stores
     * results, then invalidates so the strip redraws.
     */
    ScreenShotLib.ScreenShotListener mScreenShotListener = new ScreenShotLib.ScreenShotListener() {

        @Override
        public void onFinished(int index,String path,Bitmap bitmap) {
        }

        @Override
        public void onFinished(int index, ScreenShotBean mScreenShotData,
                               Bitmap bitmap) {

        }

        @Override
        public void onFinished(int index, int type, Bitmap bitmap) {
            // type 4: small thumbnail, type 5: big thumbnail
            if(type == 4){
                thumbnails[index] = bitmap;
            }else if(type == 5){
                bigThumbnails[index] = bitmap;
                // Shows a newly arrived large image at once if the user is on that segment.
                if(index == currentIndex){
                    bigThumbnail.setImageBitmap(bitmap);
                }
            }
            invalidate() ;
        }

        @Override
        public void onFinished(int index, int type, Bitmap bitmap,
                               ImageView imageview) {

        }
    };
    /**
     * The shared image size in GlobalUtils is computed on first use. With player_img_width 100 the
     * strip is 100 * 10 + 6 = 1006px wide.
     */
    public QuickSeekView(Context context, AttributeSet set){
        super(context,set);
        this.context = context;
        if(GlobalUtils.player_img_width == 0){
            GlobalUtils.initQuickSeekImageSize(context);
        }
        duration = GlobalUtils.player_img_width * 10 + 2 * margin;
        init();
    }
    /**
     * DOWN starts a press, shows the large thumbnail and triggers large-image generation once.
     * MOVE updates the position, and UP hides the large view. Returning true keeps this view
     * receiving the rest of the gesture.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        int startX = 0;
        int endX = 0;
        int leftMargin = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The view's left edge is captured on the first touch where it is non-zero. Touch
            // positions are taken relative to the view.
            if(leftMargin == 0){
                leftMargin = v.getLeft();
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isPressing = true;
                    // getX is relative to this view, so it maps straight onto strip pixels.
                    startX = (int) event.getX();
                    changeProgress(startX);
                    bigThumbnail.setVisibility(View.VISIBLE);

                    if(!hasGenBigImage){
                        createBigImage();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isPressing = false;
                    bigThumbnail.setVisibility(View.GONE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    endX = (int) event.getX();
                    changeProgress(endX);
                    break;
            }
            return true;
        }
    };
    /**
     * Example with a 1006px strip: x = 503 gives progress 50 and segment 5. A drag past the edges
     * can give progress outside 0–100 (x = -200 gives -19 and segment -1), so the segment is
     * clamped to 0–9. The listener is called only during a press, so setProgress does not notify
     * it.
     */
    private void changeProgress(int x){
        seekTo = x;
        progress = seekTo * 100 / duration;
        if(mProgressChangedListener != null && isPressing){
            mProgressChangedListener.onChanged(progress);
        }
        if(bigThumbnails != null){
            final int index = progress / 10;
            if(index < 0){
                currentIndex = 0;
            }else if(index >= bigThumbnails.length){
                currentIndex = bigThumbnails.length - 1;
            }else{
                currentIndex = index;
            }
            if(bigThumbnail != null){
                // Falls back to the small thumbnail when the large one has not arrived or was
                // recycled.
                if(bigThumbnails[currentIndex] != null && !bigThumbnails[currentIndex].isRecycled()){
                    bigThumbnail.setImageBitmap(bigThumbnails[currentIndex]);
                }else{
                    if(thumbnails != null && thumbnails[currentIndex] != null && !thumbnails[currentIndex].isRecycled()){
                        bigThumbnail.setImageBitmap(thumbnails[currentIndex]);
                    }
                }
            }
        }
        invalidate();
    }

    /**
     * Both arrays hold ten slots to match the ten screenshot indices, and the height adds a margin
     * above and below one thumbnail.
     */
    private void init(){
        thumbnails = new Bitmap[10];
        bigThumbnails = new Bitmap[10];
        setOnTouchListener(mOnTouchListener);
        viewHeight = GlobalUtils.player_img_height + 2 * margin;
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.parseColor("#aa000000"));
        shadowPaint.setStyle(Paint.Style.FILL);
    }
    int index = 0;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed and the parent's measure specs are ignored.
        setMeasuredDimension(duration, viewHeight);
    }
    /**
     * Drawing order is a solid fill, then the thumbnails, then the bar, then the shade. Nothing is
     * drawn while reSet is recycling bitmaps.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isRecying) {
            return;
        }
        drawBg(canvas);
        drawBackground(canvas);
        int leftMargin = seekTo;
        drawSeekThumb(canvas, leftMargin);
        drawShdowFrame(canvas, leftMargin);
    }
    void drawSeekThumb(Canvas canvas, int leftMargin) {
        Rect mRect = new Rect(leftMargin, margin, leftMargin + margin, viewHeight - margin);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(R.color.main_color));
        canvas.drawRect(mRect, paint);
    }
    void drawBg(Canvas canvas){
        Rect mRect = new Rect(0,0,duration - 1, viewHeight - 1);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(R.color.main_color));
        canvas.drawRect(mRect, paint);
    }
    /**
     * Draws margin nested one-pixel outlines around a segment. Example with width 100 and margin
     * 3: segment 2's outer outline spans x 206 to 311.
     */
    void drawFrame(Canvas canvas, int index){
        for(int i=0 ; i < margin ; i++){
            int left = ( GlobalUtils.player_img_width + margin ) * index + i ;
            int right = (index + 1 ) * (GlobalUtils.player_img_width + margin) - i + margin;
            Rect mRect = new Rect(left, 0 + i, right - 1, viewHeight - 1 - i);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GREEN);
            canvas.drawRect(mRect, paint);
        }
    }
    void drawBackground(Canvas canvas){
        index = seekTo * 10 / duration;
        if(index >= 10){
            index = 9;
        }
        for(int i=0 ; i < thumbnails.length ; i++){
            if(thumbnails[i] != null &&!thumbnails[i].isRecycled()){
                // Thumbnails are placed side by side from the left margin, so width 100 gives x =
                // 3, 103, 203 and so on.
                canvas.drawBitmap(thumbnails[i], (GlobalUtils.player_img_width) * i + margin, margin, null);
            }
        }
    }

    void drawShdowFrame(Canvas canvas,int leftMargin){
        // Shades from the left margin to just past the bar's left edge, covering the
        // already-passed part.
        Rect mRect = new Rect(margin, margin, leftMargin + 1, viewHeight - margin);
        canvas.drawRect(mRect, shadowPaint);
    }

    /**
     * Starts ten small-thumbnail tasks (type 4), passing the segment index as the task argument.
     * Each task is kept in screenShotLibList so reSet can cancel it, and tasks from an earlier
     * call stay there until reSet.
     */
    public void setImageOf(String videoPath,int duration){
        this.videoPath = videoPath;
        this.video_duration = duration;
        for(int i=0 ; i<10 ; i++){
            ScreenShotLib mScreenShotLib = new ScreenShotLib(context, videoPath, duration, GlobalUtils.player_img_width, GlobalUtils.player_img_height,4, 0);
            mScreenShotLib.setScreenShotListener(mScreenShotListener);

            if (Build.VERSION.SDK_INT >= 11) {
                mScreenShotLib.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, i);
            } else {
                mScreenShotLib.execute(i);
            }
            screenShotLibList.add(mScreenShotLib);
        }
    }
    public void createBigImage(){
        hasGenBigImage = true;
        for(int i=0;i<10;i++){
            genBitmapOf(i);
        }
    }
    private void genBitmapOf(int index){
        // Large images (type 5) are four times the small thumbnail size in each dimension.
        ScreenShotLib mScreenShotLib = new ScreenShotLib(context, videoPath, video_duration, GlobalUtils.player_img_width * 4, GlobalUtils.player_img_height*4,5, 0);
        mScreenShotLib.setScreenShotListener(mScreenShotListener);
        if (Build.VERSION.SDK_INT >= 11) {
            mScreenShotLib.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, index);
        } else {
            mScreenShotLib.execute(index);
        }
        screenShotLibList.add(mScreenShotLib);
    }
    public int getCurrentProgress(){
        return progress;
    }
    /**
     * Inverse of changeProgress. Example: 50 on a 1006px strip gives x = 503.
     */
    public void setProgress(int progress){
        int tempProgress = progress * duration / 100;
        changeProgress(tempProgress);
    }
    public static interface ProgressChangedListener{
        public void onChanged(int progress);
    }
    public void setProgressChangedListener(ProgressChangedListener listener){
        mProgressChangedListener = listener;
    }
    /**
     * isRecying stays true while bitmaps are recycled so onDraw skips them. The large view's image
     * is cleared first because drawing a recycled bitmap throws.
     */
    public void reSet(){
        hasListThumbnail = false;
        isRecying = true;
        currentIndex = 0;
        hasGenBigImage = false;
        if(bigThumbnail != null){
            bigThumbnail.setImageBitmap(null);
        }
        // Walks backwards so removing an entry does not shift the entries not yet visited.
        for(int i = screenShotLibList.size() - 1;i >= 0;i--){
            ScreenShotLib tempLib = screenShotLibList.get(i);
            if(!tempLib.isCancelled()){
                tempLib.cancel(true);
            }
            screenShotLibList.remove(tempLib);
        }
        if(thumbnails != null && thumbnails.length > 0){
            for(int i=0;i<thumbnails.length;i++){
                Bitmap temp = thumbnails[i];
                if(temp != null && !temp.isRecycled()){
                    temp.recycle();
                    thumbnails[i] = null;
                }
            }
        }
        if(bigThumbnails != null && bigThumbnails.length > 0){
            for(int i=0;i<bigThumbnails.length;i++){
                Bitmap temp = bigThumbnails[i];
                if(temp != null && !temp.isRecycled()){
                    temp.recycle();
                    bigThumbnails[i] = null;
                }
            }
        }
        isRecying = false;
    }
    public void setBigThumbnail(ImageView view){
        // The touch listener calls this view without a null check, so it must be set before the
        // first touch.
        bigThumbnail = view;
    }
    public int getViewHeight(){
        return viewHeight;
    }
}
