/*
 * Checks the volunteer's event list against a stub server. The test seeds the server with two
 * events for the volunteer's phone number. It opens the list through a session uuid and checks
 * that the newer event comes first. It then follows a row's click into the started Intent and the
 * details screen. A second test leaves the server with no events and waits for the empty view.
 */
package com.solvario.peacemetro.views.activities;

import static com.solvario.peacemetro.views.activities.HomeTests.text;
import static com.solvario.peacemetro.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.TestServer;
import com.solvario.peacemetro.model.bean.EventItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.peacemetro.PeacemetroServer;

/** My events: newest first, an empty view, and a row opening the event's details. */
@RunWith(RobolectricTestRunner.class)
public class EventListTest {

    private static final String PHONE = "13800000002"; // seed volunteer, status 2
    private PeacemetroServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Maps the uuid that the screens are given to this phone number, so the server answers
        // with the events stored under PHONE.
        server.sessions.put("uuid-2", PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newestFirstAndARowOpensItsDetails() {
        // The events are stored oldest first (the 12-01 event before the 12-02 one). Row 0 later
        // holding the 12-02 event therefore shows that the list itself puts newer events first.
        server.events.put(PHONE, new CopyOnWriteArrayList<>(Arrays.asList(
                event("2026-12-01 09:30:00", "002", "event_1.jpg,event_2.jpg", "01001", "车门无法关闭的情况出现"),
                event("2026-12-02 18:05:00", "003", "", "", "站台上有可疑物品无人认领"))));
        EventListActivity list = Robolectric.buildActivity(EventListActivity.class,
                new Intent().putExtra("uuid", "uuid-2")).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.eventList_listView);
        // The events arrive asynchronously, so the test polls until the adapter holds both rows
        // before it reads them.
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        assertEquals("2026-12-02 18:05:00", ((EventItem) rows.getAdapter().getItem(0)).getCreateTime());

        // Position 1 is the older event. Its Intent extras use the keys "AppAttachementAddress"
        // and "aapstatus", which differ in case from the JSON fields "appAttachementAddress" and
        // "aapStatus" they are filled from.
        rows.performItemClick(null, 1, 1);
        Intent older = shadowOf(list).getNextStartedActivity();
        assertEquals("event_1.jpg,event_2.jpg 002 01001", older.getStringExtra("AppAttachementAddress") + " "
                + older.getStringExtra("aapstatus") + " " + older.getStringExtra("carriageNumber"));

        // Position 0 is the newest event. It has an empty photo string and no carriage number, so
        // its details are built from the shared line, station and content fields.
        rows.performItemClick(null, 0, 0);
        Intent newest = shadowOf(list).getNextStartedActivity();
        assertEquals(EventTraceDetailsActivity.class.getName(), newest.getComponent().getClassName());
        EventTraceDetailsActivity details = Robolectric.buildActivity(EventTraceDetailsActivity.class, newest)
                .setup().get();
        assertEquals("2026-12-02 18:05:00", text(details, R.id.tv_happenTime));
        // The address is the line name and the station name, joined by two spaces.
        assertEquals("1号线  人民广场", text(details, R.id.tv_happenAddress));
        assertEquals("站台上有可疑物品无人认领", text(details, R.id.tv_content));
        assertTrue(text(details, R.id.tv_status).contains("事件正在处理中"));
        // For this event, whose photo string is empty, the details screen keeps its scrollView
        // gone.
        assertEquals(View.GONE, details.findViewById(R.id.scrollView).getVisibility());
    }

    @Test
    public void noEventsShowsTheEmptyView() {
        // No events are put on the server for PHONE, so the list must fall back to the
        // ll_not_event view once loading ends.
        EventListActivity list = Robolectric.buildActivity(EventListActivity.class,
                new Intent().putExtra("uuid", "uuid-2")).setup().get();
        waitUntil(() -> list.findViewById(R.id.ll_not_event).getVisibility() == View.VISIBLE);
    }

    /**
     * Builds one event as the server stores it. Only the time, state, photos, carriage and content
     * vary; the line, station and both type names are the same for every event.
     */
    private static JsonObject event(String time, String state, String photos, String carriage, String content) {
        JsonObject event = new JsonObject();
        event.addProperty("createTime", time);
        event.addProperty("aapStatus", state);
        event.addProperty("appAttachementAddress", photos);
        event.addProperty("carriageNumber", carriage);
        event.addProperty("content", content);
        event.addProperty("lineName", "1号线");
        event.addProperty("stationName", "人民广场");
        event.addProperty("type1Name", "社会治安");
        event.addProperty("type2Name", "可疑物品");
        return event;
    }
}
