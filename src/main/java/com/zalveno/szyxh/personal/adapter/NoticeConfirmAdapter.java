/*
 * List adapter that shows one name per row for notice confirmation entries. The base adapter's
 * hooks delegate to typed helpers: createHolder makes a CViewHolder, bind finds the row's single
 * text view, and bindItem casts each item to NoticeConfirmMan and writes its name into that view.
 */
package com.zalveno.szyxh.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalveno.fast.gofast.ui.adapter.BaseListAdapter;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.model.CViewHolder;
import com.zalveno.szyxh.personal.model.NoticeConfirmMan;

import java.util.List;

/**
 * 通知确认信息
 */
public class NoticeConfirmAdapter extends BaseListAdapter {

    @Override
    public void bind(Object holder, View rootView) {
        bindViews((CViewHolder) holder, rootView);
    }

    @Override
    public void bindItem(Object holder, Object item, int position) {
        fillItem((CViewHolder) holder, (NoticeConfirmMan) item, position);
    }

    @Override
    public Object createHolder() {
        return createViewHolder();
    }

    public NoticeConfirmAdapter(Context context, List list) {
        super(context, list);

    }
    @Override
    public int getLayoutId() {

        // Row layout whose normal_text view bindViews looks up.
        return R.layout.normal_item;
    }

    public void fillItem(CViewHolder vh, NoticeConfirmMan bean, int position) {
        vh.textView_o.setText(bean.getName());
    }

    public CViewHolder createViewHolder() {
        return new CViewHolder();
    }

    public void bindViews(CViewHolder vh, View rootView) {
        vh.textView_o = (TextView) rootView.findViewById(R.id.normal_text);
    }
}
