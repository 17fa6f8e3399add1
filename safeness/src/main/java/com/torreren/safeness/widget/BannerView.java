/*
 * A compound banner that inflates a layout with a ratio-sized frame, a paging view and a dot
 * indicator. Its auto-play, ratio and resize settings come from the library's BannerView
 * styleable. setBanners copies the data into its own list, builds a new adapter, shows the dots
 * only when there is more than one entry, and rebinds and restarts auto-play. A page listener maps
 * the pager position to a dot, and auto-play stops when the view leaves the window.
 */
package com.torreren.safeness.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torreren.ccmuse.model.BannerModel;
import com.torreren.ccmuse.widget.RatioFrameLayout;
import com.torreren.ccmuse.widget.banner.AutoPlayer;
import com.torreren.ccmuse.widget.banner.BannerViewPager;
import com.torreren.ccmuse.widget.banner.PointLinearLayout;
import com.torreren.library.R;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends LinearLayout {

    private BannerViewPager bannerPager;
    private BannerAdapter bannerAdapter;
    private PointLinearLayout pointLayout;
    private RatioFrameLayout ratioLayout;
    /**
     * Never empty after setBanners, because an empty BannerModel is added when no data is given.
     */
    private ArrayList<BannerModel> banners = new ArrayList<>();
    /**
     * Set from the bannerAutoPlay attribute, default true. When it is false, setBanners never
     * binds or starts the AutoPlayer.
     */
    private boolean autoPlayEnabled = true;
    private AutoPlayer autoPlayer;

    public BannerView(Context context) {
        super(context);
        initView(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
        autoPlayEnabled = typedArray.getBoolean(R.styleable.BannerView_bannerAutoPlay, true);
        // The ratio passed to setWHRatio defaults to 1.91 when the attribute is missing.
        float ratio = typedArray.getFloat(R.styleable.BannerView_bannerRatio, 1.91f);
        boolean resizeEnable = typedArray.getBoolean(R.styleable.BannerView_bannerResizeEnable, true);
        typedArray.recycle();
        // The attributes are read from the library's R, but the layout and view ids come from this
        // app's R.
        LayoutInflater.from(context).inflate(com.torreren.safeness.R.layout.layout_banner, this);
        this.ratioLayout = (RatioFrameLayout) findViewById(com.torreren.safeness.R.id.ratioFrameLayout);
        this.ratioLayout.setWHRatio(ratio);
        this.ratioLayout.setResizeEnable(resizeEnable);
        this.bannerPager = (BannerViewPager) findViewById(com.torreren.safeness.R.id.bannerViewPager);
        this.pointLayout = (PointLinearLayout) findViewById(com.torreren.safeness.R.id.pointLayout);
        this.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (bannerAdapter != null && banners != null && pointLayout != null) {
                    // The page position is reduced modulo the adapter's getRealCount. For example,
                    // position 7 with a real count of 3 selects dot 1.
                    int realPosition = position % bannerAdapter.getRealCount();
                    pointLayout.setSelect(realPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The Handler is created on the thread that builds the view.
        this.autoPlayer = new AutoPlayer(new Handler());
    }

    private BannerModel getEmptyBanner() {
        return new BannerModel();
    }

    public void setBanners(List<BannerModel> data) {
        // Returns without doing anything when there is no context.
        if (getContext() == null)
            return;
        banners.clear();
        if (data != null && data.size() > 0) {
            banners.addAll(data);
        } else {
            // With null or empty data, one empty BannerModel stands in, so the pager still has a
            // page.
            banners.add(getEmptyBanner());
        }
        // A new adapter is built on every call instead of reusing the old one.
        bannerAdapter = new BannerAdapter(getContext(), banners);
        bannerPager.setAdapter(bannerAdapter);
        if (banners.size() <= 1) {
            pointLayout.setVisibility(View.GONE);
        } else {
            pointLayout.setPointCount(banners.size());
            pointLayout.setVisibility(View.VISIBLE);
        }
        bannerAdapter.notifyDataSetChanged();
        if (autoPlayEnabled && autoPlayer != null) {
            autoPlayer.bind(bannerPager, bannerAdapter, data);
            // Stopping before starting restarts playback with the new binding.
            stopAutoPlay();
            startAutoPlay();
        }
    }

    public void stopAutoPlay() {
        if (autoPlayer != null) {
            autoPlayer.stop();
        }
    }

    public void startAutoPlay() {
        if (autoPlayer != null) {
            autoPlayer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Auto-play is stopped before the base detach runs.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }
}
