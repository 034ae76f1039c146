package com.evdator.android.mbooru.module;

import android.content.Context;

import com.bumptech.glide.i_2;
import com.bumptech.glide.integration.okhttp.c_2;
import com.bumptech.glide.load.c.e;
import com.c.a.al;

import java.io.InputStream;

/**
 * Replaces Glide's default http client with OkHttp.
 */
public class OkHttpGlideModule extends com.bumptech.glide.integration.okhttp.OkHttpGlideModule {
    @Override
    public void a(Context context, i_2 glide) {
        // HttpClientProvider.init must have run first, or getClient returns null.
        al client = HttpClientProvider.getClient();
        glide.a(e.class, InputStream.class, new c_2(client));
    }
}
