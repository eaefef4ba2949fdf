/*
 * ListView adapter base that reuses item views through a holder stored as the view's tag. A new
 * row gets a holder from createHolder and a view either inflated from getLayoutId or built by
 * createItemView, and bind links the two. Every row, new or recycled, then goes through bindItem
 * with its data item. A null item list counts as empty.
 */
package com.zalveno.fast.gofast.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalveno.fast.gofast.ui.binder.ViewHolderBinder;

import java.util.List;

public abstract class BaseListAdapter<T, V> extends BaseAdapter implements ViewHolderBinder<T> {
	private LayoutInflater inflater;

	protected Context context;
	protected List<V> items;

	public BaseListAdapter(Context context, List<V> items) {
		this.items = items;
		this.context = context;
		this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	public abstract void bindItem(T holder, V item, int position);

	public View obtainView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		T holder;
		if (convertView == null) {
			holder = createHolder();
			// 布局id无效时由子类直接创建条目视图
			if (getLayoutId() > 0) {
				// Passing the parent with attachToRoot false keeps the layout's own layout params
				// without adding the view to the list.
				itemView = this.inflater.inflate(getLayoutId(), parent, false);
			} else {
				// createItemView returns null unless overridden, so a subclass whose layout id is
				// zero or less must override it.
				itemView = createItemView();
			}
			bind(holder, itemView);
			itemView.setTag(holder);
		} else {
			// The unchecked cast relies on recycled views having been created by this adapter,
			// which always tags them with a T holder.
			holder = (T) itemView.getTag();
		}
		V object = this.items.get(position);
		bindItem(holder, object, position);
		return itemView;
	}

	public abstract int getLayoutId();

	public View createItemView() {
		return null;
	}

	public int getCount() {
		if (this.items == null) {
			return 0;
		}
		return this.items.size();
	}

	public Object getItem(int position) {
		if (this.items == null) {
			return null;
		}
		return this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return obtainView(position, convertView, parent);
	}
}
