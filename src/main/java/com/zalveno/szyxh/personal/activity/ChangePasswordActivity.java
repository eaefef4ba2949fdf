/*
 * Lets the user change their password. The title bar's right text acts as the confirm button, and
 * validateInput checks the three fields and stores their trimmed values in fields. Only after the
 * user accepts a dialog does submitPassword send MD5 digests of those stored values to the server.
 * On success it shows a toast and closes the screen. submitPassword reads whatever the last
 * validateInput call stored, so validation has to run before submission.
 */
package com.zalveno.szyxh.personal.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalveno.fast.gofast.http.GoFastHttp;
import com.zalveno.fast.gofast.http.error.HttpCallback;
import com.zalveno.fast.gofast.http.core.JsonResponse;
import com.zalveno.fast.gofast.base.BaseTitleActivity;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.token.TokenRefresher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.util.MD5;

public class ChangePasswordActivity extends BaseTitleActivity implements View.OnClickListener {

    private EditText oldPassEdit;
    private EditText newPassEdit;
    private EditText renewPassEdit;

    /**
     * Trimmed input captured by validateInput and later hashed by submitPassword; each stays null
     * until a validation run reaches its field.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    @Override
    protected void bindTitleView(TextView tv) {
        tv.setText(R.string.cp_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    public void initViews() {

        // Only the second of the three right-side flags is true; the right text view set up below
        // is the one used as the confirm button.
        setRightViewsVisible(false, true, false);

        oldPassEdit = (EditText) findViewById(R.id.cp_oldpass);
        newPassEdit = (EditText) findViewById(R.id.cp_newpass);
        renewPassEdit = (EditText) findViewById(R.id.cp_renewpass);

        getRightTextView().setText(R.string.confirm_one);
        getRightTextView().setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_righttext:
                // The dialog is built only when every check passes; a failing check has already
                // shown its own toast.
                if (validateInput()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ChangePasswordActivity.this);
                    dialog.setTitle(R.string.note).setMessage("确认修改密码?");
                    // Cancelling just dismisses the dialog, so nothing is sent unless the positive
                    // button is pressed.
                    dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    dialog.setPositiveButton(R.string.confirm_one, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitPassword();
                        }
                    }).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a toast and returns
     * false. The order is: old password present, new password present, no whitespace, length and
     * character range, differs from the old password, confirmation present, confirmation equal.
     * Each value is trimmed first, so leading or trailing spaces are dropped rather than rejected.
     */
    private boolean validateInput() {
        oldPassword = oldPassEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.showToast(ChangePasswordActivity.this, "请输入原密码！");
            return false;
        }

        newPassword = newPassEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.showToast(ChangePasswordActivity.this, "请输入新密码！");
            return false;
        }

        // find() searches anywhere in the string, so "abc def1" is rejected; because of the
        // earlier trim, only spaces inside the password can reach this check.
        Pattern p = Pattern.compile("\\s");
        Matcher m = p.matcher(newPassword);
        if (m.find()) {
            ToastUtil.showToast(ChangePasswordActivity.this, "新密码不能包含空格");
            return false;
        }

        // 6 to 20 characters, none of them Chinese characters
        p = Pattern.compile("[^\\u4e00-\\u9fa5]{6,20}");
        m = p.matcher(newPassword);
        // matches() requires the whole string to fit the pattern: "abc12" (5 characters) fails,
        // "abc123" passes, and a 21-character value fails.
        if (!m.matches()) {
            ToastUtil.showToast(ChangePasswordActivity.this, "新密码格式不正确!");
            return false;
        }

        // The comparison uses the trimmed values, so " abc123" typed as the new password equals an
        // old password of "abc123".
        if (oldPassword.equals(newPassword)) {
            ToastUtil.showToast(ChangePasswordActivity.this, "新密码与原密码相同!");
            return false;
        }

        // The confirmation is read only after the new password has passed all of its own checks.
        confirmPassword = renewPassEdit.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.showToast(ChangePasswordActivity.this, "请输入确认新密码!");
            return false;
        }
        if (!newPassword.equals(confirmPassword)) {
            ToastUtil.showToast(ChangePasswordActivity.this, "两次输入的密码不一致!");
            return false;
        }

        return true;
    }

    /**
     * Sends MD5 digests of the three stored values under the server's parameter names, so this
     * request carries no typed text in plain form.
     */
    private void submitPassword() {
        TokenRefresher req = new TokenRefresher("http://api.example:18088/v2/user/password");
        req.putParam("old_password", MD5.md5(oldPassword));
        req.putParam("password", MD5.md5(newPassword));
        req.putParam("repassword", MD5.md5(confirmPassword));
        GoFastHttp.send(ChangePasswordActivity.this, req, new HttpCallback() {
            @Override
            public void onSuccess(JsonResponse rsp) {
                ToastUtil.showToast(ChangePasswordActivity.this, "密码修改成功！");
                // The screen closes only after the server reports success.
                finish();
            }

            @Override
            public void onFailure(JsonResponse rsp) {
            }
        });
    }

}
