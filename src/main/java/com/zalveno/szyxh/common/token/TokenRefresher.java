/*
 * Request hooks for token renewal: each request gets hospital, app type and the stored token, the
 * stored login time decides whether a new token is needed, a received token is saved, and logout
 * clears the user and opens the login screen. Requests are encrypted with the shared KeyedCipher.
 */
package com.zalveno.szyxh.common.token;

import android.content.Context;
import android.content.Intent;

import com.zalveno.fast.gofast.base.BaseApplication;
import com.zalveno.fast.gofast.http.core.BaseRequest;
import com.zalveno.fast.gofast.util.TripleDesCipher;
import com.zalveno.szyxh.CustomApplication;
import com.zalveno.szyxh.common.util.KeyedCipher;
import com.zalveno.szyxh.user.activity.LoginActivity;
import com.zalveno.szyxh.user.session.UserPrefs;

import java.util.Map;

public class TokenRefresher extends BaseRequest {

    public TokenRefresher(String url) {
        super(url);
    }

    @Override
    public void fillParams(Map<String, Object> params) {
        params.put("hospital", "1051");
        params.put("app_type", "patient");
        params.put("token", UserPrefs.getToken(BaseApplication.getAppContext()));
    }

    @Override
    public boolean needsToken() {
        Long loginTime = UserPrefs.getLoginTime(CustomApplication.getAppContext());
        // True only when a login time was stored and more than 3,000,000 ms (50 minutes) have
        // passed; 50 minutes and 1 ms after login gives true, and a stored time of 0 always gives
        // false.
        return loginTime != 0 && System.currentTimeMillis() - loginTime > 3000 * 1000;
    }

    @Override
    public void onTokenReceived(Context context, BaseRequest baseRequest, String token) {
        UserPrefs.saveToken(context, token);
        // Records the login time anew, so the 50-minute check in needsToken runs from this token.
        UserPrefs.saveLoginTime(context);
    }

    @Override
    public void onLogout(Context context) {
        UserPrefs.clearUser(BaseApplication.getAppContext());
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getTokenUrl() {
        return "http://api.service.example:18088/v2/token/refresh";
    }

    @Override
    public TripleDesCipher getCipher() {
        return KeyedCipher.getInstance();
    }
}
