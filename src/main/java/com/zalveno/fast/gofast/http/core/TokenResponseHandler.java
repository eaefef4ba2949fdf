/*
 * Writes the token from a token reply into the request's parameters, passes it to onTokenReceived,
 * then resends the original request through GoFastHttp.send. The parameter is set first, so send
 * reads the new token.
 */
package com.zalveno.fast.gofast.http.core;

import android.content.Context;

import com.zalveno.fast.gofast.http.GoFastHttp;
import com.zalveno.fast.gofast.http.error.HttpCallback;
import com.zalveno.fast.gofast.http.error.ResponseHandler;

/**
 * 收到其他请求的token,并根据token重新发送请求
 * 
 */
public class TokenResponseHandler implements ResponseHandler {
	@Override
	public void send(Context context,BaseRequest request, HttpCallback httpCallback, JsonResponse rep) {
		String token = rep.getString("token");
		request.getParams().put("token", token);
		request.onTokenReceived(context,request,token);
		GoFastHttp.send(context,request, httpCallback);
	}

}
