/*
 * Public fields with no logic; id and isOpen stay 0 until assigned.
 */
package com.talrolio.android.nil.online.entity;

/** An entry of the online live category list. */
public class OnlineLiveData {

	public String liveName;
	public String type;
	public int id;
	public int isOpen;
}
