/*
 * Public fields only, Serializable so the whole config entry can be stored or passed on.
 */
package com.talrolio.android.nil.sec.data;

import java.io.Serializable;

/** The questionnaire offered through online config. */
public class DataQuestionnaire implements Serializable {
	public String url;
	public int version_code;
	public boolean has_new;
	public int visible;
}
