package com.talrolio.android.nil.noplug.entrance;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talrolio.android.nil.noplug.BaseActivity;
import com.talrolio.android.nil.noplug.R;

/**
 * Tells that the decoder plugin is missing; a tap closes it, and the welcome screen checks for
 * the decoder again.
 */
public class PluginNotifyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView message = new TextView(this);
		message.setGravity(Gravity.CENTER);
		message.setText(R.string.plugin_missing);
		message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(message);
	}
}
