/*
 * Drives event reporting end to end against a stub server, across the two classification screens
 * and the commit form. Shared helpers do the repeated work: facilityScreen opens step 1 and then
 * the facility step, openForm and form build the form, pick chooses popup rows, and
 * submitAndConfirm and refuseReport submit. The submit helpers read the server's events map for
 * PHONE and the stored photos in EventRoutes. setUp mounts external storage so that camera photos
 * can be saved; single tests unmount it to make saving fail. Tests that stop the server start a
 * new one before tearDown stops it again.
 */
package com.solvario.peacemetro.views.activities;

import static com.solvario.peacemetro.views.activities.HomeTests.text;
import static com.solvario.peacemetro.views.activities.HomeTests.toast;
import static com.solvario.peacemetro.views.activities.HomeTests.type;
import static com.solvario.peacemetro.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.TestServer;
import com.solvario.peacemetro.views.controls.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import stubs.peacemetro.EventRoutes;
import stubs.peacemetro.PeacemetroServer;

/** Reporting an event: the three steps, photos, the per-tag checks, the carriage check and a lost network. */
@RunWith(RobolectricTestRunner.class)
public class EventReportTest {

    private static final String PHONE = "13800000002"; // seed volunteer, status 2
    private PeacemetroServer server;
    /**
     * Set by facilityScreen and by the flag test. The first test reads it to check that the step 1
     * screen finished along with the facility screen.
     */
    private EventClassifyActivity1 classify;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.sessions.put("uuid-2", PHONE);
        // Photos from the camera are written to external storage. With storage mounted they are
        // kept; the tests that unmount it expect the "图片保存失败" toast instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void carriageAndFacilityEventsReachTheServerWithTheirPhotos() {
        // carriage event (facility button 7: tag 3)
        EventFacilityClassifyActivity facility = facilityScreen();
        // openForm also asserts that facility button 7 hands the form tag 3, the tag whose form
        // asks for a carriage number.
        EventCommitActivity0 form = openForm(facility, R.id.eventFacilityClassify_btn7, 3);
        pick(form, R.id.eventCommit_txtLine, () -> form.linePopup, 0);
        type(form, R.id.eventCommit_editCarNumber, "01001");
        type(form, R.id.eventCommit_editDescription, "车厢空调不制冷，车内很闷热");
        List<String> carriagePhotos = addTwoPhotos(form);
        // One event stored so far; the facility report below makes it two, with the carriage
        // report at index 0.
        submitAndConfirm(form, 1);
        assertTrue(facility.isFinishing() && classify.isFinishing()); // "FinishEvent"

        // facility event (facility button 3: tag 2)
        EventFacilityClassifyActivity facility2 = facilityScreen();
        EventCommitActivity0 form2 = openForm(facility2, R.id.eventFacilityClassify_btn3, 2);
        pick(form2, R.id.eventCommit_txtLine, () -> form2.linePopup, 1);
        pick(form2, R.id.eventCommit_txt3Station, () -> form2.currentStationPopup, 3);
        type(form2, R.id.eventCommit_editFacilityNumber, "E-204");
        type(form2, R.id.eventCommit_editDescription, "自动扶梯突然停止运行，有乘客被困");
        List<String> facilityPhotos = addTwoPhotos(form2);
        submitAndConfirm(form2, 2);

        // Events are kept per phone in submission order: index 0 is the carriage report, index 1
        // the facility report.
        List<JsonObject> events = server.events.get(PHONE);
        JsonObject carriage = events.get(0);
        JsonObject device = events.get(1);
        // Line row 0 became "1号线" and row 1 "2号线" in the second form. The new carriage report
        // carries the state "001".
        assertEquals("01001 车厢空调 1号线 001", carriage.get("carriageNumber").getAsString() + " "
                + carriage.get("type3Name").getAsString() + " " + carriage.get("lineName").getAsString() + " "
                + carriage.get("aapStatus").getAsString());
        assertEquals("E-204 自动扶梯 2号线 人民广场", device.get("deviceId").getAsString() + " "
                + device.get("type3Name").getAsString() + " " + device.get("lineName").getAsString() + " "
                + device.get("stationName").getAsString());
        // The attachment field is the form's photo names joined by commas, in the order the photos
        // were added.
        assertEquals(String.join(",", carriagePhotos), carriage.get("appAttachementAddress").getAsString());
        assertEquals(String.join(",", facilityPhotos), device.get("appAttachementAddress").getAsString());
        // Each name in the attachment field must also be an uploaded photo known to EventRoutes,
        // not only a name in the report.
        assertTrue(EventRoutes.of(server).photos.keySet().containsAll(carriagePhotos));
        assertTrue(EventRoutes.of(server).photos.keySet().containsAll(facilityPhotos));

        // Main's badge for the open reports; its tile lists them newest first and a row opens the details
        MainActivity main = Robolectric.buildActivity(MainActivity.class, HomeTests.mainIntent(server, PHONE)).setup().get();
        waitUntil(() -> main.findViewById(R.id.main_imgEventState).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.rl_EventTrace).performClick();
        // The facility report was submitted last, so it is row 0 of the newest-first list and its
        // details show the 2号线 address.
        EventListActivity list = HomePagesTest.next(main, EventListActivity.class);
        ListView rows = list.findViewById(R.id.eventList_listView);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        rows.performItemClick(null, 0, 0);
        EventTraceDetailsActivity details = HomePagesTest.next(list, EventTraceDetailsActivity.class);
        assertEquals("自动扶梯突然停止运行，有乘客被困", text(details, R.id.tv_content));
        assertEquals("2号线  人民广场", text(details, R.id.tv_happenAddress));
    }

    @Test
    public void eachTagAsksForItsOwnMissingField() {
        EventCommitActivity0 carriage = form(3);
        pick(carriage, R.id.eventCommit_txtLine, () -> carriage.linePopup, 0);
        // Tag 3 is the carriage form: after a line is chosen, the car number is the first thing it
        // asks for. The two-character description "太短" then fails the check for more than ten
        // characters.
        assertSubmitRefused(carriage, "请输入车厢号");
        type(carriage, R.id.eventCommit_editCarNumber, "01001");
        type(carriage, R.id.eventCommit_editDescription, "太短");
        assertSubmitRefused(carriage, "请完成10个字以上的事件描述");

        // Tag 2 wants a device number, and tag 5 a toilet type, once the line and station are
        // chosen.
        EventCommitActivity0 device = form(2);
        pick(device, R.id.eventCommit_txtLine, () -> device.linePopup, 0);
        pick(device, R.id.eventCommit_txt3Station, () -> device.currentStationPopup, 0);
        assertSubmitRefused(device, "请输入设备号");

        EventCommitActivity0 toilet = form(5);
        pick(toilet, R.id.eventCommit_txtLine, () -> toilet.linePopup, 0);
        pick(toilet, R.id.eventCommit_txt3Station, () -> toilet.currentStationPopup, 0);
        assertSubmitRefused(toilet, "请输入厕所类别");

        EventCommitActivity0 social = form(10);
        // Tag 10 wants a line before its txt2 field can be used, and a station or carriage before
        // it submits.
        social.findViewById(R.id.eventCommit_txt2).performClick();
        assertEquals("请先选择轨交线路", ShadowToast.getTextOfLatestToast());
        pick(social, R.id.eventCommit_txtLine, () -> social.linePopup, 0);
        assertSubmitRefused(social, "请选择您要上报事件的车站或车厢");
        // None of the refused submits reached the server, so no phone has any stored event.
        assertTrue(server.events.isEmpty());
    }

    @Test
    public void refusedCarriageNumberStopsTheReport() {
        EventCommitActivity0 form = form(3);
        pick(form, R.id.eventCommit_txtLine, () -> form.linePopup, 0);
        // "99999" is refused with its own toast. The button stays clickable and no success dialog
        // opens, so the same form can be corrected and sent again.
        type(form, R.id.eventCommit_editCarNumber, "99999");
        type(form, R.id.eventCommit_editDescription, "车厢座椅损坏，有尖锐的边角");
        form.findViewById(R.id.eventCommit_btnSubmit).performClick();
        toast("请输入正确的车厢号！");
        assertTrue(form.findViewById(R.id.eventCommit_btnSubmit).isClickable());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(server.events.isEmpty());
    }

    @Test
    public void lostNetworkGivesItsOwnMessageNotTheSuccessDialog() {
        // Tag 4 asks for a line, a current station and a next station.
        EventCommitActivity0 form = form(4);
        pick(form, R.id.eventCommit_txtLine, () -> form.linePopup, 0);
        pick(form, R.id.eventCommit_txt3Station, () -> form.currentStationPopup, 1);
        pick(form, R.id.eventCommit_txt4NextStation, () -> form.nextStationPopup, 2);
        type(form, R.id.eventCommit_editDescription, "区间隧道内有积水，水位在上涨");
        // Stopping the server makes the submit's request fail. The form must show its
        // request-error toast, not the success dialog.
        server.stop();
        form.findViewById(R.id.eventCommit_btnSubmit).performClick();
        toast("事件请求错误");
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(form.findViewById(R.id.eventCommit_btnSubmit).isClickable());
        // A new server is started so that tearDown has one to stop.
        server = TestServer.start();
    }

    @Test
    public void deletingAPhotoRemovesThatPhoto() {
        // Three photos fill slots 1 to 3. Deleting slots 1 and 2 leaves only the third name, which
        // is what subList(2, 3) holds.
        EventCommitActivity0 form = form(3);
        addCameraPhoto(form);
        addCameraPhoto(form);
        addCameraPhoto(form);
        List<String> names = Arrays.asList(form.photoNames.toArray(new String[0]));
        form.findViewById(R.id.eventCommit_imgDelete1).performClick();
        form.findViewById(R.id.eventCommit_imgDelete2).performClick();
        assertEquals(names.subList(2, 3), form.photoNames);
        // The next photo goes into slot 1. Deleting slot 3 then removes names.get(2), the last of
        // the first three, and leaves only the new photo.
        addCameraPhoto(form); // goes into the emptied slot 1
        form.findViewById(R.id.eventCommit_imgDelete3).performClick();
        assertEquals(1, form.photoNames.size());
        assertFalse(form.photoNames.contains(names.get(2)));
        // The names and files lists must shrink together, or a later upload would pair a name with
        // the wrong file.
        assertEquals(form.photoNames.size(), form.photoFiles.size());
    }

    /** A photo that could not be saved takes no slot; a report the server refuses can be sent again with its photo. */
    @Test
    public void refusedReportIsSentAgainWithItsPhoto() {
        EventCommitActivity0 form = form(4);
        // With storage unmounted the camera photo cannot be saved: the form toasts and slot 1
        // keeps no drawable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        addCameraPhoto(form);
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) form.findViewById(R.id.eventCommit_imgAddImage1)).getDrawable());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        addCameraPhoto(form);
        pick(form, R.id.eventCommit_txtLine, () -> form.linePopup, 0);
        pick(form, R.id.eventCommit_txt3Station, () -> form.currentStationPopup, 1);
        pick(form, R.id.eventCommit_txt4NextStation, () -> form.nextStationPopup, 2);
        type(form, R.id.eventCommit_editDescription, "区间隧道内有积水，水位在上涨");
        // The refused attempt stores nothing, so the later successful submit leaves exactly one
        // event.
        refuseReport(form);
        submitAndConfirm(form, 1);
        // Only the one saved photo is reported: the attachment field equals that single name, with
        // no empty entry for the photo that failed.
        assertEquals(form.photoNames.get(0), server.events.get(PHONE).get(0).get("appAttachementAddress").getAsString());
    }

    /** The form's other version: the same for its pictures, and each slot's delete drops that slot's picture. */
    @Test
    public void otherFormKeepsItsPicturesWithTheirSlots() {
        // EventCommitActivity keeps its lines in lines and uses one popupWindow for both the line
        // and the orientation choice.
        Intent intent = new Intent().putExtra("uuid", "uuid-2").putExtra("tag", 4).putExtra("type2Name", "设施设备");
        EventCommitActivity form = Robolectric.buildActivity(EventCommitActivity.class, intent).setup().get();
        waitUntil(() -> form.lines.size() == 3);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The failed save comes first, so the three saved photos sit in slots 1 to 3. Deleting
        // slots 1 and 2 again leaves only names.get(2).
        addCameraPhoto(form);
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        addCameraPhoto(form);
        addCameraPhoto(form);
        addCameraPhoto(form);
        List<String> names = new ArrayList<>(form.imageNames);
        form.findViewById(R.id.eventCommit_imgDelete1).performClick();
        form.findViewById(R.id.eventCommit_imgDelete2).performClick();
        assertEquals(names.subList(2, 3), form.imageNames);
        pick(form, R.id.eventCommit_txtLine, () -> form.popupWindow, 0);
        pick(form, R.id.eventCommit_txtOrientation, () -> form.popupWindow, 1);
        type(form, R.id.eventCommit_editDescription, "站台屏蔽门无法正常开启");
        refuseReport(form);
        submitAndConfirm(form, 1);
        // After a refusal and a resubmit, the report carries only the picture left in slot 3, and
        // that picture was uploaded.
        assertEquals(names.get(2), server.events.get(PHONE).get(0).get("appAttachementAddress").getAsString());
        assertTrue(EventRoutes.of(server).photos.containsKey(names.get(2)));
    }

    /** Before the types have loaded (here: their request failed) no step opens a form; loaded, the ninth button has its own type. */
    @Test
    public void typeButtonsOpenTheFormOnlyWithTheirLoadedType() {
        // With the server stopped, each screen's loading requests fail. Each screen shows two
        // toasts, so the running toast count reaches 2 and then 4.
        server.stop();
        EventClassifyActivity1 first = Robolectric.buildActivity(EventClassifyActivity1.class,
                new Intent().putExtra("uuid", "uuid-2")).setup().get();
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        first.findViewById(R.id.eventClassify1_shehuizhian_btn1).performClick();
        // No Intent is started: without loaded types a type button does nothing.
        assertNull(shadowOf(first).getNextStartedActivity());
        EventFacilityClassifyActivity second = Robolectric.buildActivity(EventFacilityClassifyActivity.class,
                new Intent().putExtra("uuid", "uuid-2")).setup().get();
        waitUntil(() -> ShadowToast.shownToastCount() == 4);
        second.findViewById(R.id.eventFacilityClassify_btn1).performClick();
        assertNull(shadowOf(second).getNextStartedActivity());

        // The new server needs the session again, since the mapping added in setUp was on the
        // stopped one.
        server = TestServer.start();
        server.sessions.put("uuid-2", PHONE);
        EventClassifyActivity1 loaded = Robolectric.buildActivity(EventClassifyActivity1.class,
                new Intent().putExtra("uuid", "uuid-2")).setup().get();
        waitUntil(() -> text(loaded, R.id.eventClassify1_shehuizhian_btn9).equals("其他治安"));
        loaded.findViewById(R.id.eventClassify1_shehuizhian_btn9).performClick();
        Intent form = shadowOf(loaded).getNextStartedActivity();
        // The ninth button passes its type's name as eventClassify and its id as type2Id.
        assertEquals("其他治安 0109", form.getStringExtra("eventClassify") + " " + form.getStringExtra("type2Id"));
    }

    /** The flag the first step was opened with reaches the form through the second step. */
    @Test
    public void flagOfTheFirstStepReachesTheForm() {
        classify = Robolectric.buildActivity(EventClassifyActivity1.class,
                new Intent().putExtra("uuid", "uuid-2").putExtra("gaFlag", "1")).setup().get();
        waitUntil(() -> text(classify, R.id.eventClassify1_yunyinganquan_btn5_more).equals("设施设备"));
        classify.findViewById(R.id.eventClassify1_yunyinganquan_btn5_more).performClick();
        EventFacilityClassifyActivity facility = Robolectric.buildActivity(EventFacilityClassifyActivity.class,
                shadowOf(classify).getNextStartedActivity()).setup().get();
        waitUntil(() -> text(facility, R.id.eventFacilityClassify_btn7).equals("车厢空调"));
        facility.findViewById(R.id.eventFacilityClassify_btn7).performClick();
        // gaFlag given to step 1 as "1" must ride through the facility screen's Intent into the
        // form's Intent.
        assertEquals("1", shadowOf(facility).getNextStartedActivity().getStringExtra("gaFlag"));
    }

    /** The form's other version, the end-station screen and the gender window: no route leads to them, they open. */
    @Test
    public void unroutedScreensOpen() {
        // One Intent with tag 3 and lineId "1" is reused to open all three screens.
        Intent intent = new Intent().putExtra("uuid", "uuid-2").putExtra("tag", 3).putExtra("lineId", "1");
        EventCommitActivity other = Robolectric.buildActivity(EventCommitActivity.class, intent).setup().get();
        waitUntil(() -> other.lines.size() == 3);
        assertEquals("事件录入", text(other, R.id.title_txt_title));
        StationEndActivity end = Robolectric.buildActivity(StationEndActivity.class, intent).setup().get();
        assertTrue(((ListView) end.findViewById(R.id.subrouteLines_listView)).getAdapter().getCount() > 0);
        GenderSelectWindow gender = Robolectric.buildActivity(GenderSelectWindow.class, intent).setup().get();
        assertEquals("男", text(gender, R.id.windowGender_txtBoy));
    }

    /**
     * Opens the form straight from an Intent with the given tag. It waits for the three lines to
     * load, since pick on the line field needs that list.
     */
    private EventCommitActivity0 form(int tag) {
        Intent intent = new Intent().putExtra("uuid", "uuid-2").putExtra("tag", tag).putExtra("type2Name", "设施设备");
        EventCommitActivity0 form = Robolectric.buildActivity(EventCommitActivity0.class, intent).setup().get();
        waitUntil(() -> form.lineList.size() == 3);
        return form;
    }

    /** Step 1 (categories label the buttons), then "more" for step 2. */
    private EventFacilityClassifyActivity facilityScreen() {
        Intent start = new Intent().putExtra("uuid", "uuid-2").putExtra("userName", "王志愿").putExtra("point", "120");
        classify = Robolectric.buildActivity(EventClassifyActivity1.class, start).setup().get();
        waitUntil(() -> text(classify, R.id.eventClassify1_yunyinganquan_btn5_more).equals("设施设备")
                && text(classify, R.id.eventClassify1_txtUserName).length() > 0);
        assertEquals("逃票 王志愿 120积分", text(classify, R.id.eventClassify1_shehuizhian_btn8) + " "
                + text(classify, R.id.eventClassify1_txtUserName) + " " + text(classify, R.id.eventClassify1_txtUserPoint));
        classify.findViewById(R.id.eventClassify1_yunyinganquan_btn5_more).performClick();
        Intent toFacility = shadowOf(classify).getNextStartedActivity();
        EventFacilityClassifyActivity facility = Robolectric.buildActivity(EventFacilityClassifyActivity.class,
                toFacility).setup().get();
        waitUntil(() -> text(facility, R.id.eventFacilityClassify_btn7).equals("车厢空调"));
        return facility;
    }

    /**
     * Clicks a facility button, checks the tag that button passes, and builds the form from the
     * very Intent that was started.
     */
    private EventCommitActivity0 openForm(EventFacilityClassifyActivity facility, int button, int tag) {
        facility.findViewById(button).performClick();
        Intent intent = shadowOf(facility).getNextStartedActivity();
        assertEquals(tag, intent.getIntExtra("tag", 0));
        EventCommitActivity0 form = Robolectric.buildActivity(EventCommitActivity0.class, intent).setup().get();
        waitUntil(() -> form.lineList.size() == 3);
        return form;
    }

    /**
     * The Supplier is read only after the click, so it returns whatever popup the field holds once
     * the click has run. The row is passed as both position and id.
     */
    private static void pick(Activity form, int field, Supplier<PopupWindow> popup, int row) {
        form.findViewById(field).performClick();
        ListView list = (ListView) popup.get().getContentView().findViewById(R.id.popupWindow_listView);
        list.performItemClick(null, row, row);
    }

    private void assertSubmitRefused(EventCommitActivity0 form, String message) {
        form.findViewById(R.id.eventCommit_btnSubmit).performClick();
        // Reads the latest toast at once, so it relies on the refusal being shown synchronously
        // within the click.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** The server refuses one report: the form says so and its button works again; then reports are taken again. */
    private void refuseReport(Activity form) {
        // Any reportEvent call now returns the server error "系统繁忙" until the routes are installed
        // again.
        server.route("ClassifyService", "reportEvent", call -> PeacemetroServer.error("系统繁忙"));
        form.findViewById(R.id.eventCommit_btnSubmit).performClick();
        toast("事件上报失败！");
        assertTrue(form.findViewById(R.id.eventCommit_btnSubmit).isClickable());
        // Without this step the next submitAndConfirm would meet the error route again.
        new EventRoutes(server);
    }

    /**
     * stored is the total number of events PHONE must have once the success dialog shows. It is
     * checked before confirming, since confirming finishes the form.
     */
    private void submitAndConfirm(Activity form, int stored) {
        form.findViewById(R.id.eventCommit_btnSubmit).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(stored, server.events.get(PHONE).size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("已提交!", ((TextView) dialog.findViewById(R.id.confirm_dialog_message)).getText().toString());
        dialog.findViewById(R.id.confirm_dialog_confirm).performClick();
        waitUntil(form::isFinishing);
    }

    /** One photo from the camera (bitmap in "data"), one from the album (content Uri). */
    private static List<String> addTwoPhotos(EventCommitActivity0 form) {
        // The album photo goes through a second click on the add button, so the two photos fill
        // two slots.
        addCameraPhoto(form);
        form.findViewById(R.id.eventCommit_imgAddImage).performClick();
        ProfileTest.albumPhoto(form, 16, 16);
        assertEquals(2, form.photoNames.size());
        return Arrays.asList(form.photoNames.toArray(new String[0]));
    }

    /**
     * Takes a 16 by 16 photo as the camera result. Whether it is kept depends on the storage state
     * at that moment.
     */
    private static void addCameraPhoto(Activity form) {
        form.findViewById(R.id.eventCommit_imgAddImage).performClick();
        ProfileTest.takePhoto(form, 16, 16);
    }
}
