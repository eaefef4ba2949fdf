package com.zalveno.szyxh.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalveno.szyxh.R;
import com.zalveno.szyxh.contact.model.ContactGroupDetails;

import java.util.List;

/**
 * Shows a flat contact list that mixes index rows with person rows and chooses the layout per item
 * from its item_type. Both kinds show the item's user name, one as the index label and the other
 * as the person's name. Each call inflates a fresh view and ignores the recycled one, so rows of
 * the two kinds never share a view.
 */
public class ContactDetailsAdapter extends BaseAdapter {
    private Context context;
    private List<ContactGroupDetails> details;
    public ContactDetailsAdapter(Context context, List<ContactGroupDetails> details){
        this.context = context;
        this.details = details;

    }

    @Override
    public int getCount() {
        // The details list is used as given, with no null check; the caller must supply a list.
        return details.size();
    }

    @Override
    public Object getItem(int i) {
        return details.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {



        //获取子条目类型，0--字符条目，其它--人员条目
        int item_type = details.get(position).getItem_type();
        String name = details.get(position).getUser_name();
        View v=null;
        // Only a value of exactly 0 picks the index layout; any other value, negative ones
        // included, picks the person layout.
        if (item_type==0){
            v = View.inflate(context, R.layout.item_list_character, null);
            TextView tv_character = (TextView) v.findViewById(R.id.tv_item_character);
            tv_character.setText(name);
        }else {
            v = View.inflate(context,R.layout.item_list_people,null);
            TextView tv_people = (TextView)v.findViewById(R.id.tv_item_people_name);
            tv_people.setText(name);
        }
        return v;
    }
}
