package com.torreren.safeness.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torreren.library.base.BaseActivity;
import com.torreren.library.soap.SoapCallback;
import com.torreren.safeness.R;
import com.torreren.safeness.TestServer;
import com.torreren.safeness.helper.AccountApi;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.model.user.UserModel;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubs.safeness.SafenessServer;
import stubs.safeness.UserRoutes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user-centre tests' rule: server, a registered volunteer logged in (V01); and screen steps. */
public final class UserFixture extends ExternalResource {
    static final String PHONE = "13800000001";
    SafenessServer server;
    UserRoutes routes;
    final JsonObject record = new JsonObject();

    @Override
    protected void before() throws Exception {
        server = TestServer.start();
        routes = new UserRoutes(server);
        record.addProperty("userId", "20001");
        record.addProperty("username", PHONE);
        record.addProperty("phone", PHONE);
        record.addProperty("password", "pw123");
        record.addProperty("nickname", "小王");
        record.addProperty("userType", "社会");
        record.addProperty("status", "001");
        record.addProperty("points", "0");
        server.users.put(PHONE, record);
        final UserModel[] user = {null};
        AccountApi.login(PHONE, "pw123", new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onSuccess(JSONObject data) {
                user[0] = new Gson().fromJson(data.toString(), UserModel.class);
            }
        });
        TestServer.waitUntil(() -> user[0] != null);
        SessionManager.saveUser(user[0]);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** The screen the activity started last (for a result or not), created from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
        if (forResult == null) {
            shadowOf(from).getNextStartedActivity();
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void returnResult(Activity from, Activity finished) {
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), null);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the title bar's right menu. */
    static void menu(BaseActivity activity) {
        ((Toolbar) activity.toolbar).getMenu().performIdentifierAction(R.id.native_right, 0);
    }
}
