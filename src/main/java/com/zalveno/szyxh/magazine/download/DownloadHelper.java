/*
 * Starts an xUtils GET request that saves the response to path, resuming a partial file, and
 * returns a handle that can cancel the download.
 */
package com.zalveno.szyxh.magazine.download;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadHelper {

    public static <T> Callback.Cancelable download(String url, String path, Callback.CommonCallback<T> callback) {
        RequestParams params = new RequestParams(url);
        params.setAutoResume(true);//自动断点续传
        params.setSaveFilePath(path);//保存路径
        return x.http().get(params, callback);
    }

}
