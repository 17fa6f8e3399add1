package com.solvario.peacemetro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubs.peacemetro.PeacemetroServer;

/** Shared test helper: the replacement server on 127.0.0.1 with the app pointed at it, and a wait-until loop. */
public final class TestServer {

    private TestServer() {
    }

    /** Starts a fresh server on a free port and sets peacemetro.endpoint to it (before any activity starts). */
    public static PeacemetroServer start() {
        try {
            PeacemetroServer server = new PeacemetroServer();
            server.start(0);
            System.setProperty("peacemetro.endpoint", server.endpoint());
            return server;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
