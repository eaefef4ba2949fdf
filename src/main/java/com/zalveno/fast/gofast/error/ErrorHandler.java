package com.zalveno.fast.gofast.error;

public interface ErrorHandler extends ErrorCallback {

    void handleError(Throwable ex, boolean isCallbackError, boolean isManual);
}
