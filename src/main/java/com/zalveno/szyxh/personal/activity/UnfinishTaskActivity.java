/*
 * Screen that shows the activity_task layout inside the base title activity; bindTitleView leaves
 * the title text untouched.
 */
package com.zalveno.szyxh.personal.activity;

import android.widget.TextView;

import com.zalveno.fast.gofast.base.BaseTitleActivity;
import com.zalveno.szyxh.R;

public class UnfinishTaskActivity extends BaseTitleActivity{

	@Override
	protected void bindTitleView(TextView tv) {
	}


	@Override
	public int getLayoutId() {
		return R.layout.activity_task;
	}

	
	@Override
	public void initViews() {
		
	}

	@Override
	public void initData() {
		
	}
	
}
