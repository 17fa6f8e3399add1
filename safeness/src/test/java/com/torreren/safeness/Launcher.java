/*
 * Runs the whole app under Robolectric against a local replacement server. The test starts the
 * server on a free port, points safeness.endpoint at it and calls launch, which runs the started
 * BasicMsgService, opens the launcher activity and follows screen starts. It then prints the
 * showing activity's class and visible texts and draws its decor view to a PNG. StartTest reuses
 * launch, so these screen-following rules govern those tests too.
 */
package com.torreren.safeness;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.safeness.SafenessServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would (not a test; see README "Start safeness"): the replacement server on
 * 127.0.0.1, the service the application starts, the manifest's launcher activity, then the main looper runs on and
 * every screen a screen starts is opened, until none follows. Prints the screen now showing with its visible texts
 * and saves its picture to target/safeness-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        SafenessServer server = new SafenessServer();
        // Port 0 lets the server take any free port; endpoint() then carries the one chosen.
        server.start(0);
        System.setProperty("safeness.endpoint", server.endpoint());
        // Eight seconds is 80 rounds of 100 ms on the looper.
        Activity showing = launch(8);
        List<String> texts = new ArrayList<>();
        collectTexts(showing.getWindow().getDecorView(), texts);
        System.out.println("Showing: " + showing.getClass().getName());
        System.out.println("Texts: " + texts);
        View root = showing.getWindow().getDecorView();
        // The picture is the decor view drawn at its laid-out size, so it shows the same screen
        // whose texts were printed.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/safeness-start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/safeness-start.png");
        server.stop();
    }

    /**
     * Runs the services the application started and the launcher activity, then lets the main looper run for up to
     * the given seconds, opening each screen the showing one starts. Answers the screen showing at the end.
     */
    static Activity launch(int seconds) {
        Application app = RuntimeEnvironment.getApplication();
        // Every service the application started is taken off the queue, but only BasicMsgService
        // is created and given a start command; others are dropped.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getComponent().getClassName().equals(BasicMsgService.class.getName())) {
                Robolectric.buildService(BasicMsgService.class, service).create().startCommand(0, 1);
            }
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity showing = start(launcher);
        for (int i = 0; i < seconds * 10; i++) {
            // Each round moves the looper clock by 100 ms and runs what falls due, then checks
            // whether the showing screen started another.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(showing).getNextStartedActivity();
            // an intent without a component is a system screen (the permission request): not the app's
            if (next != null && next.getComponent() != null) {
                showing = start(next);
            }
            try {
                // The short real sleep gives threads outside the main looper, such as network
                // calls to the server, time to answer between rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return showing;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup runs the create-to-resume steps and visible attaches the window, so the screen
            // is laid out for drawing and text collection.
            return Robolectric.buildActivity(screen, intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view and its whole subtree are skipped, so only texts a user could see are
        // listed; empty texts are left out too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
