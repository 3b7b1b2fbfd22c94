/*
 * Sets the title, then adds a new BeautyLiveFragment to the content view only on a fresh start,
 * because after a recreation the fragment manager restores the existing one and adding again would
 * stack two.
 */
package com.talrolio.android.nil.ui.activity;

import android.os.Bundle;

import com.talrolio.android.nil.ui.fragment.BeautyLiveFragment;
import com.talrolio.moboplayer_release.R;

/** The live screen of the network tab: hosts BeautyLiveFragment. */
public class BeautyLiveActivity extends BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.online_live_title);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, BeautyLiveFragment.newInstance()).commit();
		}
	}
}
