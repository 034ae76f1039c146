/*
 * Holds the content URI for site rows: the contract's base URI plus "site".
 */
package com.evdator.android.mbooru.provider;

import android.net.Uri;

import com.evdator.android.mbooru.db.contract.SiteColumns;

public class SiteUri implements SiteColumns {
  public static final Uri CONTENT_URI = MbooruContract.contentUri.buildUpon().appendPath("site").build();
}
