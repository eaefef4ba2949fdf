/*
 * Drives a two-level contact list where people can be selected one by one or a whole group at a
 * time. Row checkbox clicks and child-row clicks go to handleClick or to GroupCheckListener, which
 * update the check flags on the shared ContactGroup and ContactGroupDetails objects. Afterwards
 * they recount the checked children, report the total to ChooseContactActivity and redraw the
 * list, so the group box, the child boxes and the count stay in step.
 */
package com.zalveno.szyxh.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.fast.gofast.util.ImageLoaderUtil;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.contact.activity.ChooseContactActivity;
import com.zalveno.szyxh.contact.model.ContactGroup;
import com.zalveno.szyxh.contact.model.ContactGroupDetails;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChooseContactAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {
    private final LayoutInflater inflater;
    private final ChooseContactActivity activity;

    private final List<ContactGroup> groups;

    public ChooseContactAdapter(Context act, List<ContactGroup> groups) {
        super();
        this.inflater = LayoutInflater.from(act);
        // The context must be a ChooseContactActivity, or this cast throws; the selected count is
        // reported immediately so the activity shows the count for any items that start out
        // checked.
        this.activity = (ChooseContactActivity) act;
        this.groups = groups == null ? new ArrayList<ContactGroup>() : groups;
        activity.updateSelectedCount(countChecked(this.groups));
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // A group with a null list counts as having no children, so it can expand without a crash.
        return groups.get(i).getList() == null ? 0 : groups.get(i).getList().size();
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        // When a group's list is null, this returns an empty list instead of a detail object.
        return groups.get(i).getList() == null ? new ArrayList<ContactGroupDetails>() : groups.get(i).getList().get(i1);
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
        GroupViewHolder holder;
        if (view == null) {
            holder = new GroupViewHolder();
            view = inflater.inflate(R.layout.choose_contact_group_item, viewGroup, false);

            holder.indicator = (ImageView) view.findViewById(R.id.iv_indicator);
            holder.groupName = (TextView) view.findViewById(R.id.tv_group_name);
            holder.selectBox = (CheckBox) view.findViewById(R.id.iv_group_select);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        final ContactGroup group = groups.get(i);
        holder.groupName.setText(group.getName());
        if (b) {
            holder.indicator.setImageResource(R.mipmap.an_under);
        } else {
            holder.indicator.setImageResource(R.mipmap.an);
        }

        holder.selectBox.setChecked(group.isChecked());
        // A new listener is attached on every bind because recycled rows may now show a different
        // group.
        holder.selectBox.setOnClickListener(new GroupCheckListener(i));
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ChildViewHolder holder;
        if (view == null) {
            holder = new ChildViewHolder();
            view = inflater.inflate(R.layout.choose_contact_child_item, viewGroup, false);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.avatarView = (ImageView) view.findViewById(R.id.ima_head);
            holder.phoneView = (TextView) view.findViewById(R.id.tv_phone_number);
            holder.checkBox = (CheckBox) view.findViewById(R.id.iv_child_select);

            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }

        // Unlike getChildrenCount, this assumes the group's list is not null; the list only asks
        // for children when the count is above zero.
        ContactGroupDetails detail = groups.get(i).getList().get(i1);
        holder.nameView.setText(detail.getUser_name());
        holder.phoneView.setText(detail.getMobile_phone());
        ImageLoader.getInstance().displayImage(detail.getAvatar(), holder.avatarView, ImageLoaderUtil.getRoundedDisplayOptions(R.mipmap.contact_head), ImageLoaderUtil.getFadeInListener());
        holder.checkBox.setChecked(detail.isChecked());
        holder.checkBox.setOnClickListener(new ChildCheckListener(i, i1));
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Counts checked children across all groups. The inner bound comes from getChildrenCount,
     * which reads the adapter's own list, and every caller passes that same list. For example,
     * groups with 3 and 2 children, of which 1 and 2 are checked, give 3.
     */
    public int countChecked(List<ContactGroup> groups) {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            for (int j = 0; j < getChildrenCount(i); j++) {
                if (groups.get(i).getList().get(j).isChecked()) {
                    count++;
                }
            }
        }
        return count;
    }

    public void handleClick(int position, int groupPosition) {

        // The child is toggled first. The group's box is then set to true only if every child is
        // now checked. For example, with children [on, off] and a click on the second one, the
        // group becomes checked; a later click on either child unchecks it.
        groups.get(groupPosition).getList().get(position).toggle();
        int childCount = groups.get(groupPosition).getList().size();
        boolean isAllSelected = true;
        for (int i = 0; i < childCount; i++) {
            if (!groups.get(groupPosition).getList().get(i).isChecked()) {
                isAllSelected = false;
            }
        }

        groups.get(groupPosition).setChecked(isAllSelected);
        activity.updateSelectedCount(countChecked(groups));
        notifyDataSetChanged();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        handleClick(childPosition, groupPosition);
        // Returning false leaves the click unconsumed, so the list's default child-click handling
        // still runs.
        return false;
    }

    public class GroupCheckListener implements View.OnClickListener {
        private int groupPosition;

        GroupCheckListener(int i) {
            this.groupPosition = i;
        }

        @Override
        public void onClick(View view) {
            // The group box is toggled first, and its new state is then copied to every child, so
            // selecting a group selects all of its people, and clearing it clears them.
            groups.get(groupPosition).toggle();
            int childCount = getChildrenCount(groupPosition);
            boolean isGroupChecked = groups.get(groupPosition).isChecked();
            for (int i = 0; i < childCount; i++) {
                groups.get(groupPosition).getList().get(i).setChecked(isGroupChecked);
            }
            activity.updateSelectedCount(countChecked(groups));
            notifyDataSetChanged();
        }
    }

    /**
     * Bound per row so that a checkbox click does the same thing as a click anywhere on the child
     * row.
     */
    class ChildCheckListener implements View.OnClickListener {
        private int groupPosition;
        private int childPosition;

        ChildCheckListener(int i, int j) {
            this.groupPosition = i;
            this.childPosition = j;
        }

        @Override
        public void onClick(View view) {
            handleClick(childPosition, groupPosition);
        }
    }

    class GroupViewHolder {
        TextView groupName;
        ImageView indicator;
        CheckBox selectBox;
    }

    class ChildViewHolder {
        TextView nameView;
        ImageView avatarView;
        TextView phoneView;
        CheckBox checkBox;
    }
}
