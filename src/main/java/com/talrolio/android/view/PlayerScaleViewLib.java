package com.talrolio.android.view;

import android.widget.PopupWindow;

/** The older player's popup for the picture's scale; the player closes it when its panel hides. */
public class PlayerScaleViewLib extends PopupWindow {
}
