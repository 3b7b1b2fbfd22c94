/*
 * Shows a full-width popup at the bottom of the screen that offers either avatar choices or gender
 * choices, chosen in the constructor. The caller constructs it, optionally registers a listener
 * with an action id, and calls showPopWindow. A tap on a choice reports that id and a position
 * index to the listener, and every tap, including close, dismisses the window.
 */
package com.talrolio.android.nil.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrolio.moboplayer_release.R;

public class BottomSelectPopupWindows extends PopupWindow {
    /**
     * Tags that the caller chooses and passes to setPopWindowListener; they come back unchanged as
     * the first argument of onSelect.
     */
    public static final int ACTION_ID_EDIT_AVATAR = 1;
    public static final int ACTION_ID_EDIT_GENDER = 2;

    public interface BottomSelectPopWindowListener {
        void onSelect(int actionId, int position);
    }

    Context mContext = null;
    View mView;
    /**
     * True shows only the avatar layout, false shows only the gender layout.
     */
    boolean isEditAvatar = true;
    int actionId;
    BottomSelectPopWindowListener mBottomSelectPopWindowListener = null;
    LinearLayout user_gender_select_layout, user_avatar_select_layout;
    ImageView close;
    TextView user_gender_male, user_gender_secret, user_gender_female, user_edit_avatar_photo, user_edit_avatar_picture;

    public BottomSelectPopupWindows(Context context, boolean isEditAvatar) {
        super(context);
        this.mContext = context;
        this.isEditAvatar = isEditAvatar;
    }

    /**
     * Inflates and wires a fresh content view on each call, so the visible layout follows
     * isEditAvatar as it stands at show time.
     */
    public void showPopWindow(View parent) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.bottom_select_popupwindow, null);
        close = (ImageView) mView.findViewById(R.id.close);
        user_gender_select_layout = (LinearLayout) mView.findViewById(R.id.user_gender_select_layout);
        user_avatar_select_layout = (LinearLayout) mView.findViewById(R.id.user_avatar_select_layout);


        user_gender_male = (TextView) mView.findViewById(R.id.user_gender_male);
        user_gender_secret = (TextView) mView.findViewById(R.id.user_gender_secret);
        user_gender_female = (TextView) mView.findViewById(R.id.user_gender_female);

        user_edit_avatar_photo = (TextView) mView.findViewById(R.id.user_edit_avatar_photo);
        user_edit_avatar_picture = (TextView) mView.findViewById(R.id.user_edit_avatar_picture);

        if (isEditAvatar) {
            user_avatar_select_layout.setVisibility(View.VISIBLE);
            user_gender_select_layout.setVisibility(View.GONE);
        } else {
            user_avatar_select_layout.setVisibility(View.GONE);
            user_gender_select_layout.setVisibility(View.VISIBLE);
        }
        close.setOnClickListener(mOnClickListener);
        user_gender_male.setOnClickListener(mOnClickListener);
        user_gender_secret.setOnClickListener(mOnClickListener);
        user_gender_female.setOnClickListener(mOnClickListener);

        user_edit_avatar_photo.setOnClickListener(mOnClickListener);
        user_edit_avatar_picture.setOnClickListener(mOnClickListener);

        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable, outside-touchable window with a background set can be dismissed by touching
        // outside it, not only through the close button.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.AnimBottom);
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * The listener and id are read when a choice is tapped, so this can be called before or after
     * showPopWindow; with no listener, taps only dismiss the window.
     */
    public void setPopWindowListener(BottomSelectPopWindowListener bottomSelectPopWindowListener, int actionId) {
        this.mBottomSelectPopWindowListener = bottomSelectPopWindowListener;
        this.actionId = actionId;
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // gender: 0 male, 1 secret, 2 female; avatar: 0 photo, 1 picture
            if (v == user_gender_male) {
                if (mBottomSelectPopWindowListener != null) {
                    mBottomSelectPopWindowListener.onSelect(actionId, 0);
                }
            } else if (v == user_gender_secret) {
                if (mBottomSelectPopWindowListener != null) {
                    mBottomSelectPopWindowListener.onSelect(actionId, 1);
                }
            } else if (v == user_gender_female) {
                if (mBottomSelectPopWindowListener != null) {
                    mBottomSelectPopWindowListener.onSelect(actionId, 2);
                }
            } else if (v == user_edit_avatar_photo) {
                if (mBottomSelectPopWindowListener != null) {
                    mBottomSelectPopWindowListener.onSelect(actionId, 0);
                }
            } else if (v == user_edit_avatar_picture) {
                if (mBottomSelectPopWindowListener != null) {
                    mBottomSelectPopWindowListener.onSelect(actionId, 1);
                }
            }
            dismiss();
        }
    };
}
