/*
 * Defines the artist content URI under the base URI; the provider appends new artist row ids to it
 * on insert.
 */
package com.evdator.android.mbooru.provider;

import android.net.Uri;

import com.evdator.android.mbooru.db.contract.ArtistColumns;

public class ArtistUris implements ArtistColumns {
    public static final Uri artistUri = MbooruContract.contentUri.buildUpon()
                                                                         .appendPath("artist")
                                                                         .build();
}
