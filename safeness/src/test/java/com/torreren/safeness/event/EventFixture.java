/*
 * Shared set-up for the event tests. The constructor starts a test server, wraps it in event
 * routes and logs a user in. It then starts the basic message service and blocks until the
 * application has next-station data, so every screen opens with that data loaded. Static helpers
 * reset FileProvider's root cache, build a small JPEG and answer a pending camera request with it.
 * report() drives the app's own client through an upload and then an event submission, and waits
 * for the second to succeed, so events exist on the server before a test's screens load.
 */
package com.torreren.safeness.event;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.torreren.library.soap.SoapCallback;
import com.torreren.library.soap.SoapNetworkClient;
import com.torreren.safeness.AppApplication;
import com.torreren.safeness.BasicMsgService;
import com.torreren.safeness.TestServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.safeness.EventRoutes;
import stubs.safeness.SafenessServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the event tests: server, basic data, a logged-in user, photos, reports. */
final class EventFixture {
    final SafenessServer server;
    final EventRoutes events;
    /**
     * Used both for the login and as reportPerson in report(), so every report belongs to the
     * logged-in user.
     */
    final String userId = "20001";

    EventFixture() throws Exception {
        server = TestServer.start();
        events = new EventRoutes(server);
        TestServer.login(server, userId, "13800000001", "nickname", "小王");
        // The wait below treats a non-null next-station list as the end of the service's data
        // loading.
        Robolectric.buildService(BasicMsgService.class).create().startCommand(0, 1);
        TestServer.waitUntil(() -> AppApplication.getInstance().getNextStations() != null);
    }

    /** FileProvider keeps its roots in a static cache: a new test's files directory must be read again. */
    static void forgetFileRoots() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is absent, so any set-up that
        // calls this would fail at once.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A small real JPEG. */
    static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A fresh 40 by 30 image is all black, since nothing draws on it. Only a valid JPEG is
        // needed, not its content.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Answers the camera intent the activity started last: writes a photo where it asked, RESULT_OK. */
    static void takePhoto(Activity activity) throws Exception {
        // getNextStartedActivityForResult takes the request off the queue, so each call answers a
        // different one. If nothing was started it returns null and the next line throws.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the URI's last path segment is used, so the photo is written directly under the
        // external files directory with the name the activity chose.
        Files.write(new File(activity.getExternalFilesDir(null), output.getLastPathSegment()).toPath(), jpeg());
        // Null result data, because the image is already at the EXTRA_OUTPUT location.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Reports an event at 1号线 人民广场 with one photo, through the app's client (F01, then E01). */
    void report(final String content) throws Exception {
        SoapNetworkClient.Doc doc = new SoapNetworkClient.Doc();
        doc.fileName = "a.jpg";
        doc.extName = "jpg";
        // The file goes inline as the Base64 of the JPEG bytes.
        doc.base64 = java.util.Base64.getEncoder().encodeToString(jpeg());
        // A one-element array, so the anonymous callbacks can set the flag. Neither failure
        // callback touches it.
        final boolean[] done = {false};
        // E01 is sent only from F01's success callback, carrying the docId that F01 returned, so
        // the event points at the uploaded photo.
        SoapNetworkClient.create().requestDoc("F01", new SoapCallback() {
            @Override
            public void onFailure(String code, String message) {
            }

            @Override
            public void onSuccess(JSONObject data) {
                Map<String, String> params = new HashMap<>();
                params.put("content", content);
                // The category, line and station are fixed, so every report made here lands at the
                // same place under the same class.
                params.put("class3Id", "212");
                params.put("title", "闸机故障");
                params.put("lineId", "1");
                params.put("stationId", "0105");
                params.put("reportPerson", userId);
                params.put("docId", data.optString("docId"));
                SoapNetworkClient.create().request("E01", params, new SoapCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        done[0] = true;
                    }
                });
            }
        }, doc);
        // Blocks until E01 has succeeded. A failure at either step leaves done false.
        TestServer.waitUntil(() -> done[0]);
    }
}
