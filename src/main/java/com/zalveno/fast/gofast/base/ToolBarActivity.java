/*
 * Overrides setContentView(int) so each layout is wrapped by ToolBarLayout together with a
 * Toolbar. Subclasses configure that toolbar in initToolbar before it is installed as the support
 * action bar.
 */
package com.zalveno.fast.gofast.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public abstract class ToolBarActivity extends AppCompatActivity {
	private ToolBarLayout toolbarLayout;
	public Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResId) {
		this.toolbarLayout = new ToolBarLayout(this, layoutResId);
		toolbar = this.toolbarLayout.getToolbar();
		// Calls the View overload, not this one, so there is no recursion; the root must be set
		// before initToolbar so activity-level findViewById can reach the toolbar's views.
		setContentView(this.toolbarLayout.getRootLayout());
		initToolbar(this.toolbar);
		// 设置Toolbar
		setSupportActionBar(this.toolbar);
	}

	public void initToolbar(Toolbar toolbar) {
		// Removes the toolbar's default start and end content insets so inflated title views can
		// span its full width.
		toolbar.setContentInsetsRelative(0, 0);
	}
}
