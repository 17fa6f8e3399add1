/*
 * Drives the invitation-code registration screen under Robolectric against a stub server that is
 * started before each test and stopped after it. setUp reaches the screen the way a user does: it
 * clicks a link on the login screen and then builds whatever activity that click requested. submit
 * fills the phone, code and password fields, clicks register and returns the newest toast. Each
 * test checks that toast and, where a request reached the server, the stub's stored users, so
 * tests depend on getting a fresh server each time.
 */
package com.solvario.peacemetro.views.activities;

import static com.solvario.peacemetro.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.solvario.peacemetro.R;
import com.solvario.peacemetro.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.peacemetro.PeacemetroServer;

@RunWith(RobolectricTestRunner.class)
public class HaveCodeTest {
    PeacemetroServer server;
    HaveCodeActivity activity;

    @Before
    public void setUp() {
        server = TestServer.start();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login_txtHaveCode).performClick();
        // next asserts that the click requested HaveCodeActivity before building it, so setUp
        // fails at once if the link opens a different screen.
        activity = HomePagesTest.next(login, HaveCodeActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    String submit(String phone, String code, String password, boolean wait) {
        ((EditText) activity.findViewById(R.id.haveCode_editTel)).setText(phone);
        ((EditText) activity.findViewById(R.id.haveCode_editCode)).setText(code);
        ((EditText) activity.findViewById(R.id.haveCode_editPsd)).setText(password);
        // Clearing the toast record means a null result shows that this click raised no toast;
        // without it a later submit in the same test could return the previous message.
        ShadowToast.reset();
        activity.findViewById(R.id.haveCode_btnRegister).performClick();
        // Only answers that come back from the server need polling; the field checks in the last
        // test are expected to toast inside the click itself.
        if (wait) {
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void invitationCodeRegisters() {
        assertEquals("注册成功", submit("13912340000", "8888", "secret1", true));
        // Reading the stored record proves the request reached the stub carrying the typed
        // password, not just that a success toast appeared.
        assertEquals("secret1", server.users.get("13912340000").get("password").getAsString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongInvitationOrTakenPhoneIsRefused() {
        assertEquals("邀请码有误，请重新输入", submit("13912340000", "1234", "secret1", true));
        // The same activity is reused because a refused registration leaves it open, unlike the
        // success case that finishes it.
        assertEquals("该手机号已注册", submit("13800000001", "8888", "secret1", true));
        // Neither refused attempt may leave the new number registered, whichever field caused the
        // refusal.
        assertFalse(server.users.containsKey("13912340000"));
    }

    @Test
    public void emptyOrShortFieldsGiveTheScreensToasts() {
        assertEquals("请输入正确的手机号码", submit("139", "8888", "secret1", false));
        // A lone space is expected to count as an empty code, so the screen must trim the field
        // before it checks it.
        assertEquals("邀请码不为空", submit("13912340000", " ", "secret1", false));
        assertEquals("密码设置请大于等于6位", submit("13912340000", "8888", "12345", false));
        ((CheckBox) activity.findViewById(R.id.haveCode_checkBox)).setChecked(false);
        assertEquals("请勾选同意协议", submit("13912340000", "8888", "secret1", false));
    }
}
