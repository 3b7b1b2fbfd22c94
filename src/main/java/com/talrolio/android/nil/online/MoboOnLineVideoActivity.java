/*
 * Reuses the web player screen unchanged, swapping only its two hooks: the page address comes from
 * the intent's data URI and the title from "movieName".
 */
package com.talrolio.android.nil.online;

/**
 * Shows an online video's page: the intent's data, titled by extra "movieName" (a course's
 * enrolment or trial page, a catalog movie).
 */
public class MoboOnLineVideoActivity extends Html5PlayActivity {

	@Override
	protected String pageUrl() {
		return getIntent().getDataString();
	}

	@Override
	protected String pageTitle() {
		return getIntent().getStringExtra("movieName");
	}
}
