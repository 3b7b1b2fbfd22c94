/*
 * Adapter that shows local media items as list rows or grid cells, tracks a multi-select check
 * state per file path, highlights the row last set by setCheckedPath, and can reserve one row for
 * a native ad. addData appends items and, when an ad is set, inserts another placeholder copy via
 * insertNativeAd. getView then builds each row: items flagged isAd get a reflection-built frame;
 * other items get a reused or freshly inflated holder, a sized thumbnail and progress bar, name
 * and info text, and check styling. checkStatusMap is shared: the checkbox listener and the check
 * methods write it, and getView and the getChecked* methods read it. A change to listStyle shows
 * on the next getView, because holders inflated for the other style are dropped and re-inflated.
 */
package com.talrolio.android.nil.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.lib.ScanAndLoadLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LocalVideoListAdapter extends MoboBaseAdapter<DataVideo> {

	public static final int LIST_STYLE_LIST = 0;
	public static final int LIST_STYLE_GRID = 1;
	/**
	 * Chooses both the inflated layout and the thumbnail sizing in getView; a change reaches rows
	 * only when they are next redrawn.
	 */
	int listStyle = LIST_STYLE_LIST;

	/**
	 * While true, getView shows a checkbox on each row and colours the row by its entry in
	 * checkStatusMap; while false, the checkboxes are hidden.
	 */
	boolean isCheckState = false;

	/**
	 * Row drawn in the highlight colours; -1 means none, and setCheckedPath is the method here
	 * that moves it.
	 */
	int lastClickedIndex = -1;

	/**
	 * Used only for grid cells, as the divisor when the screen width is split into equal thumbnail
	 * widths.
	 */
	int numColumns = 2;// 默认每行显示的列数

	/**
	 * Check marks keyed by filefullpath rather than by position, so a mark follows its file when
	 * rows shift; a missing key reads as unchecked.
	 */
	private HashMap<String, Boolean> checkStatusMap = new HashMap<String, Boolean>();
	OnCheckedChangedListener onCheckedChangedListener;

	DataAdListResponse.native_ad nativeAd;
	/**
	 * Position of the ad placeholder in dataList; it stays -1 until insertNativeAd runs with a
	 * non-empty list.
	 */
	int nativeAdIndex = -1;

	public LocalVideoListAdapter(Context con) {
		super(con);
	}

	@Override
	public void addData(ArrayList<DataVideo> data) {
		// The ad placeholder is reinserted after appending, so each call with an ad set adds one
		// more duplicate item at the ad position.
		dataList.addAll(data);

		if (nativeAd != null) {
			insertNativeAd(nativeAd);
		}
		notifyDataSetChanged();
	}

	public void setListType(int type) {
		listStyle = type;
	}

	private void checkIndexOf(int position, boolean ischeck) {
		// The ad row never gets a check entry.
		if (position != nativeAdIndex) {
			checkStatusMap.put(
					getItem(position).filefullpath, ischeck);
			notifyDataSetChanged();
		}
	}

	public void exchangeCheckStateOf(int position) {
		if (position == nativeAdIndex) {
			return;
		}
		// Out-of-range positions are ignored rather than passed to getItem.
		if (position < 0 || position >= dataList.size()) {
			return;
		}

		boolean isCheck = false;
		String path = getItem(position).filefullpath;
		if (checkStatusMap.containsKey(path)) {
			isCheck = checkStatusMap.get(path);
		}

		isCheck = !isCheck;
		// A path with no entry counts as unchecked, so its first toggle stores true.
		checkIndexOf(position, isCheck);
		notifyDataSetChanged();
	}

	public void checkAll(boolean isCheck) {
		// Clearing first drops entries for paths that are no longer in dataList; passing false
		// then leaves an explicit false for every non-ad item.
		checkStatusMap.clear();
		for (int i = 0; i < dataList.size(); i++) {
			if (i != nativeAdIndex) {
				checkStatusMap.put(getItem(i).filefullpath,
						isCheck);
			}
		}
		notifyDataSetChanged();
	}

	public void setCheckState(boolean isCheckState) {
		this.isCheckState = isCheckState;
		// Leaving check mode also unchecks everything, so the next time the mode is entered no old
		// selection is left.
		if (!this.isCheckState) {
			checkAll(false);
		}
		notifyDataSetChanged();
	}

	public boolean isCheckState() {
		return isCheckState;
	}

	/**
	 * Returns the first non-ad position whose path matches and makes it the highlighted row; if
	 * nothing matches, or the path is null or empty, lastClickedIndex keeps its old value and -1
	 * is returned.
	 */
	public int setCheckedPath(String path) {
		if (path == null || "".equals(path)) {
			return -1;
		}

		for (int i = 0; i < dataList.size(); i++) {
			if (path.equals(dataList.get(i).filefullpath)) {
				if (i != nativeAdIndex) {
					lastClickedIndex = i;
					notifyDataSetChanged();
					return lastClickedIndex;
				}
			}
		}

		return -1;
	}

	public int getCheckedCount() {
		int count = 0;
		Iterator it = checkStatusMap.keySet().iterator();
		while (it.hasNext()) {
			// Entries stored as false stay in the map and are skipped here; only true values are
			// counted.
			if (checkStatusMap.get(it.next())) {
				count++;
			}
		}
		return count;
	}

	/*
	 * 获取选中的项目列表
	 */
	public ArrayList<DataVideo> getCheckedList() {
		ArrayList<DataVideo> checkList = new ArrayList<DataVideo>();

		ArrayList<DataVideo> tmpDataList = new ArrayList<DataVideo>();
		// The loop walks a copy, so changes to dataList made while it runs do not affect this
		// pass.
		tmpDataList.addAll(dataList);
		for (DataVideo dv : tmpDataList) {

			if (checkStatusMap.containsKey(dv.filefullpath)
					&& checkStatusMap.get(dv.filefullpath) == true) {
				checkList.add(dv);
			}
		}

		return checkList;
	}

	public ArrayList<DataVideo> getUncheckedList() {
		ArrayList<DataVideo> checkList = new ArrayList<DataVideo>();

		ArrayList<DataVideo> tmpDataList = new ArrayList<DataVideo>();
		tmpDataList.addAll(dataList);
		for (DataVideo dv : tmpDataList) {

			// An item with no entry in the map counts as unchecked, so before any checking this
			// returns every item.
			if (!checkStatusMap.containsKey(dv.filefullpath)
					|| checkStatusMap.get(dv.filefullpath) == false) {
				checkList.add(dv);
			}
		}

		return checkList;
	}

	/**
	 * 设置每行显示的列数
	 * 
	 * @param nums
	 */
	public void setNumColumns(int nums) {
		numColumns = nums;
	}

	/**
	 * Shared by every row's checkbox: the checkbox tag carries the row's path, so the listener can
	 * store the new state without knowing the position. It fires both on user taps and on the
	 * setChecked call in getView.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton btn, boolean check) {
			Object tag = btn.getTag();
			if (tag != null) {
				String path = tag.toString();
				checkStatusMap.put(path, check);
			}

			if (onCheckedChangedListener != null) {
				onCheckedChangedListener.onCheckedChanged();
			}
		}
	};

	public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
		this.onCheckedChangedListener = listener;
	}

	public interface OnCheckedChangedListener {
		public void onCheckedChanged();
	}

	/**
	 * Duplicates a real item as a placeholder so positions after the ad shift by one. For example,
	 * with 5 items and list_index 2, item 2 is copied into position 2 and the ad sits at 2. With
	 * list_index 5 or 8, the last item is appended, the size becomes 6, and the index is clamped
	 * to 5.
	 */
	public void insertNativeAd(DataAdListResponse.native_ad nativeAd) {
		this.nativeAd = nativeAd;
		// With an empty list only the ad reference is stored; no placeholder is added and
		// nativeAdIndex is unchanged.
		if (nativeAd != null && dataList.size() > 0) {
			nativeAdIndex = nativeAd.list_index;
			if (nativeAdIndex >= dataList.size()) {
				DataVideo dv = dataList.get(dataList.size() - 1);
				dataList.add(dv);// 插入一个占位项
				if (nativeAdIndex >= dataList.size()) {
					nativeAdIndex = dataList.size() - 1;
				}
			} else {
				DataVideo dv = dataList.get(nativeAdIndex);
				dataList.add(nativeAdIndex, dv);
			}
		}
	}

	public int getNativeAdIndex() {
		// Reports -1 whenever no ad is set, even if nativeAdIndex still holds an older value.
		return nativeAd == null ? -1 : nativeAdIndex;
	}

	NetMediaLoadAsyncTask.AdImageLoadListener adImageLoadListener = new NetMediaLoadAsyncTask.AdImageLoadListener() {
		@Override
		public void onLoad(int adId) {
			// Records the ad id with LocalDataLib once the ad image has loaded; the code 2 is
			// passed through unchanged.
			LocalDataLib.getInstance(mContext).addAdDisplayOrClickData(
					String.valueOf(adId),
					2);
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		DataVideo curDv = getItem(position);
		// Items flagged isAd get a new white FrameLayout on every call; the ad view is built by
		// loading a class by name and calling its showAd(ViewGroup). Any exception is swallowed
		// and leaves an empty white frame.
		if (curDv.isAd) {
			FrameLayout fv = new FrameLayout(mContext);
			convertView = fv;
			try {
				Class<?> classTvListAdExtraLib = Class
						.forName("com.talrolio.android.nil.extra.TvListAdExtra");
				Constructor osConstructor = classTvListAdExtraLib
						.getDeclaredConstructor(new Class[] { Context.class });
				Object xo = osConstructor.newInstance(mContext);
				Method mShowAd = classTvListAdExtraLib.getMethod("showAd",
						new Class[] { ViewGroup.class });
				mShowAd.invoke(xo, convertView);
			} catch (Exception e) {
			}
			fv.setBackgroundColor(Color.WHITE);
		} else {

			// A recycled view from a normal row carries its ViewHolder as the tag.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			}

			// 如果convertView为null，或者类型不对无法复用，或者列表视图和网格视图列表类型不一致
			// 则为其赋值对应的视图
			if (convertView == null
					|| (convertView instanceof FrameLayout
							|| (holder != null && holder.listStyle != listStyle))) {
				// A FrameLayout here is an ad view, which has no holder, and a holder inflated for
				// the other style has different child views, so both are replaced.
				int layout_resourceId = -1;
				if (listStyle == LIST_STYLE_LIST) {
					layout_resourceId = R.layout.adp_local_video_list;
				} else {
					layout_resourceId = R.layout.adp_local_video_grid;
				}
				convertView = LayoutInflater.from(mContext).inflate(
						layout_resourceId, null);
				holder = new ViewHolder();

				holder.adp_lvl_layout = (RelativeLayout) convertView
						.findViewById(R.id.adp_lvl_layout);
				// 动态设置背景和分割线的显示
				if (listStyle == LIST_STYLE_LIST) {
					holder.adp_lvl_video_divider = (ImageView) convertView
							.findViewById(R.id.adp_lvl_video_divider);
					// The background and divider are set at inflate time, and both background
					// paths further down set them again on every bind.
					if (position == dataList.size() - 1) {
						holder.adp_lvl_layout.setBackgroundResource(R.drawable.list_bg);
						holder.adp_lvl_video_divider
								.setVisibility(View.GONE);

					} else {
						holder.adp_lvl_layout
								.setBackgroundResource(R.color.white);
						holder.adp_lvl_video_divider
								.setVisibility(View.VISIBLE);
					}
				}

				holder.adp_lvl_thumbnail_layout = (RelativeLayout) convertView
						.findViewById(R.id.adp_lvl_thumbnail_layout);
				holder.adp_lvl_thumbnail = (ImageView) convertView
						.findViewById(R.id.adp_lvl_thumbnail);
				holder.adp_lvl_progress = (ImageView) convertView
						.findViewById(R.id.adp_lvl_progress);
				holder.adp_lvl_progress_bg = (ImageView) convertView
						.findViewById(R.id.adp_lvl_progress_bg);
				holder.adp_lvl_video_checkbox = (CheckBox) convertView
						.findViewById(R.id.adp_lvl_video_checkbox);
				holder.adp_lvl_video_name = (TextView) convertView
						.findViewById(R.id.adp_lvl_video_name);
				holder.adp_lvl_video_info = (TextView) convertView
						.findViewById(R.id.adp_lvl_video_info);
				holder.adp_lvl_tag_new = (ImageView) convertView
						.findViewById(R.id.adp_lvl_tag_new);

				holder.adp_lvl_video_ad_image = (ImageView) convertView
						.findViewById(R.id.adp_lvl_video_ad_image);

				convertView.setTag(holder);

				holder.listStyle = listStyle;
			}

			// The placeholder row keeps its normal holder but hides the thumbnail, name and info
			// and starts an async load of the ad image into its ad ImageView.
			if (nativeAd != null && position == nativeAdIndex) {
				holder.adp_lvl_video_ad_image.setVisibility(View.VISIBLE);
				NetMediaLoadAsyncTask adImageLoader = new NetMediaLoadAsyncTask(
						holder.adp_lvl_video_ad_image);
				adImageLoader.setAdImageLoadListener(adImageLoadListener);
				adImageLoader.setAdId(nativeAd.id);
				adImageLoader.execute(nativeAd.media_url, nativeAd.hash_media);

				holder.isAd = true;
				holder.nativeAd = nativeAd;
				// 设置文件名不可见
				holder.adp_lvl_thumbnail_layout.setVisibility(View.GONE);
				holder.adp_lvl_video_name.setVisibility(View.GONE);
				holder.adp_lvl_video_info.setVisibility(View.GONE);
			} else {
				holder.adp_lvl_video_ad_image.setVisibility(View.GONE);
				holder.isAd = false;
				// Recycled holders may come from the ad row, so every view it hid is shown again
				// here.
				holder.adp_lvl_thumbnail_layout.setVisibility(View.VISIBLE);
				holder.adp_lvl_video_name.setVisibility(View.VISIBLE);
				holder.adp_lvl_video_info.setVisibility(View.VISIBLE);
			}

			/*
			 * 名称显示样式设置
			 */
			if (listStyle == LIST_STYLE_GRID) {
				// 名称类型设置
				if (LocalDataManager.getInstance(mContext).getSetting()
						.isScrollingDisplayVideoName()) {
					// 设置滚动显示
					holder.adp_lvl_video_name.setSelected(true);
					// A marquee only scrolls while the TextView is selected, which is why
					// setSelected(true) comes first.
					holder.adp_lvl_video_name
							.setEllipsize(TextUtils.TruncateAt.MARQUEE);// 跑马灯效果
					holder.adp_lvl_video_name.setMarqueeRepeatLimit(6);// 滚动次数为6
				} else {
					holder.adp_lvl_video_name
							.setEllipsize(TextUtils.TruncateAt.MIDDLE);
				}
			} else {
				holder.adp_lvl_video_name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			}

			// 动态设置视频缩略图的大小
			holder.adp_lvl_thumbnail.setTag(curDv.filefullpath);
			holder.adp_lvl_video_checkbox.setTag(curDv.filefullpath);
			holder.adp_lvl_video_checkbox
					.setOnCheckedChangeListener(onCheckedChangeListener);
			// List rows use a fixed width of 99 dp. Grid cells split the screen width, less one
			// spacing per gap, among the columns.
			int thumbnail_width = 0;
			if (listStyle == LIST_STYLE_LIST) {
				thumbnail_width = GlobalUtils.dip2px(mContext,
						99);
			} else {
				// 获取当前的屏幕方向
				Configuration mConfiguration = mContext.getResources()
						.getConfiguration();
				int ori = mConfiguration.orientation;

				int scrEffectWidth = 0;

				// Landscape takes screenWidth and any other orientation takes screenHeight.
				if (ori == Configuration.ORIENTATION_LANDSCAPE) {
					scrEffectWidth = GlobalUtils.screenWidth;
				} else {
					scrEffectWidth = GlobalUtils.screenHeight;
				}

				int spacing = mContext.getResources().getDimensionPixelSize(
						R.dimen.local_grid_horizontal_spacing);

				// Any remainder from the integer division is spread back over the columns, at
				// least 1 px each. For example, with 1081 px, 2 columns and spacing 20, the width
				// is 510, the total is 1080, the diff of 0 becomes 1, and the result is 511.
				thumbnail_width = (scrEffectWidth - (numColumns + 1) * spacing)
						/ numColumns;

				int total = numColumns * thumbnail_width + (numColumns + 1)
						* spacing;

				if (total < scrEffectWidth) {
					int diff = (scrEffectWidth - total) / numColumns;
					if (diff == 0) {
						diff = 1;
					}
					thumbnail_width += diff;
				}
			}

			// A width of 0 falls back to the thumbnail background's intrinsic width; if there is
			// no background it stays 0.
			if (thumbnail_width == 0) {
				Drawable dd = holder.adp_lvl_thumbnail.getBackground();
				if (dd != null) {
					thumbnail_width = dd.getIntrinsicWidth();
					dd.getIntrinsicHeight();
				}
			}

			// 动态设置进度条长度
			int progress_width = 0;
			// The bar width is the watched fraction of the thumbnail width. For example, an end
			// time of 30 of 120 on a 396 px thumbnail gives 99 px; a full time of 0 leaves the bar
			// at 0 width.
			if (curDv.videoFullTime > 0) {
				progress_width = (int) (curDv.getLastEndTime()
						* thumbnail_width / curDv.videoFullTime);
			}
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					progress_width, GlobalUtils.dip2px(mContext, 3));
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			holder.adp_lvl_progress.setLayoutParams(lp);

			if (listStyle == LIST_STYLE_GRID) {
				// 设置thumbnail_layout布局的宽度，让其居中
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						thumbnail_width, thumbnail_width * 9 / 16);
				lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
				holder.adp_lvl_thumbnail_layout.setLayoutParams(lp2);
			}

			// 设置视频信息
			String mediainfo = "";
			String videoPath = curDv.filefullpath;
			// For encrypted files the real path is used for type checks and thumbnails; if it
			// cannot be resolved, the stored path is kept.
			if (LocalDecodeModelLib.getInstance(mContext).isEncryptType(
					videoPath)) {
				String tmpPath = LocalDataManager.getInstance(mContext)
						.getRealPathOfEncryptPath(videoPath);
				if (tmpPath != null) {
					videoPath = tmpPath;
				}
			}
			// Music items show the default music icon unless thumbnails are enabled and a bitmap
			// is built synchronously for the path.
			if (LocalDecodeModelLib.checkIsMusic(videoPath)) {
				mediainfo = GlobalUtils
						.playtime2Display(curDv.videoFullTime * 1000)
						+ "  "
						+ GlobalUtils.formatFileSize(curDv.fileSize);
				// 缩略图设置为默认音乐图片
				holder.adp_lvl_thumbnail
						.setBackgroundResource(R.drawable.set_icon_music);
				holder.adp_lvl_thumbnail.setImageBitmap(null);
				// 如果允许生成缩略图,显示扫描的缩略图
				if (LocalDataManager.getInstance(mContext).getSetting()
						.isCreate_thumbnail()) {
					Bitmap bmp = Global.getRoundedCornerScaledBitmap(
							videoPath,
							GlobalUtils.media_path_list_img_width,
							GlobalUtils.media_path_list_img_height);
					if (bmp != null) {
						holder.adp_lvl_thumbnail.setBackgroundResource(0);
						holder.adp_lvl_thumbnail.setImageBitmap(bmp);
					} else {
						holder.adp_lvl_thumbnail.setImageBitmap(null);
					}
				}
			} else if (LocalDecodeModelLib.getInstance(mContext)
					.checkIsMedia(videoPath)) {
				// 分辨率可能为空,故做此判断
				if (curDv.resolution != null) {
					mediainfo = GlobalUtils
							.playtime2Display(curDv.videoFullTime * 1000)
							+ " "
							+ curDv.resolution
							+ " "
							+ GlobalUtils.formatFileSize(curDv.fileSize);
				} else {
					mediainfo = GlobalUtils
							.playtime2Display(curDv.videoFullTime * 1000)
							+ "  "
							+ GlobalUtils.formatFileSize(curDv.fileSize);
				}
				holder.adp_lvl_thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);

				// 如果允许生成缩略图,显示扫描的缩略图
				if (LocalDataManager.getInstance(mContext).getSetting()
						.isCreate_thumbnail()) {
					// Uses a cached rounded thumbnail when one is present; otherwise the default
					// icon is shown and ScanAndLoadLib is started in the background to load one.
					Bitmap bmp = Global.roundedCornerimagesMap.get(MediaLibrary
							.getThumbPath(videoPath));
					if (bmp != null) {
						holder.adp_lvl_thumbnail.setImageBitmap(bmp);
						holder.adp_lvl_thumbnail.setBackgroundResource(0);
					} else {
						holder.adp_lvl_thumbnail
								.setBackgroundResource(R.drawable.set_icon_video);
						holder.adp_lvl_thumbnail.setImageBitmap(null);
						ScanAndLoadLib mScanAndLoadLib = new ScanAndLoadLib(
								null, mContext, holder.adp_lvl_thumbnail,
								2);
						// From API 11, plain execute runs tasks one at a time, so the thread pool
						// lets thumbnails for several rows load in parallel.
						if (Build.VERSION.SDK_INT >= 11) {
							try {
								mScanAndLoadLib
										.executeOnExecutor(
												AsyncTask.THREAD_POOL_EXECUTOR,
												curDv.getMediaItem());
							} catch (Exception e) {
							}
						} else {
							mScanAndLoadLib.execute(curDv.getMediaItem());
						}

					}
				} else {
					holder.adp_lvl_thumbnail
							.setBackgroundResource(R.drawable.set_icon_video);
					holder.adp_lvl_thumbnail.setImageBitmap(null);
				}
			}

			// 正在播放
			if (lastClickedIndex == position) {
				holder.adp_lvl_video_name.setTextColor(mContext
						.getResources().getColor(R.color.main_color));
				holder.adp_lvl_video_info
						.setTextColor(mContext.getResources().getColor(
								R.color.local_folder_info_color));
			} else {
				holder.adp_lvl_video_info
						.setTextColor(mContext.getResources().getColor(
								R.color.player_dialog_text_color));
				// 是否播放完毕
				if (curDv.isPlayFinished()) {
					holder.adp_lvl_video_name.setTextColor(mContext
							.getResources().getColor(
									R.color.player_dialog_text_color));
				} else {
					holder.adp_lvl_video_name.setTextColor(mContext
							.getResources().getColor(R.color.black));
				}
			}

			// 是否加密
			if (LocalDecodeModelLib.getInstance(mContext).isEncryptType(
					curDv.fileName) && videoPath != null) {
				// 显示原始名称问题
				DataEncrypt mDataEncrypt = LocalDataManager.getInstance(
						mContext).getDataEncrypt();
				if (mDataEncrypt != null
						&& mDataEncrypt.show_original_file_name
						&& videoPath.contains(".") && videoPath.contains("/")) {
					int last_d = videoPath.lastIndexOf("/");
					int f = videoPath.lastIndexOf(".");
					// 是否显示后缀名
					if (LocalDataManager.getInstance(mContext).getSetting()
							.isShowFormatName()) {
						String sp = videoPath.substring(last_d + 1);
						holder.adp_lvl_video_name.setText(sp);
					} else {
						// Cuts the extension only when the last dot falls after the last slash.
						// For example, /sdcard/a/movie.mp4 gives last_d 9 and f 15, so the name is
						// movie.
						if (f > last_d + 1) {
							holder.adp_lvl_video_name.setText(videoPath
									.substring(last_d + 1, f));
						} else {
							holder.adp_lvl_video_name.setText(curDv.fileName
									.substring(0, curDv.fileName
											.indexOf(".mboept")));
						}
					}
				} else {
					// 是否显示后缀名
					if (LocalDataManager.getInstance(mContext).getSetting()
							.isShowFormatName()) {
						holder.adp_lvl_video_name.setText(curDv.fileName);
					} else {
						holder.adp_lvl_video_name.setText(curDv.fileName
								.substring(0, curDv.fileName
										.indexOf(".mboept")));
					}
				}
			} else {
				// 是否显示后缀名
				if (LocalDataManager.getInstance(mContext).getSetting()
						.isShowFormatName()
						&& curDv.filefullpath != null
						&& curDv.filefullpath.contains(".")) {
					// The extension is taken from the last dot in the full path and appended to
					// fileName, so movie with /x/movie.mp4 shows as movie.mp4.
					holder.adp_lvl_video_name.setText(curDv.fileName
							+ curDv.filefullpath.substring(curDv.filefullpath
									.lastIndexOf(".")));
				} else {
					holder.adp_lvl_video_name.setText(curDv.fileName);
				}
			}

			holder.adp_lvl_video_info.setText(mediainfo);

			if (isCheckState) {
				boolean ischeck = false;
				if (checkStatusMap.containsKey(curDv.filefullpath)) {
					ischeck = checkStatusMap.get(curDv.filefullpath);
				}
				holder.adp_lvl_video_checkbox.setVisibility(View.VISIBLE);
				// The shared listener is attached before this call, so setChecked also writes the
				// same value back into checkStatusMap.
				holder.adp_lvl_video_checkbox.setChecked(ischeck);
				// The checkbox is kept unfocusable so that taps on the row still reach the list's
				// item click handling.
				holder.adp_lvl_video_checkbox.setFocusable(false);
				if (listStyle == LIST_STYLE_LIST) {
					if (ischeck) {
						holder.adp_lvl_layout
								.setBackgroundResource(R.color.setting_item_select);
					} else {
						// Unchecked list rows get the same last-row and normal backgrounds as
						// outside check mode.
						if (position == dataList.size() - 1) {
							holder.adp_lvl_layout.setBackgroundResource(R.drawable.list_bg);
						} else {
							holder.adp_lvl_layout.setBackgroundResource(R.color.white);
						}
					}
				} else {
					if (ischeck) {
						holder.adp_lvl_layout
								.setBackgroundResource(R.drawable.btn_rectangle_green);
					} else {
						holder.adp_lvl_layout
								.setBackgroundResource(R.color.transparent);
					}
				}
			} else {
				// 动态设置背景和分割线的显示
				if (listStyle == LIST_STYLE_LIST) {
					if (position == dataList.size() - 1) {
						holder.adp_lvl_layout.setBackgroundResource(R.drawable.list_bg);
					} else {
						holder.adp_lvl_layout.setBackgroundResource(R.color.white);
					}
				} else {
					holder.adp_lvl_layout
							.setBackgroundResource(R.color.transparent);
				}
				holder.adp_lvl_video_checkbox.setFocusable(false);
				holder.adp_lvl_video_checkbox.setVisibility(View.GONE);
			}

			if (curDv.isNew()) {
				holder.adp_lvl_tag_new.setVisibility(View.VISIBLE);
			} else {
				holder.adp_lvl_tag_new.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Caches the child views of an inflated row. listStyle records which layout it was built from,
	 * so getView can reject it after a style change.
	 */
	public static class ViewHolder {
		RelativeLayout adp_lvl_layout;
		RelativeLayout adp_lvl_thumbnail_layout;
		ImageView adp_lvl_thumbnail;
		ImageView adp_lvl_progress;
		ImageView adp_lvl_progress_bg;
		CheckBox adp_lvl_video_checkbox;
		TextView adp_lvl_video_name;
		TextView adp_lvl_video_info;
		ImageView adp_lvl_tag_new;
		int listStyle = LIST_STYLE_LIST;

		ImageView adp_lvl_video_ad_image;
		public boolean isAd = false;
		public DataAdListResponse.native_ad nativeAd;
		ImageView adp_lvl_video_divider;
	}

}
