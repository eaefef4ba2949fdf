// Stand-in for Tencent XG push (com.tencent.android.tpush): no push service runs here.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {

    /** 没有推送服务可注销 */
    public static void unregisterPush(Context context) {
    }

    /** 打开此页的通知点击，Intent 里没有则为 null */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        String customContent = activity.getIntent().getStringExtra(XGPushClickedResult.EXTRA_CUSTOM_CONTENT);
        return customContent == null ? null : new XGPushClickedResult(customContent);
    }

    /** 没有推送服务需要通知 */
    public static void onActivityStoped(Activity activity) {
    }
}
