/*
 * Holds one request's URL, parameter map and flags. Subclasses supply the token URL, the cipher,
 * the parameters, and the logout and token callbacks that GoFastHttp and the handlers call.
 * Request and response encryption, the loading dialog and error toasts all start on; only the
 * dialog and toast flags have setters.
 */
package com.zalveno.fast.gofast.http.core;

import android.content.Context;

import com.zalveno.fast.gofast.util.TripleDesCipher;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest {
    private Boolean skipJson;
    private Boolean encryptRequest = true;
    private Boolean encryptResponse = true;
    private Boolean showLoading = true;
    private Boolean showToast = true;
    /**
     * The map is sent as the JSON body and is changed in place: TokenResponseHandler writes
     * "token" into it, and putParam and removeToken edit it.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    private String url;

    /**
     * 模板构造函数
     * @param url
     * @param withParams
     */
    public BaseRequest(String url, boolean withParams) {
        // This form always sends the json body, because skipJson is false.
        this(url, withParams, false);
    }

    public BaseRequest(String url, boolean withParams, Boolean skipJson) {
        this.url = url;
        this.skipJson = skipJson;
        if (withParams) {
            if (params == null) {
                params = new HashMap<String, Object>();
            }
            // fillParams runs inside this constructor, before any subclass field initializers or
            // constructor body, so an override still sees subclass fields at their default values.
            fillParams(params);
        }
    }

    /**
     * 模板构造函数，加载参数params
     * @param url
     */
    public BaseRequest(String url) {
        this(url, true);
    }

    public String getUrl() {
        return url;
    }

    public Boolean getSkipJson() {
        return skipJson;
    }
    /**
     * 是否需要token
     */
    public abstract boolean needsToken() ;

    /**
     * 密码加密解密
     * @return
     */
    public abstract TripleDesCipher getCipher();

    /**
     * 获取token
     * @return
     */
    public abstract String getTokenUrl();

    /**
     * 填充参数
     * @param params
     */
    public abstract void fillParams(Map<String, Object> params);

    /**
     * 注销
     */
    public abstract void onLogout(Context context);
    /**
     * 存储token
     */
    public abstract void onTokenReceived(Context context, BaseRequest request, String token);

    public Boolean getEncryptRequest() {
        return encryptRequest;
    }

    public Boolean getEncryptResponse() {
        return encryptResponse;
    }

    public Boolean getShowLoading() {
        return showLoading;
    }
    public void setShowLoading(Boolean showLoading) {
        this.showLoading = showLoading;
    }
    public Boolean getShowToast() {
        return showToast;
    }
    public void setShowToast(Boolean showToast) {
        this.showToast = showToast;
    }

    public Map<String, Object> getParams() {
        return params;
    }
    /**
     * 移除token
     */
    public void removeToken()  {
        // Without a "token" key, send posts the request directly and never renews a token.
        params.remove("token");
    }
    /**
     * 将参数以键值对的形式存入Map
     * @param key
     * @param value
     */
    public void putParam(String key, Object value) {
        params.put(key, value);
    }
}
