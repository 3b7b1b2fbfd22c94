/*
 * Adds OnlineVideoFragment as the whole content view, telling it through the "packClass" argument
 * which activity class should play streams.
 */
package com.talrolio.android.nil.online;

import android.os.Bundle;

import com.talrolio.android.nil.sec.ui.activity.ActivityStreaming;
import com.talrolio.android.nil.ui.activity.BaseAppCompatActivity;
import com.talrolio.android.nil.ui.fragment.OnlineVideoFragment;
import com.talrolio.moboplayer_release.R;

/** The online video screen of the network tab: hosts OnlineVideoFragment. */
public class NewOnlineAggregationActivity extends BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.online_video_title);
		// Only on a fresh start: after recreation the fragment manager restores the fragment
		// itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			OnlineVideoFragment online = OnlineVideoFragment.newInstance();
			online.getArguments().putString("packClass", ActivityStreaming.class.getName());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, online).commit();
		}
	}
}
