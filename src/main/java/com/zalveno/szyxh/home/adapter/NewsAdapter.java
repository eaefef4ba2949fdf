/*
 * Feeds a ListView that shows one of three states for the whole list: a single loading row, one
 * row per news item, or a single no-network row with a retry control. viewType holds the state for
 * every position; setViewType changes it and refreshes the list, and getCount and getView branch
 * on it. The adapter keeps the caller's list by reference, so a caller that refills that list and
 * then calls setViewType(TYPE_NEWS) shows the new rows. Clicks on retry are forwarded to the
 * RetryListener.
 */
package com.zalveno.szyxh.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.fast.gofast.util.ImageLoaderUtil;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.model.CViewHolder;
import com.zalveno.szyxh.home.listener.RetryListener;
import com.zalveno.szyxh.news.model.News;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯适配器
 */
public class NewsAdapter extends BaseAdapter {

    private Context context;

    private List<News> newsList;

    private RetryListener listener;

    /**
     * These constants serve both as state values and as view type ids, so they must stay within 0
     * to getViewTypeCount()-1 for ListView recycling to work.
     */
    public final int TYPE_LOADING = 0;
    public final int TYPE_NEWS = 1;
    public final int TYPE_NO_NETWORK = 2;

    /**
     * Starts at TYPE_LOADING, so a new list shows one loading row until setViewType is called.
     */
    public int viewType = TYPE_LOADING;

    public NewsAdapter(Context context, List<News> newsList, RetryListener listener) {
        this.context = context;
        // A null argument is replaced with a new empty list that only this adapter holds, so the
        // caller has no way to fill it later.
        if (newsList == null) {
            newsList = new ArrayList<>();
        }
        this.listener = listener;
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        // TYPE_NEWS gives one row per news item (0 for an empty list); loading or no-network gives
        // 1 placeholder row.
        return viewType == TYPE_NEWS ? newsList.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        // Reads newsList directly, so the result only has meaning while viewType is TYPE_NEWS.
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the current state. ListView keeps recycled views separately for
        // each type, so the convertView passed to getView always came from the same layout, and
        // the getTag casts below match.
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
        // The notify call makes the ListView ask again for the count and all row views under the
        // new state.
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // One view type for each of the three state constants.
        return 3;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int type;
        type = getItemViewType(position);
        CViewHolder viewHolder;
        NoNetworkHolder noNetworkHolder;
        if (type == TYPE_LOADING) {
            // The loading layout is inflated fresh on every call, and any recycled view is
            // ignored.
            view = LayoutInflater.from(context).inflate(R.layout.main_loading, null);
        } else if (type == TYPE_NEWS) {
            // A new row is inflated and its views are stored in a CViewHolder tag; a recycled row
            // reuses that tag instead of calling findViewById again.
            if (view == null) {
                viewHolder = new CViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.view_newslist, null);
                viewHolder.imageView_o = (ImageView) view.findViewById(R.id.news_image);
                viewHolder.textView_o = (TextView) view.findViewById(R.id.news_title);
                viewHolder.textView_t = (TextView) view.findViewById(R.id.news_date);
                view.setTag(viewHolder);
            } else {
                viewHolder = (CViewHolder) view.getTag();
            }
            News news = newsList.get(position);
            // Items with no images hide the image view, and only the first image's src is loaded.
            // VISIBLE is set again explicitly because a recycled row may have been hidden earlier.
            if (news.getImg() == null || news.getImg().size() == 0) {
                viewHolder.imageView_o.setVisibility(View.GONE);
            } else {
                viewHolder.imageView_o.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(news.getImg().get(0).getSrc(), viewHolder.imageView_o, ImageLoaderUtil.getDisplayOptions(), ImageLoaderUtil.getFadeInListener());
            }
            viewHolder.textView_o.setText(news.getTitle());
            viewHolder.textView_t.setText(news.getTime());
        } else if (type == TYPE_NO_NETWORK) {
            if (view == null) {
                noNetworkHolder = new NoNetworkHolder();
                view = LayoutInflater.from(context).inflate(R.layout.no_network, null);
                noNetworkHolder.retryButton = (TextView) view.findViewById(R.id.re_loading);
                view.setTag(noNetworkHolder);
            } else {
                noNetworkHolder = (NoNetworkHolder) view.getTag();
            }
            // A new click listener is attached on every bind; it does nothing if no RetryListener
            // was given.
            noNetworkHolder.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRetry();
                    }
                }
            });
        }
        return view;
    }

    /**
     * Tag holder for the no-network row, caching its retry view.
     */
    public class NoNetworkHolder {
        private TextView retryButton;
    }
}
