/*
 * Checks three ways of upgrading an account. Each is submitted through the screen's menu action
 * via TestServer.menu and read back from SessionManager and fixture.record, the server-side record
 * held by the UserFixture rule. The staff test enters from CommitInfoActivity and follows the
 * started intent with next. It then uses returnResult to hand the finished screen's result back,
 * so the info screen's labels can be checked. The other two build their screens directly and check
 * only the session and the record.
 */
package com.torreren.safeness.usercenter;

import android.app.Activity;
import android.view.View;

import com.torreren.safeness.R;
import com.torreren.safeness.TestServer;
import com.torreren.safeness.activity.StaffAuthActivity;
import com.torreren.safeness.logic.manager.SessionManager;
import com.torreren.safeness.usercenter.activity.CommitInfoActivity;
import com.torreren.safeness.usercenter.activity.IdentityAuthActivity;
import com.torreren.safeness.usercenter.activity.ParterVerifyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.torreren.safeness.TestServer.menu;
import static com.torreren.safeness.usercenter.UserFixture.next;
import static com.torreren.safeness.usercenter.UserFixture.returnResult;
import static com.torreren.safeness.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Staff authentication and real-name identity (V05), partner verification (V18). */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    /**
     * One ID number is shared by all three tests.
     */
    private static final String ID = "310101199001011234";
    @Rule
    public final UserFixture fixture = new UserFixture();

    @Test
    public void staffAuthenticationMakesTheUserStaff() throws Exception {
        CommitInfoActivity info = Robolectric.buildActivity(CommitInfoActivity.class).setup().get();
        info.findViewById(R.id.staffLayout).performClick();
        // next builds the staff screen from the intent the info screen just started.
        StaffAuthActivity staff = next(info, StaffAuthActivity.class);
        type(staff, R.id.etIdentity, ID);
        menu(staff);
        // With only the ID filled, submitting stops at the missing employee number and the screen
        // stays open.
        assertEquals("请输入员工号", ShadowToast.getTextOfLatestToast());
        assertFalse(staff.isFinishing());

        type(staff, R.id.etStaffNumber, "YG0087");
        menu(staff);
        TestServer.waitUntil(staff::isFinishing);
        assertEquals("员工认证成功", ShadowToast.getTextOfLatestToast());
        // Passing the staff screen's result back lets the info screen update its auth labels,
        // which the next asserts read.
        returnResult(info, staff);
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_already_auth).getVisibility());
        // Once the user is staff, the partner verify entry is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.tv_parter_verify).getVisibility());
        assertEquals("员工", SessionManager.getUser().userType);
        assertEquals("员工", fixture.record.get("userType").getAsString());
        assertEquals("YG0087", fixture.record.get("empNo").getAsString());
        // A successful staff check leaves status "002" on the record together with the new
        // userType.
        assertEquals("002", fixture.record.get("status").getAsString());
    }

    @Test
    public void identityCheckSendsTheNameAndId() throws Exception {
        IdentityAuthActivity identity = Robolectric.buildActivity(IdentityAuthActivity.class).setup().get();
        type(identity, R.id.etUserName, "王小明");
        type(identity, R.id.etIdentity, ID);
        menu(identity);
        TestServer.waitUntil(identity::isFinishing);
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("王小明", fixture.record.get("realName").getAsString());
        assertEquals(ID, fixture.record.get("identityCard").getAsString());
        // A real-name check alone leaves the user type at the society value.
        assertEquals("社会", fixture.record.get("userType").getAsString());
    }

    @Test
    public void partnerVerificationMakesTheUserPartner() throws Exception {
        ParterVerifyActivity partner = Robolectric.buildActivity(ParterVerifyActivity.class).setup().get();
        type(partner, R.id.etRealyName, "王小明");
        type(partner, R.id.etIdentityNum, ID);
        menu(partner);
        TestServer.waitUntil(partner::isFinishing);
        // The screen sets RESULT_OK before finishing, so a caller started for result sees success.
        assertEquals(Activity.RESULT_OK, shadowOf(partner).getResultCode());
        assertEquals("合作伙伴", SessionManager.getUser().userType);
        assertEquals("合作伙伴", fixture.record.get("userType").getAsString());
        assertEquals("002", fixture.record.get("status").getAsString());
        assertEquals("王小明", fixture.record.get("realName").getAsString());
    }
}
