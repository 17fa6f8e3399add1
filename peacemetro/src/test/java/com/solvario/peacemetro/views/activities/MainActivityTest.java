/*
 * Robolectric tests of the home screen, each against a fresh stub server and a seeded volunteer of
 * status "2" whose head image is blanked in setUp. Most tests start MainActivity with
 * HomeTests.mainIntent. Two log in through LoginActivity first, so the screen gets the intent the
 * login builds. Several tests feed parsed responses straight into the screen's
 * handlePointsResponse, updateLevel and updateEventState to check how each answer changes the
 * level text, its icon and the event badge. Others change the seeded user, events, routes or
 * version before the screen starts, because the screen reads them while starting up.
 */
package com.solvario.peacemetro.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.TestServer;
import com.solvario.peacemetro.model.bean.ApiResponse;
import com.solvario.peacemetro.model.bean.EventListResponse;
import com.solvario.peacemetro.model.bean.LevelResponse;
import com.solvario.peacemetro.model.bean.PointsContent;
import com.solvario.peacemetro.services.DaoManager;

import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.peacemetro.PeacemetroServer;

/** Home dashboard: profile, level, sign-in, badges, frozen account, tiles. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Gson gson = new Gson();
    private PeacemetroServer server;
    private String phone;
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        phone = HomeTests.verifiedPhone(server);
        user = server.users.get(phone);
        // Written into the seeded user the server answers with, not into a copy, so every screen
        // in these tests receives an empty head image.
        user.addProperty("headImage", "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<MainActivity> main() {
        return Robolectric.buildActivity(MainActivity.class, HomeTests.mainIntent(server, phone)).setup();
    }

    private int iconOf(ImageView view) {
        // Compares icons by the resource id the drawable was created from, which is what the
        // R.mipmap constants in the assertions are checked against.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loggedInVolunteerSeesNamePointsAndLevelOfTotalPoints() {
        // With 150 points and an exchange of 30, the screen is expected to show 120, while the
        // level text is asserted separately, as the test's name ties it to the total.
        user.addProperty("points", 150);
        server.addPoints(user, -30, "兑换");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_editUsername)).setText(phone);
        ((EditText) login.findViewById(R.id.login_editPassword)).setText(user.get("password").getAsString());
        login.findViewById(R.id.login_btnLogin).performClick();
        Intent[] next = new Intent[1];
        // The intent is stored into a one-element array inside the lambda, because a lambda can
        // only assign to an element of an effectively final local.
        TestServer.waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        TextView level = main.findViewById(R.id.main_txtLv);
        // The level text appears only after the screen's requests answer, so the assertions wait
        // until it is non-empty.
        TestServer.waitUntil(() -> level.length() > 0);
        assertEquals(user.get("displayName").getAsString(), HomeTests.text(main, R.id.main_txtUser));
        assertEquals("120", HomeTests.text(main, R.id.main_txtPoint));
        assertEquals("注册志愿者v3", level.getText().toString());
        assertEquals(R.mipmap.lv_register_v3, iconOf(main.findViewById(R.id.main_imgLv)));
        // Logging in leaves a user row in the local database, keyed by the phone parsed as a long.
        assertTrue(DaoManager.getInstance(main).getUserDao().load(Long.parseLong(phone)) != null);
    }

    @Test
    public void levelComesFromTheRangeHoldingTheTotalAndItsLabelPicksTheIcon() {
        MainActivity main = main().get();
        TextView level = main.findViewById(R.id.main_txtLv);
        ImageView icon = main.findViewById(R.id.main_imgLv);
        TestServer.waitUntil(() -> level.length() > 0);
        // Each row holds a total, the level label expected for it and the icon that label picks,
        // e.g. a total of 250 gives "认证志愿者v1" and R.mipmap.lv_verify_v1.
        Object[][] cases = {{0, "注册志愿者v1", R.mipmap.lv_register_v1}, {250, "认证志愿者v1", R.mipmap.lv_verify_v1},
                {1600, "核心志愿者v2", R.mipmap.lv_core_v2}, {4500, "权威志愿者v2", R.mipmap.lv_authority_v2},
                {7000, "领袖志愿者v1", R.mipmap.lv_core_v11}, {25000, "领袖志愿者v3", R.mipmap.lv_core_v33}};
        for (Object[] c : cases) {
            // Builds the JSON shape of the points answer, with the row's total as a string and a
            // fixed points value of "1".
            ApiResponse<PointsContent> points = gson.fromJson("{status:'success',content:{totalPoints:'" + c[0]
                    + "',points:'1'}}", new TypeToken<ApiResponse<PointsContent>>() { }.getType());
            main.handlePointsResponse(points);
            assertEquals(c[1], level.getText().toString());
            assertEquals(c[2], iconOf(icon));
        }
        // a label outside the known ones is shown, the icon stays
        main.updateLevel(gson.fromJson("{status:'success',levels:[{start:0,end:99999,label:'见习'}]}", LevelResponse.class));
        assertEquals("见习", level.getText().toString());
        assertEquals(R.mipmap.lv_core_v33, iconOf(icon));
    }

    @Test
    public void signInAddsPointsOnceADay() {
        MainActivity main = main().get();
        // Read from the live seeded user, which the server changes when the sign-in is accepted.
        int before = user.get("points").getAsInt();
        main.findViewById(R.id.ll_sigin).performClick();
        // The first sign-in adds 5 points and then shows a dialog containing "签到成功！".
        TestServer.waitUntil(() -> user.get("points").getAsInt() == before + 5);
        TestServer.waitUntil(() -> HomeTests.dialogText().contains("签到成功！"));
        // A second tap on the same day only toasts, and the assertion after it proves the points
        // stayed at before + 5.
        main.findViewById(R.id.ll_sigin).performClick();
        HomeTests.toast("今天已经签到过了");
        assertEquals(before + 5, user.get("points").getAsInt());
    }

    @Test
    public void eventBadgeShowsForAStateOneEventAndNoticeBadgeUntilNoticesAreOpened() {
        JsonObject open = new JsonObject();
        open.addProperty("state", "1");
        // Adds an event of state "1" to this volunteer's list before the screen loads events,
        // creating the list when the seed has none.
        server.events.computeIfAbsent(phone, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(open);
        ActivityController<MainActivity> controller = main();
        MainActivity main = controller.get();
        View eventBadge = main.findViewById(R.id.main_imgEventState);
        View noticeBadge = main.findViewById(R.id.main_imgMsgState);
        TestServer.waitUntil(() -> eventBadge.getVisibility() == View.VISIBLE && noticeBadge.getVisibility() == View.VISIBLE);

        // An empty event list leaves the badge as it was, while a list holding only other states
        // hides it.
        main.updateEventState(gson.fromJson("{status:'success',events:[]}", EventListResponse.class));
        assertEquals(View.VISIBLE, eventBadge.getVisibility());
        main.updateEventState(gson.fromJson("{status:'success',events:[{state:'2'},{state:'3'}]}", EventListResponse.class));
        assertEquals(View.GONE, eventBadge.getVisibility());

        main.findViewById(R.id.rl_msg).performClick();
        // The notice badge is expected to disappear only after the screen has been paused and
        // resumed.
        controller.pause().resume();
        TestServer.waitUntil(() -> noticeBadge.getVisibility() == View.GONE);
    }

    @Test
    public void messagesOpenBeforeAnyNoticeAnswer() {
        // The stubbed answer for getSignInStatus is made an error, and the messages tile still
        // starts MyNoticeActivity at once, with no wait in between.
        server.route("CouponService", "getSignInStatus", call -> PeacemetroServer.error("稍后再试"));
        MainActivity main = main().get();
        main.findViewById(R.id.rl_msg).performClick();
        assertEquals(MyNoticeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerServerVersionWithFewerPartsIsOffered() {
        // Raises the seeded version before the screen starts, so its version check offers the
        // update dialog.
        server.seed.getAsJsonObject("version").addProperty("version", "2.2");
        main();
        TestServer.waitUntil(() -> HomeTests.dialogText().contains("检测到新版本, 是否更新"));
    }

    @Test
    public void frozenAccountGetsTheUnfreezeDialogInsteadOfTheReportForm() {
        // Both fields are set on the seeded user before logging in, so the login answer carries
        // them into the intent MainActivity receives.
        user.addProperty("submitEventDisabled", true);
        user.addProperty("unfreezeTime", "2026-12-31");
        Intent login = LoginTest.login(Robolectric.buildActivity(LoginActivity.class).setup(), phone, user.get("password").getAsString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        assertEquals(R.mipmap.homepage_shangbao_noclick, iconOf(main.findViewById(R.id.main_imgEventSend)));
        main.findViewById(R.id.main_imgEventSend).performClick();
        // The tap starts nothing; the freeze hint and the unfreeze time line appear in a dialog
        // instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(HomeTests.dialogText().contains(main.getString(R.string.account_freeze_hint) + "\n解冻时间为:2026-12-31"));
    }

    @Test
    public void eachTileOpensItsScreen() {
        MainActivity main = main().get();
        // The tiles are tapped only after the notice badge shows, so the screen has handled at
        // least that answer first.
        TestServer.waitUntil(() -> main.findViewById(R.id.main_imgMsgState).getVisibility() == View.VISIBLE);
        Object[][] tiles = {{R.id.main_ImgSetting, SettingActivity.class}, {R.id.main_imgIcon, PersonalInfoChangeActivity.class},
                {R.id.query_points, PointSelectActivity.class}, {R.id.rl_msg, MyNoticeActivity.class},
                {R.id.rl_study, VolunteerLearnListActivity.class}, {R.id.rl_EventTrace, EventListActivity.class},
                {R.id.rl_point, ExchangeCenterActivity.class}, {R.id.main_imgEventSend, EventClassifyActivity1.class}};
        for (Object[] tile : tiles) {
            main.findViewById((Integer) tile[0]).performClick();
            // Each tap's intent is read and consumed before the next tap, and each must carry the
            // same session uuid HomeTests holds for this phone.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
            assertEquals(HomeTests.uuidOf(server, phone), started.getStringExtra("uuid"));
        }
    }
}
