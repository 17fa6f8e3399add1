/*
 * Test helper shared by the tests. start launches the local server, points the app and Java HTTP
 * traffic at it, and tees System.out so smsCode can search what the server printed. waitUntil and
 * waitFor pump the main looper until a condition holds or 10 s pass.
 */
package com.solvario.peacemetro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.peacemetro.PeacemetroServer;

/** Shared test helper: the replacement server on 127.0.0.1 with the app pointed at it, and a wait-until loop. */
public final class TestServer {

    /** What the server printed (its SMS messages among it), kept while it is also printed. */
    private static final List<String> console = new CopyOnWriteArrayList<>();

    private TestServer() {
    }

    /**
     * synchronized plus the instanceof check keep one Tee: later calls return without wrapping
     * System.out again.
     */
    private static synchronized void teeConsole() {
        if (System.out instanceof Tee) {
            return;
        }
        System.setOut(new Tee(System.out));
    }

    private static final class Tee extends PrintStream {
        Tee(OutputStream out) {
            // Autoflush is on, so each line reaches the real console at once.
            super(out, true);
        }

        /**
         * Only println(String) is recorded. PrintStream's other print and println overloads write
         * through without reaching this method.
         */
        @Override
        public void println(String line) {
            console.add(line);
            super.println(line);
        }
    }

    /** The last SMS code the server printed for this phone, or null. */
    public static String smsCode(String phone) {
        // Inserts the phone unescaped into the pattern, which is fine for digits. \D* skips
        // non-digit text, then exactly six digits are captured.
        Pattern pattern = Pattern.compile("\\[SMS to " + phone + "\\]\\D*(\\d{6})");
        String code = null;
        // Scans every captured line and keeps the last match, so a resent code replaces the
        // earlier one.
        for (String line : console) {
            Matcher matcher = pattern.matcher(line);
            if (matcher.find()) {
                code = matcher.group(1);
            }
        }
        return code;
    }

    /** Starts a fresh server on a free port and sets peacemetro.endpoint to it (before any activity starts). */
    public static PeacemetroServer start() {
        try {
            teeConsole();
            PeacemetroServer server = new PeacemetroServer();
            // Port 0 lets the server pick a free port, which it returns.
            int port = server.start(0);
            // The app reads this property for its server address, so it must be set before any
            // activity starts.
            System.setProperty("peacemetro.endpoint", server.endpoint());
            // the images the screens load from the fixed hosts the code names go to this server (which has none)
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            return server;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is 10 s of wall-clock time from the first call.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs every task queued on the main looper, so callbacks posted there have completed
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop and the test.
                fail("condition not met within 10 s");
            }
            try {
                // The short pause gives other threads time between checks instead of spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper until the supplier gives a value (not null) and returns it; fails after 10 s. */
    public static <T> T waitFor(Supplier<T> supplier) {
        // A one-element array lets the lambda store the value, since a captured local must be
        // effectively final.
        Object[] value = new Object[1];
        // The assignment inside the condition means the value that ended the wait is the one
        // returned, without calling the supplier again.
        waitUntil(() -> (value[0] = supplier.get()) != null);
        @SuppressWarnings("unchecked")
        T result = (T) value[0];
        return result;
    }
}
