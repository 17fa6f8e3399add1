/*
 * Shared static helpers for the screen tests in this package, built on the stub server's users and
 * sessions maps and on Robolectric shadows. verifiedPhone and uuidOf pick a seeded account and its
 * session. mainIntent packs both into the extras MainActivity is started with. start, text, type,
 * toast and dialogText drive a screen and read what it shows. uuidOf writes into the server's
 * sessions map when the phone has none, so it must be called on the same server the screen will
 * talk to.
 */
package com.solvario.peacemetro.views.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvario.peacemetro.TestServer;
import com.solvario.peacemetro.model.bean.Volunteer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.peacemetro.PeacemetroServer;

/** Small helpers of the screen tests: a logged-in seeded volunteer, starting a screen, its fields, toasts and the latest dialog. */
final class HomeTests {
    private HomeTests() {
    }

    /** A seeded volunteer whose application passed (status "2"). */
    static String verifiedPhone(PeacemetroServer server) {
        // Takes the first match in the map's iteration order, so with several status "2" seeds the
        // one returned follows that order; an empty map or no match ends in the AssertionError
        // below.
        for (Map.Entry<String, JsonObject> user : server.users.entrySet()) {
            if ("2".equals(user.getValue().get("status").getAsString())) {
                return user.getKey();
            }
        }
        throw new AssertionError("no seeded volunteer in status 2");
    }

    static String uuidOf(PeacemetroServer server, String phone) {
        // Reuses an existing session of this phone, so the uuid matches one the server already
        // knows.
        for (Map.Entry<String, String> session : server.sessions.entrySet()) {
            if (session.getValue().equals(phone)) {
                return session.getKey();
            }
        }
        // With no session yet, it registers one under "test-" plus the phone, so later calls for
        // the same phone return this same key.
        String uuid = "test-" + phone;
        server.sessions.put(uuid, phone);
        return uuid;
    }

    /** What LoginActivity hands MainActivity: the session uuid and the volunteer as the login answers it. */
    static Intent mainIntent(PeacemetroServer server, String phone) {
        // Copied so the added username and point fields never reach the seeded user the server
        // keeps answering with.
        JsonObject volunteer = server.users.get(phone).deepCopy();
        volunteer.addProperty("username", phone);
        // The string of "points" is copied into "point"; e.g. points 150 gives point "150".
        volunteer.addProperty("point", volunteer.get("points").getAsString());
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("uuid", uuidOf(server, phone))
                .putExtra("volunteer", new Gson().fromJson(volunteer, Volunteer.class));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume, so the returned activity is
        // already showing.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper until this toast is the latest. */
    static void toast(String expected) {
        TestServer.waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** All texts of the latest dialog, one a line ("" when none is showing). */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts.toString();
    }

    /**
     * Depth-first walk in which any TextView, including subclasses such as buttons, adds its text
     * and a newline and is not descended into; e.g. a title and one button give "Title\nOK\n".
     */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
