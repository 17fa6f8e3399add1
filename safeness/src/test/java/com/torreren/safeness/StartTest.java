package com.torreren.safeness;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.activity.HomeActivity;
import com.torreren.safeness.user.activity.EnterLoginAndRegistActivity;
import com.torreren.safeness.user.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.safeness.SafenessServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: basic data (B01) loaded and stored, then the splash moves on to the entry screen (or Home). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private SafenessServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startLoadsBasicDataAndShowsTheEntry() throws Exception {
        Activity showing = Launcher.launch(3);
        assertEquals(EnterLoginAndRegistActivity.class, showing.getClass());
        AppApplication app = AppApplication.getInstance2();
        TestServer.waitUntil(() -> app.getLines() != null);
        assertEquals("1号线", app.getLines().get(0).lineName);
        assertEquals("人民广场", app.getLines().get(0).stations.get(4).stationName);
        assertTrue(app.getClasses().size() > 0);
        assertTrue(app.getNextStations().size() > 0);
        assertEquals("1号线人民广场", SessionManager.getSiteName("1", "0105"));
        assertEquals("8", SessionManager.queryTrainInfo("0101", "1").groupNo);
    }

    @Test
    public void afterALoginTheNextStartGoesStraightHome() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("userId", "30002");
        user.addProperty("username", "13900000002");
        user.addProperty("password", "pw2");
        server.users.put("13900000002", user);
        Activity entry = Launcher.launch(3);
        entry.findViewById(R.id.btnEnterLogin).performClick();
        Intent next = shadowOf(entry).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText("13900000002");
        ((EditText) login.findViewById(R.id.etPassword)).setText("pw2");
        login.findViewById(R.id.btLogin).performClick();
        TestServer.waitUntil(login::isFinishing);
        assertEquals(HomeActivity.class, Launcher.launch(3).getClass());
    }
}
