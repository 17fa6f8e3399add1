package com.torreren.safeness.activity;

import android.view.View;
import android.widget.TextView;

import com.torreren.safeness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Site information: the head without tags and the content fragment's "coming soon" state. */
@RunWith(RobolectricTestRunner.class)
public class SiteInformationActivityTest {

    @Test
    public void opensWithComingSoonContent() {
        SiteInformationActivity activity = Robolectric.buildActivity(SiteInformationActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.autoBreakLayout).getVisibility());
        assertEquals("功能即将开放，敬请期待",
                ((TextView) activity.findViewById(R.id.tv_empty_text)).getText().toString());
    }
}
