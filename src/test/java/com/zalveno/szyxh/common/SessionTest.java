/*
 * Sends the contact list request through GoFastHttp.send with a TokenRefresher against a local
 * backend, and uses Screen to record which callbacks reach the caller. An expired token must give
 * exactly one success and a new stored token. An unknown token, whether sent as is or refused on
 * renewal, must clear the token, open LoginActivity and reach no callback. With no network, only
 * the error callback may run. settle drains the main looper so that posted callbacks run before
 * the assertions.
 */
package com.zalveno.szyxh.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.zalveno.fast.gofast.error.ErrorHandler;
import com.zalveno.fast.gofast.http.GoFastHttp;
import com.zalveno.fast.gofast.http.core.JsonResponse;
import com.zalveno.fast.gofast.ui.loading.LoadingDialog;
import com.zalveno.fast.gofast.util.PrefsUtil;
import com.zalveno.szyxh.Backend;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.model.Constant;
import com.zalveno.szyxh.common.token.TokenRefresher;
import com.zalveno.szyxh.personal.activity.CollectActivity;
import com.zalveno.szyxh.user.activity.LoginActivity;
import com.zalveno.szyxh.user.session.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GoFastHttp and TokenRefresher as the screens use them: the contact list request of ContactFragment. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /** The callback a screen hands to GoFastHttp; records what reaches it. */
    static class Screen implements ErrorHandler {
        /**
         * Callback names in arrival order; the tests compare the whole list, so a second or
         * unexpected callback fails them.
         */
        final List<String> calls = new ArrayList<>();
        JsonResponse response;

        public void onSuccess(JsonResponse r) { calls.add("success"); response = r; }

        public void onFailure(JsonResponse r) { calls.add("failure"); response = r; }

        /**
         * Only isManual is recorded; the no-network test expects it to be true.
         */
        public void handleError(Throwable ex, boolean isCallbackError, boolean isManual) {
            calls.add("error manual=" + isManual);
        }
    }

    private Screen send(Activity activity) {
        Screen screen = new Screen();
        GoFastHttp.send(activity, new TokenRefresher(Constant.CONTACT_LIST), screen);
        return screen;
    }

    private static void settle() {
        // Runs the main-looper tasks due within the next 300 ms, so that callbacks posted to the
        // main thread reach Screen.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestResentOnce() throws Exception {
        BackendServer server = Backend.start();
        Backend.login("zhangwei", "123456");
        Activity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        String old = UserPrefs.getToken(activity);
        // Shortens the backend's token lifetime to one second, and the 1100 ms sleep outlasts it;
        // the finally block puts back 3600 so that later tests are unaffected.
        server.setTokenLifetimeSeconds(1);
        try {
            Thread.sleep(1100);
            final Screen screen = send(activity);
            Backend.waitUntil(() -> !screen.calls.isEmpty());
            settle();
            // Only a success reaches the screen: the expired-token answer is handled by the
            // refresher and is not passed on.
            assertEquals(Arrays.asList("success"), screen.calls);
            assertTrue(screen.response.getJsonObject().getJSONArray("contacts").length() > 0);
            String fresh = UserPrefs.getToken(activity);
            assertNotEquals(old, fresh);
            assertTrue(fresh.length() > 0);
        } finally {
            server.setTokenLifetimeSeconds(3600);
        }
    }

    @Test
    public void unknownTokenAndFailedRefreshLogOut() throws Exception {
        Backend.start();
        Activity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // 20004 for the request itself
        UserPrefs.saveToken(activity, "no-such-token");
        // A login time of now keeps the session young, so the request goes out with the unknown
        // token unchanged.
        UserPrefs.saveLoginTime(activity);
        assertLoggedOut(activity, send(activity));
        // a login older than 3000 s renews its token first, and the stand-in refuses to
        UserPrefs.saveToken(activity, "no-such-token");
        // Backdates the login by 3001 s, one second past the 3000 s age, so that renewal is tried
        // before the request.
        PrefsUtil.putPreference(activity, "login_time", System.currentTimeMillis() - 3001 * 1000L);
        assertLoggedOut(activity, send(activity));
    }

    private void assertLoggedOut(final Activity activity, Screen screen) throws Exception {
        // The logout shows as LoginActivity being started; peek leaves that Intent queued for the
        // assertion below to consume.
        Backend.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(activity.getString(R.string.gofast_httpout), ShadowToast.getTextOfLatestToast());
        assertEquals("", UserPrefs.getToken(activity));
        assertTrue(screen.calls.isEmpty());
    }

    @Test
    public void noNetworkToastsAndHandsTheErrorOnWithoutARequest() {
        Activity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Keeps the loader instance from before the call, so that assertSame can show the failed
        // send left GoFastHttp.loader unchanged.
        LoadingDialog loader = GoFastHttp.loader;
        Screen screen = send(activity);
        settle();
        assertEquals(Arrays.asList("error manual=true"), screen.calls);
        assertEquals(activity.getString(R.string.connection_err_nowifi), ShadowToast.getTextOfLatestToast());
        assertSame(loader, GoFastHttp.loader);
    }
}
