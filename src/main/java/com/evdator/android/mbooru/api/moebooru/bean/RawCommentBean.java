/*
 * Plain holder of one comment's ids, author name, body and creation time text.
 */
package com.evdator.android.mbooru.api.moebooru.bean;

public class RawCommentBean {

    public long id;
    public String creator;
    public long post_id;
    public long creator_id;
    public String body;
    public String created_at;

}
