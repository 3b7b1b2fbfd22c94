/*
 * Runs one network request off the UI thread and reports back through a SimpleNetListener. The
 * constructor fixes the request type, URL and parameter string. doInBackground picks the NetUtil
 * or HttpPost call from the type, and the AsyncTask callbacks hand onPre, progress and the final
 * response string to the listener on the UI thread. The listener must be set before execute for
 * onPre to reach it.
 */
package com.talrolio.android.nil_release.net;

import android.os.AsyncTask;
import android.util.Log;

/**
 * 请求服务器通用的异步函数封装
 */
public class SimpleNetAsyncTask extends AsyncTask<String, Float, String> {

    /**
     * Chooses the branch in doInBackground by a case-sensitive equals, so it must not be null.
     */
    public String type;
    public String url;
    public String param;
    public static final String post = "POST";
    public static final String post2 = "POST2";
    public static final String post3 = "POST3";
    public static final String get = "GET";
    public SimpleNetListener simpleNetListener;

    public SimpleNetAsyncTask(String type, String url, String param) {
        this.type = type;
        this.url = url;
        this.param = param;
    }

    public interface SimpleNetListener {
        public void onPre();// 准备列表 一般用来加载等待效果

        public void onFinish(String result);// 有返回值

        public void onProgressUpdate(float progress);// 执行中
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (simpleNetListener != null) {
            simpleNetListener.onPre();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;

        // The strings passed to execute are ignored. Any type other than POST, POST2 or POST3,
        // including GET or an unknown value, falls through to HttpPost.httpGet. Only the POST3
        // branch reports progress, and it forwards each value through publishProgress.
        result = type.equals(post) ? NetUtil.getURLResponse(type, url, param) : type
                .equals(post2) ? NetUtil.doPost(url, param) : type.equals(post3) ? NetUtil
                .uploadFile(url, param,
                        new NetUtil.UploadProgressListener() {
                            @Override
                            public void onProgressUpdate(float progress) {
                                publishProgress(progress);
                            }
                        }) : com.talrolio.android.nil_release.net.HttpPost
                .httpGet(url);

        return result;
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        if (simpleNetListener != null) {
            // Only the first value of each published batch is passed on.
            simpleNetListener.onProgressUpdate(values[0]);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.i("SimpleNetAsyncTask", url + "\n " + param + "\n " + result);
        if (simpleNetListener != null) {
            simpleNetListener.onFinish(result);
        }
    }
}
