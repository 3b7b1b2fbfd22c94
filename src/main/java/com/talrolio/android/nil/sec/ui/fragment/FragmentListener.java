/*
 * One method with the shape of Activity.onKeyDown, so a host can pass a key through unchanged.
 */
package com.talrolio.android.nil.sec.ui.fragment;

import android.view.KeyEvent;

/** A page of the file browser that handles a key first; true means it used the key. */
public interface FragmentListener {
	boolean onKeyDown(int keyCode, KeyEvent event);
}
