package com.zalveno.szyxh.magazine.download;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

/**
 * Logs success, error, cancellation and finish, and leaves the other events empty, so subclasses
 * override only what they need.
 */
public abstract class DownloadCallback<ResultType> implements Callback.CommonCallback<ResultType>, Callback.ProgressCallback<ResultType> {

    @Override
    public void onSuccess(ResultType result) {
        LogUtil.e("onSuccess");
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtil.e("onError");
    }

    @Override
    public void onCancelled(CancelledException cex) {
        LogUtil.e("onCancelled");
    }

    @Override
    public void onFinished() {
        LogUtil.e("onFinished");
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

}
