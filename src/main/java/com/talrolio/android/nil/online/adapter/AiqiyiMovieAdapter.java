/*
 * Binds albums to grid cells, reusing recycled cell views. setColumns must match the grid's column
 * count, because each poster's width is the screen width divided by it.
 */
package com.talrolio.android.nil.online.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.online.entity.AiqiyiData;
import com.talrolio.android.nil.online.util.Global;
import com.talrolio.android.nil.online.util.ImageDisplayOptions;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

/**
 * Grid cells of albums: poster, title and subtitle. The list is the caller's, so its changes show
 * after notifyDataSetChanged. Posters share the screen width by the number of columns and are
 * heightWidthScale times as tall as wide.
 */
public class AiqiyiMovieAdapter extends MoboBaseAdapter<AiqiyiData> {

	private final double heightWidthScale;
	/**
	 * Defaults to 1, so until setColumns is called every poster spans the full screen width.
	 */
	private int columns = 1;

	public AiqiyiMovieAdapter(Context context, ArrayList<AiqiyiData> movies, double heightWidthScale) {
		super(context);
		dataList = movies;
		this.heightWidthScale = heightWidthScale;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.aiqiyi_movie_item, parent, false);
		}
		AiqiyiData data = getItem(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.move_preview);
		// Integer division: a 1080-pixel screen with 3 columns gives 360-pixel posters, or 540
		// high at heightWidthScale 1.5. columns must be positive.
		int width = Global.getWindowsWidth(mContext) / columns;
		// Set on every bind, since a recycled cell may still carry an older size. The cast
		// truncates: 301 × 1.5 = 451.5 gives 451.
		image.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (width * heightWidthScale)));
		// The cell shows thumbs_image, not image, using the shared display options.
		GlobalUtils.getImageLoader(mContext).displayImage(data.thumbs_image, image, ImageDisplayOptions.displayImageOptions());
		((TextView) convertView.findViewById(R.id.movie_name)).setText(data.title);
		((TextView) convertView.findViewById(R.id.movie_descri)).setText(data.subtitle);
		return convertView;
	}
}
