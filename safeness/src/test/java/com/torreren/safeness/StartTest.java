package com.torreren.safeness;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;


import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.activity.HomeActivity;
import com.torreren.safeness.activity.PerfectInfoActivity;
import com.torreren.safeness.user.activity.EnterLoginAndRegistActivity;
import com.torreren.safeness.user.activity.RegisterActivity;
import com.torreren.safeness.user.activity.RegisterSelectActivity;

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

/** The start: basic data (B01) loaded and stored, the splash moves on to the entry screen, or to Home once registered. */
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
    public void aNewVolunteerRegistersAndTheNextStartGoesStraightHome() throws Exception {
        Activity entry = Launcher.launch(3);
        entry.findViewById(R.id.btnEnterVolunteer).performClick();
        Activity select = open(entry, RegisterSelectActivity.class);
        select.findViewById(R.id.rlSocietyVolunteer).performClick();
        RegisterActivity form = open(select, RegisterActivity.class);
        ((EditText) form.findViewById(R.id.etPhoneNumber)).setText("13900000002");
        ((EditText) form.findViewById(R.id.etPassword)).setText("pw2");
        form.findViewById(R.id.btGetVerCode).performClick();
        TestServer.waitUntil(() -> TestServer.smsCode("13900000002") != null);
        ((EditText) form.findViewById(R.id.etVerCode)).setText(TestServer.smsCode("13900000002"));
        form.findViewById(R.id.btRegister).performClick();
        TestServer.waitUntil(form::isFinishing);
        open(form, PerfectInfoActivity.class); // on top of Home
        assertEquals(HomeActivity.class, Launcher.launch(3).getClass());
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
