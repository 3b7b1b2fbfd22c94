/*
 * Loads Education items from KoolearnEducationInterfaces in pages of pageCount and shows them in a
 * PullToRefreshListView through the inner adapter. A pull from the top resets pageNum and pageEnd
 * and replaces educationList. That pull is also started automatically half a second after the view
 * is built. Reaching the last visible row calls laodMore, which moves to the next page and appends
 * it. Both paths check the shared static KoolearnEducationInterfaces.educationTask: a pull cancels
 * a fetch that is still running, while a load-more ignores the event until it ends. Tapping either
 * button on a row opens MoboOnLineVideoActivity with that row's URL.
 */
package com.talrolio.android.nil.online.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.online.MoboOnLineVideoActivity;
import com.talrolio.android.nil.online.entity.Education;
import com.talrolio.android.nil.online.netinterface.KoolearnEducationFetchListener;
import com.talrolio.android.nil.online.netinterface.KoolearnEducationInterfaces;
import com.talrolio.moboplayer_release.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that lists Education items page by page in a pull-to-refresh list. A pull from the top
 * starts again from page 1 and replaces the list. laodMore asks for the next page and appends
 * it.
 */
public class KoolearnEducation extends Fragment {
	Activity activity;
	private View rootView;
	private PullToRefreshListView educationPTRListView;
	private ListView educationListView;
	private EducationListViewAdapter listAdapter;
	/**
	 * Backing list for the adapter. A refresh replaces the reference with a new list instead of
	 * clearing it. This works because the adapter reads this field on every call.
	 */
	private ArrayList<Education> educationList = new ArrayList<Education>();

	/**
	 * Page the next fetch asks for, starting at 1. For example, after page 1 has loaded, reaching
	 * the end of the list makes it 2, and the next ten rows are appended.
	 */
	public int pageNum = 1;
	public static final int pageCount = 10;//默认一次获取10个数据
	/**
	 * Set to true once a fetch returns an empty page. A pull from the top sets it back to false.
	 */
	public boolean pageEnd = false;

	/**
	 * onClick copies these into the launch intent as the packName and packClass extras, so they
	 * should hold their values before a row is tapped.
	 */
	public String pkName, pkClass;

	public static KoolearnEducation getInstance(){
		return new KoolearnEducation();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity a) {
		activity = a;
		super.onAttach(a);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		//友盟统计onEvent
		MobclickAgent.onEvent(getActivity(), "koolearn_education_entrance");

		// The views must exist before initData runs, because its delayed runnable uses
		// educationPTRListView.
		initUI(inflater,container);

		initData();
		return rootView;
	}

	public void initUI(LayoutInflater inflater, ViewGroup container){
		rootView = inflater.inflate(R.layout.channel_xingyuefang_videos_fragment_layout, container, false);

		educationPTRListView = (PullToRefreshListView) rootView.findViewById(R.id.mobo_channel_videos_list);
		educationPTRListView.setShowIndicator(false);
		// Only the top edge can be pulled. Paging is driven by the last-item listener instead of a
		// bottom pull.
		educationPTRListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		educationPTRListView.setScrollingWhileRefreshingEnabled(true);
		educationListView = educationPTRListView.getRefreshableView();
		educationListView.setVerticalScrollBarEnabled(true);
		educationListView.setItemsCanFocus(true);

		educationPTRListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				educationPTRListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
				educationPTRListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("刷新中...");
				educationPTRListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");
				// If a fetch on the shared static task is still running, end the spinner and
				// cancel that fetch before the reset below starts a fresh page-1 load.
				if(KoolearnEducationInterfaces.educationTask != null && KoolearnEducationInterfaces.educationTask.getStatus() != AsyncTask.Status.FINISHED){
					educationPTRListView.onRefreshComplete();
					KoolearnEducationInterfaces.educationTask.cancel(true);
				}
				// Clearing pageEnd lets laodMore advance pages again after an earlier empty page.
				pageNum = 1;
				pageEnd = false;
				loadData(false);
			}
		});	

		educationPTRListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				laodMore();
			}
		});

		// Keep the existing adapter if this fragment instance already has one, for example when
		// the view is re-created, so the rows already loaded stay.
		if(listAdapter == null){
			listAdapter = new EducationListViewAdapter(getActivity());
		}
		educationPTRListView.setAdapter(listAdapter);
	}

	private void initData() {
		// After 500 ms, setRefreshing(true) shows the header and runs the OnRefreshListener above,
		// which is how the first page gets loaded.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				educationPTRListView.setRefreshing(true);
			}
		}, 500);
	}

	/**
	 * Once pageEnd is set, the page number is kept, so the same page is requested again and
	 * appended. For example, after an empty page 4, pageNum stays 4.
	 */
	private void laodMore(){
		// While the shared task is still running, further last-item events are ignored, so the
		// page number is not advanced twice for one fetch.
		if(KoolearnEducationInterfaces.educationTask != null && KoolearnEducationInterfaces.educationTask.getStatus() != AsyncTask.Status.FINISHED){
			return;
		}
		//go to next page
		if(!pageEnd)pageNum++;

		//refresh List
		loadData(true);
	}

	/**
	 * addInMovieListEnd true appends the returned items (load-more), and false replaces the list
	 * with a copy (refresh). The callback reads educations.size() unconditionally, so it relies on
	 * a non-null list.
	 */
	private void loadData(boolean addInMovieListEnd){
		KoolearnEducationInterfaces.getEducations(pageNum,pageCount,new KoolearnEducationFetchListener() {

			@Override
			public void onEducationssFetch(Error e, List<Education> educations) {
				if(addInMovieListEnd){
					educationList.addAll(educations);
				}else{
					educationList = new ArrayList<Education>(educations);
				}

				// An empty page marks the end of the data. The toast is shown only while the
				// fragment still has an activity.
				if(educations.size() == 0){
					if(getActivity() != null){
						Toast.makeText(getActivity(),"已经没有更多了。。。", Toast.LENGTH_LONG).show();
					}
					pageEnd = true;
				}
				refreshVideosList();
				// Ends the pull spinner in every case, whether the list grew, was replaced or got
				// nothing.
				educationPTRListView.onRefreshComplete();
			}
		});
	}

	private void refresh(){
		loadData(false);
	}

	private void refreshVideosList() {
		// The else branch runs only when no adapter exists yet, and creates and attaches one.
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		} else {
			listAdapter = new EducationListViewAdapter(getActivity());
			educationPTRListView.setAdapter(listAdapter);
		}
	}


	/**
	 * Adapter over the outer educationList. It also serves as the click listener for every row
	 * button and finds the row's Education from the button tag.
	 */
	public class EducationListViewAdapter extends BaseAdapter implements View.OnClickListener{
		private LayoutInflater inflater;
		int  imageHeight;
		public int imageWidth;

		LinearLayout.LayoutParams params = null;
		public EducationListViewAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return educationList == null ? 0 : educationList.size();
		}

		@Override
		public Object getItem(int position) {
			return educationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Views are inflated and looked up only for a new row. Recycled rows reuse the holder
			// stored in their tag.
			if(convertView == null){
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.koolearn_educations_listview,parent,false);
				vh.education_listview_layout = (LinearLayout) convertView.findViewById(R.id.education_listview_layout);
				vh.education_bottom_layout = (LinearLayout) convertView.findViewById(R.id.education_bottom_layout);
				vh.education_listview_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
				vh.education_bottom_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

				vh.img = (ImageView) convertView.findViewById(R.id.education_imageview);
				vh.name = (TextView) convertView.findViewById(R.id.education_name);
				vh.duration = (TextView) convertView.findViewById(R.id.education_duration);
				vh.education_new_price = (TextView) convertView.findViewById(R.id.education_new_price);
				vh.education_old_price = (TextView) convertView.findViewById(R.id.education_old_price);
				vh.education_play_enrol = (Button) convertView.findViewById(R.id.education_play_enrol);
				vh.education_play_free = (Button) convertView.findViewById(R.id.education_play_free);

				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			Education video = (Education) getItem(position);
			vh.name.setText(video.title);
			vh.duration.setText("课时："+video.hours);
			vh.education_new_price.setText("¥"+video.newprice);
			vh.education_old_price.setText("¥"+video.price);
			vh.education_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间划线  
			// The tags carry the Education to onClick. They are set again on every bind, so a
			// recycled row's buttons point to its current item.
			vh.education_play_enrol.setTag(video);
			vh.education_play_free.setTag(video);
			vh.education_play_enrol.setOnClickListener(this);
			vh.education_play_free.setOnClickListener(this);
			return convertView;
		}

		public class ViewHolder {
			public ImageView img;
			public TextView name;
			public TextView duration;
			public TextView education_new_price;
			public TextView education_old_price;
			public  LinearLayout education_listview_layout;
			public  LinearLayout education_bottom_layout;
			public Button education_play_enrol;
			public Button education_play_free;
		}

		//default displayer config.
		public DisplayImageOptions options =  new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.mobo_fail_12067).showImageOnFail(R.drawable.mobo_fail_12067) .showImageOnLoading(R.drawable.mobo_loading_12067)
		.resetViewBeforeLoading(false).cacheInMemory(true) .cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) 
		.bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler()).build();

		//build display options for loading a image
		public DisplayImageOptions buildImageOptions(int onLoadingImageId,int onFailedImageId){
			// Copies the shared options and overrides only the three placeholder images. For
			// example, buildImageOptions(a, b) shows a while loading and b for an empty URI or a
			// failed load.
			DisplayImageOptions option = new DisplayImageOptions.Builder()
			.cloneFrom(options)
			.showImageForEmptyUri(onFailedImageId).
			showImageOnFail(onFailedImageId).
			showImageOnLoading(onLoadingImageId)
			.build();
			return option;
		}

		@Override
		public void onClick(View v) {
			// Views without an Education tag are ignored.
			if(v.getTag() == null) return;

			Education education=(Education) v.getTag();


			// Defaults to the enrol URL. Only the free button swaps in listen_url.
			String url=education.regi_url;


			if(v.getId()==R.id.education_play_free){
				//友盟统计onEvent
				MobclickAgent.onEvent(getActivity(), "koolearn_play_click");
				url=education.listen_url;
			}else if(v.getId()==R.id.education_play_enrol){
				//友盟统计onEvent
				MobclickAgent.onEvent(getActivity(), "koolearn_enrol_click");
			}

			// A null or empty URL shows a toast instead of starting the player.
			if(url!=null&&!url.equals("")){
				Uri uir=Uri.parse(url);
				Intent intent=new Intent(getActivity(), MoboOnLineVideoActivity.class);
				intent.setData(uir);
				intent.putExtra("packName", pkName);
				intent.putExtra("packClass", pkClass);
				intent.putExtra("movieName", education.title);
				intent.putExtra("movieType", "6");
				getActivity().startActivity(intent);
			}else{
				Toast.makeText(getActivity(), "无效的地址！", Toast.LENGTH_LONG).show();
			}

		}

	}



}
