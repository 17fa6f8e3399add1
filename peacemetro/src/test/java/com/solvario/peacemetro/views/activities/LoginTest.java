/*
 * Robolectric tests of the login screen, each against a fresh stub server. The static login helper
 * types a phone and password, taps the login button and returns the intent the screen started, or
 * null when the screen answered with a toast instead. MainActivityTest, PasswordForgetTest and
 * ProfileTest reuse it with their own controllers. The tests check where each seeded status sends
 * the volunteer and with which extras, that a remembered password is filled in on the next screen,
 * and the toasts for a wrong password, a short phone and a blank password.
 */
package com.solvario.peacemetro.views.activities;

import static com.solvario.peacemetro.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solvario.peacemetro.R;
import com.solvario.peacemetro.TestServer;
import com.solvario.peacemetro.model.bean.Volunteer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.peacemetro.PeacemetroServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    PeacemetroServer server;
    ActivityController<LoginActivity> controller;
    LoginActivity activity;

    @Before
    public void setUp() {
        // Started before the screen is built so the screen's requests reach this server; tearDown
        // stops it again.
        server = TestServer.start();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    Intent login(String phone, String password) {
        return login(controller, phone, password);
    }

    /** Logs in through the screen; returns the started screen's intent, or null after a toast. */
    static Intent login(ActivityController<LoginActivity> controller, String phone, String password) {
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.login_editUsername)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_editPassword)).setText(password);
        // Both the toast and the started-activity record are cleared first, so a toast or intent
        // from an earlier call cannot end the wait below early.
        ShadowToast.reset();
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.login_btnLogin).performClick();
        // Ends as soon as either outcome appears: a toast for a refused login or a started screen
        // for an accepted one.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
        controller.pause().resume();
        // getNextStartedActivity consumes the intent, so a second read would see null; null here
        // means only a toast was shown.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String screen(Intent intent) {
        // The greedy pattern strips everything up to the last dot, e.g.
        // ".views.activities.MainActivity" becomes "MainActivity".
        return intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    @Test
    public void statusRoutesTheVolunteer() {
        // Both seeds are sent to CompleteInfoActivity with the seed's own uuid and a volunteer
        // whose username is the phone.
        for (String phone : new String[] {"13800000000", "13800000004"}) {
            Intent intent = login(phone, "123456");
            assertEquals("CompleteInfoActivity", screen(intent));
            assertEquals(server.users.get(phone).get("uuid").getAsString(), intent.getStringExtra("uuid"));
            assertEquals(phone, intent.<Volunteer>getParcelableExtra("volunteer").getUsername());
        }
        Intent waiting = login("13800000001", "123456");
        assertEquals("WaitingVerifyActivity", screen(waiting));
        assertEquals("待审中......", waiting.getStringExtra("status"));
        Intent failed = login("13800000003", "123456");
        assertEquals("WaitingVerifyActivity", screen(failed));
        assertTrue(failed.getBooleanExtra("failed", false));
        assertEquals("13800000003", failed.getStringExtra("username"));
        // Each waiting screen, built from its own intent, shows that intent's "status" extra in
        // tv_messge.
        for (Intent intent : new Intent[] {waiting, failed}) {
            WaitingVerifyActivity screen = Robolectric.buildActivity(WaitingVerifyActivity.class, intent).setup().get();
            assertEquals(intent.getStringExtra("status"), screen.<TextView>findViewById(R.id.tv_messge).getText().toString());
        }
        Intent main = login("13800000002", "123456");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("2", main.<Volunteer>getParcelableExtra("volunteer").getStatus());
        // The uuid handed to MainActivity has to be one the server resolves to a user.
        assertNotNull(server.user(main.getStringExtra("uuid")));
    }

    @Test
    public void rememberedPasswordIsFilledInAgain() {
        ((CheckBox) activity.findViewById(R.id.login_checkBoxRememberPsd)).setChecked(true);
        login("13800000002", "123456");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000002", ((EditText) again.findViewById(R.id.login_editUsername)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.login_editPassword)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.login_checkBoxRememberPsd)).isChecked());
    }

    @Test
    public void wrongPasswordOrEmptyFieldsGiveToasts() {
        assertEquals(null, login("13800000002", "654321"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        login("1380000", "123456");
        assertEquals(activity.getString(R.string.login_right_telnumber), ShadowToast.getTextOfLatestToast());
        // A password of only spaces gets the empty-password toast, so blank input counts as empty.
        login("13800000002", "  ");
        assertEquals(activity.getString(R.string.login_null_psd), ShadowToast.getTextOfLatestToast());
    }
}
