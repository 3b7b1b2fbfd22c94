/*
 * An empty Fragment subclass with a public pkClass field; getInstance only returns a new instance.
 */
package com.talrolio.android.nil.online.fragment;

import android.support.v4.app.Fragment;

/**
 * The page of the catalog's "wishTV" partner channel. No code of the app gives that channel's
 * source, so the page is empty; pkClass is the player class its videos would be handed to.
 */
public class WishTVMovieFragment extends Fragment {

	public String pkClass;

	public static WishTVMovieFragment getInstance() {
		return new WishTVMovieFragment();
	}
}
