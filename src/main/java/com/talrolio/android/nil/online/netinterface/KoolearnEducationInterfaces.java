/*
 * getEducations builds a fresh AsyncTask that parses the feed for the requested page off the UI
 * thread, then calls the listener once with the courses. The task is kept in the static
 * educationTask so a caller can cancel it before starting the next.
 */
package com.talrolio.android.nil.online.netinterface;

import android.os.AsyncTask;

import com.talrolio.android.nil.online.entity.Education;
import com.talrolio.android.nil.online.util.KoolearnEducationPullParser;

import java.util.ArrayList;
import java.util.List;

/** Fetches the education channel's course feed (XML), a page at a time. */
public class KoolearnEducationInterfaces {

	public static final String EDUCATIONS_URL = "http://www.player.example/catalog/koolearn/educations.xml";

	/** The fetch running last; callers cancel it before starting another. */
	public static AsyncTask<String, Integer, List<Education>> educationTask;

	public static void getEducations(int pageNum, int pageCount, final KoolearnEducationFetchListener listener) {
		educationTask = new AsyncTask<String, Integer, List<Education>>() {
			Error error;

			@Override
			protected List<Education> doInBackground(String... params) {
				try {
					return KoolearnEducationPullParser.parse(params[0]);
				} catch (Exception e) {
					// Any exception becomes an Error plus an empty list, so a failed fetch still
					// hands the listener a list.
					error = new Error(e);
					return new ArrayList<Education>();
				}
			}

			@Override
			protected void onPostExecute(List<Education> educations) {
				listener.onEducationssFetch(error, educations);
			}
		};
		educationTask.execute(EDUCATIONS_URL + "?page=" + pageNum + "&pagesize=" + pageCount);
	}
}
