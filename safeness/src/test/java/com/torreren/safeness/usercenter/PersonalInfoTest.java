/*
 * Edits the personal info rows one at a time through edit(). It taps a row on CommitInfoActivity,
 * builds the UpdateUserInfoActivity that row starts, applies a change, waits for that screen to
 * finish and passes its result back. After the four edits, the test compares three things: what
 * the info screen shows, what fixture.record holds on the server, and what the sign tab shows in a
 * bare FragmentActivity. The avatar test writes a PNG to the cache dir, picks it through the album
 * choice of the avatar dialog, and waits for the session's head portrait URL.
 */
package com.torreren.safeness.usercenter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.torreren.safeness.R;
import com.torreren.safeness.TestServer;
import com.torreren.safeness.activity.UpdateUserInfoActivity;
import com.torreren.safeness.fragment.SignFragmentFactory;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.usercenter.activity.CommitInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import java.util.Calendar;
import java.util.function.Consumer;

import static com.torreren.safeness.TestServer.menu;
import static com.torreren.safeness.usercenter.UserFixture.next;
import static com.torreren.safeness.usercenter.UserFixture.returnResult;
import static com.torreren.safeness.TestServer.text;
import static com.torreren.safeness.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal info: each row edited through UpdateUserInfoActivity (V12), shown on return and in the tab's head; the avatar (F01, V06, F02). */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    @Rule
    public final UserFixture fixture = new UserFixture();

    @Test
    public void editedFieldsShowInPersonalInfo() throws Exception {
        CommitInfoActivity info = Robolectric.buildActivity(CommitInfoActivity.class).setup().get();
        // The fixture's user starts with the nickname "小王", so the info screen reads the session
        // when it starts.
        assertEquals("小王", text(info, R.id.tv_nickname));

        edit(info, R.id.llNickname, update -> {
            type(update, R.id.edit, "小李");
            menu(update);
        });
        // Sex needs no menu action: tapping the option saves and finishes the screen.
        edit(info, R.id.llSex, update -> update.findViewById(R.id.girlLayout).performClick());
        edit(info, R.id.llAge, update -> {
            // Age is typed in years, but the record stores a birth date, as checked below.
            type(update, R.id.edit, "30");
            menu(update);
        });
        // Child 2 of the profession layout is the option the later asserts expect as "公司职员".
        edit(info, R.id.llProfession, update ->
                ((ViewGroup) update.findViewById(R.id.layout_choose_profession)).getChildAt(2).performClick());

        assertEquals("小李", text(info, R.id.tv_nickname));
        assertEquals("女", text(info, R.id.tv_sex));
        assertEquals("30", text(info, R.id.tv_age));
        assertEquals("公司职员", text(info, R.id.tv_prefession));
        assertEquals("小李", fixture.record.get("nickname").getAsString());
        assertEquals("女", fixture.record.get("gender").getAsString());
        // The age becomes January 1 of the current year minus the age: typing 30 in year Y stores
        // "(Y-30)-01-01".
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 30) + "-01-01", fixture.record.get("birthdate").getAsString());
        assertEquals("公司职员", fixture.record.get("remark3").getAsString());

        // A bare FragmentActivity hosts the tab, so only the fragment's own reading of the session
        // is exercised.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = SignFragmentFactory.create();
        // commitNow runs the transaction synchronously, so the tab's views exist for the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The tab's head shows the edited nickname from the shared session.
        assertEquals("小李", text(host, R.id.tv_username));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromTheAlbumIsUploadedAndBound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Read storage permission is granted first so the album choice can open the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CommitInfoActivity info = Robolectric.buildActivity(CommitInfoActivity.class).setup().get();
        info.findViewById(R.id.llAvatar).performClick();
        // The dialog's first content child is the RecyclerView listing the choices.
        RecyclerView choices = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        // The list is measured and laid out by hand so its view holders exist and position 1 can
        // be clicked.
        choices.measure(0, 0);
        choices.layout(0, 0, 400, 400);
        // Position 1 is the album choice, which starts a pick intent for result.
        choices.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // The picked file's Uri comes back as the result data, as an album picker returns it.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // A set URL means the upload finished and the session was updated.
        TestServer.waitUntil(() -> SessionManager.getHeadPortraitUrl() != null);
        String docId = fixture.record.get("headPortrait").getAsString();
        assertTrue(fixture.server.docs.containsKey(docId));
        assertEquals(docId, SessionManager.getUser().headPortrait);
        // The URL ends in /mvp/doc/ followed by the id and /0; an id "abc" would give a URL ending
        // "/mvp/doc/abc/0".
        assertTrue(SessionManager.getHeadPortraitUrl().endsWith("/mvp/doc/" + docId + "/0"));
    }

    /**
     * Each edit must finish and return before the next row is tapped, because the info screen
     * updates its labels only from the returned result.
     */
    private static void edit(CommitInfoActivity info, int row, Consumer<UpdateUserInfoActivity> change) throws Exception {
        info.findViewById(row).performClick();
        UpdateUserInfoActivity update = next(info, UpdateUserInfoActivity.class);
        change.accept(update);
        TestServer.waitUntil(update::isFinishing);
        // Delivering the update screen's result refreshes the row on the info screen, which the
        // asserts after all four edits read.
        returnResult(info, update);
    }
}
