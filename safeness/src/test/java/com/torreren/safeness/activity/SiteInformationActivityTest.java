/*
 * Robolectric tests that open the site information activity fresh for each test and check its tag
 * container. With no tags given, the container stays hidden and the content area shows the
 * coming-soon text. The container must also measure to exactly its padding when it has no
 * children, and must keep an exact height as given. With three tags set through the head view, the
 * measured height must reach the bottom of a tag pushed onto a third row.
 */
package com.torreren.safeness.activity;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.torreren.safeness.R;
import com.torreren.safeness.model.home.SiteInfoHeadModel;
import com.torreren.safeness.model.home.TagItemModel;
import com.torreren.safeness.widget.AutoBreakLinearLayout;
import com.torreren.safeness.widget.home.SiteInfoHeadView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** Site information: the head without tags and the content fragment's "coming soon" state; the head's tag rows. */
@RunWith(RobolectricTestRunner.class)
public class SiteInformationActivityTest {

    private SiteInformationActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the layout is inflated before the lookups
        // below.
        activity = Robolectric.buildActivity(SiteInformationActivity.class).setup().get();
    }

    @Test
    public void opensWithComingSoonContent() {
        // GONE means the container gets no size in a normal layout pass, which is why the later
        // tests measure it by hand.
        assertEquals(View.GONE, activity.findViewById(R.id.autoBreakLayout).getVisibility());
        assertEquals("功能即将开放，敬请期待",
                ((TextView) activity.findViewById(R.id.tv_empty_text)).getText().toString());
    }

    @Test
    public void tagWrappedToANewRowKeepsItsGapSoTheNextTagsRowIsMeasured() {
        SiteInfoHeadModel head = new SiteInfoHeadModel();
        head.models = new ArrayList<>();
        // Each tag uses its text as its id. Three tags are enough to need a third row at the width
        // derived below.
        for (String text : new String[]{"全部", "站台", "站厅"}) {
            TagItemModel tag = new TagItemModel();
            tag.id = text;
            tag.text = text;
            head.models.add(tag);
        }
        ((SiteInfoHeadView) activity.findViewById(R.id.siteInfoHeadView)).setData(head);
        AutoBreakLinearLayout tags = (AutoBreakLinearLayout) activity.findViewById(R.id.autoBreakLayout);
        // An unbounded first pass gives child 0 a natural width for the exact width below to be
        // built from.
        tags.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // as wide as two tags without the gap between them: the first row holds one tag, the second
        // tag wraps and the third no longer fits beside it with the gap after it
        int width = tags.getPaddingLeft() + 2 * tags.getChildAt(0).getMeasuredWidth() + tags.getPaddingRight();
        // Measured again at that exact width, so the container must account for every row it wraps
        // into.
        tags.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // layout() sets the children's positions; without it, getBottom() of child 2 is not yet
        // known.
        tags.layout(0, 0, width, tags.getMeasuredHeight());
        // Measure and layout must agree: the measured height equals where layout put the third tag
        // plus the bottom padding.
        assertEquals(tags.getChildAt(2).getBottom() + tags.getPaddingBottom(), tags.getMeasuredHeight());
    }

    @Test
    public void tagRowKeepsAnExactHeightAndWithoutTagsMeasuresToItsPadding() {
        View tags = activity.findViewById(R.id.autoBreakLayout);
        int width = MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY);
        tags.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // With no children and an unbounded height, only the top and bottom padding count.
        assertEquals(tags.getPaddingTop() + tags.getPaddingBottom(), tags.getMeasuredHeight());
        tags.measure(width, MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        // An EXACTLY spec of 100 is kept as given, not replaced by the content height.
        assertEquals(100, tags.getMeasuredHeight());
    }
}
