package com.evdator.android.mbooru.utils.volley;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.evdator.android.mbooru.module.HttpClientProvider;
import com.evdator.android.mbooru.utils.AppPreferences;
import com.evdator.android.mbooru.utils.DebugLog;

import java.io.File;

import toolbox.utils.AppUtils;

public class RequestManager {
    private static RequestQueue requestQueue;

    /**
     * Must run before addToRequestQueue or cancelAll, which use the shared queue without a null
     * check.
     */
    public static void init(Context context) {
        requestQueue = createDefaultRequestQueue(context);
    }

    /**
     * @param context Context
     * @return RequestQueue with default settings and OkHttpStack
     */
    public static RequestQueue createDefaultRequestQueue(Context context) {
        return createRequestQueue(context, null);
    }

    /**
     * @param context   Context
     * @param httpStack Volley HTTP stack. If null, Okhttp implementation will be applied.
     * @return RequestQueue with default settings
     */
    public static RequestQueue createRequestQueue(Context context, HttpStack httpStack) {

        if (httpStack == null) {
            httpStack = new OkHttpStack(HttpClientProvider.getClient());
        }

        BasicNetwork network = new BasicNetwork(httpStack);

        // Instantiate the RequestQueue
        RequestQueue requestQueue = new RequestQueue(createCache(context), network);

        requestQueue.start();

        return requestQueue;
    }

    private static Cache createCache(Context context) {
        // The preference is in megabytes.
        int diskCacheSize = AppPreferences.getCacheMaxSize(context) * 1024 * 1024;
        File diskCacheDir = AppUtils.getCacheDirectory(context, "volley");
        return new DiskBasedCache(diskCacheDir, diskCacheSize);
    }

    /**
     * Add request to queue.
     *
     * @return the queued request
     */
    public static Request<?> addToRequestQueue(Request<?> request) {
        // Replaces any retry policy the caller set. A 25 s timeout with backoff multiplier 1 keeps
        // every retry at 25 s.
        request.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                1f));
        DebugLog.logInfo("addRequest: " + request.getUrl());
        return requestQueue.add(request);
    }

    /**
     * Tag the request with the given key, if any, and add it to the queue.
     * @param request Request
     * @param key     Request key
     * @return the queued request, or null if request is null
     */
    public static Request<?> addToRequestQueue(Request<?> request, Object key) {
        if (request != null) {
            if (key != null) {
                request.setTag(key);
            }
            return addToRequestQueue(request);
        }
        return null;
    }

    /**
     * @param tag Key
     */
    public static void cancelAll(Object tag) {
        // A null tag is ignored here because Volley rejects a null cancel tag.
        if (tag != null) {
            requestQueue.cancelAll(tag);
            DebugLog.logDebug("cancelAll " + tag.toString());
        }
    }
}
