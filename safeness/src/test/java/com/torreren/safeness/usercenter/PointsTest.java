/*
 * Drives the points screens in Robolectric against the test server that the UserFixture rule
 * starts before each test, with userId 20001 logged in. Each test puts point records or users
 * straight onto the server and builds a screen. It then waits with TestServer.waitUntil until the
 * screen's adapter holds the expected count, and reads rows back through row, which lays the
 * RecyclerView out first. openHistory, addUser and count carry the steps the tests share.
 */
package com.torreren.safeness.usercenter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torreren.library.widget.recyclerView.PullToRefreshRecycler;
import com.torreren.safeness.R;
import com.torreren.safeness.TestServer;
import com.torreren.safeness.activity.RankListActivity;
import com.torreren.safeness.activity.WebActivity;
import com.torreren.safeness.usercenter.activity.GoodIdealActivity;
import com.torreren.safeness.usercenter.activity.GoodIdealCommitActivity;
import com.torreren.safeness.usercenter.activity.ScoreboardActivity;
import com.torreren.safeness.usercenter.activity.VolunteerGradeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.safeness.SafenessServer;
import stubs.safeness.UserRoutes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Points history (P01, pages of 10), the goal boards (P02: users of one type, companies) and good ideas (G11). */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Rule
    public final UserFixture fixture = new UserFixture();

    @Test
    public void historyListsTheServersRecordsNewestFirst() throws Exception {
        // Twelve records named 签到1 to 签到12, 5 points each; row 0 is 签到12, the last one granted, so
        // the list shows the newest first.
        VolunteerGradeActivity grade = openHistory(12);
        RecyclerView list = ((PullToRefreshRecycler) grade.findViewById(R.id.plvGoal)).getRecyclerView();
        assertEquals("签到12", row(list, 0, R.id.tvRowTitle));
        assertEquals("5", row(list, 0, R.id.tvRowValue));
        assertEquals(View.GONE, grade.findViewById(R.id.llNoGoalDetail).getVisibility());

        // Position 9 is the last of the first page's 10 rows, so the list reaches its end and
        // loads the second page with the 2 records left: 10 + 2 = 12.
        list.scrollToPosition(9);
        TestServer.waitUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("签到1", row(list, 11, R.id.tvRowTitle));
        // The user's own record sums the grants: 12 × 5 = 60.
        assertEquals("60", fixture.record.get("points").getAsString());
        grade.findViewById(R.id.vGradeRule).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(grade).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        VolunteerGradeActivity grade = openHistory(12);
        RecyclerView list = ((PullToRefreshRecycler) grade.findViewById(R.id.plvGoal)).getRecyclerView();
        // The second page's first request meets this route and fails.
        fixture.server.route("P01", call -> {
            new UserRoutes(fixture.server); // the next P01 is answered again
            return SafenessServer.Reply.fail("002", "服务器繁忙");
        });
        row(list, 0, R.id.tvRowTitle); // the first page's end shows: the list asks for the next
        TestServer.waitUntil(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // If the failure had moved the page on, this call would ask for an empty third page and
        // the count would stay at 10 instead of reaching 12.
        grade.onLoadMore(); // the end reached again
        TestServer.waitUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("签到1", row(list, 11, R.id.tvRowTitle));
    }

    @Test
    public void refreshWithNoRecordsLeftShowsTheNoRecordsView() throws Exception {
        VolunteerGradeActivity grade = openHistory(1);
        PullToRefreshRecycler pull = (PullToRefreshRecycler) grade.findViewById(R.id.plvGoal);
        assertEquals(View.GONE, grade.findViewById(R.id.llNoGoalDetail).getVisibility());
        // Drops all of user 20001's records, so the refresh gets an empty first page.
        fixture.server.pointRecords.remove("20001");
        pull.onRefresh();
        TestServer.waitUntil(() -> pull.getRecyclerView().getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, grade.findViewById(R.id.llNoGoalDetail).getVisibility());
    }

    @Test
    public void rankListRanksTheUsersOfTheSameTypeByPoints() throws Exception {
        // Only users of the logged-in user's type (社会) are ranked, so the 500-point user of
        // another type is left out and the list holds 2 rows.
        addUser("13800000002", "小张", "社会", "120");
        addUser("13800000003", "老刘", "员工", "500");
        UserRoutes.addPoints(fixture.server, "20001", "签到", 30);
        RankListActivity ranks = Robolectric.buildActivity(RankListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) ranks.findViewById(R.id.rvList);
        TestServer.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Titles read as rank, two spaces, nickname; 120 points beat the logged-in user's 30.
        assertEquals("1  小张", row(list, 0, R.id.tvRowTitle));
        assertEquals("120积分", row(list, 0, R.id.tvRowValue));
        assertEquals("2  小王", row(list, 1, R.id.tvRowTitle));
    }

    @Test
    public void companyBoardRanksTheCompaniesByRegistrationRate() throws Exception {
        addUser("13800000002", "小张", "合作伙伴", "0").addProperty("company", "城市保洁服务公司");
        addUser("13800000003", "小赵", "合作伙伴", "0").addProperty("company", "地铁广告传媒公司");
        addUser("13800000004", "小钱", "合作伙伴", "0").addProperty("company", "地铁广告传媒公司");
        ScoreboardActivity board = Robolectric.buildActivity(ScoreboardActivity.class).setup().get();
        // The companies tab must exist and show 3 rows; count gives -1 until that tab's view is
        // created.
        TestServer.waitUntil(() -> board.getSupportFragmentManager().getFragments().size() == 2
                && count(board.getSupportFragmentManager().getFragments().get(1)) == 3);
        RecyclerView list = (RecyclerView) board.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.rvList);
        assertEquals("1  地铁广告传媒公司", row(list, 0, R.id.tvRowTitle));
        // 2 registered out of 8 gives 25%, the top rate here.
        assertEquals("注册率：25% (2/8)", row(list, 0, R.id.tvRowValue));
        // Third place is a company none of the users added here belongs to, so the board also
        // lists companies the server already held.
        assertEquals("3  申通保安服务公司", row(list, 2, R.id.tvRowTitle));
    }

    @Test
    public void goodIdeasShowTheOthersIdeasAndTheFormPicksAnImage() throws Exception {
        GoodIdealActivity ideas = Robolectric.buildActivity(GoodIdealActivity.class).setup().get();
        // The second tab must hold 2 ideas; the user's own tab then has to show its empty view.
        TestServer.waitUntil(() -> ideas.getSupportFragmentManager().getFragments().size() == 2
                && count(ideas.getSupportFragmentManager().getFragments().get(1)) == 2);
        Fragment mine = ideas.getSupportFragmentManager().getFragments().get(0);
        TestServer.waitUntil(() -> mine.getView().findViewById(R.id.tvListEmpty).getVisibility() == View.VISIBLE);
        TestServer.menu(ideas);
        GoodIdealCommitActivity commit = UserFixture.next(ideas, GoodIdealCommitActivity.class);
        commit.findViewById(R.id.ivTwo).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(commit).getNextStartedActivityForResult().intent.getAction());
    }

    /** Grants the user that many point records, then opens the history and waits for its first page. */
    private VolunteerGradeActivity openHistory(int records) throws Exception {
        for (int i = 1; i <= records; i++) {
            UserRoutes.addPoints(fixture.server, "20001", "签到" + i, 5);
        }
        VolunteerGradeActivity grade = Robolectric.buildActivity(VolunteerGradeActivity.class).setup().get();
        RecyclerView list = ((PullToRefreshRecycler) grade.findViewById(R.id.plvGoal)).getRecyclerView();
        // The first page holds at most 10 rows: 12 records wait for 10, 1 record for 1. Using >=
        // still passes once the count has moved past that number.
        TestServer.waitUntil(() -> list.getAdapter().getItemCount() >= Math.min(records, 10));
        return grade;
    }

    private JsonObject addUser(String phone, String nickname, String userType, String points) {
        JsonObject user = new JsonObject();
        // The user id is the phone's last four digits: 13800000002 gives 0002.
        user.addProperty("userId", phone.substring(7));
        user.addProperty("phone", phone);
        user.addProperty("nickname", nickname);
        user.addProperty("userType", userType);
        user.addProperty("points", points);
        fixture.server.users.put(phone, user);
        return user;
    }

    private static int count(Fragment tab) {
        return tab.getView() == null ? -1 : ((RecyclerView) tab.getView().findViewById(R.id.rvList)).getAdapter().getItemCount();
    }

    private static String row(RecyclerView list, int position, int id) {
        // Laying out at 480 × 4000 px binds holders for the rows that fit; a position without one
        // gives null and the next call throws.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
