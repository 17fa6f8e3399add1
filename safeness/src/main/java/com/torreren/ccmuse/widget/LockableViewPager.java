/*
 * ViewPager that ignores swipes while disableScroll is set, which it is from construction; both
 * touch handlers then return false, so the pager takes no part in the gesture.
 */
package com.torreren.ccmuse.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * viewpager禁止滑动
 */

public class LockableViewPager extends ViewPager {
    private boolean disableScroll = true;

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return disableScroll ? false : super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return disableScroll ? false : super.onInterceptTouchEvent(event);
    }

    /**
     * Pass false to restore normal swiping; the flag is read on every touch event, so the change
     * applies at once.
     */
    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }
}
