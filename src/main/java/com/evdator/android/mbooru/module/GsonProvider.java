package com.evdator.android.mbooru.module;

import com.b.b.k;
import com.b.b.r;

public class GsonProvider {
    private static k gson;

    public static void init() {
        gson = new r()
                .a("yyyy-MM-dd'T'HH:mm:ss.sss'Z'")
                .a();
    }

    /**
     * Returns null until init has been called.
     */
    public static k get() {
        return gson;
    }
}
