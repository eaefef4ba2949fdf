/*
 * Login screen: the button checks both fields, then sends a login request with the username and
 * the MD5 of the password through GoFastHttp. On success the token, the login time and the user
 * fields from the response go to UserPrefs, RESULTCODE_ONE is set and the screen closes. onFailure
 * does nothing, so after a failed request the screen stays open with its input.
 */
package com.zalveno.szyxh.user.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalveno.fast.gofast.base.NormalAcitivity;
import com.zalveno.fast.gofast.http.GoFastHttp;
import com.zalveno.fast.gofast.http.core.JsonResponse;
import com.zalveno.fast.gofast.http.error.HttpCallback;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.model.Constant;
import com.zalveno.szyxh.common.token.TokenRefresher;
import com.zalveno.szyxh.contact.model.ContactGroupDetails;
import com.zalveno.szyxh.user.session.UserPrefs;

import org.xutils.common.util.MD5;

/**
 * 登录
 */
public class LoginActivity extends NormalAcitivity implements View.OnClickListener {

    private EditText usernameEdit;
    private EditText passwordEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        usernameEdit = (EditText) findViewById(R.id.login_username);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        // Both fields are trimmed first, so one holding only spaces counts as empty and shows the
        // toast without sending a request.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showToast(this, "请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, "请输入密码");
            return;
        }
        TokenRefresher req = new TokenRefresher(Constant.USER_LOGIN);
        req.removeToken();
        req.putParam("username", username);
        req.putParam("password", MD5.md5(password));
        GoFastHttp.send(this, req, new HttpCallback() {
            @Override
            public void onSuccess(JsonResponse rsp) {
                // The "user" object of the response is read as ContactGroupDetails; setResult runs
                // before finish so the caller gets RESULTCODE_ONE.
                UserPrefs.saveToken(LoginActivity.this, rsp.getString("token"));
                UserPrefs.saveLoginTime(LoginActivity.this);
                UserPrefs.saveUser(LoginActivity.this, rsp.getObject("user", ContactGroupDetails.class));
                setResult(Constant.RESULTCODE_ONE);
                finish();
            }

            @Override
            public void onFailure(JsonResponse rsp) {
            }
        });
    }

    /**
     * 退出登录后打开的（exit=2），返回时回到首页
     */
    @Override
    public void onBackPressed() {
        // Any other launch leaves the result as it is.
        if (getIntent().getIntExtra("exit", 0) == 2) setResult(8);
        super.onBackPressed();
    }
}
