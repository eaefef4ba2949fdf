/*
 * Builds a full-screen FrameLayout that holds the screen's own layout and then the shared toolbar
 * layout. Because the toolbar is added after the content, it is drawn on top of it. Unless the
 * theme sets windowActionBarOverlay, the content gets a top margin equal to the action bar height,
 * so it starts below the toolbar. The constructor creates the root before adding anything to it.
 */
package com.zalveno.fast.gofast.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalveno.fast.gofast.R;

public class ToolBarLayout {
    /**
     * inflateContent reads these by position, so index 0 must stay the overlay flag and index 1
     * the bar size.
     */
    private static int[] attrs = new int[]{R.attr.windowActionBarOverlay, R.attr.actionBarSize};
    private Context context;
    private LayoutInflater inflater;
    private FrameLayout rootLayout;
    private Toolbar toolbar;
    private View contentView;

    public ToolBarLayout(Context context, int layoutResId) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        createRootLayout();
        inflateContent(layoutResId);
        createToolbar();
    }

    private void createRootLayout() {
        this.rootLayout = new FrameLayout(this.context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Lets the root apply padding for system bars such as the status bar.
        this.rootLayout.setFitsSystemWindows(true);
        this.rootLayout.setLayoutParams(layoutParams);
    }

    private void createToolbar() {
        // inflate with a root attaches to it and returns the root itself, so the toolbar is found
        // by id inside the FrameLayout.
        View view = this.inflater.inflate(R.layout.gofast_toolbar, this.rootLayout);
        this.toolbar = ((Toolbar) view.findViewById(R.id.gofast_tool_bar));
    }

    private void inflateContent(int layoutResId) {
        // Inflating with no parent drops the layout root's own layout_ params; the MATCH_PARENT
        // params below replace them.
        this.contentView = this.inflater.inflate(layoutResId, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        TypedArray typedArray = this.context.getTheme().obtainStyledAttributes(attrs);
        boolean overlay = typedArray.getBoolean(0, false);
        // Uses the AppCompat default bar height when the theme has no actionBarSize; the pixel
        // size is truncated, e.g. 168.7 becomes 168.
        int actionBarHeight = (int) typedArray.getDimension(1, (int) this.context.getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
        // Returns the TypedArray to the system; it must not be read after this.
        typedArray.recycle();
        // 非悬浮模式下内容区域让出标题栏高度
        layoutParams.topMargin = (overlay ? 0 : actionBarHeight);
        this.rootLayout.addView(this.contentView, layoutParams);
    }

    public FrameLayout getRootLayout() {
        return this.rootLayout;
    }

    public Toolbar getToolbar() {
        return this.toolbar;
    }
}
