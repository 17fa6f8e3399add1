/*
 * Advances a BannerViewPager one page every 3000 ms by reposting itself on the given Handler. bind
 * must come first: it stores the pager, adapter and list and registers as the pager's down/up
 * listener. After that a touch calls stop and a release calls start, and the playing flag keeps
 * only one run queued.
 */
package com.torreren.ccmuse.widget.banner;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;

import com.torreren.ccmuse.model.BannerModel;

import java.util.List;

/**
 * Turns a banner pager to its next page every few seconds while more than one banner is bound,
 * and pauses while the pager is touched.
 */
public class AutoPlayer implements Runnable, BannerViewPager.DownUpListener {

    private static final long INTERVAL = 3000;

    private final Handler handler;
    private BannerViewPager pager;
    private PagerAdapter adapter;
    private List<BannerModel> data;
    private boolean playing;

    public AutoPlayer(Handler handler) {
        this.handler = handler;
    }

    public void bind(BannerViewPager pager, PagerAdapter adapter, List<BannerModel> data) {
        this.pager = pager;
        this.adapter = adapter;
        this.data = data;
        pager.setDownUpListener(this);
    }

    public void start() {
        // Needs bind to have run and at least two banners. The playing check keeps a second start
        // from queuing a second run.
        if (!playing && pager != null && adapter != null && data != null && data.size() > 1) {
            playing = true;
            handler.postDelayed(this, INTERVAL);
        }
    }

    public void stop() {
        playing = false;
        // Removing the pending run means a stop partway through an interval turns no page.
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Turning ends on the last page. With 4 pages at index 3, 3 + 1 < 4 fails and nothing is
        // reposted.
        if (playing && pager.getCurrentItem() + 1 < adapter.getCount()) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            handler.postDelayed(this, INTERVAL);
        }
    }

    @Override
    public void onDown() {
        stop();
    }

    @Override
    public void onUp() {
        start();
    }
}
