/*
 * Checks RouteActivity's list of saved routes, using ServiceFixture for the server and for driving
 * AddRoadActivity. The list always has one more row than there are saved routes, and clicking that
 * last row adds a route. Clicking a row's content edits that route, and a left swipe opens a menu
 * whose first button deletes it. Each change is checked both in SessionManager and in a freshly
 * built RouteActivity.
 */
package com.torreren.safeness.activity;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torreren.safeness.R;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.home.CarriageServiceModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.torreren.safeness.TestServer.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The saved routes: added and edited through AddRoadActivity, deleted by the swipe menu. */
@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {
    @Rule
    public final ServiceFixture fx = new ServiceFixture();

    /**
     * The row index is a child position in the RecyclerView, which matches the adapter position
     * only while every row fits on screen.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void routeRowsHaveTheirLayoutsHeight() {
        RouteActivity activity = Robolectric.buildActivity(RouteActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.id_rv);
        list.getChildAt(0).performClick();
        ServiceFixture.addRoad(activity, 0, 0, 0, 4);
        View layout = LayoutInflater.from(activity).inflate(R.layout.item_route, list, false);
        // A laid-out row must keep the height declared in item_route, not a wrapped height.
        assertEquals(layout.getLayoutParams().height, list.getChildAt(0).getHeight());
    }

    @Test
    public void routesAreAddedEditedAndDeletedBySwipe() {
        RouteActivity activity = Robolectric.buildActivity(RouteActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.id_rv);
        // With no saved routes, the single row is the add row.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        ServiceFixture.addRoad(activity, 0, 0, 0, 4);
        list.getChildAt(1).performClick();
        ServiceFixture.addRoad(activity, 1, 0, 1, 2);
        assertEquals(2, SessionManager.getRoutes().size());
        assertEquals(3, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.routeContent).performClick();
        // A startLine of -1 skips the start picker, so the edit changes only the end station.
        ServiceFixture.addRoad(activity, -1, 0, 0, 6);
        assertEquals("1号线上海火车站", text(list, 0, R.id.tv_end_site));

        View row = list.getChildAt(1);
        // The swipe runs along the second row's vertical middle, from x 300 to 100, with an
        // intermediate move at 250 so that it is read as a drag.
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 300, y);
        touch(list, MotionEvent.ACTION_MOVE, 250, y);
        touch(list, MotionEvent.ACTION_MOVE, 100, y);
        touch(list, MotionEvent.ACTION_UP, 100, y);
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        // A completed swipe scrolls the row by exactly the menu's width, leaving the menu fully
        // open.
        assertEquals(menu.getWidth(), row.getScrollX());
        menu.getChildAt(0).performClick();
        // Idling lets any work posted by the delete click finish before the saved list is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<CarriageServiceModel> saved = SessionManager.getRoutes();
        assertEquals(1, saved.size());
        // The route that remains is the edited one. Reopening shows it plus the add row, so the
        // count is 2.
        assertEquals("0107", saved.get(0).endStationId);
        RouteActivity reopened = Robolectric.buildActivity(RouteActivity.class).setup().get();
        assertEquals(2, ((RecyclerView) reopened.findViewById(R.id.id_rv)).getAdapter().getItemCount());
    }
}
