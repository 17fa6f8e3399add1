/*
 * ViewPager for banners that swaps its internal scroller, through reflection, for a
 * FixedSpeedScroller whose duration factor can be set, and reports finger down and up to a
 * DownUpListener. The listener runs in the touch methods before ViewPager handles the event, and
 * the event is then passed on unchanged.
 */
package com.torreren.ccmuse.widget.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

public class BannerViewPager extends ViewPager {

    public interface DownUpListener{
        void onDown();
        void onUp();
    }

    private FixedSpeedScroller scroller = null;
    private DownUpListener downUpListener;

    public BannerViewPager(Context context) {
        super(context);

        init(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        replaceScroller();
    }

    /**
     * Reads ViewPager's private mScroller field and static sInterpolator field and installs a
     * FixedSpeedScroller built with that interpolator. Any exception, such as a missing field, is
     * swallowed and leaves scroller null, so the pager keeps its default scroller.
     */
    private void replaceScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller = new FixedSpeedScroller(getContext(), (Interpolator) interpolator.get(null));
            mScroller.set(this, scroller);
            mScroller.setAccessible(false);
            interpolator.setAccessible(false);
        } catch (Exception e) {

        }
    }

    /**
     * 设置倍数
     */
    public void setScrollDurationFactor(double factor) {
        // Does nothing when the reflective swap failed and scroller stayed null.
        if(scroller != null) {
            scroller.setScrollDurationFactor(factor);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            // onDown comes only from interception. ACTION_UP is reported here and again in
            // onTouchEvent, so onUp may run twice per gesture. ACTION_CANCEL, sent when a parent
            // takes the gesture over, is reported as an up.
            case MotionEvent.ACTION_DOWN:
                if(downUpListener != null) {
                    downUpListener.onDown();
                }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(downUpListener != null) {
                    downUpListener.onUp();
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Reports only up and cancel here; down arrives through onInterceptTouchEvent.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(downUpListener != null) {
                    downUpListener.onUp();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public DownUpListener getDownUpListener() {
        return downUpListener;
    }

    /**
     * Null is allowed; every call site checks for it.
     */
    public void setDownUpListener(DownUpListener downUpListener) {
        this.downUpListener = downUpListener;
    }
}
