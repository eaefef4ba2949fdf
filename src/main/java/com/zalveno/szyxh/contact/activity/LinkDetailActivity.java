/*
 * Shows one contact passed as the "key_1" extra: rounded avatar, name, workplace and department
 * split from one field, phone and position. Any blank value is shown as a placeholder. Two buttons
 * act on that contact. One opens SendMessageActivity locked to this contact as the only receiver,
 * and the other opens the dialer with the number filled in.
 */
package com.zalveno.szyxh.contact.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.fast.gofast.base.BaseTitleActivity;
import com.zalveno.fast.gofast.util.ImageLoaderUtil;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.contact.model.ContactGroupDetails;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LinkDetailActivity extends BaseTitleActivity implements View.OnClickListener {

	private ImageView headView, sendMessageButton, callButton;

	private TextView nameView, majorView, workplaceView, phoneView, jobView;

	private ContactGroupDetails contact;

	@Override
	protected void bindTitleView(TextView titleHolder) {
		titleHolder.setText(R.string.details);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_linkdetail;
	}

	@Override
	public void initViews() {
		contact = (ContactGroupDetails) getIntent().getSerializableExtra("key_1");
		nameView = (TextView) findViewById(R.id.linkname);
		majorView = (TextView) findViewById(R.id.linkmajor);
		workplaceView = (TextView) findViewById(R.id.linkworkplace);
		phoneView = (TextView) findViewById(R.id.linkphone);
		jobView = (TextView) findViewById(R.id.linkjob);
		headView = (ImageView) findViewById(R.id.link_head);

		sendMessageButton = (ImageView) findViewById(R.id.ld_sendmessage);
		callButton = (ImageView) findViewById(R.id.ld_call);

		sendMessageButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
	}

	/**
	 * Null and empty strings both show the text_empty resource, so every detail row shows
	 * something.
	 */
	public void setTextOrEmpty(TextView tv, String value) {
		if (TextUtils.isEmpty(value)) {
			tv.setText(R.string.text_empty);
		} else {
			tv.setText(value);
		}
	}

	@Override
	public void initData() {
		if (contact != null) {
			ImageLoader.getInstance().displayImage(contact.getAvatar(), headView,
					ImageLoaderUtil.getRoundedDisplayOptions(R.mipmap.contact_head), ImageLoaderUtil.getFadeInListener());

			String department = contact.getDept();
			// Example: "A/B" gives workplace "A" and major "B"; "A" alone leaves major as the
			// placeholder, and a null field leaves both as placeholders.
			String[] departs = department == null ? new String[0] : department.split("/"); // 工作地点/科室
			setTextOrEmpty(nameView, contact.getUser_name());
			setTextOrEmpty(majorView, departs.length > 1 ? departs[1] : "");
			setTextOrEmpty(workplaceView, departs.length > 0 ? departs[0] : "");
			setTextOrEmpty(phoneView, contact.getMobile_phone());
			setTextOrEmpty(jobView, contact.getPosition());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ld_sendmessage:
			if (contact != null) {
				Intent in = new Intent(this, SendMessageActivity.class);
				in.putExtra("id", contact.getID());
				in.putExtra("username", contact.getUser_name());
				// The "linkdetail" marker makes SendMessageActivity disable its chooser and keep
				// this id as the only receiver.
				in.putExtra("activity", "linkdetail");
				startActivity(in);
			}
			break;
		case R.id.ld_call:
			callPhone();
			break;
		default:
			break;
		}
	}

	public void callPhone() {
		// A null contact becomes an empty number, so the toast branch covers it as well.
		String phoneNum = contact == null ? "" : contact.getMobile_phone();
		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtil.showToast(this, "电话号码为空");
		} else {
			// ACTION_DIAL only fills in the dialer; the user still places the call.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + phoneNum);
			intent.setData(data);
			startActivity(intent);
		}
	}
}
