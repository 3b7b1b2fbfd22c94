/*
 * Shows a paged grid of videos for one category named in the launching Intent, and opens a tapped
 * item in Html5PlayActivity. onCreate builds the views and, half a second later, starts a
 * pull-to-refresh in code, which resets to page 1 and calls loadData. Scrolling to the last item
 * moves curPage on and calls loadData again. loadData asks for pageSize items of curPage using the
 * Intent's webdomain and categoryID, and its success callback either replaces or extends mMovies
 * before telling the adapter. The adapter and the click handler share mMovies, so a grid position
 * indexes it directly.
 */
package com.talrolio.android.nil.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolio.android.nil.online.adapter.AiqiyiMovieAdapter;
import com.talrolio.android.nil.online.entity.AiqiyiData;
import com.talrolio.android.nil.online.entity.AiqiyiDataWraper;
import com.talrolio.android.nil.online.netinterface.AiqiyiMovieInterfaces;
import com.talrolio.android.nil.online.netinterface.OnJsonSuccessReturnListener;
import com.talrolio.moboplayer_release.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class AlbumListActivity extends Activity {

    /**
     * The adapter is built over this same list, so it is only changed in place with clear and
     * addAll; assigning a new list would leave the grid showing stale items.
     */
    private ArrayList<AiqiyiData> mMovies = new ArrayList<AiqiyiData>();
    private AiqiyiMovieAdapter mMovieAdapter;
    public int gridColumns = 3;
    private PullToRefreshGridView pullToRefreshGridView;
    private GridView freshListView;
    /**
     * Set by whichever listener started the latest load; loadData's success callback reads it to
     * choose between replacing and appending.
     */
    private boolean isRefresh = false;
    private int curPage = 1;
    public final static int pageSize = 24;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumListActivity.this.finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));

        initUI();
        // Setting the refreshing state fires the OnRefreshListener registered in initUI, which
        // performs the first load of page 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshGridView.setRefreshing(true);
            }

        }, 500);
    }

    public void initUI() {
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.movie_gridview);
        pullToRefreshGridView.setShowIndicator(false);
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 设置只能下拉不能上拉刷新
        pullToRefreshGridView.setScrollingWhileRefreshingEnabled(true);

        freshListView = pullToRefreshGridView.getRefreshableView();
        freshListView.setVerticalScrollBarEnabled(true);

        freshListView.setNumColumns(gridColumns);

        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                pullToRefreshGridView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示
                pullToRefreshGridView.getLoadingLayoutProxy(true, false).setRefreshingLabel("刷新中...");// 刷新时
                pullToRefreshGridView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");// 下来达到一定距离时，显示的提示

                isRefresh = true;
                //下拉
                curPage = 1;
                loadData();
            }
        });

        pullToRefreshGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                //上拉
                isRefresh = false;
                //更新
                curPage++;
                loadData();
            }
        });
        // The null check keeps an existing adapter, and with it mMovies, if initUI runs again.
        if (mMovieAdapter == null) {
            // The scale falls back to the given default when the Intent has no heightWidthScale
            // extra.
            mMovieAdapter = new AiqiyiMovieAdapter(AlbumListActivity.this, mMovies, getIntent().getDoubleExtra("heightWidthScale", 1.3363636363636364));
            mMovieAdapter.setColumns(gridColumns);
        }

        pullToRefreshGridView.setAdapter(mMovieAdapter);

        pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AiqiyiData data = mMovies.get(position);
                Intent intent = new Intent(AlbumListActivity.this, Html5PlayActivity.class);
                intent.putExtra("albumName", data.title);
                intent.putExtra("html5PlayUrl", data.h5playerurl);
                startActivity(intent);
            }
        });
    }

    void loadData() {
        // Page size and page number go out as strings built by concatenation, for example "24" and
        // "1".
        AiqiyiMovieInterfaces.getAVideos(getIntent().getStringExtra("webdomain"), getIntent().getStringExtra("categoryID"), pageSize + "", curPage + "", new OnJsonSuccessReturnListener() {
            @Override
            public void onSuccess(Object objDeserialized) {
                AiqiyiDataWraper data = (AiqiyiDataWraper) objDeserialized;

                // A refresh drops the old items first; paging keeps them and appends the new page.
                if (isRefresh) {
                    mMovies.clear();
                }
                mMovies.addAll(data.data);
                mMovieAdapter.notifyDataSetChanged();
                // Ends the refresh header's spinning state so the next pull can start.
                pullToRefreshGridView.onRefreshComplete();


            }

            @Override
            public void onNetworkFail(Throwable error, String content) {
                super.onNetworkFail(error, content);
                // Without this the header would stay in the refreshing state after a failed
                // request.
                pullToRefreshGridView.onRefreshComplete();
            }
        });
    }
}
