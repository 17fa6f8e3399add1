/*
 * Drives FieldServiceActivity against the fake server that the ServiceFixture rule sets up. The
 * tests cover a shift started and ended on a newly added route, signing out of a shift the server
 * already holds open, switching between saved routes, and the toast shown when there is nothing to
 * switch to. Each test opens the screen through open(), which uses settle to wait until the
 * presenter fragment has drawn the total service time and finished loading. Shift records live in
 * fx.service.shifts. The tests edit them in place, for example by backdating signInTime, so that
 * the totals after sign-out are predictable.
 */
package com.torreren.safeness.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.torreren.safeness.R;
import com.torreren.safeness.TestServer;
import com.torreren.safeness.fragment.CarriageServicePresenter;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.home.CarriageServiceModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static com.torreren.safeness.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Carriage service: shifts (S03-S06) on the current route, switching routes, adding one. */
@RunWith(RobolectricTestRunner.class)
public class FieldServiceActivityTest {
    /**
     * Runs around every test: a fresh server, a logged-in user with 0 points and loaded basic data
     * before it, and the server stopped after it.
     */
    @Rule
    public final ServiceFixture fx = new ServiceFixture();

    /**
     * Only the line and station ids are set, which is all the route tests need. The same helper
     * seeds both the saved route list and the current route.
     */
    private static CarriageServiceModel route(String startLine, String start, String endLine, String end) {
        CarriageServiceModel route = new CarriageServiceModel();
        route.startLineId = startLine;
        route.startStationId = start;
        route.endLineId = endLine;
        route.endStationId = end;
        return route;
    }

    private static String minutesAgo(int minutes) {
        // Writes the time N minutes back in the pattern stored in a shift's signInTime. minutes *
        // 60000L is a long multiplication, so 90 becomes 5,400,000 ms with no int overflow.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    /**
     * Takes the first fragment to be the CarriageServicePresenter. It waits for a non-empty total
     * and for loading to have ended, because labels read earlier can still hold their defaults.
     */
    private static void settle(FieldServiceActivity activity) throws Exception {
        CarriageServicePresenter presenter =
                (CarriageServicePresenter) activity.getSupportFragmentManager().getFragments().get(0);
        TestServer.waitUntil(() -> text(activity, R.id.tvServiceTimes).length() > 0 && !presenter.isLoading());
    }

    private FieldServiceActivity open() throws Exception {
        // setup() takes the activity through create, start and resume, so the presenter's first
        // load has already been kicked off.
        FieldServiceActivity activity = Robolectric.buildActivity(FieldServiceActivity.class).setup().get();
        settle(activity);
        return activity;
    }

    @Test
    public void shiftOnAnAddedRouteStartsAndEndsAndTheTimeGrows() throws Exception {
        FieldServiceActivity activity = open();
        // With no route and no finished shifts, the total reads 0 hours 0 minutes and the empty
        // view is shown.
        assertEquals("服务累计时间：0小时0分钟", text(activity, R.id.tvServiceTimes));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        activity.rightIcon.performClick();
        ServiceFixture.addRoad(activity, 0, 1, 1, 3);
        assertEquals("1号线徐家汇", text(activity, R.id.tv_start_site));

        // The sign button opens a dialog asking for the carriage number. Its positive button sends
        // the sign-in with carriage 3.
        activity.findViewById(R.id.tv_service_sign).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView().findViewById(R.id.etCarriageNo)).setText("3");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.waitUntil(() -> "上岗签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("退岗签到", text(activity, R.id.tv_service_sign));
        // The server recorded the shift, and the assertion ties the picked indexes and carriage to
        // the stored ids "0102", "0204" and "3".
        JsonObject shift = fx.service.shifts.get(0);
        assertEquals("0102-0204-3", shift.get("startStationId").getAsString() + "-"
                + shift.get("endStationId").getAsString() + "-" + shift.get("carriageId").getAsString());

        // Settling again lets the reload after sign-in finish, so the sign-out click hits a screen
        // that is no longer loading.
        settle(activity);
        // Backdating the sign-in by 90 minutes makes the sign-out add 90 minutes, so the total
        // ends in 1 hour 30 minutes.
        shift.addProperty("signInTime", minutesAgo(90));
        activity.findViewById(R.id.tv_service_sign).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.waitUntil(() -> text(activity, R.id.tvServiceTimes).endsWith("1小时30分钟"));
        assertEquals("已签退", ShadowToast.getTextOfLatestToast());
        assertEquals("上岗签到", text(activity, R.id.tv_service_sign));
        assertEquals("车厢号：3", text(activity, R.id.tv_car_number));
    }

    @Test
    public void signingOutOfAnOpenShiftAddsToTheTotal() throws Exception {
        // The user already has 30 minutes. The open shift (status 1) began 45 minutes ago, so the
        // screen opens on the sign-out label, and signing out gives 30 + 45 = 75 minutes, shown as
        // 1 hour 15 minutes. The server then marks the shift with status 2.
        fx.user.addProperty("serviceMinutes", 30);
        JsonObject shift = new JsonObject();
        shift.addProperty("ssid", "77");
        shift.addProperty("userId", "20001");
        shift.addProperty("carriageId", "5");
        shift.addProperty("signInTime", minutesAgo(45));
        shift.addProperty("status", 1);
        fx.service.shifts.add(shift);
        FieldServiceActivity activity = open();
        TestServer.waitUntil(() -> "退岗签到".equals(text(activity, R.id.tv_service_sign)));
        assertEquals("服务累计时间：0小时30分钟", text(activity, R.id.tvServiceTimes));
        activity.findViewById(R.id.tv_service_sign).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.waitUntil(() -> text(activity, R.id.tvServiceTimes).endsWith("1小时15分钟"));
        assertEquals(2, shift.get("status").getAsInt());
    }

    @Test
    public void switchingRoutesChangesTheShownRoute() throws Exception {
        // The screen shows the first of two saved routes. Choosing item 1 in the switch dialog
        // shows the second route's end station and makes it the current route.
        SessionManager.saveRoutes(new com.google.gson.Gson().toJson(Arrays.asList(
                route("1", "0101", "1", "0105"), route("2", "0201", "2", "0203"))));
        FieldServiceActivity activity = open();
        assertEquals("1号线人民广场", text(activity, R.id.tv_end_site));
        activity.findViewById(R.id.iv_change_line).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("2号线南京西路", text(activity, R.id.tv_end_site));
        assertEquals("0203", SessionManager.getCurrentRoute().endStationId);
    }

    @Test
    public void noRoutesToSwitchIsTold() throws Exception {
        // A current route with no saved list is what makes the switch button show the
        // nothing-to-switch toast.
        SessionManager.setCurrentRoute(route("1", "0101", "1", "0105"));
        FieldServiceActivity activity = open();
        activity.findViewById(R.id.iv_change_line).performClick();
        assertEquals("暂无常用路线可以切换", ShadowToast.getTextOfLatestToast());
        activity.rightIcon2.performClick(); // the service description page
        assertEquals("http://portal.example:13300/mvp/carriageDesc.jsp",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
