/*
 * Holds the content URI for user rows: the contract's base URI plus "user".
 */
package com.evdator.android.mbooru.provider;

import android.net.Uri;

import com.evdator.android.mbooru.db.contract.UserColumns;

public class UserUri implements UserColumns {
  public static final Uri CONTENT_URI = MbooruContract.contentUri.buildUpon().appendPath("user").build();
}
