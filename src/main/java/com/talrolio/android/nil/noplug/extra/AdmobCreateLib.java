/*
 * Declares an empty class that holds no state or behavior.
 */
package com.talrolio.android.nil.noplug.extra;

public class AdmobCreateLib {
}
