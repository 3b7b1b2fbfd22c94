/*
 * Runs on its own thread and drains queued statistics records. It fetches each list from
 * LocalDataLib and hands it to RemoteDataLib in a fixed order: start and exit, ad clicks, ad
 * displays, then custom events. Each upload runs while holding the lock of the list it receives.
 */
package com.talrolio.android.nil.sec.mobo_business;

import android.content.Context;

import com.talrolio.android.nil.sec.mobo_business.ad.DataAdClickAndDisplayRequest;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataCustomEventRequest;

import java.util.List;

//数据上传线程
public class DataPostManagerThread extends Thread {

    Context context;

    public DataPostManagerThread(Context context) {
        super();

        this.context = context;
    }

    @Override
    public void run() {
        //启动/退出相关
        LocalDataLib.getInstance(context).getStartAndExitRequestsList();

        //广告点击相关

        List<DataAdClickAndDisplayRequest> dataAdClickRequestList = LocalDataLib.getInstance(context).getAdClickRequestList();
        // Holding the list's monitor for the whole upload blocks any other code that synchronizes
        // on the same list object until postAdClick returns.
        synchronized (dataAdClickRequestList) {
            RemoteDataLib.getInstance(context).postAdClick(dataAdClickRequestList);
        }

        //广告展示相关
        List<DataAdClickAndDisplayRequest> dataAdDisplayRequestList = LocalDataLib.getInstance(context).getAdDisplayRequestList();
        synchronized (dataAdDisplayRequestList) {
            RemoteDataLib.getInstance(context).postAdDisplay(dataAdDisplayRequestList);
        }

        //自定义事件
        List<DataCustomEventRequest> dataCustomEventRequestList = LocalDataLib.getInstance(context).getCustomEventRequestsList();
        synchronized (dataCustomEventRequestList) {
            RemoteDataLib.getInstance(context).postCustomEvent(dataCustomEventRequestList);
        }
    }
}
