/*
 * Abstract base for list screens that pull to refresh, load more and react to item taps; taps do
 * nothing unless a subclass overrides onItemClick, and the refresh and load-more callbacks are
 * left to subclasses.
 */
package com.zalveno.szyxh.common.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.zalveno.fast.gofast.base.BaseTitleActivity;
import com.zalveno.szyxh.widget.MySwipeRefreshLayout;

public abstract class RefreshListActivity<T> extends BaseTitleActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, MySwipeRefreshLayout.LoadMoreListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
