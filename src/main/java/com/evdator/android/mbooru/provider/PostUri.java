/*
 * Holds the content URI for post rows: the contract's base URI plus "post".
 */
package com.evdator.android.mbooru.provider;

import android.net.Uri;

import com.evdator.android.mbooru.db.contract.PostColumns;

public class PostUri implements PostColumns {
  public static final Uri CONTENT_URI = MbooruContract.contentUri.buildUpon().appendPath("post").build();
}
