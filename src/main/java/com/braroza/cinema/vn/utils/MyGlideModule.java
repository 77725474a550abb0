package com.braroza.cinema.vn.utils;

import app.util.GlideBuilder;
import app.util.GlideRequests;
import app.util.MemoryCacheFactory;

import android.content.Context;

import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.braroza.cinema.vn.ui.MyApplication;

/**
 * Glide setup that keeps the OkHttp integration and adds its own memory cache and decode format.
 */
public class MyGlideModule extends OkHttpGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        builder.setMemoryCache(new MemoryCacheFactory(MyApplication.getInstance()));
        // Full 32-bit pixels, costing more memory than 16-bit formats.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, GlideRequests registry) {
        // Adds nothing to the parent registration.
        super.registerComponents(context, registry);
    }
}
