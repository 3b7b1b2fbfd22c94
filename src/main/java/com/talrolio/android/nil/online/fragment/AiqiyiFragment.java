/*
 * Fetches a home-page payload for one web domain and renders it as an image carousel with
 * indicator dots, four category shortcuts plus a "more categories" entry, a hot list and one
 * section per returned column, each section showing six tiles. The success callback in loadData
 * drives the build in order: initCarouselData, initCa and initHotMovie, each returning early
 * unless the payload exists and its ret flag is true. Carousel pages sit in viewLists and
 * indicator dots in carouselItem, kept index-aligned with homeData.data.carousel so a pager
 * position maps to its title. When the remote config value "lun_bo_ad" is "1" and the fragment is
 * both visible and loaded, loadAD appends one native ad as an extra carousel page. Tiles and
 * category entries start AlbumListActivity, CategoryActivity or Html5PlayActivity with their data
 * as extras.
 */
package com.talrolio.android.nil.online.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.online.AlbumListActivity;
import com.talrolio.android.nil.online.CategoryActivity;
import com.talrolio.android.nil.online.Html5PlayActivity;
import com.talrolio.android.nil.online.adapter.ViewPagerAdapter;
import com.talrolio.android.nil.online.entity.AiqiyiCategoryData;
import com.talrolio.android.nil.online.entity.AiqiyiData;
import com.talrolio.android.nil.online.entity.AiqiyiDataItem;
import com.talrolio.android.nil.online.entity.AiqiyiDataWraper;
import com.talrolio.android.nil.online.entity.AiqiyiHomePageWraper;
import com.talrolio.android.nil.online.netinterface.AiqiyiMovieInterfaces;
import com.talrolio.android.nil.online.netinterface.OnJsonSuccessReturnListener;
import com.talrolio.android.nil.online.util.Global;
import com.talrolio.android.nil.online.util.ImageDisplayOptions;
import com.talrolio.moboplayer_release.R;
import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.IFLYNativeListener;
import com.iflytek.voiceads.NativeADDataRef;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AiqiyiFragment extends Fragment {

	private View rootView;

	/**
	 * Height-to-width ratio for tile images and the list screens it is passed to: a tile 300 px
	 * wide gets 300 * 1.3333 = 400 px of height.
	 */
	private double heightWidthScale = 1.3333333333333333d;

	/**
	 * Items requested per page by changeData, matching the six tile views each section holds.
	 */
	public static final int pageSize = 6;

	TextView cTitle;

	ViewPager viewPager;
	ViewPagerAdapter pagerAdapter;
	/**
	 * One page counter per column section, allocated in initHotMovie; each starts at 1 and wraps
	 * back to 1 after 10.
	 */
	int[] pageNo;

	/**
	 * c and cT hold the four category shortcut texts; cLayout has a fifth slot for the entry that
	 * opens the full category list.
	 */
	TextView[] c = new TextView[4];
	TextView[] cT = new TextView[4];
	View[] cLayout = new View[5];

	/**
	 * Page of the hot list shown after a change click, cycling through 1 to 10.
	 */
	int hotsPageNo = 1;

	LinearLayout hotMovieLayout;

	public String web_domain;

	AiqiyiHomePageWraper homeData;

	/**
	 * This same list object is handed to ViewPagerAdapter, so clearing or adding to it followed by
	 * notifyDataSetChanged updates the pager; carouselItem holds the matching dot for each page at
	 * the same index.
	 */
	List<View> viewLists = new ArrayList<View>();
	List<ImageView> carouselItem = new ArrayList<ImageView>();
	LinearLayout layout_oval;

	LayoutInflater inflater;

	Activity activity;

	private DisplayImageOptions imageDisplayOptions;

	/**
	 * Becomes true only once the carousel has been built; the visibility callbacks check it so an
	 * ad is never appended before the regular pages exist.
	 */
	private boolean isLoaded = false;

	/**
	 * The first ad of the latest load, used to report exposure when its page is selected and to
	 * forward clicks.
	 */
	private NativeADDataRef adItem;

	/**
	 * Stores the domain both in the arguments bundle, which is restored when the system recreates
	 * the fragment, and directly in the field.
	 */
	public static AiqiyiFragment getInstance(String web_domain) {
		AiqiyiFragment fragment = new AiqiyiFragment();
		Bundle b = new Bundle();
		b.putString("web_domain", web_domain);
		fragment.setArguments(b);
		fragment.web_domain = web_domain;

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assumes creation through getInstance; without arguments getArguments returns null and
		// this lookup throws.
		web_domain = getArguments().getString("web_domain");

	}

	@Override
	public void onAttach(Activity activity) {
		// Kept as the Context for inflating, resources, intents and ad setup in the callbacks
		// below.
		this.activity = activity;

		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Image options must be initialised before the first displayImage call made by the data
		// callbacks.
		ImageDisplayOptions.init(getActivity());
		imageDisplayOptions = displayImageOptions();

		MobclickAgent.onEvent(getActivity(), "aiqiyi_movie_entrance");

		// initUI has to run before initData, because the load callback writes into the views that
		// initUI looks up.
		initUI(inflater, container);

		initData();

		return rootView;
	}

	/**
	 * Uses the default drawable for an empty URI, a failed load and while loading, caches in
	 * memory and on disk, fades in over 300 ms and decodes as RGB_565, two bytes per pixel instead
	 * of four.
	 */
	static DisplayImageOptions displayImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.aiqiyi_movie_default).showImageOnFail(R.drawable.aiqiyi_movie_default)
				.showImageOnLoading(R.drawable.aiqiyi_movie_default).resetViewBeforeLoading(false)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300)).bitmapConfig(Bitmap.Config.RGB_565).build();

		return options;
	}

	public void initUI(LayoutInflater inflater, ViewGroup container) {
		// The freshly inflated views hold no data yet, so ad loading stays blocked until
		// initCarouselData runs again.
		isLoaded = false;
		rootView = inflater.inflate(R.layout.aiqiyi_fragment_layout, container, false);

		viewPager = (ViewPager) rootView.findViewById(R.id.my_viewpager);
		layout_oval = (LinearLayout) rootView.findViewById(R.id.layout_oval);
		cTitle = (TextView) rootView.findViewById(R.id.title);

		// Pager height follows screen width: on a 1080 px wide screen it is (int) (1080 * 0.4722)
		// = 510 px.
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (Global.getWindowsWidth(activity) * carouselScale));
		viewPager.setLayoutParams(layoutParams);

		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < carouselItem.size(); i++) {
					if (i == position) {
						carouselItem.get(i).setImageResource(R.drawable.welcome_oval_blue);
					} else {
						carouselItem.get(i).setImageResource(R.drawable.welcome_oval_white);
					}
				}

				// Cleared first so a position with no carousel entry shows an empty title instead
				// of the previous one.
				cTitle.setText("");
				if (homeData != null && homeData.ret) {
					if (position < homeData.data.carousel.size()) {
						AiqiyiData data = homeData.data.carousel.get(position);
						cTitle.setText(data.title);

						// An entry whose h5playerurl is the ad marker is the ad page, and exposure
						// is reported each time it is selected.
						if (kedaxunfeiad.equals(data.h5playerurl)) {
							if (adItem != null) {
								adItem.onExposured(viewPager);
							}
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Starts empty; pages arrive when the home data loads.
		pagerAdapter = new ViewPagerAdapter(viewLists);
		viewPager.setAdapter(pagerAdapter);

		c[0] = (TextView) rootView.findViewById(R.id.c1);
		c[1] = (TextView) rootView.findViewById(R.id.c2);
		c[2] = (TextView) rootView.findViewById(R.id.c3);
		c[3] = (TextView) rootView.findViewById(R.id.c4);

		cT[0] = (TextView) rootView.findViewById(R.id.c1title);
		cT[1] = (TextView) rootView.findViewById(R.id.c2title);
		cT[2] = (TextView) rootView.findViewById(R.id.c3title);
		cT[3] = (TextView) rootView.findViewById(R.id.c4title);

		cLayout[0] = rootView.findViewById(R.id.c1layout);
		cLayout[1] = rootView.findViewById(R.id.c2layout);
		cLayout[2] = rootView.findViewById(R.id.c3layout);
		cLayout[3] = rootView.findViewById(R.id.c4layout);
		cLayout[4] = rootView.findViewById(R.id.c5layout);

		hotMovieLayout = (LinearLayout) rootView.findViewById(R.id.hot_movie);

	}

	/**
	 * Fills the hot list tiles already present in the layout; its change button fetches the next
	 * page with an empty category id, and its more button opens the full list.
	 */
	void initHots() {

		View v = hotMovieLayout.findViewById(R.id.hots);
		// Captured by the click listener so each changeData result refills these same six tiles.
		final View[] itemInfo = new View[6];

		initMoiveItem(v, itemInfo);
		setMovieData(homeData.data.hots, itemInfo);

		v.findViewById(R.id.change1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				hotsPageNo++;

				// Wraps the counter, so a click on page 10 moves to 11 and is reset to 1.
				if (hotsPageNo > 10) {
					hotsPageNo = 1;
				}

				changeData(itemInfo, "", pageSize + "", "" + hotsPageNo);
			}
		});

		v.findViewById(R.id.more1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity, AlbumListActivity.class);
				intent.putExtra("title", activity.getResources().getString(R.string.hots_video));
				intent.putExtra("heightWidthScale", heightWidthScale);
				intent.putExtra("webdomain", web_domain);
				intent.putExtra("categoryID", "");

				startActivity(intent);

			}
		});
	}

	/**
	 * Builds the hot list, then inflates one section per column with its title, six tiles, its own
	 * page counter and change and more buttons, appending each to hotMovieLayout.
	 */
	void initHotMovie() {
		if (homeData == null || !homeData.ret) {
			return;
		}

		initHots();

		final LayoutInflater inflater = LayoutInflater.from(activity);

		ArrayList<AiqiyiDataItem> columns = homeData.data.columns;

		// Sized to the column count so index i of the loop below owns pageNo[i].
		pageNo = new int[columns.size()];

		for (int i = 0; i < columns.size(); i++) {
			pageNo[i] = 1;

			final AiqiyiDataItem item = columns.get(i);

			View v = inflater.inflate(R.layout.hot_movie, null);
			TextView title = (TextView) v.findViewById(R.id.textView1);
			title.setText(item.title);

			final View[] itemInfo = new View[6];

			initMoiveItem(v, itemInfo);
			setMovieData(item.albums, itemInfo);

			// The section index is stored as a string tag and parsed back in the listener to pick
			// this section's counter.
			v.findViewById(R.id.change1).setTag("" + i);
			v.findViewById(R.id.change1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					int i = Integer.parseInt(v.getTag().toString());
					pageNo[i]++;

					if (pageNo[i] > 10) {
						pageNo[i] = 1;
					}

					// Category id is converted to text by concatenation, as the request takes only
					// string parameters.
					changeData(itemInfo, item.categoryId + "", pageSize + "", "" + pageNo[i]);
				}
			});

			v.findViewById(R.id.more1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(activity, AlbumListActivity.class);
					intent.putExtra("title", item.title);
					intent.putExtra("heightWidthScale", heightWidthScale);
					intent.putExtra("webdomain", web_domain);
					intent.putExtra("categoryID", item.categoryId + "");

					startActivity(intent);

				}
			});

			hotMovieLayout.addView(v);
		}

	}

	/**
	 * The four shortcuts are filled and made clickable only when at least four categories arrived;
	 * the fifth entry gets its listener in every case and passes the whole category list.
	 */
	void initCa() {
		if (homeData == null || !homeData.ret) {
			return;
		}

		final ArrayList<AiqiyiCategoryData> category_list = homeData.data.category_list;
		if (category_list.size() >= 4) {
			for (int i = 0; i < c.length; i++) {
				c[i].setText(category_list.get(i).shortName);
				cT[i].setText(category_list.get(i).categoryName);
				// The tag carries the category so the listener reads its name and id at click
				// time.
				cLayout[i].setTag(category_list.get(i));

				cLayout[i].setTag(category_list.get(i));
				cLayout[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AiqiyiCategoryData item = (AiqiyiCategoryData) v.getTag();

						Intent intent = new Intent(activity, AlbumListActivity.class);
						intent.putExtra("title", item.categoryName);
						intent.putExtra("heightWidthScale", heightWidthScale);
						intent.putExtra("webdomain", web_domain);
						intent.putExtra("categoryID", item.categoryId + "");

						startActivity(intent);
					}
				});
			}
		}

		cLayout[4].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CategoryActivity.class);
				intent.putExtra("title", "分类");
				intent.putExtra("heightWidthScale", heightWidthScale);
				intent.putExtra("webdomain", web_domain);
				intent.putExtra("clist", category_list);

				startActivity(intent);
			}
		});

	}

	/**
	 * childVisible combines this fragment's own visible hint with prentVisible, the visibility
	 * reported by the hosting parent.
	 */
	protected boolean childVisible;
	protected boolean prentVisible;

	// fragment里使用ViewPager时需要处理显示和隐藏事件
	public void setPrentVisible(boolean isVisibleToUser, boolean isCurrent) {
		// Called by the parent with its visibility and whether this fragment is the current page;
		// when both are true the fragment is marked visible and may load the ad, but a false value
		// never clears isVisible here.
		this.prentVisible = isVisibleToUser;

		if (this.prentVisible && isCurrent) {
			isVisible = true;

			try {
				String carouselAd = OnlineConfigAgent.getInstance().getConfigParams(activity, "lun_bo_ad");

				// The ad loads only when the config value is "1", no ad object exists yet and the
				// carousel is built, so this path fires at most once per ad object.
				if ("1".equals(carouselAd) && nativeAd == null && isLoaded) {
					loadAD();
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Records the parent's visibility only; nothing is loaded.
	 */
	public void setPrentVisible(boolean isVisibleToUser) {
		this.prentVisible = isVisibleToUser;
	}

	// fragment里使用ViewPager时需要处理显示和隐藏事件
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		childVisible = isVisibleToUser;

		super.setUserVisibleHint(isVisibleToUser);

		// A load that failed with a network error is retried whenever the fragment becomes visible
		// to the user.
		if (getUserVisibleHint() && !hasNetWork) {
			loadData();
		}

		// Visible only when both this fragment's hint and the parent's visibility are true.
		childVisible = getUserVisibleHint() && prentVisible ? true : false;

		if (childVisible) {
			isVisible = true;

			try {
				String carouselAd = OnlineConfigAgent.getInstance().getConfigParams(activity, "lun_bo_ad");
				Log.v("carouselAd", "carouselAd " + carouselAd);

				if ("1".equals(carouselAd) && nativeAd == null && isLoaded) {
					loadAD();
				}
			} catch (Exception e) {
			}
		} else {
			// With isVisible false, a carousel that finishes building later does not request an
			// ad.
			isVisible = false;
		}
	}

	void initCarouselData() {
		if (homeData == null || !homeData.ret) {
			return;
		}

		final ArrayList<AiqiyiData> carousel = homeData.data.carousel;

		// Clearing pages, dots and indicator views first keeps a reload from duplicating carousel
		// entries.
		viewLists.clear();
		carouselItem.clear();

		layout_oval.removeAllViews();

		inflater = LayoutInflater.from(activity);
		int margin = activity.getResources().getDimensionPixelOffset(R.dimen.aiqiyi_margin);
		Log.e("carousel", homeData.data.carousel.size() + " carousel");
		for (AiqiyiData item : carousel) {
			ImageView image = new ImageView(activity);
			image.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			image.setScaleType(ScaleType.FIT_XY);

			ImageLoader.getInstance().displayImage(item.image, image, imageDisplayOptions);

			// Carousel clicks open the item's link, whereas tiles open their h5playerurl.
			image.setTag(item);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				    
				      Object obj = v.getTag();

					if (obj != null) {
					    AiqiyiData item = (AiqiyiData) obj;

						Intent intent = new Intent(activity, Html5PlayActivity.class);
						intent.putExtra("albumName", item.title);
						intent.putExtra("html5PlayUrl", item.link);
						startActivity(intent);
					}
				}
			});

			viewLists.add(image);

			// Each dot starts white and gets right padding of the shared margin as spacing.
			ImageView v = (ImageView) inflater.inflate(R.layout.carouse_image, null, false);
			v.setImageResource(R.drawable.welcome_oval_white);
			v.setPadding(0, 0, margin, 0);
			layout_oval.addView(v);
			carouselItem.add(v);
		}

		// The pager does not report the initial page through onPageSelected, so the first title
		// and blue dot are set here.
		if (carousel.size() > 0) {
			cTitle.setText(carousel.get(0).title);
			carouselItem.get(0).setImageResource(R.drawable.welcome_oval_blue);
		}
		pagerAdapter.notifyDataSetChanged();

		isLoaded = true;

		String carouselAd = OnlineConfigAgent.getInstance().getConfigParams(activity, "lun_bo_ad");
		// Loads the ad directly only if the fragment was already marked visible; otherwise the
		// visibility callbacks trigger it later.
		if ("1".equals(carouselAd) && isVisible) {
			loadAD();
		}
	}

	/**
	 * Stored in h5playerurl to mark the carousel entry that represents an ad.
	 */
	private static final String kedaxunfeiad = "kedaxunfeiad";
	private IFLYNativeAd nativeAd;
	private List<NativeADDataRef> mlist;

	/**
	 * Creates the ad object and its listener once, then requests an ad on every call.
	 */
	public void loadAD() {
		if (nativeAd == null) {
			nativeAd = new IFLYNativeAd(activity, "YOUR_IFLY_AD_UNIT_ID", new IFLYNativeListener() {
				@Override
				public void onConfirm() {
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onAdFailed(AdError arg0) {
				}

				@Override
				public void onADLoaded(List<NativeADDataRef> adList) {
					// An empty result leaves the carousel unchanged.
					if (adList.size() == 0) {
						return;
					}
					adItem = adList.get(0);

					// A carousel entry is added alongside the page and dot so carousel, viewLists
					// and carouselItem keep the same length and onPageSelected finds the ad's
					// title at its position.
					final ArrayList<AiqiyiData> carousel = homeData.data.carousel;

					AiqiyiData aiqiyiData = new AiqiyiData();
					// Title shown for the ad page: the ad title followed by its source mark and an
					// ad label in parentheses.
					aiqiyiData.title = adItem.getTitle() + "(" + adItem.getAdSourceMark() + "|广告)";
					aiqiyiData.h5playerurl = kedaxunfeiad;
					carousel.add(aiqiyiData);

					int margin = activity.getResources().getDimensionPixelOffset(R.dimen.aiqiyi_margin);

					ImageView image = new ImageView(activity);
					image.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					image.setScaleType(ScaleType.FIT_XY);

					ImageLoader.getInstance().displayImage(adItem.getImage(), image, imageDisplayOptions);
					image.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							adItem.onClicked(v);
						}
					});

					// Touch coordinates on press and release are passed to the ad object;
					// returning false lets the click still reach the click listener.
					image.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								nativeAd.setParameter("ACTION_DOWN_X", "" + event.getX());
								nativeAd.setParameter("ACTION_DOWN_Y", "" + event.getY());
								break;
							case MotionEvent.ACTION_UP:
								nativeAd.setParameter("ACTION_UP_X", "" + event.getX());
								nativeAd.setParameter("ACTION_UP_Y", "" + event.getY());
								break;
							}
							return false;
						}
					});

					viewLists.add(image);

					// Uses the inflater field set by initCarouselData.
					ImageView v = (ImageView) inflater.inflate(R.layout.carouse_image, null, false);
					v.setImageResource(R.drawable.welcome_oval_white);
					v.setPadding(0, 0, margin, 0);
					layout_oval.addView(v);
					carouselItem.add(v);
					pagerAdapter.notifyDataSetChanged();

				}
			});
		}

		nativeAd.loadAd(1);
	}

	/**
	 * Looks up the six tile views of a section into the given array and gives all of them the
	 * shared tile listener.
	 */
	void initMoiveItem(View view, View[] moives) {
		moives[0] = view.findViewById(R.id.item1);
		moives[1] = view.findViewById(R.id.item2);
		moives[2] = view.findViewById(R.id.item3);
		moives[3] = view.findViewById(R.id.item4);
		moives[4] = view.findViewById(R.id.item5);
		moives[5] = view.findViewById(R.id.item6);

		moives[0].setOnClickListener(itemlistener);
		moives[1].setOnClickListener(itemlistener);
		moives[2].setOnClickListener(itemlistener);
		moives[3].setOnClickListener(itemlistener);
		moives[4].setOnClickListener(itemlistener);
		moives[5].setOnClickListener(itemlistener);
	}
	
	/**
	 * Reads the AiqiyiData that setMovieData put in the tile's tag; a tile that never received
	 * data has no tag and the click does nothing.
	 */
	OnClickListener itemlistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
		      Object obj = v.getTag();

			if (obj != null) {
			    AiqiyiData data = (AiqiyiData) obj;

				Intent intent = new Intent(activity, Html5PlayActivity.class);
				intent.putExtra("albumName", data.title);
				intent.putExtra("html5PlayUrl", data.h5playerurl);

				startActivity(intent);
			}
		}
	};

	/**
	 * Starts the list screen only for a view whose id is more1; for any other id the intent is
	 * built and dropped.
	 */
	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, AlbumListActivity.class);

			if (v.getId() != R.id.change1 && v.getId() == R.id.more1) {
				intent.putExtra("title", getResources().getString(R.string.aiqiyi_dy));
				intent.putExtra("heightWidthScale", heightWidthScale);
				intent.putExtra("categoryID", "");

				startActivity(intent);
			}
		}
	};

	/**
	 * Fills min(data.size(), movieView.length) tiles, so a shorter result leaves the remaining
	 * tiles untouched.
	 */
	void setMovieData(ArrayList<AiqiyiData> data, View[] movieView) {
		for (int i = 0; i < data.size() && i < movieView.length; i++) {
			movieView[i].setTag(data.get(i));

			ImageView image = (ImageView) movieView[i].findViewById(R.id.move_preview);
			TextView text = (TextView) movieView[i].findViewById(R.id.movie_name);
			TextView textD = (TextView) movieView[i].findViewById(R.id.movie_descri);

			textD.setText(data.get(i).subtitle);
			text.setText(data.get(i).title);
			ImageLoader.getInstance().displayImage(data.get(i).thumbs_image, image, imageDisplayOptions);

			// Three tiles share the root width minus four margins: with a 10 px margin and a 1080
			// px root, width = (1080 - 40) / 3 = 346 and height = (int) (346 * 1.3333) = 461; this
			// depends on rootView having been laid out, since getWidth is 0 before that.
			int margin = activity.getResources().getDimensionPixelOffset(R.dimen.aiqiyi_margin) * 4;
			int width = (rootView.getWidth() - margin) / 3;
			int height = (int) (width * heightWidthScale);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
			image.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Ratio of carousel height to screen width, applied in initUI.
	 */
	private double carouselScale = 0.4722222222222222;

	void initData() {
		loadData();
	}

	ArrayList<AiqiyiData> dsjData;
	ArrayList<AiqiyiData> jlpData;
	ArrayList<AiqiyiData> dmData;
	ArrayList<AiqiyiData> zyData;
	ArrayList<AiqiyiData> dyData;

	/**
	 * Set false by a network failure in loadData and checked in setUserVisibleHint to retry the
	 * load.
	 */
	boolean hasNetWork = true;

	/**
	 * On success stores the payload and builds carousel, categories and sections in that order;
	 * each step rechecks homeData itself.
	 */
	void loadData() {
		AiqiyiMovieInterfaces.getHomeVideos(web_domain, new OnJsonSuccessReturnListener() {
			@Override
			public void onSuccess(Object objDeserialized) {
				hasNetWork = true;

				homeData = (AiqiyiHomePageWraper) objDeserialized;

				initCarouselData();
				initCa();
				initHotMovie();
			}

			@Override
			public void onNetworkFail(Throwable error, String content) {
				super.onNetworkFail(error, content);
				hasNetWork = false;
			}
		});
	}

	/**
	 * Requests one page of items for a category, an empty id meaning the hot list, and refills the
	 * given tiles on success or shows a failure toast.
	 */
	void changeData(final View[] itemInfo, String categoryId, String pageSize, String pageNo) {
		AiqiyiMovieInterfaces.getHotVideos(web_domain, categoryId, pageSize, pageNo, new OnJsonSuccessReturnListener() {
			@Override
			public void onSuccess(Object objDeserialized) {
				AiqiyiDataWraper data = (AiqiyiDataWraper) objDeserialized;

				setMovieData(data.data, itemInfo);

			}

			@Override
			public void onNetworkFail(Throwable error, String content) {
				super.onNetworkFail(error, content);

				Toast.makeText(activity, R.string.movie_load_failed, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Set by the visibility callbacks and read by initCarouselData to decide whether to load the
	 * ad right away.
	 */
	protected boolean isVisible;

}
