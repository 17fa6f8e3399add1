/*
 * Robolectric tests of the event list, detail and progress screens, and of the pull list widget
 * they are built on. setUp makes two reports through the fixture, so the server holds events 1 and
 * 2 before any screen opens. Some tests reroute a single server call to give an unusual answer.
 * Rows are compared as a comma-joined string of description texts and polled through
 * TestServer.waitUntil until they match. The last two tests host a bare PullRecyclerView with a
 * counting listener to check load-more and refresh on their own.
 */
package com.torreren.safeness.event;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torreren.library.widget.pullrecyclerview.PullRecyclerView;
import com.torreren.library.widget.pullrecyclerview.adapter.PullAdapter;
import com.torreren.library.widget.pullrecyclerview.layoutmanager.MyLinearLayoutManager;
import com.torreren.library.widget.pullrecyclerview.layoutmanager.MyStaggeredGridLayoutManager;
import com.torreren.library.widget.pullrecyclerview.layoutmanager.PullLayoutManager;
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
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;

import stubs.safeness.SafenessServer.Reply;

import static com.torreren.safeness.TestServer.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventListTest {
    private EventFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new EventFixture();
        // Order matters: the second report is newer, so lists sorted newest first show it on top.
        fx.report("扶梯异响");
        fx.report("闸机无法刷卡");
    }

    @After
    public void tearDown() {
        fx.server.stop();
    }

    /** The descriptions of the rows the list shows, top to bottom. */
    private static String rows(RecyclerView list) {
        // Only children that have a tvContent view count, so rows without one are skipped. Only
        // attached children are read, so rows scrolled out of view are absent from the result.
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
        // Polls until the visible rows equal the expected string exactly, in order.
        TestServer.waitUntil(() -> expected.equals(rows(list)));
    }

    private static void filter(EventListActivity activity, int index) {
        // Clicking the title opens the filter popup. Index counts among the popup content view's
        // children; for example, entry 2 sets the title to 已处理 and keeps only the event set to
        // status 004.
        activity.findViewById(R.id.tvTitle).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(index).performClick();
        // Runs the work the click posted, so the filtered reload has been started before the
        // caller waits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of all the user's reports. */
    private static EventListActivity openList() {
        // An empty status lists events of every status, as the first test sees after setting one
        // to 004.
        return Robolectric.buildActivity(EventListActivity.class,
                new Intent().putExtra("title", "全部").putExtra("status", "")).setup().get();
    }

    private static RecyclerView rowsOf(EventListActivity activity) {
        return ((PullToRefreshRecycler) activity.findViewById(R.id.pullToRefreshRecycler)).getRecyclerView();
    }

    /** Ten more reports, then the list of all once its first page (10 rows) is in. */
    private RecyclerView firstPageOfTwelve() throws Exception {
        // Reports 3 to 12 plus the two from setUp make twelve. The wait stops at 10 because the
        // first page holds ten rows.
        for (int i = 3; i <= 12; i++) {
            fx.report("事件" + i);
        }
        final RecyclerView list = rowsOf(openList());
        TestServer.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        return list;
    }

    @Test
    public void listShowsNewestFirstAndFilterNarrows() throws Exception {
        fx.events.setStatus(fx.events.find("1"), "004");
        EventListActivity activity = openList();
        RecyclerView list = rowsOf(activity);
        waitForRows(list, "闸机无法刷卡,扶梯异响");
        filter(activity, 2);
        waitForRows(list, "扶梯异响");
        assertEquals("已处理", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        filter(activity, 1);
        waitForRows(list, "闸机无法刷卡");
    }

    @Test
    public void listLoadsTheNextPageAtTheBottom() throws Exception {
        final RecyclerView list = firstPageOfTwelve();
        // Reaching the tenth and last loaded row triggers the next page, which must bring the
        // remaining two and make twelve.
        list.scrollToPosition(9);
        TestServer.waitUntil(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        // The oldest rows end the list: 事件3, then the two reports from setUp.
        TestServer.waitUntil(() -> rows(list).endsWith("事件3,闸机无法刷卡,扶梯异响"));
    }

    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        final RecyclerView list = firstPageOfTwelve();
        // The port is kept so the restarted server answers at the same endpoint the client already
        // uses.
        int port = URI.create(fx.server.endpoint()).getPort();
        fx.server.stop();
        // Load-more against the stopped server must fail with the network toast rather than hang.
        list.scrollToPosition(9);
        TestServer.waitUntil(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        fx.server.start(port);
        // Scrolling to the top and back to the bottom triggers load-more again. Reaching 12 rows
        // means page 2 was fetched again, since it holds the last two events.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(9);
        TestServer.waitUntil(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void emptyAnswerAfterAFilterChangeEmptiesTheList() throws Exception {
        EventListActivity activity = openList();
        RecyclerView list = rowsOf(activity);
        waitForRows(list, "闸机无法刷卡,扶梯异响");
        // With no data in the answer, the adapter must still drop the two earlier rows.
        fx.server.route("E02", call -> Reply.ok(null)); // a server that sends no data for no rows
        filter(activity, 2);
        // The empty view must show, and the adapter must hold zero items rather than keep the
        // previous filter's rows.
        TestServer.waitUntil(() -> activity.findViewById(R.id.llEmptyView).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void eventTabListsReportsAndRowOpensDetail() throws Exception {
        // visible() attaches the window so the tab's list lays out real child rows.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.tabEvent).performClick();
        RecyclerView list = ((PullToRefreshRecycler) home.findViewById(R.id.pullToRefreshRecycler)).getRecyclerView();
        waitForRows(list, "闸机无法刷卡,扶梯异响");
        // Rows are newest first, so child 1 is the older report, event id 1, which the started
        // detail intent must carry.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
    }

    @Test
    public void detailShowsPhotosAndProgress() throws Exception {
        // Event 2 is set to status 004 and given a second progress step before its detail opens.
        fx.events.setStatus(fx.events.find("2"), "004");
        fx.events.addStep("2", "1号线人民广场站", "已派员处理完毕");
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent().putExtra("id", "2").putExtra("status", "已处理")).setup().get();
        final View status = detail.findViewById(R.id.rlEventStatus);
        // The status row turning visible marks the end of the detail load.
        TestServer.waitUntil(() -> status.getVisibility() == View.VISIBLE);
        RecyclerView files = (RecyclerView) detail.findViewById(R.id.recyclerView);
        // The attachment list has two items for report()'s one photo; its first row carries the
        // description.
        assertEquals(2, files.getAdapter().getItemCount());
        assertEquals("已处理", ((TextView) detail.findViewById(R.id.tvEventStatus)).getText().toString());
        assertTrue(((TextView) files.getChildAt(0).findViewById(R.id.tvContent)).getText().toString().contains("闸机无法刷卡"));

        status.performClick();
        Intent progress = shadowOf(detail).getNextStartedActivity();
        assertEquals(EventScheduleActivity.class.getName(), progress.getComponent().getClassName());
        EventScheduleActivity schedule = Robolectric.buildActivity(EventScheduleActivity.class, progress).setup().get();
        RecyclerView steps = (RecyclerView) schedule.findViewById(R.id.recyclerView);
        // The first step is the server's own entry for the new report; the second is the one added
        // above.
        waitForRows(steps, "事件已上报，等待处置,已派员处理完毕");
    }

    @Test
    public void detailShowsWhenItsAttachmentsComeAsOneObject() throws Exception {
        JsonObject file = new JsonObject();
        file.addProperty("extName", "jpg");
        // F03 answers with a single object instead of a list. The detail must still finish loading
        // and show one item.
        fx.server.route("F03", call -> Reply.ok(file));
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent().putExtra("id", "2").putExtra("status", "处置中")).setup().get();
        final View status = detail.findViewById(R.id.rlEventStatus);
        TestServer.waitUntil(() -> status.getVisibility() == View.VISIBLE);
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * A pull list of four 20 px rows on a screen; calls counts its listener's refreshes and loads,
     * each of which ends at once.
     */
    private static PullRecyclerView pullList(PullLayoutManager manager, final int[] calls) {
        // Rows are blank 20 px views with nothing bound; only their count and height matter. Each
        // listener callback calls setState(0) at once, ending the refresh or load it was called
        // for.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final PullRecyclerView pull = new PullRecyclerView(host);
        pull.setLayoutManager(manager);
        pull.setAdapter(new PullAdapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        pull.setLoadMoreEnabled(true);
        pull.setOnPullRecyclerViewListener(new PullRecyclerView.PullListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
                pull.setState(0);
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
                pull.setState(0);
            }
        });
        host.setContentView(pull);
        // This idle runs the first layout. The four short rows do not fill the screen, so
        // load-more can already fire here.
        shadowOf(Looper.getMainLooper()).idle();
        return pull;
    }

    @Test
    public void staggeredPullListLoadsMoreWhenItsLastRowEndsTheSecondColumn() {
        int[] calls = new int[2];
        // Two columns of four 20 px rows put two rows in each column, so the last item ends the
        // second column. Load-more must fire exactly once during the first layout.
        pullList(new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL), calls);
        assertEquals(1, calls[1]);
    }

    @Test
    public void pullListScrollsAgainAndHidesItsHeaderOnceARefreshEnds() {
        int[] calls = new int[2];
        MyLinearLayoutManager manager = new MyLinearLayoutManager(RuntimeEnvironment.getApplication());
        PullRecyclerView pull = pullList(manager, calls);
        // After set-up the scroll offset equals the header height, which keeps the header out of
        // view above the rows.
        int headerHeight = pull.getScrollY();
        assertTrue(headerHeight > 0);
        // A drag of twice the header height pulls the header fully into view, and the release
        // starts a refresh. For a 50 px header, the finger moves from y 20 to y 120.
        touch(pull, MotionEvent.ACTION_DOWN, 50, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 50, 20);
        touch(pull, MotionEvent.ACTION_MOVE, 50, 20 + 2 * headerHeight);
        touch(pull, MotionEvent.ACTION_UP, 50, 20 + 2 * headerHeight);
        // One second of looper time lets the release and the immediate end of the refresh run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, calls[0]);
        // Scrolling must be enabled again once the refresh has ended.
        assertTrue(manager.canScrollVertically());
        View screen = pull.getRootView();
        // A draw pass calls computeScroll, so any scroll that settles during drawing finishes
        // here. The header must then be back at its starting offset.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(headerHeight, pull.getScrollY());
    }
}
