package com.evdator.android.mbooru.api.danbooru1.bean;

public class RawCommentBean {

    public long id;

    public long creator_id;

    /**
     * Public snake_case fields hold values as received; created_at stays an unparsed string.
     */
    public long post_id;

    public String creator;

    public String created_at;

    public String body;
}
