/*
 * Plain holder of one pool's ids, name, post count, visibility, description, time strings and
 * posts.
 */
package com.evdator.android.mbooru.api.moebooru.bean;

import com.evdator.android.mbooru.bean.PostBean;

import java.util.ArrayList;
import java.util.List;

public class RawPoolBean {

    public long id;
    public String name;
    public int post_count;
    public boolean is_public;
    public String description;
    public long user_id;
    public String created_at;
    public String updated_at;
    /**
     * Starts as an empty list rather than null.
     */
    public List<PostBean> posts = new ArrayList<>();
}
