package com.zentelix.nsfsciencezone;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.app.common.utils.netutil.ApiService;
import com.zentelix.nsfsciencezone.activity.CarouselActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would: the main looper runs while requests and image loads finish
 * on their own threads.
 */
public class TestSupport {
    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The start: the launcher until it opens the carousel, then the carousel. Every test begins
     * here, as the app does: the start load reports its progress to the launcher.
     */
    public static CarouselActivity launchCarousel() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return open(next[0], CarouselActivity.class);
    }

    /** Starts the app again as a new process would, once the running start has ended. */
    public static CarouselActivity restartApp() {
        waitFor(() -> !ApiService.isLoadingData);
        RuntimeEnvironment.getApplication().onCreate();
        return launchCarousel();
    }

    /** Opens the screen that the activity started last, checking its class. */
    public static <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return open(intent, type);
    }

    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
