package com.evdator.android.mbooru.provider;

import android.net.Uri;

import com.evdator.android.mbooru.db.contract.MuzeiArtColumns;

/**
 * Defines the muzei_art content URI under the base URI; the provider appends new muzei_art row ids
 * to it on insert.
 */
public class MuzeiArtUris implements MuzeiArtColumns {
    public static final Uri muzeiArtUri = MbooruContract.contentUri.buildUpon()
                                                                   .appendPath("muzei_art")
                                                                   .build();
}
