/*
 * Polls a condition while draining the Robolectric main looper, so work posted back by background
 * threads runs before each check.
 */
package com.zalrezo.elfin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper while background threads (network, images, sockets) finish their work. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline. The condition is checked again after each 20 ms pause, and fail
        // throws, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
