/*
 * Holds the base content URI that the per-table URIs here extend.
 */
package com.evdator.android.mbooru.provider;

import android.net.Uri;

public class MbooruContract {
    public static final Uri contentUri = Uri.parse("content://com.evdator.android.mbooru.provider");
}
