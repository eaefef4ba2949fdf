/*
 * Hands a reply with errcode 0 to onSuccess. Any other code, including the -1 of a missing
 * errcode, shows errmsg as a toast when the request allows toasts and then calls onFailure.
 */
package com.zalveno.fast.gofast.http.core;

import android.content.Context;

import com.zalveno.fast.gofast.http.error.HttpCallback;
import com.zalveno.fast.gofast.http.error.ResponseHandler;
import com.zalveno.fast.gofast.util.ToastUtil;

/**
 * 一般的回包处理，根据返回文件中的错误码来显示正确信息
 * 
 */
public class NormalResponseHandler implements ResponseHandler {
	@Override
	public void send(Context context,BaseRequest request, HttpCallback httpCallback, JsonResponse jsonResponse) {
		if (jsonResponse.isSuccess()) {
			httpCallback.onSuccess(jsonResponse);
		} else {
			if (request.getShowToast()){
				ToastUtil.showToast(context,jsonResponse.getErrorMsg());
			}
			httpCallback.onFailure(jsonResponse);
		}
	}

}
