// Stand-in for BaseRecyclerViewAdapterHelper 1.x (com.chad.library): adapter with footers, empty view and load-more.
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int EMPTY_VIEW = 1, LOADING_VIEW = 2, FOOTER_VIEW = 3;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final int layoutResId;
    protected List<T> mData;
    private Context context;
    private LinearLayout footerLayout;
    private View emptyView, loadingView, loadMoreFailedView;
    private RequestLoadMoreListener loadMoreListener;
    private int pageSize;
    private boolean nextLoadEnable, loadingMore, openAnimation;
    private int lastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void addData(List<T> newData) {
        mData.addAll(newData);
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(footer.getContext());
            footerLayout.setOrientation(LinearLayout.VERTICAL);
        }
        footerLayout.addView(footer);
        notifyDataSetChanged();
    }

    public void removeFooterView(View footer) {
        footerLayout.removeView(footer);
        notifyDataSetChanged();
    }

    public void openLoadMore(int pageSize) {
        this.pageSize = pageSize;
        nextLoadEnable = true;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** 不再加载更多 */
    public void loadComplete() {
        nextLoadEnable = false;
        loadingMore = false;
        notifyDataSetChanged();
    }

    /** 加载更多失败：显示点击重试的footer */
    public void showLoadMoreFailedView() {
        loadComplete();
        if (loadMoreFailedView == null) {
            loadMoreFailedView = hint("加载失败，点击重试");
            loadMoreFailedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLoadMore(pageSize);
                    removeFooterView(loadMoreFailedView);
                }
            });
        }
        addFooterView(loadMoreFailedView);
    }

    public void openLoadAnimation() {
        openAnimation = true;
    }

    private boolean isLoadMore() {
        return nextLoadEnable && loadMoreListener != null && mData.size() >= pageSize;
    }

    private int dataRows() {
        return mData.isEmpty() && emptyView != null ? 1 : mData.size();
    }

    /**
     * Loading and retry rows are plain centred TextViews here, while the library inflates its own
     * default layouts for them.
     */
    private TextView hint(String text) {
        TextView view = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    @Override
    public int getItemCount() {
        return dataRows() + (isLoadMore() ? 1 : 0) + (footerLayout != null && footerLayout.getChildCount() > 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < dataRows()) return mData.isEmpty() ? EMPTY_VIEW : 0;
        return position == dataRows() && isLoadMore() ? LOADING_VIEW : FOOTER_VIEW;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        } else {
            view = new FrameLayout(context);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == 0) {
            convert(holder, mData.get(position));
            return;
        }
        if (type == LOADING_VIEW && loadingView == null) loadingView = hint("正在加载...");
        View view = type == EMPTY_VIEW ? emptyView : type == FOOTER_VIEW ? footerLayout : loadingView;
        FrameLayout box = (FrameLayout) holder.itemView;
        if (view.getParent() != box) {
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            box.removeAllViews();
            box.addView(view);
        }
        // 最后一行（加载中）出现时请求下一页
        if (type == LOADING_VIEW && !loadingMore) {
            loadingMore = true;
            loadMoreListener.onLoadMoreRequested();
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        int position = holder.getLayoutPosition();
        if (openAnimation && holder.getItemViewType() == 0 && position > lastAnimatedPosition) {
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(300).start();
            lastAnimatedPosition = position;
        }
    }
}
