/*
 * Checks a server for a newer app version, asks the user, downloads the APK with a progress dialog
 * and hands it to the system installer. checkUpdate posts an encrypted request, decrypts the reply
 * into the static versionInfo and calls showUpdateDialog; confirming leads through
 * downloadWithPermission and startDownload to DownloadTask, whose installApk clears versionInfo
 * again. A mode of 1 marks a check the user asked for: only then are connection errors and the
 * already-current case reported by toast. The running DownloadTask is held in a static field that
 * its copy loop and its cancel button both read.
 */
package com.zalveno.szyxh.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.zalveno.fast.gofast.util.AppUtil;
import com.zalveno.fast.gofast.util.JsonUtil;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.model.VersionInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

public class AppUpdater {
    /**
     * The task started last by startDownload; doInBackground's cancel check and the dialog's
     * cancel button both use this field.
     */
    private static DownloadTask downloadTask;
    /**
     * Last version reported by the server; null until a check succeeds and again once installApk
     * starts an install.
     */
    public static VersionInfo versionInfo;

    public static void checkUpdate(final Activity activity, final int mode) {
        Gson gson = new Gson();
        Map<String, Object> body = new HashMap<>();
        body.put("app_type", "patient");
        body.put("hospital", "1051");
        String url = "http://api.service.example:18088/v2/app/update.jsp";
        RequestParams params = new RequestParams(url);
        // The body is the JSON map encrypted with the shared cipher and sent as the form field
        // "json"; onSuccess decrypts the reply with the same cipher.
        params.addBodyParameter("json", KeyedCipher.getInstance().encode(gson.toJson(body)));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String strDetail = KeyedCipher.getInstance().decode(result);
                try {
                    JSONObject object = new JSONObject(strDetail);
                    // Only errcode "0" goes on to the dialog; any other code ends silently, even
                    // when mode is 1.
                    if ("0".equals(object.get("errcode").toString())) {
                        JSONObject app = object.getJSONObject("app");
                        String appJson = app == null ? "" : app.toString();
                        versionInfo = JsonUtil.fromJson(appJson, VersionInfo.class);

                        showUpdateDialog(versionInfo, activity, mode);
                    }
                } catch (Exception e) {
                    // Decrypt and JSON failures land here; a user-started check (mode 1) gets a
                    // connection error toast.
                    e.printStackTrace();
                    if (1 == mode) ToastUtil.showToast(activity, R.string.connection_err);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.w("www", "++++" + ex.getMessage());
                if (1 == mode) ToastUtil.showToast(activity, R.string.connection_err);

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    public static void showUpdateDialog(final VersionInfo versionInfo, final Activity activity, final int mode) {
        if (versionInfo == null) {
            return;
        }
        // Version code of the installed package; the dialog shows only when the server's
        // version_code is strictly larger, e.g. 12 installed against 13 offered.
        int sysVersion = AppUtil.getVersionCode(activity);

        if (sysVersion < versionInfo.getVersion_code()) {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.update_dialog_view, null, false);
            ((TextView) dialogView.findViewById(R.id.descr_content)).setText("更新内容：\n" + versionInfo.getDesc());
            ((TextView) dialogView.findViewById(R.id.checkv_title)).setText("最新版本\t" + versionInfo.getVersion());
            new AlertDialog.Builder(activity, R.style.dialog_circle)
                    .setView(dialogView)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirm starts the permission check and download; the dialog closes
                            // itself on a button click.
                            downloadWithPermission(activity, versionInfo.getVersion(), versionInfo.getUrl());

                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            if (1 == mode) {
                ToastUtil.showToast(activity, "已是最新版本");
            }
        }
    }

    public static void startDownload(Activity activity, String version, String url) {
        // Without mounted external storage nothing happens and the user gets no message.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The folder name is "/download" joined directly to the package name, one level under
            // the storage root; mkdir creates only that last level.
            File dir = new File(Environment.getExternalStorageDirectory(), "/download" + activity.getPackageName());
            if (!dir.exists()) dir.mkdir();

            // File name is the app name, an underscore, the version and .apk, e.g. <app
            // name>_2.1.apk inside that folder.
            String path = dir.getAbsolutePath() + "/" + activity.getString(R.string.app_name) + "_" + version + ".apk";
            downloadTask = new DownloadTask(activity);
            // Arguments are positional: doInBackground reads params[0] as the URL and params[1] as
            // the target path.
            downloadTask.execute(url, path);
        }
    }

    public static void downloadWithPermission(Activity activity, String version, String url) {
        // Writing the APK needs external storage write permission; with it the download starts at
        // once.
        if (EasyPermissions.hasPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            startDownload(activity, version, url);
        } else {
            // Otherwise the permission is requested with request code 15 and this method does not
            // start the download; the answer comes back through the activity's permission
            // callbacks.
            EasyPermissions.requestPermissions(activity, "更新权限请求,请允许访问设备文件及内容", 15, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }


    public static class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * The Activity passed by startDownload; it hosts the progress dialog and is used for
         * package lookups and for launching the installer.
         */
        private Context context;
        private AlertDialog.Builder builder;
        private AlertDialog dialog;
        private NumberProgressBar progressBar;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;

            try {
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // Only connecting is limited to 5 s; no read timeout is set here.
                connection.setConnectTimeout(5000);
                int contentLength = connection.getContentLength();
                inputStream = connection.getInputStream();
                fileOutputStream = new FileOutputStream(params[1]);

                // Copied in 2 KB chunks; progress is the percentage of the reported length, e.g. 4
                // chunks of 2048 bytes out of 10,000 gives 8192 / 10000 * 100 = 81.
                byte[] buff = new byte[1024 * 2];
                int len;
                int sum = 0;

                while ((len = inputStream.read(buff)) > 0) {
                    // A cancel from the dialog button stops copying and leaves a partial file.
                    if (downloadTask.isCancelled()) {
                        break;
                    }
                    sum += len;
                    publishProgress((int) (sum / (float) contentLength * 100));
                    fileOutputStream.write(buff, 0, len);
                }
                fileOutputStream.close();
                // Cleared so the finally block does not close the stream a second time.
                fileOutputStream = null;

                // The path is returned for install only if the signature check passes; otherwise
                // null leads to the failure toast in onPostExecute.
                return hasSameSignature(params[1]) ? params[1] : null;

            } catch (Exception e) {
                e.printStackTrace();
                dialog.dismiss();
            } finally {
                try {
                    if (fileOutputStream != null) fileOutputStream.close();
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached after any exception; null makes onPostExecute report failure.
            return null;
        }

        @Override
        protected void onPostExecute(String o) {
            // Runs on the UI thread; a non-null path means the file passed the signature check.
            if (o != null) {
                dialog.dismiss();
                installApk(o);
            } else {
                ToastUtil.showToast(context, "下载失败");
                dialog.dismiss();
            }
        }

        /**
         * Accepts the archive only if it parses, carries at least one signature, has this app's
         * package name and has a signature array equal, in order, to the installed app's.
         */
        private boolean hasSameSignature(String fileName) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo archive = pm.getPackageArchiveInfo(fileName, PackageManager.GET_SIGNATURES);
                if (archive == null || archive.signatures == null || archive.signatures.length == 0
                        || !context.getPackageName().equals(archive.packageName)) {
                    return false;
                }
                PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                return Arrays.equals(installed.signatures, archive.signatures);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        private void installApk(String fileName) {
            // Clearing versionInfo marks the offered update as handled.
            versionInfo = null;
            File file = new File(fileName);
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
                }
                context.startActivity(intent);
            }
        }

        @Override
        protected void onPreExecute() {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.process_dialog, null);
            progressBar = (NumberProgressBar) dialogView.findViewById(R.id.update_process);

            builder = new AlertDialog.Builder(context, R.style.dialog_circle);
            builder.setView(dialogView);

            progressBar.setMax(100);
            // Back presses and outside taps do not close it; the cancel button is the only way out
            // during a download and cancels the task with interruption.
            builder.setCancelable(false);
            builder.setPositiveButton("取消下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downloadTask.cancel(true);
                }
            });
            dialog = builder.create();
            dialog.show();
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the 0–100 percentage from doInBackground, which matches the bar's max
            // of 100.
            progressBar.setProgress(values[0]);
        }
    }

}
