/*
 * FragmentActivity base screen. onCreate sets the layout, registers the activity in
 * BaseApplication's list under its simple class name, then runs initViews and initData. onDestroy
 * removes the entry again.
 */
package com.zalveno.fast.gofast.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zalveno.fast.gofast.base.contract.ActivityContract;

public abstract class NormalFragmentAcitivity extends FragmentActivity implements ActivityContract {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		registerActivity();
		
		initViews();
		initData();
	}
	
	/**
	 * 析构
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 从容器中删除自身
		BaseApplication.removeActivity(getActivityName());
	}

	/**
	 * 获得具体Activity的名称
	 */
	protected String getActivityName() {
		String str = this.toString();
		// Takes the text between the last dot and the "@" of Object.toString, e.g.
		// "com.x.HomeActivity@9e1" gives "HomeActivity".
		return str.substring(str.lastIndexOf(".") + 1, str.indexOf("@"));
	}

	/**
	 * 压入Activity栈
	 */
	protected void registerActivity() {
		BaseApplication.pushActivity(getActivityName(), this);
	}
}
