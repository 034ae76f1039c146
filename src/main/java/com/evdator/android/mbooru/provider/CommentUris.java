/*
 * Defines the comment content URI under the base URI; the provider appends new comment row ids to
 * it on insert.
 */
package com.evdator.android.mbooru.provider;

import android.net.Uri;

import com.evdator.android.mbooru.db.contract.CommentColumns;

public class CommentUris implements CommentColumns {
    public static final Uri commentUri = MbooruContract.contentUri.buildUpon()
                                                                         .appendPath("comment")
                                                                         .build();
}
