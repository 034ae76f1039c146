/*
 * Defines the history URI; deleting through it makes the provider empty the cached content tables.
 */
package com.evdator.android.mbooru.provider;

import android.net.Uri;

public class HistoryUris{
    public static final Uri historyUri = MbooruContract.contentUri.buildUpon()
                                                                  .appendPath("history")
                                                                  .build();
}
