/*
 * Declares a generic contract for creating a holder and binding it to a view.
 */
package com.zalveno.fast.gofast.ui.binder;

import android.view.View;

public interface ViewHolderBinder<T> {
	T createHolder();

	void bind(T holder, View view);
}
