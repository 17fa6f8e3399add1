/*
 * Covers PerfectInfoActivity's submit checks in the order they fire: missing avatar, then missing
 * nickname, then success. The avatar is a real PNG written to the cache directory and returned
 * through the chooser dialog's second item, which starts an ACTION_PICK. Native graphics mode is
 * what lets that bitmap be encoded and later read back. After the submit, the test checks the
 * server's user record, the stored document behind the avatar, and the session.
 */
package com.torreren.safeness.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubs.safeness.SafenessServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Completing the profile after registering: its checks, avatar (F01, V06, F02) and nickname (V12). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PerfectInfoActivityTest {

    private SafenessServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Logs in with only an id and a phone number, so the profile starts without a nickname or
        // avatar.
        TestServer.login(server, "20001", "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void avatarAndNicknameAreSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 300x200 image is enough for the activity to load and upload. The file is closed
            // before the pick so that it is complete.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PerfectInfoActivity activity = Robolectric.buildActivity(PerfectInfoActivity.class).setup().get();
        // Submitting before any pick must stop at the avatar check.
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.iv_head).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The chooser's content holds the RecyclerView as its first child. It has to be measured
        // and laid out (here 400x400), or findViewHolderForAdapterPosition finds no holders.
        RecyclerView choices = (RecyclerView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        choices.measure(0, 0);
        choices.layout(0, 0, 400, 400);
        ShadowActivity shadow = shadowOf(activity);
        // Item 1 starts a pick for a result. receiveResult then hands back the PNG's file Uri as
        // if it had been chosen.
        choices.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The picked image is handled asynchronously. The test polls the private avatarPath field
        // until it is set and only then submits again.
        TestServer.waitUntil(() -> avatarPicked(activity));
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.etNickName)).setText("小李");
        activity.findViewById(R.id.tv_commit).performClick();

        // The activity finishes only after the upload and the nickname save have gone through.
        TestServer.waitUntil(activity::isFinishing);
        assertEquals("成功设置资料", ShadowToast.getTextOfLatestToast());
        JsonObject record = server.users.get("13800000001");
        assertEquals("小李", record.get("nickname").getAsString());
        // headPortrait holds the id of the document the server stored. The session's avatar URL
        // ends in that id followed by /0.
        String docId = record.get("headPortrait").getAsString();
        assertTrue(server.docs.containsKey(docId));
        assertTrue(SessionManager.getHeadPortraitUrl().endsWith("/mvp/doc/" + docId + "/0"));
        assertEquals(docId, SessionManager.getUser().headPortrait);
    }

    /**
     * Reads the private field by reflection. A missing field becomes an IllegalStateException, so
     * renaming it fails the test rather than letting the wait spin.
     */
    private static boolean avatarPicked(PerfectInfoActivity activity) {
        try {
            java.lang.reflect.Field field = PerfectInfoActivity.class.getDeclaredField("avatarPath");
            field.setAccessible(true);
            return field.get(activity) != null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
