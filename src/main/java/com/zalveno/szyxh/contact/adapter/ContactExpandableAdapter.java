package com.zalveno.szyxh.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.fast.gofast.util.ImageLoaderUtil;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.contact.model.ContactGroup;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds an expandable contact directory. Groups come from the shared ContactGroup list and
 * children from each group's detail list. Group rows show the name and an arrow that changes when
 * the group is expanded, and child rows show a user name and an avatar loaded through the shared
 * ImageLoader. Rows are recycled through holders stored in each view's tag.
 */
public class ContactExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<ContactGroup> groups;

    public ContactExpandableAdapter(Context context, List<ContactGroup> groups) {
        super();
        this.context = context;
        // A null group list becomes an empty one, so the counts are zero instead of causing a
        // crash.
        this.groups = groups == null ? new ArrayList<ContactGroup>() : groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // A null child list counts as zero children, so such a group expands to nothing.
        return groups.get(i).getList() == null ? 0 : groups.get(i).getList().size();
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        // This assumes the group's list is not null; the list only asks for a child when
        // getChildrenCount reports one.
        return groups.get(i).getList().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder;
        if (view == null) {
            groupViewHolder = new GroupViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.contact_group_item, viewGroup, false);
            groupViewHolder.titleView = (TextView) view.findViewById(R.id.c_itemtitle);
            groupViewHolder.arrowView = (ImageView) view.findViewById(R.id.c_details);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }
        // The flag is the expanded state from ExpandableListView, so the arrow image follows each
        // expand and collapse.
        if (b) {
            groupViewHolder.arrowView.setImageResource(R.mipmap.detail_down);
        } else {
            groupViewHolder.arrowView.setImageResource(R.mipmap.detail);
        }
        groupViewHolder.titleView.setText(groups.get(i).getName());
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ChildViewHolder  childViewHolder=null;
        if (view == null) {
            childViewHolder=new ChildViewHolder();
            // Inflating with a null parent means the root layout parameters from the XML are not
            // applied; the group rows pass the parent but do not attach to it.
            view = LayoutInflater.from(context).inflate(R.layout.contact_child_item, null);
            childViewHolder.nameView = (TextView) view.findViewById(R.id.c_username);
            childViewHolder.avatarView = (ImageView) view.findViewById(R.id.c_head);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        childViewHolder.nameView.setText(groups.get(i).getList().get(i1).getUser_name());
            // The image loads asynchronously with rounded display options, and the contact_head
            // image serves as the placeholder and fallback; a null avatar value is passed to the
            // loader unchanged.
            ImageLoader.getInstance().displayImage(groups.get(i).getList().get(i1).getAvatar(), childViewHolder.avatarView, ImageLoaderUtil.getRoundedDisplayOptions(R.mipmap.contact_head), ImageLoaderUtil
                    .getFadeInListener());
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Returning true lets child rows receive click events.
        return true;
    }

    /**
     * Being an inner class, the holder is only created through an adapter instance, which
     * getGroupView does.
     */
    public class GroupViewHolder {
        private TextView titleView;
        private ImageView arrowView;
    }

    public  class  ChildViewHolder {
        private TextView nameView;
        private ImageView avatarView;
    }


}
