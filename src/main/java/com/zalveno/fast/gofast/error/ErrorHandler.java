/*
 * Extends the HTTP callback with one method that takes a failure and two flags.
 */
package com.zalveno.fast.gofast.error;

import com.zalveno.fast.gofast.http.error.HttpCallback;

public interface ErrorHandler extends HttpCallback {

    void handleError(Throwable ex, boolean isCallbackError, boolean isManual);
}
