/*
 * Singleton that rewrites a date string from one DateUtil pattern to another.
 */
package com.zalveno.szyxh.common.util;

import android.text.TextUtils;

import com.zalveno.fast.gofast.util.DateUtil;

import java.util.Calendar;

public class DateConverter {
    private static DateConverter instance;

    /**
     * The unlocked null check skips locking once built; createInstance checks again under the lock
     * so two first callers still make one instance.
     */
    public static DateConverter getInstance() {
        if (instance == null) createInstance();
        return instance;
    }

    private static synchronized void createInstance() {
        if (instance == null)
            instance = new DateConverter();
    }

/**
 * A null or empty date gives "", and any parse or format failure returns the input unchanged after
 * printing the stack trace.
 */
public String convert(String date, String fromPattern, String toPattern) {
    String s;
    if (TextUtils.isEmpty(date)) {
        s = "";
    } else {
        try {
            Calendar calendar = DateUtil.parseCalendar(date, fromPattern);
            s =  DateUtil.formatDate(calendar, toPattern);
        } catch (Exception e) {
            e.printStackTrace();
            s =date;
        }
    }
    return s;
}
}
