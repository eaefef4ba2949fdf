/*
 * Shows the contact groups as an expandable list with a pinned header for the current group, and
 * opens the detail screen for a tapped contact. The groups list is handed in through setContacts
 * before the view exists and is shared with the parent, so the adapter reads its later contents
 * and refresh only has to notify it. Expand and collapse events, and each header update, keep the
 * pinned header's expanded state in step with the group under it.
 */
package com.zalveno.szyxh.contact.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalveno.szyxh.R;
import com.zalveno.szyxh.contact.activity.LinkDetailActivity;
import com.zalveno.szyxh.contact.adapter.ContactExpandableAdapter;
import com.zalveno.szyxh.contact.model.ContactGroup;
import com.zalveno.szyxh.widget.PinnedHeaderExpandableListView;

import java.util.List;

/*  通讯录列表*/

public class ContactGroupFragment
        extends Fragment
        implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupExpandListener,
        PinnedHeaderExpandableListView.HeaderUpdateListener {

    private View rootView;
    private PinnedHeaderExpandableListView listView;
    private ContactExpandableAdapter adapter;

    /**
     * Set by setContacts before onCreateView, because initView reads its size.
     */
    private List<ContactGroup> contacts;

    private void initView() {
        listView = (PinnedHeaderExpandableListView) rootView.findViewById(R.id.expendList);
        listView.setOnChildClickListener(this);
        listView.setOnGroupExpandListener(this);
        listView.setOnGroupCollapseListener(this);

        adapter = new ContactExpandableAdapter(getActivity(), contacts);
        listView.setAdapter(adapter);

        // The header listener, whose updatePinnedHeader reads a group from the adapter, is
        // attached here only when groups already exist; otherwise refresh attaches it once data
        // arrives.
        if (listView.getmHeaderUpdateListener() == null && contacts.size() > 0) {
            listView.setOnHeaderUpdateListener(this);
        }
    }

    public void setContacts(List<ContactGroup> contacts) {
        this.contacts = contacts;
    }

    public void refresh() {

        // Before onCreateView the adapter is null and nothing happens; initView later builds the
        // adapter from the already refilled list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            listView.setOnHeaderUpdateListener(this);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        Intent intent = new Intent(getActivity(), LinkDetailActivity.class);
        // The positions index the same shared list the adapter shows, so the child put under key_1
        // is the tapped contact.
        intent.putExtra("key_1", contacts.get(groupPosition).getList().get(childPosition));
        startActivity(intent);
        return true;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        listView.setHeaderExpanded(false);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        listView.setHeaderExpanded(true);
    }

    @Override
    public View getPinnedHeader() {
        // Inflated with no parent, so the layout params are set by hand to full width and
        // wrap-content height.
        View view = getActivity().getLayoutInflater().inflate(R.layout.contact_group_item, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void updatePinnedHeader(View header, int groupPosition) {
        // The title comes from the group now under the header, and the expanded flag mirrors
        // whether that group is open. For example, scrolling from an open group into a closed one
        // switches the flag to false.
        ContactGroup group = (ContactGroup) adapter.getGroup(groupPosition);
        ((TextView) header.findViewById(R.id.c_itemtitle)).setText(group.getName());
        if (listView.isGroupExpanded(groupPosition)) {
            listView.setHeaderExpanded(true);
        } else {
            listView.setHeaderExpanded(false);
        }
    }

    /**
     * Resource ids handed to the pinned-header list: the indicator view inside the header and the
     * icons for the expanded and collapsed states.
     */
    @Override
    public int getIndicatorId() {
        return R.id.c_details;
    }

    @Override
    public int getExpandedIconRes() {
        return R.mipmap.detail_down;
    }

    @Override
    public int getCollapsedIconRes() {
        return R.mipmap.detail;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable
                                     Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact_group, container, false);
        initView();
        return rootView;
    }
}
