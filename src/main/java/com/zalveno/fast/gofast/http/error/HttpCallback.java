/*
 * Callback pair that receives a request's parsed JSON response, on success or on failure.
 */
package com.zalveno.fast.gofast.http.error;

import com.zalveno.fast.gofast.http.core.JsonResponse;

/**
 * 请求回调
 */
public interface HttpCallback {
    void onSuccess(JsonResponse response);

    void onFailure(JsonResponse response);
}
