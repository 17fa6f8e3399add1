/*
 * Robolectric tests of the application form, its line, station and type pickers, ID verification
 * and the personal info screen, each against a fresh stub server with external storage reported as
 * mounted. Screens are reached the way a user reaches them: by logging in through LoginTest.login
 * and following the started intents. Pickers and camera or album answers are simulated by starting
 * the picker with the form's request and feeding its result back with receiveResult. The tests
 * then check the seeded user the server keeps, such as status, line, stations, photos and
 * verifyStatus. openVerifyId and profileFromMain store what they open in the main, profile and
 * request fields, which later steps of the same test read.
 */
package com.solvario.peacemetro.views.activities;

import static com.solvario.peacemetro.views.activities.HomeTests.start;
import static com.solvario.peacemetro.views.activities.HomeTests.text;
import static com.solvario.peacemetro.views.activities.HomeTests.toast;
import static com.solvario.peacemetro.views.activities.HomeTests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.peacemetro.PeacemetroServer;

/** The volunteer application form, the line/station/type pickers, ID verification and the personal info change. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private PeacemetroServer server;
    private MainActivity main;
    private PersonalInfoChangeActivity profile;
    private IntentForResult request;

    @Before
    public void startServer() {
        server = TestServer.start();
        // Reported as mounted so screens that save photos find external storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private JsonObject user(String phone) {
        return server.users.get(phone);
    }

    /** Taps the row with this text in the latest dialog (action sheets). */
    private static void tapInDialog(String text) {
        // Breadth-first search: the list grows while it is walked, so queued children are visited
        // after every view added before them.
        List<View> views = new ArrayList<>();
        views.add(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            // Only an exact text match counts, and the first one found is clicked, so equal texts
            // later in the walk are never reached.
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                view.performClick();
                return;
            }
            for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
                views.add(((ViewGroup) view).getChildAt(c));
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Taps the form's field, opens the picker it started, taps a row of the server's list and hands its result back. */
    private static void pick(Activity form, int field, int row) {
        form.findViewById(field).performClick();
        IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        // Request code 386 is answered by SubrouteLinesActivity and every other code by
        // StationStartActivity; both use the same list view id.
        Class<? extends Activity> type = started.requestCode == 386 ? SubrouteLinesActivity.class : StationStartActivity.class;
        Activity picker = start(type, started.intent);
        ListView list = picker.findViewById(R.id.subrouteLines_listView);
        // Waits until the list holds more than row entries (row 5 needs six), because the rows
        // come from the server after the picker starts.
        TestServer.waitUntil(() -> list.getAdapter().getCount() > row);
        // The picker is expected to finish on the tap, and its result code and intent are then
        // handed to the form as the answer to the request it started.
        list.performItemClick(null, row, row);
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Takes a photo through the sheet's "相机" item; the camera answers a bitmap in "data". */
    static void takePhoto(Activity activity, int width, int height) {
        tapInDialog("相机");
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // Code 380 is the camera request, and the simulated answer puts a bitmap of the given size
        // under "data".
        assertEquals(380, camera.requestCode);
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    /** Picks a photo through the sheet's "相册" item; the album answers a content Uri. */
    static void albumPhoto(Activity activity, int width, int height) {
        tapInDialog("相册");
        IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(381, album.requestCode);
        // A new Uri per call, made unique with System.nanoTime, keeps each registered stream
        // separate.
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The PNG bytes are registered for that Uri on the shadow content resolver, so the screen
        // can open it as an image.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Picks the personnel type "地铁员工" with its number on the type screen and hands it back. */
    private static void pickType(Activity form) {
        form.findViewById(R.id.change_PersonalInfo_linearType).performClick();
        IntentForResult typeRequest = shadowOf(form).getNextStartedActivityForResult();
        PersonalInfoTypeActivity typePicker = start(PersonalInfoTypeActivity.class, typeRequest.intent);
        // The second type row is chosen and its number field filled with "A123", and OK returns
        // both to the form.
        typePicker.findViewById(R.id.personalInfo_type_relative2).performClick();
        type(typePicker, R.id.personalInfo_type_editNumber, "A123");
        typePicker.findViewById(R.id.personalInfo_type_btnOk).performClick();
        shadowOf(form).receiveResult(typeRequest.intent, shadowOf(typePicker).getResultCode(), shadowOf(typePicker).getResultIntent());
    }

    /** Logs in through the login screen; the screen the login opens. */
    private static Intent login(String phone) {
        return LoginTest.login(Robolectric.buildActivity(LoginActivity.class).setup(), phone, "123456");
    }

    /** Opens the birthday dialog and keeps the picker's date ("保存"). */
    private static void saveBirthday(Activity form) {
        form.findViewById(R.id.change_PersonalInfo_linearBirthday).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the dialog's button runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newVolunteerFillsAndSubmitsTheForm() {
        // The seeded new volunteer logs in and lands on CompleteInfoActivity, whose button opens
        // the form.
        CompleteInfoActivity prompt = start(CompleteInfoActivity.class, login("13800000000"));
        prompt.findViewById(R.id.complete_excel_btnComplete_excel).performClick();
        PersonalInfoCompleteActivity form = start(PersonalInfoCompleteActivity.class, shadowOf(prompt).getNextStartedActivity());
        type(form, R.id.change_PersonalInfo_editNickname, "小李");
        type(form, R.id.change_PersonalInfo_editName, "李四");
        form.findViewById(R.id.change_PersonalInfo_linearGender).performClick();
        tapInDialog("女");
        saveBirthday(form);
        pick(form, R.id.change_PersonalInfo_linearSubroute, 0);
        pick(form, R.id.change_PersonalInfo_linearStart, 0);
        // End station row 5 differs from start row 0, which the form needs; the next test shows
        // that equal stations are refused.
        pick(form, R.id.change_PersonalInfo_linearEnd, 5);
        pickType(form);
        form.findViewById(R.id.change_PersonalInfo_imgIcon).performClick();
        // A square 120 by 120 photo, and the upload toast must appear before the form is
        // submitted.
        takePhoto(form, 120, 120);
        toast("上传头像成功");

        // The title's settings text acts as the submit button; the form finishes and starts
        // WaitingVerifyActivity.
        form.findViewById(R.id.title_txt_settings).performClick();
        TestServer.waitUntil(form::isFinishing);
        WaitingVerifyActivity waiting = start(WaitingVerifyActivity.class, shadowOf(form).getNextStartedActivity());
        assertEquals("申请审核中......", text(waiting, R.id.tv_messge));
        JsonObject user = user("13800000000");
        // Submitting sets the server's status to "1" and stores each picked value; the birthday is
        // kept as yyyy-MM-dd and the head image as a .jpg name.
        assertEquals("1", user.get("status").getAsString());
        assertEquals("女 1号线 莘庄 人民广场 地铁员工 A123", user.get("sex").getAsString() + " " + user.get("line").getAsString()
                + " " + user.get("lineStart").getAsString() + " " + user.get("lineEnd").getAsString()
                + " " + user.get("typeName").getAsString() + " " + user.get("typeNumber").getAsString());
        assertTrue(user.get("birthday").getAsString().matches("\\d{4}-\\d{2}-\\d{2}"));
        assertTrue(user.get("headImage").getAsString().endsWith(".jpg"));
    }

    /** Reached again after a failed review: WaitingVerify hands the form what it needs. */
    @Test
    public void formRefusesMissingFieldsAndEqualStations() {
        WaitingVerifyActivity waiting = start(WaitingVerifyActivity.class, login("13800000003"));
        waiting.findViewById(R.id.title_img_back).performClick();
        PersonalInfoCompleteActivity form = start(PersonalInfoCompleteActivity.class, shadowOf(waiting).getNextStartedActivity());
        // Tapping the start station before any line is picked only toasts.
        form.findViewById(R.id.change_PersonalInfo_linearStart).performClick();
        assertEquals("请先选择常乘路线", ShadowToast.getTextOfLatestToast());
        type(form, R.id.change_PersonalInfo_editNickname, "小李");
        type(form, R.id.change_PersonalInfo_editName, "李四");
        pick(form, R.id.change_PersonalInfo_linearSubroute, 0);
        pick(form, R.id.change_PersonalInfo_linearStart, 0);
        // Start and end both take row 0, so they are the same station.
        pick(form, R.id.change_PersonalInfo_linearEnd, 0);
        pickType(form);
        // Gender and birthday are still missing here, which gives the incomplete-form toast.
        form.findViewById(R.id.title_txt_settings).performClick();
        assertEquals("请完善所有信息资料", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.change_PersonalInfo_linearGender).performClick();
        tapInDialog("男");
        saveBirthday(form);
        form.findViewById(R.id.title_txt_settings).performClick();
        // With every field filled in, the equal stations are the remaining refusal, and the server
        // status stays "3".
        assertEquals("起点站与终点站不能相同", ShadowToast.getTextOfLatestToast());
        assertEquals("3", user("13800000003").get("status").getAsString());
    }

    /** The verification screen of the approved seed volunteer, opened from its profile (score 900), name and ID number typed in. */
    private VerifyIdActivity openVerifyId(String idno) {
        // 900 is set on the seeded user before the profile loads, so the apply icon appears.
        user("13800000002").addProperty("points", 900);
        profile = profileFromMain("13800000002");
        waitApplyIcon(profile);
        profile.findViewById(R.id.apply_certification).performClick();
        // Kept in the request field so the verification result can later be handed back to this
        // same profile screen.
        request = shadowOf(profile).getNextStartedActivityForResult();
        VerifyIdActivity verify = start(VerifyIdActivity.class, request.intent);
        type(verify, R.id.edt_name, "王志愿");
        type(verify, R.id.edt_verify_id, idno);
        return verify;
    }

    @Test
    public void idVerificationSendsBothPhotosAndTheNumber() {
        VerifyIdActivity verify = openVerifyId("31010119900101123X");
        verify.findViewById(R.id.verify_id_front).performClick();
        // A 300 by 200 photo is wider than it is tall and is accepted for both sides.
        takePhoto(verify, 300, 200);
        toast("添加身份证照片成功");
        ShadowToast.reset();
        verify.findViewById(R.id.verify_id_back).performClick();
        takePhoto(verify, 300, 200);
        toast("添加身份证照片成功");
        verify.findViewById(R.id.submit).performClick();
        TestServer.waitUntil(verify::isFinishing);
        assertEquals("提交身份信息成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertEquals("31010119900101123X", user("13800000002").get("idno").getAsString());
        // After the submit, the server stores the number and has moved verifyStatus from "000" to
        // "001".
        assertEquals("001", user("13800000002").get("verifyStatus").getAsString());
        shadowOf(profile).receiveResult(request.intent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        ImageView icon = profile.findViewById(R.id.apply_certification);
        // Handing the result back switches the profile's icon to the review image.
        assertEquals(R.mipmap.review, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void idVerificationRefusesShortNumberAndPortraitPhoto() {
        VerifyIdActivity verify = openVerifyId("3101011990");
        // A 10-character number is refused before any photo is checked.
        verify.findViewById(R.id.submit).performClick();
        assertEquals("请输入18位身份号", ShadowToast.getTextOfLatestToast());
        verify.findViewById(R.id.verify_id_front).performClick();
        // A portrait photo, 200 by 300, is refused with the upload error dialog instead of the
        // success toast.
        takePhoto(verify, 200, 300);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(verify.getString(R.string.verify_id_upload_error_hint),
                ((TextView) hint.findViewById(R.id.confirm_dialog_message)).getText().toString());
        type(verify, R.id.edt_verify_id, "31010119900101123X");
        verify.findViewById(R.id.submit).performClick();
        // With a valid number, the missing front photo is the next refusal, and the server's
        // verifyStatus stays "000".
        assertEquals("请上传身份证(正面)", ShadowToast.getTextOfLatestToast());
        assertEquals("000", user("13800000002").get("verifyStatus").getAsString());
    }

    /** Logs in, opens the home screen and taps its avatar: the personal info screen. */
    private PersonalInfoChangeActivity profileFromMain(String phone) {
        // Kept in the main field so a test can later check that this home screen shows the changed
        // nickname.
        main = start(MainActivity.class, login(phone));
        main.findViewById(R.id.main_imgIcon).performClick();
        return start(PersonalInfoChangeActivity.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void volunteerChangesNicknameLineAndAvatar() {
        PersonalInfoChangeActivity change = profileFromMain("13800000002");
        // The nickname field fills in only after the profile answer arrives, so the test waits for
        // it.
        TestServer.waitUntil(() -> text(change, R.id.change_PersonalInfo_editNickname).equals("小王"));
        assertEquals("人民广场", text(change, R.id.change_PersonalInfo_txtEnd));
        change.findViewById(R.id.change_PersonalInfo_imgIcon).performClick();
        // The avatar comes from the album this time, and the change toast confirms the upload.
        albumPhoto(change, 120, 120);
        toast("修改头像成功");
        type(change, R.id.change_PersonalInfo_editNickname, "小王王");
        // Line row 2, start row 1 and end row 2 give the line and stations asserted below.
        pick(change, R.id.change_PersonalInfo_linearSubroute, 2);
        pick(change, R.id.change_PersonalInfo_linearStart, 1);
        pick(change, R.id.change_PersonalInfo_linearEnd, 2);
        change.findViewById(R.id.title_txt_settings).performClick();
        TestServer.waitUntil(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The home screen opened before the change shows the new nickname once the profile screen
        // has finished.
        assertEquals("小王王", text(main, R.id.main_txtUser));
        JsonObject user = user("13800000002");
        assertEquals("小王王 10号线 交通大学 南京东路", user.get("displayName").getAsString() + " " + user.get("line").getAsString()
                + " " + user.get("lineStart").getAsString() + " " + user.get("lineEnd").getAsString());
        assertTrue(user.get("headImage").getAsString().endsWith(".jpg"));

        // a new login: the home screen and the profile reached from the settings show them
        MainActivity again = start(MainActivity.class, login("13800000002"));
        assertEquals("小王王", text(again, R.id.main_txtUser));
        again.findViewById(R.id.main_ImgSetting).performClick();
        SettingActivity setting = start(SettingActivity.class, shadowOf(again).getNextStartedActivity());
        setting.findViewById(R.id.setting_linearPersonalInfo).performClick();
        PersonalInfoChangeActivity shown = start(PersonalInfoChangeActivity.class, shadowOf(setting).getNextStartedActivity());
        // The profile reached through settings fills its fields after its answer arrives, so the
        // test waits on the line text.
        TestServer.waitUntil(() -> text(shown, R.id.change_PersonalInfo_txtSubrouteLine).equals("10号线"));
        assertEquals("小王王", text(shown, R.id.change_PersonalInfo_editNickname));
    }

    /** The score has arrived: from 900 on the icon offers to apply. */
    private static void waitApplyIcon(Activity change) {
        ImageView icon = change.findViewById(R.id.apply_certification);
        // Waits on the drawable's source resource id, because the icon changes only after the
        // score answer.
        TestServer.waitUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.apply_certificate);
    }

    @Test
    public void verificationWaitsForTheScoreAndNeedsScore900() {
        // 899 is one below the 900 threshold, so the icon should refuse.
        user("13800000002").addProperty("points", 899);
        // Holds the server's getUserScore answer until score.open is counted down, so the screen
        // can be checked before the score arrives.
        ExchangeTest.Held score = ExchangeTest.hold(server, "CouponService", "getUserScore");
        PersonalInfoChangeActivity low = profileFromMain("13800000002");
        ImageView icon = low.findViewById(R.id.apply_certification);
        assertFalse(icon.isClickable()); // until the score has arrived
        // Releasing the held answer lets the score reach the screen.
        score.open.countDown();
        TestServer.waitUntil(icon::isClickable);
        assertEquals(R.mipmap.not_certificate, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Tapping the not-certified icon shows the hint dialog and starts no screen.
        icon.performClick();
        assertEquals(low.getString(R.string.not_apply_certificate_hint),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_message)).getText().toString());
        assertEquals(null, shadowOf(low).getNextStartedActivity());
    }
}
