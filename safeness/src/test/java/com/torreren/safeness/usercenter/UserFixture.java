/*
 * Gives each user-centre test a fresh server and a logged-in volunteer, and steps between screens.
 * before() starts the server, installs the user routes and logs in userId 20001. It keeps that
 * user's server record in record, so tests can read the password and points the server changes.
 * after() stops the server. next and returnResult move between screens as a started activity
 * would.
 */
package com.torreren.safeness.usercenter;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.torreren.safeness.TestServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubs.safeness.SafenessServer;
import stubs.safeness.UserRoutes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user-centre tests' rule: server, a registered volunteer logged in (V01); and steps between screens. */
public final class UserFixture extends ExternalResource {
    static final String PHONE = "13800000001";
    SafenessServer server;
    UserRoutes routes;
    JsonObject record;

    @Override
    protected void before() throws Exception {
        server = TestServer.start();
        routes = new UserRoutes(server);
        record = TestServer.login(server, "20001", PHONE, "nickname", "小王", "userType", "社会", "points", "0");
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** The screen the activity started last (for a result or not), created from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        // The intent is peeked first because it may sit in either started list; both are then
        // taken so the same screen is not returned twice.
        ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
        if (forResult == null) {
            shadowOf(from).getNextStartedActivity();
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void returnResult(Activity from, Activity finished) {
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), null);
    }
}
