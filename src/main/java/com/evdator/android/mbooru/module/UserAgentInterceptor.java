package com.evdator.android.mbooru.module;

import com.c.a.ai;
import com.c.a.aj;
import com.c.a.at;

import java.io.IOException;

/**
 * Carries the user agent given at construction into each request it handles.
 */
public class UserAgentInterceptor implements ai {

    private final String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public at a(aj chain) throws IOException {
        return chain.a(chain.a().g()
                .b("User-Agent")
                .b("User-Agent", userAgent)
                .d());
    }
}
