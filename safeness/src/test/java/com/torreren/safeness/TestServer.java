/*
 * Gathers helpers the Robolectric tests share. start copies System.out into a buffer and brings up
 * a replacement server, so smsCode can later find codes the server printed. waitUntil drives the
 * main looper while polling, and login combines both to store a logged-in user in SessionManager.
 * The remaining methods are short screen steps used inside tests.
 */
package com.torreren.safeness;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torreren.library.base.BaseActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.safeness.helper.AccountApi;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.user.UserModel;

import org.json.JSONObject;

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
 * safeness.endpoint pointed at it, a wait that runs the main looper until a condition holds, a logged-in user;
 * and the screen steps: type into a field, read a text, tap the title bar's right menu.
 */
public final class TestServer {

    /**
     * Holds everything printed since the Tee was installed, across all tests of the run; writes to
     * it are locked.
     */
    private static final ByteArrayOutputStream CONSOLE = new ByteArrayOutputStream();

    private TestServer() {
    }

    /** Starts a fresh server and points the app at it; its console is also kept for smsCode. */
    public static SafenessServer start() throws Exception {
        // The Tee is installed only once, so repeated starts never wrap it in another and nothing
        // is copied twice.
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
            // Idling first runs any posted callbacks, so a condition set on the main thread can be
            // met on the first check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test once 10000 ms have passed without the condition; the 10 ms sleep lets
            // other threads move on between checks.
            assertTrue("condition not met within 10 s", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * Registers a user on the server (userId, username and phone, password "pw123", status "001", then the given
     * name/value pairs) and logs in by V01 as the app does: the session holds the server's answer. Answers the record.
     */
    public static JsonObject login(SafenessServer server, String userId, String phone, String... fields)
            throws Exception {
        JsonObject record = new JsonObject();
        record.addProperty("userId", userId);
        record.addProperty("username", phone);
        record.addProperty("phone", phone);
        record.addProperty("password", "pw123");
        record.addProperty("status", "001");
        // fields are name, value pairs: e.g. "points", "0" adds points = "0", and a pair can
        // override the defaults above.
        for (int i = 0; i < fields.length; i += 2) {
            record.addProperty(fields[i], fields[i + 1]);
        }
        server.users.put(phone, record);
        // A one-slot array lets the callback hand the user to this method, since the lambda below
        // needs an effectively final local.
        final UserModel[] user = {null};
        AccountApi.login(phone, "pw123", new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onSuccess(JSONObject data) {
                // The server's answer is parsed into a UserModel, just as the session will hold
                // it.
                user[0] = new Gson().fromJson(data.toString(), UserModel.class);
            }
        });
        waitUntil(() -> user[0] != null);
        SessionManager.saveUser(user[0]);
        return record;
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single event with the same down and event time; it is recycled after dispatch because
        // obtained events come from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the title bar's right menu. */
    public static void menu(BaseActivity activity) {
        ((Toolbar) activity.toolbar).getMenu().performIdentifierAction(R.id.native_right, 0);
    }

    /** The last SMS code the server printed for this phone. */
    public static String smsCode(String phone) {
        // Matches "[SMS to <phone>] " followed by any non-digits and six digits; the loop keeps
        // the last match, so a resent code wins.
        Matcher m = Pattern.compile("\\[SMS to " + phone + "\\] \\D*(\\d{6})").matcher(CONSOLE.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    private static final class Tee extends PrintStream {
        Tee(PrintStream out) {
            // autoflush true passes each println straight on to the real console.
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
