/*
 * Backs a category list from a list of RecommendData, showing each entry's app name centered and
 * highlighting the row whose position equals the stored selection. Callers replace the data with
 * setCategoryList or move the highlight with setCurCategory, and both redraw the list through
 * notifyDataSetChanged. getCategoryPosition turns a name back into a row index, which can then be
 * passed to setCurCategory.
 */
package com.talrolio.recommend.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrolio.recommend.R;
import com.talrolio.recommend.entity.RecommendData;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater = null;
	private List<RecommendData> categoryList;
	private Context mContext;
	/**
	 * Row index to highlight; the starting value -1 matches no row because positions start at 0.
	 */
	private int curCategoryId = -1;
	public ViewHolder holder;

	public CategoryAdapter(Context context,List<RecommendData> cateList) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		categoryList = cateList;
	}

	/**
	 * Empties the list object held until now before switching to the new reference, then asks the
	 * list view to rebuild its rows.
	 */
	public void setCategoryList(List<RecommendData> categoryList) {
		if (this.categoryList.size() > 0) {
			this.categoryList.clear();
		}
		this.categoryList = categoryList;
		notifyDataSetChanged();
	}

	/**
	 * The value is compared with row positions in getView, so it must be a row index such as one
	 * returned by getCategoryPosition.
	 */
	public void setCurCategory(int cur) {
		this.curCategoryId = cur;
		notifyDataSetChanged();
	}

	public int getCurCategory() {
		return curCategoryId;
	}

	/**
	 * Linear search for an exact app-name match: returns the first matching index, or -1 when
	 * nothing matches or the list is empty; a null pos throws because equals is called on it.
	 */
	public int getCategoryPosition(String pos) {
		for (int i = 0; i < categoryList.size(); i++) {
			if (pos.equals(categoryList.get(i).getAppName()))
				return i;
		}
		return -1;
	}

	@Override
	public int getCount() {
		return categoryList != null ? categoryList.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across a data change.
		return position;
	}
	
	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		return position >= 0 && position < categoryList.size() ? categoryList.get(position) : null;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		// New rows are inflated and their TextView is cached in a tag, and recycled rows read it
		// back, so findViewById runs once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.category_list_item, parent, false);
			holder.category_name = (TextView) convertView.findViewById(R.id.category_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			if (categoryList.size() > 0 && categoryList.get(i).getAppName() != "") {
				holder.category_name.setGravity(Gravity.CENTER);
				holder.category_name.setText(categoryList.get(i).getAppName());
				Resources resources = convertView.getResources();
				// Both branches set the background and text color, so a recycled view that was
				// highlighted for an earlier row is reset when it shows an unselected one.
				if (i == curCategoryId) {
					convertView.setBackgroundColor(resources.getColor(R.color.movie_category_select));
					holder.category_name.setTextColor(resources.getColor(R.color.white));
				} else {
					convertView.setBackgroundColor(android.R.color.transparent);
					holder.category_name.setTextColor(resources.getColor(R.color.black));
				}
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView category_name = null;
	}

}
