/*
 * Holds one pool's raw fields as public values; the constructor starts posts empty so it is never
 * null.
 */
package com.evdator.android.mbooru.api.danbooru2.bean;

import com.evdator.android.mbooru.bean.PostBean;

import java.util.ArrayList;
import java.util.List;

public class RawPoolBean {

    public long id;

    public String name;

    public String created_at;

    public String updated_at;

    public long user_id;

    public List<PostBean> posts;

    public String description;

    public boolean is_public;

    public int post_count;

    public RawPoolBean() {
        // Starts posts as an empty list, so callers can add to it without a null check.
        this.posts = new ArrayList<>();
    }
}
