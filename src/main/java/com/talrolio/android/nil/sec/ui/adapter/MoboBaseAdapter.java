/*
 * Keeps its own list, which setData replaces with a copy and addData and deleteData change in
 * place, each calling notifyDataSetChanged afterwards.
 */
package com.talrolio.android.nil.sec.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/** A list adapter over an ArrayList of items. */
public abstract class MoboBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected ArrayList<T> dataList = new ArrayList<T>();

	public MoboBaseAdapter(Context context) {
		mContext = context;
	}

	/** Shows a copy of the list: later changes to the caller's list don't reach the adapter. */
	public void setData(ArrayList<T> list) {
		dataList = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
		notifyDataSetChanged();
	}

	public void addData(ArrayList<T> list) {
		if (list != null) {
			// Appends to the adapter's own list; a null list still refreshes the view.
			dataList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so changes made through it show only after notifyDataSetChanged.
	 */
	public ArrayList<T> getDataList() {
		return dataList;
	}

	public void deleteData(T data) {
		// Removes the first item equal to data; nothing changes if it is absent.
		dataList.remove(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after a deletion.
		return position;
	}
}
