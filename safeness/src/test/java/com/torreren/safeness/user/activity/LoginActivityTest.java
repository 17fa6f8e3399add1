/*
 * Exercises the login screen against a stub server that setUp seeds with one account, so each test
 * starts from the same user record and a fresh activity. The login helper fills both fields and
 * clicks. After that a test either waits for the asynchronous reply through TestServer.waitUntil
 * or, for input checks, reads the toast at once. Results are read from three places: the next
 * started intent, SessionManager's stored user, and the phone history kept by PhoneHistoryUtils.
 */
package com.torreren.safeness.user.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torreren.library.utils.PhoneHistoryUtils;
import com.torreren.safeness.R;
import com.torreren.safeness.TestServer;
import com.torreren.safeness.logic.manager.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.safeness.SafenessServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login by phone and password (V01, then the profile by V02). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private SafenessServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        JsonObject user = new JsonObject();
        user.addProperty("userId", "30001");
        user.addProperty("username", "13900000001");
        user.addProperty("password", "secret1");
        user.addProperty("nickname", "老王");
        user.addProperty("status", "001");
        // Users are keyed by phone number, the same value the login form sends as the username.
        server.users.put("13900000001", user);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void login(String phone, String password) {
        ((EditText) activity.findViewById(R.id.etUserName)).setText(phone);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btLogin).performClick();
    }

    @Test
    public void loginOpensHomeAndRemembersThePhone() throws Exception {
        login("13900000001", "secret1");
        // The reply arrives asynchronously, so the test waits for the screen to finish instead of
        // asserting right after the click.
        TestServer.waitUntil(activity::isFinishing);
        Intent home = shadowOf(activity).getNextStartedActivity();
        // HomeActivity is compared by its class name as a string.
        assertEquals("com.torreren.safeness.activity.HomeActivity", home.getComponent().getClassName());
        assertEquals("30001", SessionManager.getUserId());
        // The nickname exists only in the seeded server record, so finding it in SessionManager
        // shows the session holds the server's profile.
        assertEquals("老王", SessionManager.getUser().nickname);
        // The phone just used sits at index 0 of the remembered list.
        assertEquals("13900000001", PhoneHistoryUtils.getPhoneList(activity).get(0));
    }

    @Test
    public void rememberedPhonesAreOffered() throws Exception {
        PhoneHistoryUtils.savePhone(activity, "13900000002");
        PhoneHistoryUtils.savePhone(activity, "13900000003");
        // The activity is rebuilt after the saves, so the picker works from a history that already
        // holds both numbers.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.ivSelectPhone).performClick();
        // Idling the main looper for 300 ms lets the popup appear before it is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lv);
        // The newest entry comes first: 13900000003 was saved last and sits at position 0.
        assertEquals("13900000003", list.getAdapter().getItem(0));
        // Position 1 is the older 13900000002. Picking it fills the username field and dismisses
        // the popup.
        list.performItemClick(null, 1, 1);
        assertEquals("13900000002", ((EditText) activity.findViewById(R.id.etUserName)).getText().toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreTold() throws Exception {
        // Empty-field checks run before any request, so the toast is readable right after the
        // click without waiting.
        login("", "secret1");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // The phone is checked first, so only an empty password is left to report here.
        login("13900000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        login("13900000001", "nope");
        TextView error = (TextView) activity.findViewById(R.id.tvLoginError);
        // A wrong password shows an inline error instead of a toast. The activity stays open and
        // no user is stored.
        TestServer.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("用户名或密码错误", error.getText().toString());
        assertFalse(activity.isFinishing());
        assertNull(SessionManager.getUser());
    }

    @Test
    public void disabledAccountIsRefused() throws Exception {
        // Changing the seeded status to "004" after setup turns the existing account into the
        // disabled case.
        server.users.get("13900000001").addProperty("status", "004");
        login("13900000001", "secret1");
        TestServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该账号已被禁用", ShadowToast.getTextOfLatestToast());
        assertNull(SessionManager.getUser());
        // A refused login leaves the phone history empty, so the number is not remembered.
        assertTrue(PhoneHistoryUtils.getPhoneList(RuntimeEnvironment.getApplication()).isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
