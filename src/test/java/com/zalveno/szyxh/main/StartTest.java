/*
 * Drives the splash and main screens: the splash starts MainActivity after a delay and finishes,
 * and MainActivity opens on the home fragment. A back press during the splash cancels that start.
 * Tapping the contact tab while logged out sends the user to LoginActivity instead of switching
 * tabs.
 */
package com.zalveno.szyxh.main;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.zalveno.szyxh.R;
import com.zalveno.szyxh.home.fragment.HomeFragment;
import com.zalveno.szyxh.main.activity.MainActivity;
import com.zalveno.szyxh.main.activity.StartActivity;
import com.zalveno.szyxh.user.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.zalveno.szyxh.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashOpensMainWithHomeTab() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Nothing has started after 1400 ms, but 1500 ms in total does start MainActivity, which
        // places the splash delay between those two times.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Feeds the started intent to a new MainActivity, as the system would, so the screen is
        // checked exactly as the splash launched it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("首页", text(main, R.id.main_title));
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        assertTrue(home.isVisible());
        assertTrue(main.findViewById(R.id.convenientBanner).isShown());
    }

    @Test
    public void backDuringSplashOpensNothing() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        splash.onBackPressed();
        // Idles as long as the delay that opened MainActivity above, so any pending start would
        // show up here.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void contactTabWhileLoggedOutOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_contact).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The checked tab falls back to home and the contact screen's send control stays hidden,
        // so the refused switch leaves no contact state behind.
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        assertFalse(((RadioButton) main.findViewById(R.id.rb_contact)).isChecked());
        assertEquals(View.GONE, main.findViewById(R.id.contact_send).getVisibility());
    }
}
