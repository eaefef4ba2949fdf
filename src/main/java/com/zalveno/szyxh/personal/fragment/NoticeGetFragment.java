/*
 * Shows the notices fetched for the current user with is_sender "0", loading them lazily only once
 * the view exists and the page is visible. onCreateView and setUserVisibleHint both go through
 * loadIfReady, which checks three flags before it calls loadNotices. A successful response fills
 * the notices field and a NoticeReceivedAdapter, or attaches an empty view when the list is null
 * or empty. Tapping a row opens a details activity for that NoticeContent. A result code equal to
 * Constant.RESULTCODE_ONE reloads the list.
 */
package com.zalveno.szyxh.personal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalveno.fast.gofast.http.GoFastHttp;
import com.zalveno.fast.gofast.http.error.HttpCallback;
import com.zalveno.fast.gofast.http.core.JsonResponse;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.model.Constant;
import com.zalveno.szyxh.common.token.TokenRefresher;
import com.zalveno.szyxh.personal.adapter.NoticeReceivedAdapter;
import com.zalveno.szyxh.personal.activity.NoticeListGetDetailsActivity;
import com.zalveno.szyxh.personal.model.NoticeContent;
import com.zalveno.szyxh.user.session.UserPrefs;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class NoticeGetFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Set once onCreateView has inflated the layout; loadIfReady needs it, userVisible, and
     * loading false before it fetches.
     */
    private boolean	viewCreated = false;
    /**
     * True while a request is in flight. It stays true after a successful load, so later
     * visibility changes do not reload until onCreateView resets it.
     */
    private boolean	loading	= false;
    private boolean	userVisible = false;
    private View rootView;
    /**
     * Rows from the last successful response; onItemClick indexes into it by position, so it must
     * be the same list the adapter was built from.
     */
    private List<NoticeContent> notices;
    private NoticeReceivedAdapter adapter;
    private ListView listView;

    /**创建View*/
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout params are not resolved against
        // the container.
        this.rootView = inflater.inflate(R.layout.fragment_notice_get, null);

        viewCreated = true;
        // Resets the flag for a recreated view so the lazy load in loadIfReady can run again.
        loading = false;

        initListView();
        // Covers a setUserVisibleHint(true) that arrived before the view existed; loadIfReady
        // skipped that earlier call because viewCreated was false.
        loadIfReady();
        return rootView;
    }

    /**懒加载数据*/
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            loadIfReady();
        } else {
            userVisible = false;
        }
    }

    private void loadIfReady() {
        // Example: the hint becomes true before onCreateView, so nothing loads; onCreateView then
        // calls this with both flags true and loading false, and loadNotices runs once.
        if (userVisible && viewCreated && !loading) {
            loadNotices();
        }
    }

    private void initListView() {
        this.listView = (ListView) this.rootView.findViewById(R.id.fn_listview);
        this.listView.setOnItemClickListener(this);
    }

    public void loadNotices(){
        loading = true;
        TokenRefresher refresher = new TokenRefresher("http://api.service.example:18088/v2/push/query");
        refresher.putParam("uid", UserPrefs.getUserId(getActivity()));
        // This parameter is the only request difference from NoticeSendFragment, which sends "1".
        refresher.putParam("is_sender", "0");

        GoFastHttp.send(getActivity(), refresher, new HttpCallback() {
            @Override
            public void onSuccess(JsonResponse result) {
                // Drops the response if the fragment was detached while the request ran, since
                // getActivity would then return null.
                if (!isAdded()) return;

                // The anonymous TypeToken subclass keeps the generic element type that erasure
                // would otherwise drop.
                notices = result.getList("list", new TypeToken<List<NoticeContent>>() {
                });
                if (notices == null || notices.size() == 0) {
                    // ListView only toggles the visibility of an empty view and never attaches it,
                    // so the inflated view is also added to the ListView's parent.
                    listView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.emptyview, null));
                    ((ViewGroup) listView.getParent()).addView(listView.getEmptyView());
                } else {

                    adapter = new NoticeReceivedAdapter(getActivity(), notices);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(JsonResponse result) {
                // Clearing loading lets the next visible hint retry. This empty view is taken from
                // the fragment's own layout rather than newly inflated.
                loading = false;
                listView.setEmptyView(rootView.findViewById(R.id.empty));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NoticeContent item = notices.get(position);
        // The result is matched in onActivityResult by result code only, not by this request code
        // 3.
        startActivityForResult(new Intent(getActivity(), NoticeListGetDetailsActivity.class).putExtra("key_1",item), 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, so any child activity started from this fragment that returns
        // RESULTCODE_ONE triggers a reload.
        switch (resultCode) {
            case Constant.RESULTCODE_ONE:
                // Calls loadNotices directly, bypassing the flag check in loadIfReady.
                loadNotices();
                break;
        }
    }
}
