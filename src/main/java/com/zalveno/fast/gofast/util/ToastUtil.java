/*
 * Shows toasts from text or a string resource. Every overload ends in the first one, which always
 * uses the application context rather than the given one.
 */
package com.zalveno.fast.gofast.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context,
                                 CharSequence text, int duration) {
        // Any other duration, e.g. a millisecond count such as 3000, falls back to LENGTH_SHORT.
        if ((duration == Toast.LENGTH_SHORT) || (duration == Toast.LENGTH_LONG)) {
            Toast.makeText(context.getApplicationContext(),
                    text, duration).show();
        } else {
            Toast.makeText(context.getApplicationContext(),
                    text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId,
                                 int duration) {
        // getText keeps any styling in the string resource, unlike getString.
        showToast(context, context.getResources().getText(resId),
                duration);
    }

    public static void showToast(Context context,
                                 CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getResources().getText(resId),
                Toast.LENGTH_SHORT);
    }
}
