/*
 * Lets the user type or paste a network stream address, keeps a saved history of addresses, and
 * opens them in the player after a network check. onCreate loads the history through DataSaveLib
 * before initViews binds it to the list and fills the input from the clipboard. The play button
 * and a history tap both put the address in the url field and call checkNetwork. checkNetwork
 * plays at once on Wi-Fi, or on mobile data shows a dialog whose OK action plays the same url.
 * When the player returns result code 0 with an address as its data, that entry is removed from
 * the history.
 */
package com.talrolio.android.nil.sec.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.data.DataStreamingHistory;
import com.talrolio.android.nil.sec.ui.adapter.StreamingHistoryAdapter;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.DialogNetworkTip;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.ui.activity.BaseAppCompatActivity;
import com.talrolio.android.nil.ui.view.CleanableEditText;
import com.talrolio.android.recommend.lib.DataSaveLib;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.nil.library.SharedPreverenceLib;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityStreaming extends BaseAppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    Toolbar toolbar;

    CleanableEditText streaming_input;
    Button streaming_play;
    TextView streaming_history_clear;
    ListView streaming_history_list;
    StreamingHistoryAdapter streamingHistoryAdapter;
    /**
     * Backs both the adapter and the saved history; initData replaces a null load with an empty
     * list, so later code uses it without null checks.
     */
    ArrayList<DataStreamingHistory> dataList = null;
    DataSaveLib dataSaveLib = null;

    ClipboardManager myClipboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_streaming);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.list_meun_btn_back);
        toolbar.setTitle(getString(R.string.streaming_title));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // initData must come before initViews, which hands dataList to the adapter.
        initData();
        initViews();
        setSupportActionBar(toolbar);

        // The navigation icon and the clear text share onClick; any view other than the clear text
        // and the play button finishes the activity.
        toolbar.setNavigationOnClickListener(this);
        streaming_history_clear.setOnClickListener(this);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 counts as a failed play: the entry whose URL equals the returned data
        // string is removed and the history saved again; only one entry goes per result, even if
        // several share the URL.
        if (resultCode == 0) {
            if (data != null) {
                String url = data.getDataString();
                if (url != null) {
                    DataStreamingHistory failedData = null;
                    for (DataStreamingHistory dataStreamingHistory : dataList) {
                        if (dataStreamingHistory.getUrl().equals(url)) {
                            failedData = dataStreamingHistory;
                        }
                    }
                    if (failedData != null) {
                        dataList.remove(failedData);
                        streamingHistoryAdapter.setData(dataList);
                        saveData();
                    }
                }
            }
        }
    }

    void initData() {
        // History is kept under "data" and "streaming_history_list" through DataSaveLib.
        dataSaveLib = new DataSaveLib(this, "data", "streaming_history_list");
        dataList = (ArrayList<DataStreamingHistory>) dataSaveLib.getData();
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
    }

    void saveData() {
        dataSaveLib.saveData(dataList);
    }

    void initViews() {
        streaming_input = (CleanableEditText) findViewById(R.id.streaming_input);
        streaming_play = (Button) findViewById(R.id.streaming_play);
        streaming_history_clear = (TextView) findViewById(R.id.streaming_history_clear);
        streaming_history_list = (ListView) findViewById(R.id.streaming_history_list);

        streamingHistoryAdapter = new StreamingHistoryAdapter(this);
        streaming_history_list.setAdapter(streamingHistoryAdapter);
        streamingHistoryAdapter.setData(dataList);
        streaming_history_list.setOnItemClickListener(this);
        streaming_history_list.setDivider(null);

        streaming_play.setOnClickListener(this);
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The input is filled only when the clipboard holds a stream-style address.
        if (getClipContent() != null) {
            streaming_input.setText(getClipContent());
        }
    }

    String getClipContent() {
        try {
            ClipData clipData = myClipboard.getPrimaryClip();
            if (clipData != null) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    if (item.getText() != null) {
                        String s = item.getText().toString();
                        if (s != null) {
                            if (s.startsWith("http://") || s.startsWith("rtsp://") || s.startsWith("mms://")) {
                                return s;
                            } else if (s.startsWith("rtmp://")) {
                                return s;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == streaming_history_clear) {
            dataList.clear();
            saveData();
            streamingHistoryAdapter.setData(dataList);
        } else if (streaming_play == v) {
            // The typed text goes into the shared url field, which checkNetwork and the dialog
            // listener read later.
            url = streaming_input.getText().toString();
            if (!checkUrlValid(url)) {
                Toast.makeText(this, getString(R.string.streaming_invalid_url), Toast.LENGTH_LONG).show();
            } else {
                // The address is added to history once it passes validation, whatever the network
                // check decides; a repeated address is appended again.
                checkNetwork();
                DataStreamingHistory data = new DataStreamingHistory();
                data.setUrl(url);
                dataList.add(data);
                streamingHistoryAdapter.setData(dataList);
                saveData();
            }
        } else {
            finish();
        }
    }

    /**
     * Valid means non-empty and recognised by the decode library as either local media or an
     * online video.
     */
    boolean checkUrlValid(String url) {
        if (url == null || "".equals(url)) {
            return false;
        } else {
            if (LocalDecodeModelLib.getInstance(this).checkIsMedia(url) || LocalDecodeModelLib.getInstance(this).checkIsOnlineVideo(url)) {
                return true;
            } else {
                return false;
            }
        }
    }

    void playVideo(String url) {
        if (!checkUrlValid(url)) {
            Toast.makeText(this, getString(R.string.streaming_invalid_url), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, ActivityPlayerNormal.class);
            intent.putExtra("KEY_VIDEO_PATH", url);
            // onActivityResult does not check request code 111; only the result code and data
            // matter there.
            startActivityForResult(intent, 111);
        }
    }

    /** The partner short-video channel's play (the online tabs' "packClass"): the URL in the player. */
    public static void onVideoClicked(String url) {
        // The application context stored in SharedPreverenceLib is not an activity, so
        // FLAG_ACTIVITY_NEW_TASK is required to start the player from it.
        Intent intent = new Intent(SharedPreverenceLib.appContext, ActivityPlayerNormal.class);
        intent.putExtra("KEY_VIDEO_PATH", url);
        SharedPreverenceLib.appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Last address chosen for playback, shared by onClick, onItemClick and the dialog listener.
     */
    String url = "";

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row's tag must be its DataStreamingHistory; rows without a tag are ignored, and
        // playVideo checks the address again later.
        Object obj = view.getTag();
        if (obj != null) {
            DataStreamingHistory data = (DataStreamingHistory) obj;
            url = data.getUrl();
            checkNetwork();
        }
    }

    void checkNetwork() {
        // No network shows only a toast; Wi-Fi is checked before mobile, so a device with both
        // plays directly, and a network that is neither does nothing.
        if (!GlobalNetUtils.isNetworkEnable(ActivityStreaming.this)) {
            Toast.makeText(ActivityStreaming.this, getString(R.string.no_net), Toast.LENGTH_SHORT).show();
        } else if (GlobalNetUtils.isWifiEnable(ActivityStreaming.this)) {
            playVideo(url);
        } else if (GlobalNetUtils.isMobileEnable(ActivityStreaming.this)) {
            DialogNetworkTip mDialogNetworkTip = new DialogNetworkTip(ActivityStreaming.this);
            mDialogNetworkTip.setDialogActionListener(dialogActionListener);
            mDialogNetworkTip.showDialog();
        }
    }

    DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {
        @Override
        public void onAction(int dialogId, int action, HashMap<String, Object> data) {
            // Only the OK action of the network-tip dialog plays; other dialog ids or actions are
            // ignored here.
            if (dialogId == DialogLibBase.DIALOG_ID_NETWORK_TIP) {
                if (action == DialogLibBase.ACTION_ID_OK) {// 前往播放
                    playVideo(url);
                }
            }
        }
    };
}
