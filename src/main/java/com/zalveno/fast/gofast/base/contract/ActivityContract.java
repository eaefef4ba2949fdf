/*
 * Declares the hooks base screens call: layout id, view setup, then data loading.
 */
package com.zalveno.fast.gofast.base.contract;

public interface ActivityContract {
	int getLayoutId();

	void initViews();

	void initData();
}
