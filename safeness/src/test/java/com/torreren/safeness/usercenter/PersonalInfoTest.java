package com.torreren.safeness.usercenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.torreren.safeness.R;
import com.torreren.safeness.TestServer;
import com.torreren.safeness.activity.UpdateUserInfoActivity;
import com.torreren.safeness.fragment.SignFragmentFactory;
import com.torreren.safeness.usercenter.activity.CommitInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.function.Consumer;

import static com.torreren.safeness.usercenter.UserFixture.menu;
import static com.torreren.safeness.usercenter.UserFixture.next;
import static com.torreren.safeness.usercenter.UserFixture.returnResult;
import static com.torreren.safeness.usercenter.UserFixture.text;
import static com.torreren.safeness.usercenter.UserFixture.type;
import static org.junit.Assert.assertEquals;

/** Personal info: each row edited through UpdateUserInfoActivity (V12), shown on return and in the tab's head. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    @Rule
    public final UserFixture fixture = new UserFixture();

    @Test
    public void editedFieldsShowInPersonalInfo() throws Exception {
        CommitInfoActivity info = Robolectric.buildActivity(CommitInfoActivity.class).setup().get();
        assertEquals("小王", text(info, R.id.tv_nickname));

        edit(info, R.id.llNickname, update -> {
            type(update, R.id.edit, "小李");
            menu(update);
        });
        edit(info, R.id.llSex, update -> update.findViewById(R.id.girlLayout).performClick());
        edit(info, R.id.llAge, update -> {
            type(update, R.id.edit, "30");
            menu(update);
        });
        edit(info, R.id.llProfession, update ->
                ((ViewGroup) update.findViewById(R.id.layout_choose_profession)).getChildAt(2).performClick());

        assertEquals("小李", text(info, R.id.tv_nickname));
        assertEquals("女", text(info, R.id.tv_sex));
        assertEquals("30", text(info, R.id.tv_age));
        assertEquals("公司职员", text(info, R.id.tv_prefession));
        assertEquals("小李", fixture.record.get("nickname").getAsString());
        assertEquals("女", fixture.record.get("gender").getAsString());
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 30) + "-01-01", fixture.record.get("birthdate").getAsString());
        assertEquals("公司职员", fixture.record.get("remark3").getAsString());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = SignFragmentFactory.create();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertEquals("小李", text(host, R.id.tv_username));
    }

    private static void edit(CommitInfoActivity info, int row, Consumer<UpdateUserInfoActivity> change) throws Exception {
        info.findViewById(row).performClick();
        UpdateUserInfoActivity update = next(info, UpdateUserInfoActivity.class);
        change.accept(update);
        TestServer.waitUntil(update::isFinishing);
        returnResult(info, update);
    }
}
