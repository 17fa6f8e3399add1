package com.torreren.safeness;

import android.app.Activity;

import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.user.activity.EnterLoginAndRegistActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.safeness.SafenessServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: basic data (B01) loaded and stored, then the splash moves on to the entry screen. */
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
}
