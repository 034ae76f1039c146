/*
 * One queued art row: a post tied to a source, with its page and whether it has been rotated.
 */
package com.evdator.android.mbooru.muzei;

import com.evdator.android.mbooru.bean.PostBean;

public class MuzeiArtBean {
    public long _id;
    public boolean isRotated;
    public int page;
    public PostBean post;
    public long sourceId;
}
