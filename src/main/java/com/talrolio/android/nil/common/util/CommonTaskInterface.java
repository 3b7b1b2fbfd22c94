/*
 * Three callbacks a CommonTask calls around its work; doInBackground returns nothing, and
 * onPostExecute receives a String.
 */
package com.talrolio.android.nil.common.util;

/** The work a CommonTask runs: before, in the background, and after (on the UI thread). */
public interface CommonTaskInterface {
    void onPreExecute();

    void doInBackground();

    void onPostExecute(String result);
}
