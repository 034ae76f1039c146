/*
 * Builds the single shared OkHttp client with a disk cache, an interceptor that sets the
 * User-Agent, and a cookie manager that accepts all cookies. init must run before getClient, which
 * returns null until then; the Glide module takes its client from getClient.
 */
package com.evdator.android.mbooru.module;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.evdator.android.mbooru.utils.AppPreferences;

import java.io.File;
import java.net.CookieManager;
import java.net.CookiePolicy;

import toolbox.utils.AppUtils;

public class HttpClientProvider {
    private static OkHttpClient client;

    public static void init(Context context) {
        client = new OkHttpClient();
        client.setCache(createCache(context));
        client.interceptors().add(createInterceptor(context));
        // A null store makes CookieManager keep cookies in memory, so they last only as long as
        // the process.
        CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        client.setCookieHandler(cookieManager);
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static UserAgentInterceptor createInterceptor(Context context) {
        return new UserAgentInterceptor(AppUtils.getUserAgent(context));
    }

    public static Cache createCache(Context context) {
        File cacheDir = AppUtils.getCacheDirectory(context, "okhttp");
        // With no cache directory this returns null, which init passes straight to setCache.
        if (cacheDir == null) return null;
        // the configured size is in megabytes
        int cacheSize = AppPreferences.getCacheMaxSize(context) * 1024 * 1024;
        // A setting of 50 gives 50 * 1024 * 1024 = 52,428,800 bytes.
        return new Cache(cacheDir, cacheSize);
    }
}
