// Stand-in for Tencent XG push (com.tencent.android.tpush): receiver of pushed messages.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            // An empty message in this stub; the SDK's message carries the pushed title and
            // content.
            onTextMessage(context, new XGPushTextMessage());
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);
}
