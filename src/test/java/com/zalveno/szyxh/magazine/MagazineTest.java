/*
 * Tests the magazine shelf against a local backend with external storage mounted. A tap asks for
 * the storage permission with request code 12, then a dialog offers the download, and once the
 * file is saved under szyxh on external storage an Intent opens it. tapAndAnswer plays the
 * system's part: it grants the permission when the result is 0 and then calls
 * onRequestPermissionsResult. confirmAndDownload presses the positive button and returns the
 * Intent started after the download.
 */
package com.zalveno.szyxh.magazine;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.TextView;

import com.zalveno.szyxh.Backend;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.magazine.activity.MagazineActivity;
import com.zalveno.szyxh.magazine.activity.MagazineDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MagazineTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MagazineActivity shelf;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void open() throws Exception {
        shelf = Robolectric.buildActivity(MagazineActivity.class).setup().get();
        grid = shelf.findViewById(R.id.gv_magazine);
        Backend.waitUntil(() -> grid.getAdapter() != null);
    }

    private void tap(int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Taps and answers the storage permission request as Android does. */
    private void tapAndAnswer(int position, int result) {
        tap(position);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(shelf).getNextStartedActivity().getAction());
        // Request code 12 must match the one passed back through onRequestPermissionsResult below.
        assertEquals(12, shadowOf(shelf).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(shelf).getLastRequestedPermission().requestedPermissions);
        // 0 is PackageManager.PERMISSION_GRANTED; the application is granted the permission as
        // well, so later permission checks pass.
        if (result == 0) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        shelf.onRequestPermissionsResult(12, STORAGE, new int[]{result});
    }

    private static byte[] served(String name) throws Exception {
        // Reads the file the local backend serves from its files resource folder, for a
        // byte-by-byte comparison with the download.
        return Files.readAllBytes(new File(BackendServer.class.getResource("files/" + name).toURI()).toPath());
    }

    /** Confirms the download of the tapped magazine and returns the Intent that opens it. */
    private Intent confirmAndDownload() throws Exception {
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该期刊尚未下载，是否现在下载？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.findViewById(R.id.update_process) != null);
        // The progress dialog is closed by the time the opening Intent is started.
        assertFalse(progress.isShowing());
        return shadowOf(shelf).getNextStartedActivity();
    }

    @Test
    public void tapDownloadsPdfAndOpensIt() throws Exception {
        open();
        // Each item shows its extension before its title.
        assertEquals(Arrays.asList(".pdf", "会员手册（2024版）", ".txt", "理事会会议纪要", "期刊杂志"), Backend.visibleTexts(shelf));
        tapAndAnswer(0, 0);
        Intent pdf = confirmAndDownload();
        // Saved as szyxh/<id>.<extension> under external storage; the handbook has id 701.
        File file = new File(Environment.getExternalStorageDirectory(), "szyxh/701.pdf");
        assertArrayEquals(served("handbook-2024.pdf"), Files.readAllBytes(file.toPath()));

        Dialog progress = ShadowDialog.getLatestDialog();
        // Once the file exists, a second tap opens it at once, with no new dialog and the same
        // Intent as after the download.
        tap(0);
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertEquals(pdf.toUri(0), shadowOf(shelf).getNextStartedActivity().toUri(0));
        assertEquals(MagazineDetailActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), pdf.getStringExtra("key_1"));
        MagazineDetailActivity screen = Robolectric.buildActivity(MagazineDetailActivity.class, pdf).setup().get();
        assertEquals(Arrays.asList("1 / 2", "会员手册（2024版）"), Backend.visibleTexts(screen));

        tap(1);
        Intent text = confirmAndDownload();
        assertEquals(Intent.ACTION_VIEW, text.getAction());
        assertEquals("text/plain", text.getType());
        // A text file opens through ACTION_VIEW with a plain-text type on the saved file's path,
        // not in MagazineDetailActivity.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "szyxh/702.txt").getAbsolutePath(), text.getData().getPath());
    }

    @Test
    public void noMagazineDeniedAndFailedDownload() throws Exception {
        Backend.start().setNoMagazines(true);
        // The no-magazines flag is cleared right after open, once the empty answer has already
        // arrived.
        try {
            open();
        } finally {
            Backend.start().setNoMagazines(false);
        }
        assertEquals(Arrays.asList("暂无期刊", "期刊杂志"), Backend.visibleTexts(shelf));

        open();
        // -1 is PERMISSION_DENIED, so a toast follows and no download dialog appears.
        tapAndAnswer(1, -1);
        assertEquals("没有存储权限，无法下载期刊", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // With the permission already granted, the tap goes straight to the download dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        tap(1);
        // Makes the backend unreachable while the download runs; the finally block restores it.
        Backend.unreachable(true);
        try {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Backend.waitUntil(() -> "未知原因,下载失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Backend.unreachable(false);
        }
        // A failed download starts nothing and leaves no file behind.
        assertNull(shadowOf(shelf).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "szyxh/702.txt").exists());
    }
}
