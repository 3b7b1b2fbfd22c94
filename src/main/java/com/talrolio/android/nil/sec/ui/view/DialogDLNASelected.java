/*
 * Shows a dialog that lists renderer devices found by a DmrDeviceManager search and hands the
 * picked device to the action listener. showDialog calls initViews first, which binds an adapter
 * to the shared list, clears earlier devices and starts the search. Add and remove callbacks edit
 * that list and post message 0 to the handler, which refreshes the title and the adapter. A timer
 * posts message 1 after 20 seconds so the title can report that nothing was found. Picking a
 * device, the cancel button and a back press or outside touch all call dm.unBind.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;
import com.jalrevik.dlna.new_sdk.device.DmrDevice;
import com.jalrevik.dlna.new_sdk.device.DmrDeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class DialogDLNASelected extends DialogLibBase implements View.OnClickListener {

	/**
	 * Sent as the dialog id (1125) on every callback, so a listener shared by several dialogs can
	 * tell this one apart.
	 */
	int dialogId = DIALOG_ID_SELECT_DLNA;

	TextView dialog_title, dialog_cancel;
	ListView dialog_list;
	LinearLayout dialogLayout;

	/**
	 * Backing list of the adapter, changed in place by the search callbacks; the adapter shows
	 * those changes only after notifyDataSetChanged in the handler.
	 */
	ArrayList<DmrDevice> list = new ArrayList<DmrDevice>();
	DmrDeviceManager dm = new DmrDeviceManager();

	public static final String DATA_KEY_DEVICE = "DATA_KEY_DEVICE";

	private ArrayAdapter<DmrDevice> deviceListAdapter;

	// what == 0: device list changed; otherwise: search timed out
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// isShowing is false before show and after cancelDialog clears the dialog, so late
			// search callbacks or the timer leave a closed dialog untouched.
			if (isShowing()) {
				if (msg.what == 0) {
					if (list.size() > 0) {
						dialog_title.setText(context
								.getString(R.string.dialog_dlna_selected));
					} else {
						dialog_title.setText(context
								.getString(R.string.dialog_dlna_search));
					}
					deviceListAdapter.notifyDataSetChanged();
				} else {
					// The timeout only changes the title when the search found nothing; a
					// non-empty list keeps the selected title.
					if (list.size() == 0) {
						dialog_title.setText(context
								.getString(R.string.dialog_dlna_cannot_find));
					}
				}
			}
		}
	};

	public DialogDLNASelected(Context con) {
		super();
		context = con;
	}

	@Override
	public void showDialog() {
		// initViews must run before the Dialog is built because setContentView needs dialogLayout.
		initViews();
		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(onCancelListener);
		// With screenSize 7 or more the dialog takes a smaller share: for screenWidth 1920 and
		// screenHeight 1080 it is 570x390 pixels, otherwise 840x765.
		if (GlobalUtils.screenSize >= 7) {
			setDialogSize(GlobalUtils.screenWidth * 19 / 64,
					GlobalUtils.screenHeight * 130 / 360);
		} else {
			setDialogSize(GlobalUtils.screenWidth * 28 / 64,
					GlobalUtils.screenHeight * 255 / 360);
		}
		// An exception from show is swallowed, so the dialog then does not appear and no listener
		// callback follows.
		try {
			dialog.show();
		} catch (Exception e) {
		}

	}

	/**
	 * Runs for a back press, an outside touch while cancelable, and cancelDialog; the listener
	 * gets ACTION_ID_CANCEL with no data.
	 */
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialogInterface) {
			dm.unBind();
			if (dialogActionListener != null) {
				dialogActionListener.onAction(dialogId, ACTION_ID_CANCEL, null);
			}
		}
	};

	void initViews() {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_dlna_selected, null);
		dialog_title = (TextView) dialogLayout.findViewById(R.id.dialog_title);
		dialog_list = (ListView) dialogLayout.findViewById(R.id.dialog_list);
		deviceListAdapter = new ArrayAdapter<DmrDevice>(context,
				R.layout.dlna_device_item, R.id.textView1, list);
		dialog_list.setAdapter(deviceListAdapter);
		dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter wraps the same list, so the position indexes straight into it.
				DmrDevice device = deviceListAdapter.getItem(position);
				if (dialogActionListener != null) {
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put(DATA_KEY_DEVICE, device);
					dialogActionListener.onAction(dialogId, ACTION_ID_SELECT,
							data);
				}
				// Closed with dismiss rather than cancel, so the cancel listener does not also
				// report ACTION_ID_CANCEL after a selection.
				dialog.dismiss();
				dm.unBind();
			}
		});
		// Drops devices the manager still holds before a new search starts.
		dm.removeAllDevices();
		dm.searchDmrDevices(new DmrDeviceManager.OnSearchDmrDeviceListener() {

			@Override
			public void onDeviceRemove(DmrDevice device) {
				list.remove(device);
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onDeviceAdd(DmrDevice device) {
				list.add(device);
				handler.sendEmptyMessage(0);
			}
		});
		dialog_cancel = (TextView) dialogLayout
				.findViewById(R.id.dialog_add_cancel);
		dialog_cancel.setOnClickListener(this);

		// One-shot timer; its task runs on the timer's own thread, so it posts to the handler
		// instead of touching views directly.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 20000);
	}

	@Override
	public void onClick(View v) {
		// Only the cancel button is given this listener.
		if (v == dialog_cancel) {
			dm.unBind();
			cancelDialog();
		}
	}
}
