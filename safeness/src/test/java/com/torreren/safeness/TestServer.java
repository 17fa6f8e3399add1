package com.torreren.safeness;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubs.safeness.SafenessServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helper: the replacement server on 127.0.0.1 (free port) with the app's
 * safeness.endpoint pointed at it, and a wait that runs the main looper until a condition holds.
 */
public final class TestServer {

    private TestServer() {
    }

    /** Starts a fresh server and points the app at it. */
    public static SafenessServer start() throws Exception {
        SafenessServer server = new SafenessServer();
        server.start(0);
        System.setProperty("safeness.endpoint", server.endpoint());
        return server;
    }

    /** Runs the main looper until the condition holds (fails after 10 s). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("condition not met within 10 s", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
