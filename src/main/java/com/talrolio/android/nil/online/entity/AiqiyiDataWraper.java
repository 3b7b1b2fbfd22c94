/*
 * Gson target of the hots and albums requests.
 */
package com.talrolio.android.nil.online.entity;

import java.util.ArrayList;

/** A page of albums. */
public class AiqiyiDataWraper {

	public ArrayList<AiqiyiData> data;
}
