/*
 * Keeps posts, tag types and votes side by side, so a reader joins them by tag name and by post
 * id.
 */
package com.evdator.android.mbooru.api.moebooru.bean;

import java.util.List;
import java.util.Map;

/**
 * A post list as sent with include_tags and include_votes.
 */
public class RawPostListBean {

    public List<RawPostBean> posts;
    /**
     * Tag name to tag type.
     */
    public Map<String, Integer> tags;
    /**
     * Post id to the user's vote on it.
     */
    public Map<Long, Integer> votes;
}
