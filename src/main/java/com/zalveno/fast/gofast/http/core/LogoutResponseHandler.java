/*
 * Shows a long logout toast and calls the request's onLogout. The JsonResponse is ignored, so
 * GoFastHttp may pass null, and a null request does nothing.
 */
package com.zalveno.fast.gofast.http.core;

import android.content.Context;
import android.widget.Toast;

import com.zalveno.fast.gofast.R;
import com.zalveno.fast.gofast.http.error.HttpCallback;
import com.zalveno.fast.gofast.http.error.ResponseHandler;
import com.zalveno.fast.gofast.util.ToastUtil;

/**
 * 注销
 * 
 */
public class LogoutResponseHandler implements ResponseHandler {

	@Override
	public void send(Context context, BaseRequest request, HttpCallback httpCallback, JsonResponse jsonResponse) {
		if (request != null) {
			ToastUtil.showToast(context,R.string.gofast_httpout,Toast.LENGTH_LONG);
			request.onLogout(context);
		}
	}

}
