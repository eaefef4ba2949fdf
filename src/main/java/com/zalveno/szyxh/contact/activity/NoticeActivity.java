/*
 * Shows a push notification's sender and content after the user taps it in the notification bar.
 * Each onResume asks the push SDK whether a click started the activity. If so, it reads "id" from
 * the custom JSON content and fetches the notification with that value as "nid", and the response
 * fills the two text views. onPause reports the stop to the same SDK, pairing with the start call.
 */
package com.zalveno.szyxh.contact.activity;

import android.content.Intent;
import android.widget.TextView;

import com.zalveno.fast.gofast.base.BaseTitleActivity;
import com.zalveno.fast.gofast.http.GoFastHttp;
import com.zalveno.fast.gofast.http.error.HttpCallback;
import com.zalveno.fast.gofast.http.core.JsonResponse;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.token.TokenRefresher;
import com.zalveno.szyxh.contact.model.Notification;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

/**
 * 点击通知栏查看详情
 */
public class NoticeActivity extends BaseTitleActivity {

    private TextView userView, contentView;

    @Override
    protected void bindTitleView(TextView titleHolder) {
        titleHolder.setText(R.string.notice_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    public void initViews() {
        userView = (TextView) findViewById(R.id.notice_user);
        contentView = (TextView) findViewById(R.id.notice_content);

    }

    /**
     * Left empty because the content depends on the click result, which is read only in onResume.
     */
    @Override
    public void initData() {

    }

    /**
     * 根据推送通知获取通知详情
     */
    public void loadNotification(String nid) {
        TokenRefresher request = new TokenRefresher("http://api.contacts.example:18088/v2/push/show");
        request.putParam("nid", nid);
        GoFastHttp.send(this, request, new HttpCallback() {
            @Override
            public void onSuccess(JsonResponse response) {
                Notification notification = response.getObject("notification", Notification.class);
                userView.setText(notification.getUser_name());
                contentView.setText(notification.getContent());
            }

            @Override
            public void onFailure(JsonResponse response) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        XGPushClickedResult result = XGPushManager.onActivityStarted(this);
        // A null result means no notification click started the activity, so nothing is loaded.
        if (result != null) {
            JsonResponse response=new JsonResponse(result.getCustomContent());
            String id=response.getString("id");
            loadNotification(id);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        XGPushManager.onActivityStoped(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newer intent so that code reading getIntent in the onResume that follows sees
        // the notification that reopened the activity.
        setIntent(intent);
    }

}
