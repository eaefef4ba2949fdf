/*
 * Lets the user tick contacts inside expandable groups and returns the ticked ones to the caller.
 * Groups come from the "list" extra when it is non-empty, which restores an earlier selection and
 * expands groups holding ticked contacts. Otherwise they are fetched from the contact-list
 * endpoint. The adapter built over contactGroups holds the tick state, so the right-hand title
 * button walks those same group objects, collects ticked children, drops repeated IDs and finishes
 * with result code 1.
 */
package com.zalveno.szyxh.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalveno.fast.gofast.base.BaseTitleActivity;
import com.zalveno.fast.gofast.http.GoFastHttp;
import com.zalveno.fast.gofast.http.error.HttpCallback;
import com.zalveno.fast.gofast.http.core.JsonResponse;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.token.TokenRefresher;
import com.zalveno.szyxh.contact.adapter.ChooseContactAdapter;
import com.zalveno.szyxh.contact.model.ContactGroup;
import com.zalveno.szyxh.contact.model.ContactGroupDetails;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseContactActivity extends BaseTitleActivity implements View.OnClickListener {

	private ExpandableListView expandableList;

	/**
	 * Created over contactGroups in initData or after a successful load, and also registered as
	 * the list's child click listener.
	 */
	public ChooseContactAdapter contactAdapter;

	/**
	 * Replaced wholesale by initData and by a successful load; onClick reads tick state from
	 * whichever list is current here.
	 */
	private List<ContactGroup> contactGroups=new ArrayList<ContactGroup>();

	@Override
	protected void bindTitleView(TextView titleHolder) {
		titleHolder.setText(R.string.sm_choosecontact_title);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_choose_contact;
	}

	@Override
	public void initViews() {
		setRightViewsVisible(false, true, false);
		getRightTextView().setText("完成");
		getRightTextView().setOnClickListener(this);
		expandableList = (ExpandableListView) findViewById(R.id.elv_contact);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		// SendMessageActivity passes back the groups it got earlier under "selectlist", so tick
		// states survive reopening the chooser.
		contactGroups = (List<ContactGroup>) getIntent().getSerializableExtra("list");
		if (contactGroups != null && contactGroups.size() != 0) {
			contactAdapter = new ChooseContactAdapter(this, contactGroups);
			expandableList.setAdapter(contactAdapter);
			expandableList.setOnChildClickListener(contactAdapter);
			expandCheckedGroups(contactGroups);
		} else {
			// A null or empty extra, as on the first open from the send screen, falls through to a
			// server fetch.
			loadContacts();
		}
	}

	public void loadContacts() {
		TokenRefresher request = new TokenRefresher("http://api.contacts.example:18088/v2/contact/list");
		GoFastHttp.send(this, request, new HttpCallback() {
			@Override
			public void onSuccess(JsonResponse response) {
				// Unlike the initData path, this path expands no groups.
				contactGroups = response.getList("contacts", new TypeToken<List<ContactGroup>>() {});
				if (contactGroups != null && contactGroups.size() != 0) {
					contactAdapter = new ChooseContactAdapter(ChooseContactActivity.this, contactGroups);
					expandableList.setAdapter(contactAdapter);
					expandableList.setOnChildClickListener(contactAdapter);
				} else {
					ToastUtil.showToast(ChooseContactActivity.this, R.string.message_empty);
				}
			}

			@Override
			public void onFailure(JsonResponse response) {}
		});
	}

	// 展开有被选中项的*联系人分组
	public void expandCheckedGroups(List<ContactGroup> list) {
		int groupCount = contactAdapter.getGroupCount();
		// Expands group i at its first ticked child and stops scanning that group; e.g. children
		// [false, true, true] expand it once at j = 1.
		for (int i = 0; i < groupCount; i++) {
			for (int j = 0; j < contactAdapter.getChildrenCount(i); j++) {
				if (list.get(i).getList().get(j).isChecked()) {
					expandableList.expandGroup(i);
					break;
				}
			}
		}
	}

	// 选中项变化时调用此方法更新右上角选中项数目
	public void updateSelectedCount(int size) {
		getRightTextView().setText("完成(" + size + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_righttext:
			if (contactGroups != null) {
				// 得出被选中的联系人，放入另一个集合
				List<ContactGroupDetails> selectedContacts = new ArrayList<ContactGroupDetails>();
				for (int i = 0; i < contactGroups.size(); i++) {
					// A group whose child list is null counts as zero children instead of
					// throwing.
					int length = contactGroups.get(i).getList() == null ? 0 : contactGroups.get(i).getList().size();
					for (int j = 0; j < length; j++) {
						ContactGroupDetails detail = contactGroups.get(i).getList().get(j);
						if (detail.isChecked()) {
							selectedContacts.add(detail);
						}
					}
				}

				// 除去有相同ID的联系人
				List<ContactGroupDetails> lastContacts = new ArrayList<ContactGroupDetails>();
				List<String> userIds = new ArrayList<String>();
				// Keeps the first occurrence of each ID in group order, so a contact ticked under
				// two groups is returned once.
				for (int i = 0; i < selectedContacts.size(); i++) {
					if (!userIds.contains(selectedContacts.get(i).getID())) {
						lastContacts.add(selectedContacts.get(i));
						userIds.add(selectedContacts.get(i).getID());
					}
				}

				// 返回给上级页面
				Bundle result = new Bundle();
				result.putSerializable("list", (Serializable) lastContacts);
				result.putSerializable("selectlist", (Serializable) contactGroups);
				// Result code 1 is the value SendMessageActivity switches on; the request code
				// plays no part.
				this.setResult(1, new Intent().putExtras(result));
				this.finish();
			}
			break;
		default:
			break;
		}
	}
}
