/*
 * Exercises HomeActivity against a SafenessServer started for each test with a logged-in user.
 * Every test first calls startHome, which grants the app's runtime permissions, builds the
 * activity and waits until the news list has rows. Rows in that list are the sign that the home
 * tab's server calls have answered. The tests then check the banner, notice and news, the tiles
 * and user-centre rows (read back through nextStarted), the tab bar, the back-twice exit, and the
 * version check with its download through DownloadService.
 */
package com.torreren.safeness.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torreren.safeness.DownloadService;
import com.torreren.safeness.R;
import com.torreren.safeness.TestServer;
import com.torreren.safeness.event.report.activity.EventReportActivity;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.user.UserModel;
import com.torreren.safeness.usercenter.activity.CommitInfoActivity;
import com.torreren.safeness.usercenter.activity.GoodIdealActivity;
import com.torreren.safeness.usercenter.activity.LearnMaterialListActivity;
import com.torreren.safeness.usercenter.activity.MsgListActivity;
import com.torreren.safeness.usercenter.activity.ScoreboardActivity;
import com.torreren.safeness.usercenter.activity.ShopMallActivity;
import com.torreren.safeness.usercenter.activity.SystemSetActivity;
import com.torreren.safeness.usercenter.activity.VolunteerGradeActivity;
import com.torreren.safeness.util.StorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import stubs.safeness.HomeRoutes;
import stubs.safeness.SafenessServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: permissions, its four tabs and their content from the server, web pages, back, the update. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Replaced in setUp for every test, so no server state carries over between tests.
     */
    private SafenessServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The trailing arguments are field/value pairs for the stored user. The user type and the
        // 150 points are what the user-centre test later reads back.
        TestServer.login(server, "20001", "13800000001", "nickname", "小王", "userType", "社会", "points", "150");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void startHome() throws Exception {
        // The grants come before the activity is built, so the permission checks at creation
        // already see them granted, which the location assertion depends on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup news = (ViewGroup) home.findViewById(R.id.newsLayout);
        // Later assertions read server-filled views, so waiting here keeps them from racing the
        // background calls.
        TestServer.waitUntil(() -> news.getChildCount() > 0);
    }

    private String text(int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String nextStarted() {
        // getNextStartedActivity consumes the intent. Within a loop, each call therefore reads the
        // screen started by the click just before it.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeTabShowsTheServersBannerNoticeAndNews() throws Exception {
        startHome();
        // permissions granted, so AppInitializer follows the location
        assertFalse(shadowOf(home.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
        // The expected values here come from the server's seed data: three indicator dots, the
        // first banner page, the notice and two news rows.
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.pointLayout)).getChildCount());
        ViewPager banner = (ViewPager) home.findViewById(R.id.bannerViewPager);
        assertEquals("地铁安全志愿者招募", banner.getChildAt(0).getContentDescription());
        assertEquals(View.VISIBLE, home.findViewById(R.id.notifyView).getVisibility());
        assertTrue(text(R.id.tv_notify).startsWith("元旦期间各线路延长运营"));
        ViewGroup news = (ViewGroup) home.findViewById(R.id.newsLayout);
        assertEquals(2, news.getChildCount());
        assertEquals("志愿者服务站在各换乘站设立", text(news.getChildAt(0), R.id.tv_subTitle));
        assertEquals("冬季安全乘车提示", text(news.getChildAt(1), R.id.tv_subTitle));
        assertEquals(View.GONE, home.findViewById(R.id.newsEmptyView).getVisibility());
    }

    @Test
    public void bannerTurnsOnAfterATouchThatAParentTookOver() throws Exception {
        startHome();
        ViewPager banner = (ViewPager) home.findViewById(R.id.bannerViewPager);
        // a finger goes down on the banner, then a parent takes the gesture over and cancels it
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        // Idling the main looper for 3 s runs the banner's timed turns. Page 1 shows that the
        // auto-scroll was running again after the cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banner.getCurrentItem());
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        startHome();
        ViewGroup tiles = (ViewGroup) home.findViewById(R.id.tagLayout);
        Class<?>[] screens = {EventReportActivity.class, FieldServiceActivity.class, SiteInformationActivity.class,
                EveryDaySignActivity.class};
        // The tiles and the screens array are paired by child index, so reordering the tiles means
        // reordering the array.
        for (int i = 0; i < screens.length; i++) {
            tiles.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), nextStarted());
        }
    }

    @Test
    public void newsRowOpensItsPage() throws Exception {
        startHome();
        ViewGroup news = (ViewGroup) home.findViewById(R.id.newsLayout);
        // The page opens only after an asynchronous step, so the test waits with peek, which
        // leaves the intent in place for getNextStartedActivity.
        news.getChildAt(1).findViewById(R.id.rlContent).performClick();
        TestServer.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.endpoint() + "news/N1002", web.getStringExtra("url"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        WebView view = (WebView) page.findViewById(R.id.webView1);
        String url = shadowOf(view).getLastLoadedUrl();
        // WebActivity loads the given url with the logged-in user's id appended as a query
        // parameter.
        assertEquals(server.endpoint() + "news/N1002?userId=20001", url);
        // The shadow WebView only records URLs, so the test fetches the real page from the fake
        // server. The \A delimiter reads the whole stream, a regex pulls out the title, and the
        // title is handed to the chrome client by hand.
        try (Scanner html = new Scanner(new URL(url).openStream(), "UTF-8")) {
            String title = html.useDelimiter("\\A").next().replaceAll("(?s).*<title>(.*)</title>.*", "$1");
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, title); // what the page engine reports
        }
        assertEquals("冬季安全乘车提示", text(page.getWindow().getDecorView(), R.id.tvTitle));
    }

    @Test
    public void userCentreShowsTheUserAndEachRowOpensItsScreen() throws Exception {
        startHome();
        home.findViewById(R.id.tabUserCenter).performClick();
        View centre = (View) home.findViewById(R.id.userCenterHeadView).getParent();
        // The grade label is filled in from the server, so its arrival marks the user centre as
        // loaded.
        TestServer.waitUntil(() -> "二星志愿者".equals(text(centre, R.id.tv_auth)));
        assertEquals("小王", text(centre, R.id.tv_username));
        assertEquals("150", text(centre, R.id.tv_score));
        // The rows and screens are paired by index. Two different rows lead to CommitInfoActivity,
        // and the auth label opens a web page.
        int[] rows = {R.id.textItemMessage, R.id.textItemShop, R.id.textItemStudy, R.id.textItemGoodIdea,
                R.id.textItemRankList, R.id.textItemPersonInfo, R.id.textItemSetting, R.id.rlContent,
                R.id.score_layout, R.id.tv_auth};
        Class<?>[] screens = {MsgListActivity.class, ShopMallActivity.class, LearnMaterialListActivity.class,
                GoodIdealActivity.class, RankListActivity.class, CommitInfoActivity.class, SystemSetActivity.class,
                CommitInfoActivity.class, VolunteerGradeActivity.class, WebActivity.class};
        for (int i = 0; i < rows.length; i++) {
            centre.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted());
        }
        // Once the saved user type is changed, the same ranking row opens ScoreboardActivity
        // instead of RankListActivity.
        UserModel staff = SessionManager.getUser();
        staff.userType = "员工";
        SessionManager.saveUser(staff);
        centre.findViewById(R.id.textItemRankList).performClick();
        assertEquals(ScoreboardActivity.class.getName(), nextStarted());
    }

    @Test
    public void tabsTurnThePagesAndSetTheTitle() throws Exception {
        startHome();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        assertEquals("首页", text(R.id.tvTitle));
        home.findViewById(R.id.tabUserCenter).performClick();
        // The user-centre tab maps to page 3 and the metro-life tab to page 2. Only the user
        // centre changes the title; the other pages keep the home title.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.tabUserCenter).isSelected());
        assertFalse(home.findViewById(R.id.tabHome).isSelected());
        assertEquals("个人中心", text(R.id.tvTitle));
        home.findViewById(R.id.tabMetroLife).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("首页", text(R.id.tvTitle));
        ViewGroup feed = (ViewGroup) home.findViewById(R.id.feedLayout);
        // The feed on page 2 fills in separately, so the test waits for its single row.
        TestServer.waitUntil(() -> feed.getChildCount() == 1);
        assertEquals("车站里的图书角", text(feed.getChildAt(0), R.id.tv_subTitle));
    }

    @Test
    public void backTwiceExits() throws Exception {
        startHome();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast and leaves the activity running. A second press
        // straight after finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void higherVersionIsOfferedAndUpdateDownloadsTheFile() throws Exception {
        startHome();
        // The update dialog appears only once the version check has answered, hence the wait.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1. 首页新增新闻资讯\n2. 修复已知问题", text(dialog.getWindow().getDecorView(), R.id.tv_content));
        dialog.findViewById(R.id.tv_enter).performClick();
        assertFalse(dialog.isShowing());

        Application app = RuntimeEnvironment.getApplication();
        // The test takes the last started service, because other services may have been started
        // earlier during the run.
        List<Intent> started = shadowOf(app).getAllStartedServices();
        Intent download = started.get(started.size() - 1);
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(server.endpoint() + "download/safeness-1.1.apk", download.getStringExtra("path"));
        // Robolectric only records startService, so the test builds DownloadService itself with
        // the captured intent and runs one start command.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The download's progress notification uses id 8888. The test waits until its text reads
        // as finished.
        TestServer.waitUntil(() -> shadowOf(notifications).getNotification(8888) != null && "下载完成".equals(
                shadowOf(notifications).getNotification(8888).extras.getString(Notification.EXTRA_TEXT)));
        File file = new File(StorageUtils.getDownloadDir(app), "safeness-1.1.apk");
        // The file on disk must match byte for byte what HomeRoutes.updateFile derives from the
        // seeded appVersion.
        assertArrayEquals(HomeRoutes.updateFile(server.seed.getAsJsonObject("appVersion")),
                Files.readAllBytes(file.toPath()));
    }

    @Test
    public void sameVersionIsNotOffered() throws Exception {
        // The seeded versionCode of 1 is the case the test treats as the installed version, so no
        // dialog is expected.
        server.seed.getAsJsonObject("appVersion").addProperty("versionCode", 1);
        startHome();
        // every call the app made (B02 among them) answered: no "soap" thread still waits for the server
        TestServer.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> "soap".equals(t.getName()) && t.getState() == Thread.State.RUNNABLE));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
