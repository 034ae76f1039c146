/*
 * Defines the account content URI, which the provider both queries and notifies whenever sites or
 * users change, plus the inherited account columns.
 */
package com.evdator.android.mbooru.provider;

import android.net.Uri;

import com.evdator.android.mbooru.db.contract.AccountColumns;

public class AccountUris implements AccountColumns {
    public static final Uri accountUri = MbooruContract.contentUri.buildUpon()
                                                                  .appendPath("account")
                                                 .build();
}
