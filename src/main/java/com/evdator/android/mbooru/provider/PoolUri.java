/*
 * Holds the content URI for pool rows: the contract's base URI plus "pool".
 */
package com.evdator.android.mbooru.provider;

import android.net.Uri;

import com.evdator.android.mbooru.db.contract.PoolColumns;

public class PoolUri implements PoolColumns {
  public static final Uri CONTENT_URI = MbooruContract.contentUri.buildUpon().appendPath("pool").build();
}
