/*
 * Rewrites each outgoing request so it carries exactly one User-Agent, the string given at
 * construction.
 */
package com.evdator.android.mbooru.module;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class UserAgentInterceptor implements Interceptor {

    private final String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Removing first drops any User-Agent already set, since addHeader alone would append a
        // second value.
        return chain.proceed(chain.request().newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", userAgent)
                .build());
    }
}
