/*
 * Holds one pool as the danbooru1 API sends it, in public fields named after the API's keys.
 */
package com.evdator.android.mbooru.api.danbooru1.bean;

import java.util.Map;

public class RawPoolBean {

    public long id;

    public String name;

    public long user_id;

    public boolean is_public;

    public int post_count;

    /**
     * The time as an object; "s" holds the seconds since the epoch.
     */
    public Map<String, String> created_at;
}
