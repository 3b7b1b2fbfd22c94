package com.talrolio.android.nil.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/** Base of the app's fragments: the host activity, its listener when it has one, a page name. */
public class BaseFragment extends Fragment {

	protected String mPageName = getClass().getSimpleName();
	protected Activity activity;
	protected OnFragmentInteractionListener mListener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = getActivity();
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		}
	}

	/** True when the fragment took the back key. */
	public boolean onBackPressed() {
		return false;
	}
}
