/*
 * Feeds a ViewPager with banner images and multiplies the page count so more than one banner can
 * be swiped on and on. Each page is a fresh ImageView loaded from the banner's picture with a
 * placeholder drawable, and it is removed again on destroy.
 */
package com.torreren.safeness.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torreren.ccmuse.imageloader.ImageLoader;
import com.torreren.ccmuse.model.BannerModel;
import com.torreren.safeness.R;

import java.util.ArrayList;

/**
 * Banner pages that loop: with more than one banner the pager runs on, page n showing banner n % count.
 */
public class BannerAdapter extends PagerAdapter {

    private static final int LOOPS = 1000;

    private final Context context;
    private final ArrayList<BannerModel> banners;

    public BannerAdapter(Context context, ArrayList<BannerModel> banners) {
        this.context = context;
        this.banners = banners;
    }

    public int getRealCount() {
        return banners.size();
    }

    @Override
    public int getCount() {
        // Three banners give 3000 pages. A single banner gives one page, so it never scrolls, and
        // none gives zero, so instantiateItem is never asked to divide by zero.
        return banners.size() > 1 ? banners.size() * LOOPS : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With three banners, page 2999 shows banner 2999 % 3 = 2.
        BannerModel banner = banners.get(position % banners.size());
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setContentDescription(banner.title);
        // The context must be an Activity, since it is cast for the image loader.
        ImageLoader.loadImage((Activity) context, imageView, R.drawable.moren, banner.pic);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
