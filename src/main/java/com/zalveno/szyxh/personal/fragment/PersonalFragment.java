/*
 * Shows the signed-in user's title, name, phone and avatar read from UserPrefs, and handles three
 * taps: logout, avatar change and password change. Logout asks for confirmation, then unregisters
 * push, posts a token-revoke request, clears stored user data and opens LoginActivity. The avatar
 * tap creates one AvatarPicker hosted by this fragment. The picker starts camera, gallery and crop
 * activities through the fragment, so the fragment forwards activity results and permission
 * callbacks to it. The picker reports a finished upload back through refreshAvatar.
 */
package com.zalveno.szyxh.personal.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.fast.gofast.util.ToastUtil;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.util.KeyedCipher;
import com.zalveno.szyxh.common.util.ViewHelper;
import com.zalveno.szyxh.personal.activity.ChangePasswordActivity;
import com.zalveno.szyxh.personal.helper.AvatarPicker;
import com.zalveno.szyxh.personal.listener.AvatarUpdateListener;
import com.zalveno.szyxh.user.activity.LoginActivity;
import com.zalveno.szyxh.user.session.UserPrefs;
import com.google.gson.Gson;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PersonalFragment extends Fragment implements View.OnClickListener, AvatarUpdateListener, EasyPermissions.PermissionCallbacks {

    private View rootView;

    private TextView jobView;//职务
    private TextView usernameView;//用户名
    private TextView phoneView;//手机号
    private TextView exitView;//退出
    private ImageView headView;//头像
    private TextView changePassView;

    /**
     * Created on the first avatar tap and kept for later taps; it stays null until then, which is
     * why the result and permission callbacks check it.
     */
    private AvatarPicker avatarPicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        this.rootView = inflater.inflate(R.layout.fragment_personal, container, false);

        bindViews();
        return this.rootView;
    }

    public void bindViews() {

        jobView = (TextView) this.rootView.findViewById(R.id.per_job);
        usernameView = (TextView) this.rootView.findViewById(R.id.per_username);
        phoneView = (TextView) this.rootView.findViewById(R.id.per_phone);
        exitView = (TextView) this.rootView.findViewById(R.id.per_exit);
        headView = (ImageView) this.rootView.findViewById(R.id.per_head);
        changePassView = (TextView) this.rootView.findViewById(R.id.per_changepass);

        // Each field falls back to the text_empty string when the stored value is null or empty.
        jobView.setText(textOrEmpty(UserPrefs.getUserTitle(getActivity())));
        usernameView.setText(textOrEmpty(UserPrefs.getUserName(getActivity())));
        phoneView.setText(textOrEmpty(UserPrefs.getUserPhone(getActivity())));
        ViewHelper.loadHeadImage(getActivity(), headView);

        exitView.setOnClickListener(this);
        headView.setOnClickListener(this);
        changePassView.setOnClickListener(this);
    }

    public String textOrEmpty(String value) {
        // TextUtils.isEmpty treats both null and "" as empty. getActivity is dereferenced, so the
        // fragment must be attached when this runs.
        return TextUtils.isEmpty(value) ? getActivity().getResources().getString(R.string.text_empty) : value;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.per_exit://退出登录
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.note).setMessage(R.string.per_exitlogin_message);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Order matters: revokeToken reads the token from UserPrefs synchronously,
                        // before clearUser runs on the next line.
                        XGPushManager.unregisterPush(getActivity());
                        revokeToken();
                        UserPrefs.clearUser(getActivity());
                        // Request code 8 has no branch of its own; onActivityResult hands every
                        // result to the avatar picker when one exists.
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class).putExtra("exit",2), 8);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
                break;
            case R.id.per_head:
                if (avatarPicker == null) {
                    avatarPicker = new AvatarPicker(getActivity(), PersonalFragment.this, headView);
                }
                // setListener also shows the source-choice dialog, so every tap opens the popup
                // again, even when the picker already exists.
                avatarPicker.setListener(this);
                break;
            case R.id.per_changepass://修改密码
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                break;
        }
    }

    /**
     * Posts the encoded JSON {token, hospital} as a single "json" form field. Every callback is
     * empty, so logout continues whether or not the revoke succeeds.
     */
    private void revokeToken() {
        Gson gson = new Gson();
        Map<String, String> body = new HashMap<>();
        body.put("token", UserPrefs.getToken(getActivity()));
        body.put("hospital", "1051");


        final RequestParams params = new RequestParams("http://api.service.example:18088/v2/token/revoke");
        params.addBodyParameter("json", KeyedCipher.getInstance().encode(gson.toJson(body)));

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera, gallery and crop results arrive here with request codes 1, 2 and 3 because
        // AvatarPicker starts them with this fragment as host; the picker ignores other codes.
        if(avatarPicker!=null){
            avatarPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void refreshAvatar() {
        // Called by AvatarPicker after a successful upload to redraw the head image from stored
        // data.
        ViewHelper.loadHeadImage(getActivity(), headView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions splits the result and calls onPermissionsGranted and onPermissionsDenied
        // below, with this fragment as the callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Code 1 requests storage and camera together, so both must appear in the granted list
        // before the photo is taken. If only one is granted, the other is reported through
        // onPermissionsDenied.
        if (requestCode == 1 && perms != null && perms.size() >= 2) {
            if (avatarPicker != null) {
                avatarPicker.takePhoto();
            }
        }
        // Code 2 asks for storage alone, so any grant for it opens the gallery.
        if (requestCode == 2) {
            if (avatarPicker != null) {
                avatarPicker.pickFromGallery();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The toast shows for every denial. The settings dialog below appears only when a
        // permission can no longer be requested at runtime.
        ToastUtil.showToast(getActivity(), R.string.no_permission);
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN." This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Its request code 122 reaches onActivityResult and is passed to the picker, which
            // does nothing with it.
            new AppSettingsDialog.Builder(this, getString(R.string.permission_notecontent))
                    .setTitle(getString(R.string.permission_note))
                    .setPositiveButton(getString(R.string.permission_setting))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setRequestCode(122)
                    .build()
                    .show();
        }
    }
}
