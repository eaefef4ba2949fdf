/*
 * Hosts received and sent notices as two pages of a ViewPager. initViews creates one fragment of
 * each kind and passes them, with the tab titles, to a ContactPagerAdapter. It then links the
 * TabLayout to the pager so tabs and pages stay in step. The back image closes the screen.
 */
package com.zalveno.szyxh.personal.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zalveno.fast.gofast.base.NormalFragmentAcitivity;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.contact.adapter.ContactPagerAdapter;
import com.zalveno.szyxh.personal.fragment.NoticeGetFragment;
import com.zalveno.szyxh.personal.fragment.NoticeSendFragment;

import java.util.ArrayList;
import java.util.List;

public class NoticeListActivity extends NormalFragmentAcitivity implements View.OnClickListener {

	private ViewPager viewPager;

	private TabLayout tabLayout;

	private ContactPagerAdapter adapter;

	private NoticeGetFragment getFragment;

	private NoticeSendFragment sendFragment;

	private List<Fragment> fragments = new ArrayList<>();
	/**
	 * Titles are indexed in the same order as fragments, so tab 0 is received notices and tab 1
	 * sent ones; adding a page means extending both.
	 */
	private String[] tabTitles = { "收到的通知", "发送的通知" };

	private ImageView backButton;

	@Override
	public int getLayoutId() {
		return R.layout.activity_notice_list;
	}

	@Override
	public void initViews() {

		viewPager = (ViewPager) findViewById(R.id.notice_viewpager);
		tabLayout = (TabLayout) findViewById(R.id.notice_tabs);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		getFragment = new NoticeGetFragment();
		sendFragment = new NoticeSendFragment();
		// Add order fixes page position: received first, sent second, matching tabTitles.
		fragments.add(getFragment);
		fragments.add(sendFragment);
		adapter = new ContactPagerAdapter(getSupportFragmentManager(), this, fragments, tabTitles);
		// 设置ViewPager适配器
		viewPager.setAdapter(adapter);
		// 设置TabLayout模式
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		// 设置Tab标签
		tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]));
		tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]));
		// TabLayout关联到ViewPager
		tabLayout.setupWithViewPager(viewPager);

	}

	@Override
	public void initData() {

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		}
	}

}
