/*
 * Base screen with a custom title bar. onCreate registers the activity in BaseApplication's list.
 * setContentView, inherited from ToolBarActivity, wraps the layout and calls initToolbar, which
 * inflates the title layout, finds the title, back and right-side views and colours the bar. Only
 * after that do bindTitleView, initViews and initData run. onDestroy removes the entry under the
 * same derived name.
 */
package com.zalveno.fast.gofast.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.fast.gofast.R;
import com.zalveno.fast.gofast.base.contract.ActivityContract;

public abstract class BaseTitleActivity extends ToolBarActivity implements ActivityContract {
	/**
	 * 当前activity
	 */
	private Context activity;

	// 控件
	private ImageView backView;
	private TextView rightTextView;
	private TextView titleView;
	private ImageView rightImageOne;
	private ImageView rightImageTwo;
	private InputMethodManager inputMethodManager;

	protected TextView getRightTextView() {
		return this.rightTextView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initBase();
		setContentView(getLayoutId());
		// titleView is assigned only inside initToolbar, which setContentView triggers, so this
		// call must stay after it.
		bindTitleView(this.titleView);
		initViews();
		initData();
	}

	/**
	 * 初始化
	 */
	protected void initBase() {
		// 软键盘管理类
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 压入Activity栈
		registerActivity();
		// 获得当前activity
		activity = this;
	}

	/**
	 * 压入Activity栈
	 */
	protected void registerActivity() {
		BaseApplication.pushActivity(getActivityName(), this);
	}

	/**
	 * 获得标题栏颜色
	 */
	protected int getToolbarColor() {
		// Returns a colour resource id, not a colour; initToolbar resolves it with
		// ContextCompat.getColor.
		return BaseApplication.getInstance().getHintResource();
	}

	/**
	 * 获得具体Activity的名称
	 */
	protected String getActivityName() {
		String str = toString();
		// Cuts the simple class name out of Object.toString, e.g. "com.x.MainActivity@1a2b" gives
		// "MainActivity"; this relies on toString not being overridden.
		return str.substring(str.lastIndexOf(".") + 1, str.indexOf("@"));
	}

	/**
	 * 析构
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters under the same derived name that registerActivity pushed.
		BaseApplication.removeActivity(getActivityName());
	}

	/**
	 * 返回按钮点击事件
	 */
	public class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			onBackClicked();
		}
	}

	/**
	 * 布局标题控件
	 */
	protected abstract void bindTitleView(TextView title);

	/**
	 * Default back action; subclasses override it to intercept the back button in the title bar.
	 */
	protected void onBackClicked() {
		this.finish();
	}

	@Override
	public abstract void initViews();

	@Override
	public abstract void initData();

	@Override
	public void initToolbar(Toolbar toolbar) {
		super.initToolbar(toolbar);
		// 加载toolbar布局
		getLayoutInflater().inflate(R.layout.gofast_title, toolbar);

		titleView = ((TextView) toolbar.findViewById(R.id.title_name));

		// Looked up through the activity, which finds it because ToolBarActivity sets the root
		// layout before calling initToolbar.
		backView = ((ImageView) findViewById(R.id.back));
		rightTextView = ((TextView) toolbar.findViewById(R.id.title_righttext));

		rightImageOne = ((ImageView) toolbar.findViewById(R.id.title_right_imageone));
		rightImageTwo = ((ImageView) toolbar.findViewById(R.id.title_right_imagetwo));
		backView.setOnClickListener(new BackClickListener());

		// 设置标题栏背景
		toolbar.setBackgroundColor(ContextCompat.getColor(this, getToolbarColor()));
	}

	/**
	 * Only makes views visible: false leaves a view's current visibility unchanged, and a null
	 * Boolean throws when unboxed.
	 */
	protected void setRightViewsVisible(Boolean showImageOne, Boolean showText, Boolean showImageTwo) {
		if (showImageOne) {
			this.rightImageOne.setVisibility(View.VISIBLE);
		}
		if (showText) {
			this.rightTextView.setVisibility(View.VISIBLE);
		}
		if (showImageTwo) {
			this.rightImageTwo.setVisibility(View.VISIBLE);
		}
	}
}
