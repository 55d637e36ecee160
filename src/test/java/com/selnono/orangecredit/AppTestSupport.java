/*
 * Shared test helpers. startServer launches AppServer and stores its url in the
 * orangecredit.server system property, and waitFor polls a condition while draining Robolectric's
 * main looper. Tests call startServer before making any network call.
 */
package com.selnono.orangecredit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnono.orangecredit.stub.AppServer;

import java.util.function.BooleanSupplier;

/** Starts the server stand-in, points the app at it (the orangecredit.server setting) and waits on the main looper. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static String startServer() {
        try {
            String url = AppServer.start();
            System.setProperty("orangecredit.server", url);
            return url;
        } catch (java.io.IOException e) {
            // Wraps the checked IOException in an unchecked exception, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (network replies arrive on io threads). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds from now; a condition still false after that fails the test
        // with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the tasks that io threads posted to the main looper. The 20 ms sleep then gives
            // those threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
