/*
 * Covers registration for the three account kinds. Each form is opened through the selection
 * screen, so it receives the intent a tap there produces. fillAccount runs the common steps in
 * order: phone and password, code request, a check of the 60-second countdown on the code button,
 * then the code, either the one the server issued or a given wrong one. Tests then click register
 * and read results from the server's users map, SessionManager and the started intents. Each test
 * starts its own server, so accounts and codes do not carry over.
 */
package com.torreren.safeness.user.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torreren.safeness.R;
import com.torreren.safeness.activity.WebActivity;
import com.torreren.safeness.TestServer;
import com.torreren.safeness.logic.manager.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.safeness.SafenessServer;

import static com.torreren.safeness.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration of the three kinds chosen on RegisterSelect (V03, V04, V07, then login V01). */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private SafenessServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** RegisterSelect's row opens the register form of that kind. */
    private RegisterActivity open(int row) {
        // The clicked row id alone decides which kind the form is for; the test never sets the
        // kind directly.
        RegisterSelectActivity select = Robolectric.buildActivity(RegisterSelectActivity.class).setup().get();
        select.findViewById(row).performClick();
        Intent form = shadowOf(select).getNextStartedActivity();
        return Robolectric.buildActivity(RegisterActivity.class, form).setup().get();
    }

    /** Phone, password and an SMS code as the server sent it (or the given wrong one); the 60 s countdown. */
    private void fillAccount(RegisterActivity activity, String phone, String wrongCode) throws Exception {
        type(activity, R.id.etPhoneNumber, phone);
        // The password is fixed at "pass123", which eachKindRegistersAndLogsIn later reads back
        // from the server record.
        type(activity, R.id.etPassword, "pass123");
        activity.findViewById(R.id.btGetVerCode).performClick();
        TestServer.waitUntil(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        TextView button = (TextView) activity.findViewById(R.id.btGetVerCode);
        // Right after the code is issued, the button shows the countdown from 60 seconds.
        assertEquals("60秒后重新获取", button.getText().toString());
        // Advancing the main looper by 60 s runs the countdown to its end, after which the
        // original label returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", button.getText().toString());
        // A null wrongCode means the issued code is typed; any other value replaces it.
        type(activity, R.id.etVerCode, wrongCode != null ? wrongCode : TestServer.smsCode(phone));
    }

    @Test
    public void eachKindRegistersAndLogsIn() throws Exception {
        int[] rows = {R.id.rlSocietyVolunteer, R.id.rlStaffVolunteer, R.id.rlStaffCooper};
        String[] types = {"社会", "员工", "合作伙伴"};
        for (int i = 0; i < rows.length; i++) {
            // Phones are "1370000000" plus the index: 13700000000, 13700000001 and 13700000002.
            // The asserts after the loop use the last two.
            String phone = "1370000000" + i;
            RegisterActivity activity = open(rows[i]);
            fillAccount(activity, phone, null);
            // Index 1 is the staff row and needs an employee number and an ID number. Index 2 is
            // the partner row and needs a real name and a company. The society row needs only the
            // account fields.
            if (i == 1) {
                type(activity, R.id.etDocumentNumber, "E1001");
                type(activity, R.id.etIdentity, "310101199001011234");
            } else if (i == 2) {
                type(activity, R.id.etRealName, "张三");
                type(activity, R.id.etOtherRealMsg, "保洁公司");
            }
            activity.findViewById(R.id.btRegister).performClick();
            TestServer.waitUntil(activity::isFinishing);

            JsonObject user = server.users.get(phone);
            // types[i] is the userType the server stored for the row clicked in this pass.
            assertEquals(types[i], user.get("userType").getAsString());
            assertEquals("pass123", user.get("password").getAsString());
            // The session holding the new userId shows registration is followed by a login.
            assertEquals(user.get("userId").getAsString(), SessionManager.getUserId());
            // the latest started first: PerfectInfo on top of Home
            assertEquals("com.torreren.safeness.activity.PerfectInfoActivity",
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals("com.torreren.safeness.activity.HomeActivity",
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // These records stay in the map after the loop, so the kind-specific fields are checked
        // once at the end.
        assertEquals("E1001", server.users.get("13700000001").get("empNo").getAsString());
        assertEquals("保洁公司", server.users.get("13700000002").get("company").getAsString());
    }

    @Test
    public void takenPhoneGetsNoCode() throws Exception {
        JsonObject taken = new JsonObject();
        taken.addProperty("userId", "1");
        // Only the key matters: any record under that phone makes the number count as taken.
        server.users.put("13600000000", taken);
        RegisterActivity activity = open(R.id.rlSocietyVolunteer);
        type(activity, R.id.etPhoneNumber, "13600000000");
        activity.findViewById(R.id.btGetVerCode).performClick();
        // The test waits for any toast, but the message it checks is in the inline error view.
        TestServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该手机号已注册", ((TextView) activity.findViewById(R.id.tvRegisterError)).getText().toString());
        // No code was issued for the taken number.
        assertEquals(null, TestServer.smsCode("13600000000"));
    }

    @Test
    public void wrongCodeIsRefusedAndACodeServesOnce() throws Exception {
        RegisterActivity activity = open(R.id.rlSocietyVolunteer);
        // A wrong code is typed, while the issued code stays on the server.
        fillAccount(activity, "13500000000", "000000x");
        activity.findViewById(R.id.btRegister).performClick();
        TestServer.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code creates no account.
        assertFalse(server.users.containsKey("13500000000"));

        // The issued code still works after a wrong attempt, so a mismatch does not use it up.
        type(activity, R.id.etVerCode, TestServer.smsCode("13500000000"));
        activity.findViewById(R.id.btRegister).performClick();
        TestServer.waitUntil(activity::isFinishing);
        // Removing the account frees the phone, so the only thing left to refuse the second
        // attempt is the code already spent.
        server.users.remove("13500000000");
        RegisterActivity again = open(R.id.rlSocietyVolunteer);
        type(again, R.id.etPhoneNumber, "13500000000");
        type(again, R.id.etPassword, "pass123");
        // No new code is requested here; smsCode still returns the one already used.
        type(again, R.id.etVerCode, TestServer.smsCode("13500000000"));
        again.findViewById(R.id.btRegister).performClick();
        TestServer.waitUntil(() -> again.findViewById(R.id.tvRegisterError).getVisibility() == View.VISIBLE);
        assertFalse(server.users.containsKey("13500000000"));
    }

    @Test
    public void emptyFieldsAreToldInOrder() {
        RegisterActivity activity = open(R.id.rlStaffCooper);
        // Messages follow the field order phone, password, code, real name, company. Each pass
        // fills the field just reported with "1", so the next click reaches the next check.
        String[] told = {"请输入手机号", "请输入密码", "请输入短信验证码", "请输入真实姓名", "请输入所属单位"};
        int[] fields = {R.id.etPhoneNumber, R.id.etPassword, R.id.etVerCode, R.id.etRealName, R.id.etOtherRealMsg};
        for (int i = 0; i < told.length; i++) {
            activity.findViewById(R.id.btRegister).performClick();
            assertEquals(told[i], ShadowToast.getTextOfLatestToast());
            type(activity, fields[i], "1");
        }
        // Every click stopped at a check, so no account reached the server.
        assertTrue(server.users.isEmpty());
    }

    @Test
    public void agreementLinkOpensTheWebPage() {
        RegisterActivity activity = open(R.id.rlStaffCooper);
        activity.findViewById(R.id.tvReadClause).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        // WebActivity is built from the intent the registration screen started, so the URL it
        // loads comes from that intent.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("http://service.example:13300/mvp/agreementrules.html",
                shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
    }
}
