/*
 * Expandable list that draws a header for the first visible group over its top edge. The header
 * view comes from the HeaderUpdateListener, which fills it per group and names the indicator image
 * and its icons. On each draw and each touch-down updateHeader works out the pinned group and how
 * far the next group's row pushes it up; dispatchDraw paints it shifted by that much, and
 * dispatchTouchEvent turns a tap on it into expanding or collapsing that group.
 */
package com.zalveno.szyxh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.ImageView;

/**
 * 分组头部固定在顶部的ExpandableListView，点击固定头部展开/收起该分组
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

    public interface HeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);

        int getIndicatorId();

        int getExpandedIconRes();

        int getCollapsedIconRes();
    }

    private HeaderUpdateListener mHeaderUpdateListener;
    private View mHeaderView;
    /**
     * -1 means no header is shown.
     */
    private int mHeaderGroup = -1;
    private int mHeaderOffset;
    private boolean mDownOnHeader;
    private float mDownY;
    private final int mTouchSlop;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HeaderUpdateListener getmHeaderUpdateListener() {
        return mHeaderUpdateListener;
    }

    public void setOnHeaderUpdateListener(HeaderUpdateListener listener) {
        mHeaderUpdateListener = listener;
        mHeaderView = listener == null ? null : listener.getPinnedHeader();
        invalidate();
    }

    /**
     * 设置固定头部的展开/收起图标
     */
    public void setHeaderExpanded(boolean expanded) {
        // The listener must be set too, since the indicator id and both icons come from it.
        if (mHeaderView == null) return;
        ((ImageView) mHeaderView.findViewById(mHeaderUpdateListener.getIndicatorId())).setImageResource(expanded
                ? mHeaderUpdateListener.getExpandedIconRes() : mHeaderUpdateListener.getCollapsedIconRes());
    }

    /**
     * 取第一个可见分组更新头部，并算出被下一个分组推上去的偏移
     */
    private void updateHeader() {
        // Reset first so every early return leaves no header drawn or tappable.
        mHeaderGroup = -1;
        if (mHeaderView == null || getChildCount() == 0) return;
        int first = getFirstVisiblePosition();
        int group = getPackedPositionGroup(getExpandableListPosition(first));
        if (group < 0) return;
        mHeaderUpdateListener.updatePinnedHeader(mHeaderView, group);
        // Measured at the exact list width with free height and laid out at the top, since it is
        // drawn directly and never added as a child.
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mHeaderView.getMeasuredHeight();
        mHeaderView.layout(0, 0, getWidth(), height);
        mHeaderOffset = 0;
        // Example: header 60 px high, next group's row top at 40 px gives offset 40 - 60 = -20, so
        // the header slides up 20 px; a top of 60 or more keeps 0.
        if (group + 1 < getExpandableListAdapter().getGroupCount()) {
            View next = getChildAt(getFlatListPosition(getPackedPositionForGroup(group + 1)) - first);
            if (next != null && next.getTop() < height) mHeaderOffset = next.getTop() - height;
        }
        mHeaderGroup = group;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the header covers the first rows.
        super.dispatchDraw(canvas);
        updateHeader();
        if (mHeaderGroup < 0) return;
        canvas.save();
        canvas.translate(0, mHeaderOffset);
        mHeaderView.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                updateHeader();
                mDownOnHeader = isOnHeader(ev);
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving beyond the touch slop makes it a scroll, so releasing over the header
                // toggles nothing.
                if (Math.abs(ev.getY() - mDownY) > mTouchSlop) mDownOnHeader = false;
                break;
            case MotionEvent.ACTION_UP:
                if (mDownOnHeader && isOnHeader(ev)) {
                    mDownOnHeader = false;
                    int group = mHeaderGroup;
                    // After collapsing, setSelectedGroup brings that group to the top of the list.
                    if (isGroupExpanded(group)) {
                        collapseGroup(group);
                        setSelectedGroup(group);
                    } else {
                        expandGroup(group);
                    }
                    // 点击已由头部处理，列表只收到取消
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    // The up event is consumed, so the list sees only the cancel and fires no item
                    // click.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOnHeader(MotionEvent ev) {
        // The tappable area runs from the top to the height plus the negative offset, e.g. 60 +
        // (-20) = 40 px.
        return mHeaderGroup >= 0 && ev.getY() < mHeaderView.getHeight() + mHeaderOffset;
    }
}
