/*
 * Personal-information screen that gives the base title activity its title text and the
 * activity_data layout.
 */
package com.zalveno.szyxh.personal.activity;

import android.widget.TextView;

import com.zalveno.fast.gofast.base.BaseTitleActivity;
import com.zalveno.szyxh.R;

public class DataActivity extends BaseTitleActivity {

	@Override
	protected void bindTitleView(TextView tv) {
		tv.setText("个人信息");
	}

	
	@Override
	public int getLayoutId() {
		return R.layout.activity_data;
	}
	
	
	@Override
	public void initViews() {
		
	}

	@Override
	public void initData() {
		
	}
}
