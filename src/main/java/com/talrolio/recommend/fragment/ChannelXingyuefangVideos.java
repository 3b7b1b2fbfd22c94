/*
 * A fragment that shows a paged list of videos fetched with
 * ChannelXingyuefangInterfaces.getVideos, pageCount items per request. onCreateView resets paging
 * and loads page 1, replacing the list, and each pull-up advances pageNum and appends the next
 * page. The inner adapter reads the fragment's movieList field directly, so that field is the
 * state shared by the loader and the list; refreshVideosList creates the adapter on the first
 * result and only notifies it after that. Tapping a row's SD or HD button sends that URL to
 * startPlay, which uses reflection on the class named by pkClass, so pkClass must be set before
 * any tap.
 */
package com.talrolio.recommend.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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

import com.talrolio.recommend.R;
import com.talrolio.recommend.entity.ChannelXingyuefang;
import com.talrolio.recommend.entity.ChannelXingyuefangWraper;
import com.talrolio.recommend.netinterface.ChannelXingyuefangInterfaces;
import com.talrolio.recommend.netinterface.OnJsonSuccessReturnListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 星月坊视频
 */
@SuppressLint("NewApi")
public class ChannelXingyuefangVideos extends Fragment {
    public String pkClass;
    //分页，当前页数
    public int pageNum=1;
    /**
     * Page size sent with every request.
     */
    public static final int pageCount=10;
    /**
     * Set once a page comes back empty; after that pageNum stops advancing, so later pulls request
     * the same page again.
     */
    public boolean pageEnd=false;
    private View rootView;
    private PullToRefreshListView channelPTRListView;
    private ListView channelList;
    private ArrayList<ChannelXingyuefang> movieList;
    private ChannelListViewAdapter listAdapter;

    /**
     * Loading callbacks handed to the network call; only full (replacing) loads pass them on.
     */
    public LoadingInterface loading;

    public void initUI(LayoutInflater inflater, ViewGroup container){
        rootView = inflater.inflate(R.layout.channel_xingyuefang_videos_fragment_layout, container, false);

        channelPTRListView = ((PullToRefreshListView) rootView.findViewById(R.id.mobo_channel_videos_list));
        channelPTRListView.setShowIndicator(false);
        channelPTRListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        channelList=channelPTRListView.getRefreshableView();
        channelList.setVerticalScrollBarEnabled(true);

        channelPTRListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Labels apply to the bottom loading layout only (start false, end true) and are
                // set again on each pull-up.
                channelPTRListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");// 刚上拉时，显示的提示
                channelPTRListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");// 刷新时
                channelPTRListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载...");// 上拉达到一定距离时，显示的提示
                laodMore();
            }
        });
    }

    /**
     * pageNum is advanced before the request and is stepped back if the request fails.
     */
    private void laodMore() {
        // Worked case: pageNum 3 becomes 4 and page 4 is requested; if the request fails,
        // onNetworkFail steps it back to 3. Once pageEnd is set, no step is taken and none is
        // undone.
        if (!pageEnd){
            pageNum++;
        }
        loadData(true);
    }

    private void loadData(final boolean addInMovieListEnd){
       // Appends pass null, so the loading callbacks are used only for replacing loads.
       LoadingInterface loadingInterface = loading;
       if (addInMovieListEnd){
           loadingInterface = null;
       }
        ChannelXingyuefangInterfaces.getVideos(pageNum, pageCount, new OnJsonSuccessReturnListener() {
            @Override
            public void onSuccess(Object objDeserialized) {
                // Appending adds to the current list object, while replacing swaps the field; the
                // adapter reads the field, so both are seen on the next notify.
                if (addInMovieListEnd){
                    movieList.addAll(((ChannelXingyuefangWraper)objDeserialized).data);
                }else{
                    movieList = ((ChannelXingyuefangWraper) objDeserialized).data;
                }

                // An empty page marks the end of the data; the toast is shown only while the
                // fragment is attached to an activity.
                if (((ChannelXingyuefangWraper)objDeserialized).data.size() == 0){
                    if (ChannelXingyuefangVideos.this.getActivity() != null)
                        Toast.makeText(ChannelXingyuefangVideos.this.getActivity(), "已经没有更多了。。。", Toast.LENGTH_LONG).show();
                    pageEnd = true;
                }

                refreshVideosList();
                // The pull-to-refresh state is ended on both success and failure, so the list
                // never stays stuck in its loading state.
                channelPTRListView.onRefreshComplete();
            }

            @Override
            public void onNetworkFail(Throwable error, String content) {
                super.onNetworkFail(error, content);
                // Undoes only laodMore's increment: a replacing load did not increment, and after
                // pageEnd the increment was skipped.
                if (addInMovieListEnd && !pageEnd){
                    pageNum--;
                }
                channelPTRListView.onRefreshComplete();
            }
        }, loadingInterface);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        MobclickAgent.onEvent(getActivity(), "xing_yuefang_entrance");
        // A fresh list and reset paging before the first load mean a recreated view starts again
        // from page 1.
        movieList = new ArrayList<ChannelXingyuefang>();
        initUI(inflater, container);
        pageNum = 1;
        pageEnd = false;
        loadData(false);
        return rootView;
    }

    //播放视频
    public void startPlay(String videoUrl,String movieName){
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("moviename", movieName);
        paramsMap.put("movietype", "6");
        try {
            // Class.forName with a null pkClass throws, and the receiver passed to invoke is a
            // plain Object, so only a static onVideoClicked(String) can run; any exception is
            // caught and the tap does nothing.
            Class<?> cls = Class.forName(pkClass);
            Method init = cls.getMethod("onVideoClicked",String.class);
            init.invoke(new Object(),videoUrl);
        } catch (Exception e) {
        }
    }

    private void refresh(){
        loadData(false);
    }

    /**
     * The adapter is created on the first successful load, after movieList holds data, and later
     * loads only notify it.
     */
    private void refreshVideosList(){
        if (listAdapter != null){
            listAdapter.notifyDataSetChanged();
        }else {
            listAdapter = new ChannelListViewAdapter(getActivity());
            channelList.setAdapter(listAdapter);
        }
    }

    /**
     * 星月坊视频列表adapter
     */
    public class ChannelListViewAdapter extends BaseAdapter implements View.OnClickListener{

        private LayoutInflater inflater;

        public int imageWidth;
        int imageHeight;
        LinearLayout.LayoutParams params=null;

        /**
         * Base image options that buildImageOptions clones for each bind; the Handler is created
         * on the thread that builds the adapter.
         */
        public DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.mobo_fail_12067)
                .showImageOnFail(R.drawable.mobo_fail_12067)
                .showImageOnLoading(R.drawable.mobo_loading_12067).resetViewBeforeLoading(false)
                .cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler()).build();

        public ChannelListViewAdapter(Context context) {
            this.inflater=LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return movieList==null?0:movieList.size();
        }

        @Override
        public Object getItem(int position) {
            return movieList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder{
            public ImageView img;
            public TextView name,topic,time,description;
            public Button play_sd,play_hd;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView==null){
                holder=new ViewHolder();
                convertView=inflater.inflate(R.layout.channel_xingyuefang_videos_listview, parent, false);

                holder.img=(ImageView)convertView.findViewById(R.id.channel_pic_imageview);
                holder.name=(TextView)convertView.findViewById(R.id.channel_name);
                holder.topic=(TextView)convertView.findViewById(R.id.channel_topic_text);
                holder.time=(TextView)convertView.findViewById(R.id.channel_time_text);
                holder.description=(TextView)convertView.findViewById(R.id.channel_description_text);
                holder.play_sd=(Button)convertView.findViewById(R.id.channel_play_sd_bottom);
                holder.play_hd=(Button)convertView.findViewById(R.id.channel_play_hd_bottom);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            // getItem does not check bounds, so the position must come from the list view within
            // getCount.
            ChannelXingyuefang answer=(ChannelXingyuefang)getItem(position);

            holder.name.setText(answer.topic);
            holder.topic.setText(answer.name);
            holder.time.setText(answer.publish_time);
            holder.description.setText(answer.description);
            // Both buttons carry the row's item as their tag, which is how the shared onClick
            // finds the video to play.
            holder.play_sd.setTag(answer);
            holder.play_hd.setTag(answer);
            // The adapter itself handles clicks for every button, telling SD from HD by view id.
            holder.play_sd.setOnClickListener(this);
            holder.play_hd.setOnClickListener(this);

            ImageLoader loader=ImageLoader.getInstance();
            // A new options object is built on each bind, copying the base options with the same
            // loading and failure drawables.
            loader.displayImage(answer.pic, holder.img, buildImageOptions(R.drawable.mobo_loading_12067, R.drawable.mobo_fail_12067));
            return convertView;
        }

        public DisplayImageOptions buildImageOptions(int loading,int fail){
            DisplayImageOptions option=new DisplayImageOptions.Builder()
                    .cloneFrom(options)
                    .showImageForEmptyUri(fail)
                    .showImageOnFail(fail)
                    .showImageOnLoading(loading)
                    .build();
            return option;
        }
        @Override
        public void onClick(View arg0) {
            if (arg0.getTag()!=null) {
                MobclickAgent.onEvent(getActivity(), "xing_yuefang_click");
                ChannelXingyuefang video=(ChannelXingyuefang)arg0.getTag();
                // HD is the default and SD is used only when the tapped view is the SD button.
                String videoUrl=video.hd;
                if(arg0.getId()==R.id.channel_play_sd_bottom){
                    videoUrl=video.sd;
                }

                // A null or empty URL shows a toast instead of starting playback.
                if (videoUrl != null && !videoUrl.equals("")) {
                    startPlay(videoUrl, video.name);
                }else{
                    Toast.makeText(getActivity(), "无效的地址！", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Show and hide callbacks handed to the network layer for replacing loads; the fragment never
     * calls them itself.
     */
    public interface  LoadingInterface{
    	void show();
    	
    	void hide();
    } 

}
