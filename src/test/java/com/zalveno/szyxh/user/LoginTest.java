/*
 * Robolectric tests of logging in and out from MainActivity's tabs, and of token handling. Tabs
 * that need a session start LoginActivity for a result. Each test builds LoginActivity from the
 * started intent itself, then hands the login's result code back to MainActivity with
 * receiveResult and idles the main looper. Helpers type credentials, wait for toasts or for the
 * login to finish, and run the confirm-then-logout sequence.
 */
package com.zalveno.szyxh.user;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.reflect.TypeToken;
import com.zalveno.fast.gofast.http.GoFastHttp;
import com.zalveno.fast.gofast.http.core.JsonResponse;
import com.zalveno.fast.gofast.http.error.HttpCallback;
import com.zalveno.fast.gofast.util.PrefsUtil;
import com.zalveno.szyxh.Backend;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.token.TokenRefresher;
import com.zalveno.szyxh.main.activity.MainActivity;
import com.zalveno.szyxh.news.model.News;
import com.zalveno.szyxh.user.activity.LoginActivity;
import com.zalveno.szyxh.user.session.UserPrefs;
import com.zalveno.szyxh.user.util.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.zalveno.szyxh.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Fills both fields and taps the login button. Checks made on the device toast at once, while
     * a server answer arrives later and needs waitToast.
     */
    static void type(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    static void waitToast(String text) throws Exception {
        Backend.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in on the LoginActivity main started and hands its result back to main. */
    static void loginFor(MainActivity main, IntentForResult asked, String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        type(login, user, password);
        // Waiting for the login to finish means it was accepted; its result code is then passed to
        // main by hand and decides which tab is shown.
        Backend.waitUntil(login::isFinishing);
        shadowOf(main).receiveResult(asked.intent, shadowOf(login).getResultCode(), null);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits until 加载中… is no longer visible, as the personal-tab helper does, so the first tab has
     * loaded.
     */
    static MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitUntil(() -> !Backend.visibleTexts(main).contains("加载中…"));
        return main;
    }

    static boolean checked(Activity main, int id) {
        return ((RadioButton) main.findViewById(id)).isChecked();
    }

    @Test
    public void loginFromPersonalTabOpensIt() throws Exception {
        // Backend.start without a login leaves the app signed out, so the personal tab asks for a
        // login instead of opening.
        Backend.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_personal).performClick();
        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // The personal tab's request is pinned to code 7; the contact tab uses 5 below.
        assertEquals(7, asked.requestCode);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        type(login, "zhangwei", "654321");
        waitToast("密码错误");
        assertFalse(login.isFinishing());
        assertFalse(UserUtil.isLogin(app));

        // The correct password finishes the login with result code 3 and stores user id 1001. The
        // test delivers code 3 to main itself.
        type(login, "zhangwei", "123456");
        Backend.waitUntil(login::isFinishing);
        assertEquals(3, shadowOf(login).getResultCode());
        assertEquals("1001", UserPrefs.getUserId(app));
        assertTrue(UserUtil.isLogin(app));
        shadowOf(main).receiveResult(asked.intent, 3, null);
        ShadowLooper.idleMainLooper();
        assertTrue(checked(main, R.id.rb_personal));
        assertEquals("我的", text(main, R.id.main_title));
        assertTrue(Backend.visibleTexts(main).contains("张伟"));
    }

    @Test
    public void loginNeedsBothFieldsThenOpensContactTab() throws Exception {
        Backend.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_contact).performClick();
        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(5, asked.requestCode);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        // A blank " " username counts as missing, and so does a blank password. Both toast at once
        // and the login stays open.
        type(login, " ", "123456");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login, "zhangwei", " ");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        loginFor(main, asked, "zhangwei", "123456");
        assertTrue(checked(main, R.id.rb_contact));
        assertTrue(main.findViewById(R.id.contact_send).isShown());
    }

    @Test
    public void logoutRevokesTokenAndOpensLogin() throws Exception {
        Backend.login("zhangwei", "123456");
        // The first token is kept to show later that logout made it invalid.
        String old = UserPrefs.getToken(app);
        MainActivity main = main();
        main.findViewById(R.id.rb_personal).performClick();
        ShadowLooper.idleMainLooper();
        IntentForResult out = logout(main);
        // The login started by logout carries exit = 2, and the session and user name are already
        // cleared.
        assertEquals(2, out.intent.getIntExtra("exit", 0));
        assertFalse(UserUtil.isLogin(app));
        assertEquals("", UserPrefs.getUserName(app));
        loginFor(main, out, "zhaomin", "zm123456");
        List<String> texts = Backend.visibleTexts(main);
        assertTrue(texts.contains("赵敏"));
        assertFalse(texts.contains("张伟"));

        out = logout(main);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, out.intent).setup().get();
        // Backing out of this login returns a result that makes MainActivity fall back to the home
        // tab 首页.
        login.onBackPressed();
        shadowOf(main).receiveResult(out.intent, shadowOf(login).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        assertTrue(checked(main, R.id.rb_home));
        assertEquals("首页", text(main, R.id.main_title));

        // the revoked token no longer works: the next request logs out
        UserPrefs.saveToken(app, old);
        // With the old token put back, the contact tab's request must be refused with 登录已过期，请重新登录.
        // LoginActivity is then started and the session cleared.
        main.findViewById(R.id.rb_contact).performClick();
        waitToast("登录已过期，请重新登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserUtil.isLogin(app));
    }

    /**
     * Taps the exit row, confirms with the positive button and idles the looper so the logout
     * runs. The next activity started for result must be LoginActivity.
     */
    private static IntentForResult logout(MainActivity main) {
        main.findViewById(R.id.per_exit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        IntentForResult out = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), out.intent.getComponent().getClassName());
        return out;
    }

    @Test
    public void contactListRenewsTheTokenOfAnOldLogin() throws Exception {
        Backend.login("zhangwei", "123456");
        String old = UserPrefs.getToken(app);
        // Backdating login_time by 3001 seconds (now minus 3,001,000 ms) makes the session old
        // enough for opening the contact list to renew the token.
        PrefsUtil.putPreference(app, "login_time", System.currentTimeMillis() - 3001 * 1000L);
        MainActivity main = main();
        main.findViewById(R.id.rb_contact).performClick();
        // a request sent while the renewal is under way gets its own answer, and the renewal its own
        List<JsonResponse> news = new ArrayList<>();
        // A TokenRefresher news request is sent with removeToken() applied, while the renewal is
        // under way.
        TokenRefresher request = new TokenRefresher("http://api.news-service.example:18088/v2/news/news");
        request.putParam("category", "1");
        request.removeToken();
        GoFastHttp.send(main, request, new HttpCallback() {
            public void onSuccess(JsonResponse response) { news.add(response); }
            public void onFailure(JsonResponse response) { }
        });
        // Waits for both the contact list (a group name shown) and exactly one news answer, which
        // must hold 20 items.
        Backend.waitUntil(() -> Backend.visibleTexts(main).contains("青年委员会") && news.size() == 1);
        assertEquals(20, news.get(0).getList("news", new TypeToken<List<News>>() {}).size());
        // The stored token changed and the login time is within the last minute (60000 ms), which
        // shows the renewal was saved.
        assertNotEquals(old, UserPrefs.getToken(app));
        assertTrue(System.currentTimeMillis() - UserPrefs.getLoginTime(app) < 60000);
    }
}
