/*
 * An empty Fragment subclass with public pkName and pkClass fields and no view of its own;
 * getInstance only returns a new instance.
 */
package com.talrolio.android.nil.online.fragment;

import android.support.v4.app.Fragment;

/**
 * The page of an "edu24ol" education category. The catalog (GetJsonData.getCategory) keeps no
 * category of that kind, so the page is never built; pkName and pkClass name the player.
 */
public class Edu24oLEducation extends Fragment {

	public String pkName, pkClass;

	public static Edu24oLEducation getInstance() {
		return new Edu24oLEducation();
	}
}
