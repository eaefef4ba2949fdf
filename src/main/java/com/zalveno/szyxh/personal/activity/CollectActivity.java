/*
 * Screen titled as the user's favourites. It reuses the magazine layout resource and declares
 * itself an AdapterView item-click listener.
 */
package com.zalveno.szyxh.personal.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalveno.fast.gofast.base.BaseTitleActivity;
import com.zalveno.szyxh.R;

public class CollectActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener{

	@Override
	protected void bindTitleView(TextView tv) {
		tv.setText("我的收藏");
	}

	@Override
	public int getLayoutId() {
		// Points at the magazine layout rather than one of its own, so edits to that resource show
		// up here too.
		return R.layout.activity_magazine;
	}
	

	@Override
	public void initViews() {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	
}
