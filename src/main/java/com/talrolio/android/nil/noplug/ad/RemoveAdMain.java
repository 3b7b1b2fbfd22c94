/*
 * Declares an activity with no members of its own, so it behaves exactly as BaseActivity does.
 */
package com.talrolio.android.nil.noplug.ad;

import com.talrolio.android.nil.noplug.BaseActivity;

public class RemoveAdMain extends BaseActivity {
}
