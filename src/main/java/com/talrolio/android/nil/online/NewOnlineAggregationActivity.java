package com.talrolio.android.nil.online;

import android.os.Bundle;

import com.talrolio.android.nil.ui.activity.BaseAppCompatActivity;
import com.talrolio.android.nil.ui.fragment.OnlineVideoFragment;
import com.talrolio.moboplayer_release.R;

/** The online video screen of the network tab: hosts OnlineVideoFragment. */
public class NewOnlineAggregationActivity extends BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.online_video_title);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, OnlineVideoFragment.newInstance()).commit();
		}
	}
}
