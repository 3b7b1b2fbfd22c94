/*
 * Callback for KoolearnEducationInterfaces.getEducations. e wraps the exception that was thrown,
 * and a successful fetch passes e as null.
 */
package com.talrolio.android.nil.online.netinterface;

import com.talrolio.android.nil.online.entity.Education;

import java.util.List;

/** Receives a page of courses on the UI thread; e is set and the list empty when the fetch failed. */
public interface KoolearnEducationFetchListener {

	void onEducationssFetch(Error e, List<Education> educations);
}
