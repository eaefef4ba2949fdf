/*
 * Lists notices for the current user with is_sender "1", behind the same lazy-load gate as
 * NoticeGetFragment. onCreateView and setUserVisibleHint both call loadIfReady, which fetches only
 * when the page is visible, the view exists and no request is pending. Results go into a
 * NoticeSendAdapter or, when null or empty, an inflated empty view is shown. A row tap opens
 * NoticeListSendDetailsActivity with the tapped NoticeContent under "key_1" and does not wait for
 * a result.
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
import com.zalveno.szyxh.common.token.TokenRefresher;
import com.zalveno.szyxh.personal.adapter.NoticeSendAdapter;
import com.zalveno.szyxh.personal.activity.NoticeListSendDetailsActivity;
import com.zalveno.szyxh.personal.model.NoticeContent;
import com.zalveno.szyxh.user.session.UserPrefs;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class NoticeSendFragment extends Fragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private List<NoticeContent> notices;
    private NoticeSendAdapter adapter;
    private ListView listView;

    /**
     * The three flags are checked together in loadIfReady. loading is not cleared after a
     * successful load, so the list is fetched once per created view unless a request fails.
     */
    private boolean viewCreated = false;
    private boolean	loading	= false;
    private boolean	userVisible = false;

    /**创建View*/
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so layout params in the XML root are not applied against
        // container.
        rootView = inflater.inflate(R.layout.fragment_notice_send, null);

        viewCreated = true;
        loading = false;

        initListView();
        // Runs the load here when the page became visible before its view existed.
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
        // Only the first visible hint after view creation fetches; later hints find loading still
        // set.
        if (userVisible && viewCreated && !loading) {
            loadNotices();
        }
    }

    private void initListView() {
        listView = (ListView) rootView.findViewById(R.id.fn_listview);
        listView.setOnItemClickListener(this);
    }

    public void loadNotices(){
        loading = true;
        TokenRefresher refresher = new TokenRefresher("http://api.service.example:18088/v2/push/query");
        refresher.putParam("uid", UserPrefs.getUserId(getActivity()));
        // "1" is the only parameter that differs from the received list's query.
        refresher.putParam("is_sender", "1");

        GoFastHttp.send(getActivity(), refresher, new HttpCallback() {
            @Override
            public void onSuccess(JsonResponse result) {
                // Stops once the fragment is detached, because getActivity is null then and the
                // adapter and inflater need it.
                if (!isAdded()) return;
                notices = result.getList("list", new TypeToken<List<NoticeContent>>() {
                });
                if (notices == null || notices.size() == 0) {
                    // setEmptyView does not add the view to the layout, so it is attached to the
                    // ListView's parent as well.
                    listView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.emptyview, null));
                    ((ViewGroup) listView.getParent()).addView(listView.getEmptyView());
                } else {
                    adapter = new NoticeSendAdapter(getActivity(), notices);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(JsonResponse result) {
                // Clearing loading here is what lets a later visible hint try again after a
                // failure.
                loading = false;
                listView.setEmptyView(rootView.findViewById(R.id.empty));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps straight to notices because the adapter wraps this same list.
        NoticeContent item = notices.get(position);
        // Started without a request code, so returning from the details screen does not reload
        // this list.
        startActivity(new Intent(getActivity(), NoticeListSendDetailsActivity.class).putExtra("key_1",item));
    }
}
