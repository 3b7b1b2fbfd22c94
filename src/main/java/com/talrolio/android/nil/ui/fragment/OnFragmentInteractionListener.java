package com.talrolio.android.nil.ui.fragment;

import android.content.Intent;

/** What a tab fragment asks of the screen that hosts it, as an action Intent. */
public interface OnFragmentInteractionListener {
	void onIntentEvent(Intent intent);
}
