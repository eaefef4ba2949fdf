/*
 * Contract for acting on a received JSON response to a request, given the context and the caller's
 * callback to report to.
 */
package com.zalveno.fast.gofast.http.error;

import android.content.Context;

import com.zalveno.fast.gofast.http.core.BaseRequest;
import com.zalveno.fast.gofast.http.core.JsonResponse;

/**
 * 回包处理
 */
public interface ResponseHandler {
    void send(Context context, BaseRequest request, HttpCallback httpCallback, JsonResponse jsonResponse);
}
