/*
 * Checks MainActivity's double-back exit: a first back press only shows a toast, and a second
 * press before a static flag clears finishes the activity and calls System.exit. ExitRunner adds
 * ExitInterceptor to Robolectric's interceptors, so an exit call from the instrumented activity
 * package writes its status to the system property szyxh.exit instead of stopping the JVM. The
 * test reads that property to learn whether exit was called and with what status.
 */
package com.zalveno.szyxh.main;

import android.view.KeyEvent;

import com.zalveno.szyxh.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** MainActivity's System.exit is intercepted (its package instrumented), so the test JVM lives on. */
@RunWith(BackTest.ExitRunner.class)
@Config(instrumentedPackages = "com.zalveno.szyxh.main.activity")
public class BackTest {
    public static class ExitRunner extends RobolectricTestRunner {
        public ExitRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // Copies the default interceptors before adding this one, so Robolectric's own
            // interceptions still apply.
            List<Interceptor> all = new ArrayList<>(super.findInterceptors());
            all.add(new ExitInterceptor());
            return all;
        }
    }

    /** Notes System.exit's status instead of ending the JVM. */
    public static class ExitInterceptor extends Interceptor {
        public ExitInterceptor() {
            super(new MethodRef(System.class, "exit"));
        }

        public static void exit(int status) {
            // Stores the status as text, so exit(0) leaves "0". A system property outlives the
            // call, so the test can read it afterwards.
            System.setProperty("szyxh.exit", String.valueOf(status));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            // params[0] is System.exit's int argument, boxed, so the Integer cast unwraps it; null
            // stands for the void result.
            return (theClass, value, params) -> {
                exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // Robolectric may dispatch through a method handle instead of handle's function, so
            // this path records the status too. Looking up the static exit by the requested type
            // throws NoSuchMethodException if that type is not (int)void.
            return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit", type);
        }
    }

    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void secondBackWithinTwoSecondsExits() throws Exception {
        // Clears any status left by an earlier run, so the assertNull checks below see only this
        // test's calls.
        System.clearProperty("szyxh.exit");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // after two seconds the first press is forgotten
        Field pressed = MainActivity.class.getDeclaredField("exitPressed");
        pressed.setAccessible(true);
        // Sleeps past the two-second window, then polls the static exitPressed flag every 10 ms
        // until it turns false, so the next press counts as a first press again.
        Thread.sleep(2000);
        while ((Boolean) pressed.get(null)) Thread.sleep(10);
        ShadowToast.reset();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertNull(System.getProperty("szyxh.exit"));

        // This press follows the previous one inside the window, so it finishes the activity and
        // records exit status 0 with no further toast.
        ShadowToast.reset();
        back(main);
        assertTrue(main.isFinishing());
        assertEquals("0", System.getProperty("szyxh.exit"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
