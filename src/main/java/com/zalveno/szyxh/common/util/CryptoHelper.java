package com.zalveno.szyxh.common.util;

import android.text.TextUtils;

import com.zalveno.fast.gofast.util.DateUtil;

import java.util.Calendar;

public class CryptoHelper {
    private static CryptoHelper instance;

    public static CryptoHelper getInstance() {
        if (instance == null) createInstance();
        return instance;
    }

    private static synchronized void createInstance() {
        if (instance == null)
            instance = new CryptoHelper();
    }

public String decrypt(String encrypted, String from, String to) {
    String s;
    if (TextUtils.isEmpty(encrypted)) {
        s = "";
    } else {
        try {
            Calendar calendar = DateUtil.parseCalendar(encrypted, from);
            s =  DateUtil.formatDate(calendar, to);
        } catch (Exception e) {
            e.printStackTrace();
            s =encrypted;
        }
    }
    return s;
}
}
