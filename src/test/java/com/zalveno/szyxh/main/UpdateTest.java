/*
 * Runs MainActivity's update check against the backend that Backend.start launches. When the
 * server offers a newer version, an alert dialog describes it, and accepting asks for storage
 * permission. Once that permission holds, a progress dialog downloads the package, which the app
 * then refuses to install. The tests cover a granted request, denials with and without a rationale
 * (including the round trip through the settings screen), and an installed version that is already
 * current; offer and downloadIsRefused hold the shared opening and closing steps.
 */
package com.zalveno.szyxh.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.zalveno.fast.gofast.base.BaseApplication;
import com.zalveno.szyxh.Backend;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.util.AppUpdater;
import com.zalveno.szyxh.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Mounts external storage so the download has somewhere to write. Clears the static
        // versionInfo so each check starts over and noNewerVersionShowsNothing can wait for it to
        // be set.
        Backend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppUpdater.versionInfo = null;
        BaseApplication.setDebugMode(true);
    }

    private AlertDialog offer() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls until the offer dialog is the latest one, since its arrival depends on the
        // server's reply.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Robolectric records a permission request as a started activity with this action. Request
        // code 15 is the one the tests pass back to onRequestPermissionsResult.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(15, shadowOf(main).getLastRequestedPermission().requestCode);
        return offer;
    }

    /** The progress dialog runs while the stand-in's "apk" (a text file) downloads; the signature check refuses it. */
    private void downloadIsRefused() throws Exception {
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(progress.findViewById(R.id.update_process) != null);
        // The progress dialog closing marks the end of the download and the refusal; the toast and
        // the absence of any started activity show that no install was launched.
        Backend.waitUntil(() -> !progress.isShowing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The saved file equals the server's package byte for byte, so the download itself
        // completed before the refusal.
        File apk = new File(Environment.getExternalStorageDirectory(), "downloadcom.zalveno.szyxh/医学会_2.0.apk");
        assertArrayEquals(Files.readAllBytes(new File(BackendServer.class.getResource("files/szyxh-2.0.apk").toURI()).toPath()),
                Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void newerVersionOfferedDownloadedAndRefused() throws Exception {
        AlertDialog offer = offer();
        assertEquals("最新版本\t2.0", ((TextView) offer.findViewById(R.id.checkv_title)).getText().toString());
        assertEquals("更新内容：\n1. 新增通知确认提醒\n2. 优化杂志下载", ((TextView) offer.findViewById(R.id.descr_content)).getText().toString());
        // Grants the permission in the shadow package manager before reporting result 0
        // (PERMISSION_GRANTED), so any check the app makes agrees with the result it is handed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(15, STORAGE, new int[]{0});
        downloadIsRefused();
    }

    @Test
    public void deniedToastAndSettingsWhoseReturnChecksAgain() throws Exception {
        AlertDialog offer = offer();
        // With a rationale allowed, a denial (-1, PERMISSION_DENIED) only shows a toast and leaves
        // the offer dialog as the latest one.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        main.onRequestPermissionsResult(15, STORAGE, new int[]{-1});
        assertEquals("没有存储权限，无法下载更新", ShadowToast.getTextOfLatestToast());
        assertSame(offer, ShadowDialog.getLatestDialog());

        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        main.onRequestPermissionsResult(15, STORAGE, new int[]{-1});
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("下载更新需要存储权限，请在设置中开启", ((TextView) settings.findViewById(android.R.id.message)).getText().toString());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(452, open.requestCode);

        // Both returns carry RESULT_CANCELED, so the app acts on the permission it finds, not on
        // the result code. The first return, still without permission, shows no new dialog; the
        // second, after the grant, starts the download.
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        assertSame(settings, ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        downloadIsRefused();
    }

    @Test
    public void noNewerVersionShowsNothing() throws Exception {
        // Setting the installed versionCode to 2 makes the server's version not newer. Waiting for
        // versionInfo and then idling gives the app its chance to show a dialog or toast before
        // the test checks that it showed neither.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.zalveno.szyxh").versionCode = 2;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitUntil(() -> AppUpdater.versionInfo != null);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
