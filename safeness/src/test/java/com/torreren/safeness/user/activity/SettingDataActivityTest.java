/*
 * Tests the nickname and avatar screen with a session that TestServer.login prepares, so
 * SessionManager already holds a user when the activity starts. The test plays the camera's part:
 * it takes the output Uri from the capture intent, writes a JPEG there and returns RESULT_OK. It
 * then types a nickname, completes, and waits until the session's user gains a headPortrait.
 * Finally it checks that value against the server's record and stored documents. Native graphics
 * mode makes the bitmap really encode.
 */
package com.torreren.safeness.user.activity;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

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

import java.io.OutputStream;

import stubs.safeness.SafenessServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nickname and avatar screen (no route leads here): the nickname goes out by V14, then the avatar (F01, V06). */
@RunWith(RobolectricTestRunner.class)
public class SettingDataActivityTest {

    private SafenessServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(server, "50001", "13300000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nicknameAndAvatarAreSavedAfterAPhoto() throws Exception {
        // The camera permission is granted before the activity is built, so tapping the header
        // leads to the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SettingDataActivity activity = Robolectric.buildActivity(SettingDataActivity.class).setup().get();
        activity.findViewById(R.id.ivHeader).performClick();
        ShadowActivity.IntentForResult photo = shadowOf(activity).getNextStartedActivityForResult();
        // The screen names the file it expects the photo in through EXTRA_OUTPUT, so the test
        // writes its image there as a camera would.
        Uri output = photo.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            // A 300×200 ARGB bitmap compressed as JPEG at quality 90 gives a real decodable image
            // in that file.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result data is null because a capture given EXTRA_OUTPUT returns the picture through
        // that file.
        shadowOf(activity).receiveResult(photo.intent, Activity.RESULT_OK, null);
        ((EditText) activity.findViewById(R.id.etNickName)).setText("阿明");
        activity.findViewById(R.id.btComplete).performClick();
        // The avatar is the last step, so once headPortrait is set the nickname update has already
        // gone out.
        TestServer.waitUntil(() -> SessionManager.getUser().headPortrait != null);
        assertEquals("阿明", server.users.get("13300000001").get("nickname").getAsString());
        assertEquals(SessionManager.getUser().headPortrait, server.users.get("13300000001").get("headPortrait").getAsString());
        // The id stored on the user names an uploaded document in server.docs.
        assertTrue(server.docs.containsKey(SessionManager.getUser().headPortrait));
    }
}
