/*
 * Wraps Glide so a caller loads a web address or file path into an ImageView with one line. The
 * same resource shows while loading and on failure, and loadImage only forwards to load.
 */
package com.torreren.ccmuse.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture (web address or local path) into an ImageView with Glide, showing the
 * placeholder until it is there and when it fails.
 */
public class ImageLoader {

    public static void load(Context context, ImageView view, int placeholderRes, String pathOrUrl) {
        Glide.with(context).load(pathOrUrl).placeholder(placeholderRes).error(placeholderRes).into(view);
    }

    public static void loadImage(Context context, ImageView view, int placeholderRes, String url) {
        load(context, view, placeholderRes, url);
    }
}
