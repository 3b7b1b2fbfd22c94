package com.talrolio.android.nil.noplug;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;

public class SystemPlayer extends BaseActivity implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
        MediaPlayer.OnVideoSizeChangedListener {

    float currenVolume;
    AudioManager audioManager;
    ImageButton btnSeekBack;
    ImageButton btnSeek;
    Toast toast = null;
    private TextView tvLight;
    private FrameLayout flLight;
    private RelativeLayout flVoice;
    private int videoWidth;
    private int videoHeight;
    int lastVideoWidth = 0;
    int lastVideoHeight = 0;
    SurfaceView mSysSufView;

    int mSdkVersion = 0;
    int interval = -1;

    int lastInterval = -1;

    FrameLayout videoLayout = null;

    int playerState = 2;

    int displayMode = 1;

    int displayCustomScaleWidth = 0;
    int displayCustomScaleHeight = 0;

    int minVideoWidth = 240;
    int maxVideoWidth = 2160;

    String fileName = "";

    int angulation = 0;

    boolean isVerticleDefault = true;

    int bottomBarTime = 0;

    int volume = 0;

    int lightShowTime = 0;

    private boolean mLockScreen = false;

    int lastState = -1;
    int w, h;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // No rescale happens while playerState is 2.
        if (playerState != 2) {
            w = 0;
            h = 0;
            if (SystemPlayer.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                btnSeek.setVisibility(View.VISIBLE);
                btnSeekBack.setVisibility(View.VISIBLE);
                if (Global.internal_type == 1)
                    btnSeekBack.setVisibility(View.GONE);
                if (Global.internal_type == 1)
                    btnSeek.setVisibility(View.GONE);
                // A decrement followed by changeScale's increment keeps the current mode and only
                // recomputes sizes for the new screen. Mode 0 is the exception: it clamps to 0 and
                // then becomes 1, so a rotation leaves native size for fit-to-screen.
                displayMode--;
                if (displayMode == -1)
                    displayMode = 0;
                changeScale();
            } else if (SystemPlayer.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                btnSeek.setVisibility(View.GONE);
                btnSeekBack.setVisibility(View.GONE);
                displayMode--;
                if (displayMode == -1)
                    displayMode = 0;
                changeScale();
            }
        }

    }

    private void showToast(String content) {
        // One Toast instance is reused. One built with the constructor has no view, so setView
        // must come before show().
        if (toast == null)
            toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        LinearLayout layout = new LinearLayout(SystemPlayer.this);
        TextView textview = new TextView(SystemPlayer.this);
        textview.setText(content);
        textview.setShadowLayer(1, 1, 1, Color.BLACK);
        layout.addView(textview);
        toast.setView(layout);
        toast.show();
    }

    View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener = null;

    void controlSystemBar(final int visiblity) {
        try {
            View v = this.getWindow().getDecorView();
            if (mSdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                v.setOnSystemUiVisibilityChangeListener(mOnSystemUiVisibilityChangeListener);
            }
            // The call is made through reflection, so it also runs where setSystemUiVisibility is
            // missing. It applies only on API 11 to 13, or on devices without a hardware menu key.
            if ((mSdkVersion >= Build.VERSION_CODES.HONEYCOMB && mSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    || (!hasPermanentMenuKey())) {
                Method setSystemUiVisideMethod = v.getClass().getMethod(
                        "setSystemUiVisibility", int.class);
                setSystemUiVisideMethod.invoke(v, visiblity);

                // After hiding navigation, the last manual zoom size is applied again, if one
                // exists.
                if (visiblity == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                    if (lastVideoWidth != 0 && lastVideoHeight != 0) {
                        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
                                lastVideoWidth, lastVideoHeight, Gravity.CENTER);
                        mSysSufView.setLayoutParams(lp1);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    boolean hasPermanentMenuKey() {
        ViewConfiguration configuration = ViewConfiguration.get(this);
        try {
            Method hasPermanentMethod = configuration.getClass().getMethod("hasPermanentMenuKey");
            Object v = hasPermanentMethod.invoke(configuration);
            if (v != null) {
                if (v instanceof Boolean)
                    return Boolean.parseBoolean(v.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, or a non-Boolean result, counts as having a menu key. On API 14 and later
        // that makes controlSystemBar skip the visibility call.
        return true;
    }

    void setIsVerticleDefault() {
        try {
            // Build.VERSION.SDK is a string. If it can't be parsed, 0 is used, which leaves the
            // default portrait assumption.
            mSdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            mSdkVersion = 0;
        }
        // On API 11 to 13 the device's natural orientation is taken to be landscape.
        if (mSdkVersion > 10 && mSdkVersion < 14) {
            isVerticleDefault = false;
        }
    }

    void setOrientation() {
        // Angle buckets: [45,135], (135,225) and [225,315]. Anything below 45 or above 315 counts
        // as the natural orientation. The same split is used by initInterval and
        // changeOrientation.
        if (angulation >= 45 && angulation <= 315) {
            if (angulation >= 45
                    && angulation <= 135) {
                if (isVerticleDefault)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (angulation > 135
                    && angulation < 225) {
                if (isVerticleDefault)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else if (angulation >= 225
                    && angulation <= 315) {
                if (isVerticleDefault)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
        } else {
            if (isVerticleDefault)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void initInterval() {
        if (angulation >= 45 && angulation <= 315) {
            if (angulation >= 45
                    && angulation <= 135) {
                interval = 2;
            } else if (angulation > 135
                    && angulation < 225) {
                interval = 3;
            } else if (angulation >= 225
                    && angulation <= 315) {
                interval = 4;
            }
        } else {
            interval = 1;
        }
        // Only the first call records lastInterval; later calls update interval alone.
        if (lastInterval == -1) {
            lastInterval = interval;// 第一次进入时设置last时间间隔
        }
    }

    void changeOrientation() {
        // Only landscape variants are ever requested here, so a portrait request never comes from
        // this method.
        if (angulation >= 45 && angulation <= 315) {
            if (angulation >= 45
                    && angulation <= 135) {
                if (isVerticleDefault)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else if (angulation > 135
                    && angulation < 225) {
                if (!isVerticleDefault)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else if (angulation >= 225
                    && angulation <= 315) {
                if (isVerticleDefault)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (!isVerticleDefault) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();

        // Only the press toggles the lock. The matching release falls through, and while locked it
        // reaches showLockTips below.
        if (keyCode == KeyEvent.KEYCODE_MENU && action == KeyEvent.ACTION_DOWN) {
            if (mLockScreen) {
                if (Global.screen_ratation)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                if (Global.screenTips)
                    showToast(getResources().getString(R.string.unlock_screen));
                unlockPanel();
            } else {
                if (Global.screen_ratation)
                    setOrientation();
                if (Global.screenTips)
                    showToast(getResources().getString(R.string.lock_screen));
                lockPanel();
            }
            return true;
        }

        // Fetched lazily on the first key event. volume holds the maximum music-stream level.
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            if ("volume_key_valume".equals(Global.volumeKeySetting)) {

                // The current level is read from the system only when the panel first appears.
                // After that, currenVolume is counted locally by one step per press, with no
                // bounds check here.
                if (flVoice.getVisibility() == View.GONE) {
                    flVoice.setVisibility(View.VISIBLE);
                    currenVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && action == KeyEvent.ACTION_DOWN) {
                    currenVolume += 1;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && action == KeyEvent.ACTION_DOWN) {
                    currenVolume -= 1;
                }
                // Runs on both press and release, so the panel is refreshed twice per key stroke.
                changeVolumeView();
            } else if ("volume_key_progress".equals(Global.volumeKeySetting)) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        seekOnClickListener.onClick(btnSeekBack);
                    } else {
                        seekOnClickListener.onClick(btnSeek);
                    }
                }
            }

            // Volume keys are always consumed, even when volumeKeySetting matches neither mode, so
            // the system volume never changes from them here.
            return true;
        } else {
            // While locked, every other key, Back included, is swallowed and only shows the lock
            // tip.
            if (mLockScreen) {
                showLockTips();
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }
    }

    public static boolean checkPlayerSystemMode(String path) {
        // Every path is accepted.
        boolean result = true;// 支持系统解码
        return result;
    }

    void changeScale() {
        // If videoHeight is still 0, float division gives Infinity or NaN rather than throwing.
        // The mode 1 sizes are then meaningless.
        float videoScale = (float) videoWidth / (float) videoHeight;
        // Each call moves to the next mode and wraps after 6. Callers that only want a recompute
        // decrement displayMode first.
        this.displayMode++;
        Log.e("SystemPlayer", "mFullScreenOnClickListener-->displayMode=" + displayMode);
        bottomBarTime = 0;
        if (displayMode > 6) {
            displayMode = 0;
        }

        int dstWidth = 0;
        int dstHeight = 0;
        Global.getRealSize(this);
        // These locals shadow the w and h fields, so changeScale never changes those fields.
        int h = Global.realScreenHeight;
        int w = Global.realScreenWidth;
        if (displayMode == 6) {
            // The custom ratio is fitted inside the screen. On a 1920x1080 screen, 4:3 gives 1080
            // * 4 / 3 = 1440 by 1080, and 21:9 gives 1920 by 1920 * 9 / 21 = 822. With no custom
            // ratio set, both sizes stay 0.
            if (displayCustomScaleWidth != 0 && displayCustomScaleHeight != 0) {
                float screenProportion = (float) w / (float) h;
                float tempProportion = (float) displayCustomScaleWidth / (float) displayCustomScaleHeight;
                if (screenProportion > tempProportion) {
                    dstWidth = h * displayCustomScaleWidth / displayCustomScaleHeight;
                    dstHeight = h;
                } else {
                    dstWidth = w;
                    dstHeight = w * displayCustomScaleHeight / displayCustomScaleWidth;
                }
            }
        } else if (displayMode == 0) {
            dstWidth = videoWidth;
            dstHeight = videoHeight;
        } else if (displayMode == 1) {
            // Fit inside the screen, keeping the video aspect. For a 1920x1080 screen and a 4:3
            // video, 1080 * 1.333 = 1440 < 1920, so the size is 1440x1080.
            if (w > (int) (h * videoScale)) {
                w = (int) (h * videoScale);
            } else {
                h = (int) (w / videoScale);
            }
            dstWidth = w;
            dstHeight = h;
        } else if (displayMode == 2) {
            dstWidth = w;
            dstHeight = h;
        } else if (displayMode == 3) {
            if (w / h > 1.7777778F) {
                dstWidth = w;
                dstHeight = 9 * w / 16;
            } else {
                dstWidth = 16 * h / 9;
                dstHeight = h;
            }
        } else if (displayMode == 4) {
            if (w / h > 1.3333334F) {
                dstWidth = w;
                dstHeight = 3 * w / 4;
            } else {
                dstWidth = 4 * h / 3;
                dstHeight = h;
            }
        } else if (displayMode == 5) {
            if (w / h > 3.5555556F) {
                dstWidth = 32 * h / 9;
                dstHeight = h;
            } else {
                dstWidth = w;
                dstHeight = 9 * w / 32;
            }
        }

        // Height is passed before width.
        setSurfaceVideoSize(dstHeight, dstWidth);
    }

    void resizeVideoView(float rate) {
        try {
            // Does nothing until the video size is known and the surface has been laid out.
            if (videoHeight > 0 && videoWidth > 0) {
                int width = mSysSufView.getWidth();
                int height = mSysSufView.getHeight();
                if (width != 0 && height != 0) {
                    // Zoom scales the current on-screen size, not the video size, so repeated
                    // calls compound. Width is clamped to [minVideoWidth, maxVideoWidth] and
                    // height is recomputed from the old aspect. A 200 px wide view at rate 0.9
                    // gives 180, which is raised to 240.
                    int nextWidth = (int) (width * rate);
                    int nextHeight = (int) (height * rate);
                    if (nextWidth < minVideoWidth) {
                        nextWidth = minVideoWidth;
                        nextHeight = nextWidth * height / width;
                    } else if (nextWidth > maxVideoWidth) {
                        nextWidth = maxVideoWidth;
                        nextHeight = nextWidth * height / width;
                    }
                    // Remembered so controlSystemBar can restore this size after hiding the
                    // navigation bar.
                    lastVideoWidth = nextWidth;
                    lastVideoHeight = nextHeight;
                    FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(nextWidth,
                            nextHeight, Gravity.CENTER);
                    mSysSufView.getHolder().setFixedSize(nextWidth, nextHeight);
                    mSysSufView.setLayoutParams(lp1);
                    videoLayout.updateViewLayout(mSysSufView, lp1);
                    // Shown as a percentage of the native width. For example, 960 px for a 1920 px
                    // video shows "50%".
                    int value = (int) ((float) nextWidth / (float) videoWidth * 100);
                    lightShowTime = 3;
                    flLight.setVisibility(View.VISIBLE);
                    tvLight.setText(value + "%");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void showScaleDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(SystemPlayer.this);
        dialog.setTitle(R.string.app_name);

        dialog.setMessage(getString(R.string.player_scale_custom));

        final EditText scale1 = new EditText(SystemPlayer.this);
        scale1.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Hints show the current ratio. An empty field falls back to its hint, so leaving both
        // blank keeps the current values.
        scale1.setHint(String.valueOf(displayCustomScaleWidth));

        final android.widget.EditText scale2 = new EditText(SystemPlayer.this);
        scale2.setHint(String.valueOf(displayCustomScaleHeight));
        scale2.setInputType(InputType.TYPE_CLASS_NUMBER);

        TextView tv = new TextView(SystemPlayer.this);
        tv.setText(" : ");
        LinearLayout.LayoutParams pamras = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        pamras.leftMargin = 15;
        pamras.rightMargin = 15;
        pamras.topMargin = 10;
        pamras.bottomMargin = 10;
        pamras.weight = 1f;

        LinearLayout ll = new LinearLayout(SystemPlayer.this);
        ll.addView(scale1, pamras);
        ll.addView(tv);
        ll.addView(scale2, pamras);

        dialog.setView(ll);

        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String custom_width = null;
                String custom_height = null;

                Editable editable = scale1.getEditableText();

                if (editable != null && !"".equals(editable.toString())) {
                    custom_width = editable.toString();
                } else if (scale1.getHint() != null) {
                    custom_width = scale1.getHint().toString();
                }

                editable = scale2.getEditableText();

                if (editable != null && !"".equals(editable.toString())) {
                    custom_height = editable.toString();
                } else if (scale2.getHint() != null) {
                    custom_height = scale2.getHint().toString();
                }

                // If parsing fails, the previous values stay. The width may already be updated
                // when the height fails.
                try {
                    displayCustomScaleWidth = Integer.parseInt(custom_width);
                    displayCustomScaleHeight = Integer.parseInt(custom_height);
                } catch (Exception e) {

                }

                // Zero or negative values are rejected, and nothing is saved.
                if (displayCustomScaleWidth <= 0) {
                    showToast(getString(R.string.player_invalid_width));
                    // Every exit from the dialog (OK, Cancel or Back) resumes playback if
                    // lastState is 1.
                    if (lastState == 1) {
                        playerState = 0;
                        switchPlayState();
                    }
                } else if (displayCustomScaleHeight <= 0) {
                    showToast(getString(R.string.player_invalid_height));

                    if (lastState == 1) {
                        playerState = 0;
                        switchPlayState();
                    }
                } else {
                    // Together with changeScale's increment, this re-applies the current mode. The
                    // new ratio only shows if the current mode is 6.
                    displayMode--;
                    changeScale();

                    if (lastState == 1) {
                        playerState = 0;
                        switchPlayState();
                    }

                    Global.lastCustomProportionHeight = displayCustomScaleHeight;
                    Global.lastCustomProportionWidth = displayCustomScaleWidth;

                    // Stored per file name and also as the global last-used ratio.
                    Setting.saveSetting(SystemPlayer.this, fileName
                            + ":custom_proportion_width", displayCustomScaleWidth);
                    Setting.saveSetting(SystemPlayer.this, fileName
                            + ":custom_proportion_height", displayCustomScaleHeight);
                    Setting.saveSetting(SystemPlayer.this,
                            "player_last_proportion_height",
                            Global.lastCustomProportionHeight);
                    Setting.saveSetting(SystemPlayer.this,
                            "player_last_proportion_width", Global.lastCustomProportionWidth);

                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (lastState == 1) {
                    playerState = 0;
                    switchPlayState();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (lastState == 1) {
                    playerState = 0;
                    switchPlayState();
                }
            }
        });
        dialog.show();
    }
}
