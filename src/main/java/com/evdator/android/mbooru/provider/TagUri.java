/*
 * Holds the content URI for tag rows: the contract's base URI plus "tag".
 */
package com.evdator.android.mbooru.provider;

import android.net.Uri;

import com.evdator.android.mbooru.db.contract.TagColumns;

public class TagUri implements TagColumns {
  public static final Uri CONTENT_URI = MbooruContract.contentUri.buildUpon().appendPath("tag").build();
}
