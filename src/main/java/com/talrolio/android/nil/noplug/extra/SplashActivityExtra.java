/*
 * Both ad hooks have empty bodies, so calling them does nothing.
 */
package com.talrolio.android.nil.noplug.extra;

import android.app.Activity;

public class SplashActivityExtra {

    public void initAd(final Activity activity, int entranceTime) {
    }

    public void closeAd() {
    }
}
