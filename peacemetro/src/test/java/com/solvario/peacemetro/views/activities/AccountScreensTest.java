/*
 * Robolectric tests of two login follow-up screens, each built from the intent the login would
 * send. CompleteInfoActivity is checked for opening the form and closing on an EventBus message.
 * WaitingVerifyActivity is checked in three variants: the double-back exit, the failed review
 * leading back to the form, and the passed review asking to log in again.
 */
package com.solvario.peacemetro.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solvario.peacemetro.R;
import com.solvario.peacemetro.model.bean.Volunteer;
import com.solvario.peacemetro.model.event.EventMessage;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** CompleteInfoActivity and WaitingVerifyActivity, as the login opens them. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Test
    public void completeInfoOpensTheFormAndCannotBeLeftByBack() {
        Volunteer volunteer = new Volunteer("13800000000");
        Intent intent = new Intent().putExtra("uuid", "u-1").putExtra("volunteer", volunteer);
        CompleteInfoActivity activity = Robolectric.buildActivity(CompleteInfoActivity.class, intent).setup().get();
        // True from onKeyDown means the activity consumed the back key, so back does not leave the
        // screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The button forwards the uuid and volunteer extras to PersonalInfoCompleteActivity, which
        // the next lines check.
        activity.findViewById(R.id.complete_excel_btnComplete_excel).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalInfoCompleteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u-1", next.getStringExtra("uuid"));
        assertEquals("13800000000", next.<Volunteer>getParcelableExtra("volunteer").getUsername());
        // Posting "close" on the default EventBus must finish the activity, which shows it
        // subscribed during setup.
        EventBus.getDefault().post(new EventMessage("close"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void waitingVerifyExitsOnDoubleBack() {
        Intent intent = new Intent().putExtra("status", "待审中......");
        WaitingVerifyActivity activity = Robolectric.buildActivity(WaitingVerifyActivity.class, intent).setup().get();
        assertEquals("待审中......", ((TextView) activity.findViewById(R.id.tv_messge)).getText().toString());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the toast and leaves the activity running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A second press right after the first finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedReviewLeadsBackToTheForm() {
        Intent intent = new Intent().putExtra("failed", true).putExtra("uuid", "u-3").putExtra("username", "13800000003")
                .putExtra("status", "您的审核不通过\n请完善真实资料后重新提交审核,谢谢!");
        WaitingVerifyActivity activity = Robolectric.buildActivity(WaitingVerifyActivity.class, intent).setup().get();
        Spanned message = (Spanned) ((TextView) activity.findViewById(R.id.tv_messge)).getText();
        // getSpans returns spans that overlap characters 8 to 26, so exactly one size span must
        // touch that part of the failure message.
        assertEquals(1, message.getSpans(8, 26, AbsoluteSizeSpan.class).length);
        // The hint view is hidden in the failure variant.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_tishi).getVisibility());
        // In the failure variant, the title's back button opens the form again with the same uuid
        // and closes this screen.
        activity.findViewById(R.id.title_img_back).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalInfoCompleteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u-3", next.getStringExtra("uuid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passedReviewAsksToLogInAgain() {
        Intent intent = new Intent().putExtra("status", "审核已通过");
        Robolectric.buildActivity(WaitingVerifyActivity.class, intent).setup().get();
        // The dialog is already showing after setup. It is the dialog_confirm layout, with the
        // passed status extended into a request to log in again.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_message);
        assertEquals("审核已通过,请重新登录", message.getText().toString());
    }
}
