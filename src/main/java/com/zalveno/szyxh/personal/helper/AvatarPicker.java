/*
 * Lets the user replace their avatar by taking a photo or choosing one from the gallery, cropping
 * it to 250x250 and uploading it. The host Activity or Fragment starts each child activity, so it
 * must forward onActivityResult and permission results here. Request code 1 is the camera, 2 the
 * gallery and 3 the crop. Camera and gallery results both feed cropImage, whose returned bitmap
 * goes to uploadAvatar. One temp file under external storage holds the camera output and later the
 * JPEG being uploaded. After a good upload the new URL is stored, the view and listener refresh,
 * and the URL is sent to the server.
 */
package com.zalveno.szyxh.personal.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.fast.gofast.http.GoFastHttp;
import com.zalveno.fast.gofast.http.error.HttpCallback;
import com.zalveno.fast.gofast.http.core.JsonResponse;
import com.zalveno.fast.gofast.util.NetworkUtil;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.token.TokenRefresher;
import com.zalveno.szyxh.common.util.ViewHelper;
import com.zalveno.szyxh.personal.listener.AvatarUpdateListener;
import com.zalveno.szyxh.user.session.UserPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

public class AvatarPicker implements View.OnClickListener {

    private Context context;
    /**
     * Expected to be an Activity or a support Fragment; with any other type the instanceof checks
     * match nothing and no child activity is started.
     */
    private Object host;
    private ImageView avatarView;
    private Dialog dialog;
    /**
     * Shared by the camera step and the upload step. It is set to null after each camera result,
     * so prepareTempFile builds a new File object next time.
     */
    private File tempFile;
    private AvatarUpdateListener listener;

    public AvatarPicker(Context context, Object host, ImageView avatarView) {
        // Only host is null-checked; getTempFilePath copes with a null context by leaving out the
        // package folder.
        if (host == null) {
            throw new NullPointerException("Activity or Fragment should not be null");
        }
        this.context = context;
        this.avatarView = avatarView;
        this.host = host;
    }

    /**
     * 设置回调并弹出选择框
     */
    public void setListener(AvatarUpdateListener listener) {
        this.listener = listener;
        // Opening the popup from the setter means each call builds a new dialog and replaces the
        // dialog field.
        showPopup();
    }

    public File getTempFile() {
        return tempFile;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    private void showPopup() {
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_avatar, null);

        TextView take_photo = (TextView) view.findViewById(R.id.take_photo);
        TextView choose_album = (TextView) view.findViewById(R.id.choose_album);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        take_photo.setOnClickListener(this);
        choose_album.setOnClickListener(this);
        cancel.setOnClickListener(this);

        dialog = new Dialog(context, R.style.dialog_circle);
        dialog.setContentView(view);
        // Touches outside do not dismiss it; each of the three buttons handled in onClick does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.take_photo:
                dialog.dismiss();
                // 1 and 2 serve both as permission request codes and, via takePhoto and
                // pickFromGallery, as activity request codes.
                openSource(context, host, 1);
                break;
            case R.id.choose_album:
                dialog.dismiss();
                openSource(context, host, 2);
                break;
            case R.id.cancel:
                dialog.dismiss();
                break;
        }
    }

    /**
     * 打开相册
     */
    public void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, 2);// 打开相册，
        } else if (host instanceof Activity) {
            ((Activity) host).startActivityForResult(intent, 2);// 打开相册，
        }
    }

    /**
     * When a permission is missing this only requests it and returns. The host's
     * onPermissionsGranted must then call takePhoto or pickFromGallery, as PersonalFragment does
     * for codes 1 and 2.
     */
    public void openSource(Context context, Object object, int source) {
        switch (source) {
            case 1:
                // Storage is needed alongside the camera because the shot is written to a file on
                // external storage.
                String[] cameraPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                if (!EasyPermissions.hasPermissions(context, cameraPermissions)) {
                    EasyPermissions.requestPermissions(object, "拍照需要访问摄像头及设备资源权限,请允许!", 1, cameraPermissions);
                    return;
                }
                takePhoto();
                break;
            case 2:
                String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                if (!EasyPermissions.hasPermissions(context, storagePermission)) {
                    EasyPermissions.requestPermissions(object, "读取相册需要访问设备资源权限,请允许!", 2, storagePermission);
                    return;
                }
                pickFromGallery();
                break;
        }
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        if (isSdCardMounted()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Reuses or creates the temp File. Any old file at that path is deleted so that
            // exists() after the camera returns reflects only the new shot.
            prepareTempFile();
            if (getTempFile().exists()) {
                getTempFile().delete();
            }
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //通过FileProvider获取Uri
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", tempFile);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(tempFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            if (host instanceof Fragment) {
                ((Fragment) host).startActivityForResult(intent, 1);// 采用ForResult打开
            } else if (host instanceof Activity) {
                ((Activity) host).startActivityForResult(intent, 1);// 采用ForResult打开
            }
        } else {
            ToastUtil.showToast(context, "SD卡不可用！");
        }
    }

    private boolean isSdCardMounted() {
        // Any state other than mounted, such as read-only, counts as unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 处理相册、拍照及裁剪的返回结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not consulted; each branch depends on data or the temp file being present.
        if (requestCode == 2) {
            if (data != null) {
                cropImage(data.getData());
            }
        } else if (requestCode == 3) {
            if (data != null) {
                // With return-data set in cropImage, the cropped bitmap comes back in this "data"
                // extra rather than as a file.
                Bitmap bmp = data.getParcelableExtra("data");
                if (bmp != null) {
                    uploadAvatar(bmp);
                }
            }
        } else if (requestCode == 1) {
            // If the camera wrote nothing, no file exists, because takePhoto deleted any earlier
            // one, so cropping is skipped.
            if (getTempFile().exists()) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //通过FileProvider获取Uri
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", getTempFile());
                } else {
                    uri = Uri.fromFile(getTempFile());
                }
                cropImage(uri);
            }
            // Cleared whether or not cropping started, so the next takePhoto or upload creates the
            // File again.
            setTempFile(null);
        }
    }

    /**
     * 裁剪图片
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        //添加该行代码，同上相机一致
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //  输出你自己想要的尺寸大小
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");// 返回格式
        intent.putExtra("noFaceDetection", true);// 不进行人脸识别
        intent.putExtra("return-data", true);// 返回数据
        if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, 3);// 返回裁剪后的图片
        } else if (host instanceof Activity) {
            ((Activity) host).startActivityForResult(intent, 3);// 返回裁剪后的图片
        }
    }

    /**
     * 上传图片到服务器
     */
    public void uploadAvatar(Bitmap bmp) {
        // Checked before writing the file, so nothing touches storage when there is no connection.
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.showToast(context, R.string.connection_err_nowifi);
            return;
        }
        // Reuses the same temp.jpg path and overwrites the camera image that was just cropped.
        File file = prepareTempFile();
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            // JPEG at quality 80 out of 100.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error nothing is uploaded and the user sees no message.
            return;
        }

        final RequestParams params = new RequestParams("http://cloud.service.example/pu/upload.php");
        params.setMultipart(true);
        params.addBodyParameter("name", file.getName());
        params.addBodyParameter("type", "file");
        params.addBodyParameter("file", file);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // optInt returns 0 when errcode is absent, so a reply without that key takes
                    // the success branch.
                    if (json.optInt("errcode") == 0) {
                        String img = json.optString("img");
                        UserPrefs.saveAvatar(context, img);
                        ViewHelper.loadHeadImage(context, avatarView);
                        if (listener != null) {
                            listener.refreshAvatar();
                        }
                        // The server call that records the new URL ignores its own outcome.
                        saveAvatarUrl(img);
                    }
                    // Shown for success and error alike; optString gives "" when errmsg is
                    // missing.
                    ToastUtil.showToast(context, json.optString("errmsg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast(context, R.string.connection_err);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private File prepareTempFile() {
        // The File is built only while tempFile is null; mkdirs creates the tximages and package
        // folders on first use.
        if (getTempFile() == null) {
            File file = new File(Environment.getExternalStorageDirectory(), getTempFilePath());
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            setTempFile(file);
        }
        return getTempFile();
    }

    private void saveAvatarUrl(String url){
        TokenRefresher request = new TokenRefresher("http://api.service.example:18088/v2/user/avatar");
        request.putParam("avatar", url);

        GoFastHttp.send(context, request, new HttpCallback() {
            @Override
            public void onSuccess(JsonResponse result) {

            }

            @Override
            public void onFailure(JsonResponse result) {

            }
        });
    }

    /*
     * 返回图片路径
     */
    public String getTempFilePath() {
        // Example: with package name p the path is /tximages/p/temp.jpg under external storage;
        // without a context it is /tximages/temp.jpg.
        if (context != null) {
            return File.separator + "tximages" + File.separator + context.getPackageName() + File.separator + "temp.jpg";
        }
        return File.separator + "tximages" + File.separator + "temp.jpg";
    }

}
