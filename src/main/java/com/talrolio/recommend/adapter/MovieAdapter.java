/*
 * Fills a grid of RecommendData items, each cell showing a preview image loaded by Universal Image
 * Loader and the item's name. Cell width comes from the parent's width and the column count, and
 * the image height from heightWidthScale. Tapping a cell starts MoboOnLineVideoActivity with the
 * item's next-level URL as its data, plus package and class names that setComponent must store
 * first or they are sent as null. addNewsItem appends items and restore empties the list, and both
 * redraw the grid.
 */
package com.talrolio.recommend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.recommend.MoboOnLineVideoActivity;
import com.talrolio.recommend.R;
import com.talrolio.recommend.entity.RecommendData;
import com.talrolio.recommend.util.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MovieAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private View header = null;
	private List<RecommendData> movieList;
	private Context mContext;
	private String pkClass;
	private String pkName;
	private int curCategoryId = 0;
	private View mConvertView = null;
	/**
	 * Height-to-width ratio of a preview: a 140-px wide image is 200 px tall.
	 */
	public static final double heightWidthScaleDefault = 200d / 140d;
	public double heightWidthScale = heightWidthScaleDefault;
	/**
	 * Static, so setColumns on any instance changes the cell width for every MovieAdapter.
	 */
	public static int columns = 2;
	private DisplayImageOptions imageDisplayOptions;
	private int mWidth;

	public ViewHolder holder;

	public MovieAdapter(Context context, List<RecommendData> cateList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		movieList = cateList;
		// The shared image options are initialised with the context before they are read.
		ImageDisplayOptions.init(context);
		imageDisplayOptions = ImageDisplayOptions.displayImageOptions();
	}

	/**
	 * Appends in order to the same list object given to the constructor, then redraws once after
	 * all items are added.
	 */
	public void addNewsItem(List<RecommendData> ls) {
		for (int i = 0; i < ls.size(); i++) {
			movieList.add(ls.get(i));
		}
		notifyDataSetChanged();
	}

	public void setComponent(String clsName, String pkgName) {
		pkName = pkgName;
		pkClass = clsName;
	}

	@Override
	public int getCount() {
		return movieList != null ? movieList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < movieList.size() ? movieList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.online_movie_list_item, null);
			holder = new ViewHolder();
			holder.move_preview = (ImageView) convertView.findViewById(R.id.move_preview);
			holder.movie_name = (TextView) convertView.findViewById(R.id.movie_name);
			// Splits the parent width into columns with a 10-px gap between neighbours: a 730-px
			// parent with 2 columns gives (730 - 10) / 2 = 360 px per cell.
			int w = (parent.getWidth() - ((columns - 1) * 10)) / columns;
			convertView.setLayoutParams(new AbsListView.LayoutParams(w, AbsListView.LayoutParams.WRAP_CONTENT));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recomputed on every bind, not only when a cell is inflated, so a changed parent width or
		// column count reaches recycled cells; with w = 360, h = (int) (360 * 200 / 140) = 514.
		int w = (parent.getWidth() - ((columns - 1) * 10)) / columns;
		int h = (int) (w * heightWidthScale);
		android.widget.RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(w, h);
		holder.move_preview.setLayoutParams(ps);
		try {
			if (movieList.size() > 0 && movieList.get(position).getAppName() != "") {
				holder.movie_name.setText(movieList.get(position).getAppName());
				ImageLoader.getInstance().displayImage(movieList.get(position).getAppImgUrl(), holder.move_preview, imageDisplayOptions);
				// A new listener is attached on each bind and captures this position, so a
				// recycled cell opens the item it currently shows.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The item is read from the list when the tap happens, so the list's
						// contents at that moment decide what opens.
						Uri uri = Uri.parse(movieList.get(position).getNextLevelUrl());
						Intent mPlay = new Intent(mContext,MoboOnLineVideoActivity.class);
						mPlay.setData(uri);
						mPlay.putExtra("packName", pkName);
						mPlay.putExtra("packClass", pkClass);
						mPlay.putExtra("movieName",movieList.get(position).getAppName());
						// The movie type is always sent as "6", the same value
						// ChannelXingyuefangVideos uses.
						mPlay.putExtra("movieType","6");
						mContext.startActivity(mPlay);
					}

				});
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * Empties the list in place, so the caller's list object is emptied as well.
	 */
	public void restore() {
		if (movieList.size() > 0) {
			movieList.clear();
		}
		notifyDataSetChanged();
	}

	public void setColumns(int c) {
		columns = c;
	}

	public class ViewHolder {
		private ImageView move_preview = null;
		private TextView movie_name = null;
	}

}
