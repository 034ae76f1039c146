/*
 * Holds one comment's raw fields as public values, with no parsing or checks.
 */
package com.evdator.android.mbooru.api.danbooru1.bean;

public class RawCommentBean {

    public long id;

    public long creator_id;

    public long post_id;

    public String creator;

    public String created_at;

    public String body;
}
