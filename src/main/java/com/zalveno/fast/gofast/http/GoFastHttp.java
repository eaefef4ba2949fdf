/*
 * Posts requests through xUtils as a "json" body parameter and routes each reply to a response
 * handler. send checks connectivity, shows the loading dialog, and posts either the request itself
 * or a token request built by sendWithToken. postRequest decodes the reply and chooses by error
 * code and by the handler captured when the call was posted. A token reply stores the token and
 * resends the request through send. Code 20004, or a failed token phase, logs the user out, and
 * any other reply goes to the caller's callback.
 */
package com.zalveno.fast.gofast.http;

import android.content.Context;
import android.util.Log;

import com.zalveno.fast.gofast.R;
import com.zalveno.fast.gofast.http.core.BaseRequest;
import com.zalveno.fast.gofast.http.core.JsonResponse;
import com.zalveno.fast.gofast.http.core.LogoutResponseHandler;
import com.zalveno.fast.gofast.http.core.NormalResponseHandler;
import com.zalveno.fast.gofast.http.core.TokenResponseHandler;
import com.zalveno.fast.gofast.error.ErrorHandler;
import com.zalveno.fast.gofast.http.error.HttpCallback;
import com.zalveno.fast.gofast.http.error.ResponseHandler;
import com.zalveno.fast.gofast.ui.loading.LoadingDialog;
import com.zalveno.fast.gofast.util.JsonUtil;
import com.zalveno.fast.gofast.util.NetworkUtil;
import com.zalveno.fast.gofast.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public final class GoFastHttp {
    /**
     * One dialog is shared by all requests: each send replaces it, and each reply dismisses
     * whichever dialog is current at that moment.
     */
    public static LoadingDialog loader;
    /**
     * sendWithToken sets this to TokenResponseHandler and send clears it; each postRequest call
     * reads it only once, when its callback is created.
     */
    private static ResponseHandler responseHandler;

    /**
     * 异步请求
     * @param context
     * @param request 定制请求
     * @param callback 请求回调
     */
    public static void send(final Context context, final BaseRequest request, final HttpCallback callback){
        // When offline, nothing is posted and an ErrorHandler callback receives a
        // NullPointerException describing the lost connection.
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.showToast(context,R.string.connection_err_nowifi);
            if (callback instanceof ErrorHandler) {
                ((ErrorHandler) callback).handleError(new NullPointerException("network is not connect"),false,true);
            }
            return;
        }

        prepareLoader(context, request);
        // A null handler marks a plain request, so its reply ends in NormalResponseHandler.
        responseHandler = null;
        // renew the token first, the request is resent afterwards
        if (request.getParams().containsKey("token") && request.needsToken()){
            sendWithToken(context, request, callback);
        } else{
            RequestParams params = new RequestParams(request.getUrl());//xutils
            params.setConnectTimeout(15000);
            // With skipJson set, the body has no json parameter and only the URL is posted.
            if (!request.getSkipJson()) {
                //是否加密
                if (request.getEncryptRequest()){
                    params.addBodyParameter("json",request.getCipher().encode(JsonUtil.toJson(request.getParams())));
                } else{
                    params.addBodyParameter("json",JsonUtil.toJson(request.getParams()));
                }
            }
            postRequest(context, params, request, callback);
        }
    }

    /**
     * 拿到token在次发送异步请求
     * @param context
     * @param request 定制请求
     * @param httpBackOne 请求回调
     */
    public static void sendWithToken(final Context context, final BaseRequest request, final HttpCallback httpBackOne){
        // Only hospital and token go into the token request, and that body is always encoded with
        // the cipher, whatever getEncryptRequest returns.
        Map<String, String> temp = new HashMap<String, String>();
        temp.put("hospital",(String)request.getParams().get("hospital"));
        temp.put("token",(String)request.getParams().get("token"));

        RequestParams params = new RequestParams(request.getTokenUrl());
        params.setConnectTimeout(15000);
        params.addBodyParameter("json",request.getCipher().encode(JsonUtil.toJson(temp)));
        // This must be set before postRequest, because the callback created there captures it.
        responseHandler = new TokenResponseHandler();
        postRequest(context,params,request,httpBackOne);
    }

    /**
     * 异步请求任务
     * @param context
     * @param params
     * @param request
     * @param httpBackOne 请求回调
     */
    public static void postRequest(final Context context,RequestParams params, final BaseRequest request, final HttpCallback httpBackOne) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            // the handler this request was posted with: a later send resets the shared one
            private ResponseHandler responseHandler = GoFastHttp.responseHandler;
            @Override
            public void onSuccess(String result) {
                String json = request.getEncryptResponse()? request.getCipher().decode(result): result;
                JsonResponse rep = new JsonResponse(json);
                // getInt gives -1 for a reply without errcode, so a plain request then ends in
                // onFailure and a token request ends in logout.
                int errCode = rep.getErrorCode();
                if (errCode == 20002){//重新生成token，并发送请求
                    // Example: a plain request answered with 20002 posts a token request. If that
                    // reply carries errcode 0, TokenResponseHandler stores the token and calls
                    // send again for the original request. The loader is not dismissed here; the
                    // next prepareLoader does it.
                    sendWithToken(context, request, httpBackOne);
                } else if(errCode == 20004){//退出登录
                    loader.dismiss();
                    responseHandler = new LogoutResponseHandler();
                    responseHandler.send(context,request, httpBackOne, rep);
                } else{
                    // This is the reply to a token request: errcode 0 hands the token to
                    // TokenResponseHandler, and any other code switches to logout.
                    if (responseHandler != null && responseHandler instanceof TokenResponseHandler) {
                        if (errCode != 0){//登陆过期，需要重新登陆
                            responseHandler = new LogoutResponseHandler();
                        }
                        loader.dismiss();
                        responseHandler.send(context,request,httpBackOne,rep);
                    } else{
                        loader.dismiss();
                        responseHandler = new NormalResponseHandler();
                        responseHandler.send(context,request,httpBackOne,rep);
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loader.dismiss();
                if (httpBackOne instanceof ErrorHandler) {
                    ((ErrorHandler)httpBackOne).handleError(ex,isOnCallback,false);
                }
                // A network failure during the token phase logs out. LogoutResponseHandler ignores
                // the response, so null is passed.
                if (responseHandler != null && responseHandler instanceof TokenResponseHandler) {// 发生异常，而且处在拿token的状态
                    responseHandler = new LogoutResponseHandler();
                    responseHandler.send(context,request,httpBackOne,null);
                } else{
                    ToastUtil.showToast(context, R.string.connection_err);
                    Log.w("HttpClient","+++erro++"+ex.getMessage());
                }
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {}
            @Override
            public void onFinished() {}
        });
    }

    public static void prepareLoader(Context context, BaseRequest request) {
        // The old dialog is dismissed before its reference is replaced. The new one is created
        // even when it is not shown, so later dismiss calls always have a target.
        if (loader != null) loader.dismiss();
        loader = new LoadingDialog(context);
        if (request.getShowLoading()) loader.show();
    }
}
