/*
 * Glide configuration on top of the OkHttp module that sets the memory cache size and the default
 * decode format for every request.
 */
package com.braroza.cinema.vn.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.request.RequestOptions;
import com.braroza.cinema.vn.ui.MyApplication;

public class MyGlideModule extends OkHttpGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        // The cache size comes from Glide's own calculator for this device, built from the
        // application instance and not from the context passed in.
        builder.setMemoryCache(new LruResourceCache(new MemorySizeCalculator.Builder(MyApplication.getInstance()).build().getMemoryCacheSize()));
        // ARGB_8888 keeps full color and alpha at four bytes per pixel.
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
    }
}
