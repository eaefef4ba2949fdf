/*
 * SwipeRefreshLayout subclass with only the XML-inflation constructor and an empty
 * LoadMoreListener interface; it adds no behaviour of its own.
 */
package com.zalveno.szyxh.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新布局
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加载更多监听
     */
    public interface LoadMoreListener {
    }
}
