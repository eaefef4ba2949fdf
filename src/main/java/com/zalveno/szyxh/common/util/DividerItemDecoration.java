/*
 * Draws a divider after each RecyclerView child and reserves room for it: below each child in a
 * vertical list, to the right of each child in a horizontal one. getItemOffsets adds dividerSize
 * pixels on the bottom or right edge, and onDraw paints the divider drawable into that gap. The
 * drawable is the theme's listDivider unless a drawable resource is given, in which case its
 * intrinsic height sets the size.
 */
package com.zalveno.szyxh.common.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private Drawable divider;
    private Paint paint;

    private int orientation;
    /**
     * Divider thickness in pixels: 2 for the theme divider, or the custom drawable's intrinsic
     * height, which also serves as the strip width in horizontal mode.
     */
    private int dividerSize = 2;

    public DividerItemDecoration(Context context, int orientation) {
        // Any orientation value other than VERTICAL or HORIZONTAL throws IllegalArgumentException.
        if (orientation != OrientationHelper.VERTICAL && orientation != OrientationHelper.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        // Reads android:listDivider from the context's theme; the TypedArray is recycled once the
        // drawable is taken.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        this(context, orientation);
        // Replaces the theme divider loaded by the other constructor.
        divider = ContextCompat.getDrawable(context, drawableId);
        dividerSize = divider.getIntrinsicHeight();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == OrientationHelper.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Each strip spans the list's width inside its horizontal padding and starts just below the
     * child's bottom margin; a child bottom of 300 with bottomMargin 8 and size 2 gives a strip
     * from 308 to 310.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        // Only attached children are visited, so dividers follow the items currently laid out.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)	child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            if (null != divider) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (null != paint) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * Mirror of drawVertical: each strip spans the padded height and starts right after the
     * child's right margin.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)	child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (null != divider) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (null != paint) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (OrientationHelper.HORIZONTAL == orientation) {
            // Only the trailing edge gets space, so the last item also has a gap after it.
            outRect.set(0, 0, dividerSize, 0);
        } else if (OrientationHelper.VERTICAL == orientation) {
            outRect.set(0, 0, 0, dividerSize);
        }
    }

}
