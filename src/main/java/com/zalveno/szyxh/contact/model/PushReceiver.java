/*
 * Push receiver for text messages: each message sets the unreadmsg preference to true and sends
 * the com.zalveno.szyxh.unread broadcast. The message content is never read, so repeated messages
 * leave the same state.
 */
package com.zalveno.szyxh.contact.model;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushTextMessage;
import com.zalveno.fast.gofast.util.PrefsUtil;

/**
 * 推送消息：记为未读并通知主页显示小红点
 */
public class PushReceiver extends XGPushBaseReceiver {
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        PrefsUtil.putPreference(context, "unreadmsg", true);
        context.sendBroadcast(new Intent("com.zalveno.szyxh.unread"));
    }
}
