/*
 * Holds one shared Gson with a fixed date pattern ending in a literal Z; get returns null until
 * init runs.
 */
package com.evdator.android.mbooru.module;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonProvider {
    private static Gson gson;

    public static void init() {
        gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .create();
    }

    public static Gson get() {
        return gson;
    }
}
