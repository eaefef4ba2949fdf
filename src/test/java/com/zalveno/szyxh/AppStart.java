package com.zalveno.szyxh;

import android.content.Intent;

import com.zalveno.szyxh.main.activity.MainActivity;
import com.zalveno.szyxh.main.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -q test -Pstart): launches the app as a phone would, from the splash to the main screen,
 * against the backend stand-in, and prints what each screen shows. It asserts nothing and the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in on port " + Backend.start().port());
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
        print("StartActivity", Backend.visibleTexts(splash.get()).toString());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        try {
            Backend.waitUntil(() -> Backend.visibleTexts(main).size() > 12);
        } catch (AssertionError e) {
            // print what is there
        }
        print(next.getComponent().getShortClassName(), String.join("\n  ", Backend.visibleTexts(main)));
    }

    private static void print(String screen, String texts) {
        System.out.println("== " + screen + "\n  " + texts);
    }
}
