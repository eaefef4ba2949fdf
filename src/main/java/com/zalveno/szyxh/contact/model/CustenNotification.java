/*
 * Supplies the push library's notification builder under the type name custom. It builds a compat
 * notification that sets only a small icon and the launcher bitmap as its large icon.
 */
package com.zalveno.szyxh.contact.model;

import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.zalveno.szyxh.R;
import com.tencent.android.tpush.XGPushNotificationBuilder;

import org.json.JSONObject;

public class CustenNotification extends XGPushNotificationBuilder {

    @Override
    protected void a(JSONObject json) {

    }
    @Override
    protected void b(JSONObject json) {

    }

    @Override
    public String getType() {
        return "custom";
    }

    @Override
    public Notification buildNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.mipmap.an_under);
        // The launcher bitmap is decoded from resources each time a notification is built.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap
                .ic_launcher));
        return builder.build();
    }
}
