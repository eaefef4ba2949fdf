/*
 * Static access to the logged-in user's values, stored as preferences under seven fixed keys:
 * token, login time in epoch milliseconds, id, name, title, phone and avatar. String getters
 * return "" when a key is unset and getLoginTime returns 0. saveUser copies fields from a
 * ContactGroupDetails, and clearUser removes all seven keys.
 */
package com.zalveno.szyxh.user.session;

import android.content.Context;

import com.zalveno.fast.gofast.util.PrefsUtil;
import com.zalveno.szyxh.contact.model.ContactGroupDetails;

/**
 * 登录用户信息
 */
public class UserPrefs {
    private static final String TOKEN = "token", LOGIN_TIME = "login_time", USER_ID = "user_id",
            USER_NAME = "user_name", USER_TITLE = "user_title", USER_PHONE = "user_phone", AVATAR = "avatar";

    /**
     * Casts the stored value to String; "" is returned when the key is absent.
     */
    private static String get(Context context, String key) {
        return (String) PrefsUtil.getPreference(context, key, "");
    }

    public static String getToken(Context context) {
        return get(context, TOKEN);
    }

    public static void saveToken(Context context, String token) {
        PrefsUtil.putPreference(context, TOKEN, token);
    }

    public static long getLoginTime(Context context) {
        // The default is 0L so the cast to Long holds when nothing was saved.
        return (Long) PrefsUtil.getPreference(context, LOGIN_TIME, 0L);
    }

    public static void saveLoginTime(Context context) {
        PrefsUtil.putPreference(context, LOGIN_TIME, System.currentTimeMillis());
    }

    public static String getUserId(Context context) {
        return get(context, USER_ID);
    }

    public static String getUserName(Context context) {
        return get(context, USER_NAME);
    }

    public static String getUserTitle(Context context) {
        return get(context, USER_TITLE);
    }

    public static String getUserPhone(Context context) {
        return get(context, USER_PHONE);
    }

    public static String getAvatar(Context context) {
        return get(context, AVATAR);
    }

    public static void saveAvatar(Context context, String avatar) {
        PrefsUtil.putPreference(context, AVATAR, avatar);
    }

    public static void saveUser(Context context, ContactGroupDetails user) {
        PrefsUtil.putPreference(context, USER_ID, user.getID());
        PrefsUtil.putPreference(context, USER_NAME, user.getUser_name());
        // The title key holds the user's position field, not dept.
        PrefsUtil.putPreference(context, USER_TITLE, user.getPosition());
        PrefsUtil.putPreference(context, USER_PHONE, user.getMobile_phone());
        saveAvatar(context, user.getAvatar());
    }

    public static void clearUser(Context context) {
        // Removing the token too makes UserUtil.isLogin false afterwards.
        for (String key : new String[]{TOKEN, LOGIN_TIME, USER_ID, USER_NAME, USER_TITLE, USER_PHONE, AVATAR}) {
            PrefsUtil.removePreference(context, key);
        }
    }
}
