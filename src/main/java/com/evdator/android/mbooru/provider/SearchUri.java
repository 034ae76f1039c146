package com.evdator.android.mbooru.provider;

import android.content.ContentUris;
import android.net.Uri;

import com.evdator.android.mbooru.db.contract.SearchColumns;

/**
 * Table URI built from the shared contract base plus the "search" segment; columns come from the
 * implemented interface.
 */
public class SearchUri implements SearchColumns {

  public static final Uri CONTENT_URI = MbooruContract.contentUri.buildUpon().appendPath("search").build();

  /**
   * Appends data ID after the URI.
   * @param id Row id of the data.
   * @return Extended URI.
   */
  public static Uri withId(long id) {
    return ContentUris.withAppendedId(CONTENT_URI, id);
  }
}
