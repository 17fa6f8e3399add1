/*
 * Robolectric tests of the event report screen. Each test fills the form through the real widgets
 * and dialogs, submits through the options menu, and checks either the event and files the test
 * server stored or the toast shown. setUp clears FileProvider's cached roots before the fixture
 * runs, grants the camera, storage and audio permissions, and opens a fresh report activity. The
 * helpers cover each form step: the place dialog, the category screen handed back as an activity
 * result, the next-station dialog, and the attachment tiles.
 */
package com.torreren.safeness.event;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torreren.library.widget.AutoLineBreakLayout;
import com.torreren.library.widget.ChooseRecyclerView;
import com.torreren.safeness.AppApplication;
import com.torreren.safeness.R;
import com.torreren.safeness.TestServer;
import com.torreren.safeness.event.report.activity.ChooseClassesActivity;
import com.torreren.safeness.event.report.activity.EventReportActivity;
import com.torreren.safeness.event.vo.LineVO;
import com.torreren.safeness.logic.manager.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.safeness.SafenessServer.Reply;

import static com.torreren.safeness.TestServer.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventReportTest {
    private EventFixture fx;
    private EventReportActivity activity;

    @Before
    public void setUp() throws Exception {
        EventFixture.forgetFileRoots();
        fx = new EventFixture();
        // Granted up front so photo and video capture start without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(EventReportActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        fx.server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly. It returns null if
     * none does, so chooseClass would then throw on the click.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** 车站 (llStation) or 车厢 (llCarriage) through the place dialog. */
    private void chooseSite(int id) {
        click(R.id.llEventAddress);
        // The row id picks the site kind, either station or carriage. The idle after it runs
        // whatever the click posted.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Picks the category in ChooseClassesActivity and hands its result back. */
    private void chooseClass(String name) {
        click(R.id.llEventCategory);
        // The category screen is built from the very request the report activity started. Its
        // result code and intent are then fed back as if the system had delivered them.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity choose = Robolectric.buildActivity(ChooseClassesActivity.class, request).setup().get();
        idle();
        withText(choose.getWindow().getDecorView(), name).performClick();
        shadowOf(activity).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    /** The direction's first choice in the next-station dialog. */
    private void chooseNextStation() {
        click(R.id.llNextStation);
        // The next-station dialog is looked up by the empty tag it was shown under.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        // btnRight gives the first station in one direction. In the carriage test that is 新闸路,
        // stored as orientation 0106 and remark2 0107.
        dialog.getDialog().findViewById(R.id.btnRight).performClick();
        idle();
    }

    private void addPhoto() throws Exception {
        final AutoLineBreakLayout files = (AutoLineBreakLayout) activity.findViewById(R.id.containerFile);
        final int before = files.getChildCount();
        // The last tile adds a file. before records the tile count, so the wait can tell when the
        // new tile appears.
        files.getChildAt(before - 1).performClick();
        ChooseRecyclerView choices = (ChooseRecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        // Measured and laid out by hand at 600 by 600, so the chooser's view holders exist.
        // Position 0 is the photo entry.
        choices.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        choices.layout(0, 0, 600, 600);
        choices.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Answers the camera request that the chooser entry started. Afterwards the tile count
        // must grow by one.
        EventFixture.takePhoto(activity);
        TestServer.waitUntil(() -> files.getChildCount() == before + 1);
    }

    /** With three attachments the add tile records a video. */
    private void addVideo() throws Exception {
        final AutoLineBreakLayout files = (AutoLineBreakLayout) activity.findViewById(R.id.containerFile);
        // No chooser opens here: the click starts capture at once, and takePhoto writes its JPEG
        // under the requested name.
        files.getChildAt(3).performClick();
        EventFixture.takePhoto(activity);
        // The wait ends once tile 3 carries a tag, taken as the video being attached.
        TestServer.waitUntil(() -> files.getChildAt(3).getTag() != null);
    }

    /** A station report of 地面积水 (照明故障) at 站厅 with one photo. */
    private void fillStationReport() throws Exception {
        chooseSite(R.id.llStation);
        type(R.id.etNumbe, "站厅");
        type(R.id.etEventMsg, "地面积水");
        chooseClass("照明故障");
        addPhoto();
    }

    private void submit() {
        menu(activity);
        idle();
    }

    private void submitExpecting(String toast) throws Exception {
        submit();
        TestServer.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void stationEventWithTwoPhotosReachesServer() throws Exception {
        assertEquals("1号线人民广场", ((TextView) activity.findViewById(R.id.tvLineStation)).getText().toString());
        chooseSite(R.id.llStation);
        type(R.id.etNumbe, "2号出口");
        type(R.id.etEventMsg, "闸机卡住乘客");
        chooseClass("电梯故障");
        addPhoto();
        addPhoto();
        submitExpecting("上报成功");
        assertTrue(activity.isFinishing());
        JsonObject event = fx.events.events.get(0);
        assertEquals("闸机卡住乘客", event.get("content").getAsString());
        assertEquals("2号出口", event.get("remark1").getAsString());
        // 电梯故障 is stored as the class path 2/21/211. The line and station are the default 1号线人民广场
        // shown when the screen opens.
        assertEquals("2/21/211", event.get("class1Id").getAsString() + "/" + event.get("class2Id").getAsString()
                + "/" + event.get("class3Id").getAsString());
        assertEquals("1/0105", event.get("lineId").getAsString() + "/" + event.get("stationId").getAsString());
        // The server holds two files under the event's docId, one for each addPhoto.
        assertEquals(2, fx.server.docs.get(event.get("docId").getAsString()).size());
    }

    @Test
    public void chooserOffersPhotoAndVideoAcrossTheDialog() throws Exception {
        AutoLineBreakLayout files = (AutoLineBreakLayout) activity.findViewById(R.id.containerFile);
        files.getChildAt(0).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView choices = (RecyclerView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("拍照", ((TextView) choices.getChildAt(0)).getText().toString());
        assertEquals("录制视频", ((TextView) choices.getChildAt(1)).getText().toString());
        // a dialog of normal width (not just its texts'), its rows as wide as it
        assertTrue(choices.getWidth() > activity.getWindow().getDecorView().getWidth() / 2);
        assertEquals(choices.getWidth(), choices.getChildAt(1).getWidth());
        // Choosing video must close the dialog and start a video capture request.
        choices.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void carriageEventWithCorrectNumberReachesServer() throws Exception {
        chooseSite(R.id.llCarriage);
        chooseNextStation();
        assertEquals("新闸路", ((TextView) activity.findViewById(R.id.tvNextStation)).getText().toString());
        // 01013 passes the car-number check, while reportChecksComeInOrder shows 01019 and 09991
        // refused.
        type(R.id.etNumberCar, "01013");
        type(R.id.etEventMsg, "车厢内有人晕倒");
        chooseClass("突发疾病");
        addPhoto();
        submitExpecting("上报成功");
        JsonObject event = fx.events.events.get(0);
        assertEquals("01013", event.get("carId").getAsString());
        assertEquals("0106/0107", event.get("orientation").getAsString() + "/" + event.get("remark2").getAsString());
    }

    @Test
    public void retryAfterRemovingAttachmentsSendsOnlyTheRemaining() throws Exception {
        fillStationReport();
        addPhoto();
        addPhoto();
        addVideo();
        // Removing the user makes the first submit end with the login toast. Putting the user back
        // allows the retry to succeed.
        JsonObject user = fx.server.users.remove("13800000001");
        submitExpecting("请先登录");
        fx.server.users.put("13800000001", user);
        AutoLineBreakLayout files = (AutoLineBreakLayout) activity.findViewById(R.id.containerFile);
        // Closing tile 0 twice removes two photos. That leaves one photo, the video and the add
        // tile, three children in all.
        files.getChildAt(0).findViewById(R.id.ivClose).performClick();
        files.getChildAt(0).findViewById(R.id.ivClose).performClick();
        assertEquals(3, files.getChildCount());
        submitExpecting("上报成功");
        // Two files stored: only what remained after the failed try was sent.
        assertEquals(2, fx.server.docs.get(fx.events.events.get(0).get("docId").getAsString()).size());
    }

    @Test
    public void failedUploadTakesTheSpinnerDown() throws Exception {
        fillStationReport();
        fx.server.stop(); // F01 gets no "001" (the client answers "-1")
        submit();
        Dialog spinner = ShadowDialog.getLatestDialog(); // the last one shown
        assertTrue(spinner instanceof android.app.ProgressDialog);
        // The spinner must be dismissed after the failed upload. No event is stored and the
        // activity stays open.
        TestServer.waitUntil(() -> !spinner.isShowing());
        assertTrue(!activity.isFinishing() && fx.events.events.isEmpty());
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadAnsweredWithoutDocIdTakesTheSpinnerDown() throws Exception {
        fillStationReport();
        // F01 succeeds but returns no data, so there is no docId, and the report must stop with
        // the upload-failed toast.
        fx.server.route("F01", call -> Reply.ok(null));
        submitExpecting("上传附件失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!activity.isFinishing() && fx.events.events.isEmpty());
    }

    @Test
    public void reportWithoutLoggedInUserIsRefusedNotCrashing() throws Exception {
        fillStationReport();
        // The session is cleared only after the form is filled, so the refusal must happen at
        // submit time.
        SessionManager.clearSession();
        submitExpecting("请先登录");
        assertTrue(!activity.isFinishing() && fx.events.events.isEmpty());
    }

    @Test
    public void reportChecksComeInOrder() throws Exception {
        // Each step fixes only the field the previous toast named. The toasts therefore pin the
        // order of checks: description, category, place, position text, next station, car number,
        // its format and attachments.
        submitExpecting("请输入事件描述");
        type(R.id.etEventMsg, "有人乞讨");
        submitExpecting("请选择事件分类");
        chooseClass("扒窃");
        submitExpecting("请选择发生地点");
        chooseSite(R.id.llStation);
        submitExpecting("请输入位置描述");
        // Switching to carriage makes the next station the next thing checked.
        chooseSite(R.id.llCarriage);
        submitExpecting("请选择下一站");
        chooseNextStation();
        submitExpecting("请输入车厢号");
        type(R.id.etNumberCar, "01019");
        submitExpecting("请输入正确的车厢号");
        type(R.id.etNumberCar, "09991");
        // The same toast as the last one: the reset makes the wait need a fresh toast, not the one
        // left from 01019.
        ShadowToast.reset();
        submitExpecting("请输入正确的车厢号");
        type(R.id.etNumberCar, "01018");
        submitExpecting("请选择事件上报相关的图片或者视频");
        assertTrue(fx.events.events.isEmpty());

        // With an empty line list, a fresh activity has no default line and station. On a blank
        // form that check now comes before the description check.
        AppApplication.getInstance().setLines(new ArrayList<LineVO>());
        activity = Robolectric.buildActivity(EventReportActivity.class).setup().get();
        submitExpecting("请选择路线站点");
    }
}
