/*
 * Shows a paged, pull-to-refresh list of news items for the category passed in the starting
 * intent, and opens the detail screen for a tapped item. initViews builds the list and the
 * adapter, and initData sends the first request. onLoadMoreRequested fetches later pages and
 * onRefresh reloads the list, and all three go through requestNews. Its callbacks share the
 * loading flags and the footer view with those entry points: a page shorter than pageSize marks
 * the end of the list and shows a footer, and an empty list gets the empty view.
 */
package com.zalveno.szyxh.news.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zalveno.fast.gofast.base.BaseTitleActivity;
import com.zalveno.fast.gofast.http.GoFastHttp;
import com.zalveno.fast.gofast.error.ErrorHandler;
import com.zalveno.fast.gofast.http.core.JsonResponse;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.token.TokenRefresher;
import com.zalveno.szyxh.common.util.DividerItemDecoration;
import com.zalveno.szyxh.common.util.ViewHelper;
import com.zalveno.szyxh.news.adapter.NewsAdapter;
import com.zalveno.szyxh.news.model.News;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseTitleActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    private NewsAdapter adapter;
    private List<News> newsList = new ArrayList<>();
    private RecyclerView recyclerView;
    private String category;
    private String title;
    /**
     * Set only by onLoadMoreRequested and cleared by every response callback, so a callback can
     * tell a load-more request from an initial or refresh one.
     */
    private boolean loadingMore = false;
    /**
     * Set by the first callback of any kind; the posted spinner runnable checks it so a response
     * that arrives early is not followed by a spinner nothing turns off.
     */
    private boolean firstLoadDone = false;
    /**
     * Set once a short page arrives; onRefresh reads it to decide whether to reopen load-more.
     */
    private boolean noMoreData = false;
    /**
     * Inflated on the first short page only, then reused for every later add and remove.
     */
    private View footerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Items per page, and also the threshold below which a returned page counts as the last one.
     */
    private int pageSize = 20;

    @Override
    protected void bindTitleView(TextView textView) {
        category = getIntent().getStringExtra("category");
        title = getIntent().getStringExtra("title");
        textView.setText(title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_news;
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this , OrientationHelper.VERTICAL , R.drawable.listview_line_gry_1dp));
        // Runs later from the view's message queue; the firstLoadDone check skips the spinner if a
        // response already came back by then.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if(!firstLoadDone){
                    swipeRefreshLayout.setRefreshing(true);
                }
            }
        });
        initAdapter();
    }

    @Override
    public void initData() {
        requestNews(false,true);
    }

    /**
     * refresh reloads from the top and clears the current list on success; init marks the first
     * request from initData; both false means a load-more request, which pages on from the last
     * shown item.
     */
    public void requestNews(final boolean refresh , final boolean init) {
        TokenRefresher request = new TokenRefresher("http://backend.example:18088/v2/news/news");
        request.putParam("category" , category);
        request.removeToken();
        request.setShowLoading(false);
        // Paging: ask for items older than the last one already shown
        if(newsList != null && newsList.size() > 0 && ! refresh){
            request.putParam("max_id" , newsList.get(newsList.size() - 1).getNews_id());
        }
        GoFastHttp.send(this , request , new ErrorHandler(){

            @Override
            public void onSuccess(JsonResponse response) {
                firstLoadDone = true;
                swipeRefreshLayout.setRefreshing(false);
                List<News> news = response.getList("news" , new TypeToken<List<News>>(){});
                if(refresh){
                    newsList.clear();
                    if(footerView != null)adapter.removeFooterView(footerView);
                }
                if(news != null){
                    adapter.addData(news);
                   // A page shorter than pageSize means there is nothing older, e.g. 12 items
                   // against 20 ends paging and adds the footer, while exactly 20 leaves load-more
                   // open.
                   if(news.size() < pageSize && (init || loadingMore || refresh)){
                       adapter.loadComplete();
                       noMoreData = true;
                       if(footerView == null){
                           footerView = getLayoutInflater().inflate(R.layout.not_loading , (ViewGroup) recyclerView.getParent() , false);
                       }
                       adapter.addFooterView(footerView);
                   }
                }
                // Also reached when a refresh returns a null list, since the list was already
                // cleared above.
                if(newsList.size() == 0){
                    ViewHelper.attachEmptyView(NewsActivity.this , recyclerView ,adapter);
                }
                adapter.notifyDataSetChanged();
                loadingMore = false;
            }
            @Override
            public void onFailure(JsonResponse response) {
                firstLoadDone = true;
                swipeRefreshLayout.setRefreshing(false);
                // Only a load-more request shows the retry footer; an initial or refresh failure
                // keeps the shown items, with the empty view if there are none.
                if(loadingMore)adapter.showLoadMoreFailedView();
                loadingMore = false;
                if(newsList.size() == 0){
                    ViewHelper.attachEmptyView(NewsActivity.this , recyclerView ,adapter);
                }
            }

            @Override
            public void handleError(Throwable t, boolean isCallbackError, boolean isManual) {
                firstLoadDone = true;
                swipeRefreshLayout.setRefreshing(false);
                if(newsList.size() == 0){
                    ViewHelper.attachEmptyView(NewsActivity.this , recyclerView ,adapter);
                }
                if(loadingMore)adapter.showLoadMoreFailedView();
                loadingMore = false;
            }
        });
    }

    @Override
    public void onRefresh() {
        // After the list ended on a short page, drop the footer and reopen load-more before
        // reloading, but only when at least a full page of 20 is shown.
        if(noMoreData && adapter.getData().size() >= pageSize){
            if(footerView != null) adapter.removeFooterView(footerView);
            adapter.openLoadMore(pageSize);
        }
        requestNews(true , false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Set before the request so its callbacks take the load-more branches.
        loadingMore = true;
        requestNews(false , false);
    }

    private void initAdapter() {
        adapter = new NewsAdapter(R.layout.view_newslist, newsList);
        adapter.openLoadAnimation();
        adapter.openLoadMore(pageSize);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Indexes newsList by the clicked position, so the rows and this list must stay in
                // the same order; key_1 is the extra the detail screen reads back as a
                // Serializable.
                startActivity(new Intent(NewsActivity.this , NewsDetailActivity.class).putExtra("key_1" , newsList.get(i)));
            }
        });
    }
}
