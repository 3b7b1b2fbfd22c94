/*
 * Reads the task from the starting intent, shows start or pause according to its downloadStatus,
 * and finishes on the first click. Start, pause and delete hand their command back as a result.
 * Cancel sets no result, so the caller gets the default RESULT_CANCELED and no task object. The
 * delete box is read only at the moment delete is pressed.
 */
package com.talrolio.android.nil.sec.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talrolio.android.nil.sec.BtDownload.BtData;
import com.talrolio.android.nil.sec.BtDownload.BtDownloadService;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.moboplayer_release.R;

/**
 * The menu of one BT task (extra "data_key", a BtData): start or pause it, or delete it (with its
 * files when the box is checked). The choice goes back as the service command to send, under
 * BtDownloadService.data_key_command, with the task under "data_key".
 */
public class BottomMenuActivity extends BaseActivity implements View.OnClickListener {

    BtData data;
    TextView bottom_menu_start, bottom_menu_pause, bottom_menu_delete, bottom_menu_cancel;
    CheckBox bottom_menu_delete_with_file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_menu);
        data = (BtData) getIntent().getSerializableExtra("data_key");
        // Without a task there is nothing to act on; returning here also keeps the view lookups
        // below from running.
        if (data == null) {
            finish();
            return;
        }
        bottom_menu_start = (TextView) findViewById(R.id.bottom_menu_start);
        bottom_menu_pause = (TextView) findViewById(R.id.bottom_menu_pause);
        bottom_menu_delete = (TextView) findViewById(R.id.bottom_menu_delete);
        bottom_menu_cancel = (TextView) findViewById(R.id.bottom_menu_cancel);
        bottom_menu_delete_with_file = (CheckBox) findViewById(R.id.bottom_menu_delete_with_file);
        // Statuses 1, 2 and 3 count as running, so pause shows and start hides. Status 6 hides
        // start without showing pause, and any other status shows start only. Delete is always
        // shown.
        boolean running = data.downloadStatus == 1 || data.downloadStatus == 2 || data.downloadStatus == 3;
        bottom_menu_start.setVisibility(running || data.downloadStatus == 6 ? View.GONE : View.VISIBLE);
        bottom_menu_pause.setVisibility(running ? View.VISIBLE : View.GONE);
        bottom_menu_start.setOnClickListener(this);
        bottom_menu_pause.setOnClickListener(this);
        bottom_menu_delete.setOnClickListener(this);
        bottom_menu_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String command = null;
        if (v == bottom_menu_start) {
            command = BtDownloadService.command_start_task;
        } else if (v == bottom_menu_pause) {
            command = BtDownloadService.command_pause_task;
        } else if (v == bottom_menu_delete) {
            command = BtDownloadService.command_delete_task;
            // This is set on the task object before the object is put in the intent, so the choice
            // travels with the task.
            data.deleteWithFile = bottom_menu_delete_with_file.isChecked();
        }
        // A null command means cancel or an unknown view: no result is set, and the activity just
        // closes.
        if (command != null) {
            Intent intent = new Intent();
            intent.putExtra("data_key", data);
            intent.putExtra(BtDownloadService.data_key_command, command);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
