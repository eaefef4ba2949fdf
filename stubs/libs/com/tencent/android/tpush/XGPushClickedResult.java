// Stand-in for Tencent XG push (com.tencent.android.tpush): the notification click that opened an activity.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    /** Intent 附加字段：被点击通知的自定义内容（JSON 字符串） */
    public static final String EXTRA_CUSTOM_CONTENT = "com.tencent.android.tpush.custom_content";

    private final String customContent;

    XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
