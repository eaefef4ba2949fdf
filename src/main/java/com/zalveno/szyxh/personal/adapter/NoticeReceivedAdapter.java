/*
 * List adapter for received notices, where each row shows the sender's user name, a confirmation
 * status badge, the notice text and its creation time. The base adapter's createHolder, bind and
 * bindItem hooks delegate to typed helpers. These make a CViewHolder, look up four text views in
 * the row and fill them from a NoticeContent.
 */
package com.zalveno.szyxh.personal.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.zalveno.fast.gofast.ui.adapter.BaseListAdapter;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.model.CViewHolder;
import com.zalveno.szyxh.common.util.DateConverter;
import com.zalveno.szyxh.personal.model.NoticeContent;

import java.util.List;

/**
 * 收件箱通知列表适配器
 */
public class NoticeReceivedAdapter extends BaseListAdapter {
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

    public NoticeReceivedAdapter(Context context , List list){
        super(context , list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notice_get_item;
    }

    public void fillItem(CViewHolder vh , NoticeContent bean , int position){
        vh.textView_o.setText(bean.getUser_name());
        // Only the exact status string 未确认 gets the pink badge; any other value, including null,
        // gets purple, and the status text is shown either way.
        if("未确认".equals(bean.getIs_confirmed())){
            vh.textView_t.setBackgroundResource(R.drawable.button_shap_pink);
            vh.textView_t.setTextColor(ContextCompat.getColor(context , R.color.pink));
        }else{
            vh.textView_t.setBackgroundResource(R.drawable.button_shap_purple);
            vh.textView_t.setTextColor(ContextCompat.getColor(context , R.color.purple));
        }
        vh.textView_t.setText(bean.getIs_confirmed());
        vh.textView_s.setText(bean.getContent());
        // Reparses the stored timestamp from yyyy-MM-dd HH:mm:ss into MM-dd HH:mm, dropping the
        // year and the seconds.
        vh.textView_five.setText(DateConverter.getInstance().convert(bean.getCreate_time() , "yyyy-MM-dd HH:mm:ss" , "MM-dd HH:mm"));
    }

    public CViewHolder createViewHolder(){
        return new CViewHolder();
    }

    public void bindViews(CViewHolder vh , View rootView){
        vh.textView_o = (TextView) rootView.findViewById(R.id.fn_username);
        vh.textView_t = (TextView) rootView.findViewById(R.id.fn_isconfirm);
        vh.textView_s = (TextView) rootView.findViewById(R.id.fn_notice);
        vh.textView_five = (TextView) rootView.findViewById(R.id.fn_time);
    }
}
