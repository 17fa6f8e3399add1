/*
 * Exercises the signed-in secondary screens against a stub server: version checks and download,
 * logout, feedback, notices, learning lists and the timed rule page. setUp registers a verified
 * phone and looks up its session uuid, and open passes that uuid to each activity in its starting
 * intent. Tests change the server's seed or routes to set up a case, then poll with waitUntil
 * until the screen reacts to the asynchronous reply. next is shared with HaveCodeTest and pulls
 * the queued start intent so that navigation can be followed screen by screen.
 */
package com.solvario.peacemetro.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.TestServer;
import com.solvario.peacemetro.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubs.peacemetro.PeacemetroServer;

/** Settings (version, logout), feedback, notices, learning and the forced-reading web page. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

    private PeacemetroServer server;
    private String phone;
    private String uuid;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Every test acts as this one user, so the server's users and sessions maps are read by
        // this phone and uuid.
        phone = HomeTests.verifiedPhone(server);
        uuid = HomeTests.uuidOf(server, phone);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T extends android.app.Activity> T open(Class<T> type) {
        // setup() runs create, start and resume, so the screen's first requests have already been
        // sent when open returns.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("uuid", uuid)).setup().get();
    }

    @Test
    public void versionCheckSaysLatestThenOffersTheNewerServerVersion() {
        SettingActivity setting = open(SettingActivity.class);
        setting.findViewById(R.id.setting_linearVersion).performClick();
        // The first click must report the latest version before the seed is raised, so the second
        // dialog's text can only come from the raised value.
        TestServer.waitUntil(() -> HomeTests.dialogText().contains("已经是最新版本"));
        // The seed is changed in place, and the test relies on the stub reading it again for the
        // next request.
        server.seed.getAsJsonObject("version").addProperty("version", "2.1.17");
        setting.findViewById(R.id.setting_linearVersion).performClick();
        TestServer.waitUntil(() -> HomeTests.dialogText().contains("检测到新版本, 是否更新"));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
        // the app's receiver hands the server's url to the DownloadManager
        org.robolectric.shadows.ShadowDownloadManager downloads = org.robolectric.Shadows.shadowOf((android.app.DownloadManager)
                setting.getSystemService(android.content.Context.DOWNLOAD_SERVICE));
        TestServer.waitUntil(() -> downloads.getRequestCount() == 1);
        // The expected file still names 2.1.16 while the seeded version is 2.1.17, so the apk path
        // does not follow the version property.
        assertEquals(server.endpoint() + "/apk/peacemetro-2.1.16.apk",
                org.robolectric.Shadows.shadowOf(downloads.getRequest(0)).getUri().toString());
    }

    @Test
    public void versionCheckOffersANewerServerVersionWithFewerParts() {
        // "2.2" has one part fewer than a version like 2.1.17, yet it must still rank as newer;
        // comparing part by part finds 2 > 1 at the second part before the parts run out.
        server.seed.getAsJsonObject("version").addProperty("version", "2.2");
        open(SettingActivity.class).findViewById(R.id.setting_linearVersion).performClick();
        TestServer.waitUntil(() -> HomeTests.dialogText().contains("检测到新版本, 是否更新"));
    }

    @Test
    public void logoutEndsTheSessionAndLeavesAnEmptyLoginScreen() {
        // The login screen is filled in first so the test can later see logout clear the fields of
        // this live activity.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        EditText username = login.findViewById(R.id.login_editUsername);
        EditText password = login.findViewById(R.id.login_editPassword);
        username.setText(phone);
        password.setText("secret");
        // MainActivity is kept so the test can check that logout also finishes it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, HomeTests.mainIntent(server, phone)).setup().get();
        SettingActivity setting = open(SettingActivity.class);
        setting.findViewById(R.id.setting_btnLogout).performClick();
        TestServer.waitUntil(setting::isFinishing);
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        // Logout must remove the server-side session for this uuid, not only close the screens.
        assertFalse(server.sessions.containsKey(uuid));
        assertTrue(main.isFinishing());
        assertEquals("", username.getText().toString());
        assertEquals("", password.getText().toString());
    }

    @Test
    public void emptyFeedbackIsRefusedAndRealFeedbackIsStored() {
        FeedBackActivity feedback = open(FeedBackActivity.class);
        // The title bar's text acts as the submit button; the first click, with the field still
        // empty, must be refused without any request.
        feedback.findViewById(R.id.title_txt_settings).performClick();
        assertEquals("提交的意见内容不为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_submit_content)).setText("  站台广播太小声  ");
        feedback.findViewById(R.id.title_txt_settings).performClick();
        TestServer.waitUntil(() -> HomeTests.dialogText().contains("已提交!"));
        JsonObject user = server.users.get(phone);
        assertEquals("站台广播太小声", user.getAsJsonArray("feedback").get(0).getAsString());
    }

    @Test
    public void noticesOfBothTypesShowOnTheirPagesWithNewMarkersOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, HomeTests.mainIntent(server, phone)).setup().get();
        // The unread marker on the main screen shows the notices have arrived before the notices
        // screen is opened.
        TestServer.waitUntil(() -> main.findViewById(R.id.main_imgMsgState).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.rl_msg).performClick();
        MyNoticeActivity notices = next(main, MyNoticeActivity.class);
        TestServer.waitUntil(() -> listTexts(notices, 0).contains("积分商城上新") && listTexts(notices, 1).contains("事件处理通知"));
        // Page 0 must hold only its own type, so the event notice may appear on page 1 alone.
        assertFalse(listTexts(notices, 0).contains("事件处理通知"));
        assertEquals(View.VISIBLE, notices.findViewById(R.id.myNotice_img1).getVisibility());
        assertEquals(View.VISIBLE, notices.findViewById(R.id.myNotice_img2).getVisibility());
        // Checking the radio button must move the pager, which shows the group and pager are kept
        // in step.
        notices.radioGroup.check(R.id.myNotice_radioBtn2);
        assertEquals(1, notices.viewPager.getCurrentItem());

        // A second instance, built without an intent, must still load the notices yet show no new
        // markers, so the first visit must have saved them as seen.
        MyNoticeActivity again = Robolectric.buildActivity(MyNoticeActivity.class).setup().get();
        TestServer.waitUntil(() -> listTexts(again, 1).contains("事件处理通知"));
        assertEquals(View.GONE, again.findViewById(R.id.myNotice_img1).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.myNotice_img2).getVisibility());
    }

    /**
     * Each row is built through the adapter with no view to reuse, so titles are read even if the
     * ListView has not laid out its children; while the fragment view is not yet a ListView it
     * returns "", and waitUntil keeps polling. Two notices A and B give "A\nB\n".
     */
    private static String listTexts(MyNoticeActivity activity, int page) {
        View root = activity.fragments.get(page).getView();
        StringBuilder texts = new StringBuilder();
        if (root instanceof ListView) {
            ListView list = (ListView) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                texts.append(((TextView) row.findViewById(R.id.notice_txtTitle)).getText()).append('\n');
            }
        }
        return texts.toString();
    }

    @Test
    public void learningListHidesTheRulePagesAndAnItemShowsItsContent() {
        VolunteerLearnListActivity learn = open(VolunteerLearnListActivity.class);
        ListView list = learn.findViewById(R.id.learn_listview);
        // Four items are expected once the rule pages are filtered out of the server's list.
        TestServer.waitUntil(() -> list.getAdapter().getCount() == 4);
        for (int i = 0; i < 4; i++) {
            assertFalse(learn.learnItems.get(i).getName().contains("积分规则"));
        }
        // The click uses position 1 and id 1 with no view; HomeTests.toast then checks that item's
        // content.
        list.performItemClick(null, 1, 1);
        HomeTests.toast("奉献、友爱、互助、进步。");
    }

    @Test
    public void failedLearningListClosesTheLoadingDialog() {
        // Replacing the route with one that throws makes the list request fail on the server side.
        server.route("LearnListApi", "getLearnList", call -> {
            throw new IllegalStateException("learning list unavailable");
        });
        open(VolunteerLearnListActivity.class);
        HomeTests.toast("请求错误");
        // The loading dialog must be dismissed on the error path too, not only after a successful
        // load.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rulePageForcesFifteenSecondsOfReadingBeforeBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("uuid", uuid).putExtra("url", "rule.jsp?id=4").putExtra("title", "积分规则");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // While the reading time runs, both the back button and the back key are blocked.
        assertEquals(View.GONE, page.backButton.getVisibility());
        assertFalse(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Sixteen seconds is one more than the fifteen required, so the delayed reveal of the back
        // button is sure to have run.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, page.backButton.getVisibility());
        // Because the default is true, a false result can only be a value that the page itself
        // wrote.
        assertFalse(PreferenceUtil.getBoolean(page, "0", true));
    }

    @Test
    public void settingsLeadToTheInformationPagesFeedbackAndAddresses() {
        SettingActivity setting = open(SettingActivity.class);
        setting.findViewById(R.id.setting_help).performClick();
        VersionDescriptionActivity description = next(setting, VersionDescriptionActivity.class);
        description.findViewById(R.id.history_version_layout).performClick();
        HistoryVersionActivity history = next(description, HistoryVersionActivity.class);
        history.findViewById(R.id.history_version3_layout).performClick();
        VersionIntroductionActivity notes = next(history, VersionIntroductionActivity.class);
        // The third history row opens the notes, which must show the matching string resource.
        assertEquals(notes.getString(R.string.version1_9_update_content), HomeTests.text(notes, R.id.txt_content));
        // The history screen stays usable after navigating away, and each next call takes the
        // intent queued by the click before it.
        history.findViewById(R.id.history_version1_layout).performClick();
        UseHelpActivity help = next(history, UseHelpActivity.class);
        assertEquals(help.getString(R.string.version_description), HomeTests.text(help, R.id.title_txt_title));
        setting.findViewById(R.id.setting_linearAbout).performClick();
        AboutActivity about = next(setting, AboutActivity.class);
        about.findViewById(R.id.about_linearInstructions).performClick();
        next(about, UseInstructionActivity.class);
        setting.findViewById(R.id.setting_linearFeedback).performClick();
        next(setting, FeedBackActivity.class);
        setting.findViewById(R.id.setting_address_manager).performClick();
        next(setting, AddressActivity.class);
    }

    @Test
    public void staticLearningAndPointRulePagesShowTheirTitles() {
        // Each row pairs an activity class with the title it must show.
        Object[][] pages = {{VolunteerLearnListChangShiActivity.class, "上海轨道交通服务常识"},
                {VolunteerLearnListGeYanActivity.class, "上海地铁志愿者服务格言"}, {VolunteerLearnListShouZeActivity.class, "上海地铁志愿者服务守则"},
                {VolunteerLearnListTiaoLiActivity.class, "上海市轨道交通管理条例"}, {VolunteerLearnListShuoMingActivity.class, "平安志愿者上报事件说明"},
                {PointRuleActivity.class, "积分规则"}};
        for (Object[] page : pages) {
            // asSubclass turns the Class<?> from the array into a type that meets open's Activity
            // bound.
            assertEquals(page[1], HomeTests.text(open(((Class<?>) page[0]).asSubclass(android.app.Activity.class)), R.id.title_txt_title));
        }
    }

    /** Starts the activity that the given one just asked for, checking its class. */
    static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so two clicks on one screen need
        // two next calls, in the same order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
