/*
 * Hosts the contact screen: a grouped list page and a letter-sorted page in a tabbed ViewPager,
 * plus the request that fetches the contact groups feeding both. onCreateView first builds the
 * pages through findView and then calls loadData. On success the shared groups list is refilled in
 * place and each page is told to refresh. On error the reload panel replaces the pager and tabs
 * until its text is tapped. Both pages hold the same groups list object, so it is changed in place
 * rather than replaced.
 */
package com.zalveno.szyxh.contact.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveno.fast.gofast.http.GoFastHttp;
import com.zalveno.fast.gofast.error.ErrorHandler;
import com.zalveno.fast.gofast.http.core.JsonResponse;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.token.TokenRefresher;
import com.zalveno.szyxh.contact.adapter.ContactPagerAdapter;
import com.zalveno.szyxh.contact.model.ContactGroup;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/*  通讯录Fragment*/

public class ContactFragment extends Fragment implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ContactPagerAdapter pagerAdapter;
    /**
     * Handed to both child pages through setContacts and setGroups. loadData fills this same
     * instance, so the pages see new data without being given it again.
     */
    private List<ContactGroup> groups = new ArrayList<>();
    /**
     * Kept across view recreation: once it is filled, findView reuses the same two page instances
     * for each new pager adapter.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String[] tabTitles = new String[]{"分组", "字母"};
    private ContactGroupFragment groupFragment;
    private ContactSpellFragment spellFragment;

    private LinearLayout noNetLayout;
    private TextView reloadText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are not restored: findView makes them anew and loadData fills them; restored ones would take
        // their place in the pager without any contacts.
        super.onCreate(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_link,
                null);
        findView(view);
        loadData();
        return view;
    }

    private void findView(View view) {
        noNetLayout = (LinearLayout) view.findViewById(R.id.nonet_lin);
        reloadText = (TextView) view.findViewById(R.id.re_loading);

        viewPager = (ViewPager) view.findViewById(R.id.contact_viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.contact_tabs);
        // Runs only on the first view creation; a later onCreateView keeps groupFragment and
        // spellFragment pointing at the pages already in the list.
        if (fragments.isEmpty()) {
            groupFragment = new ContactGroupFragment();
            groupFragment.setContacts(groups);
            spellFragment = new ContactSpellFragment();
            spellFragment.setGroups(groups);
            fragments.add(groupFragment);
            fragments.add(spellFragment);
        }
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        pagerAdapter = new ContactPagerAdapter(getChildFragmentManager(),
                getActivity(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        reloadText.setOnClickListener(this);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]));
        // setupWithViewPager rebuilds the tab strip from the pager adapter's page titles, so it
        // replaces the two tabs added above.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Results arrive through the handler below, which touches the views, so findView must have run
     * before this is called.
     */
    public void loadData() {
        TokenRefresher request = new TokenRefresher("http://api.contacts.example:18088/v2/contact/list");
        GoFastHttp.send(this.getActivity(), request, new ErrorHandler() {
            @Override
            public void handleError(Throwable throwable, boolean isCallbackError, boolean isManual) {
                // Any error shows the reload panel, and tapping its text calls loadData again
                // through onClick.
                showLoading(true);
            }

            @Override
            public void onSuccess(JsonResponse jsonResponse) {
                Log.e("www", "+++onsucess");
                showLoading(false);
                List<ContactGroup> contacts = jsonResponse.getList("contacts", new TypeToken<List
                        <ContactGroup>>() {
                });
                // Cleared and refilled rather than reassigned, because the pages and the group
                // adapter hold this exact list.
                groups.clear();
                groups.addAll(contacts);
                if (groups != null && groups.size() != 0) {
                    Log.e("www", "+++onsucess2");
                    // Either page may not have a view yet. groupFragment then skips the notify and
                    // later builds its adapter from the filled list, while spellFragment marks its
                    // refresh as pending.
                    groupFragment.refresh();
                    spellFragment.refresh();
                } else {
                    // An empty result keeps the pager visible and only shows a toast.
                    ToastUtil.showToast(getActivity(), R.string.message_empty);
                    Log.e("www", "+++onsucess1");
                }
            }

            @Override
            public void onFailure(JsonResponse jsonResponse) {

            }
        });

    }

    /**
     * True shows the no-network panel and hides the pager and tabs; false does the reverse.
     */
    public void showLoading(boolean show) {
        if (show) {
            noNetLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else {
            noNetLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_loading:
                loadData();
                break;
        }
    }
}
