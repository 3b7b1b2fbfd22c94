/*
 * Stand-in for the pull-to-refresh library's grid with header rows (see PullToRefreshBase). Each
 * header fills the first cell of a row of its own and is drawn across the grid's width; the other
 * cells of that row are empty. As with ListView headers, item positions count the header cells,
 * and those cells can't be clicked.
 */
package com.handmark.pulltorefresh.library.myview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class GridViewWithHeaderAndFooter extends GridView {

	final ArrayList<FrameLayout> headerCells = new ArrayList<FrameLayout>();
	ListAdapter originalAdapter;
	int requestedColumns;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only header rows are supported here; the public GridViewWithHeaderAndFooter also adds footer
	 * rows through addFooterView.
	 */
	public void addHeaderView(View v) {
		FrameLayout cell = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
						- GridViewWithHeaderAndFooter.this.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		cell.addView(v);
		headerCells.add(cell);
		setAdapter(originalAdapter);
	}

	public boolean removeHeaderView(View v) {
		for (FrameLayout cell : headerCells) {
			if (cell.getChildAt(0) == v) {
				cell.removeView(v);
				headerCells.remove(cell);
				setAdapter(originalAdapter);
				return true;
			}
		}
		return false;
	}

	public int getHeaderViewCount() {
		return headerCells.size();
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		requestedColumns = numColumns;
		if (getAdapter() instanceof HeaderAdapter) {
			((HeaderAdapter) getAdapter()).notifyDataSetChanged();
		}
	}

	int columns() {
		if (requestedColumns > 0) {
			return requestedColumns;
		}
		return getNumColumns() > 0 ? getNumColumns() : 1;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		originalAdapter = adapter;
		super.setAdapter(adapter == null || headerCells.isEmpty() ? adapter : new HeaderAdapter(adapter));
	}

	/** Puts the header rows before the wrapped adapter's items. */
	class HeaderAdapter extends BaseAdapter {
		final ListAdapter wrapped;

		HeaderAdapter(ListAdapter wrapped) {
			this.wrapped = wrapped;
			wrapped.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		int headerCellCount() {
			return headerCells.size() * columns();
		}

		@Override
		public int getCount() {
			return headerCellCount() + wrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCellCount() ? null : wrapped.getItem(position - headerCellCount());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCellCount() ? -1 : wrapped.getItemId(position - headerCellCount());
		}

		@Override
		public boolean hasStableIds() {
			return wrapped.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCellCount() && wrapped.isEnabled(position - headerCellCount());
		}

		@Override
		public int getViewTypeCount() {
			return wrapped.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return position < headerCellCount() ? ITEM_VIEW_TYPE_IGNORE : wrapped.getItemViewType(position - headerCellCount());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCellCount()) {
				return wrapped.getView(position - headerCellCount(), convertView, parent);
			}
			final FrameLayout cell = headerCells.get(position / columns());
			if (position % columns() == 0) {
				return cell;
			}
			// The other cells of a header row take the header's height, so the row below starts under it.
			View empty = new View(getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), cell.getMeasuredHeight());
				}
			};
			empty.setVisibility(INVISIBLE);
			return empty;
		}
	}
}
