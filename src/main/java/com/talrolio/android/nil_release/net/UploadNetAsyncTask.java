/*
 * Uploads the file at a local path to a URL off the UI thread and hands the response string to an
 * UploadNetListener. onPre runs before the work and onFinish after it, both on the UI thread.
 */
package com.talrolio.android.nil_release.net;

import android.os.AsyncTask;
import android.util.Log;

public class UploadNetAsyncTask extends AsyncTask<String, Void, String> {

    public String type;
    public String url;
    public String param;
    public String path;
    public static final String post = "POST";
    public static final String get = "GET";
    public UploadNetListener uploadNetListener;

    public UploadNetAsyncTask(String type, String url, String param, String path) {
        this.type = type;
        this.url = url;
        this.param = param;
        this.path = path;
    }

    public interface UploadNetListener {
        public void onPre();// 准备列表 一般用来加载等待效果

        public void onFinish(String result);// 有返回值
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (uploadNetListener != null) {
            uploadNetListener.onPre();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // Only url and path are used; type, param and the execute arguments play no part.
        return NetUtil.getUploadResponse(url, path);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.i("UploadNetAsyncTask", url + "/n" + path + "/n" + result);
        if (uploadNetListener != null) {
            uploadNetListener.onFinish(result);
        }
    }
}
