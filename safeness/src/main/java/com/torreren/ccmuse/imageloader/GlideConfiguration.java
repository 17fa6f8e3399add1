/*
 * Glide module that registers no extra components and only changes the disk cache, so images Glide
 * caches on disk go to the app's external cache directory through ExternalCacheDiskCacheFactory.
 */
package com.torreren.ccmuse.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide配置
 */
public class GlideConfiguration implements GlideModule {
    @Override
    public void registerComponents(Context context, Glide registry) {

    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context));
    }
}
