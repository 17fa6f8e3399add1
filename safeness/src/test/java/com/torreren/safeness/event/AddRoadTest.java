/*
 * Robolectric test of the route add and edit screen against the test server. A route is picked
 * through two station pickers, saved into the session's route cache, and then reopened for
 * editing. The fixture starts the server, logs in and loads the basic line data. tearDown stops
 * the server so the next test can start its own. The intent extra "type" is 2 for the add run and
 * 3 for the edit run, which also carries the saved route.
 */
package com.torreren.safeness.event;

import android.app.Activity;
import android.content.Intent;

import com.torreren.safeness.R;
import com.torreren.safeness.activity.ServiceFixture;
import com.torreren.safeness.event.activity.AddRoadActivity;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.home.CarriageServiceModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.torreren.safeness.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddRoadTest {
    private EventFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new EventFixture();
    }

    @After
    public void tearDown() {
        fx.server.stop();
    }

    @Test
    public void routeIsAddedAndEdited() {
        AddRoadActivity add = Robolectric.buildActivity(AddRoadActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        // Sure before any pick: the start station is checked first, then the end station, each
        // with its own toast.
        add.findViewById(R.id.btnSure).performClick();
        assertEquals("请选择起始站点", ShadowToast.getTextOfLatestToast());
        ServiceFixture.pick(add, R.id.tvStartRoad, 1, 2);
        add.findViewById(R.id.btnSure).performClick();
        assertEquals("请选择结束站点", ShadowToast.getTextOfLatestToast());
        ServiceFixture.pick(add, R.id.tvEndRoad, 0, 6);
        assertEquals("2号线南京西路", text(add, R.id.tvStartRoad));
        add.findViewById(R.id.btnSure).performClick();
        // RESULT_OK alone is not enough, so the ids are read back from the session cache rather
        // than from the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        List<CarriageServiceModel> routes = SessionManager.getRouteCache().getCarriageServices();
        assertEquals("0203-0107", routes.get(0).startStationId + "-" + routes.get(0).endStationId);

        AddRoadActivity edit = Robolectric.buildActivity(AddRoadActivity.class,
                new Intent().putExtra("type", 3).putExtra("extra_carriageservice", routes.get(0))).setup().get();
        assertEquals("1号线上海火车站", text(edit, R.id.tvEndRoad));
        // Only the end changes. The cache still holds a single route afterwards, so an edit
        // replaces the entry rather than appending one.
        ServiceFixture.pick(edit, R.id.tvEndRoad, 2, 0);
        edit.findViewById(R.id.btnSure).performClick();
        routes = SessionManager.getRouteCache().getCarriageServices();
        assertEquals(1, routes.size());
        assertEquals("0203-0801", routes.get(0).startStationId + "-" + routes.get(0).endStationId);
        // The edited route also comes back in the result intent under the same key, with its line
        // and station names.
        CarriageServiceModel result = shadowOf(edit).getResultIntent().getParcelableExtra("extra_carriageservice");
        assertEquals("8号线虹口足球场", result.endLineName + result.endStationName);
    }
}
