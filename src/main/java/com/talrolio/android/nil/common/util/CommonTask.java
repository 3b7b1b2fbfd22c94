/*
 * Runs a callback's work through the AsyncTask lifecycle: the pre and post hooks are forwarded on
 * the calling side, and the background step ignores its parameters.
 */
package com.talrolio.android.nil.common.util;

import android.os.AsyncTask;

public class CommonTask extends AsyncTask<String, String, String> {
    private CommonTaskInterface commonTaskInterface;

    public CommonTask(CommonTaskInterface anInterface) {
        commonTaskInterface = anInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        commonTaskInterface.onPreExecute();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        commonTaskInterface.onPostExecute(s);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected String doInBackground(String... params) {
        commonTaskInterface.doInBackground();
        // Because null is returned, onPostExecute always hands null to the callback.
        return null;
    }
}
