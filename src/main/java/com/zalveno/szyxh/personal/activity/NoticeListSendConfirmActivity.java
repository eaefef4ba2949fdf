/*
 * Lists who has confirmed a sent notice. initData takes the notice id from extra "key_1", requests
 * the confirm list for it and fills the ListView through NoticeConfirmAdapter. A null list, an
 * empty list or a failed request all lead to an inflated empty-state layout being shown instead.
 */
package com.zalveno.szyxh.personal.activity;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.fast.gofast.http.GoFastHttp;
import com.zalveno.fast.gofast.http.error.HttpCallback;
import com.zalveno.fast.gofast.http.core.JsonResponse;
import com.zalveno.fast.gofast.base.BaseTitleActivity;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.token.TokenRefresher;
import com.zalveno.szyxh.personal.adapter.NoticeConfirmAdapter;
import com.zalveno.szyxh.personal.model.NoticeConfirmMan;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class NoticeListSendConfirmActivity extends BaseTitleActivity {

	private ListView listView;
	/**
	 * Parsed from the response's "list" array; null until a request succeeds.
	 */
	private List<NoticeConfirmMan> confirmMen;
	private NoticeConfirmAdapter confirmAdapter;
	@Override
	protected void bindTitleView(TextView tv) {
		tv.setText(R.string.notice_list_send_confirm);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_notice_list_send_confirm;
	}

	@Override
	public void initViews() {

		listView = (ListView) findViewById(R.id.nsc_listview);
	}

	@Override
	public void initData() {
		String id = getIntent().getStringExtra("key_1");
		TokenRefresher req = new TokenRefresher("http://api.example:18088/v2/push/confirm_list");
		req.putParam("nid", id);
		GoFastHttp.send(this, req, new HttpCallback() {

			@Override
			public void onSuccess(JsonResponse rsp) {
				// The anonymous TypeToken subclass keeps the generic element type at runtime, so
				// the list can be built as NoticeConfirmMan objects.
				confirmMen = rsp.getList("list", new TypeToken<List<NoticeConfirmMan>>() {
				});
				if (confirmMen != null && confirmMen.size() != 0) {
					confirmAdapter = new NoticeConfirmAdapter(NoticeListSendConfirmActivity.this, confirmMen);
					listView.setAdapter(confirmAdapter);
				} else {
					// setEmptyView only toggles visibility, and the freshly inflated view has no
					// parent. It is therefore added to the ListView's parent, which the cast
					// assumes is a ViewGroup.
					listView.setEmptyView(LayoutInflater.from(NoticeListSendConfirmActivity.this).inflate(
							R.layout.emptyview, null));
					((ViewGroup) listView.getParent()).addView(listView.getEmptyView());
				}
			}

			@Override
			public void onFailure(JsonResponse rsp) {
				listView.setEmptyView(LayoutInflater.from(NoticeListSendConfirmActivity.this).inflate(R.layout.emptyview,
						null));
				((ViewGroup) listView.getParent()).addView(listView.getEmptyView());

			}

		});
	}

}
