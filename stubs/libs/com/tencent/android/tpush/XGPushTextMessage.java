// Stand-in for Tencent XG push (com.tencent.android.tpush): a pushed text message.
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
