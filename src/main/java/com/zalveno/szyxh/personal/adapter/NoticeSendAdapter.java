/*
 * List adapter for sent notices, where each row shows the receivers in short form, the notice text
 * and its creation time. The base adapter's hooks delegate to typed helpers that make a
 * CViewHolder, look up three text views and fill them from a NoticeContent. The status view used
 * by the received list is never looked up here.
 */
package com.zalveno.szyxh.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalveno.fast.gofast.ui.adapter.BaseListAdapter;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.model.CViewHolder;
import com.zalveno.szyxh.common.util.DateConverter;
import com.zalveno.szyxh.personal.model.NoticeContent;

import java.util.List;

/**
 * 发件箱通知列表适配器
 */
public class NoticeSendAdapter extends BaseListAdapter {

    @Override
    public void bind(Object holder, View rootView) {
        bindViews((CViewHolder) holder , rootView);
    }

    @Override
    public void bindItem(Object holder, Object item, int position) {
        fillItem((CViewHolder) holder , (NoticeContent) item , position);
    }

    @Override
    public Object createHolder() {
        return createViewHolder();
    }

    public NoticeSendAdapter(Context context , List list){
        super(context , list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notice_send_item;
    }
    public void fillItem(CViewHolder vh , NoticeContent bean , int position){
        vh.textView_o.setText(formatReceivers(bean.getReceiver()));
        vh.textView_s.setText(bean.getContent());
        // Same timestamp reformat as the received list, dropping the year and the seconds.
        vh.textView_five.setText(DateConverter.getInstance().convert(bean.getCreate_time() , "yyyy-MM-dd HH:mm:ss" , "MM-dd HH:mm"));
    }

    public CViewHolder createViewHolder(){
        return new CViewHolder();
    }

    public void bindViews(CViewHolder vh , View rootView){
        vh.textView_o = (TextView) rootView.findViewById(R.id.fn_username);
        vh.textView_s = (TextView) rootView.findViewById(R.id.fn_notice);
        vh.textView_five = (TextView) rootView.findViewById(R.id.fn_time);
    }
    // Lists at most the first two receivers, then the total count
    public String formatReceivers(List<String> receivers) {
        // Trace: [A] gives A, [A,B] gives A,B, and [A,B,C,D] gives A,B followed by two spaces, 等,
        // the count 4 and 人; entries past the third add nothing, and a null or empty list gives an
        // empty string.
        StringBuffer sb = new StringBuffer();
        if(receivers != null && ! receivers.isEmpty()){
            for(int i = 0; i < receivers.size(); i++){
                // Reached only with three or more receivers, so the total count always follows the
                // first two names.
                if(i == 2){
                    sb.append("  等" + receivers.size() + "人");
                }else if(i == 1 || receivers.size() == 1){
                    sb.append(receivers.get(i));
                }else if (i == 0) {
                    sb.append(receivers.get(i) + ",");
                }
            }
        }

        return sb.toString();
    }
}
