/*
 * Shows every contact as one flat sorted list with a letter header row before each new first
 * letter, plus a slide bar that jumps to a letter. refresh flattens the shared groups into
 * ContactGroupDetails rows, sorts them with ListUtil and sets a new adapter. If refresh is called
 * before the view exists, it only sets refreshPending, and initView runs it once the views are
 * found. Taps open the detail screen, but only for contact rows.
 */
package com.zalveno.szyxh.contact.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalveno.szyxh.R;
import com.zalveno.szyxh.contact.activity.LinkDetailActivity;
import com.zalveno.szyxh.contact.adapter.ContactDetailsAdapter;
import com.zalveno.szyxh.contact.model.ContactGroup;
import com.zalveno.szyxh.contact.model.ContactGroupDetails;
import com.zalveno.szyxh.contact.model.ListUtil;
import com.zalveno.szyxh.contact.view.SlideBar;

import java.util.ArrayList;
import java.util.List;

/* 通讯录字母-listView实现*/

public class ContactSpellFragment extends Fragment implements AdapterView.OnItemClickListener,
        SlideBar.OnTouchAssortListener {

    private View rootView;
    private ListView listView;
    private List<ContactGroup> groups;
    private SlideBar slideBar;
    private List<ContactGroupDetails> details = new ArrayList<>();
    /**
     * Set when refresh arrives before onCreateView; initView then runs the refresh.
     */
    private boolean refreshPending = false;

    private void initView() {
        slideBar = (SlideBar) rootView.findViewById(R.id.slidebar);
        listView = (ListView) rootView.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        slideBar.setOnTouchAssortListener(this);

        if (refreshPending) {
            refresh();
        }
    }

    public void setGroups(List<ContactGroup> groups) {
        this.groups = groups;
    }

    public void refresh() {
        if (rootView == null) {
            refreshPending = true;
            return;
        }
        if (details == null) {
            details = new ArrayList<>();
        } else {
            details.clear();
        }

        // Builds one type 1 row per contact, copying its fields; a group whose list is null counts
        // as empty.
        for (int i = 0; i < groups.size(); i++) {
            int size = groups.get(i).getList() == null ? 0 : groups.get(i).getList()
                    .size();

            for (int j = 0; j < size; j++) {

                String name = groups.get(i).getList().get(j).getUser_name();
                String dept = groups.get(i).getList().get(j).getDept();
                String id = groups.get(i).getList().get(j).getID();
                String mobile = groups.get(i).getList().get(j).getMobile_phone();
                String position = groups.get(i).getList().get(j).getPosition();

                ContactGroupDetails detailsTem = new ContactGroupDetails(name, 1);
                detailsTem.setDept(dept);
                detailsTem.setID(id);
                detailsTem.setMobile_phone(mobile);
                detailsTem.setPosition(position);
                detailsTem.setAvatar(groups.get(i).getList().get(j).getAvatar());
                this.details.add(detailsTem);
            }
        }
        // sortList reads the first row, so it and the new adapter run only when at least one
        // contact was found.
        if (details.size() != 0) {
            ListUtil.sortList(details);
            listView.setAdapter(new ContactDetailsAdapter(getActivity(), details));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact_spell, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onAssortSelected(String s) {
        // If no row matches the picked letter, findPosition returns -1 and the list keeps its
        // scroll position.
        int position = findPosition(s);
        if (position != -1) {
            listView.setSelection(position);
        }
    }

    /**
     * Linear scan over all rows, headers included, for the first row whose user name equals the
     * letter.
     */
    private int findPosition(String s) {
        for (int i = 0; i < details.size(); i++) {
            if (details.get(i).getUser_name().equals(s)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), LinkDetailActivity.class);
        ContactGroupDetails link = (ContactGroupDetails) parent.getItemAtPosition(position);
        // Type 0 rows are the letter headers added by sortList and are ignored here.
        if (link.getItem_type() == 1) {
            intent.putExtra("key_1", link);
            startActivity(intent);
        }
    }
}
