/*
 * Composes a text notification and sends it to chosen contacts. Receivers come either from the
 * intent, when opened from a contact detail with the "linkdetail" marker, or from
 * ChooseContactActivity. The chooser's result code 1 refills receiverIds and selectedGroups and
 * rebuilds the receiver label. The send button validates content and receivers, asks for
 * confirmation, then posts the ID list as JSON with the current user's id and the text; success
 * shows a toast and closes the screen.
 */
package com.zalveno.szyxh.contact.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveno.fast.gofast.base.BaseTitleActivity;
import com.zalveno.fast.gofast.http.GoFastHttp;
import com.zalveno.fast.gofast.http.error.HttpCallback;
import com.zalveno.fast.gofast.http.core.JsonResponse;
import com.zalveno.fast.gofast.util.JsonUtil;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.token.TokenRefresher;
import com.zalveno.szyxh.contact.model.ContactGroup;
import com.zalveno.szyxh.contact.model.ContactGroupDetails;
import com.zalveno.szyxh.user.session.UserPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SendMessageActivity extends BaseTitleActivity implements View.OnClickListener {

	private LinearLayout chooseContactLayout;

	private TextView receiverView;

	private EditText contentInput;

	private ImageView iconView;

	/**
	 * IDs posted as the push list; cleared and rebuilt on every chooser result, or set to the
	 * single intent id.
	 */
	private List<String> receiverIds = new ArrayList<String>();

	/**
	 * Handed to the chooser as its "list" extra so earlier ticks are restored; it is empty at
	 * first, which makes the chooser fetch contacts itself.
	 */
	private List<ContactGroup> selectedGroups = new ArrayList<ContactGroup>();

	@Override
	protected void bindTitleView(TextView titleHolder) {
		titleHolder.setText(R.string.sm_title);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_send_message;
	}

	@Override
	public void initViews() {
		setRightViewsVisible(false, true, false);
		getRightTextView().setText(R.string.send);
		chooseContactLayout = (LinearLayout) findViewById(R.id.sm_linear);
		receiverView = (TextView) findViewById(R.id.sm_receiver);
		contentInput = (EditText) findViewById(R.id.sm_content);
		iconView = (ImageView) findViewById(R.id.iv_icon);

		getRightTextView().setOnClickListener(this);
		chooseContactLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		String title = getIntent().getStringExtra("activity");

		if ("linkdetail".equals(title)) {
			// A disabled row does not deliver clicks, so the chooser cannot open, and hiding the
			// icon removes its visual cue; the receiver stays fixed.
			chooseContactLayout.setEnabled(false);
			receiverIds.clear();
			String id = getIntent().getStringExtra("id");
			String username = getIntent().getStringExtra("username");
			receiverIds.add(id);
			receiverView.setText(username);
			iconView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sm_linear:
			Intent in = new Intent(SendMessageActivity.this, ChooseContactActivity.class);
			in.putExtra("list", (Serializable) selectedGroups);
			// The result is handled by resultCode, not by this request code.
			startActivityForResult(in, 1);
			break;
		case R.id.title_righttext:
			if (validateInput()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.note).setMessage("确定发送此内容的通知?");
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button sends; cancel just closes the dialog.
						sendNotice();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
			}
			break;
		default:
			break;
		}
	}

	
	private boolean validateInput() {
		// Content is checked before receivers, so with both missing only the content toast
		// appears.
		if (TextUtils.isEmpty(contentInput.getText().toString())) {
			ToastUtil.showToast(this, "请输入通知内容");
			return false;
		}
		if (receiverIds == null || receiverIds.size() == 0) {
			ToastUtil.showToast(this, "请选择联系人");
			return false;
		}
		return true;
	}

	private void sendNotice() {
		TokenRefresher request = new TokenRefresher("http://api.contacts.example:18088/v2/push/push");
		// The receiver IDs travel as one JSON-encoded parameter rather than as repeated fields.
		request.putParam("list", JsonUtil.toJson(receiverIds));
		request.putParam("sender_id", UserPrefs.getUserId(this));
		request.putParam("content", contentInput.getText().toString());
		GoFastHttp.send(this, request, new HttpCallback() {
			@Override
			public void onSuccess(JsonResponse response) {
				ToastUtil.showToast(SendMessageActivity.this, R.string.send_success);
				SendMessageActivity.this.finish();
			}

			@Override
			public void onFailure(JsonResponse response) {
			}
		});
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1:
			receiverIds.clear();
			Bundle bundle = data.getExtras();
			@SuppressWarnings("unchecked")
			List<ContactGroupDetails> list = (List<ContactGroupDetails>) bundle.getSerializable("list");
			// Stored even when no contact is ticked, so reopening the chooser shows the same
			// groups without another fetch.
			selectedGroups = (List<ContactGroup>) bundle.getSerializable("selectlist");
			if (list != null && !list.isEmpty()) {
				StringBuffer sb = new StringBuffer();
				// Builds at most two names plus a suffix while adding every ID: one contact gives
				// "A", two give "A,B", three or more give "A,B" followed by the "等联系人" suffix, and
				// indexes above 2 add nothing to the label.
				for (int i = 0; i < list.size(); i++) {
					if (i == 2) {
						sb.append("等联系人");
					} else if (list.size() == 1 || i == 1) {
						sb.append(list.get(i).getUser_name());
					} else {
						if (i == 0)
							sb.append(list.get(i).getUser_name() + ",");
					}
					receiverIds.add(list.get(i).getID());
				}
				receiverView.setText(sb);
			} else {
				// An empty selection clears the label, and receiverIds is already empty, so
				// validation will block sending.
				receiverView.setText("");
			}
			break;
		default:
			break;
		}
	}
}
