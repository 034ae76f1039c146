/*
 * Routes Glide's GlideUrl image loads through the shared client, so they share its cache, cookies
 * and User-Agent.
 */
package com.evdator.android.mbooru.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.squareup.okhttp.OkHttpClient;

import java.io.InputStream;

/**
 * Replaces Glide's default http client with OkHttp.
 */
public class OkHttpGlideModule extends com.bumptech.glide.integration.okhttp.OkHttpGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide) {
        // HttpClientProvider.init must have run before Glide registers components.
        OkHttpClient client = HttpClientProvider.getClient();
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
