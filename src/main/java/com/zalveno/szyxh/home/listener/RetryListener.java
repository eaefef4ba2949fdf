/*
 * Callback an adapter uses to ask its owner to reload.
 */
package com.zalveno.szyxh.home.listener;

/**
 * 重试接口
 */
public interface RetryListener {
    void onRetry();
}
