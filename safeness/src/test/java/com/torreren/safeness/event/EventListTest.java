package com.torreren.safeness.event;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torreren.library.widget.recyclerView.PullToRefreshRecycler;
import com.torreren.safeness.R;
import com.torreren.safeness.TestServer;
import com.torreren.safeness.activity.HomeActivity;
import com.torreren.safeness.event.activity.EventDetailActivity;
import com.torreren.safeness.event.activity.EventListActivity;
import com.torreren.safeness.event.activity.EventScheduleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventListTest {
    private EventFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new EventFixture();
        fx.report("扶梯异响");
        fx.report("闸机无法刷卡");
    }

    @After
    public void tearDown() {
        fx.server.stop();
    }

    /** The descriptions of the rows the list shows, top to bottom. */
    private static String rows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = (TextView) list.getChildAt(i).findViewById(R.id.tvContent);
            if (content != null) {
                out.append(out.length() == 0 ? "" : ",").append(content.getText());
            }
        }
        return out.toString();
    }

    private static void waitForRows(final RecyclerView list, final String expected) throws Exception {
        TestServer.waitUntil(() -> expected.equals(rows(list)));
    }

    private static void filter(EventListActivity activity, int index) {
        activity.findViewById(R.id.tvTitle).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsNewestFirstAndFilterNarrows() throws Exception {
        fx.events.setStatus(fx.events.find("1"), "004");
        EventListActivity activity = Robolectric.buildActivity(EventListActivity.class,
                new Intent().putExtra("title", "全部").putExtra("status", "")).setup().get();
        RecyclerView list = ((PullToRefreshRecycler) activity.findViewById(R.id.pullToRefreshRecycler)).getRecyclerView();
        waitForRows(list, "闸机无法刷卡,扶梯异响");
        filter(activity, 2);
        waitForRows(list, "扶梯异响");
        assertEquals("已处理", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        filter(activity, 1);
        waitForRows(list, "闸机无法刷卡");
    }

    @Test
    public void listLoadsTheNextPageAtTheBottom() throws Exception {
        for (int i = 3; i <= 12; i++) {
            fx.report("事件" + i);
        }
        EventListActivity activity = Robolectric.buildActivity(EventListActivity.class,
                new Intent().putExtra("title", "全部").putExtra("status", "")).setup().get();
        final RecyclerView list = ((PullToRefreshRecycler) activity.findViewById(R.id.pullToRefreshRecycler)).getRecyclerView();
        TestServer.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        TestServer.waitUntil(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        TestServer.waitUntil(() -> rows(list).endsWith("事件3,闸机无法刷卡,扶梯异响"));
    }

    @Test
    public void eventTabListsReportsAndRowOpensDetail() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.tabEvent).performClick();
        RecyclerView list = ((PullToRefreshRecycler) home.findViewById(R.id.pullToRefreshRecycler)).getRecyclerView();
        waitForRows(list, "闸机无法刷卡,扶梯异响");
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
    }

    @Test
    public void detailShowsPhotosAndProgress() throws Exception {
        fx.events.setStatus(fx.events.find("2"), "004");
        fx.events.addStep("2", "1号线人民广场站", "已派员处理完毕");
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent().putExtra("id", "2").putExtra("status", "已处理")).setup().get();
        final View status = detail.findViewById(R.id.rlEventStatus);
        TestServer.waitUntil(() -> status.getVisibility() == View.VISIBLE);
        RecyclerView files = (RecyclerView) detail.findViewById(R.id.recyclerView);
        assertEquals(2, files.getAdapter().getItemCount());
        assertEquals("已处理", ((TextView) detail.findViewById(R.id.tvEventStatus)).getText().toString());
        assertTrue(((TextView) files.getChildAt(0).findViewById(R.id.tvContent)).getText().toString().contains("闸机无法刷卡"));

        status.performClick();
        Intent progress = shadowOf(detail).getNextStartedActivity();
        assertEquals(EventScheduleActivity.class.getName(), progress.getComponent().getClassName());
        EventScheduleActivity schedule = Robolectric.buildActivity(EventScheduleActivity.class, progress).setup().get();
        RecyclerView steps = (RecyclerView) schedule.findViewById(R.id.recyclerView);
        waitForRows(steps, "事件已上报，等待处置,已派员处理完毕");
    }
}
