/*
 * Checks the app's start against a fresh replacement server per test. Launching lands on the entry
 * screen with the basic data stored, and the basic data service copes with missing event classes.
 * Its data also survives a Parcel, a failed download ends in a dismissible notification, and a
 * registered volunteer's next launch opens Home. Screens are followed with Launcher.launch and
 * open, and asynchronous work is awaited with TestServer.waitUntil.
 */
package com.torreren.safeness;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;

import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.activity.HomeActivity;
import com.torreren.safeness.activity.PerfectInfoActivity;
import com.torreren.safeness.model.basic.BasicModel;
import com.torreren.safeness.user.activity.EnterLoginAndRegistActivity;
import com.torreren.safeness.user.activity.RegisterActivity;
import com.torreren.safeness.user.activity.RegisterSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.safeness.SafenessServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: basic data (B01) loaded and stored, the splash moves on to the entry screen, or to Home once registered;
 * the app's services (basic data, download).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private SafenessServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so a seed change in one test never reaches another;
        // tearDown stops it.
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
        AppApplication app = AppApplication.getInstance();
        // The lines may arrive after the entry screen shows, so they are awaited before reading.
        TestServer.waitUntil(() -> app.getLines() != null);
        assertEquals("1号线", app.getLines().get(0).lineName);
        assertEquals("人民广场", app.getLines().get(0).stations.get(4).stationName);
        assertTrue(app.getClasses().size() > 0);
        assertTrue(app.getNextStations().size() > 0);
        // The site name joins the line name and the station name, as the expected value shows.
        assertEquals("1号线人民广场", SessionManager.getSiteName("1", "0105"));
        assertEquals("8", SessionManager.queryTrainInfo("0101", "1").groupNo);
    }

    @Test
    public void basicDataWithoutEventClassesStillStoresTheLines() throws Exception {
        // Dropping eventClasses from the server's seed makes the answer lack them. The lines must
        // still be stored, and the classes list must end up empty rather than null.
        server.seed.remove("eventClasses");
        Robolectric.buildService(BasicMsgService.class).create().startCommand(0, 1);
        AppApplication app = AppApplication.getInstance();
        // nextStations being set is taken as the sign that storing has finished.
        TestServer.waitUntil(() -> app.getNextStations() != null);
        assertTrue(app.getClasses().isEmpty());
        assertEquals("1号线", app.getLines().get(0).lineName);
    }

    @Test
    public void basicDataKeepsItsShareSettingsAndNextStationsThroughAParcel() throws Exception {
        Robolectric.buildService(BasicMsgService.class).create().startCommand(0, 1);
        AppApplication app = AppApplication.getInstance();
        TestServer.waitUntil(() -> app.getNextStations() != null);
        BasicModel basic = new BasicModel();
        basic.logo = SessionManager.getShareImageUrl();
        basic.url = SessionManager.getShareUrl();
        basic.shareTip = SessionManager.getShareText();
        basic.nextStations = app.getNextStations();
        Parcel parcel = Parcel.obtain();
        basic.writeToParcel(parcel, 0);
        // The parcel is rewound before reading; otherwise the read would start after the written
        // data.
        parcel.setDataPosition(0);
        BasicModel copy = BasicModel.CREATOR.createFromParcel(parcel);
        assertEquals("http://portal.example:13300/mvp/files/logo.png", copy.logo);
        assertEquals("http://portal.example:13300/mvp/share.jsp", copy.url);
        assertEquals("#nickname#邀你一起来平安地铁当志愿者！", copy.shareTip);
        assertEquals(basic.nextStations.size(), copy.nextStations.size());
        assertEquals(basic.nextStations.get(0).nextStationName, copy.nextStations.get(0).nextStationName);
    }

    @Test
    public void aFailedDownloadSaysSoAndCanBeDismissed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The path names a file the server does not have, so the download fails.
        Intent download = new Intent(app, DownloadService.class).putExtra("path", server.endpoint() + "download/none.apk");
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        TestServer.waitUntil(() -> shadowOf(notifications).getNotification(8888) != null);
        Notification failed = shadowOf(notifications).getNotification(8888);
        assertEquals("下载失败", failed.extras.getString(Notification.EXTRA_TEXT));
        // No ongoing flag means the failure notification can be swiped away.
        assertEquals(0, failed.flags & Notification.FLAG_ONGOING_EVENT);
    }

    @Test
    public void aNewVolunteerRegistersAndTheNextStartGoesStraightHome() throws Exception {
        Activity entry = Launcher.launch(3);
        // Each click only records the next activity start; open checks its class and builds it.
        entry.findViewById(R.id.btnEnterVolunteer).performClick();
        Activity select = open(entry, RegisterSelectActivity.class);
        select.findViewById(R.id.rlSocietyVolunteer).performClick();
        RegisterActivity form = open(select, RegisterActivity.class);
        ((EditText) form.findViewById(R.id.etPhoneNumber)).setText("13900000002");
        ((EditText) form.findViewById(R.id.etPassword)).setText("pw2");
        form.findViewById(R.id.btGetVerCode).performClick();
        // The code is read from the server's printed console output once it appears.
        TestServer.waitUntil(() -> TestServer.smsCode("13900000002") != null);
        ((EditText) form.findViewById(R.id.etVerCode)).setText(TestServer.smsCode("13900000002"));
        form.findViewById(R.id.btRegister).performClick();
        // Registration ends by finishing the form, which shows the server accepted it.
        TestServer.waitUntil(form::isFinishing);
        open(form, PerfectInfoActivity.class); // on top of Home
        // A second launch with the stored session skips the entry screen and lands on Home.
        assertEquals(HomeActivity.class, Launcher.launch(3).getClass());
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails when the started activity is not the expected screen; the same intent is then used
        // to build it with setup.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
