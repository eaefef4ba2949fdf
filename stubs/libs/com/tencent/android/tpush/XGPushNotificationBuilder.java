// Stand-in for Tencent XG push (com.tencent.android.tpush): base of custom notification styles.
package com.tencent.android.tpush;

import android.app.Notification;
import android.content.Context;

import org.json.JSONObject;

public abstract class XGPushNotificationBuilder {
    protected abstract void a(JSONObject json);

    protected abstract void b(JSONObject json);

    public abstract String getType();

    public abstract Notification buildNotification(Context context);
}
