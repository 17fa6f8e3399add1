/*
 * A JUnit rule shared by the service tests. Before each test it starts the server and wraps it in
 * ServiceRoutes, which holds the shift records. It logs in a user with 0 points, runs
 * BasicMsgService once and waits until the app has its next-stations data, which the station
 * pickers need. The static helpers pick and addRoad drive an AddRoadActivity that a caller has
 * just started for a result, using line and station indexes into the seed data.
 */
package com.torreren.safeness.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.torreren.safeness.AppApplication;
import com.torreren.safeness.BasicMsgService;
import com.torreren.safeness.R;
import com.torreren.safeness.TestServer;
import com.torreren.safeness.event.activity.AddRoadActivity;
import com.torreren.safeness.widget.dialog.LineStationPicker;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import stubs.safeness.SafenessServer;
import stubs.safeness.ServiceRoutes;

import static org.robolectric.Shadows.shadowOf;

/** Set-up of the service tests (a rule): server, a logged-in user, basic data; routes picked in AddRoadActivity. */
public final class ServiceFixture extends ExternalResource {
    /**
     * Package-private so that tests can read the server, the shift records (service.shifts) and
     * the logged-in user's record.
     */
    SafenessServer server;
    ServiceRoutes service;
    JsonObject user;

    @Override
    protected void before() throws Exception {
        server = TestServer.start();
        service = new ServiceRoutes(server);
        user = TestServer.login(server, "20001", "13800000001", "points", "0");
        // Robolectric does not run services on its own, so the service is built here and given one
        // start command.
        Robolectric.buildService(BasicMsgService.class).create().startCommand(0, 1);
        TestServer.waitUntil(() -> AppApplication.getInstance().getNextStations() != null);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Opens the station picker of a label and confirms the given line and station (indexes into the seed lines). */
    public static void pick(Activity activity, int labelId, int line, int station) {
        activity.findViewById(labelId).performClick();
        // The dialog's custom view is the LineStationPicker, and select takes seed indexes rather
        // than ids.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((LineStationPicker) shadowOf(dialog).getView()).select(line, station);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling applies the confirmed choice before the next click reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the AddRoadActivity the caller just started for a result: picks the start (and, for
     * end >= 0, the end) station, confirms, and hands the result back. The line/station pairs are
     * indexes into the seed lines.
     */
    static void addRoad(Activity caller, int startLine, int start, int endLine, int end) {
        // This consumes the next for-result intent, which must be the AddRoadActivity start, so
        // callers invoke this right after the click that starts it.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        AddRoadActivity add = Robolectric.buildActivity(AddRoadActivity.class, started.intent).setup().get();
        if (startLine >= 0) {
            pick(add, R.id.tvStartRoad, startLine, start);
        }
        pick(add, R.id.tvEndRoad, endLine, end);
        add.findViewById(R.id.btnSure).performClick();
        Intent result = shadowOf(add).getResultIntent();
        // The result is returned against the original intent, so the caller's onActivityResult
        // gets the matching request code.
        shadowOf(caller).receiveResult(started.intent, shadowOf(add).getResultCode(), result);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
