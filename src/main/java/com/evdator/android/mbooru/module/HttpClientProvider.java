package com.evdator.android.mbooru.module;

import android.content.Context;

import com.c.a.al;
import com.c.a.c_2;
import com.evdator.android.mbooru.utils.AppPreferences;

import java.io.File;
import java.net.CookieManager;
import java.net.CookiePolicy;

import toolbox.utils.AppUtils;

public class HttpClientProvider {
    private static al client;

    /**
     * Each call replaces the shared client with a new one.
     */
    public static void init(Context context) {
        client = new al();
        client.a(createCache(context));
        client.v().add(createInterceptor(context));
        CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        client.a(cookieManager);
    }

    public static al getClient() {
        return client;
    }

    public static UserAgentInterceptor createInterceptor(Context context) {
        return new UserAgentInterceptor(AppUtils.getUserAgent(context));
    }

    /**
     * Returns null when no cache directory is available.
     */
    public static c_2 createCache(Context context) {
        File cacheDir = AppUtils.getCacheDir(context, "okhttp");
        if (cacheDir == null) return null;
        // the configured size is in megabytes
        int cacheSize = AppPreferences.getCacheSize(context) * 1024 * 1024;
        return new c_2(cacheDir, cacheSize);
    }
}
