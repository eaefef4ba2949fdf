/*
 * Shows a received notice passed in the intent under "key_1". When the notice is still
 * unconfirmed, it offers a confirm action in the title bar. Accepting the dialog posts the user id
 * and notice id to the confirm endpoint. On success it shows a toast, sets RESULTCODE_ONE for the
 * caller and finishes.
 */
package com.zalveno.szyxh.personal.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zalveno.fast.gofast.http.GoFastHttp;
import com.zalveno.fast.gofast.http.error.HttpCallback;
import com.zalveno.fast.gofast.http.core.JsonResponse;
import com.zalveno.fast.gofast.base.BaseTitleActivity;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.model.Constant;
import com.zalveno.szyxh.common.token.TokenRefresher;
import com.zalveno.szyxh.personal.model.NoticeContent;
import com.zalveno.szyxh.user.session.UserPrefs;

public class NoticeListGetDetailsActivity extends BaseTitleActivity implements View.OnClickListener {
	private TextView userText;

	private TextView contentText;

	private TextView confirmText;
	private NoticeContent notice;

	@Override
	protected void bindTitleView(TextView tv) {
		tv.setText(R.string.notice_list_details_title);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_notice_list_details;
	}

	@Override
	public void initViews() {

		userText = (TextView) findViewById(R.id.notice_user);
		contentText = (TextView) findViewById(R.id.notice_content);
		confirmText = (TextView) findViewById(R.id.is_confirm);

		// The listener is attached whatever the notice's state; initData sets the right text's
		// visibility and label only for an unconfirmed notice.
		getRightTextView().setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Without this extra, notice stays null and the views keep their layout contents. The
		// method writes to views found in initViews, so it relies on that having run first.
		notice = (NoticeContent) getIntent().getSerializableExtra("key_1");
		if (notice != null) {
			// The status is compared as literal text; any other value, including null, leaves the
			// title's right views as they were.
			if ("未确认".equals(notice.getIs_confirmed())) {
				setRightViewsVisible(false, true, false);
				getRightTextView().setText(R.string.confirm_one);
			}
			userText.setText(notice.getUser_name());
			contentText.setText(notice.getContent());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_righttext:
			AlertDialog.Builder dialog = new AlertDialog.Builder(NoticeListGetDetailsActivity.this);
			dialog.setTitle(R.string.note).setMessage("确认收到通知？");
			dialog.setPositiveButton(R.string.confirm_one, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					confirmNotice();
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).show();

			break;
		}

	}

	/**
	 * Reads notice.getID(), so it relies on initData having loaded a non-null notice.
	 */
	public void confirmNotice() {
		TokenRefresher req = new TokenRefresher("http://api.example:18088/v2/push/confirm");
		req.putParam("uid", UserPrefs.getUserId(this));
		req.putParam("nid", notice.getID());
		GoFastHttp.send(this, req, new HttpCallback() {

			@Override
			public void onSuccess(JsonResponse txt) {
				ToastUtil.showToast(NoticeListGetDetailsActivity.this, "操作成功!");
				// Setting the result before finish() hands RESULTCODE_ONE back to the activity
				// that started this one for a result.
				setResult(Constant.RESULTCODE_ONE);
				finish();

			}

			@Override
			public void onFailure(JsonResponse rsp) {

			}

		});

	}

}
