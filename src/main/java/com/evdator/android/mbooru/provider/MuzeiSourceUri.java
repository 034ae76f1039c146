/*
 * Holds the content URI for Muzei source rows: the contract's base URI plus "muzei_source".
 */
package com.evdator.android.mbooru.provider;

import android.net.Uri;

import com.evdator.android.mbooru.db.contract.MuzeiSourceColumns;

public class MuzeiSourceUri implements MuzeiSourceColumns {
  public static final Uri CONTENT_URI = MbooruContract.contentUri.buildUpon().appendPath("muzei_source").build();
}
