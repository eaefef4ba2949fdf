/*
 * Robolectric tests of the personal tab: showing the profile, the change-password form, and
 * replacing the avatar from the camera or the album. Each test logs in through Backend, opens
 * MainActivity and switches to the personal tab. It then drives views, dialogs and started intents
 * directly, and hands activity results back with shadowOf(main).receiveResult. Dialogs are read
 * with ShadowDialog.getLatestDialog right after the tap that opens them, so the order of taps
 * matters. Account passwords are shared between tests, so the change-password test puts back the
 * password it changes.
 */
package com.zalveno.szyxh.personal;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zalveno.szyxh.Backend;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.main.activity.MainActivity;
import com.zalveno.szyxh.personal.activity.ChangePasswordActivity;
import com.zalveno.szyxh.user.activity.LoginActivity;
import com.zalveno.szyxh.user.session.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static com.zalveno.szyxh.Backend.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    /**
     * Prefix of the platform's permission-request extras. Appending NAMES or RESULTS gives the
     * keys under which the request carries the asked permissions and the reply carries their grant
     * codes.
     */
    private static final String PERMS = "android.content.pm.extra.REQUEST_PERMISSIONS_";
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Logs in and starts MainActivity, then waits until 加载中… is no longer visible so the first tab
     * has loaded. It then taps the personal tab and idles the main looper so the work posted by
     * the switch runs before the caller looks at views.
     */
    static MainActivity personalTab(String user, String password) throws Exception {
        Backend.login(user, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitUntil(() -> !Backend.visibleTexts(main).contains("加载中…"));
        main.findViewById(R.id.rb_personal).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * True when ImageLoader's memory cache holds at least one bitmap for this URI, at any size.
     * The tests use this as the sign that an image has finished loading.
     */
    static boolean cached(String uri) {
        return !MemoryCacheUtils.findCachedBitmapsForImageUri(uri, ImageLoader.getInstance().getMemoryCache()).isEmpty();
    }

    @Test
    public void personalTabShowsUserWithEmptyPhoneAndDefaultHead() throws Exception {
        // ImageLoader is a process-wide singleton, so its memory cache is cleared first. Otherwise
        // a bitmap cached by an earlier test could satisfy cached() before this test loads
        // anything.
        ImageLoader.getInstance().clearMemoryCache();
        MainActivity main = personalTab("zhaomin", "zm123456");
        assertEquals("赵敏", text(main, R.id.per_username));
        assertEquals("住院医师", text(main, R.id.per_job));
        assertEquals("未填写", text(main, R.id.per_phone));
        Backend.waitUntil(() -> cached("drawable://2130903059"));
        assertEquals(2130903059, R.mipmap.contact_head);
        assertTrue(((ImageView) main.findViewById(R.id.per_head)).getDrawable() != null);
    }

    /**
     * Types the old, new and repeat passwords and taps the title bar's right-hand text to submit.
     * It does not wait or touch any dialog, so the caller reads the toast or dialog that follows.
     */
    static void fill(ChangePasswordActivity cp, String old, String pass, String again) {
        ((EditText) cp.findViewById(R.id.cp_oldpass)).setText(old);
        ((EditText) cp.findViewById(R.id.cp_newpass)).setText(pass);
        ((EditText) cp.findViewById(R.id.cp_renewpass)).setText(again);
        cp.findViewById(R.id.title_righttext).performClick();
    }

    /** Fills the form, confirms it and waits for the stand-in's answer. */
    static void change(ChangePasswordActivity cp, String old, String pass) throws Exception {
        fill(cp, old, pass, pass);
        // A confirmation opens only when every form rule passes; the message check makes sure the
        // dialog read here is that confirmation.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认修改密码?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work of the confirm click, after which the latest dialog is the loading
        // dialog. Waiting for it to close is how the helper knows the reply has been handled.
        ShadowLooper.idleMainLooper();
        Dialog loading = ShadowDialog.getLatestDialog();
        Backend.waitUntil(() -> !loading.isShowing());
    }

    @Test
    public void changePasswordThenOnlyTheNewOneLogsIn() throws Exception {
        MainActivity main = personalTab("wangfang", "654321");
        main.findViewById(R.id.per_changepass).performClick();
        ChangePasswordActivity cp = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // A wrong old password is refused after the request: the toast 原密码错误 appears and the
        // screen stays open for another try.
        change(cp, "123456", "abc123");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(cp.isFinishing());
        change(cp, "654321", "abc123");
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(cp.isFinishing());

        // A fresh login with the old password must now fail, which shows the change reached the
        // account and not only the local session.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("wangfang");
        ((EditText) login.findViewById(R.id.login_password)).setText("654321");
        login.findViewById(R.id.login_button).performClick();
        Backend.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Logging in with the new password proves it works and gives the session under which the
        // restoring change below runs.
        Backend.login("wangfang", "abc123");
        // back to the first password for the avatar test
        change(Robolectric.buildActivity(ChangePasswordActivity.class).setup().get(), "abc123", "654321");
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachRuleOfTheFormHasItsToast() {
        // No login is needed, because each case is refused or cancelled on the device before any
        // request is sent.
        ChangePasswordActivity cp = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Each row is old password, new password, repeat, expected toast, and each row passes the
        // checks before the one it targets. For example " " with an empty repeat gives 请输入新密码！, so
        // a blank new password counts as empty and is checked before the repeat. The rows also set
        // the length bounds: 5 characters (abcde) and 21 characters are refused, and 6 (abcdef)
        // passes the format check.
        String[][] cases = {
                {"", "abcdef", "abcdef", "请输入原密码！"},
                {"654321", " ", "", "请输入新密码！"},
                {"654321", "abc def", "abc def", "新密码不能包含空格"},
                {"654321", "abcde", "abcde", "新密码格式不正确!"},
                {"654321", "abcdefghij0123456789x", "abcdefghij0123456789x", "新密码格式不正确!"},
                {"654321", "密码abcdef", "密码abcdef", "新密码格式不正确!"},
                {"654321", "654321", "654321", "新密码与原密码相同!"},
                {"654321", "abcdef", "", "请输入确认新密码!"},
                {"654321", "abcdef", "abcdeg", "两次输入的密码不一致!"}};
        for (String[] c : cases) {
            fill(cp, c[0], c[1], c[2]);
            // The new password is the assertion message, so a failure names its case. assertNull
            // checks that no refused row opened a confirmation.
            assertEquals(c[1], c[3], ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
        }
        // A 20-character password passes every rule and opens the confirmation. Choosing the
        // negative button must only close it and leave the screen open.
        fill(cp, "654321", "abcdefghij0123456789", "abcdefghij0123456789");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(confirm.isShowing());
        assertFalse(cp.isFinishing());
    }

    /** Taps the head image and then the given choice of the dialog it opens. */
    static void choose(MainActivity main, int choice) {
        main.findViewById(R.id.per_head).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(choice).performClick();
        // The dialog must close on any choice, cancel included, before the caller looks at started
        // activities.
        assertFalse(dialog.isShowing());
    }

    /** Answers the system's permission screen as the user would; returns the permissions asked. */
    static String[] answer(MainActivity main, boolean grant) {
        // The permission request is the next activity started for result. Its NAMES extra lists
        // the asked permissions in order.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        String[] perms = ask.getStringArrayExtra(PERMS + "NAMES");
        // On grant the shadow application is told the permissions are held, so later permission
        // checks see them. On refusal nothing is granted, which is why a later choice asks again.
        if (grant) shadowOf(main.getApplication()).grantPermissions(perms);
        int[] results = new int[perms.length];
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED, one code per asked
        // permission.
        Arrays.fill(results, grant ? 0 : -1);
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK,
                new Intent().putExtra(PERMS + "NAMES", perms).putExtra(PERMS + "RESULTS", results));
        return perms;
    }

    @Test
    public void photoIsCroppedUploadedAndSaved() throws Exception {
        // External storage must be mounted for the camera path; the album test shows that the
        // removed state blocks it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = personalTab("wangfang", "654321");
        choose(main, R.id.take_photo);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                answer(main, true));
        IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test creates the empty output file itself under external storage, using the Uri path
        // without its first nine characters. The camera result is then delivered with no data.
        new FileOutputStream(new File(Environment.getExternalStorageDirectory(), photo.getPath().substring(9))).close();
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());

        // The crop reply carries a 250×250 bitmap in its data extra.
        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The saved avatar becoming a URL on the file host shows the upload has finished.
        Backend.waitUntil(() -> UserPrefs.getAvatar(app).startsWith("http://cloud.service.example/files/"));
        String url = UserPrefs.getAvatar(app);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog must close and the new URL must be in ImageLoader's cache, meaning
        // the head was drawn from the uploaded image.
        Backend.waitUntil(() -> !loading.isShowing() && cached(url));
        // Clearing the local avatar and logging in again shows the URL was stored for the account,
        // not only in local preferences.
        UserPrefs.saveAvatar(app, "");
        Backend.login("wangfang", "654321");
        assertEquals(url, UserPrefs.getAvatar(app));
    }

    @Test
    public void albumCancelAndRefusalsStartNoUpload() throws Exception {
        MainActivity main = personalTab("zhaomin", "zm123456");
        choose(main, R.id.cancel);
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        choose(main, R.id.choose_album);
        // Refusing storage must give the no-permission toast and start no album.
        answer(main, false);
        assertEquals("没有所需权限，无法使用此功能", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        choose(main, R.id.choose_album);
        // The album needs only storage, and because the earlier refusal granted nothing, it asks
        // again.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, answer(main, true));
        IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals("image/*", album.intent.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(picked, crop.intent.getData());
        // Cancelling the crop ends the album path without an upload.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);

        // With storage removed, the camera choice still asks for permissions but then shows
        // SD卡不可用！ and starts no camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        choose(main, R.id.take_photo);
        answer(main, true);
        assertEquals("SD卡不可用！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // Idling runs any work still posted; an empty avatar afterwards shows that none of these
        // paths uploaded anything.
        ShadowLooper.idleMainLooper();
        assertEquals("", UserPrefs.getAvatar(app));
    }
}
