package com.torreren.safeness;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.safeness.SafenessServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helper: the replacement server on 127.0.0.1 (free port) with the app's
 * safeness.endpoint pointed at it, and a wait that runs the main looper until a condition holds.
 */
public final class TestServer {

    private static final ByteArrayOutputStream CONSOLE = new ByteArrayOutputStream();

    private TestServer() {
    }

    /** Starts a fresh server and points the app at it; its console is also kept for smsCode. */
    public static SafenessServer start() throws Exception {
        if (!(System.out instanceof Tee)) {
            System.setOut(new Tee(System.out));
        }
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

    /** The last SMS code the server printed for this phone. */
    public static String smsCode(String phone) {
        Matcher m = Pattern.compile("\\[SMS to " + phone + "\\] \\D*(\\d{6})").matcher(CONSOLE.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    private static final class Tee extends PrintStream {
        Tee(PrintStream out) {
            super(out, true);
        }

        @Override
        public void write(byte[] buf, int off, int len) {
            super.write(buf, off, len);
            synchronized (CONSOLE) {
                CONSOLE.write(buf, off, len);
            }
        }
    }
}
