/*
 * Tests the daily check-in screen with the ServiceFixture rule. A check-in marks today on the
 * calendar, adds points once and refuses a second check-in, and with no network nothing is sent.
 * The rule menu opens a web page, and the calendar moves between months by buttons and by flings.
 * Calendar state is read from the view's private checkedDays map, keyed by yyyy-MM-dd days.
 */
package com.torreren.safeness.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torreren.library.util.DateUtils;
import com.torreren.library.util.StringUtils;
import com.torreren.safeness.R;
import com.torreren.safeness.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

import static com.torreren.safeness.TestServer.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily check-in (S01), the month's check-ins on the calendar (S02), the rules page. */
@RunWith(RobolectricTestRunner.class)
public class EveryDaySignActivityTest {
    @Rule
    public final ServiceFixture fx = new ServiceFixture();

    private static Map<?, ?> checkedDays(EveryDaySignActivity activity) {
        Object calendar = activity.findViewById(R.id.signCalendarView);
        // Reads a private field by reflection, so renaming checkedDays in the calendar view breaks
        // these tests.
        return ReflectionHelpers.getField(calendar, "checkedDays");
    }

    @Test
    public void checkInMarksTodayAndRaisesPointsOnceADay() throws Exception {
        String today = DateUtils.formatNow("yyyy-MM-dd");
        EveryDaySignActivity activity = Robolectric.buildActivity(EveryDaySignActivity.class).setup().get();
        TextView sign = (TextView) activity.findViewById(R.id.tv_sign);
        // The click sends the check-in; the toast shows the answer has come back.
        sign.performClick();
        TestServer.waitUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已签到", sign.getText().toString());
        assertFalse(sign.isEnabled());
        assertEquals("+5", ((TextView) activity.findViewById(R.id.tvAddScore)).getText().toString());
        assertTrue(checkedDays(activity).containsKey(today));
        // The fixture's user record holds the server's points, so 5 here is the server-side total
        // after one check-in.
        assertEquals(5, fx.user.get("points").getAsInt());

        // performClick runs the listener even though the view is now disabled, so a second
        // check-in is really attempted.
        sign.performClick();
        TestServer.waitUntil(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, fx.user.get("points").getAsInt());

        // A new screen has to learn today's check-in from the month's list, not from the first
        // screen's state.
        EveryDaySignActivity again = Robolectric.buildActivity(EveryDaySignActivity.class).setup().get();
        TestServer.waitUntil(() -> checkedDays(again).containsKey(today));
        assertFalse(again.findViewById(R.id.tv_sign).isEnabled());
    }

    @Test
    public void noNetworkIsToldAndNothingSent() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen warns at once, so the toast is read without waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        EveryDaySignActivity activity = Robolectric.buildActivity(EveryDaySignActivity.class).setup().get();
        activity.findViewById(R.id.tv_sign).performClick();
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        // Nothing recorded for 20001 shows no check-in reached the server.
        assertTrue(fx.service.checkIns.get("20001") == null || fx.service.checkIns.get("20001").isEmpty());
    }

    @Test
    public void theRuleOpensItsPage() {
        EveryDaySignActivity activity = Robolectric.buildActivity(EveryDaySignActivity.class).setup().get();
        menu(activity);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://portal.example:13300/mvp/AP/TJ/APTJ07.jsp", web.getStringExtra("url"));
    }

    @Test
    public void anEarlierMonthShowsItsCheckIns() throws Exception {
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        // Day 15 exists in every month, so the date stays inside the month before; e.g. on March
        // 31 it becomes February 15.
        month.set(Calendar.DAY_OF_MONTH, 15);
        String day = DateUtils.format(month.getTime(), "yyyy-MM-dd");
        JsonObject record = new JsonObject();
        // The stored check-in has only its time, under the key siginTime.
        record.addProperty("siginTime", day + " 08:00:00");
        fx.service.checkIns.put("20001", new ArrayList<>(Collections.singletonList(record)));
        EveryDaySignActivity activity = Robolectric.buildActivity(EveryDaySignActivity.class).setup().get();
        activity.findViewById(R.id.tv_pre_month).performClick();
        // Going back a month loads that month's check-ins, which are awaited before the heading is
        // checked.
        TestServer.waitUntil(() -> checkedDays(activity).containsKey(day));
        TextView shown = (TextView) activity.findViewById(R.id.tv_current_month);
        String earlier = StringUtils.formatYearMonth(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
        assertEquals(earlier, shown.getText().toString());
        activity.findViewById(R.id.tv_next_month).performClick();
        String now = StringUtils.formatYearMonth(Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH) + 1);
        assertEquals(now, shown.getText().toString());
        fling(activity.findViewById(R.id.signCalendarView), 100, 400); // rightward: the month before
        assertEquals(earlier, shown.getText().toString());
        fling(activity.findViewById(R.id.signCalendarView), 400, 100);
        assertEquals(now, shown.getText().toString());
    }

    private static void fling(View view, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Three events 10 ms apart on one straight line at y 50; e.g. 100 → 400 passes x 100,
            // 250 and 400.
            MotionEvent event = MotionEvent.obtain(start, start + 10 * i, actions[i], fromX + (toX - fromX) * i / 2, 50, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
