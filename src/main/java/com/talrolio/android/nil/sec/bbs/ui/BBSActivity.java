/*
 * Adds the forum fragment once and holds no state of its own; everything the screen does lives in
 * BbsFragment.
 */
package com.talrolio.android.nil.sec.bbs.ui;

import android.os.Bundle;

import com.talrolio.android.nil.ui.activity.BaseAppCompatActivity;
import com.talrolio.android.nil.ui.fragment.BbsFragment;

/**
 * The forum screen, started from the "me" tab: hosts BbsFragment. The fragment's own
 * startActivityForResult calls come back to it through this activity.
 */
public class BBSActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the BbsFragment it
        // already had, and adding another would stack a second copy on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new BbsFragment()).commit();
        }
    }
}
