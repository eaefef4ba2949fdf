/*
 * Shows a notice the user sent. initData reads it from extra "key_1" and fills in the receiver
 * summary and content. loadConfirmStatus then asks the server how many receivers confirmed and
 * restyles the confirm button through updateConfirmButton. The button opens
 * NoticeListSendConfirmActivity with the id of the notice returned by the server.
 */
package com.zalveno.szyxh.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveno.fast.gofast.http.GoFastHttp;
import com.zalveno.fast.gofast.http.error.HttpCallback;
import com.zalveno.fast.gofast.http.core.JsonResponse;
import com.zalveno.fast.gofast.base.BaseTitleActivity;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.token.TokenRefresher;
import com.zalveno.szyxh.personal.model.NoticeContent;

import java.util.List;

public class NoticeListSendDetailsActivity extends BaseTitleActivity implements View.OnClickListener {

	private TextView userText;

	private TextView contentText;

	private TextView confirmButton;
	
	private RelativeLayout buttonLayout;

	private NoticeContent notice;

	/**
	 * Receiver names from the intent's notice; their count is compared with the server's confirmed
	 * count.
	 */
	private List<String> receivers;

	private ImageView arrowIcon;
	
	/**
	 * Notice returned by the status request; its id, not the intent notice's, is passed on to the
	 * confirm list. It is null until that request succeeds.
	 */
	private NoticeContent serverNotice;

	@Override
	protected void bindTitleView(TextView tv) {
		tv.setText(R.string.notice_list_detailssend_title);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_notice_list_send_details;
	}

	@Override
	public void initViews() {

		userText = (TextView) findViewById(R.id.notice_user);
		contentText = (TextView) findViewById(R.id.notice_content);
		confirmButton = (TextView) findViewById(R.id.is_confirm);
		arrowIcon = (ImageView) findViewById(R.id.is_confirm_next);
		buttonLayout = (RelativeLayout) findViewById(R.id.is_confirm_layout);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void initData() {
		notice = (NoticeContent) getIntent().getSerializableExtra("key_1");
		if (notice != null) {
			receivers = notice.getReceiver();
			userText.setText(buildReceiverText(receivers));
			contentText.setText(notice.getContent());
			loadConfirmStatus();
		}
	}

	// Shows at most the first two receivers, plus the total count when there are more
	public String buildReceiverText(List<String> receivers) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(getString(R.string.notice_list_detailssend_note));
		if (receivers == null || receivers.isEmpty())
			return buffer.toString();
		// Traces: ["A"] gives prefix+"A"; ["A","B"] gives "A,B"; ["A","B","C","D"] gives "A,B
		// 等4人". From index 3 on, nothing more is appended.
		for (int i = 0; i < receivers.size(); i++) {
			if (i == 2)
				buffer.append("  " + "等" + receivers.size() + "人");
			else if (receivers.size() == 1 || i == 1) {
				buffer.append(receivers.get(i));
			} else {
				if (i == 0)
					buffer.append(receivers.get(i) + ",");
			}
		}
		return buffer.toString();
	}

	private void loadConfirmStatus() {
		TokenRefresher req = new TokenRefresher("http://api.example:18088/v2/push/show");
		req.putParam("nid", notice.getID());
		GoFastHttp.send(this, req, new HttpCallback() {
			@Override
			public void onSuccess(JsonResponse rsp) {
				// The count arrives as a string; a missing or non-numeric value throws
				// NumberFormatException inside this callback, before any branch runs.
				int confirmed = Integer.valueOf(rsp.getString("confirmed"));
				serverNotice = rsp.getObject("notification", NoticeContent.class);
				// Branches are tried in order. Receivers 1 with confirmed 1 or 0 gives a disabled
				// button. Receivers 3 with confirmed 0 gives disabled "0 confirmed" text.
				// Receivers 3 with confirmed 3 gives disabled, purple "all confirmed". Receivers 5
				// with confirmed 2 falls through to the enabled button. An empty list, or one
				// receiver with another count, also reaches the last branch.
				if(receivers != null){
					// 收件人只有1个且已确认
					if ((receivers.size() == 1) && confirmed == 1) {
						updateConfirmButton(false, "对方已确认", R.drawable.button_pink);
						// 收件人只有1个且未确认
					} else if (receivers.size() == 1 && confirmed == 0) {
						updateConfirmButton(false, "对方未确认", R.drawable.button_pink);
						// 收件人不是只一个且都没有确认
					} else if (receivers.size() > 1 && confirmed == 0) {
						updateConfirmButton(false, "对方已有" + rsp.getString("confirmed") + "人确认", R.drawable.button_pink);
						// 收件人不是只有一个，已有确认数等于收件人数
					} else if (receivers.size() > 1 && receivers.size() == confirmed) {
						updateConfirmButton(false, "已全部确认", R.drawable.button_purple);
						// 其余情况
					} else {
						updateConfirmButton(true, "对方已有" + rsp.getString("confirmed") + "人确认", R.drawable.button_pink);
					}
				}
			}

			@Override
			public void onFailure(JsonResponse rsp) {

			}
		});
	}

	/**
	 * Enabled state and arrow visibility change together, so the arrow shows only on an enabled
	 * button; bId is a drawable used for the surrounding layout's background.
	 */
	public void updateConfirmButton(boolean isEnable, String buttonName, int bId) {
		buttonLayout.setBackgroundResource(bId);
		if (isEnable) {
			arrowIcon.setVisibility(View.VISIBLE);
		} else {
			arrowIcon.setVisibility(View.GONE);
		}
		confirmButton.setEnabled(isEnable);
		confirmButton.setText(buttonName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.is_confirm:
			// Taps before loadConfirmStatus has succeeded do nothing, because serverNotice is
			// still null.
			if (serverNotice != null)
				startActivity(new Intent(NoticeListSendDetailsActivity.this, NoticeListSendConfirmActivity.class)
						.putExtra("key_1", serverNotice.getID()));
			break;

		}
	}
}
