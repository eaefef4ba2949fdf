/*
 * Only the stored token is checked, with no expiry or login time, so a saved token counts until
 * clearUser removes it.
 */
package com.zalveno.szyxh.user.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalveno.szyxh.user.session.UserPrefs;

public class UserUtil {
    /**
     * 是否已登录（存有token）
     */
    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(UserPrefs.getToken(context));
    }
}
